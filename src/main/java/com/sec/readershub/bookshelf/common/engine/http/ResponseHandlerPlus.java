package com.sec.readershub.bookshelf.common.engine.http;

import org.apache.http.client.ResponseHandler;

/**
 * The Class ResponseHandlerPlus.
 * 
 * @param <T>
 *            the generic type
 */
public abstract class ResponseHandlerPlus<T> implements ResponseHandler<T> {

    /** The response code. */
    private int responseCode = -1;

    /**
     * Gets the response code.
     * 
     * @return the response code
     */
    public int getResponseCode() {
        // Stays -1 until a subclass calls setResponseCode, so -1 means no code has been recorded.
        return responseCode;
    }

    /**
     * Sets the response code.
     * 
     * @param code
     *            the new response code
     */
    protected void setResponseCode(int code) {
        responseCode = code;
    }
}
