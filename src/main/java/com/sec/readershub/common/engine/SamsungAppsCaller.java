package com.sec.readershub.common.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the page of an app in the device maker's app store, or in the public market.
 */
public class SamsungAppsCaller {

	private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";

	public static boolean isSamsungAppsInstalled(Context context) {
		try {
			// Only the success of the lookup matters: NameNotFoundException means the store
			// package is absent.
			context.getPackageManager().getPackageInfo(SAMSUNG_APPS_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openSamsungAppsByPackage(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(SAMSUNG_APPS_PACKAGE, SAMSUNG_APPS_PACKAGE + ".Main");
		intent.putExtra("directcall", true);
		intent.putExtra("GUID", packageName);
		// NEW_TASK lets a Context that is not an activity start the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void openGooglePlayByPackage(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
