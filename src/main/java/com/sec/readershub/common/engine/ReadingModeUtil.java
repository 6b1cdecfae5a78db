package com.sec.readershub.common.engine;

import android.content.Context;

/**
 * The device maker's reading mode of the display, on while a protected viewer is started. No
 * standard Android setting stands for it, so only the requested state is kept here.
 */
public class ReadingModeUtil {

	private static boolean sEnabled = false;

	public static void enableReadingMode(Context context, boolean enable) {
		sEnabled = enable;
	}

	public static boolean isReadingModeEnabled() {
		return sEnabled;
	}
}
