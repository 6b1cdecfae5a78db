/*
 * Runnable that stores the reading position on a Book: spine index, fractional position within the
 * spine, read progress for the current orientation and a progress estimate for the opposite
 * orientation. The position and the opposite-orientation preference string are fixed in the
 * constructor, so run works from values captured when the task was built. run updates the Book,
 * saves it, and, when the book is closing, broadcasts BOOK_UPDATE_EVENT with both orientations'
 * figures.
 */
package com.sec.readershub.epub.core;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper runnable for asynchronously storing information about current book.
 *
 */
class SaveCurrentBookTask implements Runnable, ReadersHubMessages {
    private final Book curBook;
    private final int displayCurrentPage;
    private final int displayPageCount;
    private final int curspineIndex;
    /**
     * Holds a fraction of the spine, not a page index; run resets it to 0 when the current page
     * exceeds the page count.
     */
    private double currentPositionInSpine;
    private String oppositeContextString;
    private boolean isBookClosing;
    private boolean isPortrait;

    /**
     * currentPositionInSpine arrives as a zero-based page index within the spine and is stored
     * converted to a fraction.
     */
    public SaveCurrentBookTask(final Book book, final int displayCurrentPage, final int displayPageCount,  int curspineIndex, int currentPositionInSpine, final boolean isPortrait, final boolean isBookClosing) {
        this.curBook = book;
        this.displayCurrentPage = displayCurrentPage;
        this.displayPageCount = displayPageCount;
        this.curspineIndex = curspineIndex;
        this.currentPositionInSpine = calcPosition(book, curspineIndex, currentPositionInSpine);
        // The opposite-orientation preferences, as a string, serve in run as the key to find that
        // orientation's stored spine layout.
        oppositeContextString = SettingsManager.getInstance().getPreferencesForOppositeScreenOrientation().toString();
        this.isBookClosing = isBookClosing;
        this.isPortrait = isPortrait;
    }

    private double calcPosition(Book book, int curspineIndex, int currentPositionInSpine) {
        // Adding 1 makes the fraction reach 1.0 on the last page: index 4 of a 10-page spine gives
        // 5/10 = 0.5.
        double position = currentPositionInSpine + 1;
        double currentPosition;
        try {
            currentPosition = position / book.getBookContent().getSpine().get(curspineIndex).getPageCount();
        } catch (Throwable ex) {
            Log.wtf("AndroidRuntime", "Ignored exception!");
            Log.wtf("AndroidRuntime", ex);
            currentPosition = 0.0;
        }
        return currentPosition;
    }

    @Override
    public void run() {
        if (curBook != null) {
            Log.i("Read_rate", "save curPage = " + displayCurrentPage + " maxPage = " + displayPageCount);

            // current page beyond the page count: reset the position in spine
            if (displayCurrentPage > displayPageCount){
                currentPositionInSpine = 0;
            }
            curBook.setCurrentSpineIndex(curspineIndex);
            curBook.setCurrentPosition(currentPositionInSpine);
            // Current-orientation progress comes straight from the display counters; the opposite
            // orientation has to be estimated from stored layout data.
            setAlreadyRead(isPortrait, displayCurrentPage, displayPageCount);
            setAlreadyReadOppositeScreenOrientation();
            Log.i("Read_rate", "save curPage = " + curBook.getCurrentPage() + " maxPage = " + curBook.getPageCount());
            curBook.save();

            if (isBookClosing) {
                // The event carries portrait and landscape page and count values so listeners can
                // update either.
                MessageBus.send("ReadersHubMessages.BOOK_UPDATE_EVENT", curBook.getBookID(), curBook.getCurrentPage(), curBook.getPageCount(), curBook.getCurrentPageLand(), curBook.getPageCountLand());
            }
        }
    }

    private void setAlreadyRead(final boolean isPortrait, int currPage, int totalPages) {
        if (isPortrait) {
            this.curBook.setAlreadyRead(currPage, totalPages);
        } else {
            this.curBook.setAlreadyReadLand(currPage, totalPages);
        }
    }

    /**
     * Records 0 of 0 pages for the given orientation when no layout data is available.
     */
    private void setAlreadyReadNoInfo (final boolean isPortrait) {
        setAlreadyRead(isPortrait, 0, 0);
    }

    private void setAlreadyReadOppositeScreenOrientation() {
        Integer oppId = Library.getInstance().getBookContextId(oppositeContextString, Library.getInstance().getCurrentBook());
        // No stored context for the opposite orientation means its progress is zeroed.
        if (oppId == null) {
            setAlreadyReadNoInfo(!isPortrait);
        } else {
            List<Library.SpineContext> rawlist = Library.getInstance().getBookContextSpineData(oppId.longValue());
            if (rawlist == null || rawlist.size() == 0 ) {
                setAlreadyReadNoInfo(!isPortrait);
            } else {
                List<Library.SpineContext> list = new ArrayList<Library.SpineContext>();
                // A last entry with pageOffset 0 is treated the same as having no data.
                if ((rawlist.size() > 0) && (rawlist.get(rawlist.size() -1).pageOffset == 0)) {
                    setAlreadyReadNoInfo(!isPortrait);
                } else {
                    int i = 0;
                    // The first entry is always kept, later ones only with a nonzero pageOffset:
                    // offsets [0, 5, 0, 12] keep the entries at 0, 5 and 12.
                    for (Library.SpineContext spine : rawlist) {
                        if (i == 0) {
                            list.add(spine);
                        } else {
                            if (spine.pageOffset != 0) {
                                list.add(spine);
                            }
                        }
                        i++;
                    }

                    int totalPages = 0;
                    if (!list.isEmpty()) {
                        Library.SpineContext lastSpine = list.get(list.size() -1);
                        // Total is the last kept entry's offset plus its page count: offset 40
                        // with 8 pages gives 48.
                        totalPages = lastSpine.pageCount + lastSpine.pageOffset;
                    }

                    // curspineIndex is used as an index into the filtered list.
                    Library.SpineContext currSpine = list.get(curspineIndex);
                    int currentPage = 0;
                    // Offset 20, fraction 0.5 and 9 pages give 20 + round(4.5) = 25.
                    currentPage = currSpine.pageOffset + (int)Math.round(currentPositionInSpine * currSpine.pageCount);
                    setAlreadyRead(!isPortrait, currentPage, totalPages);
                }
            }
        }
    }
}
