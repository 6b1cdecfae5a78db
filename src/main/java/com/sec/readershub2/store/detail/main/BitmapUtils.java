package com.sec.readershub2.store.detail.main;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the detail screen.
 */
public class BitmapUtils {

    /** Down-scaling factor of the blur: the larger, the softer. */
    private static final int BLUR_SCALE = 8;

    /**
     * Returns a blurred copy of the bitmap at its own size (scaled down and filtered back up), or null for null.
     */
    public static Bitmap createBlurredBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / BLUR_SCALE), Math.max(1, h / BLUR_SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true);
        if (small != blurred && small != src) {
            small.recycle();
        }
        return blurred;
    }
}
