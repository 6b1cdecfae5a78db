/*
 * Keeps a disk cache of bitmaps keyed by URL, with an in-memory map from each URL to its cache
 * file name. putBitmap only queues a save, and a single background worker scales, compresses and
 * stores each bitmap with an expiry five days ahead. getBitmap reads and decodes a cached file on
 * the calling thread. initialize must run first: it builds the queue, map and CacheFileManager,
 * calls removeAllCache on it, and starts a thread that rebuilds the map from the files left,
 * deleting expired ones. shutDown drops this state but keeps the directory, so a later put or get
 * re-initializes on its own.
 */
package com.sec.readershub.bookshelf.common.engine.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.http.HttpFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BitmapFileCacheProcessor is a file cache tool for Bitmaps.
 * If you cache some image, should call getInstance() first.
 * After then, you can request store/load method.
 */
public class BitmapFileCacheProcessor {

    /**
     * Added to the save time to give each file's expiry; refreshExpiredFiles deletes files whose
     * expiry has passed.
     */
    private static final int EXPIRE_DATE = 432000000; // 5 Days Milli seconds
    private static final long MBYTE_1 = 1024 * 1024;
    /**
     * Free space, in megabytes, on the device data directory below which the save worker wipes the
     * whole cache before taking its next request.
     */
    public static final long SAVE_MIN_SIZE = 10; // Mbyte
    /**
     * The save worker wipes the cache once more than this many URLs are mapped, so 2001 entries
     * trigger it but 2000 do not.
     */
    private static final int FILE_MAX_COUNT = 2000;
    private static final String FILE_EXTENSION = ".cache_img";

    /**
     * Maps each source URL to the name of its cache file inside cacheDir; saves and
     * refreshExpiredFiles fill it, and wipes and shutDown empty it.
     */
    private ConcurrentHashMap<String, String> fileUrlMap;

    private static final BitmapFileCacheProcessor instance = new BitmapFileCacheProcessor();
    private File cacheDir;
    /**
     * Null means not initialized or shut down; otherwise true while no save worker runs and false
     * while one does, so getAndSet(false) lets only one worker start.
     */
    private volatile AtomicBoolean toDoWorks;
    private BlockingQueue<FileInfo> queueForSave;

    private CacheFileManager cache;
    /**
     * Guards initialize and shutDown so their setup and teardown do not interleave.
     */
    private Object lock = new Object();

    public static BitmapFileCacheProcessor getInstance() {
        return instance;
    }

    private BitmapFileCacheProcessor() {
    }

    /**
     * This should be invoked before using other methods.
     */
    public void initialize(File directory) {
        if (toDoWorks == null) {
            synchronized (lock) {
                if (toDoWorks == null) {

                    // A null directory keeps the previous cacheDir, which is how putBitmap and
                    // getBitmap re-initialize after shutDown.
                    if (directory != null) {
                        cacheDir = directory;
                    }

                    Log.i("ReadersHubClient",
                            "BitmapFileCacheIdleProcessor intialize.............");
                    queueForSave = new ArrayBlockingQueue<FileInfo>(20);
                    fileUrlMap = new ConcurrentHashMap<String, String>();
                    cache = new CacheFileManager(cacheDir);

                    cache.removeAllCache();

                    toDoWorks = new AtomicBoolean(true);
                    invokeThreadForLoad();
                }
            }
        }
    }

    public void shutDown() {
        synchronized (lock) {
            Log.i("ReadersHubClient",
                    "BitmapFileCacheIdleProcessor shutdown.............");
            // Cleared first so running workers stop at their next state check and do not reset the
            // worker flag.
            toDoWorks = null;

            if (queueForSave != null) {
                queueForSave.clear();
            }
            queueForSave = null;

            if (fileUrlMap != null) {
                fileUrlMap.clear();
            }
            fileUrlMap = null;

            cache = null;
        }
    }

    public boolean putBitmap(String urlString, Bitmap bitMap, int w, int h) {
        if (toDoWorks == null) {
            // cacheDir survives shutDown, so a processor that was initialized before comes back up
            // here; one never initialized refuses the save.
            if (cacheDir != null) {
                initialize(null);
            } else {
                Log.i("ReadersHubClient",
                        "BitmapFileCacheProcessor is not initialized yet.");
                return false;
            }
        }

        // offer does not block: with 20 requests already queued it returns false and the bitmap is
        // not saved.
        boolean result = queueForSave.offer(new FileInfo(urlString, bitMap, w,
                h));

        if (result) {
            invokeThreadForSave();
        } else {
            Log.i("ReadersHubClient",
                    "Increase BitmapFileCacheProcessor queue size........");
        }

        return result;
    }

