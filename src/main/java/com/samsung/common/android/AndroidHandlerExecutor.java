package com.samsung.common.android;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs the commands on the thread of the given Handler.
 */
public class AndroidHandlerExecutor implements Executor {
    private final Handler handler;

    public AndroidHandlerExecutor(Handler handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
