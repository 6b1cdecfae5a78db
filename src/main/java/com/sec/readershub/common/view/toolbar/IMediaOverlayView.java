/*
 * Contract for starting media overlay playback at an index, optionally forced, and stopping it.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

/**
 * EPUB Media OverLay View 
 */
public interface IMediaOverlayView extends ICommonView {
	void startMediaOverlay(int index, boolean force);
	void stopMediaOverlay();
}
