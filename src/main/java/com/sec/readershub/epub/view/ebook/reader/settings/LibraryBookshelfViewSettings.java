/*
 * Bookshelf edit mode is read live from the tab settings' delete flag.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

public class LibraryBookshelfViewSettings {
	public boolean isEditMode() {
		return LibraryViewSettings.getTabViewSettings().isDeleteMode();
	}
}
