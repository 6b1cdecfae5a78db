/*
 * Keeps device facts in static fields. Model flags are fixed at class load from the model name;
 * display-size flags are set by isModelDisplaySize; density flags are set from an Activity's
 * metrics; model-override flags are read from marker files by setModel. Most getters only return a
 * field, so they report defaults until the matching setter or detector has run. getModelName feeds
 * the load-time flags and getModelLaunchType, and its answer can come from a debug device name or
 * the marker files.
 */
package com.sec.readershub.common.engine.themesetting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.example.readershubcommon.R;
import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.io.File;

public class ModelUtil {

	private static final String TAG = ModelUtil.class.getSimpleName();

	private static final int bMDPI = 160;
	private static final int bHDPI = 240;
	private static final int WQXGADPI = 320;
	private static final boolean bIsDemo = false;
	private static final boolean bIsSMemo = false;
	/**
	 * These final flags call getModelName during class initialization, while the override flags
	 * declared further down still hold false, so only the debug test name or Build.MODEL decides
	 * them.
	 */
	private static final boolean bIsNote = getModelName().contains("E160")
			|| getModelName().contains("N7000");
	private static final boolean bIsJaguar = getModelName().contains("E170");
	private static final boolean bIsSuperior = getModelName().contains("I9260");
	private static final boolean bIsBaffin = getModelName().contains("SHV-E270S");
	private static final boolean bIsCamera = getModelName().contains("EK-GC100")
			|| getModelName().contains("EK-GC110");
	private static boolean bIsWvga = false;
	private static boolean bIsFhd = false;
	private static boolean bIsQhd = false;
	private static boolean bIsHd = false;
	private static boolean bIsSupportOptionMenu = false;
	private static boolean bIsTvDpi = false;
	private static boolean bIsWQXGADpi = false;
	/**
	 * Tests Build.MODEL directly, so neither the debug name nor the marker files affect it; the
	 * M500W and N51 matches count only above SDK 16.
	 */
	private static boolean bIsSantos7 = Build.MODEL.contains("GT-P3200")
			|| Build.MODEL.contains("T310") || Build.MODEL.contains("T311")
			|| Build.MODEL.contains("T312") || Build.MODEL.contains("T315")
			|| Build.MODEL.contains("P52")
			|| (Build.VERSION.SDK_INT > 16 && (Build.MODEL.contains("M500W") || Build.MODEL
					.contains("N51")));
	public static final int MODEL_EUR = 100;
	public static final int MODEL_EUR_OLD = 102;
	/**
	 * Substrings that make getModelLaunchType return MODEL_EUR_OLD. Matching uses contains, so
	 * "GT-I9300" also matches a model named "GT-I9300T".
	 */
	private static final String mEurPLDLaunchType[] = new String[] {
			"GT-I9300", "GT-I9300T", "SGH-I747M", "SGH-T999", "SGH-T999V", "SCH-L710",
			"SPH-L710",
			"SCH-R530C", "SCH-R530M",
			"SCL21",
			"SC-03E", "SC-06D",
			"GT-I9305", "GT-I9305T", "GT-I9305N" };

	private static final boolean IS_ENABLE_CAPTURE = false;
	private static boolean bOnceToExit = true;

	private static boolean bForceModelSHV_E140S;
	private static boolean bForceModelSHV_E210S;

	private static final String mSHV_E140S = "SHV-E140S";
	private static final String mSHV_E210S = "SHV-E210S";


	public static boolean isNote() {
		return bIsNote;
	}

	public static boolean isJaguar() {
		return bIsJaguar;
	}

	public static boolean isSMemo() {
		return bIsSMemo;
	}

	public static boolean isSuperior() {
		return bIsSuperior;
	}

	public static boolean isBaffin() {
		return bIsBaffin;
	}

	public static boolean isCamera() {
		return bIsCamera;
	}

	public static boolean isDemo() {
		return bIsDemo;
	}

	public static boolean isEnableCapture() {
		return IS_ENABLE_CAPTURE;
	}

	/**
	 * This check and the four below return fixed values whatever the device.
	 */
	public static boolean isUSBCheck() {
		return false;
	}
	public static boolean isMicroSDCheck() {
		return true;
	}
	public static boolean isRootingCheck() {
		return false;
	}

