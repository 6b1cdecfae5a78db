/*
 * Callback receiving a CustomPopupWinset and the index of its clicked button.
 */
package com.sec.readershub2.store.common.view.popup;

public interface OnPopupClickListenerWinset {
	public void onClick(CustomPopupWinset popView, int pos);
}
