/*
 * Contract for building page bitmaps from an array of input objects.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer;

import android.graphics.Bitmap;

public interface PageMaker {
	public Bitmap[] makePages(Object[] data);
}
