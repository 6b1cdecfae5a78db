package com.sec.readershub2.store.common.engine.http;

import android.os.Handler;

/**
 * Runs a request, optionally delivering response messages to a Handler.
 */
public interface IAsyncHttpClient {
    /**
     * Perform the http request
     */
    public void execute();
    
    /**
     * Perform the http request
     */
    void execute(final Handler responseMessageHandler);
}
