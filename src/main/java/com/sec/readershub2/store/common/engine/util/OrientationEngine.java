package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class OrientationEngine {

	/**
	 * 방향상태를 체크한다.
	 * @param ctx app contaxt
	 * @return Configuration.ORIENTATION_LANDSCAPE(2) or Configuration.ORIENTATION_PORTRAIT(1)
	 */
    public static int getOrientationState(Context ctx) {
        // Reads the system Resources, not ctx's, so ctx does not affect the result.
        Resources r = Resources.getSystem();
        Configuration config = r.getConfiguration();
        return config.orientation;
    }
}