    public void refreshCache() {
        if (queueForSave != null) {
            // A FileInfo with refresh set is a marker telling the save worker to rebuild the URL
            // map on its own thread, in order with the queued saves.
            queueForSave.offer(new FileInfo());

            invokeThreadForSave();
        }
    }

    public boolean removeCache(String urlString) {
        boolean deleted = false;
        if (urlString != null && fileUrlMap != null && cache != null) {
            String fileName = fileUrlMap.get(urlString);
            // Deletes the file only; the map entry is left for getBitmap to drop if loading then
            // yields no bytes.
            if (fileName != null && fileName.length() > 0) {
                deleted = cache.remove(fileName);
                if (deleted && Log.V_ENABLED) {
                    Log.v("ReadersHubClient",
                            "remove cache, file : " + urlString);
                }
            }
        }

        return deleted;
    }

    /**
     * Invoke thread for CacheFilesManager initialize
     */
    private void invokeThreadForLoad() {
        // Runs refreshExpiredFiles off the calling thread; a runtime exception there is logged and
        // leaves the map as far as the scan got.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshExpiredFiles();
                } catch (RuntimeException e) {
                    Log.i("ReadersHubClient",
                            "invokeThreadForLoad Exception ........", e);
                }
            }
        });

        thread.start();
    }

    /**
     * Refresh expired files.
     * Rebuilds the url map from the cache files and removes expired ones.
     */
    private void refreshExpiredFiles() {
        if (toDoWorks == null || cacheDir == null || cache == null
                || fileUrlMap == null) {
            return;
        }

        String[] cacheFiles = cache.list();
        if (cacheFiles == null) {
            return;
        }

        // Because the map is cleared before the scan, lookups made while this runs can miss
        // entries until their files are reached.
        fileUrlMap.clear();

        for (String file : cacheFiles) {
            // Only names whose last extension is exactly .cache_img are read; names with no dot
            // are skipped as well.
            if (file.indexOf('.') >= 0) {
                String fileExtension = file.substring(file.lastIndexOf('.'));
                if (fileExtension == null
                        || !fileExtension.equals(FILE_EXTENSION)) {
                    continue;
                }

                try {
                    HttpFileInfo info = cache.loadUrl(file);
                    if (info == null) {
                        continue;
                    }

                    // Expired files are deleted; for live ones putIfAbsent keeps the first file
                    // listed when two files hold the same URL.
                    if (info.expire < System.currentTimeMillis()) {
                        removeFile(info.filename);
                    } else {
                        fileUrlMap.putIfAbsent(info.url, info.filename);
                    }
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "refreshExpiredFiles", e);
                }
            }
        }
    }

    private void removeFile(final String filename) {
        if (filename != null && cache != null) {
            boolean deleted = cache.remove(filename);
            if (deleted && Log.V_ENABLED) {
                Log.v("ReadersHubClient", "Cache File Delete:" + filename);
            }
        }
    }

    /**
     * Just invoke thread to put cache
     */
    private void invokeThreadForSave() {
        // getAndSet(false) succeeds for one caller only, so at most one save worker runs; later
        // callers rely on that worker draining the queue.
        if (toDoWorks != null && toDoWorks.getAndSet(false)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isContinued = true;
                    try {
                        File path = Environment.getDataDirectory();
                        StatFs stat = new StatFs(path.getPath());
                        long blockSize = stat.getBlockSize();

                        while (isContinued) {
                            if (toDoWorks == null || queueForSave == null
                                    || cacheDir == null || cache == null) {
                                return;
                            }

                            long availableBlocks = stat.getAvailableBlocks();
                            // Free space in whole megabytes: for example 2,000 free blocks of
                            // 4,096 bytes is 8,192,000 bytes, which divides to 7, below
                            // SAVE_MIN_SIZE, so the cache is wiped.
                            long available = availableBlocks * blockSize
                                    / MBYTE_1;

                            int fileCount = fileUrlMap.size();

                            if (available < SAVE_MIN_SIZE
                                    || fileCount > FILE_MAX_COUNT) {
                                cache.removeAllCache();
                                fileUrlMap.clear();
                            }

                            // Waits up to five seconds for work; a wait that times out ends the
                            // worker so no thread idles forever.
                            FileInfo fileInfo = queueForSave.poll(5,
                                    TimeUnit.SECONDS);
                            if (fileInfo == null) {
                                isContinued = false;
                            } else if (fileInfo.refresh) {
                                refreshExpiredFiles();
                            } else {
                                saveBitMap(fileInfo);
                            }
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (RuntimeException e) {
                        Log.i("ReadersHubClient",
                                "invokeThreadForSave Exception ........", e);
                    }

                    // A put offered after the last poll timed out but before this reset saw the
                    // flag false and started nothing, so the worker restarts itself if anything is
                    // still queued.
                    if (toDoWorks != null) {
                        toDoWorks.set(true);
                        BlockingQueue<FileInfo> queue = queueForSave;
                        if (queue != null && !queue.isEmpty()) {
                            invokeThreadForSave();
                        }
                    }
                }
            });

            thread.start();
        }
    }

    private void saveBitMap(FileInfo fileInfo) {
        if (toDoWorks == null) {
            return;
        }

        Bitmap bitMap = null;
        String filename = null;
        // A positive target size in both dimensions means scale first; otherwise the bitmap is
        // stored at its own size.
        if (fileInfo.width > 0 && fileInfo.height > 0) {
            bitMap = fileInfo.bitMap;
            int targetWidth = bitMap.getWidth();
            int targetHeight = bitMap.getHeight();
            Point point = getScaledSize(targetWidth, targetHeight,
                    fileInfo.width, fileInfo.height);
            targetWidth = point.x;
            targetHeight = point.y;

            // Checked before scaling because a recycled bitmap's pixels can no longer be read.
            if (bitMap.isRecycled()) {
                return;
            }
            Bitmap tmpBMP = Bitmap.createScaledBitmap(bitMap, targetWidth,
                    targetHeight, true);

            filename = saveFile(fileInfo.url, tmpBMP, fileInfo.width,
                    fileInfo.height);
            // createScaledBitmap can return the source itself when the size already matches, so
            // only a separate copy is recycled, leaving the caller's bitmap intact.
            if (tmpBMP != bitMap) {
                BitmapUtils.recycle(tmpBMP);
            }
        } else {
            bitMap = fileInfo.bitMap;
            if (bitMap.isRecycled()) {
                return;
            }

            filename = saveFile(fileInfo.url, bitMap, fileInfo.width,
                    fileInfo.height);
        }

        if (filename != null && fileUrlMap != null) {
            // If the URL got mapped meanwhile, for example by the load thread's rebuild, the newly
            // written file is deleted so each URL keeps one file.
            if (fileUrlMap.get(fileInfo.url) == null) {
                fileUrlMap.putIfAbsent(fileInfo.url, filename);
            } else {
                removeFile(filename);
            }
        }
    }

    /**
     * @return the cache file name, or null if the bitmap was recycled or the
     *         url is already cached
     */
    private String saveFile(String urlString, Bitmap bitMap, int w, int h) {
        if (urlString == null || bitMap == null || bitMap.isRecycled()
                || toDoWorks == null || cache == null) {
            return null;
        }

        // Picked before compressing; the name is free on disk at this moment.
        String filename = getFilename(cacheDir, urlString);

        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
            if (!bitMap.isRecycled()) {
                // Text after the last dot decides the format: jpg or JPG gives JPEG, anything else
                // PNG; a URL with no dot yields the whole URL here, so it is saved as PNG.
                String nickName = urlString.substring(urlString
                        .lastIndexOf('.') + 1);
                if (nickName.equals("jpg") || nickName.equals("JPG")) {
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else {
                    bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                }
            } else {
                return null;
            }

            // A URL already mapped is not written again and null is returned; otherwise the file
            // gets an expiry of now plus EXPIRE_DATE.
            if (fileUrlMap.get(urlString) == null) {
                cache.saveFile(filename, urlString, System.currentTimeMillis()
                        + EXPIRE_DATE, bos.toByteArray());
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            Log.v("ReadersHubClient", "saveBitmap", e);
            return null;
        } catch (IOException e) {
            Log.i("ReadersHubClient", "saveBitmap", e);
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "saveBitmap", e);
                }
            }
        }

        return filename;

    }

    /**
     * Sets the source's longer side, width when the source is square, to the matching target side
     * and scales the other to keep the ratio; for 300x200 into 150x150 the width becomes 150 and
     * the height 200*150/300 = 100.
     */
    private Point getScaledSize(int width, int height, int targetWidth,
                                int targetHeight) {
        Point point = new Point(targetWidth, targetHeight);

        if (width >= height) {
            point.x = targetWidth;
            float result = height * targetWidth / width;
            point.y = (int) result;
        } else {
            point.y = targetHeight;
            // Multiplication and division happen in int arithmetic, so the fraction is dropped
            // before the float: 200x300 into 120x160 gives width 200*160/300 = 106.
            float result = width * targetHeight / height;
            point.x = (int) result;
        }

        return point;
    }

    /**
     * Returns null when uninitialized with no directory, for a null or unmapped URL, when the file
     * cannot be loaded, or when decoding runs out of memory.
     */
    public Bitmap getBitmap(String urlString) {
        if (toDoWorks == null) {
            if (cacheDir != null) {
                initialize(null);
            } else {
                Log.i("ReadersHubClient",
                        "BitmapFileCacheProcessor is not initialized yet.");
                return null;
            }
        }

        Bitmap bitmap = null;
        if (urlString != null) {
            String fileName = fileUrlMap.get(urlString);
            if (fileName == null) {
                fileUrlMap.remove(urlString);
            } else {
                byte[] decodeBytes = null;
                try {
                    decodeBytes = cache.loadFile(fileName);
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "cache load", e);
                }
                // A file that could not be read drops its URL, so later calls go straight to a
                // miss.
                if (decodeBytes == null) {
                    fileUrlMap.remove(urlString);
                } else {
                    try {
                        bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0,
                                decodeBytes.length);
                    } catch (OutOfMemoryError e) {
                        if (Log.V_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Names the file by the URL's hashCode as eight hex digits plus the extension, for example
     * hash 0x1a2b gives 00001a2b.cache_img; if that file exists the hash is incremented and
     * retried, so the name is unique in the directory but cannot be recomputed from the URL, which
     * is why fileUrlMap stores it.
     */
    private static String getFilename(File path, String urlString) {
        int hex = urlString.hashCode();

        StringBuilder result = new StringBuilder(8);
        appendAsHex(hex, result);

        result.append(FILE_EXTENSION);

        String fileName = result.toString();
        File file = new File(path, fileName);
        while (file.exists()) {
            // do this if we have a collision
            result = new StringBuilder(8);
            // Incrementing past Integer.MAX_VALUE wraps to a negative value, whose hex form still
            // has eight digits.
            appendAsHex(++hex, result);
            result.append(FILE_EXTENSION);
            fileName = result.toString();
            file = new File(path, fileName);
        }

        return fileName;
    }

    private static void appendAsHex(int n, StringBuilder result) {
        String hexstr = Integer.toHexString(n);
        // Left-pads to eight digits; negative values already give eight digits from toHexString
        // and fall to the default case.
        switch (hexstr.length()) {
            case 1:
                result.append("0000000");
                break;
            case 2:
                result.append("000000");
                break;
            case 3:
                result.append("00000");
                break;
            case 4:
                result.append("0000");
                break;
            case 5:
                result.append("000");
                break;
            case 6:
                result.append("00");
                break;
            case 7:
                result.append("0");
                break;
            default:
                break;
        }

        result.append(hexstr);
    }

    /**
     * One queued save request, or, with refresh set and no other fields, a marker asking the
     * worker to rebuild the URL map.
     */
    private static class FileInfo {
        private String url;
        private Bitmap bitMap;
        private boolean refresh;
        /**
         * Target size passed to putBitmap; zero or negative in either dimension means the bitmap
         * is stored unscaled.
         */
        private int width;
        private int height;

        FileInfo(String url, Bitmap bitMap, int width, int height) {
            this.url = url;
            this.bitMap = bitMap;
            this.refresh = false;
            this.width = width;
            this.height = height;
        }

        FileInfo() {
            this.refresh = true;
        }
    }
}
