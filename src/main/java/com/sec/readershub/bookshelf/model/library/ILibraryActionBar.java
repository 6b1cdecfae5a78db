/*
 * Callbacks a library action bar host implements for home taps and for opening or closing search.
 */
package com.sec.readershub.bookshelf.model.library;

public interface ILibraryActionBar {
	public void onHomeClicked();
	
	public void OnOpenSearchView();
	public void OnCloseSearchView(boolean altFocus);
}
