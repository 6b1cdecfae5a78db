package com.sec.readershub.epub.core;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebTextSelectionControls;
import android.webkit.WebView;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.webkit.js.JsCode;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.FooterRenderer;
import com.sec.readershub.epub.view.ebook.reader.IsMemoOverlappedScript;
import com.sec.readershub.epub.view.ebook.reader.MultipleFingerDetector;
import com.sec.readershub.epub.view.ebook.reader.TurnDirection;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.link.GetLinkedPageScript;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.slider.SliderStrategy;
import com.sec.readershub.epub.view.toolbar.EditActionHandler;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.List;

public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType,
        EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener,
        HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {
    protected static final Log logRealEffects = Log.getLog("RealEffects", 6);
    private static final Log log = Log.getLog(EPUBController.class, 6);

    public enum ViewerMode {
        VIEWER_MODE, EDIT_MODE
    }

    boolean rotationLockValueBeforeAddApplySettingsLock;

    private String[] spine_uri;


    protected boolean landscapeMode;
    BookWalker bookWalker;

    private IBottomToolbar bottomToolbar;
    private boolean mIgnoreEffects;
    EPUBTTSManager mTTSMgr;
    private boolean returnFromSnapshoting;
    private int updateProgressIndex;
    private boolean isNeedToRestoreToolsPanel = false;
    private boolean isEraserMode;
    private boolean isNeedToDisableBookmark;

    /**
     * Result codes: 1 means the target is in the current spine item and page is 1-based; -1 means
     * the href must be resolved against another spine item; 2 means jump within spine_num_2 as set
     * by getLinkedPage_other_spine.
     */
    public void getLinkedPageImpl(int result_link, int page, String hrefValue) {

        if (isInvalid()) return;

        if (result_link == 1) {
            int spine_num = getCurrentSpineNumber();
            int page_num = 0;
            RelativePageNumber gotoPg1 = null;

            if (page > 0) {
                page_num = page - 1;

                // Landscape shows two pages per screen, so the page index is halved: page 5
                // becomes index 4 and then screen 2.
                if (landscapeMode) {
                    gotoPg1 = new RelativePageNumber(spine_num, page_num / 2);
                } else {
                    gotoPg1 = new RelativePageNumber(spine_num, page_num);
                }
                PageNumberBookwalker gotoPg = new PageNumberBookwalker(gotoPg1, bookWalker);
                mEffectsStrategy.gotoPage(gotoPg);
            }
        } else if (result_link == -1) {

            getLinkedPage_other_spine(hrefValue);
        } else if (result_link == 2) {
            RelativePageNumber gotoPg2 = null;
            int page_num = 0;
            // Unlike result 1, a page of 0 or less still navigates here, to the first screen of
            // spine_num_2.
            if (page > 0) page_num = page - 1;

            if (landscapeMode) {
                gotoPg2 = new RelativePageNumber(spine_num_2, page_num / 2);
            } else {
                gotoPg2 = new RelativePageNumber(spine_num_2, page_num);
            }
            PageNumberBookwalker gotoPg = new PageNumberBookwalker(gotoPg2, bookWalker);
            mEffectsStrategy.gotoPage(gotoPg);
        }
    }


    // Resolves an href against the directory of the current spine item.
    private String getHrefPath(String curSpine, String curHref) {
        StringBuilder tempSpine = new StringBuilder(curSpine);
        StringBuilder tempHref = new StringBuilder(curHref);

        if (tempSpine.lastIndexOf("/") != -1) {
            // Keeps only the directory part of the spine path, without the trailing '/'.
            tempSpine.delete(tempSpine.lastIndexOf("/"), tempSpine.length());
        } else {
            return curHref;
        }

        if (tempHref.lastIndexOf("/") != -1) {
            // Keeps the href's directory part with its trailing '/', so every component the loop
            // reads ends in '/'.
            tempHref.delete(tempHref.lastIndexOf("/") + 1, tempHref.length());
        } else {
            return tempSpine.append("/").append(tempHref).toString();
        }

        while (tempHref.length() != 0 || tempHref.equals("")) {
            if (tempHref.indexOf("/") == 0) {
                tempHref = tempHref.replace(0, "/".length(), "");
            }
            // Each ".." drops the last directory from the spine path.
            if (tempHref.indexOf("..") == 0) {
                tempSpine.delete(tempSpine.lastIndexOf("/"), tempSpine.length());
                tempHref.replace(0, "..".length(), "");
            }

            if (tempHref.indexOf(".") == 0) {
                tempHref = tempHref.replace(0, ".".length(), "");
            }

            // A normal component moves from the href onto the spine path together with its '/'.
            if (tempHref.indexOf("/") > 0) {
                tempSpine.append("/").append(tempHref.substring(0, tempHref.indexOf("/")));
                tempHref.delete(0, tempHref.indexOf("/") + 1);
            }
        }

        // The file name, with its leading '/', is taken from the unmodified href and appended to
        // the resolved directory.
        curHref = tempSpine.append(curHref.substring((curHref.lastIndexOf("/")), curHref.length())).toString();

        return curHref;
    }

    int spine_num_2;


    /**
     * Splits at the first '#'; the fragment keeps its '#' and is passed on to GetLinkedPageScript.
     */
    protected void getLinkedPage_other_spine(String other_spine) {
        if (other_spine != null) {

            String link_name = "";
            String file_name = other_spine;

            if (other_spine.contains("#")) {
                file_name = other_spine.substring(0, other_spine.indexOf("#")).trim();
                link_name = other_spine.substring(other_spine.indexOf("#"), other_spine.length()).trim();
            }

            List<BookContent.SpineElement> spines = Library.getInstance().getCurrentBook().getBookContent().getSpine();

            // Relative hrefs are resolved from the directory of the spine item being read now.
            file_name = getHrefPath(spines.get(bookWalker.getCurrentSpineIndex()).uri, file_name);

            spine_uri = new String[spines.size()];

            for (int i = 0; i < spines.size(); i++) {
                spine_uri[i] = spines.get(i).uri;
                // Substring match: the first spine whose uri contains the resolved path wins. With
                // no match nothing happens.
                if (spine_uri[i].contains(file_name)) {
                    showEffect();
                    // Stored so that a later result code 2 in getLinkedPageImpl targets this
                    // spine.
                    spine_num_2 = i;
                    // Opens the spine at its first page; the fragment script is loaded only after
                    // this navigation.
                    RelativePageNumber pageToGo = new RelativePageNumber(spine_num_2, 0);
                    internalLinkPageFinished = true;
                    bookWalker.goToPage(pageToGo);
                    mWebViewModel.loadScript(new GetLinkedPageScript(link_name));
                    return;
                }
            }
        }
    }

    private MotionEvent mLastMotionEvent;
    private boolean mPendingActionDownEvent;
    private boolean isToolsPanelVisible;
    private boolean isImageFullScreen;
    boolean isVideoFullScreen;
    private boolean resetThemeEffects;
    private EPUBViewerJSInterface mEpubViewerJSInterface;
    private EffectsStrategy mEffectsStrategy;
    private String lastHTMLElementTouched;

    private WebTextSelectionControls mWebTextSelectionControls;

    private WebViewModel mWebViewModel;
    private FooterRenderer mFooterRenderer;

    private EditActionHandler mEditActionHandler;

    private SettingsManager.TurnEffect currentTurnEffect;

    private ViewerToolbarSwitcher mViewerToolbarSwitcher;

    private InitializationHandler initializationHandler;

    private boolean skipSnapshotOnStart;

    private OrientationManager orientationManager;
    protected void hideTextSelectionImpl() {
        if (isHideTextSelection()) {
            cancelWebTextSelection();
        }
    }

    /**
     * Raw (screen) coordinates are used. Only taps inside the left or right strip of width
     * fastPageTurnRectWidth turn pages, and each strip is cut into thirds. With a height of 1200,
     * y < 400 is top and y < 800 is middle. Taps do nothing while an image is full screen or while
     * updateProgressIndex is 0.
     */
    protected void onFastPageTurn(float x, float y) {


        if (!isImageFullScreen && updateProgressIndex != 0) {

            if (x < fastPageTurnRectWidth) {
                if (y < APPLICATION_HEIGHT / 3) {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.LeftTop);
                } else if (y < APPLICATION_HEIGHT * 2 / 3) {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.Left);
                } else {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.LeftBottom);
                }
            } else if (x > APPLICATION_WIDTH - fastPageTurnRectWidth) {
                if (y < APPLICATION_HEIGHT / 3) {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.RightTop);
                } else if (y < APPLICATION_HEIGHT * 2 / 3) {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.Right);
                } else {
                    mEffectsStrategy.gotoPage(PPageTurnWrapper.Area.RightBottom);
                }

                // Only taps on the right strip check for the last page.
                checkIfCurrentPageIsLast();
            }
        }
    }

    /**
     * The old strategy is destroyed before a new one is built. currentTurnEffect is updated only
     * after the switch.
     */
    public void changeTurnEffect() {
        mEffectsStrategy.destroy();
        initializationHandler = new InitializationHandler();
        skipSnapshotOnStart = true;
        switch (sm.getPageTurningEffect()) {
            case PTE:
                // This effect disables the bookmark and switch buttons.
                isNeedToDisableBookmark = true;
                mViewerToolbarSwitcher.changeBookmarkBtnState(false);
                getFakeBookmarkController().getFakeBookmarkView().setEnabled(false);
                mViewerToolbarSwitcher.changeSwitchButtonState(false);

                if (bookWalker != null) {
                    // Re-navigates to the current spine and page, and saves the state, before the
                    // PTE strategy takes over.
                    bookWalker.goToPage(
                            getCurrentSpineNumber(),
                            getCurrentPageNumber());

                    bookWalker.updateSpineProgress();
                    Book curBook = Library.getInstance().getCurrentBook();
                    if (curBook != null) {
                        bookWalker.saveState(curBook);
                    }
                }
                mEffectsStrategy = new PTEStrategy(this);
                resetPageStyle();
                resetColumnStyle();
                break;
            case SIMPLE:
                mEffectsStrategy = new SimpleStrategy(this);
                break;
            case SLIDER:
                mEffectsStrategy = new SliderStrategy(this);
                break;
        }
        currentTurnEffect = sm.getPageTurningEffect();
        initEffects(false);
    }

    public void initEffects(boolean isBringToFront) {
        mEffectsStrategy.init(isBringToFront);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (isInvalid()) return;

        log.debug("onAudioFocusChange() started focusChange :" + focusChange);
        // Both transient and permanent focus loss stop TTS. Gaining focus does not restart it.
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopTts();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stopTts();
                break;
            default:
                log.debug("onAudioFocusChange() unknown audio focus ");
        }
    }

    boolean recalculatingFinished;
    private boolean toHighlightSearchResults;

    protected void gotoPage(RelativePageNumber page) {
        if (isInvalid()) return;

        // mIgnoreEffects is reset before it is copied, so the runnable always receives false here.
        mIgnoreEffects = false;

        boolean ignoreEffects = mIgnoreEffects;

        // The comparison runs before goToPage, so the effect is shown only when the absolute page
        // really changes.
        if (bookWalker.getCurrentPage() != page.getAbsolutePageNumber(bookWalker.getCurrentSpine())) {
            showEffect();
        }
        bookWalker.goToPage(page);

        runOnUiThread(
                new CurrentPageChangedWeakRunnable(
                        this,
                        page,
                        ignoreEffects));
    }

    @MessageBusCallback("ReadersHubMessages.IS_MEMO_OVERLAPPED")
    @Override
    public void isMemoOverlapped() {
        if (isInvalid()) return;
        mWebTextSelectionControls = mWebViewModel.getWebTextSelectionControls();
        // commentCreating is true only while loadScript is called. It is also cleared by memoDraw.
        commentCreating = true;
        mWebViewModel.loadScript(new IsMemoOverlappedScript());
        commentCreating = false;
    }

    @Override
    public void setSearchResultsVisible(boolean v) {
        mEpubViewerJSInterface.setSearchResultsVisible(v);
    }

    private boolean isClickSkipped;

    @MessageBusCallback("ReadersHubMessages.MEMO_DRAW")
    public void memoDraw() {
        commentCreating = false;
    }

    @Override
    public void onProgressUpdated(double video_progress){
        log.info("onProgressUpdated() video progress: " + video_progress);
        videoProgressIndex = video_progress;
    }

    private boolean commentCreating;


    private boolean isScreenshotShown;

    protected boolean blockRedrawingPageNumbers;
    private boolean pendingRedrawingPageNumbers;

    public void loadScript(JsCode jsCode) {
        mWebViewModel.loadScript(jsCode);
    }

    private int APPLICATION_WIDTH;
    private int APPLICATION_HEIGHT;
    double videoProgressIndex;

    @MessageBusCallback("ReadersHubMessages.APPLY_SETTINGS_ROTATION_LOCK")
    public void addApplySettingsRotationLock() {
        if (orientationManager != null) {
            Log.d("Lock", "Locked from Font settings popup");
            // The prior lock state is saved so it can be restored on removal. Adds and removes
            // must pair: a second add before a remove saves true and loses the original value.
            rotationLockValueBeforeAddApplySettingsLock = orientationManager.isRotationLocked();
            Log.d("Lock", "Locked old value is " + rotationLockValueBeforeAddApplySettingsLock);
            orientationManager.lockRotation(true);
        }
    }

    @MessageBusCallback("ReadersHubMessages.REMOVE_SETTINGS_ROTATION_LOCK")
    public void removeApplySettingsRotationLock() {
        if (orientationManager != null) {
            Log.d("Lock", "remove font settings lock, apply old value " + rotationLockValueBeforeAddApplySettingsLock);
            orientationManager.lockRotation(rotationLockValueBeforeAddApplySettingsLock);
        }
    }

    /**
     * A postponed touch is replayed as an ACTION_DOWN built from a copy of mLastMotionEvent once
     * effects are hidden.
     */
    protected void onHideEffectsRunnable(){
        if(isScreenshotShown){
            showScreenshot(false);
        }
        onLoadingStatusChange(false);
        if(mWebViewModel != null){
            if(toHighlightSearchResults){
                HighlightSearchResults();
                setSearchResultsVisible(true);
                toHighlightSearchResults = false;
            }

            if(mPendingActionDownEvent){
                MotionEvent e = MotionEvent.obtain(mLastMotionEvent);
                e.setAction(MotionEvent.ACTION_DOWN);
                mWebViewModel.handleTouchEvent(e);
            }
        }
        // The TOC button stays locked while in edit mode.
        if (getmCurrentViewerMode() != EPUBController.ViewerMode.EDIT_MODE) lockTocButton(false);
    }

    @Override
    public void onWebViewClickHandled() {
        logRealEffects.verbose("onWebViewClickHandled()");
    }


    @Override
    public void onHighlightAdded(final HighlightListElement newHighlight) {
        // The viewer mode is checked when the runnable runs on the UI thread, not when the
        // highlight arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentViewerMode == ViewerMode.EDIT_MODE)
                    mEditActionHandler.insertHighlight(newHighlight);
            }
        });
    }

    /**
     * Toggles the tools panel. It opens only when no effect is playing and no image or video is
     * full screen. It is not hidden in eraser mode.
     */
    public void switchToolsPanel() {
        if (isInvalid()) return;

        logRealEffects.verbose("switchToolsPanel()");
        if (!isToolsPanelVisible() && !isEffectsPlaying()) {
            if (!isImageFullScreen && !isVideoFullScreen) {
                setVisibleToolsPanel(true);
                updateTextOfCurrentPage();

                if (mViewerToolbarSwitcher.getVisibility() != View.VISIBLE)
                    mViewerToolbarSwitcher.show();
                // The bottom toolbar is not shown while the book is recalculating.
                if (!isBookRecalculating())
                    getBottomToolbar().showToolBar();

                showReaderTitle(false);
            }
        } else {
            if (!isEraserMode) {
                hideToolsPanel();
            }
        }

    }

    private boolean isMayHideEffects;

    @Override
    public final int getViewerType() {
        return 0;
    }

    @Override
    public String getSharedPrefName() {
        return "EpubSharedPreferences";
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        logRealEffects.verbose("onDoubleTap");
        onFastPageTurn(e.getRawX(), e.getRawY());
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        logRealEffects.verbose("onDoubleTapEvent");
        if (!isEffectsPlaying()) {
            mWebViewModel.handleTouchEvent(e);
            WebView.HitTestResult res = mWebViewModel.getHitTestResult();
            // The image viewer opens only when the last touched DOM element was an image. The
            // hit-test types 5 and 6 are WebView.HitTestResult.IMAGE_TYPE and
            // SRC_IMAGE_ANCHOR_TYPE.
            if (res != null && lastHTMLElementTouched != null && lastHTMLElementTouched.equals("HTMLImageElement")) {
                logRealEffects.verbose(res.getExtra() + " - extra");
                if (res.getType() == 5 || res.getType() == 6) {
                    logRealEffects.verbose("in if -> res.getType");
                    logRealEffects.verbose("in if -> res.getType -> toShowImageView");
                    showImageView(res.getExtra());
                    stopTts();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        logRealEffects.verbose("onSingleTapConfirmed");
        return false;
    }

    private boolean internalLinkPageFinished;

    public void onPageChanged(ControlsDataAdapter.Page page) {
        // Assumes the effect layer always passes a PageNumberBookwalker. Any other Page type
        // throws ClassCastException.
        RelativePageNumber relative = ((PageNumberBookwalker) page).getPageNumber();
        setCurrentPage(relative);
        mMultipleFingerDetector.reset();
        // Any queued TTS message for the old page is dropped before TTS restarts on the new one.
        if (isTtsRunning()) mTTSMgr.removeMessage();
        onStartTtsThread();
        if (!getIsFontWasPreviewed()) {
            loadOverlay(false);
        }

    }

    public void onAnimationFinished() {
    }


    public void onPagesUpdated() {
        logRealEffects.verbose("onPagesUpdated");

        stopProgressAnimation();
        MessageBus.send("ReadersHubMessages.THEME_UPDATE");

        mIgnoreEffects = true;

        blockRedrawingPageNumbers = false;

        if (isMayHideEffects) {
            mEffectsStrategy.hideEffect();
        }

        // After a snapshot the view is re-sent to the current page so it is redrawn in place.
        if (returnFromSnapshoting) {
            gotoPage(getCurrentPage());
            setReturnFromSnapshoting(false);
        } else if (resetThemeEffects) {
            showScreenshot(false);
        }

        if (!mViewerToolbarSwitcher.isSwitchButtonEnabled()) onHideEffects();

        if (isNeedToRestoreToolsPanel()) {
            showToolsPanel();
            setNeedToRestoreToolsPanel(false);
        }

        returnFromSnapshoting = false;

        if (bookWalker != null) {

            bookWalker.updateSpineProgress();
        }

    }

    /**
     * The footer is removed only when no redraw is pending and recalculation has finished. The
     * pending flag is cleared in every case.
     */
    protected void pandingUpdatePageNumbers() {
        if (!pendingRedrawingPageNumbers) {
            if (recalculatingFinished && mFooterRenderer != null) {
                mFooterRenderer.remove();
                mFooterRenderer = null;
            }
        }
        pendingRedrawingPageNumbers = false;
    }

    private int fastPageTurnRectWidth;


    @Override
    public void onReachLastPage(boolean isToLeft) {
        logRealEffects.verbose("onReachLastPage");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        logRealEffects.verbose("onDown");
        return mEffectsStrategy.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        logRealEffects.verbose("onFling");
        // The gesture detector may pass a null first event; a fling is then reported as not
        // handled.
        return e1 != null && e2 != null && mEffectsStrategy.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        logRealEffects.verbose("onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        logRealEffects.verbose("onScroll");
        // Only the first scroll of a gesture feeds both events to the strategy. Later scrolls go
        // straight to onScroll, even with null events.
        if (!isScrolling() && !isImageFullScreen() && e1 != null && e2 != null) {
            setIsScrolling(true);
            mEffectsStrategy.handleTouch(e1);
            mEffectsStrategy.handleTouch(e2);
        }
        mEffectsStrategy.onScroll(e1, e2, distanceX, distanceY);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        logRealEffects.verbose("onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!isEffectsPlaying()) {
            // The highlight view sees the tap first, but the fast page turn below runs whether it
            // was handled or not.
            boolean touchProcessed = getEpubControllerLayout().getHighlightView().handleSingleTap(e);
            Log.d("JavaHL", "On single tap " + touchProcessed);
        }

        logRealEffects.verbose("onSingleTapUp");

        onFastPageTurn(e.getRawX(), e.getRawY());
        return false;
    }

    @MessageBusCallback("ReadersHubMessages.LOCK_TOOLBAR")
    public void lockToolbar(boolean isLock) {
        if (isLock) {
            // The activity-level rotation lock is recorded when the toolbar is locked.
            rotationWasLocked = orientationManager.isRotationLockedActivityLevel();
            if (orientationManager.isRotationLockedActivityLevel()) {

                lockTocButton(true);
            } else {

                lockTocButton(true);
            }
        } else {
            if (orientationManager.isRotationLockedActivityLevel() && rotationWasLocked) {

                lockTocButton(false);
            } else {

                lockTocButton(false);
            }
        }
    }

    private boolean rotationWasLocked;

    @MessageBusCallback("ReadersHubMessages.LOCK_BOTTOM_TOOLBAR")
    public void lockScrollbar(boolean isLock) {
        if(bottomToolbar != null) {
            log.debug("lockScrollbar " + isLock);
            if(isLock) {
                bottomToolbar.lock();
            } else {
                bottomToolbar.unlock();
            }
        }
    }

    @MessageBusCallback("ReadersHubMessages.SKIP_CLICK")
    public void skipClick() {
        isClickSkipped = true;
    }

    @MessageBusCallback("ReadersHubMessages.ACTION_NEW_OUTGOING_CALL")
    public void onActionNewOutgoingCall() {
        stopTts();
    }

    @Override
    public void onMultipleFingersDetected(TurnDirection td, int numberOfFingers) {
        RelativePageNumber rp = calcPageNumberOnTurnPage(td, numberOfFingers);
        // A null target page means the multi-finger turn cannot be applied, so the detector is
        // reset instead.
        if (rp == null)
            getMultipleFingerDetector().reset();
        else {
            setGoToContents(true);
            showEffect();
            mEffectsStrategy.gotoPage(new PageNumberBookwalker(rp, getBookWalkerObject()));
        }
    }

    @Override
    public Bitmap getSnapshot() {
        return makeScrapSnapshot(getScrapTargetView());
    }

    @Override
    public Bitmap getSnapshot(View targetView) {
        return makeScrapSnapshot(targetView);
    }

    private SettingsManager sm;
    private ViewerMode mCurrentViewerMode;

    private final MultipleFingerDetector mMultipleFingerDetector = new MultipleFingerDetector();
}
