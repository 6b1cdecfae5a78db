package com.sec.readershub.epub.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.SHighlightEraserView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.core.layout.FakeSnapshot;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.locker.OnBackPressedLocker;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.RestoreMediaPlayerPositionScript;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.epub.view.slider.SliderStrategy;
import com.sec.readershub.epub.view.toolbar.EditActionHandler;
import com.sec.readershub.epub.view.toolbar.PenHighlightVisitorAdapter;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.RemoveHighlightScript;
import com.sec.readershub.webviewmodel.RemoveHighlightsScript;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType, EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {
    private EPUBCommonDataStorage epubCommonData = null;
    private final static Log log = Log.getLog(EPUBController.class, 6);

    /**
     * Shared by every instance because it is static, so clearInstanceState() empties it for all
     * controllers at once.
     */
    private final static Bundle INSTANCE_STATE = new Bundle();

    private OrientationManager orientationManager;
    boolean wasPreInitialized = false;

    private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();


    private static enum TopLevelChanges {
        NONE, OTHER_ACTIVITY_FULL_SCREEN, OTHER_ACTIVITY_HALF_SCREEN, CHANGES_ON_ROTATE
    }

    public static enum ViewerMode {
        VIEWER_MODE, EDIT_MODE
    }

    private EPUBControllerLayout epubControllerLayout;
    private TopLevelChanges mTopLevelChanges = TopLevelChanges.NONE;

    private boolean isPenHighlightActive = false;

    private FakeSnapshot mFakeSnapshot;

    private Context mContext;

    private final Handler mUiHandler;
    private EditActionHandler mEditActionHandler;

    private EffectsStrategy mEffectsStrategy;

    private ViewerMode mCurrentViewerMode;

    private ViewerToolbarSwitcher mViewerToolbarSwitcher;

    private ViewerState stateContext;

    private RotationContentObserver mRotationContentObserver;

    FrameLayout fullScreenContainer;
    View videoView;

    private boolean approveFullScreen;
    private boolean proposeFullScreen;
    BookWalker bookWalker;
    private SettingsManager.TurnEffect currentTurnEffect;
    private InitializationHandler initializationHandler;
    private boolean isOverrideCpStyleOn;
    CanvasViewController mCanvasViewController;
    FragmentManager mFragmentManager;
    HandwritingController mHandwritingController;
    private WebViewModel mWebViewModel;
    private boolean mWebViewModelStartBook;
    private SettingsManager sm;
    final CurrentViewManager cvm = CurrentViewManager.getInstance();
    private boolean onCreateCompleted;
    protected boolean onPaused;
    protected boolean onStopped;
    protected boolean resumeDoPageFinishedInOnResume;
    private boolean restoreStateOfBookWalkerOnResume;
    boolean isVideoFullScreen;
    private boolean resetThemeEffects;
    boolean mIsBookCalculated100;
    private Handler receiver;
    private boolean skipSnapshotOnStart;
    private boolean glCreated;
    public boolean ttsWhileLock;
    private Library library;

    // Locks or unlocks the rotation whenever the system auto-rotate setting changes
    private class RotationContentObserver extends ContentObserver {
        public RotationContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A missing auto-rotate setting reads as 1, which counts as enabled and unlocks
            // rotation; only an explicit 0 locks it.
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0) {
                lockRotation();
            } else {
                unlockRotation();
            }
        }
    }


    public void onResume() {
        log.debug(PerformanceCheckHelper.getTiming() + "onResume() started");
        Library.getInstance().init(getContext());
        OnBackPressedLocker.getInstance().unlock();
        onPaused = false;
        onStopped = false;

        // After a rotation the state stays CHANGES_ON_ROTATE here, so the turn-effect and
        // SIMPLE-strategy checks below can still see it; every other state resets to NONE.
        final boolean changesOnRotate = mTopLevelChanges == TopLevelChanges.CHANGES_ON_ROTATE;
        if (changesOnRotate) {
            loadAfterResume();
        } else {
            mTopLevelChanges = TopLevelChanges.NONE;
        }

        // The turn effect may have changed in settings while paused. The fake snapshot covers the
        // page while the strategy is swapped, and its flag tells it whether this resume follows a
        // rotation.
        if (currentTurnEffect != sm.getPageTurningEffect()) {
            currentTurnEffect = sm.getPageTurningEffect();
            if (changesOnRotate) {
                getFakeSnapshot().showFakeSnapshot(true);
            } else {
                getFakeSnapshot().showFakeSnapshot(false);
            }
            changeTurnEffect();
            // Only the SIMPLE strategy is told about the rotation, and only when the effect also
            // changed during this pause.
            if (changesOnRotate
                    && sm.getPageTurningEffect() == SettingsManager.TurnEffect.SIMPLE) {
                mEffectsStrategy.onRotate();
            }
        }


        // One-shot request: the flag is cleared whether or not it fired, so the page-finished
        // handling runs at most once per request.
        if (resumeDoPageFinishedInOnResume) {
            doPageFinished(0);
        }
        resumeDoPageFinishedInOnResume = false;

        // Fonts are reapplied only when the publisher-style override was toggled;
        // isOverrideCpStyleOn is recorded in onCreate.
        if (isOverrideCpStyleOn != sm.getOverrideCpStyle()) {
            setFont(sm.getFontSizeIndex(), sm.getLineSpaceIndex(), sm.getFontName(), sm.getOverrideCpStyle());
        }

        proposeFullScreen = false;
        approveFullScreen = false;

        // One-shot flag: the effects strategy is resynced to the current page once, then the flag
        // is cleared.
        if (ttsWhileLock) {
            ttsWhileLock = false;
            PageNumberBookwalker curPageForController = new PageNumberBookwalker(getCurrentPage(), bookWalker);
            mEffectsStrategy.setCurrentPage(curPageForController);
        }
        // Keeps a full-screen video on top after resume by hiding the book layout and the surface
        // view and bringing the container and the video view to the front.
        if (isVideoFullScreen) {
            if (fullScreenContainer != null) {
                epubControllerLayout.getView().setVisibility(View.GONE);
                if (getISurfaceView() != null && getISurfaceView().surfaceView() != null) {
                    getISurfaceView().surfaceView().setVisibility(View.GONE);
                }

                fullScreenContainer.setVisibility(View.VISIBLE);
                fullScreenContainer.bringToFront();
            }
            if (fullScreenContainer != null) {
                videoView.bringToFront();
            }

        }

        log.debug(PerformanceCheckHelper.getTiming() + "onResume(): checkSDCard()");

        log.info("onResume()");


        // Highlights are marked for re-rendering only when the book view is showing a fully loaded
        // page after onCreate has finished.
        if (restoreStateOfBookWalkerOnResume && onCreateCompleted && bookWalker != null && !isWebViewLoadingPage() && cvm.getCurrentView() == CurrentView.BOOK_VIEW) {
            log.debug("onResume() function started");
            setHLRendered(false);
        }

        if (epubCommonData.isMediaPlayerIsStart()) {
            log.verbose("onResume() restore : id : " + epubCommonData.getMediaPlayerId()
                    + "; index: " + epubCommonData.getMediaPlayerPosition());
            mWebViewModel.loadScript(new RestoreMediaPlayerPositionScript(epubCommonData.getMediaPlayerId(), epubCommonData.getMediaPlayerPosition()));
        }

        // The toast is shown once, because the flag is cleared right after it.
        if (epubCommonData.getPageHadDrawingBeforeRotationStarted()) {
            MessageUtils.toast(getContext(), getContext().getResources().getString(R.string.drawing_only_appears_in_written_font_size_and_orientation), Toast.LENGTH_SHORT);
            epubCommonData.setPageHadDrawingBeforeRotationStarted(false);
        }

        mViewerToolbarSwitcher.refresh();

        log.debug(PerformanceCheckHelper.getTiming() + "onResume() finished");
    }

    protected boolean isSkipSnapshotOnStart() {
        return skipSnapshotOnStart;
    }

    protected void setSkipSnapshotOnStart(final boolean skipOnStart) {
        skipSnapshotOnStart = skipOnStart;
    }


    private Runnable resetThemeRunnable;

    /**
     * Creates the runnable lazily, once, and cancels any pending post. This means at most one
     * theme reset is ever queued, and a new request replaces an older delayed one.
     */
    private void initResetThemeHandler() {
        if (resetThemeRunnable == null) {
            resetThemeRunnable = WeakRunnable.create(new Runnable() {

                @Override
                public void run() {
                    resetThemeImpl();
                }
            });
        }
        mUiHandler.removeCallbacks(resetThemeRunnable);
    }

    private void doResetTheme(final int delay) {
        initResetThemeHandler();
        // A zero delay runs the reset synchronously on the calling thread instead of posting it.
        if (delay == 0) {
            resetThemeRunnable.run();
        } else {
            mUiHandler.postDelayed(resetThemeRunnable, delay);
        }
    }

    protected void setTheme() {
        log.debug("setTheme() started " + PerformanceCheckHelper.getTiming() + "\ncalled: " + Log.getCallStack(20));
        mViewerToolbarSwitcher.changeSwitchButtonState(false);
        // When skipSnapshotOnStart is set, no screenshot is shown and resetThemeEffects is left
        // untouched.
        if (!skipSnapshotOnStart) {
            resetThemeEffects = true;
            showScreenshot(true);
        }
        doResetTheme(0);
    }


    /**
     * Removes a highlight from the WebView and from the current book
     *
     * @param hlID The ID of the highlight to remove
     */
    @Override
    public void removeHighlight(final int hlID) {
        // With no current book nothing is removed, not even from the WebView.
        Book curBook = getCurrentBook();
        if (curBook == null) {
            log.error("removeHighlight(): current book is null!");
        } else {
            mWebViewModel.loadScript(new RemoveHighlightScript(hlID));
            final List<HighlightListElement> deleteList = new LinkedList<HighlightListElement>();
            deleteList.add(curBook.getHighlightById(hlID));
            curBook.deleteHighlights(deleteList);
            final List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
            // The cached list is shared, so removal happens under its own lock.
            synchronized (highlightsList) {
                highlightsList.removeAll(deleteList);
            }
        }
    }

    @Override
    public void removeHighlightByCoordinates(String arrayOfCoordinates) {
        // The set collects each pen highlight id once, even when several points hit the same
        // highlight.
        HashSet<Integer> foundElements = new HashSet<>();
        try {
            JSONObject coords;
            int x, y;
            final JSONArray arr = new JSONArray(arrayOfCoordinates);
            for (int i = 0; i < arr.length(); i++) {
                coords = arr.getJSONObject(i);
                x = coords.getInt("x");
                y = coords.getInt("y");
                List<HighlightView.HighlightElement> elementList = epubControllerLayout.getHighlightView().getHighlightAtPositionFiltered(x, y, HighlightView.Type.PEN_HIGHLIGHT);
                for (final HighlightView.HighlightElement element : elementList) {
                    if (!foundElements.contains(element.id)) {
                        foundElements.add(element.id);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("JavaHL", "EXCEPTION " + e);
            e.printStackTrace();
            // Malformed input removes nothing: ids already collected are discarded.
            return;
        }

        // The native overlay is updated first, then the same ids are sent to the WebView.
        epubControllerLayout.getHighlightView().removeHighlights(foundElements);
        mWebViewModel.loadScript(new RemoveHighlightsScript(foundElements));
    }

    /**
     * The drawing is cleared on screen and the eraser settings are closed before the stored
     * handwriting is deleted.
     */
    public void clearAllDrawingsFromPage() {
        mEditActionHandler.clearDrawing();
        mCanvasViewController.closeEraserSettings();
        deleteCurrentHandwritingFromDB();
    }

    public void deleteCurrentHandwritingFromDB() {
        // removeExistingDrawing() acts on the current context, so the context has to be set first.
        mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
        mHandwritingController.removeExistingDrawing();
    }


    public void deleteHandwritingFromDB(Handwriting.HandwritingContext handwritingContext) {
        mHandwritingController.removeDrawing(handwritingContext);
    }


    /**
     * Remove single highlight from the DB
     *
     * @param hlID The ID of the highlight to remove
     */
    @Override
    public void removeHighlightFromDB(final int hlID) {
        // Wraps a single id so the batch path applies.
        final Collection<Integer> list = new LinkedList<>();
        list.add(hlID);
        removeHighlightsFromDB(list);
    }


    /**
     * Remove list of highlights from the DB
     *
     * @param highlightIds The highlight IDs to remove
     */
    public void removeHighlightsFromDB(final Collection<Integer> highlightIds) {
        Book curBook = getCurrentBook();
        if (curBook == null) {
            log.error("removeHighlight(): current book is null!");
        } else {
            final List<HighlightListElement> deleteList = new LinkedList<HighlightListElement>();
            for (Integer hlId : highlightIds) {
                // Capture data is deleted for every id, including ids the book does not know.
                stateContext.deleteCaptureData(hlId);
                HighlightListElement hlElement = curBook.getHighlightById(hlId);
                // An id unknown to the book still gets a placeholder element that carries the id,
                // so it still goes into the delete list and the cache removal.
                if (hlElement == null) {
                    hlElement = new HighlightListElement(hlId, getCurrentBook(), null, null, null, null, 0, null, null, 0, null, false, 0L, 0.0);
                }
                deleteList.add(hlElement);
            }
            curBook.deleteHighlights(deleteList);
            final List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
            synchronized (highlightsList) {
                highlightsList.removeAll(deleteList);
            }
            // Per-id highlight contexts are dropped only after the book deletion.
            for (Integer hlId : highlightIds) {
                curBook.getBookContext().deleteHighlightContext(hlId);
            }
        }
    }


    /**
     * Removes the highlights from the WebView only; the book and the cached lists are left
     * untouched.
     */
    public void removeHighlights(List<HighlightListElement> highlightsToDelete) {
        if (highlightsToDelete == null) {
            log.error("removeHighlights(): The highlights list for deletion is null!");
        } else {
            for (HighlightListElement highlightListElement : highlightsToDelete) {
                mWebViewModel.loadScript(new RemoveHighlightScript(highlightListElement.getId()));
            }
        }
    }

    public boolean isOnCreateCompleted() {
        return onCreateCompleted;
    }

    private void deleteBookmarksOnCurrentPage() {
        deleteBookmarksOnCurrentPage(false);
    }

    /**
     * A bookmark counts as being on the current page when it has the current spine element and its
     * percent position maps to the current absolute page. With update set, the visible pages are
     * redrawn after deletion.
     */
    private void deleteBookmarksOnCurrentPage(boolean update) {
        log.debug("addBookmarkButton deleteBookmarksOnCurrentPage() called");
        final List<BookmarkListElement> bookmarkListelement = library.getBookmarksListItems(false);
        if (!bookmarkListelement.isEmpty()) {
            // The fake bookmark is cleared before searching, even if no match is found.
            getFakeBookmarkController().changeFakeBookmarkState(false);
            List<Integer> selectedBookmarks = new ArrayList<Integer>();
            BookWalker bw = getBookWalkerObject();
            if (bw == null) {
                log.error("deleteBookmarksOnCurrentPage(): getBookWalkerObject() has returned null!");
            } else {
                Book curBook = getCurrentBook();
                if (curBook != null) {
                    long cseid = bw.getCurrentSpineElement().id;
                    for (int i = 0; i < bookmarkListelement.size(); i++) {
                        if (cseid == bookmarkListelement.get(i).getSpineElementId()) {
                            RelativePageNumber displayablePageNumber = new RelativePageNumber(bw.getCurrentSpine(), bookmarkListelement.get(i).getSpineElementId(), bookmarkListelement.get(i).getPositionPercent());
                            int page = displayablePageNumber.getAbsolutePageNumber(bw.getCurrentSpine());
                            if (page == bw.getCurrentPage()) {
                                selectedBookmarks.add(bookmarkListelement.get(i).getId());
                            }
                        }
                    }
                    if (selectedBookmarks.isEmpty()) {
                        log.warn("deleteBookmarksOnCurrentPage(): didn't find selected bookmark in bookmarks list.");
                    } else {
                        curBook.deleteBookmarks(selectedBookmarks);

                        if (update) {
                            PageNumberBookwalker curPageForController = new PageNumberBookwalker(getCurrentPage(), bookWalker);
                            mEffectsStrategy.updatePages(null, curPageForController);
                        }
                    }
                }
                // Runs even when there is no current book; in that case the list is empty and
                // nothing happens.
                for (int id : selectedBookmarks) {
                    epubControllerListener.deleteScrapFile(3, id);
                }
            }
        }
    }

    protected void clearInstanceState() {
        INSTANCE_STATE.clear();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Order matters here. The rotation lock is applied before the observer is registered, and the
     * layout is initialised before this controller becomes its listener. onCreateCompleted is set
     * last, after the effects strategy and the fake snapshot exist.
     */
    public void onCreate(SettingsManager sm, OrientationManager orientationManager, Activity activity, Intent intent, FragmentManager fragmentManager) {
        this.orientationManager = orientationManager;
        this.sm = sm;
        mFragmentManager = fragmentManager;
        if (!wasPreInitialized) {
            preInitialize();
        }
        if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0) {
            lockRotation();
        }
        // The observer's Handler is bound to the calling thread's looper, so onChange is delivered
        // on that thread.
        mRotationContentObserver = new RotationContentObserver(new Handler());
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, mRotationContentObserver);

        epubControllerLayout = (EPUBControllerLayout) activity.findViewById(R.id.epub_controller_layout);
        epubControllerLayout.initializeView(orientationManager, sm, stateContext.getEpubControllerLayoutState());
        epubControllerLayout.setListener(this);
        getEpubControllerLayout().applyTouchListenersForFooters();

        log.debug(PerformanceCheckHelper.getTiming() + "onCreate() started");
        startProgressAnimation();
        if (!wasPreInitialized) {
            MediaBridgeHelper.getInstance().startMediaBridge();
        }
        FsProvider.setFixedLayout(false);
        initializationHandler = new InitializationHandler();
        initBasics();
        acquireStartedFrom(intent);

        // Any effect other than the three listed leaves mEffectsStrategy unchanged.
        switch (sm.getPageTurningEffect()) {
            case PTE:
                mEffectsStrategy = new PTEStrategy(this);
                break;
            case SIMPLE:
                mEffectsStrategy = new SimpleStrategy(this);
                break;
            case SLIDER:
                mEffectsStrategy = new SliderStrategy(this);
                break;
            default:
                break;
        }
        // These values are recorded as a baseline; onResume compares against them to detect
        // settings changed while away.
        currentTurnEffect = sm.getPageTurningEffect();
        isOverrideCpStyleOn = sm.getOverrideCpStyle();

        mFakeSnapshot = new FakeSnapshot(this);
        // The bitmap is sized to the application width and the viewport height of the current
        // preference set.
        getFakeSnapshot().prepareBitmap(getApplicationWidth(), sm.getCurrentPreferenceSet().getViewportHeight());
        initEffects(true);

        mIsBookCalculated100 = false;
        mWebViewModelStartBook = true;
        onCreateCompleted = true;
        glCreated = true;

        // The message content is ignored: any message received triggers a table-of-contents update
        // broadcast.
        receiver = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");
            }
        };

        log.debug(PerformanceCheckHelper.getTiming() + "onCreate() finished");
    }

    /**
     * Shows or hides the pen highlight view
     *
     * @param state The visibility of the view (View.VISIBLE or View.GONE)
     */
    @Override
    public void firePenHighlightView(int state) {
        PenHighlightView view = epubControllerLayout.getPenHighlightView();
        view.setVisibility(state);
        // Values other than VISIBLE and GONE only change visibility and leave the pen-highlight
        // state untouched.
        switch (state) {
            case View.VISIBLE: {
                isPenHighlightActive = true;
                getBottomToolbar().hideToolBar();
                view.bringToFront();
                mViewerToolbarSwitcher.getEditActionHandler();
                view.setService(view.new PenHighlightService(this));
                break;
            }
            case View.GONE:
                view.setVisibility(View.GONE);
                // Pending scripts are dropped before the pages and the highlight bitmap are
                // refreshed. The toolbar comes back only outside edit mode.
                mWebViewModel.clearJsQueue();
                isPenHighlightActive = false;
                mEffectsStrategy.updatePages(null, new PageNumberBookwalker(getCurrentPage(), bookWalker));
                mCanvasViewController.updateHighlightBitmap();
                if (mCurrentViewerMode != ViewerMode.EDIT_MODE) {
                    getBottomToolbar().showToolBar();
                }
                break;
            default:
                break;
        }
    }

    public void setPenHighlightEraserEnabled(boolean enabled) {
        SHighlightEraserView eraserView = getEpubControllerLayout().getHighlightEraserView();
        if (enabled) {
            eraserView.setVisitor(new PenHighlightVisitorAdapter() {
                @Override
                public void removeHighlightByCoordinates(String coordinates) {
                    // Eraser coordinates are relative to the eraser view, so shift them into the highlight view
                    int[] highlightViewLocation = new int[2];
                    int[] eraserViewLocation = new int[2];
                    EPUBController.this.epubControllerLayout.getHighlightView().getLocationOnScreen(highlightViewLocation);
                    EPUBController.this.epubControllerLayout.getHighlightEraserView().getLocationOnScreen(eraserViewLocation);
                    // The offset shifts eraser-view coordinates into highlight-view coordinates.
                    // For example, with the eraser at screen y 100 and the highlight view at y 40,
                    // diffY is 60, so an eraser point at y 10 becomes 70.
                    int diffX = eraserViewLocation[0] - highlightViewLocation[0];
                    int diffY = eraserViewLocation[1] - highlightViewLocation[1];
                    List<HighlightListElement> removeList = new ArrayList<>();
                    HashSet<Integer> foundElements = new HashSet<>();
                    try {
                        JSONObject coords;
                        int x, y;
                        final JSONArray arr = new JSONArray(coordinates);
                        for (int i = 0; i < arr.length(); i++) {
                            coords = arr.getJSONObject(i);
                            x = coords.getInt("x") + diffX;
                            y = coords.getInt("y") + diffY;
                            List<HighlightView.HighlightElement> elementList = EPUBController.this.epubControllerLayout.getHighlightView().getHighlightAtPositionFiltered(x, y, HighlightView.Type.PEN_HIGHLIGHT);
                            for (final HighlightView.HighlightElement element : elementList) {
                                if (!foundElements.contains(element.id)) {
                                    foundElements.add(element.id);
                                    removeList.add(EPUBController.this.getCurrentBook().getHighlightById(element.id));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        EPUBController.log.error("Can't parse data: " + e.getMessage());
                        return;
                    }
                    // Removal goes through the edit action handler; a parse error above returns
                    // before anything is removed.
                    EPUBController.this.mEditActionHandler.removeHighlights(removeList);
                }

                @Override
                public void toggleHighlightByPenButton() {
                    EPUBController.this.mViewerToolbarSwitcher.getEditModeController().selectHighlightButton();
                }
            });
            eraserView.setVisibility(View.VISIBLE);
            eraserView.bringToFront();
        } else {
            // Disabling hides the eraser view and redraws the highlight bitmap; the visitor set
            // earlier stays attached.
            eraserView.setVisibility(View.GONE);
            mCanvasViewController.updateHighlightBitmap();
        }
    }

}
