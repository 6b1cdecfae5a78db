/*
 * Supplies the tablet behaviour of the viewer state. In landscape two pages share one screen, so
 * page counts and page numbers are doubled, and they are mapped back when looking up chapters or
 * navigating. Snapshots render the web view at a scroll offset into the shared bitmap
 * mScreenShotTarget. That bitmap is reused across calls until resetState or a width change. The
 * title, footer, bookmark, highlights and handwriting are then layered on top. In landscape the
 * half matching the requested region is cut out.
 */
package com.sec.readershub.epub.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.core.layout.EPUBControllerLayoutState;
import com.sec.readershub.core.layout.EPUBControllerLayoutTablet;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.FooterRenderer;
import com.sec.readershub.epub.view.ebook.reader.ResizeWebViewColumnsScriptTablet;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

import java.util.List;

class TabletState extends ViewerState
{

	public TabletState(EPUBController epubController) {
		super(epubController);
		// Portrait keeps 1 page behind and 2 ahead; landscape keeps 3 each way.
		// getBackwardCacheNum and getForwardCacheNum choose between them by orientation.
		BACKWARD_PAGES_CACHE_P = 1;
		FORWARD_PAGES_CACHE_P = 2;
		
		BACKWARD_PAGES_CACHE_L = 3;
		FORWARD_PAGES_CACHE_L = 3;
	}

	@Override
	int getPageCount()
	{
		// Landscape doubles the count, so a book walker maximum of 10 reports 20.
		return epubController.landscapeMode ? epubController.getBookWalkerObject().getMaxPageNumber() * 2 : epubController.getBookWalkerObject().getMaxPageNumber();
	}

	@Override
	int getCurrPage()
	{
		// Uses the same doubling as getPageCount, so absolute page 4 reports 8 in landscape.
		int number = epubController.getCurrentPageAbsolute();
		if (epubController.landscapeMode)
			number *= 2;
		return number;
	}

	@Override
	String getChapterNameForPage(double pageNumber)
	{
		BookContent.NavPoint navPoint = null;
		if (epubController.landscapeMode)
		{
			// Maps doubled numbering back by truncation: pages 3 and 4 give (1+3)/2=2 and
			// (1+4)/2=2.5→2, so both halves of one screen find the same chapter.
			navPoint = epubController.getBookWalkerObject().getNavPointFromPage((int) ((1.0 + pageNumber) / 2.0));
		}
		else
		{
			navPoint = epubController.getBookWalkerObject().getNavPointFromPage((int) pageNumber);
		}
		// A missing nav point or a missing label yields an empty string, never null.
		return navPoint == null || navPoint.getLabel() == null ? "" : navPoint.getLabel();
	}

	@Override
	void updateSeekBar()
	{
		int curPage = epubController.getCurrentPageAbsolute();
		int seekBarPage = 0;
		// Progress is zero-based: portrait page 5 gives 4, landscape page 5 gives 9. A current
		// page of 0 gives -1 in both modes and leaves the progress unchanged.
		seekBarPage = epubController.landscapeMode ? (2 * curPage - 1) : (curPage - 1);
		if (seekBarPage != -1)
			epubController.getBottomToolbar().setProgress(seekBarPage);
	}

	@Override
	Bitmap makeSnapshotOfView(double[] region)
	{
		View snapshotSrc = epubController.getEpubControllerLayout().getView();
		if (epubController.landscapeMode)
		{
			// The target bitmap is created once and reused until resetState, or until makeSnapshot
			// leaves one of another width; in landscape it is half the width left inside the side
			// margins.
			if (mScreenShotTarget == null || mScreenShotTarget.getWidth() != (snapshotSrc.getWidth() - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT) / 2)
				mScreenShotTarget = Bitmap.createBitmap((snapshotSrc.getWidth() - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT) / 2, snapshotSrc.getHeight(), Bitmap.Config.RGB_565);
			// A region starting before a quarter of the width takes the left page. The negative
			// offset shifts the source past the left margin, and the right page shifts by one more
			// bitmap width.
			if (region[0] < 0.25)
			{
				epubController.getSnapshotCreator().makeSnapshot(snapshotSrc, mScreenShotTarget, -DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT, 0);
			}
			else
			{
				epubController.getSnapshotCreator().makeSnapshot(snapshotSrc, mScreenShotTarget, -DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - mScreenShotTarget.getWidth(), 0);
			}
		}
		else
		{
			// The portrait bitmap is created only when null and its width is never rechecked here,
			// so it keeps its first size until resetState.
			if (mScreenShotTarget == null)
				mScreenShotTarget = Bitmap.createBitmap(snapshotSrc.getWidth() - DrmViewerConstants.PTE_MARGIN_PORTRAIT_RIGHT, snapshotSrc.getHeight(), Bitmap.Config.RGB_565);
			epubController.getSnapshotCreator().makeSnapshot(snapshotSrc, mScreenShotTarget, 0, 0);
		}
		return mScreenShotTarget;
	}

