/*
 * Process-wide static library view state: whether the bookshelf or tab view is active, the
 * orientation, and the current tab and bookshelf settings objects. Changing the tab state or
 * delete mode replaces the tab settings object, so callers should fetch it again rather than keep
 * a reference.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

public class LibraryViewSettings {

	private static boolean isBookshelfActive = true;
	private static boolean isPortraitOriented = true;
	private static LibraryTabViewSettings tabViewSettings = new LibraryTabViewSettings();
	private static LibraryBookshelfViewSettings bookshelfViewSettings = new LibraryBookshelfViewSettings();

	public static void setBookshelfActive(final boolean n_isBookshelfActive) {
		isBookshelfActive = n_isBookshelfActive;
	}

	public static boolean isBookshelfActive() {
		return isBookshelfActive;
	}

	public static void setPortraitOriented(final boolean n_isPortraitOriented) {
		isPortraitOriented = n_isPortraitOriented;
	}

	public static boolean isPortraitOriented() {
		return isPortraitOriented;
	}

	private static void setTabViewSettings(final LibraryTabViewSettings n_tabViewSettings) {
		tabViewSettings = n_tabViewSettings;
	}

	public static LibraryTabViewSettings getTabViewSettings() {
		return tabViewSettings;
	}

	public static void setTabViewDeleteMode(final boolean isDeleteMode) {
		// Keeps the current tab state and changes only the delete flag, in a new object.
		setTabViewSettings(new LibraryTabViewSettings(tabViewSettings.getState(), isDeleteMode));
	}

	public static void setTabViewState(final LibraryTabViewSettings.TAB_VIEW_STATE state) {
		setTabViewSettings(new LibraryTabViewSettings(state, tabViewSettings.isDeleteMode()));
	}

	private static void setBookshelfViewSettings(final LibraryBookshelfViewSettings bookshelfViewSettings) {
		LibraryViewSettings.bookshelfViewSettings = bookshelfViewSettings;
	}

	public static void setBookshelfViewEditMode(final boolean isEditMode) {
		// Mutates the current tab settings in place, so bookshelf edit mode and tab delete mode
		// are one flag, which the new bookshelf object then reads live.
		getTabViewSettings().setDeleteMode(isEditMode);
		setBookshelfViewSettings(new LibraryBookshelfViewSettings());
	}

	public static LibraryBookshelfViewSettings getBookshelfViewSettings() {
		return bookshelfViewSettings;
	}

}
