/*
 * Declares a source of a window manager and of bitmaps chosen by direction.
 */
package com.sec.readershub.comics.common;

import android.graphics.Bitmap;
import android.view.WindowManager;

public interface NaturalDrawing {
	public WindowManager getComicWindowManager();
	public Bitmap getDrawing(int direction);
}
