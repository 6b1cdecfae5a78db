/*
 * Adds calls to start, stop and prepare speech playback to the common view contract.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

public interface ITtsSettingView extends ICommonView {
	 public void startTts(float speed, boolean autoPage, int pageIndex); 

	 public void stopTts();

	public void createTTSEvent();

}
