/*
 * Sets up the application process with a shorter startup than ReadersHubApplication. onCreate sets
 * the library, the AES and DRM keys, display and date settings, the download queue, the epub
 * factory, logging, caches and phone listeners, then builds and registers three listeners.
 * Connectivity changes become a NETWORK_CONNECT_EVENT or a cancel of all sample downloads, battery
 * plug changes set the USB flag, and date-format changes update DateFormatUtil and send a
 * MessageBus event. initBroadcastReceiver must fill the fields before registerReceiver uses them,
 * and onTerminate releases them through unregisterReceiver.
 */
package com.sec.readershub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.samsung.common.android.AndroidLogPrintStream;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.BackgroundLooper;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.bookshelf.common.view.webimageview.WebImageView;
import com.sec.readershub.common.engine.PhoneListener;
import com.sec.readershub.common.engine.download.SampleDownloadQueue;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.engine.update.UpdateCheckApps;
import com.sec.readershub.common.thread.BackgroundExecutor;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.CoverCache;
import com.sec.readershub.epub.view.ebook.reader.ProviderFileFilterImpl;
import com.sec.readershub.epub.view.ebook.reader.epub.GlobalEpubFactory;
import com.sec.readershub.epub.view.ebook.reader.epub.KoreanEpubFactory;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.factories.ReadersHubFactory;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

public class ReadersHubBookShelfApplication extends CommonApplication implements ReadersHubMessages {
	private final static String TAG = ReadersHubBookShelfApplication.class.getSimpleName();

	/**
	 * Created in onCreate on the main thread, so it posts to the main looper; it is null until
	 * then.
	 */
	private static Handler UI_HANDLER;

	private static TelephonyManager sTelephonyManager = null;

	/**
	 * Application Version
	 */
	private String APP_VERSION;
	
	private BroadcastReceiver mNetworkConnectReceiver;

	private BroadcastReceiver mUsbInfoReceiver;

	private ContentObserver mDateFormatObserver;

