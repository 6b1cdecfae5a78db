/*
 * Keeps a first-in-first-out list of sample downloads and starts them one at a time by
 * broadcasting a download request Intent for the head entry. put appends a node and calls run only
 * when the list was empty before. Whoever learns that the head has finished must call
 * removeAndDownloadNext to drop it and broadcast the next. All state is static, and getInstance
 * must be called first because it creates the list and stores the Context that the static methods
 * read. Cancelling broadcasts a cancel Intent, removes the sample placeholder from
 * DownloadCompleteReceiver and posts a cancel event on the MessageBus.
 */
package com.sec.readershub.common.engine.download;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;

import java.util.LinkedList;

public class SampleDownloadQueue {

    private static final String TAG = SampleDownloadQueue.class.getSimpleName();
    private static SampleDownloadQueue mInstance;
    /**
     * Set by the first getInstance call only; later calls with another context don't replace it.
     */
    private static Context mContext = null;
    /**
     * Created in getInstance. put, allDownloadCancel and isSampleDownLoading use it without a null
     * check, so getInstance must run before them.
     */
    private static LinkedList<SampleDownloadInfoNode> mQueue;
    /**
     * Guards only the creation of the singleton; changes to the list lock on mQueue itself.
     */
    private static final Object syncObj = new Object();

    public static SampleDownloadQueue getInstance(Context c) {
        synchronized (syncObj) {
            if (mInstance == null) {
                mInstance = new SampleDownloadQueue(c);
                mQueue = new LinkedList<SampleDownloadInfoNode>();
            }
        }
        return mInstance;
    }


    private SampleDownloadQueue(Context c) {
        // The context is stored as passed, not converted to its application context.
        this.mContext = c;
    }


    /**
     * Returns false for a null id or an id already queued, and true otherwise.
     */
    public static boolean put(String _productId, String _title, long _timeGap) {
        if (_productId == null) {
            Log.i(TAG, "put parameter is NULL");
            return false;
        }

        SampleDownloadInfoNode vo = new SampleDownloadInfoNode(_productId, _title, _timeGap);
        boolean startNow;
        synchronized (mQueue) {
            // contains relies on SampleDownloadInfoNode.equals, so a duplicate is judged by
            // productId alone, and a second put with the same id but a different title is
            // rejected.
            if (mQueue.contains(vo) == true) {
                if (Log.V_ENABLED)
                    Log.v(TAG, "already contains - " + vo.productId);
                return false;
            }
            mQueue.add(vo);
            // A size of 1 after adding means the list was empty, so nothing is downloading and
            // this put must start it. For example, with [A] queued, put B gives size 2, sends no
            // broadcast and waits for removeAndDownloadNext.
            startNow = mQueue.size() <= 1;
        }
        {
            if (Log.V_ENABLED)
                Log.v(TAG, "add sample contents - " + vo.productId);
            if (startNow) {
                run();
            }

            // put product id
            DownloadCompleteReceiver.addSampleDummyData(_productId);
            return true;
        }
    }

    /**
     * Only reads the head and never removes it, so the same node stays at index 0 until
     * removeAndDownloadNext drops it.
     */
    private static void run() {
        Log.i(TAG, "Run - ");
        SampleDownloadInfoNode node = null;
        if (mQueue != null && mQueue.size() > 0) {
            node = mQueue.get(0);
        }
        if (node == null) {
            Log.i(TAG, "Run - SampleDownloadInfoNode is NULL");
            return;
        }
        if (mContext == null) {
            Log.i(TAG, "Run - mContext is NULL");
            return;
        }
        Intent downloadIntent = new Intent();
        downloadIntent.setAction("com.sec.readershub2.store.ACTION.REQUEST_SAMPLE_DOWNLOAD");
        downloadIntent.putExtra("PRODUCT_ID", node.productId);
        downloadIntent.putExtra("TITLE", node.title);
        downloadIntent.putExtra("TIME_GAP", node.timeGap);

        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages that are in
        // the stopped state.
        downloadIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(downloadIntent);
    }

    /**
     * On an empty or absent list this does nothing; after the last node is removed, run finds no
     * head and only logs.
     */
    public static void removeAndDownloadNext() {
        if (mQueue != null && mQueue.size() > 0) {
            synchronized (mQueue) {
                mQueue.remove(0);
            }

            run();
        }
    }

