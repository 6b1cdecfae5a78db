package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** Class for injecting basic information to book manager. */
@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager
{

    private static final String TAG = Library.class.getSimpleName();

    /**
     * Retrieve part highlights for given Book object
     * 
     * @param book
     *            Book object
     * @return List of highlights
     */
    public List<HighlightListElement> getPartHighlights(Book book)
    {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlights = new LinkedList<HighlightListElement>();

        Cursor cursor = null;
        if (book != null) {
            System.out.println("bookId: " + Long.toString(book.getBookID()));
            try {
                // Only plain highlights (isComment=0) are returned, in spineIndex order. A null
                // book gives an empty list without querying.
                cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "bookId=" + book.getBookID() + " AND "
                        + "isComment" + "=0", null, "spineIndex");

                // Column indexes are looked up once per query and reused for every row.
                int recordIdIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("text");
                int titleIndex = cursor.getColumnIndex("title");
                int startNodeIndex = cursor.getColumnIndex("startNode");
                int endNodeIndex = cursor.getColumnIndex("endNode");
                int colorIndex = cursor.getColumnIndex("color");
                int isCommentIndex = cursor.getColumnIndex("isComment");
                int commentIndex = cursor.getColumnIndex("comment");
                int dateIndex = cursor.getColumnIndex("date");
                int spineIndex = cursor.getColumnIndex("spineIndex");
                int pdfPercentIndex = cursor.getColumnIndex("pdf_percent");
                int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
                int recordingTimeIndex = cursor.getColumnIndex("recordingTime");

                if (cursor.moveToFirst()) {
                    do {
                        int recordId = cursor.getInt(recordIdIndex);
                        String text = cursor.getString(textIndex);
                        String title = cursor.getString(titleIndex);
                        String startNode = cursor.getString(startNodeIndex);
                        String endNode = cursor.getString(endNodeIndex);
                        String color = cursor.getString(colorIndex);
                        int isComment = cursor.getInt(isCommentIndex);
                        String comment = cursor.getString(commentIndex);
                        String date = cursor.getString(dateIndex);
                        long spine = cursor.getLong(spineIndex);
                        double pdfPercent = cursor.getDouble(pdfPercentIndex);
                        String recordFilePath = cursor.getString(recordFilePathIndex);
                        int recordingTime = cursor.getInt(recordingTimeIndex);

                        // Rows missing text, start node, end node or color are skipped instead of
                        // failing the whole list.
                        if (null != text && null != startNode && null != endNode && null != color) {
                            if (Log.V_ENABLED) Log.v(TAG,
                                    new StringBuffer("Library.getHighlights() ").append(text).append(' ').append(title)
                                            .append(' ').append(startNode).append(' ').append(endNode).toString());

                            HighlightListElement hel = new HighlightListElement(recordId, book, text, title, startNode,
                                    endNode, color, isComment, comment, date, false, spine, pdfPercent);
                            hel.setRecordFilePath(recordFilePath);
                            hel.setRecordingTime(recordingTime);
                            highlights.add(hel);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (RemoteException ex) {
                // A provider failure is only logged. The caller gets whatever rows were collected
                // before it, possibly none.
                Log.e(TAG, new StringBuffer("Error while getting highlights: ").append(ex).toString());
            } finally {
                if (null != cursor) {

                    cursor.close();
                }
            }
        }
        return highlights;
    }

    /**
     * Update existing highlight
     * 
     * @param hle
     *            Highlight data object
     */
    public void updateHighlight(HighlightListElement hle) throws RemoteException
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();

        if (hle.getBook() != null) {
            cv.put("bookId", hle.getBook().getBookID());
            // On update, messageId is written only for books with a product id. Otherwise the key
            // is absent from the values, and the stored messageId keeps its earlier value.
            if (hle.getBook().getProductId() != null) {
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            }
        } else {
            cv.put("bookId", hle.getBookId());
            if (getBookById(hle.getBookId()) != null && getBookById(hle.getBookId()).getProductId() != null) {
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            }
        }

        cv.put("create_time", hle.getCreationTime());
        cv.put("text", hle.getHighlightedText());
        cv.put("title", hle.getTitle());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        cv.put("isComment", hle.isComment());
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());

        cv.put("recordfilePath", hle.getRecordFilePath());
        cv.put("recordingTime", hle.getRecordingTime());
        cv.put("pdf_percent", hle.getPdfPercent());

        // Stored as the enum ordinal, so reordering the sync state constants changes the meaning
        // of rows already saved.
        cv.put("syncstate", hle.getSyncstate().ordinal());
        // Unlike addHighlight, an update always writes the creation time as timeStamp, whatever
        // timestamp the element holds.
        cv.put("timeStamp", hle.getCreationTime());
        client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, new StringBuffer("_id")
                .append('=').append(hle.getId()).toString(), null);
    }

    /**
     * Save highlight for given book
     * 
     * @param hle
     *            Highlight data object
     */
    public void addHighlight(HighlightListElement hle) throws RemoteException
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();

        if (hle.getBook() != null) {
            cv.put("bookId", hle.getBook().getBookID());
            // A messageId of zero or less counts as unassigned, and the creation time as decimal
            // text takes its place; e.g. creation time 123456 is stored as "123456".
            if (hle.getMessagId() <= 0)
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            else
                cv.put("messageId", hle.getMessagId());
        } else {
            cv.put("bookId", hle.getBookId());
            // For an element without a Book, the else branch also runs when no book has this id,
            // so a messageId of zero or less is then stored as is. When the book exists but has no
            // product id, messageId is left out of the row entirely.
            if (hle.getMessagId() <= 0 && getBookById(hle.getBookId()) != null) {
                Book book = getBookById(hle.getBookId());
                if (book.getProductId() != null) {
                    cv.put("messageId", Long.toString(hle.getCreationTime()));
                }
            } else {
                cv.put("messageId", hle.getMessagId());
            }
        }
        cv.put("create_time", hle.getCreationTime());
        cv.put("text", hle.getHighlightedText());
        cv.put("title", hle.getTitle());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        cv.put("isComment", hle.isComment());
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());

        cv.put("recordfilePath", hle.getRecordFilePath());
        cv.put("recordingTime", hle.getRecordingTime());
        cv.put("pdf_percent", hle.getPdfPercent());

        cv.put("syncstate", hle.getSyncstate().ordinal());
        // Likewise a timeStamp of zero or less falls back to the creation time.
        if (hle.getTimeStamp() <= 0)
            cv.put("timeStamp", hle.getCreationTime());
        else
            cv.put("timeStamp", hle.getTimeStamp());

        client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
    }
    
    /**
     * Delete voice recording highlight.
     * 
     * @param hId
     *            id of highlight value
     */
    public boolean deleteVoice(Book book, int hId) throws RemoteException
    {
        // The row must exist with isComment=2 and book must be non-null. An empty result makes
        // get(0) throw IndexOutOfBoundsException, and the bookId below is read through the
        // element's book.
        HighlightListElement hle = getVoice(book, hId).get(0);
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();
        
        cv.put("bookId", hle.getBook().getBookID());
        cv.put("text", hle.getHighlightedText());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        // Clearing the voice turns the row back into a plain memo (isComment 1) and keeps its
        // text, position and comment. Title and create_time are not in the values, so they stay
        // unchanged.
        cv.put("isComment", "1");
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());
        cv.put("recordfilePath", "");
        cv.put("recordingTime", "0");

        client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + " = " + hId, null);
        // The path comes from the element read before the update, so clearing the column does not
        // lose it. The file is removed only after the row update returns, because a
        // RemoteException from update skips this line.
        FileManager.deleteFile(hle.getRecordFilePath());
        // Always true when no exception is thrown, even if no row was updated.
        return true;
    }
    
    /**
     * Retrieve voice for given Book object
     * 
     * @param book
     *            Book object
     * @return List of voice highlights
     */
    public List<HighlightListElement> getVoice(Book book, int hId)
    {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlights = new LinkedList<HighlightListElement>();
        Cursor cursor = null;
        if (hId != 0) {
            System.out.println("highlightId: " + hId);
            try {
                // Only voice highlights (isComment=2) with this _id match. An hId of 0 returns an
                // empty list without querying.
                cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "_id" + "="
                        + hId + " AND " + "isComment" + "=2", null,
                        "spineIndex");

                int recordIdIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("text");
                int titleIndex = cursor.getColumnIndex("title");
                int startNodeIndex = cursor.getColumnIndex("startNode");
                int endNodeIndex = cursor.getColumnIndex("endNode");
                int colorIndex = cursor.getColumnIndex("color");
                int isCommentIndex = cursor.getColumnIndex("isComment");
                int commentIndex = cursor.getColumnIndex("comment");
                int dateIndex = cursor.getColumnIndex("date");
                int spineIndex = cursor.getColumnIndex("spineIndex");
                int pdfPercentIndex = cursor.getColumnIndex("pdf_percent");
                int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
                int recordingTimeIndex = cursor.getColumnIndex("recordingTime");

                if (cursor.moveToFirst()) {
                    do {
                        int recordId = cursor.getInt(recordIdIndex);
                        String text = cursor.getString(textIndex);
                        String title = cursor.getString(titleIndex);
                        String startNode = cursor.getString(startNodeIndex);
                        String endNode = cursor.getString(endNodeIndex);
                        String color = cursor.getString(colorIndex);
                        int isComment = cursor.getInt(isCommentIndex);
                        String comment = cursor.getString(commentIndex);
                        String date = cursor.getString(dateIndex);
                        long spine = cursor.getLong(spineIndex);
                        double pdfPercent = cursor.getDouble(pdfPercentIndex);
                        String recordFilePath = cursor.getString(recordFilePathIndex);
                        int recordingTime = cursor.getInt(recordingTimeIndex);

                        if (null != text && null != startNode && null != endNode && null != color) {
                            if (Log.V_ENABLED) Log.v(TAG,
                                    new StringBuffer("Library.getHighlights() ").append(text).append(' ').append(title)
                                            .append(' ').append(startNode).append(' ').append(endNode).toString());

                            HighlightListElement hel = new HighlightListElement(recordId, book, text, title, startNode,
                                    endNode, color, isComment, comment, date, false, spine, pdfPercent);
                            hel.setRecordFilePath(recordFilePath);
                            hel.setRecordingTime(recordingTime);
                            highlights.add(hel);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (RemoteException ex) {
                Log.e(TAG, new StringBuffer("Error while getting highlights: ").append(ex).toString());
            } finally {
                if (null != cursor) {

                    cursor.close();
                }
            }
        }
        return highlights;
    }

    /**
     * Delete highlight from DB
     * 
     * @param deleteList
     *            List of highlight data objects
     */
    public void deleteHighlights(List<HighlightListElement> deleteList) throws RemoteException
    {
        ContentProviderClient client = getClient();
        if (deleteList != null) {
            int count = 0;

            for (HighlightListElement el : deleteList) {
                Uri deleteUri = null;
                if (el != null) {
                    deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                            .append(el.getId()).toString());
                }
                if (null != deleteUri) {

                    // Each element is deleted through its item URI (base URI, "/", id) with an
                    // empty selection. Null elements are skipped.
                    count = client.delete(deleteUri, "", null);
                }
                if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("Library.deleteHighlights() ")
                        .append(" count: ").append(count).toString());
            }
        }
    }

    /**
     * Delete highlight from DB by creation time
     * 
     * @param creationTime
     *            of highlight value
     */
    public void deleteHighlightByCreationTime(long creationTime)
    {
        Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                .toString());
        try {
            String where = "create_time" + "=?";

            // Deletes every highlight row that shares this creation time, passed as a bound
            // argument. Provider failures are swallowed.
            getClient().delete(deleteUri, where, new String[] { String.valueOf(creationTime) });
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get hightlight id by creationtime
     * 
     * @param creationTime
     *            of highlight value
     */
    public int getHighlightIdByCreationTime(long creationTime)
    {
        int id;
        Cursor cursor = null;
        try {
            // Ordered by _id, so when several rows share the creation time, the lowest id is
            // returned.
            cursor = getClient().query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "create_time" + "=" + creationTime, null,
                    "_id");

            int hlIdIndex = cursor.getColumnIndex("_id");
            cursor.moveToFirst();
            id = cursor.getInt(hlIdIndex);

        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            // -1 is returned only for a provider failure.
            id = -1;
        }
        return id;
    }
    
    /**
     * insert rectangular to highlight
     * 
     * @param hiId
     *            highlight id value
     * @param pageRects
     *            Vector of highlight value
     * @param type
     *            String rectangular type
     */
    public void insertRect(int hiId, Vector<Rect> pageRects, String type)
    {
        ContentValues contentValues = new ContentValues();
        for (Rect rect : pageRects) {
            // Stored as "left|top|right|bottom"; e.g. Rect(10, 20, 110, 40) becomes
            // "10|20|110|40", the format getRect parses back.
            String rectValue = (rect.left + "|" + rect.top + "|" + rect.right + "|" + rect.bottom);
            if (Log.V_ENABLED) Log.v(TAG, "insetRect: " + rectValue);
            // The same ContentValues is reused for every rect. Each put replaces the previous
            // rect's value, so every insert carries exactly the current rect, its highlight id and
            // its type.
            contentValues.put("hiId", hiId);
            contentValues.put("type", type);
            contentValues.put("info", rectValue);
            try {
                getClient().insert(LibraryImpl.CONTENT_URI_RECTS, contentValues);
            } catch (RemoteException e) {
                // A failed insert is skipped and the remaining rects are still attempted.
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get rectangular to highlight for given hightlight id and type
     * 
     * @param hiId
     *            highlight id value
     * 
     * @param type
     *            String rectangular type
     */
    public Vector<Rect> getRect(int hiId, String type)
    {
        Vector<Rect> rectInfo = new Vector<Rect>();

        Cursor cursor = null;
        
        try {

            // type is passed as a bound argument while hiId is concatenated. No sort order is
            // given, so rects come back in provider order.
            cursor = getClient().query(LibraryImpl.CONTENT_URI_RECTS, null,
                    "hiId" + " = " + hiId + " and " + "type" + " = ?",
                    new String[] { String.valueOf(type) }, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        // A provider failure leaves cursor null and yields an empty vector.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                String rectStr = cursor.getString(cursor.getColumnIndex("info"));
                // split takes a regular expression, so the pipe must be escaped. An unescaped "|"
                // would split between every character.
                String[] twoCoordinates = rectStr.split("\\|");

                Rect rect = new Rect();
                rect.left = Integer.parseInt(twoCoordinates[0]);
                rect.top = Integer.parseInt(twoCoordinates[1]);
                rect.right = Integer.parseInt(twoCoordinates[2]);
                rect.bottom = Integer.parseInt(twoCoordinates[3]);

                rectInfo.add(rect);

            } while (cursor.moveToNext());

        }
        if (cursor != null) {

            cursor.close();
        }

        return rectInfo;

    }

    /**
     * delete highlight from db
     * 
     * @param deleteList
     *            List of highlight ids
     */
    public void deleteHighlightsFromDB(List<Integer> deleteList) throws RemoteException
    {
        ContentProviderClient client = getClient();
        // A null list throws NullPointerException. Each id is deleted through its item URI with an
        // empty selection.
        for (Integer i : deleteList) {
            Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                    .append(i).toString());
            int count = client.delete(deleteUri, "", null);
            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("Library.deleteBookmarks() ").append(" count: ")
                    .append(count).toString());
        }
    }

    /**
     * delete highlight context data value
     * 
     * @param highlightId
     *            Integer as highlightId
     */
    public void deleteHighlightContext(int highlightId) throws RemoteException
    {
        // Removes all context rows tied to this highlight id from the context table, not the
        // highlight row itself.
        String where = "highlightId" + "=?";
        Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA.toString())
                .append('/').toString());
        getClient().delete(deleteUri, where, new String[] { String.valueOf(highlightId) });
    }

    /**
     * Update highlight annotation
     * 
     * @param id
     *            highlight ID
     * @param color
     *            New highlight color value
     * @return <code>true</code> if operation was successful; <code>false</code>
     *         otherwise
     */
    public boolean updateHighlight(String id, String color)
    {
        ContentProviderClient client = getClient();
        boolean result = true;
        try {

            ContentValues cv = new ContentValues();
            cv.put("color", color);

            // id goes into the selection unquoted, so it must be the numeric text of an _id.
            // Returns true even when no row matches and false only on a provider failure.
            client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + "=" + id, null);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Update memo annotation
     * 
     * @param id
     *            highlight ID
     * @param isComment
     *            hight have comment
     * @param comment
     *            highlight comment
     * @param date
     *            update date
     * @param image
     *            memo image
     * @return <code>true</code> if operation was successful; <code>false</code>
     *         otherwise
     */
    public boolean updateComment(String id, String isComment, String comment, String date, byte[] image)
    {
        ContentProviderClient client = getClient();
        boolean result = true;
        try {

            ContentValues cv = new ContentValues();
            cv.put("isComment", isComment);
            cv.put("comment", comment);
            cv.put("date", date);
            // the image is only stored for handwritten memos
            if (Integer.parseInt(isComment) == 2 && image != null) {
                cv.put("image", image);
            }
            client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + "=" + id, null);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * get Hand write comment image value from highlight id
     * 
     * @param id
     *            highlight ID
     */
    public HandwriteComment getCommentImage(String id)
    {
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        // These defaults are returned when no row matches or the query fails: a null image and an
        // empty comment.
        HandwriteComment data = new HandwriteComment();
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "_id" + "=" + id,
                    null, null);
            if (cursor.moveToFirst()) {

                data.image = cursor.getBlob(cursor.getColumnIndex("image"));
                data.comment = cursor.getString(cursor.getColumnIndex("comment"));

                // Normalised so a found row never yields a null comment.
                if (data.comment == null) {

                    data.comment = "";
                }
            }
        } catch (RemoteException ex) {

            Log.d(TAG, ex.getMessage());
        } finally {
            if (null != cursor) {

                cursor.close();
            }
        }
        return data;
    }

    
    /**
     * Memo image wrapper class for storing to DB
     */
    public static class HandwriteComment
    {
        /**
         * Defaults used when no row is found.
         */
        public byte[] image = null;
        public String comment = "";
    }

    @Override
    public int saveAdobeContentId(String filePath, int id)
    {
        ContentProviderClient client = getClient();
        ContentValues addParams = new ContentValues();
        // Both the in-memory Book and the books row get the id. Returns the number of rows
        // updated, or 0 when no book is stored under this path or the provider fails.
        Book book = loadBookByPath(filePath);
        if (book != null) {
            book.setAdobeContentId(id);
            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("saveAdobeContentId() with id : ").append(id).toString());
            addParams.put("adobeContentId", id);
            try {
                return client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, new StringBuffer("_id")
                        .append('=').append(book.getBookID()).toString(), null);
            } catch (RemoteException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page, int page_count)
    {
        ContentValues addParams = new ContentValues();
        // The single-orientation counts are reused as landscape counts too.
        return saveAlreadyReadRatio(book, cur_page, page_count, cur_page, page_count, addParams);
    }
    
    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page_port
     * @param page_count_port
     * @param cur_page_land
     * @param page_count_land
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page_port, int page_count_port, int cur_page_land, int page_count_land)
    {
        ContentValues addParams = new ContentValues();
        return saveAlreadyReadRatio(book, cur_page_port, page_count_port, cur_page_land, page_count_land, addParams);
    }

    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @param direction
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page, int page_count, int direction)
    {
        ContentValues addParams = new ContentValues();
        // direction is written in the same update as the page counts.
        addParams.put("direction", direction);
        return saveAlreadyReadRatio(book, cur_page, page_count, cur_page, page_count, addParams);
    }

    /**
     * Save book in the library.
     * 
     * @param book
     * @return number of updated rows
     */
    public int saveBook(Book book)
    {
        ContentValues addParams = new ContentValues();
        // This overload also stores the reading position and spine index, and takes all page
        // counts from the book itself.
        addParams.put("currentPosition", book.getCurrentPosition());
        addParams.put("currentSpineIndex", book.getCurrentSpineIndex());
        return saveAlreadyReadRatio(book, book.getCurrentPage(), book.getPageCount(), book.getCurrentPageLand(), book
                .getPageCountLand(), addParams);
    }

    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @param cur_page_land
     * @param page_count_land
     * @param addParams
     * @return number of updated rows
     */
    private int saveAlreadyReadRatio(Book book, int cur_page, int page_count, int cur_page_land, int page_count_land,
            ContentValues addParams)
    {
        // Stays 0 when the write is skipped or the provider fails.
        int count = 0;
        ContentProviderClient client = getClient();

        // compute alreadyRead
        float alreadyRead = 0;
        // Portrait counts take priority and landscape counts are the fallback; e.g. page 30 of 120
        // gives 0.25. When both counts are zero or negative the ratio stays 0, which still passes
        // the check below, so the row is saved.
        if (page_count > 0) {
            alreadyRead = ((float) cur_page) / page_count;
        } else if (page_count_land > 0) {
            alreadyRead = ((float) cur_page_land) / page_count_land;
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, new StringBuffer("saveAlreadyReadRatio() already_read ").append(alreadyRead).append(" cur_page ")
                    .append(cur_page).append("  page_count").append(page_count).append(" current_page_land").append(
                            cur_page_land).append(" page_count_land").append(page_count_land).toString());
        }
        

        // The write runs only when the ratio is not negative. A negative current page with a
        // positive count, e.g. -1 of 100, gives -0.01 and skips everything below, so the method
        // returns 0 and the Book object is left unchanged.
        if (alreadyRead >= 0.0f) {

            // update already read
            book.setAlreadyRead(cur_page, page_count);
            book.setAlreadyReadLand(cur_page_land, page_count_land);

            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("saveAlreadyReadRatio() already_read ").append(alreadyRead)
                    .toString());
            // insert all
            addParams.put("current_page", cur_page);
            // Negative page counts are stored as 0, while current pages are stored exactly as
            // given.
            addParams.put("page_count", (page_count > 0 ? page_count : 0));
            addParams.put("current_page_land", cur_page_land);
            addParams.put("page_count_land", (page_count_land > 0 ? page_count_land : 0));
            // readDate is set to the local time of this save on every successful call.
            addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            try {
                count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, new StringBuffer("_id")
                        .append('=').append(book.getBookID()).toString(), null);

            } catch (RemoteException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

}
