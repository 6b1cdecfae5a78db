/*
 * Shared constants for the category screens: a log tag, two list kinds, and four sort orders
 * numbered from zero.
 */
package com.sec.readershub2.store.category.engine;

/**
 * 카테고리 Manager 클래스의 인터페이스.
 * 
 */
public interface ICategoryManager
{
	public static final String LOG_TAG = "Category";

	public static final int LIBRARYALL = 0;
	public static final int CATEGORY   = 1;
	
	public static final int SORT_REGIST       = 0;
	public static final int SORT_POPULAR      = 1;
	public static final int SORT_RATING       = 2;
	public static final int SORT_TITLE        = 3;
	

}
