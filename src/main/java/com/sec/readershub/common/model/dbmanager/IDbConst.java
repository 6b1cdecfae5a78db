/*
 * Groups String constants in two nested interfaces: ItableName lists database table names and
 * IGenre lists genre labels. The values are compile-time constants, so the compiler inlines them
 * into the classes that use them, and changing one means recompiling those users.
 */
package com.sec.readershub.common.model.dbmanager;

public interface IDbConst {

    /**
     * Each value spells its own constant name exactly, case included, and upper-case and
     * lower-case names sit side by side, so callers must use the exact constant rather than
     * retyping a name.
     */
    public static interface ItableName {
        public static final String HIGHLIGHT = "HIGHLIGHT";
        public static final String SUBSCRIPTION = "SUBSCRIPTION";
        public static final String NEWSPAPER_LIST = "NEWSPAPER_LIST";
        public static final String NEWS_HEADLINE = "NEWS_HEADLINE";
        public static final String PAGING_CACHE = "PAGING_CACHE";
        public static final String PAGING_META_CACHE = "PAGING_META_CACHE";

        public static final String BLACKLIST = "BLACKLIST";


        public static final String contents = "contents";
        public static final String books = "books";
        public static final String spine = "spine";
        public static final String categories = "categories";
        public static final String bookmarks = "bookmarks";
        public static final String highlights = "highlights";
        public static final String TOC = "TOC";

        public static final String context_contents_data = "context_contents_data";
        public static final String context_spine_data = "context_spine_data";
        public static final String context_highlights_data = "context_highlights_data";
        public static final String book_context = "book_context";
        public static final String MEMO= "MEMO";
        public static final String SCRAP= "SCRAP";
        public static final String BOOKMARK= "BOOKMARK";
        public static final String PDFRECT = "PDFRECT";
        public static final String SCRAPFOLDER = "SCRAPFOLDER";

        public static final String BADGE = "BADGE";
        public static final String PLANNER = "PLANNER";
        public static final String PLANNER_DAILY = "PLANNER_DAILY";

        public static final String ARTICLE = "ARTICLE";
        public static final String CAPTURE_DATA = "CAPTURE_DATA";

        /**
         * These genre table names match IGenre only in part: BOOK and COMIC here against BOOKS and
         * COMICS there, so a constant from one set cannot stand in for the other.
         */
        public static final String NEWS = "NEWS";
        public static final String BOOK = "BOOK";
        public static final String MAGAZINE = "MAGAZINE";
        public static final String COMIC = "COMIC";
        public static final String EXPERTISE = "EXPERTISE";

    }

    public static interface IGenre {

        /**
         * IGenre also has ALL, which has no matching table name in ItableName.
         */
        public static final String NEWS = "NEWS";
        public static final String COMICS = "COMICS";
        public static final String BOOKS = "BOOKS";
        public static final String MAGAZINE = "MAGAZINE";
        public static final String EXPERTISE = "EXPERTISE";
        public static final String ALL = "ALL";

    }

}
