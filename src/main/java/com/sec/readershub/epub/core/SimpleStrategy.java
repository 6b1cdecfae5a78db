/*
 * Turns book pages without animation, hiding the web view behind a fake snapshot while it loads
 * the next page. Page requests from gotoPage and onFling go through goToRightPage or goToLeftPage,
 * which show the snapshot and send the book walker to a spine and page. Later, hideEffect or
 * onScrollWebView calls hideFakeSnapshot, which posts hideFakeSnapshotRunnable on mUiHandler after
 * timeToDelay. That runnable hides the snapshot and runs updatePage, which reads and clears the
 * openFirstTime and onRotate flags set by init and onRotate.
 */
package com.sec.readershub.epub.core;

import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.webviewmodel.AlternateControlRectScript;
import com.sec.readershub.webviewmodel.WebViewListener;

/**
 * Base strategy to build new strategies from
 */
public class SimpleStrategy implements EffectsStrategy, WebViewListener {

    /**
     * Key read from DataStorage in updatePage on first open; if the key is absent, the value is
     * Boolean.FALSE and the tools panel stays hidden.
     */
    private static final String TOOLS_PANEL_VISIBILITY = "mToolsPanelVisible";
    /**
     * Read from resources when the strategy is built. In onFling, a vertical drift larger than
     * this cancels the page turn.
     */
    private final int SWIPE_MAX_OFF_PATH = CommonApplication
            .getApplicaitonContext().getResources()
            .getInteger(R.integer.swipe_max_off_path);
    /**
     * Smallest horizontal travel, in event x units, that onFling treats as a page-turn swipe.
     */
    private final int SWIPE_MIN_DISTANCE = CommonApplication
            .getApplicaitonContext().getResources()
            .getInteger(R.integer.swipe_min_distance);
    /**
     * Smallest absolute horizontal fling velocity needed for onFling to turn a page.
     */
    private final int SWIPE_THRESHOLD_VELOCITY = CommonApplication
            .getApplicaitonContext().getResources()
            .getInteger(R.integer.swipe_threshold_velocity);

    /**
     * Time in milliseconds to delay hiding the fake snapshot while the web view's page is loading.
     */
    protected final int TIME_OFF_LOADING_PAGE = CommonApplication
            .getApplicaitonContext().getResources()
            .getInteger(R.integer.time_off_loading_page);
    /**
     * If used page from TOC, additional time needed.
     */
    protected final int EXTRA_TIME_TO_DELAY_WEB_VIEW = CommonApplication
            .getApplicaitonContext().getResources()
            .getInteger(R.integer.extra_time_to_delay_web_view);

    /**
     * Taken from the controller in the constructor and refreshed in onRotate.
     */
    protected int windowWidth;
    protected int windowHeight;
    /**
     * Passed to the controller once, in init.
     */
    private final int MEMO_POPUP_MARGIN_FOR_MENU_RIGHT = (int) CommonApplication.getApplicaitonContext().getResources()
            .getDimension(R.dimen.default_memo_popup_margin_for_menu_right);
    protected EPUBController mController;
    /**
     * Delay that hideFakeSnapshot uses before posting the hide. A turn within a chapter sets it to
     * TIME_OFF_LOADING_PAGE and a turn into another spine sets it to 0. onRotate sets it from the
     * fake snapshot, and a return from contents adds EXTRA_TIME_TO_DELAY_WEB_VIEW.
     */
    protected int timeToDelay = TIME_OFF_LOADING_PAGE;
    /**
     * Set by init and cleared at the end of the first updatePage. While set, showFakeSnapshot may
     * report loading and updatePage does the one-time first-open work.
     */
    protected boolean openFirstTime = false;
    /**
     * Set by onRotate and cleared in updatePage. While set, hideEffect does nothing and the hide
     * runnable redraws highlights.
     */
    protected boolean onRotate = false;

    public SimpleStrategy(EPUBController controller) {
        mController = controller;
        this.windowWidth = controller.getApplicationWidth();
        this.windowHeight = controller.getApplicationHeight();
    }

    /**
     * Returns {@link BookWalker} instance, that corresponds to the working instance.
     *
     * @return - BookWalker instance
     */

    protected BookWalker getBookWalker() {
        return mController.getBookWalkerObject();
    }

    /**
     * Performs initialization of strategy and data necessary to work.
     *
     * @param isBringToFront - true if the controller is brought to front, false otherwise
     */
    @Override
    public void init(boolean isBringToFront) {
        // Listeners are registered first so that web view callbacks reach this strategy.
        // openFirstTime must be true before showFakeSnapshot, because that method reads it to
        // choose the loading state.
        setListeners();
        openFirstTime = true;
        showFakeSnapshot();
        // Hides at once only when rendering has already finished; otherwise the snapshot stays
        // until a later hideEffect or onScrollWebView.
        hideFakeSnapshotAfterInit();

        mController.setMemoPopupMarginForMenuRight(MEMO_POPUP_MARGIN_FOR_MENU_RIGHT);
    }

