/*
 * Unchecked error for use of a recycled bitmap, carrying the bitmap's hash code so
 * BitmapUtils.findRecycledBitmap can look up where it was recycled.
 */
package com.samsung.common.bitmap;

import android.graphics.Bitmap;

public class BitmapRecycledException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	private final int targetHashCode;
	
	public int getTargetHashCode() {
		return targetHashCode;
	}
	
	public BitmapRecycledException(Bitmap target) {
		super("Bitmap is recycled: " + target);
		this.targetHashCode = target.hashCode();
	}

}
