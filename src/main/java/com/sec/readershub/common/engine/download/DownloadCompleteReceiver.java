/*
 * Tracks book and content downloads from broadcast intents and turns each state change into a
 * BookshelfBookUpdateEvent posted on the MessageBus. onReceive runs a few synchronous checks for
 * store-finish intents, then hands every action except NOTIFICATION_CLICK to an UpdateRunnable on
 * its own new thread. That runnable dispatches on the action. Start actions build and pool a
 * DownloadInfoNode, progress actions update it, and finish, cancel, fail and error actions remove
 * it and emit a final event; finished nodes are passed to ContentsDownloadQueue. Runnables can run
 * at the same time, so every access to the static pool synchronizes on SYNC_OBJ.
 */
package com.sec.readershub.common.engine.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.privenex.pdf.lib.app.PDFLib;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * The public action strings and extra keys below are what onReceive and UpdateRunnable compare and
 * read, so other components must build their intents with the same values.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver implements ReadersHubMessages {

    /**
     * Recognized values of the STORE extra; the start handler turns each into a two-digit store
     * code and leaves the code null for any other value.
     */
    public static final String STR_KYOBO = "Kyobo";
    public static final String STR_TEXTORE = "Textore";
    public static final String STR_SAMSUNG = "Samsung";

    public static final String PREVIEW_DOWNLOAD_FAIL = "com.sec.readershub.ACTION.PREVIEW_DOWNLOAD_FAIL";
    public static final String DOWNLOAD_FAIL = "com.sec.readershub.ACTION.DOWNLOAD_FAIL";

    /**
     * Handled by clearing the login id, the stored purchase-list time and the library's purchase
     * records.
     */
    public static final String ACTION_20_SIGNOUT_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    public static final String JSON_DOWNLOAD_FAIL = "com.sec.readershub.ACTION.JSON_DOWNLOAD_FAIL";
    public static final String FINISH_PREVIEW_DOWNLOAD = "com.sec.readershub.ACTION.FINISH_PREVIEW_DOWNLOAD";
    public static final String START_PREVIEW_DOWNLOAD = "com.sec.readershub.ACTION.START_PREVIEW_DOWNLOAD";
    public static final String PREVIEW_DOWNLOADING = "com.sec.readershub.ACTION.PREVIEW_DOWNLOADING";
    public static final String GET_APPENDIX = "com.sec.readershub.ACTION.GET_APPENDIX";

    /**
     * Outgoing requests; REQUEST_JSON_DOWNLOAD is broadcast by the JSON_DOWNLOAD_FAIL retry with
     * the node's file name.
     */
    public static final String REQUEST_SAMPLE_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_SAMPLE_DOWNLOAD";
    public static final String REQUEST_JSON_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_JSON_DOWNLOAD";

    private static final String TAG = "DownloadCompleteReceiver";

    // Downloads keyed by download key; sample downloads are registered by product id with a null node.
    private static HashMap<String, DownloadInfoNode> pool = new HashMap<String, DownloadInfoNode>();
    /**
     * Lock for pool; each read, write and iteration of pool in this class happens inside a
     * synchronized block on this object, because update runnables run on separate threads.
     */
    private static final Object SYNC_OBJ = new Object();

    /**
     * Reports true in two cases: pool has a key equal to the product id (a sample reservation,
     * whose value is null), or some non-null pooled node carries that productId. For example, with
     * a node pooled under key "k1" whose productId is "p9", looking up "p9" misses the key check
     * and then finds the node in the scan. A null product id returns false.
     */
    public static boolean isDownLoadingByProductId(String product_id) {
        boolean exist = false;
        synchronized (SYNC_OBJ) {

        if (product_id != null) {
            if (pool.containsKey(product_id)) {
                exist = true;
            } else {
                for (DownloadInfoNode node : pool.values()) {
                    if ((node != null) && (node.productId != null)) {
                        if (node.productId.equals(product_id)) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
        }

        }
        return exist;
    }

    /**
     * Reserves the product id with a null node so isDownLoadingByProductId reports it before any
     * real node is pooled; a later put under the same key replaces the reservation.
     */
    public static void addSampleDummyData(String product_id) {
        synchronized (SYNC_OBJ) {
            pool.put(product_id, null);
        }
    }

    /**
     * Removing an absent id does nothing; delpool also calls this so a finished real node clears
     * the reservation made under its product id.
     */
    public static void removeSampleDummyData(String product_id) {
        synchronized (SYNC_OBJ) {
            pool.remove(product_id);
        }
    }

    private void addpool(String key, DownloadInfoNode node) {
        synchronized (SYNC_OBJ) {
            pool.put(key, node);
        }
    }

    private DownloadInfoNode getpool(String key) {
        synchronized (SYNC_OBJ) {
            return pool.get(key);
        }
    }

    /**
     * Removes the entry only when a non-null node is stored under the key, and first drops any
     * reservation under that node's productId; a key that maps to null is left in place.
     */
    private void delpool(String key) {
        DownloadInfoNode node = getpool(key);
        if (node != null) {
            removeSampleDummyData(node.productId);
            synchronized (SYNC_OBJ) {
                pool.remove(key);
            }
        }
    }

    /**
     * Viewer variants; the store variants below have the same names without the suffix, and
     * UpdateRunnable handles start, progress and finish of both kinds the same way.
     */
    public static final String START_DOWNLOAD = "com.sec.readershub.ACTION.START_DOWNLOAD.Viewer";
    public static final String DOWNLOADING = "com.sec.readershub.ACTION.DOWNLOADING.Viewer";
    public static final String FINISH_DOWNLOAD = "com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer";
    public static final String DOWNLOAD_CANCEL = "com.sec.readershub.ACTION.DOWNLOAD_CANCEL";
    public static final String DOWNLOAD_ERROR = "com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer";
    public static final String NOTIFICATION_CLICK = "com.sec.readershub.ACTION.NOTIFICATION_CLICK";

    public static final String STORE_START_DOWNLOAD = "com.sec.readershub.ACTION.START_DOWNLOAD";
    public static final String STORE_DOWNLOADING = "com.sec.readershub.ACTION.DOWNLOADING";
    public static final String STORE_FINISH_DOWNLOAD = "com.sec.readershub.ACTION.FINISH_DOWNLOAD";
    public static final String REQUEST_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD";
    public static final String STORE_DOWNLOAD_ERROR = "com.sec.readershub.ACTION.DOWNLOADING";

    public static final String START_BOOKLAUNCHER = "com.sec.readershub.ACTION.START_BOOKLAUNCHER";

    public static final String STORE_SEND_CONTENT_INSTALL_FINISH = "com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH";
    public static final String REQUEST_DOWNLOAD_CANCEL = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL";
    public static final String REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE";

    /**
     * FILE and FILENAME share one extra name, so the start handler's FILE and the finish handler's
     * FILENAME read the same value. Progress reads RECEIVED first and falls back to
     * BEFORE_RECEIVED when that gives 0.
     */
    public static final String UNIQUE_ID = "UNIQUE_ID";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String USERID = "USER_ID";
    public static final String DEVICEID = "DEVICE_ID";
    public static final String PRODUCTID = "PRODUCTID";
    public static final String TYPE = "TYPE";
    public static final String FILE = "FILE_NAME";
    public static final String FILENAME = "FILE_NAME";

    public static final String FLAG = "FLAG";
    public static final String RECEIVED = "DOWNLOADED_BYTE";
    public static final String BEFORE_RECEIVED = "RECEIVED_BYTE";
    public static final String CPCODE = "CPCODE";
    public static final String TOTAL = "FILE_SIZE";
    public static final String DATE = "DATE";
    public static final String KEY = "KEY";
    public static final String TITLE = "TITLE";
    public static final String COVER_IMG = "COVER_IMG";
    public static final String CURRENTCOUNT = "CURRENTCOUNT";
    public static final String MAXCOUNT = "MAXCOUNT";
    public static final String STORE = "STORE";

    /**
     * Assigned at the start of each onReceive and read later by the runnable on its worker thread
     * for broadcasts, preferences and resources.
     */
    private Context mContext;

    /**
     * Per-download state kept in pool. The random key is only a default: every handler that builds
     * a node overwrites it with the intent's KEY extra, which can be null.
     */
    public static class DownloadInfoNode {
        public String key = UUID.randomUUID().toString();
        public int size;
        public int current;
        public String store = null;
        public String date = null;
        public String productId = null;
        public String cpcode = null;
        public String title = null;
        public String filename = null;
        public String path = null;
        public String type = null;
        public Bitmap cover = null;
        /**
         * isFinish is set by the finish handler and makes the JSON retry skip the node; count
         * holds JSON retry attempts and stops them after two.
         */
        public boolean isFinish;
        public boolean isDownloading;
        public int count;
        /**
         * Set only by the finish handler, true exactly for FINISH_PREVIEW_DOWNLOAD.
         */
        public boolean isPreview;
        public ContentsEnums.Genre genre = null;

        DownloadInfoNode() {
        }

        /**
         * Equality depends only on path, so two nodes with different keys but the same file
         * compare equal; the receiving node's path must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof DownloadInfoNode) {
                return path.equals(((DownloadInfoNode) o).path);
            }

            return false;
        }
    }

    /**
     * Carries one received intent to a worker thread and applies it to pool and the MessageBus
     * there.
     */
    private class UpdateRunnable implements Runnable {
        Intent intent;

        public UpdateRunnable(Intent i) {
            intent = i;
        }

        @Override
        public void run() {
            // All common extras are read up front; any may be null, and each branch decides how to
            // handle a missing one.
            String act = intent.getAction();
            String READER_KEY = intent.getStringExtra(KEY);
            String READER_PRODUCTID = intent.getStringExtra(PRODUCTID);
            String count_DATE = intent.getStringExtra(DATE);
            String userId = intent.getStringExtra(USERID);
            String deviceId = intent.getStringExtra(UNIQUE_ID);

            // A USER_ID extra is applied for every action before dispatch, whatever the action is.
            if (userId != null) {
                DrmUtil.setUserIdNoDecrypt(userId, mContext);
            }

            // Start handler: the viewer, store and preview start actions all build a new node,
            // pool it, save its cover and announce the start.
            if (act.equals(START_DOWNLOAD) || act.equals(STORE_START_DOWNLOAD)
                    || act.equals(START_PREVIEW_DOWNLOAD)) {

                DownloadInfoNode node = new DownloadInfoNode();

                String filepath = intent.getStringExtra(FILE);

                // Without a FILE extra the start is dropped entirely: no node is pooled and no
                // event is sent.
                if (filepath != null) {
                    node.type = intent.getStringExtra(TYPE);
                    node.filename = filepath;
                    String header = "";

                    // Below API level 16 the path gets a "/mnt" prefix unless it already contains
                    // "/mnt". For example "/sdcard/a.epub" becomes "/mnt/sdcard/a.epub", while
                    // "/mnt/sdcard/a.epub" stays as it is; from 16 on the prefix is empty.
                    if (Build.VERSION.SDK_INT < 16) {
                        if (filepath.contains("/mnt")) {
                            header = "";
                        } else {
                            header = "/mnt";
                        }
                    }
                    // replaceAll treats "//" as a regex and replaces non-overlapping pairs from
                    // the left, so "/sdcard//b/a" becomes "/sdcard/b/a" and "///" becomes "//";
                    // node.filename keeps the raw value.
                    filepath = filepath.replaceAll("//", "/");

                    String cpcode = intent.getStringExtra(CPCODE);

                    String store = intent.getStringExtra(STORE);
                    // An unrecognized STORE name leaves node.store null; the finish handler later
                    // fills in a default code for a null store.
                    if (store != null) {

                        if (store.equals(DownloadCompleteReceiver.STR_SAMSUNG)) {
                            node.store = "03";
                        } else if (store.equals(DownloadCompleteReceiver.STR_KYOBO)) {
                            node.store = "01";
                        } else if (store.equals(DownloadCompleteReceiver.STR_TEXTORE)) {
                            node.store = "02";
                        }

                        if (Log.V_ENABLED) {
                            Log.v(TAG, "Store : " + store);
                        }
                    }

                    node.date = count_DATE;
                    node.cpcode = cpcode;
                    node.productId = READER_PRODUCTID;
                    node.title = intent.getStringExtra(TITLE);
                    node.cover = intent.getParcelableExtra(COVER_IMG);

                    // A missing TOTAL gives -1 here, which is not the 0 that the finish handler
                    // replaces with 100.
                    node.size = intent.getIntExtra(TOTAL, -1);
                    node.current = 0;
                    node.path = header + filepath;
                    node.key = READER_KEY;
                    node.isFinish = false;
                    node.count = 0;

                    // TYPE must be present, since it is compared directly. "News" and "NEWS" both
                    // map to NEWS, and any other unmatched string leaves genre null. The same
                    // mapping is repeated in each handler that builds a node.
                    if (node.type.equals("Books")) {
                        node.genre = ContentsEnums.Genre.BOOK;
                    } else if (node.type.equals("Comics")) {
                        node.genre = ContentsEnums.Genre.COMIC;
                    } else if (node.type.equals("Magazine")) {
                        node.genre = ContentsEnums.Genre.MAGAZINE;
                    } else if (node.type.equals("News") || node.type.equals("NEWS")) {
                        node.genre = ContentsEnums.Genre.NEWS;
                    } else if (node.type.equals("Expertise")) {
                        node.genre = ContentsEnums.Genre.EXPERTISE;
                    }

                    // Pooled under the intent key; if a progress runnable has already pooled a
                    // placeholder under this key, this fuller node replaces it.
                    addpool(READER_KEY, node);
                    // Writes the cover next to the content as path + ".cover"; nothing is written
                    // when the intent has no COVER_IMG.
                    saveCoverBitmap(node.cover, node.path);

                    BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
                    event.setKey(node.key);
                    event.setPath(node.path);
                    event.setCpcode(node.cpcode);
                    event.setGenre(node.genre);
                    event.setProductId(node.productId);
                    // The event always says START_DOWNLOAD, so subscribers see one action name for
                    // the viewer, store and preview starts.
                    event.setAction(START_DOWNLOAD);
                    event.setTotal(node.size);
                    event.setCurrent(node.current);
                    event.setDate(node.date);
                    MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                    if (Log.V_ENABLED) {
                        Log.v(TAG, "title:" + node.title + ", type:" + node.type + ", filename:" + node.filename + ", size:" + node.size + ", genre: " + node.genre);
                    }
                }

            } else if (act.equals(DOWNLOADING) || act.equals(STORE_DOWNLOADING)
                    || act.equals(PREVIEW_DOWNLOADING)) {
                // A progress intent can arrive before its start runnable has pooled a node, or
                // with no start at all. In that case a placeholder node is built from TYPE and
                // TOTAL, without path or cpcode, and pooled, so later progress finds it.
                DownloadInfoNode node = getpool(READER_KEY);

                if (node == null) {
                    Log.d(TAG, "DOWNLOADING: ** node is NULL **");

                    node = new DownloadInfoNode();
                    node.type = intent.getStringExtra(TYPE);
                    node.size = intent.getIntExtra(TOTAL, -1);

                    if (node.type.equals("Books")) {
                        node.genre = ContentsEnums.Genre.BOOK;
                    } else if (node.type.equals("Comics")) {
                        node.genre = ContentsEnums.Genre.COMIC;
                    } else if (node.type.equals("Magazine")) {
                        node.genre = ContentsEnums.Genre.MAGAZINE;
                    } else if (node.type.equals("News") || node.type.equals("NEWS")) {
                        node.genre = ContentsEnums.Genre.NEWS;
                    } else if (node.type.equals("Expertise")) {
                        node.genre = ContentsEnums.Genre.EXPERTISE;
                    }

                    node.date = count_DATE;
                    node.productId = READER_PRODUCTID;
                    node.key = READER_KEY;
                    node.isFinish = false;
                    node.count = 0;

                    addpool(READER_KEY, node);
                }

                // For example, an intent with RECEIVED missing and BEFORE_RECEIVED 5000 sets
                // current to 5000; when both are missing, current becomes 0.
                int count_current = intent.getIntExtra(RECEIVED, 0);
                if (count_current == 0)
                    count_current = intent.getIntExtra(BEFORE_RECEIVED, 0);

                node.date = count_DATE;
                node.current = count_current;

                BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
                event.setKey(node.key);
                event.setPath(node.path);
                event.setCpcode(node.cpcode);
                event.setGenre(node.genre);
                event.setProductId(node.productId);
                // Progress from all three progress actions is published as DOWNLOADING.
                event.setAction(DOWNLOADING);
                event.setTotal(node.size);
                event.setCurrent(node.current);
                event.setDate(node.date);
                MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "DOWNLOADING...    current : " + node.current);
                }
            } else if (act.equals(FINISH_DOWNLOAD) || act.equals(STORE_FINISH_DOWNLOAD)
                    || act.equals(FINISH_PREVIEW_DOWNLOAD)) {

                // Finish handler: the node is looked up before the device-id check, so an early
                // return there leaves it pooled.
                DownloadInfoNode node = getpool(READER_KEY);

                // When DrmUtil has no device id, the intent's UNIQUE_ID is stored; if that is also
                // missing or empty, the finish is abandoned before any pool removal.
                if ((DrmUtil.getEvergladesDeviceId() == null)
                        || (DrmUtil.getEvergladesDeviceId().length() == 0)) {
                    Log.e(TAG, "uniqueId Empty");

                    if (deviceId == null || deviceId.equals("")) {
                        Log.e(TAG, "uniqueId Fail");
                        return;
                    }

                    DrmUtil.setEvergladesDeviceId(deviceId);
                }

                // Either removes the pooled node (and its product reservation) or, when there is
                // none, clears a sample reservation made under the product id.
                if (node != null) {
                    delpool(READER_KEY);
                } else {
                    removeSampleDummyData(READER_PRODUCTID);
                }


                // A finish with no pooled node gets a fresh node from the intent; without TYPE
                // there is nothing to classify and the finish is dropped, though the pool was
                // already cleared above.
                if (node == null) {
                    Log.e(TAG, "FINISH Node is NULL !!@?@?!@?!@?");

                    node = new DownloadInfoNode();
                    node.productId = READER_PRODUCTID;
                    node.key = READER_KEY;
                    node.type = intent.getStringExtra(TYPE);

                    if (node.type == null) {
                        return;
                    } else if (node.type.equals("Books")) {
                        node.genre = ContentsEnums.Genre.BOOK;
                    } else if (node.type.equals("Comics")) {
                        node.genre = ContentsEnums.Genre.COMIC;
                    } else if (node.type.equals("Magazine")) {
                        node.genre = ContentsEnums.Genre.MAGAZINE;
                    } else if (node.type.equals("News") || node.type.equals("NEWS")) {
                        node.genre = ContentsEnums.Genre.NEWS;
                    } else if (node.type.equals("Expertise")) {
                        node.genre = ContentsEnums.Genre.EXPERTISE;
                    }
                }

                // Without FILENAME no event is sent and nothing is queued, even though the pool
                // entry is already gone.
                String filepath = intent.getStringExtra(FILENAME);

                if (filepath != null) {
                    node.filename = filepath;
                    String header = "";

                    // Same "/mnt" prefix rule as the start handler, but doubled slashes are not
                    // collapsed here, so the path is rebuilt from the raw file name.
                    if (Build.VERSION.SDK_INT < 16) {
                        if (filepath.contains("/mnt")) {
                            header = "";
                        } else {
                            header = "/mnt";
                        }
                    }
                    node.path = header + filepath;

                    // A node that never had a size (fresh nodes start at 0) gets 100, so the event
                    // below reports 100 of 100. A start node with a missing TOTAL keeps -1.
                    if (node.size == 0) {
                        node.size = 100;
                    }

                    // A null store code, from an unknown or missing STORE name or from a fresh
                    // node, gets the default code.
                    if (node.store == null)
                        node.store = "03";

                    // These counts are only logged; nothing else here reads them.
                    int maxCount = intent.getIntExtra(MAXCOUNT, 0);
                    int currentCount = intent.getIntExtra(CURRENTCOUNT, 0);

                    if (Log.V_ENABLED) {
                        Log.v(TAG, "type:" + node.type + " filename:" + node.filename + " maxCount : " + maxCount + " currentCount : " + currentCount);
                    }

                    if (act.equals(FINISH_PREVIEW_DOWNLOAD)) {
                        node.isPreview = true;
                    } else {
                        node.isPreview = false;
                    }

                    node.date = count_DATE;
                    node.isFinish = true;

                    BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
                    event.setKey(node.key);
                    event.setPath(node.path);
                    event.setCpcode(node.cpcode);
                    event.setGenre(node.genre);
                    event.setProductId(node.productId);
                    // Completion goes out as a DOWNLOADING event with current equal to total, so
                    // subscribers see a full progress bar rather than a separate finish action.
                    event.setAction(DOWNLOADING);
                    event.setTotal(node.size);
                    event.setCurrent(node.size);
                    event.setDate(node.date);
                    MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                    ContentsDownloadQueue qinstance;
                    // The node now carries isFinish, isPreview, path and store, and is handed to
                    // the content queue for further processing.
                    qinstance = ContentsDownloadQueue.getInstance(mContext);
                    qinstance.put(node);
                }

            } else if (act.equals(DOWNLOAD_CANCEL)) {

                // Cancel handler: an unpooled cancel still gets a minimal node so the event
                // carries the product id and key.
                DownloadInfoNode node = getpool(READER_KEY);

                if (node != null) {
                    delpool(READER_KEY);
                } else {
                    removeSampleDummyData(READER_PRODUCTID);
                    node = new DownloadInfoNode();
                    node.productId = READER_PRODUCTID;
                    node.key = READER_KEY;
                }

                String cpcode = intent.getStringExtra(CPCODE);

                node.cpcode = cpcode;
                node.date = count_DATE;

                BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();

                // The genre comes from the pooled node when it has one, then from TYPE; with no
                // TYPE the event uses BOOK, and an unmatched TYPE sends a null genre.
                if (node.genre != null) {
                    event.setGenre(node.genre);
                } else {
                    node.type = intent.getStringExtra(TYPE);

                    if (node.type != null) {
                        if (node.type.equals("Books")) {
                            node.genre = ContentsEnums.Genre.BOOK;
                        } else if (node.type.equals("Comics")) {
                            node.genre = ContentsEnums.Genre.COMIC;
                        } else if (node.type.equals("Magazine")) {
                            node.genre = ContentsEnums.Genre.MAGAZINE;
                        } else if (node.type.equals("News") || node.type.equals("NEWS")) {
                            node.genre = ContentsEnums.Genre.NEWS;
                        } else if (node.type.equals("Expertise")) {
                            node.genre = ContentsEnums.Genre.EXPERTISE;
                        }
                        event.setGenre(node.genre);
                    }
                    else {
                        event.setGenre(ContentsEnums.Genre.BOOK);
                    }
                }

                event.setProductId(node.productId);
                event.setDate(node.date);
                event.setKey(node.key);
                event.setAction(DOWNLOAD_CANCEL);
                MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);
                // Passes the same product id and key to the sample queue after the event is
                // posted, for both pooled and unpooled cancels.
                SampleDownloadQueue.downloadCancel(READER_PRODUCTID, READER_KEY);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "productId : " + node.productId + " key : " + node.key);
                }

            } else if (act.equals(DOWNLOAD_FAIL) || act.equals(PREVIEW_DOWNLOAD_FAIL)) {
                // Fail handler: the pooled node is removed and then replaced by a fresh one, so
                // its genre and cpcode are not reused.
                DownloadInfoNode node = getpool(READER_KEY);

                if (node != null) {
                    delpool(READER_KEY);
                } else {
                    removeSampleDummyData(READER_PRODUCTID);
                }

                node = new DownloadInfoNode();
                node.productId = READER_PRODUCTID;
                node.key = READER_KEY;

                String cpcode = intent.getStringExtra(CPCODE);

                BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();

                // Any CPCODE extra makes the event NEWS; otherwise TYPE is mapped as elsewhere,
                // and a missing TYPE gives BOOK.
                if (cpcode != null) {
                    event.setGenre(ContentsEnums.Genre.NEWS);
                } else {
                    node.type = intent.getStringExtra(TYPE);

                    if (node.type != null)
                    {
                        if (node.type.equals("Books")) {
                            node.genre = ContentsEnums.Genre.BOOK;
                        }
                        else if (node.type.equals("Comics")) {
                            node.genre = ContentsEnums.Genre.COMIC;
                        }
                        else if (node.type.equals("Magazine")) {
                            node.genre = ContentsEnums.Genre.MAGAZINE;
                        }
                        else if (node.type.equals("News") || node.type.equals("NEWS")) {
                            node.genre = ContentsEnums.Genre.NEWS;

                        }
                        else if (node.type.equals("Expertise")) {
                            node.genre = ContentsEnums.Genre.EXPERTISE;
                        }
                        event.setGenre(node.genre);
                    }
                    else {
                        event.setGenre(ContentsEnums.Genre.BOOK);
                    }
                }

                event.setProductId(node.productId);
                event.setKey(node.key);
                // Both DOWNLOAD_FAIL and PREVIEW_DOWNLOAD_FAIL are published as DOWNLOAD_FAIL.
                event.setAction(DOWNLOAD_FAIL);
                MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                SampleDownloadQueue.downloadCancel(READER_PRODUCTID, READER_KEY);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "productId : " + node.productId + " key : " + node.key);
                }

            } else if (act.equals(DOWNLOAD_ERROR)) {
                // Error handler: the pool is cleared the same way as on fail, but an event is sent
                // only when the intent carries CPCODE.
                DownloadInfoNode node = getpool(READER_KEY);
                if (node != null) {
                    delpool(READER_KEY);
                } else {
                    removeSampleDummyData(READER_PRODUCTID);
                }

                String msg = intent.getStringExtra("ERROR_MSG");
                String path = intent.getStringExtra("PDF_PATH");

                String cpcode = intent.getStringExtra(CPCODE);

                if (cpcode != null) {
                    node = new DownloadInfoNode();
                    node.path = path;
                    node.cpcode = cpcode;
                    node.date = intent.getStringExtra(DATE);

                    // Without ERROR_MSG, the generic failure string resource is used as the
                    // message.
                    if (msg == null)
                        msg = mContext.getResources().getString(R.string.st_fail_toast);

                    // The node's type field is reused to hold the error message that is passed to
                    // setErrorMsg.
                    node.type = msg;

                    BookshelfBookUpdateEvent event = new BookshelfBookUpdateEvent();
                    event.setGenre(ContentsEnums.Genre.NEWS);
                    event.setPath(node.path);
                    event.setCpcode(node.cpcode);
                    event.setDate(node.date);
                    event.setErrorMsg(node.type);
                    event.setAction(DOWNLOAD_ERROR);
                    MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);
                }
            }
            else if (act.equals(JSON_DOWNLOAD_FAIL)) {

                // Retries JSON downloads: under the lock, it finds the first unfinished pooled
                // node whose file name contains the product id. If that node has fewer than two
                // attempts, it broadcasts REQUEST_JSON_DOWNLOAD and returns.
                if (READER_PRODUCTID != null) {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "JSON_DOWNLOAD_FAIL " + "productID :: " + READER_PRODUCTID);
                    }

                    synchronized (SYNC_OBJ) {
                    for (DownloadInfoNode node : pool.values()) {
                        if (node == null || node.filename == null) {
                            continue;
                        }

                        if (node.filename.contains(READER_PRODUCTID)) {
                            if (node.isFinish) {
                                continue;
                            }

                            // Caps retries at two per node. The first failure sends a request and
                            // sets count to 1, the second sets it to 2, and a third failure sends
                            // nothing, so the scan goes on to the next match.
                            if (node.count < 2) {
                                if (Log.V_ENABLED) {
                                    Log.v(TAG, "JSON_DOWNLOAD_FAIL " + "node.filename :: " + node.filename);
                                }

                                Intent in = new Intent();
                                in.setAction(REQUEST_JSON_DOWNLOAD);
                                in.putExtra(FILENAME, node.filename);
                                mContext.sendBroadcast(in);
                                node.count++;
                                return;
                            }
                        }
                    }
                    }
                }
            } else if (act.equals(ACTION_20_SIGNOUT_COMPLETED)) {
                // Sign-out clears the static login id, nulls the last purchase-list fetch time
                // with a synchronous commit, then initializes the library and clears its purchase
                // records; a RemoteException is only logged.
                DrmUtil.mLoginId = null;
                SharedPreferences pref = mContext.getSharedPreferences("PurchaseHistory", 0);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("LastGetListTime", null);
                edit.commit();
                Library library = Library.getInstance();

                library.init(mContext);

                try {
                    library.clearBookPurchase();
                } catch (RemoteException e) {
                    Log.e(TAG, "Claer Purchase Error .. !!");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the receiver's thread. Only STORE_FINISH_DOWNLOAD gets synchronous checks here, and
     * returning from them means no runnable is started for that intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        final String action = intent.getAction();

        if (Log.V_ENABLED) {
            Log.v(TAG, action);
        }

        if (STORE_FINISH_DOWNLOAD.equals(action)) {
            String deviceId = intent.getStringExtra(UNIQUE_ID);
            String userId = intent.getStringExtra(USERID);

            String content_type = intent.getStringExtra(TYPE);

            String filenametemp = intent.getStringExtra(FILENAME);

            // Uri.parse keeps only the last path segment, so "/sdcard/books/a.pdf" gives "a.pdf";
            // the ".pdf" test below uses that name.
            Uri uri = Uri.parse(filenametemp);

            String filename = uri.getLastPathSegment();

            String store = intent.getStringExtra(STORE);
            String produtcId = intent.getStringExtra(PRODUCTID);

            Log.e(TAG, "node.productId : " + produtcId);
            Log.e(TAG, "content_type : " + content_type);
            Log.e(TAG, "filename : " + filename);
            Log.e(TAG, "node.store : " + store);


            PDFLib pdf = new PDFLib();

            // When PDFLib.isOpened() reports true for a ".pdf" file, CONTENT_INSTALL_FINISH is
            // broadcast with FLAG true and the default store code, and the method returns. The
            // finish is then not processed, so the node stays pooled.
            if ( pdf.isOpened() && filename.endsWith(".pdf") ) {

                Intent in = new Intent();
                in.setAction(STORE_SEND_CONTENT_INSTALL_FINISH);
                in.putExtra(PRODUCTID, produtcId);
                in.putExtra(CONTENT_TYPE, content_type);
                in.putExtra(FILENAME, filename);
                in.putExtra(FLAG, true);
                in.putExtra(STORE, "03");
                mContext.sendBroadcast(in);

                Log.d(TAG, ">>>[ pdf is already opened. ]<<< ");

                return;

            } else {
                Log.d(TAG, " Book parsing start > OK <");

                Log.e(TAG, "uniqueId : " + deviceId);

                // Same device-id rule as the runnable's finish handler, but a failure here stops
                // the whole broadcast before any runnable starts.
                if ((DrmUtil.getEvergladesDeviceId() == null) || (DrmUtil.getEvergladesDeviceId().length() == 0)) {
                    Log.e(TAG, "uniqueId Empty");

                    if (deviceId == null || deviceId.equals("")) {
                        Log.e(TAG, "uniqueId Fail");
                        return;
                    }

                    DrmUtil.setEvergladesDeviceId(deviceId);
                }

                // DrmUtil reporting the literal "user id" is treated as no user set; the intent's
                // USER_ID is then stored through setUserId, while the runnable later uses
                // setUserIdNoDecrypt.
                if (DrmUtil.getUserId().equals("user id")) {
                    Log.e(TAG, "user Id Empty");
                    if (userId == null) {
                        Log.e(TAG, "userId Fail");
                        return;
                    }

                    DrmUtil.setUserId(userId, mContext);

                }
            }

        }

        // Each remaining action gets its own thread named after the action. These threads have no
        // ordering among them, which is why the progress and finish handlers can build nodes for
        // downloads they have not seen start.
        if (!action.equals(NOTIFICATION_CLICK)) {
            Runnable r = new UpdateRunnable(intent);
            new Thread(r, "Action: " + action).start();
        }
    }

    /**
     * Writes a JPEG copy of the bitmap at quality 100 to path + ".cover" and recycles the copy,
     * not the caller's bitmap. A null bitmap does nothing. A missing directory is logged only at
     * verbose level, and the stream is closed in the finally block on every path.
     */
    public void saveCoverBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;

        if (bitmap != null) {
            try {
                Bitmap resize = Bitmap.createBitmap(bitmap);
                out = new FileOutputStream(path + ".cover");

                if (out != null) {
                    resize.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
                BitmapUtils.recycle(resize);
            } catch (FileNotFoundException e) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "saveCoverBitmap() " + e);
                }
            } catch (IOException e) {
                Log.e(TAG, "saveCoverBitmap() " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "saveCoverBitmap() " + e);
                    }
                }
            }
        }
    }

}
