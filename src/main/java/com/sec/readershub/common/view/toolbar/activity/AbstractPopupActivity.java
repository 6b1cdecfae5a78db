/*
 * Base class for toolbar popup activities that float a settings panel over the reader and hand a
 * result back through setResult. A subclass sets inSettingLayout, outSettingLayout and close after
 * setContentView, then calls initPopupListener and usually arrangePosition. A tap outside the
 * panel, the close button, Back, leaving the app, a configuration change or a bus message each
 * close it through closeFinish or close_cancel. Both close paths attach the launch ButtonPosition
 * and the last touch to the result. While resumed, a USB plug or a storage eject closes the popup
 * with a toast.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.samsung.common.reflect.ReflectHelper;

public class AbstractPopupActivity extends BaseActivity implements View.OnTouchListener, ReadersHubMessages {

	protected FrameLayout inSettingLayout;
	protected FrameLayout outSettingLayout;
	protected ImageButton close;
	protected MotionEvent mLastMotionEvent;
	/**
	 * These are read once per instance. onResume uses them to decide which broadcasts mBrRec
	 * hears, and onPause uses them to decide whether to unregister it.
	 */
	protected boolean isOnUsbnSensor = ModelUtil.isUSBCheck();
	protected boolean isOnMicroSd = ModelUtil.isMicroSDCheck();
	IPopup popup;
	String language;
	SettingsManager sm;
	
	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registering in onResume delivers the current charge
	 * state at once. A popup resumed while already on USB power therefore shows the toast and
	 * finishes immediately. AC, wireless and unplugged values fall through the switch.
	 */
	BroadcastReceiver mBrRec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

				switch (plugged) {
				case BatteryManager.BATTERY_PLUGGED_USB:
					Toast.makeText(
							getBaseContext(),
							getString(R.string.st_name_capture_blocker_usb)
									+ "\n"
									+ getString(R.string.st_name_capture_blocker_message),
							Toast.LENGTH_LONG).show();
					finish();
					break;

				}
			}else if(action.equals(Intent.ACTION_MEDIA_EJECT)){
				
				
					Toast.makeText(getBaseContext(),getString(R.string.st_name_msg_access_to_storage) + "\n" 
							+ getString(R.string.st_name_capture_blocker_message), Toast.LENGTH_LONG).show();
					MessageBus.send("ReadersHubMessages.FINISH_CAUSE_MICROSD_EJECT_EVENT");
					finish();
			}
		}
	};
	protected Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Every subclass must implement IPopup, or this cast throws ClassCastException before any
		// layout exists.
		popup = (IPopup) this;
		sm = SettingsManager.init(getApplicationContext());
		language = getResources().getConfiguration().locale.getLanguage();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isOnUsbnSensor){
			IntentFilter ift = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(mBrRec, ift);
		}
		if(isOnMicroSd){
			IntentFilter iff = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
			// Eject broadcasts carry a file: URI for the mount point. Without a data scheme this
			// filter would match none of them.
			iff.addDataScheme("file");
			registerReceiver(mBrRec, iff);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This unregisters only when onResume registered something. With neither flag set,
		// unregistering would throw IllegalArgumentException.
		if(isOnUsbnSensor || isOnMicroSd){
			unregisterReceiver(mBrRec);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup is cancelled, carrying the last touch and ButtonPosition, before the
		// superclass handles the change.
		close_cancel();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * outSettingLayout and inSettingLayout must already be assigned, or this throws
	 * NullPointerException. close may be null. Both layouts share onTouch, which tells them apart
	 * by id.
	 */
	protected void initPopupListener(){
		
		outSettingLayout.setOnTouchListener(this);
		inSettingLayout.setOnTouchListener(this);
		
		if (close != null) {
			
			close.setOnClickListener(mCloseClickListener);
			if(CommonApplication.isHoveringDevice){
				if(CommonApplication.isHoverPopupWindowClass){
					ReflectHelper.invokeMethod(close, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				}
				close.setContentDescription(getText(R.string.st_name_close));
			}
		}
	}

	/**
	 * Screen pixels are used throughout. With a null rect, the picker arrow is hidden and the
	 * panel is centred. Otherwise the picker is centred under the button. The panel goes left or
	 * right with a 38dp inset only when the whole button lies in one half of the display, and is
	 * centred otherwise. Example on an 800px screen: a button at 100..180 is left of 400, and a
	 * 40px picker gets leftMargin 100 + (80 - 40) / 2 = 120. A button spanning 350..450 gets
	 * centre gravity.
	 */
	protected void arrangePosition(Rect buttonPosition) {
		ImageView popupPicker = (ImageView) findViewById(R.id.popup_picker);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupPicker.getLayoutParams();
		FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) inSettingLayout.getLayoutParams();
		
		if (buttonPosition == null) {
			popupPicker.setVisibility(View.GONE);
			paramsLayout.gravity = Gravity.CENTER;
			paramsLayout.setMargins(0, 0, 0, 0);

		} else {
			
			int iconLeft = buttonPosition.left;
			int iconRight = buttonPosition.right;
				
			int iconW = iconRight - iconLeft;

			// Center the picker under the button
			params.leftMargin = iconLeft + (iconW - params.width) / 2;

			int DISPLAY_LEFT_MIN = OrientationManager.getWidth(this) / 2;

			int popupRightThisX = iconRight;

			if (iconLeft < DISPLAY_LEFT_MIN && popupRightThisX < DISPLAY_LEFT_MIN ) {
				
				paramsLayout.gravity =  Gravity.LEFT;
				paramsLayout.leftMargin = ResolutionSettingUtil.DpToPixel(38);

				// For the TTS popup, the picker drops by 20dp and the panel top sits 2dp above it.
				if (mContext instanceof TTSSettingPopupActivity) {

					params.topMargin += ResolutionSettingUtil.DpToPixel(20);
					paramsLayout.topMargin = params.topMargin - ResolutionSettingUtil.DpToPixel(2);
				}

			} else if (iconLeft > DISPLAY_LEFT_MIN && popupRightThisX > DISPLAY_LEFT_MIN ) {
				paramsLayout.gravity =  Gravity.RIGHT;
				paramsLayout.rightMargin = ResolutionSettingUtil.DpToPixel(38);
				
			} else {
				paramsLayout.gravity = Gravity.CENTER_HORIZONTAL;
			}
		}
	}

	/**
	 * The caller's Rect is shifted in place by the margins of a centred box 332dp wide and 450dp
	 * (portrait) or 332dp (landscape) tall. The panel's gravity and side margins are then reset,
	 * so only the picker follows the rect.
	 */
	protected void arrangeNewsArticlePopup(Rect rectToShowNearby) {
		int marginTopAndBottom = ResolutionSettingUtil.DpToPixel(332);
		int marginSides = ResolutionSettingUtil.DpToPixel(332);

		int leftMargin = (OrientationManager.getWidth(this) - marginSides) / 2;
		int topMargin = 0;
		if (OrientationManager.isPortrait(this)) {
			topMargin = (OrientationManager.getHeight(this) - ResolutionSettingUtil.DpToPixel(450)) / 2;
		} else {
			topMargin = (OrientationManager.getHeight(this) - marginTopAndBottom) / 2;
		}

		rectToShowNearby.offset(leftMargin, topMargin);
		arrangePosition(rectToShowNearby);
		FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) inSettingLayout.getLayoutParams();
		paramsLayout.gravity =  Gravity.CENTER_HORIZONTAL;
		paramsLayout.leftMargin = 0;
		paramsLayout.rightMargin = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The event is copied because the framework recycles the original after dispatch. The
			// copy later goes into the result intent.
			mLastMotionEvent = MotionEvent.obtain(event);
			if (v.getId() == outSettingLayout.getId()) {
				popup.closeFinish();
			}
		}
		return true;
	}
	
	protected void close_cancel(){
		close_cancel(null);
	}
	
	protected void close_cancel(Intent intent){
		// Both outcomes return the button rect and the last ACTION_DOWN to the caller.
		intent =saveLastMotionEventToIntent(intent);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	protected void close_ok(){
		close_ok(null);
	}
	
	protected void close_ok(Intent intent){
		intent =saveLastMotionEventToIntent(intent);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}	
	
	protected Intent saveLastMotionEventToIntent(Intent intent){
		if(intent == null){
			intent = new Intent();
		}
		// mLastMotionEvent is null if no touch happened. An intent passed in has both extras
		// overwritten.
		intent.putExtra("ButtonPosition", (Rect) getIntent().getParcelableExtra("ButtonPosition"));
		intent.putExtra("ChildActivityMotionEvent", mLastMotionEvent);
		return intent;
	}

	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popup.closeFinish();
		}
	};
	
	@Override
		protected void onUserLeaveHint() {
			super.onUserLeaveHint();
			close_cancel();
		}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back cancels here, and the key is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			close_cancel();
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The window becomes a strip as wide as the display, height pixels tall, at vertical offset y.
	 */
	protected void moveActivityToShowToolbar(int height, int y) {
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		ResolutionSettingUtil.init(this);

		// Dim Settings
		params.dimAmount = 0.0f;

		// Modify Settings
		params.x = 0;
		params.height = height;
		params.width = width;
		params.y = y;

		// Apply Settings
		getWindow().setAttributes(params);

		// Let touches outside the popup window reach the windows behind it
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
	}
	
	@MessageBusCallback("ReadersHubMessages.POPUP_DESTROY_EVENT")
	public void closePopup(boolean isClicked){
		if(popup != null){
			popup.closeFinish();
		}
	}
}
