package com.sec.readershub.epub.core;

import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

import java.lang.ref.WeakReference;

/**
* Runnable for calling EPUBController.onCurrentPageChangedImpl with weak reference to viewer.
*
*/
public class CurrentPageChangedWeakRunnable implements Runnable {

    /**
     * Held weakly so that a posted but not yet run callback does not keep a closed controller
     * alive. Once the controller is collected, run does nothing.
     */
    private WeakReference<EPUBController> ref;

    RelativePageNumber newCurrentPage;

    /**
     * Passed unchanged to onCurrentPageChangedImpl.
     */
    private boolean ignoreEffects;

    /**
     * Instantiates a new current page changed weak runnable.
     *
     * @param epubViewer the epub viewer
     */
    public CurrentPageChangedWeakRunnable(final EPUBController epubViewer,
            final RelativePageNumber newCurrentPage, final boolean ignoreEffects) {
        ref = new WeakReference<EPUBController>(epubViewer);
        this.newCurrentPage = newCurrentPage;
        this.ignoreEffects  = ignoreEffects; 
    }

    /**
     * Calls EPUBController.onCurrentPageChangedImpl.
     */
    @Override
    public void run() {
        final EPUBController v = ref.get();
        if (v != null) {
            v.onCurrentPageChangedImpl(newCurrentPage, ignoreEffects);
        }
    }
}
