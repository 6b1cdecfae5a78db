/*
 * Gives the app one shared entry point for reading and writing the library content provider's
 * scrap-folder, scrap, blacklist and badge tables. initialize must run first to acquire a
 * ContentProviderClient for LibraryImpl.CONTENT_URI. Every other method fetches that client
 * through getClient, which throws IllegalStateException until then. Inserts, updates and deletes
 * build ContentValues or a selection string, and they log failures rather than rethrow them. The
 * load methods turn each cursor row into a value object: they return an empty list for a null
 * cursor, null when the query throws, and the rows otherwise.
 */
package com.sec.readershub.common.engine.dbmanager;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.dbmanager.BadgeVO;
import com.sec.readershub.common.model.dbmanager.BlackListVO;
import com.sec.readershub.common.model.dbmanager.ScrapFolderVO;
import com.sec.readershub.common.model.dbmanager.ScrapVO;
import com.sec.readershub.db.library.LibraryImpl;

import java.util.ArrayList;
import java.util.List;

public class DbCommonEngine {

	private static final String TAG = "DbCommonEngine";

	/**
	 * Created lazily by getInstance; holds the context and the client for the rest of the process.
	 */
	private static DbCommonEngine mInstance = null;
	private Context _context;
	/**
	 * Acquired by initialize, which first releases any previous client; null until initialize
	 * succeeds.
	 */
	private ContentProviderClient _client;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the instance cannot
	 * run queries until initialize has been called.
	 */
	synchronized public static DbCommonEngine getInstance() {
		if (mInstance == null) {
			Log.i(TAG, "mInstance is creating");
			mInstance = new DbCommonEngine();
		}
		return mInstance;
	}

	/**
	 * Throws until initialize has stored the application context.
	 */
	private Context getContext() {
		if (_context == null) {
			throw new IllegalStateException(
					"context(Context) is not initialized. DbCommonEngine.initialize() shall be called first.");
		}

		return _context;
	}

	/**
	 * Every data method goes through this, so calling any of them before initialize throws a clear
	 * IllegalStateException instead of failing on a null client.
	 */
	private ContentProviderClient getClient() {
		if (_client == null) {
			throw new IllegalStateException(
					"client(ContentProviderClient) is not initialized. DbCommonEngine.initialize() shall be called first.");
		}

		return _client;
	}

	/**
	 * Safe to call again, because the old client is released before a new one is acquired. Returns
	 * false when no provider answers CONTENT_URI; the client is then null, so later calls throw.
	 */
	public boolean initialize(Context context) {
		_context = context.getApplicationContext();

		ContentResolver cr = context.getApplicationContext()
				.getContentResolver();
		if (_client != null) {
			_client.release();
		}
		_client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
		return (_client != null);
	}

	/**
	 * Only the folder name and color are written; the provider assigns the _id that later deletes
	 * and renames use.
	 */
	public void insertScrapFolder(ScrapFolderVO scrapfoldervO) {

		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("folderName",
				scrapfoldervO.getFolderName());
		cv.put("folderColor",
				scrapfoldervO.getFolderColor());
		try {
			client.insert(LibraryImpl.CONTENT_URI_SCRAPFOLDER, cv);
		} catch (RemoteException e) {
			Log.w(TAG, "insertScrapFolder()" + e);
		}
	}

	/**
	 * The selection is built from the int, e.g. id 3 gives "_id = 3"; any exception is logged and
	 * the call returns quietly.
	 */
	public void deletScrapFolder(int id) {
		ContentProviderClient client = getClient();
		try {
			client.delete(LibraryImpl.CONTENT_URI_SCRAPFOLDER,
					new StringBuffer("_id = ").append(id).toString(), null);
		} catch (Exception e) {
			Log.w(TAG, "deletScrapFolder()" + e);
		}
	}

