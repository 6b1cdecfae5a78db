/*
 * Worker thread that runs queued snapshot commands one at a time, taking them from a
 * PrioritySnapshotQ that other threads fill through pushQ and pushQ_High. It sleeps on its own
 * monitor while the queue is empty or paused and drops older normal items while three or more
 * remain. After each run it reports an empty queue to mhReport. close() stops the loop and waits
 * up to 3 s for the thread to release everything.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SnapshotManagerThead extends Thread {
	public final static String TAG = "SnapshotManagerThead";
	public static final int UMS_Q_EMPTY = 0;

	public PrioritySnapshotQ mWorkingQ = new PrioritySnapshotQ();
	volatile boolean mIsWorking = true;
	Context mContext = null;
	Bitmap captureBit = null;

	Handler mhReport = null;

	int mCurrentCachedPage = 0;

	CountDownLatch mEndEvent = new CountDownLatch(1);
	boolean mPause = false;

	public SnapshotManagerThead(Context context, Handler hReport) {
		mhReport = hReport;
		mContext = context;
	}

	public synchronized void pushQ_High(ICommand item) {
		Log.i(TAG, "Push item to Q");
		mWorkingQ.add_highQ(item);
		// Calls notifyAll only when the thread is parked in wait(); a push made while the thread
		// is running needs no wake-up, because the loop rechecks the queue.
		if (this.getState() == State.WAITING) {
			Log.i(TAG, "awake thread by push");
			this.notifyAll();
		}
	}
	
	public synchronized void pushQ(ICommand item) {
		Log.i(TAG, "Push item to Q");
		mWorkingQ.add(item);
		if (this.getState() == State.WAITING) {
			Log.i(TAG, "awake thread by push");
			this.notifyAll();
		}
	}

	@Override
	public void run() {

		ICommand cmd = null;
		boolean cmdRan = false;

		while (mIsWorking) {
			// working empty Q ?			
			synchronized (this) {
			// The check and the wait() happen under the same monitor as the synchronized push
			// methods, so a push cannot slip in between the empty check and the wait.
			if(mIsWorking && (mWorkingQ.isEmpty() || mPause)) {
				Log.i(TAG, "into wating mode Q size :" + mWorkingQ.size());
				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.i(TAG, "release wait mode" + mWorkingQ.size());
			}
			}
			
			if (!mIsWorking) break;
			
			// Trace with five normal items: items 1 and 2 are polled and skipped, leaving 4 and
			// then 3. Item 3 leaves 2, so the loop ends and item 3 runs.
			do {
				// The previous command, whether it ran or was skipped, is released before the next
				// one is taken.
				if (cmd != null) {
					cmd.release();
					cmd = null;
				}

				if (!mIsWorking) break; 				

				// Get command from Q (Sliding-out)
				cmd = mWorkingQ.poll();
				cmdRan = false;
				
				if(mWorkingQ.isHighPriority()) {
					// Run high priority command right away
					Log.i(TAG, "Start running High command");

					// Run here
					if (cmd != null) {
						cmd.run();
						cmdRan = true;
					}

					Log.i(TAG, "End Command");
				} else if (mWorkingQ.size() >= 3) {
					// Too many queued items, skip this one
					Log.i(TAG, "Pop!, Skip Item");
				}

			} while (mWorkingQ.size() >= 3);

			Log.i(TAG, "Start running command");

			// Run here
			if (cmd != null && !cmdRan) {
				cmd.run();
			}

			Log.i(TAG, "end Command");

			//Report to Parent class
			if (mWorkingQ.isEmpty() && mhReport != null) {
				if (cmd != null) {					
					Message msg = new Message();
					msg.what = UMS_Q_EMPTY;
					// Every queued command must also implement ISnapshotCmdInfo, or this cast
					// throws.
					msg.arg1 = ((ISnapshotCmdInfo)cmd).getPageNumber();
					mhReport.sendMessage(msg);
				}
			}

			// give my priority to other thread.
			this.yield();
		}

		// After the loop, the last command and every command still queued are released before
		// mEndEvent opens.
		if (cmd != null) {
			cmd.release();
		}

		if (mWorkingQ != null) {
			while(!mWorkingQ.isEmpty()) {
				ICommand command = mWorkingQ.poll();
				if (command != null) {
					command.release();
				}
			}
		}

		mEndEvent.countDown();
		Log.i(TAG, "Run exited.");
	}

	public void close() {
		synchronized (this) {
		mIsWorking = false;
		mPause = false;
		if (this.getState() == State.WAITING) {			
			this.notifyAll();
		}
		}

		try {
			// Waits at most 3 s, so close() can return while the thread is still inside a
			// command's run().
			mEndEvent.await(3000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public int size() {
		return mWorkingQ.size();
	}
}
