/*
 * Callback asked to restore rendered highlights for one page number.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

public interface IRenderHighlightListener {
	
	public boolean restoreRenderHighlight(int aPageNumber);
}
