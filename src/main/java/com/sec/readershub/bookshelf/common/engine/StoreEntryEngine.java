/*
 * Opens a store app. It makes sure the content folders exist, then builds a
 * "com.sec.readershub.STORE_OPEN" intent carrying the internal and external folder paths, the
 * mode, and an optional product id and content type. The store index chooses the target component,
 * and the intent is started from the given context. The shorter overloads pass null for pid and
 * content, which leaves those extras out.
 */
package com.sec.readershub.bookshelf.common.engine;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.readershub.bookshelf.engine.main.PackageChecker;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;

public class StoreEntryEngine {
	private static final String TAG = "StoreEntryEngine";
	public static final int CONTENT_TYPE_NONE = 0;
	public static final int CONTENT_TYPE_BOOKS = 2;
	public static final int CONTENT_TYPE_COMICS = 4;
	public static final int CONTENT_TYPE_NEWS = 6;
	public static final int CONTENT_TYPE_MAGAZINE = 8;
	public static final int CONTENT_TYPE_EXPERTISE = 10;

	/**
	 * Mode values step by 16 from MODE_TOP: 0, 16, 32, 48 for recent, and 64; the chosen value is
	 * sent as the MODE extra.
	 */
	public static final int MODE_TOP = 0;
	public static final int MODE_BOOKSHELF = MODE_TOP + 16;
	public static final int MODE_LIST = MODE_TOP + 32;
	public static final int MODE_CATEGORY = MODE_TOP + 64;
	public static final int MODE_RECENT = MODE_TOP + 48;

	public static void createStoreEntryDialog(Context p_context, int store, int mode) {
		createStoreEntryDialog(p_context, store, mode, null);
	}

	public static void createStoreEntryDialog(Context p_context, int store, int mode, String pid) {
		createStoreEntryDialog(p_context, store, mode, pid, null);
	}

	public static void createStoreEntryDialog(Context p_context, int store, int mode,
			String pid, String content) {
		Intent intent = getIntent(store, mode, pid, content);
		// A failed start, such as ActivityNotFoundException when the store app is not installed,
		// is caught and only logged, so callers get no signal.
		try {
			p_context.startActivity(intent);
		} catch (Exception e) {
			if(Log.V_ENABLED){ e.printStackTrace(); }
		}
	}

	private static Intent getIntent(int storeID, int mode, String pid,
			String content) {

		String ReadersHubDir = DirectoryManager.mReadersHubDir;
		String SDReadersHubDir = DirectoryManager.mSDReadersHubDir;

		// The external folder is created only when micro SD is supported and storage is available
		// and writeable. The internal folder is always created, and the EXTERNAL_SD path is sent
		// either way.
		if (DirectoryManager.IS_SUPPORT_MICRO_SD
				&& DirectoryManager.mExternalStorageAvailable
				&& DirectoryManager.mExternalStorageWriteable) {
			Log.d(TAG, "MicroSd Card folder will be generated");
			DirectoryManager.makeDir(SDReadersHubDir);
		} else {
			Log.d(TAG, "Does not generate microSd Card folder");
		}

		DirectoryManager.makeDir(ReadersHubDir);

		Intent intent = new Intent("com.sec.readershub.STORE_OPEN");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTERNAL_SD", ReadersHubDir);
		intent.putExtra("EXTERNAL_SD", SDReadersHubDir);
		intent.putExtra("MODE", mode);
		if (pid != null) {
			intent.putExtra("ID", pid);
		}
		if (content != null) {
			intent.putExtra("TYPE", content);
		}

		// An unknown storeID sets no component, so the intent is resolved by its action alone.
		switch (storeID) {
			// The Textore package name comes from PackageChecker, and its activity is that name
			// plus ".MainActivity".
			case IStoreSet.TEXTORE_INDEX:
				intent.setClassName(PackageChecker.CURRENT_TEXTORE_PACKAGE,
						PackageChecker.CURRENT_TEXTORE_PACKAGE + ".MainActivity");
				break;

			case IStoreSet.KYOBO_INDEX:
				intent.setClassName("com.kyobo.ebook.ebookcase", "com.kyobo.ebook.ebookcase.StartMainNetworkChk");
				break;

			case IStoreSet.SAMSUNGSTORE_INDEX:
				intent.setClassName("com.common.seri.nam", "com.common.seri.nam.SeriStoreMain");
				break;
	
			default:
				break;
		}

		return intent;
	}
}
