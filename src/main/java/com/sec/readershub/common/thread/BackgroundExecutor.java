/*
 * Runs tasks one at a time, in submission order, on a single named worker thread, through a
 * singleton that initialize creates on the UI thread and getInstance then returns. Each task is
 * wrapped to log its start, end and duration, and to pass any Error or RuntimeException to an
 * optional ExecutorExceptionHandler, which decides whether it is swallowed. BackgroundRunnable
 * tasks also receive a Handler on the UI thread so they can post results back.
 */
package com.sec.readershub.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.samsung.common.debug.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor implements Executor, Catchable{

    protected final static String TAG = BackgroundExecutor.class.getSimpleName();
    private final ExecutorService mExecutor;
    /**
     * new Handler() binds to the looper of the thread constructing the object, which initialize
     * forces to be the UI thread, so posts through it run on the main thread.
     */
    private final Handler mHandler = new Handler();
    private ExecutorExceptionHandler mExceptionHandler; 

    public static void initialize() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException(
                    BackgroundExecutor.class.getSimpleName() + ".initialize()"
                    + " should be called from UI thread!");
        }
        // Each call replaces the instance with a fresh executor and thread; tasks already queued
        // stay on the old one.
        sInstance = new BackgroundExecutor();
    }

    public static BackgroundExecutor getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    BackgroundExecutor.class.getSimpleName() + ".initialize()"
                    + " not called!");
        }
        return sInstance;
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        getInstance().execute(runnable);
    }

    @Override
    public void setExceptionHandler(ExecutorExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    // Singleton instance
    private static BackgroundExecutor sInstance;

    // Private ctor
    private BackgroundExecutor() { 
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            private int index;

            @Override
            public Thread newThread(Runnable r) {
                // If an escaping exception kills the worker, the pool starts a replacement, so
                // names run BackgroundExecutor-1, then -2 and so on.
                return new Thread(r, BackgroundExecutor.class.getSimpleName() + "-" + (++index));    
            }
        });
    }

    @Override
    public void execute(final Runnable command) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // setHandler throws IllegalStateException once the handler is set, so a
                // BackgroundRunnable instance can go through execute only once.
                if (command instanceof BackgroundRunnable) {
                    ((BackgroundRunnable) command).setHandler(mHandler);
                }
                String threadName = Thread.currentThread().toString();
                String commandName = command.toString();
                Log.i(TAG, threadName + " << start task    : " + commandName);
                long time = System.currentTimeMillis();
                try {
                    command.run();
                } catch (Error ex) {
                    // When the handler returns true the exception is swallowed and the finish logs
                    // still run; otherwise it is rethrown and they are skipped.
                    if (!handleException(command, ex)) {
                        throw ex;
                    }
                } catch (RuntimeException ex) {
                    if (!handleException(command, ex)) {
                        throw ex;
                    }
                }
                time = System.currentTimeMillis() - time;
                Log.i(TAG, threadName + " >> task finished : " + commandName);
                Log.i(TAG, threadName + "             time : " + time + " ms");
            }
        });
    }

    protected boolean handleException(Runnable command, Throwable ex) {
        // Without a handler every exception is rethrown on the worker thread.
        if (mExceptionHandler != null) {


            return mExceptionHandler.onCatch(this, command, ex);
        }
        return false;
    }

    public abstract static class BackgroundRunnable implements Runnable {

        private Handler mHandler;

        private final void setHandler(Handler handler) {
            if (handler == null) {
                throw new NullPointerException();
            }
            if (mHandler != null) { // Set only once
                throw new IllegalStateException();
            }
            mHandler = handler;
        }

        public final void runOnUiThread(Runnable runnable) {
            // mHandler is set only when execute starts this task, so calling this earlier throws
            // NullPointerException.
            mHandler.post(runnable);
        }
    }
}
