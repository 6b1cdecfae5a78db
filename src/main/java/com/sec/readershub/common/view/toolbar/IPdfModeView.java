package com.sec.readershub.common.view.toolbar;

import android.media.AudioManager;

import com.sec.readershub.common.view.ICommonView;

/**
 * It is for PDF Reader View
 */
public abstract interface IPdfModeView extends ICommonView, AudioManager.OnAudioFocusChangeListener {
	/** whether if current mode is PDFPageView mode */
	public boolean isPageView();
	/**
	 * Implementers also receive audio focus changes through the extended AudioManager listener.
	 */
	public void processReflowModeChange();
}
