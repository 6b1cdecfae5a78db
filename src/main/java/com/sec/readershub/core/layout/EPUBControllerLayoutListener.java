/*
 * Callbacks from the controller layout: TOC button clicks and size changes.
 */
package com.sec.readershub.core.layout;

public interface EPUBControllerLayoutListener {
	public void onTocNavButtonClicked();
	
	public void onLayoutSizeChanged();
}
