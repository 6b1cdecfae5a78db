/*
 * DefaultHttpClient subclass that supplies an AdvancedHttpRequestRetryHandler built from a
 * configurable retry count instead of the library's default retry handler.
 */
package com.sec.readershub2.store.common.engine.http;

import com.sec.readershub.bookshelf.common.engine.http.AdvancedHttpRequestRetryHandler;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class AdvancedHttpClient extends DefaultHttpClient {
    /**
     * Stays 0 unless setRetryCount is called.
     */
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
     * The library calls this when it first needs a retry handler and then keeps the result, so
     * setRetryCount must be called before the first request to take effect.
     */
    protected HttpRequestRetryHandler createHttpRequestRetryHandler() {
        return new AdvancedHttpRequestRetryHandler(retryCount, false);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
