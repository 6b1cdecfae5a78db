/*
 * Moves a reader through a book made of spine elements, each with a page offset and a page count
 * under the current context. Both goToPage overloads find the target element and local page, store
 * them in the inherited current fields, and then either call updateView, which builds the
 * element's file URI, loads it and goes to the local page, or, when the element is unchanged, only
 * ask the listener to go to the page. They return 2 for a new element, 1 for a move inside the
 * same one and 0 when no target is found. lastStatus takes the code on most returns, but not on
 * every 0.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.List;
import java.util.ListIterator;

public class FloatLayoutBookWalker extends BookWalker {

    private static final String TAG = FloatLayoutBookWalker.class.getSimpleName();

    @Override
    protected void updateView() {
        updateView(true);
    }

    @Override
    protected void updateView(boolean loadUriNeeded) {
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.updateView begin");
        }
        if (currentBook == null) {
            if (Log.V_ENABLED) {
                Log.v("npte", "FloatLayoutBookWalker.updateView ERROR: null current book");
            }
            return;
        }

        if (Log.V_ENABLED) {
            Log.v("BookWalker", "updateView()");
        }

        // Uses the walker's current context when set, otherwise the book's own. With neither, no
        // URI is built, but the listener is still moved to the page.
        final BookContext context = currentContext != null ? currentContext : currentBook.getBookContext();

        if (context != null) {
            if (Log.V_ENABLED) {
                Log.v("BookWalker", "updateView() " + context);
            }
        }

        Uri uri = null;
        if (context != null) {
            uri = FsProvider.createFileUri(context.getUID(), currentBook.getUnzipPath(), currentSpineElement.uri);
        }
        if (uri != null && Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.updateView: uri = " + uri);
        }

        if (bvlistiner != null) {
            long bookID = currentBook.getBookID();
            // With loadUriNeeded false the loaded document is kept and only the page changes.
            if(loadUriNeeded)
            {
                if (Log.V_ENABLED) {
                    Log.v("npte", "FloatLayoutBookWalker.updateView: before bvlistiner.loadURI");
                }
                if (uri != null) {
                    bvlistiner.loadURI(bookID, uri);
                }
            }
            if (Log.V_ENABLED) {
                Log.v("npte", "FloatLayoutBookWalker.updateView: before bvlistiner.goToPage");
            }
            bvlistiner.goToPage(currentLocalPage);
        }
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.updateView end");
        }
    }

    @Override
    public int goToPage(int pageNum) {
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage begin");
        }
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage: pageNum = " + pageNum);
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, "goToPage: " + pageNum + "/" + getMaxPageNumber());
        }
        List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
        ListIterator<BookContent.SpineElement> spineIt = spine.listIterator();
        while (spineIt.hasNext()) {
            BookContent.SpineElement sel = spineIt.next();
            // Skips elements that end before pageNum. Example: offsets 0 and 5 with counts 5 and
            // 3. For pageNum 7 the first gives 0+5-7 < 0 and is skipped, and the second gives
            // 5+3-7 = 1, so it is chosen with local page 7-5 = 2. pageNum 5 stays in the first
            // element as local page 5.
            if (sel.getPageOffset(currentContext) + sel.getPageCount(currentContext) - pageNum < 0) {
                continue;
            }
            final BookContent.SpineElement oldSpineElement = currentSpineElement;
            currentSpineElement = sel;
            currentLocalPage = pageNum - sel.getPageOffset(currentContext);
            // After next(), previousIndex() is the index of sel.
            currentSpineIndex = spineIt.previousIndex();
            // A new element needs updateView to load its URI before moving to currentLocalPage.
            if (!currentSpineElement.equals(oldSpineElement)) {
                updateView();
                lastStatus = 2;
                return 2;
            } else if (bvlistiner != null) {
                bvlistiner.goToPage(currentLocalPage);
            }
            lastStatus = 1;
            return 1;
        }
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage end");
        }

        // pageNum lies past every element. The position and lastStatus are left as they were.
        return 0;
    }

    @Override
    public int goToPage(int spineIndex, int pageIndex) {
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage begin");
        }
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage: spineIndex = " + spineIndex + " pageIndex = " + pageIndex);
        }

        // Returns 0 and changes nothing until a spine element has been set.
        if (currentSpineElement == null) {
            return 0;
        }
        if (spineIndex >= currentBook.getBookContent().getSpine().size()) {
            if (Log.V_ENABLED) {
                Log.v("BookWalker", "goToPage: WRONG SPINE INDEX!!! pspineIndex = " + spineIndex + ", spine count = "
                        + currentBook.getBookContent().getSpine().size());
            }
            return 0;
        }

        if (Log.V_ENABLED) {
            Log.v("BookWalker", "goToPage: pspineIndex = " + spineIndex + ", pageIndex = " + pageIndex);
        }
        if (currentSpineIndex != spineIndex) {
            currentSpineIndex = spineIndex;
            currentSpineElement = currentBook.getBookContent().getSpine().get(spineIndex);
            // pageIndex is zero-based and currentLocalPage one-based, so pageIndex 0 becomes local
            // page 1.
            currentLocalPage = pageIndex + 1;
            updateView();
        } else {
            // Within the same element the page must fall inside its count. With 4 pages, pageIndex
            // 3 shows local page 4, while pageIndex 4 returns 0.
            if (pageIndex < currentSpineElement.getPageCount(currentContext)) {
                currentLocalPage = pageIndex + 1;
                if (bvlistiner != null) {
                    bvlistiner.goToPage(currentLocalPage);
                }
                lastStatus = 1;
                return 1;
            } else {
                lastStatus = 0;
                return 0;
            }
        }
        if (Log.V_ENABLED) {
            Log.v("npte", "FloatLayoutBookWalker.goToPage end");
        }
        lastStatus = 2;
        return 2;
    }
}
