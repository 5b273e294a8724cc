package com.cy.lockscreen.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives text views the app's typeface, a platform font (no font file is bundled).
 */
public class FontHelper {
	private Typeface typeface;

	public FontHelper(Context context) {
		typeface = Typeface.SANS_SERIF;
	}

	/**
	 * Does nothing for null.
	 */
	public void applyFont(TextView textView) {
		if (textView != null) {
			textView.setTypeface(typeface);
		}
	}
}
