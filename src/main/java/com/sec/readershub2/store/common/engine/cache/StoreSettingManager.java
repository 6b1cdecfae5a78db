/*
 * Lazily created, process-wide holder for the list of top promotion items. getInstance uses
 * double-checked locking on a volatile field, so only one instance is built even when several
 * threads call it at once.
 */
package com.sec.readershub2.store.common.engine.cache;

import com.sec.readershub2.store.common.model.CommonDataListVO.CommonData;

import java.util.List;

public class StoreSettingManager {
    
	private List<CommonData> currentPromotionItemsOnTop;
	private static volatile StoreSettingManager instance = null; 
    private StoreSettingManager() {
    }
    
    public static StoreSettingManager getInstance() {
        if (instance == null) {
            synchronized (StoreSettingManager.class) {
                if (instance == null) {
                    instance = new StoreSettingManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getTopPromotionBooks.
     */
    public void setTopPromotionBooks(List<CommonData> _currentPromotionItemsOnTop){
    	this.currentPromotionItemsOnTop = _currentPromotionItemsOnTop;
    }
    
    /**
     * Empties the shared list before dropping it, so any code still holding that reference also
     * sees it empty.
     */
    public void clearTopPromotionBooks(){
    	if (this.currentPromotionItemsOnTop != null) {
			this.currentPromotionItemsOnTop.clear();
			this.currentPromotionItemsOnTop = null;
		}
    }
    
    /**
     * Returns null until a list is set, and again after clearTopPromotionBooks.
     */
    public List<CommonData> getTopPromotionBooks(){
    	return this.currentPromotionItemsOnTop;
    }
}
