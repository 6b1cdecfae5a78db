/*
 * Implements the library's content-provider reads and writes for books, scrapbooks, highlights and
 * IMS bookmarks on top of the Library base class. One shared instance is built lazily by
 * getInstance. Most methods get a context or provider client from the base class and build a
 * selection string against a LibraryImpl content URI. Read methods walk a cursor row by row into
 * model objects and then close it, while delete and update methods make one provider call per
 * target. Several methods catch provider failures, log them and return a default, so callers get
 * 0, an empty list or no change instead of an exception.
 */
package com.sec.readershub.db.library;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class TabletLibrary extends Library {
    /**
     * The tag is taken from the base Library class, so log lines from here carry its name.
     */
    private static final String TAG = Library.class.getSimpleName();
    private static TabletLibrary instance = null;

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the first call
     * creates it and later calls return that same object.
     */
    public static synchronized TabletLibrary getInstance() {
        if (instance == null) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "ReadersHub.db Access Start");
            }
            instance = new TabletLibrary();
        }

        return instance;
    }

    /**
     * Starts with an empty reading-history list.
     */
    public TabletLibrary() {
        historyBook = new ArrayList<Book>();
        // A copy-on-write set lets callers iterate over a snapshot while other threads add books,
        // without ConcurrentModificationException.
        setUniqueBooks(new CopyOnWriteArraySet<Book>());
    }

    @Override
    public void deleteIMSBookmarks(List<Integer> rows) throws RemoteException {
        ContentResolver cr = getContext().getContentResolver();

        int affected = 0;

        // Each id gets its own provider call. affected is overwritten on every pass and only
        // logged, so no total is reported, and an empty list makes no call.
        for (Integer i : rows) {
            affected = cr.delete(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, new StringBuffer(
                    " _id = ").append(i).toString(), null);
            if (Log.V_ENABLED) {
                Log.v(TAG, "Library.deleteBookmarks() " + new StringBuffer(" count: ").append(affected).toString());
            }
        }
    }

    @Override
    public List<Scrapbook> getScrapbooks() throws RemoteException {
        ContentProviderClient client = getClient();
        List<Scrapbook> sbooks = new LinkedList<Scrapbook>();
        // Rows come back sorted by _id, so the returned list keeps ascending record order.
        final Cursor c = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS, null, null, null,
                "_id");
        // Column indexes are looked up once, before the loop, and reused for every row.
        final int my_RECORD_ID = c.getColumnIndex("_id");
        final int my_TITLE = c.getColumnIndex("title");
        final int my_COVER = c.getColumnIndex("cover");
        final int my_COVERLIST = c.getColumnIndex("cover_list");
        final int my_CURRENTPOSITION = c.getColumnIndex("currentPosition");

        try {
            // An empty result skips the loop and returns an empty list; the finally block closes
            // the cursor even if reading a row throws.
            if (c.moveToFirst()) {
                do {
                    int recordId = c.getInt(my_RECORD_ID);
                    String title = c.getString(my_TITLE);
                    int cover = c.getInt(my_COVER);
                    int coverList = c.getInt(my_COVERLIST);
                    int curPos = c.getInt(my_CURRENTPOSITION);
                    Scrapbook sbook = new Scrapbook(recordId, title, cover, coverList, curPos);
                    sbooks.add(sbook);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sbooks;
    }

    @Override
    public int getCurrentPage(Book book) {
        long bookId = book.getBookID();
        ContentProviderClient client = getClient();
        int currentPage = 0;
        try {
            Cursor c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = " + bookId, null,
                    null);

            // moveToFirst runs before the count check. When no book has this id the count is 0 and
            // the default of 0 is kept, which is also what a RemoteException from the query
            // returns.
            c.moveToFirst();
            if (c.getCount() > 0) {
                final int my_CURRENTPAGE = c.getColumnIndex("current_page");
                currentPage = c.getInt(my_CURRENTPAGE);
            }
            c.close();

        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        return currentPage;
    }

    @Override
    public void deleteHighlightById(final int id) throws RemoteException {
        ContentProviderClient client = getClient();

        try {
            // The id is concatenated into the selection. Any exception, not only RemoteException,
            // is caught and logged, so a failed delete is silent to the caller.
            client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS,
                    new StringBuffer("_id = ").append("" + id).toString(), null);

        } catch (Exception e) {
            Log.i(TAG, "Exception happens while CONTENT_URI_HIGHLIGHTS_ITEMS DB deleting");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearEmptyHighlights() throws RemoteException {
        ContentProviderClient client = getClient();

        try {
            // Removes, in one call, every highlight whose text column holds an empty string;
            // failures are logged and swallowed as in deleteHighlightById.
            client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, "text = ''", null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while CONTENT_URI_HIGHLIGHTS_ITEMS DB deleting");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one entry per IMS bookmark row to the list passed in and returns that same list, so
     * items already in it stay ahead of the new ones; a null cursor leaves it unchanged.
     */
    @Override
    public ArrayList<NoteListViewItem> getBookmarkListElement(ArrayList<NoteListViewItem> index) {

        ContentResolver cr = getContext().getContentResolver();
        Cursor c = cr.query(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, null, null, null, null);

        if (c != null) {
            final int my_RECORD_ID = c.getColumnIndex("_id");
            final int my_DATE = c.getColumnIndex("Date");
            final int my_BOOK_ID = c.getColumnIndex("Book_Id");
            final int my_CHAPTER_NAME = c.getColumnIndex("Chapter_Name");
            final int my_PAGE_NUMBER = c.getColumnIndex("Page_Number");

            if (c != null && c.moveToFirst()) {
                do {
                    int bRecordId = c.getInt(my_RECORD_ID);
                    String bDate = c.getString(my_DATE);
                    // The Book_Id column is read as a string and used to look up the book by unzip
                    // path, not by numeric id.
                    String bBookUnzipPath = c.getString(my_BOOK_ID);
                    String bText = c.getString(my_CHAPTER_NAME);
                    // Percent and spine are not read from the row and are fixed at -1; only the
                    // page number comes from it.
                    float bPercent = -1;
                    long bSpine = -1;
                    long bPagenumber = c.getLong(my_PAGE_NUMBER);

                    Book book = loadBookByUnzipPath(bBookUnzipPath);

                    // For ImsBookmark Item
                    BookmarkListElement bookmarkListElement = new BookmarkListElement(bRecordId, book, bText, bPercent,
                            bDate, bSpine, bPagenumber, false, "");
                    NoteListViewItem noteListViewItem = new NoteListViewItem(book, bookmarkListElement, null, null, true);
                    index.add(noteListViewItem);

                } while (c.moveToNext());

            }
            if (c != null) {
                c.close();
            }
        }
        return index;
    }

    @Override
    public List<BookmarkListElement> searchIMSBookmark(String query) {
        ArrayList<BookmarkListElement> bookmarks = new ArrayList<BookmarkListElement>();
        ContentResolver cr = getContext().getContentResolver();
        Cursor c = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append(" Chapter_Name like ?");
            final String WHERE_CLAUSE = sb.toString();

            // The search text is a bound argument wrapped in % signs, so for the query "intro" the
            // filter is Chapter_Name like '%intro%' and matches any chapter name containing it. If
            // the query throws, c stays null and an empty list is returned.
            c = cr.query(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, null, WHERE_CLAUSE,
                    new String[] { "%" + query + "%" }, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while ARTICLE DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        if (c != null) {
            try {
                final int my_RECORD_ID = c.getColumnIndex("_id");
                final int my_DATE = c.getColumnIndex("Date");
                final int my_BOOK_ID = c.getColumnIndex("Book_Id");
                final int my_CHAPTER_NAME = c.getColumnIndex("Chapter_Name");
                final int my_PAGE_NUMBER = c.getColumnIndex("Page_Number");

                if (c != null && c.moveToFirst()) {
                    do {
                        int bRecordId = c.getInt(my_RECORD_ID);
                        String bDate = c.getString(my_DATE);
                        String bUnzipPath = c.getString(my_BOOK_ID);
                        String bText = c.getString(my_CHAPTER_NAME);
                        float bPercent = -1;
                        long bSpine = -1;
                        long bPagenumber = c.getLong(my_PAGE_NUMBER);

                        // Unlike getBookmarkListElement, each element holds the book's numeric id
                        // rather than the Book object.
                        Book book = loadBookByUnzipPath(bUnzipPath);
                        long bBookId = book.getBookID();

                        // For ImsBookmark Item
                        BookmarkListElement bel = new BookmarkListElement(bRecordId, Long.valueOf(bBookId), bText,
                                bPercent, bDate, bSpine, bPagenumber, false, "");
                        bookmarks.add(bel);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }

        return bookmarks;
    }

    @Override
    public int updateBookPath(Long id, String filPpath) throws RemoteException {
        int update = 0;
        // The write happens only for a positive id and a non-empty path; for example, id 0 or an
        // empty path skips the provider and returns 0. Otherwise the result is the row count
        // reported by update.
        if (0 < id && filPpath != null && filPpath.length() > 0) {
            ContentProviderClient client = getClient();
            ContentValues cv = new ContentValues();
            cv.put("location", filPpath);
            update = client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + id, null);
        }
        return update;
    }

    @Override
    public boolean updateTodayReadPage(long bookId, float currentPage, boolean setFavorite) {
        return false;
    }
}
