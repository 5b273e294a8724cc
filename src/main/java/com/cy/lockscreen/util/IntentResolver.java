package com.cy.lockscreen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Finds which package would handle an intent.
 */
public class IntentResolver {
	/**
	 * The package of the activity that would handle the intent, or null when none would.
	 */
	public static String getResolvedPackageName(Context context, Intent intent) {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null) {
			return null;
		}
		return info.activityInfo.packageName;
	}
}
