/*
 * Holds one displayed page's bitmap and sequence number. The number stays -1 until set. recycle
 * frees the bitmap through BitmapUtils and drops the reference.
 */
package com.sec.readershub.comics.imagecut.engine;

import android.graphics.Bitmap;

import com.samsung.common.bitmap.BitmapUtils;

public class Page {
    private int pageSeq = -1;
    private Bitmap pageImage = null;

    public int getPageSeq() {
        return pageSeq;
    }

    public void setPageSeq(int pageSeq) {
        this.pageSeq = pageSeq;
    }

    public Bitmap getPageImage() {
        return pageImage;
    }

    public void setPageImage(Bitmap pageImage) {
        this.pageImage = pageImage;
    }

    public void recycle() {
        if (pageImage != null) {
            BitmapUtils.recycle(pageImage);
            pageImage = null;
        }
    }
}
