package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import java.util.Map;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
	private static final String TAG = Library.class.getSimpleName();

	/**
	 * Returns true when a books row already has this book's path as its location. In that case
	 * nothing is inserted and the book's ID is left unchanged. Otherwise the metadata becomes a
	 * new row, and the book takes that row's ID.
	 */
	private boolean importBookMetadata(Book book, Map<String, Object> metadata) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		boolean isDuplicate = false;
		Cursor c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "location" + " = ?", new String[] { String.valueOf(book.getPath()) }, null);

		if (c != null && c.getCount() > 0) {
			isDuplicate = true;
		} else {
			// Only String, Integer, Float and Boolean values are copied. Values of any other type,
			// and null values, are dropped without notice.
			for (Map.Entry<String, Object> entry : metadata.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof String) {
					cv.put(entry.getKey(), (String) entry.getValue());
				} else if (value instanceof Integer) {
					cv.put(entry.getKey(), (Integer) entry.getValue());
				} else if (value instanceof Float) {
					cv.put(entry.getKey(), (Float) entry.getValue());
				} else if (value instanceof Boolean) {
					cv.put(entry.getKey(), (Boolean) entry.getValue());
				}
			}

			Uri u = client.insert(LibraryImpl.CONTENT_URI_BOOKS, cv);
			if (Log.V_ENABLED) {
				Log.v(TAG, "book uri: " + u.toString());
			}
			// The insert URI ends in the new row id, so a last segment of 42 gives book ID 42. A
			// segment that is not numeric makes Integer.valueOf throw.
			book.setBookID(Integer.valueOf(u.getLastPathSegment()));
		}
		// The cursor is opened before the branch, so it is closed here on both paths.
		if (c != null) {
			c.close();
		}
		return isDuplicate;
	}

	/**
	 * to import the book information into the library to store book purchase information
	 * @param metadata the metadata for book need to store to database
	 */
	public void importBookPurchase(Map<String, Object> metadata) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				cv.put(entry.getKey(), (String) entry.getValue());
			} else if (value instanceof Integer) {
				cv.put(entry.getKey(), (Integer) entry.getValue());
			} else if (value instanceof Float) {
				cv.put(entry.getKey(), (Float) entry.getValue());
			} else if (value instanceof Boolean) {
				cv.put(entry.getKey(), (Boolean) entry.getValue());
			}
		}

		// insert may return null; only the log line checks for it.
		Uri u = client.insert(LibraryImpl.CONTENT_URI_PURCHASE, cv);

		if (Log.V_ENABLED) {
			if (u != null) {
				Log.v(TAG, "Library importBookPurchase book URI: " + u.toString());
			}
			Log.v(TAG, "Library importBookPurchase book : " + cv.toString());
		}
	}

	/**
	 * to clear all purchase information stored in the library
	 */
	public void clearBookPurchase() throws RemoteException {
		ContentProviderClient client = getClient();

		client.delete(LibraryImpl.CONTENT_URI_PURCHASE, null, null);

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library clearBookPurchase");
		}
	}

	/**
	 * to remove the purchase information of one order from the library
	 * @param orderId the order whose purchase information is removed
	 */
	public void removeBookPurchase(String orderId) throws RemoteException {
		ContentProviderClient client = getClient();
		StringBuffer where = new StringBuffer()
		                        .append("orderId").append(" = ?");

		// String.valueOf turns a null orderId into the text "null", which does not match rows
		// whose orderId is NULL.
		client.delete(LibraryImpl.CONTENT_URI_PURCHASE, where.toString(), new String[] { String.valueOf(orderId) });

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library removeBookPurchase where: " + where);
		}
	}

	/**
	 * to update the delete flag of purchase
	 */
	public void updatePurchaseDeleteFlag(Object orderId, Object productId, boolean isDelete) {
		// Without an orderId nothing is updated.
		if ((orderId == null || orderId.toString().isEmpty())) {
			return;
		}

		ContentProviderClient client = getClient();
		StringBuilder where = new StringBuilder();
		String[] whereArgs;
		where.append("orderId").append(" = ?");

		// With a productId, only that product within the order is flagged. Otherwise every row of
		// the order is.
		if (!(productId == null || productId.toString().isEmpty())) {
			where.append(" AND ").append("productId")
			.append(" =?");
			whereArgs = new String[] { orderId.toString(), productId.toString() };
		} else {
			whereArgs = new String[] { orderId.toString() };
		}

		ContentValues cv = new ContentValues();
		cv.put("isDelete", isDelete);
		// A provider failure is swallowed, so the caller cannot tell whether the flag was written.
		try {
			client.update(LibraryImpl.CONTENT_URI_PURCHASE, cv, where.toString(), whereArgs);
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "Library updatePurchaseDeleteFlag() exception - " + e.getCause());
			}
		}

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library updatePurchaseDeleteFlag where: " + where);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it. This reads the database directly
	 * rather than through the provider client.
	 */
	public Cursor getBooksPageNumber()
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		
		query.append("select _id, ").append("page_count")
								   .append(", ").append("current_page")
								   .append(", ").append("page_count_land")
								   .append(", ").append("current_page_land")
								   .append(" from ").append("books");

		Cursor c = db.rawQuery(query.toString(), null);
		return c;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. In local-only mode the email is
	 * ignored, and the result is every non-folder book whose srsYn is not 'S'.
	 */
	public Cursor loadLibraryPurchaseList(String email)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		String[] selectionArgs = null;
		
		if(ModelUtil.isOnlyLocalBook())
		{
			//only in local books
			query.append("select * from ").append("books").append(" ")
			.append("where ").append("((NOT ").append("srsYn").append("=\'S\') OR (")
			.append("srsYn").append(" is null)) AND ").append("(NOT ").append("filetype").append(" = \'FOLDER\') ")
			.append("order by ")
			.append("srsYn").append(" ASC, ").append("srsCurrent").append(" ASC ");
		}
		else
		{
			//separate series and not series
			if(email != null)
			{
				// Both halves of the union must yield the same 33 columns in the same order.
				// Because of the left join, the B columns, including _id, are null for purchases
				// with no matching books row. isPreview is fixed at 0 for purchases.
				query.append("select B._id as _id, P.").append("productTitle").append(" as title")
				.append(", P.").append("author").append(" as author")
				.append(", B.").append("location").append(" as location")
				.append(", B.").append("readDate").append(" as readDate")
				.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
				.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
				.append(", B.").append("current_page").append(" as current_page")
				.append(", B.").append("page_count").append(" as page_count")
				.append(", B.").append("current_page_land").append(" as current_page_land")
				.append(", B.").append("page_count_land").append(" as page_count_land")
				.append(", P.").append("purchaseDate").append(" as purchaseDate")
				.append(", B.").append("downDate").append(" as downDate")
				.append(", P.").append("contentType").append(" as detailGenre")
				.append(", P.").append("productId").append(" as productId")
				.append(", P.").append("srsYn").append(" as srsYn")
				.append(", P.").append("srsId").append(" as srsId")
				.append(", P.").append("srsTitle").append(" as srsTitle")
				.append(", P.").append("srsOrder").append(" as srsOrder")
				.append(", P.").append("rentStartDate").append(" as startDrmDate")
				.append(", P.").append("rentEndDate").append(" as endDrmDate")
				.append(", P.").append("orderType").append(" as orderType")
				.append(", P.").append("orderId").append(" as orderId")
				.append(", P.").append("fileSize").append(" as filesize")
				.append(", P.").append("newspaperCode").append(" as newspaperCode")
				.append(", P.").append("email").append(" as email")
				.append(", P.").append("releaseDate").append(" as releaseDate")
				.append(", 0 as isPreview")
				.append(", B.").append("version").append(" as version")
				.append(", P.").append("remainCount").append(" as remainCount")
				.append(", P.").append("bonusProductYn").append(" as bonusProductYn")
				.append(", P.").append("bonusProductTitle").append(" as bonusProductTitle")
				.append(", P.").append("bonusProductFileSize").append(" as bonusProductFileSize");

				// This half keeps only rows with isDelete 0. Since the query uses union rather
				// than union all, a row identical in every column to one from the local half
				// appears once. The trailing " union " relies on the local select always being
				// appended next.
				query.append(" from ").append("PURCHASE").append(" as P")
				.append(" left join ").append("books").append(" as B")
				.append(" on P.").append("orderId").append(" = B.").append("orderId")
				.append(" and P.").append("productId").append(" = B.").append("productId")
				.append(" where P.").append("email")
				.append("=? and ")
				.append("isDelete").append("=0").append(" union ");
				selectionArgs = new String[] { email };
			} 

			// The aliases match the purchase half's column names, so callers read the same names
			// even when the email is null and this select runs alone.
			query.append("select ").append("_id").append(", ")
			.append("title").append(", ")
			.append("author").append(", ")
			.append("location").append(" as location, ")
			.append("readDate").append(", ")
			.append("cover_bookshelf").append(", ")
			.append("null").append(" as thumbnailImageUrl, ")
			.append("current_page").append(", ")
			.append("page_count").append(", ")
			.append("current_page_land").append(", ")
			.append("page_count_land").append(", ")
			.append("null").append(" as purchaseDate, ")
			.append("downDate").append(", ")
			.append("detailGenre").append(", ")
			.append("null").append(" as productId, ")
			.append("srsYn").append(", ")
			.append("srsId").append(", ")
			.append("srsTitle").append(", ")
			.append("srsCurrent").append(" as srsOrder, ")
			.append("startDrmDate").append(", ")
			.append("endDrmDate").append(", ")
			.append("orderType").append(", ")
			.append("null").append(" as orderId, ")
			.append("filesize").append(", ")
			.append("null").append(" as newspaperCode, ")
			.append("null").append(" as email, ")
			.append("null").append(" as releaseDate, ")
			.append("isPreview").append(", ")
			.append("version").append(", ")
			.append("0").append(" as remainCount, ")
			.append("null").append(" as bonusProductYn, ")
			.append("null").append(" as bonusProductTitle, ")
			.append("null").append(" as bonusProductFileSize");
			
			// Local rows are those with no userId, or previews. Folder rows are always excluded.
			query.append(" from ").append("books")
			.append(" where (")
			.append("userId").append(" is null").append(" or ")
			.append("isPreview").append("=1)").append(" and ")
			.append("(NOT ").append("filetype").append(" = \'FOLDER\')");

			// The order by applies to the whole union. For local books srsOrder resolves to the
			// srsCurrent alias.
			query.append(" order by ")
			.append("srsId").append(", ")
			.append("srsOrder");
			
		}
		Cursor  c = db.rawQuery(query.toString(), selectionArgs);
		return c;
	}

	/**
	 * Each half yields 11 columns. addDate is the purchase date for purchases and downDate for
	 * local books. The limit of 6 applies to the combined, date-sorted result.
	 */
	public Cursor loadLibraryRecentlyAdd(String email)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		String[] selectionArgs = null;
		
		if(email != null)
		{
			query.append("select B._id as _id, P.").append("purchaseDate").append(" as addDate")
			.append(", P.").append("productTitle").append(" as title")
			.append(", P.").append("contentType").append(" as detailGenre")
			.append(", P.").append("productId").append(" as productId")
			.append(", P.").append("orderId").append(" as orderId")
			.append(", P.").append("newspaperCode").append(" as newspaperCode")
			.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
			.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
			.append(", P.").append("orderType").append(" as orderType")
			.append(", P.").append("rentEndDate").append(" as endDrmDate");

			query.append(" from ").append("PURCHASE").append(" as P")
			.append(" left join ").append("books").append(" as B")
			.append(" on P.").append("orderId").append(" = B.").append("orderId")
			.append(" and P.").append("productId").append(" = B.").append("productId")
			.append(" where P.").append("email")
			.append("=? ")
			.append(" and ").append("isDelete").append("=0 ").append(" union ");
			selectionArgs = new String[] { email };
		}

		query.append("select ").append("_id").append(", ")
		.append("downDate").append(" as addDate, ")
		.append("title").append(", ")
		.append("detailGenre").append(", ")
		.append("productId").append(", ")
		.append("orderId").append(", ")
		.append("null").append(" as newspaperCode, ")
		.append("cover_bookshelf").append(", ")
		.append("null").append(" as thumbnailImageUrl, ")
		.append("orderType").append(", ")
		.append("endDrmDate");

		query.append(" from ").append("books")
		.append(" where (")
		.append("userId").append(" is null").append(" or ")
		.append("isPreview").append("=1)").append(" and ")
		.append("(NOT ").append("filetype").append(" = \'FOLDER\')").append(" ");

		query.append(" order by addDate desc limit 6 ");

		Cursor  c = db.rawQuery(query.toString(), selectionArgs);
		return c;
	}

	/**
	 * Returns at most one row, the most recently read item across books and NEWS. isNews is 0 or 1
	 * to tell the tables apart. Books without an owner have a null userId, but news rows are
	 * matched on an empty string.
	 */
	public Cursor loadNowReadingContents(String userId)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();

		query.append("select ").append("_id").append(", 0 as isNews, ")
		.append("title").append(", ")
		.append("readDate").append(" from ").append("books")
		.append(" where ").append("readDate").append(" not null ")
		.append("AND (").append("userId").append(" is null ");

		if (userId != null)
		{
			query.append("or ").append("userId").append(" =? ");
		}
		query.append(") ");
		query.append("union ");

		query.append("select ").append("_id").append(", 1 as isNews, ")
		.append("title").append(", ")
		.append("readDate").append(" from ").append("NEWS")
		.append(" where ").append("readDate").append(" not null ")
		.append("AND (").append("userId").append("='' ");

		if (userId != null)
		{
			query.append("or ").append("userId").append(" =? ");
		}
		query.append(") ");

		query.append("order by ").append("readDate").append(" desc limit 1");

		// Each branch adds one placeholder when a userId is given, so the id is bound twice. With
		// a null userId no placeholder exists and no arguments are passed.
		String[] selectionArgs = userId != null ? new String[] { userId, userId } : null;
		Cursor  c = db.rawQuery(query.toString(), selectionArgs);
		return c;
	}

	/**
	 * The caller owns the returned cursor and must close it. The result is null if the provider
	 * call fails. A null emailId is bound as the text "null".
	 */
	public Cursor loadMagazineSubscription(String emailId)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		String selection = "orderType" + "=4 and "
				+ "contentType" + "='MAGAZINE' and "
				+ "isDelete" + "=0 and "
				+ "email" + "=?";

		try {
			c = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null, selection, new String[] { String.valueOf(emailId) }, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return c;
	}


	/**
	 * Always returns a two-element array: [0] is rentStartDate and [1] is rentEndDate of the first
	 * matching row. Both are null when nothing matches or the query fails.
	 */
	public String[] getMagazineSubscription(String orderId)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		String selection = "orderType" + "=4 and "
				+ "contentType" + "='MAGAZINE' and "
				+ "isDelete" + "=0 and "
				+ "orderId" + "=?";

		try {
			c = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null, selection, new String[] { String.valueOf(orderId) }, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		String[] result = new String[2];
		if(c != null)
		{
			if (c.getCount() > 0)
			{
				c.moveToFirst();
				result[0] = c.getString(c.getColumnIndex("rentStartDate"));
				result[1] = c.getString(c.getColumnIndex("rentEndDate"));
			}

			c.close();
		}

		return result;
	}

	/**
	 * The rows are joined on orderId only, unlike the list query, which also matches productId.
	 */
	public Cursor loadLibrarySeriesList(String email, String srsId)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();

		if(email == null)
		{
			// Bind arguments for rawQuery may not be null, so a missing email is bound as an empty
			// string.
			email = "";
		}
		query.append("select B._id as _id, P.").append("productTitle").append(" as title")
		.append(", P.").append("author").append(" as author")
		.append(", B.").append("location").append(" as location")
		.append(", B.").append("readDate").append(" as readDate")
		.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
		.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
		.append(", B.").append("current_page").append(" as current_page")
		.append(", B.").append("page_count").append(" as page_count")
		.append(", B.").append("current_page_land").append(" as current_page_land")
		.append(", B.").append("page_count_land").append(" as page_count_land")
		.append(", P.").append("purchaseDate").append(" as purchaseDate")
		.append(", B.").append("downDate").append(" as downDate")
		.append(", P.").append("contentType").append(" as detailGenre")
		.append(", P.").append("productId").append(" as productId")
		.append(", P.").append("srsYn").append(" as srsYn")
		.append(", P.").append("srsId").append(" as srsId")
		.append(", P.").append("srsTitle").append(" as srsTitle")
		.append(", P.").append("srsOrder").append(" as srsOrder")
		.append(", P.").append("rentStartDate").append(" as startDrmDate")
		.append(", P.").append("rentEndDate").append(" as endDrmDate")
		.append(", P.").append("orderType").append(" as orderType")
		.append(", P.").append("orderId").append(" as orderId")
		.append(", P.").append("fileSize").append(" as filesize")
		.append(", P.").append("newspaperCode").append(" as newspaperCode")
		.append(", P.").append("email").append(" as email")
		.append(", P.").append("releaseDate").append(" as releaseDate")
		.append(", 0 as isPreview")
		.append(", B.").append("version").append(" as version")
		.append(", P.").append("remainCount").append(" as remainCount")
		.append(", P.").append("bonusProductYn").append(" as bonusProductYn")
		.append(", P.").append("bonusProductTitle").append(" as bonusProductTitle")
		.append(", P.").append("bonusProductFileSize").append(" as bonusProductFileSize");

		query.append(" from ").append("PURCHASE").append(" as P")
		.append(" left join ").append("books").append(" as B")
		.append(" on P.").append("orderId").append(" = B.").append("orderId")
		.append(" where P.").append("email").append("=? and ")
		.append("isDelete").append("=0").append(" and ")
		.append("P.").append("srsId").append(" = ?")
		.append(" order by ").append("srsId").append(", ")
		.append("srsOrder");

		Cursor  c = db.rawQuery(query.toString(), new String[] { email, String.valueOf(srsId) });
		return c;
	}

	/**
	 * to import the book information into the library to store book information
	 * @param book the book need to store to database
	 * @param metadata the metadata for book need to store to database
	 */
	public void importUpdateBookMetadata(Book book, Map<String, Object> metadata, String orderId) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		Cursor c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "orderId" + "=?", new String[] { String.valueOf(orderId) }, null);

		if(c != null) {
			if(c.moveToFirst()) {
				int _idIndex = c.getColumnIndex("_id");
				book.setBookID(c.getLong(_idIndex));
			} else {
				try {
					// The duplicate check here matches on location, not orderId. If another row
					// has the same location, nothing is inserted and the book ID stays unset. The
					// update below then matches only rows carrying this orderId.
					importBookMetadata(book, metadata);
				} catch(Exception e) {
					Log.d(TAG, e.getMessage());
				} finally {
					if(c != null) {
						c.close();
						// Setting the cursor to null makes the close further down skip a cursor
						// that is already closed.
						c = null;
					}
				}
			}
		} 

		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				cv.put(entry.getKey(), (String) entry.getValue());
			} else if (value instanceof Integer) {
				cv.put(entry.getKey(), (Integer) entry.getValue());
			} else if (value instanceof Float) {
				cv.put(entry.getKey(), (Float) entry.getValue());
			} else if (value instanceof Boolean) {
				cv.put(entry.getKey(), (Boolean) entry.getValue());
			}
		}

		if(c != null) {
			c.close();
		}
		
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "orderId" + "=?", new String[] { String.valueOf(orderId) });
	}

	/**
	 * On European-region devices all books are counted regardless of genre. Returns 0 if the
	 * provider call fails or the cursor is empty.
	 */
	public int checkBookCount(ContentsEnums.Genre genre) {
		ContentProviderClient client = getClient();
		int count = 0;
		Cursor u = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
			}
			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				count = u.getInt(totalIndex);
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}
		}

		return count;
	} 

	/**
	 * Returns the next free editOrder in the same scope as checkBookCount, e.g. a current maximum
	 * of 7 gives 8. Returns 0 when the scope holds no books or a query fails.
	 */
	public int checkBookEditOrder(String genre) {
		ContentProviderClient client = getClient();
		int count = 0;
		Cursor u = null;
		Cursor v = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = ?", new String[] { String.valueOf(genre) }, null);
			}

			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				int total = u.getInt(totalIndex);

				if(total != 0) {
					String[] maxprojection = new String[] {
							"MAX (" + "editOrder" + ") as Max"
					};

					if( CommonApplication.isDeviceRegionEur ) {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, null, null, null);
					} else {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, "detailGenre" + " = ?", new String[] { String.valueOf(genre) }, null);
					}
					if (v.moveToFirst()) {
						int maxIndex = v.getColumnIndex("Max");
						int max = v.getInt(maxIndex);
						count = max + 1;
					}
				}
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}
			if(v != null) {
				v.close();
			}
		}

		return count;
	}

	/**
	 * Writes editOrder into the metadata map: 0 for the first book in scope, otherwise the maximum
	 * plus 1. If a query fails, the map is left without editOrder.
	 */
	private void addBookPosition(Map<String, Object> book_metadata, ContentsEnums.Genre genre, int isPreview) {
		ContentProviderClient client = getClient();
		Cursor u = null;
		Cursor v = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
			}
			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				int total = u.getInt(totalIndex);

				if(total == 0) {
					book_metadata.put("editOrder", 0);
				} else {
					String[] maxprojection = new String[] {
							"MAX (" + "editOrder" + ") as Max"
					};

					if( CommonApplication.isDeviceRegionEur ) {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, null, null, null);
					} else {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
					}

					if (v.moveToFirst()) {
						int maxIndex = v.getColumnIndex("Max");
						book_metadata.put("editOrder", v.getInt(maxIndex) + 1);
					}
				}
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}

			if(v != null) {
				v.close();
			}
		}
	}

	/**
	 * Stores position as editOrder of the row with this id.
	 */
	public void updateBookPostion(long bookId, int position) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("editOrder", position);
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id" + " = " + bookId, null);
	}

	/**
	 * The percentage goes into todayEndPage of the row with this id.
	 */
	public void saveLastBookmark( long bookId, float pagePercent ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("todayEndPage",  pagePercent);
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id" + " = " + bookId, null);
	}

	/**
	 * A null book gives null, as does a book with no bookmarks. EPUB books take the bookmark with
	 * the highest spineIndex, then the highest percent. PDF and ZIP books take the highest
	 * pdf_pagenumber. Other types pass no order, so which row comes first is up to the provider.
	 */
	public BookmarkListElement getLastBookmark( Book book ) throws RemoteException {
		if( null == book ) {
			return null;
		}

		BookmarkListElement element = null;

		ContentProviderClient client = getClient();
		Cursor u = null;

		String where = "bookId" + "=" + book.getBookID();
		String orderBy = null;

		switch(book.getFiletype()) {
		case EPUB:
			orderBy = " " + "spineIndex" + " DESC, " + "percent" + " DESC";
			break;
		case PDF:
		case ZIP:
			orderBy = " " + "pdf_pagenumber" + " DESC";
			break;
		default:
			break;
		}

		try {
			u = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, where, null, orderBy);
			if (u != null) {
				int recordIdIndex = u.getColumnIndex("_id");
				int bookIdIndex = u.getColumnIndex("bookId");
				int textIndex = u.getColumnIndex("text");
				int percentIndex = u.getColumnIndex("percent");
				int dateIndex = u.getColumnIndex("date");
				int spineIndex = u.getColumnIndex("spineIndex");
				int pdfPagenumber = u.getColumnIndex("pdf_pagenumber");
				int pageTextIndex = u.getColumnIndex("pageText");

				if (u.moveToFirst()) {
					int recordId = u.getInt(recordIdIndex);
					Long bookId = u.getLong(bookIdIndex);
					String text = u.getString(textIndex);
					float percent = u.getFloat(percentIndex);
					String date = u.getString(dateIndex);
					long spine = u.getLong(spineIndex);
					long pagenumber = u.getLong(pdfPagenumber);
					String pageText = u.getString(pageTextIndex);

					if (Log.V_ENABLED)
						Log.v(TAG, "Library.getBookmarks() " + new StringBuffer(text).append(' ').append(percent).append(' ').append(date).append(' ').append(
								spine).toString());
					element = new BookmarkListElement(recordId, bookId, text, percent, date, spine, pagenumber, false, pageText);
				}
			}
		} finally {
			if (u != null) {
				u.close();
			}
		}

		return element;
	}
}
