package com.sec.readershub.epub.view.ebook.search;

/**
 * This exception is thrown when the search was stopped.
 * 
 */
public class SearchStoppedException extends SearchException {
	private static final long serialVersionUID = -4723632672019263902L;

	/**
	 * Thrown by the find methods; SearchTask catches it and returns the last progress count.
	 */
	public SearchStoppedException() {
		super("Search was stopped.");
	}
	
	/**
	 * @param ex
	 */
	public SearchStoppedException(Throwable ex) {
		super("Search was stopped.", ex);
	}
}
