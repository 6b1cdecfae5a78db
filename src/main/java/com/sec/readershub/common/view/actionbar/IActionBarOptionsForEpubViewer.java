/*
 * Adds selection rectangles, the WebView text selection controls and a hook that hides the toolbar
 * during selection to the parent-view contract.
 */
package com.sec.readershub.common.view.actionbar;

import android.graphics.Rect;
import android.webkit.WebTextSelectionControls;

/**
 * The Interface IActionBarOptionsForEpubViewer.
 */
public interface IActionBarOptionsForEpubViewer extends IActionBarOptions {

    /**
     * @return rectangle of selected area.
     */
    Rect getRect();

    void setSelectedRect();

    WebTextSelectionControls getWebTextSelectionControls();

    void hideToolbarForSelection();

    Rect getRectForUpdate();
}
