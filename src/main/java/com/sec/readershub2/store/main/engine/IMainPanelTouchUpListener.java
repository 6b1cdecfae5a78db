/*
 * Callback through which a listener receives the touch-up MotionEvent from the main panel.
 */
package com.sec.readershub2.store.main.engine;

import android.view.MotionEvent;

public interface IMainPanelTouchUpListener {
	public void onMainPanelTouchUpEvent (MotionEvent event);
}
