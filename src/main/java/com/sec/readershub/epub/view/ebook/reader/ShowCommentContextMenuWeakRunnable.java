/*
 * A Runnable that calls showCommentContextMenuImpl through a weak reference, so a pending post
 * does not keep the viewer reachable. If the viewer has been collected, run does nothing.
 */
package com.sec.readershub.epub.view.ebook.reader;

import java.lang.ref.WeakReference;

public class ShowCommentContextMenuWeakRunnable implements Runnable {

    private WeakReference<EPUBViewer> ref;

    public ShowCommentContextMenuWeakRunnable(EPUBViewer viewer) {
        ref = new WeakReference<EPUBViewer>(viewer);
    }

    @Override
    public void run() {

        EPUBViewer real = ref.get();

        if(real != null) {
            real.showCommentContextMenuImpl();
        }

    }
}
