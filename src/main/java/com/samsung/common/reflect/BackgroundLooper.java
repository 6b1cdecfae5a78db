package com.samsung.common.reflect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single worker thread with its own Looper. Each execute() waits until the worker has made its
 * handler, queues the runnable and then posts one empty message. The handler takes one runnable
 * per message, so commands run one at a time, in submission order, on this thread.
 */
public class BackgroundLooper extends Thread implements Executor {

    private static final String TAG = BackgroundLooper.class.getSimpleName();
    private static final Executor INSTANCE = new BackgroundLooper();
    private Handler mHandler;
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    private final BlockingQueue<Runnable> mRunnables = new LinkedBlockingQueue<Runnable>();

    public static Executor getInstance() {
        return INSTANCE;
    }

    private BackgroundLooper() {
        start();
    }

    @Override
    public void execute(Runnable command) {
        try {
            mHandlerReady.await();
            mRunnables.put(command);
            mHandler.sendMessage(new Message());
        } catch (InterruptedException ex) {
            Log.wtf(TAG, ex);
            Looper.myLooper().quit();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    // put() happens before sendMessage(), so every message finds a queued runnable
                    // and take() does not wait.
                    Runnable runnable = mRunnables.take();
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (InterruptedException ex) {
                    Log.wtf(TAG, ex);
                    Looper.myLooper().quit();
                }
            }
        };
        mHandlerReady.countDown();
        Looper.loop();
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        getInstance().execute(runnable);
    }
}
