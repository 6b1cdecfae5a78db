/*
 * Callbacks for a book deletion: hiding its dialog, plus start, end and progress notifications.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface DeleteBookTaskListener {
	
	void hideDeleteBookDialog();
	
	void deleteStart();
	
	void deleteEnd();
	
	void deleteUpdate();
}
