package com.cy.lockscreen.util;

import com.cy.lockscreen.LockScreenApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stores the lock password as its md5 in LockScreenApp.instance.settings.
 */
public class PasswordHelper {
	private static final String KEY_PASSWORD = "password";

	/**
	 * The md5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null str throws NullPointerException here.
			byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// The & 0xff makes each byte 0..255, so -1 prints as "ff" and not "ffffffff".
				sb.append(String.format("%02x", bytes[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the value as given; callers pass the md5 already.
	 */
	public static void savePassword(String password) {
		LockScreenApp.instance.settings.putString(KEY_PASSWORD, password);
	}

	/**
	 * The stored md5, or "" when no password is set.
	 */
	public static String getSavedPassword() {
		return LockScreenApp.instance.settings.getString(KEY_PASSWORD, "");
	}

	public static boolean hasPassword() {
		String saved = getSavedPassword();
		// An empty stored value counts as no password, the same as a missing key.
		return saved != null && !saved.equals("");
	}

	public static void clearPassword() {
		// After removal getSavedPassword gives "" and hasPassword gives false.
		LockScreenApp.instance.settings.remove(KEY_PASSWORD);
	}
}
