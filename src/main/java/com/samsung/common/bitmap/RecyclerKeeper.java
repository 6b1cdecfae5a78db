/*
 * Keeps a process-wide record of who recycled which bitmap. keepRecycler stores a freshly created
 * BitmapRecycleStackTrace under the bitmap's hash code, and printRecycler logs that trace at debug
 * level so the stack shows the recycling call site. Entries are keyed only by hash code, so a
 * later bitmap with the same code overwrites the earlier record.
 */
package com.samsung.common.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

class RecyclerKeeper {
    private static final String LOG_TAG = RecyclerKeeper.class.getSimpleName();

    private static boolean ENABLED = true;

    private static final RecyclerKeeper INSTANCE = new RecyclerKeeper();

    public static RecyclerKeeper getInstance() {
        return INSTANCE;
    }

    private RecyclerKeeper() {
    }

    private final Map<Integer, Throwable> mData = new TreeMap<Integer, Throwable>();

    void keepRecycler(Bitmap bitmap, String message) {
        if (ENABLED) {
            mData.put(bitmap.hashCode(), new BitmapRecycleStackTrace(
                    bitmap.getWidth(), bitmap.getHeight(), message));
        }
    }

    /**
     * Only a recycled bitmap is looked up; a live one logs 'not recycled' and null logs that no
     * data exists.
     */
    void printRecycler(Bitmap bitmap) {
        if (ENABLED) {
            if (bitmap == null) {
                Log.d(LOG_TAG, "Bitmap is null, can't get any data.");
            }
            else if (bitmap.isRecycled()) {
                printRecycler(bitmap.hashCode());
            }
            else {
                Log.d(LOG_TAG, "Bitmap ["
                        + Integer.toHexString(bitmap.hashCode())
                        + "] not recycled!");
            }
        }
    }

    /**
     * Hash codes are logged in hex, the same form BitmapUtils.findRecycledBitmap parses out of
     * exception messages.
     */
    void printRecycler(int bitmapHashCode) {
        if (ENABLED) {
            Throwable t = mData.get(bitmapHashCode);
            if (t != null) {
                Log.d(LOG_TAG, "Bitmap ["
                        + Integer.toHexString(bitmapHashCode) + "] recycled by: ", t);
            } else {
                Log.d(LOG_TAG, "No data for bitmap ["
                        + Integer.toHexString(bitmapHashCode) + "]");
            }
        }

    }
}
