/*
 * Static helpers for the app's default SharedPreferences. Only getSharedPreferences and clear
 * touch stored data: the license, recent-document and find getters return fixed values, and their
 * setters do nothing. The current directory is always the SD card path that Utils reports.
 * Recent-document entries use public key prefix KEY_RECENT_DOC_INFO_PREFIX, so other classes can
 * build those keys.
 */
package com.privenex.pdf.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class Prefs {
	
	private static final String KEY_ACCEPTED_LICENSE = "pdflib_accepted_license";
	private static final String KEY_NUM_RECENT_DOCS = "pdflib_num_recent_docs";
	private static final String KEY_APP_VERSION_NAME = "pdflib_app_version_name";
	private static final String KEY_CURRENT_DIRECTORY = "pdflib_current_directory";
	private static final String KEY_CURRENT_FILE = "pdflib_current_file";
	private static final String KEY_RECENT_FIND_INFO = "pdflib_recent_find_info";
	public static final String KEY_RECENT_DOC_INFO_PREFIX = "pdflib_recent_doc_info_";

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static void clear(Context context) {
		// commit() writes at once and blocks until the removal of every stored key is saved.
		getSharedPreferences(context).edit().clear().commit();
	}
	
	public static boolean getAcceptedLicense(Context context) {
		// Returns true whatever is stored, so callers always treat the license as accepted.
		return true;
	}
	public static void setAcceptedLicense(Context context, boolean accepted) {
	}
	
	public static int getNumRecentDocs(Context context) {
		// Returns 0, so code that sizes a recent-documents list from this gets an empty one.
		return 0;
	}
	
	public static File getCurrentDirectory(Context context) {
		return new File(Utils.getSDCardPath()); 
	}
	
	public static String getRecentFindInfo(Context context) {
		return null; 
	}
	public static void setRecentFindInfo(Context context, String recentFindInfo) {
	}
	
}
