/*
 * Models one library entry: its metadata, reading position, layout and orientation flags, and
 * caches of bookmarks and highlights loaded through the Library singleton. setMetadata fills most
 * fields from a raw metadata map and keeps a trimmed copy that the cover and title code read
 * later. Covers go through BookCovers, which passes reflective loader methods to ResourcesManager.
 * Those loaders read a cached image file, then the cover entry inside the book's archive, and
 * finally a drawn default cover. save() decides what to persist from the current BookContext, so
 * updateBookContext or updateContext must run first for anything to be written.
 */
package com.sec.readershub.db.library;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.epub.engine.common.utils.resources.LoadingResourceFailedException;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.engine.common.utils.resources.helpers.BitmapFactoryDecodeResourceHelper;
import com.sec.readershub.epub.view.ebook.format.EPubFormatReader;
import com.sec.readershub.epub.view.ebook.format.FormatReaderFactory;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.view.format.FormatChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Book identity rests on bookID alone (see equals and hashCode). mCurrentSpineIndex is declared
 * further down in this class and is read and written through the logging accessors near the top.
 */
public class Book extends EPublication {
    /**
     * Manifest cover reference and its type. This class only stores them through the setters below
     * and never reads them itself.
     */
    private String coverFromManifest;
    private String coverFromManifestType;

    /**
     * First spine entry and its type. Like the manifest cover fields, they are only stored and
     * returned here.
     */
    private String firstSpine;
    private String firstSpineType;

    private static final String TAG = "Book";
    private String path;
    private boolean favorite;
    private Category category;
    private long bookID;
    private BookCovers covers;
    /**
     * A flag only. Nothing in this class deletes anything based on it.
     */
    private boolean markedToDelete = false;
    /**
     * Lazy cache of bookmark rows. Null means not loaded yet. After a failed remote load it holds
     * an empty list until the next forced read.
     */
    private List<BookmarkListElement> bookmarks = null;
    /**
     * Single cache shared by getHighlights, getPartHighlights and getMemo. Whichever of them ran
     * last decides what the list holds.
     */
    private List<HighlightListElement> highlights = null;
    /**
     * Shifts both ends of the percent range in isBookmarkPresent(long, float, float) down by this
     * amount, so a bookmark exactly at the lower bound still matches.
     */
    private final double bookmarkRangeDelta = 0.00001d;
    private int mIndex = 0;
    /**
     * Replaced wholesale by setMetadata with a map holding a fixed set of keys. Keys absent from
     * the source map still exist here with null values, which is why readers check both
     * containsKey and non-null.
     */
    private Map<String, Object> mMetadata = new HashMap();

    private boolean isNowReading;

    /**
     * Portrait and landscape page counters. getAlreadyRead only uses the portrait pair.
     */
    private int cur_page = 0;
    private int page_count = 0;
    private int cur_page_land = 0;
    private int page_count_land = 0;
    private int mSrsCurrent;
    private int mSrsTotal;
    private int mEditOrder;
    private int mIsPreview;
    private int isInFolder;
    private String mTitle;
    private String mFilesize;
    private String mAuthor;
    private String mDescription;
    private String mPublisher;
    private String mStartDrmDate;
    private String mEndDrmDate;
    private String mDownDate;
    private String mReadDate;
    private String mSrsYn;
    private String mSrsId;
    private String mSrsTitle;
    private String mSrsImagePath;
    private String mStore;
    private String mSummary;
    private String mProductId;
    
    private String mPostProductId;
    private String mPreProductId;
    private String mOrderId;

    private String mVersion;
    private String mUserId;
    
    private String mStoreUrl;
    private String mTodayReadDate;
    private String coverPath;
    private String mDate;
    /**
     * Starts empty, but setMetadata overwrites it with whatever the map holds under unzipPath,
     * which may be null.
     */
    private String mUnzipPath = "";
    private String zipRootPath = "";

    private FormatChecker.SupportedFormats mFormat;
    private DrmEnums.Type mDrmType;
    private ContentsEnums.Genre mDetailGenre;
    private ContentsEnums.ZipType mZipType;
    private ContentsEnums.Extension mFiletype;

    private int mDirection;
    private String mGenreCategory;

    private boolean isCurrentReading;
    private BookContext currentContext;

    /**
     * Defaults stay in effect for non-EPUB books, because setMetadata only recomputes layout,
     * orientation and spread for EPUB.
     */
    private LayoutType layoutType = LayoutType.FLOAT;
    private Orientation orientation = Orientation.BOTH;
    private boolean openToSpread = false;

    /**
     * Public, mutable statics. zipEntryPref below starts from ZIP_ENTRY_PREF_NORMAL, whatever
     * value it holds when the instance is created.
     */
    public static String ZIP_ENTRY_PREF_NORMAL = "";
    public static String ZIP_ENTRY_PREF_SPEC = "/";

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(final int index) {
        mIndex = index;
    }

    public String getCoverFromManifest() {
        return coverFromManifest;
    }

    public void setCoverFromManifest(String mCoverFromManifest) {
        this.coverFromManifest = mCoverFromManifest;
    }

    public String getCoverFromManifestType() {
        return coverFromManifestType;
    }

    public void setCoverFromManifestType(String mCoverFromManifestType) {
        this.coverFromManifestType = mCoverFromManifestType;
    }
    
    public String getFirstSpine() {
        return firstSpine;
    }

    public void setFirstSpine(String mFirstSpine) {
        this.firstSpine = mFirstSpine;
    }

    public String getFirstSpineType() {
        return firstSpineType;
    }

    public void setFirstSpineType(String mFirstSpineType) {
        this.firstSpineType = mFirstSpineType;
    }
    
    /**
     * Logs on every read, so a call inside a tight loop floods the log.
     */
    public int getCurrentSpineIndex() {
    	Log.w("BookWalker","getCurrentSpineIndex = " +mCurrentSpineIndex);
    	return mCurrentSpineIndex;
    }
    
    public void setCurrentSpineIndex(int mCurrentSpineIndex) {
    	Log.w("BookWalker","setCurrentSpineIndex = " +mCurrentSpineIndex);
    	this.mCurrentSpineIndex = mCurrentSpineIndex;
    }
    public boolean getIsMOVEnable(){
        return isMediaOverlayEnable;
    }

    /**
     * Stays false unless setMetadata finds an isMediaOverlayEnable entry.
     */
    private boolean isMediaOverlayEnable;
    public String getUnzipPath(){
        return mUnzipPath;
    }
    public String getZipRootPath(){
        return zipRootPath;
    }
    
    private String zipEntryPref = ZIP_ENTRY_PREF_NORMAL;
    public void setZipEntryPref(String val){
        this.zipEntryPref = val;
    }
    public String getZipEntryPref(){
        return zipEntryPref ;
    }
    /**
     * Zero means "not known yet". setMetadata only reads a dimension from the map while its field
     * is still zero. Otherwise it writes the current field value back into the map.
     */
    private int fixedLayoutWidth = 0;
    private int fixedLayoutHeight = 0;
    private int fixedLayoutWidthSecond = 0;
    
    private int fixedLayoutHeightSecond = 0;

    public int getFixedLayoutWidth() {
        return fixedLayoutWidth;
    }



    public void setFixedLayoutWidth(final int width) {
        this.fixedLayoutWidth = width;
    }

    public int getFixedLayoutHeight() {
        return fixedLayoutHeight;
    }
    
    public void setFixedLayoutHeight(final int height) {
        this.fixedLayoutHeight = height;
    }

    public int getFixedLayoutWidthSecond() {
        return fixedLayoutWidthSecond;
    }

    public void setFixedLayoutWidthSecond(int fixedLayoutWidthSecond) {
        this.fixedLayoutWidthSecond = fixedLayoutWidthSecond;
    }

    public int getFixedLayoutHeightSecond() {
        return fixedLayoutHeightSecond;
    }

    public void setFixedLayoutHeightSecond(int fixedLayoutHeightSecond) {
        this.fixedLayoutHeightSecond = fixedLayoutHeightSecond;
    }

    public String getPath() {
        return path;
    }

