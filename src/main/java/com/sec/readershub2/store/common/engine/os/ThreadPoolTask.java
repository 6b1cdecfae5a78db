/*
 * Runs subclass work off the calling thread on a shared static pool and hands non-null results
 * back through a Handler. execute stores the parameters in the worker, and the pool runs a
 * FutureTask that calls doInBackground at background priority. When that task finishes, done posts
 * the task and result, and InternalHandler calls onPostExecute on its own thread. The pool hands
 * each task directly to a thread, up to 30, and tasks that find none free wait in a queue of 120
 * that finishing workers drain.
 */
package com.sec.readershub2.store.common.engine.os;

import android.os.Handler;
import android.os.Message;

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

    private static final BlockingQueue<Runnable> WORK_QUEUE;

    private static final ThreadFactory THREAD_FACTORY;

    private static final ThreadPoolExecutor EXECUTOR;

    private static final InternalHandler HANDLER;

    private final WorkerRunnable<Params, Result> mWorker;

    private final FutureTask<Result> mFuture;

    static {
        // Once these 120 slots are full, TossToQueuePolicy throws and execute fails with
        // RejectedExecutionException.
        WORK_QUEUE = new LinkedBlockingQueue<Runnable>(120);
        THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPoolTask #" + mCount.getAndIncrement());
            }
        };

        // Once a worker finishes, it runs the tasks that overflowed into WORK_QUEUE itself until
        // the queue is empty.
        EXECUTOR = new ThreadPoolExecutor(0, 30, 20, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY, new TossToQueuePolicy()) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                Runnable work;
                // Queued tasks run inline on this worker, so their own afterExecute is not called;
                // a FutureTask keeps its task's exception, so one failure does not stop the loop.
                while ((work = WORK_QUEUE.poll()) != null)
                	work.run();
                super.afterExecute(r, t);
            }
		};

        // Created in the static initializer, so it binds to the Looper of the thread that first
        // loads this class, and that thread must have one.
        HANDLER = new InternalHandler();
    }

    public ThreadPoolTask() {
        mWorker = new WorkerRunnable<Params, Result>() {
            public Result call() throws Exception {
            	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                return doInBackground(mParams);
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
            	Result result = null;
                try {
                	// An exception from doInBackground surfaces here as ExecutionException and is
                	// dropped, leaving result null so nothing is posted.
                	result = get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }
                if (result != null) {
                    Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new ThreadPoolTaskResult<Result>(ThreadPoolTask.this, result));
                    message.sendToTarget();
                }
            }
        };
    }

    protected void onPostExecute(Result result) {
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * A FutureTask runs only once, so calling execute again on the same instance does not run
     * doInBackground again.
     */
    public final ThreadPoolTask<Params, Result> execute(Params... params) {

        mWorker.mParams = params;
        EXECUTOR.execute(mFuture);

        return this;
    }

    private static class InternalHandler extends Handler {
        public void handleMessage(Message msg) {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            ThreadPoolTaskResult<Object> result = (ThreadPoolTaskResult<Object>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.onPostExecute(result.mData);
                    break;
            }
        }
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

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

    private static class TossToQueuePolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            boolean ok = WORK_QUEUE.offer(r);
            if (!ok) {
                throw new RejectedExecutionException();
            }
        }
    }

    /**
     * Drops tasks still waiting for a free thread, so they never run or reach onPostExecute; tasks
     * already running go on.
     */
    public static void clearQueue() {
		WORK_QUEUE.clear();
	}

}
