/*
 * Holds search hits for a list view and converts them into page-numbered SearchResult records.
 * Callers fill the internal list through modifiableResults() and report progress with
 * searchInProgress() and searchFinished(), which changes what getCount() reports.
 * getListSearchResult() and getListSearchResultPack() each rebuild one shared output list from the
 * current hits. They differ only in how a display page number is worked out from each hit's page
 * and index. isPrint() compares getCount() with the size of that output list.
 */
package com.sec.readershub.epub.view.ebook.search.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.SearchResult;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.search.SearchResultElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * An adapter to provide search data in visual representation
 */
public class SearchResultsAdapter extends BaseAdapter {

	public final static String TAG = SearchResultsAdapter.class.getSimpleName();

	// our records
	private final List<SearchResultElement> searchResults = new ArrayList<SearchResultElement>();
	/**
	 * Output of the two conversion methods. Each call clears and refills this same list and
	 * returns it, so a list returned earlier is overwritten by the next call.
	 */
	private final List<SearchResult> NewSearchResults = new ArrayList<SearchResult>();
	
	private final boolean portrait;
	
	// selection listener
	private OnSearchResultItemClickListener searchResultItemClickListener;

	/**
	 * Starts true, so an adapter whose search was never marked finished reports only the real hit
	 * count.
	 */
	private boolean searchInProgress = true;

	public SearchResultsAdapter(boolean portrait) {
		Log.w(TAG, " public SearchResultsAdapter");
		this.portrait = portrait;
	}
	
	/**
	 * modifiable access to internal list. USE WITH CARE.
	 * 
	 * @see #searchResults()
	 */
	public List<SearchResultElement> modifiableResults() {
		// Returns the live internal list, so every change is seen at once by getCount() and both
		// conversion methods.
		Log.w(TAG, "modifiableResults");
		return searchResults;
	}
	
	public List<SearchResultElement> searchResults() {
		Log.w(TAG, "searchResults");
		// A read-only view of the live list; it is not a copy.
		return Collections.unmodifiableList(searchResults);
	}
	
	protected OnSearchResultItemClickListener getSearchResultItemClickListener() {
		Log.w(TAG, "OnSearchResultItemClickListene");
		return searchResultItemClickListener;
	}
	
	public void setSearchResultItemClickListener(
			OnSearchResultItemClickListener searchResultItemClickListener) {
		Log.w(TAG, "setSearchResultItemClickListener");
		this.searchResultItemClickListener = searchResultItemClickListener;
	}

	@Override
	public int getCount() {
		Log.w(TAG, "getCount");
		// After the search has finished an empty result still counts as one row, e.g. 0 hits gives
		// a count of 1, while during the search it gives 0.
		return (searchInProgress) ? searchResults.size() : Math.max(searchResults.size(), 1);
	}

	@Override
	public Object getItem(int position) {
		Log.w(TAG, "getItem");
		// Covers the single row that getCount() reports once a search finishes with no hits.
		return (searchResults.size() == 0) ? null : searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.w(TAG, "getItemId");
		return (searchResults.size() == 0) ? 0 : searchResults.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void clearResults() {
		Log.w(TAG, "clearResults");
		searchResults.clear();
		NewSearchResults.clear();
		
	}

	public void searchInProgress() {
		Log.w(TAG, "searchInProgress");
		searchInProgress = true;
	}

	public void searchFinished() {
		Log.w(TAG, "searchFinished");
		searchInProgress = false;
	}
	
	public List<SearchResult> getListSearchResult () {
		NewSearchResults.clear();
		Log.w(TAG, "getListSearchResult");
		// Because the list is not empty here, getCount() equals its size and the loop cannot run
		// past the end.
		if(searchResults != null && !searchResults.isEmpty())
		{
			for (int i = 0; i < getCount(); i++)
			{
				Log.w(TAG, "Item["+i+"] = {"+searchResults.get(i).wrappedWord()+"," +searchResults.get(i).page()+",0,"+searchResults.get(i).toString()+","+searchResults.get(i).chapterName());
				int NewPageNumber;
				// In portrait the hit's page is used as is; in landscape it is 2 * page - index,
				// e.g. page 3 with index 1 gives 5.
				if(portrait)
					NewPageNumber = searchResults.get(i).page();
				else
					NewPageNumber = 2* searchResults.get(i).page() - searchResults.get(i).index();
				// Any result below 1 becomes -1, e.g. page 0 with index 0 gives 0 and so -1.
				if (NewPageNumber < 1 )
					NewPageNumber = -1;
				SearchResult Item = new SearchResult(searchResults.get(i).word(), NewPageNumber, 0, searchResults.get(i).wrappedWord(), searchResults.get(i).chapterName());
				Item.setSearchIndex(searchResults.get(i).index());
				NewSearchResults.add(Item);
			}
		}
		return NewSearchResults;
	}
	
	public List<SearchResult> getListSearchResultPack () {
		NewSearchResults.clear();
		Log.w(TAG, "getListSearchResultPack");
		if(searchResults != null && !searchResults.isEmpty())
		{
			// The column count from the previous preference set replaces the portrait flag: 1
			// keeps the page, and n gives n * page - index, e.g. 3 columns, page 2, index 1 gives
			// 5.
			int count = SettingsManager.getInstance().getpreviousPreferenceSet().getColumnCount() ;
			for (int i = 0, end = getCount(); i < end; i++)
			{
				Log.w(TAG, "Item["+i+"] = {"+searchResults.get(i).wrappedWord()+"," +searchResults.get(i).page()+",0,"+searchResults.get(i).toString()+","+searchResults.get(i).chapterName());
				int NewPageNumber;
				if(count == 1)
					NewPageNumber = searchResults.get(i).page();
				else
				NewPageNumber = count * searchResults.get(i).page() - searchResults.get(i).index();
				if (NewPageNumber < 1 )
					NewPageNumber = -1;
				SearchResult Item = new SearchResult(searchResults.get(i).word(), NewPageNumber, 0, searchResults.get(i).wrappedWord(), searchResults.get(i).chapterName());
				Item.setSearchIndex(searchResults.get(i).index());
				NewSearchResults.add(Item);
			}
		}
		return NewSearchResults;
	}

	public boolean isPrint()
	{
		// True only when getCount() is larger than the output list, e.g. after 4 hits are added
		// since the last conversion of 3.
		if ((getCount() - NewSearchResults.size()) < 1)
			return false;
		else
			return true;
	}
	
	public boolean ifSearchFinished()
	{
		if(!searchInProgress)
			return true;
		else
			return false;
	}
	

}
