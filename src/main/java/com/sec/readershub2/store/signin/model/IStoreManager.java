/*
 * Shared constants for log tags, list-type numbers, two-digit category codes and list sizes. NEW
 * and CACHE_DATA share the value 1, so a value alone does not tell them apart.
 */
package com.sec.readershub2.store.signin.model;

public interface IStoreManager {
    String LOG_STORE = "SamsungStore";
    String LOG_COMMON = "Common";
    String LOG_CACHE = "FileCache";
    String LOG_CATEGORY = "MainCategory";

    int NEW = 1, BEST = 0, FEATURED = 2, CACHE_DATA = 1, FREE = 3, MAX_DATA = 4, BANNER_LIST = 12;
    String EBOOK = "01", COMIC = "02", MAGAZINE = "03", NEWSPAPER = "04", REFERENCE = "05", COMIC_MAGAZINE = "06";

    int MAX_LIST_SIZE = 100;

    int ADD_ITEMS_SIZE = 24;

}
