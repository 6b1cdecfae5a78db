/*
 * Supplies this variant's EPUB reader with two things: a last-page handler, which is the
 * toast-only GlobalLastPageDialogHandler, and the text-selection popup action bar, which comes
 * from SelectPopupActionBarHandlerImpl.
 */
package com.sec.readershub.epub.view.ebook.reader.epub;

import android.content.Context;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.actionbar.IActionBarOptions;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.factories.EpubFactory;
import com.sec.readershub.handlers.LastPageDialogHandler;

public class GlobalEpubFactory implements EpubFactory {

    @Override
    public LastPageDialogHandler getLastPageDialogHandler(Context context) {
        // Each call creates a new handler, which keeps the given context so it can show its toast
        // later.
        LastPageDialogHandler lastPageDialogHandler;
        lastPageDialogHandler = new GlobalLastPageDialogHandler(context);

        return lastPageDialogHandler;
    }

    @Override
    public AbstractSelectPopupActionBar getSelectPopupActionBar(ICommonView view,
            IActionBarOptions actionbarOptions, IHighlightView highlightView,
            ICopyView copyView, int type) {
        // Each call creates a fresh SelectPopupActionBarHandlerImpl, and every argument is passed
        // to it unchanged.
        return new SelectPopupActionBarHandlerImpl().getSelectActionModeCallback(view,
                        actionbarOptions, highlightView, copyView, type);
    }

}
