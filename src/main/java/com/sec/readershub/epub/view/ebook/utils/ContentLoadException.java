/*
 * A checked exception raised when spine or book content cannot be loaded, offering the usual
 * message, cause and message-with-cause constructors.
 */
package com.sec.readershub.epub.view.ebook.utils;

/**
 * The content load exception.
 */
public class ContentLoadException extends Exception {

	private static final long serialVersionUID = 2090054470917258791L;

	public ContentLoadException() {
		super();
	}
	
	public ContentLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ContentLoadException(String detailMessage) {
		super(detailMessage);
	}
	
	public ContentLoadException(Throwable throwable) {
		super(throwable);
	}
	
}