    private void setListeners() {
        mController.getMultipleFingerDetector().setListener(mController);
        mController.getWebViewModel().setListener(this);
    }

    /**
     * general clean up
     */
    @Override
    public void destroy() {
        // removeMessages(0) also matches runnables posted with postDelayed, since they carry what
        // 0. This drops the retry runnables from hideFakeSnapshot as well as the named hide
        // runnable, so none of them run after destroy.
        mUiHandler.removeCallbacks(hideFakeSnapshotRunnable);
        mUiHandler.removeMessages(0);
        mController.getWebViewModel().setListener(null);
    }

    /**
     * not used for strategies without effects
     */
    @Override
    public void reset() {
    }

    /**
     * Proceeds touch events
     *
     * @param event - event to proceed
     * @return true if assigned event is consumer, false otherwise
     */
    @Override
    public boolean handleTouch(MotionEvent event) {

        boolean wasHandled = false;

        // While the controller is scrolling, every event is consumed. A MOVE keeps scrolling on,
        // and an UP turns it off but is still consumed, so only later events fall through with
        // false.
        if (mController.isScrolling()) {
            boolean isActionUp = event.getAction() == MotionEvent.ACTION_UP;
            mController.setIsScrolling(!isActionUp);
            wasHandled = true;
        }

        return wasHandled;
    }

    @Override
    public void setCurrentPage(ControlsDataAdapter.Page page) {
        // The page must be a PageNumberBookwalker; any other Page type throws ClassCastException.
        mController
                .setCurrentPage(((PageNumberBookwalker) page).getPageNumber());
    }

    /**
     * Provides current page number
     *
     * @return - current page number
     */
    @Override
    public ControlsDataAdapter.Page getCurrentPage() {
        // A new wrapper is built on each call, from the controller's current page number.
        return new PageNumberBookwalker(
                mController.getCurrentPage(), getBookWalker());
    }

    /**
     * Change page.
     *
     * @param isToLeft true if need to go to the left page, false if go to the right page
     */
    @Override
    public void gotoPage(boolean isToLeft) {
        mController.forSimpleStrategyStopAudioVideo();
        if (isToLeft) {
            goToLeftPage();
        } else {
            goToRightPage();
        }
    }

    /**
     * Navigate to specific page in book.
     *
     * @param page - page to navigate to
     */
    @Override
    public void gotoPage(ControlsDataAdapter.Page page) {
        mController.forSimpleStrategyStopAudioVideo();
        // Jumps straight to the page, with no fake snapshot and no turning sound.
        getBookWalker().goToPage(
                ((PageNumberBookwalker) page).getPageNumber());
    }

    /**
     * Perform actions faced to show next page.
     *
     */
    protected void goToRightPage() {
        // Does nothing when no next page exists. For example, on spine 3, index 4 in a 5-page
        // chapter: 5 >= 5, so the target becomes spine 4, page 0, with delay 0. From index 2 the
        // target is page 3 with the normal loading delay.
        if (getBookWalker().isNextPageAvailable()) {
            showFakeSnapshot();
            int spineNumber = getBookWalker().getCurrentSpineIndex();
            int pageNumber = getBookWalker().getCurrentPageIndexInSpine() + 1;
            // Reset on every turn, because a previous spine-crossing turn may have left it at 0.
            timeToDelay = TIME_OFF_LOADING_PAGE;
            if (pageNumber >= getBookWalker().getChapterPageCount()) {
                timeToDelay = 0;
                spineNumber++;
                pageNumber = 0;
            }

            RelativePageNumber page = new RelativePageNumber(spineNumber,
                    pageNumber);
            getBookWalker().goToPage(page);

            // The sound plays only after navigation has been requested, and only if the
            // turning-sound setting is on.
            if (SettingsManager.init(mController.getContext()).getPageTurningSoundFlag()) {
                getEpubCommonData().getBookSoundPlayer().playSoundSeperatePickup();
            }
        }
    }

