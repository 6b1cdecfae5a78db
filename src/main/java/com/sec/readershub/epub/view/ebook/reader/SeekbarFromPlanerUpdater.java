/*
 * Turns today's start and end reading fractions into page indexes that position the seekbar.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

public class SeekbarFromPlanerUpdater {
    /**
     * Returns {start, current}, where each value is the page count times the fraction, truncated
     * (200 pages x 0.25 = 50). When both values are 0, the method stores 1/pageCount as today's
     * start page through the library but still returns {0, 0}.
     */
    protected static int[] update(Book curBook) {
        int pagesCount = curBook.getBookContext().getPageCount();
        float startPage = curBook.getTodayStartPage();
        float endPage = curBook.getTodayEndPage();
        int startpage = (int) (pagesCount * startPage);
        int currpage = (int) (pagesCount * endPage);
        if (startpage == currpage && currpage == 0) {
            float newStartPage = 1f / pagesCount;
            startpage = 0;
            Library.getInstance().updateTodayReadPage(curBook.getBookID(), newStartPage, true);
        }
        int[] result = new int[2];
        result[0] = startpage;
        result[1] = currpage;
        return result;
    }
}
