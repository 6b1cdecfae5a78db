/*
 * Holds one book's page layout for one preference set: spine page offsets and counts, nav point
 * offsets and parity, and highlight offsets and parity, each in a map keyed by id. The constructor
 * links the book's content and seeds a default record for every spine element and linked nav
 * point. It then takes a context id from the Library singleton and overlays any stored records.
 * Layout code writes through the setters, which mark records unsaved, and save hands the context
 * back to Library. isRecalcNeeded starts true and only finishRecalc clears it; until then
 * getPageCount returns 0.
 */
package com.sec.readershub.db.library;

import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.reader.PerformanceCheckHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * context of the book
 * keeps page offsets and counts of the book for a given set of book preferences.
 */
public class BookContext {
    
    private static final boolean DEBUG_HPC = false;
    /**
     * Marks a context with no id from Library; the constructor skips loading stored records when
     * acquireContext returns it.
     */
    public static int UNDEFINED_ID = -1;
    
    private Book mBook;
    
    /**
     * Nothing here sets this back to true once finishRecalc has cleared it.
     */
    private boolean isRecalcNeeded = true;

    private Map<Long, Library.SpineContext>     mSpineList;
    private Map<Long, Library.NavPointContext>  mNavPointList;
    private Map<Long, Library.HighlightContext> mHighlightList;
    /**
     * Set by acquireContext in the constructor, or replaced through setContextId.
     */
    private int conextId = UNDEFINED_ID;
    
    public Map<Long, Library.HighlightContext> getHighlightList() {
        return mHighlightList;
    }

    public Map<Long, Library.NavPointContext> getNavPointList() {
        return mNavPointList;
    }

    public Map<Long, Library.SpineContext> getSpineList() {
        return mSpineList;
    }
    
    /**
     * Its toString is this context's UID.
     */
    SettingsManager.PreferenceSet preferenceSet;
    
    public BookContext(Book book, SettingsManager.PreferenceSet prefSet) {
        Log.v("Performance", "BookContext step1 :" + PerformanceCheckHelper.getTiming());
        mBook = book;
        preferenceSet = prefSet;
        
        mNavPointList = new HashMap<Long, Library.NavPointContext>();
        mSpineList    = new HashMap<Long, Library.SpineContext>();
        mHighlightList    = new HashMap<Long, Library.HighlightContext>();
        BookContent bookContent = book.getBookContent();
        // Must run before the loop below, since the nav point defaults come from each spine
        // element's navPoints list, which bindMap fills.
        bookContent.bindMap();
        Log.v("Performance", "BookContext step2 :" + PerformanceCheckHelper.getTiming());
        for (BookContent.SpineElement sel: bookContent.getSpine()) {
            // setting up default values for all spines to prevent restoring NULLs
            Library.SpineContext spineContext = new Library.SpineContext();
            spineContext.spineID = sel.id;
            mSpineList.put(sel.id, spineContext);
            for (BookContent.NavPoint np: sel.navPoints) {
                // setting up default values for all NavPoints to prevent restoring NULLs
                Library.NavPointContext navPointContext = new Library.NavPointContext();
                navPointContext.navPointID = np.id;
                navPointContext.pageOffset = 0;
                mNavPointList.put((long)np.id, navPointContext);
            }
        }
        Log.v("Performance", "BookContext step3 :" + PerformanceCheckHelper.getTiming());
        
        // Stored records replace the defaults that share an id and add any ids the book content
        // lacks.
        conextId = Library.getInstance().acquireContext(this);
        if (conextId != UNDEFINED_ID) {
            final List<Library.SpineContext> spineList = Library.getInstance().getBookContextSpineData(conextId);
            final List<Library.NavPointContext> navList = Library.getInstance().getBookContextNavigation(conextId);
            final List<Library.HighlightContext> highlightList = Library.getInstance().loadHighlightContext(conextId);
            // When either the stored spine list or the stored nav list is null, the defaults stay
            // and highlights are not loaded.
            if (spineList != null && navList != null) {
                for (Library.SpineContext spineCntx : spineList) {
                    mSpineList.put(spineCntx.spineID, spineCntx);
                }
                for (Library.NavPointContext navCntx : navList) {
                    mNavPointList.put(navCntx.navPointID, navCntx);
                }
                for (Library.HighlightContext helCntx : highlightList) {
                    mHighlightList.put(helCntx.highlightID, helCntx);
                }
                Log.v("Performance", "BookContext step4 :" + PerformanceCheckHelper.getTiming());
            }
        }
    }

