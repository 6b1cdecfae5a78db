/*
 * Sets up the store when the application process starts, then keeps a few global status values
 * current from system broadcasts. onCreate prepares image loading and, when a debug client version
 * is set, the HTTP client pool, before it calls the parent onCreate. It then loads the key, starts
 * the operation engine, applies theme and softkey settings for the device id, and sets the server
 * address. Last, it builds four receivers and registers them in that order. The receivers pass
 * battery level and connectivity to SystemStatusChecker, reset CommonXXXEngineManager when the
 * clock changes, and set a flag on the start-splash broadcast.
 */
package com.sec.readershub2.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.IBinder;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.common.model.RHConfig;
import com.sec.readershub2.store.signin.engine.CommonXXXEngineManager;
import com.sec.widget.WebImageView.WebImageView;

public class ReadersHubStoreApplication extends CommonApplication {

	private BroadcastReceiver mBatteryBroadcastReceiver;
	private BroadcastReceiver mNetworkStatReceiver;
	private BroadcastReceiver mTimeChangeReceiver;
	private BroadcastReceiver mReadersHubStartReceiver;

	static public boolean isHoveringDevice = false;
	static public String strEntryPointCode = "";

	@Override
	public void onCreate() {
		if (Log.V_ENABLED) {
			Log.v("Main", "ReadersHubApplication onCreate");
		}
		setTheme(android.R.style.Theme_Holo_Light);

		WebImageView.initializeAll(this);
		// This runs before super.onCreate, and only when StringUtil.isEnable accepts
		// DebugUtil.testHttpHeaderClientVer. When it does not, the pool is not initialized at this
		// point.
		if (StringUtil.isEnable(DebugUtil.testHttpHeaderClientVer)) {
			HttpClientPoolManager.getInstance().initialize(
					DebugUtil.testHttpHeaderClientVer, "");
		}
		super.onCreate();

		// The key is requested with the application as context. Its return value is not kept here.
		AESUtil.getKey(this);

		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();

		RHOperationEngine.getInstance().init(this);

		// Both the theme and the softkey checks take the same deviceId, which they read from the
		// shared data container's device info.
		RHConfig.checkTheme(instance.getDeviceInfo().deviceId);
		RHConfig.checkSoftkey(instance.getDeviceInfo().deviceId);

		INetworkManager.initServerAddress(this);

		// registerReceiver registers the receiver fields that initBroadcastReceiver fills in. The
		// create step has to come first, or the fields are still null when they are registered.
		this.initBroadcastReceiver(this);
		this.registerReceiver(this);

	}

	@Override
	public void onTerminate() {
		// Image loading is shut down before the parent's onTerminate, which undoes the
		// initializeAll call made in onCreate.
		WebImageView.shutdownAll();

		super.onTerminate();
	}

	/**
	 * Only creates the four receivers and stores them in the fields. Registering them is left to
	 * registerReceiver. It returns true on every path.
	 */
	boolean initBroadcastReceiver(Context context) {
		mBatteryBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					// Both extras default to 0 when they are absent. A plugged value of 0 goes to
					// the default branch, so an intent with no extras reports level 0. For
					// example, plugged=2 (USB) reports nothing, while plugged=0 with level 57
					// calls onBatteryChanged(57). Any other plug type, such as wireless, is also
					// reported.
					int battery = intent.getIntExtra("level", 0);
					int plug = intent.getIntExtra("plugged", 0);

					// Battery level is only reported while not charging
					switch (plug) {
					case BatteryManager.BATTERY_PLUGGED_AC:
					case BatteryManager.BATTERY_PLUGGED_USB: {
						break;
					}
					default: {
						SystemStatusChecker.onBatteryChanged(battery);
						break;
					}
					}
				}

			}

			// Calls super unchanged, so this override does not change the receiver's behaviour.
			@Override
			public IBinder peekService(Context myContext, Intent service) {
				return super.peekService(myContext, service);
			}
		};

		mNetworkStatReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("RH20", "mNetworkStatReceiver - onReceive");
				// Gets the connectivity service through the application's getSystemService, not
				// through the context passed to onReceive.
				ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = conn.getActiveNetworkInfo();
				// Only a non-null active network that is connected reports 1. Any other state
				// reports 0.
				if (null != ni && ni.isConnected()) {
					SystemStatusChecker
							.onNetworkChanged(1);
					Log.i("RH20", "mNetworkStatReceiver - network on");
				} else {
					SystemStatusChecker.onNetworkChanged(0);
					Log.i("RH20", "mNetworkStatReceiver - network off");
				}
			}
		};

		mTimeChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any ACTION_TIME_CHANGED broadcast resets the manager with the application
				// context, whatever the intent holds.
				CommonXXXEngineManager
						.reset(getApplicationContext());
				if (Log.V_ENABLED) {
					Log.v("RH20", "Time Changed");
				}
			}
		};

		mReadersHubStartReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (Log.V_ENABLED) {
					Log.v("RH20", "ReadersHub On");
				}

				// Set on each start-splash broadcast. Nothing in this class clears it again.
				isReadersHubStart = true;

			}
		};

		return true;
	}

	/**
	 * Registers all four receivers on this application, not on the context argument. Because
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, the battery receiver gets the current battery
	 * state as soon as it is registered. Always returns true.
	 */
	boolean registerReceiver(Context context) {
		Log.i("RH20", "registerReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Battery-low intents come to the same receiver, but its onReceive only acts on
		// ACTION_BATTERY_CHANGED.
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		this.registerReceiver(mBatteryBroadcastReceiver, filter);

		IntentFilter filter2 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mNetworkStatReceiver, filter2);

		IntentFilter timeChangeFilter = new IntentFilter(
				Intent.ACTION_TIME_CHANGED);
		this.registerReceiver(mTimeChangeReceiver, timeChangeFilter);

		// Any broadcast with this action string sets the start flag.
		IntentFilter readersHubFilter = new IntentFilter("com.sec.readershub.ACTION.START_SPLASH");
		this.registerReceiver(mReadersHubStartReceiver,
				readersHubFilter);

		return true;
	}
}
