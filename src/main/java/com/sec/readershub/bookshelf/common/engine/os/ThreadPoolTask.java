/*
 * Runs a subclass's doInBackground on a small shared pool of background threads and delivers
 * non-null results to onPostExecute through a Handler. execute stores the parameters in the worker
 * callable and submits the wrapping FutureTask to a static executor of up to five threads. When
 * all five are busy, the rejection policy parks the task in a bounded backlog that finishing
 * workers drain. When the future completes, done reads the result and posts it with its owning
 * task to the handler, which calls onPostExecute. The executor, backlog and handler are static and
 * shared by every subclass.
 */
package com.sec.readershub.bookshelf.common.engine.os;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.samsung.common.debug.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolTask<Params, Result> {

    private static final int MESSAGE_POST_RESULT = 0x1;

    /**
     * Backlog holding at most 50 tasks beyond the five that are running; clearQueue empties it.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(50);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, for example "ThreadPoolTask #1".
            return new Thread(r, "ThreadPoolTask #" + mCount.getAndIncrement());
        }
    };

    private static class TossToQueuePolicy implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Reached when the SynchronousQueue hands the task to no thread and five threads are
            // already running. If the backlog is full as well, execute throws
            // RejectedExecutionException to its caller.
            boolean offered = WORK_QUEUE.offer(r);
            if (!offered) {
                Log.i("ReadersHubClient", "Thread Queue full.............");
                throw new RejectedExecutionException();
            }
        }
    }

    /**
     * No core threads and a 10-second keep-alive, so idle threads all exit. The SynchronousQueue
     * holds nothing, so each task either gets a thread at once or goes to the rejection policy.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 5, 10,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY,
            new TossToQueuePolicy()) {
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // Backlog tasks start only from here: the finishing worker runs waiting tasks itself
            // until WORK_QUEUE is empty.
            Runnable currRunnable;
            // FutureTask.run records a failure from doInBackground instead of throwing it, so one
            // failing backlog task does not end this loop.
            while ((currRunnable = WORK_QUEUE.poll()) != null)
                currRunnable.run();
            super.afterExecute(r, t);
        }
    };

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    private static class InternalHandler extends Handler {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public void handleMessage(Message msg) {
            ThreadPoolTaskResult result = (ThreadPoolTaskResult) msg.obj;
            switch (msg.what) {
            case MESSAGE_POST_RESULT:
                result.mTask.onPostExecute(result.mData);
                break;
            }
        }
    }

    /**
     * Created with no Looper argument when the class loads, so it posts to the Looper of the
     * thread that first loads ThreadPoolTask; that thread must have a Looper.
     */
    private static final InternalHandler HANDLER = new InternalHandler();

    /**
     * Callable that carries the parameters passed to execute.
     */
    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    /**
     * Instantiates a new thread pool task.
     */
    public ThreadPoolTask() {

        mWorker = new WorkerRunnable<Params, Result>() {
            public Result call() throws Exception {
                // Lowers the priority of whichever pool thread runs this task, including backlog
                // tasks run inside afterExecute.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return doInBackground(mParams);
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // get does not block here, since done runs after the future has finished. A
                    // failure in doInBackground arrives as ExecutionException and is only logged.
                    result = get();
                }
                catch (InterruptedException e) {
                    Log.i("ReadersHubClient", "Future Error", e);
                }
                catch (ExecutionException e) {
                    Log.i("ReadersHubClient", "Future Error", e);
                }
                // A null result, whether returned by doInBackground or left by a failure, skips
                // onPostExecute entirely.
                if (result != null) {
                    Message message;
                    message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new ThreadPoolTaskResult(
                            ThreadPoolTask.this, result));
                    message.sendToTarget();
                }

            }
        };
    }

    /**
     * Override this method to perform a computation on a background thread.
     */
    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the handler's thread with the non-null result; it does nothing unless overridden.
     */
    protected void onPostExecute(Result result) {

    }

    @SuppressWarnings("unchecked")
    public final ThreadPoolTask<Params, Result> execute(Params... params) {
        // Parameters are stored before submission so the worker can read them when it runs. Each
        // instance owns one FutureTask, which runs at most once, so calling execute again on the
        // same instance does not run doInBackground again.
        mWorker.mParams = params;
        EXECUTOR.execute(mFuture);
        return this;
    }

    /**
     * Clear all pending tasks in the queue.
     */
    public static void clearQueue() {
        // Removed tasks are never run or completed, so their onPostExecute is never called; tasks
        // already running are unaffected.
        WORK_QUEUE.clear();
    }

    /**
     * Pairs a result with its task so the shared handler knows which instance's onPostExecute to
     * call.
     */
    @SuppressWarnings("rawtypes")
    private static class ThreadPoolTaskResult<Data> {
        final ThreadPoolTask mTask;
        final Data mData;

        @SuppressWarnings("unchecked")
        ThreadPoolTaskResult(ThreadPoolTask task, Data data) {
            mTask = task;
            mData = data;
        }
    }
}
