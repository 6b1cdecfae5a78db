package com.sec.readershub.comics.imagecut.engine.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;

public class Util {

	public static int toInt(String val) {
		return Integer.parseInt(val);
	}

	public static float toFloat(String val) {
		return Float.parseFloat(val);
	}

	public static void doSleep(int msec) {
		try { Thread.sleep(msec); }
		catch(InterruptedException e) { }
	}

	/**
	 * Reads the system configuration, not an activity's. Returns 1 for portrait, 2 for landscape,
	 * and 1 for any other value.
	 */
	public static int getScreenOrientation() {
		final Configuration config = Resources.getSystem().getConfiguration();

		// Report on the orientation of the screen
		int nRotation = 1;
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
			nRotation = 1;
		else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			nRotation = 2;

		return nRotation;
	}


	public static boolean isLandscapeOrientation() {
		return (getScreenOrientation() == 2);
	}

	public static boolean isPortraitOrientation() {
		return (getScreenOrientation() == 1);
	}

	/**
	 * These overloads take the codes returned by getScreenOrientation.
	 */
	public static boolean isLandscapeOrientation(int nScreenOrientation) {
		return (nScreenOrientation == 2);
	}

	public static boolean isPortraitOrientation(int nScreenOrientation) {
		return (nScreenOrientation == 1);
	}

	
	/*
	 * public static String getAppVersion(Context ctx)
	 * 설명 : Application의 버전 정보를 가져오는 메소드
	 */
	public static String getAppVersion(Context ctx) {
		// Stays empty when the package is not found.
		String version = "";
		try {
			PackageInfo    info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch(PackageManager.NameNotFoundException e) { }
		return version;
	}
	
	/*
	 * public static boolean isAppInstalled(String packageName, Context mContext)
	 * 설명 : 디바이스에 해당 Application이 설치되었는지 검사하는 메소드
	 */
	public static boolean isAppInstalled(String packageName, Context mContext) {
		boolean isAlreadyInstalled = false;
		PackageManager pm = mContext.getPackageManager();
		//flags값이 0이면 같은 패키지명이 있지만 프로그램이 설치되지 않은 경우에는 찾아오지 않는다
		List<PackageInfo> packageList = pm.getInstalledPackages(0);
		for (PackageInfo pack : packageList) {
			if (pack.packageName.equals(packageName)) {
				isAlreadyInstalled = true;
				break;
			}
		}
		return isAlreadyInstalled;
	}

}