	public static boolean isEnable4G() {
		return false;

	}
	public static boolean isOnlyLocalBook()
	{
		return false;
	}
	/**
	 * Reads the default display's pixel size and density, then sets the FHD, WQXGA, HD, QHD and
	 * WVGA flags by matching exact sizes in either orientation.
	 */
	public static void isModelDisplaySize(Context context) {

		Point r = new Point();
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		d.getSize(r);

		int deviceWidth = r.x;
		int deviceHeight = r.y;
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		float dpi = outMetrics.densityDpi;

		// A side of 961 pixels is treated as 960, so a 961x540 display is flagged QHD.
		if (deviceWidth == 961) {
			deviceWidth = 960;
		}
		if (deviceHeight == 961) {
			deviceHeight = 960;
		}

		if ((deviceWidth == 1920 && deviceHeight == 1080)
				|| (deviceWidth == 1080 && deviceHeight == 1920)) {
			setFhd(true);

		} else {
			setFhd(false);
		}

		// setWqxga writes bIsWQXGADpi, the same field setWQXGADpi sets from density, so whichever
		// runs last decides isWQXGADpi.
		if ((deviceWidth == 1600 && deviceHeight == 2560)
				|| (deviceWidth == 2560 && deviceHeight == 1600)) {
			setWqxga(true);
		} else {
			setWqxga(false);
		}

		// HD is set only for 1280x720 in either orientation at 240 dpi; any other size clears the
		// flag.
		if (deviceWidth == 1280 && deviceHeight == 720 || deviceWidth == 720
				&& deviceHeight == 1280) {
			if (dpi == bHDPI) {
				setHd(true);
			}
		} else {
			setHd(false);
		}

		if ((deviceWidth == 960 && deviceHeight == 540)
				|| (deviceWidth == 540 && deviceHeight == 960)) {
			setQhd(true);
		} else {
			setQhd(false);
		}

		if ((deviceWidth == 480 && deviceHeight == 800)
				|| (deviceWidth == 800 && deviceHeight == 480)) {
			setWvga(true);

		} else {
			setWvga(false);
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "deviceWidth : " + deviceWidth + ", deviceHeight : "
					+ deviceHeight);

	}


	public static void setWvga(boolean isSizeFlag) {
		bIsWvga = isSizeFlag;

	}

	public static boolean isWvga() {
		return bIsWvga;
	}

	public static void setFhd(boolean isSizeFlag) {
		bIsFhd = isSizeFlag;

	}

	public static void setQhd(boolean isSizeFlag) {
		bIsQhd = isSizeFlag;

	}

	public static void setHd(boolean isSizeFlag) {
		bIsHd = isSizeFlag;

	}

	public static boolean isFhd() {
		return bIsFhd;
	}

	public static boolean isQhd() {
		return bIsQhd;
	}

	public static boolean isHd() {
		return bIsHd;
	}

