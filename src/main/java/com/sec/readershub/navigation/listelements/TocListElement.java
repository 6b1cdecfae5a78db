/*
 * Table-of-contents entry that pairs a navigation point with its page number, precomputes the
 * label shown for that number, and carries a flag for whether the chapter contains a bookmark.
 * Entries always start unchecked.
 */
package com.sec.readershub.navigation.listelements;

import com.sec.readershub.db.library.BookContent;

public class TocListElement extends BaseNavigationListElement {

    private boolean chapterHasBookmark = false;

    private final BookContent.NavPoint navPoint;

    private final int pageNumber;

    private final String pageNumberText;

    public TocListElement(BookContent.NavPoint navPoing, int pageNumber) {
        super(false);

        this.navPoint = navPoing;
        this.pageNumber = pageNumber;
        // Page 0 is shown as a dash: 12 gives "12" and 0 gives "-".
        this.pageNumberText = (pageNumber != 0 ? Integer.toString(pageNumber) : "-");
    }

    public BookContent.NavPoint getNavPoint() {
        return navPoint;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageNumberText() {
        return pageNumberText;
    }

    public void setChapterHasBookmark(boolean chapterHasBookmark) {
        this.chapterHasBookmark = chapterHasBookmark;
    }

    public boolean getChapterHasBookmark() {
        return this.chapterHasBookmark;
    }
}
