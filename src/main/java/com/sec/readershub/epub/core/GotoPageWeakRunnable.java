package com.sec.readershub.epub.core;

import java.lang.ref.WeakReference;

/**
* Runnable for calling gotoPage with weak reference to viewer.
*
*/
public class GotoPageWeakRunnable implements Runnable {
    /** Epub viewer weak reference */
    private WeakReference<EPUBController> ref;

    /** Page number */
    private int page;

    /**
     * Instantiates a new goto page weak runnable.
     *
     * @param epubViewer - epub viewer
     * @param page - page number
     */
    public GotoPageWeakRunnable(final EPUBController epubViewer, final int page) {
        // Held weakly so that a pending post does not keep the controller alive. Once it is
        // collected, run does nothing.
        ref = new WeakReference<EPUBController>(epubViewer);
        this.page = page;
    }

    /**
     * Calls EPUBController.gotoPageImpl with stored page number.
     */
    @Override
    public void run() {
        final EPUBController v = ref.get();
        if (v != null) {
            v.gotoPageImpl(page);
        }
    }
}
