/*
 * Boots the reader application process. onCreate runs a fixed sequence: encryption and DRM keys,
 * storage directories, server addresses, the book library database, display and date settings, the
 * download queue, the epub factory, logging, caches and phone listeners, then it builds and
 * registers the system listeners. Those listeners turn time, connectivity, battery, plug,
 * date-format and splash-start broadcasts into MessageBus events, SystemStatusChecker calls or
 * shared flags. initBroadcastReceiver must fill the receiver fields before registerReceiver hands
 * them to the system, and onTerminate releases them through unregisterReceiver, which also nulls
 * the fields. Purchased product ids are kept in memory so that checkUpdatePage can look them up.
 */
package com.sec.readershub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import code.samsung.drm.SDRMUtil;

import com.samsung.common.android.AndroidLogPrintStream;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.BackgroundLooper;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.common.engine.PhoneListener;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.download.SampleDownloadQueue;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.engine.update.UpdateCheckApps;
import com.sec.readershub.common.thread.BackgroundExecutor;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.CoverCache;
import com.sec.readershub.epub.view.ebook.reader.ProviderFileFilterImpl;
import com.sec.readershub.epub.view.ebook.reader.epub.GlobalEpubFactory;
import com.sec.readershub.epub.view.ebook.reader.epub.KoreanEpubFactory;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.factories.ReadersHubFactory;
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

import java.io.File;
import java.util.ArrayList;

public class ReadersHubApplication extends CommonApplication implements ReadersHubMessages {
	private final static String TAG = ReadersHubApplication.class.getSimpleName();

	/**
	 * Created in onCreate, which runs on the main thread, so it posts to the main looper;
	 * getUiHandler returns null until onCreate has run.
	 */
	private static Handler UI_HANDLER;

	private static TelephonyManager sTelephonyManager = null;
	/**
	 * Purchased product ids in insertion order, with duplicates kept; the list lives only in
	 * memory, so it starts empty in each new process.
	 */
	private ArrayList<String> arrPurchasedPid = new ArrayList<String>();
	/**
	 * Application Version
	 */
	private String APP_VERSION;

	/* Battery Broadcast Receiver */
	private BroadcastReceiver mBatteryBroadcastReceiver;

	private BroadcastReceiver mNetworkStatReceiver;
	private BroadcastReceiver mReadersHubStartReceiver;

	private BroadcastReceiver mNetworkConnectReceiver;

	private BroadcastReceiver mUsbInfoReceiver;

	private ContentObserver mDateFormatObserver;

	private BroadcastReceiver mTimeChangeReceiver;

	public static boolean isUpdate = false;

	/**
	 * Reads versionName for this package; on NameNotFoundException it logs and falls back to the
	 * literal "Unknown version", so a failed lookup does not stop startup.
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
		// Encryption is switched on and the AES and DRM keys are prepared before super.onCreate
		// and before every other startup step.
		AES.setAESEnable(true);
		AESUtil.getKey(this);
		DrmUtil.initKey(this);
		new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.cento_icon_installed));
		Log.i("rh2.0", "ReadersHubApplication.onCreate() begin");
		// The HTTP client pool is initialized with the debug client version only when that debug
		// string is enabled.
		if (StringUtil.isEnable(DebugUtil.testHttpHeaderClientVer)) {
			HttpClientPoolManager.getInstance().initialize(DebugUtil.testHttpHeaderClientVer, "");
		}

		super.onCreate();
		// A SecurityException while setting up directories is swallowed, with the stack trace
		// printed only when verbose logging is on, so startup continues.
		try {
			DirectoryManager.set(getApplicationContext(), ApplicationType.EVERGLADES);
		} catch (SecurityException exception) {
			if (Log.V_ENABLED)
				exception.printStackTrace();
		}
		INetworkManager.initServerAddress(this);
		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		RHOperationEngine.getInstance().init(this);
		RHConfig.checkTheme(instance.getDeviceInfo().deviceId);
		RHConfig.checkSoftkey(instance.getDeviceInfo().deviceId);

		ModelUtil.isModelDisplaySize(this);
		// DBLibrary is kept in a local and reused at the end of onCreate for the DRM migration
		// lookup.
		Library.setLibrary(new PhoneLibrary()); // should be to initialized first
		Library DBLibrary = Library.getInstance();
		DBLibrary.init(this);

		ResolutionSettingUtil.init(this); // initialize the resolution setting
											// variables
		DateFormatUtil.init(this);

		SampleDownloadQueue.getInstance(this);

		initializeFactories();

		UI_HANDLER = new Handler();
		// APP_VERSION has to be read before the LogDumper below is built, because the LogDumper
		// receives it as an argument.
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

		// initBroadcastReceiver must run before registerReceiver, because registerReceiver passes
		// the fields it creates to the system.
		initBroadcastReceiver(this);
		registerReceiver();

		checkHoveringDevice();

		copySdrmAssets();
		// The migration step runs only while sdrm_migration_state is 0, which is also the default
		// when the key is unset. It takes the user id from whatever book loadAnySamsungBookFromDb
		// returns and hands it to DrmUtil; when no book is found, nothing is set.
		SharedPreferences prefSetting = getSharedPreferences("sdrm_migration_fail", 0);
		int migration_state = prefSetting.getInt("sdrm_migration_state", 0);
		if (migration_state == 0) {
			Book book = DBLibrary.loadAnySamsungBookFromDb();
			if (book != null){
				DrmUtil.setUserId(book.getUserId(), this);
			}
		}

		bindElibraryService();
	}

	/**
	 * Hands the Library instance to the CommonViewerManager singleton as its content manager.
	 */
	private void bindElibraryService() {
		CommonViewerManager cvManager = CommonViewerManager.getInstance();
		cvManager.setAdobeContentManager(Library.getInstance());
	}

