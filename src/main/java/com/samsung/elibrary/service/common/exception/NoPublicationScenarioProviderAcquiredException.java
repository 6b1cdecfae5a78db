/*
 * Checked exception with an optional detail message that is passed straight to Exception.
 */
package com.samsung.elibrary.service.common.exception;

public class NoPublicationScenarioProviderAcquiredException extends Exception {
	
	public NoPublicationScenarioProviderAcquiredException() {
		super();
	}

	public NoPublicationScenarioProviderAcquiredException(String detailMessage) {
		super(detailMessage);
	}
}
