package com.sec.readershub.comics.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles loading and caching of comic page images.
 */
public class HQImageCache {
    private static final String TAG = "ImageCache";

    /**
     * After a page finishes loading, eviction trims the map back to this many entries.
     */
    private static final int MAX_CACHE_SIZE = 6;

    public static final int REMOVE_METHOD_BY_DISTANCE = 0;
    public static final int REMOVE_METHOD_FIRST = 1;
    public static final int REMOVE_METHOD_LAST = 2;

    private boolean enabled = true;
    /**
     * Keyed by page number, from 1 to mComicSeq.length. Every access goes through synchronized
     * (pages).
     */
    private Hashtable<Integer, ImagePage> pages = new Hashtable<Integer, ImagePage>();
    /**
     * Serializes DRM reading only; bitmap decoding runs outside this lock.
     */
    private Object fileLoadLock = new Object();
    private Context context;

    private String[] mComicSeq;

    private String path;

    private volatile int removeMethod = REMOVE_METHOD_BY_DISTANCE;

    /**
     * Constructs a new ImageCache
     * 
     * @param context
     * @param comicSeq
     *            set of image filenames relative to the comic file path
     * @param path
     *            absolute path of the comic file
     */
    public HQImageCache(Context context, String[] comicSeq, String path) {
        super();
        this.context = context;
        mComicSeq = comicSeq;
        this.path = path;
    }