	/**
	 * Chooses the Korean factory when CommonApplication.isDeviceRegionKor is true and the global
	 * factory otherwise.
	 */
	private void initializeFactories() {
		ReadersHubFactory.setEpubFactory(CommonApplication.isDeviceRegionKor?(new KoreanEpubFactory()):(new GlobalEpubFactory()));
	}

	/**
	 * Registers seven listeners: the time receiver, two connectivity receivers, two
	 * ACTION_BATTERY_CHANGED receivers, the date-format observer and the splash-start receiver.
	 * ACTION_BATTERY_CHANGED is sticky, so both battery receivers are delivered the current state
	 * as soon as they are registered.
	 */
	boolean registerReceiver() {
		// register time change listener
		IntentFilter TimeChangeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		registerReceiver(mTimeChangeReceiver, TimeChangeFilter);

		// register network change listener
		IntentFilter NetworkConnectFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkConnectReceiver, NetworkConnectFilter);

		// register usb change listener
		IntentFilter UsbInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mUsbInfoReceiver, UsbInfoFilter);

		// notifyForDescendants is true, so changes under this settings URI also trigger the
		// observer.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://settings/system/date_format"), true, mDateFormatObserver);

		// register Battery Check and network check Listener
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		registerReceiver(mBatteryBroadcastReceiver, filter);

		IntentFilter filter2 = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkStatReceiver, filter2);

		IntentFilter ReadersHubFilter = new IntentFilter("com.sec.readershub.ACTION.START_SPLASH");
		registerReceiver(mReadersHubStartReceiver, ReadersHubFilter);

		return true;
	}

	/**
	 * Ignores the context argument; it logs and then delegates to registerReceiver().
	 */
	boolean registerReceiver(Context context) {
		Log.i("RH20", "registerReceiver()");
		registerReceiver();
		return true;
	}

	/**
	 * The null checks skip listeners that were never created. Nulling the fields afterwards makes
	 * a second call skip every unregister call, which the platform would otherwise reject for a
	 * receiver that is no longer registered.
	 */
	boolean unregisterReceiver() {
		// UnRegister Time Change listener
		if (mTimeChangeReceiver != null) {
			unregisterReceiver(mTimeChangeReceiver);
		}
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
		if (mBatteryBroadcastReceiver != null) {
			unregisterReceiver(mBatteryBroadcastReceiver);
		}
		if (mNetworkStatReceiver != null) {
			unregisterReceiver(mNetworkStatReceiver);
		}
		if (mReadersHubStartReceiver != null) {
			unregisterReceiver(mReadersHubStartReceiver);
		}

		mTimeChangeReceiver = null;
		mNetworkConnectReceiver = null;
		mUsbInfoReceiver = null;
		mDateFormatObserver = null;
		mBatteryBroadcastReceiver = null;
		mNetworkStatReceiver = null;
		mReadersHubStartReceiver = null;

		// Also drops the outgoing-call registration that onCreate made.
		PhoneListener.unregisterOutGoingCall(this);
		return true;
	}

	/**
	 * Only builds the listeners; registerReceiver is what registers them. The context argument is
	 * not used.
	 */
	boolean initBroadcastReceiver(Context context) {
		mTimeChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CommonXXXEngineManager.reset(getApplicationContext());
			}
		};

		mNetworkConnectReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A usable connection broadcasts NETWORK_CONNECT_EVENT; any other state cancels
				// all sample downloads.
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
				// Only plug values 0 and 2 change the USB flag. AC (1) and other plug types fall
				// to default and keep the last value, so moving straight from USB to AC leaves the
				// flag true.
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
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

		// Built with no Handler, so onChange runs on whichever thread delivers the notification,
		// not the main thread. It copies the current system DATE_FORMAT into DateFormatUtil before
		// sending CHANGE_DATE_FORMAT_EVENT, so listeners already see the new format.
		mDateFormatObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				DateFormatUtil.setCurrentDateFormat(Settings.System.getString(getContentResolver(),
						Settings.System.DATE_FORMAT));
				MessageBus.send("ReadersHubMessages.CHANGE_DATE_FORMAT_EVENT");
			}
		};

		mBatteryBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// The battery level is reported only while the device is not on AC or USB power.
				// For example, level 40 with plugged 0 calls onBatteryChanged(40), while plugged 2
				// reports nothing. ACTION_BATTERY_LOW is in the filter too, but it falls outside
				// this check and is ignored.
				if (android.content.Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int batteryLevel = intent.getIntExtra("level", 0);
					int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

					switch (plugged) {
					case BatteryManager.BATTERY_PLUGGED_AC:
					case BatteryManager.BATTERY_PLUGGED_USB:
						break;
					default:
						SystemStatusChecker.onBatteryChanged(batteryLevel);
						break;
					}
				}
			}

			@Override
			public IBinder peekService(Context arg0, Intent arg1) {
				return super.peekService(arg0, arg1);
			}

		};

		mNetworkStatReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo ni = conn.getActiveNetworkInfo();
				// Only an active network that is connected counts as on here.
				if (ni != null && ni.isConnected()) {
					// SystemStatusChecker is told 1 when the network is on and 0 when it is off.
					SystemStatusChecker.onNetworkChanged(1);
					Log.i("RH20", "mNetworkStatReceiver - network on");
				} else {
					SystemStatusChecker.onNetworkChanged(0);
					Log.i("RH20", "mNetworkStatReceiver - network off");
				}
			}
		};

		mReadersHubStartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Log.V_ENABLED)
					Log.v("RH20", "ReadersHub On");
				// Sets the static isReadersHubStart flag when the START_SPLASH broadcast arrives;
				// nothing in this class clears it.
				isReadersHubStart = true;
			}
		};

		return true;
	}

	/**
	 * Returns true only for a non-null context whose active network is connected and has detailed
	 * state CONNECTED; when there is no active network it returns false.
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
	 * Releases what onCreate set up: the media bridge, the file filter (set to null), the web
	 * image views and the phone listener, then the listeners, all before super.onTerminate.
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

	@Override
	public void addPurchasedPid(String pid) {
		if (arrPurchasedPid != null) {
			arrPurchasedPid.add(pid);
		}
	}

	@Override
	public boolean checkUpdatePage(String pid) {
		boolean updatePage = false;
		if (arrPurchasedPid != null) {
			for (int i = 0; i < arrPurchasedPid.size(); i++) {
				if (arrPurchasedPid.get(i).equals(pid)) {
					updatePage = true;
					break;
				}
			}
		}
		return updatePage;
	}

	/**
	 * Stores the code in a static field that is shared across the process and read back by
	 * GetEntryPointCode.
	 */
	public static void setEntryPointCode(String EntryPointCode) {
		strEntryPointCode = EntryPointCode;
		if (Log.V_ENABLED)
			Log.e("RH20", "strEntryPointCode" + strEntryPointCode);
	}

	public static String GetEntryPointCode() {
		return strEntryPointCode;
	}

	public static void sendEmptyMessage(int rhDismissAllPage) {
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread.
	 */
	public static void checkUpdateApps() {
		UpdateCheckApps checkUpdate = new UpdateCheckApps(getApplicaitonContext(), new Handler(),
				1);
		checkUpdate.start();
	}

	/**
	 * Installs the SDRM app info, then installs the VSC and the certificate unless CheckVersion
	 * returns true. If CheckVersion throws, the install is attempted anyway. Every failure is only
	 * printed, so startup carries on.
	 */
	public void copySdrmAssets() {
		if (Log.V_ENABLED)
			Log.v(TAG, "copySdrmAssets()");

		try {
			SDRMUtil.InstallAppInfo(this);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// Init Version Setting....
		try {
			if (SDRMUtil.CheckVersion(this)) {
			} else {
				SDRMUtil.InstallVSC(this);
				SDRMUtil.InstallCert(this);
			}
		} catch (Exception e) {
			try {
				SDRMUtil.InstallVSC(this);
				SDRMUtil.InstallCert(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		// The directory at DirectoryManager.mTempDir is wiped and recreated, so each process start
		// begins with an empty temp folder.
		File mTempPath = new File(DirectoryManager.mTempDir);
		FileManager.removeAll(mTempPath);

		mTempPath.mkdirs();
	}

}