	@Override
	void repaintPagesCounter()
	{
		BookWalker bookWalker = epubController.bookWalker;
		RelativePageNumber relativePage;
		// A negative loading percent makes the page come from the book walker's spine and page.
		// The walker is refreshed first, once, when the controller flags it. Otherwise the
		// controller's own current page is used.
		if (epubController.getLoadingPercent() < 0)
		{
			if (epubController.isNeedUpdateBookwalker()) {
				epubController.setNeedUpdateBookwalker(false);
				epubController.getBookWalkerObject().updateState();
			}
			relativePage = new RelativePageNumber(bookWalker.getCurrentSpine(), bookWalker.getCurrentPage());
		}
		else relativePage = epubController.getCurrentPage();
		epubController.repaintPagesCounter(relativePage);
	}

	@Override
	EPUBControllerLayoutState getEpubControllerLayoutState()
	{
		return new EPUBControllerLayoutTablet();
	}

	/**
	 * The tablet keeps no capture data, so there is nothing to delete.
	 */
	@Override
	void deleteCaptureData(int hlID)
	{
	}

	@Override
	boolean gotoPage(int page, int position, String keyword)
	{

		// A negative page returns false without navigating.
		if (page > -1)
		{

			BookWalker bw = epubController.getBookWalkerObject();

			// Load current list of SpineElements
			List<BookContent.SpineElement> currentSpine = bw.getCurrentSpine();
			
			RelativePageNumber relativePage = RelativePageNumber.ZERO;
			
			// In landscape two pages share one screen
			int targetPage = page/(OrientationManager.isPortrait(epubController.getContext()) ? 1 : 2) + page%(OrientationManager.isPortrait(epubController.getContext()) ? 1 : 2);
				
			
				// Portrait uses the page as is. Landscape halves it, rounding up: page 7 gives
				// 3+1=4 and page 8 gives 4+0=4.
				RelativePageNumber goToPg = new RelativePageNumber(
				currentSpine,
				targetPage);
			epubController.gotoPageExtra(goToPg);
			return true;
		}
		return false;
	}

	@Override
	public void resizeWebViewColumnsStyle(SettingsManager sm) {
		// Without a web view model the call does nothing.
		if (epubController.getWebViewModel() != null) {
			epubController.getWebViewModel().loadScript(new ResizeWebViewColumnsScriptTablet(sm));
		}
	}

	@Override
	public boolean checkCurrentPage(int page) {
		// In landscape one screen shows two pages, so a match on either page or page+1 counts as
		// current.
		return OrientationManager.isLandscape(epubController.getContext()) ? super.checkCurrentPage(page) || super.checkCurrentPage(page+1) : super.checkCurrentPage(page);
	}

