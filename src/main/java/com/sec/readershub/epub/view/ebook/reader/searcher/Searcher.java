/*
 * Each search builds a fresh BookSearchManager from the values stored by setManagerInfo,
 * setSearchPopup and setSearchHelper, which must all be set first. Before building it, startSearch
 * or startSearchInAllChapters waits for any earlier manager to finish. The manager then runs
 * through a SearchTask. Page-count callbacks refresh the result list once the manager is idle.
 * pauseSearch stops a working search and keeps its mode, so resumeSearch can restart it with the
 * same keyword.
 */
package com.sec.readershub.epub.view.ebook.reader.searcher;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.OnSpineCountingFinishedListener;
import com.sec.readershub.epub.view.ebook.search.BookSearchManager;
import com.sec.readershub.epub.view.ebook.search.ISearchPopup;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.epub.view.ebook.search.SearchFactory;
import com.sec.readershub.epub.view.ebook.search.SearchTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// Runs searches in the current chapter or in the whole book and keeps the data the search manager needs
public final class Searcher implements ISearcher, OnSpineCountingFinishedListener {
	protected static final boolean DEBUG = true;
	private ISearchPopup searchPopup;
	private BookSearchManager searchManager;
	private SearchTask searchTask;
	private static final long serialVersionUID = 1787515403346386161L;
	/**
	 * Instance counter shared by all Searchers, used only in log text.
	 */
	private static int count;
	private String keyword;

	private static final Log log = Log.getLog(Searcher.class, 6);


	private BookWalker bookWalker;
	private int currentOrientation;
	private WebView invisibleWebView;
	private Book bookForSearch;
	private Context applicationContext;
	private Resources applicationResources;
	private SearchHelper searchHelper;
	private String chapter;

	private boolean isPaused = false;

	/**
	 * Picks which restart resumeSearch uses and which mode button a refresh offers.
	 */
	private boolean isSearchingOnlyInCurrentChapter = true;

	private BookContent.SpineElement currentSpineElement = null;
	/**
	 * Lets onSpineFinished refresh current-chapter results at most once per startSearch.
	 */
	private boolean isCurrentChapterResultsUpdated = false;

	public Searcher() {
		Log.d("Searcher", "Create new Searcher");
		count++;
	}

	public void setSearchPopup(ISearchPopup searchPopup) {
		this.searchPopup = searchPopup;

	}


