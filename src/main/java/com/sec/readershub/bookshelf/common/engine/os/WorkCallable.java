/*
 * Runs subclass work on a shared, lazily built thread pool and hands each outcome to listeners
 * through a handler. execute() gets or rebuilds the static pool and submits this Callable. call()
 * may first wait on a preceding Future, passes its value to work(), and posts either the result or
 * a CancelWorkException to InternalHandler. The handler then calls the done or cancel listener on
 * its own thread. Tasks are chained by passing one task's Future to the next task's constructor.
 * cancelAll() and shutdown() act on every task through shared static state.
 */
package com.sec.readershub.bookshelf.common.engine.os;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PREWORK is the type read from the preceding Future and passed to work(); RESULT is what work()
 * returns.
 */
public abstract class WorkCallable<PREWORK, RESULT> implements Callable<RESULT> {
	private static final String TAG = "WorkCallable";

	/**
	 * An interface for listening the stop of work.
	 * 
	 */
	public interface IWorkCancelListener {
		public void onCanceled(CancelWorkException error);
	}

	/**
	 * An interface for listening the finish of work
	 * 
	 * @param <Result> result of packaged work.
	 */
	public interface IWorkDoneListener<Result> {
		public void onWorkDone(Result result);
	}

	/**
	 * Set by cancelAll() and never cleared here. Together with cancelTime it marks a task as
	 * canceled when its call() began at or before the last cancelAll().
	 */
	private static volatile boolean isCanceled = false;
	private static long cancelTime;

	/*
	 * Accepts up to 20 work items in the queue.
	 */
	private static final int MAX_WORKCALLABLE = 20;
	/**
	 * Tasks the pool rejects wait here, up to 20, and afterExecute drains them one per finished
	 * task. With ten running and twenty waiting, the next submission throws
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(MAX_WORKCALLABLE);

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_CANCEL = 0x2;

	/**
	 * Created during class initialization with the no-argument Handler constructor, so it posts to
	 * the looper of the thread that first loaded this class, and listener callbacks run there.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "WorkCallable #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Holds the pool once it is built. newExecutor() reuses it while it is set, and terminated()
	 * clears it so the next execute() builds a new pool.
	 */
	private static Future<ThreadPoolExecutor> executorFuture;
	/**
	 * Future of the preceding task in a chain; when it is null, call() runs work(null) directly.
	 */
	private Future<PREWORK> preWork;
	private Future<RESULT> myWork;

	private IWorkDoneListener<RESULT> doneListener;

	private IWorkCancelListener cancelListener;

	/**
	 * Start time of call(), compared with cancelTime to decide whether cancelAll() applies to this
	 * run.
	 */
	private long callTime;

	private static Callable<ThreadPoolExecutor> newExecutor = new Callable<ThreadPoolExecutor>() {
		@Override
		public ThreadPoolExecutor call() {
			// No core threads, up to ten workers that idle out after ten seconds, and a
			// SynchronousQueue that holds nothing. Any submission that finds no free worker
			// therefore goes to TossToQueuePolicy.
			ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 10, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), sThreadFactory, new TossToQueuePolicy()) {
				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					// Hands one waiting task to the pool each time a task ends; if the pool is
					// still full, the rejection policy puts it back into sWorkQueue.
					Runnable work = sWorkQueue.poll();
					if (work != null) {
						this.execute(work);
					}
					if( Log.V_ENABLED ) Log.v( "ReadersHubClient" ,"Thread Pool Queue Size :" + sWorkQueue.size() +"..............");                    
                    if( Log.V_ENABLED ) Log.v( "ReadersHubClient" ,"Thread Pool Active Size :" + sExecutor.getActiveCount() +"..............");                    
                    
					super.afterExecute(r, t);
				}

