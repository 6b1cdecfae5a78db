/*
 * Checked exception storing the constructor's message locally; getMessage returns it, null if null
 * was passed.
 */
package com.sec.readershub.common.engine.exceptionutil;

public class EbookException extends Exception {
	private String message = null;

	private static final long serialVersionUID = -5036705448437129789L;
	
	public EbookException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
