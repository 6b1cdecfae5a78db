/*
 * Created when a bitmap is recycled and kept so its stack trace shows the recycling call site.
 * getMessage adds the bitmap size and creation time in milliseconds, e.g. 'msg [100x50]
 * timestamp=...'.
 */
package com.samsung.common.bitmap;

class BitmapRecycleStackTrace extends Exception {
    private final int mWidth;
    private final int mHeight;
    private final long mTimestamp;
    private final String mMessage;

    BitmapRecycleStackTrace(int width, int height, String message) {
        super();
        mWidth = width;
        mHeight = height;
        mTimestamp = System.currentTimeMillis();
        mMessage = message;
    }
    
    @Override
    public String getMessage() {
        return mMessage + " [" + mWidth + "x" + mHeight + "] timestamp=" + mTimestamp;
    }
}
