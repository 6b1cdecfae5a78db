package com.sec.readershub.common.engine.snsutil.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Stand-in for the social network SDK's helpers: only the cookie reset the app calls.
 */
public final class Util {

    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
