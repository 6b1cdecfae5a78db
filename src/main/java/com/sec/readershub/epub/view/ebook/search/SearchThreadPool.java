/*
 * Runs doInBackground on a shared cached thread pool and hands progress and the outcome to the
 * main looper, in the manner of AsyncTask. execute runs onPreExecute on the calling thread, then
 * submits the work. mStarted decides whether the worker or cancel owns the final callback, so at
 * most one of onPostExecute or onCancelled is posted per run.
 */
package com.sec.readershub.epub.view.ebook.search;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a search task on a pooled background thread and reports its start, progress and end on
 * the main thread, in the manner of AsyncTask: onPreExecute, doInBackground, onProgressUpdate,
 * then onPostExecute, or onCancelled when the task was cancelled.
 */
public abstract class SearchThreadPool<Params, Progress, Result> {

    /**
     * Static, so every instance shares one pool; a cached pool makes threads as needed, so several
     * searches run side by side rather than queued.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel writes it on one thread while the worker and the main-thread
     * callbacks read it.
     */
    private volatile boolean mCancelled;
    private final AtomicBoolean mStarted = new AtomicBoolean(false);
    private Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final SearchThreadPool<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        mFuture = POOL.submit(new Runnable() {
            @Override
            public void run() {
                // Fails when cancel claimed the task before it ran; cancel has then posted
                // onCancelled itself.
                if (!mStarted.compareAndSet(false, true)) {
                    return;
                }
                Result r = null;
                boolean failed = false;
                try {
                    r = doInBackground(params);
                } catch (RuntimeException e) {
                    failed = true;
                }
                final Result result = r;
                final boolean aborted = failed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the main thread at delivery time, so a cancel that arrives after
                        // doInBackground returned still turns the result into onCancelled.
                        if (mCancelled || aborted) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        // Succeeds only if the worker has not started; nothing else will post a callback then, so
        // cancel posts onCancelled.
        if (mStarted.compareAndSet(false, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });
        }
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    protected final void publishProgress(final Progress... values) {
        if (mCancelled) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
