package com.sec.readershub.epub.core;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebTextSelectionControls;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.RemoveHighlightTextScript;
import com.sec.readershub.epub.view.ebook.reader.TurnDirection;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.imageviewer.ImageViewer;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.List;

public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType,
        EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener,
        HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {

    private static final Log log = Log.getLog(EPUBController.class, 6);

    /**
     * Upper bound on consecutive isWebViewRenderingFinished() polls that come back false. At this
     * count the wait is abandoned and failure() is called.
     */
    private static final int RESTORING_HIGHLIGHTS_ATTEMPTS_COUNTER = 300;

    // For bookmarks
    protected boolean isBookmarkAnimated = false;
    // For Comment Memo
    protected boolean changeImpl = false;
    protected AbstractSelectPopupActionBar actionBar;

    // Modes of the viewer
    public enum ViewerMode {
        VIEWER_MODE, EDIT_MODE
    }

    ;
    private String previousFontType;
    private int previousLineSpace;
    private int previousFontSize;
    private String previousThemeColor;
    private boolean previousOverrideCpStyle;

    private OrientationManager orientationManager;
    private SettingsManager sm;

    private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
    protected boolean canLoading;
    private boolean fontWasChanged;

    private boolean resetThemeEffects;
    protected boolean onRotate;
    private ViewerMode mCurrentViewerMode;

    private Runnable doPageFinishedRunnable;
    private boolean doPageFinishedStatus;

    private boolean isImageFullScreen;
    boolean isVideoFullScreen;
    private ImageViewer imgView;
    boolean doubleClickOnImage;
    private boolean isClickSkipped;
    private boolean mayOrientationBeChanged;
    private boolean multiFingerDetected;
    private boolean webViewProcessChangedTo100Percent;
    boolean videocallbackreceived;
    private int countOfAttemptsToShowToolsPanelOnStart;
    private int loadChapterCounter = 0;
    private boolean isRestoringHighlights;
    private boolean isHLRendered;
    private boolean turningCancel;
    private boolean internalLinkPageFinished;

    private RelativePageNumber nextPageNumber;
    BookWalker bookWalker;
    final CurrentViewManager cvm = CurrentViewManager.getInstance();

    boolean tocEntering = false;
    private int updateProgressPercent;
    private int updateProgressIndex;
    private EPUBCommonDataStorage epubCommonData = null;
    private boolean isToolsPanelVisible;
    // Flag which indicates whether the controller is destroyed
    private boolean isDestroyed = false;
    boolean resetEffectsOnResetPageStyleFinished;
    boolean webViewPageFinished;
    boolean webViewParserError;
    private boolean approveFullScreen;
    private boolean proposeFullScreen;
    private long timeApprovingFullScreen;
    private boolean commentCreating;
    private boolean mWebViewNeedToScroll;
    private EPUBViewerJSInterface mEpubViewerJSInterface;
    private EffectsStrategy mEffectsStrategy;
    private boolean startedFromGoToPage;
    private ViewerToolbarSwitcher mViewerToolbarSwitcher;
    private WebTextSelectionControls mWebTextSelectionControls;
    volatile boolean webViewLoadingPage;
    private WebViewModel mWebViewModel;
    private final Handler mUiHandler;

    /** Check for the bookmark presence and change an icon accordingly. */
    public boolean showBookmarkPresentIcon() {

        boolean bookmarkIsPresent = false;
        final BookWalker walker = getBookWalkerObject();

        if (walker == null || walker.getCurrentSpineElement() == null) {
            return false;
        }

        final long currentPage = walker.getCurrentChapterPage();
        final int totalPages = walker.getChapterPageCount();
        // Float division gives the position in the chapter as a fraction, e.g. page 3 of 12 gives
        // 0.25. The bookmark lookup matches on this fraction, not on a page index.
        float curPercent = (float) currentPage / totalPages;

        final Book book = getCurrentBook();
        if (book == null) {
            return false;
        }

        final String bookID = book.getBookID();
        bookmarkIsPresent = book.isBookmarkPresent(bookID, curPercent, walker.getCurrentSpine(),
                walker.getCurrentSpineElement().id);

        log.debug(" showBookmarkPresentIcon() The bookmark on " + walker.getCurrentSpineIndex() + " spine, " + currentPage
                + " page is " + (bookmarkIsPresent ? "present" : "absent"));

        getFakeBookmarkController().changeFakeBookmarkState(bookmarkIsPresent);

        if (mCurrentViewerMode == ViewerMode.EDIT_MODE) {
            mViewerToolbarSwitcher.bringToFront();
        }

        return bookmarkIsPresent;
    }

    /**
     * Check for the bookmark presence.
     *
     * @param page -- the number of the page
     * @return {@code true} if the bookmark is present, or {@code false}
     * otherwise.
     */
    public boolean isBookmarkPresent(RelativePageNumber page) {
        // RelativePageNumber is zero-based, but the int overload takes a one-based page, hence the
        // +1.
        return isBookmarkPresent( page.pageNumber() + 1 );
    }

    public synchronized void setTurningCancel(boolean turningCancel) {
        this.turningCancel = turningCancel;
    }

    public boolean isAllowedTurnPage() {
        // Page turning stays blocked until at least one progress value has become non-zero.
        return ((updateProgressPercent != 0) || (updateProgressIndex != 0));
    }

    public boolean isAllowedGotoPage(TurnDirection td) {

        if (!isAllowedTurnPage())
            return false;
        // Requires bookWalker to be set and the current spine number to be a valid index into its
        // spine list.
        List<BookContent.SpineElement> spineList = bookWalker.getCurrentSpine();
        BookContent.SpineElement cuttentSpineElement = spineList.get(getCurrentSpineNumber());

        switch (td) {
            case NEXT:
                if (getCurrentPageNumber() < (cuttentSpineElement.getPageCount() - 1))
                    return true;
                else {
                    // On the chapter's last page, NEXT is allowed only if a following spine exists
                    // and already has its pages counted. The last spine never allows NEXT.
                    if (getCurrentSpineNumber() < (spineList.size() - 1)) {
                        BookContent.SpineElement nextSpineElement = spineList.get(getCurrentSpineNumber() + 1);
                        if (nextSpineElement.getPageCount() == 0)
                            return false;
                    } else
                        return false;
                }
                break;
            case PREVIOUS:
                if (getCurrentPageNumber() > 0) {
                    return true;
                } else {
                    // PREVIOUS at page 0 follows the same rule: the first spine refuses, and an
                    // earlier spine needs a non-zero page count.
                    if (getCurrentSpineNumber() != 0) {
                        BookContent.SpineElement previousSpineElement = spineList.get(getCurrentSpineNumber() - 1);
                        if (previousSpineElement.getPageCount() == 0)
                            return false;
                    } else
                        return false;
                }
                break;
        }
        return true;
    }

    public boolean doesNeedToWaitHLsApplying(long spineId) {
        log.warn("doesNeedToWaitHLsApplying() function started");
        boolean result = false;
        Book tempBook = getCurrentBook();
        if (tempBook != null) {
            List<HighlightListElement> list = tempBook.getHighlights(true);
            // An empty highlight list still sends the change event, with an empty payload and 0.
            // spineId is only logged. A missing book also gives false, so nothing is waited for.
            if (list.isEmpty()) {
                MessageBus.send("ReadersHubMessages.HIGHLIGHTS_CHANGES_EVENT", "", 0);
                log.debug("doesNeedToWaitHLsApplying(): haven't any highlights in " + spineId + " spine; ");
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    public boolean isFontChanged() {
        // previousFontType must be set before this runs, because equals() is called on it.
        return isOverrideCpStyleChanged()
                || (previousFontSize != sm.getFontSize())
                || (previousLineSpace != sm.getLineSpace())
                || (!previousFontType.equals(sm.getFontName()));
    }

    public boolean isThemeChanged() {
        // A null previousThemeColor counts as changed, since String.equals(null) is false.
        return !EPUBViewerTheme.getCurrentTheme(sm).getBackgroundColorString().equals(previousThemeColor);
    }

    public boolean isOverrideCpStyleChanged() {
        return previousOverrideCpStyle != sm.getOverrideCpStyle();
    }

    public boolean isFontOrThemeChanged() {
        return isFontChanged() || isThemeChanged();
    }

    protected boolean isWebViewRenderingFinished() {

        log.debug("isWebViewRenderingFinished() started");

        // This is the escape hatch for a chapter that never reports as ready. Highlights are
        // marked rendered and the counter reset, so the next chapter starts fresh. It returns true
        // so the caller stops polling.
        if (loadChapterCounter >= RESTORING_HIGHLIGHTS_ATTEMPTS_COUNTER) {
            setHLRendered(true);
            log.info("failure() isWebViewRenderingFinished() counter --> " + loadChapterCounter);
            loadChapterCounter = 0;
            failure();
            return true;
        }

        // This is a polling check, and the steps are ordered. Page load, progress, WebView
        // rendering, highlights, search highlights. Each false return counts one attempt toward
        // the limit.
        if (!webViewProcessChangedTo100Percent || !webViewPageFinished) {
            log.debug("isWebViewRenderingFinished() failed: webViewProcessChangedTo100Percent = "
                    + webViewProcessChangedTo100Percent
                    + "; webViewPageFinished = " + webViewPageFinished);
            loadChapterCounter++;
            return false;
        }

        if (mWebViewModel.getProgress() != 100) {
            log.debug("isWebViewRenderingFinished() failed: mWebViewModel.webView.getProgress() != 100");
            loadChapterCounter++;
            return false;
        }
        if (!mWebViewModel.getWebView().isRenderingFinished()) {
            log.debug("isWebViewRenderingFinished() failed: isRenderedPatternBitmap(picture) == false");
            // Corrupt content may never report rendering as finished, so a parser error lets the
            // check continue instead of burning attempts.
            if (!webViewParserError) {
                loadChapterCounter++;
                return false;
            } else {
                log.debug("isWebViewRenderingFinished() the content was detected as corrupt, webViewParserError: " + webViewParserError);
            }
        }

        final boolean needToWaitHL = doesNeedToWaitHLsApplying(bookWalker.getCurrentSpineElement().id);
        final boolean isHLRenderedTemp = isHLRendered();
        log.debug("isWebViewRenderingFinished(): needToWaitHL - " + needToWaitHL + ", isHLRenderedTemp - " + isHLRenderedTemp);
        // Restoring is started at most once per wait. Later polls take the next branch until
        // restoring ends, then the final branch marks highlights rendered.
        if (needToWaitHL && !isHLRenderedTemp && !isRestoringHighlights()) {
            Log.w("JavaHL", "restoring highlights....");
            log.debug("isWebViewRenderingFinished(): restoring Highlights for " +
                    bookWalker.getCurrentSpine().get(getCurrentSpineNumber()).id + " spine id");
            Log.w("JavaHL", "restore highlights");
            mWebViewModel.restoreHighlights(bookWalker.getCurrentSpineElement(), bookWalker.getCurrentBook());
            log.debug("isWebViewRenderingFinished() function started");
            // One-shot work tied to changeImpl. It signals render finish with false, refreshes the
            // screen if the font changed, and posts the TOC update to the UI thread. The flag is
            // cleared so repeated polls do not resend.
            if (changeImpl) {
                MessageBus.send("ReadersHubMessages.ON_HIGHLIGHTS_RENDER_FINISH", false);
                if (fontWasChanged) {
                    updateScrOnHLRendered();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");
                    }
                });
                changeImpl = false;
            }
            log.debug("isWebViewRenderingFinished() failed: doesNeedToWaitHLAppl: true and not all HL's are rendered");
            loadChapterCounter++;
            return false;
        } else if (isRestoringHighlights()) {
            Log.w("JavaHL", "wait for highlights to be restored....");
            log.debug("isWebViewRenderingFinished() failed: highlights are currently being restored");
            loadChapterCounter++;
            return false;
        } else {
            Log.w("JavaHL", "highlights restored!!....");
            setHLRendered(true);
        }

        if (isSearchJavaScriptAdded()) {
            log.debug("isWebViewRenderingFinished(): waiting search highlights");
            loadChapterCounter++;
            return false;
        }

        // The highlight view is reset only after every wait above has passed.
        if (resetEffectsOnResetPageStyleFinished) {
            resetHighlightView();
        }
        log.debug("isWebViewRenderingFinished() finished");
        Log.w("JavaHL", "isWebViewRenderingFinished() finished");
        loadChapterCounter = 0;
        return true;
    }

    protected void showToolsPanelOnStart() {
        log.info("showToolsPanelOnStart() started");
        log.info("showToolsPanelOnStart() getToolsButtonStartNeeded rreturns : " + getToolsButtonStartNeeded());
        Book curBook = Library.getInstance().getCurrentBook();
        if (curBook == null || curBook.getBookContext() == null) {
            return;
        }

        // The start flag is cleared before showing, so this runs at most once per request. After
        // the 200 ms show, the follow-up step runs 3000 ms later through a WeakRunnable.
        if (!curBook.getBookContext().isRecalcNeeded() && this.getToolsButtonStartNeeded()) {
            setToolsButtonStartNeeded(false);
            if (cvm.getCurrentView() == CurrentView.BOOK_VIEW ) {
                countOfAttemptsToShowToolsPanelOnStart = -1;
                showToolsPanel(200);
                mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
                    @Override
                    public void run() {
                        EPUBController.this.showToolsPanelOnStartImpl();
                    }
                }), 3000);
            }
        }
    }

    @Override
    public void overlapHighlight(final boolean isOverlap) {
        if (null != actionBar && actionBar.isOpen() && !isVideoFullScreen) {
            actionBar.setEnabledMenu(isOverlap);
        }
        commentCreating = false;
        mWebTextSelectionControls = null;
    }

    public void setPageFinishedStatus(boolean isFinished) {
        doPageFinishedStatus = isFinished;
    }

    public boolean isPageFinishedStatus() {
        return doPageFinishedStatus;
    }

    /**
     * Calls debounce: removeCallbacks before postDelayed keeps only the latest request. Calls with
     * 100 and then 50 run doPageFinishedImpl once, 50 ms after the second call. Nothing is
     * scheduled once destroyed.
     */
    void doPageFinished(int delay) {
        if (!isDestroyed) {
            if (doPageFinishedRunnable == null) {
                // Lazily created on first use.
                doPageFinishedRunnable = WeakRunnable.create(new Runnable() {
                    @Override
                    public void run() {
                        doPageFinishedImpl();
                    }
                });
            }
            mUiHandler.removeCallbacks(doPageFinishedRunnable);
            mUiHandler.postDelayed(doPageFinishedRunnable, delay);
        }
    }

    protected void scrollWebViewToPage(final int page) {
        runOnUiThread(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                scrollWebViewToPageImpl(page);
            }
        }));
    }

    /**
     * page is one-based. The x offset is (page - 1) * (viewport width + extra scroll), e.g. page
     * 3, width 360, extra 20 gives 760. Scrolling is enabled only around this scrollTo.
     */
    protected void scrollWebViewToPageImpl(final int page) {
        mWebViewNeedToScroll = false;
        final int pgWidth = sm.getCurrentPreferenceSet().getViewportWidth();
        mWebViewModel.enableScrolling();
        mWebViewModel.scrollTo((page - 1) * (pgWidth + getAdditionalWebViewScroll()), 0);
        mWebViewModel.disableScrolling();
    }

    /**
     * false means the page is not done, either rendering is still pending or this was an
     * internal-link load. true is also returned when destroyed or when the model is invalid.
     */
    private boolean pageFinished() {
        boolean loadNext = true;
        if (!isDestroyed) {
            // One-shot flag: a page load caused by an internal link is consumed here without
            // running the rendering checks.
            if (internalLinkPageFinished) {
                internalLinkPageFinished = false;
                webViewLoadingPage = false;
                return false;
            }

            disableDoFontSettings();
            if (!mWebViewModel.isInvalid()) {
                if (mWebViewNeedToScroll) {
                    scrollWebViewToPage(
                            bookWalker.getCurrentPageIndexInSpine() + 1);
                    updateBookmarkState();
                }
                // Here second check of rendering
                if (!isWebViewRenderingFinished()) {
                    return false;
                } else {
                    // The rest runs only after the full rendering check has passed. canLoading set
                    // here is what lets dispatchTouchEvent pass touches on.
                    if (isHighlightWasAdded()) {
                        setHighlightWasAdded(false);
                    }
                    webViewLoadingPage = false;
                    mEffectsStrategy.onPageFinished();
                    canLoading = true;

                    Book curBook = Library.getInstance().getCurrentBook();
                    if (curBook == null || curBook.getBookContext() == null) {
                        return loadNext;
                    }

                    stopProgressAnimation();
                }
            }
        }

        return loadNext;
    }

    public void onNewIntent(Intent intent) {
        // FIRST is a fallback for an unset page. The intent or the walker position then overrides
        // it, and nextPageNumber starts equal to the result.
        if (getCurrentPage() == null) {
            setCurrentPage(RelativePageNumber.FIRST);
        }
        acquirePageNumber(intent);
        acquireStartedFrom(intent);
        nextPageNumber = getCurrentPage();
    }

    public void acquirePageNumber(Intent intent) {
        if (intent.hasExtra("AnimationActivitiesInfo")) {
            Bundle cpnBundle = intent.getBundleExtra("AnimationActivitiesInfo");
            // A value of any other type is ignored, leaving the current page unchanged.
            if (cpnBundle.containsKey("CurrentPageNumber") && cpnBundle.get("CurrentPageNumber") instanceof RelativePageNumber) {
                setCurrentPage((RelativePageNumber) cpnBundle.get("CurrentPageNumber"));
            }
        } else {
            setCurrentPage(new RelativePageNumber(bookWalker.getCurrentSpineIndex(), bookWalker.getCurrentPageIndexInSpine()));
        }
    }

    private void acquireEPUBCommonDataStorage(Intent dataIntent) {
        // Cleared first, so a failed lookup never leaves data from an earlier intent.
        // dispatchTouchEvent dereferences epubCommonData, so it must be non-null by then.
        epubCommonData = null;
        if (dataIntent.hasExtra("EPUBCommonDataStorage")) {
            Bundle commonDataBundle = dataIntent.getBundleExtra("EPUBCommonDataStorage");
            if (commonDataBundle.containsKey("EPUBCommonDataStorage")) {
                epubCommonData = (EPUBCommonDataStorage) commonDataBundle.get("EPUBCommonDataStorage");
                if (epubCommonData == null) {
                    log.error("acquireEPUBCommonDataStorage() The passed Common Data object is null!");
                    log.debug(PerformanceCheckHelper.getTiming() + "acquireEPUBCommonDataStorage()");
                }
            } else {
                log.error("acquireEPUBCommonDataStorage() The Common Data bundle hasn't needed common data object!");
                log.debug(PerformanceCheckHelper.getTiming() + "acquireEPUBCommonDataStorage()");
            }
        } else {
            log.error("acquireEPUBCommonDataStorage() The launching intent hasn't needed Bundle with common data object!");
            log.debug(PerformanceCheckHelper.getTiming() + "acquireEPUBCommonDataStorage()");
        }
    }

    public void acquireStartedFrom(Intent intent) {
        if (intent.hasExtra("AnimationActivitiesInfo")) {
            Bundle cpnBundle = intent.getBundleExtra("AnimationActivitiesInfo");
            // startedFromGoToPage keeps its previous value when the key is absent.
            if (cpnBundle.containsKey("GoToPage")) {
                startedFromGoToPage = cpnBundle.getBoolean("GoToPage");
            }
        }
    }

    public boolean isTurningCancel() {
        return turningCancel;
    }

    protected void showNavigationPanel() {
        hideToolsPanel(0);
    }

    public boolean isToolsPanelVisible() {
        return this.isToolsPanelVisible;
    }

    private void setVisibleToolsPanel(boolean isToolsPanelVisible) {
        this.isToolsPanelVisible = isToolsPanelVisible;
    }

    public void showToolsPanel() {
        showToolsPanel(0);
        epubControllerListener.onRedraw();
    }

    protected void showToolsPanel(final int milliseconds) {
        if (isInvalid())
            return;
        log.debug("showToolsPanel() was called...");
        // Showing is refused during video full screen, with the action bar popup open, or in image
        // full screen. The reader title is hidden whenever the panel was not visible, even if it
        // stays hidden.
        if (!isToolsPanelVisible()) {
            if (!isVideoFullScreen) {
                if (actionBar != null && !actionBar.isOpen() && !isImageFullScreen) {//popup & toolbar
                    setVisibleToolsPanel(true);
                    // The bottom toolbar stays hidden while the book is recalculating or in edit
                    // mode, though the toolbar switcher is still shown.
                    if (!isBookRecalculating() && mCurrentViewerMode != ViewerMode.EDIT_MODE)
                        getBottomToolbar().showToolBar();
                    mViewerToolbarSwitcher.show();
                }
            }

            showReaderTitle(false);

            log.debug("showToolsPanel() was finished...");
        }
    }

    @Override
    @MessageBusCallback("ReadersHubMessages.UNLOCK_TOOLBAR")
    public void hideToolsPanel() {
        if (!isInvalid()) {
            // In edit mode the panel stays up, even when unlock is requested over the message bus.
            if( mCurrentViewerMode != ViewerMode.EDIT_MODE ) {
                hideToolsPanel(0);
                epubControllerListener.onRedraw();
            }
        }
    }

    protected void hideToolsPanel(final int milliseconds) {
        log.debug("hideToolsPanel() was called...");
        MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT",true);
        setToolsButtonClickWas(true);

        setVisibleToolsPanel(false);
        if (mViewerToolbarSwitcher != null) {
            mViewerToolbarSwitcher.hide();
        }

        if (getBottomToolbar() != null) {
            getBottomToolbar().hideToolBar();
        }

        showReaderTitle(true);

        if (milliseconds > 0) {
            final AlphaAnimation hideAnimation = new AlphaAnimation(1.0F, 0.0F);
            hideAnimation.setDuration(milliseconds);
            log.error("hideToolsPanel() listener_setted");
        }
        log.debug("hideToolsPanel() was finished...");
    }

    protected void updateBookmarkState() {
        runOnUiThread(WeakRunnable.create(new Runnable() {

            @Override
            public void run() {
                if (Library.checkSDcard(getContext(), false) &&
                        Library.getInstance().checkCurBook()) {
                    // The icon is refreshed only when the stored current page matches the walker's
                    // actual position. A page in transition is not evaluated.
                    if (getCurrentPage().equals(new RelativePageNumber(bookWalker.getCurrentSpineIndex(), bookWalker.getCurrentPageIndexInSpine()))) {
                        showBookmarkPresentIcon();
                    }
                }
            }
        }));
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r = true;
        log.verbose("dispatchTouchEvent entered");
        // While rotating, every touch is consumed (true) and nothing else runs.
        if (!onRotate) {
            // The rotation lock is released once, on the first touch after a
            // rotate-and-go-to-drawing-page request, if orientation may change.
            if (epubCommonData.getRotateAndGoToDrawingPage()  &&
                    mayOrientationBeChanged) {
                orientationManager.lockRotation(false);
                epubCommonData.setRotateAndGoToDrawingPage(false);
            }

            // Touches are consumed while a bookmark animation, comment creation, theme reset,
            // image double-click or TOC entry is in progress. overlapHighlight() clears
            // commentCreating.
            if (isBookmarkAnimated || commentCreating || resetThemeEffects || doubleClickOnImage || tocEntering) {
                return true;
            }
            if (imgView != null && imgView.getVisibility() == View.VISIBLE) {
                r = imgView.onTouchEvent(ev);
            } else if (getFakeSnapshot().isFakeSnapshotShown()){
                // Touches are ignored while the fake snapshot is shown
            } else {
                if (mEpubViewerJSInterface.isSearchResultsHighlighted()) {
                    mWebViewModel.loadScript(new RemoveHighlightTextScript());
                    setSearchResultsVisible(false);
                    updatePagesWithDelay(100, null,
                            new PageNumberBookwalker(getCurrentPage(), bookWalker));
                }
                // For 3000 ms after full screen is approved, touches are consumed. After that,
                // both full-screen flags reset and the touch is handled normally.
                if (proposeFullScreen && approveFullScreen) {
                    if(System.currentTimeMillis() - timeApprovingFullScreen <=
                            3000L){
                        return r;
                    }else{
                        proposeFullScreen = false;
                        approveFullScreen = false;
                    }
                }
                videocallbackreceived = false;

                // isClickSkipped drops exactly one touch and is then cleared.
                if (isClickSkipped) {
                    isClickSkipped = false;
                } else {
                    // Only here is false returned, telling the caller to keep dispatching. This
                    // happens after the multi-finger detector has seen the event.
                    if (canLoading) {
                        multiFingerDetected = getMultipleFingerDetector().onTouch(null, ev);
                        r = false;
                    }
                }
            }
        }
        return r;
    }
}
