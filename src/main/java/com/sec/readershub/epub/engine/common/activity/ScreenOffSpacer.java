/*
 * Themed holding screen that shows a progress bar over the current theme's background. Each time
 * it resumes with the screen on and the keyguard not restricting input, it schedules finish()
 * after 500 ms. Any touch finishes it at once. On pause it sends a message-bus event carrying the
 * result of TTSAllowedActivities.isAllowed().
 */
package com.sec.readershub.epub.engine.common.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.TTSAllowedActivities;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ScreenOffSpacer extends Activity implements ReadersHubMessages {
	public static final String TAG = ScreenOffSpacer.class.getSimpleName();
	public static final String SCREEN_LOCK = "screenLock";
	public static final String REQUEST_CODE = "requestCode";
	/**
	 * Created in onCreate and nulled in onDestroy, after the pending close is removed.
	 */
	Handler handler;

	View mMainView;
	ProgressBar mProgressBar;

	/**
	 * Posted from onResume and removed in onDestroy, so it does not fire against a destroyed
	 * activity.
	 */
	private Runnable closeActivityRunnable = new Runnable() {

		@Override
		public void run() {
			Log.d(TAG, "ScreenOffSpacer............ : finished " + getRequestedOrientation());
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "ScreenOffSpacer onCreate " + getRequestedOrientation() + " " + this.hashCode());

		handler = new Handler();

		// Zero animation resources give a transition with no visible animation.
		overridePendingTransition(0, 0);

		setContentView(R.layout.screen_off_spacer_layout);

		mMainView = findViewById(R.id.screen_off_main_view);
		mProgressBar = (ProgressBar) findViewById(R.id.screen_off_progressbar); 

		SettingsManager sm = SettingsManager.init(this);   
		EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(sm);		

		// The background bitmap comes from the theme stored in the settings.
		Bitmap bitmap = theme.getBackgroundResourceBitmap(this);
		BitmapDrawable bDrawableBg = new BitmapDrawable(bitmap);
		mMainView.setBackgroundDrawable(bDrawableBg);
		mProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, that is, while the device is locked.
		boolean screenLocked = km.inKeyguardRestrictedInputMode();
		
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);           
        Log.d(TAG, "ScreenOffSpacer onResume() called " + pm.isScreenOn() + " " + getRequestedOrientation());
        
		// If the screen is off or locked, nothing is posted, and a later onResume checks again.
		if (pm.isScreenOn() && !screenLocked) {
			handler.postDelayed(closeActivityRunnable, 500);
		}
	}

	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch finishes the activity before any view sees it, and returning true consumes
		// the event.
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();		

		TTSAllowedActivities allowedActivitites = new TTSAllowedActivities(this);		
		// Reports, through the message bus, whether this activity counts as TTS-allowed.
		MessageBus.send("ReadersHubMessages.STOP_TTS_ON_OTHER_APP", allowedActivitites.isAllowed());
	}

	@Override
	protected void onStop() {
		super.onStop();			


	}

	@Override
	protected void onDestroy() {
		// Removing the callback before dropping the handler keeps a pending close from running
		// after destruction.
		handler.removeCallbacks(closeActivityRunnable);
		handler = null;
		super.onDestroy();
	}
}
