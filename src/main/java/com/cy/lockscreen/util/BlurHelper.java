package com.cy.lockscreen.util;

import android.graphics.Bitmap;

/**
 * Makes blurred copies of the wallpaper with a plain box blur. The source bitmap is never
 * changed or recycled.
 */
public class BlurHelper {
	/** The thumbnail is this many times smaller on each side. */
	private static final int THUMBNAIL_SCALE = 8;
	/** Pixels on each side that are averaged in one pass. */
	private static final int RADIUS = 2;

	/**
	 * A copy scaled down to 1/8 on each side (at least 1 px), then blurred.
	 */
	public Bitmap blurThumbnail(Bitmap src) {
		int width = Math.max(1, src.getWidth() / THUMBNAIL_SCALE);
		int height = Math.max(1, src.getHeight() / THUMBNAIL_SCALE);
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
		Bitmap result = boxBlur(scaled);
		if (scaled != src) {
			scaled.recycle();
		}
		return result;
	}

	/**
	 * Scales src to scaleWidth × scaleHeight, takes the cropWidth × cropHeight region at (x, y)
	 * and returns it blurred. Returns null when the region is empty.
	 */
	public Bitmap blurCropped(Bitmap src, int scaleWidth, int scaleHeight, int cropWidth, int cropHeight, int x, int y) {
		if (cropWidth <= 0 || cropHeight <= 0) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, scaleWidth, scaleHeight, true);
		Bitmap cropped = Bitmap.createBitmap(scaled, x, y, cropWidth, cropHeight);
		Bitmap result = boxBlur(cropped);
		if (cropped != src) {
			cropped.recycle();
		}
		if (scaled != src && scaled != cropped) {
			scaled.recycle();
		}
		return result;
	}

	/**
	 * One horizontal and one vertical pass; returns a new ARGB_8888 bitmap.
	 */
	private Bitmap boxBlur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurPass(pixels, temp, w, h, 1, w);
		blurPass(temp, pixels, h, w, w, 1);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages each pixel with up to RADIUS neighbours on each side along a line. Lines start
	 * lineStep apart and their pixels lie step apart, so (1, w) walks rows and (w, 1) columns.
	 */
	private void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int j = Math.max(0, i - RADIUS); j <= Math.min(length - 1, i + RADIUS); j++) {
					int c = in[start + j * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					count++;
				}
				out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
	}
}
