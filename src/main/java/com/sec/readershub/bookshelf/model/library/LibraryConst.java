/*
 * Holds shared static library state, namely a search-mode flag and sort options, along with
 * date-difference helpers and sort codes. The sort option lives in two slots: getSortOption reads
 * one slot for tabs 1 and 2 and the other slot for every other tab.
 */
package com.sec.readershub.bookshelf.model.library;

import java.util.Date;

public class LibraryConst {

	public static final String LIBRARY_BOOK_SERIES = "Y";
	public static final String LIBRARY_BOOK_SAMPLE = "S";
	
	private static boolean mSearchMode = false;
	
	public static boolean isSearchMode() {
		return mSearchMode;
	}
	public static void setSearchMode(boolean searchMode) {
		LibraryConst.mSearchMode = searchMode;
	}
	
	/**
	 * Gives whole days from begin to end, truncated, so a 36-hour gap gives 1. An end before begin
	 * gives -1.
	 */
	public static long diffOfDate(Date begin, Date end) throws Exception
    {
		long diff = end.getTime() - begin.getTime();
        if( diff < 0 )
        	return -1;
        
        long diffDays = diff / ( 24 * 60 * 60 * 1000 );
        return diffDays;
    }
	
	public static long diffOfDateToMinute(Date begin, Date end) throws Exception
    {
		long diff = end.getTime() - begin.getTime();
        // A negative span yields -600000 rather than a minute count. Otherwise the result is whole
        // minutes, truncated, so 150 seconds gives 2.
        if( diff < 0 )
        	return -10 * 60 * 1000;
        
        return  diff / (60 * 1000);
    }
	
	public static long diffOfTime(Date begin, Date end) throws Exception
	{
		long diff = end.getTime() - begin.getTime();
		
		return  diff;
	}
	
	public static final int SORT_BY_VIEWED = 0;
	public static final int SORT_BY_PURCHASED = 1;
	public static final int SORT_BY_TITLE = 2;
	public static final int SORT_BY_AUTHOR = 3;
	private static int mSortOption_book_comic = 0;
	private static int mSortOption_all_news_magazine = 0;
	public static int getSortOption(int tab)
	{
		if( tab == 1 || tab == 2)
		{
			return mSortOption_book_comic;
		}
		else
		{
			return mSortOption_all_news_magazine;
		}
	}
	public static void setSortOption(int tab, int sort_option) 
	{
		// Author sort updates only the book/comic slot, so other tabs keep their previous option.
		// Any other value sets both slots. The tab argument is not read.
		if( sort_option == SORT_BY_AUTHOR )
		{
			mSortOption_book_comic = sort_option;
		}
		else
		{
			mSortOption_book_comic = sort_option;
			mSortOption_all_news_magazine = sort_option;
		}
	}

}