	/**
	 * Column indexes are looked up by name once, then each row becomes a ScrapFolderVO in cursor
	 * order.
	 */
	public List<ScrapFolderVO> loadScrapFolder() {
		ContentProviderClient client = getClient();
		List<ScrapFolderVO> resultList = new ArrayList<ScrapFolderVO>();
		Cursor c = null;
		try {
			c = client.query(LibraryImpl.CONTENT_URI_SCRAPFOLDER, null, null,
					null, null);
			// A null cursor gives an empty list, but a query that throws gives null, so callers
			// must handle both results.
			if (c == null)
				return resultList;
		} catch (Exception e) {
			Log.w(TAG, "loadScrapFolder()" + e);
			return null;
		}
		int _idIndex = c
				.getColumnIndex("_id");
		int folderNameIndex = c.getColumnIndex("folderName");
		int folderColor = c.getColumnIndex("folderColor");
		// moveToFirst is false for an empty table, which gives an empty list and a verbose log
		// line.
		if (c.moveToFirst()) {
			do {
				ScrapFolderVO scrapfoldervo = new ScrapFolderVO();
				scrapfoldervo.setId(c.getInt(_idIndex));
				scrapfoldervo.setFolderName(c.getString(folderNameIndex));
				scrapfoldervo.setFolderColor(c.getString(folderColor));
				resultList.add(scrapfoldervo);
			} while (c.moveToNext());
		} else {
			if (Log.V_ENABLED) {
				Log.v(TAG, "No Information in the SCRAPFOLDER db table");
			}
		}
		// Closed after every row has been copied, so the returned objects do not depend on the
		// cursor.
		c.close();
		return resultList;
	}

	/**
	 * Writes the folder id, title, memo, file path, date, and content id and type; the row's own
	 * _id comes from the provider.
	 */
	public void insertScrap(ScrapVO scrapvo) {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("folderId",
				scrapvo.getFolderId());
		cv.put("title", scrapvo.getTitle());
		cv.put("memo", scrapvo.getMemo());
		cv.put("filePath",
				scrapvo.getFilePath());
		cv.put("date", scrapvo.getDate());
		cv.put("contentsId",
				scrapvo.getContentsId());
		cv.put("contentsType",
				scrapvo.getContentsType());

		try {
			client.insert(LibraryImpl.CONTENT_URI_SCRAP, cv);
		} catch (Exception e) {
			Log.w(TAG, "insertScrap()" + e);
		}
	}

	/**
	 * Deletes one scrap by _id. The file named in its filePath is not touched, so callers that
	 * need it should read it first with selectScrapFilePath.
	 */
	public void deleteScrap(int id) {

		ContentProviderClient client = getClient();

		try {
			client.delete(LibraryImpl.CONTENT_URI_SCRAP,
					new StringBuffer("_id = ").append(id).toString(), null);
		} catch (Exception e) {
			Log.w(TAG, "deleteScrap()" + e);
		}
	}

	/**
	 * Example: folderid 5 gives the selection "folderId = '5'", which matches the scraps in that
	 * folder.
	 */
	public List<ScrapVO> loadScrap(int folderid) {

		List<ScrapVO> resultList = new ArrayList<ScrapVO>();
		ContentProviderClient client = getClient();

		Cursor c = null;
		String query = null;
		try {
			query = new StringBuffer(
					"folderId").append(" = '")
					.append(folderid).toString()
					+ "'";
			c = client.query(LibraryImpl.CONTENT_URI_SCRAP, null, query, null,
					null);
			if (c == null)
				return resultList;
		} catch (Exception e) {
			Log.w(TAG, "loadScrap()" + e);
			return null;
		}
		int _idIndex = c.getColumnIndex("_id");
		int folderIdIndex = c
				.getColumnIndex("folderId");
		int titleIndex = c
				.getColumnIndex("title");
		int memoIndex = c
				.getColumnIndex("memo");
		int filePathIndex = c
				.getColumnIndex("filePath");
		int dateIndex = c.getColumnIndex("date");
		int contentsIdIndex = c
				.getColumnIndex("contentsId");
		int contentsTypeIndex = c
				.getColumnIndex("contentsType");
		// Each row maps every scrap column onto a ScrapVO; folderId and contentsId are read as
		// ints, and the rest as strings.
		if (c.moveToFirst()) {
			do {
				ScrapVO scrapvo = new ScrapVO();
				scrapvo.setId(c.getInt(_idIndex));
				scrapvo.setFolderId(c.getInt(folderIdIndex));
				scrapvo.setTitle(c.getString(titleIndex));
				scrapvo.setMemo(c.getString(memoIndex));
				scrapvo.setFilePath(c.getString(filePathIndex));
				scrapvo.setDate(c.getString(dateIndex));
				scrapvo.setContentsId(c.getInt(contentsIdIndex));
				scrapvo.setContentsType(c.getString(contentsTypeIndex));
				resultList.add(scrapvo);
			} while (c.moveToNext());
		} else {
			if (Log.V_ENABLED) {
				Log.v(TAG, "No Information in the SCRAP db table");
			}
		}
		c.close();
		return resultList;
	}

