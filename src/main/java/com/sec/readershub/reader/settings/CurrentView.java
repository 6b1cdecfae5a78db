/*
 * Lists the screens and menus the reader can be showing at once.
 */
package com.sec.readershub.reader.settings;

public enum CurrentView {
    BOOK_VIEW, TOC_VIEW, BOOKMARKS_VIEW, 
    HIGHLIGHTING_VIEW, SEARCH_VIEW, SETTINGS_VIEW,
    BOOK_INFO_VIEW, CHOOSE_DICTIONARY, OPT_MENU_BOOK, SEARCH_WITH_WEB
}
