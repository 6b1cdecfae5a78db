/*
 * Builds a search manager that is ready to use, pairing a SimpleSearchManager for the given
 * WebView, walker and orientation with a SimpleSearchAlgorithm.
 */
package com.sec.readershub.epub.view.ebook.search;

import android.webkit.WebView;

import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.search.impl.SimpleSearchAlgorithm;
import com.sec.readershub.epub.view.ebook.search.impl.SimpleSearchManager;

public class SearchFactory {
	
	/**
	 * Create simple search manager
	 * 
	 * @param target
	 * @param webWalker
	 * @param orientation
	 * @return
	 */
	public static BookSearchManager createSimpleSearchManager(
			WebView target, 
			BookWalker webWalker, 
			int orientation) 
	{
		BookSearchManager sm = new SimpleSearchManager(target, webWalker, orientation);
		// The algorithm is set here, right after construction, so callers never get a manager
		// without one.
		sm.setAlgorithm(new SimpleSearchAlgorithm());
		return sm;
	}

}
