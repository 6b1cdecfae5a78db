/*
 * View contract to start timed automatic page turning, stop it, and query its state.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

public interface IAutoPageTurn extends ICommonView {
	public void autoPageTurn(int interval);
	public void stopAutoPageTurn();
	public boolean isAutoPage();
}
