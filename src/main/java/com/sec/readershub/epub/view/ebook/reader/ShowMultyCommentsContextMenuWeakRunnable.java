/*
 * A Runnable that shows the multi-comment context menu through a weakly held viewer. If the viewer
 * has been collected, run does nothing.
 */
package com.sec.readershub.epub.view.ebook.reader;

import java.lang.ref.WeakReference;

public class ShowMultyCommentsContextMenuWeakRunnable implements Runnable {

    private WeakReference<EPUBViewer> ref;
    private String[] highlightIds;

    public ShowMultyCommentsContextMenuWeakRunnable(EPUBViewer viewer, String[] highlightIds) {
        ref = new WeakReference<EPUBViewer>(viewer);
        // The array reference is kept, not copied, so any change the caller makes to the array
        // before run is what the menu receives.
        this.highlightIds = highlightIds;
    }

    @Override
    public void run() {

        EPUBViewer real = ref.get();

        if (real != null) {
            real.showMultyCommentsContextMenuImpl(highlightIds);
        }

    }
}
