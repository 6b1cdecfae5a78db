package com.sec.readershub.epub.core;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.reflect.WebViewUtilities;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.handwriting.CanvasConstants;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.locker.OnBackPressedLocker;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBControllerHelper;
import com.sec.readershub.epub.view.ebook.reader.FooterRenderer;
import com.sec.readershub.epub.view.ebook.reader.ISurfaceViewManager;
import com.sec.readershub.epub.view.ebook.reader.MultipleFingerDetector;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.SelectStates;
import com.sec.readershub.epub.view.ebook.reader.StopAudioVideoScript;
import com.sec.readershub.epub.view.ebook.reader.StopAudioVideoSlideScript;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.settings.ScreenTimeoutManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Central controller of the EPUB viewer. It receives callbacks from the layout, the highlight
 * view, the action bar and the chrome client, and owns the web view model, the book walker and the
 * canvas controller until onDestroy.
 */
public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType,
		EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener,
		EPUBChromeClient.EPUBChromeClientListener {

    private static final Log log = Log.getLog(EPUBController.class, 6);
    protected static final Log logRealEffects = Log.getLog("RealEffects", 6);

	protected static boolean lastPage = true;

    static boolean TTSing = false;

    protected AbstractSelectPopupActionBar actionBar;
    private PopupViewFactory mPopupViewFactory;
    BookWalker bookWalker;
    private int myPageItemValue;

    private boolean isAnimationIndicatorVisible = false;
    private boolean onAnimateDialog = false;
    final CurrentViewManager cvm = CurrentViewManager.getInstance();
    SelectStates select_state = SelectStates.NONE;
    boolean webViewParserError;

    private ViewerState stateContext;
    private boolean isDestroyed = false;

    private boolean skipBackWhileRestarting;

	private int APPLICATION_WIDTH;
	private int APPLICATION_HEIGHT;
	private BookViewerStartStages bookViewerStartStage;

    private EPUBControllerLayout epubControllerLayout;
    private RelativeLayout fastNavigationPanelPageNumberLayout;
    FrameLayout fullScreenContainer;
    View videoView;
    CanvasViewController mCanvasViewController;
    private final List<SoftReference<?>> mInnerInstances;

    private RotationContentObserver mRotationContentObserver;
    EPUBTTSManager mTTSMgr;
    private boolean isRestoringHighlights;
    private boolean isToolsPanelVisible;
    boolean isVideoFullScreen;
    private boolean glCreated;
    int playVideoIndex;
    private RelativePageNumber mWebViewCurrentPage;

    private final Thread mUIThread;
    private final Handler mUiHandler;

    @Override
    public Bitmap getBitmap(Boolean isHighlights) {
        // Bottom has no margin, so the bitmap height loses only the top margin while the width
        // loses both side margins. For example, a width of 1000 with side margins summing to 40
        // gives a 960-pixel-wide bitmap.
        int left = CanvasConstants.CANVAS_MARGIN_LEFT;
        int right = CanvasConstants.CANVAS_MARGIN_RIGHT;
        int top = CanvasConstants.CANVAS_MARGIN_TOP;
        int bottom = 0;
        Bitmap bitmap;
        // Highlights are captured with alpha from the highlight view, the page itself from the main view.
        if (isHighlights) {
            bitmap = Bitmap.createBitmap(getApplicationWidth() - (left + right),
                    getApplicationHeight() - (top + bottom), Bitmap.Config.ARGB_8888);
            // The highlight view's own left offset is added back so its content lines up with the
            // page snapshot taken from the main view.
            getSnapshotCreator().makeSnapshot(getEpubControllerLayout().getHighlightView(), bitmap,
                    -left + getEpubControllerLayout().getHighlightView().getLeft(), -top);
        } else {
            // RGB_565 has no alpha and uses 2 bytes per pixel instead of 4, which is enough for
            // the opaque page.
            bitmap = Bitmap.createBitmap(getApplicationWidth() - (left + right),
                    getApplicationHeight() - (top + bottom), Bitmap.Config.RGB_565);
            getSnapshotCreator().makeSnapshot(getEpubControllerLayout().getMainView(), bitmap, -left, -top);
        }
        return bitmap;
    }

    ViewerState getStateContext() {
        return stateContext;
    }

    /**
     * On the UI thread the action runs before this returns. From any other thread it is only
     * queued, so callers must not rely on it having run.
     */
    public void runOnUiThread(final Runnable action) {
        if (Thread.currentThread() != mUIThread) {
        	mUiHandler.post(action);
        }
        else {
            action.run();
        }
    }

    private Context mContext;
    @Override
    public Context getContext() {
        return mContext;
    }

    public void setSelectPopupActionBar(final AbstractSelectPopupActionBar selectedPopupActionBar) {
    	actionBar = selectedPopupActionBar;
    	actionBar.setObserver(this);
    }

	/**
	 * The orientation manager.
	 */
	private OrientationManager orientationManager;

	private WebView invisibleWebView;
        private boolean mNavigateFromMyPageAfterHlRendered;

        SoftReference<WebView> auxWV;

	private boolean searchJavaScriptAdded;
	private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();

	private InitializationHandler initializationHandler;
	private WebViewModel mWebViewModel;

	public InitializationHandler getInitializationHandler() {
		return initializationHandler;
	}

	// Current View Modes
	private ViewerMode mCurrentViewerMode;
	private SettingsManager.TurnEffect mViewerModeTurnEffectState;

    private EPUBViewerJSInterface mEpubViewerJSInterface;
    private HighlightJSInterface mHighlightsJSInterface;

    private EPUBWebClient webViewClient;

    private boolean mFinished;

    public Context getApplicationContext() {
        return CommonApplication.getApplicaitonContext();
    }

    protected MultipleFingerDetector getMultipleFingerDetector() {
    	return mMultipleFingerDetector;
    }

    private final MultipleFingerDetector mMultipleFingerDetector = new MultipleFingerDetector();

	private FooterRenderer mFooterRenderer;

	private ISurfaceViewManager mSurfaceView;

	protected void setISurfaceView(ISurfaceViewManager isv) {
		mSurfaceView = isv;
	}

	protected ISurfaceViewManager getISurfaceView() {
		return mSurfaceView;
	}

	/**
	 * Enum containing all EPUB View modes.
	 */
	public enum ViewerMode {
		VIEWER_MODE, EDIT_MODE;
	}

    public void onHighlightEraserDisabled() {
        updateCurrentPage();
	}

    public void setToolbarSwitcher(ViewerToolbarSwitcher toolbarSwitcher) {
	mViewerToolbarSwitcher = toolbarSwitcher;
    }

    private PageNumberBookwalker getCurrentPageNumberBookwalker() {
	return new PageNumberBookwalker(getCurrentPage(), getBookWalkerObject());
    }

	private ViewerToolbarSwitcher mViewerToolbarSwitcher;

    public PopupViewFactory getPopupViewFactory() {
        return mPopupViewFactory;
    }

    public void setPopupViewFactory(PopupViewFactory factory) {
        mPopupViewFactory = factory;
    }

    protected final void setCurrentPage(RelativePageNumber page) {
        logRealEffects.debug("Current page updated : ");
        logRealEffects.debug("                 old : " + getCurrentPage());
        logRealEffects.debug("                 new : " + page);
        // A null page is stored as FIRST, so after any set the spine and page getters can
        // dereference the current page. Before the first set the field is still null.
        mWebViewCurrentPage = page == null ? RelativePageNumber.FIRST : page;
    }

    protected FooterRenderer getFooterRenderer() {
        return mFooterRenderer;
    }

    protected boolean isResetThemeEffects() {
        return resetThemeEffects;
    }

    protected void setResetThemeEffects(boolean resetTheme) {
        resetThemeEffects = resetTheme;
    }

    protected BookViewerStartStages getBookViewerStartStage() {
        return bookViewerStartStage;
    }

    protected void setBookViewerStartStage(BookViewerStartStages startStages) {
        bookViewerStartStage = startStages;
    }

    protected boolean isBookContextUpdating() {
        return mIsBookContextUpdating;
    }

    protected int getApplicationWidth() {
        return APPLICATION_WIDTH;
    }

    protected int getApplicationHeight() {
        return APPLICATION_HEIGHT;
    }

    protected void setBlockRedrawingPageNumbers(boolean blockRedrawing) {
        blockRedrawingPageNumbers = blockRedrawing;
    }

    protected int getUpdateProgressIndex() {
        return updateProgressIndex;
    }

    public final RelativePageNumber getCurrentPage() {
        return mWebViewCurrentPage;
    }

    protected final int getCurrentSpineNumber() {
        return getCurrentPage().spineNumber();
    }

    protected final int getCurrentPageNumber() {
        return getCurrentPage().pageNumber();
    }

    /**
     * Falls back to 0 when there is no book walker or it has no current spine yet.
     */
    protected final int getCurrentPageAbsolute() {
        return bookWalker != null && bookWalker.getCurrentSpine() != null
                ? getCurrentPage().getAbsolutePageNumber(bookWalker.getCurrentSpine()) : 0;
    }

    /**
     * Held through soft references so that registering an instance never keeps it alive.
     * destroyInnerInstances later detaches only those still reachable.
     */
    void addInnerInstance(Object innerInstance) {
        mInnerInstances.add(new SoftReference<Object>(innerInstance));
    }

    public void stopAudioVideo() {
        log.info("stopAudioVideo() started");
        mWebViewModel.loadScript(new StopAudioVideoSlideScript());
        onStopVideo(playVideoIndex);
    }

    protected void stopAudioVideoNoDelay() {
        mWebViewModel.loadScript(new StopAudioVideoScript());
        isVideoStarted = false;
    }

    public void HighlightSearchResults() {
        // The keyword is consumed by one highlight pass and cleared afterwards.
        mWebViewModel.highlightSearchResults(mKeyWord);
        mKeyWord = null;
    }

    public boolean isAnimateDialog() {
        return onAnimateDialog;
    }

    public void setAnimateDialog(boolean isAnimate) {
        onAnimateDialog = isAnimate;
    }

    public void setSelectState(SelectStates state) {
        select_state = state;
    }

    public boolean isOnPaused() {
        return onPaused;
    }

    public boolean isSearchJavaScriptAdded() {
        return searchJavaScriptAdded;
    }

    @Override
    public void setSearchJavaScriptAdded(boolean searchJavaScriptAdded) {
        this.searchJavaScriptAdded = searchJavaScriptAdded;
    }

    private boolean isRestoringHighlights() {
        return isRestoringHighlights;
    }

    private void setIsRestoringHighlights(boolean val) {
        isRestoringHighlights = val;
    }

    @Override
    public void onWebViewParseError(final String message) {
        Toast.makeText(getContext(), "CONTENT ERROR: " + message, Toast.LENGTH_LONG).show();
        webViewParserError = true;
    }

    public HighlightListElement getHighlightItem(final int pos) {
        List<HighlightListElement> listItems = epubCommonData.getHighlightsListItems(true);
        // The list is locked while checking bounds and reading, so another holder of the same lock
        // cannot shrink it between the two. Any position outside the list yields null.
        synchronized (listItems) {
            if (pos < 0 || pos >= listItems.size()) {
                return null;
            }
            return listItems.get(pos);
        }
    }

    public boolean isImageFullScreen() {
        return isImageFullScreen;
    }

    private boolean isToolsButtonStartNeeded;
    private boolean restoreStateOfBookWalkerOnResume;

    public boolean getToolsButtonStartNeeded() {
        return isToolsButtonStartNeeded;
    }

    public void setToolsButtonStartNeeded(boolean isNeeded) {
	this.isToolsButtonStartNeeded = isNeeded;
    }

    private boolean isHLRendered;

    public boolean isHLRendered() {
	log.debug("isHLRendered()  started isHLRendered value: " + isHLRendered);
	    return isHLRendered;

    }

    @Override
    public void setHLRendered(boolean isHLRendered) {
	log.debug("setHLRendered() flag : " + isHLRendered);
	    this.isHLRendered = isHLRendered;
	log.debug("setHLRendered() started isHLRendered value: " + this.isHLRendered);
		// A navigation requested from my page waits for highlight rendering. It runs once, then
		// the pending flag and the item value (-1) are reset so a later render does not repeat it.
		if (isHLRendered && mNavigateFromMyPageAfterHlRendered) {
			navigateFromMyPage(true);
			mNavigateFromMyPageAfterHlRendered = false;
			myPageItemValue = -1;
		}
    }
	
    public boolean isHighlightWasAdded() {
        return highlightWasAdded;
    }

    public RelativeLayout getFastNavigationPanelPageNumberLayout() {
		return fastNavigationPanelPageNumberLayout;
    }

    @Override
    public void setHighlightWasAdded(boolean flag) {
        highlightWasAdded = flag;
    }
	void startProgressAnimation() {
		isAnimationIndicatorVisible = true;
		epubControllerListener.onProgressAnimationStart();
	}
    protected void stopProgressAnimation() {
        isAnimationIndicatorVisible = false;
        epubControllerListener.onProgressAnimationStop();
    }
    private boolean onCreateCompleted;
	private volatile boolean mInvalid;

	/**
	 * Reads and writes go through the instance lock, and the field is also volatile.
	 */
	public final synchronized boolean isInvalid() {
		return mInvalid;
	}

	private synchronized void setInvalid() {
	    log.info("setInvalid() started");
	    mInvalid = true;
	}

	protected final synchronized boolean isFinished() {
	    return mFinished;
	}

	private final synchronized void setFinished() {
	    log.info("setFinished() started");
	    mFinished = true;
	}

	public void onDestroy(boolean finishByCaptureBlocker) {
        // The controller is marked invalid and its listener replaced with a no-op first, so
        // callbacks arriving during teardown do not reach the old listener.
        setInvalid();
        setEpubControllerListener(new NoEPUBControllerListener());
	    DataStorage.getInstance().storeData("mToolsPanelVisible", this.isToolsPanelVisible());
	    getContext().getContentResolver().unregisterContentObserver(mRotationContentObserver);
	    MessageBus.detach(this);
        // In edit mode, pending undoable drawing is saved before deInitialize, while the canvas
        // controller can still produce the drawing view.
        if (mCanvasViewController != null && mCanvasViewController.isInitialized()) {
            if (mCurrentViewerMode == ViewerMode.EDIT_MODE) {
                if (mCanvasViewController.isInitialized()) {
                    if (mCanvasViewController.isPageDocUndoable()) {
                        mCanvasViewController.hideCanvasView();
                        saveDrawing(mCanvasViewController.updateDrawingView(getCurrPage()));
                    }
                }
            }
            mCanvasViewController.deInitialize();
        }
        log.info("onDestroy() started " + PerformanceCheckHelper.getTiming());
        mWebViewModel.setOnTouchListener(null);
        invisibleWebView = null;
        WebView wv = null;
        if (auxWV != null) {
            wv = auxWV.get();
        }
        if (wv != null) {
            wv.onPause();
            WebViewUtilities.clean(auxWV.get());
        }

	    if (mEffectsStrategy != null) {
            getFakeSnapshot().destroy();
		mEffectsStrategy.destroy();
	    }

		// On rotation the web view and helper are kept alive instead of deleted and recycled.
		if (!onRotate) {
			deleteWebView();
	    EPUBControllerHelper.getInstance().recycle();
		}

	    MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
	    MediaBridgeHelper.getInstance().stopMediaBridge();

	    // The book view is unregistered before the reference is dropped, so the walker stops
	    // pointing at this controller.
	    if (bookWalker != null) {
            bookWalker.registerBookView(null);
            bookWalker = null;
	    }

	    isDestroyed = true;

	    // The action bar is closed only when the web view implementation reports it was destroyed.
	    // freeMemory below still runs whenever an action bar exists.
	    if (mWebViewModel.destroyWebViewImpl("JSInterface")) {
			if (actionBar != null) {
				actionBar.close();
			}
	    }
	    dismissActionBarPopups();

	    if (actionBar != null) {
			actionBar.freeMemory();
	    }
	    actionBar = null;

		if (epubControllerLayout != null) {
			epubControllerLayout.getHighlightView().setOnHighlightTapListener(null);
			epubControllerLayout.getHighlightView().setOnHighlightDataChangedListener(null);
			epubControllerLayout.destroyPagePanels();
			epubControllerLayout.recycle();
		}
			if (fullScreenContainer != null) {
			fullScreenContainer.removeView(videoView);
		}
			videoView = null;
	    fullScreenContainer = null;
	    if (webViewClient != null) {
			webViewClient.setWebClientListener(null);
	    }
	    if (chromeClient != null) {
			chromeClient.setViewer(null);
			chromeClient.setListener(null);
	    }
	    if (mTTSMgr != null) {
		stopTts();
		mTTSMgr.clean();
	    }

	    ScreenTimeoutManager.resetInstance();
		Book curBook = Library.getInstance().getCurrentBook();
		// When restarting, the book context and page counters are left intact. Otherwise they are
		// reset under the book's lock.
		if (curBook != null && !skipBackWhileRestarting) {
	    synchronized (curBook) {
		curBook.resetBookContext();
		PageCounterManager.getInstance().reset();
	    }
		}

		if (epubControllerLayout != null) {
			getEpubControllerLayout().getView().setOnTouchListener(null);

		}
	    epubCommonData = null;

	    destroyInnerInstances();
		// Must run before epubControllerLayout is set to null below, because it reads the pen
		// highlight view through that field.
		detachPenHighlightService();
		
		if (epubControllerLayout != null && epubControllerLayout.getView() != null) {
			epubControllerLayout.getView().setBackgroundDrawable(null);
			epubControllerLayout = null;
		}
		if (mEpubViewerJSInterface != null) {
			mEpubViewerJSInterface.destroy();
		}
		mEpubViewerJSInterface = null;
		if (mHighlightsJSInterface != null) {
			mHighlightsJSInterface.destroy();
		}
		mHighlightsJSInterface = null;
		// Leaving edit mode through destroy restores the page turn effect saved for viewer mode.
		if (mCurrentViewerMode == ViewerMode.EDIT_MODE) {
			SettingsManager.getInstance().setPageTurningEffect(mViewerModeTurnEffectState);
		}
	    log.debug("onDestroy() finished" + PerformanceCheckHelper.getTiming());
	}
	public boolean isDestroyed() {
	    return this.isDestroyed;
	}

	private void detachPenHighlightService() {
		if (epubControllerLayout != null) {
			PenHighlightView ph = epubControllerLayout.getPenHighlightView();
			if (ph != null) {
				ph.setService(null);
			}
		}
	}
	public void destroyInnerInstances() {
			// References already cleared by the collector are skipped.
			for (SoftReference<?> sr : mInnerInstances) {
				if (sr.get() != null) {
			    InnerClassHelper.detachOuter(sr.get());
			}
	    }
	}
    protected boolean onPaused;
    protected boolean isOnBackPressed;
	protected boolean onRotate;

    public void onPause() {
	log.debug(PerformanceCheckHelper.getTiming() + "onPause() started");
	this.onPaused = true;
	// Full-screen video is closed by dispatching a synthetic back key press.
	if (isVideoFullScreen) {
	    final KeyEvent eventBack = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	    dispatchKeyEvent(eventBack);
	}

	PerformanceCheckHelper.reset(1);
	Book mCurrentBook = Library.getInstance().getCurrentBook();
	log.debug("onPause() [Test #3] timer is reseted Book: ---> " + ((mCurrentBook != null) ? mCurrentBook.getTitle() : "") + " <---");
	log.info("onPause()");
	// The book walker state is saved only while a page is still being loaded or animated.
	if (isEffectsPlaying() == false && isWebViewLoadingPage() == false && onCreateCompleted) {
	    restoreStateOfBookWalkerOnResume = false;
	} else {
	    if (mCurrentBook != null) {
		bookWalker.saveState(mCurrentBook);
	    }
	    restoreStateOfBookWalkerOnResume = true;
	}

	if (mCurrentBook != null) {
	    synchronized (mCurrentBook) {
		// Page values are read while holding the book's lock, then handed to a background thread,
		// so the save does not block pause.
		if (getCurrentPage() != null && mCurrentBook.getBookContext() != null) {
		    displayCurrentPage = getCurrentPage().getAbsolutePageNumber(mCurrentBook.getBookContent().getSpine());
		    displayPageCount = mCurrentBook.getBookContext().getPageCount();
		    // No save is started during a restart or rotation.
		    if (!skipBackWhileRestarting && !onRotate) {
				Thread thread = new Thread(new SaveCurrentBookTask(mCurrentBook,
						displayCurrentPage, displayPageCount,
						getCurrentSpineNumber(),
						getCurrentPageNumber(),
						orientationManager.isPortrait(),
						isOnBackPressed
					    ), "SaveCurrentBook");
				thread.start();
		    }
		}
	    }
	}
	saveLastBookmarkPercent();
	cancelWebTextSelection();

	Library lib = Library.getInstance();
	// Library is initialised again with the application context, not the activity context.
	lib.init(getApplicationContext());

	stopProgressAnimation();

	if (isVideoFullScreen && videoView != null) {
	    // Hides the custom view only if one was actually attached.
	    chromeClient.onHideCustomView();
	}
    }

    private int displayCurrentPage;
    private int displayPageCount;

    public void onBackPressed() {
	// Back is ignored while restarting or rotating, so teardown logic does not run on a transient
	// instance.
	if (skipBackWhileRestarting || onRotate) {
		return;
	}
	if (mTTSMgr != null) {
	    // TTS is stopped only if it is currently speaking. TTSing is static, so it reflects any
	    // controller.
	    if (TTSing) {
		stopTts();
	    }
	}

	isOnBackPressed = true;
	stopAudioVideo();
	onBackPressedAfterAnimation();
    }

    /**
     * Resets shared state, including static lastPage and the current view manager, before the back
     * locker takes over. clearInstanceState runs last.
     */
    public void onBackPressedAfterAnimation() {
        ttsEnds(true);
        cvm.clear();
	    lastPage = true;
	    cvm.setFirstStart(true);

		OnBackPressedLocker.getInstance().startProcess(this);
		
	    clearInstanceState();
    }

    boolean isVideoStarted;

	private EPUBChromeClient chromeClient;

	public WebViewModel getWebViewModel() {
		return mWebViewModel;
	}
	private void deleteWebView() {
		mWebViewModel.deleteWebView("JSInterface");
    }
    private int updateProgressIndex;

	private EPUBCommonDataStorage epubCommonData = null;
	protected boolean blockRedrawingPageNumbers;
	private EffectsStrategy mEffectsStrategy;
	private boolean resetThemeEffects;
	private boolean mIsBookContextUpdating;
	private String mKeyWord;
	private boolean highlightWasAdded;

	private boolean isImageFullScreen;

	public void onRestart() {
		// Until GL has been created, the progress indicator is shown on restart.
		if (!glCreated) {
	    startProgressAnimation();
		}
	}
}
