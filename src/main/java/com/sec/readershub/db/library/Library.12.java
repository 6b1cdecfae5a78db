package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.bookshelf.model.main.FolderItem;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.CaptureDataVO;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import java.util.ArrayList;
import java.util.List;

/**
 * [desc]
 * common db interface
 *
 */

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager{
	private static final String TAG = Library.class.getSimpleName();
	
	/**
	 * When folder was newly created, put books in that.
	 *
	 * @param folder
	 * @param currRowId
	 * @param from
	 * @param isFromAddPage
	 * @throws RemoteException
	 */

	public void insertBooksInFolder(FolderItem folder, long currRowId, String from, boolean isFromAddPage) throws RemoteException  {
		// A currRowId of -1 skips the insert. Otherwise every book in the folder gets a
		// FOLDER_ITEMS row and is flagged in the books table. On SQLException the method returns
		// without setTransactionSuccessful, so endTransaction rolls back the inserts made on db.
		SQLiteDatabase db = LibraryImpl.getStorage();
		if (currRowId != -1) {
			List<Book> bookList = folder.getBookList();
			try {
				db.beginTransaction();
				for (Book book : bookList) {
					ContentValues cv = new ContentValues();
					cv.put("folderId", currRowId);
					cv.put("category", from);
					cv.put("bookId", book.getBookID());
					db.insert("FOLDER_ITEMS", null, cv);
					setInFolder(book.getBookID());
				}
				db.setTransactionSuccessful();
			} catch(SQLException e) {
				return;
			}finally{
				db.endTransaction();
			}
		}
	}

	/**
	 * get folder information from db
	 *
	 * @param _rowIndex
	 * 
	 */

	public FolderItem getFolderItemFromDB(long _rowIndex) {
		SQLiteDatabase db = LibraryImpl.getStorage();
		Cursor folderCursor = null;
		try {
			folderCursor = db.query(true, "books", new String[] {
					"_id", "categoryId", "title", }, "_id=" + _rowIndex, null, null, null, null, null);
			if (!folderCursor.moveToFirst())
				return null;
			// Index 2 is "title" in the projection above, so reordering that projection changes
			// which column is read here.
			String folderName = folderCursor.getString(2);

			FolderItem ret = FolderItem.getInstance();
			ret.init();
			ret.setFolderName(folderName);
			ret.setFolderId(_rowIndex);

			Cursor itemCursor = null;
			try {
				itemCursor = db.query(true, "FOLDER_ITEMS",
						new String[] {
								"_id",
								"folderId",
								"category",
								"bookId" }, "folderId=" + _rowIndex, null, null, null, null, null);
				if (itemCursor.moveToFirst()) {

					List<Book> bookList = ret.getBookList();
					do {
						// Index 3 is "bookId" in this projection. A book is added for every
						// FOLDER_ITEMS row, in cursor order.
						Book book = getBookById(itemCursor.getInt(3));
						bookList.add(book);

					} while (itemCursor.moveToNext());
				}
			} finally {
				if (itemCursor != null)
					itemCursor.close();
			}
			// Returning inside the outer try still runs the finally block, so folderCursor is
			// closed on every path.
			return ret;
		}finally{
			if(folderCursor!= null){
				folderCursor.close();
			}
		}
	}


	/**
	 * Whether book was in folder.
	 *
	 * @param bookId
	 */

	public void setInFolder(long bookId) {
		ContentProviderClient client = getClient();
		try {
			ContentValues cv=new ContentValues();
			cv.put("isInFolder", 1);
			cv.put("editOrder", -1);
			// Books inside a folder get editOrder -1. setOutFolder gives them a real order again
			// when they leave.
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);

		}

	}

	/**
	 * Whether book was out folder.
	 * 
	 * @param bookId
	 * @param genre
	 */
	public void setOutFolder(long bookId, String genre) {
		ContentProviderClient client = getClient();
		try {

			ContentValues cv=new ContentValues();
			cv.put("isInFolder", 0);
			cv.put("editOrder", checkBookEditOrder(genre));
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
			// This deletes by bookId alone, so the book leaves every folder, not just the one
			// being edited.
			client.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, "bookId=" + bookId, null);

		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);

		}
	}


	/**
	 * 책장에 책을 넣었을 시, folder에 업데이트 된다.
	 *
	 * @param rowId
	 * 
	 */

	public void applyFolder(long rowId, String bookshelfType) {

		try {
			SQLiteDatabase db = LibraryImpl.getStorage();
			Cursor folderCursor = null;

			try {
				folderCursor = db.query(true, "FOLDER_ITEMS",
						new String[] {"_id","bookId" },
						"folderId=" + rowId, null, null, null, null, null);

				if (folderCursor == null || folderCursor.getCount() == -1) {
					if (Log.V_ENABLED)
						Log.v(TAG, "folderCursor is null or -1!!");
					return;
				}

				boolean hasBooksinFolder = true;
				if (folderCursor.getCount() == 0 ||
						!folderCursor.moveToFirst()) {

					if (Log.V_ENABLED)
						Log.v(TAG, "folderCursor is 0!!");
					hasBooksinFolder = false;

				}

				if (hasBooksinFolder) {
					do {
						int bookId = folderCursor.getInt(1);
						// Every book currently in folder rowId is taken out before the insert
						// below. The order matters because setOutFolder deletes all FOLDER_ITEMS
						// rows for a bookId. If the insert ran first, books that stay in the
						// folder would lose their new rows.
						getInstance().setOutFolder(bookId, bookshelfType);
					} while (folderCursor.moveToNext());

				}
			} finally {
				if (folderCursor != null)
					folderCursor.close();
			}

			FolderItem folder = FolderItem.getInstance();

			// The folder is rebuilt from the books held by FolderItem.getInstance(), under the
			// same rowId.
			insertBooksInFolder(folder, rowId, bookshelfType, false);

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean saveGoToPage(Book book, int page) {
		long bookId = book.getBookID();
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("current_page", page);
		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);
		} catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
		// This returns true even when the update throws RemoteException.
		return true;
	}
	
	/**
	 * 시리즈 책 리스트 가져옴
	 * @param SeriesId
	 * @return list
	 */
	public List<Book> getSeriesListBook(String SeriesId){
		ContentProviderClient client = getClient();
		Cursor u = null;
		List<Book> bookList;
		try {
			u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "srsId = ?", new String[] { String.valueOf(SeriesId) }, "srsCurrent ASC");
			bookList = getBooksFromCursor(u);
			// An empty result gives null, not an empty list, so callers must check for null.
			if(bookList==null || bookList.size() == 0)
				return null;
		} catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
			return null;
		}finally{
			if(u!=null){
				u.close();
			}
		}
		return bookList;
	}
	
	/**
	 * 최근 읽은 책 가져옴
	 * @return
	 */
	public Book getLatestReadBook(){
		ContentProviderClient client = getClient();
		Cursor u = null;
		Book now_reading = null;
		List<Book> now_readings;
		try{
			// The selection is the bare column "readDate", so SQLite keeps only rows where
			// readDate is non-null and non-zero.
			u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "readDate" , null, "readDate DESC");
			now_readings = getBooksFromCursor(u);
			if(now_readings==null || now_readings.size() == 0 )
				return null;

			// Only BOOK-genre entries are compared, and the one with the largest getMilliTimes
			// wins. The strict < keeps the earlier entry on ties. now_reading starts as null, so
			// the first comparison passes null to getMilliTimes.
			for (int i = 0, length = now_readings.size(); i < length; i++ ){
				if(now_readings.get(i).getDetailGenre().equals(ContentsEnums.Genre.BOOK)){
					if (StringUtil.getMilliTimes(now_reading) < StringUtil.getMilliTimes(now_readings.get(i))) {
						now_reading = now_readings.get(i);
					}
				}
			}
		} 
		catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
			return null;
		}finally{
			if(u!=null){
				u.close();
			}
		}
		return now_reading;
	}

	/**
	 * insert capture Data 
	 * @param capturedatavo
	 * 
	 */
	public void insertCaptureData(CaptureDataVO capturedatavo)
	{
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("contentsId", capturedatavo.getContentsId());
		cv.put("contentsType", capturedatavo.getContentsType());
		cv.put("type", capturedatavo.getType());
		cv.put("parentId", capturedatavo.getParentId());
		cv.put("currentPageNumber", capturedatavo.getCurrentPageNumber());
		cv.put("currentPagePercent", capturedatavo.getCurrentPagePercent());
		cv.put("imagePath", capturedatavo.getImagePath());
		cv.put("insertDate", capturedatavo.getInsertDate());
		
		
		try {
			client.insert(LibraryImpl.CONTENT_URI_CAPTURE_DATA, cv);
		} catch (RemoteException e) {
    		Log.i(TAG,"Exception happens while CAPTURE_DATA DB inserting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}
	
	/**
	 * delete capture Data
	 * @param id
	 */
	public void deleteCaptureData(int id)
	{
		ContentProviderClient client = getClient();			
		try 
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA,  new StringBuffer("_id = ").append(id).toString(), null);
		} 
		catch (Exception e) 
		{
    		Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}
	
	/**
	 * delete capture Data
	 * @param type
	 * @param parentId
	 */
	public void deleteCaptureData(int type, int parentId)
	{
		ContentProviderClient client = getClient();			
		try 
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, 
					new StringBuffer("type = ").append(type).toString() + " AND "+
					new StringBuffer("parentId = ").append(parentId).toString(), null);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * delete capture images while delete the memo
	 * @param parentId
	 */
	public void deleteCaptureNote(int parentId)
	{
		ContentProviderClient client = getClient();
		try
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, 
					new StringBuffer("parentId = ").append(parentId).toString(), null);
		}
		catch (Exception e)
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * delete capture images while delete the book
	 * @param contentsId
	 */
	public void deleteCaptureBook(int contentsId)
	{
		ContentProviderClient client = getClient();
		try
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA,
					new StringBuffer("contentsId = ").append(contentsId).toString(), null);
		}
		catch (Exception e)
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * 현재 페이지의 총 페이지 수
	 * @param book
	 * @return
	 */
	public int getTotalPage(Book book){
		 int totalPage = 0;


		 Book curBook=getCurrentBook();
		 // A null book returns 0.
		 if(book != null){
			//같은 책인 경우
			 if(curBook != null && curBook.getBookID() == book.getBookID()){
				List<BookContent.SpineElement> spineList=null;
				try {
					// If getBookContent throws, spineList stays null and the stored page count of
					// curBook is used.
					spineList = getBookContent(curBook).getSpine();
				} catch (RemoteException e) {
					if(Log.V_ENABLED)
						e.printStackTrace();
				}
				if(spineList != null){ // 리플로우 책일 경우
					//전체 페이지 수를구함.
					int length = spineList.size();
					// For reflowable books the total is the sum of the spine page counts. For
					// example, spines of 3, 5 and 2 pages give 10.
					for(int i = 0 ; i < length; i++){
						 totalPage += spineList.get(i).getPageCount();
					}
					// A sum of 0 falls back to the BookContext page count. If that context is
					// missing, the total stays 0.
					if(totalPage==0){
						BookContext bk = curBook.getBookContext();
						if(bk!=null)
							totalPage = bk.getPageCount();
						else
							Log.e("AndroidRuntime","book context is null");
					}
				}else{ // 리플로우아닌 책의 경우
					 totalPage = curBook.getPageCount();
				}
			 }else{ //다른 책인경우
				 // For a book other than the current one, only its stored page count is used.
				 totalPage = book.getPageCount();
			 }
		 }
		if(Log.V_ENABLED)
			Log.v(TAG, "current book totalPage : "+totalPage);
		 return totalPage;
	}
	
	public ArrayList<NoteListViewItem> loadNoteAllData() {
		// This overload passes null to the one-argument loadNoteAllData.
		return loadNoteAllData(null);
	}
}
