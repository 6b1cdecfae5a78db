/*
 * Phone-specific viewer state that answers page-count, current-page, chapter, seek-bar, navigation
 * and snapshot requests by delegating to the EPUBController and its BookWalker. Both snapshot
 * methods share the inherited mScreenShotTarget bitmap, sized from the viewport minus
 * orientation-dependent margins. It is created only while null and then reused, so each call draws
 * into the same bitmap and returns that same instance. makeSnapshot layers the web view rendering,
 * panels, footer, highlights, drawings and bookmark onto it in a fixed order, later layers
 * painting over earlier ones.
 */
package com.sec.readershub.epub.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.core.layout.EPUBControllerLayoutPhone;
import com.sec.readershub.core.layout.EPUBControllerLayoutState;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.FooterRenderer;
import com.sec.readershub.epub.view.ebook.reader.ResizeWebViewColumnsScriptPhone;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

class PhoneState extends ViewerState {
    public PhoneState(final EPUBController epubController) {
        super(epubController);
        // Both the _P and the _L page caches keep one page behind and two ahead.
        BACKWARD_PAGES_CACHE_P = 1;
        FORWARD_PAGES_CACHE_P = 2;
        BACKWARD_PAGES_CACHE_L = 1;
        FORWARD_PAGES_CACHE_L = 2;
    }

    @Override
    int getPageCount() {
        return epubController.getBookWalkerObject().getMaxPageNumber();
    }

    @Override
    int getCurrPage() {
        return epubController.getCurrentPageAbsolute();
    }

    @Override
    String getChapterNameForPage(final double pageNumber) {
        // The double page number is truncated by the cast, so 12.7 looks up page 12; a missing nav
        // point or label yields an empty title.
        final BookContent.NavPoint navPoint = epubController.getBookWalkerObject().getNavPointFromPage((int) pageNumber);

        String chapterTitle;
        if (navPoint != null && navPoint.getLabel() != null) {
            chapterTitle = navPoint.getLabel();
        } else {
            chapterTitle = "";
        }
        return chapterTitle;
    }

    @Override
    void updateSeekBar() {
        final int curPage = epubController.getCurrentPageAbsolute();
        // Seek-bar progress is zero-based: absolute page 1 gives progress 0, and a current page of
        // 0 would give -1, which leaves the bar unchanged.
        final int newScrollPagesNum = curPage - 1;
        if (newScrollPagesNum != -1) {
            epubController.getBottomToolbar().setProgress(newScrollPagesNum);
        }
    }

    @Override
    Bitmap makeSnapshotOfView(final double[] region) {

        int pteMarginHeight, pteMarginWidth;
        if (epubController.landscapeMode) {
            pteMarginWidth = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_WIDTH;
            pteMarginHeight = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_HEIGHT;
        } else {
            pteMarginWidth = DrmViewerConstants.PORTRAIT_PTE_MARGIN_WIDTH;
            pteMarginHeight = DrmViewerConstants.PORTRAIT_PTE_MARGIN_HEIGHT;
        }

        final SettingsManager.PreferenceSet settings = epubController.getSettingsManager().getCurrentPreferenceSet();

        // Viewport 720x1280 minus a 20x40 margin would give a 700x1240 RGB_565 bitmap (no alpha
        // channel).
        if (mScreenShotTarget == null) {
            mScreenShotTarget = Bitmap.createBitmap(settings.getViewportWidth() - pteMarginWidth, settings.getViewportHeight() - pteMarginHeight, Bitmap.Config.RGB_565);
        }

        // The region argument is not used; the whole layout view is captured at offset 0,0 into
        // the shared bitmap.
        epubController.getSnapshotCreator().makeSnapshot(epubController.getEpubControllerLayout().getView(), mScreenShotTarget, 0, 0);

        return mScreenShotTarget;
    }

    @Override
    void repaintPagesCounter() {
        final BookWalker bookWalker = epubController.bookWalker;
        RelativePageNumber relparNumber;
        if (epubController.getLoadingPercent() < 0) { //loading is not in progress
            // The flag is cleared before updateState, so later repaints skip the refresh until
            // something sets it again.
            if (epubController.isNeedUpdateBookwalker()) {
                epubController.setNeedUpdateBookwalker(false);
                epubController.getBookWalkerObject().updateState();
            }
            relparNumber = new RelativePageNumber(bookWalker.getCurrentSpine(), bookWalker.getCurrentPage());
        } else {
            // While loading is in progress the BookWalker position is not read; the controller's
            // stored current page is shown instead.
            relparNumber = epubController.getCurrentPage();
        }
        epubController.repaintPagesCounter(relparNumber);
    }

    @Override
    EPUBControllerLayoutState getEpubControllerLayoutState() {
        return new EPUBControllerLayoutPhone();
    }

