/*
 * Checked exception for SafeWorker methods, always built with both a message and a cause.
 */
package com.sec.readershub.epub.engine.common.utils.safeworker;

public class SafeWorkerException extends Exception {
	private static final long serialVersionUID = -8636856283831571803L;

	public SafeWorkerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