				@Override
				protected void terminated() {
					super.terminated();
					executorFuture = null;

				}

			};
			return pool;
		}
	};

	private static ThreadPoolExecutor sExecutor;

	private static class TossToQueuePolicy implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {

			// offer() returns false instead of blocking when the queue already holds 20 tasks.
			boolean ok = sWorkQueue.offer(r);
			if (!ok) {
				// we're full, both in the pool and the queue so
				// since we can't *really* run we send back the
				// throw exception on both threads.
				if( Log.V_ENABLED ) Log.v( "ReadersHubClient" , "Thread Queue full.............");                    
				throw new RejectedExecutionException();
			}

		}
	}

	public WorkCallable() {

	}

	public WorkCallable(Future<PREWORK> preWork) {
		this.preWork = preWork;
	}

	public Future<RESULT> execute() {

		// Builds the pool on first use or after the last one terminated. newExecutor() is
		// synchronized, so concurrent callers end up with the same pool.
		if (executorFuture == null) {
			sExecutor = null;
			sExecutor = newExecutor();
		}
		// Also refuses submission while a pool is shutting down but has not yet terminated,
		// because executorFuture is still set at that point.
		if (sExecutor == null || isShutDown())
			throw new RuntimeException("New executor is failed.");

		myWork = sExecutor.submit(this);

		return myWork;
	}

	/**
	 * Only valid after execute(), which sets myWork.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		return myWork.cancel(mayInterruptIfRunning);
	}

	/**
	 * shutdownNow() interrupts running workers. After that, isShutDown() is true and listeners are
	 * no longer called, and once the pool terminates, execute() builds a new one.
	 */
	public static void shutdown() {

		if (sExecutor != null) {
			if( Log.V_ENABLED ) Log.v( "ReadersHubClient" , "WorkCallable shutdown.... ");                    
			sExecutor.shutdownNow();
		}
	}

	public static boolean isShutDown() {
		return sExecutor != null && (sExecutor.isShutdown() || sExecutor.isTerminating() || sExecutor.isTerminated());
	}

	/**
	 * Stops no threads. Tasks whose call() started at or before now skip their listener callbacks,
	 * and chained tasks cancel themselves in prepare(). Example: cancelAll() at t=1000 suppresses
	 * a task called at t=900, while a task called at t=1200 posts normally.
	 */
	public static void cancelAll() {
		if( Log.V_ENABLED ) Log.v( "ReadersHubClient" , "WorCallable cancelAll.............");                    
		cancelTime = System.currentTimeMillis();
		isCanceled = true;
	}

	/**
	 * Runs the pool-building Callable in a FutureTask on the calling thread and stores it, so
	 * later calls only get() the stored pool. Returns null if building was interrupted or threw,
	 * which execute() turns into a RuntimeException.
	 */
	private static synchronized ThreadPoolExecutor newExecutor() {

		if (executorFuture == null) {
			FutureTask<ThreadPoolExecutor> ft = new FutureTask<ThreadPoolExecutor>(newExecutor);

			if (executorFuture == null) {
				executorFuture = ft;
				ft.run();
			}
		}
		try {
			return executorFuture.get();
		} catch (InterruptedException e) {
			Log.e( TAG ,"New Thread Pool Failed", e );
		} catch (ExecutionException e) {
			Log.e( TAG ,"New Thread Pool Failed", e );
		}
		return null;
	}

	@Override
	public RESULT call() throws Exception {
		RESULT result = null;
		callTime = System.currentTimeMillis();
		if( Log.V_ENABLED ) Log.v( "ReadersHubClient" ,Thread.currentThread().getName() + " thread called...........");                    
		// Blocks this worker until the preceding task finishes.
		if (preWork != null) {
			try {
				result = prepare(preWork.get());

			} catch (CancelWorkException e) {
				if (!isCanceled || callTime > cancelTime) {
					sHandler.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<PREWORK>(this, null, e)).sendToTarget();
				}
				throw e;
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException............." + isCanceled + Thread.currentThread().getName());
				Thread.currentThread().interrupt();
				throw e;
			} catch (ExecutionException e) {
				// A CancelWorkException cause means an upstream task canceled the chain, and a
				// nested ExecutionException means the failure came from further up. Both are
				// rethrown without logging, so each link passes the cancel on.
				if (e.getCause() instanceof CancelWorkException || e.getCause() instanceof ExecutionException) {

				} else {
					Log.e(TAG, "ExecutionException", e);
					if( Log.V_ENABLED ) e.printStackTrace();
				}
				throw e;
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				if( Log.V_ENABLED ) e.printStackTrace();
				throw e;
			}
		} else {
			try {
				// With no preceding task, work() runs even after cancelAll(); only the result post
				// below is suppressed.
				result = work(null);
			} catch (CancelWorkException e) {
				if (!isCanceled || callTime > cancelTime) {
					sHandler.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<PREWORK>(this, null, e)).sendToTarget();

				}
				throw e;
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				throw e;
			}
		}

		if (!isCanceled || callTime > cancelTime) {
			sHandler.obtainMessage(MESSAGE_POST_RESULT, new WorkCallableResult<RESULT>(this, result, null)).sendToTarget();
		}
		return result;
	}

	private RESULT prepare(PREWORK preResult) throws CancelWorkException {

		RESULT value = null;
		// A run that started at or before the last cancelAll() cancels its own Future,
		// interrupting this thread, and returns null without calling work().
		if (isCanceled && callTime <= cancelTime) {
			if( Log.V_ENABLED ) Log.v( "ReadersHubClient" ,"Interrupted............." + Thread.currentThread().getName());                    
			myWork.cancel(true);
		}

		else {
			if( Log.V_ENABLED ) Log.v( "ReadersHubClient" ,"Work prepare............." + Thread.currentThread().getName());                    
			value = work(preResult);

		}
		return value;

	}

	public abstract RESULT work(PREWORK preResult) throws CancelWorkException;

	private void invokeListner(RESULT result) {
		if (doneListener != null) {
			if (!isShutDown()) {
				doneListener.onWorkDone(result);
			}
		}
	}

	/**
	 * Each overload throws, so work() can call one to end its task. The exception reaches the
	 * cancel listener and, wrapped in ExecutionException, each task chained after this one.
	 */
	protected void cancelChainedWorks() throws CancelWorkException {
		throw new CancelWorkException();
	}

	protected void cancelChainedWorks(String msg) throws CancelWorkException {
		throw new CancelWorkException(msg);
	}

	protected void cancelChainedWorks(int errorCode) throws CancelWorkException {
		throw new CancelWorkException(errorCode);
	}

	protected void cancelChainedWorks(int errorCode, String msg) throws CancelWorkException {
		throw new CancelWorkException(errorCode, msg);
	}

	protected void cancelChainedWorks(int errorCode, Object obj) throws CancelWorkException {
		throw new CancelWorkException(errorCode, obj);
	}

	protected void cancelChainedWorks(int errorCode, Throwable e) throws CancelWorkException {
		throw new CancelWorkException(errorCode, e);
	}

	protected void cancelChainedWorks(Throwable e) throws CancelWorkException {
		if( Log.V_ENABLED ) Log.v(TAG, "cancelChainedWorks", e);
		throw new CancelWorkException(e);
	}

	protected void cancelChainedWorks(String msg, Throwable e) throws CancelWorkException {
		if( Log.V_ENABLED ) Log.v(TAG, "cancelChainedWorks", e);
		throw new CancelWorkException(msg, e);
	}

	/**
	 * Forwards the error to the cancel listener on the handler's thread, unless the pool is shut
	 * down.
	 */
	private void throwException(CancelWorkException error) {

		if (cancelListener != null) {
			if (!isShutDown()) {
				cancelListener.onCanceled(error);
			}
		}
	}

	public void setDoneListener(IWorkDoneListener<RESULT> listener) {

		this.doneListener = listener;
	}

	public void setCancelListener(IWorkCancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Carries a task and its result or error from the worker thread to InternalHandler inside
	 * Message.obj.
	 */
	private static class WorkCallableResult<Data> {
		final WorkCallable mTask;
		final Data mData;
		final CancelWorkException mErr;

		WorkCallableResult(WorkCallable task, Data data, CancelWorkException e) {
			mTask = task;
			mData = data;
			mErr = e;
		}
	}

	private static class InternalHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WorkCallableResult result = (WorkCallableResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// There is only one result
				result.mTask.invokeListner(result.mData);
				break;

			case MESSAGE_POST_CANCEL:
				result.mTask.throwException(result.mErr);
				break;

			}
		}
	}

}
