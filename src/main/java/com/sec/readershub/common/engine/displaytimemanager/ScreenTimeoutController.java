/*
 * Switches the system screen_off_timeout setting between the device's own value and the app's
 * reader value, with SettingsManager storing both. mScreenTimeoutMode records which value was
 * applied last, so a restore call for the mode already in force does nothing. The order of calls
 * is saveSystemScreenTimeout before restoreReadersHubScreenTimeout, then
 * restoreSystemScreenTimeout to write the saved device value back.
 */
package com.sec.readershub.common.engine.displaytimemanager;

import android.content.Context;
import android.provider.Settings;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ScreenTimeoutController {
	
	public static final int NOMAL = 0;
	public static final int SYSTEM = 2;
	public static final int READERSHUB = 1;
	private Context mContext;
	// singleton instance
	private static ScreenTimeoutController uniqueInstance = null;
	private int mScreenTimeoutMode = NOMAL;

	public ScreenTimeoutController(Context context) {
		mContext = context;
		mScreenTimeoutMode = NOMAL;
	}

	/**
	 * Lazily creates one shared instance with the first caller's context; later calls get the same
	 * instance, and their context is ignored.
	 */
	public static ScreenTimeoutController getScreenTimeoutController(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new ScreenTimeoutController(context);
		}
		return uniqueInstance;
	}

	/**
	 * In READERSHUB mode the setting holds the app's value, so nothing is read or saved. In other
	 * modes, a read of -1 (setting absent) leaves the stored system value unchanged.
	 */
	public void saveSystemScreenTimeout() {

		if (Log.V_ENABLED) {
			Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : " + mScreenTimeoutMode);
		}

		if (mScreenTimeoutMode == READERSHUB) {
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : READERSHUB");
			}
		} else {
			int screen_timeout = Settings.System.getInt(mContext.getContentResolver(), "screen_off_timeout", -1);
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", "screen_timeout : " + screen_timeout);
			}
			if (screen_timeout != -1) {
				SettingsManager mSettingsManager = SettingsManager.init(mContext.getApplicationContext());
				mSettingsManager.setSystemScreenOffTime(screen_timeout);
			}
		}
	}

	public void restoreSystemScreenTimeout() {

		// The mode becomes SYSTEM before the write, and a stored value of -1 leaves the setting
		// untouched.
		if (mScreenTimeoutMode == SYSTEM) {
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : SYSTEM");
			}
		} else {
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : " + mScreenTimeoutMode);
			}
			mScreenTimeoutMode = SYSTEM;
			 SettingsManager mSettingsManager = SettingsManager.init(mContext.getApplicationContext());
			 int screen_timeout= mSettingsManager.getSystemScreenOffTime();
			if (screen_timeout != -1) {
				Settings.System.putInt(mContext.getContentResolver(), "screen_off_timeout", screen_timeout);
			}
		}
	}

	/**
	 * Unlike the system restore, this writes the app value with no -1 check.
	 */
	public void restoreReadersHubScreenTimeout() {
		if (mScreenTimeoutMode == READERSHUB) {
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : READERSHUB");
			}
		} else {
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", new Throwable().getStackTrace()[0].getMethodName() + " CURRENT MODE : " + mScreenTimeoutMode);
			}
			mScreenTimeoutMode = READERSHUB;
			SettingsManager mSettingsManager = SettingsManager.init(mContext.getApplicationContext());
			int readershubScreenTimeOut = mSettingsManager.getReadersHubScreenOffTime();
			if (Log.V_ENABLED) {
				Log.v("ScreenTimeoutController", "readershubScreenTimeOut : " + readershubScreenTimeOut);
			}
			Settings.System.putInt(mContext.getContentResolver(), "screen_off_timeout", readershubScreenTimeOut);
		}
	}

	/**
	 * Writes the app value whatever the current mode is, and leaves mScreenTimeoutMode unchanged.
	 */
	public void updateScreenTimeout() {
		SettingsManager mSettingsManager = SettingsManager.init(mContext.getApplicationContext());
		int readershubScreenTimeOut = mSettingsManager.getReadersHubScreenOffTime();
		Settings.System.putInt(mContext.getContentResolver(), "screen_off_timeout", readershubScreenTimeOut);
	}

}
