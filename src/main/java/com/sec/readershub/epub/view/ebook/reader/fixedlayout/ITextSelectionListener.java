/*
 * Reports whether any text is currently selected in the view.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

public interface ITextSelectionListener
{
	public boolean isTextSelected();
}
