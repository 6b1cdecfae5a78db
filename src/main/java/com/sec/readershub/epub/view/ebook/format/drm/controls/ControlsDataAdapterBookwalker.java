/*
 * Adapts the page-turn controls' page requests to BookWalker page numbers. A next-page request
 * whose increment does not move the page is held while the background page calculation has not yet
 * passed the current spine. updateProgress records that calculation's progress and replays the
 * held request once the calculation spine passes the held page's spine or is reset to -1. Previous
 * pages are answered at once, render requests go out on the message bus, and sorting wraps
 * BookWalker's comparator for RelativePageNumber.
 */
package com.sec.readershub.epub.view.ebook.format.drm.controls;

import android.graphics.Bitmap;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

import java.util.Comparator;

public class ControlsDataAdapterBookwalker implements ControlsDataAdapter {

	/**
	 * Only one held request is kept; a later held request replaces the earlier page and listener.
	 */
	private PageNumberBookwalker pendingPage;
	private ControlsDataAdapterListener pendingPageListener;
	/**
	 * Starts at -1; a request is held only while this is above 0.
	 */
	private int currentPageCalculationSpine = -1;

	private BookWalker bookWalker;

	public ControlsDataAdapterBookwalker(BookWalker bookWalker) {
		this.bookWalker = bookWalker;
	}

	@Override
	public void requestNextPage(Page currentPageIn, ControlsDataAdapterListener listener) {
		final PageNumberBookwalker currentPage = (PageNumberBookwalker) currentPageIn;
		PageNumberBookwalker nextPage = (PageNumberBookwalker) currentPage.inc();

		// Hold the request while the next page is still being calculated
		if (currentPage.getPageNumber().equals(nextPage.getPageNumber()) && (currentPageCalculationSpine > 0
				&& currentPageCalculationSpine <= currentPage.getPageNumber().spineNumber()
				&& !currentPage.isInLastSpine())) {
			// Example: current page in spine 5, inc() returns the same page number and the
			// calculation is at spine 4, so the request is held; updateProgress(6) releases it
			// because 5 < 6.
			pendingPage = currentPage;
			pendingPageListener = listener;
		} else {

			// Clearing here means a replayed request that is answered does not stay pending for
			// the next updateProgress.
			pendingPage = null;
			pendingPageListener = null;
			listener.onPageObtained((Page) currentPage.inc());
		}
	}

	@Override
	public void requestPrevPage(Page currentPage, ControlsDataAdapterListener listener) {
		// Previous pages are never held; dec() is answered immediately.
		listener.onPageObtained((Page) ((PageNumberBookwalker) currentPage).dec());
	}

	@Override
	public void requestRenderPage(Page pageNumberIn, double[] texCoord, int[] pageSize, ControlsDataAdapterListener listener) {
		// The page, texture coordinates and listener are forwarded; the listener is answered by
		// whoever handles this message.
		MessageBus.send("ReadersHubMessages.REQUEST_PAGE_BY_PTE", (PageNumberBookwalker) pageNumberIn, texCoord, listener);
	}

	@Override
	public void unlock() {
	}

	@Override
	public void freeBitmap(Bitmap bitmap) {
	}

	public void updateProgress(int currentPageCalculationSpine) {
		this.currentPageCalculationSpine = currentPageCalculationSpine;

		// Releases when the calculation spine has moved past the held page's spine, or when -1
		// signals the calculation is over.
		if (pendingPage != null && (pendingPage.getPageNumber().spineNumber() < currentPageCalculationSpine || currentPageCalculationSpine == -1)) {
			// The replay re-checks the hold rule and may hold the same page again if the next page
			// is still unchanged.
			requestNextPage(pendingPage, pendingPageListener);
		}
	}

	@Override
	public Comparator<Page> getComparatorForSortingBeforeRequestRender(){
		// Without a BookWalker there is no ordering and null is returned.
		if(bookWalker == null){
			return null;
		}

		final Comparator<RelativePageNumber> original = bookWalker.getComparatorForSortingBeforeRequestRender();

		return new Comparator<Page>() {

			@SuppressWarnings({"unchecked"})
			@Override
			public int compare(Page lhs, Page rhs) {
				// Each Page is cast to PageNumberBookwalker and unwrapped to its
				// RelativePageNumber before BookWalker's comparator sees it.
				return original.compare(((PageNumberBookwalker) lhs).getPageNumber(), ((PageNumberBookwalker) rhs).getPageNumber());
			}

			@Override
			public String toString() {
				return original.toString();
			}
		};
	}

}
