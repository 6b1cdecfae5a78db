/*
 * Receives page-turn events: a page changing or being redrawn (optionally over a double[] area),
 * being lifted or dropped, and an automatic animation starting.
 */
package com.samsung.elibreader.format.drm.controls.pte;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page;

public interface PageTurnListener {
	
	public void onPageChanged(Page page);
	
	public void onPageUpdated(Page page, double[] area);
	
	public void onPagesUpdated();
	
	public void onPageLifted();
	
	public void onPageDroped();
	
	public void onStartAutoAnimation(boolean isPageChanged);
}
