/*
 * Mixed static helpers. They read a whole file into memory, load screen-timeout labels and
 * millisecond values from the system settings app's resources with built-in fallbacks, test for an
 * active network, initialize the shared Library instance, and pull the error code out of a
 * Facebook error response. The two timeout methods follow identical steps, so index i of one pairs
 * with index i of the other when both read the settings app or both fall back. No method keeps
 * state between calls.
 */
package com.sec.readershub.common.engine.snsutil.facebookmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.db.library.Library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class SNSUtil {

	/**
	 * Sizes the buffer from file.length() and reads until the buffer is full or the stream ends. A
	 * stream that ends early produces an IOException naming the file. The stream is closed in
	 * finally on every path.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);

			long length = file.length();

			// The long length is narrowed to int, so the file must be smaller than 2^31 bytes.
			byte[] bytes = new byte[(int) length];

			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than requested, so offset advances by numRead and the
			// loop repeats; -1 at end of stream stops it. An empty file yields a zero-length array
			// and never enters the loop.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			if (offset < bytes.length) {
				is.close();
				throw new IOException("Could not completely read file " + file.getName());
			}

			return bytes;
		} finally {

			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Creates a context for the settings package and looks up its screen_timeout_entries array by
	 * name. Any failure along the way leaves dispaly null and falls through to a locally built
	 * list.
	 */
	public static String[] getScreenTimeoutEntries(Context mContext) {

		Context settingsContext = null;
		String[] dispaly = null;
		try {
			settingsContext = mContext.createPackageContext("com.android.settings",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			if (Log.V_ENABLED)
				Log.v("hsw_debug", " dir = " + settingsContext.getCacheDir());
		} catch (PackageManager.NameNotFoundException e) {
			if (Log.V_ENABLED)
				Log.v("hsw_debug", e.getMessage());
		}
		if (settingsContext != null) {
			try {
				Resources res2 = settingsContext.getResources();
				// getIdentifier returns 0 for an unknown name; getStringArray(0) then throws
				// Resources.NotFoundException, which the catch absorbs, leaving dispaly null.
				int id = res2.getIdentifier("screen_timeout_entries", "array",
						"com.android.settings");
				dispaly = res2.getStringArray(id);
				for (String i : dispaly) {
					if (Log.V_ENABLED)
						Log.v("hsw_debug", " i = " + i);
				}

				// Only a seven-item array is shortened: the first six are kept and the last is
				// dropped. Any other length passes through unchanged.
				if (dispaly.length == 7) {
					String temp[] = new String[6];
					for (int i = 0; i < temp.length; i++)
						temp[i] = dispaly[i];
					dispaly = temp;
				}

			} catch (Exception e) {
				if (Log.V_ENABLED)
					Log.v("hsw_debug", e.getMessage());
			}
		}

		// Fallback of seven labels built from this app's own seconds and minutes strings, for
		// example "15" followed by the seconds suffix.
		if (dispaly == null) {

			String sec = mContext.getResources().getString(R.string.st_name_screen_timeout_sec);
			String minute = mContext.getResources().getString(R.string.st_name_minute);
			dispaly = new String[] { "15" + sec, "30" + sec, "1" + minute, "2" + minute,
					"5" + minute, "10" + minute, "30" + minute };
		}
		return dispaly;
	}

	/**
	 * Performs the same lookup as getScreenTimeoutEntries for screen_timeout_values, including the
	 * seven-to-six trim, then parses each string to an int.
	 */
	public static int[] getScreenTimeoutValues(Context mContext) {

		Context settingsContext = null;
		String[] value = null;
		try {
			settingsContext = mContext.createPackageContext("com.android.settings",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			if (Log.V_ENABLED)
				Log.v("hsw_debug", " dir = " + settingsContext.getCacheDir());
		} catch (PackageManager.NameNotFoundException e) {
			if (Log.V_ENABLED)
				Log.v("hsw_debug", e.getMessage());
		}
		if (settingsContext != null) {
			try {
				Resources res2 = settingsContext.getResources();
				int id = res2.getIdentifier("screen_timeout_values", "array",
						"com.android.settings");
				value = res2.getStringArray(id);
				for (String i : value) {
					if (Log.V_ENABLED)
						Log.v("hsw_debug", " i = " + i);
				}

				if (value.length == 7) {
					String temp[] = new String[6];
					for (int i = 0; i < temp.length; i++)
						temp[i] = value[i];
					value = temp;
				}

			} catch (Exception e) {
				if (Log.V_ENABLED)
					Log.v("hsw_debug", e.getMessage());
			}
		}

		int valueNum[] = null;
		if (value == null) {
			// Fallback values pair by position with the fallback labels: 15000 goes with "15"
			// seconds, and so on up to 1800000 with "30" minutes.
			valueNum = new int[] { 15000, 30000, 60000, 120000, 300000, 600000, 1800000 };
		} else {

			int length = value.length;
			valueNum = new int[length];
			for (int i = 0; i < length; i++) {

				// This loop sits outside the try, so a non-numeric entry's NumberFormatException
				// reaches the caller.
				valueNum[i] = Integer.parseInt(value[i]);
			}

		}

		return valueNum;
	}

	public static boolean IsNetworkOffline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a null active network counts as offline; any non-null NetworkInfo returns false
		// whatever its connection state.
		if (cm.getActiveNetworkInfo() == null) {
			return true;
		}
		return false;

	}

	/**
	 * Returns the Library singleton after calling init with the given context; init runs again on
	 * every call.
	 */
	public static Library InitLibrary(Context _context) {
		Library mLibraryManager = Library.getInstance();
		mLibraryManager.init(_context);

		return mLibraryManager;

	}

	public static int facebookErrorJasonParser(String responseBody) {
		int error_code = 0;
		try {
			if (Log.V_ENABLED)
				Log.v("FacebookManager", "JSON String : " + responseBody);
			JSONObject jsonobj = new JSONObject(responseBody).getJSONObject("error");
			String error_message = jsonobj.getString("message");
			String error_type = jsonobj.getString("type");
			error_code = jsonobj.getInt("code");
			// error_code is assigned before error_subcode is read. A body that lacks only
			// error_subcode still returns its code, while one missing message, type or code, or
			// one that is not valid JSON, returns 0.
			int error_subcode = jsonobj.getInt("error_subcode");

			if (Log.V_ENABLED) {
				Log.v("FacebookManager", "message : " + error_message);
				Log.v("FacebookManager", "type : " + error_type);
				Log.v("FacebookManager", "code : " + error_code);
				Log.v("FacebookManager", "error_subcode : " + error_subcode);
			}

		} catch (Exception e) {
			if (Log.V_ENABLED)
				Log.v("FacebookManager", "JSON parsing error " + e);

		}
		// 0 is both the initial value and the result of any parse failure.
		return error_code;
	}
}
