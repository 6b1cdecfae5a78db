/*
 * Callbacks for a book filter: startFilter first, then updateFilter per batch.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.db.library.Book;

public interface FilterBooksListener {
	
	
	public void startFilter();
	
	public void updateFilter(Book... values);

}