	public ISearchPopup getSearchPopup() {
		return searchPopup;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Sleeps a second at a time while the previous manager is still working or stopping, while
	 * callers hold this object's lock. It rechecks the state after each sleep, and wakes the
	 * manager before each, so that a stopped search waiting for its page ends.
	 */
	private void delay() {
		final int delayOfSearchThread = 1000;  // waiting 1 second until SearchManager thread will be finished
		while (searchManager != null
				&& (searchManager.getState() == BookSearchManager.State.WORKING || searchManager
						.getState() == BookSearchManager.State.PROCESS_STOPPING)) {
			searchManager.resume();
			try {
				Thread.sleep(delayOfSearchThread);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	synchronized public void startSearch(String keyword) {
		log.warn(" [startSearch] keyword == " + keyword);
		delay();  

		// Reset before the new search so the next completed spine count may refresh its results.
		isCurrentChapterResultsUpdated = false;
		
		this.keyword = keyword;
		isSearchingOnlyInCurrentChapter = true;
		
		// stopSearch and all-chapters searches clear this field, so it is usually fetched fresh
		// from the walker; a value left from an earlier chapter search is reused.
		currentSpineElement = getCurrentSpine();

		searchPopup.hideAllViews();
		searchPopup.showTextViewSearching();
		searchPopup.showSearchAllChaptersButton();
		searchInCurrentChapter(keyword);
	}

	synchronized public void startSearchInAllChapters(String keyword) {
		if (DEBUG) {
			log.debug("[startSearchInAllChapters] keyword == " + keyword);
		}
		delay();
		this.keyword = keyword;
		isSearchingOnlyInCurrentChapter = false;
		// With no spine, onSpineFinished skips refreshing; only onCalculationFinished refreshes
		// book-wide results.
		currentSpineElement = null;

		searchPopup.hideAllViews();
		searchPopup.showTextViewSearching();
		searchInAllBook();
	}

	private synchronized void searchInCurrentChapter(String keyword) {

		createManager();

		searchTask = new SearchTask(searchManager, isSearchingOnlyInCurrentChapter);

		searchTask.execute(bookForSearch, keyword);
	}

	synchronized private void searchInAllBook() {
		createManager();

		isSearchingOnlyInCurrentChapter = false;


		searchTask = new SearchTask(searchManager, isSearchingOnlyInCurrentChapter);
		searchTask.execute(bookForSearch, keyword);
	}

	/**
	 * Only stores the values; they reach a manager at the next createManager call.
	 */
	synchronized public void setManagerInfo(BookWalker bookWalker,
			int currentOrientation, Book bookForSearch,
			WebView invisibleWebView, Context applicationContext,
			Resources applicationResources, String chapter) {

		this.bookWalker = bookWalker;
		this.currentOrientation = currentOrientation;
		this.bookForSearch = bookForSearch;
		this.invisibleWebView = invisibleWebView;
		this.applicationContext = applicationContext;
		this.applicationResources = applicationResources;
		this.chapter = chapter;

	}

	synchronized private void createManager() {

		searchManager = SearchFactory.createSimpleSearchManager(invisibleWebView, bookWalker, currentOrientation);
		searchManager.setApplicationContext(applicationContext);
		searchManager.setApplicationResources(applicationResources);
		searchManager.setChapterName(chapter);
		searchManager.setSearchPopup(searchPopup);
		searchManager.setSearchHelper(searchHelper);

	}

	/**
	 * Asks the manager thread to stop and cancels the task with interruption. The manager
	 * reference is kept, so delay can poll its state before the next search.
	 */
	public void stopSearch() {
		currentSpineElement = null;
		
		if (searchManager != null) {
			log.debug("[stopSearch] " + count + " Stop SimpleSearchManager thread");
			searchManager.stopSearchThread();
		}

		if (searchTask != null) {
			searchTask.cancel(true);		
		}

	}
	
	public void setSearchInCalculating(boolean searchInCalculating) {

		if (searchManager != null) {
			searchManager.setSearchInCalculating(searchInCalculating);
		}
	}

	/**
	 * Acts only after pauseSearch set the flag; the search restarts from the beginning in its
	 * previous mode.
	 */
	public void resumeSearch() {
		if (searchTask == null) {
			return;
		}
		log.debug(count + "Resume SimpleSearchManager");
		if (isPaused()) {
			setPaused(false);

			if (isSearchingOnlyInCurrentChapter) {
				startSearch(getKeyword());
			} else {
				startSearchInAllChapters(getKeyword());
			}
		}
	}

	/**
	 * Reaches only the current manager; the next createManager goes back to the chapter given to
	 * setManagerInfo.
	 */
	public void setChapterName(String value) {

		if (searchManager != null) {

			searchManager.setChapterName(value);
		}

	}

	public void setSpineElement(BookContent.SpineElement element) {
		if (searchManager != null) {

			searchManager.setSpineElement(element);
		}

	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
	}

	/**
	 * Only a working manager is paused; in any other state nothing changes and resumeSearch will
	 * not restart.
	 */
	public void pauseSearch() {
		if (searchManager != null
				&& searchManager.getState() == BookSearchManager.State.WORKING) {
			setPaused(true);

			stopSearch();
		}
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public void setSearchHelper(SearchHelper sHelper) {
		this.searchHelper = sHelper;
	}

	private BookContent.SpineElement getCurrentSpine() {

		if (currentSpineElement == null) {
			if (bookWalker != null) {
				currentSpineElement = bookWalker.getCurrentSpineElement();
			}
		}

		return currentSpineElement;

	}

	/**
	 * In a current-chapter search, refreshes once the counter has covered the searched spine and
	 * every spine before it, which also stores that spine's page offset. The refresh happens only
	 * while the manager is not working.
	 */
	@Override
	public synchronized void onSpineFinished(BookContent.SpineElement spineElement) {
		log.debug(" [onSpineFinished] ");
		if (currentSpineElement != null) {

			if (searchHelper == null) {
				log.error("[onSpineFinished] searchHelper == null");
			} else {
				
				if (isSearchingOnlyInCurrentChapter && !isCurrentChapterResultsUpdated){
					
					boolean isPreviousSpinesFinished = searchHelper.isPreviousSpinesFinished(currentSpineElement);
					
					if (isPreviousSpinesFinished 
							&& searchManager.getState() != BookSearchManager.State.WORKING) {
						
						isCurrentChapterResultsUpdated = true;
						refreshResultList();
					}
					
				}
			}
		}
	
	}

	/**
	 * Refreshes in either mode once the manager is neither working nor stopping.
	 */
	@Override
	public void onCalculationFinished() {
		log.debug(" [onCalculationFinished]");
		
		if (searchManager != null 
				&& searchManager.getState() != BookSearchManager.State.WORKING 
				&& searchManager.getState() != BookSearchManager.State.PROCESS_STOPPING) {
			refreshResultList();
		}
	}

	
	/**
	 * After refreshing pages, the popup offers the other search mode.
	 */
	private void refreshResultList() {
		log.debug("[refreshResultList] request to refresh");
		if (searchManager != null) {
			searchManager.refreshResultListPages();
			if (isSearchingOnlyInCurrentChapter){
				searchPopup.showSearchAllChaptersButton();
			} else {
				searchPopup.showSearchInCurrentChapterButton();
			}
		}
	}

	/**
	 * Drops the popup too, so setSearchPopup must be called again before another search, since
	 * startSearch uses it directly.
	 */
	@Override
	public void recycle() {
		searchTask = null;
		searchPopup = null;
		
		if (searchManager != null) {
				searchManager.recycle();
				searchManager = null;
		}
		
	}

}
