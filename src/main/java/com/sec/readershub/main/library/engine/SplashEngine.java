/*
 * Runs the library start-up sequence for an activity context. startInitLibrary checks the device,
 * stops the media bridge, broadcasts a splash-start intent, shows a blocking dialog when root
 * indicators are found, and then posts message 10001 to the caller's handler. startSplash then
 * goes through mUpdateCheckHandler to start a single UpdateCheckThread. That thread, in the
 * background, moves the old books folder, rewrites stored paths and refreshes database state. When
 * the files and the database differ, it posts a document scan back to the handler's thread.
 * mContext is cast to Activity in several places, so it must be one.
 */
package com.sec.readershub.main.library.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.docmanager.ThreadDocManager;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryImpl;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SplashEngine {

	private static final String TAG = SplashEngine.class.getSimpleName();

	public static SplashEngine mSplashEngine = null;
	/**
	 * Set once by setAutoscan and never cleared, so each SplashEngine starts at most one scan
	 * thread.
	 */
	public UpdateCheckThread uThread = null;
	/**
	 * Assigned on the handler thread when UpdateCheckThread finds changed contents and submits a
	 * scan.
	 */
	private ThreadDocManager asyncTaskMan = null;
	
	Handler mRresponseHandler = null;
	private Context mContext = null;

	public SplashEngine(Context context, Handler RresponseHandler) {
		super();
		mContext = context;
		mRresponseHandler = RresponseHandler;
	}

	public boolean startInitLibrary() {
		if (Log.V_ENABLED)
			Log.v(TAG, "startInitLibrary()");
		
		// On an unsupported model the user gets a toast, and the method returns false without ever
		// notifying mRresponseHandler.
		if (!ModelUtil.isAvailableDevice()){
			Toast.makeText(mContext, R.string.st_name_not_available_device, Toast.LENGTH_LONG).show();
			return false;
		} else {
				ModelUtil.isModelDisplaySize(mContext);
		}
		MediaBridgeHelper.getInstance().stopMediaBridge();
		notifyToStore();
		
		// The dialog cannot be cancelled and its only button ends the process; show() does not
		// block, so message 10001 below is still sent right away.
		if (isRootingPhone() == true && ModelUtil.isRootingCheck() == true) {
			if (isRootingPhone() == true) {
				AlertDialog.Builder dialog_root =

				new AlertDialog.Builder(new ContextThemeWrapper(mContext,
						ThemeSettingUtil.getDialogTheme()))
						.setCancelable(false);
				dialog_root.setTitle(R.string.app_name_readers);
				dialog_root.setMessage(R.string.st_name_rooting_detected);
				dialog_root.setPositiveButton(R.string.st_name_ok,
						new p_cancleListener());

				dialog_root.show();
			}

		}
		Message msg = new Message();
		msg.what = 10001;
		// Sent on every path that passes the device check, whether or not the device looks rooted.
		mRresponseHandler.sendMessage(msg);
		
		return true;
	}
	
	private void notifyToStore() {
		if (Log.V_ENABLED) Log.v(TAG, "notifyToStore()");
		Intent list = new Intent();
		list.setAction("com.sec.readershub.ACTION.START_SPLASH");
		mContext.sendBroadcast(list);
	}

	/**
	 * mContext must be an Activity, or the cast throws ClassCastException when the button is
	 * pressed.
	 */
	class p_cancleListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
			((Activity) mContext).moveTaskToBack(true);
			// Killing this process ends the whole app, not just the activity.
			android.os.Process.killProcess(android.os.Process.myPid());

		}

	}

	/**
	 * Reports rooting when the build tags contain test-keys or, failing that, when a superuser
	 * package file exists in the system app folder; any error during the file check leaves the
	 * result false.
	 */
	private boolean isRootingPhone() {
		if (Log.V_ENABLED)
			Log.v(TAG, "isRootingPhone()");
		// Get from Build information
		String buildTags = Build.TAGS;
		boolean rootFlg = false;
		if (buildTags != null && buildTags.contains("test-keys")) {
			rootFlg = true;
		} else {
			// Check using Superuser.apk
			try {
				File file = new File("/system/app/Superuser.apk");
				if (file.exists()) {
					rootFlg = true;
				}
			} catch (Throwable e1) {
			}
		}

		return rootFlg;
	}

	/**
	 * Each branch calls checkUpdateApps; the network check only decides which branch runs.
	 */
	public void startSplash() {
		if (Log.V_ENABLED)
			Log.v(TAG, "startSplash()");
		
		if (isNetworkConnected()) {
			try {
				checkUpdateApps();
			} catch (Exception e) {
				checkUpdateApps();
			}
		} else {
			checkUpdateApps();
		}
	}

	/**
	 * True only when an active network exists, reports isConnected and has the detailed state
	 * CONNECTED; with no active network the result is false.
	 */
	private boolean isNetworkConnected() {
		if (Log.V_ENABLED)
			Log.v(TAG, "isNetworkConnected()");
		boolean isNetworkConnected = false;

		ConnectivityManager ConnManager;
		NetworkInfo networkInfo;
		NetworkInfo.DetailedState DetailedNetState;
		ConnManager = (ConnectivityManager) mContext
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		networkInfo = ConnManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			DetailedNetState = networkInfo.getDetailedState();
			if (DetailedNetState == NetworkInfo.DetailedState.CONNECTED) {
				isNetworkConnected = true;
			}
		}
		return isNetworkConnected;
	}

	private void checkUpdateApps() {
		if (Log.V_ENABLED)
			Log.v(TAG, "checkUpdateApps()");
		// Goes through the handler instead of calling setAutoscan directly, so the scan thread and
		// its Handler are created on the handler's thread.
		mUpdateCheckHandler.sendEmptyMessage(1000);
	}

	private void setAutoscan(boolean mAutoscan) {
		if (Log.V_ENABLED) Log.v(TAG, "setAutoscan() > mAutoscan := " + mAutoscan);
		if (mAutoscan && uThread == null) {
			// 스캔 기능을 이용 하도록 되어 있으면 스캔 시작.
			uThread = new UpdateCheckThread(mContext.getApplicationContext(),new Handler());
			uThread.start();
		}
	}

	/**
	 * Created without an explicit looper, so it belongs to the thread that constructs the
	 * SplashEngine, and that thread must have a looper. Message 1000 starts the scan thread; 1001
	 * moves the task back, finishes the activity and kills the process; other codes are ignored.
	 */
	private Handler mUpdateCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Log.V_ENABLED)
				Log.v(TAG, "mUpdateCheckHandler()");
			
			if (msg.what == 1000) {
				setAutoscan(true);
			}

			if (msg.what == 1001) {
				((Activity) mContext).moveTaskToBack(true);
				((Activity) mContext).finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};

	/**
	 * Clears navigation data only when an upgrade crosses the control version. Example: control 5,
	 * last 4, current 5 clears it; last 5 or current 4 does not. If the package lookup fails,
	 * current stays 0, so nothing is cleared and 0 is stored as the version.
	 */
	private void checkForDBRefresh() {
		SettingsManager sm = SettingsManager.getInstance();
		int controlVersion = mContext.getResources().getInteger(R.integer.refresh_db_control_app_version);
		int lastVersion = sm.getLastApplicationVersion();
		
		int currentVersion = 0;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Cannot get current application version");
		}
		
		// check
		if (lastVersion < controlVersion && currentVersion >= controlVersion) {		
			Library.getInstance().cleanNavigationData();
		}
		
		// set current version
		sm.setCurrentApplicationVersion(currentVersion);
		return;
	}
	
	// Moves the old ReadersHub folder to SamsungHub/Books
	private void moveOldVersionBooks() {		
		// Both folders are built under DirectoryManager.EXTERNAL_DIR, from the old and the new
		// relative names.
		String mReadersHubDir= DirectoryManager.EXTERNAL_DIR  + "/ReadersHub";
		String mEvergladesDir = DirectoryManager.EXTERNAL_DIR
				+ "/SamsungHub/Books";

		File mOld = new File(mReadersHubDir);
		File mNew = new File(mEvergladesDir );
		try{
			// Runs only on API level 16 and above, and only when the old folder exists.
			if (mOld.exists() && Build.VERSION.SDK_INT > 15) {
				if (mNew.exists()) {
					// A non-empty target is left alone and the old folder stays in place; an empty
					// target is deleted so that renameTo can take its name.
					if (FileManager.getSize(mNew) > 0) {
						return;
					}
					FileManager.removeAll(mNew);
				}
				// renameTo reports failure by returning false, which is logged here rather than
				// thrown.
				if (!mOld.renameTo(mNew)) {
					Log.e(TAG, "Cannot move old books folder");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the stored file paths of each book row and each highlight row to the new folder
	 * layout. Rows are read straight from the database, but the writes go through the content
	 * provider client. A failed update of one row is logged and the loop continues. The finally
	 * block closes whichever cursor is open if an exception escapes.
	 */
	private void migrationReadersHub() {		
		Library DBLibrary = Library.getInstance();
		DBLibrary.init(mContext);
		ContentProviderClient client = DBLibrary.getClient();

		SQLiteDatabase db = LibraryImpl.getStorage();
		Cursor cursor = null;

		try {
			//Migration for books
			cursor = db.rawQuery("select * from books", null);
	        int bookIdIndex = cursor.getColumnIndex("_id");
	        int locationIndex = cursor.getColumnIndex("location");
	        int coverIndex = cursor.getColumnIndex("cover");
	        int coverBookshelfIndex = cursor.getColumnIndex("cover_bookshelf");
	        int unzipPathIndex = cursor.getColumnIndex("unzipPath");
	        
	        if (cursor.moveToFirst() == true) {
				do {
					//Get params.
					long bookId = cursor.getLong(bookIdIndex);
					String location = cursor.getString(locationIndex);
					String cover = cursor.getString(coverIndex);
					String coverBookshelf = cursor.getString(coverBookshelfIndex);
					String unzipPath = cursor.getString(unzipPathIndex);
					
					//Change Path.
					location = changedReadersHubPath(location);
					cover = changedReadersHubPath(cover);
					coverBookshelf = changedReadersHubPath(coverBookshelf);
					unzipPath = changedReadersHubPath(unzipPath);
					
					ContentValues cv = new ContentValues();
					cv.put("location", location);
					cv.put("cover", cover);
					cv.put("cover_bookshelf", coverBookshelf);
					cv.put("unzipPath", unzipPath);
					try {
						// Each update targets only the row with the current cursor's _id.
						client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" +  String.valueOf(bookId), null);
					} catch (RemoteException e) {
						Log.d(TAG, e.getMessage());
					}
				} while (cursor.moveToNext());
			}
			// The books cursor is closed here because the same variable is reused for highlights.
			cursor.close();
			
			//Migration for highlights
			cursor = db.rawQuery("select * from highlights", null);
	        int highlightIdIndex = cursor.getColumnIndex("_id");
	        int recordfilePathIndex = cursor.getColumnIndex("recordfilePath");

			if (cursor.moveToFirst() == true) {
				do {
					//Get params.
					long highlightId = cursor.getLong(highlightIdIndex);
					String recordfile = cursor.getString(recordfilePathIndex);
					recordfile = changedReadersHubPath(recordfile);
					
					ContentValues cv = new ContentValues();
					cv.put("recordfilePath", recordfile);
					try {
						client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id=" +  String.valueOf(highlightId), null);
					} catch (RemoteException e) {
						Log.d(TAG, e.getMessage());
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Only paths that contain DebugUtil.DEFAULT_SDCARD change, and every occurrence of the old
	 * folder name is replaced, not just the first. Null and other paths come back unchanged.
	 */
	private String changedReadersHubPath(String strInput){		
		if(strInput!=null &&  strInput.contains(DebugUtil.DEFAULT_SDCARD))
			strInput = strInput.toString().replace("ReadersHub", "SamsungHub/Books");
		
		return strInput;
	}
	
	/**
	 * Background worker started by setAutoscan; it holds the application context and the handler
	 * used to post work back.
	 */
	private class UpdateCheckThread extends Thread {

		Context mUcAppContext = null;
		Handler mUcHandler = null;

		public UpdateCheckThread(Context c, Handler h) {
			mUcAppContext = c;
			mUcHandler = h;
		}

		public void run() {
			moveOldVersionBooks();
			// Path migration runs only once the old folder is gone, that is after a successful
			// move or when it never existed; if the move was skipped or failed, stored paths are
			// left as they are.
			if (!new File(DirectoryManager.EXTERNAL_DIR + "/ReadersHub").exists()) {
				migrationReadersHub();
			}
			
			DbEngine dbengine = new DbEngine();
			// Both listings are taken before the refresh and subscription steps below, and are
			// compared at the end.
			Map<java.lang.String, java.lang.String> dbList = dbengine
					.getDbListCheckPath(mUcAppContext, ContentsEnums.Genre.ALL);
			
			List<java.lang.String> fileList = dbengine
					.getFileListByContents(ContentsEnums.Genre.ALL);
			// SettingsManager.init runs before checkForDBRefresh, which reads the settings through
			// getInstance.
			SettingsManager sManager = SettingsManager.init(mUcAppContext);
			
			// check whether database refresh is needed
			checkForDBRefresh();
						
			boolean flag = sManager.getIsCreatedNewDbFlag();

			// The flag is stored before the import, so the subscription import from the old
			// database runs only while the stored flag is false.
			if(flag == false){

				sManager.setIsCreatedNewDbFlag(true);				
				DbEngine dbControl = new DbEngine();
				dbControl.updateSubscriptionFromReadersHubDb(mUcAppContext);
				
			}
			
			if (true == dbengine.isChangedContents(dbList, fileList)) {
				// Posted to the handler's thread; any exception from submitting the scan is logged
				// and swallowed.
				mUcHandler.post(new Runnable() {
					public void run() {
						try {
						    ThreadDocManager.mMissionCanceled = false;
							asyncTaskMan = ThreadDocManager.getInstance(mContext);
							asyncTaskMan.submitMissionAll();
						} catch (Exception e) {
							Log.e(TAG, "updateCheckThread run() " + e);
							if (Log.V_ENABLED)
								e.printStackTrace();
							
						}
					}
				});

			}
			// References are dropped when the work ends; the posted runnable uses the outer
			// mContext, not these fields.
			mUcHandler = null;
			mUcAppContext = null;
		}
	}
}