	/**
	 * Stores the package name and the issue and download dates exactly as the value object gives
	 * them.
	 */
	public void insertBlackList(BlackListVO blackvo) {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("packageName",
				blackvo.getPackageName());
		cv.put("issueDate",
				blackvo.getIssueDate());
		cv.put("downDate",
				blackvo.getDownDate());
		try {
			client.insert(LibraryImpl.CONTENT_URI_BLACKLIST, cv);
		} catch (Exception e) {
			Log.w(TAG, "insertBlackList()" + e);
		}
	}

	/**
	 * Same pattern as deleteScrap, applied to the blacklist table.
	 */
	public void deleteBlackList(int id) {

		ContentProviderClient client = getClient();

		try {
			client.delete(LibraryImpl.CONTENT_URI_BLACKLIST,
					new StringBuffer("_id = ").append(id).toString(), null);
		} catch (Exception e) {
			Log.w(TAG, "deleteBlackList()" + e);
		}
	}

	/**
	 * Same contract as loadScrapFolder: an empty list for a null cursor and null when the query
	 * throws.
	 */
	public List<BlackListVO> loadBlackList() {

		List<BlackListVO> resultList = new ArrayList<BlackListVO>();

		ContentProviderClient client = getClient();

		Cursor c = null;
		try {
			c = client.query(LibraryImpl.CONTENT_URI_BLACKLIST, null, null,
					null, null);
			if (c == null)
				return resultList;
		} catch (Exception e) {
			Log.w(TAG, "loadBlackList()" + e);
			return null;
		}
		int _idIndex = c
				.getColumnIndex("_id");
		int packageNameIndex = c
				.getColumnIndex("packageName");
		int issueDateIndex = c
				.getColumnIndex("issueDate");
		int downDateIndex = c
				.getColumnIndex("downDate");
		if (c.moveToFirst()) {
			do {
				BlackListVO blvo = new BlackListVO();
				blvo.setId(c.getInt(_idIndex));
				blvo.setPackageName(c.getString(packageNameIndex));
				blvo.setIssueDate(c.getString(issueDateIndex));
				blvo.setDownDate(c.getString(downDateIndex));
				resultList.add(blvo);
			} while (c.moveToNext());
		} else {
			if (Log.V_ENABLED) {
				Log.v(TAG, "No Information in the BLACKLIST db table");
			}
		}
		c.close();
		return resultList;

	}

	/**
	 * id 7 gives the selection "_id='7'"; only the memo column changes.
	 */
	public void updateScrapMemo(int id, String memo) {

		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("memo", memo);
		try {
			client.update(LibraryImpl.CONTENT_URI_SCRAP, cv, "_id='" + id + "'",
					null);
		} catch (Exception e) {
			Log.w(TAG, "updateScrapMemo()" + e);
		}
	}

	/**
	 * Only folderName changes; id 2 gives the selection "_id=2".
	 */
	public void updateScrapFolderReName(String name, int id) {

		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("folderName", name);
		try {
			client.update(LibraryImpl.CONTENT_URI_SCRAPFOLDER, cv, "_id=" + id,
					null);
		} catch (Exception e) {
			Log.w(TAG, "updateScrapFolderReName()" + e);
		}
	}

