package com.cy.lockscreen.util;

/**
 * Converts GSM and CDMA signal readings to a 0..4 level, using the platform's usual thresholds.
 */
public class SignalLevel {
	/**
	 * GSM asu: 99 (unknown) or up to 2 gives 0, 12 and up gives 4, 8 gives 3, 5 gives 2, else 1.
	 */
	public static int getLevelFromCode(int gsmAsu) {
		// The 99 test must come before the >= 12 branch, or the unknown reading would give level
		// 4.
		if (gsmAsu <= 2 || gsmAsu == 99) {
			return 0;
		} else if (gsmAsu >= 12) {
			return 4;
		} else if (gsmAsu >= 8) {
			return 3;
		} else if (gsmAsu >= 5) {
			return 2;
		}
		return 1;
	}

	/**
	 * The lower of the dBm level and the Ec/Io level (Ec/Io in tenths of a dB).
	 */
	public static int getSignalLevel(int cdmaDbm, int cdmaEcio) {
		int levelDbm;
		if (cdmaDbm >= -75) {
			levelDbm = 4;
		} else if (cdmaDbm >= -85) {
			levelDbm = 3;
		} else if (cdmaDbm >= -95) {
			levelDbm = 2;
		} else if (cdmaDbm >= -100) {
			levelDbm = 1;
		} else {
			levelDbm = 0;
		}

		int levelEcio;
		// Ec/Io is in tenths of a dB, so -90 here means -9 dB.
		if (cdmaEcio >= -90) {
			levelEcio = 4;
		} else if (cdmaEcio >= -110) {
			levelEcio = 3;
		} else if (cdmaEcio >= -130) {
			levelEcio = 2;
		} else if (cdmaEcio >= -150) {
			levelEcio = 1;
		} else {
			levelEcio = 0;
		}

		// Example: -80 dBm gives 3, Ec/Io -120 gives 2, so the result is 2.
		return (levelDbm < levelEcio) ? levelDbm : levelEcio;
	}
}
