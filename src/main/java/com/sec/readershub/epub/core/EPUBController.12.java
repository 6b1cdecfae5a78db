package com.sec.readershub.epub.core;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBControllerHelper;
import com.sec.readershub.epub.view.ebook.reader.MediaControlsShowScript;
import com.sec.readershub.epub.view.ebook.reader.RemoveSearchResultScript;
import com.sec.readershub.epub.view.ebook.reader.SelectStates;
import com.sec.readershub.epub.view.ebook.reader.StartVideoScript;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Ties the EPUB web view, page effects, toolbars, bookmarks and TTS to message bus events. Most
 * handlers return early once the controller is invalid.
 */
public class EPUBController implements
        EpubControllerInterfaces,
        SpenControllerGetter,
        HandwritingContentType,
        EPUBControllerLayoutListener,
        HighlightView.OnHighlightTapListener,
        HighlightView.OnHighlightDataChangedListener,
        EPUBChromeClient.EPUBChromeClientListener {

    private static final Log log = Log.getLog(EPUBController.class, 6);
    static boolean TTSing = false;
    BookWalker bookWalker;
    private IBottomToolbar bottomToolbar;
    private EPUBControllerLayout epubControllerLayout;
    private boolean isGoToContents;
    private boolean isResizeFinished;
    private long lastTtsTaskTime;
    private ViewerMode mCurrentViewerMode;
    private EffectsStrategy mEffectsStrategy;
    EPUBTTSManager mTTSMgr;
    int mTTSlastSpine;
    private ViewerToolbarSwitcher mViewerToolbarSwitcher;
    private WebViewModel mWebViewModel;
    private OrientationManager orientationManager;
    private SettingsManager sm;
    boolean wasPreInitialized = false;

    private enum TopLevelChanges {
        NONE,
        OTHER_ACTIVITY_FULL_SCREEN,
        OTHER_ACTIVITY_HALF_SCREEN,
        CHANGES_ON_ROTATE,
    }

    public enum ViewerMode {
        VIEWER_MODE,
        EDIT_MODE,
    }

    private enum TargetOfPageTextObtainedFor {
        BOOKMARK,
        TTS,
    }

    /**
     * Listener on some book activities (like clicking book navigation buttons).
     */
    private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
    private boolean isAnimationIndicatorVisible = false;

    private boolean mNeedRestoreToolBarAfterRotation;
    private TopLevelChanges mTopLevelChanges = TopLevelChanges.NONE;

    boolean tocEntering = false;

    final CurrentViewManager cvm = CurrentViewManager.getInstance();

    private boolean isDestroyed = false;

    /*
     * flag indicating page on webView to be finished
     */
    boolean webViewPageFinished;

    private boolean isToolsPanelVisible;

    /**
     * Flag showing that TTS text obtained for current page and ready to be played
     */
    volatile boolean isTtsReady;

    private int countOfAttemptsToShowToolsPanelOnStart;

    protected boolean onPaused;
    protected boolean onStopped;
    protected boolean resumeDoPageFinishedInOnResume;


    private boolean isImageFullScreen;
    boolean isVideoFullScreen;
    boolean isVideoStarted;
    private BookViewerStartStages bookViewerStartStage;
    private boolean mayOrientationBeChanged;
    private TargetOfPageTextObtainedFor targetOfPageTextObtainedFor;
    private boolean isTocLocked;
    private boolean fontWasChanged;
    protected boolean onRotate;
    private boolean focus;
    private int mCountOfRetryForPageFinish;
    private boolean isBookOpenFirstTime;
    protected boolean changeImpl;
    private boolean isMayHideEffects;

    private boolean isToolbarLocked;

    private final Handler mUiHandler;
    private Library library;

    protected void doPageFinishedImpl() {
        if (isInvalid()) {
            return;
        }
        // While stopped, the work is deferred and done again in onResume.
        if (onStopped) {
            resumeDoPageFinishedInOnResume = true;
        } else {
            resumeDoPageFinishedInOnResume = false;
            final boolean ok = pageFinished();
            // A failed finish is retried every 200 ms with no upper limit. The loading toast
            // appears on the 5th failure and on every 20th after that, and only while the
            // indicator is visible and not paused.
            if (!ok) {
                mCountOfRetryForPageFinish++;
                log.debug("doPageFinishedImpl() " + PerformanceCheckHelper.getTiming() + "Finish.... Error : " + mCountOfRetryForPageFinish);
                doPageFinished(200);
                if (isAnimationIndicatorVisible && !onPaused) {
                    if (mCountOfRetryForPageFinish == 5 || mCountOfRetryForPageFinish % 20 == 0) {
                        Toast.makeText(getContext(), R.string.wait_loading_pages, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                MessageBus.send("ReadersHubMessages.ON_HIGHLIGHTS_RENDER_FINISH", false);

                if (fontWasChanged) {
                    updateScrOnHLRendered();
                }

                MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");
                mWebViewModel.onPageRenderingFinished();
                setPageFinishedStatus(true);

                // Effects stay shown during rotation or while going to the contents.
                if (onRotate || isGoToContents()) {
                } else {
                    mEffectsStrategy.hideEffect();
                }

                // The retry count is reset only on success, so a deferred call keeps the earlier
                // count.
                mCountOfRetryForPageFinish = 0;

                log.debug("doPageFinishedImpl() " + PerformanceCheckHelper.getTiming() + "Finish.... Success");
            }
        }
    }

    protected void onStopVideoImpl() {
        if (isInvalid()) {
            return;
        }
        // A full-screen video keeps the rotation lock. Otherwise the started flag is cleared.
        if (!isVideoFullScreen) {
            if (isVideoStarted) {
                isVideoStarted = false;

                log.debug("onStopVideoImpl() Rotation unlock");
            }
        } else {
            log.debug("onStopVideoImpl() Video is full screen. Rotation lock");
        }
    }

    public void setOtherActivityEntered() {
        tocEntering = true;
        stopAudioVideo();
    }

    /**
     * Boolean flag telling if current top level state of content is changed.
     * Here are only two possible values, in a future it can be moved into enum.
     * fullScreen == true if content is "Full screen".
     */
    @MessageBusCallback("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED")
    public void setOtherActivityEnt(boolean isFullScreenActivityEntered) {
        // A full-screen activity also stops audio and video. A half-screen one only sets the
        // flags.
        if (isFullScreenActivityEntered) {
            mTopLevelChanges = TopLevelChanges.OTHER_ACTIVITY_FULL_SCREEN;
            setOtherActivityEntered();
        } else {
            tocEntering = true;
            mTopLevelChanges = TopLevelChanges.OTHER_ACTIVITY_HALF_SCREEN;
        }
    }

    /**
     * TOC activity entered so unlock button and flags.
     */
    @MessageBusCallback("ReadersHubMessages.TOC_ENTERED")
    public void tocEntered() {
        tocEntering = false;
        if (mViewerToolbarSwitcher != null) {
            mViewerToolbarSwitcher.unlockViewerModeToolbar();
        }
    }

    @MessageBusCallback("ReadersHubMessages.LOCK_TOC_BUTTON")
    public void lockTocButton(boolean isLocked) {
        if (isInvalid()) {
            return;
        }
        log.debug("lockTocButoon and disable sound  = " + isLocked);
        isTocLocked = isLocked;
        epubControllerLayout.enableTocSound(!isTocLocked);
    }

    @Override
    public void onTocNavButtonClicked() {
        if (mViewerToolbarSwitcher != null) {
            mViewerToolbarSwitcher.unlockViewerModeToolbarAllButtons();
        }
        log.debug("Toc button pressed");
        // TOC opens only when it is not locked, not in edit mode, and the bottom toolbar is either
        // unlocked or hidden.
        if (!isTocLocked && mCurrentViewerMode != ViewerMode.EDIT_MODE
                && (!bottomToolbar.isLocked() || !bottomToolbar.isToolBarVisible())) {
            mTopLevelChanges = TopLevelChanges.OTHER_ACTIVITY_FULL_SCREEN;
            setOtherActivityEntered();
            stopTts();//Stop TTS

            epubControllerListener.onTocNavButtonClicked();
        }
    }

    protected void showToolsPanelOnStartImpl() {
        if (isInvalid()) {
            return;
        }
        if (getToolsButtonClickWas()) {
            return;
        }

        hideToolsPanel(200);

    }


    protected void currentPageSnapshotIsTakenImpl() {
        if (isInvalid()) {
            return;
        } else {
            log.info("currentPageSnapshotIsTakenImpl() isDestroyed = " + isDestroyed);
            if (!isDestroyed) {

                updateSeekBar();

                // A negative count turns off counting of snapshot attempts.
                if (countOfAttemptsToShowToolsPanelOnStart >= 0) {
                    countOfAttemptsToShowToolsPanelOnStart++;
                }
                epubControllerLayout.notifyObservers(ObservableAction.RENDER);
                mayOrientationBeChanged = true;
                // Only the first snapshot taken after snapshot collecting starts marks the book as
                // opened for the first time and moves the stage on to PAGE_FINISHED.
                if (bookViewerStartStage == BookViewerStartStages.PTE_SNAPSHOTS_COLLECTING_STARTED) {
                    log.debug("currentPageSnapshotIsTakenImpl() started");
                    isBookOpenFirstTime = true;
                    bookViewerStartStage = BookViewerStartStages.PAGE_FINISHED;
                }

            }
        }
    }

    @Override
    public void onRightBookmarkIndicatorClicked() {
        if (mCurrentViewerMode != ViewerMode.EDIT_MODE) {
            mWebViewModel.loadScript(new RemoveSearchResultScript());
            // A locked toolbar keeps the fake bookmark; the search result is removed either way.
            if (!isToolbarLocked) {
                log.info("hideBookmark");
                getFakeBookmarkController().changeFakeBookmarkState(false);
                getFakeBookmarkController().hideFakeBookmarkWithAnimation();
                epubControllerListener.onRedraw();
            }

        }
    }

    public void showWebView() {
        mWebViewModel.showWebView();
    }

    public boolean isWebViewInvalid() {
        return mWebViewModel.isInvalid();
    }

    public WebView.HitTestResult getWebViewHitTestResult() {
        return mWebViewModel.getHitTestResult();
    }

    public void startVideo(int playVideoIndex) {
        // Video is not started while an image is shown full screen.
        if (!isImageFullScreen) {
            mWebViewModel.loadScript(new StartVideoScript(playVideoIndex));
        }
    }

    public boolean isWebViewHasFocus() {
        return mWebViewModel.hasFocus();
    }

    public void getWebViewGlobalVisibleRect(final Rect rectWebView) {
        mWebViewModel.getGlobalVisibleRect(rectWebView);
    }

    public void invalidateWebView() {
        mWebViewModel.invalidate();
    }

    public void updateBookmarkEffects() {
       mEffectsStrategy.updatePages(null, null);
    }

    /**
     * Removes a bookmarks on a page. A current page provided by a page.
     */
    @MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK")
    public void deleteBookmark(boolean update, int bookmarkPage) {
        if (!orientationManager.isPortrait() && bookmarkPage != 0) {
            // In landscape the spread index is the page divided by two with integer division, so
            // pages 6 and 7 both match absolute page 3. Page 0 is left as it is.
            bookmarkPage = (bookmarkPage / 2);
        }
        List<BookmarkListElement> bookmarkListelement = library.getBookmarksListItems(true);
        if (bookmarkListelement.isEmpty()) {
            return;
        }
        getFakeBookmarkController().changeFakeBookmarkState(false);
        final List<Integer> selectedBookmarks = new ArrayList<>();
        final BookWalker bw = getBookWalkerObject();

        if (bw == null) {
            log.error("deleteBookmarksOnCurrentPage(): getBookWalkerObject() has returned null!");
            return;
        }
        RelativePageNumber displayablePageNumber = null;
        int page;
        final Book curBook = library.getCurrentBook();
        if (curBook == null) {
            return;
        }
        for (int i = 0; i < bookmarkListelement.size(); i++) {
            // Each bookmark is turned into an absolute page in the current spine and compared with
            // the requested page. All matches are deleted.
            displayablePageNumber = new RelativePageNumber(bw.getCurrentSpine(), bookmarkListelement.get(i).getSpineElementId(), bookmarkListelement.get(i).getPositionPercent());
            page = displayablePageNumber.getAbsolutePageNumber(bw.getCurrentSpine());
            log.debug("deleteBookmark() Page is " + page + " bookmarkPage = " + bookmarkPage);
            if (page == bookmarkPage) {
                selectedBookmarks.add(bookmarkListelement.get(i).getId());
            }
        }

        // Nothing is deleted when no bookmark lies on the page.
        if (selectedBookmarks.isEmpty()) {
            log.warn("deleteBookmarksOnCurrentPage(): didn't find selected bookmark in bookmarks list.");
            return;
        }
        curBook.deleteBookmarks(selectedBookmarks);
        // Effects are refreshed only when the caller asks for it.
        if (update) {
            mEffectsStrategy.updatePages(null, null);
        }

        // The scrap file of each deleted bookmark is removed after the database delete.
        for (int id : selectedBookmarks) {
            epubControllerListener.deleteScrapFile(3, id);
        }

    }

    protected void longTouchAfterRecalc() {
        if (mWebViewModel.isInvalid()) {
            return;
        }
        // The touch listener is removed before text selection starts.
        mWebViewModel.setOnTouchListener(null);
        if (isToolsPanelVisible()) {
            hideToolsPanel();
        }
        // Only editable content enters text selection mode.
        if (mWebViewModel.isPossibleEdit()) {

            mWebViewModel.enableAdvancedCopyPasteFeature();
            mWebViewModel.requestFocus();
            setSelectState(SelectStates.SELECT_TEXT);
        }

    }

    public void onTouchEventForWebView(final MotionEvent event) {

        mWebViewModel.onTouchEvent(event);
    }


    @Override
    public void onPageFinished() {
        if (isInvalid()) {
            return;
        } else {
            // If the viewer was pre-initialized but has not finished initializing, the event is
            // stored as pending instead of being handled now.
            if (!EPUBControllerHelper.getInstance().getEpubViewerFinishedInitialize()
                    && wasPreInitialized) {
                EPUBControllerHelper.getInstance().setPendingOnPageFinished(true);
            } else {
                mWebViewModel.loadScript(new InsertMetaTagScript());
                mWebViewModel.awakeSelection();
                mWebViewModel.loadScript(new MediaControlsShowScript());
                mWebViewModel.onPageLoadingFinished();
                epubControllerLayout.getHighlightView().clear();
                setHLRendered(false);
                setIsRestoringHighlights(false);
                // Highlights are cleared and marked unrendered before finishing, so they are drawn
                // again for the new page.
                webViewPageFinished = true;

                // A chapter page count of zero resets the page style before the finish retry.
                if (bookWalker.getChapterPageCount() == 0) {
                    resetPageStyle();
                }
                doPageFinished(200);
            }
        }
    }

    protected void startTtsImpl(final long creationTime) {
        if (creationTime < lastTtsTaskTime) {
            log.debug("startTtsImpl() skipped task");
            return;
        }

        log.warn("startTtsImpl() in startTtsThread");
        boolean isSpineChanged = false;
        if (mTTSlastSpine != bookWalker.getCurrentSpineIndex()) {
            isSpineChanged = true;
        }
        int count = 0;
        // Wait until the page is loaded and, after a spine change, finished
        while ((isWebViewLoadingPage() || isSpineChanged) && count < 25) {

            // A task created before the latest TTS request is dropped. The check is repeated after
            // each wait because a newer request may arrive while this one sleeps.
            if (creationTime < lastTtsTaskTime) {
                log.debug("startTtsImpl() skipped task");
                return;
            }
            if (isInvalid()) {
                return;
            }
            try {
                log.warn("startTtsImpl() in startTtsThread waiting for rendering finished");
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                log.failure(e);
            }
            count++;

            // A missing book walker is treated as no spine change, so the loop stops waiting on
            // it.
            if (bookWalker == null || mTTSlastSpine == bookWalker.getCurrentSpineIndex()) {
                isSpineChanged = false;
            } else {
                isSpineChanged = !isPageFinishedStatus(); // If pagefinished, isSpineChanged is false
            }
        }

        if (creationTime < lastTtsTaskTime) {
            log.debug("startTtsImpl() skipped task");
            return;
        }

        // TTSing is static, so it is shared by every controller instance. When it is off, the wait
        // ends without reading text.
        if (!TTSing) {
            return;
        }
        final List<BookContent.SpineElement> spineList = bookWalker.getCurrentSpine();
        if (spineList == null) {
            return;
        }
        final int currentSpineIndex = getCurrentSpineNumber();
        final BookContent.SpineElement spineElement = spineList.get(currentSpineIndex);
        if (spineElement == null) {
            return;
        }
        final int absolutePage = getCurrentPageAbsolute();
        mTTSMgr.SetCurPage(absolutePage);

        log.debug("startTtsImpl() Stoping TTS by start");
        mTTSMgr.ttsStopMode();
        // The page is set again after ttsStopMode, so TTS keeps absolutePage whatever the stop
        // call changed.
        mTTSMgr.SetCurPage(absolutePage);
        final SettingsManager.PreferenceSet ps = sm.getCurrentPreferenceSet();
        final int columnGap = ps.beScaled(ps.getColumnGap());
        final int columnWidth = ps.beScaled(ps.getColumnWidth());
        final int columnHeight = ps.beScaled(ps.getColumnHeight()) + sm.getLineSpace();
        final int columnCount = sm.getCurrentPreferenceSet().getColumnCount();
        int marginSize = columnGap / 2;
        final int marginTop = ps.beScaled(ps.getMarginTop());

        final int pageCount = spineElement.getPageCount();

        log.info("startTtsImpl() ttsStarts page in absolutePage " + absolutePage + "] - " + getCurrentPageNumber());

        if (creationTime < lastTtsTaskTime) {
            log.warn("startTtsImpl() skipped task");
            return;
        }


        // The ready flag and the TTS target must be set before the text is requested, so the
        // obtained page text goes to TTS and not to a bookmark.
        isTtsReady = true;
        targetOfPageTextObtainedFor = TargetOfPageTextObtainedFor.TTS;

        if (columnCount == 2) {
            // Two-column layout reads the whole spread. With page 1, column width 400 and gap 40,
            // the left offset is 1*(400+40)*2 + 20 - 7 = 893, and the width passed on is 400*2 +
            // 40 = 840.
            marginSize = getCurrentPageNumber() * (columnWidth + columnGap) * columnCount + marginSize - 7;
            getTextFromPage(marginSize, marginTop, columnWidth * columnCount + columnGap, columnHeight, columnGap / 2, pageCount);
        } else {
            // Single column: with page 3, width 400 and gap 40, the offset is 3*(400+40) + 20 =
            // 1340.
            getTextFromPage(getCurrentPageNumber() * (columnWidth + columnGap) + marginSize, marginTop, columnWidth, columnHeight, columnGap / 2, pageCount);
        }


    }

    protected void onActionBarCancelled() {
        if (isInvalid()) {
            return;
        }

        mNeedRestoreToolBarAfterRotation = false;
        // The selection is cleared only after resizing has finished.
        if (isResizeFinished) {
            mWebViewModel.clearSelection();
        }
    }

    @MessageBusCallback("ReadersHubMessages.CHECK_SELECTION_VALID")
    public void checkSelection() {
        if (isInvalid()) {
            return;
        }

        mViewerToolbarSwitcher.unlockViewerModeToolbarAllButtons();

        // The selection is checked one second later. checkSelectionImpl checks validity again
        // because the controller may be invalid by then.
        mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                checkSelectionImpl();
            }
        }), 1000);
    }

    protected void checkSelectionImpl() {
        if (isInvalid()) {
            return;
        }
        // A selection outside the valid bounds is cancelled. A valid one stops TTS so the two do
        // not run together.
        if (!checkSelectionBounds()) {
            log.debug("Selection canceled because it exceeds valid bounds");
            cancelWebTextSelection();
        } else {
            if (isTtsRunning()) {
                stopTts();
            }
        }
    }

    protected void onTouchShowHideToolsPanelHide() {
        if (isInvalid()) {
            return;
        }
        if (focus) {
            hideToolsPanel();
        }
    }

    protected void onStopSynthesizeImpl() {
        if (isInvalid()) {
            return;
        }
        if (cvm.isTTSPlaying()) {
            boolean changePage = true;
            // TTS stops, instead of turning the page, at or past the last page or outside the book
            // view.
            if (mTTSMgr.GetCurPage() >= getBookWalkerObject().getMaxPageNumber()) {
                changePage = false;
            }
            if (CurrentViewManager.getInstance().getCurrentView() != CurrentView.BOOK_VIEW) {
                changePage = false;
            }
            if (changePage) {

                epubControllerListener.hideFastNavigationPanelPageNumberLayout();
                RelativePageNumber nextPage = getCurrentPage();
                // The next page is derived from the current one and reached through the effects
                // strategy, which restarts TTS on the page change.
                nextPage.incPage(getBookWalkerObject().getCurrentSpine(), true);
                final PageNumberBookwalker gotoPg = new PageNumberBookwalker(nextPage, bookWalker);
                mEffectsStrategy.gotoPage(gotoPg);
            } else {
                stopTts();
            }
        }
    }

    protected void gotoPageImpl(int page) {
        if (isInvalid()) {
            return;
        }
        // A negative page skips navigation, but the selection is still cancelled.
        if (page > -1) {
            RelativePageNumber goToPg = RelativePageNumber.ZERO;

            final List<BookContent.SpineElement> spine = getBookWalkerObject().getCurrentSpine();
            // Landscape pages are shown two at a time, so the index is halved and any odd
            // remainder is added. For example, page 5 gives 5/2 + 5%2 = 3 in landscape and 5 in
            // portrait.
            page = page / (orientationManager.isPortrait() ? 1 : 2) + page % (!orientationManager.isPortrait() ? 2 : 1);
            goToPg = new RelativePageNumber(spine, page);

            final PageNumberBookwalker gotoPg = new PageNumberBookwalker(goToPg, bookWalker);
            mEffectsStrategy.gotoPage(gotoPg);
        }

        cancelWebTextSelection();
    }

    protected void onCurrentPageChangedImpl(RelativePageNumber page, boolean ignoreEffects) {
        if (isInvalid()) {
            return;
        }
        if (!ignoreEffects) {
            mEffectsStrategy.setCurrentPage(new PageNumberBookwalker(page, bookWalker));
        }
        // The effect is hidden only when allowed, and not during rotation or while a fake snapshot
        // is shown.
        if (isMayHideEffects) {
            changeImpl = true;
            setHLRendered(false);

            if (onRotate || getFakeSnapshot().isFakeSnapshotShown()) {
            } else {
                mEffectsStrategy.hideEffect();
            }
        }
        updateSeekBar();
        repaintPagesCounter();
        loadOverlay(true);
        // Pending TTS messages are removed before TTS is started again for the new page.
        if (isTtsRunning()) {
            mTTSMgr.removeMessage();
        }
        onStartTtsThread();
    }

    public void setMayHideEffects(final boolean canHide) {
        isMayHideEffects = canHide;
    }

    protected void showEffect() {
        mEffectsStrategy.showEffect();
    }

    public boolean isEffectsPlaying() {
        return mEffectsStrategy.isEffectsPlaying();
    }

    protected void showFootNoteImpl(final String baseUrl, final String content, final int width, final int height, final int x, final int y) {
        if (isInvalid()) {
            return;
        }
        epubControllerListener.showFootnotePopupMenu(baseUrl, content,width,height,x,y);
    }

}
