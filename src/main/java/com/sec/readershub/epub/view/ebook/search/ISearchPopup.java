/*
 * Callbacks the search side uses to drive the search popup: a searching flag, which of the results
 * list, "searching" or "no results" views is visible, which scope button shows, a progress count
 * passed as text, and result events.
 */
package com.sec.readershub.epub.view.ebook.search;

import com.sec.readershub.notification.event.SearchResultEvent;

public interface ISearchPopup {
	
	public void setNowSearching(boolean nowSearching);
	public void showSearchResultsList();
	public void showTextViewNoSearchResult();
	public void showTextViewSearching();
	public void hideAllViews();
	public void showSearchInCurrentChapterButton();
	public void showSearchAllChaptersButton();
	public void publishProgress(String resultCount);
	public void onSearchResultEvent(SearchResultEvent searchResultEvent);
}
