package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for library access. Bookmarks, handwriting items, scrapbooks and scrapbook pages are read
 * and written through the library content provider client from getClient().
 */
@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager
{
    /**
     * Log tag shared by this class's messages.
     */
    private static final String TAG = Library.class.getSimpleName();

    /**
	 * Gets the bookmark with a certain ID
	 *
	 * @param Id
	 *            ID of the bookmark in the library
	 * @return BookmarkListElement
	 */
	public BookmarkListElement getBookmarks(int Id) throws RemoteException {
		ContentProviderClient client = getClient();

		Cursor cursor = null;
		BookmarkListElement bel = null;
		try {
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, "_id=" + Id,
					null, "_id");
			int recordIdIndex = cursor.getColumnIndex("_id");
			int bookIdIndex = cursor.getColumnIndex("bookId");
			int textIndex = cursor.getColumnIndex("text");
			int percentIndex = cursor.getColumnIndex("percent");
			int dateIndex = cursor.getColumnIndex("date");
			int spineIndex = cursor.getColumnIndex("spineIndex");
			int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
			int pageTextIndex = cursor.getColumnIndex("pageText");
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					Long bookId = cursor.getLong(bookIdIndex);
					String text = cursor.getString(textIndex);
					float percent = cursor.getFloat(percentIndex);
					String date = cursor.getString(dateIndex);
					long spineIndex2 = cursor.getLong(spineIndex);
					long pdfBookPageIndex = cursor.getLong(pdfPagenumberIndex);
					String pageText = cursor.getString(pageTextIndex);
					
					if (Log.V_ENABLED) {
						Log.v(TAG, "Library.getBookmarks() "
								+ new StringBuffer(text).append(' ').append(
										percent).append(' ').append(date).append(' ').append(
										spineIndex2));
					}

					bel = new BookmarkListElement(recordId, bookId, text,
							percent, date, spineIndex2, pdfBookPageIndex, false, pageText); 
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bel;
	}
	
	/**
	 * Gets the bookmarks for a certain book
	 * 
	 * @param bookId
	 *            ID of the book
	 * @return list of BookmarkListElement
	 */
	public List<BookmarkListElement> getBookmarks(Long bookId) throws RemoteException {
		ContentProviderClient client = getClient();
		List<BookmarkListElement> bel = new LinkedList<BookmarkListElement>();

		Cursor cursor = null;
		if(bookId != null) { 
			System.out.println("bookId: " + bookId + " => "+ Long.toString(bookId));
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, "bookId=" + bookId,
					null, "_id");
		} else { 
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, null, null, "bookId");
		}
		int recordIdIndex = cursor.getColumnIndex("_id");
		int textIndex = cursor.getColumnIndex("text");
		int percentIndex = cursor.getColumnIndex("percent");
		int dateIndex = cursor.getColumnIndex("date");
		int spineIndex = cursor.getColumnIndex("spineIndex");
		int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
		int pageTextIndex = cursor.getColumnIndex("pageText");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					String text = cursor.getString(textIndex);
					float percent = cursor.getFloat(percentIndex);
					String date = cursor.getString(dateIndex);
					long spineIndex2 = cursor.getLong(spineIndex);
					long pdfBookPageIndex = cursor.getLong(pdfPagenumberIndex);
					String pageText = cursor.getString(pageTextIndex);
	
					if (Log.V_ENABLED) {
						Log.v(TAG, "Library.getBookmarks() "
								+ new StringBuffer(text).append(' ').append(
										percent).append(' ').append(date).append(' ').append(
										spineIndex2));
					}

					BookmarkListElement blel = new BookmarkListElement(recordId, bookId,
							text, percent, date, spineIndex2, pdfBookPageIndex,false,pageText);
					bel.add(blel);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bel;
	}
	
	/**
	 * Deletes every handwriting row that matches book, page, orientation and context together.
	 * contextId is compared as a quoted string, the others as numbers.
	 */
	public void deleteHandwritingsItem(Handwriting.HandwritingContext hc ) throws RemoteException
	{
        ContentProviderClient client = getClient();
        try {
                final Uri uri = LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS;
                final String where = new StringBuffer("bookId = ").append(hc.contentId).toString() 
                                                + " AND " + new StringBuffer("pageNumber = ").append(hc.pageNumber).toString()
                                                + " AND " + new StringBuffer("orientationType = ").append(hc.orientationType).toString()
                                                + " AND contextId = '" + hc.contextId + "'";
                client.delete(uri, where, null);
        } catch (Exception e) {
                Log.i(TAG,"Exception happens while CONTENT_URI_HANDWRITING_ITEMS DB deleting");
                if(Log.V_ENABLED)
                {
                        e.printStackTrace();
                }
        }
    }
	
	public void deleteDrawingFromDB( List< BookDrawingItems> booksDrawingsToDelete) throws RemoteException
	{
		ContentProviderClient client = getClient();

		final BookDrawingItems[] bookDrawingItemsToDeleteArray = (BookDrawingItems[]) booksDrawingsToDelete
				.toArray(new BookDrawingItems[0]);
		final int len = bookDrawingItemsToDeleteArray.length;
		
		// Both image files are removed before the row. A file that fails to delete is only logged,
		// and the row is still deleted, so its path can be lost while the file stays on disk.
		for (int i = 0; i < len; i++) {
			int drawing_id = bookDrawingItemsToDeleteArray[i].getId();
			String bitmap_path = bookDrawingItemsToDeleteArray[i].getImagePath();
			if(!TextUtils.isEmpty(bitmap_path))
			{
				File f = new File(bitmap_path);
				if(f.delete() == false)
				{
					Log.e(getClass().getSimpleName(), "Image path: "+ bitmap_path + " was not deleted");
				}
			}
			
			String scrap_path = bookDrawingItemsToDeleteArray[i].getScrapPath();
			if(!TextUtils.isEmpty(scrap_path))
			{
				File f = new File(scrap_path);
				if(f.delete() == false)
				{
					Log.e(getClass().getSimpleName(), "Image path: "+ scrap_path + " was not deleted");
				}
			}

			// The row is addressed by appending its ID to the content URI. For example, ID 42
			// gives CONTENT_URI_HANDWRITING_ITEMS + "/42". The selection is left empty.
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS.toString()).append('/').append(drawing_id).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteBookmarks() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}
	
	public void addHandwritingsItem(Handwriting.HandwritingContext hc) throws RemoteException
	{
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("bookType", hc.contentType);
		cv.put("bookId", hc.contentId);
		cv.put("pageNumber", hc.pageNumber);
		cv.put("orientationType", hc.orientationType);
		cv.put("fontType", hc.fontType);
		cv.put("fontSize", hc.fontSize);
		cv.put("themeType", hc.themeType);
		cv.put("bitmapPath", hc.imagePath);
		cv.put("scrapPath", hc.scrapPath);
		// The row is stamped with the insert time in "yyyy-MM-dd HH:mm:ss" form.
		cv.put("date", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		cv.put("contextId", hc.contextId);
		cv.put("contentsId", hc.contentsId);
		cv.put("label", hc.label);

		client.insert( LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, cv);
	}
	
	/**
	 * Gets the handwriting items for a certain book
	 * 
	 * @param bookId
	 *            ID of the book, -1 or null for all books
	 * @return list of BookDrawingItems
	 */
	public ArrayList<BookDrawingItems> getHandwritings( Long bookId ) throws RemoteException {
		ContentProviderClient client = getClient();
		ArrayList<BookDrawingItems> bdi = new ArrayList<BookDrawingItems>();

		Cursor cursor = null;
		if(bookId != null) { 
			if(bookId == -1)
			{
				cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS,
					null,
					null,
					null,
					"_id");
			}
			else
			{
				cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null, "bookId=" + bookId,
					null, "_id");
			}
			System.out.println("bookId: " + bookId + " => "+ Long.toString(bookId));
		} else
		{ 
			cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null, null, null, "_id");
		}
		
		int recordIdIndex = cursor.getColumnIndex("_id");
		int contentTypeIndex = cursor.getColumnIndex("bookType");
		int bookIDIndex = cursor.getColumnIndex("bookId");
		int pageNumberIndex = cursor.getColumnIndex("pageNumber");
		int orientationTypeIndex = cursor.getColumnIndex("orientationType");
		int fontTypeIndex = cursor.getColumnIndex("fontType");
		int fontSizeIndex = cursor.getColumnIndex("fontSize");
		int themeTypeIndex = cursor.getColumnIndex("themeType");
		int bitmapPathIndex = cursor.getColumnIndex("bitmapPath");
		int scrapPathIndex = cursor.getColumnIndex("scrapPath");
		int contextIndex = cursor.getColumnIndex("contextId");
		int dateIndex = cursor.getColumnIndex("date");
		int contentsIndex = cursor.getColumnIndex("contentsId");
		int labelIndex = cursor.getColumnIndex("label");		
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					int contentType = cursor.getInt(contentTypeIndex);
					long bookID = cursor.getLong(bookIDIndex);
					int pageNumber = cursor.getInt(pageNumberIndex);
					int orientationType = cursor.getInt(orientationTypeIndex);
					String fontType = cursor.getString(fontTypeIndex);
					int fontSize = cursor.getInt(fontSizeIndex);
					int themeType = cursor.getInt(themeTypeIndex);
					String bitmapPath = cursor.getString(bitmapPathIndex);
					String scrapPath = cursor.getString(scrapPathIndex);
					String date = cursor.getString(dateIndex);
					int contextId = cursor.getInt(contextIndex);
					int contentsId = cursor.getInt(contentsIndex);
					String label = cursor.getString(labelIndex);
						
					BookDrawingItems blel = new BookDrawingItems(recordId, contentType, bookID, pageNumber, orientationType, fontType, fontSize, themeType,
							bitmapPath, scrapPath, date, contextId, contentsId, label);
					bdi.add(blel);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bdi;
	}
	   
    /**
     * Does nothing when there is no current book. Each stored row for that book becomes a
     * Handwriting added to the book's content. Nothing already on the book is removed first.
     */
    public void loadHandwritingsFromDB() throws RemoteException
	{
    	Book book = getCurrentBook();
    	if(book != null )
    	{
    		long bookId = book.getBookID();
			ContentProviderClient client = getClient();
			System.out.println("bookId: " + bookId + " => " + Long.toString(bookId));
			Cursor cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null,
					"bookId=" + bookId, null, "_id");
			// A null cursor is tolerated here, and the method then adds nothing.
			if (null != cursor) {
				int contentTypeIndex = cursor.getColumnIndex("bookType");
				int bookIDIndex = cursor.getColumnIndex("bookId");
				int pageNumberIndex = cursor.getColumnIndex("pageNumber");
				int orientationTypeIndex = cursor.getColumnIndex("orientationType");
				int fontTypeIndex = cursor.getColumnIndex("fontType");
				int fontSizeIndex = cursor.getColumnIndex("fontSize");
				int themeTypeIndex = cursor.getColumnIndex("themeType");
				int bitmapPathIndex = cursor.getColumnIndex("bitmapPath");
				int scrapPathIndex = cursor.getColumnIndex("scrapPath");
				int contextIndex = cursor.getColumnIndex("contextId");
				int dateIndex = cursor.getColumnIndex("date");
				int contentsIndex = cursor.getColumnIndex("contentsId");
				int labelIndex = cursor.getColumnIndex("label");
				
				try {
					if (cursor.moveToFirst()) {
						do {
							int contentType = cursor.getInt(contentTypeIndex);
							long bookID = cursor.getLong(bookIDIndex);
							int pageNumber = cursor.getInt(pageNumberIndex);
							int orientationType = cursor.getInt(orientationTypeIndex);
							String fontType = cursor.getString(fontTypeIndex);
							int fontSize = cursor.getInt(fontSizeIndex);
							int themeType = cursor.getInt(themeTypeIndex);
							String bitmapPath = cursor.getString(bitmapPathIndex);
							String scrapPath = cursor.getString(scrapPathIndex);
							long contextId = cursor.getLong(contextIndex);
							String date = cursor.getString(dateIndex);
							int contentsId = cursor.getInt(contentsIndex);
							String label = cursor.getString(labelIndex);
								
							Handwriting handwriting = new Handwriting();
							// getCurrentBook() is read again for every row. The current book must
							// stay the same while the load runs.
							handwriting.contentId = this.getCurrentBook().getBookID();
							Handwriting.HandwritingContext hContext = new Handwriting.HandwritingContext(contentType, bookID, pageNumber, orientationType, fontType, fontSize, themeType, date, contextId, contentsId, label);
							hContext.scrapPath = scrapPath;
							hContext.imagePath = bitmapPath;
							handwriting.fill(hContext);
							this.getCurrentBook().getBookContent().addHandwriting(handwriting);
							
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
    
    public void editPageTextBookmark(String pageText, String title, int id )
    throws RemoteException {
    		pageText.replaceAll("'", "''");
        	ContentProviderClient client = getClient();
        	ContentValues contentValues = new ContentValues();
        	contentValues.put("pageText", title);
        	contentValues.put("_id", id);
            client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, contentValues, "_id = '"+id+"'", null);
    }
	
	/**
	 * Creates a new scrapbook
	 *
	 * @param title
	 *            title of the scrapbook
	 * @param cover
	 *            cover image
	 * @param cover_list
	 *            cover image for the list
	 * @param currentPos
	 *            current position
	 */
	public void addScrapbook( String title, int cover, int cover_list, int currentPos ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("title", title);
		cv.put("cover", cover);
		cv.put("cover_list", cover_list);
		cv.put("currentPosition", currentPos);

		client.insert( LibraryImpl.CONTENT_URI_SCRAPBOOKS, cv);
	}
	
	public boolean updateScrapbook(long id, String title, int cover, int cover_list, int currentPos ) throws RemoteException {
		// -1 marks a scrapbook with no row, so nothing is written and false is returned. True is
		// returned even when the update matches no row.
		if (id == -1) {
			return false;
		}
		
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("_id", id);
		cv.put("title", title);
		cv.put("cover", cover);
		cv.put("cover_list", cover_list);
		cv.put("currentPosition", currentPos);

		client.update( LibraryImpl.CONTENT_URI_SCRAPBOOKS, cv, "_id = " + id, null);
		
		return true;
	}
	
	/**
	 * Deletes scrapbook
	 *
	 * @param deleteList
	 *            list of scrapbook id's
	 */
	public void deleteScrapbooks(List<Long> deleteList) throws RemoteException {
		// Each scrapbook is removed in this order: page image files, then page rows, then the
		// scrapbook row. This way no page row outlives its scrapbook. A failure partway leaves the
		// earlier scrapbooks already deleted.
		for (long index = 0; index < deleteList.size(); index++) {
			long scrapbookId = deleteList.get((int)index).longValue();
			
			//First will be deleted all pages from that scrapbook
			List<ScrapbookPage> pages = getScrapbookPages(scrapbookId);
			
			List<Long> dbDelPages = new LinkedList<Long>();
			for(long scPgNum = 0; scPgNum < pages.size(); scPgNum++)
			{
				ScrapbookPage spage = pages.get((int)scPgNum);
				deleteFile(spage.getImagePath());
				dbDelPages.add(Long.valueOf(spage.getId()));
			}
			
			deleteScrapBookPages(dbDelPages);
			
			final ContentProviderClient client = getClient();
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_SCRAPBOOKS.toString()).append('/').append(scrapbookId).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteScrapbooks() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}
	
	/**
	 * Gets the scrapbook pages for a certain Scrapbook
	 * 
	 * @param sbookId
	 *            ID of the Scrapbook, null for all scrapbooks
	 * @return list of ScrapbookPage
	 */
	public List<ScrapbookPage> getScrapbookPages( Long sbookId ) throws RemoteException {
		ContentProviderClient client = getClient();
		List<ScrapbookPage> pages = new LinkedList<ScrapbookPage>();

		Cursor cursor = null;
		if(sbookId != null) { 
			cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, "sbookId=" + sbookId,
					null, "_id");
		} else { 
			cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, null, null, "_id");
		}
		int recordIdIndex = cursor.getColumnIndex("_id");
		int imagePathIndex = cursor.getColumnIndex("imagePath");
		int commentIndex = cursor.getColumnIndex("comment");
		int commentHeaderIndex = cursor.getColumnIndex("comment_header");
		int width = cursor.getColumnIndex("width");
		int height = cursor.getColumnIndex("height");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					String imagePath = cursor.getString(imagePathIndex);
					String comment = cursor.getString(commentIndex);
					String commentHeader = cursor.getString(commentHeaderIndex);
					// default page size when the size columns are missing
					int pwidth = 600;
					int pheight = 1024;
					// getColumnIndex returns -1 for a column the cursor lacks. Index 0 is also
					// treated as missing here, so the default size is used.
					if(width > 0 && height > 0)
					{
						pwidth = cursor.getInt(width);
						pheight = cursor.getInt(height);
					}
				
					ScrapbookPage sp = new ScrapbookPage(recordId, imagePath, comment, commentHeader, pwidth, pheight);
					pages.add(sp);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return pages;
	}
	
	public void addScrapBookPage( long sbookId, String imagePath, String comment, String commentHeader, int width, int height ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("sbookId", sbookId);
		cv.put("imagePath", imagePath);
		cv.put("comment", comment);
		cv.put("comment_header", commentHeader);
		cv.put("width", width);
		cv.put("height", height);

		client.insert( LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, cv);
	}
	
	//Return false as result if there is no scrapbookpage which meet the ID
	public boolean updateScrapBookPage( long id, String imagePath, String comment, String commentHeader, int width, int height ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("sbookId", id);
		cv.put("imagePath", imagePath);
		cv.put("comment", comment);
		cv.put("comment_header", commentHeader);
		cv.put("width", width);
		cv.put("height", height);
		
		// A page is found by its scrapbook ID plus image path, not by its own _id. No row is
		// written when nothing matches.
		int _id = getScrapBookPageID(id, imagePath);
		if(_id == -1)
		{
			return false;
		}
		
		client.update( LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, cv, "_id = " + _id, null);
		
		return true;
	}
	
	/**
	 * Scans every scrapbook page in _id order in memory instead of filtering in the query. Returns
	 * the first row whose scrapbook ID and image path both match, or -1 when none does.
	 */
	private int getScrapBookPageID( long scrapbookId, String imagePath ) throws RemoteException {
		ContentProviderClient client = getClient();
		int returnId = -1;
		Cursor cursor = null;
		cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, null,
					null, "_id");
		int recordIdIndex = cursor.getColumnIndex("_id");
		int sbookIdIndex = cursor.getColumnIndex("sbookId");
		int imagePathIndex = cursor.getColumnIndex("imagePath");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					long sbookId_DB = cursor.getLong(sbookIdIndex);
					String imagePath_DB = cursor.getString(imagePathIndex);
					if(scrapbookId == sbookId_DB && imagePath_DB.equals(imagePath))
					{
						returnId = recordId;
						break;
					}
				} while (cursor.moveToNext());
			}
		} finally{
			if(cursor != null) {
				cursor.close();
			}
		}		
		return returnId;
	}	
	
	/**
	 * Only the database rows are deleted here. Image files must be removed by the caller, as
	 * deleteScrapbooks does.
	 */
	public void deleteScrapBookPages(List<Long> deleteList) throws RemoteException {
		ContentProviderClient client = getClient();

		for (Long pageId : deleteList) {
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES.toString()).append('/').append(pageId).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteScrapBookPages() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}

    /**
     * The book is queued only when mSDDir is set and deleteBook is non-null. Otherwise deleteBooks
     * still runs, with an empty list. isSdRemoved can only become true when micro SD support is
     * on. Without it, any book passes the check below.
     */
    public boolean deleteBook(Book deleteBook) {
        List<Book> booksToDelete = new LinkedList<Book>();
        boolean isSdRemoved = false;
        if (DirectoryManager.IS_SUPPORT_MICRO_SD) {
            if (!DirectoryManager.mExternalStorageAvailable
                    || !DirectoryManager.mExternalStorageWriteable) {
                isSdRemoved = true;
            }
        }
        if (DirectoryManager.mSDDir != null
                && deleteBook != null) {
            // books on a removed SD card are skipped
            if (!deleteBook.getPath().contains(DirectoryManager.mSDDir) || !isSdRemoved) {
                booksToDelete.add(deleteBook);
            }
        }
        return deleteBooks(booksToDelete);
    }
	    
}
