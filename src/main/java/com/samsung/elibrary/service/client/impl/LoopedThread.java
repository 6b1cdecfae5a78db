package com.samsung.elibrary.service.client.impl;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A thread with a Looper: prepares it, runs the given runnable (which creates the Handlers of
 * this thread), then loops until {@link #shutDown()}. start() returns once the runnable has run.
 */
class LoopedThread extends Thread {
    private final Runnable mRunnable;
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private volatile Looper mLooper;

    LoopedThread(Runnable runnable) {
        super("LoopedThread");
        mRunnable = runnable;
    }

    @Override
    public synchronized void start() {
        super.start();
        try {
            mStarted.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mLooper = Looper.myLooper();
        try {
            mRunnable.run();
        } finally {
            mStarted.countDown();
        }
        Looper.loop();
    }

    public void shutDown() {
        Looper looper = mLooper;
        if (looper != null) {
            looper.quit();
        }
    }
}
