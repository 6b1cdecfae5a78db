/*
 * Base activity that forwards system status events to a SystemStatusCheckerEngine created in
 * onCreate, and keeps itself registered with SystemStatusCheckerForCommon while it is in front. It
 * registers in onCreate and onResume, registers again in onNewIntent if no callback exists, and
 * unregisters in onPause. Server result codes update the stored user info and may show a debug
 * toast. It also records itself as the application's active context, filters single-pointer
 * touches, lets back close an overlay popup first, and passes the sign-in result to onSignIn for
 * subclasses.
 */
package com.sec.readershub2.store.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.main.IRHOperationManager;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusCheckerEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusCheckerForCommon;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.NetworkErrorMessage;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.detail.view.ProgressView;

public class StatusSupportActivity extends Activity implements IRHOperationManager,
		SystemStatusCheckerForCommon.ISystemStatus {

	/**
	 * Shared by all screens; each onCreate overwrites it with the system date format when that
	 * setting is set, and otherwise it keeps its last value.
	 */
	public static String mSystemTimeFormat = "yyyy-MM-dd";

	/**
	 * Subclasses set this to false to turn off the debug toast in networkResult.
	 */
	protected boolean enableNetworkResultToast = true;
	// Network Status & battery status Engine.
	private SystemStatusCheckerEngine systemStatusEngine = null;

	/**
	 * These callbacks pass through to the engine and do nothing before onCreate has created it.
	 */
	@Override
	public void networkChanged(int networkStatus) {
		if (this.systemStatusEngine != null) {
			systemStatusEngine.checkNetwork(networkStatus);
		}
	}

	@Override
	public void batteryChanged(int batteryLevel) {
		if (this.systemStatusEngine != null) {
			systemStatusEngine.checkBattery(batteryLevel);
		}
	}

	@Override
	public void checkServerError() {
		if (this.systemStatusEngine != null) {
			this.systemStatusEngine.checkServerError();
		}
	}

	@Override
	public void disconnectServer() {
		if (this.systemStatusEngine != null) {
			this.systemStatusEngine.disconnectServer();
		}
	}

	@Override
	public void callPopup(int type) {
		if (this.systemStatusEngine != null) {
			this.systemStatusEngine.callPopup(type);
		}
	}

	@Override
	public void debugToastMsg(String msg) {
		if (msg != null) {
			DebugUtil.showDebugToast(this, msg, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Code 3013 clears the logged-in user. Codes 3021 and 4102 set the device registration flag to
	 * 1 and 0, writing the user info only when the flag actually changes. The toast needs both
	 * this screen's permission and debug mode, and appears only for codes that NetworkErrorMessage
	 * has text for.
	 */
	@Override
	public void networkResult(String resultCode) {
		if ("3013".equals(resultCode)) {
			Log.e("Main", "[networkResult] receive response(3013-Invalid user id), clear user-info and cache");
			RHOperationEngine engine = RHOperationEngine.getInstance();
			engine.clearUserForLogIn(this);
		}
		if ("3021".equals(resultCode)) {
			Log.e("Main", "[networkResult] receive response(3021-already resgistered device), update user-info and cache");
			RHBaseDataContainer dataManager = RHBaseDataContainer.getInstance();
			UserInfo userInfo = dataManager.getUserInfo();
			if (userInfo.deviceRegist != 1) {
				userInfo.deviceRegist = 1;
				RHAccountEngine accEngine = new RHAccountEngine();
				accEngine.writeUserInfoWithoutSavedTime(this, userInfo);
			}
		}
		if ("4102".equals(resultCode)) {
			Log.e("Main", "[networkResult] receive response(4102-not-registered device), update user-info and cache");
			RHBaseDataContainer dataManager = RHBaseDataContainer.getInstance();
			UserInfo userInfo = dataManager.getUserInfo();
			if (userInfo.deviceRegist == 1) {
				userInfo.deviceRegist = 0;
				RHAccountEngine accEngine = new RHAccountEngine();
				accEngine.writeUserInfoWithoutSavedTime(this, userInfo);
			}
		}

		if (this.enableNetworkResultToast == true) {
			if (DebugUtil.isDebugEnable) {
				NetworkErrorMessage msg = NetworkErrorMessage.getInstance();
				msg.init(this);
				String strMsg = msg.getMessage(resultCode);

				if (strMsg != null) {
					Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public int checkNetworkStatus() {
		int netStatus;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getActiveNetworkInfo();
		// 0: disconnected, 1: connected
		if (mWifi == null) {
			netStatus = 0;
		} else {
			netStatus = 1;
		}
		return netStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String temp = Settings.System.getString(this.getContentResolver(),
				Settings.System.DATE_FORMAT);
		if (temp != null) {
			mSystemTimeFormat = temp;
		}
		// The engine is created before registering, so status callbacks that arrive right away
		// have a target.
		this.systemStatusEngine = new SystemStatusCheckerEngine(this);
		SystemStatusCheckerForCommon.registerCallback(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Registers again only when no callback exists, for example after onPause has unregistered
		// one.
		if (SystemStatusCheckerForCommon.existSystemStateCallback() == false) {

			SystemStatusCheckerForCommon.registerCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		this.systemStatusEngine.finalizeObject();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Unregistering while in the background keeps status callbacks away from screens that are
		// not in front; onResume registers again.
		SystemStatusCheckerForCommon.unregisterCallback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// the screen in front, read back by RHActivityUtil.isActiveContext and the download service
		((CommonApplication) getApplication()).activeContext = this;
		SystemStatusCheckerForCommon.registerCallback(this);
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the engine is told status 0 each time the screen returns to the
		// front, so a disconnect that happened while paused is reported.
		if (connManager.getActiveNetworkInfo() == null) {
			this.networkChanged(0);
		}
		super.onResume();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The options menu stays closed while a custom popup is visible.
		return CustomPopupWinset.isVisibileCustomPopup(this) ? false : super.onMenuOpened(featureId, menu);
	}

	/**
	 * Hook for subclasses: returning false passes every touch straight through, skipping the
	 * single-pointer filter below.
	 */
	protected boolean dispatchTouchEvent() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result;
		if (dispatchTouchEvent()) {
			// Multi-pointer events pass through unchanged. A single-pointer event with any action
			// other than down, up, move or cancel returns false without reaching the views.
			if (event.getPointerCount() > 1) {
				result = super.dispatchTouchEvent(event);
			} else {
				// single touch: only basic actions are dispatched
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					result = super.dispatchTouchEvent(event);
					break;
				default:
					result = false;
					break;
				}
			}
		} else {
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Scans only the direct children of the decor view; the first custom popup or progress
		// view found takes the back press, and nothing else happens.
		ViewGroup group = (ViewGroup) getWindow().getDecorView();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof CustomPopup) {
				((CustomPopup) group.getChildAt(i)).removeThisPopup();
				return;
			} else if (group.getChildAt(i) instanceof CustomPopupWinset) {
				((CustomPopupWinset) group.getChildAt(i)).removeThisPopup();
				return;
			} else if (group.getChildAt(i) instanceof ProgressView)
			{
				((ProgressView) group.getChildAt(i)).onBackPressed();
				return;
			}
		}

		// Subclasses return true from onPopView to handle back themselves; otherwise the default
		// back handling runs.
		if (!onPopView()) {
			super.onBackPressed();
		}
	}

	protected boolean onPopView() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 10002; missing data or a missing 'state' extra counts as not signed
		// in.
		switch (requestCode) {
		case 10002: // sign-in request
			Log.i("Main", "CommonMainActivity onActivityResult SIGNIN_READERSHUB.");
			boolean bSignin = false;
			if (data != null) {
				bSignin = data.getBooleanExtra("state", false);
			}
			onSignIn(bSignin);
			break;
		}
	}

	protected void onSignIn(boolean bSignIn) {
		// override
	}
}
