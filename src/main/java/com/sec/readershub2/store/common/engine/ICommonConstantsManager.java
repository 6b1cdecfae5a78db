/*
 * Log tag strings shared across the store code, so log entries can be filtered by one name.
 */
package com.sec.readershub2.store.common.engine;

public interface ICommonConstantsManager {
    public final static String TAG = "ReadersHubClient"; // - Common TAG
    public final static String LOG_TAG = "ReadersHubStore";
    public final static String TO_LOG_TAG = "toLog";
}
