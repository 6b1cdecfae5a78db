/*
 * Extends the Apache DefaultHttpClient only to swap in an AdvancedHttpRequestRetryHandler whose
 * retry limit comes from setRetryCount.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class AdvancedHttpClient extends DefaultHttpClient {

    private int retryCount;

    public AdvancedHttpClient() {
        super();
    }

    public AdvancedHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public AdvancedHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * DefaultHttpClient creates this handler lazily, so setRetryCount must run before the handler
     * is first built; retryCount defaults to 0, which allows no retries.
     */
    protected HttpRequestRetryHandler createHttpRequestRetryHandler() {
        return new AdvancedHttpRequestRetryHandler(retryCount, false);
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }
}
