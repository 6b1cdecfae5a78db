/*
 * Runs units of work on a shared pool that is built on first use and rebuilt after it terminates,
 * and reports each outcome to listeners on a Handler thread. A unit may wait on an earlier Future
 * and pass its value to work, so units form chains. call runs work, then posts the result, or the
 * CancelWorkException that work threw, to InternalHandler. InternalHandler calls the done or
 * cancel listener unless the pool is shut down. cancelAll marks a time, and units whose call began
 * at or before it get no delivery.
 */
package com.sec.readershub2.store.common.engine.os;

import android.os.Handler;
import android.os.Message;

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

public abstract class WorkCallable<PREWORK, RESULT> implements Callable<RESULT> {

	/**
	 * isCanceled is never reset, so after the first cancelAll every delivery depends on callTime >
	 * cancelTime; with cancelAll at 1000 ms, a call started at 990 is silenced while one started
	 * at 1005 is delivered.
	 */
	private static volatile boolean isCanceled = false;
	private static long cancelTime = 0;
	private long callTime = 0;
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_CANCEL = 0x2;

	private static final int MAX_WORKCALLABLE = 30;
	private static ThreadPoolExecutor sExecutor = null;

	private static final InternalHandler sHandler = new InternalHandler();

	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(MAX_WORKCALLABLE);

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "WorkCallable #"+mCount.getAndIncrement());
		}
	};

	/**
	 * Builds a pool of up to 15 threads with direct hand-off; tasks finding no free thread go to
	 * sWorkQueue, capped at MAX_WORKCALLABLE.
	 */
	private static Callable<ThreadPoolExecutor> newExecutor = new Callable<ThreadPoolExecutor>() {
		@Override
		public ThreadPoolExecutor call() {
			ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(
					0, 15, 20L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>(), sThreadFactory, new TossToQueuePolicy()) {
				@Override
				protected void afterExecute(Runnable r, Throwable t) {	
					// Each finished task resubmits at most one queued task; if no thread takes it,
					// the policy puts it back into sWorkQueue.
					Runnable work = sWorkQueue.poll();
					if (work != null) 
						this.execute(work);
					super.afterExecute(r, t);
				}
				@Override
				protected void terminated() {					
					super.terminated();
					// terminated runs only after a shutdown has completed, so clearing this lets
					// the next execute build a fresh pool.
					executorFuture = null;
				}
			};
			return sExecutor;
		}
	};

	private static Future<ThreadPoolExecutor> executorFuture;

	private IWorkDoneListener<RESULT> doneListener;

	private IWorkCancelListener cancelListener;

	private Future<RESULT> myWork; /*for using 'cancel method'*/

	private Future<PREWORK> preWork;

	public interface IWorkDoneListener<Result> {
		public void onWorkDone(Result result);
	}

	public interface IWorkCancelListener {
		public void onCanceled(CancelWorkException ex);
	}

	public WorkCallable() {
	}

	public WorkCallable(Future<PREWORK> preWork) {
		this.preWork = preWork;
	}

	/**
	 * Between shutdown and termination executorFuture is still set, so isShutDown is true and this
	 * throws; once terminated, a new pool is built.
	 */
	public Future<RESULT> execute() { 
		if (executorFuture == null) {
			sExecutor = null;
			sExecutor = newExecutor();
		}
		if (sExecutor == null || isShutDown())
			throw new RuntimeException("New executor is failed.");

		FutureTask<RESULT> task = new FutureTask<RESULT>(this);
		// myWork is set before submission so call can see a cancel from outside; cancel needs
		// execute to have run first, as myWork is null until then.
		myWork = task;
		sExecutor.execute(task);
		return myWork;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return myWork.cancel(mayInterruptIfRunning);
	}

	public static void shutdown() {
		if (sExecutor != null)
			sExecutor.shutdownNow();
	}
	
	public static boolean isShutDown() {
		if (sExecutor == null)
			return false;
		else if (sExecutor.isShutdown() || sExecutor.isTerminating() || sExecutor.isTerminated()) 
			return true;
		else 
			return false;
	}
	
	public static void cancelAll() {
		cancelTime = System.currentTimeMillis();
		isCanceled = true;
	}

	/**
	 * Synchronized so that racing first callers build one pool; the FutureTask runs inline, so get
	 * returns at once, and a null here makes execute throw.
	 */
	private static synchronized ThreadPoolExecutor newExecutor() { 
		ThreadPoolExecutor executor = null;
		
		if (executorFuture == null) {
			FutureTask<ThreadPoolExecutor> ft = new FutureTask<ThreadPoolExecutor>(newExecutor);
			executorFuture = ft;
			ft.run();
		} 

		try {
			executor = executorFuture.get();
		} catch (InterruptedException e1) {
		} catch (ExecutionException e1) {
		}
		return executor;
	}

	public RESULT call() throws CancelWorkException, InterruptedException, ExecutionException, Exception{ 
		RESULT result = null;
		callTime = System.currentTimeMillis();
		
		if (preWork != null) {
			try {
				// Blocks this pool thread until preWork completes; if that earlier unit failed,
				// including through cancelChainedWorks, get throws ExecutionException and this
				// unit fails without posting to its cancel listener.
				result = prepare(preWork.get());
			} catch (CancelWorkException ex) {
				// The cancel is reported unless this call began at or before the last cancelAll.
				if (!isCanceled || callTime > cancelTime) 
					sHandler.obtainMessage(MESSAGE_POST_CANCEL,
							new WorkCallableResult<RESULT>(this, null, ex)).sendToTarget();
				throw ex;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw e;
			} catch (ExecutionException e) {
				throw e;
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			try {
				// Without preWork, work runs even after cancelAll; only delivery of the result is
				// held back.
				result = work(null);
			} catch (CancelWorkException ex) {
				if (!isCanceled || callTime > cancelTime)
					sHandler.obtainMessage(MESSAGE_POST_CANCEL,
							new WorkCallableResult<RESULT>(this, null, ex)).sendToTarget();
				throw ex;
			} catch (Exception ex) {
				throw ex;
			}
		}

		// Results of works started before the last cancelAll() are not delivered.
		if ((!isCanceled || callTime > cancelTime) && (myWork == null || !myWork.isCancelled())) 
			sHandler.obtainMessage(MESSAGE_POST_RESULT,
					new WorkCallableResult<RESULT>(this, result, null)).sendToTarget();

		// The result is returned to the Future even when delivery to the listener is suppressed.
		return result;
	}

	private RESULT prepare(PREWORK t) throws CancelWorkException {
		RESULT result=null;

		if (isCanceled && callTime<=cancelTime){
			// Cancelling its own FutureTask makes myWork report cancelled, so call posts nothing
			// and the Future yields no result.
			cancel(true);
		} else {
			result = work(t);
		}

		return result;
	}

	private void invokeListner(RESULT result) {
		// Runs on the handler thread; the listener is read when the message is handled, not when
		// it was posted.
		if (doneListener != null && !isShutDown()) 
			doneListener.onWorkDone(result);
	}

	@SuppressWarnings({ "hiding", "rawtypes" })
	private static class WorkCallableResult<RESULT> {
		final WorkCallable mTask;
		final RESULT mData;
		final CancelWorkException mErr;

		WorkCallableResult(WorkCallable task, RESULT data, CancelWorkException e) {
			mTask = task;
			mData = data;
			mErr = e;
		}
	}

	private static class InternalHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WorkCallableResult<Object> result = (WorkCallableResult<Object>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.mTask.invokeListner(result.mData);
				break;
			case MESSAGE_POST_CANCEL:
				result.mTask.throwException(result.mErr); 
				break;
			}
		}
	}

	public abstract RESULT work(PREWORK pre) throws CancelWorkException;

	/**
	 * Thrown from work, this makes call post the exception to the cancel listener and rethrow it,
	 * failing this unit's Future and any unit chained on it.
	 */
	protected void cancelChainedWorks() throws CancelWorkException {
		throw new CancelWorkException();
	}

	protected void cancelChainedWorks(String strCause) throws CancelWorkException {
		throw new CancelWorkException(strCause);
	}

	protected void cancelChainedWorks(int errorCode) throws CancelWorkException {
		throw new CancelWorkException(errorCode);
	}

	protected void cancelChainedWorks(int errorCode, String strCause) throws CancelWorkException {
		throw new CancelWorkException(errorCode, strCause);
	}

	protected void cancelChainedWorks(int errorCode, Object subExtra) throws CancelWorkException {
		throw new CancelWorkException(errorCode, subExtra);
	}
	
	protected void cancelChainedWorks(int errorCode, Throwable cause) throws CancelWorkException {
		throw new CancelWorkException(errorCode, cause);
	}

	protected void cancelChainedWorks(Throwable cause) throws CancelWorkException {
		throw new CancelWorkException(cause);
	}
	
	protected void cancelChainedWorks(String strCause, Throwable cause) throws CancelWorkException {
		throw new CancelWorkException(strCause, cause);
	}

	private void throwException(CancelWorkException e) {
		if (cancelListener != null && !isShutDown())
			cancelListener.onCanceled(e);
	}

	public void setDoneListener(IWorkDoneListener<RESULT> doneListener) {
		this.doneListener = doneListener;
	}

	public void setCancelListener(IWorkCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	// Rejected tasks wait in sWorkQueue until a worker becomes free. With the queue full,
	// execute() throws RejectedExecutionException.
	private static class TossToQueuePolicy implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!sWorkQueue.offer(r))
				throw new RejectedExecutionException();
		}
	}
}
