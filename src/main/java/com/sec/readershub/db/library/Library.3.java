package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeUser;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorker;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorkerException;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("SdCardPath")
public abstract class  Library implements OnImportFinishedHandler.IAdobeContentManager {

    private final static String TAG = Library.class.getSimpleName();

    /**
     * Shared cache of the last load. Every loader clears and refills it, so its contents follow
     * the filter of whichever loader ran last.
     */
    private Set<Book>		uniqueBooks;

	private void loadUniqueBooks(boolean forced) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                // Queries go through getClient(), not target. target is only released in deinit.
                ContentProviderClient client = getClient();

                // The cache is emptied before the query. If the query fails it stays empty, and
                // the next non-forced call loads again.
                uniqueBooks.clear();

                Cursor u = null;
                try {
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, null, null, "currentPosition");
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	// The SD state is read once per load, so a card removed during the loop is not
                	// seen until the next load.
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        // A book whose file is gone is removed from storage and from this load.
                        // Books under mSDDir are kept while the SD card is unavailable or
                        // read-only. Folders have no file of their own and are skipped.
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    // Pruned rows are deleted in one call after the loop. savedBooks no longer
                    // holds them when it fills the cache.
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        // Non-forced calls reuse the cache. An empty result counts as "not loaded", so such a call
        // queries again every time.
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                // A failed load is only logged, and the cache is left as work left it.
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }

    /**
     * Returns a fresh list sorted by earliest DRM end and leaves uniqueBooks alone. Missing-file
     * rows are pruned the same way as in the loaders. Any exception is printed and null is
     * returned, so callers must handle null.
     */
    public List<Book> loadBooksByDrmDateOrder(boolean isAll) {
        ContentProviderClient client = getClient();

        Cursor u = null;

        String WHERE_CLAUSE;
        String ORDER_BY;
        
        try {
            Date date = new Date();
            long dateTimes = date.getTime();

            Calendar cal_until = Calendar.getInstance();
            // The cutoff is now plus 86,400,000 ms (24 h). With isAll false, every book whose DRM
            // ends before this time tomorrow matches, including ones already expired.
            cal_until.setTimeInMillis(dateTimes + (1000*60*60*24));

            // endDrmDate is compared as text. This only orders correctly while the column uses the
            // same zero-padded "yyyy-MM-dd HH:mm:ss" form, which sorts the same as time.
            String today = StringUtil.toFormatedDate (cal_until.getTime(), "yyyy-MM-dd HH:mm:ss");
            
            if(isAll == false) {
                WHERE_CLAUSE = " endDrmDate < '" + today + "' " ;            
            }
            else {
                WHERE_CLAUSE = null;
            }
            
            ORDER_BY = "endDrmDate ASC"; 
            
            u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
            
            List<Book> savedBooks = getBooksFromCursor(u);
            List<Book> deletedBooks = new LinkedList<Book>();

            Iterator<Book> bookIter = savedBooks.iterator();

        	boolean isSdRemoved = false;
        	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
        		isSdRemoved = true; 
        	}
        	
            while (bookIter.hasNext()) {
                Book curBook = bookIter.next();
                if (!(new File(curBook.getPath()).exists())) {
                    
                	//외장메모리 제거된 경우 (books on a removed SD card are kept)
            		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
                        deletedBooks.add(curBook);
                        
                        bookIter.remove();
            		}
                
                }
            }

            deleteBooks(deletedBooks);

            return savedBooks;
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (u != null) u.close();
        }
        return null;
    }

    private void loadBooksByDateOrder(boolean forced) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                Cursor u = null;

                String WHERE_CLAUSE;
                String ORDER_BY;
                
                try {
                	 // Only books inside a folder, no folders themselves. IFNULL treats a null
                	 // srsYn as 'N', so such rows are kept.
                	 WHERE_CLAUSE = " isInFolder = 1 AND NOT filetype = 'FOLDER' AND NOT IFNULL(srsYn, 'N') IN ('Y', 'S')";
                	 ORDER_BY = "readDate DESC, downDate DESC";
                	 
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }
    
    private void loadBooksByDateOrder(boolean forced, final String genre, final boolean isFolderEdit, final long folderId) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                	// genre is bound as an argument; String.valueOf keeps a null genre as 'null'
                	String[] genreArgs = new String[] { String.valueOf(genre) };
                	
                	// Folder edit reads the database directly instead of through the provider and
                	// shows both loose books and the books already in folderId.
                	if(isFolderEdit) {
                		SQLiteDatabase db = LibraryImpl.getStorage();
                		// AND binds tighter than OR, so every book listed in FOLDER_ITEMS for
                		// folderId is returned whatever its genre, filetype or srsYn. folderId is
                		// a long, so only digits are written into the statement.
                		String select = "SELECT * FROM books WHERE detailGenre = ? AND isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) OR _id IN (SELECT bookId FROM FOLDER_ITEMS WHERE folderId = " + folderId + ") ORDER BY readDate DESC, downDate DESC";
                		// EUR devices drop the genre filter.
                		if(CommonApplication.isDeviceRegionEur) {
                			select = "SELECT * FROM books WHERE isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) OR _id IN (SELECT bookId FROM FOLDER_ITEMS WHERE folderId = " + folderId + ") ORDER BY readDate DESC, downDate DESC";
                			// This statement has no ?, so the arguments must be null; SQLite
                			// rejects more bind arguments than placeholders.
                			genreArgs = null;
                		}
                		u = db.rawQuery(select, genreArgs);
                		
                	}
                	else {
                		WHERE_CLAUSE = " detailGenre = ? AND isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";
                		
                		if(CommonApplication.isDeviceRegionEur) {
                			WHERE_CLAUSE = " isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";
                			// The EUR clause has no ? left, so genreArgs must be null here as
                			// well.
                			genreArgs = null;
                		}
                		ORDER_BY = "readDate DESC, downDate DESC";
                		
                		u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, genreArgs, ORDER_BY);
                	}
                	
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }
    
    private void loadBooksByEditorOrder(boolean forced, final boolean isAddFolder) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                	WHERE_CLAUSE = null;
                	// With isAddFolder true, there is no filter at all: books in folders and
                	// folder rows are included.
                	if(!isAddFolder) {
                		WHERE_CLAUSE = " isInFolder = 0";
                	}
                	ORDER_BY = "editOrder ASC, srsId ASC, srsCurrent ASC";
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }
    
    private void loadBooksByEditorOrderExceptFolder(boolean forced, final boolean isBookshelf) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                    ORDER_BY = "editOrder ASC, srsId ASC, srsCurrent ASC";
                    WHERE_CLAUSE = null;
                    // The bookshelf view hides folders and books inside folders, and puts the
                    // now-reading book first.
                    if(isBookshelf) {
                        WHERE_CLAUSE = " NOT filetype = 'FOLDER' AND isInFolder = 0";
                        ORDER_BY = "isNowReading DESC, editOrder ASC, srsId ASC, srsCurrent ASC";
                    }
                    
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                    Iterator<Book> bookIter = savedBooks.iterator();

                    boolean isSdRemoved = false;
                    if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                        isSdRemoved = true; 
                    }

                    while (bookIter.hasNext()) {
                        Book curBook = bookIter.next();
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {

                            //외장메모리 제거된 경우 (books on a removed SD card are kept)
                            if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
                                deletedBooks.add(curBook);

                                bookIter.remove();
                            }
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }
    
    public void setNowReadingBook(Book b) {
        ContentProviderClient client = getClient();
        try {
        	if (Log.V_ENABLED) Log.v(TAG, "setNowReadingBook()");
            ContentValues cv = new ContentValues();
           	// Only this book's row is set; isNowReading on other rows is not cleared here.
           	cv.put("isNowReading", true);
           	
           	if (Log.V_ENABLED) Log.v(TAG, "setNowReadingBook() " + b.getBookID());
            client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID(), null);
        }
        catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    
	    public void setCurrentReadingBookForDB(Book b) {
    	ContentProviderClient client = getClient();
        try {
        	if (Log.V_ENABLED) Log.v(TAG, "setCurrentReadingBook()");
            ContentValues cv = new ContentValues();
           	cv.put("isCurrentReading", true);
           	if (Log.V_ENABLED) Log.v(TAG, "setCurrentReadingBook() " + b.getBookID());
           	
           	//EUR
           	if(CommonApplication.isDeviceRegionEur ) {
           		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID(), null);
           	}
           	else {
           		// Outside EUR, the row must also match the book's detailGenre, so a genre mismatch
           		// updates nothing. getDetailGenre() must not be null here.
           		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID()+" AND detailGenre='"+b.getDetailGenre().toString()+"'", null);
           	}
           	//Update uniquebooks
           	setCurrentReadingBook(b);
        }
        catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    
    //해당 책만 현재 읽는 책으로 set
    public void setCurrentReadingBook (Book book) {
        // Afterwards exactly the cached books with this ID are flagged. If the ID is not cached,
        // every flag is cleared.
        if(uniqueBooks != null) {
            for (Book b : uniqueBooks) {
                if (b.getBookID() == book.getBookID()) {
                    b.setCurrentReading(true);
                }
                else {
                    b.setCurrentReading(false);
                }
            }
        }
    }

    /**
     * Builds the spine and table of contents from the provider. Unlike the loaders, a
     * RemoteException reaches the caller.
     */
    public BookContent getBookContent(Book book) throws RemoteException {
        ContentProviderClient client = getClient();
        BookContent bookContent = new BookContent(book);

        List<BookContent.SpineElement> spine = bookContent.getSpine();
        List<String> smilFiles = bookContent.getListSmilFiles();

        System.out.println("bookId: " + book.getBookID() + " => " + Long.toString(book.getBookID() ));

        Cursor u = null;

        int idIndex;
        try {
            // playOrder sorting makes the spine list follow reading order.
            u  = client.query(LibraryImpl.CONTENT_URI_SPINE, null, "bookId="+book.getBookID(), null, "playOrder");
            int orientIndex = u.getColumnIndex("orientation");
            int smilUriIndex = u.getColumnIndex("smilUri");
            int uriIndex = u.getColumnIndex("uri");
            idIndex = u.getColumnIndex("_id");
            // iterate over spine elements
            if (u.moveToFirst()) do {
                BookContent.SpineElement sel = bookContent.new SpineElement();
                sel.id = u.getLong(idIndex);

                sel.uri = u.getString(uriIndex);
                sel.smilUri = u.getString(smilUriIndex);

                // Only elements with a SMIL file add to the SMIL list; duplicates are kept.
                if (sel.smilUri != null) {
                    smilFiles.add(sel.smilUri);
                }

                sel.orientation = u.getInt(orientIndex);
                spine.add(sel);

            } while (u.moveToNext());
        } finally {
            if (u != null)
                u.close();
        }

        // query the content table for all nav points of the book
        u = null;
        BookContent.NavPoint rootPoint = null;

        try {
            u = client.query(LibraryImpl.CONTENT_URI_CONTENTS, null, "bookId="+book.getBookID(), null, "_id");
            idIndex = u.getColumnIndex("_id");
            int spineIndex = u.getColumnIndex("spineIndex");
            int srcPathIndex = u.getColumnIndex("src_path");
            int fragmentIdIndex = u.getColumnIndex("fragment_id");
            int labelIndex = u.getColumnIndex("label");
            int parentIdIndex = u.getColumnIndex("parentId");
            int pdf_pagenumber = u.getColumnIndex("pdf_pagenumber");
            int fl_orientation = u.getColumnIndex("fl_orientation");
            
            class NavPointDesc {
            	public BookContent.NavPoint point = null;
            	public String parentId;

            	public NavPointDesc() {}
            }

            Map<String, NavPointDesc> contents = new HashMap<String, NavPointDesc>();
            // iterate over nav points
            if (u.moveToFirst()) do {
                // new NavPoint object to hold this object
                NavPointDesc desc = new NavPointDesc();
                desc.point = bookContent.new NavPoint();
                desc.point.label = u.getString(labelIndex);
                desc.point.spineIndex = u.getInt(spineIndex);
                desc.point.src_path = u.getString(srcPathIndex);
                desc.point.fragment_id = u.getString(fragmentIdIndex);
                // fl_orientation holds a NavOrientation ordinal. A value outside
                // 0..values().length-1 throws ArrayIndexOutOfBoundsException and ends the whole
                // load.
                desc.point.orientation = BookContent.NavOrientation.values()[u.getInt(fl_orientation)];
                desc.point.pdf_pagenumber = u.getInt(pdf_pagenumber);
                
                // A missing fragment becomes an empty string, so fragment_id is never null on a
                // point.
                if (desc.point.fragment_id == null) desc.point.fragment_id = "";

                desc.parentId = u.getString(parentIdIndex);
                desc.point.parentId = desc.parentId;
                desc.point.id = u.getInt(idIndex);

                // a point without a parent is the root
                if (desc.parentId == null) {
                    rootPoint = desc.point;
                }
                else {
                	// Rows are read in _id order and every non-root point is attached flat to the
                	// most recent root, whatever its parentId says, so the root row must come
                	// before its children. Deeper nesting is not built here; parentId is only kept
                	// on the point.
                	rootPoint.children.add(desc.point);
                }

            	contents.put(u.getString(idIndex), desc);
            	
            } while (u.moveToNext());
        } finally {
            if (u != null)
                u.close();
        }
        
        // Only the root's children are copied into the book's own root. The root row's label and
        // other fields are dropped. With no root row, the book's root keeps whatever it was built
        // with.
        if(rootPoint != null)
        	bookContent.getRootPoint().children.addAll(rootPoint.children);

        return bookContent;
    }
}
