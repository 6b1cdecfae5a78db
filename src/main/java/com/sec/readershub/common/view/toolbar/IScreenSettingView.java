/*
 * Receives theme and font color indexes that AbstractToolbarLayout forwards from its bus events.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

public interface IScreenSettingView extends ICommonView {
	void setViewTheme(int indexViewTheme);
	void setViewFontColor(int indexFontColor);
}
