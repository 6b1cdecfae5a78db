package com.sec.readershub2.store.common.engine.contentprovider;

/**
 * ICPManager Interface
 * Interface for Content Provider
 * 
 *
 */
public interface ICPManager {
    /**
     * Shared log tag. Every engine that implements this interface logs under it without declaring
     * its own.
     */
    public final static String LOG_TAG = "ContentProvider";
}
