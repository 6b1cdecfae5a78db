/*
 * Gives access to a SurfaceView and a call to stop its redrawing.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.view.SurfaceView;

public interface ISurfaceViewManager {

    SurfaceView surfaceView();

    void disableRedrawing();

}
