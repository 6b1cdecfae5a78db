/*
 * Pairs requestStoreData with onGetStoreData, the hook an implementer provides for the store data.
 */
package com.sec.readershub2.store.common.engine;

public interface IStoreInitializeManager {
    public void requestStoreData();

    public void onGetStoreData();
}