    /**
     * Perform actions faced to show previous page.
     *
     */
    protected void goToLeftPage() {
        // Does nothing when no previous page exists. For example, spine 4, index 0 gives -1, so
        // the target becomes spine 3 at its last page; if spine 3 has 6 pages, that is index 5.
        if (getBookWalker().isPreviousPageAvailable()) {
            showFakeSnapshot();
            int spineNumber = getBookWalker().getCurrentSpineIndex();
            int pageNumber = getBookWalker().getCurrentPageIndexInSpine() - 1;
            timeToDelay = TIME_OFF_LOADING_PAGE;
            if (pageNumber == -1) {
                timeToDelay = 0;
                spineNumber--;
                // The list returned by getCurrentSpine is indexed by spine number here; this runs
                // after spineNumber has been decremented.
                pageNumber = getBookWalker().getCurrentSpine()
                        .get(spineNumber).getPageCount() - 1;
            }

            RelativePageNumber page = new RelativePageNumber(spineNumber,
                    pageNumber);
            getBookWalker().goToPage(page);

            if (SettingsManager.init(mController.getContext()).getPageTurningSoundFlag()) {
                getEpubCommonData().getBookSoundPlayer().playSoundSeperatePickup();
            }
        }
    }

    /**
     * Perform actions faced to show specific page.
     *
     * @param area shows in what way need to turn over the page
     */
    @Override
    public void gotoPage(PPageTurnWrapper.Area area) {
        mController.forSimpleStrategyStopAudioVideo();
        // The tools panel is hidden only in VIEWER_MODE; in other modes it stays as it is.
        if (mController.getCurrentViewerMode() == EPUBController.ViewerMode.VIEWER_MODE) {
            mController.hideToolsPanel();
        }

        if (area.isRight()) {
            goToRightPage();
        } else {
            goToLeftPage();
        }
    }

    /**
     * Shows FakeSnapshot view.
     */
    protected void showFakeSnapshot() {
        // Because && binds tighter than ||, this means (first open and still rendering) or
        // returning from contents.
        boolean onLoading = (openFirstTime && !mController.getWebViewModel().getWebView().isRenderingFinished()
                || isGoToContents());

        mController.getFakeSnapshot().showFakeSnapshot(onLoading);
    }

