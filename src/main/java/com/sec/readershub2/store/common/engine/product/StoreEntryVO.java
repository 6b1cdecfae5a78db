/*
 * Carries the store code, entry mode, id, content type and category that StoreEntryEngine reads to
 * build a store launch intent.
 */
package com.sec.readershub2.store.common.engine.product;

public class StoreEntryVO {
    public String STORE;
    public int ENTRY_MODE;
    public String ID;
    public String CONTENT_TYPE;
    public int CATEGORY;

    public StoreEntryVO(String storePackageName, int mode, String id, String contentType, int category) {
        STORE = storePackageName;
        ENTRY_MODE = mode;
        ID = id;
        CONTENT_TYPE = contentType;
        CATEGORY = category;
    }
}