    @Override
    void deleteCaptureData(final int hlID) {
        //Deleting file first, its path is looked up from the capture data

        final String captureFilePath = Library.getInstance().getCapturePath(0, hlID);

        FileManager.deleteFile(captureFilePath);

        Library.getInstance().deleteCaptureData(0, hlID);

    }

    @Override
    boolean gotoPage(final int page, final int position, final String keyword) {
        boolean result = false;
        // A negative page is rejected with false; position and keyword are ignored, and the page
        // is taken within the current spine, so page 3 becomes (currentSpine, 3).
        if (page > -1) {
            final BookWalker bw = epubController.getBookWalkerObject();
            final RelativePageNumber goToPg = new RelativePageNumber(bw.getCurrentSpine(), page);
            epubController.gotoPageExtra(goToPg);
            result = true;
        }
        return result;
    }

    @Override
    Bitmap makeSnapshot(final RequestQueueElem peek) {
        int pteMarginWidth, pteMarginHeight;
        if (epubController.landscapeMode) {
            pteMarginWidth = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_WIDTH;
            pteMarginHeight = DrmViewerConstants.LANDSCAPE_PTE_MARGIN_HEIGHT;
        } else {
            pteMarginWidth = DrmViewerConstants.PORTRAIT_PTE_MARGIN_WIDTH;
            pteMarginHeight = DrmViewerConstants.PORTRAIT_PTE_MARGIN_HEIGHT;
        }

        final SettingsManager sm = epubController.getSettingsManager();
        final SettingsManager.PreferenceSet settings = sm.getCurrentPreferenceSet();

        if (mScreenShotTarget == null) {
            mScreenShotTarget = Bitmap.createBitmap(settings.getViewportWidth() - pteMarginWidth, settings.getViewportHeight() - pteMarginHeight, Bitmap.Config.RGB_565);
        }

        final Canvas canvas = new Canvas(mScreenShotTarget);
        // Pages are laid out side by side in the web view, so the horizontal scroll is viewport
        // width times page number: page 2 at 720 px scrolls to 1440.
        final int scroll = settings.getViewportWidth() * peek.getPage().getPageNumber().pageNumber();
        epubController.getWebViewModel().renderSnapshot(canvas, scroll);

        drawView(canvas, epubController.getEpubControllerLayout().getFakePanel());

        // The title is left out only when the tools panel is visible and the requested page is the
        // current one.
        if (!epubController.isToolsPanelVisible() || !epubController.getCurrentPage().equals(peek.getPage().getPageNumber())) {
            drawView(canvas, epubController.getEpubControllerLayout().getTitleLayout());
        }

        // Footer, highlights, drawings and bookmark are drawn after the page content so they
        // appear on top of it.
        this.drawFooterPanel(canvas, peek.getPage().getPageNumber());

        drawHighlights(canvas, peek.getPage().getPageNumber().pageNumber());
        drawDrawings(canvas, peek.getPage().getPageNumber());

        if (epubController.isBookmarkPresent(peek.getPage().getPageNumber())) {
            drawView(canvas, epubController.getFakeBookmarkController().getFakeBookmarkView());
        }
        return mScreenShotTarget;
    }

    /**
     * A new FooterRenderer is built on each call from the first footer panel, using the current
     * orientation and settings.
     */
    private void drawFooterPanel(final Canvas canvas, final RelativePageNumber pageNumber) {
        final BookWalker bookWalker = epubController.getBookWalkerObject();
        final FooterRenderer footerRenderer = new FooterRenderer((RelativeLayout) epubController.getEpubControllerLayout().getFooterPanel()[0], bookWalker, epubController.isLandscape());
        footerRenderer.setSettingsManager(epubController.getSettingsManager());

        footerRenderer.render(pageNumber, epubController.getLoadingPercent(), canvas);
    }

    /**
     * Temporarily switches the shared HighlightView to the target page, draws it, then restores
     * the previous context so the live view keeps showing its own page.
     */
    private void drawHighlights(final Canvas canvas, final int pageNumber) {
        final HighlightView hlView = epubController.getEpubControllerLayout().getHighlightView();
        final HighlightView.HighlightViewContext currentContext = hlView.getCurrentContext();
        final HighlightView.HighlightViewContext newContext = new HighlightView.HighlightViewContext(pageNumber);

        hlView.setCurrentContext(newContext, false);
        hlView.onDraw(canvas);
        hlView.setCurrentContext(currentContext, false);
    }

    @Override
    public void resizeWebViewColumnsStyle(final SettingsManager sm) {
        // Nothing is loaded when there is no web view model yet.
        if (epubController.getWebViewModel() != null) {
            epubController.getWebViewModel().loadScript(new ResizeWebViewColumnsScriptPhone(sm));
        }
    }

    /**
     * Adds no behaviour; the result comes entirely from ViewerState.
     */
    @Override
    public boolean checkCurrentPage(final int newPage) {
        return super.checkCurrentPage(newPage);
    }
}
