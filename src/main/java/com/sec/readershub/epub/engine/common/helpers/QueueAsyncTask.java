/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread started
 * on first request. Requests go into a fair queue that holds ten tasks and blocks callers while it
 * is full. The worker sleeps 100 ms whenever the queue is empty, then drains it.
 */
package com.sec.readershub.epub.engine.common.helpers;

import com.samsung.common.debug.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class QueueAsyncTask extends Thread {
	
	public interface AsyncTaskRunnable {
		public void run();
	}
	
	private static QueueAsyncTask instance = null;
	private ArrayBlockingQueue<AsyncTaskRunnable> tasksQueue;
	
	private QueueAsyncTask() {
		super();
		// Capacity is ten, and fairness true makes blocked callers insert in FIFO order.
		this.tasksQueue = new ArrayBlockingQueue<AsyncTaskRunnable>(10, true);
	}
	
	/**
	 * Returns false if the caller is interrupted while waiting or put throws, for example a
	 * NullPointerException for a null task.
	 */
	public static boolean requestAsyncTask(AsyncTaskRunnable exec) {
		boolean isRequestAInserted = false;
		if (instance == null) {
			instance = new QueueAsyncTask();
			instance.start();
		}
		
		try {
			// as the queue is blocking, if the queue is full, the request waits in the method until space becomes available. 
			instance.tasksQueue.put(exec);
			isRequestAInserted = true;
		} catch (InterruptedException e) {
			Log.d(QueueAsyncTask.class.getSimpleName(), e.getMessage());
		} catch (RuntimeException e) {
			Log.d(QueueAsyncTask.class.getSimpleName(), e.getMessage());
		}
		
		return isRequestAInserted;
	}
	
	@Override
	public void run() {		
		AsyncTaskRunnable runnable;
		while (true) {
			if (this.tasksQueue.isEmpty()) { 
				try {
					sleep(100);
				} catch (InterruptedException e) {
					Log.d(QueueAsyncTask.class.getSimpleName(), e.getMessage());						
				}
			}
			while (!this.tasksQueue.isEmpty()) {
				try {
					// Only this thread removes tasks, so take returns at once after the non-empty
					// check.
					runnable = this.tasksQueue.take();
				} catch (InterruptedException e) {
					Log.d(QueueAsyncTask.class.getSimpleName(), e.getMessage());
					continue;
				}
				// Tasks run on this worker thread, so a slow task delays every task queued behind
				// it.
				runnable.run();
			}
		}
	}
	
}
