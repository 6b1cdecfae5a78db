/*
 * Forwards page-number update events to a listener held through a weak reference, so the notifier
 * does not keep that listener alive. Once the listener is collected, events are ignored.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.elibreader.format.drm.controls.pte.PageUpdatingListener;

import java.lang.ref.WeakReference;

class WeakPageUpdateHandler implements PageUpdatingListener {
    private final WeakReference<PageUpdatingListener> ref;

    public WeakPageUpdateHandler(PageUpdatingListener original){
        this.ref = new WeakReference<PageUpdatingListener>(original);
    }

    @Override
    public void onPageNumbersUpdated() {
        // The referent is read once so that the null check and the call see the same object.
        final PageUpdatingListener real = this.ref.get();
        if (real != null) {
            real.onPageNumbersUpdated();
        }
    }
}
