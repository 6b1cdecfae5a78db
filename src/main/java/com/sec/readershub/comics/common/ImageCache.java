/*
 * Keeps a small, thread-safe cache of decoded comic page bitmaps keyed by 1-based page number, and
 * decrypts each image file through DrmUtil before decoding it. A request takes the shared table
 * lock, inserts a placeholder ImagePage marked as loading, and then decodes outside the lock.
 * Other requests for the same page poll that placeholder until its loading flag clears. After each
 * load the table is trimmed to six entries by dropping the lowest or highest cached page number,
 * chosen by the removal method, and recycling what is dropped. High quality images are decoded
 * separately and are never stored.
 */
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

public class ImageCache {
    private static final String TAG = "ImageCache";

    /**
     * Upper bound on cached pages, enforced only after a new page finishes loading, so the table
     * can briefly hold more entries while loads are in flight.
     */
    private static final int MAX_CACHE_SIZE = 6;

	/**
	 * Maps a 1-based page number to its entry; the table also serves as the lock for every read
	 * and change of itself.
	 */
	private Hashtable<Integer, ImagePage> pages;

    /**
     * File names per page, indexed by page number minus one; the array length is the page count
     * used for all bounds checks.
     */
    private String []mComicSeq;
    /**
     * Low quality file names with the same indexing, read only when low quality is the main image;
     * the three-argument constructor leaves it null.
     */
    private String []mComicSeqThumb;
    private String path;
    private Context context;

    /**
     * When true, cached loads read from the thumbnail sequence instead of the main one.
     */
    private boolean useLQAsMainImage = false;
    private boolean enabled = true; // used to turn off the cache
    
    // constructor
    public ImageCache(Context ctx, String []comicSeq, String []comicSeqThumb, String path) {
    	pages = new Hashtable<Integer, ImagePage>();
        this.context = ctx;
        this.mComicSeq = comicSeq;
        this.mComicSeqThumb = comicSeqThumb;
        this.path = path;
    }

    public ImageCache(Context ctx, String []comicSeq, String path) {
        this(ctx, comicSeq, null, path);
    }

    /**
     * Set if only low quality images should be used
     * Set before first use
     *
     * @param useLQAsMainImage set to true if only low quality images should be used
     */
    public void setUseLQAsMainImage(boolean useLQAsMainImage) {
        this.useLQAsMainImage = useLQAsMainImage;
    }

