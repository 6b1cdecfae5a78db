package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Base for library stores. It keeps the book being read and two optional cached book sets, and
 * deleteBooks keeps them in step with the books content provider.
 */
@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    private static final String TAG = Library.class.getSimpleName();

    private Book currentBook;
    private Set<Book> searchBooks;
    private Set<Book> uniqueBooks;

    /**
     * Returns true if the provider removed at least one row across all the given books. An empty
     * list returns false. A RemoteException stops the loop at the failing book, so later books are
     * left untouched and deleteNote is not called.
     */
    public boolean deleteBooks(List<Book> books) {
        ContentProviderClient client = getClient();
        long start = System.currentTimeMillis();
        int deleted = 0;

        try {
            for (Book book : books) {
                // delete book entry
                if (book.isNowReading()) {
                    // Cleared before the provider delete, so it is null even if no row is removed
                    // for this book.
                    currentBook = null;
                }

                int del = client.delete(LibraryImpl.CONTENT_URI_BOOKS, new StringBuffer("_id = ").append(book.getBookID()).toString(), null);
                deleted += del;

                // The cached sets are pruned only when a row was actually removed. The cache,
                // cover and folder cleanup below runs whatever del is.
                if (del != 0) {
                    // Either set may be null, meaning it has not been filled, so each is checked
                    // on its own.
                    if (searchBooks != null) {
                        searchBooks.remove(book);
                    }
                    if (uniqueBooks != null) {
                        uniqueBooks.remove(book);
                    }
                }

                // delete the book's cache directory
                String bookId = String.valueOf(book.getBookID());
                // The cache path is "<cacheDir>/cache/<id>". For example, book 42 with cacheDir
                // "/data/x/cache" gives "/data/x/cache/cache/42".
                File bookDir = new File(getContext().getCacheDir().getAbsolutePath() + "/cache/" + bookId);
                deleteDirectory(bookDir);

                // delete cover image files
                deleteFile((String) book.getMetadata().get("cover_bookshelf"));
                deleteFile((String) book.getMetadata().get("cover_list"));
                deleteFile((String) book.getMetadata().get("cover_obe"));

                deleteBookInFolder(book.getBookID());

                // delete the Adobe publication of ACSM books
                if (book.getFiletype() == ContentsEnums.Extension.ACSM) {
                    CommonViewerManager cvManager = CommonViewerManager.getInstance();
                    cvManager.deletePublication(cvManager.getLaunchPub(book.getUnzipPath()));
                }
            }
            // Runs once for the whole list, after every book has been processed, not per book.
            deleteNote(books);

        } catch (RemoteException ex) {
            Log.e(TAG, "deleteBooks() Error while trying to delete books: " + ex.getMessage());
        }
        if (Log.V_ENABLED) Log.v(TAG, "Library.deleteBook(), books delete: " + deleted);

        long end = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms logs as 0 seconds and 2500 ms as 2.
        if (Log.V_ENABLED) Log.v(TAG, "deleteBooks()"+"Deletion time (secs): " + (end - start)/1000);

        return deleted != 0;
    }

    /**
     * Deletes children before the directory itself, since File.delete fails on a non-empty
     * directory. Returns only whether path itself was removed, so it is false for a path that does
     * not exist.
     */
    private boolean deleteDirectory(File path) {
        if (path.exists() && path.listFiles() != null) {
            File[] files = path.listFiles();
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }
    /**
     * Best effort. A null path or missing file is only logged, the delete result is ignored, and a
     * SecurityException is caught, so nothing reaches the caller.
     */
    void deleteFile(String filePath) {
        if (filePath == null) {
            if (Log.V_ENABLED) Log.v(TAG, "deleteFile: path null");
            return;
        }
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            try {
                imgFile.delete();
                if (Log.V_ENABLED) Log.v(TAG, "deleteFile: deleted " + filePath);
            } catch (SecurityException e) {
                if (Log.V_ENABLED) Log.v(TAG, "deleteFile: security exception " + filePath);
            }
        } else {
            if (Log.V_ENABLED) Log.v(TAG, "deleteFile: not exist " + filePath);
        }
    }

    /**
     * Looks up the highlight by id alone. The book is not part of the query and is only attached
     * to the result. Returns null when no row passes the field check, and an empty element on
     * RemoteException, so callers must handle both.
     */
    public HighlightListElement getHighlight(Book book, int highlightId) {
        ContentProviderClient client = getClient();
        HighlightListElement highlight = null;

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "_id=" + highlightId, null, null);

            int idIndex = cursor.getColumnIndex("_id");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            // _id selects at most one row. The loop still keeps the last row that passes the
            // check.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    int pdf = cursor.getInt(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);

                    // rows missing required fields are skipped; the last valid row wins
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        highlight = new HighlightListElement(id, book, creationTime, title, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        highlight.setRecordFilePath(recordFilePath);
                        highlight.setRecordingTime(recordTime);

                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        	// Gives callers a non-null placeholder on provider failure, unlike the no-match case,
        	// which stays null.
        	highlight = new HighlightListElement();
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlight;

    }
    /**
     * Same lookup without a Book. It returns the stored bookId and the sync state, and skips
     * highlights marked DELETE.
     */
    public HighlightListElement getHighlight(int highlightId) {
        ContentProviderClient client = getClient();
        HighlightListElement highlight = null;

        Cursor cursor = null;
        try {
            // The DELETE ordinal is compared as a quoted literal. The row check below tests the
            // same state again on the integer value.
            String selection = "_id=" + highlightId + " AND NOT syncstate='" + INotesInfo.NoteSyncState.DELETE.ordinal() + "'";
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    selection, null, null);

            int idIndex = cursor.getColumnIndex("_id");
            int bookIdIndex = cursor.getColumnIndex("bookId");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");
            int syncstate = cursor.getColumnIndex("syncstate");

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long bookId = cursor.getLong(bookIdIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    int pdf = cursor.getInt(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    // The stored syncstate must be a valid NoteSyncState ordinal. An out-of-range
                    // value makes values()[syncState] throw ArrayIndexOutOfBoundsException, which
                    // is not caught here.
                    int syncState = cursor.getInt(syncstate);

                    if (text != null && startNode != null && endNode != null && clr != null && syncState != INotesInfo.NoteSyncState.DELETE.ordinal()) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        highlight = new HighlightListElement(id, bookId, creationTime, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf, INotesInfo.NoteSyncState.values()[syncState]);
                        highlight.setRecordFilePath(recordFilePath);
                        highlight.setRecordingTime(recordTime);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        	highlight = new HighlightListElement();
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlight;

    }

    /**
     * A null book gives an empty list. Rows come back ordered by spineIndex, and every sync state
     * is included, DELETE as well, unlike getHighlight(int). On RemoteException the list returned
     * is empty.
     */
    public List<HighlightListElement> getHighlights(Book book) {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlightObjects = new LinkedList<HighlightListElement>();

        if (book == null) {
            return highlightObjects;
        }

        System.out.println("bookId: " + Long.toString(book.getBookID()));

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "bookId=" + book.getBookID(), null, "spineIndex");

            int idIndex = cursor.getColumnIndex("_id");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    // pdf_percent is read as a double here and in getMemo, but as an int in the
                    // single-highlight lookups.
                    double pdf = cursor.getDouble(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    // Rows missing text, startNode, endNode or color are dropped, so the list can
                    // be shorter than the cursor.
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        HighlightListElement bme = new HighlightListElement(id, book, creationTime, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        bme.setRecordFilePath(recordFilePath);
                        bme.setRecordingTime(recordTime);
                        highlightObjects.add(bme);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlightObjects;
    }

    /**
     * Returns only rows whose isComment is 1 or 2, ordered by spineIndex. A null book gives an
     * empty list, and so does a RemoteException.
     */
    public List<HighlightListElement> getMemo(Book book) {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlightObjects = new LinkedList<HighlightListElement>();

        if (book == null) {
            return highlightObjects;
        }

        System.out.println("bookId: " + Long.toString(book.getBookID()));

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "bookId=" + book.getBookID() + " AND (isComment=1 OR isComment=2)", null, "spineIndex");

            int idIndex = cursor.getColumnIndex("_id");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            // create_time is not read for memos, so these elements are built without a creation
            // time.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    double pdf = cursor.getDouble(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        HighlightListElement bme = new HighlightListElement(id, book, text, title, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        bme.setRecordFilePath(recordFilePath);
                        bme.setRecordingTime(recordTime);
                        highlightObjects.add(bme);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlightObjects;
    }

}
