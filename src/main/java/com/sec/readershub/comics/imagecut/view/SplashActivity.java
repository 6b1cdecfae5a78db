/*
 * Splash screen that starts an update check when a network is up and closes itself otherwise. The
 * check is given mUpdateCheckHandler and reports back through it. Either of the two handled
 * messages ends the splash, so the screen stays open only until the check reports that it has
 * started or closed.
 */
package com.sec.readershub.comics.imagecut.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.update.UpdateCheckApps;

public class SplashActivity extends Activity {
	
	private static final String mLogTag = SplashActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comics_splash);
		
		checkUpdateApps();
	}
	
	/**
	 * Counts as connected only when an active network exists, reports itself connected, and has
	 * the detailed state CONNECTED. A null active network gives false.
	 */
	private boolean isNetworkConnected() {
		boolean isNetworkAvailable = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			NetworkInfo.DetailedState state = networkInfo.getDetailedState();
			if (state == NetworkInfo.DetailedState.CONNECTED) {
				isNetworkAvailable = true;
			}
		}
		return isNetworkAvailable;
	}
	
	private void checkUpdateApps() {
		/**
		 * This check the updates at beginning.
		 */
		if (!isNetworkConnected()) {
			// Without a network there is no update check, so the splash is finished here.
			Log.i(mLogTag, "unable to connect to network");
			finish();
		} else {
			// The splash handler is passed separately from the Handler given to the constructor,
			// and replies for this screen arrive on mUpdateCheckHandler.
			UpdateCheckApps checkUpdate = new UpdateCheckApps(this, new Handler(), 1);
			checkUpdate.setHandlerFromSplash(mUpdateCheckHandler);
			checkUpdate.start();
		}
	}
	
	private Handler mUpdateCheckHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Message codes other than 1000 and 1001 are ignored and leave the splash open.
			super.handleMessage(msg);
			// 1000: update check closed
			if (msg.what == 1000) {
				Log.i(mLogTag, "MSG_CLOSED_UPDATECHECK is coming");
				finish();
			}
			// 1001: update check started
			if (msg.what == 1001) {
				Log.i(mLogTag, "MSG_STARTED_UPDATECHECK is coming");
				finish();
			}
		}
	};
	
}
