/*
 * Runs one book search for a manager: it takes the book and keyword as parameters, then calls the
 * manager's current-chapter or all-chapters search into its own result list. The manager reports
 * progress through onSearchProgress, which stores the latest count and publishes it. If the search
 * is stopped, that stored count becomes the result. On cancellation the task stops the manager and
 * clears its results.
 */
package com.sec.readershub.epub.view.ebook.search;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to handle the search process.
 * 
 */
public class SearchTask extends SearchThreadPool<Object, Integer, Integer> {
	private static int count = 0;

	protected static final boolean DEBUG = true;

	private BookSearchManager manager;
	private Book book;
	private String keyword;
	private List<SearchResultElement> outResults;
	private boolean isSearchingInCurrentChaper;
	private int countResults;
	
    /**
     * The state flag chooses the scope: true searches only the current chapter, false searches all
     * chapters.
     */
    public SearchTask(BookSearchManager manager, boolean state) {
        this.manager = manager;
        outResults = new ArrayList<SearchResultElement>();
        // To find in all the chapters you should pass the second parameter isSearchingInCurrentChapter = false
        isSearchingInCurrentChaper = state;
    }

    @Override
	protected Integer doInBackground(Object... params) {
    	int result = -1;
		
		// Expects params[0] to be a Book and params[1] the keyword String; a wrong type throws
		// ClassCastException.
		if(params.length < 2) {
			return result;
		}
		
		book = (Book) params[0];
		keyword  = (String) params[1];

		try {
			if(isCancelled()) {
				result = 0;
			} else if(outResults == null || book == null  || keyword == null || manager == null) {
				result = -1;
			} else {			
				if(isSearchingInCurrentChaper) 
					result = manager.findInCurrentChapter(outResults, book, keyword);
				else 
					result = manager.findInAllChapters(outResults, book, keyword);
			}
		} catch (SearchStoppedException ex) {
			Log.e(BookSearchManager.TAG, ex.getMessage());
			// When stopped, returns the last count reported by onSearchProgress, or 0 if none
			// arrived.
			result = countResults;
		}

		return result;
	}
	
	/**
	 * Synchronized so the swap of all three fields is seen together; notifyAll wakes any thread
	 * waiting on this task's monitor.
	 */
	public synchronized void setWorkingObjects(BookSearchManager manager, Book book, String keyword) {
		
		this.manager = manager;
		this.book = book;
		this.keyword = keyword;
		notifyAll();
	}
	
	@Override
	protected void onPreExecute() {}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == -1)
			Log.d("Searcher", " SearchTask thread finished incorrect!!!");
	}

	@Override    
	protected void onProgressUpdate(Integer... progress) {}    	
	
	@Override
	protected void onCancelled() {
		if (DEBUG)
			Log.e(BookSearchManager.TAG, "Search cancelled");

		// Tells the manager to stop before dropping the results collected so far.
		manager.stopSearchThread();
		outResults.clear();        
	}

	public boolean isTaskCancelled() {	
		Log.d("Searcher", count + " SearchTask isTaskCancelled");
		return isCancelled();
	}
	
	public void onSearchStarted(BookSearchManager sourceManager) {
		Log.d("Searcher", count + " SearchTask onSearchStarted");
	}

	public void onFinishTOC() {

	}
	
	/**
	 * Synchronized with setWorkingObjects; it keeps the reported count so doInBackground can
	 * return it if the search is stopped.
	 */
	public synchronized void onSearchProgress(BookSearchManager sourceManager, int resultsPerPage, List<SearchResultElement> results) {
		Log.d("Searcher", count + " SearchTask onSearchProgress");
		
		countResults = resultsPerPage;
		publishProgress(resultsPerPage);
	}

	public void onSearchFinished(BookSearchManager sourceManager, int resultsPerPage) {
		Log.d("Searcher", count + " SearchTask onSearchFinished");
	}
}
