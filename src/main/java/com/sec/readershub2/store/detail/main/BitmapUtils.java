package com.sec.readershub2.store.detail.main;

import android.graphics.Bitmap;

/**
 * Bitmap effects of the detail pages.
 */
public class BitmapUtils {
	private static final int SCALE = 8;

	/**
	 * A blurred copy of the bitmap (for the background behind a cover): shrunk with filtering and
	 * scaled back to its size. The source is left as it is.
	 */
	public static Bitmap createBlurredBitmap(Bitmap source) {
		int width = source.getWidth(), height = source.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
		Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
		if (small != result && small != source) {
			small.recycle();
		}
		return result;
	}
}
