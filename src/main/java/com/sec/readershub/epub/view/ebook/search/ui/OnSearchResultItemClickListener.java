package com.sec.readershub.epub.view.ebook.search.ui;

import com.sec.readershub.epub.view.ebook.search.SearchResultElement;

/**
 * The <code>OnSearchResultItemClickListener</code>
 * interface represents a callback for user's clicks
 * on search result item.
 */
public interface OnSearchResultItemClickListener {

	/**
	 * Callback method called when user tap item.
	 * @param element <code>SearchResultElement</code> object
	 * representing clicked item
	 */
	public void onSearchResultItemClick (SearchResultElement element);
	
}
