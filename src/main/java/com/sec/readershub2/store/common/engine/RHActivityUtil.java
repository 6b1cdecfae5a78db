package com.sec.readershub2.store.common.engine;

import android.content.Context;

import com.sec.readershub.CommonApplication;

public class RHActivityUtil {

	/**
	 * Check if this is active context.
	 * 
	 * @param context the context
	 * @return true, if is active context
	 */
	public static boolean isActiveContext(Context context) {
		boolean result = false;
		if (context != null) {
			if (context.getApplicationContext() instanceof CommonApplication) {
				Context active = ((CommonApplication) context.getApplicationContext()).activeContext;
				if (active != null && active.equals(context)) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}
}
