/*
 * Keeps up to fourteen bitmaps in memory keyed by URL, evicting and recycling the least recently
 * touched one. offerBitmap only queues a request; one background worker drains the queue and,
 * under the shared lock, updates cacheMap and the keyList order, oldest first. getBitmap reads
 * cacheMap directly and re-offers each hit so the worker moves it to the newest position.
 * initialize must run before offers are accepted, though getBitmap runs it itself; clearMemory
 * empties the cache and recycles its bitmaps, and shutdown does the same and drops all state.
 */
package com.sec.readershub.bookshelf.common.engine.cache;

import android.graphics.Bitmap;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BitmapMemoryCacheProcessor is a memory cache tool for Bitmaps.
 * If you cache some image, should call getInstance() first.
 * After then, initialize() have to be invoked and then, you can request
 * put/get method. To clear Cache, call clearMemory(). To release all Bitmaps,
 * Call shutdown()
 */
public class BitmapMemoryCacheProcessor {
    private static final BitmapMemoryCacheProcessor INSTANCE = new BitmapMemoryCacheProcessor();
    /**
     * Sizes the map and list and sets eviction: a new URL evicts the oldest once 14 are listed, so
     * at most 14 stay cached.
     */
    private static final int CACHE_SIZE = 15;
    /**
     * Null when not initialized or shut down; otherwise true while no worker runs and false while
     * one does.
     */
    private volatile AtomicBoolean toDoWorks;
    private ConcurrentHashMap<String, Bitmap> cacheMap;
    /**
     * URLs in use order, oldest at index 0; putBitmap changes it only while holding lock.
     */
    private List<String> keyList;

    private BlockingQueue<FileInfo> queueForSave;
    private Object lock = new Object();

    private BitmapMemoryCacheProcessor() {
    }

    public static BitmapMemoryCacheProcessor getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        if (toDoWorks == null) {
            synchronized (lock) {
                if (toDoWorks == null) {
                    Log.i("ReadersHubClient",
                            "BitmapMemoryCacheProcessor intialize.............");
                    cacheMap = new ConcurrentHashMap<String, Bitmap>(CACHE_SIZE);
                    keyList = Collections.synchronizedList(
                            new ArrayList<String>(CACHE_SIZE));
                    queueForSave = new ArrayBlockingQueue<FileInfo>(30);
                    toDoWorks = new AtomicBoolean(true);
                }
            }
        }
    }

    public void shutdown() {
        synchronized (lock) {
            toDoWorks = null;
            Log.i("ReadersHubClient",
                    "BitmapMemoryCacheProcessor shutdown.............");
            if (cacheMap != null) {
                // Bitmaps are recycled here, so any a caller still holds can no longer be drawn.
                for (Bitmap bm : cacheMap.values()) {
                    if (bm != null) {
                        BitmapUtils.recycle(bm);
                    }
                }
                cacheMap.clear();
            }

            if (keyList != null) {
                keyList.clear();
            }

            keyList = null;
            cacheMap = null;
            queueForSave = null;
        }
    }

    public void clearMemory() {
        synchronized (lock) {
            Log.i("ReadersHubClient",
                    "BitmapMemoryCacheProcessor clear.............");
            // Pending requests are dropped too, so queued offers are not applied after the clear.
            if (queueForSave != null) {
                queueForSave.clear();
            }
            if (cacheMap != null) {
                for (Bitmap bm : cacheMap.values()) {
                    if (bm != null) {
                        BitmapUtils.recycle(bm);
                    }
                }
                cacheMap.clear();
            }

            if (keyList != null) {
                keyList.clear();
            }
        }
    }

    public Bitmap getBitmap(String urlString) {
        if (toDoWorks == null) {
            initialize();
        }

        Bitmap bitmap = cacheMap.get(urlString);
        // A hit is re-offered so the worker moves its URL to the end of keyList, delaying its
        // eviction; a recycled entry counts as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        } else if (bitmap != null) {
            offerBitmap(urlString, bitmap);
        }

        return bitmap;
    }

    public boolean offerBitmap(String urlString, Bitmap bitMap) {
        boolean result = false;
        if (queueForSave != null) {
            // Non-blocking: with 30 requests pending the offer fails, returns false, and nothing
            // changes.
            result = queueForSave.offer(new FileInfo(urlString, bitMap));

            if (result) {
                invokePutThread();
            } else {
                Log.i("ReadersHubClient",
                        "Increase BitmapMemoryCacheProcessor queue size........");
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private boolean putBitmap(FileInfo fileInfo) {
        boolean result = false;

        if (fileInfo != null && keyList != null) {
            String urlString = fileInfo.url;
            Bitmap bitMap = fileInfo.bitMap;

            // A known URL is only moved to the newest position; the map keeps its current bitmap.
            if (keyList.contains(urlString)) {
                keyList.remove(urlString);
                if (bitMap != null) {
                    keyList.add(urlString);
                }
            } else {
                // With 14 URLs listed, index 0 is evicted and its bitmap recycled before the new
                // one is added, so the list returns to 14.
                if (keyList.size() >= CACHE_SIZE - 1) {
                    String key = keyList.remove(0);
                    Bitmap bm = cacheMap.remove(key);
                    if (bm != null && !bm.isRecycled()) {
                        BitmapUtils.recycle(bm);
                    }
                }

                if (bitMap != null && !bitMap.isRecycled()) {
                    cacheMap.putIfAbsent(urlString, bitMap);
                    keyList.add(urlString);
                }
            }

            // True for any request handled while initialized; false after shutdown ends the worker
            // loop.
            result = true;
        }

        return result;
    }

    /**
     * Just invoke thread to put cache
     */
    private void invokePutThread() {
        // Only the caller that flips the flag from true starts a worker.
        if (toDoWorks != null && toDoWorks.getAndSet(false)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isContinued = true;
                    try {
                        while (isContinued && toDoWorks != null) {
                            // Read once into a local because shutdown can null the field between
                            // the check and the poll.
                            BlockingQueue<FileInfo> queue = queueForSave;
                            FileInfo fileInfo = queue == null ? null : queue.poll(5,
                                    TimeUnit.SECONDS);
                            if (fileInfo == null) {
                                isContinued = false;
                            } else {
                                // Holding lock keeps each update from interleaving with
                                // clearMemory or shutdown.
                                synchronized (lock) {
                                    isContinued = putBitmap(fileInfo);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }

                    // Local copy so a concurrent shutdown nulling the field cannot cause a null
                    // dereference; after shutdown the flag is left alone.
                    AtomicBoolean works = toDoWorks;
                    if (works != null) {
                        works.set(true);
                    }
                }
            });

            thread.start();
        }
    }

    private static class FileInfo {
        private String url;
        private Bitmap bitMap;

        FileInfo(String url, Bitmap bitMap) {
            this.url = url;
            this.bitMap = bitMap;
        }
    }

}
