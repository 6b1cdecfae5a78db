/*
 * Callback receiving a CustomPopup and the index of its pressed button.
 */
package com.sec.readershub2.store.common.view.popup;

public interface OnPopupClickListener {
	public void onClick(CustomPopup popView, int pos);
}
