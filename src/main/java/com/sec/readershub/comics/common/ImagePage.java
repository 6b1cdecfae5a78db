package com.sec.readershub.comics.common;

import android.graphics.Bitmap;

import com.samsung.common.bitmap.BitmapUtils;

/**
 * This class represents a single page in a comic. It is used in the ImageCache
 * class, and is mostly an internal implementation class.
 */
public class ImagePage {
	private int pageNum;
	private Bitmap bitmap;

    private boolean isLoading;
    private boolean isRecycled;
    private boolean isLowResolution;
    private boolean preventBitmapRecycle = false;

	/**
	 * Pages start in the loading state. ImageCache depends on this so other threads wait until the
	 * loader clears it.
	 */
	public ImagePage(int p, Bitmap b) {
		pageNum = p;
		bitmap = b;
		
		isLoading = true;
        isRecycled = false;
        isLowResolution = false;
	}

	/**
	 * With preventBitmapRecycle set, only the native recycle is skipped. The reference is still
	 * dropped and the page still reports recycled.
	 */
	public void recycle() {
        if(bitmap != null && !bitmap.isRecycled() && !preventBitmapRecycle) {
            BitmapUtils.recycle(bitmap);
        }

		bitmap = null;
		isRecycled = true;
	}

	// returns whether the bitmap is recycled
	public boolean isRecycled() {
		return isRecycled;
	}

    // image loading flag
	public boolean isLoading() {
		return isLoading;
	}
	public void setLoading(boolean loading) {
		isLoading = loading;
	}

    // low resolution flag
	public void setLowResolution(boolean lowResolution) {
		isLowResolution = lowResolution;
	}
	public boolean isLowResolution() {
		return isLowResolution;
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
	}

    // accessors
	public Bitmap bitmap() {
		return bitmap;
	}
	public boolean hasBitmap() {
		return bitmap != null;
	}

	public int pageNum() {
		return pageNum;
	}

    /**
     * One-way: nothing in this class turns the protection off again.
     */
    public void preventBitmapRecycle() {
        preventBitmapRecycle = true;
    }
}
