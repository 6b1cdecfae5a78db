package com.samsung.surc.effects.pagechange;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Page change effect controller. It provides API to interact with controlled
 * page change effect. Provides API to change current page, etc.
 * 
 * Extend this controller to add API to interact with custom page change effect.
 * 
 */
public abstract class PageChangeEffectController {

    /**
     * Guarded by its own monitor. Every add, remove and notify locks it.
     */
    private final Collection<PageChangeEffectListener> mPageChangeEffectListeners = new ArrayList<PageChangeEffectListener>();

	private ControlsDataAdapter mControlsDataAdapter;

	public void setControlsDataAdapter(ControlsDataAdapter controlsDataAdapter) {
		mControlsDataAdapter = controlsDataAdapter;
	}

	protected ControlsDataAdapter getControlsDataAdapter() {
		// Null until setControlsDataAdapter has been called.
		return mControlsDataAdapter;
	}

	/**
	 * Deprecated! Use addPageChangeEffectListener instead
	 */
	@Deprecated
	public void setPageChangeEffectListener(PageChangeEffectListener listener) {
		// Adds the listener rather than replacing the earlier one.
		addPageChangeEffectListener(listener);
	}

	public void addPageChangeEffectListener(PageChangeEffectListener listener) {
		// Null is ignored. Adding the same listener twice stores it twice, so it receives every
		// notification twice.
		if (listener != null)
			synchronized (mPageChangeEffectListeners) {
				mPageChangeEffectListeners.add(listener);
			}
	}

	public void removePageChangeEffectListener(PageChangeEffectListener listener) {
		if (listener != null)
			synchronized (mPageChangeEffectListeners) {
				// Removes one occurrence only, so a listener added twice stays registered once.
				mPageChangeEffectListeners.remove(listener);
			}
	}

	public final void notifyPageChanged(ControlsDataAdapter.Page page) {
		// Callbacks run while the lock is held, and other threads wait until all of them return.
		// The loop runs over a copy, so a listener that adds or removes a listener inside a
		// callback does not disturb it; the change takes effect from the next notification.
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onPageChanged(page);
			}
		}
	}
	
	public final void notifyPageUpdated(ControlsDataAdapter.Page page, double [] scale) {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				// Every listener receives the same scale array, so a change one listener makes is
				// seen by the listeners after it.
				l.onPageUpdated(page,scale);
			}
		}
	}

	public final void notifyPagesUpdated( ) {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onPagesUpdated();
			}
		}
	}

	public final void notifyPageLifted() {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onPageLifted();
			}
		}
	}

	public final void notifyPageDroped() {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onPageDroped();
			}
		}
	}

	public final void notifyAnimationFinished() {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onAnimationFinished();
			}
		}
	}

	public final void notifySliderUpdated() {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onSliderUpdated();
			}
		}
	}

	public final void notifyStartAutoAnimation(boolean isLeft) {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onStartAutoAnimation(isLeft);
			}
		}
	}

	public final void notifySliderPageChanged(ControlsDataAdapter.Page newPage) {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onSliderPageChanged(newPage);
			}
		}
	}

	public final void notifySliderRegionChanged(double[] scale) {
		synchronized (mPageChangeEffectListeners) {
			for (PageChangeEffectListener l : new ArrayList<PageChangeEffectListener>(mPageChangeEffectListeners)) {
				l.onSliderRegionChanged(scale);
			}
		}
	}

	public interface PageChangeEffectListener {
		/**
		 * Callback method called when current page changed by user action in
		 * change effect.
		 * 
		 * @param page
		 *            - new page value.
		 */
		public void onPageChanged(ControlsDataAdapter.Page page);
		
		public void onPageUpdated(ControlsDataAdapter.Page page, double [] scale);
		
		public void onPagesUpdated();
		/**
		 * If user does any interact with left page side - after any motion
		 * event (ACTION_DOWN OR ACTION_MOVE) dragged left page is lifted so it
		 * looks like user actually holds the page with his hand, so it must be
		 * hided to let user see the page behind. This method called when page
		 * is lifted (showing description how to see page behind the dragged
		 * one)
		 */

		public void onPageLifted();

		/**
		 * Callback method called when dragged left page is droped (dictating
		 * user that page is being released from his hand) to let user know to
		 * take away his finger from the screen.
		 */
		public void onPageDroped();

		/**
		 * Callback method called when page change animation finished.
		 */
		public void onAnimationFinished();

		/**
		 * Callback method called when button is released to let animation start
		 */
		public void onStartAutoAnimation(boolean isLeft);

		/**
		 * Called when slider is properly used and left(TRUE) or right(FALSE)
		 * page relative to current page is selected to be diplayed on the side
		 * of slider. This state of side of slider where left(TRUE,first) or
		 * right(FALSE,second) page is displayed can be changed.
		 * 
		 * @param newPage
		 *            - new page value.
		 */
		public void onSliderPageChanged(ControlsDataAdapter.Page newPage);

		/**
		 * Called when user moves slider and some uncovered part of page (which
		 * not covered by background page, so by previous and next pages)
		 * becames visible.
		 * 
		 * @param region
		 *            - uncovered part. Coordinates are absolute of canvas where
		 *            they are being rendered
		 */
		public void onSliderRegionChanged(double[] region);

		/**
		 * Callback method called when mSlider update is finished and page
		 * requests for finish rendering it.
		 */
		public void onSliderUpdated();

	}

	/**
	 * Change current page to specific.
	 */
	public abstract void setCurrentPage(ControlsDataAdapter.Page page);

	/**
	 * Implementations decide what idx selects. PPageTurnWrapper.onButtonClick passes it to native
	 * code unchanged.
	 */
	public abstract void onButtonClick(int idx );
	/**
	 * Updates given pages. Will take bitmaps from 'previous pages', 'current
	 * page' and 'next pages' of each given page. Also will call redraw of
	 * current slider if at least one of given page is close to current one.
	 */
	@Deprecated
	public abstract void updatePages(ControlsDataAdapter.Page... pages);
	
	public abstract void updatePages(RectF region, ControlsDataAdapter.Page... pages);

	/**
	 * Updates all pages, calls updatePages for all pages and all their 'next'
	 * and 'previous' pages.
	 */
	@Deprecated
	public abstract void updateAllPages();
	
	/**
	 * Updates all pages, calls updatePages for all pages and all their 'next'
	 * and 'previous' pages.
	 */
	public abstract void updateAllPages(RectF region);

}
