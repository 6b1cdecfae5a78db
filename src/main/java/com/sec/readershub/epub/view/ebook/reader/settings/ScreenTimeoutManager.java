/*
 * Raises the system screen-off timeout to at least two minutes and later puts back the earlier
 * value, through one shared instance. setContentResolver must be called first. storeTimeout reads
 * the setting and overrides it if needed; restoreTimeout writes the saved value back only when
 * that override succeeded.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public class ScreenTimeoutManager {
	private static ScreenTimeoutManager instance = null;
	private static final int SCREEN_OFF_TIMEOUT_MIN = 1000 * 60 * 2; // 2 minutes
	private ContentResolver resolver;
	private int screenTimeout;
	private boolean screenTimeoutOverriden = false;
	
	public static synchronized ScreenTimeoutManager getInstance() {
		if (instance == null) {
			instance = new ScreenTimeoutManager();
		}
		return instance;
	}
	
	public static synchronized void resetInstance() {
		instance = null;
	}
	
	private ScreenTimeoutManager() {}
	
	public void setContentResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	public void storeTimeout() {
		if (resolver == null) {
			return;
		}
		screenTimeoutOverriden = false;
		screenTimeout = Settings.System.getInt(resolver, 
				Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_OFF_TIMEOUT_MIN);
		// A stored 30000 ms is below 120000 ms, so it is raised; the flag records whether the
		// write took effect.
		if (screenTimeout < SCREEN_OFF_TIMEOUT_MIN) {
			screenTimeoutOverriden = Settings.System.putInt(resolver, 
					Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_OFF_TIMEOUT_MIN);
		}
	}
	
	public void restoreTimeout() {
		if (resolver == null || !screenTimeoutOverriden) {
			return;
		}
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
	}
}
