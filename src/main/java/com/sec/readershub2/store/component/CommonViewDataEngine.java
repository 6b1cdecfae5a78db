/*
 * Gives subclasses a shared loading state: whether a load is running, the total item count and the
 * last loaded number. All of it lives in one DataLoadCheck that the accessors read and write
 * directly.
 */
package com.sec.readershub2.store.component;

import com.sec.readershub2.store.category.model.DataLoadCheck;

public abstract class CommonViewDataEngine {

    private DataLoadCheck dataLoadCheck = new DataLoadCheck();

    /**
     * Returns the live object, so changes made through it show up in the other accessors.
     */
    public DataLoadCheck getDataLoadCheck() {
        return dataLoadCheck;
    }

    public boolean isDataLoading() {
        return dataLoadCheck.isLoading;
    }

    public void setDataIsLoading(boolean isLoading) {
        dataLoadCheck.isLoading = isLoading;
    }

    public int getDataTotalCount() {
        return dataLoadCheck.totalCount;
    }

    public void setDataTotalCount(int count) {
        dataLoadCheck.totalCount = count;
    }

    public int getDataEndNum() {
        return dataLoadCheck.endNum;
    }

    public void setDataEndNum(int endNum) {
        dataLoadCheck.endNum = endNum;
    }
}
