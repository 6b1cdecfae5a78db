package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;

/**
 * Static factory only; register the returned weak wrapper instead of the listener itself.
 */
public class PageTurnControllerListenerImpl
{

	/**
	 * This method returns a weak referenced wrapper of the actual listener to
	 * avoid memory leaks due to delayed or missing deregistration.
	 * 
	 * @param listener
	 *            the listener to wrap
	 * @return the wrapped listener
	 */
	public static PageTurnListener create(final PageTurnListener listener) {
		return new WeakPageTurnHandler(listener);
	}

}
