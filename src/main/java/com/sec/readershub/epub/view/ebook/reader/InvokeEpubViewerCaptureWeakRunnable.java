/*
 * Runnable that holds the controller only weakly, so a pending post does not keep it alive. It
 * calls capture if the controller still exists and otherwise does nothing.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.epub.core.EPUBController;

import java.lang.ref.WeakReference;

public class InvokeEpubViewerCaptureWeakRunnable implements Runnable {

    private WeakReference<EPUBController> ref;

    public InvokeEpubViewerCaptureWeakRunnable(EPUBController epubViewer) {
        this.ref = new WeakReference<EPUBController>(epubViewer);
    }

    @Override
    public void run() {
        EPUBController ref = this.ref.get();
        if(ref != null) {
            ref.capture();
        }
    }
}
