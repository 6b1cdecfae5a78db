package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.model.dbmanager.CaptureDataVO;
import com.sec.readershub.common.model.dbmanager.TocVO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager
{
    private static final String TAG = Library.class.getSimpleName();
    
    private Set<Book> uniqueBooks;
    
    public static class HighlightContext
    {
        /**
         * Marks a context that has no database row yet; loadHighlightContext replaces it with the
         * row's _id.
         */
        public static final long UNDEF_ID = -1L;
        
        public long highlightID = 0L;
        // offset of this highlight from first visible element of text on page
        // in symbols
        public int pageOffset = 0;
        /**
         * True means the context matches what is stored; saveContextHighlights writes only entries
         * where this is false.
         */
        public boolean saved = true;
        public boolean parity = true;
        public long id = UNDEF_ID;
    }
    
    /**
     * Inserts a highlight row for the book and returns its new id, or -1 when the insert fails.
     */
    public int createHighlight(long bookID)
    {
        ContentProviderClient client = getClient();
        try
        {
            // generate a new highlight list in db and getting its id from db;
            ContentValues cv = new ContentValues();
            cv.put("bookId", bookID);
            Uri uri = client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
            // The new row id is the last path segment of the returned URI, e.g. a URI ending in
            // /42 gives 42.
            String lastPathSegment = uri.getLastPathSegment();
            
            // Returns -1 if the segment is not a number or does not fit in an int.
            return (Integer.valueOf(lastPathSegment));
        }
        catch (NumberFormatException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        
        return -1;
    }
    
    /**
     * Same as createHighlight(long) but also stores a title with the new row.
     */
    public int createHighlight(long bookID, String title)
    {
        ContentProviderClient client = getClient();
        try
        {
            // generate a new highlight list in db and getting its id from db;
            ContentValues cv = new ContentValues();
            cv.put("bookId", bookID);
            cv.put("title", title);
            Uri uri = client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
            String lastPathSegment = uri.getLastPathSegment();
            
            return (Integer.valueOf(lastPathSegment));
        }
        catch (NumberFormatException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        
        return -1;
    }
    
    /**
     * Returns the largest value of column id over all rows of url, 0 when there are no rows and -1
     * when the query yields no cursor.
     */
    private int getLastId(Uri url, String id)
    {
        ContentProviderClient client = getClient();
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try
        {
            // The column name doubles as the sort order; the loop still takes the maximum, so the
            // result does not depend on the order.
            cursor = client.query(url, null, null, null, id);
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        if (cursor == null)
        {
            Log.e(TAG, "getLastId() failed: unable to get cursor");
            
            return -1;
        }
        int lastId = 0;
        int recordIdIndex = cursor.getColumnIndex(id);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    int recordId = cursor.getInt(recordIdIndex);
                    
                    if (recordId > lastId)
                    {
                        lastId = recordId;
                    }
                    
                    if (Log.V_ENABLED)
                    {
                        Log.v(TAG, new StringBuffer("getLastBookmarkId(): ").append(recordId).toString());
                    }
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }
        if (Log.V_ENABLED)
        {
            Log.v(TAG, "getLastId() finish and takes " + (System.currentTimeMillis() - time) + "ms.");
        }
        return lastId;
    }
    
    private void saveHighlightContextElement(long contextID, HighlightContext hldesc)
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("highlightId", hldesc.highlightID);
        cv.put("pageOffset", hldesc.pageOffset);
        cv.put("parity", hldesc.parity);
        try
        {
            // Only a context with no row yet (id still UNDEF_ID) is inserted; one already loaded
            // from the database is not written again.
            if (hldesc.id == HighlightContext.UNDEF_ID)
            {
                client.insert(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA, cv);
            }
        }
        catch (RemoteException e)
        {
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        // The element is marked saved even when the insert was skipped or threw, so
        // saveContextHighlights will not pick it up again.
        hldesc.saved = true;
    }
    
    /**
     * Returns every stored context element for contextID, or an empty list when there are none or
     * the query fails.
     */
    public List<HighlightContext> loadHighlightContext(long contextID)
    {
        ContentProviderClient client = getClient();
        List<HighlightContext> result = new LinkedList<HighlightContext>();
        Cursor cursor = null;
        try
        {
            
            cursor = client.query(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA, null, "contextId"
                    + "=" + contextID, null, null);
            int pageOffsetIndex = cursor.getColumnIndex("pageOffset");
            int idIndex = cursor.getColumnIndex("_id");
            int highlightIdIndex = cursor.getColumnIndex("highlightId");
            int parityIndex = cursor.getColumnIndex("parity");
            if (cursor.moveToFirst())
            {
                do
                {
                    HighlightContext hldesc = new HighlightContext();
                    hldesc.pageOffset = cursor.getInt(pageOffsetIndex);
                    hldesc.highlightID = cursor.getLong(highlightIdIndex);
                    hldesc.id = cursor.getInt(idIndex);
                    // Parity is stored as an integer; any value above zero reads back as true.
                    hldesc.parity = cursor.getInt(parityIndex) > 0;
                    hldesc.saved = true;
                    result.add(hldesc);
                }
                while (cursor.moveToNext());
            }
            
        }
        catch (RemoteException e)
        {
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Writes the book's unsaved context highlights inside one provider transaction: begin, insert,
     * approve, then end.
     */
    public void saveContextHighlights(BookContext context, Book book)
    {
        ContentProviderClient client = getClient();
        try
        {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);
            
            Set<Map.Entry<Long, HighlightContext>> highlights = Collections
                    .synchronizedSet(context.getHighlightList().entrySet());
            List<HighlightContext> needAdd = new ArrayList<HighlightContext>();
            // Unsaved entries are first copied into needAdd under the lock, so the provider
            // inserts below run without holding the set's monitor.
            synchronized (highlights)
            {
                for (Map.Entry<Long, HighlightContext> elem : highlights)
                {
                    final HighlightContext entry;
                    entry = elem.getValue();
                    // An entry is written only when it is still unsaved and its highlight still
                    // exists in the book; the lookup narrows the long highlightID to int.
                    if (!entry.saved
                            && (book.getHighlightById((int) entry.highlightID) != null))
                    {
                        needAdd.add(entry);
                    }
                }
            }
            for (HighlightContext highlightElem : needAdd)
            {
                saveHighlightContextElement(context.getConextId(), highlightElem);
            }
            // Approve is reached only when every insert ran without an exception; any caught error
            // skips it, so only the end call below runs.
            client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
            
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, "Error while saving context highlights: " + ex);
        }
        catch (ConcurrentModificationException ex)
        {
            Log.d(TAG, "Error while saving context highlights: " + ex);
        }
        finally
        {
            try
            {
                // End always runs, even after a failure, so a transaction opened above is never
                // left open.
                client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            }
            catch (RemoteException ex)
            {
                Log.d(TAG, "Error while saving context highlights: " + ex);
            }
        }
    }
    
    /**
     * Always reports the card as usable; both arguments are ignored.
     */
    public boolean checkSDcardState(Context cnt, boolean isWithToast)
    {
        return true;
    }
    
    public void addUniqueBook(Book book)
    {
        uniqueBooks.add(book);
    }
    
    /**
     * Builds a Book from the cursor's current row; the cursor must already be positioned on a row.
     */
    private Book getCursorBook(Cursor cursor)
    {
        Book book = new Book();
        // Build metadata from column_names
        Map<String, Integer> columnNames = new HashMap<String, Integer>();
        int idIndex = cursor.getColumnIndex("_id");
        for (String column : cursor.getColumnNames())
        {
            // Every column except _id is also copied into the metadata map as a string.
            if (!column.equals("_id"))
            {
                columnNames.put(column, cursor.getColumnIndex(column));
            }
        }
        
        Category[] categories = getCategories();
        Map<String, String> categoriesMap = new HashMap<String, String>();
        // Category ids are keyed as strings so they can be matched against metadata values, which
        // are read as strings.
        for (Category cat : categories)
        {
            categoriesMap.put(String.valueOf(cat.getId()), cat.getName());
        }
        
        int authorIndex = cursor.getColumnIndex("author");
        int titleIndex = cursor.getColumnIndex("title");
        int descriptionIndex = cursor.getColumnIndex("description");
        int publisherIndex = cursor.getColumnIndex("publisher");
        int curPageIndex = cursor.getColumnIndex("current_page");
        int countPageIndex = cursor.getColumnIndex("page_count");
        int fixedLayoutindex = cursor.getColumnIndex("fixedLayout");
        int fixedWidthindex = cursor.getColumnIndex("fixedWidth");
        int fixedHeightindex = cursor.getColumnIndex("fixedHeight");
        int fixedWidthSecondindex = cursor.getColumnIndex("fixedWidthSecond");
        int fixedHeightSecondindex = cursor.getColumnIndex("fixedHeightSecond");
        int fileTypeIndex = cursor.getColumnIndex("filetype");
        int fileSizeIndex = cursor.getColumnIndex("filesize");
        int drmTypeIndex = cursor.getColumnIndex("drmType");
        int startDrmDateIdindex = cursor.getColumnIndex("startDrmDate");
        int endDrmDateIdindex = cursor.getColumnIndex("endDrmDate");
        int downDateIndex = cursor.getColumnIndex("downDate");
        int readDateIdindex = cursor.getColumnIndex("readDate");
        int dateindex = cursor.getColumnIndex("date");
        int srsYnindex = cursor.getColumnIndex("srsYn");
        int srsIdindex = cursor.getColumnIndex("srsId");
        int srsImagePathindex = cursor.getColumnIndex("srsImagePath");
        int srsTitleindex = cursor.getColumnIndex("srsTitle");
        int srsTotlaindex = cursor.getColumnIndex("srsTotal");
        int srsCurrentindex = cursor.getColumnIndex("srsCurrent");
        int storeindex = cursor.getColumnIndex("store");
        int summaryIndex = cursor.getColumnIndex("summary");
        int productIdindex = cursor.getColumnIndex("productId");
        int detailGenreIndex = cursor.getColumnIndex("detailGenre");
        int zipTypeIndex = cursor.getColumnIndex("zipType");
        int directionindex = cursor.getColumnIndex("direction");
        int editOrderindex = cursor.getColumnIndex("editOrder");
        int genreCategoryindex = cursor.getColumnIndex("genreCategory");
        int preProductIdindex = cursor.getColumnIndex("preProductId");
        int postProductIdindex = cursor.getColumnIndex("postProductId");
        int orderIdindex = cursor.getColumnIndex("orderId");
        int versionindex = cursor.getColumnIndex("version");
        int userIdindex = cursor.getColumnIndex("userId");
        int countryCodeindex = cursor.getColumnIndex("countryCode");
        int adobeContentIdindex = cursor.getColumnIndex("adobeContentId");
        int storeUrlindex = cursor.getColumnIndex("storeUrl");
        int todayStartPageindex = cursor.getColumnIndex("todayStartPage");
        int todayEndPageindex = cursor.getColumnIndex("todayEndPage");
        int todayReadDateindex = cursor.getColumnIndex("todayReadDate");
        int isPreviewindex = cursor.getColumnIndex("isPreview");
        int curPageLandIndex = cursor.getColumnIndex("current_page_land");
        int countPageLandIndex = cursor.getColumnIndex("page_count_land");
        int isShowLastPageDialog = cursor.getColumnIndex("checkPopup");
        int orderTypeIndex = cursor.getColumnIndex("orderType");
        int languageIndex = cursor.getColumnIndex("language");
        book.setBookID(cursor.getLong(idIndex));
        // Read progress is set only when both page columns exist, since getColumnIndex returns -1
        // for a missing column.
        if (curPageIndex >= 0 && countPageIndex >= 0)
        {
            book.setAlreadyRead(cursor.getInt(curPageIndex), cursor.getInt(countPageIndex));
            if (Log.V_ENABLED)
            {
                Log.v(TAG, "Read_rate curPage" + cursor.getInt(curPageIndex) + "countPage"
                        + cursor.getInt(countPageIndex));
            }
        }
        // Same rule for the landscape page columns.
        if (curPageLandIndex >= 0 && countPageLandIndex >= 0)
        {
            book.setAlreadyReadLand(cursor.getInt(curPageLandIndex), cursor.getInt(countPageLandIndex));
            if (Log.V_ENABLED)
            {
                Log.v(TAG, "Read_rate curPageLand" + cursor.getInt(curPageLandIndex) + "countPageLand"
                        + cursor.getInt(countPageLandIndex));
            }
        }
        
        book.setAuthor(cursor.getString(authorIndex));
        book.setBookTitle(cursor.getString(titleIndex));
        book.setDescription(cursor.getString(descriptionIndex));
        book.setPublisher(cursor.getString(publisherIndex));
        book.setDetailGenre(cursor.getString(detailGenreIndex));
        book.setFiletype(cursor.getString(fileTypeIndex));
        book.setFileSize(cursor.getString(fileSizeIndex));
        book.setDownDate(cursor.getString(downDateIndex));
        book.setDate(cursor.getString(dateindex));
        book.setZipType(cursor.getString(zipTypeIndex));
        book.setSeriesYesNo(cursor.getString(srsYnindex));
        book.setSeriesId(cursor.getString(srsIdindex));
        book.setSeriseTitle(cursor.getString(srsTitleindex));
        book.setSeriseTotal(cursor.getInt(srsTotlaindex));
        book.setSeriesCurrent(cursor.getInt(srsCurrentindex));
        book.setmSeriseImagePath(cursor.getString(srsImagePathindex));
        book.setPreProductId(cursor.getString(preProductIdindex));
        book.setPostProductId(cursor.getString(postProductIdindex));
        book.setOrderId(cursor.getString(orderIdindex));
        book.setVersion(cursor.getString(versionindex));
        book.setStore(cursor.getString(storeindex));
        book.setSummary(cursor.getString(summaryIndex));
        book.setProductId(cursor.getString(productIdindex));
        book.setDrmType(cursor.getString(drmTypeIndex));
        book.setStartDrmDate(cursor.getString(startDrmDateIdindex));
        book.setEndDrmDate(cursor.getString(endDrmDateIdindex));
        book.setReadDate(cursor.getString(readDateIdindex));
        book.setUserId(cursor.getString(userIdindex));
        book.setCountryCode(cursor.getString(countryCodeindex));
        book.setStoreUrl(cursor.getString(storeUrlindex));
        book.setDirection(cursor.getInt(directionindex));
        book.setEditOrder(cursor.getInt(editOrderindex));
        book.setTodayStartPage(cursor.getFloat(todayStartPageindex));
        book.setTodayEndPage(cursor.getFloat(todayEndPageindex));
        book.setTodayReadDate(cursor.getString(todayReadDateindex));
        book.setGenreCategory(cursor.getString(genreCategoryindex));
        book.setIsPreview(cursor.getInt(isPreviewindex));
        book.setAdobeContentId(cursor.getInt(adobeContentIdindex));
        String fixedLayoutString = cursor.getString(fixedLayoutindex);
        // "apple" and "samsung" select the fixed layouts; any other value, including null, falls
        // back to FLOAT.
        if ("apple".equals(fixedLayoutString))
        {
            book.setLayoutType(Book.LayoutType.APPLE_FIX);
        }
        else if ("samsung".equals(fixedLayoutString))
        {
            book.setLayoutType(Book.LayoutType.SAMSUNG_FIX);
        }
        else
        {
            book.setLayoutType(Book.LayoutType.FLOAT);
        }
        int fixedWidthInt = cursor.getInt(fixedWidthindex);
        book.setFixedLayoutWidth(fixedWidthInt);
        int fixedHeightInt = cursor.getInt(fixedHeightindex);
        book.setFixedLayoutHeight(fixedHeightInt);
        int fixedWidthSecondInt = cursor.getInt(fixedWidthSecondindex);
        book.setFixedLayoutWidthSecond(fixedWidthSecondInt);
        int fixedHeightSecondInt = cursor.getInt(fixedHeightSecondindex);
        book.setFixedLayoutHeightSecond(fixedHeightSecondInt);
        int isLastPageShow = cursor.getInt(isShowLastPageDialog);
        book.setShowLastPageDialog(isLastPageShow);
        book.setOrderType(cursor.getString(orderTypeIndex));
        book.setLanguage(cursor.getString(languageIndex));
        Map<String, Object> metadata = new HashMap<String, Object>();
        for (Map.Entry<String, Integer> key : columnNames.entrySet())
        {
            metadata.put(key.getKey(), cursor.getString(key.getValue()));
        }
        book.setMetadata(metadata, categoriesMap);
        return book;
    }
    
    /**
     * Returns the number of capture rows, or 0 when the count cannot be read.
     */
    public int checkCaptureAllDataCount()
    {
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        int count = 0;
        try
        {
            // The count is aliased as Total so it can be found by column name below.
            String projection[] = { "COUNT (_id) as Total" };
            cursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, projection, null, null, null);
            if (cursor.moveToFirst())
            {
                int totalIndex = cursor.getColumnIndex("Total");
                count = cursor.getInt(totalIndex);
            }
            else
            {
                if (Log.V_ENABLED)
                {
                    Log.v(TAG, "can't move to first");
                }
            }
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }
    
    /**
     * Returns the capture rows for contentsId, newest _id first, or an empty list when there are
     * none or the query fails.
     */
    public List<CaptureDataVO> loadCaptureData(long contentsId)
    {
        ContentProviderClient client = getClient();
        Cursor c = null;
		List<CaptureDataVO> result = new ArrayList<CaptureDataVO>();
        try
        {
            c = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null,
                    "contentsId" + " = '" + contentsId + "'", null,
                    "_id" + " DESC");
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception happens while CAPTURE_DATA DB table loading");
            
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        
        if (c != null)
        {
            int _idIndex = c.getColumnIndex("_id");
            int contentsIdIndex = c.getColumnIndex("contentsId");
            int contentsTypeIndex = c.getColumnIndex("contentsType");
            int typeIndex = c.getColumnIndex("type");
            int parentIdIndex = c.getColumnIndex("parentId");
            int currentPageNumberIndex = c.getColumnIndex("currentPageNumber");
            int currentPagePercentIndex = c.getColumnIndex("currentPagePercent");
            int imagePathIndex = c.getColumnIndex("imagePath");
            int insertDateIndex = c.getColumnIndex("insertDate");
            
            if (c.moveToFirst())
            {
                do
                {
                    CaptureDataVO capturedatavo = new CaptureDataVO();
                    
                    capturedatavo.setId(c.getInt(_idIndex));
                    capturedatavo.setContentsId(c.getInt(contentsIdIndex));
                    capturedatavo.setContentsType(c.getString(contentsTypeIndex));
                    capturedatavo.setType(c.getInt(typeIndex));
                    capturedatavo.setParentId(c.getInt(parentIdIndex));
                    capturedatavo.setCurrentPageNumber(c.getInt(currentPageNumberIndex));
                    capturedatavo.setCurrentPagePercent(c.getFloat(currentPagePercentIndex));
                    capturedatavo.setImagePath(c.getString(imagePathIndex));
                    capturedatavo.setInsertDate(c.getString(insertDateIndex));
					result.add(capturedatavo);
                }
                while (c.moveToNext());
            }
            else
            {
                Log.i(TAG, "No Information in the CAPTURE_DATA db table");
            }
            c.close();
        }
        return result;
    }

    public void insertToc(TocVO tocvo)
    {
        ContentProviderClient client = getClient();
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("contentsId", tocvo.getContentsId());
            cv.put("detailGenre", tocvo.getDetailGenre());
            cv.put("sequence", tocvo.getSequence());
            cv.put("title", tocvo.getTitle());
            cv.put("startPage", tocvo.getStartPage());
            // The startLocation column takes the TOC entry's pdf location value.
            cv.put("startLocation", tocvo.getPdfLocation());
            client.insert(LibraryImpl.CONTENT_URI_TOC, cv);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "Exception happens while TOC DB inserting");
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the TOC row with this _id; any failure is logged and swallowed.
     */
    public void deleteToc(int id)
    {
        ContentProviderClient client = getClient();
        try
        {
            client.delete(LibraryImpl.CONTENT_URI_TOC, "_id" + " = " + id, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception happens while TOC DB deleting");
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
    }
}
