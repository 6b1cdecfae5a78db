/*
 * Callbacks a search bar uses to report home clicks, keyword searches, cancels, list removal, and
 * the search view opening or closing.
 */
package com.sec.readershub.main.model;

public interface IMainSearchBar {
	public void onHomeClicked();

	public void startSearch(CharSequence strKeyword);

	public void removeListView();

	public void OnOpenSearchView();

	public void cancelSearch(int length);

	public void OnCloseSearchView(boolean isSoftInput);
}
