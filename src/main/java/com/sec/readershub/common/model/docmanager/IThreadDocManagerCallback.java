package com.sec.readershub.common.model.docmanager;

/** Callback for thread Document Manager. */
public interface IThreadDocManagerCallback {
	/**
	 * Implementers must keep the spelling onFinshThread for the override to match.
	 */
	public void onFinshThread();
}
