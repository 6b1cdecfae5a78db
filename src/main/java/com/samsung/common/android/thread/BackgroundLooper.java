/*
 * Runs one app-wide background thread with an Android Looper, created when the class is first
 * loaded. getHandler returns its Handler for posting work, and quit posts a task that stops the
 * loop on that thread.
 */
package com.samsung.common.android.thread;

import android.os.Handler;
import android.os.Looper;

public final class BackgroundLooper extends Thread {
    private static final BackgroundLooper sInstance = new BackgroundLooper();
    
    private Handler mHandler;
    
    public static Handler getHandler() {
        return sInstance.mHandler;
    }
    
    private BackgroundLooper() {
        super(BackgroundLooper.class.getSimpleName());
        // The monitor is held while starting the thread, so the synchronized run can't reach
        // notify until wait releases it. The wakeup can't be missed, and mHandler is set before
        // construction returns.
        synchronized (this) {
            start();
            try {
                this.wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
    
    @Override
    public synchronized void run() {
        Looper.prepare();
        mHandler = new Handler();
        notify();
        Looper.loop();
    }

    public void quit() {
        mHandler.post(new QuitLooper());
    }
    
    /**
     * Runs on the looper thread via mHandler, where myLooper returns the background looper, so
     * Looper.loop returns.
     */
    static class QuitLooper implements Runnable {

        @Override
        public void run() {
            Looper.myLooper().quit();
        }
    }
}