    /**
     * Hides FakeSnapshot view with updating web view data.
     */
    protected void hideFakeSnapshot() {
        // Acts only while the snapshot is shown. While rendering is unfinished, it retries every
        // TIME_OFF_LOADING_PAGE, posting a new anonymous runnable each time.
        if (isEffectsPlaying()) {
            if (!mController.isWebViewRenderingFinished()) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFakeSnapshot();
                    }
                }, TIME_OFF_LOADING_PAGE);
            } else {
                if (isGoToContents()) {
                    timeToDelay = TIME_OFF_LOADING_PAGE
                            + EXTRA_TIME_TO_DELAY_WEB_VIEW;
                }
                // Removing before posting leaves at most one pending hide runnable, so repeated
                // calls restart the countdown.
                mUiHandler.removeCallbacks(hideFakeSnapshotRunnable);
                mUiHandler.postDelayed(hideFakeSnapshotRunnable, timeToDelay);
            }
        }
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the strategy.
     */
    Handler mUiHandler = new Handler();

    Runnable hideFakeSnapshotRunnable = new Runnable() {
        @Override
        public void run() {
            // After a rotation, highlights are cleared and redrawn before the snapshot is removed.
            if (onRotate) {
                updateHighlightsOnPage();
            }
            mController.getFakeSnapshot().hideFakeSnapshot();
            updatePage();
        }
    };

    /**
     * Updates web view after hiding the fake snapshot.
     */
    protected void updatePage() {
        // Pending search highlights are applied once, and then the request flag is cleared.
        if (mController.isNeedToHighlightSearchResults()) {
            mController.HighlightSearchResults();
            mController.setSearchResultsVisible(true);
            mController.setNeedToHighlightSearchResults(false);
        }

        pageChanged();

        if (onRotate) {
            mController.getInitializationHandler();
            MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");

            // Restores the tools panel that onRotate hid.
            if (mController.isNeedToRestoreToolsPanel()) {
                mController.switchToolsPanel();
                mController.setNeedToRestoreToolsPanel(false);
            }

            // Clearing onRotate here lets hideEffect work again for later page turns.
            mController.unlockRotation();
            onRotate = false;
        }

        // Work done only after the first hide following init.
        if (openFirstTime) {
            mController.currentPageSnapshotIsTakenImpl();
            mController.getWebViewModel().touchable(true, true);
            updateAllSnapshots();

            Boolean mIsShowControls = (Boolean) DataStorage.getInstance()
                    .acquireData(TOOLS_PANEL_VISIBILITY, Boolean.FALSE);
            if (mIsShowControls) {
                mController.switchToolsPanel();
            }

            openFirstTime = false;
        }

        onHideEffects();

        // The contents flag is cleared after the theme message, so later hides use the normal
        // delay and loading state.
        if (isGoToContents()) {
            MessageBus.send("ReadersHubMessages.ON_THEME_APPLIED", true);
            mController.setGoToContents(false);
        }
    }

    protected void pageChanged() {
        // Built from the book walker's current position, not from the controller's stored page
        // number.
        PageNumberBookwalker page = new PageNumberBookwalker(getBookWalker()
                .createCurrentPage(), getBookWalker());
        mController.onPageChanged(page);
        // The overlay is loaded only when the font was not previewed.
        if (!mController.getIsFontWasPreviewed()) {
            loadOverLay();
        }
        mController.updateBookmarkState();
    }

    protected void loadOverLay() {
        mController.loadOverlay(true);
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2,
                            float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean wasHandled = false;

        // A leftward fling on the last page is consumed without turning. In landscape it must
        // start in the right half; with width 2000, it must start at raw x above 1000.
        if (e2.getRawX() - e1.getRawX() < 0
                && (!mController.landscapeMode || (e1.getRawX() > mController
                .getApplicationWidth() / 2))
                && mController.checkIfCurrentPageIsLast()) {

            // last page: consume the fling without turning
            wasHandled = true;
        } else if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            // nothing to do
        } else {
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                gotoPage(PPageTurnWrapper.Area.Right);

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                gotoPage(PPageTurnWrapper.Area.Left);
            }

            // Touch is restored after any accepted fling unless a text selection is active.
            if (!mController.getWebViewModel().isSelectionActive()) {
                mController.getWebViewModel().touchable(true, true);
            }
        }

        return wasHandled;
    }

    /**
     * Common method for all snapshots
     *
     * @param rectangle - area, that was changed and we need to update it on snapshot
     * @param pages     - list of pages to update on
     */
    @Override
    public void updatePages(RectF rectangle, PageNumberBookwalker ... pages) {
        // nothing to do
    }

    @Override
    public void showEffect() {
        showFakeSnapshot();
    }

    @Override
    public boolean isEffectsPlaying() {
        // Effects count as playing exactly while the fake snapshot is shown.
        return mController.getFakeSnapshot().isFakeSnapshotShown();
    }

    @Override
    public void onScrollWebView() {

        // Without a snapshot, only the page state is refreshed. With one, a hide is scheduled and
        // the controller is told about the current page, with mayHideEffects switched off during
        // that call and back on after it.
        if (!isEffectsPlaying()) {
            pageChanged();
        } else {
            hideFakeSnapshot();
            mController.setMayHideEffects(false);
            mController.onCurrentPageChangedImpl(getBookWalker().createCurrentPage(), true);
            mController.setMayHideEffects(true);
        }

        // Runs on both branches, so each web view scroll clears the multi-finger detector.
        mController.getMultipleFingerDetector().reset();

    }



    protected void updateHighlightsOnPage() {
        mController.getEpubControllerLayout().getHighlightView().clear();
        mController.setHLRendered(false);
        mController.doPageFinished(200);
    }

    protected void updateAllSnapshots() {
    }

    @Override
    public void onRotate() {
        // The pending hide is cancelled, and a new delay is taken from the fake snapshot for the
        // current chapter's page count.
        onRotate = true;
        windowWidth = mController.getApplicationWidth();
        windowHeight = mController.getApplicationHeight();

        mUiHandler.removeCallbacks(hideFakeSnapshotRunnable);

        timeToDelay = mController.getFakeSnapshot().getDelayToHideFakeSnapshot(getBookWalker().getChapterPageCount());

        mController.getWebViewModel().loadScript(new AlternateControlRectScript(""));

        // Remembers that the tools panel was visible, so updatePage can show it again after
        // rotation.
        if (mController.isToolsPanelVisible()) {
            mController.setNeedToRestoreToolsPanel(true);
            mController.hideToolsPanel();
        }
        mController.forSimpleStrategyStopAudioVideo();
    }

    @Override
    public void hideEffect() {
        // Ignored while onRotate is set. onScrollWebView calls hideFakeSnapshot directly and is
        // not blocked by this flag.
        if (!onRotate) {
            hideFakeSnapshot();
        }
    }

    @Override
    public boolean updateProgress(int percent, int index,
                                  int currentSpineIndex) {
        // currently not needed
        return true;
    }

    @Override
    public void recalculatingFinished() {
    }

    protected void hideFakeSnapshotAfterInit() {
        // Used only from init; it hides only if the web view has already finished rendering.
        if (mController.getWebViewModel().getWebView().isRenderingFinished()) {
            hideFakeSnapshot();
        }
    }

    protected boolean isGoToContents() {
        return mController.isGoToContents();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    /**
     * The controller handles the hide first, and then the switch button is enabled again.
     */
    protected void onHideEffects() {
        mController.onHideEffects();
        mController.enableSwitchButton();
    }

    /**
     * Supplies the sound player used for the page-turning sound.
     */
    private EPUBCommonDataStorage getEpubCommonData() {
        return mController.getEpubCommonData();
    }
}
