/*
 * Callback pair that is told when a tab's view is attached or detached.
 */
package com.sec.readershub2.store.main.engine;

public interface ITabAttachListener {
	
	void attachView();
	
	void detachView();
}
