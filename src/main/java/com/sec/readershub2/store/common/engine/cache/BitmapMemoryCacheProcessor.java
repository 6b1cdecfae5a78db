/*
 * Holds up to 99 decoded bitmaps in memory keyed by URL, evicting and recycling the least recently
 * queued one. Every insert and every cache hit goes through a bounded queue that one background
 * thread drains under lock, so the recency order in keyList changes only there and in the clearing
 * methods. getBitmap reads cacheMap directly and initializes lazily; shutdown and clearMemory
 * recycle all held bitmaps, so callers may still hold recycled ones, and getBitmap filters those
 * out.
 */
package com.sec.readershub2.store.common.engine.cache;

import android.graphics.Bitmap;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapMemoryCacheProcessor {

	private static final int CACHE_SIZE = 100;
	private static final BitmapMemoryCacheProcessor INSTANCE = new BitmapMemoryCacheProcessor();

	/**
	 * Null before initialize and after shutdown; true means no put thread is running.
	 */
	private volatile AtomicBoolean toDoWorks;
	private BlockingQueue<FileInfo> queueForSave;
	private ConcurrentHashMap<String, Bitmap> cacheMap;
	/**
	 * Recency order, oldest first; the key at index 0 is evicted next.
	 */
	private ArrayList<String> keyList;
	private Object lock = new Object();

	private BitmapMemoryCacheProcessor() {
	}

	public static BitmapMemoryCacheProcessor getInstance() {
		return INSTANCE;
	}

	public void initialize() {
		if (toDoWorks == null) {
			synchronized (lock) {
				if (toDoWorks != null)
					return;
				Log.i("ReadersHubStore",
						"BitmapMemoryCacheProcessor intialize.............");
				cacheMap = new ConcurrentHashMap<String, Bitmap>(CACHE_SIZE);
				keyList = new ArrayList<String>(CACHE_SIZE);
				queueForSave = new ArrayBlockingQueue<FileInfo>(30);
				toDoWorks = new AtomicBoolean(true);
			}
		}
	}

	public void shutdown() {
		synchronized (lock) {
			toDoWorks = null;
			Log.i("ReadersHubStore",
					"BitmapMemoryCacheProcessor shutdown.............");
			if (cacheMap != null) {
				for (Bitmap bm : cacheMap.values()) {
					if (bm != null)
						bm.recycle();
				}
				cacheMap.clear();
			}
			if (keyList != null)
				keyList.clear();

			keyList = null;
			cacheMap = null;
			queueForSave = null;
		}
	}

	public void clearMemory() {
		synchronized (lock) {
			Log.i("ReadersHubStore",
					"BitmapMemoryCacheProcessor clear.............");
			if (queueForSave != null)
				queueForSave.clear();
			if (cacheMap != null) {
				for (Bitmap bm : cacheMap.values()) {
					if (bm != null)
						bm.recycle();
				}
				cacheMap.clear();
			}
			if (keyList != null)
				keyList.clear();
		}
	}

	public Bitmap getBitmap(String url) {
		if (toDoWorks == null) {
			initialize();
		}

		// A non-recycled hit is queued so the put thread can update recency.
		Bitmap bitmap = cacheMap.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
		} else if (bitmap != null) {
			offerBitmap(url, bitmap);
		}
		return bitmap;
	}

	public boolean offerBitmap(String url, Bitmap bitmap) {
		if (queueForSave == null)
			return false;

		FileInfo fileInfo = new FileInfo(url, bitmap);
		// Non-blocking; when the 30-entry queue is full, the insert or recency update is dropped.
		boolean result = queueForSave.offer(fileInfo);
		if (result) {
			invokePutThread();
		} else {
			Log.i("ReadersHubStore",
					"Increase BitmapMemoryCacheProcessor queue size........");
		}
		return result;
	}

	private boolean putBitmap(FileInfo fileInfo) {
		if (fileInfo == null || keyList == null)
			return false;

		String url = fileInfo.url;
		Bitmap bitmap = fileInfo.bitMap;

		// A known URL moves to the end of the order; with a null bitmap it is only removed from
		// the order.
		if (keyList.contains(url)) {
			keyList.remove(url);
			if (bitmap != null)
				keyList.add(url);
		} else {
			// Evicting at 99 keys keeps the list at most 99: 99 keys drop to 98, then the new one
			// brings it back to 99.
			if (keyList.size() >= CACHE_SIZE - 1) {
				String key = keyList.remove(0);
				Bitmap bm = cacheMap.remove(key);
				if (bm != null && !bm.isRecycled())
					bm.recycle();
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				// putIfAbsent keeps any bitmap already mapped for this URL.
				cacheMap.putIfAbsent(url, bitmap);
				keyList.add(url);
			}
		}

		return true;
	}

	private void invokePutThread() {
		if (toDoWorks == null)
			return;

		if (toDoWorks.getAndSet(false)) {
			Thread runThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FileInfo fileInfo;
						boolean result = true;

						while (result) {
							if (toDoWorks == null)
								break;

							BlockingQueue<FileInfo> queue = queueForSave;
							// The local copy avoids a null dereference if shutdown clears the
							// field; a timed-out poll yields null, which putBitmap rejects, ending
							// the loop.
							fileInfo = queue == null ? null : queue.poll(5L,
									TimeUnit.SECONDS);
							synchronized (lock) {
								result = putBitmap(fileInfo);
							}
						}

					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}

					// Copied locally because shutdown may null the field at any time.
					AtomicBoolean works = toDoWorks;
					if (works != null)
						works.set(true);
				}
			});
			runThread.start();
		}
	}

	/**
	 * Handle file info that needs to store
	 * 
	 */
	private static class FileInfo {
		private String url;
		private Bitmap bitMap;

		FileInfo(String url, Bitmap bitMap) {
			this.url = url;
			this.bitMap = bitMap;
		}
	}
}
