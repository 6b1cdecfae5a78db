/*
 * Common view that supplies text and is told when an action bar is created.
 */
package com.sec.readershub.common.view.actionbar;

import com.sec.readershub.common.view.ICommonView;

public interface ICopyView extends ICommonView {
	String getText();

    void actionBarCreated(boolean show);
}
