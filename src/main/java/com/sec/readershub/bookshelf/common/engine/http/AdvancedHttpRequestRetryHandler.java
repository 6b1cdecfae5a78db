/*
 * Wraps the Apache default retry decision with a thread-interruption check and logs each retry it
 * allows.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import com.samsung.common.debug.Log;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class AdvancedHttpRequestRetryHandler extends DefaultHttpRequestRetryHandler {

    public AdvancedHttpRequestRetryHandler() {
        super();
    }

    public AdvancedHttpRequestRetryHandler(final int retryCount, final boolean requestSentRetryEnabled) {
        super(retryCount, requestSentRetryEnabled);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean result = false;
        // An interrupted thread always gets false without consulting the parent's rules, so a
        // cancelled worker stops reconnecting; the interrupt flag is only read, not cleared.
        if (Thread.currentThread().isInterrupted()) {
            Log.i("ReadersHubClient", executionCount + "nd count. thread interrupted... cancel retry..", exception);
        } else {
            // The assignment keeps the parent's decision as the return value, and logging happens
            // only when it is true; with retryCount 3, executionCount 4 yields false and nothing
            // is logged.
            if (result = super.retryRequest(exception, executionCount, context)) {
                Log.i("ReadersHubClient", executionCount + "nd count. AdvancedHttpRequestRetryHandler will retry...............", exception);
            }
        }
        return result;
    }
}
