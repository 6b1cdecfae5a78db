/*
 * Callbacks for touch-up events on the store panel: one to deliver the event, one to decide from
 * the event whether a view click applies, and one to clear a selected background.
 */
package com.sec.readershub2.store.main.engine;

import android.view.MotionEvent;

public interface IStorePanelTouchUpListener {
	public void onStorePanelTouchUpEvent (MotionEvent event);
	public boolean onStorePanelCheckViewClick (MotionEvent event);
	public void onStorePanelRemoveSelectedBackground();
}
