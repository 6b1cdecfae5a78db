package com.sec.readershub.epub.view.ebook.search;

import android.content.Context;
import android.content.res.Resources;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;

import java.util.List;

/**
 * Declare common functionality for text search
 * during the book reading.
 * 
 */
public interface BookSearchManager {
	/**
	 * Log tag shared by SearchTask and JsSearchResultElement, so their messages appear under the
	 * same tag.
	 */
	static final String TAG = BookSearchManager.class.getSimpleName();
		
	/**
	 * Lifecycle of the search thread as reported by getState.
	 */
	public enum State {
		PENDING,
		WORKING,
		PROCESS_STOPPING,
		FINISHED, 
		STOPPED
	}
	
	/**
	 * Find all occurrences of the word <code>word</code> in the document <code>book</code>.
	 * 
	 * @param book
	 * @param word
	 * @return
	 * @throws SearchStoppedException
	 * If the search was stopped in the middle
	 */
	public abstract int findInAllChapters(List<SearchResultElement> outResults, Book book, String word) throws SearchStoppedException;
	
	/**
	 * Find all occurrences of the word <code>word</code> in current chapter
	 * 
	 * @param book
	 * @param word
	 * @return
	 * @throws SearchStoppedException
	 * If the search was stopped in the middle
	 */
	public abstract int findInCurrentChapter(List<SearchResultElement> outResults, Book book, String word) throws SearchStoppedException;
	
	/**
	 * If the search thread is running, the stop signal <code>STOP</code> will be sent
	 * to the system.
	 * 
	 * @see State#STOPPED
	 */
	public abstract void stopSearchThread();
	
	/**
	 * Resume the search from the last position i.e. 
	 * from the last paused page.
	 */
	public abstract void resume();
	
	
	/**
	 * Set spineElement and chapterName for the tasks
	 * which intercept search process.
	 * 
	 * @param element
	 * @param chapterName
	 */
	
	public abstract void setSpineElement(BookContent.SpineElement element);
	public abstract void setChapterName(String chapterName);
	public abstract void setSearchHelper(SearchHelper searchHelper);
	public abstract void setApplicationResources(Resources appres);
	public abstract void setSearchInCalculating(boolean isCalculating);
	public abstract void recycle();
	/**
	 * SearchFactory.createSimpleSearchManager sets a SimpleSearchAlgorithm here right after it
	 * builds the manager.
	 */
	public abstract void setAlgorithm(SearchAlgorithm algorithm);
	public abstract void setApplicationContext(Context appContext);
	public abstract void refreshResultListPages();
	/**
	 * Popup that receives view and progress callbacks; ISearchPopup lists them.
	 */
	public abstract void setSearchPopup(ISearchPopup listener);
	
	public abstract State getState();	
}
