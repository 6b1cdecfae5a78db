/*
 * SQLiteOpenHelper for the legacy database file at version 1. If the file does not exist, onCreate
 * makes an empty SUBSCRIPTION table, so reads find the table instead of failing.
 */
package com.sec.readershub.common.engine.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of the 1.0 app, ReadersHub.db, whose SUBSCRIPTION table
 * Rh10MigrationEngine reads and then drops.
 */
public class Rh10DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ReadersHub.db";
	private static final int DB_VERSION = 1;

	public Rh10DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS SUBSCRIPTION (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "subs_cpName TEXT, subs_cpCode TEXT, subs_userId TEXT, subs_endDate TEXT)");
	}

	/**
	 * Empty, since DB_VERSION stays at 1 and no upgrade can be requested.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
