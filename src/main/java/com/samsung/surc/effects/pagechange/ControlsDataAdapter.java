package com.samsung.surc.effects.pagechange;

import android.graphics.Bitmap;

import java.util.Comparator;

/**
 * Supplies pages and their bitmaps to the effect. Results come back through the listener passed
 * with each request.
 */
public interface ControlsDataAdapter {
	/**
	 * Comparable<Object> lets compareTo accept any object, not only another Page.
	 */
	public interface Page extends Comparable<Object> {
		int intValue();

		double getAspectRatio();
	}

	public void requestPrevPage(Page page,
			ControlsDataAdapterListener listenerToNotify);

	public void requestNextPage(Page page,
			ControlsDataAdapterListener listenerToNotify);

	/**
	 * Return a comparator used for ordering pages before their rendering is
	 * requested.
	 * 
	 * @return The comparator.
	 */
	public Comparator<Page> getComparatorForSortingBeforeRequestRender();

	/**
	 * 
	 * @param region
	 *            - part of page to be rendered. Could be null - means whole
	 *            page must be rendered. Dimensions could be bigger then 1 - it
	 *            means size of page compared to screen should be as set here!
	 */
	public void requestRenderPage(Page page, double[] region, int[] regionSize,
			ControlsDataAdapterListener listenerToNotify);

	/**
	 * Returns a bitmap received through the listener callbacks to the adapter.
	 */
	public void freeBitmap(Bitmap bmpToFree);
	
	public void unlock();

	public interface ControlsDataAdapterListener {
		/**
		 * Call when decapsulation of page is finished.
		 * 
		 * @param page
		 *            - decapsulated page object.
		 */
		public void onPageObtained(Page page);

		/**
		 * Call when rendering of page is finished.
		 * 
		 * @param bmp
		 *            - rendered part of page
		 */
		public void onPageRendered(Page page, Bitmap bmp);

		public void onPageRefreshed(Page page, Bitmap bmp);
		
		public void onPageBroken(Page page, Bitmap bmp);
	}

}
