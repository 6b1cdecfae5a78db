package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.view.toolbar.IScrapBookView;

import java.lang.ref.WeakReference;

/**
 * Runnable for creating scrap bitmaps with
 * {@link ScrapUtil#createScrapBitmap(IScrapBookView, String)} with view
 * reference held as a {@link WeakReference}, to avoid leaking the view.
 */
public class CreateScrapBitmapWeakRunnable implements Runnable {
	/**
	 * Used view. Held as a {@link WeakReference}.
	 */
	private final WeakReference<IScrapBookView> ref;
	/**
	 * Name of the scrap action's file.
	 */
	private final String name;

	/**
	 * Creates new {@link CreateScrapBitmapWeakRunnable}.
	 * 
	 * @param viewer
	 *            viewer, for holding referenced variable
	 * @param highlightScrapFileName
	 *            name of the scrap action's file
	 */
	public CreateScrapBitmapWeakRunnable(final IScrapBookView viewer, final String highlightScrapFileName) {
		// A null viewer is accepted; run() then does nothing.
		ref = new WeakReference<IScrapBookView>(viewer);
		name = highlightScrapFileName;
	}

	@Override
	public void run() {
		// The view may already be collected when this runs; then no bitmap is created.
		final IScrapBookView real = ref.get();
		if (null != real)
			ScrapUtil.createScrapBitmap(real, name);
	}
}
