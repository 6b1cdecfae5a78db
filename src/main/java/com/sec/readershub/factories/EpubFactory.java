/*
 * Defines how reader UI pieces are built. One method makes a selection popup action bar from the
 * common, option, highlight and copy views plus a page type. The other gives a handler that
 * supplies the last-page dialog for a Context.
 */
package com.sec.readershub.factories;

import android.content.Context;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.actionbar.IActionBarOptions;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.handlers.LastPageDialogHandler;

public interface EpubFactory {

    public AbstractSelectPopupActionBar getSelectPopupActionBar(
            ICommonView commonView, IActionBarOptions iActionBarOptions,
            IHighlightView iHighlightView, ICopyView iCopyView, int pageType);

    public LastPageDialogHandler getLastPageDialogHandler(Context context);
}
