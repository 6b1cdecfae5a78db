package com.belvolio.billingup.client.util;

import android.util.Log;

import com.belvolio.billingup.client.UnifiedPayment;

/**
 * Log of the billing library, under the tag {@link UnifiedPayment#TAG} with the library version in front.
 */
public class UPLog {

    public static void v(String msg) {
        Log.v(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
    }

    public static void d(String msg) {
        Log.d(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
    }

    public static void e(String msg) {
        Log.e(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
    }
}