    /**
     * Get the requested image either from cache or file.
     * 
     * @param pageNum
     *            a pageNum of 1 or greater
     * @return the image
     */
    public Bitmap getImage(int pageNum) throws BadDrmException {
        // IOException and EbookException are swallowed and give null, while BadDrmException still
        // reaches the caller.
        Bitmap image;
        // When disabled, this returns null without reading the cache or the file.
        if (!enabled) {
            image = null;
        } else {
            ImagePage page = null;
            try {
                page = getImagePageFromCache(pageNum);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (EbookException e) {
                e.printStackTrace();
            }

            if (page != null) {
                image = page.bitmap();
            } else {
                image = null;
            }

            if (image == null) {
                Log.w(TAG, pageNum + ": returned NULL bitmap");
            }
            else if (image.isRecycled()) {
                Log.e(TAG, pageNum + ": returned RECYCLED bitmap ");
            }
        }
        return image;
    }

    /**
     * Get the requested Image Page either from cache or file.
     * 
     * @param pageNum
     *            a pageNum of 1 or greater
     * @return the Image Page
     */
    public ImagePage getImagePage(int pageNum) throws IOException, EbookException, BadDrmException {
        ImagePage page;
        if (!enabled) {
            page = null;
        } else {
            page = getImagePageFromCache(pageNum);
            Bitmap bitmap;
            if (page != null) {
                bitmap = page.bitmap();
            } else {
                bitmap = null;
            }

            if (bitmap == null) {
                Log.w(TAG, pageNum + ": returned NULL bitmap");
            }
            else if (bitmap.isRecycled()) {
                Log.e(TAG, pageNum + ": returned RECYCLED bitmap ");
            }
        }
        return page;
    }

    /**
     * Get an ImagePage from cache, add it to cache if it is not there yet. This
     * function waits until the bitmap is loaded.
     * 
     * @param pageNum
     *            The page number. Has to be at least 1 and not more than the
     *            max page number of the document.
     * @return The requested ImagePage
     * @throws EbookException
     */
    private ImagePage getImagePageFromCache(int pageNum) throws IOException, EbookException, BadDrmException {
        // Out-of-range numbers return null without touching the cache.
        if (pageNum > mComicSeq.length || pageNum < 1) {
            Log.w(TAG, pageNum + ": page is out of bounds");
            return null;
        }

        ImagePage page = null;
        ImagePage newPage = null;

        synchronized (pages) {
            if (Log.V_ENABLED) {
                Log.v(TAG, pageNum + ": cache size is " + pages.size());
            }
            page = pages.get(pageNum);
            // The placeholder is stored under the lock before decoding, so a second caller for the
            // same page finds it and waits below instead of decoding the file again.
            if (page == null) {
                // create a new page and add it
                newPage = new ImagePage(pageNum, null);
                pages.put(pageNum, newPage);
            }
        }

        // Decoding happens outside the lock, so other pages can still be looked up meanwhile.
        if (page == null) {
            // If not found, add image to cache
            Log.d(TAG, pageNum + ": image to be put into cache");
            page = addImageToCache(newPage);
        } else if (!page.isLoading()) {
            // If found, and image not loading, just send it back
            Log.d(TAG, pageNum + ": image already in cache, return it");
            if (page.bitmap() == null) {
                Log.w(TAG, pageNum + ": returned NULL bitmap");
            }
            else if (page.bitmap().isRecycled()) {
                Log.e(TAG, pageNum + ": returned RECYCLED bitmap " + page.isRecycled());
            }
        } else {
            // If found, and image is loading, wait until it's done
            while (page.isLoading()) {
                // Polls every 50 ms until addImageToCache clears the loading flag; an interrupt is
                // logged and polling goes on.
                Log.d(TAG, pageNum + ": wait, image is loading");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (page.bitmap() == null) {
                Log.w(TAG, pageNum + ": returned NULL bitmap");
            }
            else if (page.bitmap().isRecycled()) {
                Log.e(TAG, pageNum + ": returned RECYCLED bitmap " + page.isRecycled());
            }
        }

        return page;
    }

    /**
     * Check if a certain page is already in cache.
     * 
     * @param pageNum
     *            The pagenumber to look for.
     * @return true if image is in cache, false if not
     */
    public boolean containsImage(int pageNum) {
        synchronized (pages) {
            return pages.containsKey(pageNum);
        }
    }

    /**
     * Internal function, should only be called by getImagePageFromCache(int pageNum).
     * 
     * @param page
     *            The page to add to cache
     * @return The new page
     */
    private ImagePage addImageToCache(ImagePage page) throws BadDrmException {
        long time = System.currentTimeMillis();
        Bitmap bitmap;

        // A load failure returns null, and getImagePageFromCache passes that null on to its
        // caller.
        try {
            bitmap = loadImageFromFile(page, true);
        } catch (IOException e) {
            e.printStackTrace();
            discardPage(page);
            return null;
        } catch (EbookException e) {
            e.printStackTrace();
            discardPage(page);
            return null;
        } catch (BadDrmException e) {
            discardPage(page);
            throw e;
        }
        page.setBitmap(bitmap);

        if (Log.V_ENABLED) {
            Log.v("cpteTiming", page.pageNum() + ": Loading image from file took "
                    + (System.currentTimeMillis() - time) + " ms");
        }
        time = System.currentTimeMillis();

        // It is possible this page has been removed before it finished loading.
        ImagePage removed = null;
        synchronized (pages) {
            // clearCache() may have emptied the map during decoding. The page is then returned
            // uncached, and clearing its loading flag still releases any waiter.
            if (!pages.containsKey(page.pageNum())) {
                Log.w(TAG, page.pageNum()
                        + ": image removed from cache before loading finished.");
                page.setLoading(false);
                return page;
            }

            // If cache is full, remove least relevant page
            while (pages.size() > MAX_CACHE_SIZE) {
                // Runs only while the size exceeds MAX_CACHE_SIZE, so it stops at exactly that
                // many entries; the page just loaded counts towards the size.
                Set<Integer> keys = pages.keySet();
                Iterator<Integer> it = keys.iterator();
                // Starting values are the bounds of valid keys, so any key from 1 to length
                // narrows them.
                int lowestPageNum = mComicSeq.length;
                int highestPageNum = 0;
                while (it.hasNext()) {
                    Integer i = it.next();
                    if (i < lowestPageNum) {
                        lowestPageNum = i;
                    }
                    if (i > highestPageNum) {
                        highestPageNum = i;
                    }
                }
                switch (removeMethod) {
                    case REMOVE_METHOD_BY_DISTANCE: {
                        // Removes whichever end lies farther from the page just loaded; a tie
                        // removes the lowest. With pages 5 to 12 cached and page 10 loaded,
                        // 12-10=2 is not more than 10-5=5, so page 5 goes.
                        if (highestPageNum - page.pageNum() > page.pageNum() - lowestPageNum) {
                            removed = pages.remove(highestPageNum);
                            Log.i(TAG, page.pageNum() + ": removed by distance, last "
                                    + removed.pageNum());
                        } else {
                            removed = pages.remove(lowestPageNum);
                            Log.i(TAG, page.pageNum() + ": removed by distance, first "
                                    + removed.pageNum());
                        }
                        break;
                    }
                    case REMOVE_METHOD_FIRST:
                        removed = pages.remove(lowestPageNum);
                        Log.i(TAG, page.pageNum() + ": removed first " + removed.pageNum());
                        break;
                    case REMOVE_METHOD_LAST:
                        removed = pages.remove(highestPageNum);
                        Log.i(TAG, page.pageNum() + ": removed last " + removed.pageNum());
                        break;
                    default:
                        Log.e(TAG, page.pageNum() + ": INVALID REMOVE METHOD " + removeMethod);
                        break;
                }
                if (removed != null) {
                    // The evicted bitmap is recycled even if a caller still holds it.
                    removed.recycle();
                }
            }
            // Cleared inside the lock and after eviction, so waiters get the page only once the
            // map has been trimmed.
            page.setLoading(false);
        }

        if (Log.V_ENABLED) {
            Log.v("cpteTiming", page.pageNum() + ": Adding image to cache took "
                    + (System.currentTimeMillis() - time) + " ms");
        }
        return page;
    }

    /**
     * Drops a page whose loading failed and releases its waiters.
     */
    private void discardPage(ImagePage page) {
        synchronized (pages) {
            if (pages.get(page.pageNum()) == page) {
                pages.remove(page.pageNum());
            }
            page.setLoading(false);
        }
    }

    /**
     * Clear the cache.
     */
    public void clearCache() {
        Log.d(TAG, "Start clearing cache");
        synchronized (pages) {
            // Recycles every cached bitmap, including ones already returned to callers, before
            // emptying the map.
            Collection<ImagePage> pagesToRemove = pages.values();
            Iterator<ImagePage> it = pagesToRemove.iterator();
            ImagePage p;
            while (it.hasNext()) {
                if ((p = it.next()) != null) {
                    p.recycle();
                    Log.d(TAG, "Recycled page " + p.pageNum());
                }
            }
            pages.clear();
        }
    }

    /**
     * Get the width of a bitmap
     * 
     * @param data
     *            the bitmap passed as a byte array
     * @return the width, in pixels. Returns 0 if any exception occurs.
     */
    private static int getBitmapOfWidth(byte[] data) {
        int width = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are read and no pixels are decoded; any exception leaves the result
            // at 0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            width = options.outWidth;
        } catch (Exception e) {
        }
        return width;
    }

    /**
     * Get the height of a bitmap
     * 
     * @param data
     *            the bitmap passed as a byte array
     * @return the height, in pixels. Returns 0 if any exception occurs.
     */
    private static int getBitmapOfHeight(byte[] data) {
        int height = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            height = options.outHeight;
        } catch (Exception e) {
        }
        return height;
    }

