/*
 * Holds a library tab view state and a delete-mode flag. The defaults are TITLE_MODE with delete
 * mode off, and only the flag can change after construction.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

public class LibraryTabViewSettings {
	public enum TAB_VIEW_STATE {
		TITLE_MODE, AUTHOR_MODE, CATEGORIES_MODE, FAVORITES_MODE, RECENT_MODE
	}

	private boolean isDeleteMode = false;
	private TAB_VIEW_STATE state = TAB_VIEW_STATE.TITLE_MODE;

	public LibraryTabViewSettings() {
	}

	public LibraryTabViewSettings(final TAB_VIEW_STATE state, final boolean isDeleteMode) {
		this.state = state;
		this.isDeleteMode = isDeleteMode;
	}

	public void setDeleteMode(final boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public TAB_VIEW_STATE getState() {
		return state;
	}
}