    /**
     * covers must exist before hashCode runs, because hashCode multiplies by
     * covers.getCoverOffsetsCount().
     */
    public Book() {
        covers = new BookCovers();
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(final long bookID) {
        this.bookID = bookID;
    }

    /**
     * Parses the raw map into fields, writes some fixed-layout values back into the caller's map,
     * then replaces this.mMetadata with a subset copy. The parameter shadows the field, so every
     * lookup before the final block reads the caller's map.
     */
    public void setMetadata(final Map<String, Object> mMetadata, final Map<String, String> categoryNames) {
        // Values are cast to String, so a non-String entry throws ClassCastException. Example:
        // "0.42" gives 0.42, "abc" gives 0.0, and a missing key keeps the previous position.
        String value = (String) mMetadata.get("currentPosition");
        if (null != value) {
            try {
                mCurrentPosition = Float.valueOf(value);
            } catch (NumberFormatException e) {
                mCurrentPosition = 0.0d;
            }
        }
        
        // Same pattern as the position: an unparsable value resets to spine 0, and a missing key
        // keeps the current index.
        value = (String) mMetadata.get("currentSpineIndex");
        if (null != value) {
            try {
            	mCurrentSpineIndex = Integer.valueOf(value);
            } catch (NumberFormatException e) {
            	mCurrentSpineIndex = 0;
            }
        }

        String value2 = null;
        // categoryId may be any object because toString is used. Example: categoryId 7 with no
        // entry for "7" in categoryNames gives Category("7", "Uncategorized"). With no categoryId
        // at all, the existing category is left untouched.
        if (mMetadata.containsKey("categoryId")) {
            value2 = mMetadata.get("categoryId").toString();
        }
        if (value2 != null) {
            value = null;
            if (categoryNames != null && categoryNames.containsKey(value2)) {
                value = categoryNames.get(value2);
            }
            this.category = new Category(value2, value == null ? "Uncategorized" : value);
        }
        // The format entry is required here because it is dereferenced directly. It is compared
        // case-insensitively. Any value other than epub or pdf leaves mFormat as it was.
        value = (String) mMetadata.get("format");
        if (value.equalsIgnoreCase("epub")) {
            this.mFormat = FormatChecker.SupportedFormats.EPUB;
        } else if (value.equalsIgnoreCase("pdf")) {
        	this.mFormat = FormatChecker.SupportedFormats.PDF;
        } 

        if (FormatChecker.SupportedFormats.EPUB == this.mFormat) {
            value = (String) mMetadata.get("fixedLayout");
            if (null != value) {
                // Only the two recognized fixedLayout strings, matched exactly and
                // case-sensitively, select a fixed layout type. Any other value, or none, gives
                // FLOAT.
                if ("apple".equals(value)) {
                    this.layoutType = LayoutType.APPLE_FIX;
                } else if ("samsung".equals(value)) {
                    this.layoutType = LayoutType.SAMSUNG_FIX;
                } else {
                    this.layoutType = LayoutType.FLOAT;
                }
            } else {
                this.layoutType = LayoutType.FLOAT;
            }
            
            value = (String) mMetadata.get("orientationLock");
            if (null != value) {
                // Case-sensitive prefix checks. Example: "portrait-only" yields PORTRAIT, but a
                // bare "Portrait" matches neither prefix and yields BOTH. A missing key leaves the
                // current orientation.
                if (value.startsWith("portrait") || value.startsWith("Portrait-only")) {
                    this.orientation = Orientation.PORTRAIT;
                } else if (value.startsWith("landscape") || value.startsWith("Landscape-only")) {
                    this.orientation = Orientation.LANDSCAPE;
                } else {
                    this.orientation = Orientation.BOTH;
                }
            }
            value = (String) mMetadata.get("openToSpread");
            // Boolean.parseBoolean accepts only "true" in any letter case. Anything else, or a
            // missing key, gives false.
            this.openToSpread = (null != value) && Boolean.parseBoolean(value);
            
            // A dimension already set on this object wins over the map. The map is then updated to
            // match it as a String, and a missing key is filled with "0". An unparsable string
            // leaves the field at 0.
            if (0 == this.fixedLayoutHeight) {
	            value = (String) mMetadata.get("fixedHeight");
	            if (null != value) {
	                try {
	                    this.fixedLayoutHeight = Integer.parseInt(value);
	                } catch (NumberFormatException e) {
	                    /* It is ok to fail */
	                }
	            } else {
	                mMetadata.put("fixedHeight", String.valueOf(this.fixedLayoutHeight));
	            }
            } else {
                mMetadata.put("fixedHeight", String.valueOf(this.fixedLayoutHeight));
            }
            
            if (0 == this.fixedLayoutWidth) {
	            value = (String) mMetadata.get("fixedWidth");
	            if (null != value) {
	                try {
	                    this.fixedLayoutWidth = Integer.parseInt(value);
	                } catch (NumberFormatException e) {
	                    /* It is ok to fail */
	                }
	            } else {
	                mMetadata.put("fixedWidth", String.valueOf(this.fixedLayoutWidth));
	            }
            } else {
                mMetadata.put("fixedWidth", String.valueOf(this.fixedLayoutWidth));
            }
            
            // The two second-page dimensions are written back as boxed Integers, while width and
            // height are written back as Strings. A later String cast of these keys from the same
            // map would fail.
            if (0 == this.fixedLayoutHeightSecond) {
	            value = (String) mMetadata.get("fixedHeightSecond");
	            if (null != value) {
	                try {
	                    this.fixedLayoutHeightSecond = Integer.parseInt(value);
	                } catch (NumberFormatException e) {
	                    /* It is ok to fail */
	                }
	            } else {
	                mMetadata.put("fixedHeightSecond", this.fixedLayoutHeightSecond);
	            }
            } else {
            	mMetadata.put("fixedHeightSecond", this.fixedLayoutHeightSecond);
            }

            if (0 == this.fixedLayoutWidthSecond) {
	            value = (String) mMetadata.get("fixedWidthSecond");
	            if (null != value) {
	                try {
	                    this.fixedLayoutWidthSecond = Integer.parseInt(value);
	                } catch (NumberFormatException e) {
	                    /* It is ok to fail */
	                }
	            } else {
	                mMetadata.put("fixedWidthSecond", this.fixedLayoutWidthSecond);
	            }
            } else {
                mMetadata.put("fixedWidthSecond", this.fixedLayoutWidthSecond);
            }
            
        }

        // Parsed only when present, so a missing key keeps the previous media-overlay flag.
        value = (String) mMetadata.get("isMediaOverlayEnable");
        if(null != value) {
            this.isMediaOverlayEnable = Boolean.parseBoolean(value);
        }
        
        /* Save path to zip */
        this.mUnzipPath = (String) mMetadata.get("unzipPath");
        // Unlike the parsed fields above, these three assignments run even when the key is absent,
        // in which case the field becomes null.
        this.zipRootPath = (String) mMetadata.get("zipRootPath");

        this.path = (String) mMetadata.get("location");

        // From here on the field is a fresh map with only these keys. location, format, the
        // fixed-layout keys and the position keys are not copied, so getMetadata does not return
        // them.
        this.mMetadata = new HashMap<String, Object>();
        this.mMetadata.put("title", mMetadata.get("title"));
        this.mMetadata.put("author", mMetadata.get("author"));
        this.mMetadata.put("cover", mMetadata.get("cover"));
        this.mMetadata.put("cover_bookshelf", mMetadata.get("cover_bookshelf"));
        this.mMetadata.put("cover_list", mMetadata.get("cover_list"));
        this.mMetadata.put("cover_obe", mMetadata.get("cover_obe"));
        this.mMetadata.put("filetype", mMetadata.get("filetype"));
        this.mMetadata.put("filesize", mMetadata.get("filesize"));
        this.mMetadata.put("drmType", mMetadata.get("drmType"));
        this.mMetadata.put("startDrmDate", mMetadata.get("startDrmDate"));
        this.mMetadata.put("endDrmDate", mMetadata.get("endDrmDate"));
        this.mMetadata.put("downDate", mMetadata.get("downDate"));
        this.mMetadata.put("readDate", mMetadata.get("readDate"));
        this.mMetadata.put("srsYn", mMetadata.get("srsYn"));
        this.mMetadata.put("srsId", mMetadata.get("srsId"));
        this.mMetadata.put("srsTitle", mMetadata.get("srsTitle"));
        this.mMetadata.put("srsImagePath", mMetadata.get("srsImagePath"));
        this.mMetadata.put("srsTotal", mMetadata.get("srsTotal"));
        this.mMetadata.put("srsCurrent", mMetadata.get("srsCurrent"));
        this.mMetadata.put("editOrder", mMetadata.get("editOrder"));
        this.mMetadata.put("isPreview", mMetadata.get("isPreview"));
        this.mMetadata.put("store", mMetadata.get("store"));
        this.mMetadata.put("summary", mMetadata.get("summary"));
        this.mMetadata.put("productId", mMetadata.get("productId"));
        this.mMetadata.put("detailGenre", mMetadata.get("detailGenre"));
        this.mMetadata.put("zipType", mMetadata.get("zipType"));
        this.mMetadata.put("isCurrentReading", mMetadata.get("isCurrentReading"));
        this.mMetadata.put("direction", mMetadata.get("direction"));
        this.mMetadata.put("genreCategory", mMetadata.get("genreCategory"));
        this.mMetadata.put("preProductId", mMetadata.get("preProductId"));
        this.mMetadata.put("postProductId", mMetadata.get("postProductId"));
        this.mMetadata.put("orderId", mMetadata.get("orderId"));

        this.mMetadata.put("version", mMetadata.get("version"));
        this.mMetadata.put("userId", mMetadata.get("userId"));
        this.mMetadata.put("countryCode", mMetadata.get("countryCode"));
        this.mMetadata.put("storeUrl", mMetadata.get("storeUrl"));
        this.mMetadata.put("todayStartPage", mMetadata.get("todayStartPage"));
        this.mMetadata.put("todayEndPage", mMetadata.get("todayEndPage"));
        this.mMetadata.put("todayReadDate", mMetadata.get("todayReadDate"));

        // Presence of a non-null value sets the flag, whatever its content. Example: "false" or
        // "0" under isNowReading still gives true.
        setNowReading(mMetadata.containsKey("isNowReading") && mMetadata.get("isNowReading") != null);
        setCurrentReading(mMetadata.containsKey("isCurrentReading") && mMetadata.get("isCurrentReading") != null);
    }

    private BookContent mBookContent;

    /**
     * Loads lazily under the instance lock. A RemoteException leaves the field null, so this
     * returns null and the next call tries again. setBookContent shares the same lock.
     */
    public synchronized BookContent getBookContent() {
        if (null == mBookContent) {
            try {
                mBookContent = Library.getInstance().getBookContent(this);

            } catch (RemoteException ex) {
                Log.w(TAG, "getCookContent() " + ex);
            }
        }
        return mBookContent;
    }

    public BookContext getBookContext() {
        return currentContext;
    }

    /**
     * A new BookContext is built only when none exists or the stored preference set differs from
     * ps. It receives ps.getCopy() rather than ps. A null ps never replaces an existing context.
     */
    public void updateBookContext(final SettingsManager.PreferenceSet ps) {
        if (currentContext != null && currentContext.getPreferenceSet() != null && ps != null) {
            Log.v("Performance", "BOOK updateBookContext step1 :" + PerformanceCheckHelper.getTiming());
            Log.d(TAG, "updateBookContext(): The preferences for comparing.");
            Log.d(TAG, "updateBookContext(): currentContext.getPreferenceSet():" + currentContext.getPreferenceSet().showPrefSet());
            Log.d(TAG, "updateBookContext():                           prefSet:" + ps.showPrefSet());
        }
        // The comparison calls getPreferenceSet() on the existing context without a null check, so
        // a context created here always has a non-null set.
        if (currentContext == null || !currentContext.getPreferenceSet().equals(ps)) {
            Log.v("Performance", "BOOK updateBookContext step2 :" + PerformanceCheckHelper.getTiming());
            if (ps != null) {
                currentContext = new BookContext(this, ps.getCopy());
            }
            Log.v("Performance", "BOOK updateBookContext step3 :" + PerformanceCheckHelper.getTiming());
        }
    }

    public void resetBookContext() {
        currentContext = null;
    }

    public Map<String, Object> getMetadata() {
        return mMetadata;
    }

    /**
     * Queries the library by ID for the full record, unlike getMetadata, which returns only the
     * subset kept by setMetadata.
     */
    public Map<String, Object> getAllMetadata() {
        return Library.getInstance().getBookMetadata(getBookID());
    }

    public FormatChecker.SupportedFormats getFormat() {
        return mFormat;    }

    /**
     * Decodes the cover straight from the book archive through a content provider. It builds a
     * file URI from the book path and the cover entry in mMetadata. It returns null when the
     * provider is unavailable, there is no cover entry, the file cannot be opened, or decoding
     * fails.
     */
    public Bitmap loadCover(final Context context) {

        Bitmap cover = null;

        // The application context is used so the provider client does not hold on to a
        // shorter-lived context passed by the caller.
        final ContentProviderClient client = context
                .getApplicationContext()
                .getContentResolver()
                .acquireContentProviderClient("zipfs_rh2.0");
        if (null != client) {
            InputStream in = null;
            try {
                if (mMetadata.containsKey("cover") && mMetadata.get("cover") != null) {
                    Log.i(TAG, "loadCover way");
                    final Uri coverFullPath =
                            FsProvider.createFileUri(null,
                                    path,
                                    (String)mMetadata.get("cover"));
                    // Opened read-only. The AutoCloseInputStream wrapper closes the descriptor
                    // when the stream is closed in the finally block.
                    final ParcelFileDescriptor coverPfd = client.openFile(coverFullPath, "r");
                    if (null != coverPfd) {
                        in = new ParcelFileDescriptor.AutoCloseInputStream(coverPfd);

                        cover = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (final FileNotFoundException ex) {
                Log.w(TAG, "loadCover(Context context) [FileNotFoundException] : Cover-file not found for book " + this + ".");
            } catch (final RemoteException ex) {
                Log.w(TAG, "loadCover(Context context) [RemoteException] : Remote invokation error when cover were loading for book " + this + ".");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        Log.w(TAG, "getCover() failed. Reason: " + ex);
                    }
                }
                // The client is released on every path, success or exception, once it has been
                // acquired.
                client.release();
            }
        }
        return cover;
    }

    public Bitmap loadCoverPlainObe(final Context context) {
        return loadCoverPlain(context, "cover_obe");
    }

    public Bitmap loadCoverPlainBookshelf(final Context context) {
        return loadCoverPlain(context, "cover_bookshelf");
    }

    public Bitmap loadCoverPlain(final Context context) {
        return loadCoverPlain(context,"cover");
    }

    /**
     * Loads the cover image cached at the file path stored under id_cover. If the file is gone, it
     * asks recreateCache to regenerate the cover files and then checks the same path again. If
     * there is still no file, or no path is stored, it falls back to decoding from the archive.
     */
    public Bitmap loadCoverPlain(final Context context, final String id_cover) {
        //Work around for the deleted covers
        Bitmap cover = null;

        try {
            if (mMetadata.containsKey(id_cover)
                    && mMetadata.get(id_cover) != null) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "loadCoverPlain way\n"
                            + id_cover
                            + " = " + mMetadata.get(id_cover));
                }
                final File file = new File((String)mMetadata.get(id_cover));
                // recreateCache updates the cover paths in mMetadata, but file still holds the old
                // path, so the check below succeeds only if the regenerated file landed at the
                // same place.
                if (!file.exists()) {
                    recreateCache(context);
                }

                // getCanonicalPath can throw IOException. That is caught below and returns null
                // rather than falling back to loadCover.
                if (file.exists()) {
                    cover = BitmapFactory.decodeFile(file.getCanonicalPath());
                } else {
                    cover = loadCover(context);
                }
            } else {
                cover = loadCover(context);
            }
        } catch (final FileNotFoundException ex) {
            if (Log.V_ENABLED) {
                Log.v(TAG, id_cover + " file not found for book " + this + ".");
            }
        } catch (final IOException ex) {
            if (Log.V_ENABLED) {
                Log.v(TAG, id_cover + " file not found for book " + this + ". Exception: " + ex, ex);
            }
        }

