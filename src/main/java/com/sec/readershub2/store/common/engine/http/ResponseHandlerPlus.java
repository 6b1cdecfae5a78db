/*
 * Base for Apache response handlers that also record a status code, which subclasses set while
 * handling; -1 until set.
 */
package com.sec.readershub2.store.common.engine.http;

import org.apache.http.client.ResponseHandler;

public abstract class ResponseHandlerPlus<T> implements ResponseHandler<T> {
	private int responseCode = -1;

	public int getResponseCode() {
		return responseCode;
	}

	protected void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

}
