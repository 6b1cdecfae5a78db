/*
 * Callbacks that DeleteCategoryTask makes on the UI thread around deleting categories.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface DeleteCategoryTaskListener {
	
	void hideDeleteCategoryDialog();
	
	void deleteStart();
	
	void deleteEnd();
	
	void deleteUpdate();
}
