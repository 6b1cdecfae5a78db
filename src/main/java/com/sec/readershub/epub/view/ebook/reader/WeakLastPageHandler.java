/*
 * Forwards last-page events to a listener held through a weak reference, so registering this
 * wrapper does not keep that listener alive. The caller must keep a strong reference to the
 * listener elsewhere; once the listener is collected, events are dropped.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.elibreader.format.drm.controls.pte.LastPageListener;

import java.lang.ref.WeakReference;

public class WeakLastPageHandler implements LastPageListener {
	private WeakReference<LastPageListener> ref;

	public WeakLastPageHandler (LastPageListener original) {
		this.ref = new WeakReference<LastPageListener> (original);
	}

	@Override
	public void onReachLastPage(boolean isToLeft) {
		final LastPageListener real = ref.get();

		if(real != null) {
			real.onReachLastPage (isToLeft);
		}
	}
}
