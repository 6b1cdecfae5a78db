/*
 * Works out where a two- or three-finger page turn should land, returning a spine-relative page or
 * null when there is nowhere to go. A two-finger turn jumps to the next or previous
 * table-of-contents nav point, falling back to a neighbouring spine. A three-finger turn jumps to
 * the nearest page holding a highlight, bookmark or drawing. For that, one candidate of each kind
 * comes from HighlightListElement, getNextBookmarkedPage and getNextDrawingPage, which return the
 * current page when they find none, and the candidates are merged by getNextContent or
 * getPreviousContent. Any other finger count yields null.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.ArrayList;
import java.util.List;

public class PageNumberOnTurnPageCalculator {

    public static RelativePageNumber calc(TurnDirection td, int fingersCount, BookWalker bw, Book curBook, Handwriting.HandwritingContext handwritingContext,
                    RelativePageNumber curPage) {
        RelativePageNumber goToPg;
        int currentSpineIndex = curPage.spineNumber(); // current spine index
        int targetSpineIndex = currentSpineIndex; // target spine index
        List<BookContent.SpineElement> spineList = curBook.getBookContent().getSpine();
        BookContent.SpineElement spineElement = spineList.get(currentSpineIndex);
        // For a forward turn this is the exclusive upper bound for nav point offsets; if no spine
        // change happens, it also becomes the target, which is the spine's last page.
        int targetPageNumber = spineElement.getPageCount(); // target page number in the spine
        // Nav point offsets are 1-based, so the zero-based page is shifted up here and shifted
        // back down when the result is built.
        int currentPgNum = curPage.pageNumber() + 1; // current page number in the spine

        boolean nextPageFound = false; // flag which check if target page is found
        goToPg = null; // target page

        if (fingersCount==2) {
            if(td == TurnDirection.NEXT && currentSpineIndex > -1 && currentSpineIndex < spineList.size()) {

                // On the last page of the last spine there is nothing ahead.
                if (currentSpineIndex == spineList.size() - 1) {
                    if (currentPgNum == spineElement.getPageCount()) {
                        return null;
                    }
                }

                if (spineElement.navPoints.size() > 0) {
                    for (BookContent.NavPoint n : spineElement.navPoints) {
                        Log.d("TOCNAV", "NavPoint offset " + n.getPageOffset() + " " + n.getLabel());
                        // Keeps the smallest offset strictly after the current page and strictly
                        // below the page count. For example, on page 3 of 10 with nav points at 2,
                        // 5 and 8, the target becomes 5, and the result is page index 4.
                        if (n.getPageOffset() > currentPgNum && n.getPageOffset() < targetPageNumber) {
                            targetPageNumber = n.getPageOffset();
                            nextPageFound = true;
                            Log.d("TOCNAV", "NavPoint is found " + targetPageNumber + " " + targetSpineIndex);
                        }
                    }
                }

                // If there is no nav point ahead, the turn goes to the first page of the next
                // spine. In the last spine the target stays at the page count, which means its
                // last page.
                if (!nextPageFound) {
                    if (currentSpineIndex < spineList.size() - 1) {
                        targetSpineIndex++;
                        targetPageNumber = 1;
                        Log.d("TOCNAV", "NavPoint is not found " + targetPageNumber + " " + targetSpineIndex);
                    }
                }

                goToPg = new RelativePageNumber(targetSpineIndex, targetPageNumber - 1);

            } else if (td == TurnDirection.PREVIOUS && currentSpineIndex >= 0) {

                // On the first page of the first spine there is nothing behind.
                if (currentSpineIndex == 0) {
                    if (currentPgNum == 1) {
                        return null;
                    }
                }

                // Inside a spine, the turn takes the largest offset strictly below the current
                // page and above 0, or else page 1. For example, on page 7 with nav points at 2, 5
                // and 8, the target becomes 5.
                if (currentPgNum > 1) {
                    targetPageNumber = 0;
                    if (spineElement.navPoints.size() > 0) {
                        for (BookContent.NavPoint n : spineElement.navPoints) {
                            Log.d("TOCNAV", "NavPoint offset " + n.getPageOffset() + " " + n.getLabel());
                            if (n.getPageOffset() < currentPgNum && n.getPageOffset() > targetPageNumber) {
                                targetPageNumber = n.getPageOffset();
                                nextPageFound = true;
                            }
                        }
                    }
                    if (!nextPageFound) {
                        targetPageNumber = 1;
                        nextPageFound = true;
                    }
                } else {
                    // On page 1 of a later spine, the previous spine is searched instead.
                    // currentPgNum is reused to hold that spine's page count, so its last page is
                    // excluded as an offset.
                    if (currentSpineIndex > 0) {
                        targetPageNumber = 0;
                        BookContent.SpineElement spineElement1 = spineList.get(currentSpineIndex - 1);
                        currentPgNum = spineElement1.getPageCount();
                        if (spineElement1.navPoints.size() > 0) {
                            for (BookContent.NavPoint n : spineElement1.navPoints) {
                                Log.d("TOCNAV", "NavPoint offset " + n.getPageOffset() + " " + n.getLabel());
                                if (n.getPageOffset() < currentPgNum && n.getPageOffset() > targetPageNumber) {
                                    targetPageNumber = n.getPageOffset();
                                    nextPageFound = true;
                                }
                            }
                        }
                        if (nextPageFound) {
                            targetSpineIndex = currentSpineIndex - 1;
                        }
                    }
                }

                // If the previous spine has no usable nav point, the turn lands on its first page.
                if (!nextPageFound) {
                    targetSpineIndex--;
                    targetPageNumber = 1;
                }
                goToPg = new RelativePageNumber(targetSpineIndex, targetPageNumber - 1);
            } else if(td == TurnDirection.NEXT && currentSpineIndex == spineList.size() - 1){
                goToPg = new RelativePageNumber(bw.getCurrentSpineIndex(), bw.getChapterPageCount()-1);
            }

        } else if (fingersCount == 3) {
            // Three-finger turns work in absolute page numbers across the book; the result is
            // converted back against the current spine.
            int currentPage = curPage.getAbsolutePageNumber(bw.getCurrentSpine()); // current page
            int maxPage = bw.getMaxPageNumber();
            int nextPage = currentPage; // next target page
            int nextHighlightPage = currentPage; // next marked highlight page
            int nextBookmarkedPage = currentPage; // next marked bookmark page
            int nextDrawingPage = currentPage; // next marked drawing page

            if (td == TurnDirection.NEXT) {

                // get next highlight which page number is more than the current
                // page number and less than all marked pages numbers
                nextHighlightPage = HighlightListElement.getNextHighlightPage(bw.getCurrentBook(), currentPage, maxPage, true);
                // get next bookmark
                nextBookmarkedPage = getNextBookmarkedPage(bw, currentPage, true);
                // get next drawing
                nextDrawingPage = getNextDrawingPage(bw, currentPage, true, handwritingContext);
                // get next page found by comparing current page with highlight
                // target page
                if (nextPage == currentPage) {
                    // The highlight candidate is the starting point; bookmarks and drawings are
                    // then merged in, keeping the nearest page ahead.
                    nextPage = nextHighlightPage;
                }
                // get next page found by comparing current page with target
                // page and bookmark
                nextPage = getNextContent(currentPage, nextPage, nextBookmarkedPage);
                // get next page found by comparing current page with drawing
                // and target page
                nextPage = getNextContent(currentPage, nextDrawingPage, nextPage);

            } else if (td == TurnDirection.PREVIOUS) {
                // get previous highlight
                nextHighlightPage = HighlightListElement.getNextHighlightPage(bw.getCurrentBook(), currentPage, maxPage, false);
                nextBookmarkedPage = getNextBookmarkedPage(bw, currentPage, false); // get previous bookmark
                nextDrawingPage = getNextDrawingPage(bw, currentPage, false, handwritingContext); // get previous drawing
                if (nextPage == currentPage) {
                    nextPage = nextHighlightPage;
                }

                // Backward merge keeps the nearest page behind among the highlight, bookmark and
                // drawing candidates.
                nextPage = getPreviousContent(currentPage, nextPage, nextBookmarkedPage);
                nextPage = getPreviousContent(currentPage, nextDrawingPage, nextPage);

            }

            // When every candidate equals the current page, nothing was found and null is
            // returned.
            if (nextPage != currentPage) {
                Log.d("FingerTurn", "turnPage() :" + nextHighlightPage);
                goToPg = new RelativePageNumber(bw.getCurrentSpine(), nextPage);
            }
        }

        return goToPg != null ? goToPg : null;
    }

    //compare pages for next page turning
    private static int getNextContent(int curPage, int firstComparingPage, int secondComparingPage) {
        // Picks the nearer forward candidate. If the first candidate found nothing (it equals
        // curPage), the second is taken when it lies ahead and is not -1; otherwise the smaller of
        // the two is taken unless the second equals curPage. For example, with cur 10, first 14
        // and second 12, the result is 12.
        if (firstComparingPage == curPage) {
            if (curPage < secondComparingPage && secondComparingPage != -1) {
                firstComparingPage = secondComparingPage;
            }
        } else if (curPage != secondComparingPage) {
            if (firstComparingPage > secondComparingPage) {
                firstComparingPage = secondComparingPage;
            }
        }
        return firstComparingPage;
    }

    //compare pages for previous page turning
    private static int getPreviousContent(int curPage, int firstComparingPage, int secondComparingPage) {
        // Mirror of getNextContent for backward turns: it keeps the larger of the two found pages.
        // For example, with cur 10, first 6 and second 8, the result is 8.
        if (firstComparingPage == curPage) {
            if (firstComparingPage > secondComparingPage && secondComparingPage != -1) {
                firstComparingPage = secondComparingPage;
            }
        } else if (curPage != secondComparingPage) {
            if (firstComparingPage < secondComparingPage) {
                firstComparingPage = secondComparingPage;
            }
        }
        return firstComparingPage;
    }

    /**
     * Nearest bookmarked absolute page strictly after or before currentPage. Forward, pages up to
     * the max page are included; backward, pages down to 0 are included. Returns currentPage if none
     * and -1 if bw is null.
     */
    public static int getNextBookmarkedPage(BookWalker bw, int currentPage, boolean isForward) {
        int returnPageNumber = -1;

        if (bw != null) {
            Book book = bw.getCurrentBook();

            // Each bookmark's spine element id and position percent are turned into a relative
            // page, then into an absolute page against the current spine.
            List<BookmarkListElement> bookmarks = book.getBookmarks(book.getBookID(), true);
            int maxPageNumber = bw.getMaxPageNumber();

            boolean isFound = false;

            if (isForward) {
                // The search starts at the book's last page and narrows to the smallest page above
                // currentPage. For example, on page 4 with bookmarks on 2, 7 and 9, the result is
                // 7.
                returnPageNumber = maxPageNumber;
                int hlPage;
                for (BookmarkListElement elem : bookmarks) {
                    RelativePageNumber returnPage = new RelativePageNumber(bw.getCurrentSpine(), (int) elem.getSpineElementId(),
                            elem.getPositionPercent());
                    hlPage = returnPage.getAbsolutePageNumber(bw.getCurrentSpine());
                    if (hlPage > currentPage && hlPage <= returnPageNumber) {
                        returnPageNumber = hlPage;
                        isFound = true;
                    }
                }
            } else {
                int hlPage;
                // The search starts at 0 and grows to the largest page below currentPage. Page 0
                // itself qualifies because the comparison is >=.
                returnPageNumber = 0;
                for (BookmarkListElement elem : bookmarks) {
                    RelativePageNumber returnPage = new RelativePageNumber(bw.getCurrentSpine(), (int) elem.getSpineElementId(),
                                    elem.getPositionPercent());
                    hlPage = returnPage.getAbsolutePageNumber(bw.getCurrentSpine());
                    if (hlPage < currentPage && hlPage >= returnPageNumber) {
                        returnPageNumber = hlPage;
                        isFound = true;
                    }
                }
            }

            if (!isFound) {
                returnPageNumber = currentPage;
            }
        }
        return returnPageNumber;
    }

    /**
     * Uses the same search as getNextBookmarkedPage, but over the handwritings of the library's
     * current book, and reads each drawing's page straight from its handwriting context. bw
     * supplies only the upper bound. The method returns currentPage when nothing matches and -1
     * when bw is null.
     */
    public static int getNextDrawingPage(BookWalker bw, int currentPage, boolean isForward, Handwriting.HandwritingContext context) {
        int returnPageNumber = -1;
        if (bw != null) {
            BookContent bookContent = Library.getInstance().getCurrentBook().getBookContent();
            ArrayList<Handwriting> handwriting = bookContent.getHandwritings();
            int maxPageNumber = bw.getMaxPageNumber();

            boolean isFound = false;

            int drawingPage;

            if (isForward) {
                returnPageNumber = maxPageNumber;

                for (Handwriting elem : handwriting) {
                    drawingPage = elem.toHandwritingContext().pageNumber;
                    // Only drawings whose context matches the given context through compareContext
                    // are counted.
                    if (drawingPage > currentPage && drawingPage <= returnPageNumber && elem.toHandwritingContext().compareContext(context)) {
                        returnPageNumber = drawingPage;
                        isFound = true;
                    }
                }
            } else {

                returnPageNumber = 0;
                for (Handwriting elem : handwriting) {
                    drawingPage = elem.toHandwritingContext().pageNumber;
                    if (drawingPage < currentPage && drawingPage >= returnPageNumber && elem.toHandwritingContext().compareContext(context)) {
                        returnPageNumber = drawingPage;
                        isFound = true;
                    }
                }
            }

            if (!isFound) {
                returnPageNumber = currentPage;
            }
        }

        return returnPageNumber;
    }

}
