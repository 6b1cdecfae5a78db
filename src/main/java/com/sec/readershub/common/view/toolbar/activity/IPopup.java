/*
 * Declares the single closeFinish callback that popup activities implement to close.
 */
package com.sec.readershub.common.view.toolbar.activity;

public interface IPopup {
	void closeFinish();

}
