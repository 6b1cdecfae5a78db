/*
 * Groups the integer request codes used to start viewer screens and to match their results. The
 * codes in Viewer run from 0 to 21 with no gaps or repeats, so a new code would take 22.
 */
package com.sec.readershub.common.model;

/**
 * 액티비간 호출/응답 시 data 교환
 */
public interface RequestCodes {
    /**
     * Viewer의 Context Menu
     */
    public interface Viewer {
        /**
         * As interface fields these are implicitly public static final and are inlined into
         * callers when compiled.
         */
        int SERCH_RESULT = 0;
        int CONTROL_ACTIVITY = 1;
        int TABLE_OF_CONTENTS_ACTIVITY = 2;
        int BOOK_MARK_ACTIVITY = 3;
        int DELETE_BOOK_MARK_ACTIVITY = 4;
        int SCRAP_ACTIVITY = 5;
        int DELETE_SCRAP_ACTIVITY = 6;
        int MEMO_ACTIVITY = 7;
        int DELETE_MEMO_ACTIVITY = 8;
        int EPUB_SCREEN_SETTING_ACTIVITY = 9;
        int EPUB_FONT_SETTING_ACTIVITY	 = 10;
        int EPUB_BUBBLE_MENU_ACTIVITY = 11;
        int EPUB_INFORMATION	= 12;
        int EPUB_PROGRESS_VERTICAL	= 13;
        int EPUB_BOOK_PROTRAIT	= 14;
        int EPUB_BOOK_LANDSCAPE = 15;
        int MEMO_EDITOR_ACTIVITY = 16;
        int ARTICLE_BUBBLE_MENU_ACTIVITY = 17;
        int MEMO_VIEW_ACTIVITY = 18;
        int EPUB_BUBBLE_MENU_IMAGE_ACTIVITY = 19;
        int BOOKMARK_BUBBLE_MENU_ACTIVITY = 20;
        int NEWS_LINE_SPACE = 21;
    }

}
