/*
 * Adapts a PageTurnListener to the PageChangeEffectListener interface. Page change, page update,
 * lift, drop and auto-animation events pass straight through to the wrapped listener. Slider
 * events and animation-finished are accepted but do nothing.
 */
package com.samsung.elibreader.format.drm.controls.pte;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page;
import com.samsung.surc.effects.pagechange.PageChangeEffectController.PageChangeEffectListener;
import com.sec.readershub.epub.view.ebook.reader.PageTurnControllerListenerImpl;

public class PteAdaptedListener implements PageChangeEffectListener {
	private PageTurnListener base;
	private PageTurnControllerListenerImpl mPageTurnControllerLst;
	
	public PteAdaptedListener(PageTurnListener base) {
		// Null is rejected here so that it fails at construction rather than at the first
		// forwarded event.
		if(base == null) throw new NullPointerException();
		this.base = base;
	}

	public PteAdaptedListener(PageTurnControllerListenerImpl mPageTurnControllerLst) {}

	@Override
	public void onPageChanged(Page page) {
		base.onPageChanged(page);
	}

	@Override
	public void onPageUpdated(Page page, double[] from) {
		base.onPageUpdated(page, from);
	}

	@Override
	public void onPagesUpdated() {
		base.onPagesUpdated();
	}

	@Override
	public void onPageLifted() {
		base.onPageLifted();
	}

	@Override
	public void onPageDroped() {
		base.onPageDroped();
	}

	/**
	 * PageTurnListener has no slider callbacks, so slider events are dropped.
	 */
	@Override
	public void onSliderPageChanged(Page page) {}

	@Override
	public void onSliderRegionChanged(double[] to) {}

	@Override
	public void onSliderUpdated() {}

	@Override
	public void onStartAutoAnimation(boolean isPageChanged) {
		base.onStartAutoAnimation(isPageChanged);
	}

	@Override
	public boolean equals(Object o) {
		// Two adapters are equal when their wrapped listeners are equal, so a new adapter around
		// the same listener matches an existing one; hashCode follows the same rule.
		return o instanceof PteAdaptedListener && base.equals(((PteAdaptedListener) o).base);
	}
	
	@Override
	public int hashCode() {
		return base.hashCode();
	}

	@Override
	public void onAnimationFinished() {
		
	}

}
