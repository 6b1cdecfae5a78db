/*
 * Lifecycle callback pair that an implementer supplies for creation and destruction.
 */
package com.sec.readershub.common.activity;

public interface CreationHandler {

	public void onCreate();
	public void onDestroy();
}
