/*
 * Callback that delivers a result code together with a VOContainer of PurchaseVO items from a
 * purchase data load.
 */
package com.sec.readershub2.store.common.engine;

import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;

public interface IPurchaseDataLoadedManager {
    public void onDataLoaded(int resultCode, VOContainer<PurchaseVO> result);
}
