package com.sec.readershub.epub.core;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.common.android.AndroidHandlerExecutor;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.webkit.js.JsCode;
import com.samsung.common.webkit.js.JsCodeInterface;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightRenderJSInterface;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBControllerHelper;
import com.sec.readershub.epub.view.ebook.reader.Epub2WebView;
import com.sec.readershub.epub.view.ebook.reader.FloatLayoutBookWalker;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.PageNumberItemType;
import com.sec.readershub.epub.view.ebook.reader.SelectStates;
import com.sec.readershub.epub.view.ebook.reader.StopAudioVideoScript;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SimpleSnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.EditActionHandler;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;

public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType,
		EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener,
		EPUBChromeClient.EPUBChromeClientListener {
	/**
	 * Snapshot sizes are fixed in dp and converted to pixels once, when the class loads.
	 */
	private static final int SNAPSHOT_WIDTH_PORTRAIT = ResolutionSettingUtil.DpToPixel(360);
	private static final int SNAPSHOT_HEIGHT_PORTRAIT = ResolutionSettingUtil.DpToPixel(600);
	private static final int SNAPSHOT_HEIGHT_LANDSCAPE = ResolutionSettingUtil.DpToPixel(360);
	/**
	 * Half of the 600dp pixel width. Integer division drops an odd remainder pixel.
	 */
	private static final int SNAPSHOT_WIDTH_LANDSCAPE = ResolutionSettingUtil.DpToPixel(600) / 2;

	private static final Log log = Log.getLog(EPUBController.class, 6);

	protected static boolean lastPage = true;
	protected AbstractSelectPopupActionBar actionBar;
	BookWalker bookWalker;

	private EPUBControllerLayout epubControllerLayout;
	private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
	private InitializationHandler initializationHandler;
	private Library library;
	private EPUBCommonDataStorage epubCommonData = null;

	final CurrentViewManager cvm = CurrentViewManager.getInstance();
	boolean wasPreInitialized = false;

	SelectStates select_state = SelectStates.NONE;

	private Context webViewContext;
	private IBottomToolbar bottomToolbar;
	private SnapshotCreator snapshotCreator;

	private boolean isDestroyed = false;

	private OrientationManager orientationManager;
	private RelativePageNumber nextPageNumber;
	protected boolean landscapeMode;
	private EPUBChromeClient chromeClient;

	protected boolean canLoading;

	private SettingsManager sm;

	private boolean isResizeFinished;
	private ViewerToolbarSwitcher mViewerToolbarSwitcher;
	private WebViewModel mWebViewModel;
	private DbCommonEngine dbCommonEngine;
	FrameLayout fullScreenContainer;
	private ImageView screenSnapshot;
	private boolean isScreenshotShown;

	boolean isVideoStarted;
	boolean audioVideoTouched;
	boolean recalculatingFinished;

	private boolean mIsBookContextUpdating;
	private HighlightJSInterface mHighlightsJSInterface;
	private HighlightRenderJSInterface mHighlightRenderJSInterface;

	private long scrapSpineId;
	private float scrapPercentage;
	private boolean skipSnapshotOnStart;
	private boolean onCreateCompleted;
	private long myPageBookId;

	private PageNumberItemType myPageItemType;
	private int myPageItemValue;
	private int myPageContextId;
	private BookViewerStartStages bookViewerStartStage;
	private SearchHelper searchHelper;

	private boolean mNavigateFromMyPageAfterHlRendered;
	private Context mContext;
	private final Handler mUiHandler;

	private EffectsStrategy mEffectsStrategy;
	private ViewerMode mCurrentViewerMode;
	private EditActionHandler mEditActionHandler;
	private EPUBWebClient webViewClient;

	private EPUBViewerJSInterface mEpubViewerJSInterface;

	public enum ViewerMode{VIEWER_MODE, EDIT_MODE}

	public boolean initialize(Intent intent) {
		log.debug("initialize() started");
		// The int extra is widened into a long field. -1 marks a missing book id.
		myPageBookId = intent.getIntExtra("book_id", -1);
		int myPageItemTypePos = intent.getIntExtra("id_type", 0);
		// id_type is used as an ordinal of PageNumberItemType, so any value outside 0 to
		// values().length - 1 throws ArrayIndexOutOfBoundsException before anything else is set
		// up.
		myPageItemType = PageNumberItemType.values()[myPageItemTypePos];
		myPageItemValue = intent.getIntExtra("id_value", -1);
		myPageContextId = intent.getIntExtra("context_id", 0);

		log.verbose("initialize() From MyPage, book_id: " + myPageBookId + ", id_type: " + myPageItemType
				+ ", id_value: " + myPageItemValue);

		isResizeFinished = true;

		// Both scrap extras default to -1 when absent.
		scrapSpineId = intent.getLongExtra("scrap_spine_id", -1);
		scrapPercentage = intent.getFloatExtra("scrap_page_number", -1);

		bookViewerStartStage = BookViewerStartStages.BOOK_VIEWER_STARTED;

		dbCommonEngine = DbCommonEngine.getInstance();
		dbCommonEngine.initialize(getContext());

		skipSnapshotOnStart = true;

		// preInitialize already read the orientation and applied the settings, so they are only
		// done here on a cold start.
		if (!wasPreInitialized) {
			landscapeMode = orientationManager.isLandscape();

			preInitSettings();

			log.warn("initialize() Orientation " +
					(landscapeMode ? "LANDSCAPE" : "PORTRAIT"));

		}

		epubCommonData = new EPUBCommonDataStorage(getApplicationContext());

		acquireStartedFrom(intent);

		if (epubCommonData == null) {
			log.info("failure() initialize()");
			epubControllerListener.failure();
			return false;
		}

		if (landscapeMode) {
			snapshotCreator = new SimpleSnapshotCreator(SNAPSHOT_WIDTH_LANDSCAPE, SNAPSHOT_HEIGHT_LANDSCAPE);
		} else {
			snapshotCreator = new SimpleSnapshotCreator(SNAPSHOT_WIDTH_PORTRAIT, SNAPSHOT_HEIGHT_PORTRAIT);
		}
		log.debug(PerformanceCheckHelper.getTiming() + "initialize()");
		canLoading = false;

		cvm.setFirstStart(false);

		// Library init and reading the current book share the same lock on library.
		synchronized (library) {
			library.init(getApplicationContext());
			Book curBook = getCurrentBook();

			if (null != curBook) {
				epubControllerLayout.setTitleText(curBook.getTitle());
				epubControllerLayout.setAuthorNameText(getContext().getString(
						R.string.st_name_empty_string));
			}
		}

		log.info("initialize() landscapeMode = " + landscapeMode);
		log.info("initialize() OrientationManager.isLandscape(this) = " + orientationManager.isLandscape());

		// After destroy, no web view, walker or page state is created. Theme and progress below
		// still run.
		if (!isDestroyed) {
			initializeTTSManager();
			createWebView();
			recalculatingFinished = false;

			// Page counting is started only when updateContext reports that the book context is
			// being updated.
			mIsBookContextUpdating = Library.getInstance().getCurrentBook().updateContext(getApplicationContext());
			searchHelper = new SearchHelper();
			if(mIsBookContextUpdating){
				PageCounterManager.getInstance().calculatePages(getApplicationContext(), this,
						mHighlightsJSInterface, searchHelper);
			}

			// preInitialize may already have opened the book, so a walker is only built when none
			// exists.
			if (bookWalker == null) {
				initBookWalker();
			}
			epubCommonData.setBookWalker(bookWalker);
			searchHelper.applyBookWalker(bookWalker);
			log.debug(PerformanceCheckHelper.getTiming() + "initialize(): after BookWalker creation");

			if (bookWalker.getMaxPageNumber() == 0) {
				repaintPagesCounter();
				log.debug(PerformanceCheckHelper.getTiming() + "initialize(): repaintPagesCounter()");
			} else {
				log.info("initialize() lastPage = " + lastPage + ",   bookWalker.isNextPageAvailable() = " + bookWalker.isNextPageAvailable());

				updateBookmarkState();
				repaintPagesCounter();
				log.debug(PerformanceCheckHelper.getTiming() + "initialize(): updatePagesCounter() & repaintPagesCounter()");
			}

			// lastPage is static and shared by all instances. It is logged with its previous value
			// above and then cleared for this book.
			lastPage = false;
			if(bookWalker != null){
				setCurrentPage(new RelativePageNumber(bookWalker.getCurrentSpineIndex(),
						bookWalker.getCurrentPageIndexInSpine()));
			}
			nextPageNumber = getCurrentPage();
			log.debug(PerformanceCheckHelper.getTiming() + "initialize(): currentPage extracted from bundle");
		}

		setTheme();
		updateProgress(100, -1, -1);
		// An id_value of -1 means no MyPage target. If the target can't be resolved yet, the flag
		// lets navigation be retried once highlights have rendered. A scrap launch is only
		// considered when there is no MyPage target.
		if (myPageItemValue != -1) {
			if (!navigateFromMyPage(false)) {
				mNavigateFromMyPageAfterHlRendered = true;
			}
		} else if (isLaunchFromScrap()) {
			RelativePageNumber goToPg = getScrapPage();
			setCurrentPage(goToPg);
			nextPageNumber = goToPg;
			bookWalker.goToPage(goToPg);
		}
		log.debug(PerformanceCheckHelper.getTiming() + "initialize() finished");

		// When preInitialize ran, the page may have finished loading before this controller was
		// ready. The pending onPageFinished is replayed on the UI handler so it runs after
		// initialize returns.
		if (wasPreInitialized) {
			if (EPUBControllerHelper.getInstance().getPendingOnPageFinished()) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						webViewClient.onPageFinished(mWebViewModel.getWebView(), null);
					}
				});
			}
			EPUBControllerHelper.getInstance().setEpubViewerFinishedInitialize(true);
		}
        // The searcher is recreated for the current orientation only when the saved data requests
        // it.
        if (epubCommonData.isNeedToRestoreSearcher()) {
                getSearcher(OrientationManager.getOrientation(getContext()));
        }

        initHandwriting();

        if (sm.getPageTurningEffect() == SettingsManager.TurnEffect.PTE) {
            loadOverlay(false);
        }

        initializationHandler.handleMessage(initializationHandler.obtainMessage(2));
        epubControllerLayout.getHighlightView().setOnHighlightTapListener(this);
        epubControllerLayout.getHighlightView().setOnHighlightDataChangedListener(this);

        mCurrentViewerMode = ViewerMode.VIEWER_MODE;
        mEditActionHandler = mViewerToolbarSwitcher.getEditActionHandler();
        return true;
	}


	/**
	 * Returns false without side effects when there is no current book. preInitSettings must run
	 * before preInitCreateWebView, because it creates the WebViewModel that the web view setup
	 * uses.
	 */
	public boolean preInitialize() {
		if (Library.getInstance().getCurrentBook() == null) {
			return false;
		}

		MediaBridgeHelper.getInstance().startMediaBridge();
		EPUBControllerHelper.getInstance().setEpubViewerFinishedInitialize(false);
		EPUBControllerHelper.getInstance().setPendingOnPageFinished(false);

		sm = SettingsManager.init(mContext);
		landscapeMode = OrientationManager.isLandscape(getApplicationContext());

		preInitSettings();

		preInitCreateWebView();

		mIsBookContextUpdating = Library.getInstance().getCurrentBook().updateContext(getApplicationContext());
		initBookWalker();
		initCalculationBookOnStartup(100, -1);

		wasPreInitialized = true;

		return true;
	}

    private void preInitSettings() {
        mWebViewModel = new WebViewModel(getContext(), new AndroidHandlerExecutor(mUiHandler));
        mWebViewModel.setSettingsManager(sm);
        sm.updatePreferences(landscapeMode);
    }

	/**
	 * An IllegalAccessException from openBook is only logged, so bookWalker is still assigned even
	 * when the book did not open.
	 */
	private void initBookWalker() {
		bookWalker = new FloatLayoutBookWalker();

		bookWalker.registerBookView(this);
		try {
			bookWalker.openBook(Library.getInstance().getCurrentBook(), null);
		} catch (IllegalAccessException ex) {
			log.error("initialize()" + ex.getMessage());
		}
	}

	public void setScreenSnapshot(ImageView screenSnapshot) {
		this.screenSnapshot = screenSnapshot;
	}

	public void setFullScreenContainer(FrameLayout fullScreenContainer) {
		this.fullScreenContainer = fullScreenContainer;
	}

	public void setBottomToolbar(IBottomToolbar bottomToolbar) {
		this.bottomToolbar = bottomToolbar;
		changeSeekbarViews();
	}


	/**
	 * Both the target view and the passed bitmap must be non-null for a capture. createBitmap
	 * throws if the root has not been laid out yet (width or height 0). The parent of
	 * screenSnapshot must be a RelativeLayout, or the cast throws.
	 */
	@MessageBusCallback("ReadersHubMessages.PREPARE_SCREENSHOT")
	public void prepareScreenshot(
			Bitmap poup) {

		log.debug("Preparing screenshot.");

		if (screenSnapshot != null
				&& poup != null) {

			View root = getEpubControllerLayout().getView();

			root.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(),
					root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			screenSnapshot.setImageBitmap(bitmap);
			screenSnapshot.bringToFront();

			screenSnapshot.getParent().requestLayout();
			((RelativeLayout) screenSnapshot.getParent()).invalidate();
		} else {
			log.debug("[prepareScreenshot] poup == null: " + (poup == null));
			log.debug("[prepareScreenshot] screenSnapshot == null: "
					+ (screenSnapshot == null));
		}
	}

	/**
	 * screenSnapshot must have been set, or this throws. Hiding it also broadcasts
	 * ON_THEME_APPLIED.
	 */
	public void showScreenshot(boolean show) {
		log.debug("Setting showScreenshot " + show);
		if (show) {
			screenSnapshot.setVisibility(View.VISIBLE);
		} else {
			screenSnapshot.setVisibility(View.INVISIBLE);
			MessageBus.send("ReadersHubMessages.ON_THEME_APPLIED", true);
		}
		isScreenshotShown = show;
	}

	protected boolean isScreenshotShown() {
		return isScreenshotShown;
	}

	/**
	 * Media is stopped only when it was started or touched. Only the touch flag is cleared here.
	 */
	protected void onShowEffectsRunnable() {
		if (mWebViewModel != null && (isVideoStarted || audioVideoTouched)) {
			mWebViewModel.loadScript(new StopAudioVideoScript());
			audioVideoTouched = false;
		}
    }

	/**
	 * Returns false and leaves myPageItemValue untouched when the page is null or negative, so a
	 * later call can retry. On success the value is reset to -1, so navigation runs only once.
	 */
	private boolean navigateFromMyPage(boolean afterHlRendered) {
		boolean isAlreadyResolved = true;
		int localId = myPageItemValue;

		// Context settings are restored before the page lookup, so the lookup runs with them
		// applied.
		if (myPageContextId != 0) {
			restoreSettings(myPageContextId);
		}

		RelativePageNumber goToPg = getItemRelativePageNumber(localId,
				myPageItemType);

		if (goToPg != null && goToPg.pageNumber() > -1) {
			log.debug("navigateFromMyPage() InitCurrentPage Spine: "
					+ goToPg.spineNumber() + " Page: " + goToPg.pageNumber());
			// Before highlight rendering the page is set directly. Afterwards the page change goes
			// through the effects strategy instead.
			if (!afterHlRendered) {
				log.debug("navigateFromMyPage() BeforeHLRendering");

				setCurrentPage(goToPg);
				nextPageNumber = goToPg;

				bookWalker.goToPage(getCurrentSpineNumber(), getCurrentPageNumber());
			} else {
				log.debug("navigateFromMyPage() AfterHLRendering");
				PageNumberBookwalker pageBookwalker = new PageNumberBookwalker(
						goToPg, bookWalker);
				mEffectsStrategy.gotoPage(pageBookwalker);
			}

			myPageItemValue = -1;
			if (myPageItemType == PageNumberItemType.PNIT_DRAWING) {
				epubCommonData.setRotateAndGoToDrawingPage(true);
			}
		} else {
			isAlreadyResolved = false;
		}

		return isAlreadyResolved;
	}

	public SelectStates getSelectState() {
		return select_state;
	}

	public void cancelWebTextSelection() {
		if (actionBar != null) {
			actionBar.close();
		}
		setSelectState(SelectStates.NONE);

		if (getISurfaceView() != null && getISurfaceView().surfaceView() != null) {
			getISurfaceView().surfaceView().requestFocus();
		}
	}

	/**
	 * @return the book container UI
	 */
	public RelativeLayout getBookView() {
		return (RelativeLayout) epubControllerLayout.getView();
	}

	public boolean isOnCreateComplited() {
		return onCreateCompleted;
	}

	@Override
	public EPUBControllerLayout getEpubControllerLayout() {
		return epubControllerLayout;
	}


	/**
	 * A web view, data storage and JS interfaces are created only when no shared web view exists
	 * yet.
	 */
	private void preInitCreateWebView() {
		if (null == EPUBControllerHelper.getInstance().getEpubWebView()) {
			addingForNullWebView();

			epubCommonData = new EPUBCommonDataStorage(webViewContext);
			addingJsInterface();
		}
	}

	/**
	 * Reuses the web view held by EPUBControllerHelper when one exists and rebinds its clients to
	 * this controller. If that view was already destroyed, this returns before the view, action
	 * bar and JS interfaces are set up here.
	 */
	private void createWebView() {
		if (null == EPUBControllerHelper.getInstance().getEpubWebView()) {
			addingForNullWebView();
		} else {
			mWebViewModel.setWebView(EPUBControllerHelper.getInstance().getEpubWebView());
			if (mWebViewModel.isInvalid()) {
				// webView was destroyed
				return;
			}



			webViewClient = (EPUBWebClient) mWebViewModel.getWebViewClient();
			chromeClient = (EPUBChromeClient) mWebViewModel.getWebChromeClient();

			if (webViewClient != null) {
				webViewClient.setWebClientListener(this);
			}

			if (chromeClient != null) {
				chromeClient.setViewer(this);
				chromeClient.setListener(this);
			}

			mWebViewModel.updateWebViewContext(getContext());
		}
		// A View can have only one parent, so the shared web view must be detached from any
		// earlier layout before addWebView, or adding it throws IllegalStateException.
		mWebViewModel.removePreviousWebViewParent();
		epubControllerLayout.addWebView(mWebViewModel.getWebView());


		actionBar.setCancelClickListener(new View.OnClickListener() {
			{addInnerInstance(this);}
			@Override
			public void onClick(View v) {
				// Clicks are ignored once the helper no longer reports this inner instance as
				// valid.
				if (InnerClassHelper.isValid(this)) {
					onActionBarCancelled();
				}
			}
		});


		mWebViewModel.setSelectionCallback(actionBar);
		// After preInitialize the JS interfaces were already added in preInitCreateWebView, so
		// they are not added twice.
		if (!wasPreInitialized) {
			addingJsInterface();
		}

		mHighlightRenderJSInterface.setHighlightView(epubControllerLayout.getHighlightView());
		mHighlightRenderJSInterface.setWebView(mWebViewModel.getWebView());
		// The font size is converted from dp to pixels, then scaled by the current preference set.
		mWebViewModel.setDefaultFontSize(sm.getCurrentPreferenceSet().beScaled(
				ResolutionSettingUtil.DpToPixel(sm.getFontSize())));
	}

	/**
	 * Earlier interface instances are destroyed before new ones are registered under the same
	 * JavaScript names, so the page reaches only the new objects under those names.
	 */
	private void addingJsInterface() {
		if (mEpubViewerJSInterface != null) {
			mEpubViewerJSInterface.destroy();
		}
                mEpubViewerJSInterface = new EPUBViewerJSInterface(this,
                                                                   epubCommonData,
                                                                   mWebViewModel.getWebView());
                mWebViewModel.addJavascriptInterface(mEpubViewerJSInterface,
                                                     "JSInterface");

                if (mHighlightsJSInterface != null) {
                        mHighlightsJSInterface.destroy();
                }
                mHighlightsJSInterface = new HighlightJSInterface(this, this, epubCommonData);
		mWebViewModel.addJavascriptInterface(mHighlightsJSInterface, "HlJSInterface");

		mHighlightRenderJSInterface = new HighlightRenderJSInterface();
		mWebViewModel.addJavascriptInterface(mHighlightRenderJSInterface, "HighlightRenderJSInterface");

		mWebViewModel.addJavascriptInterface(JsCode.getJsInterface(),
				JsCode.getJsInterface().toString());
		((JsCodeInterface) JsCode.getJsInterface()).setListener(mWebViewModel.weakJsCodeListener());
		}

	/**
	 * The new view is stored in the shared helper so later controllers reuse it instead of
	 * creating another. The selection state is reset because no selection can exist in a fresh
	 * view.
	 */
	private void addingForNullWebView() {
                Epub2WebView newEpub2WebView = new Epub2WebView(webViewContext);
                EPUBControllerHelper.getInstance().setEpubWebView(newEpub2WebView);
		mWebViewModel.setWebView(EPUBControllerHelper.getInstance().getEpubWebView());
		select_state = SelectStates.NONE;

                chromeClient = new EPUBChromeClient(this, this);
                webViewClient = new EPUBWebClient();
		webViewClient.setWebClientListener(this);
		mWebViewModel.prepareWebView(chromeClient, webViewClient);
	}

	/**
	 * The page is turned into a fraction of the chapter so it matches how bookmarks are stored.
	 * The float cast avoids integer division: page 3 of 12 gives 0.25, not 0.
	 */
	public boolean isBookmarkPresent(long localPage) {
		boolean bookmarkIsPresent = false;
		BookWalker bw = getBookWalkerObject();
		if (bw != null && bw.getCurrentSpineElement() != null) {
			long currentPage = localPage;
			int totalPages = bw.getChapterPageCount();
			float curPercent = (float) currentPage / totalPages;

			Book book = getCurrentBook();
			if (book != null) {
				bookmarkIsPresent = book.isBookmarkPresent(
                                        book.getBookID(), curPercent,
                                        bw.getCurrentSpine(),
                                        bw.getCurrentSpineElement().id);
			    log.debug(" showBookmarkPresentIcon() The bookmark on "
                                          + bw.getCurrentSpineIndex() + " spine, " + currentPage
					+ " page is "
					+ (bookmarkIsPresent ? "present" : "absent"));
			}
		}
		return bookmarkIsPresent;
	}

}
