/*
 * Checked base exception for search failures; NothingToSearchException and SearchStoppedException
 * extend it, and its four constructors pass their message and cause straight to Exception.
 */
package com.sec.readershub.epub.view.ebook.search;

/**
 * The parent class for all exceptional search warnings.
 * 
 */
class SearchException extends Exception {
	private static final long serialVersionUID = 4713582703842881394L;

	public SearchException() {}
	
	public SearchException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SearchException(String detailMessage) {
		super(detailMessage);
	}

	public SearchException(Throwable throwable) {
		super(throwable);
	}

}
