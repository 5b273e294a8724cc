package com.cy.lockscreen.util;

import android.graphics.BitmapFactory;

/**
 * Picks inSampleSize for decoding, from the source size held in the options.
 */
public class BitmapSampler {
	/**
	 * The smallest power of two that keeps the decode within maxNumOfPixels. With minSideLength
	 * set, it is then doubled while both decoded sides stay at least minSideLength. -1 means no
	 * bound for either. A 3000×4000 source with a budget of 2160×2880 needs
	 * sqrt(12000000 / 6220800) ≈ 1.39, which becomes 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int sampleSize = 1;
		while (sampleSize < lowerBound) {
			sampleSize <<= 1;
		}
		if (minSideLength != -1) {
			int upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
			while (sampleSize * 2 <= upperBound) {
				sampleSize <<= 1;
			}
		}
		return sampleSize;
	}
}
