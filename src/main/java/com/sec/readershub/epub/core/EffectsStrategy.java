/*
 * Contract for the page-turn effect strategy. It combines gesture handling, page counter updates
 * and web client callbacks with a lifecycle that starts with init for an orientation and ends with
 * destroy. Its other methods show, hide and reset the effect, move pages by touch area, direction
 * or page object, and update page rectangles and numbers.
 */
package com.sec.readershub.epub.core;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.PageCounter;

/**
 * Interface for effects strategy in EpubViewer.
 */
public interface EffectsStrategy extends GestureDetector.OnGestureListener, PageCounter.CounterWatcher,
        WebClientListener {

    void init(boolean isLandscape);

    void destroy();

    void showEffect();

    void hideEffect();

    void reset();

    boolean isEffectsPlaying();

    boolean handleTouch(MotionEvent event);

    void gotoPage(PPageTurnWrapper.Area area);

    void gotoPage(boolean next);

    void gotoPage(ControlsDataAdapter.Page page);

    ControlsDataAdapter.Page getCurrentPage();

    void setCurrentPage(ControlsDataAdapter.Page page);

    void updatePages(RectF pageOrigin, PageNumberBookwalker... nums);

    /**
     * Refresh effects container on epub content screen orientation change.
     */
    void onRotate();
}
