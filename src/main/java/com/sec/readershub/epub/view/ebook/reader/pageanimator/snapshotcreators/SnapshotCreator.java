package com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Interface for classes that can create page's snapshot.
 *
 * @see SimpleSnapshotCreator
 */
public interface SnapshotCreator {

    /**
     * Creates a snapshot from this view.
     *
     * @param target view which snapshot will be captured
     * @param bitmap bitmap used to fill pixmap with data
     *
     * @param xoffset   horizontal offset applied before drawing the view
     * @param yoffset   vertical offset applied before drawing the view
     */
    void makeSnapshot(View target, Bitmap bitmap, final int xoffset, final int yoffset);

}
