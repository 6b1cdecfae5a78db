package com.sec.readershub.epub.core;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.core.layout.FakeSnapshot;
import com.sec.readershub.epub.highlight.render.HighlightRenderElement;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.InvokeEpubViewerCaptureWeakRunnable;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.FakeBookmarkController;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.LinkedList;

public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType, EPUBControllerLayoutListener,
HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {

    public enum ViewerMode {
        VIEWER_MODE,
        EDIT_MODE,
    }

    private EPUBControllerLayout epubControllerLayout;
    private static final Log log = Log.getLog(EPUBController.class, 6);
    private Context mContext;

    private ViewerMode mCurrentViewerMode;
    private SettingsManager.TurnEffect mViewerModeTurnEffectState;
    private ViewerToolbarSwitcher mViewerToolbarSwitcher;
    private FakeSnapshot mFakeSnapshot;
    private FakeBookmarkController mFakeBookmarkController;
    HandwritingController mHandwritingController;
    private IBottomToolbar bottomToolbar;
    private WebViewModel mWebViewModel;
    private Menu menu;
    private boolean controllerIsLoading;

    private final Handler mUiHandler;

    private enum TopLevelChanges {
        NONE,
        OTHER_ACTIVITY_FULL_SCREEN,
        OTHER_ACTIVITY_HALF_SCREEN,
        CHANGES_ON_ROTATE,
    }

    private enum TargetOfPageTextObtainedFor {
        BOOKMARK,
        TTS,
    }

    public interface EpubHighlightListener {
        void onCreateMemo();

        void onHighlightTap(HighlightListElement element);

        void onMemoTap(HighlightListElement element);

        void onMergedHighlightAndMemoTap(HighlightListElement element, String[] memos);

        void onMultiMemoTap(String[] memos);
    }

    private OrientationManager orientationManager;
    private int memoPopupMarginForMenuRight;

    private int menu_scrap;

    private EffectsStrategy mEffectsStrategy;
    protected boolean onRotate;
    protected boolean isBookmarkAnimated;
    private boolean holdOrientation;

    private SettingsManager sm;

    /** Finishes initialization once both the surface and the web view have reported readiness. */
    public class InitializationHandler extends Handler {

        /**
         * These are instance fields, so senders must use the values 1 and 2 in Message.what for
         * this handler to recognise them.
         */
        public final int SURFACE_READY = 1;
        public final int WEBVIEW_READY = 2;
        private boolean isSurfaceReady = false;
        private boolean isWebViewReady = false;

        /**
         * Initialization finishes only once both flags are set, in either order. A repeated
         * message of one kind just sets its flag again and waits for the other.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SURFACE_READY) {
                Log.w("InitializationHandler", "obtained SURFACE_READY message (only for PTE)");
                isSurfaceReady = true;
            } else if (msg.what == WEBVIEW_READY) {
                Log.w("InitializationHandler", "obtained WEBVIEW_READY message");
                isWebViewReady = true;
                // With the PTE turn effect the web view is not shown here. For every other effect
                // it and the highlight layer become visible as soon as the web view reports ready.
                if (sm.getPageTurningEffect() != SettingsManager.TurnEffect.PTE) {
                    getWebViewModel().showWebView();
                    getEpubControllerLayout().getHighlightView().setVisibility(View.VISIBLE);
                }
                onRotate = false;
            }
            Log.w("InitializationHandler", "trying to finish initialize");
            if (isWebViewReady && isSurfaceReady) {
                Log.w("InitializationHandler", "Success");
                finishInitialize();
            } else {
                Log.w("InitializationHandler", "Failed. Waiting for new messages");
            }
        }

        private void finishInitialize() {
            // Both flags are cleared first, so a later pair of messages (for example after a
            // rotation) runs this again. A single leftover message cannot trigger it.
            isSurfaceReady = false;
            isWebViewReady = false;
            onRotate = false;
            initCurrentPage();
            getFakeSnapshot().hideFakeSnapshotWithDelay(getBookWalkerObject().getChapterPageCount());
            loadOverlay(true);
            // Rotation is released here only while the orientation manager is not locked, so a
            // lock set by the user survives initialization.
            if (!orientationManager.isRotationLocked()) {
                unlockRotation();
            }
        }
    }

    private class RotationContentObserver extends ContentObserver {
        public RotationContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A missing auto-rotate setting defaults to 1 and is treated as unlocked. Only an
            // explicit 0 locks rotation.
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0) {
                lockRotation();
            } else {
                unlockRotation();
            }
        }
    }

    private void onLoadingStatusChange(boolean isAtStartOfLoading) {
        this.controllerIsLoading = isAtStartOfLoading;
        // The menu item is updated on the UI thread and reads controllerIsLoading when it runs, so
        // the most recent status wins. The menu may still be null before it is created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menu != null) {
                    MenuItem scrapMenuItem = menu.findItem(menu_scrap);
                    if (scrapMenuItem != null) {
                        scrapMenuItem.setEnabled(!controllerIsLoading);
                    }
                }
            }
        });
    }

    public void lockRotation() {
        orientationManager.lockRotation(true);
        setWasRotationLocked(true);
        MessageBus.send("ReadersHubMessages.UPDATE_ROTATION_BUTTON");
    }

    public void unlockRotation() {
        // While holdOrientation is set the orientation stays locked, but onRotate is still cleared
        // and the rotation button is still refreshed.
        if (!holdOrientation) {
            orientationManager.lockRotation(false);
        }
        onRotate = false;
        MessageBus.send("ReadersHubMessages.UPDATE_ROTATION_BUTTON");
    }

    /**
     * Entry point for the bus message. True routes to lockRotation(), which also records that
     * rotation was locked; false routes to unlockRotation().
     */
    @MessageBusCallback("ReadersHubMessages.LOCK_ROTATION")
    public void lockRotation(boolean lock) {
        if (lock)
            lockRotation();
        else
            unlockRotation();
    }

    public boolean isRotationLocked() {
        return orientationManager.isRotationLocked();
    }

    public void initCurrentPage() {
        log.info("initCurrentPage() started");
        // The page counter counts as finished when the update progress index is set (not -1) and
        // the loading percent is -1.
        boolean isPageCounterFinished = getUpdateProgressIndex() != -1 && getLoadingPercent() == -1;
        // A new current page is created and shown unless the book context is still updating with
        // an unfinished counter. In that case FIRST is used only when no page has been set yet.
        if (!(isBookContextUpdating() && !isPageCounterFinished)) {
            setCurrentPage(getBookWalkerObject().createCurrentPage());
            gotoPage(getCurrentPage());
        } else if (getCurrentPage() == null) {
            setCurrentPage(RelativePageNumber.FIRST);
        }
        log.info("initCurrentPage() finished");
    }

    @Override
    public void hideToolbarForSelection() {

    }

    private void updateScrOnHLRendered() {
        this.mUiHandler.post(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                updateScreenshotOnResetPageStyleFinished();
            }
        }));
        // The flag is cleared right away, before the posted screenshot update runs.
        fontWasChanged = false;
    }

    View videoView;

    public View getVideoView() {
        return videoView;
    }

    public LinkedList<HighlightRenderElement> getHighlightRenderElements() {
        return this.epubControllerLayout.getHighlightView().getHighlightRenderElements();
    }

    private boolean isToolsPanelVisible;
    private boolean isEraserMode;

    private boolean fontWasChanged;

    boolean resetEffectsOnResetPageStyleFinished;
    private boolean isReturnFromMyNotes;

    @MessageBusCallback("ReadersHubMessages.UPDATE_PAGES_FROM_NOTES")
    public void onUpdatePagesFromMyNotes() {
        isReturnFromMyNotes = true;
    }

    public Handwriting.HandwritingContext getHandwritingContextForPage(int index) {
        Handwriting.HandwritingContext context = getCurrentHandwritingContext();
        context.pageNumber = index;
        return context;
    }

    /**
     * After this returns, the handwriting controller's current context still points at the
     * requested page.
     */
    public Bitmap getDrawingBitmapForSlider(int pageNumber) {
        mHandwritingController.setCurrentHandwritingContext(getHandwritingContextForPage(pageNumber));
        Bitmap screenBitmap = mHandwritingController.loadDrawingBitmap(true);

        return screenBitmap;
    }

    protected void setReturnFromSnapshoting(boolean returnFromSnapshoting) {
        this.returnFromSnapshoting = returnFromSnapshoting;
    }

    public void goToPage(PPageTurnWrapper.Area touchPos) {
        mEffectsStrategy.gotoPage(touchPos);
    }

    public ViewerMode getCurrentViewerMode() {
        return mCurrentViewerMode;
    }

    /**
     * Ignored while a page-turn effect is playing, so the mode and turn effect never change
     * mid-animation.
     */
    public void switchViewerMode() {
        if(!mEffectsStrategy.isEffectsPlaying()){
            switch (mCurrentViewerMode) {
            case VIEWER_MODE:
                getFakeBookmarkController().changeFakeBookmarkState(false);
                getFakeBookmarkController().lockFakeBookmark(true);
                mCurrentViewerMode = ViewerMode.EDIT_MODE;
                // The current effect must be saved before it is overwritten with SIMPLE below.
                // Leaving edit mode restores it from this value.
                mViewerModeTurnEffectState = SettingsManager.getInstance().getPageTurningEffect();
                mViewerToolbarSwitcher.switchToolsPanel(ViewerMode.EDIT_MODE);
                showToolsPanel();
                lockTocButton(true);

                // Edit mode always runs with the SIMPLE turn effect. The effect is switched and
                // the fake snapshot hidden only when a different one was active.
                if (mViewerModeTurnEffectState != SettingsManager.TurnEffect.SIMPLE) {
                    SettingsManager.getInstance().setPageTurningEffect(SettingsManager.TurnEffect.SIMPLE);
                    changeTurnEffect();
                    getFakeSnapshot().hideFakeSnapshot();
                }
                break;
            case EDIT_MODE:
                if (!isEffectsPlaying()) {
                    if (mViewerModeTurnEffectState != SettingsManager.TurnEffect.SIMPLE) {
                        mViewerToolbarSwitcher.changeSwitchButtonState(false);
                    }
                    mCurrentViewerMode = ViewerMode.VIEWER_MODE;
                    getFakeBookmarkController().lockFakeBookmark(false);
                    showBookmarkPresentIcon();
                    isEraserMode = false;
                    bottomToolbar.hideToolBar();
                    mViewerToolbarSwitcher.switchToolsPanel(ViewerMode.VIEWER_MODE);
                    lockTocButton(false);

                    // The saved effect is put back only if it differed from SIMPLE. Otherwise
                    // SIMPLE stays and no effect change is triggered.
                    if (mViewerModeTurnEffectState != SettingsManager.TurnEffect.SIMPLE) {
                        SettingsManager.getInstance().setPageTurningEffect(mViewerModeTurnEffectState);
                        changeTurnEffect();
                    }
                }
                break;
            }
        }
    }

    private boolean isNeedToRestoreToolsPanel = false;

    protected boolean isNeedToRestoreToolsPanel() {
        return isNeedToRestoreToolsPanel;
    }

    protected void setNeedToRestoreToolsPanel(boolean needToRestoreToolsPanel) {
        this.isNeedToRestoreToolsPanel = needToRestoreToolsPanel;
    }

    private TopLevelChanges mTopLevelChanges = TopLevelChanges.NONE;
    private boolean returnFromSnapshoting;

    protected FakeSnapshot getFakeSnapshot() {
        return mFakeSnapshot;
    }

    /**
     * Returns true when the switch button is enabled, or when no font change is pending.
     */
    public boolean isNeedToSwitchBookmark() {
        return mViewerToolbarSwitcher.isSwitchButtonEnabled() || !fontWasChanged;
    }

    private void loadAfterResume() {
        mTopLevelChanges = TopLevelChanges.NONE;
        loadOverlay(true);
        // Both null arguments are passed after clearing the top-level change marker and reloading
        // the overlay.
        mEffectsStrategy.updatePages(null, null);
    }

    public int getMemoPopupMarginForMenuRight() {
        return memoPopupMarginForMenuRight;
    }

    public void setMemoPopupMarginForMenuRight(int value) {
        memoPopupMarginForMenuRight = value;
    }

    public void showLastPageToast() {
        Toast.makeText(getContext(), R.string.st_name_no_more_next, Toast.LENGTH_SHORT).show();
    }

    public void enableSwitchButton() {

        // Skipped while a rotation is in progress. onRotate is cleared when initialization
        // finishes or rotation is unlocked.
        if(!onRotate){
            mViewerToolbarSwitcher.changeSwitchButtonState(true);
            mViewerToolbarSwitcher.refresh();
        }
    }

    private void resetHighlightView() {
        epubControllerLayout.getHighlightView().clear();
        setHLRendered(false);
        setIsRestoringHighlights(false);
        resetEffectsOnResetPageStyleFinished = false;
        isWebViewRenderingFinished();
    }

    public void onSearchBtnClick(Rect mPageRectangle) {
        mViewerToolbarSwitcher.onSearchBtnClick(mPageRectangle);
    }

    /**
     * The value i is the delay in milliseconds passed to postDelayed. The pages list may be empty.
     */
    public void updatePagesWithDelay(int i, final RectF rectangle, final PageNumberBookwalker... pages) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEffectsStrategy.updatePages(rectangle, pages);
            }

        }, i);

    }
    public void clearButtonsSelection() {
        mViewerToolbarSwitcher.clearButtonsSelection();
    }

    public ViewerToolbarSwitcher getViewerToolbarSwitcher() {
        return mViewerToolbarSwitcher;
    }

    public boolean isOnRotate() {
        return onRotate;
    }

    @Override
    public void actionBarCreated(boolean isCreated) {
        mViewerToolbarSwitcher.unlockViewerModeToolbarAllButtons();
        // An open tools panel is hidden when the action bar is recreated, and marked for restoring
        // afterwards.
        if (isToolsPanelVisible) {
            hideToolsPanel();
            mNeedRestoreToolBarAfterRotation = true;
        }
    }

    private boolean mNeedRestoreToolBarAfterRotation;

    public void setFakeBookmark(final ImageView fakeBookmarkIndicator) {
        mFakeBookmarkController = new FakeBookmarkController(fakeBookmarkIndicator, getApplicationContext());
        mFakeBookmarkController.setListener(this);
    }

    public FakeBookmarkController getFakeBookmarkController() {
        return mFakeBookmarkController;
    }

    @Override
    public void showBookmarkAnimationStart() {
        isBookmarkAnimated = true;
    }

    @Override
    public void showBookmarkAnimationEnd() {
        // Nothing happens once the controller is invalid. isBookmarkAnimated then stays true from
        // the start callback.
        if (!isInvalid()) {
            mUiHandler.post(new InvokeEpubViewerCaptureWeakRunnable(this));
            isBookmarkAnimated = false;
            mWebViewModel.touchable(false, false);
        }
    }

    @Override
    public void hideBookmarkAnimationStart() {
        mWebViewModel.touchable(true, true);
        isBookmarkAnimated = true;
    }

    @Override
    public void hideBookmarkAnimationEnd() {
        // Bookmarks on the current page are deleted only after the hide animation ends, not when
        // it starts.
        deleteBookmarksOnCurrentPage(true);
        mWebViewModel.touchable(false, false);
        isBookmarkAnimated = false;
        mViewerToolbarSwitcher.refresh();

    }

    void showBottomToolBar() {
        // The bottom toolbar is not shown while the book is recalculating.
        if(!isBookRecalculating())
            getBottomToolbar().showToolBar();
    }
}
