/*
 * Static helpers for Twitter access through a system account provider. They check that the
 * provider package is installed at a minimum version, check whether an account of its type exists,
 * and open the add-account settings screen filtered to that type. No state is kept between calls.
 */
package com.sec.readershub.common.engine.snsutil.TwitterManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.samsung.common.debug.Log;

public class TwitterUtil {

	public final static String SAMSUNG_TW_ACCOUNT_TYPE = "com.sec.android.app.sns3.twitter";

	public static boolean isTokenApiExist(Context context) {
		boolean isTokenApiExist = false;
		final int MIN_TOKEN_API_VERSION_CODE = 21;
		int versionCode = 0;
		try {
			// A missing package throws NameNotFoundException, which is swallowed so the result
			// stays false; versionCode 20 gives false, 21 or higher gives true.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.sec.android.app.sns3", PackageManager.GET_META_DATA);
			versionCode = packageInfo.versionCode;
			if (Log.V_ENABLED)
				Log.d("Share", "TwitterUtil:com.sec.android.app.sns3 versionCode - " + versionCode);
			if (versionCode >= MIN_TOKEN_API_VERSION_CODE) {
				isTokenApiExist = true;
			}
		} catch (PackageManager.NameNotFoundException e) {}
		return isTokenApiExist;
	}

	public static boolean isLoggedInTwitter(Context context) {
		Account[] account = null;
		AccountManager am = AccountManager.get(context);
		if (am != null) {
			account = am.getAccountsByType(SAMSUNG_TW_ACCOUNT_TYPE);
		}
		// Both a null manager and an empty account array give false; one or more matching accounts
		// gives true.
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
		intent.putExtra("account_types", new String[] { SAMSUNG_TW_ACCOUNT_TYPE });
		context.startActivity(intent);
	}

}