    public SettingsManager.PreferenceSet getPreferenceSet() {
        return preferenceSet;
    }

    public void save() {
        Log.e("BookWalker", "save");
        // Layout records are written before the highlight records for this book.
        Library.getInstance().saveContext(this);
        Library.getInstance().saveContextHighlights(this, mBook);
    }

    public int getConextId() {
        return conextId;
    }

    public boolean isRecalcNeeded() {
        return isRecalcNeeded;
    }

    /** get current page for actual position
     * of the book in this BookContext
     * 
     * @return page number of a document in this context
     */
    public int getCurrentPage() {
        BookContent.SpineElement spineElement = mBook.getBookContent().getSpine().get(mBook.getCurrentSpineIndex());
        // Position times the current spine element's page count, plus its offset, rounded: 0.5
        // with 20 pages at offset 40 gives 50.
        int curPage = (int) Math.round(mBook.getCurrentPosition() * spineElement.getPageCount(this)
                + spineElement.getPageOffset(this));
        // A result of 0 is shown as page 1.
        if (curPage == 0) {
            curPage++;
        }
        return curPage;
    }

    /**
     * result is unpredictable when recalculation is in progress
     * 
     * @return count of pages in current context or 0 on recalculation proccess
     */
    public int getPageCount() {
        int page_count = 0;
        // The total is the last spine element's offset plus its count, e.g. 90 and 12 give 102; it
        // is 0 during recalculation or for an empty spine.
        if (!isRecalcNeeded()) {
            List<BookContent.SpineElement> spine = mBook.getBookContent().getSpine();
            final int size = mBook.getBookContent().getSpine().size();

            if (size != 0) {
                BookContent.SpineElement lastPage = spine.get(size - 1);
                page_count = lastPage.getPageOffset(this) + lastPage.getPageCount(this);
            }
        }
        
        return page_count;
    }

    public void finishRecalc() {
        isRecalcNeeded = false;
    }

    /**
     * Unknown ids read as 0 pages; the spine setters likewise ignore them.
     */
    public int getSpinePageCount(long id) {
        int pageCount = 0;
        
        Library.SpineContext sDesc = mSpineList.get(id);
        if (sDesc != null) {
            pageCount = sDesc.pageCount;
        }
        
        return pageCount;
    }
    
    public void setSpinePageCount(long id, int page_count) {
        Library.SpineContext sDesc = mSpineList.get(id);
        if (sDesc != null) {
            sDesc.pageCount = page_count;
            // Marked unsaved on every call, even when the value is unchanged, unlike the parity
            // setters.
            sDesc.saved = false;
        }
    }
    
    public int getSpinePageOffset(long id) {
        int pageOffset = 0;
        
        Library.SpineContext sDesc = mSpineList.get(id);
        if (sDesc != null) {
            pageOffset = sDesc.pageOffset;
        }
        
        return pageOffset;
    }
    
    public void setSpinePageOffset(long id, int page_offset) {
        Library.SpineContext sDesc = mSpineList.get(id);
        if (sDesc != null) {
            sDesc.saved = false;
            sDesc.pageOffset = page_offset;
        }
    }
    
    public int getNavPointPageOffset(long id) {
        int pageOffset = 0;

        Library.NavPointContext npdesc = mNavPointList.get(id);
        if (npdesc != null) {
            pageOffset = npdesc.pageOffset;
        } else {
            // An id with no record reads as 0 while recalculation is pending and as 1 afterwards.
            if (!isRecalcNeeded) {
                pageOffset = 1;
            }
        }
        
        return pageOffset;
    }

    public void setNavPointPageOffset(long id, int page_offset) {
        Library.NavPointContext npdesc = mNavPointList.get(id);
        if (npdesc != null) {
            npdesc.saved = false;
            npdesc.pageOffset = page_offset;
        }
    }

