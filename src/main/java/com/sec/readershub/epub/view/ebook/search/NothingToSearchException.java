package com.sec.readershub.epub.view.ebook.search;

/**
 * This exception is thrown when there's no query available to search.
 * 
 */
public class NothingToSearchException extends SearchException {
	private static final long serialVersionUID = 8090383512992607643L;

	/**
	 * Thrown by getRelevantQuery when the query is empty after trimming.
	 */
	public NothingToSearchException(String detailMessage) {
		super(detailMessage);
	}
}
