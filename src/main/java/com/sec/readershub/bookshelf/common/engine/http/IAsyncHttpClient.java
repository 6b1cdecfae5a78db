/*
 * Contract for starting a request, either with an Android Handler or without one.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import android.os.Handler;

public interface IAsyncHttpClient {
    void execute(Handler handler);

    void execute();
}
