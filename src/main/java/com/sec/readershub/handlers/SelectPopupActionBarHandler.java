/*
 * Builds a SelectActionModeCallbackSec from the common view, action bar options, highlight and
 * copy views, and an int type.
 */
package com.sec.readershub.handlers;

import android.webkit.SelectActionModeCallbackSec;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.actionbar.IActionBarOptions;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;

public interface SelectPopupActionBarHandler {

    public SelectActionModeCallbackSec getSelectActionModeCallback(ICommonView commonView, IActionBarOptions iActionBarOptions,
            IHighlightView iHighlightView, ICopyView iCopyView, int type);
}
