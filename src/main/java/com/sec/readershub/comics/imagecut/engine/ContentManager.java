/*
 * Loads one comic's description and serves its pages, previews and sounds. initContentManager
 * reads content.xml from the content folder through a DRM input stream and parses it with
 * ComicContentParser into a ContentInfo. It then builds a ContentCache sized from the page count,
 * and two image caches from the per-page file lists. Pages come from those image caches, while
 * previews are read from disk without DRM and kept in the ContentCache. One of the init methods
 * must run before the getters, since they dereference contentInfo and the caches directly. clear()
 * drops all of it.
 */
package com.sec.readershub.comics.imagecut.engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.common.HQImageCache;
import com.sec.readershub.comics.common.ImageCache;
import com.sec.readershub.comics.imagecut.engine.util.FileUtil;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ContentManager {
    private static final String TAG = ContentManager.class.getSimpleName();

    /**
     * Full path of the content description, set to contentPath + "/content.xml" whenever the
     * content changes.
     */
    private String abstractContentXml = null;

    private ContentInfo contentInfo = null;

    private ContentCache contentCache = null;

    private String contentPath = null;
    private String contentId = null;

    private boolean bDrmFree = false;
    
    private Context context = null;
    
    /**
     * Read only when mImageCache is created, so it must be set before initContentManager to take
     * effect.
     */
    private boolean THUMBNAIL_AS_DEFAULT_IMAGE = false;

    public Context getContext() {
        return context;
    }

    public synchronized boolean isDrmFree() {
        return bDrmFree;
    }

    public synchronized void setDrmFree(boolean bDrmFree) {
        this.bDrmFree = bDrmFree;
    }
    
    public void setThumbnailAsDefault(boolean isTrue) {
        this.THUMBNAIL_AS_DEFAULT_IMAGE = isTrue;
    }

    /**
     * Upper bound on ContentCache slots; smaller books get one slot per page.
     */
    private static final int MAX_SLOTS = 10;

    private static final int MAX_SLOT_UNIT = 2;

    private static final String CONTENT_XML = "content.xml";

    public ImageCache mImageCache;
    public HQImageCache mHQImageCache;

    /**
     * Releases every cache and the parsed info and forgets the path, id and context, so the next
     * initContentManager call rebuilds everything, image caches included.
     */
    public void clear() {
        if (contentInfo != null) {
            contentInfo.clear();
            contentInfo = null;
        }

        if (contentCache != null) {
            contentCache.clear();
            contentCache = null;
        }

        if (mImageCache != null) {
            mImageCache.clearCache();
            mImageCache = null;
        }

        if (mHQImageCache != null) {
            mHQImageCache.clearCache();
            mHQImageCache = null;
        }

        contentPath = null;
        contentId = null;

        context = null;
    }

    /**
     * Treats the content as DRM-free by default.
     */
    public void initContentManager(String contentPath, String contentId) {
        initContentManager(contentPath, contentId, true);
    }

    /**
     * Passes on the context already held by this manager, which is null if none has been stored
     * yet.
     */
    public void initContentManager(String contentPath, String contentId,
            boolean bDrmFree) {
        initContentManager(contentPath, contentId, bDrmFree, context);
    }
    
    /**
     * Path and id must be non-null, since equals is called on them. When both match the current
     * content, the parsed info and caches are kept, and the DRM flag and context passed in are
     * ignored.
     */
    public void initContentManager(String contentPath, String contentId,
            boolean bDrmFree, Context context) {
        boolean bContentChange = true;

        if (contentPath.equals(this.contentPath)
                && contentId.equals(this.contentId)) {
            bContentChange = false;
        }

        // Only the parsed info and ContentCache are reset here. Image caches are built only while
        // null, so they outlive a content change unless clear() ran first.
        if (bContentChange) {
            if (contentInfo != null) {
                contentInfo.clear();
                contentInfo = null;
            }
            if (contentCache != null) {
                contentCache.clear();
                contentCache = null;
            }

            // set content path
            this.contentPath = contentPath;
            this.contentId = contentId;
            setDrmFree(bDrmFree);
            this.context = context;
            abstractContentXml = this.contentPath + "/" + CONTENT_XML;
        }

        if (contentInfo == null) {
            // init
            initContentInfo();
            // Parsing failed; the manager is left without info or caches.
            if (contentInfo == null) {
                return;
            }
            // A freshly parsed content needs its sounds loaded below.
            bContentChange = true;
        }

        if (contentCache == null) {
            // init
            initContentCache();
        }

        if (mImageCache == null) {
            mImageCache = new ImageCache(context, getImgSequence(), getThumbImgSequence(), contentPath);
            mImageCache.setUseLQAsMainImage(THUMBNAIL_AS_DEFAULT_IMAGE);
        }

        if (mHQImageCache == null) {
            mHQImageCache = new HQImageCache(context, getImgSequence(), contentPath);
        }

        // Sounds load only for a new or re-parsed content, so repeated init calls for the same
        // book don't register them again.
        if (bContentChange) {
            loadSounds();
        }
    }

    /**
     * Any failure while opening or parsing is printed and leaves contentInfo null, which
     * initContentManager checks for. The stream is closed in every case.
     */
    private void initContentInfo() {
        InputStream is = null;
        try {
            is = DrmUtil.getDrmInputStream(abstractContentXml, null, this.context);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // ComicContentParser matches local names, which only a namespace-aware parser reports
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader read = parser.getXMLReader();

            // do not resolve external entities from the content file
            try {
                read.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Exception e) {
            }
            try {
                read.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
            }

            ComicContentParser comicContentParser = new ComicContentParser(contentPath);
            read.setContentHandler(comicContentParser);
            InputSource source = new InputSource(is);

            read.parse(source);

            contentInfo = comicContentParser.getContentInfo();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses one slot per page up to MAX_SLOTS; for example, 4 pages give 4 slots and 25 pages give
     * 10.
     */
    private void initContentCache() {
        int maxSlots = MAX_SLOTS;
        if (contentInfo.getTotalPage() < MAX_SLOTS) {
            maxSlots = contentInfo.getTotalPage();
        }
        contentCache = new ContentCache(maxSlots, MAX_SLOT_UNIT);
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    private Bitmap loadImageNoDrm(String imageFile) {
        return FileUtil.loadImage(imageFile);
    }

    public Page getPage(int pageNo) throws BadDrmException {
        Page page = new Page();
        page.setPageImage(mImageCache.getImage(pageNo));
        return page;
    }

    public Page getHQPage(int pageNo) throws BadDrmException {
        Page page = new Page();
        page.setPageImage(mHQImageCache.getImage(pageNo));
        return page;
    }
    
    /**
     * Pages run from startPageNo up to startPageNo + pageCount - 1, so getPages(3, 2) returns
     * pages 3 and 4.
     */
    public ArrayList<Page> getPages(int startPageNo, int pageCount) throws BadDrmException {
        ArrayList<Page> pages = new ArrayList<Page>(pageCount);

        for (int i = startPageNo; i < startPageNo + pageCount; i++) {
            Page page = getPage(i);
            if (page != null) {
                pages.add(page);
            }
        }

        return pages;
    }

    public ArrayList<Page> getPages() throws BadDrmException {
        int totalPage = contentInfo.getStory().getPageCount();
        return getPages(1, totalPage);
    }

    /**
     * Returns this page and the one after it, for two-page display.
     */
    public ArrayList<Page> getPagePair(int pageNo) throws BadDrmException {
        return getPages(pageNo, 2);
    }

    /**
     * Resolves the preview file name listed for the page against the content folder and decodes it
     * without going through DRM.
     */
    private Bitmap loadPreview(int pageNo) {
        String previewFile = contentInfo.getStory().getPageInfo(pageNo)
                .getPreviewFile();
        String abstractPreviewFile = contentPath + "/"
                + previewFile;
        return loadImageNoDrm(abstractPreviewFile);
    }

    /**
     * Returns null for page numbers outside 1..page count or when the file cannot be loaded. Only
     * successful loads are cached, so a failed page is retried on the next call.
     */
    public Bitmap getPreview(int pageNo) {
        Bitmap preview = null;

        int totalPage = contentInfo.getStory().getPageCount();
        if (pageNo > 0 && pageNo <= totalPage) {
            preview = contentCache.getPreview(pageNo);
            if (preview == null) {
                preview = loadPreview(pageNo);
                if (preview != null) {
                    contentCache.addPreview(pageNo, preview);
                    if (Log.V_ENABLED) Log.v(TAG, "loadPreview Ok : pageNo=" + pageNo);
                } else {
                    Log.e(TAG, "loadPreview Fail : pageNo=" + pageNo);
                }
            } else {
                if (Log.V_ENABLED) Log.v(TAG, "pageNo=" + pageNo + " is in ContentCache");
            }
        }

        return preview;
    }

    /**
     * Pages whose preview fails are skipped, so the list can be shorter than pageCount and its
     * positions need not match page numbers.
     */
    public ArrayList<Bitmap> getPreviews(int startPageNo, int pageCount) {
        ArrayList<Bitmap> previews = new ArrayList<Bitmap>();

        for (int i = startPageNo; i < startPageNo + pageCount; i++) {
            Bitmap preview = getPreview(i);
            if (preview != null) {
                previews.add(preview);
            }
        }

        return previews;
    }

    public ArrayList<Bitmap> getPreviews() {
        int totalPage = contentInfo.getStory().getPageCount();
        return getPreviews(1, totalPage);
    }

    public ArrayList<Bitmap> getPreviewPair(int pageNo) {
        return getPreviews(pageNo, 2);
    }

    /**
     * Registers every file in the sounds subfolder under the key "sounds/<name>", e.g.
     * "sounds/boom.ogg" maps to its absolute path. A missing folder makes listFiles return null,
     * and then nothing is added.
     */
    public void loadSounds() {
        String abstractSoundPath = contentPath + "/sounds";
        File soundsDir = new File(abstractSoundPath);
        File[] files = soundsDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                contentCache.addSound(
                        "sounds/" + files[i].getName(),
                        files[i].getAbsolutePath());
            }
        }
    }

    public void playSound(String key) {
        contentCache.playSound(key);
    }

    public HQImageCache getHQImageCache() {
        return mHQImageCache;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Collects each page's content file in page order from 1 to the total, keeping null entries so
     * positions stay aligned with pages.
     */
    public String[] getImgSequence() {
        ArrayList<String> supportImgFiles = new ArrayList<String>();

        for (int pageNo = 1; pageNo <= contentInfo.getTotalPage(); pageNo++) {
            supportImgFiles.add(contentInfo.getPageInfo(pageNo).getContentFile());
        }

        return supportImgFiles.toArray(new String[] {});
    }


    /**
     * Builds the page list straight from a list of image paths instead of parsing content.xml,
     * numbering pages from 1 in array order. The ContentCache is made with its default constructor
     * here.
     */
    public void initContentManagerForImageContent(Context context, String[] seq, String contentPath) {
        // set content path
        this.contentPath = contentPath;
        this.context = context;

        contentInfo = new ContentInfo();

        Story story = new Story();
        contentInfo.setStory(story);

        for (int i = 0; i < seq.length; i++) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageSeq(i + 1);
            pageInfo.setContentFile(seq[i]);

            contentInfo.getStory().addPageInfo(pageInfo);
        }

        setImageCacheForImageContent(seq);

        contentCache = new ContentCache();
    }

    public void setPreviewImage(int pageNo, Bitmap preview) {
        contentCache.addPreview(pageNo, preview);
    }

    /**
     * Uses the image cache constructor without a thumbnail list, and like the main init it only
     * fills caches that are still null.
     */
    public void setImageCacheForImageContent(String[] seq) {
        if (mImageCache == null) {
            mImageCache = new ImageCache(context, seq, contentPath);
        }

        if (mHQImageCache == null) {
            mHQImageCache = new HQImageCache(context, seq, contentPath);
        }
    }
    
    /**
     * Derives thumbnail names by replacing ".jpg", e.g. "p01.jpg" becomes "p01.thumb.jpg". Names
     * without ".jpg" pass through unchanged, and nulls stay null so positions match
     * getImgSequence.
     */
    public String[] getThumbImgSequence() {
        ArrayList<String> supportImgFiles = new ArrayList<String>();

        String filename;
        for (int pageNo = 1; pageNo <= contentInfo.getTotalPage(); pageNo++) {
            filename = contentInfo.getPageInfo(pageNo).getContentFile();
            if (filename != null) filename = filename.replace(".jpg", ".thumb.jpg");
            supportImgFiles.add(filename);
        }

        return supportImgFiles.toArray(new String[] {});
    }
}
