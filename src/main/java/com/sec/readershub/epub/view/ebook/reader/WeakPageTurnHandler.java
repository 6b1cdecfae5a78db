/*
 * Forwards every page-turn callback (page changed, pages updated, lift, drop, page area update,
 * auto animation) to a listener held through a weak reference, so the page-turn control does not
 * keep that listener alive. The owner must keep its own strong reference. Once the listener is
 * collected, every callback becomes a no-op.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;

import java.lang.ref.WeakReference;

class WeakPageTurnHandler implements PageTurnListener {

	protected static final boolean DEBUG = true;
	protected static final Log log       = Log.getLog (WeakPageTurnHandler.class, 6);
	private final WeakReference<PageTurnListener> ref;

	public WeakPageTurnHandler(PageTurnListener original) {
		this.ref = new WeakReference<PageTurnListener> (original);
	}

	@Override    
	public void onPageChanged(ControlsDataAdapter.Page page) {
		// The referent is read once into a local variable, so a collection between the null check
		// and the call cannot lose it.
		final PageTurnListener real = this.ref.get();

		if (real != null) {
			real.onPageChanged(page);
		}
	}

	@Override
	public void onPagesUpdated() {
		final PageTurnListener real = this.ref.get();

		if (real != null) {        	
			real.onPagesUpdated();
		}
	}

	@Override
	public void onPageLifted() {
		final PageTurnListener real = this.ref.get();

		if (real != null) {
			real.onPageLifted();
		}
	}

	@Override
	public void onPageDroped() {
		final PageTurnListener real = this.ref.get();

		if (real != null) {
			real.onPageDroped();
		}
	}

	/**
	 * The area array is passed on as the same reference, not copied.
	 */
	@Override
	public void onPageUpdated(ControlsDataAdapter.Page page, double[] area) {
		final PageTurnListener real = this.ref.get();

		if (real != null) {
			real.onPageUpdated(page, area);
		}
	}    

	@Override
	public void onStartAutoAnimation(boolean isPageChanged) {
		final PageTurnListener real = this.ref.get();

		if (real != null) {
			real.onStartAutoAnimation(isPageChanged);
		}
	}     
}
