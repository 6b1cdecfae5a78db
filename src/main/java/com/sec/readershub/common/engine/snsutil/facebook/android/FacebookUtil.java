/*
 * Static helpers for Facebook access through a system account provider. They compare the provider
 * package's version code against two thresholds, check for an account of the Facebook type, and
 * launch the add-account settings screen for that type. Both version checks read the version
 * through getTokenApiVersionCOde, so a missing package surfaces as -1 and fails each threshold.
 */
package com.sec.readershub.common.engine.snsutil.facebook.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.samsung.common.debug.Log;

public class FacebookUtil {

	public final static String SAMSUNG_FB_ACCOUNT_TYPE = "com.sec.android.app.sns3.facebook";

	public static boolean isTokenApiExist(Context context) {
		boolean isTokenApiExist = false;
		final int MIN_TOKEN_API_VERSION_CODE = 13;
		int versionCode = getTokenApiVersionCOde(context);
		if (versionCode >= MIN_TOKEN_API_VERSION_CODE && versionCode >= 0 ) {
			isTokenApiExist = true;
		}
		return isTokenApiExist;
	}

	public static boolean isTokenApi22OverVersion(Context context) {
		final int MIN_TOKEN_APPS_VERSION_CODE = 22;
		int versionCode = getTokenApiVersionCOde(context);
		// The two thresholds differ: for example, version 20 passes isTokenApiExist (13 or higher)
		// but fails this check.
		if (versionCode >= MIN_TOKEN_APPS_VERSION_CODE ) {
			return true;
		} else {
			return false;
		}
	}

	public static int getTokenApiVersionCOde(Context context) {
		// -1 means the package is not installed; the catch leaves it unchanged, so callers can
		// tell absence from any real version code.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					"com.sec.android.app.sns3", PackageManager.GET_META_DATA);
			versionCode = packageInfo.versionCode;
			if (Log.V_ENABLED)
				Log.d("Share", "FacebookUtil:com.sec.android.app.sns3 versionCode - "
						+ versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

	public static boolean isLoggedInFacebook(Context context) {
		Account[] account = null;
		AccountManager am = AccountManager.get(context);
		if (am != null) {
			account = am.getAccountsByType(SAMSUNG_FB_ACCOUNT_TYPE);
		}
		if (account != null && account.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void goSignIn(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_ADD_ACCOUNT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The account_types extra limits the settings screen to the Facebook account type;
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of the target in
		// the task.
		intent.putExtra("account_types", new String[] { SAMSUNG_FB_ACCOUNT_TYPE });
		context.startActivity(intent);
	}
}
