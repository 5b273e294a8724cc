package com.cy.lockscreen.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.cy.lockscreen.LockScreenApp;

/**
 * Small view helpers, plus the setter for the saved background path.
 */
public class ViewUtils {
	/** The device's API level. */
	public static int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Sets the view GONE. Does nothing for null.
	 */
	public static void hide(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the view VISIBLE. Does nothing for null.
	 */
	public static void show(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the view VISIBLE and brings it to the front of its parent. Does nothing for null.
	 */
	public static void showOnTop(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.bringToFront();
		}
	}

	/**
	 * Rounds to the nearest pixel: 8dp at density 3 gives 24.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// The + 0.5 rounds to nearest before the cast truncates: 3dp at density 1.5 is 4.5, giving
		// 5.
		return (int) (dp * density + 0.5f);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Saves the background path read by LockSettings.getBackgroundPath(). A null path removes it,
	 * so the getter gives "" again.
	 */
	public static void saveBgPath(Context context, String path) {
		// Removing the key lets the getter's "" default apply; an empty path is stored as given
		// and reads back the same.
		if (path == null) {
			LockScreenApp.instance.settings.remove(LockSettings.KEY_BG_PATH);
		} else {
			// Any non-null path is kept exactly as passed; it is not checked here.
			LockScreenApp.instance.settings.putString(LockSettings.KEY_BG_PATH, path);
		}
	}
}
