/*
 * Walks a fixed-layout book one spine element per page, keeping a logical page number in
 * currentSpineIndex and the shown element in currentSpineElement. For books whose orientation is
 * BOTH, the spine is treated as two halves of size / 2 elements, and when mOrientation is 2 page
 * lookups are shifted into the second half, so one page number selects a counterpart element.
 * Navigation methods pick the element, save the logical index into the book, and updateView turns
 * the element into a file URI handed to bvlistiner together with the book id.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.List;
import java.util.ListIterator;

public class SamsungFixedLayoutBookWalker extends BookWalker
{
    private final static String TAG = "SamsungFixedLayoutBookWalker";
    /**
     * Set by the caller; 2 selects the second half of a BOTH spine in restoreState, goToPage and
     * getSpine, and any other value uses the first half.
     */
    private int mOrientation;
    public SamsungFixedLayoutBookWalker()
    {
        super();
        mOrientation = 0;
    }

    public void setOrientation(int aOrientation)
     {
         mOrientation = aOrientation;
     }
    
    public int getOrientation()
    {
        return mOrientation;
    }

    /**
     * Orientation comes from the library's current book, not from currentBook. Example: a BOTH
     * book with 21 spine elements has 21 / 2 = 10 pages; PORTRAIT counts elements whose
     * orientation is 1 or 0, and LANDSCAPE counts those with 2 or 0.
     */
    @Override
    public int getPageCount()
    {
        List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
        int ret = currentBook.getBookContent().getSpine().size();

        int pageCount = 0;

        switch (Library.getInstance().getCurrentBook().getOrientation())
        {
            case BOTH:
                pageCount = ret / 2;
                break;

            case PORTRAIT:
                for (int i =0; i< spine.size(); i++)
                {
                    if (1 == spine.get(i).orientation ||
                            spine.get(i).orientation == 0)
                        pageCount++;
                }
                break;

            case LANDSCAPE:
                for (int i =0; i< spine.size(); i++)
                {
                    if (2 == spine.get(i).orientation ||
                            spine.get(i).orientation == 0)
                        pageCount++;
                }
                break;
        }

        // An empty spine gives 0 whatever the orientation, and an orientation outside the three
        // cases also leaves 0.
        ret = (ret == 0) ? 0 : pageCount;

        return ret;
    }
    
    /**
     * Returns the element at the same position in the other half of a BOTH spine, or null for any
     * other orientation or when no element matches.
     */
    public BookContent.SpineElement getShadowSpineElement()
    {
        BookContent.SpineElement currentSpine = getCurrentSpineElement(); 
        BookContent.SpineElement shadowSpine = null;
        List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
        List<BookContent.SpineElement> shadowFrames = spine;
        int sizeFrames = spine.size();
        int shadowFrameId = 0;
        if (Library.getInstance().getCurrentBook().getOrientation() == Book.Orientation.BOTH)
        {
            for (BookContent.SpineElement se : shadowFrames)
            {
                
                // The current element is found by hash code; with 10 elements, a match at position
                // 3 gives position 8, and a match at 7 gives 2.
                if (se.hashCode() == currentSpine.hashCode())
                {
                    
                    if (shadowFrameId >= (sizeFrames / 2))
                    {
                        shadowSpine = shadowFrames.get(shadowFrameId - (sizeFrames / 2));
                        
                    }
                    else
                    {
                        shadowSpine = shadowFrames.get(shadowFrameId + (sizeFrames / 2));
                        
                    }                    
                }
                ++shadowFrameId;
            }      
            
        }
        return shadowSpine;
    }

    /**
     * Restores the current book walker from a book.
     */
    @Override
    public void restoreState()
    {
        if (Log.V_ENABLED)
            Log.v("BookWalker", "restoreState()");

        int currentSpineIndex = currentBook.getCurrentSpineIndex();
        List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
        // A saved index outside the spine falls back to the first page.
        if (currentSpineIndex < 0 || currentSpineIndex >= spine.size())
        {
            currentSpineIndex = 0;
        }
        int index = currentSpineIndex;
        // Example: 20 elements, saved index 3 and orientation 2 load element 13 while
        // currentSpineIndex stays 3; when the shifted index would pass the end, the saved index is
        // used as is.
        if (mOrientation == 2 && Book.Orientation.BOTH == currentBook.getOrientation())
        {
            int num = spine.size() / 2;
            index = ((currentSpineIndex + num) < spine.size()) ? (currentSpineIndex + num) : currentSpineIndex;
        }
        BookContent.SpineElement newSpineElement = spine.get(index);


        this.currentSpineIndex = currentSpineIndex;
        this.currentSpineElement = newSpineElement;


        // Local page numbers are 1-based.
        if (currentLocalPage < 1)
        {
            currentLocalPage = 1;
        }

        // Status 2 is the same value the goToPage methods record after loading a new element.
        lastStatus = 2;
        updateView();
    }

    /**
     * Updates the current view of the book walker.
     */
    @Override
    protected void updateView()
    {
        currentBook.getBookContext().getPreferenceSet().getColumnCount();

        BookContext currentContext;
        if (Log.V_ENABLED)
            Log.v("BookWalker", "updateView()");
        // A context set on the walker takes precedence over the book's own context.
        if (this.currentContext != null)
        {
            currentContext = this.currentContext;
        }
        else
        {
            currentContext = currentBook.getBookContext();
        }
        if (Log.V_ENABLED)
            Log.v("BookWalker", "updateView() " + currentContext);
        // The URI combines the context UID, the book's unzip path and the element's uri; without a
        // listener nothing is loaded.
        Uri uri = FsProvider.createFileUri(currentContext.getUID(), currentBook.getUnzipPath(), currentSpineElement.uri);
        long bookId = currentBook.getBookID();
        if (bvlistiner != null)
        {

            bvlistiner.loadURI(bookId, uri);

        }

    }

    /**
     * Saves the current spine index into the given book.
     */
    @Override
    public void saveState(Book book)
    {
        if (Log.V_ENABLED)
            Log.v("BookWalker", "saveState");
        // Stores the logical page number, not the shifted element position, and only once an
        // element has been loaded.
        if (currentSpineElement != null)
        {
            book.setCurrentSpineIndex(currentSpineIndex);
        }

    }

    @Override
    public int goToPage(final int pageNumber)
    {
        int ret = 0;
        // Outside 0 to getPageCount() - 1 nothing changes and 0 is returned.
        if (pageNumber >= 0 && pageNumber < getPageCount())
        {

            if (Log.V_ENABLED)
                Log.v(TAG, "goToPage: " + pageNumber + "/" + getMaxPageNumber());
            List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
            int index = pageNumber;
            BookContent.SpineElement oldSpineElement = currentSpineElement;

            // Same shift as getSpine: with 20 elements and orientation 2, page 4 loads element 14.
            if (mOrientation == 2 && Book.Orientation.BOTH == currentBook.getOrientation())
            {
                int num = spine.size() / 2;
                if ((index + num) < spine.size())
                {
                    index += num;
                }
            }
            currentSpineElement = spine.get(index);
            // The logical number is kept, so getCurrentPage and saveState report the page the
            // caller asked for.
            currentSpineIndex = pageNumber;
            saveState(currentBook);
            // When the target maps to the element already shown, the index is still saved but the
            // view is not reloaded and 0 is returned; otherwise the view reloads, the listener is
            // told the page, and 2 is returned.
            if (!currentSpineElement.equals(oldSpineElement))
            {
                updateView();
                if (bvlistiner != null)
                {
                    bvlistiner.goToPage(currentSpineIndex);
                }
                ret = 2;
                lastStatus = 2;
            }
        }


        return ret;

    }

    @Override
    public int goToPage(final int pspineIndex, final int pageIndex)
    {
        int ret = 0;
        // With no element loaded yet, nothing changes and 0 is returned.
        if (currentSpineElement != null)
        {
            if (Log.V_ENABLED)
                Log.v("BookWalker", "goToPage: " +
                        "pspineIndex = " + pspineIndex
                        + ", pageIndex = " + pageIndex);

            if (currentSpineIndex == pspineIndex)
            {
                // Inside the current element, a pageIndex below the element's page count moves the
                // 1-based local page and returns 1; otherwise lastStatus becomes 0 and 0 is
                // returned.
                int pageCount = currentSpineElement.getPageCount(currentContext);
                if (pageIndex < pageCount)
                {
                    currentLocalPage = pageIndex + 1;
                    if (bvlistiner != null)
                    {
                        bvlistiner.goToPage(currentSpineIndex);
                    }
                    ret = 1;
                    lastStatus = 1;
                }
                else
                {
                    lastStatus = 0;
                }
            }
            else
            {
                // A different element is chosen through getSpine, which applies the orientation
                // shift; the listener hears of the page before updateView loads it, and 2 is
                // returned.
                currentSpineIndex = pspineIndex;
                currentSpineElement = getSpine(pspineIndex);
                currentLocalPage = pageIndex + 1;

                if (bvlistiner != null)
                {
                    bvlistiner.goToPage(currentSpineIndex);
                }
                updateView();

                ret = 2;
                lastStatus = 2;
            }
        }


        return ret;
    }

    /**
     * Returns the number of the current page in the book.
     */
    @Override
    public int getCurrentPage()
    {
        // This is the logical page number, not the shifted position in the spine.
        return currentSpineIndex;
    }

    /**
     * This function returns the Spine-Element that corresponds to a given (absolute) page number.
     *
     * @param pageNumber the page number to look for
     * @return the Spine-Element that corresponds to the given page number
     */
    @Override
    public BookContent.SpineElement getSpine(final int pageNumber)
    {
        List<BookContent.SpineElement> spines = currentBook.getBookContent().getSpine();
        int index = pageNumber;
        // Example: with 20 elements and orientation 2 on a BOTH book, page 4 becomes index 14.
        if (mOrientation == 2 && Book.Orientation.BOTH == currentBook.getOrientation())
        {
            int num = spines.size() / 2;
            if ((index + num) < spines.size())
            {
                index += num;
            }
        }
        // Null when the final index falls outside the spine.
        return ((index < 0) || (index >= spines.size()))
                ? null : spines.get(index);
    }

    /**
     * This function gets the navigation-point (such as, an chapter-start) that corresponds to a specified page-number.
     *
     * @param pageNumber the page number for that a corresponding navigation-point is searched
     * @return the navigation point that corresponds to the given page or null
     */
    @Override
    public BookContent.NavPoint getNavPointFromPage(final int pageNumber)
    {
        if (Log.V_ENABLED)
            Log.v("BookWalker", "getNavPointFromPage() <= " + pageNumber);

        BookContent.NavPoint ret = null;

        BookContent.SpineElement spineElement = getSpine(pageNumber);
        if (spineElement != null)
        {
            // Only the first navigation point of the page's element is returned; null when the
            // page has no element or the element has none.
            ListIterator<BookContent.NavPoint> npIterator = spineElement.navPoints.listIterator();
            if (npIterator.hasNext())
            {
                ret = npIterator.next();
            }

        }

        return ret;
    }

}
