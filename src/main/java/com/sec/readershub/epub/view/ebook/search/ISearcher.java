package com.sec.readershub.epub.view.ebook.search;

import java.io.Serializable;

/**
 * The interface declaration for common search functionality.
 * 
 * <p>
 * There are three basic actions for the search. 
 * <p>
 * First of, you need to start the search procedure by calling {@link #startSearch(String)} 
 * or {@link #startSearchInAllChapters(String)} method.
 * <p>
 * If, for some reason, you need to pause the search process then
 * {@link #pauseSearch()} method will be used.
 * <p>
 * Whenever <code>pauseSearch</code> method is called,
 * you may want to call the {@link #resumeSearch()} method to continue searching.
 * <p>
 * If an interference is needed, you have to be able to stop it by
 * means of {@link #stopSearch()} method.
 * <p>
 * And finally, the search is done.
 */
public interface ISearcher extends Serializable  {
	
	/**
	 * Start new search.
	 * <p>
	 * The method performs a search in the background.
	 * 
	 * @param query
	 * 			what to search for
	 */
	public abstract void startSearch(String query);
	/**
	 * Same contract as startSearch, but covers all chapters instead of one; either call starts the
	 * sequence described above.
	 */
	public abstract void startSearchInAllChapters(String query);
	
	/**
	 * If the search is running, it must be stopped and its results aggregated to the moment.
	 * After the search operation is done aggregated results must be passed to the callback.
	 * 
	 * @see #resumeSearch()
	 */
	public abstract void pauseSearch();
	
	/**
	 * Resume search.
	 * It will start working from the position where the pause operation was called.
	 */
	public abstract void resumeSearch();
	
	/**
	 * If the search is running, it must be stopped and its results aggregated to the moment.
	 * If the search is not running, then nothing happens.
	 * After the search operation is done aggregated results must be passed to the callback.
	 * The searcher recycles itself.
	 */
	public abstract void stopSearch();
	
	/**
	 * stopSearch already recycles the searcher by its contract, and the interface extends
	 * Serializable, so implementing fields must be serializable or transient.
	 */
	public abstract void recycle();
	
	/**
	 * The listener set here is the one getSearchPopup returns.
	 */
	public abstract void setSearchPopup(ISearchPopup listener);
	
	public abstract ISearchPopup getSearchPopup();
}
