package com.samsung.elibreader.format.drm.handwriting;

import android.graphics.Bitmap;

/**
 * @category Abstract SnapShot rotator
 */
public abstract class SnapshotRotator {
	/**
	 * @param bitmap
	 * @param rotation
	 * @return The rotated bitmap
	 */
	public abstract Bitmap rotate(Bitmap bitmap, int rotation);
}
