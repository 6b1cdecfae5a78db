/*
 * Holds the log tag and the broadcast action strings for the sign engine; the broadcast receiver
 * in this package compares incoming actions against these strings ignoring case.
 */
package com.sec.readershub2.store.sign.engine;

public interface ISignConstantsManager {
    public static final String LOG_TAG = "Sign";

    /**
     * Of the ACTION_20_ group, the receiver reacts only to ACTION_20_SIGNOUT_COMPLETED.
     */
    public static final String ACTION_20_SIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    public static final String ACTION_20_SIGNOUT_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    public static final String ACTION_20_SIGNUPINFO_CHANGED = "android.intent.action.SAMSUNGACCOUNT_SIGNUPINFO_CHANGED";

    /**
     * Of the ACTION_15_ group, the receiver reacts only to registration completed and registration
     * canceled.
     */
    public static final String ACTION_15_REGISTRATION_COMPLETED = "android.intent.action.REGISTRATION_COMPLETED";
    public static final String ACTION_15_REGISTRATION_CANCELED = "android.intent.action.REGISTRATION_CANCELED";
    public static final String ACTION_15_REBOOT = "android.intent.action.REBOOT_SAMSUNGACCOUNT_CHECK_COMPLETED";
    public static final String ACTION_15_REGISTER_CONFIRM = "android.intent.action.SAMSUNG_ACCOUNT_REGISTER_CONFIRM";

    public static final String ACTION_15_WIPEOUT_SUCCESS = "android.intent.action.DM_WIPEOUT_SUCCESS";
    public static final String ACTION_15_WIPEOUT_FAILED = "android.intent.action.DM_WIPEOUT_FAILED";
}
