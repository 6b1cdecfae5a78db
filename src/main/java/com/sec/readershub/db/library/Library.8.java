package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.DisplayItem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint("SdCardPath") 
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {

    private static final String TAG = Library.class.getSimpleName() ;
    
	/**
	 * saved == false marks an entry that saveContext still has to insert. The default true means a
	 * new entry is skipped until a caller clears it.
	 */
	public static class NavPointContext {
		public long navPointID = 0;
		public int pageOffset = 0;
		public boolean parity = false;
        public boolean saved = true;
	}
	
	/**
	 * saved == false marks an entry that saveContext still has to insert. The default true means a
	 * new entry is skipped until a caller clears it.
	 */
	public static class SpineContext {
		public long spineID = 0;
		public int pageOffset = 0;
		public int pageCount = 0;
        public boolean saved = true;
	}
	
    /**
     * null means no filter result has been built. The filter methods reset this to null before
     * filling it.
     */
    private Set<Book> searchBooks;

    private String currentFilter = "";
    
    /**
     * Returns the number of updated rows. Returns 0 for a null book or on RemoteException.
     */
    public int saveAlreadyReadRatio(Book book, int cur_page, int page_count) {
        int count = 0;
        if(null == book) {
            Log.e(TAG, "Can't save already read page of book, because the book is null!");
        }
        else {
            final ContentProviderClient client = getClient();
            final ContentValues addParams = new ContentValues();
            
            float already_read = 0.0f;
            
            // The ratio is used only for the log and the gate below. For example, 30 of 120 gives
            // 0.25. With page_count of 0 or less the ratio stays 0, so the page is still saved.
            if(page_count > 0) {
               already_read = (float) cur_page / (float) page_count; 
            }
            
            if(Log.V_ENABLED) {
                Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read + " cur_page " + cur_page + "  page_count" + page_count);
            }
            
            // A negative cur_page with a positive page_count makes the ratio negative, and then
            // nothing is stored and 0 is returned.
            if(already_read >= 0) {
                book.setAlreadyRead(cur_page, page_count);
                
                if(Log.V_ENABLED) {
                    Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read);
                }
                addParams.put("current_page", cur_page);
                // A non-positive page count is stored as 0.
                page_count = page_count <= 0 ? 0 : page_count;
                addParams.put("page_count", page_count);
                addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                
                try {
                    count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
                } catch (RemoteException e) {
                    if(Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
        } 
        return count;
    }
    
    public int saveAlreadyReadRatio(Book book, int cur_page, int page_count,int cur_page_land, int page_count_land,String cur_date) {
        int count = 0;
        final ContentProviderClient client = getClient();
        final ContentValues addParams = new ContentValues();
        
        float already_read = 0.0f;
        // The portrait counts are preferred. The landscape counts are used for the gate only when
        // page_count is 0 or less.
        if(page_count > 0) {
           already_read = (float) cur_page / (float) page_count;
        } else if(page_count_land > 0){
            already_read = (float) cur_page_land / (float) page_count_land;
        }
        if(already_read >= 0) {
            book.setAlreadyRead(cur_page, page_count);
            book.setAlreadyReadLand(cur_page_land, page_count_land);
            if(Log.V_ENABLED) {
                Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read);
            }
            
            addParams.put("current_page", cur_page);
            page_count = page_count <= 0 ? 0 : page_count;
            addParams.put("page_count", page_count);
            
            addParams.put("current_page_land", cur_page_land);
            page_count_land = page_count_land <= 0 ? 0 : page_count_land;
            addParams.put("page_count_land", page_count_land);
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // If cur_date does not match the pattern, date keeps the current time set above.
            try {
                date = sdf.parse(cur_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }            
            addParams.put("readDate", StringUtil.toFormatedDate(date, "yyyy-MM-dd HH:mm:ss"));
            
            try {
                count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
            } catch (RemoteException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
    
    /**
     * Stamps readDate with the current time in the same pattern the other writers use.
     */
    public int updateReaddate(Book book) {
        int count = 0;
        final ContentProviderClient client = getClient();
        final ContentValues addParams = new ContentValues();
        addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));            

        try {
            count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        return count;
    }
    
    /**
     * Returns the _id of the context row for this book and UID, inserting a row if there is none.
     * Returns UNDEFINED_ID if the insert fails or a RemoteException is thrown.
     */
    public int acquireContext(final BookContext bookContext) {
        int retVal = BookContext.UNDEFINED_ID;
        Cursor c = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                             null, 
                             "bookId=" + bookContext.getBookID() + " AND context=?", 
                             new String[] { bookContext.getUID() }, 
                             null);
            if(0 == c.getCount()) {
                // Data not found. Insert.
                final ContentValues cv = new ContentValues();
                cv.put("bookId", bookContext.getBookID());
                cv.put("context", bookContext.getUID());
                cv.put("ready", !bookContext.isRecalcNeeded());
                cv.put("pdf_hash", bookContext.getPdfHash());
                cv.put("pdf_data", bookContext.getPdfData());
                Uri res = null;
                try {
                    res = client.insert(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, cv);
                } catch (RemoteException ex) {
                    Log.e(TAG, "Error while acquiring context: " + ex);
                }
                if(null != res) {
                    // The new row id is taken from the last path segment of the URI returned by
                    // the insert.
                    retVal = Integer.valueOf(res.getLastPathSegment());
                }
            } else {
                // Data found. 
                c.moveToFirst();
                final int readyFieldIndex = c.getColumnIndex("ready");
                final int contextIdFieldIndex = c.getColumnIndex("_id");
                // A stored nonzero "ready" is the inverse of isRecalcNeeded. It clears the
                // in-memory recalc flag, so a previously finished layout is not redone.
                if(0 != c.getShort(readyFieldIndex)) {
                    bookContext.finishRecalc();
                }
                // If several rows match, the first row from the query is used.
                retVal = c.getInt(contextIdFieldIndex);
            }
        } catch (RemoteException ex) {
          Log.e(TAG, "Error while acquiring context: " + ex);
        } finally {
          if(null != c) {
            c.close();
          }
        }
        return retVal;
    }

    public String getBookContext(int bookContextId) { 
        final ContentProviderClient client = getClient();
        Cursor c = null;
        try { 
            c = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT,
                             null,
                             "_id=" + bookContextId,
                             null, 
                             null);
            // Anything but exactly one row, including none, ends with the empty string below.
            if(1 == c.getCount()) {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex("context");
                return c.getString(columnIndex);
            } else {
                Log.e(TAG, "Cant find book context by id ");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if(null != c) {
                c.close();
            }
        }
        return "";
    }

  /**
   * This is synchronized so that two saves of the same context cannot interleave their begin,
   * approve and end transaction calls.
   */
  public synchronized void saveContext(final BookContext bookContext) {
    final ContentProviderClient client = getClient();
    try {
      client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                   null,
                   null,
                   null,
                   null);
      // This block runs once. The early return leaves it but still passes through the finally, so
      // END_TRANSACTION runs without APPROVE_TRANSACTION.
      do {
        int acquiredContextId = bookContext.getConextId();
        if(BookContext.UNDEFINED_ID == acquiredContextId) {
          // Context was not acquired already, acquire it. 
          acquiredContextId = acquireContext(bookContext);
          bookContext.setContextId(acquiredContextId);
          if(BookContext.UNDEFINED_ID == acquiredContextId) {
            // Nothing to save; the transaction ends without approval.
            return;
          }
        }
        Set<Map.Entry<Long, SpineContext>> s = bookContext.getSpineList()
                                                      .entrySet();
        for( Map.Entry<Long, SpineContext> spineDataEntry : s ) {
          SpineContext spineData = spineDataEntry.getValue();
          // Only entries changed since the last load or save are written. Loaded entries start
          // with saved = true.
          if(false == spineData.saved) {
            saveBookContextSpineData(bookContext.getConextId(), 
                                     spineData );
          }
        }
        Set<Map.Entry<Long, NavPointContext>> np = bookContext.getNavPointList().entrySet();
        for( Map.Entry<Long, NavPointContext> navPointEntry : np) {
          NavPointContext navPointContext = navPointEntry.getValue();
          if(false == navPointContext.saved) {
            saveBookContextNavigation(bookContext.getConextId(), navPointContext);
          }
        }
        
        final ContentValues cv = new ContentValues();
        cv.put("ready", !bookContext.isRecalcNeeded());
        cv.put("pdf_hash", bookContext.getPdfHash());
        cv.put("pdf_data", bookContext.getPdfData());
        client.update(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                      cv, 
                      "_id=" + bookContext.getConextId(),
                      null);
        
      } while(false);
      // Approval is reached only when no RemoteException was thrown above. The context row update,
      // and the spine and navigation inserts made before it, are then committed together.
      client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                   null,
                   null,
                   null,
                   null);
      
    } catch (RemoteException e) {
        Log.d(TAG, e.getMessage());
    }
    finally {
      try {
        // This runs on every exit, including the early return and a RemoteException, so each
        // BEGIN_TRANSACTION is always matched by an END.
        client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION,
                     null,
                     null, 
                     null,
                     null);
      } catch (RemoteException e) {
        Log.d(TAG, e.getMessage());
      }  
    }
  }

    public void saveBookContextSpineData (long contextID, SpineContext spineContext) {
        final ContentProviderClient client = getClient();
        final ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("spineId", spineContext.spineID);
        cv.put("pageOffset", spineContext.pageOffset);
        cv.put("pageCount", spineContext.pageCount);
        try {
            client.insert(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA, cv);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        // The entry is marked saved even when the insert threw, so saveContext will not write it
        // again.
        spineContext.saved = true;
    }

    /**
     * Rows are ordered by spineId. Returns an empty list when there are no rows, and null only on
     * RemoteException.
     */
    public List<SpineContext> getBookContextSpineData(long contextID) {
        Cursor c = null;
        List<SpineContext> retVal = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA, 
                             null, 
                             "contextId=" + contextID, 
                             null, 
                             "spineId");
            retVal = new LinkedList<SpineContext>();
            final int spine_id_idx = c.getColumnIndex("spineId");
            final int page_offset_idx = c.getColumnIndex("pageOffset");
            final int page_count_idx = c.getColumnIndex("pageCount");
            if(c .moveToFirst()) {
                do {
                    SpineContext spineContext = new SpineContext();
                    spineContext.pageCount = c.getInt(page_count_idx);
                    spineContext.pageOffset = c.getInt(page_offset_idx);
                    spineContext.spineID = c.getInt(spine_id_idx);
                    spineContext.saved = true;
                    retVal.add(spineContext);
                } while( c.moveToNext());
            }
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            retVal = null;
        }
        finally {
            if(null != c) {
                c.close();
            }
        }
        return retVal;
    }

    public Integer getBookContextId(String bookUid, Book book) {
        final ContentProviderClient client = getClient();
        Cursor cursor = null;
        Integer result = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                    null, 
                    "context=? AND bookId=" + book.getBookID(), 
                    new String[] { String.valueOf(bookUid) }, 
                    null);
            // If several rows match, the last row is taken, unlike acquireContext, which reads the
            // first. Returns null when nothing matches or on RemoteException.
            if(cursor.moveToLast()) {              
                int bookContextIdFieldIndex = cursor.getColumnIndex("_id");
                result = cursor.getInt(bookContextIdFieldIndex);
            }
            } catch (RemoteException e) {
              if(Log.V_ENABLED) {
                  e.printStackTrace();
              }
            }
            finally {
              if(null != cursor) {
                  cursor.close();
              }
            }
        return result;
    }

    /**
     * No sort order is requested, so entries come back in provider order. Returns an empty list
     * when there are no rows, and null on RemoteException.
     */
    public List<NavPointContext> getBookContextNavigation(long contextID) {
        Cursor c = null;
        List<NavPointContext> retVal = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA, 
                             null, 
                             "contextId=" + contextID, 
                             null, 
                             null);
            retVal = new LinkedList<NavPointContext>();
            final int contents_idx = c.getColumnIndex("contentsId");
            final int page_offset_idx = c.getColumnIndex("pageOffset");
            final int parity_idx = c.getColumnIndex("parity");
            if(c .moveToFirst()) {
                do {
                	NavPointContext navPointContext = new NavPointContext();
                	// parity is stored from a boolean and read back as an int, where any positive
                	// value means true.
                	navPointContext.parity = c.getInt(parity_idx) > 0;
                	navPointContext.pageOffset = c.getInt(page_offset_idx);
                	navPointContext.navPointID = c.getInt(contents_idx);
                    navPointContext.saved = true;
                    retVal.add(navPointContext);
                } while( c.moveToNext());
            }
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            retVal = null;
        }
        finally {
            if(null != c) {
                c.close();
            }
        }
        return retVal;
    }
    
    public void saveBookContextNavigation(long contextID, NavPointContext navPointContext) {
        final ContentProviderClient client = getClient();
        final ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("contentsId", navPointContext.navPointID);
        cv.put("pageOffset", navPointContext.pageOffset);
        cv.put("parity", navPointContext.parity);
        try {
            client.insert(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA, cv);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        // The entry is marked saved even when the insert threw, so saveContext will not write it
        // again.
        navPointContext.saved = true;
    }
    
    /**
     * Returns the number of rows updated. Returns 0 when the book has no category or on
     * RemoteException.
     */
    public int saveCategory(Book book) {
        int result = 0;
        final ContentProviderClient client = getClient();
        if(null != book.getCategory()) {
            final ContentValues cv = new ContentValues();
            cv.put("categoryId", book.getCategory().getId());
            try {
                result = client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + book.getBookID(), null);
            } catch (RemoteException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public int saveBooksPositions(List<DisplayItem> book_list){
    	ContentProviderClient client = getClient();
    	
    	if(null != book_list){
          try {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                         null,
                         null,
                         null,
                         null);
    		    // The index of the display item is the position. Every book grouped in the same
    		    // item gets the same currentPosition, so item 2 holding books A and B stores 2 for
    		    // both.
    		    for(int i = 0; i < book_list.size(); i++){
    		        ContentValues cv = new ContentValues();
                cv.put("currentPosition", i);
                // A RemoteException here skips only this item. The loop goes on, and the
                // transaction is still approved.
                try{
                  List<Book> books = book_list.get(i).getBooks();
                  if(null != books) {
                    for (int j = 0; j < books.size(); j++ ) {
                        client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, new StringBuffer("_id=").append(books.get(j).getBookID()).toString(), null);
                    }
                  }
                }catch(RemoteException e){
                  if(Log.V_ENABLED) {
                    e.printStackTrace();
                  }
                }
    		    }
    		    client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                   null, 
                   null, 
                   null, 
                   null);
          } catch (RemoteException e) {
            Log.e(TAG, "Error while saving book positions: " + e);
          } finally {
            try {
              client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION,
                           null, 
                           null, 
                           null, 
                           null);
            } catch (RemoteException ex) {
              Log.e(TAG, "Error while saving book positions: " + ex);
            }
          }
    	}else{
    		if(Log.V_ENABLED) {
                Log.v(TAG, "saveBooksPositions() CRITICAL: book_list is NULL");
            }
    	}
    	
    	// Always returns 0, whatever was updated.
    	return 0;
    }

    /**
     * The set is created on first use. A book already present is not added twice.
     */
    public void addFilteredBooks(Book ... books) {
    	if (searchBooks == null) {
    		searchBooks=new CopyOnWriteArraySet<Book>();
		}
    	if (books!=null && books.length>0) {
    		for(Book book : books) {
    			searchBooks.add(book);
    		}
    	}
    }
    
    /**
     * The set is emptied before the field is dropped, so any holder of the old reference also sees
     * it empty.
     */
    public void clearFilteredBooks() {
    	if (searchBooks!=null) {
			searchBooks.clear();
		}
    	searchBooks=null;
    }

    public void setFilter(String filter) {
        this.currentFilter = filter;
    }

    public void filterBooks(String filter, boolean onlyTxt) {
        this.searchBooks = null;
        this.currentFilter = filter;
        // When onlyTxt is set and the filter is empty, searchBooks stays null. Without onlyTxt, an
        // empty filter matches every book that has a title or an author, because every string
        // contains "".
        if (!onlyTxt || !TextUtils.isEmpty(currentFilter)) {
            boolean forced = false;
            
                this.loadUniqueBooks(forced);

            List<Book> search_in = new ArrayList<Book>(getCachedBooks());

            this.searchBooks = new CopyOnWriteArraySet<Book>();
            for (Book book : search_in) {
                Object objTitle = book.getMetadata().get("title");
                Object objAuthor = book.getMetadata().get("author");
                // A book with neither title nor author could never match, so it is skipped.
                if((objAuthor == null) && (objTitle == null)){
                    Log.w(TAG, "LibrarySearch, handleSearch. objTitle == null, objAuthor == null. skip book");
                    continue;   /* In this case, some element values of metadata(title and author) become empty(null) */
                }
                
                String t = objTitle != null ? objTitle.toString().toLowerCase()
                        : "";

                String a = objAuthor != null ? objAuthor
                        .toString().toLowerCase() : "";

                // The match is a case-insensitive substring match on either title or author.
                if (t.contains(currentFilter.toLowerCase()) || a.contains(currentFilter.toLowerCase())) {
                    this.searchBooks.add(book);
                }
            }
        }
    }
    
    public void filterBooks(String filter) {
        this.searchBooks = null;
        this.currentFilter = filter;

            // An empty filter leaves searchBooks null. This overload does not reload the books, so
            // it works on the current cache.
            if (!TextUtils.isEmpty(currentFilter)) {
                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();
                // The ALL genre, or a device with isDeviceRegionEur set, selects every cached book
                // without checking genre.
                if (currentFilter.equals(ContentsEnums.Genre.ALL.toString())) { 
                    searchBooks.addAll(search_in);
                } else if(CommonApplication.isDeviceRegionEur) {                    
                    searchBooks.addAll(search_in);
                }
                else {
                    for (Book book : search_in) {
                        String genre = book.getDetailGenre().toString();
                        if (currentFilter.equals(genre)) {
                            this.searchBooks.add(book);
                        }
                    }
                }
            }
    }
    
    public void filterBooks(long[] bookIdArrayToFind) {
        this.searchBooks = null;

            // The argument is not the filter here. The check uses currentFilter from an earlier
            // call, and if that is empty, searchBooks stays null.
            if (!TextUtils.isEmpty(currentFilter)) {
                boolean forced = false;
                this.loadBooksByDateOrder(forced);                

                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();

                // Each book is compared against every requested id. Repeated ids add nothing
                // extra, because searchBooks is a set.
                for (Book book : search_in) {    
                    for(int i=0; i<bookIdArrayToFind.length; i++){
                        if(bookIdArrayToFind[i] == (book.getBookID())) {
                            this.searchBooks.add(book);
                        }
                    }
                }
            }
    }
    
    public void filterBooksByUserId(String filter) {
        this.searchBooks = null;
        this.currentFilter = filter;

            if (!TextUtils.isEmpty(currentFilter)) {
                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();

                for (Book book : search_in) {   
                    // This is an exact, case-sensitive comparison with the book's user id.
                    if(currentFilter.equals(book.getUserId())){
                        this.searchBooks.add(book);
                    }
                }
            }
    }
    
    public String getCurrentFilter() {
        return currentFilter;
    }   
    
    public int getLastBookmarkId() {
        return getLastId(LibraryImpl.CONTENT_URI_BOOKMARKS, "_id");
    }

}
