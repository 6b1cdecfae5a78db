/*
 * Callbacks for the home button and for opening or closing search.
 */
package com.sec.readershub2.store.search.model;

public interface ILibraryActionBar {
	public void onHomeClicked();

	public void OnOpenSearchView();
	public void OnCloseSearchView(boolean bResultCancel);
}