	@Override
	Bitmap makeSnapshot(RequestQueueElem peek)
	{
		SettingsManager sm = epubController.getSettingsManager();
		SettingsManager.PreferenceSet settings = sm.getCurrentPreferenceSet();
		View epubView = epubController.getEpubControllerLayout().getView();
		int pteMarginWidth, pteMarginHeight;
		if (epubController.landscapeMode)
		{
			pteMarginWidth = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_WIDTH;
			pteMarginHeight = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_HEIGHT;
		}
		else
		{
			pteMarginWidth = DrmViewerConstants.PORTRAIT_PTE_MARGIN_WIDTH;
			pteMarginHeight = DrmViewerConstants.PORTRAIT_PTE_MARGIN_HEIGHT;
		}

		Bitmap result;
		if (epubController.landscapeMode)
		{
			boolean isLeft;
			// Uses the same quarter-width rule as makeSnapshotOfView to pick the left or right
			// page.
			if (peek.getRegion()[0] < 0.25)
			{
				isLeft = true;
			}
			else
			{
				isLeft = false;
			}

			// The landscape bitmap spans the full width between both margins. It is recreated
			// whenever that width differs, for example after makeSnapshotOfView left a half-width
			// one.
			if (mScreenShotTarget == null || mScreenShotTarget.getWidth() != epubView.getWidth() - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT) mScreenShotTarget = Bitmap.createBitmap(epubView.getWidth() - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT, epubView.getHeight(), Bitmap.Config.RGB_565);
			// The scroll equals viewport width times the page number plus a fixed offset, so each
			// page lands at its own viewport multiple.
			int scroll = settings.getViewportWidth() * peek.getPage().getPageNumber().pageNumber() + DrmViewerConstants.SCROLL_VALUE;
			Canvas canvas = new Canvas(mScreenShotTarget);
			epubController.getWebViewModel().renderSnapshot(canvas, scroll);

			// The shift lines up the overlays, which are positioned relative to the reader view,
			// with a bitmap that starts at the left margin. The translate after the overlays
			// undoes it.
			canvas.translate(-DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT, 0);

			drawView(canvas, epubController.getEpubControllerLayout().getFakePanel());
			// The title is drawn unless the tools panel is visible while this is the page on
			// screen.
			if (!epubController.isToolsPanelVisible() || !epubController.getCurrentPage().equals(peek.getPage().getPageNumber()))
				drawView(canvas, epubController.getEpubControllerLayout().getTitleLayout());
			if (epubController.isBookmarkPresent(peek.getPage().getPageNumber()))
			{
				drawView(canvas, epubController.getFakeBookmarkController().getFakeBookmarkView());
			}
			drawFooterPanel(canvas, peek.getPage().getPageNumber());

			drawHighlights(canvas, peek.getPage().getPageNumber().pageNumber());
			drawDrawings(canvas, peek.getPage().getPageNumber());

			canvas.translate(DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT, 0);

			// Crops one half into a new bitmap: with a width of 1000 the left page takes x 0–499
			// and the right page starts at 500.
			if (isLeft)
			{
				result = Bitmap.createBitmap(mScreenShotTarget, 0, 0, mScreenShotTarget.getWidth() / 2, mScreenShotTarget.getHeight());
			}
			else
				result = Bitmap.createBitmap(mScreenShotTarget, mScreenShotTarget.getWidth() / 2, 0, mScreenShotTarget.getWidth() / 2, mScreenShotTarget.getHeight());
		}
		else
		{
			// The portrait bitmap is the view width minus the right margin, created once and
			// reused.
			if (mScreenShotTarget == null) mScreenShotTarget = Bitmap.createBitmap(epubView.getWidth() - DrmViewerConstants.PTE_MARGIN_PORTRAIT_RIGHT + 0, epubView.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(mScreenShotTarget);

			// Unlike landscape, the portrait scroll also subtracts the portrait margin width.
			int scroll = settings.getViewportWidth() * peek.getPage().getPageNumber().pageNumber() - pteMarginWidth + DrmViewerConstants.SCROLL_VALUE_PORT;
			epubController.getWebViewModel().renderSnapshot(canvas, scroll);

			drawView(canvas, epubController.getEpubControllerLayout().getFakePanel());
			if (!epubController.isToolsPanelVisible() || !epubController.getCurrentPage().equals(peek.getPage().getPageNumber())) drawView(canvas, epubController.getEpubControllerLayout().getTitleLayout());
			drawFooterPanel(canvas, peek.getPage().getPageNumber());

			canvas.translate(epubController.landscapeMode ? DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT : 0, 0);
			drawHighlights(canvas, peek.getPage().getPageNumber().pageNumber());
			drawDrawings(canvas, peek.getPage().getPageNumber());
			canvas.translate(epubController.landscapeMode ? -DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT : 0, 0);

			// The bookmark is drawn after the highlights and drawings here, so it sits above them.
			if (epubController.isBookmarkPresent(peek.getPage().getPageNumber()))
			{
				drawView(canvas, epubController.getFakeBookmarkController().getFakeBookmarkView());
			}

			// Portrait returns the shared bitmap itself, so the next snapshot overwrites it;
			// landscape returns a freshly cropped copy.
			result = mScreenShotTarget;
		}
		return result;

	}

	/**
	 * Builds a new renderer on each call from the first footer panel and renders the given page
	 * with the current loading percent.
	 */
	private void drawFooterPanel(Canvas canvas, RelativePageNumber pageNumber)
	{
		BookWalker bookWalker = epubController.getBookWalkerObject();
		FooterRenderer footerRenderer = new FooterRenderer((RelativeLayout) epubController.getEpubControllerLayout().getFooterPanel()[0], bookWalker, epubController.isLandscape());
		footerRenderer.setSettingsManager(epubController.getSettingsManager());
		footerRenderer.render(pageNumber, epubController.getLoadingPercent(), canvas);
	}

	/**
	 * Moves the canvas to the highlight view's screen position. It swaps the view's context to the
	 * requested page just for this draw, then restores the old context and the translation so the
	 * live view is unchanged.
	 */
	private void drawHighlights(Canvas canvas, int pageNumber)
	{
		HighlightView hlView = epubController.getEpubControllerLayout().getHighlightView();
		int[] highlightsViewPosition = { 0, 0 };
		epubController.getEpubControllerLayout().getHighlightView().getLocationOnScreen(highlightsViewPosition);
		
		canvas.translate(highlightsViewPosition[0], highlightsViewPosition[1]);

		HighlightView.HighlightViewContext currentContext = hlView.getCurrentContext();
		HighlightView.HighlightViewContext newContext = new HighlightView.HighlightViewContext(pageNumber);
		hlView.setCurrentContext(newContext, false);
		hlView.onDraw(canvas);
		hlView.setCurrentContext(currentContext, false);

		canvas.translate(-highlightsViewPosition[0], -highlightsViewPosition[1]);
	}
}
