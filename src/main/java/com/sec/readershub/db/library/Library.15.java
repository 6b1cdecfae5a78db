package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
	private static final String TAG = Library.class.getSimpleName();
	
	public List<Book> loadGenreBooksFromDb(ContentsEnums.Genre genre) {
		List<Book> genreBooks = new ArrayList<Book>();
		ContentProviderClient provider = getClient();
		String selection = null;
		Cursor cursor = null;

		// Only books of this genre whose DRM type is SAMSUNG are matched. Both values are embedded
		// as quoted literals.
		selection = new StringBuilder()
		.append(" detailGenre = '")
		.append(genre.toString()).append("'")
		.append(" AND drmType = '" + DrmEnums.Type.SAMSUNG.toString() + "'")
		.toString();

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null,
					selection, null, null);
		} catch (Exception e) {
			Log.i(TAG, "loadGenreBooksFromDb Exception");
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

		genreBooks = getBooksFromCursor(cursor);

		return genreBooks;
	}

	/**
	 * The caller owns the returned cursor and must close it. The "c._id is not null" test turns
	 * the LEFT JOIN into a match of books that have bookmarks only. Only syncstate 0 or 1 rows are
	 * returned. playOrder is NULL when no spine row matches.
	 */
	public Cursor getSaveBookmarkList(String userId) {
		SQLiteDatabase database = LibraryImpl.getStorage();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT s.playOrder, b.productId, b.version, c.* FROM books as b ");
		sb.append("LEFT JOIN bookmarks as c ON b._id = c.bookId ");
		sb.append("LEFT OUTER JOIN spine s ON c.spineIndex=s._id ");
		sb.append("WHERE b.userId = ? AND c._id is not null AND (c.syncstate=1 OR c.syncstate=0)");
		
		// String.valueOf on a null userId yields the text "null", so a null argument matches only
		// that literal value, never SQL NULL.
		Cursor cursor = database.rawQuery(sb.toString(), new String[] { String.valueOf(userId) });

		return cursor;
	}

	/**
	 * The caller owns the returned cursor. The "b.userId = ?" test drops highlights without a
	 * matching book, despite the outer join. Highlights are excluded only when both nodes are
	 * null; one missing node still passes.
	 */
	public Cursor getSaveHighlightMemoList(String userId) {
		SQLiteDatabase database = LibraryImpl.getStorage();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT s.playOrder, b.productId, b.version, h.* FROM highlights h ");
		sb.append("LEFT OUTER JOIN books b ON h.bookId=b._id ");
		sb.append("LEFT OUTER JOIN spine s ON h.spineIndex=s._id ");
		sb.append("WHERE b.userId = ? AND (h.syncstate=1 OR h.syncstate=0) AND NOT (h.startNode is null AND h.endNode is null)");
		
		
		Cursor cursor = database.rawQuery(sb.toString(), new String[] { String.valueOf(userId) });

		return cursor;
	}

	/**
	 * The caller owns the returned cursor. It is null when the query throws.
	 */
	public Cursor getSaveCurrentpageList(String userId) {
		ContentProviderClient provider = getClient();
		Cursor cursor = null;
		String selection = "userId=?";
		String projections[] = { "title", "productId",
				"readDate", "current_page",
				"page_count", "current_page_land",
				"page_count_land", "version" };

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, projections, selection,
					new String[] { String.valueOf(userId) }, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

		return cursor;
	}

	/**
	 * Returns the _id of the first spine row for this book and playOrder. It returns -1 when no
	 * row matches or the query fails.
	 */
	public long getSpineIndex(long bookId, int playOrder) {
		ContentProviderClient provider = getClient();
		String selection = "bookId=" + bookId + " AND "
				+ "playOrder=" + playOrder;

		Cursor cursor = null;
		long result = -1;

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_SPINE, null, selection, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("_id");
					result = cursor.getLong(index);
				}
			}

		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Index 0 holds the portrait count and index 1 the landscape count. Both stay -1 when the book
	 * row is missing or the query fails.
	 */
	public int[] getPageCount(long bookId) {
		ContentProviderClient provider = getClient();
		String selection = "_id=" + bookId;
		Cursor cursor = null;
		int[] result = { -1, -1 };
		String projections[] = new String[] { "page_count",
				"page_count_land" };

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, projections, selection,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index_portrait = cursor
							.getColumnIndex("page_count");
					int index_landscape = cursor
							.getColumnIndex("page_count_land");
					result[0] = cursor.getInt(index_portrait);
					result[1] = cursor.getInt(index_landscape);
				}
			}

		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
	

	/**
	 * Deletes every bookmark whose syncstate is not the SYNCEXCLUED ordinal. Rows with a NULL
	 * syncstate survive, because NOT (NULL = n) is NULL in SQL. Stored values are enum ordinals,
	 * so reordering NoteSyncState changes which rows match.
	 */
	public void deleteBookmarkNotSyncExclud() {
		ContentProviderClient provider = getClient();
		String selection = null;
		
		selection = "syncstate"
				+ "=" + INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();
		selection = "NOT " + selection;

		try {
			provider.delete(LibraryImpl.CONTENT_URI_BOOKMARKS,
					selection, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Same rule as the bookmark delete, applied to highlights: only SYNCEXCLUED rows and rows with
	 * a NULL syncstate are kept.
	 */
	public void deleteHighlightNotSyncExclud() {
		ContentProviderClient provider = getClient();
		String selection = null;
		
		selection = "syncstate"
				+ "=" + INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();
		selection = "NOT " + selection;

		try {
			provider.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS,
					selection, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		
	}
	

	/**
	 * Clears the portrait and landscape page position and page count of every book whose userId is
	 * not NULL. Books with a NULL userId keep their values.
	 */
	public void removeReadPage() {
		ContentProviderClient provider = getClient();
		String where = "userId is null";

		try {
			where = "NOT " + where;
			final ContentValues cv = new ContentValues();
			cv.putNull("current_page");
			cv.putNull("page_count");
			cv.putNull("current_page_land");
			cv.putNull("page_count_land");
			provider.update(LibraryImpl.CONTENT_URI_BOOKS, cv, where, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * The three context tables are emptied before the book context is flagged not ready. Only a
	 * RemoteException from that final update is caught.
	 */
	public void cleanNavigationData() {
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA);
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA);
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA);
		ContentValues cv = new ContentValues();
		cv.put("ready", false);
		ContentProviderClient client = getClient();
		try {
			client.update(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, cv, null, null);
		} catch (RemoteException e) {
			Log.e(TAG, "Cannot update book context");
		}

	}
	
	/**
	 * The loop overwrites the result on each row, so only the last match is returned. With the
	 * "_id" sort order, that is the row with the highest _id. It returns null when nothing matches
	 * or the provider call fails.
	 */
	public BookmarkListElement searchBookmarkForMessageId(long id) {
		ContentProviderClient client = getClient();
		BookmarkListElement bookmarkListElement = null;
		Cursor cursor = null;
		try {
			String selection = "messageId=" + id
					+ " AND NOT " + "syncstate" + "="
					+ INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();

			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, selection,
					null, "_id");

			final int recordIdIndex = cursor.getColumnIndex("_id");
			final int bookIdIndex = cursor.getColumnIndex("bookId");
			final int textIndex = cursor.getColumnIndex("text");
			final int percentIndex = cursor.getColumnIndex("percent");
			final int dateIndex = cursor.getColumnIndex("date");
			final int spineIndex = cursor.getColumnIndex("spineIndex");
			final int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
			final int pageTextIndex = cursor.getColumnIndex("pageText");
			final int syncstateIndex = cursor.getColumnIndex("syncstate");
			final int timestampIndex = cursor.getColumnIndex("timeStamp");
			final int messageIdIndex = cursor.getColumnIndex("messageId");


			if (cursor.moveToFirst()) {
				do {
					final int recordId = cursor.getInt(recordIdIndex);
					final Long bookId = cursor.getLong(bookIdIndex);
					final String text = cursor.getString(textIndex);
					final float percent = cursor.getFloat(percentIndex);
					final String date = cursor.getString(dateIndex);
					final long spine = cursor.getLong(spineIndex);
					final long pdfPagenumber = cursor.getLong(pdfPagenumberIndex);
					final String pageText = cursor.getString(pageTextIndex);
					final int syncstate = cursor.getInt(syncstateIndex);
					final long timestamp = cursor.getLong(timestampIndex);
					final long messageId = cursor.getLong(messageIdIndex);

					if(Log.V_ENABLED) {
						Log.v(
								TAG,
								"Library.getBookmarks() "
										+ new StringBuffer(text).append(' ')
										.append(percent).append(' ')
										.append(date).append(' ')
										.append(spine).toString());
					}

					// The stored syncstate must be a valid NoteSyncState ordinal. An out-of-range
					// value throws ArrayIndexOutOfBoundsException, and the catch below does not
					// handle that.
					bookmarkListElement = new BookmarkListElement(
							recordId, bookId, text, percent, date,
							spine, pdfPagenumber, false, pageText, INotesInfo.NoteSyncState.values()[syncstate], timestamp, messageId);
				} while (cursor.moveToNext());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Error while getting highlights: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkListElement;
	}

	/**
	 * Returns the last row that has text, both nodes and a color. No sort order is given, so which
	 * row counts as last depends on the provider. It returns null when no row qualifies. On
	 * RemoteException it returns an empty element rather than null.
	 */
	public HighlightListElement searchHighlightForMessageId(long id) {
		ContentProviderClient client = getClient();
		HighlightListElement highlightListElement = null;
		Cursor cursor = null;
		try {
			String selection = "messageId=" + id
					+ " AND NOT " + "syncstate" + "="
					+ INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();

			cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, selection,
					null, null);

			final int recordIdIndex = cursor.getColumnIndex("_id");
			final int bookIdIndex = cursor.getColumnIndex("bookId");
			final int creationTimeIdIndex = cursor.getColumnIndex("create_time");
			final int textIndex = cursor.getColumnIndex("text");
			final int titleIndex = cursor.getColumnIndex("title");
			final int startNodeIndex = cursor.getColumnIndex("startNode");
			final int endNodeIndex = cursor.getColumnIndex("endNode");
			final int colorIndex = cursor.getColumnIndex("color");
			final int isCommentIndex = cursor.getColumnIndex("isComment");
			final int commentIndex = cursor.getColumnIndex("comment");
			final int dateIndex = cursor.getColumnIndex("date");
			final int spineIndex = cursor.getColumnIndex("spineIndex");
			final int pdfPercherIndex = cursor.getColumnIndex("pdf_percent");
			final int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
			final int recordingTimeIndex = cursor.getColumnIndex("recordingTime");
			final int syncstateIndex = cursor.getColumnIndex("syncstate");
			final int timestampIndex = cursor.getColumnIndex("timeStamp");
			final int messageIdIndex = cursor.getColumnIndex("messageId");

			if (cursor.moveToFirst()) {
				do {
					final int highlightId = cursor.getInt(recordIdIndex);
					final long bookId = cursor.getLong(bookIdIndex);
					final long creationTime = cursor.getLong(creationTimeIdIndex);
					final String text = cursor.getString(textIndex);
					final String title = cursor.getString(titleIndex);
					final String startNode = cursor.getString(startNodeIndex);
					final String endNode = cursor.getString(endNodeIndex);
					final String color = cursor.getString(colorIndex);
					final int isComment = cursor.getInt(isCommentIndex);
					final String comment  = cursor.getString(commentIndex);
					final String date = cursor.getString(dateIndex);
					final long spine  = cursor.getLong(spineIndex);
					final int pdfPercent = cursor.getInt(pdfPercherIndex);
					final String recordFilePath = cursor.getString(recordFilePathIndex);
					final int recordingTime = cursor.getInt(recordingTimeIndex);
					final int syncstate = cursor.getInt(syncstateIndex);
					final long timestamp = cursor.getLong(timestampIndex);
					final long messageId = cursor.getLong(messageIdIndex);

					// Rows without text, nodes or color are skipped
					if (text != null) {
						if (startNode != null && endNode != null && color != null) {
							if(Log.V_ENABLED) {
								Log.v(
										TAG,
										"Library.getHighlights() "
												+ new StringBuffer(text).append(' ')
												.append(title).append(' ')
												.append(startNode).append(' ')
												.append(endNode).toString());
							}

							highlightListElement = new HighlightListElement(
									highlightId, Long.valueOf(bookId), creationTime,
									text, startNode, endNode, color,
									isComment, comment, date, false, spine, pdfPercent, INotesInfo.NoteSyncState.values()[syncstate], timestamp, messageId );

							highlightListElement.setRecordFilePath(recordFilePath);
							highlightListElement.setRecordingTime(recordingTime);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Error while getting highlights: " + e);
			// Callers get a non-null element here, so null only means no highlight qualified.
			highlightListElement = new HighlightListElement();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return highlightListElement;
	}


	/**
	 * A null cv is a no-op. Every bookmark row with this messageId is updated, not just one.
	 */
	public void updateBookmarkForMessageId(long messageId, ContentValues cv) throws RemoteException {
		if(cv != null ){
			ContentProviderClient client = getClient();

			final String where = "messageId=" + messageId;
			client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, cv, where, null);
		}
	}

	/**
	 * A null cv is a no-op. Every highlight row with this messageId is updated.
	 */
	public void updateHighlightForMessageId(long messageId, ContentValues cv) throws RemoteException {
		if(cv != null ){
			ContentProviderClient client = getClient();

			final String where = "messageId=" + messageId;
			client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, where, null);
		}
	}

	/**
	 * Removes rows in the DELETE state from bookmarks, then highlights. If the first delete
	 * throws, highlights are left untouched.
	 */
	public void removeSyncDeleteItem() throws RemoteException{
		ContentProviderClient client = getClient();
		String where = "syncstate=" + INotesInfo.NoteSyncState.DELETE.ordinal();
		client.delete(LibraryImpl.CONTENT_URI_BOOKMARKS, where, null);
		client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, where, null);
	}


	/**
	 * Moves NOSYCN rows to SYNCED in both tables. The two updates are separate calls, so a failure
	 * after the first leaves bookmarks updated and highlights not.
	 */
	public void changeSyncStateSaveItem() throws RemoteException{
		ContentProviderClient client = getClient();
		String where = "syncstate=" + INotesInfo.NoteSyncState.NOSYCN.ordinal();

		ContentValues cv = new ContentValues();
		cv.put("syncstate", INotesInfo.NoteSyncState.SYNCED.ordinal());
		client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, cv, where, null);

		client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, where, null);
	}

	abstract public void clearEmptyHighlights() throws RemoteException;
	abstract public List<Scrapbook> getScrapbooks() throws RemoteException;
	abstract public List<BookmarkListElement> searchIMSBookmark(String filter);
	abstract public void deleteIMSBookmarks(List<Integer> messageId) throws RemoteException;
	abstract public void deleteHighlightById(int id) throws RemoteException;
	abstract public int getCurrentPage(Book book);
	abstract public boolean updateTodayReadPage(long bookId, float percent, boolean isAddingPercent);
	abstract public ArrayList<NoteListViewItem> getBookmarkListElement(ArrayList<NoteListViewItem> list);
	abstract public int updateBookPath(Long bookId, String filePath) throws RemoteException;
	
	
	public static class NavPointContext {
		public long navPointID = 0;
		public int pageOffset = 0;
		public boolean parity = false;
		public boolean saved = true;
	}

	/**
	 * id starts at UNDEF_ID (-1) while highlightID starts at 0. parity defaults to true here but
	 * to false in NavPointContext.
	 */
	public static class HighlightContext {
		public static final long UNDEF_ID = -1L;
		public long highlightID = 0;
		public long id = UNDEF_ID;
		public int pageOffset = 0;
		public boolean saved = true;
		public boolean parity = true;
	}

	public static class SpineContext {
		public long spineID = 0;
		public int pageOffset = 0;
		public int pageCount = 0;
		public boolean saved = true;
	}

	public static class HandwriteComment {
		public byte[] image = null;
		public String comment = "";
	}
}
