/*
 * Reads subscription rows out of the ReadersHub.db database. openRh10Db opens that file through
 * Rh10DbHelper only when it already exists, retrying on SQLiteException. loadSubscription and
 * deleteRh10Db both go through openRh10Db and close the database they get back. Callers get an
 * empty list instead of an exception when the file is absent, cannot be opened or cannot be
 * queried.
 */
package com.sec.readershub.common.engine.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.dbmanager.Rh10SubscriptionVO;

import java.util.ArrayList;

public class Rh10MigrationEngine {

	private final String TAG = "Rh10MigrationEngine";

	private final String SUBSCRIPTION_TBL_NAME = "SUBSCRIPTION";

	private Context mContext = null;

	public Rh10MigrationEngine(Context context) {
		mContext = context.getApplicationContext();

	}

	/**
	 * Returns null when ReadersHub.db is absent and also when five attempts in a row throw
	 * SQLiteException, so callers must check for null.
	 */
	private SQLiteDatabase openRh10Db(boolean openToReaderble) throws SQLException {
		final Rh10DbHelper dbHelper = new Rh10DbHelper(mContext);
		SQLiteDatabase db = null;
		boolean isSucess = false;
		int retry_count = 0;
		final String filepath10db = mContext.getDatabasePath("ReadersHub.db").getAbsolutePath();
		final boolean isExit10DbFile = FileManager.isExistFile(filepath10db);
		if (true == isExit10DbFile) {
			while (isSucess == false) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "ReadersHub.db Access Start");
				}
				// This is checked before each attempt, so at most five opens are tried. After five
				// failures retry_count is 5, and the sixth pass returns null after about 250 ms of
				// sleeping.
				if (retry_count >= 5)
					return null;
				try {
					if (true == openToReaderble) {
						db = dbHelper.getReadableDatabase();
					} else {
						db = dbHelper.getWritableDatabase();
					}
					isSucess = true;
				} catch (final SQLiteException ex) {
					try {
						// Waits 50 ms before the next attempt; if the sleep is interrupted, that
						// is only logged and the retry still goes ahead.
						Thread.sleep(50);
					} catch (final Exception e) {
						Log.e(TAG, "openRh10Db(boolean openToReaderble)" + e);
					}
					retry_count++;
					Log.e(TAG, "openRh10Db(boolean openToReaderble)" + ex);
				}
				if (Log.V_ENABLED) {
					Log.v(TAG, "ReadersHub.db Access retring Count is " + retry_count + " and, opened");
				}
			}
		}
		return db;
	}

	/**
	 * Drops the SUBSCRIPTION table. The argument is not used, the database is always opened with
	 * openRh10Db(true), and the method returns false whatever the outcome.
	 */
	private boolean deleteRh10Db(boolean openToReaderble) {
		boolean result = false;

		SQLiteDatabase db = this.openRh10Db(true);

		if (db != null) {
			try {
				final String sql = "DROP TABLE IF EXISTS " + SUBSCRIPTION_TBL_NAME;
				db.execSQL(sql);
			} catch (final Exception e) {
				Log.w(TAG, "deleteRh10Db(boolean openToReaderble)" + e);
			} finally {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Builds one Rh10SubscriptionVO per SUBSCRIPTION row, in cursor order.
	 */
	public ArrayList<Rh10SubscriptionVO> loadSubscription() {
		Cursor c = null;
		final ArrayList<Rh10SubscriptionVO> result = new ArrayList<Rh10SubscriptionVO>();
		final SQLiteDatabase db = this.openRh10Db(true);

		if (db != null) {
			try {
				final String sql = "SELECT * FROM " + SUBSCRIPTION_TBL_NAME;
				c = db.rawQuery(sql, null);
				if (c != null) {
					// Column indexes are looked up by name once, before the loop. If a column is
					// missing, its index is -1 and the read throws; the catch below then keeps
					// only the rows added before that point.
					final int _idIndex = c.getColumnIndex("_id");
					final int subs_cpNameIndex = c.getColumnIndex("subs_cpName");
					final int subs_cpCodeIndex = c.getColumnIndex("subs_cpCode");
					final int subs_userIdIndex = c.getColumnIndex("subs_userId");
					final int subs_endDateIndex = c.getColumnIndex("subs_endDate");
					if (c.moveToFirst()) {
						do {
							final Rh10SubscriptionVO rhsubvo = new Rh10SubscriptionVO();
							rhsubvo.setId(c.getInt(_idIndex));
							rhsubvo.setSubCpCode(c.getString(subs_cpCodeIndex));
							rhsubvo.setSubCpName(c.getString(subs_cpNameIndex));
							rhsubvo.setSubUserId(c.getString(subs_userIdIndex));
							rhsubvo.setSubEndDate(c.getString(subs_endDateIndex));
							result.add(rhsubvo);
						} while (c.moveToNext());
					} else {
						if (Log.V_ENABLED) {
							Log.v(TAG, "No Information in the SUBSCRIPTION db table");
						}
					}
					c.close();
				}
			} catch (final Exception e) {
				Log.w(TAG, "loadSubscription()" + e);
			} finally {
				// The finally block closes the cursor and the database on every path, including
				// when rawQuery or a getter throws.
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}

		return result;

	}
}