    public boolean getNavPointParity(int id) {
        // Unknown ids default to true, which in two-page mode means no page is subtracted.
        boolean val = true;
        
        Library.NavPointContext npdesc = mNavPointList.get((long)id);
        if (npdesc != null) {
            val = npdesc.parity;
        }
        
        return val;
    }

    public void setNavPointParity(int id, boolean parity) {
        Library.NavPointContext npdesc = mNavPointList.get((long)id);
        // Only a changed value marks the record unsaved, so repeated equal calls leave it saved.
        if (npdesc != null && npdesc.parity != parity) {
            npdesc.saved = false;
            npdesc.parity = parity;
        }
    }

    public long getBookID() {
        return mBook.getBookID();
    }

    public String getUID() {
        return preferenceSet.toString();
    }

    /**
     * Set current Id for context
     * @param contextId actual id for this BookContext
     */
    public void setContextId(final int contextId) {
        this.conextId = contextId;
    }


    /**
     * Set current highlight offset
     * @param highlightId id of triggered Highlight
     * @param lpageOffset actual highlight offset
     */
    public void setHighlightPageOffset(int highlightId, int lpageOffset) {
        // Creates a record on first use; it is marked unsaved only when the offset differs from
        // the record's current value.
        Library.HighlightContext hldesc = mHighlightList.get((long)highlightId);
        if (hldesc == null) {
            hldesc = new Library.HighlightContext();
            hldesc.highlightID = highlightId;
            mHighlightList.put((long) highlightId, hldesc);
        }
        if (hldesc.pageOffset != lpageOffset) {
            hldesc.saved = false;
            hldesc.pageOffset = lpageOffset;
        }
    }

    /**
     * Get current highlight offset value
     * @param highlightId id of highlight
     * @return pageOffset for hightlight
     */
    public int getHighlightPageOffset(int highlightId) {
        int pageOffset;

        final Library.HighlightContext hldesc = mHighlightList.get((long)highlightId);
        if (hldesc != null) {
            pageOffset = hldesc.pageOffset;
        } else {
            // Reading an unknown highlight also inserts a record for it and returns 0.
            final Library.HighlightContext newDesc = new Library.HighlightContext();
            newDesc.highlightID = highlightId;
            mHighlightList.put((long)highlightId, newDesc);
            pageOffset = 0;
        }
        
        return pageOffset;
    }

    public boolean getHighlightParity(int highlightId) {
        boolean val;

        final Library.HighlightContext hldesc = mHighlightList.get((long)highlightId);
        if (hldesc != null) {
            val = hldesc.parity;
        } else {
            // As with the offset, reading inserts a missing record; the value returned is the new
            // record's default.
            final Library.HighlightContext newDesc = new Library.HighlightContext();
            newDesc.highlightID = highlightId;
            mHighlightList.put((long)highlightId, newDesc);
            val = newDesc.parity;
        }

        return val;
    }

    public void setHighlightParity(int highlightId, boolean parity) {
        Library.HighlightContext hldesc = mHighlightList.get((long)highlightId);
        if (hldesc == null) {
                hldesc = new Library.HighlightContext();
                hldesc.highlightID = highlightId;
                mHighlightList.put((long)highlightId, hldesc);
        }
        if (hldesc.parity != parity) {
            hldesc.saved = false;
            hldesc.parity = parity;
        }
    }

    public boolean isHighlightContextSaved(int highlightId) {
        final Library.HighlightContext h = mHighlightList.get((long) highlightId);
        // False for unknown highlights as well as for unsaved ones.
        return h != null && h.saved;
    }

    public void deleteHighlightContext(int highlightID) {
        final Library.HighlightContext h = mHighlightList.remove((long) highlightID);
        // Only a record that was saved is deleted from storage; a RemoteException is logged and
        // the local removal stands.
        if (h != null && h.saved) {
            try {
                Library.getInstance().deleteHighlightContext(highlightID);
            } catch (RemoteException ex) {
                Log.d("hpc", "deleteHighlightContext() failed with exception " + ex);
            }
        }
    }

    public long getPdfHash(){
        // Returns the same constant for every context.
        return 123456;
    }

    public String getPdfData(){
        return "pdf_data";
    }

}