	/**
	 * Returns the filePath of the scrap with this _id, or null when the query gives no cursor or
	 * throws.
	 */
	public String selectScrapFilePath(int scrapId) {
		String filePath = null;
		ContentProviderClient client = getClient();

		Cursor c = null;
		String query = null;
		try {
			query = new StringBuffer("_id")
					.append(" = ").append(scrapId).toString();
			c = client.query(LibraryImpl.CONTENT_URI_SCRAP, null, query, null,
					null);
			if (c == null)
				return filePath;
		} catch (Exception e) {
			Log.w(TAG, "selectScrapFilePath()" + e);
			return filePath;
		}

		// On a fresh cursor, moveToNext lands on the first row, so only that row is read.
		int index = c
				.getColumnIndex("filePath");
		// No matching row leaves filePath null
		if (c.moveToNext()) {
			filePath = c.getString(index);
		}

		c.close();
		return filePath;

	}

	/**
	 * Returns true when the insert does not throw; the Uri that insert returns is not checked.
	 */
	public boolean insertBadge(String badgeId) {
		boolean result = false;
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("badgeId", badgeId);
		try {
			client.insert(LibraryImpl.CONTENT_URI_BADGE, cv);
			result = true;
		} catch (Exception e) {
			Log.w(TAG, "insertBadge()" + e);
		}
		return result;
	}
	
	/**
	 * Writes the same kind of row as the String overload, taking the badge id from the BadgeVO.
	 */
	public boolean insertBadge(BadgeVO badgevo) {
		boolean result = false;
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("badgeId", badgevo.getBadgeId());
		try {
			client.insert(LibraryImpl.CONTENT_URI_BADGE, cv);
			result = true;
		} catch (Exception e) {
			Log.w(TAG, "insertBadge()" + e);
		}
		return result;
	}

	/**
	 * Removes a badge by its row _id.
	 */
	public void deleteBadge(int id) {
		ContentProviderClient client = getClient();
		try {
			client.delete(LibraryImpl.CONTENT_URI_BADGE,
					new StringBuffer("_id = ").append(id).toString(), null);
		} catch (Exception e) {
			Log.w(TAG, "deleteBadge()" + e);
		}
	}

	/**
	 * Removes by the badgeId column value rather than the row _id; id 12 gives the selection
	 * "badgeId = 12".
	 */
	public void deleteBadgeId(int id) {

		ContentProviderClient client = getClient();

		try {
			client.delete(LibraryImpl.CONTENT_URI_BADGE, new StringBuffer(
					"badgeId = ").append(id).toString(), null);
		} catch (Exception e) {
			Log.w(TAG, "deleteBadgeId()" + e);
		}
	}

	/**
	 * Each row becomes a BadgeVO holding _id and badgeId; it returns an empty list or null on the
	 * same terms as the other loaders.
	 */
	public List<BadgeVO> loadBadge() {
		List<BadgeVO> resultList = new ArrayList<BadgeVO>();
		ContentProviderClient client = getClient();
		Cursor c = null;
		try {
			c = client.query(LibraryImpl.CONTENT_URI_BADGE, null, null, null,
					null);
			if (c == null)
				return resultList;
		} catch (Exception e) {
			Log.w(TAG, "loadBadge()" + e);
			return null;
		}
		int _idIndex = c.getColumnIndex("_id");
		int badgeIdIndex = c
				.getColumnIndex("badgeId");
		if (c.moveToFirst()) {
			do {
				BadgeVO bgvo = new BadgeVO();
				bgvo.setId(c.getInt(_idIndex));
				bgvo.setBadgeId(c.getString(badgeIdIndex));
				resultList.add(bgvo);
			} while (c.moveToNext());
		} else {
			if (Log.V_ENABLED) {
				Log.v(TAG, "No Information in the BLACKLIST db table");
			}
		}
		c.close();
		return resultList;
	}
	
	/**
	 * A null selection deletes every row under uri. Returns false when the delete throws.
	 */
	public boolean deleteDbTable(Uri uri) {
		ContentProviderClient client = getClient();
		try {
			client.delete(uri, null, null);
		} catch (Exception e) {
			Log.w(TAG, "deleteDbTable()" + e);
			return false;
		}
		return true;
	}

}
