/*
 * Chooses a bitmap rotator from the screen rotation and dimensions given at construction.
 * getDrawingsRotator picks one of two private rotators, while the lens and Obe getters return the
 * portrait one whatever the stored values are. Each rotator's rotate either returns its input
 * unchanged or builds a rotated copy and recycles the input.
 */
package com.samsung.elibreader.format.drm.handwriting;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Surface;

import com.samsung.common.bitmap.BitmapUtils;

/**
 * @category For conversion snapshot from portrait orientation to landscape and
 *           vice versa.
 * @see {@link SnapshotRotator}
 */
public class SnapshotRotatorFactory {

	private int height;
	private int width;
	private int rotation;
	
	public SnapshotRotatorFactory(int width, int height, int rotation) {
		this.height = height;
		this.width = width;
		this.rotation = rotation;
	}
	
	public SnapshotRotator getLensRotator() {
		return new PortraitSnapshotRotator();
	}
	
	public SnapshotRotator getObeRotator() {
		return new PortraitSnapshotRotator();
	}
	
	/**
	 * When the rotation is 0 or 180, height greater than width selects the portrait rotator; at 90
	 * or 270 the test is inverted. For example, width 800, height 1280 and ROTATION_90 give the
	 * landscape rotator. Any other rotation value leaves the result null.
	 */
	public SnapshotRotator getDrawingsRotator() {
		SnapshotRotator handler = null;
		if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) {
			if (height > width) {
				/* case of portrait orientation */
				handler = new PortraitSnapshotRotator();
			} else {
				/* case of landscape orientation */
				handler = new LandscapeSnapshotRotator();
			}
		} else if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
			if (height > width) {
				/* case of landscape orientation */
				handler = new LandscapeSnapshotRotator();
			} else {
				/* case of portrait orientation */
				handler = new PortraitSnapshotRotator();
			}
		}
		return handler;
	}

	private static class PortraitSnapshotRotator extends SnapshotRotator {

		@Override
		public Bitmap rotate(Bitmap orig, int rotation) {
			// At ROTATION_0 the same bitmap object comes back untouched. At 90, 180 and 270 it is
			// turned by 270, 180 and 90 degrees.
			Bitmap result = orig;
			if ((rotation == Surface.ROTATION_90) || 
				(rotation == Surface.ROTATION_180) ||
				(rotation == Surface.ROTATION_270)) {
				Matrix mtx = new Matrix();
				if (rotation == Surface.ROTATION_90) {
					mtx.postRotate(270f);
					}
				if (rotation == Surface.ROTATION_180) {
					mtx.postRotate(180f);
				}
				if (rotation == Surface.ROTATION_270) {
					mtx.postRotate(90f);
					}
				result = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), mtx, true);
				// The input is recycled once the copy exists, so after a rotation callers must use
				// only the returned bitmap.
				BitmapUtils.recycle(orig);
			}
			return result;
		}
		
	}
	
	private static class LandscapeSnapshotRotator extends SnapshotRotator {

		@Override
		public Bitmap rotate(Bitmap orig, int rotation) {
			Bitmap result = orig;
			// The landscape rotator passes the bitmap through at ROTATION_90. It maps 0, 180 and
			// 270 to turns of 90, 270 and 180 degrees.
			if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180) || (rotation == Surface.ROTATION_270)) {
				Matrix mtx = new Matrix();
				if (rotation == Surface.ROTATION_0) {
					mtx.postRotate(90f);
				}
				if (rotation == Surface.ROTATION_180) {
					mtx.postRotate(270f);
				}
				if (rotation == Surface.ROTATION_270) {
					mtx.postRotate(180f);
				}
				
				result = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), mtx, true);
				BitmapUtils.recycle(orig);
			}
			return result;
		}
		
	}

}