	/**
	 * Falls back to "Unknown version" when the package lookup fails; the result is passed to
	 * LogDumper.
	 */
	private String getAppVersion() {
		String versionStr;
		try {
			versionStr = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "ERROR", e);
			versionStr = "Unknown version";
		}
		return versionStr;
	}

	@Override
	public void onCreate() {
		Log.i("rh2.0", "ReadersHubApplication.onCreate() begin");

		super.onCreate();

		// Unlike ReadersHubApplication, the keys are prepared after super.onCreate, and the
		// Library is only set here, not initialized.
		ModelUtil.isModelDisplaySize(this);
		Library.setLibrary(new PhoneLibrary());
		AESUtil.getKey(this);
		DrmUtil.initKey(this);
		ResolutionSettingUtil.init(this);
		DateFormatUtil.init(this);

		SampleDownloadQueue.getInstance(this);

		initializeFactories();

		UI_HANDLER = new Handler();
		APP_VERSION = getAppVersion();
		sTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// initialize the message bus
		MessageBus.setLogStream(new AndroidLogPrintStream(MessageBus.class.getSimpleName()));

		// register UnExceptionHandler to create log when happen exception.
		Thread.setDefaultUncaughtExceptionHandler(new LogDumper(APP_VERSION));

		BackgroundLooper.getInstance();

		CoverCache.initialize(this);

		SettingsManager.init(getApplicaitonContext());
		new WebView(getApplicaitonContext()); // create a WebView once during startup

        FsProvider.setApplicationContext(getApplicationContext());
        FsProvider.registerFileFilter(new ProviderFileFilterImpl(getApplicationContext(), false));

		MediaBridgeHelper.Initialize(this);

        BackgroundExecutor.initialize();
        
        WebImageView.initializeAll(this);

		PhoneListener.listenPhone(this, sTelephonyManager);
		PhoneListener.registerOutGoingCall(this);

		// The listeners are built before registering because registerReceiver reads these fields.
		initBroadcastReceiver(this);
		registerReceiver();
	}

	private void initializeFactories() {
		ReadersHubFactory.setEpubFactory(CommonApplication.isDeviceRegionKor?(new KoreanEpubFactory()):(new GlobalEpubFactory()));
		
	}

	/**
	 * Registers one connectivity receiver, one ACTION_BATTERY_CHANGED receiver, which gets the
	 * current plug state at once because that broadcast is sticky, and the date-format observer
	 * with descendants included.
	 */
	boolean registerReceiver() {

		// register network change listener
		IntentFilter NetworkConnectFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkConnectReceiver, NetworkConnectFilter);

		// register usb change listener
		IntentFilter UsbInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mUsbInfoReceiver, UsbInfoFilter);

		this.getContentResolver().registerContentObserver(
				Uri.parse("content://settings/system/date_format"), true, mDateFormatObserver);

		return true;
	}

	/**
	 * Null checks and nulling the fields afterwards let a repeat call skip every unregister call;
	 * this also drops the outgoing-call registration.
	 */
	boolean unregisterReceiver() {
		// UnRegister network change listener
		if (mNetworkConnectReceiver != null) {
			unregisterReceiver(mNetworkConnectReceiver);
		}
		// UnRegister usb change listener
		if (mUsbInfoReceiver != null) {
			unregisterReceiver(mUsbInfoReceiver);
		}
		if (mDateFormatObserver != null) {
			this.getContentResolver().unregisterContentObserver(mDateFormatObserver);
		}

		mNetworkConnectReceiver = null;
		mUsbInfoReceiver = null;
		mDateFormatObserver = null;

		PhoneListener.unregisterOutGoingCall(this);
		return true;
	}

	boolean initBroadcastReceiver(Context context) {
		mNetworkConnectReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A usable connection sends NETWORK_CONNECT_EVENT; otherwise all sample downloads
				// are cancelled.
				if (checkNetwork(getApplicationContext())) {
					MessageBus.send("ReadersHubMessages.NETWORK_CONNECT_EVENT");
				} else {
					SampleDownloadQueue.allDownloadCancel();
				}
			}
		};

		mUsbInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Plug value 0 clears the USB flag and 2 sets it; AC and any other value leave
					// it unchanged.
					switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
					case 0: // unplugged
						setUSBConnect(false);
						break;
					case 2: // BATTERY_PLUGGED_USB
						setUSBConnect(true);
						break;
					default:
						break;
					}
				}
			}
		};

		// With no Handler, onChange runs on the delivering thread; DateFormatUtil is updated
		// before the event is sent.
		mDateFormatObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				DateFormatUtil.setCurrentDateFormat(Settings.System.getString(getContentResolver(),
						Settings.System.DATE_FORMAT));
				MessageBus.send("ReadersHubMessages.CHANGE_DATE_FORMAT_EVENT");
			}
		};

		return true;
	}

	/**
	 * True only when the context is non-null and the active network is connected with detailed
	 * state CONNECTED.
	 */
	private boolean checkNetwork(Context context) {
		boolean bRet = false;

		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				NetworkInfo.DetailedState networkState = netInfo.getDetailedState();
				if (networkState == NetworkInfo.DetailedState.CONNECTED)
					bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Releases the media bridge, file filter, web image views, phone listener and listeners before
	 * super.onTerminate.
	 */
	@Override
	public void onTerminate() {
		MediaBridgeHelper.Destroy();
        FsProvider.registerFileFilter(null);
        WebImageView.shutdownAll();

		PhoneListener.stopPhone(this, sTelephonyManager);
		unregisterReceiver();
		super.onTerminate();

	}

	public static Handler getUiHandler() {
		return UI_HANDLER;
	}

	
	/**
	 * The new Handler binds to the calling thread's Looper, so call this from a thread that has
	 * one.
	 */
	public static void checkUpdateApps() {
		UpdateCheckApps checkUpdate = new UpdateCheckApps(getApplicaitonContext(), new Handler(),
				1);
		checkUpdate.start();
	}
}
