/*
 * Phone-backed library that keeps a shared instance and works on books, bookmarks and reading
 * progress stored behind content providers. The reading-progress methods act on the book returned
 * by getCurrentBook but write to the DB row chosen by bookID, so callers pass the current book's
 * id. Today's reading is kept as a start and end fraction of the book, plus a yyyy-MM-dd date.
 * startTodayReadPage resets the range on the first read of a new day, updateTodayReadPage widens
 * it, and getTodayReadPercentage turns it into a whole percentage. IMS bookmarks are read from
 * their own provider URI and linked to books by unzip path.
 */
package com.sec.readershub.db.library;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class PhoneLibrary extends Library
{
    private static final String TAG = PhoneLibrary.class.getSimpleName();
    /**
     * Shared instance built lazily by getInstance; the public constructor can still create other
     * instances.
     */
    private static PhoneLibrary instance = null;
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PhoneLibrary getInstance()
    {
        if( instance == null )
        {
            if ( Log.V_ENABLED ) Log.v(TAG, "ReadersHub.db Access Start");
            instance = new PhoneLibrary();
        }
        return instance;
    }
    
    
    /**
     * Starts with an empty history list and a copy-on-write set of unique books, which allows
     * iteration while other threads change the set.
     */
    public PhoneLibrary()
    {
        super();
        
        historyBook = new ArrayList<Book>();
        setUniqueBooks(new CopyOnWriteArraySet<Book>());
        
    }

    
    
    /**
     * On the first read of a day, resets the today's read range of the current book
     * and then records the given page.<br/>
     * If the book was already read today, only the given page is recorded.
     *
     * @param bookID : id of the book
     * @return     * <br/>
     *         true : the today's read range was reset.<br/>
     *         false : otherwise.
     *
     */
    public boolean startTodayReadPage(long bookID, float currentPage)
    {
        boolean iniResult = false;

        // An invalid id or a negative page returns false without touching the book.
        if(bookID <= 0 || currentPage < 0 ) {
            return iniResult;
        }
        Book curBook = getCurrentBook();
        if(curBook!=null) { // for handling abandoned book.
            if ( Log.V_ENABLED ) Log.v("Library.startTodayReadPage", "book : "+curBook.getBookTitle()+", page : " + currentPage);
            // The stored date is compared as a yyyy-MM-dd string; for example, a book last read
            // yesterday takes the reset branch.
            if( isToday( curBook.getTodayReadDate() ) ) {
                updateTodayReadPage(bookID, currentPage, false);
            } else{
                Date date = new Date(System.currentTimeMillis());
                String data = StringUtil.toFormatedDate(date, "yyyy-MM-dd");
                ContentProviderClient client = getClient();
                ContentValues addParams = new ContentValues();
                // Memory and DB are both reset to a 0 to 0 range before the page is recorded, so
                // the following updateTodayReadPage call takes its first-time branch.
                curBook.setTodayReadDate(data);
                curBook.setTodayStartPage(0.0F);
                curBook.setTodayEndPage(0.0F);
                addParams.put("todayReadDate", data);
                addParams.put("todayStartPage",0.0F);
                addParams.put("todayEndPage",0.0F);

                try {
                    client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id= "+bookID , null);
                    client.release();
                } catch (RemoteException e) {
                    if ( Log.V_ENABLED ) e.printStackTrace();
                }
                updateTodayReadPage(bookID, currentPage, false);
                // Set once the reset path has run. A RemoteException during the reset is only
                // logged and does not change this result.
                iniResult = true;
            }
        } else{
            if ( Log.V_ENABLED ) Log.v("Library.startTodayReadPage", "error : book is null");
        }


        return iniResult;
    }

    /**
     * Exact string match against the current date formatted as yyyy-MM-dd; null or any other
     * format gives false.
     */
    public static boolean isToday(String today)
    {
        Date date = new Date(System.currentTimeMillis());
        String curDay = StringUtil.toFormatedDate(date, "yyyy-MM-dd");
        if(today != null && today.equals(curDay)) {
            return true;
        }
        return false;
    }
    
    /**
     * Extends the today's read range of the current book with the given page and stores it into DB.<br/>
     * With isIni set, the range is set from 0 to the given page without writing to DB.
     * @param bookID : id of the book
     * @return     * <br/>
     *         true : success to update today current page.<br/>
     *         false : fail to update today current page.
     */

    @Override
    public boolean updateTodayReadPage(long bookID, float currentPage, boolean isIni)
    {
        boolean iniResult = false;

        if(bookID <= 0 || currentPage < 0 ) {
            return iniResult;
        }

        Book curBook = getCurrentBook();
        if ( Log.V_ENABLED ) Log.v("Library.updateTodayReadPage", "currentPage : " + currentPage);
        if(curBook != null) {
            float stPg = curBook.getTodayStartPage();
            float edPg = curBook.getTodayEndPage();

            ContentProviderClient client = getClient();
            ContentValues addParams = new ContentValues();
            int totalPage = getTotalPage(curBook);
            // A book with no pages returns false before any change, which also keeps the
            // 1/totalPage division below from dividing by zero.
            if ( totalPage == 0 )
            {
                return false;
            }
            
            // Initial mode sets the range to run from 0 to the given page, without the one-page
            // widening used below.
            if( isIni ) {
                
                curBook.setTodayStartPage(0.0F);
                curBook.setTodayEndPage(currentPage);
                addParams.put("todayStartPage",0);
                addParams.put("todayEndPage",currentPage);

            }else{

                // Pages are fractions of the book and one page is 1/totalPage. The given page is
                // moved to its end so the range covers the whole page; for example, 200 pages give
                // a step of 0.005, so page 0.3 becomes 0.305.
                float one_page = 1.0F/totalPage;
                currentPage    += one_page;
                // init first time
                if(edPg == 0.0f && stPg == edPg ) {
                    // With a step of 0.005, page 0.3 gives start 0.3 and end 0.305.
                    curBook.setTodayStartPage(currentPage - one_page);
                    curBook.setTodayEndPage(currentPage);
                    addParams.put("todayStartPage", currentPage - one_page);
                    addParams.put("todayEndPage", currentPage);

                }else if( (currentPage - one_page) <= stPg ) {

                    // A page at or before the current start lowers the start; for example, start
                    // 0.3 and page 0.25 give start 0.25.
                    curBook.setTodayStartPage( currentPage - one_page );
                    addParams.put("todayStartPage", currentPage - one_page);

                }else if( currentPage >= edPg ) {
                    // A page ending at or past the current end raises the end; for example, end
                    // 0.305 and page 0.4 give end 0.405. A page strictly inside the range changes
                    // nothing, leaves addParams empty and skips the write.
                    curBook.setTodayEndPage( currentPage );
                    addParams.put("todayEndPage", currentPage);
                }

                // update to DB
                if(addParams.size() != 0) {
                    try {
                        client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id= "+bookID , null);
                        client.release();
                    } catch (RemoteException e) {
                        if ( Log.V_ENABLED ) e.printStackTrace();
                    }
                }

            }

            // True whenever a current book with pages exists, whether or not a DB write happened.
            iniResult = true;

        } else{
            if ( Log.V_ENABLED ) Log.v("Library.updateTodayReadPage", "error : book is null");
        }

        return iniResult;
    }

    /**
     * returns the range(percentage) value from todayStartPage to todayEndPage of the current book.
     * If both are equal and not zero, the percentage of a single page is returned.
     * @param bookID : id of the book
     * @return
     *         today's progress ranges(percentage), 0 if there is no current book.
     */
    public int getTodayReadPercentage(long bookID)
    {
        int todayRead = 0;

        // bookID serves only as this guard; the values come from the current book.
        if(bookID <= 0 ) {
            return todayRead;
        }

        Book curBook = getCurrentBook();
        if(curBook!=null) {

            // Equal nonzero ends mean a single page, whose share is 100/totalPage rounded; for
            // example, 50 pages give 2.
            if ( curBook.getTodayEndPage() == curBook.getTodayStartPage() && curBook.getTodayEndPage()!=0.0f ){
                todayRead = Math.round( 100.0F / getTotalPage(curBook) );
            } else{
                // Otherwise the span is scaled to percent; for example, start 0.25 and end 0.75
                // give 50.
                todayRead = Math.round( (curBook.getTodayEndPage() - curBook.getTodayStartPage()) * 100.0F );
            }
        }

        return todayRead;
    }

    @Override
    public int updateBookPath( Long bookId, String filePath ) throws RemoteException
    {
        // Returns the provider's count of updated rows, or 0 when the id is not positive or the
        // path is null or empty.
        int result = 0;
        if ( (0 < bookId) && (null != filePath) && (filePath.length() > 0) )
        {
            ContentProviderClient client = getClient();
            ContentValues cv = new ContentValues();
            cv.put("location", filePath);
            result = client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = "
                    + bookId, null);
        }

        return result;
    }

    @Override
    public int getCurrentPage(Book book)
    {
        long bookId = book.getBookID();
        int result = 0;
        ContentProviderClient client = getClient();
        try
        {    
            // Reads the current_page column of the matching row. When no row matches or a
            // RemoteException occurs, the result stays 0.
            Cursor cursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = "
                  + bookId, null, null);
            
            cursor.moveToFirst();
            
            if( cursor.getCount() > 0 )
            {
                result = cursor.getInt(cursor.getColumnIndex("current_page"));
            }
            cursor.close();
        }
        catch (RemoteException e)
        {
            if ( Log.V_ENABLED ) e.printStackTrace();
        }
        

        return result;
    }

    @Override
    public List<Scrapbook> getScrapbooks() throws RemoteException {
        // Callers receive null rather than an empty list.
        return null;
    }

    @Override
    public List<BookmarkListElement> searchIMSBookmark(String query) {
        final ArrayList<BookmarkListElement> marks = new ArrayList<BookmarkListElement>();
        final ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;
        try{
            // The query is wrapped in % on both sides, so it matches anywhere in the chapter name.
            // Any % or _ inside the query also acts as a LIKE wildcard.
            String WHERE_CLAUSE = " Chapter_Name like ?";
            cursor = resolver.query(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, null, WHERE_CLAUSE,
                    new String[]{ "%" + query + "%" }, null);
        }catch(Exception e){
            // Any failure while querying is logged and leads to an empty list.
            Log.i(TAG,"Exception happens while ARTICLE DB loading");
            if(Log.V_ENABLED)e.printStackTrace();
        }

        if(cursor!=null){
            final int idIndex = cursor.getColumnIndex( "_id" );
            final int dateIndex = cursor.getColumnIndex( "Date" );
            final int book_IdIndex = cursor.getColumnIndex( "Book_Id" );
            final int chaptername_Index = cursor.getColumnIndex( "Chapter_Name" );
            final int pagenumber_Index = cursor.getColumnIndex( "Page_Number" );
            
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        
                        // the list element keeps the book id instead of the book itself
                        final int bRecordId = cursor.getInt(idIndex);
                        final String bDate = cursor.getString(dateIndex);
                        // The Book_Id column holds an unzip path, which loadBookByUnzipPath turns
                        // into the book whose numeric id is stored.
                        final String bUnzipPath = cursor.getString(book_IdIndex);
                        final String bText = cursor.getString(chaptername_Index);
                        // -1 fills the percent and spine slots, which these rows do not provide;
                        // the page number carries the position instead.
                        final float bPercent = -1;
                        final long bSpine = -1;
                        final long bPagenumber = cursor.getLong(pagenumber_Index);
                        final Book book = loadBookByUnzipPath(bUnzipPath);
                        long bBookId =book.getBookID(); 

                        BookmarkListElement bel = new BookmarkListElement(bRecordId,
                                bBookId,
                                bText,
                                bPercent,
                                bDate,
                                bSpine,
                                bPagenumber,
                                false,
                                "");
                        marks.add(bel);

                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return marks;
    }

    @Override
    public void deleteIMSBookmarks(List<Integer> imsBookmarkIds) throws RemoteException
    {
        // Deletes each id with its own provider call. The affected count is only logged, so an id
        // with no row passes silently.
        final ContentResolver resolver = getContext().getContentResolver();
            
            for (final Integer i : imsBookmarkIds) {
                int count = resolver.delete(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, new StringBuffer() 
                        .append(" _id = ")
                        .append(i)
                        .toString(), null);
                if ( Log.V_ENABLED ) Log.v(TAG, "Library.deleteBookmarks() " + new StringBuffer()
                    .append(" count: ")
                    .append(count)
                    .toString());
            }
    }

    @Override
    public void deleteHighlightById(int id) throws RemoteException {
    }

    @Override
    public void clearEmptyHighlights() throws RemoteException {
    }

    @Override
    public ArrayList<NoteListViewItem> getBookmarkListElement(ArrayList<NoteListViewItem> lists) {
        final ContentResolver resolver = getContext().getContentResolver();
        // Appends to and returns the caller's own list rather than a copy, so entries already in
        // it are kept.
        final ArrayList<NoteListViewItem> bookmarks = lists;
        // Reads every IMS bookmark with no filter or sort order.
        Cursor cursor = resolver.query(LibraryImpl.CONTENT_URI_IMS_BOOKMARK, null, null, null, null);

        if( cursor != null){
            int bookmarkIdIndex = cursor.getColumnIndex( "_id" );
            int bookmarkDateIndex = cursor.getColumnIndex( "Date" );
            int bookmarkBookIdIndex = cursor.getColumnIndex( "Book_Id" );
            int bookmarkChapternameIndex = cursor.getColumnIndex( "Chapter_Name" );
            int bookmarkPagenumberIndex = cursor.getColumnIndex( "Page_Number" );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    
                    final int bRecordId = cursor.getInt(bookmarkIdIndex);
                    final String bDate = cursor.getString(bookmarkDateIndex);
                    final String bBookUnzipPath = cursor.getString(bookmarkBookIdIndex);
                    final String bText = cursor.getString(bookmarkChapternameIndex);
                    final float bPercent = -1;
                    final long bSpine = -1;
                    final long bPagenumber = cursor.getLong(bookmarkPagenumberIndex);
                    final Book book = loadBookByUnzipPath(bBookUnzipPath);

                    // Unlike in searchIMSBookmark, this element holds the Book itself, which is
                    // also passed to the NoteListViewItem.
                    BookmarkListElement bel = new BookmarkListElement(bRecordId,
                            book,
                            bText,
                            bPercent,
                            bDate,
                            bSpine,
                            bPagenumber,
                            false,
                            "");
                    NoteListViewItem noteItem = new NoteListViewItem(book,bel,null,null,true);
                    bookmarks.add(noteItem);
                } while (cursor.moveToNext());
            }
            if(cursor!=null)
                cursor.close();
        }    
        return bookmarks;
    }

}
