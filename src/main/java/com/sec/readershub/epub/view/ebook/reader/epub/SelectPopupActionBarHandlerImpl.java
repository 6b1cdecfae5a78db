/*
 * Creates the popup action bar shown for selected text: a SelectedPopupActionBar built from the
 * given view, options, highlight and copy handlers, and type. Both epub factories call it.
 */
package com.sec.readershub.epub.view.ebook.reader.epub;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.actionbar.IActionBarOptions;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.handlers.SelectPopupActionBarHandler;

public class SelectPopupActionBarHandlerImpl implements SelectPopupActionBarHandler {

    @Override
    public AbstractSelectPopupActionBar getSelectActionModeCallback(ICommonView view,
            IActionBarOptions actionbarOptions, IHighlightView highlightView,
            ICopyView copyView, int type) {
        // Each call returns a new instance; nothing is cached or checked here.
        return new SelectedPopupActionBar(view, actionbarOptions, highlightView, copyView,
                        type);
    }
}
