package com.cy.lockscreen.util;

import com.cy.lockscreen.LockScreenApp;

/**
 * Display settings of the lock page, kept in LockScreenApp.instance.settings.
 */
public class LockSettings {
	/**
	 * The stored key strings are what saved settings files already hold; changing one makes its
	 * setting read back as the default.
	 */
	private static final String KEY_SHOW_SYS_TITLE = "start_lock";
	private static final String KEY_12_HOUR_TIME = "is_12_hour_time";
	private static final String KEY_POWER_PERCENT = "show_power_percent";
	private static final String KEY_GUIDE_SHOWN = "is_first";
	/** Also written by ViewUtils.saveBgPath. */
	static final String KEY_BG_PATH = "bg_path";

	/**
	 * True shows the system status bar over the lock page. Defaults to false.
	 */
	public static boolean isShowSysTitle() {
		return LockScreenApp.instance.settings.getBoolean(KEY_SHOW_SYS_TITLE, false);
	}

	public static void saveShowSysTitle(boolean showSysTitle) {
		LockScreenApp.instance.settings.putBoolean(KEY_SHOW_SYS_TITLE, showSysTitle);
	}

	/**
	 * Defaults to false like the other flags here, so a fresh install shows every toggle off.
	 */
	public static boolean isIs12HourTime() {
		return LockScreenApp.instance.settings.getBoolean(KEY_12_HOUR_TIME, false);
	}

	public static void saveIs12HourTime(boolean is12HourTime) {
		LockScreenApp.instance.settings.putBoolean(KEY_12_HOUR_TIME, is12HourTime);
	}

	public static boolean isShowPowerPercent() {
		return LockScreenApp.instance.settings.getBoolean(KEY_POWER_PERCENT, false);
	}

	public static void savePowerPercent(boolean showPowerPercent) {
		LockScreenApp.instance.settings.putBoolean(KEY_POWER_PERCENT, showPowerPercent);
	}

	/**
	 * True once the guide has been shown. Defaults to false.
	 */
	public static boolean isGuideShown() {
		return LockScreenApp.instance.settings.getBoolean(KEY_GUIDE_SHOWN, false);
	}

	public static void saveGuideShown(boolean guideShown) {
		LockScreenApp.instance.settings.putBoolean(KEY_GUIDE_SHOWN, guideShown);
	}

	/**
	 * The saved background path, or "" while unset. Never null.
	 */
	public static String getBackgroundPath() {
		// KEY_BG_PATH is package-private so ViewUtils.saveBgPath writes this same key; an empty
		// stored path reads back the same as an unset one.
		return LockScreenApp.instance.settings.getString(KEY_BG_PATH, "");
	}
}
