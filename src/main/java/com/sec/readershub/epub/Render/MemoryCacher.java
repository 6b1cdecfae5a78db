/*
 * Holds rendered pages as JPEG bytes in memory and turns them back into bitmaps on request.
 * savePage compresses a bitmap into the map and, once 50 pages are held, first evicts every page
 * more than 5 pages away from the page last passed to setCurPage. getPage and getThumbnail decode
 * a fresh bitmap on each call, and requestFromCache runs getPage on a new thread and posts the
 * result to a Handler. recachePage overwrites a page that is already stored.
 */
package com.sec.readershub.epub.Render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps encoded JPEG bytes for rendered pages, keyed by page number; mArPage records pages in
 * insertion order for eviction. Pages are saved and read from several threads, so the methods
 * that touch them hold this object's lock.
 */
public class MemoryCacher {
    private static String TAG = MemoryCacher.class.getSimpleName();
    private static int MAX_CACHE_COUNT = 50;
    private static int DEL_RANGE = 5;
    /**
     * Evaluates to 45 (50 minus 5).
     */
    public static int CACHE_SIZE = MAX_CACHE_COUNT - DEL_RANGE;

    private HashMap<Integer, byte[]> mMap = new HashMap<Integer, byte[]>();
    private ArrayList<Integer> mArPage = new ArrayList<Integer>();
    /**
     * Stays -1 until setCurPage is called; eviction in savePage measures distance from this value.
     */
    private int curPage = -1;

    public synchronized void setCurPage(int page) {
        curPage = page;
    }

    public synchronized void removeCache() {
        mMap.clear();
        mArPage.clear();
    }

    public synchronized boolean isPreparedPage(int page) {
        return mMap.containsKey(page);
    }

    public synchronized void savePage(int page, Bitmap bitmap) {

        // Pages that are already cached are left alone here; replacing their bytes is done by
        // recachePage.
        if ((bitmap != null) && !isPreparedPage(page) && (!bitmap.isRecycled())) {
            // The list is copied so entries can be removed from mArPage while iterating. Every
            // page farther than DEL_RANGE from curPage is dropped, not just one: with curPage 20,
            // pages 14 and 26 go (distance 6) and pages 15 to 25 stay.
            if (mMap.size() >= MAX_CACHE_COUNT) {
                Integer intPage = -1;
                ArrayList<Integer> arList = new ArrayList<Integer>();
                arList.addAll(mArPage);
                int size = arList.size();
                for (int i = 0; i < size; i++) {
                    if (Math.abs(arList.get(i).intValue() - curPage) > DEL_RANGE) {
                        intPage = arList.get(i);
                        mMap.remove(intPage);
                        mArPage.remove(intPage);
                        Log.d(TAG, "Page " + intPage + " was removed");
                    }

                }
            }

            // The page is stored only if eviction left room; otherwise the call does nothing.
            if (mMap.size() < MAX_CACHE_COUNT) {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // The compression is lossy at quality 90, so getPage later returns a re-decoded
                // copy rather than the bitmap passed in.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                mArPage.add(page);
                mMap.put(page, outStream.toByteArray());
                try {
                    outStream.close();
                } catch (IOException e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each call decodes a new Bitmap from the stored bytes; it returns null for an uncached page.
     */
    public synchronized Bitmap getPage(int page) {
        Bitmap bitmap = null;
        if (isPreparedPage(page)) {
            ByteArrayInputStream bais = new ByteArrayInputStream(mMap.get(page));
            bitmap = BitmapFactory.decodeStream(bais);
            try {
                bais.close();
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes the full page and scales it to a fixed 179x135 in landscape or 135x179 in portrait,
     * then recycles the full-size bitmap. It returns null for an uncached page.
     */
    public synchronized Bitmap getThumbnail(int page, boolean isLandscape) {
        Bitmap resBmp = null;

        if (isPreparedPage(page)) {
            ByteArrayInputStream bais = new ByteArrayInputStream(mMap.get(page));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferQualityOverSpeed = false;
            Bitmap thumbBit = BitmapFactory.decodeStream(bais, null, opt);
            if (isLandscape) {
                resBmp = Bitmap.createScaledBitmap(thumbBit, 179, 135, false);
            } else {
                resBmp = Bitmap.createScaledBitmap(thumbBit, 135, 179, false);
            }

            thumbBit.recycle();
            try {
                bais.close();
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        return resBmp;

    }

    /**
     * Not synchronized itself; the lock is taken inside getPage on the new thread. The message
     * carries the bitmap, or null if the page is not cached, in obj, the page in arg1 and -100 in
     * arg2.
     */
    public void requestFromCache(final Handler receiver, final int page) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = getPage(page);
                msg.arg1 = page;
                msg.arg2 = -100;
                receiver.sendMessage(msg);
            }
        })).start();
    }
    
    /**
     * The replace branch keeps the page's position in mArPage, so a recached page keeps its
     * original eviction order. This branch compresses the bitmap directly, so it must be non-null
     * and not recycled.
     */
    public synchronized void recachePage(int page, Bitmap bitmap) { 
        if (!isPreparedPage(page)) {
            savePage(page, bitmap);
        } else {
            mMap.remove(page);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            mMap.put(page, outStream.toByteArray());
            try {
                outStream.close();
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }
}
