/*
 * Result of an autocomplete search, filled by SearchAutoCompleteVOEngine: paging counts and a list
 * of product titles.
 */
package com.sec.readershub2.store.search.model;

import java.util.ArrayList;

public class SearchAutoCompleteVO {

	public Number resultCode;
	public Number totalCount;
	public Number startNum;
	public Number endNum;

	public ArrayList<SearchAutoCompleteList> searchAutoCompleteList;

	public static class SearchAutoCompleteList {
		public String productTitle;
	}

}
