/*
 * Base of the orientation- and device-specific behaviour used by EPUBController. Subclasses supply
 * paging, the seek bar, snapshots and navigation. The base keeps the cache sizes per orientation,
 * the bitmaps reused between snapshots, and helpers that paint views, the title and handwriting
 * onto a canvas. resetState drops the cached bitmaps so they are rebuilt at the current size on
 * next use.
 */
package com.sec.readershub.epub.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.readershub.common.handwriting.CanvasConstants;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.core.layout.EPUBControllerLayoutState;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

abstract class ViewerState
{
	protected EPUBController epubController;

	/**
	 * Subclasses set these in their constructors; the P pair applies in portrait and the L pair in
	 * landscape.
	 */
	protected int BACKWARD_PAGES_CACHE_P;
	protected int FORWARD_PAGES_CACHE_P;

	protected int BACKWARD_PAGES_CACHE_L;
	protected int FORWARD_PAGES_CACHE_L;

	/**
	 * Shared by the subclasses' snapshot methods and cleared only by resetState.
	 */
	protected Bitmap mScreenShotTarget = null;
	protected Bitmap titleBitmap = null;
	protected HandwritingController mHandwritingController;

	ViewerState(EPUBController epubController)
	{
		this.epubController = epubController;
	}

	public void resetState()
	{
		mScreenShotTarget = null;
		titleBitmap = null;
	}

	public boolean checkCurrentPage(int page) {
		// True only when the book walker's real current page equals the given page.
		return epubController.getBookWalkerObject().getRealCurrentPage(epubController.getContext()) == page;
	}
	
	public void drawView(Canvas canvas, View view)
	{
		// A null view draws nothing.
		if (view != null)
		{
			int[] epubViewPosition = { 0, 0 };
			int[] targetViewPosition = { 0, 0 };
			epubController.getEpubControllerLayout().getView().getLocationOnScreen(epubViewPosition);
			view.getLocationOnScreen(targetViewPosition);
			// The offset is the target view's screen position minus the reader view's. A view at
			// (100,50) over a reader at (0,20) draws with a translation of (100,30), which is
			// undone afterwards.
			int left = targetViewPosition[1] - epubViewPosition[1];
			int top = targetViewPosition[0] - epubViewPosition[0];
			canvas.translate(top, left);
			view.draw(canvas);
			canvas.translate(-top, -left);
		}
	}
	
	public Bitmap makeTitleBitmap()
	{
		RelativeLayout titleLayout = epubController.getEpubControllerLayout().getTitleLayout();
		// Created once at the title layout's size. It is erased to the theme background on every
		// call, so a hidden title still yields a plain background.
		if (titleBitmap == null)
			titleBitmap = Bitmap.createBitmap(titleLayout.getWidth(), titleLayout.getHeight(), Bitmap.Config.RGB_565);
		titleBitmap.eraseColor(EPUBViewerTheme.getCurrentTheme(epubController.getSettingsManager()).getBackgroundColor());
		if (titleLayout.getVisibility() == View.VISIBLE)
		{
			Canvas cv = new Canvas(titleBitmap);
			titleLayout.draw(cv);
		}
		return titleBitmap;

	}

	abstract int getPageCount();

	abstract int getCurrPage();

	abstract String getChapterNameForPage(double pageNumber);

	abstract void updateSeekBar();

	abstract void repaintPagesCounter();

	@Deprecated
	abstract Bitmap makeSnapshotOfView(double[] region);

	abstract Bitmap makeSnapshot(RequestQueueElem peek);

	abstract EPUBControllerLayoutState getEpubControllerLayoutState();

	public abstract void resizeWebViewColumnsStyle(SettingsManager sm);

	public int getBackwardCacheNum()
	{
		return epubController.isLandscape() ? BACKWARD_PAGES_CACHE_L : BACKWARD_PAGES_CACHE_P;
	}

	public int getForwardCacheNum()
	{
		return epubController.isLandscape() ? FORWARD_PAGES_CACHE_L : FORWARD_PAGES_CACHE_P;
	}

	abstract void deleteCaptureData(int currentHighlight);

	abstract boolean gotoPage(int page, int position, String keyword);
	
	protected void drawDrawings(Canvas canvas, RelativePageNumber page)
	{
		// Created lazily from the current book's content on first use and reused afterwards.
		if (mHandwritingController == null)
		{
			mHandwritingController = new HandwritingController(Library.getInstance().getCurrentBook().getBookContent());
		}
		mHandwritingController.setCurrentHandwritingContext(epubController.getHandwritingContext(page));
		Bitmap bmp = mHandwritingController.loadDrawingBitmap(false);
		// A null drawing bitmap draws nothing; otherwise it is placed at the fixed canvas margins.
		if (bmp != null)
			canvas.drawBitmap(bmp, CanvasConstants.CANVAS_MARGIN_LEFT, CanvasConstants.CANVAS_MARGIN_TOP, null);

	}
}
