/*
 * Callback that reports the outcome of a data load as an integer result code.
 */
package com.sec.readershub2.store.common.engine;

public interface IDataLoadedManager {
    public void onDataLoaded(int resultCode);
}
