/*
 * Captures a view into a bitmap the caller supplies, by drawing the view onto a canvas backed by
 * that bitmap, shifted by the given offsets; the constructor's size is only logged.
 */
package com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.samsung.common.debug.Log;

public class SimpleSnapshotCreator implements SnapshotCreator {

    final private static String TAG = SimpleSnapshotCreator.class.getSimpleName();


    public SimpleSnapshotCreator(int width, int height) {
        Log.i(TAG, "Constructor: " + width + "x" + height);
    }


    @Override
    public void makeSnapshot(View target, Bitmap bitmap, final int xoffset, final int yoffset) {
        // A null target leaves the bitmap untouched.
        if (target == null) {
            return;
        }

        Log.d(TAG, "makeSnapshot(); target: " + target);

        Canvas canvas = new Canvas(bitmap);
        // e.g. xoffset -100 shifts drawing 100 pixels left, so the view's first 100 columns fall
        // outside the bitmap.
        if (xoffset != 0 || yoffset != 0) {
            canvas.translate(xoffset, yoffset);
        }

        target.draw(canvas);

        Log.d(TAG, "makeSnapshot() finished");
    }


}
