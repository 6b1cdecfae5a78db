package com.talsara.xsync;

import android.util.Log;

/**
 * The xsync library's logger: one shared instance writing to the Android log, tagged with the
 * class of the object that logs.
 */
public class SimpleLogger {
	private static final String TAG = "XSync";
	private static final SimpleLogger INSTANCE = new SimpleLogger();

	public static SimpleLogger getInstance() {
		return INSTANCE;
	}

	public void debug(Object source, String message) {
		Log.d(TAG, name(source) + " " + message);
	}

	public void info(Object source, String message) {
		Log.i(TAG, name(source) + " " + message);
	}

	public void error(Object source, String message) {
		Log.e(TAG, name(source) + " " + message);
	}

	private static String name(Object source) {
		return source == null ? "" : source.getClass().getSimpleName();
	}
}
