package com.cy.lockscreen.util;

import android.content.Context;
import android.content.Intent;

import com.cy.lockscreen.LockScreenApp;
import com.cy.lockscreen.service.ScreenLockService;

/**
 * Saves whether the lock is on and starts ScreenLockService with that state.
 */
public class LockScreenHelper {
	private static final String KEY_LOCK_ENABLED = "lock_enabled";

	/**
	 * Off until the user turns it on.
	 */
	public static boolean isLockEnabled() {
		return LockScreenApp.instance.settings.getBoolean(KEY_LOCK_ENABLED, false);
	}

	public static void saveLockState(boolean enabled) {
		LockScreenApp.instance.settings.putBoolean(KEY_LOCK_ENABLED, enabled);
	}

	/**
	 * Starts the service with open as its lock state; lockNow asks it to show the lock page at
	 * once.
	 */
	public static void startLockWithState(Context context, boolean open, boolean lockNow) {
		Intent intent = new Intent(context, ScreenLockService.class);
		intent.putExtra("OPEN_LOCK_BO_KEY", open);
		intent.putExtra("LOCK_NOW_BO_KEY", lockNow);
		context.startService(intent);
	}

	public static void startLockService(Context context, boolean open) {
		startLockWithState(context, open, false);
	}

	/**
	 * Starts the service with the saved lock state.
	 */
	public static void startLock(Context context) {
		startLockWithState(context, isLockEnabled(), false);
	}
}
