/*
 * Builds an AlertDialog whose show displays the dialog only when the context can host a window,
 * and otherwise hands back a dialog that has not been shown.
 */
package com.sec.readershub2.store.common.engine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sec.readershub2.store.common.engine.RHActivityUtil;

public class RHAlertBuilder extends AlertDialog.Builder {
	private Context context;

	public RHAlertBuilder(Context context) {
		// The default theme is the device's dark theme.
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		this.context = context;
	}
	
	public RHAlertBuilder(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	public AlertDialog show() {
		AlertDialog result = null;

		if (RHActivityUtil.isActiveContext(context)) {
			result = super.show();
		} else {
			if (context instanceof Activity) {
				Window window = ((Activity) context).getWindow();
				if (window != null) {
					View decorView = window.getDecorView();
					if ((decorView != null) && (decorView.getWindowToken() != null)) {
						result = super.show();
					}
				}
			}
			// Falling back to create means show never returns null, but a dialog returned on this
			// path is not on screen.
			if (result == null) {
				result = this.create();
			}

		}
		return result;
	}
}
