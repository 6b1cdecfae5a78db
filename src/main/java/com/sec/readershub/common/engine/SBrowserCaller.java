package com.sec.readershub.common.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SBrowserCaller {
	private final static ComponentName FIRST_SEND_PACKAGE = new ComponentName("com.sec.android.app.sbrowser",
			"com.sec.android.app.sbrowser.SBrowserMainActivity");

	public static void openUriBySBrowser(Context context, Uri uri) {
		final Intent callBrowserIntent = new Intent(Intent.ACTION_VIEW);
		callBrowserIntent.setData(uri);
		PackageManager pm = context.getPackageManager();

		try {
			// This throws if the named browser activity is not installed. The catch then sends the
			// same view intent with the new-task flag and no component, so the system picks the
			// handler.
			pm.getActivityInfo(FIRST_SEND_PACKAGE, PackageManager.GET_META_DATA);
			callBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callBrowserIntent.setComponent(FIRST_SEND_PACKAGE);
			context.startActivity(callBrowserIntent);
		} catch (PackageManager.NameNotFoundException e) {
			callBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(callBrowserIntent);
		}
	}
}
