/*
 * Base for HTTP requests whose results are delivered on a Handler thread. A subclass performs the
 * request in execute() and reports through runOnParent or throwOnParent, which post done or
 * throwError to the handler, by default the main looper. executeAsync runs execute in the
 * background, either on an AsyncTask or on a ThreadPoolTask. The handler is read when a callback
 * is posted, so any replacement must happen before the request finishes.
 */
package com.sec.readershub2.store.common.engine.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sec.readershub2.store.common.engine.os.ThreadPoolTask;

import java.net.URI;

import org.apache.http.message.HeaderGroup;

public abstract class AbstractHttpClient<T> implements IAsyncHttpClient {
    /**
     * Defaults to the main thread's looper, so done and throwError run on the UI thread unless
     * another handler is supplied.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected URI uri;
    protected HeaderGroup headers;
    protected ResponseHandlerPlus<T> responseHandler;

    /**
     * Written only inside the posted runnable, just before done, so getResponseCode reflects the
     * latest result from within done onward.
     */
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    // /CallBack Methods!!
    public abstract void done(T t);

    public abstract void throwError(Exception ex);

    protected void runOnParent(final T t, final int rcode) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                responseCode = rcode;
                done(t);
            }
        });
    }

    protected void throwOnParent(final Exception ex) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                throwError(ex);
            }
        });
    }

    @Override
    public void execute(Handler handler) {
        setHandler(handler);
        execute();
    }

    /**
     * Runs execute() in the background on an AsyncTask.
     */
    public void executeAsync() {
        // The client passes itself as the task's single parameter, and the background thread calls
        // execute() on it.
        new AsyncTask<IAsyncHttpClient, Integer, Void>() {
            @Override
            protected Void doInBackground(IAsyncHttpClient... param) {
                param[0].execute();
                return null;
            }
        }.execute(this);
    }

    /**
     * Runs execute(handler) in the background on a ThreadPoolTask; callbacks are posted to the given handler.
     */
    public void executeAsync(final Handler handler) {
        // Runs on a ThreadPoolTask and hands the handler through execute(handler), so the
        // callbacks go to that handler rather than the current one.
        new ThreadPoolTask<IAsyncHttpClient, Void>() {
            @Override
            protected Void doInBackground(IAsyncHttpClient... param) {
                param[0].execute(handler);
                return null;
            }
        }.execute(this);
    }
}