        return cover;
    }
    
    /**
     * Same steps as loadCoverPlain for the cover_list key, except that failures are logged at
     * warning level regardless of Log.V_ENABLED.
     */
    public Bitmap loadCoverPlainList(final Context context) {
        //Work around for the deleted covers
        Bitmap cover = null;

        try {
            if (mMetadata.containsKey("cover_list")
                    && mMetadata.get("cover_list") != null) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "loadCoverPlainList way\ncover_list = "
                            + mMetadata.get("cover_list"));
                }
                final File file = new File((String)mMetadata.get("cover_list"));
                if (!file.exists()) {
                    recreateCache(context);
                }

                if (file.exists()) {
                    cover = BitmapFactory.decodeFile(file.getCanonicalPath());
                } else {
                    cover = loadCover(context);
                }
            } else {
                cover = loadCover(context);
            }
        } catch (final FileNotFoundException ex) {
            Log.w(TAG, "Cover-list file not found for book " + this + ".");
        } catch (final IOException ex) {
            Log.w(TAG, "Cover-list file not found for book " + this + ". Exception: " + ex, ex);
        }

        return cover;
    }

    public BookCovers getCovers() {
        return covers;
    }

    /**
     * Re-reads the book at path and, for EPUB only, has the reader regenerate cover images for
     * this book. It then copies the four cover paths from the reader's metadata into mMetadata.
     * Any other reader type, or a failure, leaves mMetadata unchanged.
     */
    void recreateCache(final Context context) {
        try {
            final IFormatReader epubReader = FormatReaderFactory.createReader(context, path);
            if ((epubReader instanceof EPubFormatReader)) {
                final EPubFormatReader reader = (EPubFormatReader) epubReader;
                reader.loadCover(this);
                final Map<String, Object> book_metadata = reader.getMetadata();

                final String cover = (String) book_metadata.get("cover");
                final String cover_bookshelf = (String) book_metadata.get("cover_bookshelf");
                final String cover_list = (String) book_metadata.get("cover_list");
                final String cover_obe = (String) book_metadata.get("cover_obe");

                mMetadata.put("cover", cover);
                mMetadata.put("cover_bookshelf", cover_bookshelf);
                mMetadata.put("cover_list", cover_list);
                mMetadata.put("cover_obe", cover_obe);
            }

        } catch (final FormatReaderFactory.FormatReaderFactoryException ex) {
            Log.d(TAG, "recreateCache() " + ex);
        } catch(final IOException ex) {
            Log.d(TAG, "recreateCache() " + ex);
        } catch (final EPubFormatReader.BadFormatException ex) {
            Log.d(TAG, "recreateCache() " + ex);
        }
    }

    /**
     * Reflective handles to the four public cover loaders, looked up once when the class loads.
     * BookCovers hands them to ResourcesManager so it can invoke the loader on this book. If a
     * lookup fails, the failure is only logged and the field stays null.
     */
    private static Method loadCoverMethodPlainObe;
    private static Method loadCoverMethodPlain;
    private static Method loadCoverMethodPlainBookshelf;
    private static Method loadCoverMethodPlainList;

    static {
        try {
            loadCoverMethodPlain              = Book.class.getMethod("loadCoverPlain", Context.class);
            loadCoverMethodPlainBookshelf     = Book.class.getMethod("loadCoverPlainBookshelf",Context.class);
            loadCoverMethodPlainList          = Book.class.getMethod("loadCoverPlainList", Context.class);
            loadCoverMethodPlainObe           = Book.class.getMethod("loadCoverPlainObe", Context.class);
        } catch (final SecurityException ex) {
            Log.d(TAG, "Book.class.getMethod " + ex);
        } catch (final NoSuchMethodException ex) {
            Log.d(TAG, "Book.class.getMethod " + ex);
        }
    }

    private static Method getLoadCoverMethodPlainObe() {
        return loadCoverMethodPlainObe;
    }

    private static Method getLoadCoverMethodPlain() {
        return loadCoverMethodPlain;
    }
    
    private static Method getLoadCoverMethodPlainBookshelf(){
        return loadCoverMethodPlainBookshelf;
    }

    private static Method getLoadCoverMethodPlainList() {
        return loadCoverMethodPlainList;
    }

    private boolean isFolder;
    private boolean isDownable = false;

    /**
     * Inner class, so each instance reads its enclosing book's metadata and hash. Each cover
     * variant is keyed as the book's hashCode plus an offset from 0 to 3.
     */
    public class BookCovers {
        /**
         * Offsets 0 to 3 map to the plain, bookshelf, list and OBE covers. Their count also feeds
         * into Book.hashCode, which keeps the four keys of different books apart.
         */
        private final int[] coverOffsets = new int[]{0, 1, 2, 3};

        public int getCoverOffsetsCount() {
            return coverOffsets.length;
        }

        public Bitmap getCover(final Context cntx) {
            return loadCover(cntx, coverOffsets[0]);
        }

        public Bitmap getCoverForListView(final Context cntx) {
            return loadCover(cntx, coverOffsets[2]);
        }

        public Bitmap getCoverForObe(final Context cntx) {
            return loadCover(cntx, coverOffsets[3]);
        }

        public Bitmap getCoverForBookshelfView(final Context cntx) {
            return loadCover(cntx, coverOffsets[1]);
        }

        /**
         * Picks the loader method for idOffset and asks ResourcesManager for the bitmap under key
         * hashCode() plus idOffset. Example: hashCode H and the list cover give key H + 2, loaded
         * by loadCoverPlainList. An offset outside 0 to 3 throws internally, is caught, and ends
         * up as a default cover.
         */
        private Bitmap loadCover(final Context cntx, final int idOffset) {
            Bitmap bitmap = null;

            try {
                // Logs the computed key at error level on every call, whether or not the load
                // succeeds.
                Log.e("collision", "BookCovers id " + (Book.this.hashCode() + idOffset));

                if (coverOffsets[0] == idOffset) {
                    bitmap = (Bitmap) ResourcesManager.getInstance().load(
                            Book.this.hashCode() + idOffset,
                            Book.getLoadCoverMethodPlain(),
                            Book.this,
                            new Object[] { cntx }
                    );
                } else if (coverOffsets[1] == idOffset) {
                    bitmap = (Bitmap) ResourcesManager.getInstance().load(
                            Book.this.hashCode() + idOffset,
                            Book.getLoadCoverMethodPlainBookshelf(),
                            Book.this,
                            new Object[] { cntx }
                    );
                } else if (coverOffsets[2] == idOffset) {
                    bitmap = (Bitmap) ResourcesManager.getInstance().load(
                            Book.this.hashCode() + idOffset,
                            Book.getLoadCoverMethodPlainList(),
                            Book.this,
                            new Object[] { cntx }
                    );
                } else if (coverOffsets[3] == idOffset) {
                    bitmap = (Bitmap) ResourcesManager.getInstance().load(
                            Book.this.hashCode() + idOffset,
                            Book.getLoadCoverMethodPlainObe(),
                            Book.this,
                            new Object[] { cntx }
                    );
                } else {
                    throw new LoadingResourceFailedException("unkonwn coverOffset " + idOffset);
                }
            } catch (final LoadingResourceFailedException ex) {
                Log.w(TAG, "loadCover(Context cntx, int idOffset) : [LoadingResourceFailedException]");
                if (Log.V_ENABLED) {
                    Log.v(TAG, "ResourcesManager.load() failed. Reason: " + ex);
                }
            }

            // Any null result, from a load failure or a loader returning null, is replaced with a
            // drawn default. The OBE variant tries its own default first, then the generic one.
            if (null == bitmap) {
                if(coverOffsets[3] == idOffset) { // obe book
                    bitmap = getDefaultObeCover(cntx);
                    if(bitmap==null)
                        bitmap = getDefaultCover(cntx);
                } else {
                    bitmap = getDefaultCover(cntx);
                }
            }

            return bitmap;
        }
    }

    /**
     * Chooses one of three default artworks from bookID. Books that are not folders get author and
     * title drawn onto it, and the result is returned as a bitmap. A resource loading failure is
     * rethrown as a RuntimeException rather than returned as null.
     */
    public Bitmap getDefaultCover(final Context context) {
        try {
            Bitmap outputBitmap = null;
            // The cast applies before the remainder, so the value is (int)bookID % 3, which is
            // negative for negative IDs, hence the -1 and -2 cases. Example: ID 7 gives 1 and
            // artwork 02. ID -4 gives -1 and also artwork 02.
            switch ((int) getBookID() % 3) {
                case 0: {
                    outputBitmap = (Bitmap)
                            ResourcesManager.getInstance().load(
                                    new BitmapFactoryDecodeResourceHelper(),
                                    R.drawable.ebook_main_mybook_default_01,
                                    new Object[] {
                                            context.getResources(),
                                            R.drawable.ebook_main_mybook_default_01
                                    }
                            );
                } break;
                case 1:
                case -1:{
                    outputBitmap = (Bitmap)
                            ResourcesManager.getInstance().load(
                                    new BitmapFactoryDecodeResourceHelper(),
                                    R.drawable.ebook_main_mybook_default_02,
                                    new Object[] {
                                            context.getResources(),
                                            R.drawable.ebook_main_mybook_default_02
                                    }
                            );
                } break;
                case 2:
                case -2:{
                    outputBitmap = (Bitmap)
                            ResourcesManager.getInstance().load(
                                    new BitmapFactoryDecodeResourceHelper(),
                                    R.drawable.ebook_main_mybook_default_03,
                                    new Object[] {
                                            context.getResources(),
                                            R.drawable.ebook_main_mybook_default_03
                                    }
                            );
                } break;
            }

            // Folders keep the bare artwork. Every other entry gets text, and defaultCoverText
            // returns null if the artwork failed to load.
            if(this.isFolder == false)
            {
                outputBitmap = defaultCoverText (outputBitmap,context);
            }

            // Wraps the bitmap in a drawable and unwraps it again. The bitmap returned is the one
            // passed in.
            return new BitmapDrawable(context.getResources(), outputBitmap).getBitmap();
        } catch (final LoadingResourceFailedException ex) {
            throw new RuntimeException("Can not load default cover. Reason: ", ex);
        }
    }

    /**
     * Always uses artwork 01, with larger text drawn by defaultObeCoverText. Returns null when the
     * artwork load yields null, which lets the caller fall back to getDefaultCover.
     */
    public Bitmap getDefaultObeCover(final Context context) {
        final int defaultBookBitmap = R.drawable.ebook_main_mybook_default_01;

        try {
            Bitmap outputBitmap = (Bitmap) ResourcesManager.getInstance().load(
                    new BitmapFactoryDecodeResourceHelper(),
                    defaultBookBitmap,
                    new Object[]{context.getResources(), defaultBookBitmap}
            );

            if (null == outputBitmap) {
                return null;
            } else {
                outputBitmap = defaultObeCoverText(outputBitmap, context);
                return new BitmapDrawable(context.getResources(), outputBitmap).getBitmap();
            }
        } catch (final LoadingResourceFailedException ex) {
            throw new RuntimeException("Can not load default cover. Reason: ", ex);
        }
    }

    /**
     * Copies the artwork onto a new ARGB bitmap of the same size, then draws the author followed
     * by ":", and then the title, each wrapped to the configured width. The text is centred
     * horizontally and uses 53-pixel type.
     */
    private Bitmap defaultObeCoverText (Bitmap bitmap, final Context context) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (null == outputBitmap) {
            return null;
        } else {
            final Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            final Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.text_on_default_cover));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(53);
            paint.setFakeBoldText(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            final int coverTextWidth = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__coverObeTextWidth);
            int marginTopCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginTopObeCoverText);
            final int marginBottomCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginBottomObeCoverText);
            final int marginBetweenLinesCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginBetweenLinesObeCoverText);

            List<String> listToDraw;

            if (mMetadata.containsKey("author") && mMetadata.get("author") != null) {
                String author = mMetadata.get("author").toString().concat(":");
                listToDraw = getFormattedText(author, paint, coverTextWidth);
                for (int i = 0; i < listToDraw.size(); i++) {
                    // A line is drawn only if its baseline plus the bottom margin plus one line
                    // step still fits the artwork height. The title continues from where the
                    // author lines stopped, so a long author can leave no room for it.
                    if (marginTopCoverText + marginBottomCoverText + marginBetweenLinesCoverText <= bitmap.getHeight())  {
                        canvas.drawText(listToDraw.get(i), bitmap.getWidth() / 2, marginTopCoverText, paint);
                        marginTopCoverText += marginBetweenLinesCoverText;
                    } else {
                        break;
                    }
                }
            }

            if (mMetadata.containsKey("title") && mMetadata.get("title") != null) {
                String title = mMetadata.get("title").toString();
                listToDraw = getFormattedText(title, paint, coverTextWidth);
                for (int i = 0; i < listToDraw.size(); i++) {
                    if (marginTopCoverText + marginBottomCoverText + marginBetweenLinesCoverText <= bitmap.getHeight()){
                        canvas.drawText(listToDraw.get(i), bitmap.getWidth() / 2, marginTopCoverText, paint);
                        marginTopCoverText += marginBetweenLinesCoverText;
                    } else {
                        break;
                    }
                }
            }

            return outputBitmap;
        }
    }

    /**
     * Same drawing scheme as defaultObeCoverText, but with 15-pixel text and the regular cover
     * dimensions.
     */
    private Bitmap defaultCoverText (Bitmap bitmap, final Context context) {
        Bitmap outputBitmap = null;

        if (null == bitmap) {
            return null;
        }
        else {
            outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            final Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.text_on_default_cover));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15);
            paint.setFakeBoldText(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            final int coverTextWidth = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__coverTextWidth);
            final int marginTopCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginTopCoverText);
            final int marginBottomCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginBottomCoverText);
            final int marginBetweenLinesCoverText = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_library__Book__marginBetweenLinesCoverText);

            List<String> listToDraw;
            // Shared baseline for author and title lines, advanced by the line spacing after each
            // drawn line.
            int marginText = marginTopCoverText;

            if (mMetadata.containsKey("author") && mMetadata.get("author") != null) {
                String author = mMetadata.get("author").toString().concat(":");
                listToDraw = getFormattedText(author, paint, coverTextWidth);
                for (int i = 0; i < listToDraw.size(); i++) {
                    // Example: height 200, top 40, bottom 20, spacing 30. Baselines 40, 70, 100
                    // and 130 pass (130+20+30=180). At 160 the sum is 210 and drawing stops, so at
                    // most four lines fit in total.
                    if (marginText + marginBottomCoverText + marginBetweenLinesCoverText <= bitmap.getHeight() )  {
                        canvas.drawText(listToDraw.get(i), bitmap.getWidth() / 2, marginText, paint);
                        marginText += marginBetweenLinesCoverText;
                    } else {
                        break;
                    }
                }
            }

            if (mMetadata.containsKey("title") && mMetadata.get("title") != null) {
                String title = mMetadata.get("title").toString();
                listToDraw = getFormattedText(title, paint, coverTextWidth);
                for (int i = 0; i < listToDraw.size(); i++) {
                    if (marginText + marginBottomCoverText + marginBetweenLinesCoverText <= bitmap.getHeight()){
                        canvas.drawText(listToDraw.get(i), bitmap.getWidth() / 2, marginText, paint);
                        marginText += marginBetweenLinesCoverText;
                    } else {
                        break;
                    }
                }
            }

            return outputBitmap;
        }
    }

    /**
     * Greedy word wrap. paint.breakText gives how many characters fit in textWidth. The cut moves
     * back to the last space inside that run. Later lines keep the space they were split at as
     * their first character.
     */
    private List<String> getFormattedText(final String text, final Paint paint, final int textWidth) {
        final ArrayList<String> dataToView = new ArrayList<String>();
        String tempToView = text.trim();

        while (0 < tempToView.length()) {
            int size = paint.breakText(tempToView, true, textWidth, null);

            // The cut lands mid-word. Example: "hello world" with room for 7 characters gives size
            // 7 on 'r'. The backward scan finds the space at 5, so the line is "hello" and the
            // rest is " world".
            if ((size < tempToView.length()) && (tempToView.charAt(size) != ' ')) {
                boolean wasWhitespace = false;

                // Stops before index 0, so a space at the very start of the remainder is never
                // chosen as a break point.
                for (int i = size - 1; i > 0; --i) {
                    if (' ' == tempToView.charAt(i)) {
                        size = i;
                        wasWhitespace = true;
                        break;
                    }
                }

                dataToView.add(tempToView.substring(0, size));

                // No space fits inside the width, so the line holds the first size characters of
                // the word. The remainder then skips ahead to the next space. Example: "abcdefghij
                // klm" with room for 4 gives "abcd" and the rest " klm", and "efghij" is not
                // shown.
                if (!wasWhitespace) {
                    for (int i = size; i < tempToView.length(); ++i) {
                        if (' ' == tempToView.charAt(i)) {
                            size = i;
                            break;
                        }
                    }
                }

                tempToView = tempToView.substring(size, tempToView.length());
            } else {
                // Either the whole remainder fits or the cut falls just before a space. In the
                // second case the space starts the next line.
                dataToView.add(tempToView.substring(0, size));
                tempToView = tempToView.substring(size, tempToView.length());
            }
        }

        return dataToView;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Identity is bookID alone, so two instances loaded separately for the same row compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof Book && bookID == ((Book) o).bookID;
    }

    @Override
    public int hashCode() {
        // The cast applies before the multiplication, so consecutive IDs are spaced four apart.
        // Example: ID 5 gives class hash + 20, and its covers use keys +20 to +23, which do not
        // overlap ID 6's +24 to +27. The arithmetic is int and wraps on overflow.
        return this.getClass().hashCode() + (int)bookID * covers.getCoverOffsetsCount();
    }

    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
    }

    public void setCategory(final Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Persists through the library using whatever category is currently set on this object.
     */
    public void saveCategory() {
        Library.getInstance().saveCategory(this);
    }

    /**
     * Returns the cached list unless it is unloaded or getFromCache is false, in which case it
     * reloads for the given id. The list returned is the cache itself, so callers that change it
     * also change the cache.
     */
    public List<BookmarkListElement> getBookmarks(long id, boolean getFromCache) {
        try {
        	if (bookmarks == null || !getFromCache) {
        	     bookmarks = Library.getInstance().getBookmarks(id);
        	}
        } catch (final RemoteException ex) {
            Log.e(TAG, "getBookmarks() " + ex);
            // After a remote failure the cache becomes an empty list. Later cached reads return it
            // as empty until a forced reload.
            bookmarks = new LinkedList<BookmarkListElement>();
        }
        return bookmarks;
    }

    public void clearBookmarksCache() {
        if (null != bookmarks) {
            bookmarks.clear();
            bookmarks = null;
        }
    }
    
    public void clearHighlightsCache() {
        if (null != highlights) {
            highlights.clear();
            highlights = null;
        }
    }

    /**
     * Ensures the cache is loaded, then appends a local element whose id is the library's last
     * bookmark id plus one, and only then inserts into the database. The element stays in the
     * cache even if the insert throws. Returns the insert result, or -1 on either failure.
     */
    public int addBookmark(long id, final String content, final float percent, final String titleId, final long pdfPage, final long spineElementId, final String contentPath) {
        if (null == bookmarks) {
            try {
                bookmarks = Library.getInstance().getBookmarks(id);
            } catch (final RemoteException ex) {
                Log.e(TAG, "addBookmark() " + ex);
                return -1;
            }
        }

        // The local id is computed before the insert, so it equals the database id only if no
        // other insert happens in between.
        int dbId = Library.getInstance().getLastBookmarkId();
        bookmarks.add(new BookmarkListElement(dbId + 1, content, percent, titleId, spineElementId, pdfPage, false, contentPath));
        
        int id_result = -1;
        try {
     	   id_result = Library.getInstance().addBookmark(id, content, percent, titleId, spineElementId, pdfPage, contentPath);
        } catch (final RemoteException ex) {
     	   Log.d(TAG, "addBookmark() " + ex);
        }
        
        return id_result;
    }


    /**
     * Matches only bookmarks on the current spine element, comparing page numbers computed by
     * RelativePageNumber from the same spine list. A bookmark on another spine never matches, even
     * at the same percent.
     */
    public boolean isBookmarkPresent(final long id,final float percent,final List<BookContent.SpineElement> spines, long currentSpineId) {
        final List<BookmarkListElement> bookmarks = getBookmarks(id,true);

        for (final BookmarkListElement bookmark : bookmarks) {
            float dPercent = bookmark.getPositionPercent();
            if(currentSpineId == bookmark.getSpineElementId()) {
                RelativePageNumber bookMarkpage = new RelativePageNumber(spines,currentSpineId,dPercent);
                RelativePageNumber curPage = new RelativePageNumber(spines,currentSpineId,percent);
                if(bookMarkpage.pageNumber() == curPage.pageNumber()) {
                    return true;
                }
            }            
        }
        return false;             
    }


    public boolean isBookmarkPresent(final long id, final float percentMin, final float percentMax) {
        final List<BookmarkListElement> bookmarks = getBookmarks(id,true);

        for (final BookmarkListElement bookmark: bookmarks) {
            final float position = bookmark.getPositionPercent();
            // Open interval from percentMin minus delta to percentMax minus delta. Example: min
            // 0.2, max 0.3. A bookmark at 0.2 matches, but one at 0.3 does not, because 0.3 is not
            // below 0.29999.
            if (
                    position < percentMax - bookmarkRangeDelta
                            && position > percentMin - bookmarkRangeDelta
                    ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes from the database first. On a remote failure it returns without touching the cache,
     * so cache and database stay in agreement.
     */
    public void deleteBookmarks(final List<Integer> bookmarkListDeleteId) {
        try {	     
            Library.getInstance().deleteBookmarks(bookmarkListDeleteId);
        } catch (final RemoteException ex) {
            Log.d(TAG, "deleteBookmark() " + ex);
            return;
        }
        
        // Matches are collected first and removed afterwards, because removing while iterating
        // bookmarks would throw ConcurrentModificationException.
        if (bookmarks != null) {
            List<BookmarkListElement> delete = new ArrayList<BookmarkListElement>();
            
            for (BookmarkListElement bookmark: bookmarks) {
                for(Integer i : bookmarkListDeleteId) {
                    if (i == bookmark.getId()) {
                        delete.add(bookmark);
                    }
                }
            }

            bookmarks.removeAll(delete);
        }
    }
    
     /**
      * Reloads from the library when the cache is empty or getFromCache is false. Callers get a
      * read-only view, or an empty list when the library returned null. The view is backed by the
      * cache, so it reflects later changes to it.
      */
     public List<HighlightListElement> getHighlights(boolean getFromCache) {
        List<HighlightListElement> list = Collections.emptyList();
        if (null == highlights || !getFromCache) {
            highlights = Library.getInstance().getHighlights(this);
        }

        if (null != highlights) {
            list = Collections.unmodifiableList(highlights);
        }

        return list;
    }
     
     /**
      * Fills the same highlights cache as getHighlights, so a later cached getHighlights returns
      * this partial list until something forces a reload.
      */
     public List<HighlightListElement> getPartHighlights(boolean getFromCache) {
         List<HighlightListElement> list = Collections.emptyList();
         if (null == highlights || !getFromCache) {
             highlights = Library.getInstance().getPartHighlights(this);
         }

         if (null != highlights) {
             list = Collections.unmodifiableList(highlights);
         }

         return list;
     }
     
     /**
      * Ignores getFromCache: it always reloads and replaces the shared highlights cache, and it
      * returns the mutable list itself rather than a read-only view.
      */
     public List<HighlightListElement> getMemo(boolean getFromCache) {
    	 return (highlights = Library.getInstance().getMemo(this));
         }
    
    /**
     * Linear search over the cached highlights (loaded if necessary). Returns null when no entry
     * has this id.
     */
    public synchronized HighlightListElement getHighlightById(final int id) {
        final List<HighlightListElement> list = getHighlights(true);
        for (final HighlightListElement h : list) {
            if (h.getId() == id) {
                return h;
            }
        }

        return null;
    }
    
    public HighlightListElement addHighlight(
            final String content,
            final String start,
            final String end,
            final String title,
            final String color,
            final int isComment,
            final String comment,
            final String recordpath,
            final int recordingTime,
            final String date,
            final long spineElementId,
            final int id,
            final long pdfPercent
            ) {
        // The library result is appended to directly, so it is expected to be a mutable list.
        if (null == highlights) {
            highlights = Library.getInstance().getHighlights(this);
        }

        HighlightListElement newHighlight = new HighlightListElement(id, this, content, title, start, end, color, isComment, comment, recordpath, recordingTime, date, false, spineElementId, pdfPercent);
        // The new highlight enters the cache before it is persisted. A failed update is only
        // logged, and the element is still returned and kept.
        highlights.add(newHighlight);

        try {
            Library.getInstance().updateHighlight(newHighlight);
        } catch (final RemoteException ex) {
            Log.d(TAG, "addHighlight() " + ex);
        } catch (final Resources.NotFoundException ex) {
            Log.d(TAG, "addHighlight() " + ex);
        }

        return newHighlight;
    }

    /**
     * A null delList does nothing. Otherwise the cache is loaded if needed and trimmed before the
     * database delete runs. A failure in either step is only logged, so the two can end up
     * differing.
     */
    public void deleteHighlights(final List<HighlightListElement> delList) {
        if (null != delList) {
            if (null == highlights) {
                highlights = Library.getInstance().getHighlights(this);
            }
            try {
                highlights.removeAll(delList);
            } catch (final ConcurrentModificationException ex) {
                Log.d(TAG, "deleteHighlights() " + ex);
            }

            try {
                Library.getInstance().deleteHighlights(delList);
            } catch (final RemoteException ex) {
                Log.d(TAG, "deleteHighlights() " + ex);
            }
        }
    }
    
    /**
     * Deletes by id in the database first. On a remote failure it returns with the cache
     * untouched. Otherwise it removes matching cached entries in two passes, as deleteBookmarks
     * does.
     */
    public void deleteHighlightsFromDB(List<Integer> delList) {
        try {
        	Library.getInstance().deleteHighlightsFromDB(delList);
        } catch (final RemoteException ex) {
            Log.d(TAG, "deleteHighlightsFromDB() " + ex);
            return;
        }
        
        if (highlights != null) {
            List<HighlightListElement> delete = new ArrayList<HighlightListElement>();
            
            for (HighlightListElement hilight: highlights) {
                for(Integer i : delList) {
                    if (i == hilight.getId()) {
                        delete.add(hilight);
                    }
                }
            }

            highlights.removeAll(delete);
        }
    }


    
    /**
     * Reading position. setMetadata fills it from a float string, which is why an unparsable value
     * resets it to zero.
     */
    private double mCurrentPosition = 0.0d;

    public double getCurrentPosition() {
        Log.e("BookWalker","getCurrentPosition: currentPage = " +mCurrentPosition);
        return mCurrentPosition;
    }

    public void setCurrentPosition(final double currentPosition) {
        Log.e("BookWalker","setCurrentPosition: currentPage = " +currentPosition);
        this.mCurrentPosition = currentPosition;
    }
    
    /**
     * Zero-based spine index restored from the currentSpineIndex metadata entry.
     */
    private int mCurrentSpineIndex = 0;
    /**
     * True means the last-page dialog should be shown. The setters below map it to and from "0",
     * "1" and integer values.
     */
    private boolean showLastPageDialog = true;  

    /**
     * Saves nothing when no BookContext exists. When the context needs recalculation, the full
     * record is skipped, and only page numbers are written, and only if nothing has been read yet.
     * Otherwise the whole book is saved through the library.
     */
    public void save() {

            Log.i("Book", "In save() function");
            Log.d("Book", PerformanceCheckHelper.getTiming() + "Entered in save()");
        if (null != currentContext) {
            Log.i("Book", "currentContext != null");
            if (currentContext.isRecalcNeeded()) {
                Log.i("Book", "In save() function don't save book");
                // Reached when page_count is 0 or cur_page is 0. The portrait current page is then
                // passed as both portrait and landscape current page, with both counts 0.
                if(!(getAlreadyRead() > 0.0f)) {
                    save(getCurrentPage(), 0, getCurrentPage(), 0);
                }
                Log.d("Book", PerformanceCheckHelper.getTiming()+"Left save()");
                return;
            }

            Library.getInstance().saveBook(this);
        }

        Log.d("Book", PerformanceCheckHelper.getTiming()+"Left save()");
    }

    /**
     * Writes only the four page counters, leaving the other book fields as they are.
     */
    public void save(int cur_page_port, int page_count_port, int cur_page_land, int page_count_land){
            Library.getInstance().saveBook(this,cur_page_port,page_count_port,cur_page_land, page_count_land);
    }

    /**
     * Fraction of portrait pages read, with 0 when the page count is not positive. Example: page
     * 25 of 100 gives 0.25.
     */
    public float getAlreadyRead(){
        float alredyRead;
        if(page_count > 0)
            alredyRead = (float)cur_page/(float)page_count;
        else
            alredyRead = 0.0f;
        Log.i("Book", "cur_page = " + cur_page + " page_count = " + page_count + " alreadyRead = " + alredyRead);
        return alredyRead;
    }

    public int getCurrentPage(){return cur_page;}
    public void setCurrentPage(int cur_page){this.cur_page=cur_page;}

    public int getPageCount(){return page_count;}
    public void setPageCount(int page_count){this.page_count=page_count;}
    
    public int getCurrentPageLand(){return cur_page_land;}
    public void setCurrentPageLand(int cur_page){this.cur_page_land=cur_page;}

    public int getPageCountLand(){return page_count_land;}
    public void setPageCountLand(int page_count){this.page_count_land=page_count;}

    /**
     * Sets the portrait pair that getAlreadyRead divides.
     */
    public void setAlreadyRead(int cur_page,int page_count){
        this.cur_page=cur_page;
        this.page_count = page_count;
    }
    
    public void setAlreadyReadLand(int cur_page,int page_count){
    	this.cur_page_land=cur_page;
    	this.page_count_land = page_count;
    }

    public float getTodayStartPage() {
        return mTodayStartPage;
    }

    public void setTodayStartPage(final float todaystartpage) {
        this.mTodayStartPage = todaystartpage;
    }

    public float getTodayEndPage() {
        return mTodayEndPage;
    }

    public void setTodayEndPage(final float todayendpage) {
        this.mTodayEndPage = todayendpage;
    }

    public void setMarkedToDelete(boolean markedToDelete) {
        this.markedToDelete = markedToDelete;
    }

    public boolean isMarkedToDelete() {
        return markedToDelete;
    }

    public void setNowReading(boolean isNowReading) {
        this.isNowReading = isNowReading;
    }

    public boolean isNowReading() {
        return isNowReading;
    }

    /**
     * Reads the title from the metadata map set by setMetadata, with "unknown" when the key is
     * absent or null. mTitle, behind getBookTitle, is a separate field.
     */
    public String getTitle() {
        return ((this.mMetadata != null && this.mMetadata.containsKey("title"))
                ? (this.mMetadata.get("title") != null ? this.mMetadata.get("title").toString() :  "unknown" )
                : "unknown");
    }

    public String getBookTitle() {
        return mTitle;
    }

    public void setBookTitle(String title) {
        this.mTitle = title;
    }

    /**
     * True only if a file or directory exists at path right now. It does not check that the file
     * is readable as a book.
     */
    public boolean checkFile()  {
        if(Log.V_ENABLED) {
            Log.v(TAG, "checkFile : " + path);
        }
        final File file = new File(path);
        return file.exists();
    }

    /**
     * Refreshes the book context from the current preference set. Returns true only when that
     * context needs recalculation and the layout is FLOAT. It relies on a non-null preference set,
     * otherwise no context exists to query.
     */
    public boolean updateContext(final Context androidContext) {

        final SettingsManager settingsManager
                = SettingsManager.init(androidContext);
        updateBookContext(
                settingsManager.getCurrentPreferenceSet()
        );

        final BookContext bookContext
                = getBookContext();

        return bookContext.isRecalcNeeded()
                && this.getLayoutType() == LayoutType.FLOAT;
    }

    /**
     * Shares the lock with getBookContent, so a set and a lazy load do not interleave.
     */
    public synchronized void setBookContent(BookContent mBookContent) {
        this.mBookContent = mBookContent;
    }

    /**
     * FLOAT is reflowable text. The two fixed types are chosen from the fixedLayout metadata value
     * in setMetadata.
     */
    public enum LayoutType {
        FLOAT,
        APPLE_FIX,
        SAMSUNG_FIX;
    }

    public enum Orientation {
        BOTH,
        PORTRAIT,
        LANDSCAPE;
    }

    public boolean isOpenToSpread() {
        return openToSpread;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType type) {
        this.layoutType = type;
    }

    public ContentsEnums.Extension getFiletype() {
        return mFiletype;
    }

    /**
     * Matches the exact toString of each extension constant. null clears the field, and any
     * unrecognized string leaves the previous value unchanged.
     */
    public void setFiletype(String filetype) {
        if (filetype == null) {
            this.mFiletype = null;
        } else if (filetype.equals(ContentsEnums.Extension.EPUB.toString())) {
            this.mFiletype = ContentsEnums.Extension.EPUB;
        } else if (filetype.equals(ContentsEnums.Extension.PDF.toString())) {
            this.mFiletype = ContentsEnums.Extension.PDF;
        } else if (filetype.equals(ContentsEnums.Extension.HTML.toString())) {
            this.mFiletype = ContentsEnums.Extension.HTML;
        } else if (filetype.equals(ContentsEnums.Extension.HTM.toString())) {
            this.mFiletype = ContentsEnums.Extension.HTM;
        } else if (filetype.equals(ContentsEnums.Extension.TXT.toString())) {
            this.mFiletype = ContentsEnums.Extension.TXT;
        } else if (filetype.equals(ContentsEnums.Extension.DIR.toString())) {
            this.mFiletype = ContentsEnums.Extension.DIR;
        } else if (filetype.equals(ContentsEnums.Extension.ZIP.toString())) {
            this.mFiletype = ContentsEnums.Extension.ZIP;
        } else if (filetype.equals(ContentsEnums.Extension.ACSM.toString())) {
            this.mFiletype = ContentsEnums.Extension.ACSM;
        } else if (filetype.equals(ContentsEnums.Extension.FOLDER.toString())) {
            this.mFiletype = ContentsEnums.Extension.FOLDER;
        } else if (filetype.equals(ContentsEnums.Extension.UNKNOWN.toString())) {
            this.mFiletype = ContentsEnums.Extension.UNKNOWN;
        }
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String autor) {
        this.mAuthor = autor;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getPublisher() {
        return mPublisher;
    }

    public void setPublisher(String publisher) {
        this.mPublisher = publisher;
    }

    public String getFileSize() {
        return mFilesize;
    }

    public void setFileSize(String filesize) {
        this.mFilesize = filesize;
    }

    public String getStartDrmDate() {
        return mStartDrmDate;
    }

    public void setStartDrmDate(String startdrmdate) {
        this.mStartDrmDate = startdrmdate;
    }

    public String getEndDrmDate() {
        return mEndDrmDate;
    }

    public void setEndDrmDate(String enddrmdate) {
        this.mEndDrmDate = enddrmdate;
    }

    public DrmEnums.Type getDrmType() {
        return mDrmType;
    }

    /**
     * Same rule as setFiletype: an exact match sets the type, null clears it, and an unknown
     * string keeps the old value.
     */
    public void setDrmType(String type) {
        if (type == null) {
            this.mDrmType = null;
        } else if (type.equals(DrmEnums.Type.CHOSUN.toString())) {
            this.mDrmType = DrmEnums.Type.CHOSUN;
        } else if (type.equals(DrmEnums.Type.FREE.toString())) {
            this.mDrmType = DrmEnums.Type.FREE;
        } else if (type.equals(DrmEnums.Type.KYOBO.toString())) {
            this.mDrmType = DrmEnums.Type.KYOBO;
        } else if (type.equals(DrmEnums.Type.SAMSUNG.toString())) {
            this.mDrmType = DrmEnums.Type.SAMSUNG;
        } else if (type.equals(DrmEnums.Type.TEXTORE.toString())) {
            this.mDrmType = DrmEnums.Type.TEXTORE;
        }
    }

    public String getDownDate() {
        return mDownDate;
    }

    public void setDownDate(String downdate) {
        this.mDownDate = downdate;
    }

    public String getReadDate() {
        return mReadDate;
    }

    public void setReadDate(String readdate) {
        this.mReadDate = readdate;
    }

    public String getSeriesYesNo() {
        return mSrsYn;
    }

    public void setSeriesYesNo(String srsyn) {
        this.mSrsYn = srsyn;
    }

    public String getSeriesId() {
        return mSrsId;
    }

    public void setSeriesId(String srsid) {
        this.mSrsId = srsid;
    }

    public String getSeriesTitle() {
        return mSrsTitle;
    }

    public void setSeriseTitle(String srstitle) {
        this.mSrsTitle = srstitle;
    }

    public String getSeriseImagePath() {
        return mSrsImagePath;
    }

    public void setmSeriseImagePath(String seriseimagepath) {
        this.mSrsImagePath = seriseimagepath;
    }

    public int getSeriseTotal() {
        return mSrsTotal;
    }

    public void setSeriseTotal(int serisetotal) {
        this.mSrsTotal = serisetotal;
    }

    public int getSeriesCurrent() {
        return mSrsCurrent;
    }

    public void setSeriesCurrent(int seriescurrent) {
        this.mSrsCurrent = seriescurrent;
    }

    public int getEditOrder() {
        return mEditOrder;
    }

    public void setEditOrder(int editorder) {
        this.mEditOrder = editorder;
    }

    public int getIsPreview() {
        return mIsPreview;
    }

    public void setIsPreview(int ispreview) {
        this.mIsPreview = ispreview;
    }

    public String getStore() {
        return mStore;
    }

    public void setStore(String store) {
        this.mStore = store;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productid) {
        this.mProductId = productid;
    }

    public ContentsEnums.Genre getDetailGenre() {
        return mDetailGenre;
    }

    /**
     * Exact match against each genre constant. An unmatched string keeps the previous genre, and
     * null clears it.
     */
    public void setDetailGenre(String detailgenre) {
        if (detailgenre == null) {
            this.mDetailGenre = null;
        } else if (detailgenre.equals(ContentsEnums.Genre.BOOK.toString())) {
            this.mDetailGenre = ContentsEnums.Genre.BOOK;
        } else if (detailgenre.equals(ContentsEnums.Genre.COMIC.toString())) {
            this.mDetailGenre = ContentsEnums.Genre.COMIC;
        } else if (detailgenre.equals(ContentsEnums.Genre.EXPERTISE.toString())) {
            this.mDetailGenre = ContentsEnums.Genre.EXPERTISE;
        } else if (detailgenre.equals(ContentsEnums.Genre.MAGAZINE.toString())) {
            this.mDetailGenre = ContentsEnums.Genre.MAGAZINE;
        } else if (detailgenre.equals(ContentsEnums.Genre.NEWS.toString())) {
            this.mDetailGenre = ContentsEnums.Genre.NEWS;
        }
    }

    public ContentsEnums.ZipType getZipType() {
        return mZipType;
    }

    /**
     * Exact match against each zip type constant. An unrecognized string leaves mZipType
     * unchanged, and null clears it.
     */
    public void setZipType(final String ziptype) {
        if (ziptype == null) {
            this.mZipType = null;
        } else if (ziptype.equals(ContentsEnums.ZipType.NORMAL.toString())) {
            this.mZipType = ContentsEnums.ZipType.NORMAL;
        } else if (ziptype.equals(ContentsEnums.ZipType.IMAGE.toString())) {
            this.mZipType = ContentsEnums.ZipType.IMAGE;
        } else if (ziptype.equals(ContentsEnums.ZipType.IMAGECUT.toString())) {
            this.mZipType = ContentsEnums.ZipType.IMAGECUT;
        } else if (ziptype.equals(ContentsEnums.ZipType.CHOSUN.toString())) {
            this.mZipType = ContentsEnums.ZipType.CHOSUN;
        } else if (ziptype.equals(ContentsEnums.ZipType.JOONGANG.toString())) {
            this.mZipType = ContentsEnums.ZipType.JOONGANG;
        } else if (ziptype.equals(ContentsEnums.ZipType.IMS.toString())) {
            this.mZipType = ContentsEnums.ZipType.IMS;
        }
    }

    /**
     * setMetadata sets this from whether isCurrentReading holds a non-null value, whatever that
     * value is.
     */
    public void setCurrentReading(boolean isCurrentReading) {
        this.isCurrentReading = isCurrentReading;
    }

    public boolean isCurrentReading() {
        return isCurrentReading;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setGenreCategory(String genrecategory) {
        this.mGenreCategory = genrecategory;
    }

    public String getGenreCategory() {
        return mGenreCategory;
    }

    public String getPreProductId() {
        return mPreProductId;
    }

    public void setPreProductId(String preproductid) {
        this.mPreProductId = preproductid;
    }

    public String getPostProductId() {
        return mPostProductId;
    }

    public void setPostProductId(String postproductid) {
        this.mPostProductId = postproductid;
    }
    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }
    public String getOrderId() {
        return mOrderId;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setUserId(String userid) {
        this.mUserId = userid;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }

    public void setStoreUrl(String storeurl) {
        this.mStoreUrl = storeurl;
    }

    public String getTodayReadDate() {
        return mTodayReadDate;
    }

    public void setTodayReadDate(String mTodayReadDate) {
        this.mTodayReadDate = mTodayReadDate;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    private float mTodayStartPage;
    private float mTodayEndPage;

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    private int mGenreCount = 0;

    public void setGenreCount(int count) {
        mGenreCount = count;
    }

    public int getGenreCount() {
        return mGenreCount;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public void setInFolder(int isInFolder){
        this.isInFolder= isInFolder;
    }

    /**
     * Returns the raw integer stored by setInFolder. No boolean conversion is applied.
     */
    public int IsInFolder(){
        return this.isInFolder;
    }

    public boolean isShowLastPageDialog() {
        return showLastPageDialog;
    }
    
    /**
     * Updates the flag and also persists it through the library, inverted as a string: true is
     * stored as "0" and false as "1".
     */
    public void setShowLastPageDialog(boolean showLastPageDialog) {
        this.showLastPageDialog = showLastPageDialog;
        Library.getInstance().setCheckPopup(bookID, showLastPageDialog ? "0" : "1");
    }
    
    /**
     * Maps the stored integer back to the flag, with 0 meaning true and any other value false.
     * Unlike the boolean overload, it does not write back to the library.
     */
    public void setShowLastPageDialog(int showLastPageDialog) {
        this.showLastPageDialog = showLastPageDialog == 0 ? true : false;
    }

    public void setDownable(boolean isDownable) {
        this.isDownable = isDownable;
    }

    public boolean isDownable() {
        return isDownable;
    }

    /**
     * Empty-string defaults, so these getters do not return null unless a caller sets null.
     */
    private String mOrderType = "";

    public void setOrderType(String ordertype) {
        mOrderType = ordertype;
    }

    public String getOrderType() {
        return mOrderType;
    }

    private String mLanguage = "";

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }

    private String mCountryCode = "";

    public void setCountryCode(String contryCode) {
        mCountryCode = contryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * -1 means no content id has been assigned.
     */
    private int mAdobeContentId = -1;

    public void setAdobeContentId(int id) {
        mAdobeContentId = id;
    }

    public int getAdobeContentId() {
        return mAdobeContentId;
    }
}
