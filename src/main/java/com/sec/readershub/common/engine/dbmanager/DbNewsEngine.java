/*
 * Gives the app one access layer over the library content provider, with insert, query, update and
 * delete helpers for the news, article, subscription, newspaper-list, headline, purchase and
 * capture tables, and mapping of cursor rows to and from value objects. initialize(Context) must
 * run before any other database call: getClient() and getContext() throw IllegalStateException
 * until it has stored the application context and acquired a client. The uniqueNews set caches
 * news rows; the loadNews, loadNewsForce and loadNewsByDate methods refill it and delete rows
 * whose zip file is gone, and getCachedNews exposes it, or searchNews when that is set, read-only.
 * Imports read a news zip through a format reader, insert its metadata row, then parse and insert
 * articles and a headline, each insert wrapped in begin, approve and end transaction queries on
 * special URIs. Calendar-based helpers build month lists and per-day issue lists from subscription
 * periods, headlines and downloaded issues.
 */
package com.sec.readershub.common.engine.dbmanager;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.exceptionutil.NewsAlreadyImportedException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.NewsSearchResult;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.DefaultSettingNewsVO;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.common.model.dbmanager.NewsHeadlineVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.BookPathCouldNotBeResolved;
import com.sec.readershub.db.library.LibraryImpl;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeUser;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorker;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorkerException;
import com.sec.readershub.epub.view.ebook.format.FormatReaderFactory;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.news.engine.NewsFormatReader;
import com.sec.readershub.news.engine.NewsPageInfo;
import com.sec.readershub.news.engine.parser.NewsArticleMetaParser;
import com.sec.readershub.news.engine.parser.NewsJoongAngPageSaxHandler;
import com.sec.readershub.news.model.NewsIssueVO;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the provider client and context set by initialize, plus the cached news sets; getInstance
 * lazily creates one shared instance, but that instance still needs initialize before any database
 * call.
 */
public class DbNewsEngine {
    private static final String TAG = "DbNewsEngine";
    /**
     * Set or replaced by initialize; every database method reads it through getClient, which
     * throws while it is still null.
     */
    private ContentProviderClient _client;
    /**
     * Application context stored by initialize; used to load placeholder strings in
     * getHeadlineList and getExistNewsList and to get a resolver for the separate client that the
     * cache loaders acquire.
     */
    private Context _context;

    /**
     * Created as a CopyOnWriteArraySet by the constructor, so iteration in getBookById and
     * findNewsByPath works on a snapshot while a loader clears and refills it, and iteration
     * follows insertion order, which is the loader's query order.
     */
    private Set<NewsVO> uniqueNews;
    private static DbNewsEngine mInstance = null;
    /**
     * When non-null, getCachedNews returns this set instead of uniqueNews, and deleteNews(List)
     * removes deleted rows from it as well as from uniqueNews.
     */
    private Set<NewsVO> searchNews;

    public final int SAVE_MONTH = 30;

    /**
     * Starts with an empty set, so the first loadNews() call sees isEmpty() and fills the cache
     * from the database.
     */
    public DbNewsEngine() {
        setUniqueNews(new CopyOnWriteArraySet<NewsVO>());
    }