    /**
     * Cancels by product id whether the id is queued or only reported as downloading by
     * DownloadCompleteReceiver. key is passed unchanged into the cancel Intent and the event.
     */
    public static void downloadCancel(String _productId, String key) {
        if (_productId == null) {
            Log.i(TAG, "downloadCancel parameter is NULL");
            return;
        }

        if (mContext == null) {
            Log.i(TAG, "downloadCancel mContext is NULL");
            return;
        }

        boolean check = false;

        for (int k = 0; k < mQueue.size(); k++) {
            if (_productId.equals(mQueue.get(k).productId)) {
                // For a match, the cancel Intent goes out first. At index 0 the node is removed
                // through removeAndDownloadNext, so the next sample starts; at any other index it
                // is simply removed and no new download begins.
                Intent downloadStopIntent = new Intent();
                downloadStopIntent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
                downloadStopIntent.putExtra("PRODUCT_ID", _productId);
                downloadStopIntent.putExtra("KEY", key);
                mContext.sendBroadcast(downloadStopIntent);

                // remove node
                if (k == 0)
                    removeAndDownloadNext();
                else
                    mQueue.remove(k);

                // remove dummy sample data
                DownloadCompleteReceiver.removeSampleDummyData(_productId);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "cancel download getProductId : " + _productId);
                }

                // Listeners on the bookshelf update channel receive the product id, the key and
                // the cancel action.
                BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
                event.setProductId(_productId);
                event.setKey(key);
                event.setAction("com.sec.readershub.ACTION.DOWNLOAD_CANCEL");
                MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                // Marks that a queued match was handled, so the fallback below is skipped.
                check = true;
            }
        }
        // Covers an id that is not in the list but still downloading according to
        // DownloadCompleteReceiver, with the same broadcast, cleanup and event and no change to
        // the list.
        if (check == false && DownloadCompleteReceiver.isDownLoadingByProductId(_productId) == true) {
            Intent downloadStopIntent = new Intent();
            downloadStopIntent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
            downloadStopIntent.putExtra("PRODUCT_ID", _productId);
            downloadStopIntent.putExtra("KEY", key);
            mContext.sendBroadcast(downloadStopIntent);

            DownloadCompleteReceiver.removeSampleDummyData(_productId);

            if (Log.V_ENABLED) {
                Log.v(TAG, "cancel download getProductId : " + _productId);
            }

            BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
            event.setProductId(_productId);
            event.setKey(key);
            event.setAction("com.sec.readershub.ACTION.DOWNLOAD_CANCEL");
            MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);
        }
    }

    /**
     * For each queued product, removes its placeholder and posts a cancel event without a key; it
     * sends no cancel Intent and leaves the list as it is.
     */
    public static void allDownloadCancel() {
        for (int k = 0; k < mQueue.size(); k++) {
            DownloadCompleteReceiver.removeSampleDummyData(mQueue.get(k).productId);

            if (Log.V_ENABLED) {
                Log.v(TAG, "allDownloadCancel getProductId : " + mQueue.get(k).productId);
            }

            BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
            event.setProductId(mQueue.get(k).productId);
            event.setAction("com.sec.readershub.ACTION.DOWNLOAD_CANCEL");
            MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);
        }
    }

    /**
     * True only while the id is in the list, including the head that is downloading; a null id
     * gives false.
     */
    public static boolean isSampleDownLoading(String _productId) {
        if (_productId != null) {
            for (int k = 0; k < mQueue.size(); k++) {
                if (_productId.equals(mQueue.get(k).productId)) {
                    return true;
                }
            }
        } else {
            Log.i(TAG, "isSampleDownLoading parameter is NULL");
            return false;
        }
        return false;
    }

    /**
     * Holds one queued request. Equality goes by productId only, and equals dereferences this
     * node's productId, which put guarantees is non-null.
     */
    public static class SampleDownloadInfoNode {
        public String productId;
        public String title;
        public long timeGap;

        public SampleDownloadInfoNode(String _productId, String _title, long _timeGap) {
            this.productId = _productId;
            this.title = _title;
            this.timeGap = _timeGap;
        }

        public SampleDownloadInfoNode() {
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SampleDownloadInfoNode) {
                SampleDownloadInfoNode vo = (SampleDownloadInfoNode) obj;
                return this.productId.equals(vo.productId);
            } else {
                return false;
            }
        }
    }
}
