/*
 * Parses one match string in the form "index#page#wrappedWord" into its three parts. For example,
 * "12#4#<b>cat</b>" gives index 12, page 4 and the wrapped word "<b>cat</b>".
 */
package com.sec.readershub.epub.view.ebook.search.impl;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.search.BookSearchManager;

class JsSearchResultElement {

	private final String wrappedWord;
	private final int page;
	private final int index;
	
	public JsSearchResultElement(String jsSearchResultElement) {
		// A limit of 3 keeps any '#' inside the wrapped word, so "1#2#a#b" gives "a#b".
		final String[] results = jsSearchResultElement.split("#", 3);
		if (results.length == 3) {
			this.wrappedWord = results[2];
			this.page = Integer.parseInt(results[1]);
			this.index = Integer.parseInt(results[0]);
		} else {
			Log.e(
					BookSearchManager.TAG, 
					"FATAL ERROR: invalid jsSearchResult");
			this.wrappedWord = "";
			this.page = 0;
			this.index = 0;
		}
	}
	
	public int index() {
		return index;
	}
	
	public int page() {
		return page;
	}
	
	public String wrappedWord() {
		return wrappedWord;
	}
}
