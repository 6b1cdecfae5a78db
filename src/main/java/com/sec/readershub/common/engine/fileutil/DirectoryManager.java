/*
 * Computes the app's storage folder paths into public static fields and creates them on disk, so
 * other code should read them only after set has run; until then every directory field except
 * EXTERNAL_DIR is null. set picks the content root from the application type, derives the internal
 * tree through initPathes, then looks for a mounted micro-SD volume and falls back to a
 * version-based default path. A storage listener, registered on the first set call, keeps two
 * availability flags current, and set creates the micro-SD folders only when those flags and the
 * model check allow it.
 */
package com.sec.readershub.common.engine.fileutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.common.debug.Log;
import com.sec.readershub.ApplicationType;
import com.sec.readershub.common.engine.themesetting.ModelUtil;

import java.io.File;
import com.samsung.common.reflect.ReflectHelper;

public class DirectoryManager {
	private static final String TAG = "DirectoryManager";
	/**
	 * Evaluated once when the class loads; set checks it before creating any micro-SD folder.
	 */
	public static final boolean IS_SUPPORT_MICRO_SD = ModelUtil.isMicroSDCheck();
	public static final String SAMSUNG_HUB = "/SamsungHub";

	public static String mInternalDir = null;

	/**
	 * Fixed at class load; the content root, the pre-Jelly Bean card paths and the key file path
	 * in DesEncrypter all build on it.
	 */
	public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static String mSDDir = null;
	public static String mTempDir = null;
	public static String mLibDir = null;

	public static String mScrapDir = null;
	public static String mReadersHubDir = null;
	public static String mBooksDir = null;
	public static String mNewsDir = null;
	public static String mExpertiseDir = null;
	public static String mMagazineDir = null;
	public static String mComicsDir = null;

	public static String mSLReadersHubDir = null;
	public static String mSLBooksDir = null;
	public static String mSLNewsDir = null;
	public static String mSLExpertiseDir = null;
	public static String mSLMagazineDir = null;
	public static String mSLComicsDir = null;

	// On Micro-SD card
	public static String mSDReadersHubDir = null;
	public static String mSDBooksDir = null;
	public static String mSDNewsDir = null;
	public static String mSDExpertiseDir = null;
	public static String mSDMagazineDir = null;
	public static String mSDComicsDir = null;

	public static String mSDSLReadersHubDir = null;
	public static String mSDSLBooksDir = null;
	public static String mSDSLNewsDir = null;
	public static String mSDSLExpertiseDir = null;
	public static String mSDSLMagazineDir = null;
	public static String mSDSLComicsDir = null;

	public static String mNewsHeadlineDir = null;
	public static String mSLNewsHeadlineDir = null;
	public static String mSDNewsHeadlineDir = null;
	public static String mSDSLNewsHeadlineDir = null;

	public static String mHiddenDownloadDir = null;
	
	private static StorageManager mStorageManager = null;

	/**
	 * Set true by set when a mounted card volume is found and by the listener on mount; set never
	 * clears either flag, only the listener does.
	 */
	public static boolean mExternalStorageAvailable = false;

	public static boolean mExternalStorageWriteable = false;

