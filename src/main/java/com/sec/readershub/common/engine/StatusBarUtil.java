package com.sec.readershub.common.engine;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {
	/**
	 * Clears FLAG_LAYOUT_IN_SCREEN and sets private flag 0x400 on the activity's window.
	 **/
	public static void disableStatusBarOpenByNotification(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		lp.privateFlags |= 0x400;

		// The edited params take effect only once they are passed back here.
		activity.getWindow().setAttributes(lp);
	}
}
