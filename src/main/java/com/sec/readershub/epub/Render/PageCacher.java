/*
 * Runs a background thread that works through a caller-supplied list of page numbers, asks the
 * renderer for one page at a time and stores each resulting bitmap in MemoryCacher.
 * postPageRenderEvent posts a message to the thread's own Looper, whose handler runs mRunnable.
 * That loop spins while isWorking and issues the next render request only after the previous
 * result has arrived. Results come back through mReceiver, which removes the page from the list on
 * success, pushes it to the front on failure and may restart the loop. The thread must be started
 * before postPageRenderEvent or closeCaching, because mMainHandler is created in run().
 */
package com.sec.readershub.epub.Render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.util.LinkedList;

public class PageCacher extends Thread {
	private static String TAG = PageCacher.class.getSimpleName();
	/**
	 * The what-code of the message that starts mRunnable on the cacher thread.
	 */
	private int FLIPPER_CACHE_MESSAGE = 0;
	private volatile boolean isWorking = false;
	/**
	 * True while no render request is outstanding; mRunnable sends a new request only when this is
	 * true, and mReceiver sets it back.
	 */
	private volatile boolean isReseived = true;
	/**
	 * Set when a new page list arrives while the loop is still busy, so mReceiver restarts the
	 * loop after the current result.
	 */
	private boolean isToStart = false;
	private boolean isInQueue = false;
	private volatile boolean isFlipperVisible = false;
	/**
	 * The caller's list, used directly as the lock for all access; its head is the next page to
	 * render.
	 */
	private LinkedList<Integer> mPageToRender = null;
	private RendererWebViewWrapper mRenderer = null;
	private Handler mMainHandler = null;
	private Handler mReceiver = null;
	private IAllowedCacheListener mAllowedListener = null;
	private MemoryCacher mMemCacher = null;
	private Handler mFlipReceiver = null;

	private boolean isVideoPresent = false;
	private boolean isStopped = false;

	public PageCacher(RendererWebViewWrapper renderer, MemoryCacher cacher,
			IAllowedCacheListener allowedListener, Handler flipper) {
		super();
		this.mRenderer = renderer;
		this.mMemCacher = cacher;
		this.mAllowedListener = allowedListener;
		this.mFlipReceiver = flipper;
		// Created with the no-argument constructor, so it is bound to the Looper of the thread
		// that constructs PageCacher, not to this thread.
		mReceiver = new Handler() {
			public void handleMessage(Message msg) {
				Log.d(TAG, "msg.obj == null  : " + (msg.obj == null)
						+ " for page " + msg.arg1);

				// While a video is present or the cacher is stopped, the result is discarded.
				if (!isVideoPresent && !isStopped) {

					if (msg.obj != null) {
						final Bitmap b = (Bitmap) msg.obj;
						final int pageNumb = msg.arg1;
						Log.d(TAG, "inside mReceiver ( getting page) : page = "
								+ msg.arg1 + " at "
								+ System.currentTimeMillis());

						synchronized (mPageToRender) {
							if (mPageToRender.contains(msg.arg1)) {
								// Integer.valueOf makes this remove by value; remove(int) would
								// remove by index.
								mPageToRender.remove(Integer.valueOf(msg.arg1));
							}
						}

						// Compression runs on its own thread so JPEG encoding does not block this
						// handler's thread.
						new Thread() {
							public void run() {
								mMemCacher.savePage(pageNumb, b);
							};
						}.start();
					} else {
						synchronized (mPageToRender) {
							if (!mPageToRender.contains(msg.arg1)) {
								// A failed render (null bitmap) puts the page back at the head, so
								// it is the next one requested.
								mPageToRender.push(msg.arg1);
							}
						}
					}
					// Work ends when the list is empty or a newer list is pending; the pending
					// case is restarted further down.
					if (mPageToRender.size() == 0 || isToStart) {
						isWorking = false;
					}
					isReseived = true;
					mRenderer.setState(false);
					// When screenshots are not allowed, the loop is stopped. If the delivered page
					// is in the listener's delay queue, the cached copy is sent to mFlipReceiver
					// and the listener's continueRendering is skipped.
					if (mAllowedListener != null
							&& (!mAllowedListener.isTakeScreenshotAllowed())) {
						isWorking = false;
						if (msg.obj != null) {
							isInQueue = mAllowedListener.checkDelayQueue(msg.arg1);
							if (isInQueue) {
								Log.d(TAG, "isInQueue == true");
								mMemCacher.requestFromCache(mFlipReceiver,
										msg.arg1);
								isInQueue = false;
								return;
							}
						}
						mAllowedListener.continueRendering();
						return;
					}
					if (!isWorking && isToStart) {
						isWorking = true;
						isToStart = false;
						mMainHandler.sendEmptyMessage(FLIPPER_CACHE_MESSAGE);
					}

				} else {
				    Log.d(TAG, "mReceiver:handleMessage() was called...");
				    
					isReseived = true;
					// Clears the stop flag so the next posted list can run.
					isStopped = false;
					mRenderer.setState(false);
					
					if (mAllowedListener != null
							&& (!mAllowedListener.isTakeScreenshotAllowed())) {
						mAllowedListener.continueRendering();
					}
				}

			};
		};

	}

