/*
 * Reports one reading session of a Book to a context-logging content provider. getInstance builds
 * one manager per book. openViewer stamps the start time and logs the values, and closeViewer
 * reuses that start time, adds a stop time and inserts the row through the ContentResolver.
 * openViewer must therefore run before closeViewer on the same instance, or start_time is sent as
 * an empty string. checkAlwaysPackageInstalled is a separate static check for whether the provider
 * package is present.
 */
package com.sec.readershub.always;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlwaysManager {
    private static final String TAG = "AlwaysManager";

    // app id for always
    private static final String APP_ID = "com.sec.readershub";
    // Content Provider table column
    private static final String ALWAYS_FIELD_APP_ID = "app_id";
    private static final String ALWAYS_FIELD_1 = "isbn";
    private static final String ALWAYS_FIELD_2 = "title";
    private static final String ALWAYS_FIELD_3 = "authors";
    private static final String ALWAYS_FIELD_4 = "genres";
    private static final String ALWAYS_FIELD_5 = "start_time";
    private static final String ALWAYS_FIELD_6 = "stop_time";
    private static final String ALWAYS_FIELD_7 = "content_id";
    private static final String ALWAYS_FIELD_8 = "category";
    private static final String ALWAYS_FIELD_9 = "publisher";
    private static final String ALWAYS_FIELD_10 = "language";

    // Uri of Always content provider
    private static final String ALWAYS_CP_URI_FOR_BOOKS = "content://com.samsung.android.providers.context.log.read_book/write";
    // package info of Always
    private static final String ALWAYS_PACKAGE_INFO = "com.samsung.android.providers.context";

    // Content Resolver
    private ContentResolver cr = null;
    // Date Format
    private SimpleDateFormat timeFormat = null;

    /**
     * Shared between the two viewer calls; it stays "" until openViewer runs.
     */
    private String start_time = "";
    // current book content object instance
    private Book mCurrentBook = null;
    /**
     * Private so that instances come only from getInstance, which rejects a null book.
     */
    private AlwaysManager(Context context, Book book) {
        mCurrentBook = book;
        cr = context.getContentResolver();
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Returns null for a null book, so callers must check the result before calling openViewer or
     * closeViewer, which both dereference mCurrentBook.
     */
    public static AlwaysManager getInstance(Context context, Book book) {
        if (book == null) {
            return null;
        } else {
            return new AlwaysManager(context, book);
        }
    }

    // Records the reading start time and logs the session values
    public void openViewer() {
        ContentValues values = new ContentValues();
        // isbn is read from the raw metadata map and cast, so a non-String value stored under that
        // key throws ClassCastException.
        values.put(ALWAYS_FIELD_1, (String) mCurrentBook.getAllMetadata().get("isbn"));
        values.put(ALWAYS_FIELD_2, mCurrentBook.getTitle());
        values.put(ALWAYS_FIELD_3, mCurrentBook.getAuthor());
        values.put(ALWAYS_FIELD_4, mCurrentBook.getGenreCategory());
        start_time = getTimeStamp();
        values.put(ALWAYS_FIELD_5, start_time);
        values.put(ALWAYS_FIELD_7, mCurrentBook.getProductId());
        values.put(ALWAYS_FIELD_8, mCurrentBook.getDetailGenre().name());
        values.put(ALWAYS_FIELD_9, mCurrentBook.getPublisher());
        values.put(ALWAYS_FIELD_10, mCurrentBook.getLanguage());
        values.put(ALWAYS_FIELD_APP_ID, APP_ID);
        
        if (Log.V_ENABLED) Log.v(TAG, values.toString());
    }

    // Writes the finished reading session to the Always provider
    public void closeViewer() {
        ContentValues values = new ContentValues();
        values.put(ALWAYS_FIELD_1, (String) mCurrentBook.getAllMetadata().get("isbn"));
        values.put(ALWAYS_FIELD_2, mCurrentBook.getTitle());
        values.put(ALWAYS_FIELD_3, mCurrentBook.getAuthor());
        values.put(ALWAYS_FIELD_4, mCurrentBook.getGenreCategory());
        values.put(ALWAYS_FIELD_5, start_time);
        values.put(ALWAYS_FIELD_6, getTimeStamp());
        values.put(ALWAYS_FIELD_7, mCurrentBook.getProductId());
        values.put(ALWAYS_FIELD_8, mCurrentBook.getDetailGenre().name());
        values.put(ALWAYS_FIELD_9, mCurrentBook.getPublisher());
        values.put(ALWAYS_FIELD_10, mCurrentBook.getLanguage());
        values.put(ALWAYS_FIELD_APP_ID, APP_ID);

        if (Log.V_ENABLED) Log.v(TAG, values.toString());

        try {
            // A missing write permission is caught here, so that session's row is not written; the
            // message is logged only when verbose logging is on.
            cr.insert(Uri.parse(ALWAYS_CP_URI_FOR_BOOKS), values);
        } catch (SecurityException e) {
            if (Log.V_ENABLED) Log.i(TAG, "security error.. there's no permission for write db");
        }
    }

    public static boolean checkAlwaysPackageInstalled(Context context) {
		// Stays -1 when the package lookup fails, which the threshold below treats as not
		// installed.
		int versionCode = -1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(ALWAYS_PACKAGE_INFO, PackageManager.GET_META_DATA);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// there is no package
		}

        // A version code of 2 or higher counts as installed, e.g. 1 gives false and 2 gives true.
        boolean isInstalled = versionCode >= 2;

        if(isInstalled) {
            Log.i(TAG, "Always Provider is installed");
        } else {
            Log.w(TAG, "Always Provider is not installed");
        }

        return isInstalled;
    }

    /**
     * Formats the current moment with the per-instance pattern, giving 24-hour time with
     * millisecond precision in the default time zone.
     */
    private String getTimeStamp() {
        String parseStopTime = "";
        Date currentTime = new Date();
        parseStopTime = new String(timeFormat.format(currentTime));
        return parseStopTime;
    }
}
