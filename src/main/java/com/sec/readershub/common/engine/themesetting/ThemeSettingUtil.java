/*
 * Chooses Android theme resource ids for activities and dialogs from the API level, the tablet or
 * phone form, and a per-model flag looked up in model_list. setModelCheck must run before
 * isBlackTheme or getDialogTheme reflect the device; until then the flag is false.
 */
package com.sec.readershub.common.engine.themesetting;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.sec.readershub.CommonApplication;

public class ThemeSettingUtil {
	private static boolean SEC_HOLO_7INCH_THEME = false;

	/**
	 * Each row pairs an exact model name with "true" or "false". Only exact matches count, and
	 * unlisted models get false.
	 */
	public static final String[][] model_list = {
		{ "SHW-M305W", "false" },
		{ "SHV-E140S", "false" },
		{ "SHV-E140K", "false" },
		{ "SHV-E140L", "false" },
		{ "SHV-E150S", "true" },
		{ "SHV-E150K", "false" },
		{ "SHV-E150L", "false" },
	};

	public static boolean isBlackTheme() {
		return SEC_HOLO_7INCH_THEME;
	}

	public static void setModelCheck() {
		boolean result = false;
		for (int i = 0; i < model_list.length; i++) {
			if (Build.MODEL.equals(model_list[i][0])) {
				if (model_list[i][1].equals("true")) {
					result = true;
				} else {
					result = false;
				}
				break;
			}
		}
		SEC_HOLO_7INCH_THEME = result;
	}

	/**
	 * API levels up to HONEYCOMB_MR2 (13) get the Holo theme; later levels get DeviceDefault.
	 */
	public static int getDeviceDefaultLightTheme() {
		final int DEFAULT = android.R.style.Theme_DeviceDefault_Light;
		final int HONEYCOMB = android.R.style.Theme_Holo_Light;
		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) ? HONEYCOMB : DEFAULT;
	}

	public static int getDeviceDefaultDialogTheme() {
		final int DEFAULT = android.R.style.Theme_DeviceDefault_Dialog;
		final int HONEYCOMB = android.R.style.Theme_Holo_Dialog;

		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) ? HONEYCOMB : DEFAULT;
	}
	private static int getDeviceDefaultDialogLightTheme () {
		final int DEFAULT = android.R.style.Theme_DeviceDefault_Light_Dialog;
		final int HONEYCOMB = android.R.style.Theme_Holo_Light_Dialog;

		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) ? HONEYCOMB : DEFAULT;
	}
	/**
	 * Tablets without the flag and all phones get the light dialog theme. For example, a tablet
	 * whose row says "true" and that is not reported as a phone keeps the dark DeviceDefault
	 * dialog on API 14 and above.
	 */
	public static int getDialogTheme() {
		int theme = getDeviceDefaultDialogTheme();
		if (CommonApplication.isDeviceTablet() && ThemeSettingUtil.isBlackTheme() == false) {
			theme = getDeviceDefaultDialogLightTheme();
		} else if (CommonApplication.isDevicePhone()) {
			theme = getDeviceDefaultDialogLightTheme();
		}
		return theme;
	}

	public static ContextThemeWrapper getDialogContextThemeWrapper(Context base) {
		return new ContextThemeWrapper(base, getDialogTheme());
	}
}
