package com.cy.lockscreen.util;

import android.util.Log;

/**
 * Logging helper; every message goes out at error level.
 */
public class Logger {
	/**
	 * The tag and message pass straight through, so they show under an error-level log filter.
	 */
	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
