package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.comics.image.engine.ImageMetaParser;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.SMemoVO;
import com.sec.readershub.common.model.SimpleMemoVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager
{
	// CONSTANTS
	private static final String TAG = Library.class.getSimpleName();

	// MEMBERS
	private Context _context = null;

	/**
	 * Search highlights whose comment or text contains the keyword
	 * 
	 * @return List<HighlightListElement>
	 */
	public List<HighlightListElement> searchHighlgiht(String keyword)
	{
		List<HighlightListElement> highlights = new ArrayList<HighlightListElement>();
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			String WHERE_CLAUSE = " comment like ? OR text like ?";
			// The keyword is wrapped in wildcards unescaped, so any '%' or '_' it contains also
			// acts as a wildcard. An empty keyword matches every row whose comment or text is
			// non-null.
			String likeArg = "%" + keyword + "%";

			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, WHERE_CLAUSE, new String[] { likeArg, likeArg }, null);

			int recordIdIndex = c.getColumnIndex("_id");
			int bookIdIndex = c.getColumnIndex("bookId");
			int textIndex = c.getColumnIndex("text");
			int titleIndex = c.getColumnIndex("title");
			int startNodeIndex = c.getColumnIndex("startNode");
			int endNodeIndex = c.getColumnIndex("endNode");
			int colorIndex = c.getColumnIndex("color");
			int isCommentIndex = c.getColumnIndex("isComment");
			int commentIndex = c.getColumnIndex("comment");
			int dateIndex = c.getColumnIndex("date");
			int spineIndex = c.getColumnIndex("spineIndex");
			int pdfPercentIndex = c.getColumnIndex("pdf_percent");
			int recordFilePathIndex = c.getColumnIndex("recordfilePath");
			int recordingTimeIndex = c.getColumnIndex("recordingTime");

			if (c.moveToFirst())
			{
				do
				{
					int recordId = c.getInt(recordIdIndex);
					Long bookId = c.getLong(bookIdIndex);
					String text = c.getString(textIndex);
					String title = c.getString(titleIndex);
					String startNode = c.getString(startNodeIndex);
					String endNode = c.getString(endNodeIndex);
					String color = c.getString(colorIndex);
					int isComment = c.getInt(isCommentIndex);
					String comment = c.getString(commentIndex);
					String date = c.getString(dateIndex);
					long spine = c.getLong(spineIndex);
					double pdfPercent = c.getDouble(pdfPercentIndex);
					String recordFilePath = c.getString(recordFilePathIndex);
					int recordingTime = c.getInt(recordingTimeIndex);

					// Rows missing text, nodes or color are skipped rather than returned
					// half-filled.
					if (text != null && startNode != null && endNode != null && color != null)
					{
						if (Log.V_ENABLED)
						{
							Log.v(TAG, "Library.getHighlights() "
									+ new StringBuffer(text).append(' ').append(title).append(' ').append(startNode).append(' ').append(endNode));
						}

						HighlightListElement hel = new HighlightListElement(recordId, bookId, System.currentTimeMillis(), text, startNode, endNode, color,
								isComment, comment, date, false, spine, pdfPercent);

						hel.setRecordFilePath(recordFilePath);
						hel.setRecordingTime(recordingTime);

						highlights.add(hel);
					}

				}
				while (c.moveToNext());
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting highlights: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return highlights;
	}

	public ArrayList<String> getBookIDsByUserID(String userID)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;

		ArrayList<String> BookIDArray = new ArrayList<String>();

		try
		{
			// String.valueOf turns a null userID into the text "null", which is then matched
			// literally.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "userId = ?", new String[] { String.valueOf(userID) }, null);
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}
		if (c != null)
		{
			// An empty result closes the cursor here because do-while would otherwise read a row
			// that does not exist.
			if (c.getCount() == 0)
			{
				c.close();
			}
			else
			{
				int bookIDIndex = c.getColumnIndex("_id");

				c.moveToFirst();

				do
				{
					BookIDArray.add(c.getString(bookIDIndex));
				}
				while (c.moveToNext());

				c.close();
			}
		}
		return BookIDArray;
	}

	/**
	 * @Mehod name : updateDrmDate
	 * @brief : Updates the drm dates of the first books only (see updateDrmDates)
	 * @return : None
	 */
	public void updateDrmDate()
	{
		updateDrmDates(false);
	}

	/**
	 * @Mehod name : updateDrmDates
	 * @brief : Refreshes the drm dates of expired rental books and, if requested, acquires the rights of all Samsung DRM books
	 * @param isAll
	 *            : TRUE if all books should be checked for RO acquisition
	 * @return : None
	 */

	public void updateDrmDates(boolean isAll)
	{
		if (Log.V_ENABLED)
		{
			Log.v("NEWSDRM", "updateDrmDates isAll :  " + isAll);
		}

		List<Book> bookList = loadBooksByDrmDateOrder(isAll);

		if (bookList != null)
		{
			for (Book book : bookList)
			{

				if (isExpiredRental(book))
				{

					// The stored dates are the fallback. They are kept for file types not handled
					// below, and when ImageMetaParser throws.
					String startDrmDate = book.getStartDrmDate();
					String newDrmDate = book.getEndDrmDate();
					// The DRM user is switched to this book's owner before its rights are read,
					// because books in the list may belong to different users.
					DrmUtil.setUserId(book.getUserId(), getContext());

					ContentsEnums.Extension type = book.getFiletype();
					if (type == ContentsEnums.Extension.EPUB)
					{
						DrmUtil drmUtil = new DrmUtil(book.getUnzipPath() + "/META-INF/container.xml", null, getContext());
						String[] drmdate = drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						startDrmDate = drmdate[0];
						newDrmDate = drmdate[1];
					}
					else if (type == ContentsEnums.Extension.PDF)
					{
						DrmUtil drmUtil = new DrmUtil(book.getPath(), null, getContext());
						String[] drmdate = drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						startDrmDate = drmdate[0];
						newDrmDate = drmdate[1];

					}
					else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR)
					{
						try
						{
							ImageMetaParser imp = new ImageMetaParser(book.getPath(), getContext(), type);

							startDrmDate = imp.getStartDrmDate();
							newDrmDate = imp.getEndDrmDate();
						}
						catch (Exception e)
						{
							if (Log.V_ENABLED)
							{
								e.printStackTrace();
							}
						}
					}

					try
					{
						updateDrmDate(book.getBookID(), startDrmDate, newDrmDate);
					}
					catch (RemoteException e)
					{
						if (Log.V_ENABLED)
						{
							e.printStackTrace();
						}
					}
				}
				else if (isAll)
				{
					DrmUtil.setUserId(book.getUserId(), getContext());
					ContentsEnums.Extension type = book.getFiletype();

					if (book.getDrmType() == DrmEnums.Type.SAMSUNG)
					{
						if (CommonApplication.isDeviceRegionEur)
						{
							// For the European region, the store address is pointed at the book's
							// own store before its rights are acquired.
							INetworkManager.setStoreAddress(book.getStoreUrl());
						}
						if (Log.V_ENABLED)
						{
							Log.v("NEWSDRM", "updateDrmDates start");
						}

						if (type == ContentsEnums.Extension.EPUB)
						{
							DrmUtil drmUtil = new DrmUtil(book.getUnzipPath() + "/META-INF/container.xml", null, getContext());
							// The returned dates are ignored here. The call is made for its effect
							// on the book's rights, not to update stored dates.
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);
						}
						else if (type == ContentsEnums.Extension.PDF)
						{
							DrmUtil drmUtil = new DrmUtil(book.getPath(), null, getContext());
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);
						}
						else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR)
						{
							try
							{
								// The parser is built and then dropped. Any rights work for image
								// books happens in its constructor.
								new ImageMetaParser(book.getPath(), getContext(), type);
							}
							catch (Exception e)
							{
								if (Log.V_ENABLED)
								{
									e.printStackTrace();
								}
							}
						}

						if (Log.V_ENABLED)
						{
							Log.v("NEWSDRM", "updateDrmDates end");
						}
					}
				}
				else
				{
					// When isAll is false, the first book that is not an expired rental ends the
					// loop. Later books are skipped, so this only covers every expired book if
					// loadBooksByDrmDateOrder returns expired books first.
					break;
				}

			}

			// The migration state is set to 1 once the loop finishes. Per-book failures above are
			// only logged, so they do not prevent this.
			if (isAll)
			{
				if (Log.V_ENABLED)
				{
					Log.v("NEWSDRM", "updateDrmDates RO Aquire success!!");
				}
				SharedPreferences prefs = getContext().getSharedPreferences("sdrm_migration_fail", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("sdrm_migration_state", 1);
				editor.commit();

			}
		}
	}

	/**
	 * @Mehod name : getDrmDate
	 * @brief : this method is for getting the drm end date of a book
	 * @retrun the parsed end date, or the current date if it is missing or unparsable
	 */
	public Date getDrmDate(Book book)
	{
		if (book.getEndDrmDate() != null && book.getEndDrmDate().length() != 0)
		{
			SimpleDateFormat mDetailDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try
			{
				return mDetailDateFormat.parse(book.getEndDrmDate());
			}
			catch (ParseException e)
			{
				if (Log.V_ENABLED)
				{
					e.printStackTrace();
				}
			}
		}
		// A missing or unparsable end date yields the device's current time, so isExpiredRental
		// then compares device time against server time.
		return new Date();
	}

	/**
	 * @Mehod name : updateDrmDate
	 * @brief : this method is for updating the drm dates of a book.
	 * @return : None
	 */
	public void updateDrmDate(long bookId, String startdrmdate, String enddrmdate) throws RemoteException
	{
		ContentProviderClient client = getClient();

		ContentValues cv = new ContentValues();
		cv.put("startDrmDate", startdrmdate);
		cv.put("endDrmDate", enddrmdate);

		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);

	}

	/**
	 * @Mehod name : isExpiredRental
	 * @brief : this method is for checking whether rental book is expired or not
	 * @return : TRUE if rental book is expired
	 */
	public boolean isExpiredRental(Book book)
	{
		Date endDrmDate = getDrmDate(book);
		long drmDateTimes = endDrmDate.getTime();
		long cuDateTimes = ConvertSystemTime.getServerTime();
		// The comparison is strict, so an end date equal to the server time still counts as not
		// expired.
		return (drmDateTimes < cuDateTimes) ? true : false;
	}

	/**
	 * @Mehod name : GetBestBookCoverFilePath
	 * @brief : this method is for getting the cover for the book.
	 * @return : cover image file path
	 */
	public String GetBestBookCoverFilePath(long _id)
	{
		String coverImageFilePath = "";
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + _id, null, null);
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}

		if (c != null)
		{
			// The result is "" when no row matches, and null when the row has no cover.
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				int path = c.getColumnIndex("cover");
				coverImageFilePath = c.getString(path);
			}

			c.close();
		}

		return coverImageFilePath;
	}

	/**
	 * @Mehod name : GetBookUnzipPath
	 * @brief : this method is for getting the unzipped path .
	 * @return : coverImageFilePath
	 */
	public String GetBookUnzipPath(long _id)
	{
		String coverImageFilePath = "";
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + _id, null, null);

			if (c != null && c.getCount() != 0)
			{
				c.moveToFirst();
				int path = c.getColumnIndex("unzipPath");
				coverImageFilePath = c.getString(path);
			}
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return coverImageFilePath;
	}

	/**
	 * Get active book bookmarks list
	 * 
	 * @param fromCache
	 *            boolean flag
	 * @return List<BoomarkListElement>
	 */
	public List<BookmarkListElement> getBookmarksListItems(boolean fromCache)
	{
		Book book = getCurrentBook();

		// With no current book, the result is an empty list rather than null.
		return (book != null) ? book.getBookmarks(book.getBookID(), fromCache) : new LinkedList<BookmarkListElement>();
	}

	/**
	 * Get next book
	 * 
	 * @param seriseId
	 * @param seriseCurrent
	 * @return Book
	 */
	public Book getNextSeriesBookFromDbByseriesCurrent(String seriseId, int seriseCurrent)
	{
		Log.i(TAG, "getNextSeriesBookFromDbByseriesCurrent()" + Log.getCallStack(20));

		ContentProviderClient client = getClient();
		Book book = null;

		Cursor cursor = null;

		try
		{
			String where;

			where = "srsId=? AND srsCurrent>" + seriseCurrent;

			String sortOrder = "srsCurrent ASC";

			// Ascending order makes the first row the next part, meaning the lowest srsCurrent
			// above the current one. The result is null if there is none or the query fails.
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, where, new String[] { String.valueOf(seriseId) }, sortOrder);

			List<Book> books = getBooksFromCursor(cursor);

			if (books.isEmpty() == false)
			{
				book = books.get(0);
			}
		}
		catch (RemoteException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return book;
	}

	/**
	 * CheckSMemoSync
	 */
	public boolean checkSMemoSync()
	{
		boolean reply = false;

		List<SMemoVO> smemo = getSMemoList();
		List<SimpleMemoVO> memo = getMemoList();

		// When there are no SMemos at all, nothing is deleted, even though every memo would then
		// lack its SMemo.
		if (smemo != null && smemo.size() != 0)
		{
			if ((memo != null) && (memo.size() != 0))
			{
				for (int i = 0, length = memo.size(); i < length; i++)
				{
					if (hasMemo(smemo, memo.get(i).getsMemoId()) != true)
					{
						deleteMemo(memo.get(i).getId());
						reply = true;
					}
				}
			}
		}

		return reply;
	}

	/**
	 * CheckSMemoSync
	 */
	public boolean checkSMemoSync(IHighlightView context)
	{
		boolean reply = false;

		List<SMemoVO> smemo = getSMemoList();
		List<SimpleMemoVO> memo = getMemoList();

		if (smemo != null && smemo.size() != 0)
		{
			if ((memo != null) && (memo.size() != 0))
			{
				for (int i = 0, length = memo.size(); i < length; i++)
				{
					if (hasMemo(smemo, memo.get(i).getsMemoId()) != true)
					{
						context.deleteHighlight(memo.get(i).getId());
						reply = true;
					}
				}
			}
		}
		return reply;
	}

	/**
	 * has Memo
	 */
	private boolean hasMemo(List<SMemoVO> tartget, int id)
	{
		boolean reply = false;

		for (int i = 0, length = tartget.size(); i < length; i++)
		{
			if (tartget.get(i).getId() == id)
			{
				reply = true;

				// Removing the matched entry means each SMemo can satisfy only one memo. A second
				// memo pointing at the same SMemo id is then treated as orphaned, and the caller
				// deletes it. The caller's list is also emptied as a side effect.
				tartget.remove(i);
				break;
			}
		}

		return reply;
	}

	/**
	 * Get SMemo list
	 * 
	 * @return List<SMemoVO>
	 */
	private List<SMemoVO> getSMemoList()
	{
		ContentResolver resolver = _context.getContentResolver();
		List<SMemoVO> memoList = new LinkedList<SMemoVO>();

		Cursor cursor = null;

		cursor = resolver.query(LibraryImpl.CONTENT_URI_SMEMO_PEN, null, null, null, null);

		int idIndex;
		int filePathIndex;

		if (cursor != null)
		{
			idIndex = cursor.getColumnIndex("_id");
			filePathIndex = cursor.getColumnIndex("SwitcherImage");

			if (cursor.moveToFirst())
			{
				do
				{
					memoList.add(new SMemoVO(cursor.getInt(idIndex), cursor.getString(filePathIndex)));
				}
				while (cursor.moveToNext());
			}

			cursor.close();
		}

		return memoList;
	}

	/**
	 * Get SMemo list by array
	 * 
	 * @param idList
	 *            array
	 * @return List<SMemoVo>
	 */
	public List<SMemoVO> getSMemoList(int[] idList)
	{
		// A null idList returns null, not an empty list.
		List<SMemoVO> list = null;
		if (idList != null)
		{
			int SmemoIdList[] = getMemoIdList(idList);
			ContentResolver resolver = _context.getContentResolver();
			List<SMemoVO> memoList = new LinkedList<SMemoVO>();
			Cursor cursor = null;
			cursor = resolver.query(LibraryImpl.CONTENT_URI_SMEMO_PEN, null, null, null, null);

			int idIndex = -1;
			int filePathIndex = -1;

			if (cursor != null)
			{
				idIndex = cursor.getColumnIndex("_id");
				filePathIndex = cursor.getColumnIndex("SwitcherImage");
			}
			for (int i = 0; i < SmemoIdList.length; i++)
			{
				if (cursor != null)
				{

					if (cursor.moveToFirst())
					{
						do
						{
							// Results follow the order of idList. A repeated id adds its SMemo
							// twice, and an id left at 0 by getMemoIdList matches only an SMemo
							// whose id is 0.
							if (SmemoIdList[i] == cursor.getInt(idIndex))
							{
								memoList.add(new SMemoVO(cursor.getInt(idIndex), cursor.getString(filePathIndex)));
							}
						}
						while (cursor.moveToNext());
					}

				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			list = memoList;
		}
		return list;
	}

	/**
	 * Get memo list
	 * 
	 * @return List<SimpleMemoVO>
	 */
	public List<SimpleMemoVO> getMemoList()
	{
		ContentProviderClient client = getClient();
		List<SimpleMemoVO> memos = new LinkedList<SimpleMemoVO>();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "isComment=1 OR isComment=2", null, "comment");

			if (c != null)
			{
				int recordIdIndex = c.getColumnIndex("_id");
				int commentIndex = c.getColumnIndex("comment");
				if (c.moveToFirst())
				{
					do
					{
						int recordId = c.getInt(recordIdIndex);
						String comment = c.getString(commentIndex);

						// Memo rows (isComment 1 or 2) hold the SMemo id as text in comment. A
						// non-numeric comment throws NumberFormatException, which is not caught
						// here.
						memos.add(new SimpleMemoVO(recordId, Integer.parseInt(comment)));
					}
					while (c.moveToNext());
				}
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting simple memos: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return memos;
	}

	/**
	 * Get the SMemo ids stored in the comments of the given highlight records
	 * 
	 * @param IdList
	 *            array of highlight record ids
	 * @return int[] SMemo ids in the same order
	 */
	public int[] getMemoIdList(int[] IdList)
	{
		ContentProviderClient client = getClient();
		int[] memos = new int[IdList.length];
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "isComment=1 OR isComment=2", null, "comment");

			if (c != null)
			{
				int recordIdIndex = c.getColumnIndex("_id");
				int commentIndex = c.getColumnIndex("comment");
				for (int i = 0; i < IdList.length; i++)
				{
					if (c != null)
					{

						if (c.moveToFirst())
						{
							do
							{
								// The cursor is rescanned for every requested id. An id with no
								// matching record leaves 0 in its slot, and the output keeps the
								// input order.
								if (IdList[i] == c.getInt(recordIdIndex))
								{
									memos[i] = Integer.parseInt(c.getString(commentIndex));
								}
							}
							while (c.moveToNext());
						}

					}
				}
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting simple memos: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return memos;
	}

	/**
	 * delete memo
	 * 
	 * @param id
	 *            record id, or -1 to delete all memos
	 * @return int
	 */
	public int deleteMemo(int id)
	{
		ContentProviderClient client = getClient();
		int count = 0;

		try
		{
			// An id of -1 deletes every memo row (isComment 1 or 2), not just one record.
			if (id == -1)
			{
				count = client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, "isComment=1 OR isComment=2", null);
			}
			else
			{
				count = client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, new StringBuffer("_id = ").append(id).toString(), null);
			}
		}

		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Get store url
	 * 
	 * @param bookid
	 *            long
	 * @return String current
	 */
	public String getStoreUrl(long bookid)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		int _urlIndex;
		String url = null;
		try
		{
			// Any exception from the query is logged and treated like a missing row. The result is
			// null in both cases.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = '" + bookid + "'", null, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "Exception happens while DB loading");
			if (Log.V_ENABLED)
				e.printStackTrace();
		}

		if (c != null)
		{

			_urlIndex = c.getColumnIndex("storeUrl");

			if (c.moveToFirst())
			{
				url = c.getString(_urlIndex);
			}
			else
			{
				Log.i(TAG, "No Information in the NEWS db table");
			}

			c.close();
		}

		return url;
	}

	/**
	 * Update folder
	 * 
	 * @param folder
	 *            Book
	 * @throws RemoteException
	 */
	public long updateFolder(Book folder) throws RemoteException
	{
		long rowId = -1;
		if (folder.isFolder())
		{
			SQLiteDatabase db = LibraryImpl.getStorage();

			ContentValues cv = new ContentValues();
			cv.put("title", folder.getBookTitle());
			cv.put("detailGenre", folder.getDetailGenre().toString());
			cv.put("format", "folder");
			cv.put("filetype", ContentsEnums.Extension.FOLDER.toString());
			cv.put("location", folder.getPath());
			cv.put("editOrder", checkBookEditOrder(folder.getDetailGenre().toString()));
			cv.put("filesize", 0);

			// This writes straight to the database rather than through the provider client. It
			// returns -1 when the item is not a folder or when the insert fails.
			rowId = db.insert("books", null, cv);
		}
		return rowId;
	}

	/**
	 * Delete folder item
	 * 
	 * @param folderId
	 *            long
	 * @throws RemoteException
	 */
	public void deleteFolderItem(long folderId) throws RemoteException
	{
		ContentProviderClient client = getClient();

		Cursor cursor = null;
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = " + folderId, null, null);

			// The folder's own book row is removed first. Its member books are then released, and
			// the membership rows are deleted last because they are read to find the members. A
			// RemoteException part way through skips the remaining steps.
			if (c.moveToFirst())
			{
				Book folder = getCursorBook(c);
				deleteBook(folder);
			}

			cursor = client.query(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, null, "folderId = " + folderId, null, null);

			int bookIdIndex = cursor.getColumnIndex("bookId");
			int categoryIndex = cursor.getColumnIndex("category");

			if (cursor.moveToFirst())
			{
				do
				{
					int bookId = cursor.getInt(bookIdIndex);
					String genre = cursor.getString(categoryIndex);

					ContentValues cv = new ContentValues();
					cv.put("isInFolder", 0);
					// Each released book gets a fresh edit order within its own genre, so it
					// reappears outside the folder.
					cv.put("editOrder", checkBookEditOrder(genre));

					client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
				}
				while (cursor.moveToNext());
			}

			client.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, "folderId = " + folderId, null);
		}
		catch (RemoteException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (c != null)
			{
				c.close();
			}
		}
	}
}