    /**
     * Synchronized on the class so two threads can't each create an instance; the instance it
     * returns has no client yet, so callers still need initialize(Context) once.
     */
    public static synchronized DbNewsEngine getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "DbNewsEngine's mInstance is creating");
            mInstance = new DbNewsEngine();
        }
        return mInstance;
    }

    /**
     * Fails at the first use instead of returning null, which makes a missing initialize call show
     * up where a context is first needed rather than as a later NullPointerException.
     */
    private Context getContext() {
        if (_context == null) {
            throw new IllegalStateException("context(Context) is not initialized. DbNewsEngine.initialize() shall be called first.");
        }
        return _context;
    }

    /**
     * Every provider call in this class goes through this check, so none of them can run on a
     * client that initialize never acquired.
     */
    private ContentProviderClient getClient() {
        if (_client == null) {
            throw new IllegalStateException("client(ContentProviderClient) is not initialized. DbNewsEngine.initialize() shall be called first.");
        }
        return _client;
    }

    /**
     * Linear scan of uniqueNews only, not searchNews, comparing ids; returns the first match or
     * null. The cache has to be filled by one of the loaders first, otherwise nothing is found.
     */
    public NewsVO getBookById(long id) {
        for (NewsVO vo : uniqueNews) {
            if (vo.getId() == id)
                return vo;
        }
        return null;
    }

    /**
     * Keeps the application context rather than the passed one, so an Activity is not held by this
     * long-lived object. Returns false when no provider answers for the library URI; _client is
     * then null and later calls throw IllegalStateException.
     */
    public boolean initialize(Context context) {
        _context = context.getApplicationContext();

        ContentResolver cr = context.getApplicationContext().getContentResolver();

        // Calling initialize again is allowed: the previous client is released first, and an
        // IllegalStateException from a client that was already released is printed and ignored so
        // the new client can still be acquired.
        if (_client != null) {
            try {
                _client.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        _client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
        return _client != null;
    }

    /**
     * Returns a read-only view, not a copy, of whichever set getUniqueBooks picks, so later loader
     * updates show through the same view.
     */
    public synchronized Collection<NewsVO> getCachedNews() {
        return Collections.unmodifiableSet(getUniqueBooks());
    }

    /**
     * Prefers the search result set while it is set, falling back to the full cache.
     */
    private Set<NewsVO> getUniqueBooks() {
        return searchNews != null? searchNews : uniqueNews;
    }

    /**
     * Writes the fourteen listed columns from the VO; _id comes from the provider, and userId,
     * coverBookshelf and isAllPdfDowned are not written here. A RemoteException is logged and
     * swallowed and the inserted URI is discarded, so the caller can't tell whether or where the
     * row was stored.
     */
    public void insertNews(NewsVO newsvo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("title", newsvo.getTitle());
        cv.put("imagePath", newsvo.getImagePath());
        cv.put("curArticle", newsvo.getCurArticle());
        cv.put("currentPage", newsvo.getCurrentPage());
        cv.put("cpCode", newsvo.getCpCode());
        cv.put("copyright", newsvo.getCopyright());
        cv.put("zipPath", newsvo.getZipPath());
        cv.put("downDate", newsvo.getDownDate());
        cv.put("issueDate", newsvo.getIssueDate());
        cv.put("readDate", newsvo.getReadDate());
        cv.put("fileSize", newsvo.getFileSize());
        cv.put("zipType", newsvo.getZipType());
        cv.put("totalPdfCount", newsvo.getTotalPdfCount());
        cv.put("issueOrder", newsvo.getIssueOrder());

        try {
            client.insert(
                    LibraryImpl.CONTENT_URI_NEWS,
                    cv);
        } catch (RemoteException e) {
            Log.e(TAG, "insertNews() " + e);
        }
    }

    /**
     * Deletes one news row by _id with the id appended to the where text. Only the news row goes:
     * its article rows, headline and zip file stay, and the cached sets are not touched, unlike
     * deleteNews(NewsVO) and delIssueListUsingNewsVO.
     */
    public void deleteNews(int id) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(
                    LibraryImpl.CONTENT_URI_NEWS,
                    new StringBuffer(
                            "_id = ").append(id).toString(),
                    null);
        } catch (RemoteException e) {
            Log.e(TAG, "deleteNews() " + e);
        }
    }

    /**
     * Returns every news row for the user and paper code in provider order as a new list; the list
     * is empty when the query throws, returns null or matches nothing. Both codes are bound as
     * arguments.
     */
    public List<NewsVO> loadNews(String userId, String cpcode) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        List<NewsVO> result = new ArrayList<NewsVO>();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "userId = ? AND cpCode = ?", new String[] {userId, cpcode}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNews() " + e);
        }
        if (c != null) {
            // Column positions are looked up once before the row loop, since they are the same for
            // every row of the cursor.
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");

            // moveToFirst is false for an empty cursor, so the do/while body only runs when at
            // least one row exists and never reads an invalid position.
            if (c.moveToFirst()) {
                do {
                    NewsVO newsvo = new NewsVO();
                    newsvo.setId(c.getInt(_idIndex));
                    newsvo.setTitle(c.getString(titleIndex));
                    newsvo.setImagePath(c.getString(imagePathIdIndex));
                    newsvo.setCurArticle(c.getInt(curArticleIndex));
                    newsvo.setCurrentPage(c.getInt(currentPageIndex));
                    newsvo.setCpCode(c.getString(cpCodeIndex));
                    newsvo.setCopyright(c.getString(copyrightIndex));
                    newsvo.setZipPath(c.getString(zipPathIndex));
                    newsvo.setDownDate(c.getString(downDateIndex));
                    newsvo.setIssueDate(c.getString(issueDateIndex));
                    newsvo.setReadDate(c.getString(readDateIndex));
                    newsvo.setFileSize(c.getString(fileSizeIndex));
                    newsvo.setZipType(c.getString(zipTypeIndex));
                    newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                    newsvo.setIssueOrder(c.getInt(issueOrderIndex));
                    result.add(newsvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }

        return result;
    }


    /**
     * Same mapping as the two-argument overload but for every user of the paper code; returns an
     * empty list when nothing matches.
     */
    public List<NewsVO> loadNews( String cpcode) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        List<NewsVO> result = new ArrayList<NewsVO>();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "cpCode = ?", new String[] {cpcode}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNews() " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            if (c.moveToFirst()) {
                do {
                    NewsVO newsvo = new NewsVO();
                    newsvo.setId(c.getInt(_idIndex));
                    newsvo.setTitle(c.getString(titleIndex));
                    newsvo.setImagePath(c.getString(imagePathIdIndex));
                    newsvo.setCurArticle(c.getInt(curArticleIndex));
                    newsvo.setCurrentPage(c.getInt(currentPageIndex));
                    newsvo.setCpCode(c.getString(cpCodeIndex));
                    newsvo.setCopyright(c.getString(copyrightIndex));
                    newsvo.setZipPath(c.getString(zipPathIndex));
                    newsvo.setDownDate(c.getString(downDateIndex));
                    newsvo.setIssueDate(c.getString(issueDateIndex));
                    newsvo.setReadDate(c.getString(readDateIndex));
                    newsvo.setFileSize(c.getString(fileSizeIndex));
                    newsvo.setZipType(c.getString(zipTypeIndex));
                    newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                    newsvo.setIssueOrder(c.getInt(issueOrderIndex));
                    result.add(newsvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }

        return result;
    }


    /**
     * Sorted by issueDate descending, then issueOrder ascending, so the first row is the newest
     * day's first edition: with rows for days D2 > D1 and orders (D2,2), (D2,1), (D1,1), the
     * (D2,1) row is returned. Never returns null; with no rows the result is a new NewsVO with
     * default fields, so callers must check its fields rather than null.
     */
    public NewsVO loadlatestNewsByCpcode(String cpcode) {
        ContentProviderClient client = this.getClient();
        Cursor c = null;
        NewsVO newsvo = new NewsVO();

        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "cpCode = ?", new String[] {cpcode}, "issueDate DESC, issueOrder ASC");
        } catch (Exception e) {
            Log.e(TAG, "loadlatestNewsByCpcode() " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");

            // Only the first row is read; further rows for the same code are ignored.
            if (c.moveToFirst()) {
                newsvo.setId(c.getInt(_idIndex));
                newsvo.setTitle(c.getString(titleIndex));
                newsvo.setImagePath(c.getString(imagePathIdIndex));
                newsvo.setCurArticle(c.getInt(curArticleIndex));
                newsvo.setCurrentPage(c.getInt(currentPageIndex));
                newsvo.setCpCode(c.getString(cpCodeIndex));
                newsvo.setCopyright(c.getString(copyrightIndex));
                newsvo.setZipPath(c.getString(zipPathIndex));
                newsvo.setDownDate(c.getString(downDateIndex));
                newsvo.setIssueDate(c.getString(issueDateIndex));
                newsvo.setReadDate(c.getString(readDateIndex));
                newsvo.setFileSize(c.getString(fileSizeIndex));
                newsvo.setZipType(c.getString(zipTypeIndex));
                newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                newsvo.setIssueOrder(c.getInt(issueOrderIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }

        return newsvo;
    }

    /**
     * Unlike the other single-row loaders here, this one also reads coverBookshelf and fills a
     * metadata map with the same fields under their column names. Returns null when the query
     * fails or no row has that id.
     */
    public NewsVO loadNewsByID(final String newsId) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        NewsVO newsvo = null;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "_id = ?", new String[] {newsId}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNewsByID(final String newsId) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int coverBookshelfIndex = c.getColumnIndex("coverBookshelf");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            if (c.moveToFirst()) {
                newsvo = new NewsVO();
                newsvo.setId(c.getInt(_idIndex));
                newsvo.setTitle(c.getString(titleIndex));
                newsvo.setImagePath(c.getString(imagePathIdIndex));
                newsvo.setCoverBookshelf(c.getString(coverBookshelfIndex));
                newsvo.setCurArticle(c.getInt(curArticleIndex));
                newsvo.setCurrentPage(c.getInt(currentPageIndex));
                newsvo.setCpCode(c.getString(cpCodeIndex));
                newsvo.setCopyright(c.getString(copyrightIndex));
                newsvo.setZipPath(c.getString(zipPathIndex));
                newsvo.setDownDate(c.getString(downDateIndex));
                newsvo.setIssueDate(c.getString(issueDateIndex));
                newsvo.setReadDate(c.getString(readDateIndex));
                newsvo.setFileSize(c.getString(fileSizeIndex));
                newsvo.setZipType(c.getString(zipTypeIndex));
                newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                newsvo.setIssueOrder(c.getInt(issueOrderIndex));

                // The map holds the already converted values, ints as Integer and text as String,
                // whereas getNewsFromCursor reads every metadata column as a string.
                Map<String, Object> metadata = new HashMap<String, Object>();
                metadata.put("_id", newsvo.getId());
                metadata.put("title", newsvo.getTitle());
                metadata.put("imagePath", newsvo.getImagePath());
                metadata.put("coverBookshelf", newsvo.getCoverBookshelf());
                metadata.put("curArticle", newsvo.getCurArticle());
                metadata.put("currentPage", newsvo.getCurrentPage());
                metadata.put("cpCode", newsvo.getCpCode());
                metadata.put("copyright", newsvo.getCopyright());
                metadata.put("zipPath", newsvo.getZipPath());
                metadata.put("downDate", newsvo.getDownDate());
                metadata.put("issueDate", newsvo.getIssueDate());
                metadata.put("readDate", newsvo.getReadDate());
                metadata.put("fileSize", newsvo.getFileSize());
                metadata.put("zipType", newsvo.getZipType());
                metadata.put("totalPdfCount", newsvo.getTotalPdfCount());
                metadata.put("issueOrder", newsvo.getIssueOrder());
                newsvo.setMetadata(metadata);
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }

        return newsvo;
    }

    /**
     * Searches the in-memory cache only, not the database, and matches zipPath by exact string
     * equality, so a relative and a canonical path to the same file do not match. Returns null for
     * a null path, a null cache or no match.
     */
    public NewsVO findNewsByPath(String path) {
        NewsVO result = null;
        if (uniqueNews == null || path == null) {
            return result;
        }
        result = null;
        for (NewsVO newsVO : uniqueNews) {
            if (newsVO.getZipPath().equals(path)) {
                result = newsVO;
                break;
            }
        }
        return result;
    }


    /**
     * Database counterpart of findNewsByPath: returns the first row whose zipPath equals the
     * argument, or null. coverBookshelf and metadata are not filled.
     */
    public NewsVO loadNewsByPath(String path) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        NewsVO newsvo = null;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "zipPath = ?", new String[] {path}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNewsByPath(String path) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            if (c.moveToFirst()) {
                newsvo = new NewsVO();
                newsvo.setId(c.getInt(_idIndex));
                newsvo.setTitle(c.getString(titleIndex));
                newsvo.setImagePath(c.getString(imagePathIdIndex));
                newsvo.setCurArticle(c.getInt(curArticleIndex));
                newsvo.setCurrentPage(c.getInt(currentPageIndex));
                newsvo.setCpCode(c.getString(cpCodeIndex));
                newsvo.setCopyright(c.getString(copyrightIndex));
                newsvo.setZipPath(c.getString(zipPathIndex));
                newsvo.setDownDate(c.getString(downDateIndex));
                newsvo.setIssueDate(c.getString(issueDateIndex));
                newsvo.setReadDate(c.getString(readDateIndex));
                newsvo.setFileSize(c.getString(fileSizeIndex));
                newsvo.setZipType(c.getString(zipTypeIndex));
                newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                newsvo.setIssueOrder(c.getInt(issueOrderIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }

        return newsvo;
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that id or the
     * RemoteException branch ran.
     */
    public int updateTotalPdfCount(final long newsId, final int pdfCount) {

        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("totalPdfCount", pdfCount);

        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "_id= '" + newsId + "'", null);
        } catch (RemoteException e) {
            Log.e(TAG, "updateTotalPdfCount() " + e);
        }
        return result;
    }

    /**
     * Marks the row as fully downloaded by setting isAllPdfDowned to 1, the flag that
     * getMonthListNewsExisted filters on; none of the methods here set it back to 0.
     */
    public int updatePdfDownload(final long newsId) {

        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("isAllPdfDowned", 1);
        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "_id= '" + newsId + "'", null);
        } catch (RemoteException e) {
            Log.e(TAG, "updatePdfDownload(long newsId) " + e);
        }

        return result;
    }

    /**
     * Same flag, chosen by zipPath. String.valueOf turns a null path into the text "null", so a
     * null argument matches only a row stored with that text instead of binding null.
     */
    public int updatePdfDownload(final String path) {

        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("isAllPdfDowned", 1);
        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "zipPath = ?", new String[] {String.valueOf(path)});
        } catch (RemoteException e) {
            Log.e(TAG, "updatePdfDownload(String path) " + e);
        }
        return result;
    }

    /**
     * Stores the reader's current page for the row; newsID is bound as a query argument. Returns
     * rows changed, 0 on failure or no match.
     */
    public int updateCurPage(final String newsID, final int page) {

        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("currentPage", page);
        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "_id= ?", new String[] {String.valueOf(newsID)});
        } catch (RemoteException e) {
            Log.e(TAG, "updateCurPage(String newsID, int page) " + e);
        }
        return result;
    }

    /**
     * Generic news-table update with a caller-built selection and no bound arguments, so any
     * values in the selection must already be written into its text. Failures are logged and no
     * count comes back.
     */
    public void updateNews(
            final ContentValues values,
            final String selection) {
        ContentProviderClient client = this.getClient();
        try {
            client.update(
                    LibraryImpl.CONTENT_URI_NEWS, values,
                    selection, null);
        } catch (Exception e) {
            Log.e(TAG, "updateNews(ContentValues values, String selection) " + e);
        }
    }

    /**
     * Stamps the current local time as yyyy-MM-dd HH:mm:ss. That zero-padded form sorts as text in
     * time order, which the readDate DESC ordering in loadNewsByDateOrder relies on. The passed
     * VO's own readDate field is not changed.
     */
    public int updateReaddate(NewsVO news) {
        ContentProviderClient client = this.getClient();
        ContentValues addParams = new ContentValues();
        addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        int result = 0;
        try {
            result = client.update(
                    LibraryImpl.CONTENT_URI_NEWS, addParams,
                    "_id=" + news.getId(), null);
        } catch (RemoteException e) {
            Log.e(TAG, "updateReaddate(NewsVO news) " + e);
        }
        return result;
    }


    /**
     * Maps an article VO to the article table; newsId links it to its parent news row, and that
     * link is how loadArticle, the search methods and the article deletes find it. A
     * RemoteException is only logged.
     */
    public void insertArticle(final ArticleVO articlevo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("newsId", articlevo.getNewsId());
        cv.put("num", articlevo.getArticleNumber());
        cv.put("priority", articlevo.getPriority());
        cv.put("kind", articlevo.getKind());
        cv.put("title", articlevo.getArticleTitle());
        cv.put("memo", articlevo.getArticleMemo());
        cv.put("imagePath", articlevo.getImagePath());
        cv.put("path", articlevo.getFilePath());
        cv.put("reporter", articlevo.getReporter());
        cv.put("date", articlevo.getIssueDate());

        try {
            client.insert(
                    LibraryImpl.CONTENT_URI_ARTICLE,
                    cv);
        } catch (RemoteException e) {
            Log.e(TAG, "insertArticle(final ArticleVO articlevo) " + e);
        }
    }


    /**
     * Removes one article by _id; other articles of the same news row stay.
     */
    public void deleteArticle(final int id) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(
                    LibraryImpl.CONTENT_URI_ARTICLE,
                    new StringBuffer(
                            "_id = ").append(id).toString(),
                    null);
        } catch (Exception e) {
            Log.e(TAG, "deleteArticle(final int id) " + e);
        }
    }

    /**
     * Removes every article whose newsId matches; the news row, headline and files stay.
     */
    public void deleteArticlebyNewID(final long newsid) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(
                    LibraryImpl.CONTENT_URI_ARTICLE,
                    new StringBuffer(
                            "newsId =  ").append(newsid).toString(),
                    null);
        } catch (Exception e) {
            Log.e(TAG, "deleteArticlebyNewID(final long newsid) " + e);
        }
    }


    /**
     * Returns all articles of one news row in provider order, or an empty list when the query
     * fails or finds none.
     */
    public List<ArticleVO> loadArticle(final int newsid) {
        List<ArticleVO> result = new ArrayList<ArticleVO>();
        ContentProviderClient cline = this.getClient();
        Cursor c = null;
        try {
            c = cline.query(LibraryImpl.CONTENT_URI_ARTICLE, null,
                    "newsId = '" + newsid + "'", null, null);
        } catch (Exception e) {
            Log.e(TAG, "loadArticle(final int newsid) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int newsIdIndex = c.getColumnIndex("newsId");
            int numIndex = c.getColumnIndex("num");
            int priorityIndex = c.getColumnIndex("priority");
            int kindIndex = c.getColumnIndex("kind");
            int titleIndex = c.getColumnIndex("title");
            int memoIndex = c.getColumnIndex("memo");
            int imagePathIndex = c.getColumnIndex("imagePath");
            int pathIndex = c.getColumnIndex("path");
            int reporterIndex = c.getColumnIndex("reporter");
            int dateIndex = c.getColumnIndex("date");

            if (c.moveToFirst()) {
                do {
                    ArticleVO artivo = new ArticleVO();
                    artivo.setId(c.getInt(_idIndex));
                    artivo.setNewsId(c.getInt(newsIdIndex));
                    artivo.setArticleNumber(c.getString(numIndex));
                    artivo.setPriority(c.getInt(priorityIndex));
                    artivo.setKind(c.getString(kindIndex));
                    artivo.setArticleTitle(c.getString(titleIndex));
                    artivo.setArticleMemo(c.getString(memoIndex));
                    artivo.setImagePath(c.getString(imagePathIndex));
                    artivo.setFilePath(c.getString(pathIndex));
                    artivo.setReporter(c.getString(reporterIndex));
                    artivo.setIssueDate(c.getString(dateIndex));
                    result.add(artivo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the ARTICLE db table");
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Unlike most writers here, lets RemoteException reach the caller. Returns rows changed, so 0
     * means no row had that id and the path was not stored.
     */
    public int updateNewsPath(final long id, String replacedpath) throws RemoteException {

        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("zipPath", replacedpath);
        return client.update(
                        LibraryImpl.CONTENT_URI_NEWS,
                        cv,
                        "_id = " + id, null);
    }


    /**
     * Works in two steps: read the title of the given row, then collect the ids of every news row
     * with exactly that title, newest issueDate first, the given id included. Returns null rather
     * than an empty list when the first query fails or finds no row, or the second query returns
     * null.
     */
    public ArrayList<Long> getNewsIDsSameNewsTitle(final long newsid) {
        ArrayList<Long> result = new ArrayList<Long>();
        ContentProviderClient client = getClient();
        Cursor c1 = null;
        Cursor c2 = null;
        try {
            final String WHERE_CLAUSE = "_id = '" + newsid + "'";
            c1 = client.query(LibraryImpl.CONTENT_URI_NEWS, null, WHERE_CLAUSE, null, null);
        } catch (Exception e) {
            Log.e(TAG, "getNewsIDsSameNewsTitle(final long newsid) " + e);
        }
        if (c1 == null) {
            return null;
        }
        // A missing row ends the lookup here, and c1 is closed before returning.
        if (!c1.moveToFirst()) {
            c1.close();
            return null;
        }
        int title = c1.getColumnIndex("title");
        String newsTitle = c1.getString(title);
        try {
            final String WHERE_CLAUSE = "title = ?";
            // String.valueOf turns a null title into the text "null", which then matches only rows
            // stored with that text.
            c2 = client.query(LibraryImpl.CONTENT_URI_NEWS, null, WHERE_CLAUSE,
                    new String[] {String.valueOf(newsTitle)}, "issueDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "getNewsIDsSameNewsTitle(final long newsid) " + e);
        }
        if (c2 == null) {
            return null;
        }
        int _id = c2.getColumnIndex("_id");
        if (c2.moveToFirst()) {
            do {
                result.add(c2.getLong(_id));
            } while (c2.moveToNext());
        }

        c1.close();
        c2.close();

        return result;
    }

    /**
     * Searches the articles of one news row for titles containing keyword anywhere, using LIKE
     * with % on both sides; each hit also gets the parent row's title and issueDate from the first
     * query. An empty list comes back on query failure or no hit. A % or _ inside keyword works as
     * a LIKE wildcard because it is passed unchanged.
     */
    public ArrayList<NewsSearchResult> searchArticles(final String keyword, final long newsid) {
        ArrayList<NewsSearchResult> result = new ArrayList<NewsSearchResult>();

        ContentProviderClient client = getClient();
        Cursor c1 = null;
        try {
            final String WHERE_CLAUSE = "_id = '" + newsid + "'";
            c1 = client.query(LibraryImpl.CONTENT_URI_NEWS, null, WHERE_CLAUSE, null, null);
            if (c1 == null)
                return result;
        } catch (Exception e) {
            Log.e(TAG, "searchArticles(final String keyword, final long newsid) " + e);
            return result;
        }
        int newsTitleIndex = c1.getColumnIndex("title");
        int newsDateIndex = c1.getColumnIndex("issueDate");
        // c1 stays on the parent row for the whole loop, because its title and issueDate are
        // copied into every result.
        c1.moveToFirst();

        Cursor c2 = null;
        try {
            // The news id is written into the text while only the keyword pattern is bound.
            String WHERE_CLAUSE = "newsId = '" + newsid + "'";
            WHERE_CLAUSE += " and title like ?";
            c2 = client.query(LibraryImpl.CONTENT_URI_ARTICLE, null, WHERE_CLAUSE,
                    new String[] {"%" + keyword + "%"}, null);
            if (c2 == null)
                return result;
        } catch (Exception e) {
            Log.e(TAG, "searchArticles(final String keyword, final long newsid) " + e);
            return result;
        }

        int newsIdIndex = c2.getColumnIndex("newsId");
        int kindIndex = c2.getColumnIndex("kind");
        int titleIndex = c2.getColumnIndex("title");
        int pathIndex = c2.getColumnIndex("path");

        if (c2.moveToFirst()) {
            do {
                NewsSearchResult artivo = new NewsSearchResult();

                artivo.setNewsid(c2.getLong(newsIdIndex));
                artivo.setKeyword(keyword);
                artivo.setSectionName(c2.getString(kindIndex));
                artivo.setArticleTitle(c2.getString(titleIndex));
                artivo.setArticlePath(c2.getString(pathIndex));
                artivo.setNewsTitle(c1.getString(newsTitleIndex));
                artivo.setNewsDate(c1.getString(newsDateIndex));

                result.add(artivo);
            } while (c2.moveToNext());
        } else {
            if (Log.V_ENABLED) {
                Log.v(TAG, "No Information in the ARTICLE db table");
            }
        }
        c1.close();
        c2.close();

        return result;
    }

    public ArrayList<NewsSearchResult> searchAllArticles(final String keyword, final String where) {
        ArrayList<NewsSearchResult> result = new ArrayList<NewsSearchResult>();
        ContentProviderClient client = getClient();
        Cursor c1 = null;
        Cursor c2 = null;
        try {
            c1 = client.query(LibraryImpl.CONTENT_URI_NEWS, null, where, null,
                    "issueDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "searchAllArticles(final String keyword) " + e);
        }
        if (c1 == null) {
            return result;
        }
        int _id = c1.getColumnIndex("_id");
        int newsTitle = c1.getColumnIndex("copyright");
        int newsDate = c1.getColumnIndex("issueDate");

        if (c1.moveToFirst()) {
            do {
                int newsId = c1.getInt(_id);
                String strNewsTitle = c1.getString(newsTitle);
                String strNewsDate = c1.getString(newsDate);
                try {
                    // A separate article query runs for each news row, binding only the keyword
                    // pattern; the numeric id is written into the text.
                    String WHERE_CLAUSE = "newsId = " + newsId;
                    WHERE_CLAUSE += " and title like ?";
                    c2 = client.query(LibraryImpl.CONTENT_URI_ARTICLE, null, WHERE_CLAUSE,
                            new String[] {"%" + keyword + "%"}, null);
                } catch (Exception e) {
                    Log.e(TAG, "searchAllArticles(final String keyword) " + e);
                }
                // A null article cursor ends the whole search and returns only the results
                // gathered so far.
                if (c2 == null) {
                    return result;
                }
                if (c2.moveToFirst()) {
                    int newsIdIndex = c2.getColumnIndex("newsId");
                    int kindIndex = c2.getColumnIndex("kind");
                    int titleIndex = c2.getColumnIndex("title");
                    int pathIndex = c2.getColumnIndex("path");
                    do {
                        NewsSearchResult artivo = new NewsSearchResult();

                        artivo.setNewsid(c2.getLong(newsIdIndex));
                        artivo.setKeyword(keyword);
                        artivo.setSectionName(c2.getString(kindIndex));
                        artivo.setArticleTitle(c2.getString(titleIndex));
                        artivo.setArticlePath(c2.getString(pathIndex));
                        artivo.setNewsTitle(strNewsTitle);
                        artivo.setNewsDate(strNewsDate);
                        result.add(artivo);
                    } while (c2.moveToNext());
                }
                // The article cursor is closed after each news row.
                c2.close();
                // Resetting c2 to null lets the check after the loop see that no article cursor is
                // still open.
                c2 = null;
            } while (c1.moveToNext());
        }

        c1.close();
        if (c2 != null) {
            c2.close();
        }
        return result;
    }

    /**
     * editOrder is not taken from the VO: findNewsPosition reuses the slot of an existing period
     * of the same paper, or places a new paper after the last one in its genre. Failures are only
     * logged.
     */
    public void insertSubscription(final SubscriptionVO subsvo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("cpName", subsvo.getCpName());
        cv.put("cpCode", subsvo.getCpCode());
        cv.put("userId", subsvo.getUserId());
        cv.put("startDate", subsvo.getStartDate());
        cv.put("endDate", subsvo.getEndDate());
        cv.put("editOrder", findNewsPosition(subsvo.getGenreCategory(), subsvo.getCpCode()));
        cv.put("orderId", subsvo.getOrderId());
        cv.put("genreCategory", subsvo.getGenreCategory());
        cv.put("productId", subsvo.getProductId());
        cv.put("store", subsvo.getStore());
        cv.put("issueNumOneDay", subsvo.getIssueNumOneDay());

        try {
            client.insert(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                    cv);
        } catch (Exception e) {
            Log.e(TAG, "insertSubscription(final SubscriptionVO subsvo) " + e);
        }
    }

    /**
     * Returns the editOrder of the first subscription row with this cpCode, so a renewed period
     * shares the paper's slot; otherwise the genre's highest editOrder plus one, and 0 when the
     * genre has no rows. Example: genre rows with editOrder 0, 1 and 2 and an unseen cpCode give
     * 3.
     */
    private int findNewsPosition(String Genre, String cpCode) {

        ContentProviderClient client = this.getClient();
        Cursor u = null;
        Cursor c = null;
        int retunData = 0;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "cpCode = ?", new String[] {String.valueOf(cpCode)}, null);
            // Any existing row for the code is enough; its slot is reused as is, without the plus
            // one.
            if (c.moveToFirst()) {
                int totalIndex = c.getColumnIndex("editOrder");
                retunData = c.getInt(totalIndex);
            } else {
                u = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                        "genreCategory = ?", new String[] {String.valueOf(Genre)}, "editOrder DESC");
                if (u.moveToFirst()) {
                    int totalIndex = u.getColumnIndex("editOrder");
                    retunData = u.getInt(totalIndex) + 1;
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "findNewsPosition(String Genre, String cpCode)" + e);
        } finally {
            if (u != null) {
                u.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return retunData;
    }


    /**
     * Sets editOrder on every row of the paper code, all periods at once, so the periods of one
     * paper keep sharing a slot. RemoteException goes to the caller, and deleteSubscription relies
     * on that to stop its shifting.
     */
    public void updateNewsPostion(String cpCode, int position) throws RemoteException {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("editOrder", position);

        client.update(
                LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                cv,
                "cpCode = ?", new String[] {String.valueOf(cpCode)});
    }



    /**
     * Removes a single subscription row by _id without renumbering the remaining slots.
     */
    public void deleteSubscription(final int id) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                    new StringBuffer(
                            "_id = ").append(id).toString(),
                    null);
        } catch (Exception e) {
            Log.e(TAG, "deleteSubscription(final int id)" + e);
        }
    }

    /**
     * Removes every period of a paper and closes the gap it leaves: papers whose slot comes after
     * the removed one move up by one. The slots are read from the NEWS genre only, whatever genre
     * the paper is in.
     */
    public void deleteSubscription(final String cpCode) {
        ContentProviderClient client = this.getClient();
        try {
            List<SubscriptionVO> subscriptionList = loadSubscription("NEWS");
            // loadSubscription sorts by editOrder, so the periods of one paper sit next to each
            // other; walking backwards and dropping an entry whose editOrder equals its
            // predecessor's leaves one entry per slot. Example: slots [0, 1, 1, 2] become [0, 1,
            // 2].
            for (int i = subscriptionList.size() - 1; i >= 0; i--) {
                if (i > 0 && subscriptionList.get(i).getEditOrder() == subscriptionList.get(i - 1).getEditOrder()) {
                    subscriptionList.remove(i);
                }
            }

            // k ends at the index of the paper being removed. If the code is absent, k equals the
            // list size, the get(k) below throws, and the catch logs it with nothing shifted or
            // deleted.
            int k = 0;
            for (k = 0; k < subscriptionList.size(); k++) {
                if (subscriptionList.get(k).getCpCode().equals(cpCode)) {
                    break;
                }
            }

            // Example: slots 0, 1, 2 and 3 with slot 1 removed update the papers at 2 and 3 to 1
            // and 2. Each update is a separate provider call made before the delete.
            for (int m = 0; m < subscriptionList.size(); m++) {
                if (subscriptionList.get(m).getEditOrder() > subscriptionList.get(k).getEditOrder()) {
                    updateNewsPostion(subscriptionList.get(m).getCpCode(), subscriptionList.get(m).getEditOrder() - 1);
                }
            }

            // The delete runs after the renumbering, so an exception during the shift leaves the
            // paper's rows in place.
            client.delete(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                    "cpCode = ?",
                    new String[] {cpCode});
        } catch (Exception e) {
            Log.e(TAG, "deleteSubscription(final String cpCode)" + e);
        }
    }

    /**
     * Removes one period of a paper, chosen by its end date, and closes the slot gap only when
     * that was the paper's last period. With a null endDate nothing happens.
     */
    public void deleteSubscription(final String cpCode, final String endDate) {
        if (endDate != null) {
            ContentProviderClient client = this.getClient();
            try {
                List<SubscriptionVO> subscriptionList = loadSubscription("NEWS");

                // k is the index of the paper's first period in the genre-ordered list; its
                // editOrder is the slot compared against below.
                int k = 0;
                for (k = 0; k < subscriptionList.size(); k++) {
                    if (subscriptionList.get(k).getCpCode().equals(cpCode)) {
                        break;
                    }
                }

                // Counted on the full list, without the de-duplication of the single-argument
                // overload, so periods is the number of rows this paper has in the NEWS genre.
                int periods = 0;
                for (SubscriptionVO vo : subscriptionList) {
                    if (vo.getCpCode().equals(cpCode)) {
                        periods++;
                    }
                }

                // Papers after cpCode's slot move up by one, as in the single-argument overload,
                // but only when this is the paper's last period.
                for (int m = 0; periods <= 1 && m < subscriptionList.size(); m++) {
                    if (subscriptionList.get(m).getEditOrder() > subscriptionList.get(k).getEditOrder()) {
                        updateNewsPostion(subscriptionList.get(m).getCpCode(), subscriptionList.get(m).getEditOrder() - 1);
                    }
                }

                // Both the code and the end date must match, so the paper's other periods survive
                // this delete.
                client.delete(
                        LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                        "cpCode = ? AND endDate = ?",
                        new String[] {cpCode, endDate});
            } catch (Exception e) {
                Log.e(TAG, "deleteSubscription(final String cpCode, final String endDate)" + e);
            }
        }
    }

    /**
     * All subscription rows of a genre, ordered by editOrder and then newest endDate, so the
     * periods of one paper are adjacent with the latest period first. Returns an empty list when
     * the query fails or finds nothing.
     */
    public List<SubscriptionVO> loadSubscription(final String genrecategory) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        List<SubscriptionVO> result = new ArrayList<SubscriptionVO>();
        try {
            c = client.query(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "genreCategory = ?", new String[] {genrecategory},
                     "editOrder ASC, endDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "loadSubscription(final String genrecategory) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int cpNameIndex = c.getColumnIndex("cpName");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int userIdIndex = c.getColumnIndex("userId");
            int startDateIndex = c.getColumnIndex("startDate");
            int endDateIndex = c.getColumnIndex("endDate");
            int editOrderIndex = c.getColumnIndex("editOrder");
            int orderIdIndex = c.getColumnIndex("orderId");
            int genreCategoryIndex = c.getColumnIndex("genreCategory");
            int productIdIndex = c.getColumnIndex("productId");
            int storeIndex = c.getColumnIndex("store");
            int issueNumOneDayIndex = c.getColumnIndex("issueNumOneDay");
            if (c.moveToFirst()) {
                do {
                    SubscriptionVO subvo = new SubscriptionVO();
                    subvo.setId(c.getInt(_idIndex));
                    subvo.setCpName(c.getString(cpNameIndex));
                    subvo.setCpCode(c.getString(cpCodeIndex));
                    subvo.setUserId(c.getString(userIdIndex));
                    subvo.setStartDate(c.getString(startDateIndex));
                    subvo.setEndDate(c.getString(endDateIndex));
                    subvo.setEditOrder(c.getInt(editOrderIndex));
                    subvo.setOrderId(c.getString(orderIdIndex));
                    subvo.setGenreCategory(c.getString(genreCategoryIndex));
                    subvo.setProductId(c.getString(productIdIndex));
                    subvo.setStore(c.getString(storeIndex));
                    subvo.setIssueNumOneDay(c.getInt(issueNumOneDayIndex));
                    result.add(subvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "loadSubscription(final String genrecategory)");
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Walks the paper's rows by orderId descending, compared as stored, and returns the first with
     * a non-null startDate; if none has one, it falls back to the last row. Always returns a VO,
     * one with default fields when nothing matches or the query fails.
     */
    public SubscriptionVO loadSubscriptionbyCpCode(final String cpcode) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        SubscriptionVO result = new SubscriptionVO();
        try {
            c = client.query(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "cpCode = ?", new String[] {cpcode}, "orderId DESC");
        } catch (Exception e) {
            Log.e(TAG, "loadSubscriptionbyCpCode(final String cpcode) " + e);
        }
        if (c != null) {
            if (c.getCount() != 0) {

                do {
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0 and each later pass moves one row further.
                    if (c.moveToNext()) {
                        if (c.getString(c.getColumnIndex("startDate")) != null) {
                            result.setId(c.getInt(c.getColumnIndex("_id")));
                            result.setCpName(c.getString(c.getColumnIndex("cpName")));
                            result.setCpCode(c.getString(c.getColumnIndex("cpCode")));
                            result.setUserId(c.getString(c.getColumnIndex("userId")));
                            result.setStartDate(c.getString(c.getColumnIndex("startDate")));
                            result.setEndDate(c.getString(c.getColumnIndex("endDate")));
                            result.setEditOrder(c.getInt(c.getColumnIndex("editOrder")));
                            result.setOrderId(c.getString(c.getColumnIndex("orderId")));
                            result.setGenreCategory(c.getString(c.getColumnIndex("genreCategory")));
                            result.setProductId(c.getString(c.getColumnIndex("productId")));
                            result.setStore(c.getString(c.getColumnIndex("store")));
                            result.setIssueNumOneDay(c.getInt(c.getColumnIndex("issueNumOneDay")));
                            break;
                        }
                    } else {
                        // Reached only when every row was skipped for a null startDate; the last
                        // row, the one with the smallest orderId, is then used as it is.
                        c.moveToLast();
                        result.setId(c.getInt(c.getColumnIndex("_id")));
                        result.setCpName(c.getString(c.getColumnIndex("cpName")));
                        result.setCpCode(c.getString(c.getColumnIndex("cpCode")));
                        result.setUserId(c.getString(c.getColumnIndex("userId")));
                        result.setStartDate(c.getString(c.getColumnIndex("startDate")));
                        result.setEndDate(c.getString(c.getColumnIndex("endDate")));
                        result.setEditOrder(c.getInt(c.getColumnIndex("editOrder")));
                        result.setOrderId(c.getString(c.getColumnIndex("orderId")));
                        result.setGenreCategory(c.getString(c.getColumnIndex("genreCategory")));
                        result.setProductId(c.getString(c.getColumnIndex("productId")));
                        result.setStore(c.getString(c.getColumnIndex("store")));
                        result.setIssueNumOneDay(c.getInt(c.getColumnIndex("issueNumOneDay")));
                        break;
                    }
                } while (true);
                c.close();
            }
        }
        return result;
    }



    /**
     * Per-user version of loadlatestNewsByCpcode with the same newest-day, first-edition row
     * choice; it also reads coverBookshelf. Returns a VO with default fields instead of null when
     * nothing matches.
     */
    public NewsVO loadlatestNewsByCpcode(String userId, String cpcode) {
        ContentProviderClient client = this.getClient();
        Cursor c = null;
        NewsVO newsvo = new NewsVO();

        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "userId = ? AND cpCode = ?",
                    new String[] {userId, cpcode}, "issueDate DESC, issueOrder ASC");
        } catch (Exception e) {
            Log.e(TAG, "loadlatestNewsByCpcode() " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIdIndex = c.getColumnIndex("imagePath");
            int curArticleIndex = c.getColumnIndex("curArticle");
            int currentPageIndex = c.getColumnIndex("currentPage");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int copyrightIndex = c.getColumnIndex("copyright");
            int zipPathIndex = c.getColumnIndex("zipPath");
            int downDateIndex = c.getColumnIndex("downDate");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int readDateIndex = c.getColumnIndex("readDate");
            int fileSizeIndex = c.getColumnIndex("fileSize");
            int zipTypeIndex = c.getColumnIndex("zipType");
            int totalPdfCountIndex = c.getColumnIndex("totalPdfCount");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            int coverBookshelfIndex = c.getColumnIndex("coverBookshelf");

            if (c.moveToFirst()) {
                newsvo.setId(c.getInt(_idIndex));
                newsvo.setTitle(c.getString(titleIndex));
                newsvo.setImagePath(c.getString(imagePathIdIndex));
                newsvo.setCoverBookshelf(c.getString(coverBookshelfIndex));
                newsvo.setCurArticle(c.getInt(curArticleIndex));
                newsvo.setCurrentPage(c.getInt(currentPageIndex));
                newsvo.setCpCode(c.getString(cpCodeIndex));
                newsvo.setCopyright(c.getString(copyrightIndex));
                newsvo.setZipPath(c.getString(zipPathIndex));
                newsvo.setDownDate(c.getString(downDateIndex));
                newsvo.setIssueDate(c.getString(issueDateIndex));
                newsvo.setReadDate(c.getString(readDateIndex));
                newsvo.setFileSize(c.getString(fileSizeIndex));
                newsvo.setZipType(c.getString(zipTypeIndex));
                newsvo.setTotalPdfCount(c.getInt(totalPdfCountIndex));
                newsvo.setIssueOrder(c.getInt(issueOrderIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }
        return newsvo;
    }

    /**
     * Same ordering and mapping as loadSubscription, limited to one user's rows.
     */
    public List<SubscriptionVO> loadSubscriptionByUserId(String userId, final String genrecategory) {
        ContentProviderClient client = this.getClient();
        Cursor c = null;
        List<SubscriptionVO> result = new ArrayList<SubscriptionVO>();
        try {
            c = client.query(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "userId = ? AND genreCategory = ?", new String[] {userId, genrecategory},
                    "editOrder ASC, endDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "loadSubscription(final String genrecategory) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int cpNameIndex = c.getColumnIndex("cpName");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int userIdIndex = c.getColumnIndex("userId");
            int startDateIndex = c.getColumnIndex("startDate");
            int endDateIndex = c.getColumnIndex("endDate");
            int editOrderIndex = c.getColumnIndex("editOrder");
            int orderIdIndex = c.getColumnIndex("orderId");
            int genreCategoryIndex = c.getColumnIndex("genreCategory");
            int productIdIndex = c.getColumnIndex("productId");
            int storeIndex = c.getColumnIndex("store");
            int issueNumOneDayIndex = c.getColumnIndex("issueNumOneDay");
            if (c.moveToFirst()) {
                do {
                    SubscriptionVO subvo = new SubscriptionVO();
                    subvo.setId(c.getInt(_idIndex));
                    subvo.setCpName(c.getString(cpNameIndex));
                    subvo.setCpCode(c.getString(cpCodeIndex));
                    subvo.setUserId(c.getString(userIdIndex));
                    subvo.setStartDate(c.getString(startDateIndex));
                    subvo.setEndDate(c.getString(endDateIndex));
                    subvo.setEditOrder(c.getInt(editOrderIndex));
                    subvo.setOrderId(c.getString(orderIdIndex));
                    subvo.setGenreCategory(c.getString(genreCategoryIndex));
                    subvo.setProductId(c.getString(productIdIndex));
                    subvo.setStore(c.getString(storeIndex));
                    subvo.setIssueNumOneDay(c.getInt(issueNumOneDayIndex));
                    result.add(subvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "loadSubscription(final String genrecategory)");
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * User-scoped version of loadSubscriptionbyCpCode with the same row choice: first non-null
     * startDate by orderId descending, else the last row. A failed or null query returns the empty
     * VO at once.
     */
    public SubscriptionVO loadSubscriptionbyCpCode(String userId, final String cpcode) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        SubscriptionVO result = new SubscriptionVO();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "userId = ? AND cpCode = ?",
                    new String[] {userId, cpcode}, "orderId DESC");

            if (c == null) {
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSubscriptionbyCpCode(final String cpcode) " + e);
            return result;
        }
        // The do/while below leaves through one of its two breaks; the moveToNext false branch
        // guarantees an exit once the rows run out.
        if (c.getCount() != 0) {
            do {
                if (c.moveToNext()) {
                    if (c.getString(c.getColumnIndex("startDate")) != null) {
                        result.setId(c.getInt(c.getColumnIndex("_id")));
                        result.setCpName(c.getString(c.getColumnIndex("cpName")));
                        result.setCpCode(c.getString(c.getColumnIndex("cpCode")));
                        result.setUserId(c.getString(c.getColumnIndex("userId")));
                        result.setStartDate(c.getString(c.getColumnIndex("startDate")));
                        result.setEndDate(c.getString(c.getColumnIndex("endDate")));
                        result.setEditOrder(c.getInt(c.getColumnIndex("editOrder")));
                        result.setOrderId(c.getString(c.getColumnIndex("orderId")));
                        result.setGenreCategory(c.getString(c.getColumnIndex("genreCategory")));
                        result.setProductId(c.getString(c.getColumnIndex("productId")));
                        result.setStore(c.getString(c.getColumnIndex("store")));
                        result.setIssueNumOneDay(c.getInt(c.getColumnIndex("issueNumOneDay")));
                        break;
                    }
                } else {
                    c.moveToLast();
                    result.setId(c.getInt(c.getColumnIndex("_id")));
                    result.setCpName(c.getString(c.getColumnIndex("cpName")));
                    result.setCpCode(c.getString(c.getColumnIndex("cpCode")));
                    result.setUserId(c.getString(c.getColumnIndex("userId")));
                    result.setStartDate(c.getString(c.getColumnIndex("startDate")));
                    result.setEndDate(c.getString(c.getColumnIndex("endDate")));
                    result.setEditOrder(c.getInt(c.getColumnIndex("editOrder")));
                    result.setOrderId(c.getString(c.getColumnIndex("orderId")));
                    result.setGenreCategory(c.getString(c.getColumnIndex("genreCategory")));
                    result.setProductId(c.getString(c.getColumnIndex("productId")));
                    result.setStore(c.getString(c.getColumnIndex("store")));
                    result.setIssueNumOneDay(c.getInt(c.getColumnIndex("issueNumOneDay")));
                    break;
                }
            } while (true);
            c.close();
        } else {
            c.close();
        }

        return result;
    }

    /**
     * Looks the order up in the purchase table: true when no row exists or every row has a
     * non-zero isDelete, false as soon as one row has isDelete 0. A failed or null query also
     * yields true.
     */
    public boolean isSubscriptionDelete(String orderId) {
        ContentProviderClient client = this.getClient();
        Cursor c = null;
        boolean result = true;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
                    "orderId = ?", new String[] {orderId}, null);
            if (c == null) {
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSubscriptionbyCpCode(final String cpcode) " + e);
            return result;
        }

        if (c.getCount() == 0) {
            c.close();
        } else {
            // result only ever moves from true to false, so a single live purchase row decides the
            // answer whatever the other rows hold.
            while (c.moveToNext()) {
                int isDelete = c.getInt(c.getColumnIndex("isDelete"));
                if (isDelete == 0) {
                    result = false;
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Maps each period's startDate to its endDate, newest endDate first, an order the
     * LinkedHashMap keeps. Periods with a null startDate are skipped. Two periods with the same
     * startDate collapse into one entry: the later put wins, and with endDate descending that is
     * the older endDate, kept at the first entry's position.
     */
    public LinkedHashMap<String, String> loadSubscriptionDateList(final String cpcode) {
        ContentProviderClient client = this.getClient();
        Cursor c = null;
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "cpCode = ?", new String[] {cpcode},
                    "endDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "loadSubscriptionDateList(final String cpcode) " + e);
            return result;
        }
        if (c != null) {
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    String startDate = c.getString(c.getColumnIndex("startDate"));
                    if (startDate != null) {
                        result.put(startDate, c.getString(c.getColumnIndex("endDate")));
                    }
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * True when a row already has the same cpCode, startDate and endDate. Null fields are bound as
     * the text "null" by String.valueOf, and a failed query counts as not existing.
     */
    public boolean isExistSubscriptionData(SubscriptionVO vo) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        boolean result = false;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION, null,
                    "cpCode = ? AND startDate = ? AND endDate = ?",
                    new String[] {String.valueOf(vo.getCpCode()), String.valueOf(vo.getStartDate()),
                            String.valueOf(vo.getEndDate())},
                    null);
        } catch (Exception e) {
            Log.e(TAG, "isExistSubscriptionData(final SubscriptionVO vo) "+ e);
            return result;
        }
        if (c != null) {
            if (c.getCount() != 0) {
                result =  true;
            }
            c.close();
        }
        return result;
    }

    /**
     * Id of the paper's row with the newest issueDate, or -1 when the query fails or finds
     * nothing. issueOrder is not part of the sort, so among rows on the newest day the provider's
     * order decides which one is first.
     */
    public int getLatestNewsId(String cpCode) {
        int id;
        ContentProviderClient client = this.getClient();
        Cursor mCursor = null;
        try {
            mCursor = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "cpCode = ?", new String[] {cpCode}, "issueDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "getLatestNewsId(String cpCode) " + e);
        }
        if (mCursor != null) {
            if (mCursor.getCount() != 0) {
                mCursor.moveToFirst();
                id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                mCursor.close();
                return id;
            } else {
                mCursor.close();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns yyyyMM month strings, newest first, in which the paper has something to list. With
     * onlyExist false it adds every month covered by a subscription period, clipped at the current
     * month; in both modes it adds the month of each fully downloaded issue up to a cut-off about
     * a week back. The TreeSet removes duplicates and sorts ascending, and the final reverse makes
     * the order descending.
     */
    public ArrayList<String> getMonthListNewsExisted(String cpCode, boolean onlyExist) {
        Set<String> set = new TreeSet<>();
        Calendar calendar;
        String date;
        // Period months are added only in this mode; with onlyExist true the list holds only
        // months that have downloaded issues.
        if (onlyExist == false) {
            LinkedHashMap<String, String> dateMap = loadSubscriptionDateList(cpCode);

            calendar = Calendar.getInstance();
            // For papers with two issues a day the calendar is moved one day ahead, so on a
            // month's last day the next month already counts as current.
            NewspaperListVO vo = loadNewspaperListbyCpCode(cpCode);
            if (vo.getIssueNumOneDay() == 2) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            Iterator<Map.Entry<String, String>> iter = dateMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();

                // Keys are period start dates; their first six characters are the start month in
                // yyyyMM form, matching the strings built from the calendar.
                String startDate = key.substring(0, 6);
                String endDate = value;

                // date comes from calendar, which on the first entry holds now, plus a day for two
                // issues a day, and on later entries holds the month the loop below stopped at. A
                // period starting after date is skipped; otherwise an end past date is clipped to
                // it as text, so months after date are not listed.
                date = String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                if (date.substring(0, 6).compareTo(startDate) >= 0) {
                    if (endDate.compareTo(date) > 0) {
                        endDate = date;
                    }
                } else {
                    continue;
                }
                // clear() drops every calendar field, so only the year and month parsed from the
                // end value decide where the backward walk starts.
                calendar.clear();
                calendar.set(Calendar.YEAR, Integer.parseInt(endDate.substring(0, 4)));
                calendar.set(Calendar.MONTH, Integer.parseInt(endDate.substring(4, 6)) - 1);
                // Walks backward one month at a time from the end month and stops right after
                // adding the start month. Example: a period from month 3 to month 5 of one year
                // adds months 5, 4 and 3.
                do {
                    date = String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                    set.add(date);
                    calendar.add(Calendar.MONTH, -1);

                } while (!date.equals(startDate));
            }
        }

        ContentProviderClient client = this.getClient();
        Cursor mCursor = null;

        NewspaperListVO vo;
        calendar = Calendar.getInstance();
        vo = loadNewspaperListbyCpCode(cpCode);
        // only fully downloaded issues older than the latest week are counted
        if (vo.getIssueNumOneDay() == 1) {
            // One issue a day puts the cut-off seven days back, two a day six days back; any other
            // count leaves today as the cut-off.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
        } else if (vo.getIssueNumOneDay() == 2) {
            calendar.add(Calendar.DAY_OF_YEAR, -6);
        }

        // issueDate is compared with this cut-off as text, which orders correctly only while both
        // use the same zero-padded year-month-day form.
        date = StringUtil.parseCalendarToStr(calendar);
        try {
            mCursor = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "cpCode = ? AND issueDate <= ? AND isAllPdfDowned=1",
                    new String[] {cpCode, date}, "issueDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "getMonthListNewsExisted(final String cpCode, boolean onlyExist) " + e);
        }
        if (mCursor != null) {
            if (mCursor.getCount() != 0) {
                String tmp[];
                while (mCursor.moveToNext()) {
                    // issueDate is split on dashes and its first two parts give the yyyyMM key,
                    // the same form as the period months added above.
                    tmp = mCursor.getString(mCursor.getColumnIndex("issueDate"))
                            .split("-");
                    set.add(tmp[0] + tmp[1]);
                }
                mCursor.close();
            }
        }

        ArrayList<String> list = new ArrayList<>();
        list.addAll(set);
        // Reversing the ascending TreeSet order puts the newest month first.
        Collections.reverse(list);



        return list;
    }

    // 오늘 날짜 포함한 구독기간내 오늘부터 이전 7일간 구독리스트 발행일별 데이터 반환
    public ArrayList<NewsIssueVO> getNewsIssueListLatest(String cpCode, int issueNumOneDay, boolean isDeleteMode) {
        // The window is today plus the six days before it, seven days in all. isLatest is true so
        // downloaded issues show their bookshelf cover, and empty days are filled only when not in
        // delete mode.
        Calendar calendar = Calendar.getInstance();
        String lastDate = StringUtil.parseCalendarToStr(calendar);

        calendar.add(Calendar.DAY_OF_YEAR, -6);
        String firstDate = StringUtil.parseCalendarToStr(calendar);

        return getHeadlineList(cpCode, firstDate, lastDate, issueNumOneDay, true, isDeleteMode ? false : true);
    }

    // 하루 2부인경우 고려해서  6월 이면 6월1일 ~ 6월 30일
    //                      오늘이 6월 15일이면 6월 1일 ~ 6월 15일 처리 필요
    public ArrayList<NewsIssueVO> getNewsIssueListByMonth(String cpCode, int year, int month, int issueNumOneDay, boolean isDeleteMode) {
        // For two issues a day, now moves one day ahead before deciding whether the requested
        // month is the current one, so tomorrow's issue is inside the range.
        Calendar now = Calendar.getInstance();
        if (issueNumOneDay == 2) {
            now.add(Calendar.DAY_OF_YEAR, 1);
        }

        String lastDate = null;
        // For the current month the range ends at now; for any other month it ends on that month's
        // last day, which getActualMaximum gives as 28 to 31 by month and leap year. Example:
        // month 2 of a leap year ends on day 29.
        if (year == now.get(Calendar.YEAR) && month == (now.get(Calendar.MONTH) + 1)) {
            lastDate = StringUtil.parseCalendarToStr(now);
        } else {
            // clear() removes the time fields so only the year, month and day set below remain.
            now.clear();
            now.set(Calendar.YEAR, year);
            now.set(Calendar.MONTH, month-1);
            int day = now.getActualMaximum(Calendar.DATE);
            now.set(Calendar.DATE, day);
            lastDate = StringUtil.parseCalendarToStr(now);
        }

        // now is reused for the first day of the range: in the current-month branch it still holds
        // today, so setting DATE to 1 gives the month's first day in both branches.
        now.set(Calendar.DATE, 1);
        String firstDate = StringUtil.parseCalendarToStr(now);

        // isLatest is false, so headline images are kept and the downloaded issue's cover does not
        // replace them.
        return getHeadlineList(cpCode, firstDate, lastDate, issueNumOneDay, false, isDeleteMode ? false : true);
    }

    /**
     * Removes the dashes from date and compares it as text with each start and end pair, inclusive
     * at both ends; returns true at the first period that contains it. Keys and values must be in
     * the same dashless zero-padded form, so that day 15 of a month compares inside a period from
     * day 1 to day 31 of that month.
     */
    public boolean isValidSubscription(LinkedHashMap<String, String> dateMap, String date) {
        String s = date.replaceAll("-", "");
        Iterator<Map.Entry<String, String>> iter = dateMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String startDate = entry.getKey();
            String lastDate = entry.getValue();

            if (s.compareTo(startDate) >= 0 && s.compareTo(lastDate) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one NewsIssueVO per day and edition from lastDate back to firstDate, newest first,
     * merging headline rows with downloaded news rows; with issueNumOneDay 2 each day gets orders
     * 1 and 2. A slot with a matching headline keeps it, plus the downloaded zip if there is one;
     * a slot without one becomes a no-news placeholder. Placeholders and headlines without a
     * download are kept only when fillEmptyItem is true and the date is inside a subscription
     * period.
     */
    public ArrayList<NewsIssueVO> getHeadlineList(String cpCode, String firstDate, String lastDate, int issueNumOneDay, boolean isLatest, boolean fillEmptyItem) {
        ContentProviderClient client = this.getClient();
        Cursor mCursor = null;
        Cursor mNews = null;

        ArrayList<NewsIssueVO> issueList = new ArrayList<NewsIssueVO>();
        String noNews = _context.getString(R.string.st_name_no_newspaper);
        String noHeadline = _context.getString(R.string.st_name_no_headline);

        // 정상 구독 유무
        LinkedHashMap<String, String> dateMap = loadSubscriptionDateList(cpCode);

        // lastDate must be a dash-separated year-month-day string; it seeds the calendar that
        // moves one day back per outer pass.
        String[] split = lastDate.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));

        // get headline list in db
        try {
            // Headlines are sorted like the day walk, newest date first and order 1 before order
            // 2, so a single forward pass of the cursor can follow the walk.
            mCursor = client.query(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, null,
                    "cpCode = ? AND issueDate BETWEEN ? AND ?",
                    new String[] {cpCode, firstDate, lastDate}, "issueDate DESC, issueOrder ASC");
        } catch (Exception e) {
            Log.e(TAG, "getHeadlineList(final String cpCode, final String firstDate, String lastDate, final int issueNumOneDay, boolean isLatest, boolean fillEmptyItem) " + e);
        }
        if (mCursor != null && mCursor.getCount() != 0) {
            mCursor.moveToFirst();
            // 날짜를 찾으며 헤드라인이 있는경우 추가하고 다음 포인터로 roll-over
            //            날짜를 찾았지만 헤드라인이 없는 경우 - (no headline)
            //            날짜를 찾지 못했지만 구독기간인 경우 - (no news)
            //            구독기간이 아닌 경우 목록에서 제외
            // 최신리스트인 경우 날짜를 찾으며 뉴스 OK인경우 뉴스에 있는 비블출 이미지를 갱신시켜줌
            do {
                // Example with two issues a day: each day tries order 1 and then order 2 against
                // the current headline row; a match uses up that row, a miss leaves it for the
                // next slot.
                for (int issueOrder = 1; issueOrder <= issueNumOneDay ; issueOrder++) {

                    // lastDate is reassigned to the day being built, so after the inner loop it
                    // names the day just handled, which the outer loop's end test uses.
                    lastDate = StringUtil.parseCalendarToStr(calendar);

                    NewsIssueVO item = new NewsIssueVO();
                    item.setReleasedDate(lastDate);
                    item.setIssueOrder(issueOrder);

                    if (lastDate.equals(mCursor.getString(mCursor.getColumnIndex("issueDate"))) &&
                            issueOrder == mCursor.getInt(mCursor.getColumnIndex("issueOrder"))) {
                        item.setIssueTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                        item.setImagePath(mCursor.getString(mCursor.getColumnIndex("imagePath")));
                        item.setImageUrl(mCursor.getString(mCursor.getColumnIndex("imageUrl")));
                        item.setProductId(mCursor.getString(mCursor.getColumnIndex("productId")));
                        // A null or empty headline title is replaced by the no-headline text, so
                        // the list never shows a blank title.
                        if (item.getIssueTitle() == null) {
                            item.setIssueTitle(noHeadline);
                        } else if (item.getIssueTitle().length() == 0) {
                            item.setIssueTitle(noHeadline);
                        }
                        try {
                            // The downloaded news row for the same date and order, if present,
                            // supplies the news id and zip path, and its download rate is set to
                            // 100.
                            mNews = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                                    "cpCode = ? AND issueDate = ? AND issueOrder = " + issueOrder,
                                    new String[] {cpCode, lastDate}, null);
                        } catch (Exception e) {
                            Log.e(TAG, "getHeadlineList(final String cpCode, final String firstDate, String lastDate, final int issueNumOneDay, boolean isLatest, boolean fillEmptyItem) " + e);
                        }

                        if (mNews != null && mNews.getCount() != 0) {
                            mNews.moveToFirst();
                            item.setNewsId(mNews.getInt(mNews.getColumnIndex("_id")));
                            if (isLatest) {
                                // For the latest-week list the downloaded issue's cover image
                                // replaces the headline image.
                                item.setImagePath(mNews.getString(mNews.getColumnIndex("coverBookshelf")));
                            }
                            String zipPath = mNews.getString(
                                    mNews.getColumnIndex("zipPath"));
                            item.setZipFilePath(zipPath);
                            item.setDownloadRate(100);
                        }
                        if (mNews != null) {
                            mNews.close();
                        }

                        // Downloaded items are always listed; the others follow the same fill and
                        // subscription rule as placeholders.
                        if (item.isDownloaded()) {
                            issueList.add(item);
                        } else {
                            if (fillEmptyItem && isValidSubscription(dateMap, lastDate) ) {
                                issueList.add(item);
                            }
                        }

                        // The cursor moves only after a match and stays on its last row at the
                        // end, so later slots compare with that row and drop into the no-news
                        // branch.
                        if (!mCursor.isLast()) {
                            mCursor.moveToNext();
                        }
                    } else {
                        if (fillEmptyItem && isValidSubscription(dateMap, lastDate)) {
                            item.setIssueTitle(noNews);
                            issueList.add(item);
                        }
                    }
                }
                // The walk stops after the day that equals firstDate, because lastDate holds that
                // day's string when the condition is checked.
                calendar.add(Calendar.DATE, -1);
            } while (!lastDate.equals(firstDate));
            if (mCursor != null) {
                mCursor.close();
            }
        } else {
            if (mCursor != null) {
                mCursor.close();
            }
            // No headline rows at all: only no-news placeholders are built, and only when filling
            // is on and each date is inside a period.
            if (fillEmptyItem) {
                do {
                    for (int issueOrder = 1 ; issueOrder <= issueNumOneDay ; issueOrder++) {
                        lastDate = StringUtil.parseCalendarToStr(calendar);
                        if (isValidSubscription(dateMap, lastDate)) {
                            NewsIssueVO item = new NewsIssueVO();
                            item.setReleasedDate(lastDate);
                            item.setIssueOrder(issueOrder);
                            item.setIssueTitle(noNews);
                            issueList.add(item);
                        }
                    }
                    calendar.add(Calendar.DATE, -1);
                } while (!lastDate.equals(firstDate));
            }
        }
        return issueList;
    }

    /**
     * Lists every stored issue of the paper, newest first, each with download rate 100. The title
     * and images come from the headline row at the same cursor position as the news row, so both
     * tables' sorted rows must line up one to one for each title to belong to its issue; a slot
     * with no headline row at that position gets the no-headline title.
     */
    public ArrayList<NewsIssueVO> getExistNewsList(String cpCode) {
        ContentProviderClient client = this.getClient();
        Cursor mNewsCursor = null;
        Cursor mHeadlineCursor = null;

        ArrayList<NewsIssueVO> issueList = new ArrayList<NewsIssueVO>();
        String noHeadline = _context.getString(R.string.st_name_no_headline);

        try {
            mNewsCursor = client.query(LibraryImpl.CONTENT_URI_NEWS, null,
                    "cpCode = ?", new String[] {cpCode}, "issueDate DESC, issueOrder ASC");
            mHeadlineCursor = client.query(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, null,
                    "cpCode = ?", new String[] {cpCode}, "issueDate DESC, issueOrder ASC");
        } catch (Exception e) {
            Log.e(TAG, "getExistNewsList(final String cpCode) " + e);
        }
        if (mNewsCursor != null && mNewsCursor.getCount() != 0) {

            // The new cursor starts before the first row, so moveToNext visits each row once,
            // beginning at row 0.
            while (mNewsCursor.moveToNext()) {

                boolean hasHeadline = mHeadlineCursor != null
                        && mHeadlineCursor.moveToPosition(mNewsCursor.getPosition());

                NewsIssueVO item = new NewsIssueVO();
                item.setNewsId(mNewsCursor.getInt(mNewsCursor.getColumnIndex("_id")));
                item.setReleasedDate(mNewsCursor.getString(mNewsCursor.getColumnIndex("issueDate")));
                item.setIssueOrder(mNewsCursor.getInt(mNewsCursor.getColumnIndex("issueOrder")));
                item.setZipFilePath(mNewsCursor.getString(
                        mNewsCursor.getColumnIndex("zipPath")));
                item.setDownloadRate(100);

                if (hasHeadline) {
                    item.setIssueTitle(mHeadlineCursor.getString(mHeadlineCursor.getColumnIndex("title")));
                    item.setImagePath(mHeadlineCursor.getString(mHeadlineCursor.getColumnIndex("imagePath")));
                    item.setImageUrl(mHeadlineCursor.getString(mHeadlineCursor.getColumnIndex("imageUrl")));
                }
                if (item.getIssueTitle() == null) {
                    item.setIssueTitle(noHeadline);
                } else if (item.getIssueTitle().length() == 0) {
                    item.setIssueTitle(noHeadline);
                }
                issueList.add(item);
            }

            mNewsCursor.close();
            if (mHeadlineCursor != null) {
                mHeadlineCursor.close();
            }
        }
        return issueList;
    }

    /**
     * For each non-null entry: deletes its articles, then its news row through deleteNews(NewsVO),
     * which also drops it from the cached sets, and then asks FileManager to delete the related
     * ZIP file for the VO's path. Null entries are skipped, and an article-delete error is logged
     * without stopping the rest.
     */
    public void delIssueListUsingNewsVO(ArrayList<NewsVO> delList) {
        ContentProviderClient client = this.getClient();
        for (int i = 0; i < delList.size(); i++) {
            NewsVO tempNews = delList.get(i);
            if (tempNews != null) {
                long id = tempNews.getId();
                try {
                    client.delete(
                            LibraryImpl.CONTENT_URI_ARTICLE,
                            "newsId = '" + id + "'",
                            null);
                } catch (Exception e) {
                    Log.e(TAG, "delIssueListUsingNewsVO(ArrayList<NewsVO> delList) " + e);
                }
                deleteNews(tempNews);
                FileManager.deleteRelationFile(tempNews.getPath(), ContentsEnums.Extension.ZIP);
            }
        }
    }

    /**
     * Maps a catalogue entry to the newspaper-list table, with no check for an existing row with
     * the same cpCode; updateNewspaperList changes existing rows. Errors are logged only.
     */
    public void insertNewspaperList(final NewspaperListVO newslistvo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("countryCode", newslistvo.getCountryCode());
        cv.put("store", newslistvo.getStore());
        cv.put("contentType", newslistvo.getContentType());
        cv.put("name", newslistvo.getName());
        cv.put("cpCode", newslistvo.getCpCode());
        cv.put("paperViewYn", newslistvo.getPaperViewYn());
        cv.put("paperViewPdf", newslistvo.getPaperViewPdf());
        cv.put("paperViewJpg", newslistvo.getPaperViewJpg());
        cv.put("iReaderViewYn", newslistvo.getIReaderViewYn());
        cv.put("breakingNewsUrl", newslistvo.getBreakingNewsUrl());
        cv.put("internetNewsUrl", newslistvo.getInternetNewsUrl());
        cv.put("issueNumOneDay", newslistvo.getIssueNumOneDay());
        try {
            client.insert(
                    LibraryImpl.CONTENT_URI_NEWSPAPER_LIST,
                    cv);
        } catch (Exception e) {
            Log.e(TAG, "insertNewspaperList(final NewspaperListVO newslistvo) " + e);
        }
    }

    /**
     * Removes one catalogue row by _id.
     */
    public void deleteNewspaperList(final int id) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(
                    LibraryImpl.CONTENT_URI_NEWSPAPER_LIST,
                    new StringBuffer(
                            "_id = ").append(id).toString(),
                    null);
        } catch (Exception e) {
            Log.e(TAG, "deleteNewspaperList(final int id) " + e);
        }
    }


    /**
     * Returns every catalogue row in provider order, or an empty list when the query fails or the
     * table is empty.
     */
    public List<NewspaperListVO> loadNewspaperList() {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        List<NewspaperListVO> result = new ArrayList<NewspaperListVO>();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWSPAPER_LIST, null,
                    null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNewspaperList() " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int countryCodeIndex = c.getColumnIndex("countryCode");
            int storeIndex = c.getColumnIndex("store");
            int contentTypeIndex = c.getColumnIndex("contentType");
            int nameIndex = c.getColumnIndex("name");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int paperViewYnIndex = c.getColumnIndex("paperViewYn");
            int paperViewPdfIndex = c.getColumnIndex("paperViewPdf");
            int paperViewJpgIndex = c.getColumnIndex("paperViewJpg");
            int iReaderViewYnYnIndex = c.getColumnIndex("iReaderViewYn");
            int breakingNewsUrlIndex = c.getColumnIndex("breakingNewsUrl");
            int internetNewsUrlIndex = c.getColumnIndex("internetNewsUrl");
            int issueNumOneDayIndex = c.getColumnIndex("issueNumOneDay");
            if (c.moveToFirst()) {
                do {
                    NewspaperListVO newslistvo = new NewspaperListVO();
                    newslistvo.setId(c.getInt(_idIndex));
                    newslistvo.setCountryCode(c.getString(countryCodeIndex));
                    newslistvo.setStore(c.getString(storeIndex));
                    newslistvo.setContentType(c.getString(contentTypeIndex));
                    newslistvo.setName(c.getString(nameIndex));
                    newslistvo.setCpCode(c.getString(cpCodeIndex));
                    newslistvo.setPaperViewYn(c.getString(paperViewYnIndex));
                    newslistvo.setPaperViewPdf(c.getInt(paperViewPdfIndex));
                    newslistvo.setPaperViewJpg(c.getInt(paperViewJpgIndex));
                    newslistvo.setIReaderViewYn(c.getString(iReaderViewYnYnIndex));
                    newslistvo.setBreakingNewsUrl(c.getString(breakingNewsUrlIndex));
                    newslistvo.setInternetNewsUrl(c.getString(internetNewsUrlIndex));
                    newslistvo.setIssueNumOneDay(c.getInt(issueNumOneDayIndex));
                    result.add(newslistvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWSPAPER_LIST db table");
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns the first catalogue row for the code, or a new VO with default fields when the query
     * fails or nothing matches. Callers such as getMonthListNewsExisted read getIssueNumOneDay
     * from it directly, so an unknown paper gets that default value.
     */
    public NewspaperListVO loadNewspaperListbyCpCode(final String cpcode) {

        ContentProviderClient client = this.getClient();
        Cursor c = null;
        NewspaperListVO result = new NewspaperListVO();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_NEWSPAPER_LIST, null,
                    "cpCode = ?", new String[] {cpcode}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNewspaperListbyCpCode(final String cpcode) " + e);
            return result;
        }
        if (c != null) {
            if (c.getCount() != 0) {
                int _idIndex = c.getColumnIndex("_id");
                int countryCodeIndex = c.getColumnIndex("countryCode");
                int storeIndex = c.getColumnIndex("store");
                int contentTypeIndex = c.getColumnIndex("contentType");
                int nameIndex = c.getColumnIndex("name");
                int cpCodeIndex = c.getColumnIndex("cpCode");
                int paperViewYnIndex = c.getColumnIndex("paperViewYn");
                int paperViewPdfIndex = c.getColumnIndex("paperViewPdf");
                int paperViewJpgIndex = c.getColumnIndex("paperViewJpg");
                int iReaderViewYnYnIndex = c.getColumnIndex("iReaderViewYn");
                int breakingNewsUrlIndex = c.getColumnIndex("breakingNewsUrl");
                int internetNewsUrlIndex = c.getColumnIndex("internetNewsUrl");
                int issueNumOneDayIndex = c.getColumnIndex("issueNumOneDay");
                if (c.moveToFirst()) {
                    result.setId(c.getInt(_idIndex));
                    result.setCountryCode(c.getString(countryCodeIndex));
                    result.setStore(c.getString(storeIndex));
                    result.setContentType(c.getString(contentTypeIndex));
                    result.setName(c.getString(nameIndex));
                    result.setCpCode(c.getString(cpCodeIndex));
                    result.setPaperViewYn(c.getString(paperViewYnIndex));
                    result.setPaperViewPdf(c.getInt(paperViewPdfIndex));
                    result.setPaperViewJpg(c.getInt(paperViewJpgIndex));
                    result.setIReaderViewYn(c.getString(iReaderViewYnYnIndex));
                    result.setBreakingNewsUrl(c.getString(breakingNewsUrlIndex));
                    result.setInternetNewsUrl(c.getString(internetNewsUrlIndex));
                    result.setIssueNumOneDay(c.getInt(issueNumOneDayIndex));
                } else {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "No Information in the NEWSPAPER_LIST db table");
                    }
                }
            }
            c.close();
        }
        return result;
    }


    /**
     * Maps every row of the cursor to a NewsVO and also copies all columns except _id into a
     * metadata map read as strings, so numeric columns appear in text form. Returns a LinkedList,
     * which the cache loaders shrink through its iterator. The cursor is left open for the caller
     * to close.
     */
    private List<NewsVO> getNewsFromCursor(Cursor cursor) {
        List<NewsVO> result = new LinkedList<NewsVO>();
        Map<String, Integer> columnNames = new HashMap<String, Integer>();

        final int idIndex = cursor.getColumnIndex("_id");
        // _id is left out of the metadata map because it is already set on the VO as a number.
        for (String column : cursor.getColumnNames()) {
            if (!column.equals("_id")) {
                columnNames.put(column, cursor.getColumnIndex(column));
            }
        }

        final int titleIndex = cursor.getColumnIndex("title");
        final int imagePathIndex = cursor.getColumnIndex("imagePath");
        final int curArticleIndex = cursor.getColumnIndex("curArticle");
        final int currentPageIndex = cursor.getColumnIndex("currentPage");
        final int cpCodeIndex = cursor.getColumnIndex("cpCode");
        final int copyrightIndex = cursor.getColumnIndex("copyright");
        final int zipPathIndex = cursor.getColumnIndex("zipPath");
        final int downDateIndex = cursor.getColumnIndex("downDate");
        final int issueDateIndex = cursor.getColumnIndex("issueDate");
        final int readDateIndex = cursor.getColumnIndex("readDate");
        final int fileSizeIndex = cursor.getColumnIndex("fileSize");
        final int zipTypeIndex = cursor.getColumnIndex("zipType");
        final int totalPdfCountIndex = cursor.getColumnIndex("totalPdfCount");
        final int issueOrderIndex = cursor.getColumnIndex("issueOrder");
        if (Log.V_ENABLED) {
            Log.v(TAG, "titleIndex " + titleIndex + "cpCodeIndex" + cpCodeIndex);
        }
        if (cursor.moveToFirst()) {
            do {
                NewsVO newsvo = new NewsVO();
                newsvo.setId(cursor.getInt(idIndex));
                newsvo.setTitle(cursor.getString(titleIndex));
                newsvo.setImagePath(cursor.getString(imagePathIndex));
                newsvo.setCurArticle(cursor.getInt(curArticleIndex));
                newsvo.setCurrentPage(cursor.getInt(currentPageIndex));
                newsvo.setCpCode(cursor.getString(cpCodeIndex));
                newsvo.setCopyright(cursor.getString(copyrightIndex));
                newsvo.setZipPath(cursor.getString(zipPathIndex));
                newsvo.setDownDate(cursor.getString(downDateIndex));
                newsvo.setIssueDate(cursor.getString(issueDateIndex));
                newsvo.setReadDate(cursor.getString(readDateIndex));
                newsvo.setFileSize(cursor.getString(fileSizeIndex));
                newsvo.setZipType(cursor.getString(zipTypeIndex));
                newsvo.setTotalPdfCount(cursor.getInt(totalPdfCountIndex));
                newsvo.setIssueOrder(cursor.getInt(issueOrderIndex));

                Map<String, Object> metadata = new HashMap<String, Object>();
                for (Map.Entry<String, Integer> column : columnNames.entrySet()) {
                    metadata.put(column.getKey(), cursor.getString(column.getValue()));
                }
                newsvo.setMetadata(metadata);
                result.add(newsvo);
            } while (cursor.moveToNext());
        }

        return result;
    }

    /**
     * Wraps one VO in a list for the bulk delete; returns true when its row was deleted.
     */
    public boolean deleteNews(NewsVO deleteNews) {
        List<NewsVO> newssToDelte = new LinkedList<NewsVO>();
        newssToDelte.add(deleteNews);
        return deleteNews(newssToDelte);
    }

    /**
     * Deletes rows by id one at a time and removes each deleted VO from searchNews and uniqueNews,
     * which depends on NewsVO equality. Returns true when at least one row was deleted. A
     * RemoteException ends the loop, and rows already deleted stay deleted.
     */
    public boolean deleteNews(List<NewsVO> deleteList) {
        ContentProviderClient client = this.getClient();
        int delNews = 0;

        try {
            for (NewsVO news : deleteList) {
                int delRows = client.delete(LibraryImpl.CONTENT_URI_NEWS,
                        new StringBuffer("_id = ").append(news.getId()).toString(),
                        null);
                delNews += delRows;
                // The cached entry is dropped only when the provider reported a deleted row, so
                // the caches stay in step with the table.
                if (delRows != 0) {
                    if (searchNews != null) {
                        searchNews.remove(news);
                    }
                    if (uniqueNews != null) {
                        uniqueNews.remove(news);
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "deleteNews(List<NewsVO> deleteList) " + e);
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, ".deleteNews(), news delete: " + delNews);
        }

        return delNews != 0;
    }

    /**
     * Removes every news row of a paper; articles, headlines, files and the cached sets are not
     * touched.
     */
    public void deleteNews(final String cpCode) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(LibraryImpl.CONTENT_URI_NEWS,
                    "cpCode = ?",
                    new String[] {String.valueOf(cpCode)});
        } catch (RemoteException e) {
            Log.e(TAG, "deleteNews(String cpCode) " + e);
        }
    }

    /**
     * Refills uniqueNews from the whole news table, sorted by paper code and then newest issue,
     * and deletes rows whose zip file is gone. Runs only when forced or when the cache is empty.
     * The work runs through SafeUser.use with a newly acquired client that deinit releases, while
     * the queries inside use the engine's own client from getClient.
     */
    private void loadUniqueNews(boolean forced) {
        final SafeWorker<ContentProviderClient, Void> worker =
                new SafeWorker<ContentProviderClient, Void>() {
                    @Override
                    public Void work(ContentProviderClient target, Object... args)
                            throws SafeWorkerException {
                        ContentProviderClient client = DbNewsEngine.this.getClient();
                        // Clearing first means that readers of the copy-on-write set see an empty
                        // cache until addAll below finishes.
                        if (uniqueNews != null) {
                            uniqueNews.clear();
                        }
                        Cursor u = null;
                        try {
                            u = client.query(
                                    LibraryImpl.CONTENT_URI_NEWS, null,
                                    null, null, "cpCode ASC, issueDate DESC");
                            List<NewsVO> savedNews = getNewsFromCursor(u);
                            List<NewsVO> deletedNews = new LinkedList<NewsVO>();
                            Iterator<NewsVO> newsIter = savedNews.iterator();
                            while (newsIter.hasNext()) {
                                NewsVO curNews = newsIter.next();
                                // A row whose zipPath no longer names an existing file is taken
                                // out of the list here and deleted below from the database and the
                                // caches.
                                if (!new File(curNews.getZipPath()).exists()) {
                                    deletedNews.add(curNews);
                                    newsIter.remove();
                                }
                            }
                            // With an empty list deleteNews performs no provider call and returns
                            // false.
                            deleteNews(deletedNews);
                            // addAll adds in query order, and the copy-on-write set keeps that
                            // order for later iteration.
                            uniqueNews.addAll(savedNews);
                        } catch (RemoteException ex) {
                            // A RemoteException is wrapped so it passes through SafeWorker's
                            // signature; the finally still closes the cursor.
                            throw new SafeWorkerException(ex.toString(), ex);
                        } finally {
                            if (u != null) {
                                u.close();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void deinit(ContentProviderClient target)
                            throws SafeWorkerException {
                        target.release();
                    }
                };

        // An empty cache is the lazy-load trigger for loadNews(); loadNewsForce passes true and
        // always reloads.
        if (forced || uniqueNews.isEmpty()) {
            final ContentResolver cr =
                    getContext().getApplicationContext().getContentResolver();
            final ContentProviderClient client = cr
                    .acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            } catch (SafeWorkerException e) {
                Log.e(TAG, "loadUniqueNews(boolean forced) " + e);
            }
        }

    }

    /**
     * Same refresh as loadUniqueNews, but sorted by readDate descending, so the cache, which keeps
     * insertion order, iterates from the most recently read issue.
     */
    private void loadNewsByDateOrder(boolean forced) {
        final SafeWorker<ContentProviderClient, Void> worker =
                new SafeWorker<ContentProviderClient, Void>() {
                    @Override
                    public Void work(ContentProviderClient target, Object... args)
                            throws SafeWorkerException {
                        ContentProviderClient client = DbNewsEngine.this.getClient();
                        if (uniqueNews != null) {
                            uniqueNews.clear();
                        }
                        Cursor u = null;
                        try {
                            u = client.query(
                                    LibraryImpl.CONTENT_URI_NEWS, null,
                                    null, null, "readDate DESC");
                            List<NewsVO> savedNews = getNewsFromCursor(u);
                            List<NewsVO> deletedNews = new LinkedList<NewsVO>();
                            Iterator<NewsVO> newsIter = savedNews.iterator();
                            while (newsIter.hasNext()) {
                                NewsVO curNews = newsIter.next();
                                if (!new File(curNews.getZipPath()).exists()) {
                                    deletedNews.add(curNews);
                                    newsIter.remove();
                                }
                            }
                            deleteNews(deletedNews);
                            uniqueNews.addAll(savedNews);
                        } catch (RemoteException ex) {
                            throw new SafeWorkerException(ex.toString(), ex);
                        } finally {
                            if (u != null) {
                                u.close();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void deinit(ContentProviderClient target)
                            throws SafeWorkerException {
                        target.release();
                    }
                };

        if (forced || uniqueNews.isEmpty()) {
            final ContentResolver cr =
                    getContext().getApplicationContext().getContentResolver();
            final ContentProviderClient client = cr
                    .acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            } catch (SafeWorkerException e) {
                Log.e(TAG, "loadNewsByDateOrder(boolean forced) " + e);
            }
        }

    }

    /**
     * Copies String, Integer, Float and Boolean values from the reader's metadata into
     * ContentValues under their map keys, so the keys must be news-table column names; other value
     * types, Long and null included, are skipped. After the insert the new row id, issueDate and
     * issueOrder are written back into the VO.
     */
    private void importNewsMetadata(NewsVO news, Map<String, Object> metadata) throws RemoteException {
        ContentProviderClient client = getClient();

        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            Object value = entry.getValue();

            if (value instanceof String) {
                cv.put(entry.getKey(), (String) entry.getValue());
            } else if (value instanceof Integer) {
                cv.put(entry.getKey(), (Integer) entry.getValue());
            } else if (value instanceof Float) {
                cv.put(entry.getKey(), (Float) entry.getValue());
            } else if (value instanceof Boolean) {
                cv.put(entry.getKey(), (Boolean) entry.getValue());
            }
        }

        // Unlike insertNews, a RemoteException here reaches the caller, which lets the import's
        // transaction block run its finally.
        Uri u = client.insert(LibraryImpl.CONTENT_URI_NEWS, cv);
        if (Log.V_ENABLED) {
            Log.v(TAG, "news uri: " + u.toString());
        }
        // The new row id is the last path segment of the insert URI, parsed as an Integer.
        news.setId(Integer.valueOf(u.getLastPathSegment()));
        news.setIssueDate((String) metadata.get("issueDate"));
        news.setIssueOrder((Integer) metadata.get("issueOrder"));
    }

    /**
     * Import pipeline: resolve the canonical path, which on failure becomes
     * BookPathCouldNotBeResolved, let the format reader fill the VO and its metadata, insert the
     * news row inside its own transaction, then parse and insert articles and the headline. Reader
     * errors are rethrown as a plain Exception carrying only a type name. Synchronized so imports
     * on this instance run one at a time.
     */
    public synchronized NewsVO importNewsFromFile(final String path, ContentsEnums.Genre genre)
            throws RemoteException, NewsAlreadyImportedException, BookPathCouldNotBeResolved, Exception {
        ContentProviderClient client = getClient();

        String importNewsCanonicalPath = null;

        try {
            File importNewsFile = new File(path);
            importNewsCanonicalPath = importNewsFile.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "importNewsFromFile(String path, ContentsEnums.Genre genre) " + e);
            throw new BookPathCouldNotBeResolved(path);
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "Import news from " + path);
        }

        NewsVO news = new NewsVO();
        IFormatReader reader = null;

        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(news, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e) {
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e) {
            throw new Exception("FormatReaderException");
        }
        // zipPath keeps the path as given, not the canonical one used for article parsing;
        // findNewsByPath and loadNewsByPath compare against this value.
        news.setZipPath(path);

        Map<String, Object> news_metadata = reader.getMetadata();
        if (Log.V_ENABLED) {
            Log.v(TAG, "news_metadata == null " + (news_metadata == null));
        }
        // Without metadata nothing is stored: the VO comes back without an id and no articles are
        // imported.
        if (news_metadata != null) {
            news.setMetadata(news_metadata);

            try {
                // Begin, approve and end are signalled by querying special URIs. End runs in
                // finally, so if importNewsMetadata throws, end is sent without approve.
                client.query(
                        LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                        null, null, null, null);
                importNewsMetadata(news, news_metadata);
                client.query(
                        LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                        null, null, null, null);
            } finally {
                client.query(
                        LibraryImpl.CONTENT_URI_END_TRANSACTION,
                        null, null, null, null);
            }

            // The casts require the reader to be a NewsFormatReader; any other reader type makes
            // this throw ClassCastException after the news row is already stored.
            importNewsArticle(importNewsCanonicalPath,
                    ((NewsFormatReader) reader).getNewsListInfo(),
                    ((NewsFormatReader) reader).getNewsPageInfo(),
                    news);
        }

        return news;
    }

    /**
     * Parses one page XML for a news row that is already stored, then inserts its articles and
     * headline. Parse errors are logged and thrown, before anything is inserted.
     */
    public synchronized void importArticlesFromXML(NewsVO news, final String xmlPath)
            throws RemoteException, NewsAlreadyImportedException, BookPathCouldNotBeResolved, Exception {
        ContentProviderClient client = getClient();

        if (Log.V_ENABLED) {
            Log.v(TAG, "Import news from " + xmlPath);
        }


        ArrayList<ArticleVO> articleList = null;
        NewsHeadlineVO headline = null;
        try {
            // The file is read fully into a string and then encoded as UTF-8 bytes, so the SAX
            // handler parses it from memory.
            String str = FileManager.getStringFromFile(new File(xmlPath));
            InputStream istream = new ByteArrayInputStream(str.getBytes("UTF-8"));
            NewsJoongAngPageSaxHandler newsjoongangPageHandler = new NewsJoongAngPageSaxHandler();
            NewsPageInfo newspage = newsjoongangPageHandler.parse(istream);
            // Only the parsed page and the news VO go to the meta parser, with no list info, so
            // articles and the headline come from this one page.
            NewsArticleMetaParser nesarticleparser =
                    new NewsArticleMetaParser(xmlPath, null, newspage, news);
            articleList = nesarticleparser.getArticleList();
            headline = nesarticleparser.getHeadLine();
        } catch (Exception e) {
            Log.e(TAG, "importArticlesFromXML(NewsVO news, String xmlPath) " + e);
            throw e;
        }
        // Each article gets its own begin, approve and end sequence. insertArticle logs its own
        // RemoteException, so a failed insert doesn't stop the loop, while an exception from a
        // transaction query does.
        for (int i = 0; articleList != null && i < articleList.size(); i++) {
            try {
                client.query(
                        LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                        null, null, null, null);
                insertArticle(articleList.get(i));

                client.query(
                        LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                        null, null, null, null);
            } finally {
                client.query(
                        LibraryImpl.CONTENT_URI_END_TRANSACTION,
                        null, null, null, null);
            }
        }
        // insertNewsHeadlineFromOneFile updates an existing headline with the same code, date and
        // order, or else inserts one.
        if (headline != null) {
            try {
                client.query(
                        LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                        null, null, null, null);
                insertNewsHeadlineFromOneFile(headline);

                client.query(
                        LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                        null, null, null, null);
            } finally {
                client.query(
                        LibraryImpl.CONTENT_URI_END_TRANSACTION,
                        null, null, null, null);
            }
        }
    }

    /**
     * Same steps as the two-argument importNewsFromFile: path check, reader, news row in a
     * transaction, then articles and headline.
     */
    public synchronized NewsVO importNewsFromFile(
            final String path, ContentsEnums.Genre genre, int ispreview)
            throws RemoteException, NewsAlreadyImportedException, BookPathCouldNotBeResolved, Exception {
        ContentProviderClient client = getClient();

        String importNewsCanonicalPath = null;

        try {
            File importNewsFile = new File(path);
            importNewsCanonicalPath = importNewsFile.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "importNewsFromFile(String path, ContentsEnums.Genre genre, int ispreview) " + e);
            throw new BookPathCouldNotBeResolved(path);
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "Import news from " + path);
        }

        NewsVO news = new NewsVO();
        IFormatReader reader = null;

        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(news, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e) {
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e) {
            throw new Exception("FormatReaderException");
        }
        news.setZipPath(path);

        Map<String, Object> news_metadata = reader.getMetadata();
        if (Log.V_ENABLED) {
            Log.v(TAG, "news_metadata == null " + (news_metadata == null));
        }
        if (news_metadata != null) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "If you need, Iinsert isPreview flag");
            }
            news.setMetadata(news_metadata);
            try {
                client.query(
                        LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                        null, null, null, null);
                importNewsMetadata(news, news_metadata);
                client.query(
                        LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                        null, null, null, null);
            } finally {
                client.query(
                        LibraryImpl.CONTENT_URI_END_TRANSACTION,
                        null, null, null, null);
            }
            importNewsArticle(importNewsCanonicalPath,
                    ((NewsFormatReader) reader).getNewsListInfo(),
                    ((NewsFormatReader) reader).getNewsPageInfo(),
                    news);
        }
        return news;
    }

    /**
     * Runs only when list info or page info is present. Parser failures are logged and leave
     * articleList and headline null, so no articles or headline are inserted, while the news row
     * the caller already stored remains.
     */
    private void importNewsArticle(String filepath, NewsListInfo newslist,
                                   NewsPageInfo newspage, NewsVO news) throws RemoteException {
        ContentProviderClient client = this.getClient();
        if (newslist != null || newspage != null) {
            ArrayList<ArticleVO> articleList = null;
            NewsHeadlineVO headline = null;
            try {
                NewsArticleMetaParser nesarticleparser =
                        new NewsArticleMetaParser(filepath, newslist, newspage, news);
                articleList = nesarticleparser.getArticleList();
                headline = nesarticleparser.getHeadLine();
            } catch (Exception e) {
                Log.e(TAG, "importNewsArticle(String filepath, NewsListInfo newslist, NewsPageInfo newspage, NewsVO news) " + e);
            }
            // Each article insert is wrapped in its own transaction sequence, as in
            // importArticlesFromXML.
            if (articleList != null) {
                for (int i = 0; i < articleList.size(); i++) {
                    try {
                        client.query(
                                LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                                null, null, null, null);
                        insertArticle(articleList.get(i));
                        client.query(
                                LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                                null, null, null, null);
                    } finally {
                        client.query(
                                LibraryImpl.CONTENT_URI_END_TRANSACTION,
                                null, null, null, null);
                    }
                }
            }
            // The headline goes through the update-or-insert path, so importing the same issue
            // again refreshes the existing headline row instead of adding a second one.
            if (headline != null) {
                try {
                    client.query(
                            LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                            null, null, null, null);
                    insertNewsHeadlineFromOneFile(headline);
                    client.query(
                            LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                            null, null, null, null);
                } finally {
                    client.query(
                            LibraryImpl.CONTENT_URI_END_TRANSACTION,
                            null, null, null, null);
                }
            }
        }
    }

    /**
     * Stores only readDate from the VO; any other changed fields are not written. Returns rows
     * changed.
     */
    public int saveNews(NewsVO newsvo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("readDate", newsvo.getReadDate());
        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "_id= '" + newsvo.getId() + "'", null);
        } catch (RemoteException e) {
            Log.e(TAG, "saveNews(NewsVO newsvo) " + e);
        }
        return result;
    }


    /**
     * Stamps the current time as readDate in the same sortable format as updateReaddate; the id is
     * bound as an argument.
     */
    public int saveNews(String id) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        int result = 0;
        try {
            result = client.update(LibraryImpl.CONTENT_URI_NEWS, cv,
                    "_id= ?", new String[] {String.valueOf(id)});
        } catch (RemoteException e) {
            Log.e(TAG, "saveNews(String id) " + e);
        }
        return result;
    }
    /**
     * Always reloads the cache, ordered by paper code and newest issue.
     */
    public void loadNewsForce() {
        loadUniqueNews(true);
    }

    /**
     * Always reloads the cache, ordered by most recently read.
     */
    public void loadNewsByDate() {
        loadNewsByDateOrder(true);
    }
    /**
     * Loads the cache only when it is still empty.
     */
    public void loadNews() {
        loadUniqueNews(false);
    }



    /**
     * Adds to the cache without writing the database; the set ignores an entry equal to one it
     * already holds.
     */
    public void addUniqueNews(NewsVO newsvo) {
        uniqueNews.add(newsvo);
    }

    private void setUniqueNews(Set<NewsVO> uniquenews) {
        uniqueNews = uniquenews;
    }

    /**
     * For NEWS or ALL, maps a key of zipPath, a caret and the file size as text (empty when null)
     * to the row id; any other genre leaves the cursor null and returns an empty map. Example:
     * zipPath /x.zip with size 1200 gives the key "/x.zip^1200".
     */
    public HashMap<String, String> getPathandSizeListFromDb(ContentsEnums.Genre genrecategory) {
        ContentProviderClient client = getClient();
        Cursor c = null;
        HashMap<String, String> result = new HashMap<String, String>();

        final String[] newsPathandSize = {"_id",
                "zipPath||'^'|| ifnull(cast(filesize as TEXT),'') as checkFile", "zipPath as path"};

        try {
            // There is no default branch, so genres other than NEWS and ALL run no query.
            switch (genrecategory) {
                case NEWS:
                case ALL:
                    c = client.query(LibraryImpl.CONTENT_URI_NEWS,
                            newsPathandSize, null, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPathandSizeListFromDb(ContentsEnums.Genre genrecategory) " + e);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    result.put(
                            c.getString(c.getColumnIndex("checkFile")), // path||'^'||size
                            c.getString(c.getColumnIndex("_id")));
                } while (c.moveToNext());
            } else {
                Log.e(TAG, "No Information in the BOOKS db table");
            }
            c.close();
        }

        return result;
    }



    /**
     * Deletes every row behind uri. Returns false when the delete failed.
     */
    public boolean deleteDbTable(final Uri uri) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(uri, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteDbTable(Uri uri) " + e);
            return false;
        }
        return true;
    }

    /**
     * Same as deleteDbTable(Uri), but only for NEWS or ALL; any other genre returns false without
     * deleting.
     */
    public boolean deleteDbTable(final Uri uri, ContentsEnums.Genre genrecategory) {
        boolean result = false;
        ContentProviderClient client = this.getClient();
        switch (genrecategory) {
            case NEWS:
            case ALL:
                try {
                    client.delete(uri, null, null);
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "deleteDbTable(Uri uri, ContentsEnums.Genre genrecategory) " + e);
                }
        }
        return result;
    }

    /**
     * Returns {row count, sum of fileSize} as decimal strings over the whole news table, and both
     * entries stay null when the query fails. Every fileSize must parse as a long, because a null
     * or non-numeric value makes Long.parseLong throw. Example: sizes 100 and 250 give {"2",
     * "350"}.
     */
    public String[] memoryUsageByContents() {
        ContentProviderClient client = this.getClient();
        long memSize = 0;
        Cursor u = null;
        String[] temp = new String[2];
        try {
            u = client.query(LibraryImpl.CONTENT_URI_NEWS,
                    null, null, null, null);
        } catch (RemoteException e) {
            Log.e(TAG, "memoryUsageByContents() " + e);
        }
        if (u != null) {
            int id = u.getColumnIndex("fileSize");
            if (u.getCount() == 0) {
                temp[0] = "0";
                temp[1] = "0";
            } else {
                temp[0] = ""+u.getCount();
                u.moveToFirst();
                do {
                    memSize += Long.parseLong(u.getString(id));
                } while (u.moveToNext());
                temp[1] = ""+memSize;
            }
        }
        if (u != null) {
            u.close();
        }

        return temp;
    }

    /**
     * Returns id, size and issue date for each issue of the paper, oldest issueDate first. Returns
     * null, not an empty list, when the query fails or nothing matches.
     */
    public ArrayList<DefaultSettingNewsVO> GetEachNewsInfo(String cpCode) {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        final String orderBy = ("issueDate");
        ArrayList<DefaultSettingNewsVO> newDataList = new ArrayList<DefaultSettingNewsVO>();
        try {
            u = client.query(LibraryImpl.CONTENT_URI_NEWS,
                    null, "cpCode = ?", new String[] {String.valueOf(cpCode)}, orderBy);
        } catch (RemoteException e) {
            Log.e(TAG, "GetEachNewsInfo(String cpCode, int sortOrder) " + e);
        }
        if (u != null) {
            int dateInt = u.getColumnIndex("issueDate");
            int mSizeInt = u.getColumnIndex("fileSize");
            int idInt = u.getColumnIndex("_id");
            if (u.getCount() == 0) {
                u.close();
            } else {
                u.moveToFirst();
                int i = 0;
                do {
                    DefaultSettingNewsVO tempVo = new DefaultSettingNewsVO();
                    tempVo.setFileSize(u.getString(mSizeInt));
                    tempVo.setId(u.getString(idInt));
                    tempVo.setIssueDate(u.getString(dateInt));
                    // i always equals the list size here, so add(i, …) appends.
                    newDataList.add(i, tempVo);
                    i++;
                } while (u.moveToNext());
                u.close();
                return newDataList;
            }
        }
        return null;
    }


    /**
     * Sums fileSize as float, each value parsed with Float.parseFloat; 0 when the query fails or
     * nothing matches. A float total loses its low digits once it is large.
     */
    public float getNewsListFileSize(String cpCode) {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        float sumFileSize = 0;
        try {
            u = client.query(LibraryImpl.CONTENT_URI_NEWS,
                    null, "cpCode = ?", new String[] {String.valueOf(cpCode)}, null);
        } catch (RemoteException e) {
            Log.e(TAG, "GetEachNewsInfo(String cpCode, int sortOrder) " + e);
        }
        if (u != null) {
            int fileSizeIndex = u.getColumnIndex("fileSize");
            if (u.getCount() == 0) {
                u.close();
            } else {
                u.moveToFirst();
                do {
                    sumFileSize += Float.parseFloat(u.getString(fileSizeIndex));
                } while (u.moveToNext());
                u.close();
            }
        }

        return sumFileSize;
    }

    /**
     * NEWS subscriptions whose endDate is after today, compared as yyyyMMdd text, and whose
     * startDate is set, newest end first. Returns null when the query fails and an empty list when
     * none match; a paper with several active periods appears once per period.
     */
    public ArrayList<DefaultSettingSubscriptonVO> getSubscriptionNameAndCode() {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        ArrayList<DefaultSettingSubscriptonVO> subscriptionList = new ArrayList<DefaultSettingSubscriptonVO>();

        // today is built in compact yyyyMMdd form, and the text comparison with endDate is correct
        // only when endDate uses the same form.
        String today = StringUtil.toFormatedDate(new Date(), "yyyyMMdd");
        try {
            u = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                    null, "endDate >'" + today + "' " +
                    "and startDate is not null and " +
                    "genreCategory = 'NEWS'", null, "endDate DESC");
        } catch (RemoteException e) {
            Log.e(TAG, "GetEachNewsInfo(String cpCode, int sortOrder) " + e);
        }
        if (u == null) {
            subscriptionList = null;
        } else {
            if (u.getCount() == 0) {
                u.close();
            } else {
                u.moveToFirst();
                int cpNameIndex = u.getColumnIndex("cpName");
                int cpCodeIndex = u.getColumnIndex("cpCode");
                int i = 0;
                do {
                    DefaultSettingSubscriptonVO tempVo = new DefaultSettingSubscriptonVO();
                    tempVo.setCPcode(u.getString(cpCodeIndex));
                    tempVo.setName(u.getString(cpNameIndex));
                    subscriptionList.add(i, tempVo);
                    i++;
                } while (u.moveToNext());
                u.close();
            }
        }
        return subscriptionList;
    }

    public ArrayList<DefaultSettingSubscriptonVO> getContentsNum() {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        ArrayList<DefaultSettingSubscriptonVO> subscriptionList = new ArrayList<DefaultSettingSubscriptonVO>();

        try {
            u = client.query(LibraryImpl.CONTENT_URI_NEWS,
                    null, null, null, null);
        } catch (RemoteException e) {
            Log.e(TAG, "getContentsNum(int mode) " + e);
        }

        if (u == null) {
            return null;
        } else if (u.getCount() == 0) {
            u.close();
            return null;
        } else {
            u.moveToFirst();
            int cpNameIndex = u.getColumnIndex("copyright");
            int cpCodeIndex = u.getColumnIndex("cpCode");
            int i = 0;
            ArrayList<String> cpArray = new ArrayList<String>();
            do {
                String cpCode = u.getString(cpCodeIndex);
                String copyright = u.getString(cpNameIndex);

                if (!cpArray.contains(cpCode)) {
                    DefaultSettingSubscriptonVO tempVo = new DefaultSettingSubscriptonVO();
                    tempVo.setCPcode(cpCode);
                    tempVo.setName(copyright);
                    subscriptionList.add(i, tempVo);
                    i++;
                    cpArray.add(cpCode);
                }
            } while (u.moveToNext());
            cpArray.clear();
            u.close();
            return subscriptionList;
        }
    }

    public String[][] getContentsInfo(String cpCode) {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        final String orderBy = ("readDate");
        long NewsSize = 0;
        try {
            u = client.query(LibraryImpl.CONTENT_URI_NEWS,
                    null, "cpCode = ?", new String[] {String.valueOf(cpCode)}, orderBy);
        } catch (RemoteException e) {
            Log.e(TAG, "DbNewsEngine - getContentsInfo() is not working");
        }

        if (u != null) {
            int cpNameIndex = u.getColumnIndex("copyright");
            int fileSizeIndex = u.getColumnIndex("fileSize");
            if (u.getCount() == 0) {
                u.close();
                return null;
            } else {
                String[][] cpInfo = new String[3][u.getCount()];
                u.moveToFirst();
                cpInfo[0][0] = u.getString(cpNameIndex);
                cpInfo[2][0] = "" + u.getCount();
                int i = 0;
                do {
                    // Each fileSize must parse as a long; a null or non-numeric value throws here
                    // and the cursor is left open.
                    NewsSize += Long.parseLong(u.getString(fileSizeIndex));
                    i++;
                }while (u.moveToNext());
                cpInfo[1][0] = "" + NewsSize;
                u.close();
                return cpInfo;
            }
        }
        return null;
    }


    /**
     * Inserts a capture row, with targetId stored as parentId, and returns the new id taken from
     * the insert URI. Returns -1 when the insert fails remotely or the last path segment is not a
     * number.
     */
    public int createCaptureNewspaper(
            long contentsId, String contentsType, int type,
            int targetId, int page, String captureImagePath, String newsPath)
    {
        ContentProviderClient client = this.getClient();
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put("contentsId", contentsId);
            cv.put("contentsType", contentsType);
            cv.put("type", type);
            cv.put("parentId", targetId);
            cv.put("currentPage", page);
            cv.put("imagePath", captureImagePath);
            Uri uri = client.insert(
                    LibraryImpl.CONTENT_URI_CAPTURE_DATA, cv);
            String lastPathSegment = uri.getLastPathSegment();
            return Integer.valueOf(lastPathSegment);
        } catch (NumberFormatException e) {
            Log.e(TAG, "createCaptureNewspaper(long contentsId, String contentsType, int type, int targetId, int page, String captureImagePath, String newsPath) " + e);
        } catch (RemoteException e) {
            Log.e(TAG, "createCaptureNewspaper(long contentsId, String contentsType, int type, int targetId, int page, String captureImagePath, String newsPath) " + e);
        }
        return -1;
    }

    /**
     * Overwrites every field, editOrder included, of all rows with this cpCode, so every period of
     * the paper gets the same values. Returns true when at least one row changed.
     */
    public boolean updateSubscription(final SubscriptionVO subsvo) {
        int updateNum = 0;
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("cpName", subsvo.getCpName());
        cv.put("cpCode", subsvo.getCpCode());
        cv.put("userId", subsvo.getUserId());
        cv.put("startDate", subsvo.getStartDate());
        cv.put("endDate", subsvo.getEndDate());
        cv.put("editOrder", subsvo.getEditOrder());
        cv.put("orderId", subsvo.getOrderId());
        cv.put("genreCategory", subsvo.getGenreCategory());
        cv.put("productId", subsvo.getProductId());
        cv.put("store", subsvo.getStore());
        cv.put("issueNumOneDay", subsvo.getIssueNumOneDay());

        try {
            updateNum = client.update(
                    LibraryImpl.CONTENT_URI_SUBSCRIPTION, cv,
                    "cpCode = ?",
                    new String[] {String.valueOf(subsvo.getCpCode())});
        } catch (Exception e) {
            Log.e(TAG, "updateSubscription(SubscriptionVO subsvo) " + e);
        }
        return updateNum > 0;
    }

    /**
     * Overwrites the catalogue fields of every row with this code; false means no row matched or
     * the update threw.
     */
    public boolean updateNewspaperList(final NewspaperListVO listvo) {
        int updateNum = 0;
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("countryCode", listvo.getCountryCode());
        cv.put("store", listvo.getStore());
        cv.put("contentType", listvo.getContentType());
        cv.put("name", listvo.getName());
        cv.put("cpCode", listvo.getCpCode());
        cv.put("paperViewYn", listvo.getPaperViewYn());
        cv.put("paperViewPdf", listvo.getPaperViewPdf());
        cv.put("paperViewJpg", listvo.getPaperViewJpg());
        cv.put("iReaderViewYn", listvo.getIReaderViewYn());
        cv.put("breakingNewsUrl", listvo.getBreakingNewsUrl());
        cv.put("internetNewsUrl", listvo.getInternetNewsUrl());
        cv.put("issueNumOneDay", listvo.getIssueNumOneDay());
        try {
            updateNum = client.update(
                    LibraryImpl.CONTENT_URI_NEWSPAPER_LIST, cv,
                    "cpCode = ?",
                    new String[] {String.valueOf(listvo.getCpCode())});
        } catch (Exception e) {
            Log.e(TAG, "updateNewspaperList(NewspaperListVO listvo) " + e);
        }
        return updateNum > 0;
    }



    /**
     * Codes of all the user's subscription rows, one per period, so a code can appear more than
     * once. Returns an empty list when the query fails or finds nothing.
     */
    public ArrayList<String> getCPcodesByUserID(final String userID) {
        ContentProviderClient client = this.getClient();
        Cursor u = null;
        ArrayList<String> cpCodeArray = new ArrayList<String>();
        try {
            u = client.query(LibraryImpl.CONTENT_URI_SUBSCRIPTION,
                    null, "userId = ?", new String[] {String.valueOf(userID)}, null);
        } catch (RemoteException e) {
            Log.e(TAG, "DbNewsEngine - getCPcodesByUserID() is not working");
        }
        if (u != null) {
            if (u.getCount() == 0) {
                u.close();
            } else {
                int cpCodeIndex = u.getColumnIndex("cpCode");
                u.moveToFirst();
                do {
                    cpCodeArray.add(u.getString(cpCodeIndex));
                }while (u.moveToNext());
                u.close();
            }
        }
        return cpCodeArray;
    }

    /**
     * Inserts only when cpCode is non-empty; otherwise nothing is written and a verbose log line
     * is the only trace.
     */
    public void insertNewsHeadline(final NewsHeadlineVO headlinevo) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        if (headlinevo.getCpCode() != null  && headlinevo.getCpCode().length() > 0 && headlinevo.getCpCode().length() != 0) {
            cv.put("cpCode", headlinevo.getCpCode());
            cv.put("newsId", headlinevo.getNewsId());
            cv.put("issueDate", headlinevo.getIssueDate());
            cv.put("title", headlinevo.getTitle());
            cv.put("imagePath", headlinevo.getImagePath());
            cv.put("imageUrl", headlinevo.getImageUrl());
            cv.put("issueOrder", headlinevo.getIssueOrder());
            cv.put("productId", headlinevo.getProductId());
            try {
                client.insert(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, cv);
            } catch (RemoteException e) {
                Log.e(TAG, "insertNewsHeadline(final NewsHeadlineVO headlinevo) " + e);
            }
        } else {
            if (Log.V_ENABLED) {
                Log.v(TAG, "insertNewsHeadline(finalNewsHeadlineVO) CP code is null");
            }
        }
    }

    /**
     * Sets imagePath on every headline of that code and date, for both issue orders; cpCode and
     * issueDate are written back with the values they already had.
     */
    public void updateNewsHeadlineThumbnail(String cpCode, String issueDate, String imagePath) {
        ContentProviderClient client = this.getClient();
        ContentValues cv = new ContentValues();
        cv.put("cpCode", cpCode);
        cv.put("issueDate", issueDate);
        cv.put("imagePath", imagePath);

        try {
            client.update(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, cv, "cpCode = ? and issueDate = ?",
                    new String[] {cpCode, issueDate});
        } catch (Exception e) {
            Log.e(TAG, "updateNewsHeadlineThumbnail(String cpCode, String issueDate, String imagePath) " + e);
        }
    }

    /**
     * Update-or-insert keyed on cpCode, issueDate and issueOrder. When the headline carries a news
     * id other than -1, an existing row only gets that newsId and keeps its title and images;
     * otherwise the title, images and product id are refreshed. If no row was updated,
     * insertNewsHeadline inserts the full record with all fields.
     */
    public void insertNewsHeadlineFromOneFile(NewsHeadlineVO headlinevo) {
        ContentProviderClient client = this.getClient();
        int updateNum = 0;
        ContentValues cv = new ContentValues();
        cv.put("cpCode", headlinevo.getCpCode());
        cv.put("issueDate", headlinevo.getIssueDate());
        cv.put("issueOrder", headlinevo.getIssueOrder());
        if (headlinevo.getNewsId() != -1) {
            cv.put("newsId", headlinevo.getNewsId());
        } else {
            cv.put("title", headlinevo.getTitle());
            cv.put("imagePath", headlinevo.getImagePath());
            cv.put("imageUrl", headlinevo.getImageUrl());
            cv.put("productId", headlinevo.getProductId());
        }
        try {
            updateNum = client.update(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, cv,
                    "cpCode = ? and issueDate = ? and issueOrder = " + headlinevo.getIssueOrder(),
                    new String[] {String.valueOf(headlinevo.getCpCode()), String.valueOf(headlinevo.getIssueDate())});
        } catch (Exception e) {
            Log.e(TAG, "insertNewsHeadlineFromOneFile(final NewsHeadlineVO headlinevo) " + e);
        }
        // updateNum also stays 0 when the update threw, so a failed update falls through to an
        // insert as well.
        if (updateNum == 0) {
            insertNewsHeadline(headlinevo);
        }
    }

    /**
     * Removes one headline row by _id.
     */
    public void deleteNewsHeadline(final int id) {
        ContentProviderClient client = this.getClient();
        try {
            client.delete(LibraryImpl.CONTENT_URI_NEWS_HEADLINE,
                    new StringBuffer("_id = ").append(id).toString(), null);
        } catch (Exception e) {
            Log.e(TAG, "deleteNewsHeadline(final int id) " + e);
        }
    }

    /**
     * Returns all headlines of one paper in provider order, or an empty list when the query fails
     * or finds none.
     */
    public List<NewsHeadlineVO> loadNewsHeadline(final String cpcode) {
        List<NewsHeadlineVO> result = new ArrayList<NewsHeadlineVO>();
        ContentProviderClient clinet = this.getClient();
        Cursor c = null;
        try {
            c = clinet.query(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, null,
                    "cpCode = ?", new String[] {cpcode}, null);
        } catch (Exception e) {
            Log.e(TAG, "loadNewsHeadline(final String cpcode) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int newsIdIndex = c.getColumnIndex("newsId");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIndex = c.getColumnIndex("imagePath");
            int imageUrlIndex = c.getColumnIndex("imageUrl");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            int productIdIndex = c.getColumnIndex("productId");
            if (c.moveToFirst()) {
                do {
                    NewsHeadlineVO headvo = new NewsHeadlineVO();
                    headvo.setId(c.getInt(_idIndex));
                    headvo.setCpCode(c.getString(cpCodeIndex));
                    headvo.setNewsId(c.getInt(newsIdIndex));
                    headvo.setIssueDate(c.getString(issueDateIndex));
                    headvo.setTitle(c.getString(titleIndex));
                    headvo.setImagePath(c.getString(imagePathIndex));
                    headvo.setImageUrl(c.getString(imageUrlIndex));
                    headvo.setIssueOrder(c.getInt(issueOrderIndex));
                    headvo.setProductId(c.getString(productIdIndex));
                    result.add(headvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS_HEADLINE db table");
                }
            }
            c.close();
        }

        return result;
    }

    /**
     * Headlines of every paper dated strictly before referencedate, newest first. The comparison
     * is textual, so referencedate must use the stored date form.
     */
    public ArrayList<NewsHeadlineVO> loadNewsHeadlineByDate(String referencedate) {
        ArrayList<NewsHeadlineVO> result = new ArrayList<NewsHeadlineVO>();
        ContentProviderClient clinet = this.getClient();
        Cursor c = null;
        try {
            c = clinet.query(LibraryImpl.CONTENT_URI_NEWS_HEADLINE, null,
                    "issueDate < ?", new String[] {referencedate}, "issueDate DESC");
        } catch (Exception e) {
            Log.e(TAG, "loadNewsHeadlineByDate(String referencedate) " + e);
        }
        if (c != null) {
            int _idIndex = c.getColumnIndex("_id");
            int cpCodeIndex = c.getColumnIndex("cpCode");
            int newsIdIndex = c.getColumnIndex("newsId");
            int issueDateIndex = c.getColumnIndex("issueDate");
            int titleIndex = c.getColumnIndex("title");
            int imagePathIndex = c.getColumnIndex("imagePath");
            int imageUrlIndex = c.getColumnIndex("imageUrl");
            int issueOrderIndex = c.getColumnIndex("issueOrder");
            int productIdIndex = c.getColumnIndex("productId");
            if (c.moveToFirst()) {
                do {
                    NewsHeadlineVO headvo = new NewsHeadlineVO();
                    headvo.setId(c.getInt(_idIndex));
                    headvo.setCpCode(c.getString(cpCodeIndex));
                    headvo.setNewsId(c.getInt(newsIdIndex));
                    headvo.setIssueDate(c.getString(issueDateIndex));
                    headvo.setTitle(c.getString(titleIndex));
                    headvo.setImagePath(c.getString(imagePathIndex));
                    headvo.setImageUrl(c.getString(imageUrlIndex));
                    headvo.setIssueOrder(c.getInt(issueOrderIndex));
                    headvo.setProductId(c.getString(productIdIndex));
                    result.add(headvo);
                } while (c.moveToNext());
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS_HEADLINE db table");
                }
            }
            c.close();
        }
        return result;
    }

}
