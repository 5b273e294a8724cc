/*
 * Keeps one private SharedPreferences file for typed reads and writes by key; each put and remove
 * is committed before it returns, so a read that follows sees the new value.
 */
package com.cy.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's single SharedPreferences file. Every write is committed synchronously.
 */
public class SharedPrefs {
	private static final String PREFS_NAME = "lock_screen_settings";
	private SharedPreferences prefs;

	public SharedPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit() writes on the calling thread before it returns, and the boolean it returns is
		// not used.
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
