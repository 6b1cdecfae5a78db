package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.main.FolderItem;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.mypage.INoteBookmarkItem;
import com.sec.readershub.common.model.mypage.INoteDrawingItem;
import com.sec.readershub.common.model.mypage.INoteHighlightItem;
import com.sec.readershub.common.model.mypage.INoteItem;
import com.sec.readershub.common.model.mypage.INoteMemoItem;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.model.mypage.PublicationAdapter;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.epub.view.ebook.format.FormatReaderFactory;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for the library data layer. It reads notes through the local SQLite storage and books and
 * folder items through a content provider client.
 */
@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    private static final String TAG = Library.class.getSimpleName();

    /**
     * Builds the combined note list. It starts with local highlights, bookmarks and handwriting
     * items, then adds mStory viewer bookmarks and eLibrary notes. If there is no storage, it
     * returns an empty list.
     */
    public ArrayList<NoteListViewItem> loadNoteAllData(String userId) {
        ArrayList<NoteListViewItem> notelist = new ArrayList<NoteListViewItem>();

        SQLiteDatabase db = LibraryImpl.getStorage();
        if (db == null) {
            return notelist;
        }
        // A null user matches only books with no owner. Otherwise the user's books and ownerless
        // books both match. The id goes through sqlEscapeString, so it is inserted as a quoted SQL
        // literal.
        String userQuery = null;
        if (userId == null) {
            userQuery = " AND books.userId is null ";
        } else {
            userQuery = " AND (books.userId=" + DatabaseUtils.sqlEscapeString(userId) + " OR books.userId is null) ";
        }

        // The books _id is aliased in every branch so that each row can resolve its book.
        String bookQuery = " books._id as _id, books.userId, ";

        // Highlights, bookmarks and handwriting items united into one row layout
        String unitedtable = " SELECT "
                + bookQuery
                + "highlights._id as h_id,highlights.bookId as hBookId,highlights.create_time as hCreate_time,highlights.text as hText,highlights.title as hTitle,highlights.startNode as hStartNode,highlights.endNode as hEndNode,highlights.color as hColor,highlights.isComment as hIsComment,highlights.comment as hComment,highlights.date as hDate,highlights.spineIndex as hSpineIndex,highlights.image as hImage,highlights.pdf_percent as hPdf_percent,highlights.recordfilePath as hRecordfilePath,highlights.recordingTime as hRecordingTime,highlights.syncstate as hSyncstate,"
                + "0 as b_id,0 as bBookId,null as bText,0 as bPercent,null as bDate,0 as bSpineIndex,0 as bPdf_pagenumber,0 as bPageText, 0 as bSyncstate, "
                + "0 as d_id,0 as dBookType,null as dBookId,0 as dPageNumber,0 as dOrientationType,null as dFontType,0 as dFontSize,0 as dThemeType,null as dBitmapPath,null as dScrapPath,null as dDate, 0 as dContextId, 0 as dContentsId, null as dLabel FROM books, highlights WHERE books._id = highlights.bookId AND highlights.isComment NOT NULL AND NOT highlights.syncstate=2"
                + userQuery
                + " UNION SELECT " + bookQuery
                + "0 as h_id,null as hBookId,null as hCreate_time,null as hText,null as hTitle,null as hStartNode,null as hEndNode,null as hColor,null as hIsComment,null as hComment,null as hDate,null as hSpineIndex,null as hImage,null as hPdf_percent,null as hRecordfilePath,null as hRecordingTime,0 as hSyncstate,"
                + "bookmarks._id as b_id,bookmarks.bookId as bBookId,bookmarks.text as bText,bookmarks.percent as bPercent,bookmarks.date as bDate,bookmarks.spineIndex as bSpineIndex,bookmarks.pdf_pagenumber as bPdf_pagenumber,bookmarks.pageText as bPageText, bookmarks.syncstate as bSyncstate,"
                + "0 as d_id,0 as dBookType,null as dBookId,0 as dPageNumber,0 as dOrientationType,null as dFontType,0 as dFontSize,0 as dThemeType,null as dBitmapPath,null as dScrapPath,null as dDate, 0 as dContextId, 0 as dContentsId, null as dLabel FROM books, bookmarks WHERE books._id = bookmarks.bookId AND NOT bookmarks.syncstate=2"
                + userQuery
                + " UNION SELECT "
                + bookQuery
                + "0 as h_id,null as hBookId,null as hCreate_time,null as hText,null as hTitle,null as hStartNode,null as hEndNode,null as hColor,null as hIsComment,null as hComment,null as hDate,null as hSpineIndex,null as hImage,null as hPdf_percent,null as hRecordfilePath,null as hRecordingTime,0 as hSyncstate,"
                + "0 as b_id,0 as bBookId,null as bText,0 as bPercent,null as bDate,0 as bSpineIndex,0 as bPdf_pagenumber,0 as bPageText, 0 as bSyncstate, "
                + "handwriting_items._id as d_id,handwriting_items.bookType as dBookType,handwriting_items.bookId as dBookId,handwriting_items.pageNumber as dPageNumber,handwriting_items.orientationType as dOrientationType,handwriting_items.fontType as dFontType,handwriting_items.fontSize as dFontSize,handwriting_items.themeType as dThemeType,handwriting_items.bitmapPath as dBitmapPath,handwriting_items.scrapPath as dScrapPath,handwriting_items.date as dDate, handwriting_items.contextId as dContextId, handwriting_items.contentsId as dContentsId, handwriting_items.label as dLabel FROM books, handwriting_items WHERE books._id = handwriting_items.bookId "
                + userQuery;

        // The three SELECTs must list the same columns in the same order. Each branch fills the
        // other two kinds' columns with 0 or null. UNION also drops rows that are exact
        // duplicates. Rows with syncstate 2 are left out of highlights and bookmarks. Highlights
        // also need a non-null isComment.
        Cursor c_var = db.rawQuery(unitedtable, null);
        if (c_var != null) {


            int b_cursorRecordIdIndex = c_var.getColumnIndex("b_id");
            int b_cursorTextIndex = c_var.getColumnIndex("bText");
            int b_cursorPercentIndex = c_var.getColumnIndex("bPercent");
            int b_cursorDateIndex = c_var.getColumnIndex("bDate");
            int b_cursorSpineIndex = c_var.getColumnIndex("bSpineIndex");
            int b_cursorPdf_pagenumber = c_var.getColumnIndex("bPdf_pagenumber");
            int b_cursorPageText = c_var.getColumnIndex("bPageText");
            int b_cursorSyncstate = c_var.getColumnIndex("bSyncstate");

            int h_cursorRecordIdIndex = c_var.getColumnIndex("h_id");
            int h_cursorCreationTimeIdIndex = c_var.getColumnIndex("hCreate_time");
            int h_cursorTextIndex = c_var.getColumnIndex("hText");
            int h_cursorTitleIndex = c_var.getColumnIndex("hTitle");
            int h_cursorstartNodeIndex = c_var.getColumnIndex("hStartNode");
            int h_cursorendNodeIndex = c_var.getColumnIndex("hEndNode");
            int h_cursorColorIndex = c_var.getColumnIndex("hColor");
            int h_cursorIsCommentIndex = c_var.getColumnIndex("hIsComment");
            int h_cursorCommentIndex = c_var.getColumnIndex("hComment");
            int h_cursorDateIndex = c_var.getColumnIndex("hDate");
            int h_cursorSpineIndex = c_var.getColumnIndex("hSpineIndex");
            int h_cursorPdf_precent = c_var.getColumnIndex("hPdf_percent");
            int h_cursorRecordFilePath = c_var.getColumnIndex("hRecordfilePath");
            int h_cursorRecordingTime = c_var.getColumnIndex("hRecordingTime");
            int h_cursorSyncstate = c_var.getColumnIndex("hSyncstate");

            int d_cursorRecordIdIndex = c_var.getColumnIndex("d_id");
            int d_cursorBookTypeIndex = c_var.getColumnIndex("dBookType");
            int d_cursorBookIdIndex = c_var.getColumnIndex("dBookId");
            int d_cursorPageNumberIndex = c_var.getColumnIndex("dPageNumber");
            int d_cursorOrientationTypeIndex = c_var.getColumnIndex("dOrientationType");
            int d_cursorFontTypeIndex = c_var.getColumnIndex("dFontType");
            int d_cursorFontSizeIndex = c_var.getColumnIndex("dFontSize");
            int d_cursorThemeTypeIndex = c_var.getColumnIndex("dThemeType");
            int d_cursorBitmapPathIndex = c_var.getColumnIndex("dBitmapPath");
            int d_cursorScrapPathIndex = c_var.getColumnIndex("dScrapPath");
            int d_cursorDateIndex = c_var.getColumnIndex("dDate");
            int d_contextIndex = c_var.getColumnIndex("dContextId");
            int d_contentsIndex = c_var.getColumnIndex("dContentsId");
            int d_labelIndex = c_var.getColumnIndex("dLabel");
            // An empty result still falls through, so the viewer and eLibrary notes are merged
            // anyway.
            if (c_var.moveToFirst()) {
                do {
                    // Every column is read on every row. Columns padded for another kind come back
                    // as 0 or null, and the id checks below ignore them.
                    int b_id = c_var.getInt(b_cursorRecordIdIndex);
                    String b_text = c_var.getString(b_cursorTextIndex);
                    float b_percent = c_var.getFloat(b_cursorPercentIndex);
                    String b_date = c_var.getString(b_cursorDateIndex);
                    long b_spineIndex = c_var.getLong(b_cursorSpineIndex);
                    long b_pdfNumber = c_var.getLong(b_cursorPdf_pagenumber);
                    String b_pageText = c_var.getString(b_cursorPageText);
                    int b_syncstate = c_var.getInt(b_cursorSyncstate);

                    int h_id = c_var.getInt(h_cursorRecordIdIndex);
                    long hCreate_time = c_var.getLong(h_cursorCreationTimeIdIndex);
                    String h_text = c_var.getString(h_cursorTextIndex);
                    String h_title = c_var.getString(h_cursorTitleIndex);
                    String h_startNode = c_var.getString(h_cursorstartNodeIndex);
                    String h_endNode = c_var.getString(h_cursorendNodeIndex);
                    String h_color = c_var.getString(h_cursorColorIndex);
                    int h_isComment = c_var.getInt(h_cursorIsCommentIndex);
                    String h_comment = c_var.getString(h_cursorCommentIndex);
                    String h_date = c_var.getString(h_cursorDateIndex);
                    long h_spine = c_var.getLong(h_cursorSpineIndex);
                    int h_pdfPercent = c_var.getInt(h_cursorPdf_precent);
                    String h_recordFilePath = c_var.getString(h_cursorRecordFilePath);
                    int h_recordingTime = c_var.getInt(h_cursorRecordingTime);
                    int h_syncstate = c_var.getInt(h_cursorSyncstate);

                    int d_id = c_var.getInt(d_cursorRecordIdIndex);
                    int d_bookType = c_var.getInt(d_cursorBookTypeIndex);
                    long d_bookId = c_var.getLong(d_cursorBookIdIndex);
                    int d_pageNumber = c_var.getInt(d_cursorPageNumberIndex);
                    int d_orientationType = c_var.getInt(d_cursorOrientationTypeIndex);
                    String d_fontType = c_var.getString(d_cursorFontTypeIndex);
                    int d_fontSize = c_var.getInt(d_cursorFontSizeIndex);
                    int d_themeType = c_var.getInt(d_cursorThemeTypeIndex);
                    String d_bitmapPath = c_var.getString(d_cursorBitmapPathIndex);
                    String d_scrapPath = c_var.getString(d_cursorScrapPathIndex);
                    String d_date = c_var.getString(d_cursorDateIndex);
                    int dContextId = c_var.getInt(d_contextIndex);
                    int dContentsId = c_var.getInt(d_contentsIndex);
                    String dLabel = c_var.getString(d_labelIndex);

                    // get book info
                    int cursorBookId_id = c_var.getColumnIndex("_id");
                    // The book is looked up once per row. Several notes on one book trigger
                    // several lookups.
                    long bookId = c_var.getLong(cursorBookId_id);
                    Book book = getBookById(bookId);

                    BookmarkListElement mBookMarkListViewItem = null;
                    HighlightListElement m_HighlightListViewItem = null;
                    BookDrawingItems mBookDrawingItem = null;

                    // The kind of a row is decided only by a non-zero id, because the padding uses
                    // 0. This relies on real ids never being 0.
                    if (b_id != 0) {
                        mBookMarkListViewItem = new BookmarkListElement(b_id,
                                book, b_text, b_percent, b_date, b_spineIndex,
                                b_pdfNumber, false, b_pageText, INotesInfo.NoteSyncState.values()[b_syncstate]);
                    }

                    if (h_id != 0) {
                        m_HighlightListViewItem = new HighlightListElement(h_id, book, hCreate_time,
                                h_title, h_text, h_startNode, h_endNode, h_color, h_isComment, h_comment,
                                h_date, false, h_spine, h_pdfPercent, INotesInfo.NoteSyncState.values()[h_syncstate]);
                        // The recording path and time are not constructor arguments, so they are
                        // set afterwards.
                        m_HighlightListViewItem.setRecordFilePath(h_recordFilePath);
                        m_HighlightListViewItem.setRecordingTime(h_recordingTime);
                    }

                    if (d_id != 0) {
                        mBookDrawingItem = new BookDrawingItems(d_id, d_bookType,
                                d_bookId, d_pageNumber, d_orientationType,
                                d_fontType, d_fontSize, d_themeType, d_bitmapPath,
                                d_scrapPath, d_date, dContextId, dContentsId, dLabel);
                    }

                    // Each row becomes exactly one list item, and two of its three note parts stay
                    // null.
                    NoteListViewItem listViewItem = new NoteListViewItem(book, mBookMarkListViewItem,
                            m_HighlightListViewItem, mBookDrawingItem, false);
                    notelist.add(listViewItem);
                } while (c_var.moveToNext());
            } else {
                Log.i(TAG, "No Information in the CAPTURE_DATA db table");
            }

            // setting mStory viewer items
            try {
                // This may return a different list, so the result is reassigned. A failure is only
                // logged, and the notes gathered so far are kept.
                notelist = getBookmarkListElement(notelist);
            } catch (Exception e) {
                Log.e(TAG, "exception occurred while getting mstory viewer bookmarks for all note");
                e.printStackTrace();
            }

            // getting ADOBE viewer items
            try {
                // As above, an eLibrary failure leaves the local and mStory notes in place.
                notelist = getElibraryNoteList(notelist);
            } catch (Exception e) {
                Log.e(TAG, "exception occurred while getting adobe viewer user data for all note");
                e.printStackTrace();
            }

            if (c_var != null) {
                c_var.close();
            }
        }
        return notelist;
    }

    /**
     * A null list is ignored. Each note removes its own database record.
     */
    public void deleteElibraryUserNotes(List<INoteItem> userNotes) {
        if (userNotes != null) {
            for (INoteItem item : userNotes) {
                Log.d("CommonViewer", "removeItemFromDB() is called to remove user note of id : " + item.getId() + ", on location : " + item.getLocation());
                item.removeItemFromDB();
            }
        }
    }

    /**
     * Appends eLibrary notes to the given list and returns that same list. If the service is
     * unbound or there are no publications, the list is returned unchanged.
     */
    public ArrayList<NoteListViewItem> getElibraryNoteList(ArrayList<NoteListViewItem> original) {
        Log.d("CommonViewer", "start to get elibrary note list");
        CommonViewerManager cvManager = CommonViewerManager.getInstance();
        if (!cvManager.isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Elibrary user data can't be loaded, because elibrary service has not been binded yet!");
        } else {
            List<IPublication> publications = cvManager.getmPublications();
            if (publications == null) {
                Log.d("CommonViewer", "Skipped getting Elibrary note list, because publications is null");
            } else if (publications.size() < 1) {
                Log.d("CommonViewer", "Skipped getting Elibrary note list, because publication size is 0");
            } else {
                Book book;
                String path;
                PublicationAdapter pubAdapter;

                // Four separate passes keep the list grouped by kind across all publications: all
                // highlights, then memos, then bookmarks, then drawings. Each pass rebuilds the
                // adapter and reloads the book.
                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    // Books are stored by plain path, so the file scheme prefix is removed before
                    // the lookup.
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteHighlightItem hl : pubAdapter.getHighlights()) {
                        HighlightListElement hlElement = new HighlightListElement(hl);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, hlElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    // Memos are shown as highlight elements.
                    for (INoteMemoItem hl : pubAdapter.getMemos()) {
                        HighlightListElement hlElement = new HighlightListElement(hl);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, hlElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteBookmarkItem bm : pubAdapter.getBookmarks()) {
                        BookmarkListElement bmElement = new BookmarkListElement(bm);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, bmElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteDrawingItem bm : pubAdapter.getDrawings()) {
                        BookDrawingItems drawingElement = new BookDrawingItems(bm);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, drawingElement);
                        original.add(noteListViewItem);
                    }
                }
            }
        }
        return original;
    }

    private String checkPathValidation(String path) {
        final String LOCFILEHEAD = "file://";
        if (path.indexOf(LOCFILEHEAD) >= 0) {
            path = path.substring(LOCFILEHEAD.length());
        }
        return path;
    }

    /**
     * Removes only the book's folder membership rows, not the book itself. A RemoteException is
     * printed and ignored.
     */
    public void deleteBookInFolder(long bookId) {
        ContentProviderClient provider = getClient();
        try {
            String whereClause = "bookId = " + bookId;
            provider.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, whereClause, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts books of the genre that are outside any folder. Folder entries and books whose srsYn
     * is Y or S are not counted. A null genre is compared as the text "null". A RemoteException
     * yields 0.
     */
    public int getBookNotInFolderCount(String genre) {
        ContentProviderClient provider = getClient();
        Cursor u = null;
        int count = 0;
        try {
            {
                String WHERE_CLAUSE = "";

                WHERE_CLAUSE += " detailGenre = " + DatabaseUtils.sqlEscapeString(String.valueOf(genre)) + " AND ";
                WHERE_CLAUSE += "isInFolder = 0 AND ";
                // Folders are rows of the books table, so they have to be excluded explicitly.
                WHERE_CLAUSE += "NOT filetype = 'FOLDER' AND ";
                WHERE_CLAUSE += "(srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";

                u = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, null);
                count = u.getCount();
            }
        } catch (RemoteException e) {
            return count;
        } finally {
            if (null != u) {
                u.close();
            }
        }
        return count;
    }

    /**
     * The folder is a books row, and its title becomes whatever name the FolderItem singleton
     * holds at call time.
     */
    public void updateFolderName(long rowId) {
        SQLiteDatabase db = LibraryImpl.getStorage();
        ContentValues cv = new ContentValues();
        String whereClause;
        whereClause = "_id=" + rowId;
        cv.put("title", FolderItem.getInstance().getFolderName());
        db.update("books", cv, whereClause, null);
    }

    /**
     * Parses the file, stores its metadata, spine and contents table in one provider transaction,
     * and returns the book. It returns null if no reader can be created or reading fails. Imports
     * are synchronized so that their begin/end transaction calls never interleave.
     */
    public synchronized Book importBookFromFile(String path) throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved{
        long startTime = 0, endTime = 0;
        ContentProviderClient provider = getClient();

        startTime = System.currentTimeMillis();

        if (Log.V_ENABLED) {
            Log.v(TAG, "Import book from " + path);
        }

        Book book = new Book();

        {
            IFormatReader reader;
            try {
                reader = FormatReaderFactory.createReader(getContext(), path);
                reader.read(book);
            } catch (FormatReaderFactory.FormatReaderFactoryException e) {
                e.printStackTrace();
                return null;
            } catch (IFormatReader.FormatReaderException e) {
                e.printStackTrace();
                return null;
            }

            // The path and content are set after read, and the content is needed for the spine and
            // contents import below.
            book.setPath(path);
            book.setBookContent(reader.getBookContent());
            Map<String, Object> book_metadata = reader.getMetadata();
            if (book_metadata != null) {
                book.setMetadata(book_metadata, null);
            }

            // The default category is looked up by a name taken from a string resource.
            String kies = getContext().getString(R.string.no_need_to_translate_st_name_default);
            book.setCategory(getDefaultCategory(kies));

            BookContent content = book.getBookContent();
            try {
                // Make a huge transaction out of the entire set of operations
                // 1. Start transaction
                provider.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);

                // 2. Perform the operations
                // Insert book metadata into book database
                if (book_metadata != null) {
                    // Metadata is imported first. The spine and contents table rely on getBookID,
                    // which is read after it.
                    importBookMetadata(book, book_metadata);
                }

                // Insert book spine into database
                importBookSpine(book, content);

                // Insert book contents table into database
                importBookContentsTable(book.getBookID(), content.getRootPoint(), null);

                // 3. Approve transaction
                provider.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
            } finally {
                // 4. Get out of transaction
                provider.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            }
            // The returned book no longer holds its content tree. Callers that need it have to
            // load it again.
            book.setBookContent(null);

            endTime = System.currentTimeMillis();

            if (Log.V_ENABLED) {
                // Integer division truncates to whole seconds: 1999 ms logs as 1.
                Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
            }
            // These four values come straight from the reader metadata, and each one is cast to
            // String.
            book.setOrderId((String)reader.getMetadata().get("orderId"));
            book.setUserId((String)reader.getMetadata().get("userId"));
            book.setDrmType((String)reader.getMetadata().get("drmType"));
            book.setProductId((String)reader.getMetadata().get("productId"));
        }

        // Clears the purchase delete flag for this order and product, so a re-imported book counts
        // as present.
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);

        // This is effectively "common-viewer-only mode OR the path contains .acsm", with the path
        // compared in lower case. Example: "Book.ACSM" is handed to the common viewer in either
        // mode.
        if (CommonViewerManager.isCommonViewerOnlyMode()
                || !CommonViewerManager.isCommonViewerOnlyMode() && path.toLowerCase().contains(".acsm")) {
            importBookToCommonViewer(book);
        }

        return book;
    }
}
