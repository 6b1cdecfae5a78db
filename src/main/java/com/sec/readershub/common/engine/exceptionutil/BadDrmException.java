/*
 * Checked exception that keeps its message in its own field; getMessage returns that string,
 * possibly null.
 */
package com.sec.readershub.common.engine.exceptionutil;

public class BadDrmException extends Exception {
	private String mMessage = null;

	private static final long serialVersionUID = -6892186910402354322L;
	
	public BadDrmException(String mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