	public static boolean isIndicatorRevert() {
		return true;
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. Every density other
	 * than 160 counts as TV dpi here.
	 */
	public static void setTvDpi(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		if (outMetrics.densityDpi == bMDPI) {
			bIsTvDpi = false;
		} else {
			bIsTvDpi = true;
		}
	}

	public static boolean isSupportOptionMenu() {
		return bIsSupportOptionMenu;
	}

	/**
	 * Caches a boolean resource value; isSupportOptionMenu returns false until this runs.
	 */
	public static void setSupportOptionMenu(Context context) {
		bIsSupportOptionMenu = context.getResources().getBoolean(R.bool.supportOptionMenu);
	}

	public static boolean isTvDpi() {
		return bIsTvDpi;
	}

	/**
	 * True only for exactly 320 dpi; shares its field with setWqxga.
	 */
	public static void setWQXGADpi(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		if (outMetrics.densityDpi == WQXGADPI) {
			bIsWQXGADpi = true;
		} else {
			bIsWQXGADpi = false;
		}
	}

	public static void setWqxga(boolean isWqxga) {
		bIsWQXGADpi = isWqxga;
	}

	public static boolean isWQXGADpi() {
		return bIsWQXGADpi;
	}

	/**
	 * Clears both override flags, then sets each flag whose marker file exists under
	 * mReadersHubDir/.devname. Both can be true, and in that case SHV-E140S takes precedence in
	 * isModel and getModelName.
	 */
	public static void setModel() {

		bForceModelSHV_E140S = false;
		bForceModelSHV_E210S = false;

		File modelSHVE140S = new File(DirectoryManager.mReadersHubDir
				+ "/.devname/" + mSHV_E140S);
		if (modelSHVE140S.exists()) {
			bForceModelSHV_E140S = true;
		}

		File modelSHVE210 = new File(DirectoryManager.mReadersHubDir
				+ "/.devname/" + mSHV_E210S);
		if (modelSHVE210.exists()) {
			bForceModelSHV_E210S = true;
		}

		if (Log.V_ENABLED) {
			Log.v(TAG, mSHV_E140S + " : " + bForceModelSHV_E140S + ", " + mSHV_E210S + " : "
					+ bForceModelSHV_E210S);
		}
	}

	/**
	 * Makes the same choice as getModelName but without the debug override.
	 */
	public static String isModel() {
		String model = mSHV_E140S;
		if (bForceModelSHV_E140S) {
			model = mSHV_E140S;
		} else if (bForceModelSHV_E210S) {
			model = mSHV_E210S;
		} else {
			model = Build.MODEL;
		}
		return model;
	}

	/**
	 * Precedence: a non-empty debug test name when debugging is on, then the E140S marker, then
	 * the E210S marker, then Build.MODEL.
	 */
	public static String getModelName() {
		String modelName = "SHV-E140S";
		if (DebugUtil.isDebugEnable) {
			if (DebugUtil.testDeviceName != null && DebugUtil.testDeviceName.length() != 0) {
				modelName = DebugUtil.testDeviceName;
				return modelName;
			}
		}

		if (bForceModelSHV_E140S) {
			modelName = mSHV_E140S;
		} else if (bForceModelSHV_E210S) {
			modelName = mSHV_E210S;
		} else {
			modelName = Build.MODEL;
		}
		return modelName;
	}

	public static boolean isAvailableDevice() {
		return true;
	}

	/**
	 * For example, "SGH-T999L" contains "SGH-T999", so it returns MODEL_EUR_OLD (102); a model
	 * matching no listed substring returns MODEL_EUR (100).
	 */
	public static int getModelLaunchType() {
		String model = getModelName();
		boolean isWorld = true;
		for (String mdl : mEurPLDLaunchType) {
			if (model.contains(mdl)) {
				isWorld = false;
				break;
			}
		}
		if (isWorld) {
			return MODEL_EUR;
		} else {
			return MODEL_EUR_OLD;
		}
	}

	/**
	 * When debugging is on, a non-null debug CSC wins even if it is empty. Otherwise this returns
	 * the application's country code, which may be null.
	 */
	public static String getCscCode() {
		String nCsc = null;
		if (DebugUtil.isDebugEnable) {
			if (DebugUtil.testCsc != null) {
				nCsc = DebugUtil.testCsc;
				return nCsc;
			}
		}

		if (CommonApplication.getCountryCode() != null){
			nCsc = CommonApplication.getCountryCode();
			return nCsc;
		}else{
			return null;
		}
	}

	public static boolean isOneClickToExit() {
		return bOnceToExit;
	}
	
	public static boolean isSantos7(){
		return bIsSantos7;
	}
	
	
    /**
     * True when the build tags contain "test-keys" or /system/app/Superuser.apk exists. Any
     * Throwable from the file check is ignored and leaves the result false.
     */
    public static boolean isEngMode(){
		boolean isDoubleQuestionExsit = false;
		String tag = Build.TAGS;
		if (tag != null && tag.contains("test-keys")) {
			isDoubleQuestionExsit = true;
		} else {
			try {
				File su = new File("/system/app/Superuser.apk");
				if (su.exists()) {
					isDoubleQuestionExsit = true;
				}
			} catch (Throwable e) {
			}
		}
		return isDoubleQuestionExsit;
    }
}
