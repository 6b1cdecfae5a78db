/*
 * Adds to the parent-view contract the selection rectangle, the WebView text selection controls,
 * action bar padding and a scroll position.
 */
package com.sec.readershub.common.view.actionbar;

import android.graphics.Rect;
import android.webkit.WebTextSelectionControls;

/**
 * The Interface IActionBarOptionsForArticleViewer.
 */
public interface IActionBarOptionsForArticleViewer extends IActionBarOptions {

    /**
     * @return rectangle of selected area.
     */
    Rect getRect();

    void setSelectedRect();

    WebTextSelectionControls getWebTextSelectionControls();

    void setPaddingForActionBar(int left, int top, int right, int bottom);

    int getScrollPoint();
}