	// returns the page with the given number, or NULL
	public Bitmap getImage(int pageNum) throws BadDrmException {
        if(!enabled) return null;

        ImagePage p = null;
        // IO and ebook failures are logged and turn into a null return; only BadDrmException
        // reaches the caller.
        try {
            p = getImagePageFromCache(pageNum);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (EbookException e) {
            e.printStackTrace();
        }

        Bitmap b = (p != null) ? p.bitmap() : null;

        // debugging code
    	if(b == null) {
			Log.w(TAG, pageNum + ": returned NULL bitmap");
		}
    	else if(b.isRecycled()) {
    		Log.e(TAG, pageNum + ": returned RECYCLED bitmap ");
    	}

		return b;
	}

	// returns the page with the given number, or NULL
	public ImagePage getImagePage(int pageNum) throws IOException, EbookException,
            BadDrmException {
        if(!enabled) return null;

        // Unlike getImage, every load failure propagates to the caller here.
        ImagePage p = getImagePageFromCache(pageNum);

        Bitmap b = (p != null) ? p.bitmap() : null;

        // debugging code
    	if(b == null) {
			Log.w(TAG, pageNum + ": returned NULL bitmap");
		}
    	else if(b.isRecycled()) {
    		Log.e(TAG, pageNum + ": returned RECYCLED bitmap ");
    	}
		
		return p;
	}

	// returns the page with the given number, or NULL
	private ImagePage getImagePageFromCache(int pageNum) throws IOException, EbookException, BadDrmException {
		// Page numbers are 1-based, so valid values run from 1 to the sequence length.
		if(pageNum > mComicSeq.length || pageNum < 1) {
			Log.w(TAG, pageNum + ": page is out of bounds");
			return null;
		}

		ImagePage page = null;
        ImagePage newPage = null;
        // Lookup and placeholder insertion happen under one lock, so only the first thread to ask
        // for a missing page loads it and later threads find the placeholder.
        synchronized(pages) {
        	Log.v(TAG, pageNum + ": cache size is " + pages.size());

        	page = pages.get(pageNum);

        	if(page == null) {
        		// A new ImagePage starts with its loading flag set, which is what makes other
        		// threads wait below.
        		newPage = new ImagePage(pageNum, null);
        		pages.put(pageNum, newPage);
        	}
        }

    	// if no image, load it
		if(page == null) {
			Log.d(TAG, pageNum + ": image to be put into cache");
			page = addImageToCache(newPage);
		}
		// but if the image is loading in another thread
		else if(page.isLoading()) {
			// Polls every 50 ms until the loading thread clears the flag, either after a
			// successful load and trim or after a failure; after a failure the returned page holds
			// no bitmap.
			while(page.isLoading()) {
				Log.d(TAG, pageNum + ": wait, image is loading");
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// debugging code
    		if(page.bitmap() == null) {
    			Log.w(TAG, pageNum + ": returned NULL bitmap");
    		}
    		else if(page.bitmap().isRecycled()) {
    			Log.e(TAG, pageNum + ": returned RECYCLED bitmap " + page.isRecycled());
    		}
		}
		else {
			Log.d(TAG, pageNum + ": image already in cache, return it");

			// debugging code
			if(page.bitmap() == null) {
    			Log.w(TAG, pageNum + ": returned NULL bitmap");
    		}
    		else if(page.bitmap().isRecycled()) {
    			Log.e(TAG, pageNum + ": returned RECYCLED bitmap " + page.isRecycled());
    		}
		}

		return page;
	}

	// returns true if the image is in the cache
	public boolean containsImage(int pageNum) {
		synchronized(pages) {
			return pages.containsKey(pageNum);
		}
	}

	private ImagePage addImageToCache(ImagePage page) throws BadDrmException {
        long time = System.currentTimeMillis();
		Bitmap bitmap = null;
		try {
			// Cached loads pass true, so larger images are decoded at a reduced sample size.
			bitmap = loadImageFromFile(page, true);
		} catch (IOException e) {
			e.printStackTrace();
            // release threads waiting for this page
            dropPlaceholder(page);
            page.setLoading(false);
            return null;
		} catch (EbookException e) {
			e.printStackTrace();
            // release threads waiting for this page
            dropPlaceholder(page);
            page.setLoading(false);
            return null;
		} catch (BadDrmException e) {
            // release threads waiting for this page
            dropPlaceholder(page);
            page.setLoading(false);
            throw e;
		}

		page.setBitmap(bitmap);

		Log.v("cpteTiming", page.pageNum() + ": Loading image from file took " + (System.currentTimeMillis()-time) + " ms");
		time = System.currentTimeMillis();

        synchronized(pages) {
            // The entry can vanish while decoding ran unlocked, for example through clearCache;
            // the page is then handed back without being cached and without trimming.
            if(!pages.containsKey(page.pageNum())) {
                // image is removed from cache, but this is ok
                Log.w(TAG, page.pageNum() + ": image removed from cache before loading finished.");
                page.setLoading(false);
                return page;
            }
            
            // discard bitmaps that are not adjacent to the current page
            ImagePage removed = null;
            // Each pass removes one entry, the lowest or highest cached page number. Example by
            // distance: pages 3 to 9 cached with page 8 just loaded give gapUp 1 and gapDown 5, so
            // page 3 is dropped; a tie drops the lowest.
            while(pages.size() > MAX_CACHE_SIZE) {
            	Set<Integer> keys = pages.keySet();
            	Iterator<Integer> it = keys.iterator();

            	// Starts at the ends of the valid range so that any cached key replaces them.
            	int lowestPageNum = mComicSeq.length, highestPageNum = 0;
            	while(it.hasNext()) {
            		Integer num = it.next();

            		if(num < lowestPageNum) lowestPageNum = num;
            		if(num > highestPageNum) highestPageNum = num;
            	}
            	
            	// bitmap removal method
            	// note that this method assumes that the current drawn page is loaded last.
            	switch(removeMethod) {
            	case REMOVE_METHOD_BY_DISTANCE:
            		int gapUp = highestPageNum - page.pageNum();
            		int gapDown = page.pageNum() - lowestPageNum;
            		
            		if(gapUp > gapDown) {
                		removed = pages.remove(highestPageNum);
                		Log.i(TAG, page.pageNum() + ": removed by distance, last " + removed.pageNum());
            		}
            		else {
                		removed = pages.remove(lowestPageNum);
                		Log.i(TAG, page.pageNum() + ": removed by distance, first " + removed.pageNum());
            		}
            		
            		break;
            		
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
            	}
            	
            	if(removed != null) {
        			// Recycling frees the dropped entry's bitmap unless preventBitmapRecycle was
        			// called on that page.
        			removed.recycle();
            	}
            }
            // The flag is cleared only after trimming, inside the lock, so waiting threads get the
            // page once the table is back within its limit.
            page.setLoading(false);
        }

		Log.v("cpteTiming", page.pageNum() + ": Adding image to cache took " + (System.currentTimeMillis()-time) + " ms");

		return page;
	}

	// removes a page whose load failed, so a later request loads it again
	private void dropPlaceholder(ImagePage page) {
		synchronized(pages) {
			// The identity check removes only this exact placeholder, not a newer entry that
			// another thread inserted for the same page number.
			if(pages.get(page.pageNum()) == page) {
				pages.remove(page.pageNum());
			}
		}
	}

	// clears out the entire cache
	public void clearCache() {
		Log.d(TAG, "Start clearing cache");

		synchronized(pages) {
			// Every entry is recycled before the table is cleared, so bitmaps the getters returned
			// earlier become unusable.
			Collection<ImagePage> pagesToRemove = pages.values();
			Iterator<ImagePage> it = pagesToRemove.iterator();
			while(it.hasNext()) {
				ImagePage p = it.next();
				if(p != null) {
					p.recycle();
					Log.d(TAG, "Recycled page " + p.pageNum());
				}
			}

			pages.clear();
		}
	}

	private static int getBitmapOfWidth( byte[] fileData){
        int width = 0 ;
        try
        {
             BitmapFactory.Options options = new BitmapFactory.Options();
             // A bounds-only decode reads the header dimensions without allocating pixels; any
             // exception leaves the result at 0.
             options.inJustDecodeBounds = true;
             BitmapFactory.decodeByteArray(fileData, 0, fileData.length,options);
             
             width = options.outWidth;
        } catch (Exception e) {}
        return width;
   }
   
   private static int getBitmapOfHeight( byte[] fileData){
        int height = 0 ;
        try
        {
             BitmapFactory.Options options = new BitmapFactory.Options();
             // Same bounds-only decode as the width helper, so the header is parsed twice per
             // load.
             options.inJustDecodeBounds = true;
             BitmapFactory.decodeByteArray(fileData, 0, fileData.length,options);
             
             height = options.outHeight;
        } catch (Exception e) {}
        return height;
   }

    /**
     * Serializes DRM decryption and header parsing across threads; the full decode below runs
     * outside this lock.
     */
    private Object fileLoadLock = new Object();

	// loads the page image from file
	private Bitmap loadImageFromFile(ImagePage page, boolean lowerResolution) throws IOException, EbookException, BadDrmException {
		if(page.pageNum() > mComicSeq.length || page.pageNum() < 1) {
			Log.w(TAG, page.pageNum() + ": invalid page number");
			return null;
		}

        String imgFileName = null;
        // Low quality mode picks the thumbnail file and marks the page low resolution, then clears
        // lowerResolution so the thumbnail is not shrunk further.
        if( useLQAsMainImage && lowerResolution ) { // Has thumbnail sequence.
            imgFileName = path + "/" + mComicSeqThumb[page.pageNum()-1];

            page.setLowResolution(true);
            lowerResolution = false;
        }
        else // load the main image
            imgFileName = path + "/" + mComicSeq[page.pageNum()-1];

        Bitmap bitmap = null;
        ByteArrayInputStream in;
        int imgWidth;
        int imgHeight;

        synchronized(fileLoadLock) {
            DrmUtil drmUtil = new DrmUtil(imgFileName, null, context);

            // The decrypted bytes are held entirely in memory and read through a byte stream; a
            // null result becomes an EbookException.
            byte []drmFreeByte = drmUtil.getDrmFreeBytes( drmUtil.getDrmType() );
            if ( drmFreeByte == null ) {
                throw new EbookException("drmFreeByte is null");
            }

            in = new ByteArrayInputStream(drmFreeByte);

            imgWidth  = getBitmapOfWidth(drmFreeByte);
            imgHeight = getBitmapOfHeight( drmFreeByte);
        }

        // create sample size
        if(Log.V_ENABLED) Log.v(TAG, page.pageNum() + ": imgWidth/Height =" + imgWidth +"/"+ imgHeight);

        // load image
        if(Log.V_ENABLED) Log.v(TAG, page.pageNum() + ": Loading image " + imgFileName + " from file");

        BitmapFactory.Options sizeOption = new BitmapFactory.Options();
        // The sample size follows the larger side. Example: a 3000 by 2000 image gives 2, or 4
        // with lowerResolution; 1500 by 800 gives 1, or 2 with lowerResolution; up to 1024 on both
        // sides decodes at full size.
        int lowerResolutionFactor = lowerResolution ? 2 : 1;

        if( imgWidth > 4096 || imgHeight > 4096 ) {
            sizeOption.inSampleSize = 4 * lowerResolutionFactor;
        }
        else if ( imgWidth > 2048 || imgHeight > 2048 ) {
            sizeOption.inSampleSize = 2 * lowerResolutionFactor;
        }
        else if ( imgWidth > 1024 || imgHeight > 1024) {
            sizeOption.inSampleSize = 1 * lowerResolutionFactor;
        }
        else {
            sizeOption.inSampleSize = -1;
        }

        // Only a sample size above 1 shrinks the image and marks the page low resolution;
        // otherwise the stream decodes without options.
        if(sizeOption.inSampleSize > 1){
            bitmap = BitmapFactory.decodeStream(in, null, sizeOption);
            page.setLowResolution(true);
        } else {
            bitmap = BitmapFactory.decodeStream(in);
        }

        // close before returning
        if ( in != null ) {
            in.close();
        }

		return bitmap;
	}

	// returns the high quality bitmap of the given page, or NULL
	public Bitmap getHQImage(ImagePage page) throws BadDrmException {
		Bitmap bitmap = null;
        long time = System.currentTimeMillis();

		if(page == null) {
			Log.w(TAG, "getHQImage: Tried to retrieve bitmap from null page");
			return null;
		}

		if(page.pageNum() < 1 || page.pageNum() > mComicSeq.length) {
			Log.w(TAG, "getHQImage: Tried to retrieve bitmap from page out of range, " + page.pageNum());
			return null;
		}

		// Decodes from file without the extra reduction when the page has no bitmap or only a
		// reduced one; otherwise the page's existing bitmap is returned. The result is never
		// stored in the page or the cache.
		if(!page.hasBitmap() || page.isLowResolution()) {
			try {
				bitmap = loadImageFromFile(page, false);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (EbookException e) {
				e.printStackTrace();
			}
		
			if(bitmap == null) {
				Log.w(TAG, page.pageNum() + ": Loading HQ bitmap failed, null bitmap returned");
			}
			else {
				Log.w(TAG, page.pageNum() + ": Returned HQ bitmap, is null: " +
						(bitmap == null) + ", size: " + (bitmap == null ? 0 : bitmap.getByteCount()));
			}
			
            if(Log.V_ENABLED) {
                Log.v("cpteTiming", page.pageNum() + ": Loading HQ image took " + (System.currentTimeMillis()-time) + " ms");
            }
		}
		else {
			bitmap = page.bitmap();
		}

		return bitmap;
	}

	// returns the high quality bitmap of the page with the given number, or NULL
	public Bitmap getHQImage(int pageNum) throws BadDrmException {
		// A fresh page has no bitmap, so this overload always decodes from file and leaves the
		// cache untouched.
		ImagePage page = new ImagePage(pageNum, null);
		
		return getHQImage(page);
	}

	// turn on/off the cache
	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	// returns true if the cache is enabled, false otherwise
	public boolean isEnabled() {
		return enabled;
	}

    // image remove methods
    // REMOVE_METHOD_BY_DISTANCE assumes that the current drawn page is last
	public static final int REMOVE_METHOD_BY_DISTANCE = 0;
	public static final int REMOVE_METHOD_FIRST = 1;
	public static final int REMOVE_METHOD_LAST = 2;
	
	/**
	 * Read on every trim pass, so a change from another thread takes effect with the next load.
	 */
	private volatile int removeMethod = REMOVE_METHOD_BY_DISTANCE;
	public void setRemoveMethod(int method) {
		// Any value other than 0 or 1 is logged as "last".
		Log.d(TAG, "Image remove method is " +
				(method == REMOVE_METHOD_BY_DISTANCE ? "by distance" :
					(method == REMOVE_METHOD_FIRST ? "first" : "last")));
		removeMethod = method;
	}
}
