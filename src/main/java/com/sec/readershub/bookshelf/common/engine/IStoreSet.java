/*
 * Store constants: the _INDEX values pick the target app in StoreEntryEngine, and the _ID values
 * are two-digit string codes.
 */
package com.sec.readershub.bookshelf.common.engine;

public interface IStoreSet {
    int KYOBO_INDEX = 1;
    int TEXTORE_INDEX = 0;
    int SAMSUNGSTORE_INDEX = 2;

    String KYOBO_ID = "01";
    String TEXSTORE_ID = "02";
    String SAMSUNGSTORE_ID = "03";
    String SERI_ID = "04";
}
