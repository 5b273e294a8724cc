package com.cy.lockscreen.system;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibration feedback for the password keypad.
 */
public class VibratorHelper {

    /** Delay, on, off, on in milliseconds. */
    private static final long[] PATTERN = {0, 60, 60, 60};

    private Vibrator vibrator;

    public VibratorHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Plays the pattern once.
     */
    public void vibratePattern() {
        vibrator.vibrate(PATTERN, -1);
    }

    public void cancelVibration() {
        vibrator.cancel();
    }
}
