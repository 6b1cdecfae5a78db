/*
 * Constants shared by the store screens: list type codes, log tags, content-type codes and paging
 * sizes.
 */
package com.sec.readershub2.store.main.engine;

public interface IStoreManager {

	/**
	 * BEST to FREE pick the endpoint and cache key in MoreListViewEngine and are echoed back as
	 * Message.what.
	 */
	public static final int BEST = 0;
	public static final int NEW = 1;
	public static final int FEATURED = 2;
	public static final int FREE = 3;
	public static final int CACHE_DATA = 1;
	public final static int MAX_LIST_SIZE = 100;
	public static final int MAX_DATA = 4;	// tab count
	
	public static final int BANNER_LIST = 12;
	
	public static final String LOG_STORE = "SamsungStore";
	public static final String LOG_COMMON = "Common";
	public static final String LOG_CACHE = "FileCache";
	public static final String LOG_CATEGORY = "MainCategory";
	
	//content type
	String EBOOK 	= "01";
	String COMIC 	= "02";
	String MAGAZINE = "03";
	String NEWSPAPER= "04";
	String REFERENCE= "05";
	String COMIC_MAGAZINE		= "06";
	
	/**
	 * Page size for list requests; after endNum 24, the next request asks for items 25 to 48.
	 */
	int ADD_ITEMS_SIZE = 24;
	
	
}