    /**
     * Function that actually loads the image from the file.
     * 
     * @param page
     *            The page to load. Its page number has to be at least 1 and
     *            not more than the max page number of the document.
     * @return The new bitmap if everything went fine, NULL if the page number
     *         was invalid or decoding failed.
     * @throws EbookException
     */
    private Bitmap loadImageFromFile(ImagePage page, boolean lowResolution) throws IOException,
            EbookException, BadDrmException {
        Bitmap bitmap;
        // Page numbers are 1-based, so the file name comes from index pageNum - 1.
        if (page.pageNum() <= mComicSeq.length && page.pageNum() >= 1) {
            String imgFileName = path + "/" + mComicSeq[page.pageNum() - 1];
            ByteArrayInputStream in;
            int imgWidth;
            int imgHeight;

            synchronized (fileLoadLock) {
                DrmUtil drmUtil = new DrmUtil(imgFileName, null, context);

                byte[] drmFreeByte = drmUtil.getDrmFreeBytes(drmUtil.getDrmType());
                if (drmFreeByte == null) {
                    throw new EbookException("drmFreeByte is null");
                }
                in = new ByteArrayInputStream(drmFreeByte);
                imgWidth = getBitmapOfWidth(drmFreeByte);
                imgHeight = getBitmapOfHeight(drmFreeByte);
            }

            if (Log.V_ENABLED) {
                Log.v(TAG, page.pageNum() + ": imgWidth/Height =" + imgWidth + "/" + imgHeight);
            }
            if (Log.V_ENABLED) {
                Log.v(TAG, page.pageNum() + ": Loading image " + imgFileName + " from file");
            }
            BitmapFactory.Options sizeOption = new BitmapFactory.Options();
            // The larger side decides the sample size. Up to 1024 gets -1 and up to 2048 gets 1,
            // and both are decoded at full size. Up to 4096 gets 2, which halves each side, so
            // 3000 x 2000 becomes 1500 x 1000. Anything larger gets 4. A size of 0 from a failed
            // bounds read takes the full-size path.
            if (imgWidth <= 4096 && imgHeight <= 4096) {
                if (imgWidth <= 2048 && imgHeight <= 2048) {
                    if (imgWidth <= 1024 && imgHeight <= 1024) {
                        sizeOption.inSampleSize = -1;
                    } else {
                        sizeOption.inSampleSize = 1;
                    }
                } else {
                    sizeOption.inSampleSize = 2;
                }
            } else {
                sizeOption.inSampleSize = 4;
            }
            // Only downsampled images are decoded with the size options
            if (lowResolution && sizeOption.inSampleSize > 1) {
                bitmap = BitmapFactory.decodeStream(in, null, sizeOption);
                // Marks the page so that getHQImage() reads it again.
                page.setLowResolution(true);
            } else {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (in != null) {
                in.close();
            }
        } else {
            Log.w(TAG, page.pageNum() + ": invalid page number");
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Get a high quality image from the given ImagePage.
     * 
     * If page doesn't hold a HQ bitmap, it is loaded.
     * 
     * @param page
     *            The page to get bitmap from
     * @return Image of high quality.
     */
    public Bitmap getHQImage(ImagePage page) throws BadDrmException {
        if (page == null) {
            Log.w(TAG, "getHQImage: Tried to retrieve bitmap from null page");
            return null;
        } else if (page.pageNum() < 1 || page.pageNum() > mComicSeq.length) {
            Log.w(TAG, "getHQImage: Tried to retrieve bitmap from page out of range, "
                    + page.pageNum());
            return null;
        }
        Bitmap bitmap = null;
        long time = System.currentTimeMillis();
        // A page with no bitmap, or a downsampled one, is read again from the file; the new bitmap
        // is returned but not stored in the page.
        if (!page.hasBitmap() || page.isLowResolution()) {
            try {
                bitmap = loadImageFromFile(page, false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (EbookException e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                Log.w(TAG, page.pageNum() + ": Loading HQ bitmap failed, null bitmap returned");
            }
            else {
                Log.w(TAG, page.pageNum() + ": Returned HQ bitmap, is null: " + (bitmap==null) + ", size: " + (bitmap!=null?bitmap.getByteCount():0));
            }
            if (Log.V_ENABLED) {
                Log.v("cpteTiming", page.pageNum() + ": Loading HQ image took "
                        + (System.currentTimeMillis() - time) + " ms");
            }
        } else {
            bitmap = page.bitmap();
        }
        return bitmap;
    }

    /**
     * Get a high quality image for the given page number.
     * 
     * @param pageNum
     *            Requested page
     * @return High quality bitmap for specified page.
     */
    public Bitmap getHQImage(int pageNum) throws BadDrmException {
        // The temporary page is never put in the cache, so the bitmap returned is not cached
        // either.
        return getHQImage(new ImagePage(pageNum, null));
    }

    /**
     * Enable or disable caching
     * 
     * @param enable
     *            true to enable caching, false to disable it
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Check if caching is enabled
     * 
     * If cache is disabled, getImage and getImagePage return null.
     * 
     * @return true if caching is enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /*
     * Set the remove method.
     * 
     * @param removeMethod 0 for remove by distance, 1 for remove first, 2 for
     * remove last.
     */
    public void setRemoveMethod(int removeMethod) {
        Log.d(TAG, "Image remove method is "
                + (removeMethod == 0 ? "by distance" : (removeMethod == 1 ? "first" : "last")));

        // Read without locking by addImageToCache, which is why the field is volatile; the log
        // labels any value other than 0 or 1 as last.
        this.removeMethod = removeMethod;
    }

}
