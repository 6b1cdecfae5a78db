package com.sec.readershub.comics.common;

/**
 * Keys shared by the code that writes and the code that reads saved instance state and launch
 * intents. Each value is looked up by exact string, so a renamed value stops finding entries still
 * stored under the old one.
 */
public class ComicConstants
{
    // state variable for screen orientation during drawing note creation
    public static final String   STATE_ORIENTATION_DRAWING_NOTE = "orientationDrawingNote";
    // state variable for boolean 'fromDrawingNote'
    public static final String   STATE_IS_FROM_DRAWING_NOTE    = "fromDrawingNote";
    // state variable for saving book launch state
    public static final String   STATE_IS_LAUNCHED             = "IS_LAUNCHED";
    // state variable for saving whether page direction is reversed or not (for right-to-left page book)
    public static final String   STATE_IS_DIRECTION_REVERSED   = "IS_DIRECTION_REVERSED";
    // state variable for saving whether content is cut
    public static final String   STATE_IS_CUT_CONTENT          = "isCutContent";
    // state variable for current page number
    public static final String   STATE_CURRENT_PAGE            = "CurrentPage";
    //state variable for landscape popup
    public static final String   STATE_LAND_POPUP              = "LAND_POPUP";
    //state variable for saving whether page turning animation is at last page.
    public static final String   STATE_IS_LAST_PAGE            = "isLastPage";
    //Intent extra for starting page
    public static final String   EXTRA_START_PAGE_BOOK         = "comicStartPage";
    //Intent extra for book path
    public static final String   EXTRA_BOOK_PATH               = "comicPath";
    //Intent extra for book Id
    public static final String   EXTRA_BOOK_ID                 = "BOOK_ID";
}