	/**
	 * Runs on the cacher thread inside mMainHandler, so it occupies that Looper until isWorking
	 * turns false. An early return for video or stop skips the final continueRendering call.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			Log.d(TAG, "START METHOD RUN");
			while (isWorking) {
				Thread.yield();
				if (isVideoPresent || isStopped) {
					Log.d(TAG, "isVideoPlaying == true inside while method...");
					isWorking = false;
					isReseived = true;
					isStopped = false;
					return;
				}
				// No rendering happens in this state; the loop keeps spinning and ends only once
				// the list is empty.
				if (mAllowedListener == null
						|| (!mAllowedListener.isTakeScreenshotAllowed())) {
					synchronized (mPageToRender) {
						if (mPageToRender.size() == 0) {
							isWorking = false;
						}
					}
					continue;
				}
				Integer page;
				synchronized (mPageToRender) {
					// The page is peeked, not removed; only mReceiver removes it after a bitmap
					// arrives, so a failed page stays at the head.
					page = mPageToRender.peek();
				}
				// Only one request is in flight at a time, and none while the flipper is hidden.
				if (isReseived && page != null && isFlipperVisible) {
					mRenderer.setState(true);
					mRenderer.renderBitmap(page, mReceiver);
					isReseived = false;
					Log.d(TAG, " PageCacher : request page = "
							+ page);
				}
			}
			if (mAllowedListener != null) {
				Log.d(TAG,
						" PageCacher : continueRendering will be called soon !!!!");
				mAllowedListener.continueRendering();
			}
		};
	};


	/**
	 * The Looper and mMainHandler are created here on the cacher thread; until this runs,
	 * mMainHandler is null.
	 */
	public void run() {
		Looper.prepare();
		mMainHandler = new Handler() {
			public void handleMessage(Message msg) {
				mRunnable.run();
			};
		};

		Looper.loop();
	};
	
	public void setFlipperVisible(boolean visible){
	    isFlipperVisible = visible;
	}
	
	/**
	 * Quits the Looper and drops any pending start message. A loop already running stops at its
	 * next isWorking check.
	 */
	public void closeCaching(){
	    mMainHandler.getLooper().quit();
	    mMainHandler.removeMessages(FLIPPER_CACHE_MESSAGE);
	    isWorking = false;
	}

	/**
	 * The list reference is kept as given, not copied, so mReceiver later changes the caller's
	 * list.
	 */
	public void postPageRenderEvent(LinkedList<Integer> pageToRender) {
		Log.d("SecondTry", "page to render :" );
		for(int i = 0; i < pageToRender.size(); i++){
			Log.d("SecondTry", "elem = " + pageToRender.get(i) );
		}
		
		mPageToRender = pageToRender;
		// An idle cacher starts at once; a busy one sets isToStart and picks up the new list when
		// the current result is handled.
		if (!isWorking) {
			isWorking = true;
			mMainHandler.sendEmptyMessage(FLIPPER_CACHE_MESSAGE);
		} else {
			isToStart = true;
		}
	}

	public boolean isWorking() {
		return isWorking;
	}

	public void stopCacher() {
		// Makes mRunnable exit at its next check and makes mReceiver ignore the next result.
		isStopped = true;
	}

	public void setVideoPresent(boolean isVideoPresent) {
		this.isVideoPresent = isVideoPresent;
	}

	public boolean isVideoPresent() {
		return this.isVideoPresent;
	}

	public interface IAllowedCacheListener {
		public boolean checkDelayQueue(int page);

		public void continueRendering();

		public boolean isTakeScreenshotAllowed();
	}

}