	/**
	 * Uses the app's private data directory as the internal root for the tmp, scrap and lib
	 * folders.
	 */
	public static void set(Context context, ApplicationType appType) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		set(context, appInfo.dataDir, appType);
	}

	/**
	 * Order matters: mReadersHubDir must be chosen before initPathes derives from it, and mSDDir
	 * must be settled before the micro-SD paths are built. An application type other than the two
	 * handled keeps the previous mReadersHubDir.
	 */
	@SuppressLint("InlinedApi")
	private static void set(Context context, String dataDirectory, ApplicationType appType) throws SecurityException {

		if (Log.V_ENABLED)
			Log.v(TAG, "[START] void set( context, data:" + dataDirectory + ")");

		mInternalDir = dataDirectory;
		String state = null;

		// Cleared so that a card path from an earlier call does not survive when no card is found
		// this time.
		mSDDir = null;

		// mStorageManager is static, so the listener is registered only on the first call in the
		// process.
		if (mStorageManager == null) {
			mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			mStorageManager.registerListener(mStorageListener);
		}
		
		
		if (appType == ApplicationType.READERSHUB) {
			mReadersHubDir = EXTERNAL_DIR + "/ReadersHub";
		} else if (appType == ApplicationType.EVERGLADES) {
			mReadersHubDir = EXTERNAL_DIR + SAMSUNG_HUB + "/Books";
		}

		initPathes();

		StorageVolume[] storageVolumes = mStorageManager.getVolumeList();
		int len = storageVolumes.length;
		// getSubSystem is called by reflection and volumes returning null are skipped; the first
		// "sd" volume in the mounted state ends the loop in both branches below, while unmounted
		// ones are passed over.
		for (int i = 0; i < len; i++) {
			StorageVolume storageVolume = storageVolumes[i];
			String subSystem = (String) ReflectHelper.invokeMethod(storageVolume, "getSubSystem");
			if (subSystem != null) {
				if (subSystem.equals("sd")) {
					String path = storageVolume.getPath();

					state = mStorageManager.getVolumeState(path);

					if (Environment.MEDIA_MOUNTED.equals(state)) {

						if (Log.V_ENABLED)
							Log.v(TAG, "Environment.MEDIA_MOUNTED.equals(state): " + Environment.MEDIA_MOUNTED.equals(state));

						if (Log.V_ENABLED)
							Log.v(TAG, "storageVolume.getPath(): " + storageVolume.getPath());
						mSDDir = storageVolume.getPath();
						// An internal storage path is not taken as the micro-SD card
						if (mSDDir.contains("/mnt/sdcard") || mSDDir.contains("/storage/sdcard0")) {
							// Leaving mSDDir null hands the choice to getDefaultMicroSdPath below.
							mSDDir = null;
							break;
						} else {
							mExternalStorageWriteable = true;
							mExternalStorageAvailable = true;
							break;
						}
					}
				}
			}
		}

		// The fallback always returns a path, so mSDDir is never null after this and the micro-SD
		// fields are built even when no card is present.
		if (mSDDir == null) {
			mSDDir = getDefaultMicroSdPath();
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "mInternalDir: " + mInternalDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mExternalDir: " + EXTERNAL_DIR);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDDir: " + mSDDir);

		// The internal folders are created on every call whatever the card state.
		mTempDir = mInternalDir + "/tmp";
		mScrapDir = mInternalDir + "/scrap";
		mLibDir = mInternalDir + "/lib";

		if (Log.V_ENABLED)
			Log.v(TAG, "mTempDir: " + mTempDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mScrapDir: " + mScrapDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mLibDir: " + mLibDir);

		makeDir(mTempDir);
		makeDir(mScrapDir);
		makeDir(mLibDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mReadersHubDir: " + mReadersHubDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mBooksDir: " + mBooksDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mNewsDir: " + mNewsDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mNewsHeadlineDir: " + mNewsHeadlineDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mExpertiseDir: " + mExpertiseDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mMagazineDir: " + mMagazineDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mComicsDir: " + mComicsDir);

		// Only the main tree is created here; the SummerVacation paths from initPathes are not.
		makeDir(mReadersHubDir);
		makeDir(mBooksDir);
		makeDir(mNewsDir);
		makeDir(mNewsHeadlineDir);
		makeDir(mExpertiseDir);
		makeDir(mMagazineDir);
		makeDir(mComicsDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mHiddenDownloadDir: " + mHiddenDownloadDir);

		makeDir(mHiddenDownloadDir);

		// The card tree is rooted at a Books folder rather than following mReadersHubDir, so with
		// mSDDir = /storage/extSdCard the books folder is /storage/extSdCard/Books/Books.
		mSDReadersHubDir = mSDDir + "/Books";
		mSDBooksDir = mSDReadersHubDir + "/Books";
		mSDNewsDir = mSDReadersHubDir + "/News";
		mSDNewsHeadlineDir = mSDNewsDir + "/Headlines";
		mSDExpertiseDir = mSDReadersHubDir + "/Expertise";
		mSDMagazineDir = mSDReadersHubDir + "/Magazine";
		mSDComicsDir = mSDReadersHubDir + "/Comics";

		// These SummerVacation card paths are computed but not created by this method.
		mSDSLReadersHubDir = mSDReadersHubDir + "/SummerVacation";
		mSDSLBooksDir = mSDSLReadersHubDir + "/Books";
		mSDSLNewsDir = mSDSLReadersHubDir + "/News";
		mSDSLNewsHeadlineDir= mSDSLNewsDir + "/Headlines";
		mSDSLExpertiseDir = mSDSLReadersHubDir + "/Expertise";
		mSDSLMagazineDir = mSDSLReadersHubDir + "/Magazine";
		mSDSLComicsDir = mSDSLReadersHubDir + "/Comics";

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDReadersHubDir: " + mSDReadersHubDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDBooksDir: " + mSDBooksDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDNewsDir: " + mSDNewsDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDNewsHeadlineDir: " + mSDNewsHeadlineDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDExpertiseDir: " + mSDExpertiseDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDMagazineDir: " + mSDMagazineDir);

		if (Log.V_ENABLED)
			Log.v(TAG, "mSDComicsDir: " + mSDComicsDir);

		// All three must hold, so an unsupported model, a read-only card or a card not yet
		// reported mounted leaves the card folders uncreated.
		if (IS_SUPPORT_MICRO_SD && mExternalStorageAvailable && mExternalStorageWriteable) {
			Log.i(TAG, "MicroSd Card folder will be generated(isSupportMicroSd && mExternalStorageAvailable && mExternalStorageWriteable)");
			makeDir(mSDReadersHubDir);
			makeDir(mSDBooksDir);
			makeDir(mSDNewsDir);
			makeDir(mSDNewsHeadlineDir);
			makeDir(mSDExpertiseDir);
			makeDir(mSDMagazineDir);
			makeDir(mSDComicsDir);
		} else {

			if (Log.V_ENABLED)
				Log.v(TAG, "isSupportMicroSd: " + IS_SUPPORT_MICRO_SD + " mExternalStorageAvailable: " + mExternalStorageAvailable + " mExternalStorageWriteable: " + mExternalStorageWriteable);

			if (Log.V_ENABLED)
				Log.v(TAG, "Does not generate microSd Card folder");
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "[END] void set()");

	}



	/**
	 * Derives every internal content path from mReadersHubDir, which must already be set. Example
	 * with EXTERNAL_DIR = /sdcard and READERSHUB: mBooksDir is /sdcard/ReadersHub/Books and
	 * mNewsHeadlineDir is /sdcard/ReadersHub/News/Headlines; the headline paths come last because
	 * they build on the news paths.
	 */
	private static void initPathes() {
		mBooksDir = mReadersHubDir + "/Books";
		mNewsDir = mReadersHubDir + "/News";
		mExpertiseDir = mReadersHubDir + "/Expertise";
		mMagazineDir = mReadersHubDir + "/Magazine";
		mComicsDir = mReadersHubDir + "/Comics";

		mSLReadersHubDir = mReadersHubDir + "/SummerVacation";
		mSLBooksDir = mSLReadersHubDir + "/Books";
		mSLNewsDir = mSLReadersHubDir + "/News";
		mSLExpertiseDir = mSLReadersHubDir + "/Expertise";
		mSLMagazineDir = mSLReadersHubDir + "/Magazine";
		mSLComicsDir = mSLReadersHubDir + "/Comics";

		mNewsHeadlineDir = mNewsDir + "/Headlines";
		mSLNewsHeadlineDir = mSLNewsDir + "/Headlines";

		mHiddenDownloadDir = mReadersHubDir + "/.Download";
	}

	/**
	 * Creates the folder and any missing parents only when it is absent; success is checked by
	 * testing existence again and is only logged, so callers never learn of a failure.
	 */
	public static void makeDir(String dirName) throws SecurityException {
		if (!new File(dirName).exists()) {
			new File(dirName).mkdirs();

			if (new File(dirName).exists()) {
				if (Log.V_ENABLED)
					Log.v(TAG, "[" + dirName + "] was created.");
			} else if (Log.V_ENABLED)
				Log.v(TAG, "[" + dirName + "] was not created.");
		}
	}

	/**
	 * Chooses by API level: 16 and above gives /storage/extSdCard, 11 to 14 gives
	 * EXTERNAL_DIR/Storages/sd/mmcblk1, below 11 gives EXTERNAL_DIR/external_sd, and level 15
	 * fails both tests and keeps the initial /mnt/extSdCard.
	 */
	private static String getDefaultMicroSdPath() {

		String path = "/mnt/extSdCard";

		if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
			// Jelly Bean and later
			path = "/storage/extSdCard";
		} else {
			// Up to Ice Cream Sandwich
			if (Build.VERSION_CODES.ICE_CREAM_SANDWICH >= Build.VERSION.SDK_INT) {
				if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
					// Honeycomb to Ice Cream Sandwich
					path = EXTERNAL_DIR + "/Storages/sd/mmcblk1";
				} else {
					// Before Honeycomb
					path = EXTERNAL_DIR + "/external_sd";
				}
			}
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);

		if (Log.V_ENABLED)
			Log.v(TAG, "getDefaultMicroSdPath: " + path);

		return path;
	}

	
	/**
	 * Reacts to state changes of any volume, since path is not checked, and rewrites both flags
	 * from the new state: mounted sets both true, read-only sets only availability, anything else
	 * clears both. The flags take effect on the next call to set.
	 */
	static StorageEventListener mStorageListener = new StorageEventListener() {
		@Override
		public void onStorageStateChanged(String path, String oldState, String newState) {

			if (Log.V_ENABLED)
				Log.v(TAG, "Received storage state changed notification that " + path + " changed state from " + oldState + " to " + newState);

			if (Environment.MEDIA_MOUNTED.equals(newState)) {
				mExternalStorageWriteable = true;
				mExternalStorageAvailable = true;

				if (Log.V_ENABLED)
					Log.v(TAG, "mExternalStorageAvailable = mExternalStorageWriteable = true ," + mExternalStorageWriteable);

			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(newState)) {

				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;

				if (Log.V_ENABLED)
					Log.v(TAG, "mExternalStorageAvailable = mExternalStorageWriteable = true ," + mExternalStorageWriteable);

			} else {
				mExternalStorageWriteable = false;
				mExternalStorageAvailable = false;

				if (Log.V_ENABLED)
					Log.v(TAG, "mExternalStorageAvailable = mExternalStorageWriteable = false ," + mExternalStorageWriteable);

			}
		}
	};

}
