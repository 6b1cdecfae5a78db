package com.sec.readershub.epub.core;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.engine.sharedprefmanager.ISharedPref;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.SetVideoFullScreenScript;
import com.sec.readershub.epub.view.ebook.reader.StartVideoScript;
import com.sec.readershub.epub.view.ebook.reader.TextOfCurrentPageScript;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;
import com.sec.readershub.epub.view.ebook.reader.searcher.Searcher;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Connects the book WebView with highlights, memos, search, TTS, drawings and full-screen media,
 * and forwards results to an EPUBControllerListener.
 */
public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter,
        HandwritingContentType, EPUBControllerLayoutListener,
        HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener,
        EPUBChromeClient.EPUBChromeClientListener {

    private static final Log log = Log.getLog(EPUBController.class, 6);
    private EpubHighlightListener mHighlightListener;
    private EPUBControllerLayout epubControllerLayout;
    private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
    private HighlightJSInterface mHighlightsJSInterface;
    private SettingsManager sm;

    boolean wasRotationLocked = false;
    private Menu menu;
    private int menu_scrap;

    private WebViewModel mWebViewModel;
    private IBottomToolbar bottomToolbar;

    private SearchHelper searchHelper;
    private EPUBCommonDataStorage epubCommonData = null;

    final CurrentViewManager cvm = CurrentViewManager.getInstance();

    private boolean webViewProcessChangedTo100Percent;

    volatile boolean isTtsReady;
    protected boolean landscapeMode;

    private WebView invisibleWebView;
    private EPUBChromeClient chromeClient;

    private boolean isImageFullScreen;
    boolean isVideoFullScreen;

    private boolean approveFullScreen;
    private boolean proposeFullScreen;

    BookWalker bookWalker;
    CanvasViewController mCanvasViewController;
    private EffectsStrategy mEffectsStrategy;
    private boolean mIgnoreEffects;
    EPUBTTSManager mTTSMgr;
    private ViewerToolbarSwitcher mViewerToolbarSwitcher;
    private OrientationManager orientationManager;
    public boolean ttsWhileLock;
    private boolean internalLinkPageFinished;
    protected boolean webViewTouchBlock;
    private final Handler mUiHandler;
    private Library library;

    private int APPLICATION_WIDTH;
    private long highlightedRectX, highlightedRectY, highlightedRectW, highlightedRectH;

    boolean recalculatingFinished;

    private boolean mIsBookContextUpdating;

    private ViewerMode mCurrentViewerMode;
    private boolean mayOrientationBeChanged;
    double videoProgressIndex;
    private boolean holdOrientation;

    /**
     * EDIT_MODE disables the options menu group and keeps onHideEffects from showing the bottom
     * toolbar.
     */
    public enum ViewerMode {
        VIEWER_MODE,
        EDIT_MODE
    }

    public void updateTextOfCurrentPage() {
        SettingsManager.PreferenceSet settings = sm.getCurrentPreferenceSet();
        int pageWidth   = settings.beScaled(settings.getViewportWidth());
        int marginLeft = settings.beScaled(settings.getColumnGap()) / 2;
        // Pages sit side by side in one scrolled column layout, so the left edge of page n is n
        // viewport widths in, plus half the column gap. For example, page 3 with a scaled viewport
        // of 600 and a gap of 40 gives x = 3 * 600 + 20 = 1820.
        int x = getCurrentPageNumber() * pageWidth + marginLeft;
        log.verbose("page attrs: n: " + getCurrentPageNumber() + " pw: " + pageWidth + " ml: " + marginLeft);
        int y = settings.beScaled(settings.getMarginTop());
        int w = settings.beScaled(settings.getColumnWidth());
        int h = settings.beScaled(settings.getColumnHeight());
        mWebViewModel.loadScript(new TextOfCurrentPageScript(x, y, w, h));
    }

    protected String textOfCurrentPage;

    @Override
    public void textOfCurrentPage(String t) {
        textOfCurrentPage = t;
        log.verbose("text of current page: " + t);
    }

    ArrayList<Rect> videoRects = null;

    @Override
    public void getVideoElementPosition(int x, int y, int w, int h) {
        log.verbose("RECT: " +x + " y: " + y + " w: " + w + " h: " + h);
        if (videoRects == null) {
            videoRects = new ArrayList<>();
        }
        // Only the vertical band of the element is kept: the rect always spans the full
        // APPLICATION_WIDTH, whatever x and w are. Rect compares by value, so a second report of
        // the same band is not added again.
        Rect r = new Rect(0, y, APPLICATION_WIDTH, y+h);
        if (!videoRects.contains(r)) {
            videoRects.add(r);
        }
    }

    protected boolean blockRedrawingPageNumbers;
    private boolean pendingRedrawingPageNumbers;
    private boolean isEraserMode;

    private boolean isNeedToDisableBookmark;
    private boolean skipSnapshotOnStart;

    @Override
    public void onPageNumbersUpdated() {
        if (isInvalid()) {
            return;
        }
        log.debug("onPageNumbersUpdated()");
        log.debug("onPageNumbersUpdated() blockRedrawingPageNumbers == false now");
        // New page numbers clear every pending block on redrawing and on the start snapshot.
        skipSnapshotOnStart = false;
        blockRedrawingPageNumbers = false;
        pendingRedrawingPageNumbers = false;
    }

    boolean resetEffectsOnResetPageStyleFinished;

    public void onPhoneCall() {
        // TTS is stopped before audio and video are stopped.
        stopTts();
        stopAudioVideo();
    }

    @Override
    public long getBookId() {
        return getCurrentBook().getBookID();
    }

    @Override
    @MessageBusCallback("ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER")
    public ISearcher getSearcher(int orientation) {
        // Returns null when the controller is invalid or the orientation does not match.
        Searcher mSearcher = null;
        if (!isInvalid()) {
            // 2 asks for a landscape searcher, 1 for a portrait one
            if (orientation == 2 && !landscapeMode
                    || orientation == 1 && landscapeMode) {
                mSearcher = null;
                epubCommonData.setNeedToRestoreSearcher(true);
            } else {
                epubCommonData.setNeedToRestoreSearcher(false);
                mSearcher = new Searcher();
                BookWalker currentBookWalker = getBookWalkerObject();
                // The searcher receives the orientation manager's value minus one.
                int searchOrientation = orientationManager.getOrientation() - 1;
                int currenPageNumber = getCurrentPageAbsolute();
                // On a tablet in landscape the page number is one lower before the chapter name is
                // looked up.
                if (CommonApplication.isDeviceTablet()
                        && this.orientationManager.isLandscape()) {
                    currenPageNumber--;
                }
                Book bookForSearch = this.getCurrentBook();
                WebView invisibleWebView = getInvisibleWebView();
                Context applicationContext = getContext();
                Resources applicationResources = getContext().
                        getResources();
                String currentChapterName = getChapterNameForPage(currenPageNumber);
                log.debug("currentChapterName: #" + currentChapterName + "#  pageNumber: " + currenPageNumber);
                mSearcher.setManagerInfo(currentBookWalker,
                        searchOrientation, bookForSearch, invisibleWebView,
                        applicationContext, applicationResources,
                        currentChapterName);
                if (searchHelper != null) {
                    searchHelper.setOnSpineCountingFinishedListener(mSearcher);
                    searchHelper.applySearcher(mSearcher);
                    searchHelper.setCalculating(mIsBookContextUpdating);
                }
                MessageBus.send("ReadersHubMessages.SEND_SEARCHER_TO_POPUP", mSearcher);
            }
        }
        return mSearcher;
    }

    /**
     * A RemoteException is printed and otherwise ignored.
     */
    public void clearEmptyHighlights() {
        try {
            library.clearEmptyHighlights();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public ISharedPref.EpubValue.EraserState getEraserState() {
        return sm.getEraserSettingsState();
    }

    public void setEraserState(ISharedPref.EpubValue.EraserState state) {
        sm.setEraserSettingsState(state);

    }

    int mTTSlastSpine;

    @Override
    public void snapshotHighlightWasRendered() {
    }

    @Override
    public void recalculatingFinished() {
        // Pages are refreshed through the effects strategy before the flag is raised.
        mEffectsStrategy.updatePages(null, null);
        recalculatingFinished = true;
    }

    private Runnable webviewTouchBlockRelease;
    private boolean controllerIsLoading;

    void restoreSettings(int bookContextId) {
        // Order matters here. The preference set must be in place before fonts are applied. The
        // size indexes are then derived from the restored sizes before saving. Pages are recounted
        // only when updateContext reports a change.
        sm.setCurrentPreferenceSet(SettingsManager.PreferenceSet.fromString(Library.getInstance().getBookContext(bookContextId)));
        applyNewFontSettings(false);
        sm.setFontSizeIndex(sm.getFontIndexBySize(sm.getFontSize()));
        sm.setLineSpaceIndex(sm.getLinespaceIndexBySize(sm.getLineSpace()));
        sm.saveSettings();
        if (Library.getInstance().getCurrentBook().updateContext(getApplicationContext())) {
            PageCounterManager pageCounterManager = PageCounterManager.getInstance();
            pageCounterManager.calculatePages(getApplicationContext(), this, mHighlightsJSInterface, searchHelper);
        }
    }

    @MessageBusCallback("ReadersHubMessages.GOTO_DRAWING")
    public void gotoDrawing(final int bookContextId, final int page, final int orientation) {
        if (isInvalid()) {
            return;
        }
        // There is no retry limit. Each retry checks isInvalid() again, so the loop only ends when
        // the orientation may change or the controller becomes invalid.
        if (!mayOrientationBeChanged) {
            // retry until the orientation may be changed
            mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
                @Override
                public void run() {
                    gotoDrawing(bookContextId, page, orientation);
                }
            }), 250);
            return;
        }
        isReturnFromDrowings = true;

        BookWalker bw = getBookWalkerObject();
        setGoToContents(true);
        // Settings, effects and orientation are only rebuilt when the drawing belongs to a
        // different book context. Otherwise the page jump below runs directly.
        if (Library.getInstance().getCurrentBook().getBookContext().getConextId()
                != bookContextId) {
            restoreSettings(bookContextId);
            mEffectsStrategy.reset();
            getFakeSnapshot().showFakeSnapshot(true);
            // The target page and spine are stored before rotating, so the jump can be replayed
            // after the rotation. The rotation lock is taken first so the new orientation holds.
            if (orientation != orientationManager.getOrientation()) {
                holdCurrentOrientation();
                RelativePageNumber pageToGo = new RelativePageNumber(bw.getCurrentSpine(), page);
                epubCommonData.setDrawingRotationState(true, pageToGo.pageNumber(), pageToGo.spineNumber());
                // An orientation value of 2 is passed on as 0. Other values are passed unchanged.
                this.orientationManager.setOrientation(orientation == 2 ? 0 : orientation);
            }
            mIgnoreEffects = false;
        }

        mCanvasViewController.resetDrawing();
        RelativePageNumber pageToGo = new RelativePageNumber(bw.getCurrentSpine(), page);
        gotoPageExtra(pageToGo);
    }

    private void holdCurrentOrientation() {
        holdOrientation = true;
        // The lock is marked before lockRotation() runs, and the tools panel is hidden while the
        // orientation is held.
        wasRotationLocked = true;
        lockRotation();
        hideToolsPanel();
    }

    public void setEpubHighlightListener(EpubHighlightListener mHighlightListener) {
        this.mHighlightListener = mHighlightListener;
    }

    @Override
    public void showPopupMenu(int x, int y, int w, int h) {
        // The selection rect is kept for later memo creation. The int values are widened to long.
        highlightedRectX = x;
        highlightedRectY = y;
        highlightedRectW = w;
        highlightedRectH = h;

        if (mHighlightListener != null) {
            mHighlightListener.onCreateMemo();
        }
    }

    public interface EpubHighlightListener {
        void onCreateMemo();

        void onHighlightTap(HighlightListElement highlight);

        void onMemoTap(HighlightListElement highlight);

        void onMultiMemoTap(String[] memoIds);

        void onMergedHighlightAndMemoTap(HighlightListElement highlightElement, String[] memoIds);
    }

    public void setEpubControllerListener(EPUBControllerListener listener) {
        // A null listener is replaced with a no-op one, so callers never need to check for null.
        if (listener == null) {
            epubControllerListener = new NoEPUBControllerListener();
        } else {
            epubControllerListener = listener;
        }
    }

    public void addToPanel(ViewGroup panel) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is inserted at index 0, so it is drawn beneath the panel's other children.
        panel.addView(epubControllerLayout.getView(), 0, params);
    }

    public void failure() {
        epubControllerListener.failure();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (isInvalid()) {
            return false;
        }
        // Returning true stops the WebView from loading the URL. While effects play, an internal
        // link is pending, or the WebView has focus, the link is swallowed without opening
        // anything. The method returns false only when the controller is invalid.
        boolean skip = isEffectsPlaying() || internalLinkPageFinished || isWebViewHasFocus();
        if (skip) {
            return true;
        }

        // A failure to open the page is logged and still reported as handled.
        try {
            epubControllerListener.openWebPage(url);

        } catch (Exception e) {
            log.error("failed to launch activity: " + e.getMessage());
        }

        return true;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        if (isInvalid()) {
            return;
        }
        MessageUtils.toast(getContext(), description, Toast.LENGTH_LONG);
        // Every error is shown as a toast. Only unsupported-scheme errors on book content files
        // trigger a reload request and the failure callback.
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
                && (failingUrl.contains(".html") || failingUrl.contains(".xhtml") || failingUrl.contains(".htm") ||
                    failingUrl.contains(".xml"))) {
            MessageBus.send("ReadersHubMessages.BOOK_RELOAD_EVENT",
                    Library.getInstance().getCurrentBook().getBookID());
            this.failure();
        }
    }

    @Override
    public void handleTTSMessage() {
        Log.w("EpubTTS", "in mTTSHandler");
        if (isInvalid()) {
            return;
        }
        if (isTtsReady && cvm.isTTSPlaying()) {
            if (checkIfCurrentPageIsLast() || CurrentViewManager.getInstance().getCurrentView()
                    != CurrentView.BOOK_VIEW) {
                this.stopTts();
            } else if (!isTtsReady) {
                if (!resetEffectsOnResetPageStyleFinished) {
                    mTTSMgr.runTTS("");
                }
            } else {
                Log.w("EPUBViewer setPageText", "Next page......");
                mTTSlastSpine = this.bookWalker.getCurrentSpineIndex();
                // While locked, the page is advanced straight through the BookWalker with no page
                // effect, and TTS is restarted at once. Otherwise the page turn goes through the
                // effects strategy.
                if (this.ttsWhileLock) {
                    setCurrentPage(getCurrentPage().incPage(bookWalker.getCurrentSpine(), true));

                    bookWalker.goToPage(getCurrentPage());

                    if (isTtsRunning()) {
                        mTTSMgr.removeMessage();
                    }
                    onStartTtsThread();
                } else {
                    this.mEffectsStrategy.gotoPage(false);
                }
                epubControllerListener.hideFastNavigationPanelPageNumberLayout();
            }
        }
    }

    private void saveLastBookmarkPercent() {
        Library library = Library.getInstance();
        library.init(CommonApplication.getApplicaitonContext());
        final Book book = library.getCurrentBook();
        BookmarkListElement lastBookmark = null;
        try {
            lastBookmark = library.getLastBookmark(book);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // If there is no last bookmark, including when loading it threw, 0% is saved.
        if (null == lastBookmark) {
            try {
                library.saveLastBookmark(book.getBookID(), 0.0F);
                book.setTodayEndPage(0.0F);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            float endPage = 0f;
            // Pages in a spine element with no counted pages are not resolved, so endPage stays 0.
            if (book.getBookContent().getSpineElementByID(
                    lastBookmark.getSpineElementId()).getPageCount() != 0) {
                RelativePageNumber displayablePageNumber = new RelativePageNumber(book.getBookContent().getSpine(),
                        lastBookmark.getSpineElementId(), lastBookmark.getPositionPercent());
                endPage = (float) displayablePageNumber
                        .getAbsolutePageNumber(book.getBookContent().getSpine());
            }

            float endPercent;
            if (getCurrentBookPagesCount() != 0) {
                // This is float division on endPage. For example, page 50 of 200 gives 25%. A book
                // with no counted pages is saved as 100%.
                endPercent = endPage / getCurrentBookPagesCount() * 100.0F;
            } else {
                endPercent = 100;
            }
            try {
                library.saveLastBookmark(book.getBookID(),
                        endPercent);
                book.setTodayEndPage(endPercent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEraserMode(boolean isEraserMode) {
        this.isEraserMode = isEraserMode;
    }

    protected void onHideEffects() {
        if (mCurrentViewerMode != ViewerMode.EDIT_MODE && getBottomToolbar().isToolBarVisible()) {
            getBottomToolbar().showToolBar();
        }
        stopProgressAnimation();
        mViewerToolbarSwitcher.onInitializationFinished();
        // The bookmark button and fake bookmark view are re-enabled once after effects hide, and
        // then the flag is cleared.
        if (isNeedToDisableBookmark) {
            mViewerToolbarSwitcher.changeBookmarkBtnState(true);
            getFakeBookmarkController().getFakeBookmarkView().setEnabled(true);
            isNeedToDisableBookmark = false;
        }

    }

    IBottomToolbar getBottomToolbar() {
        return bottomToolbar;
    }

    public void hideSeekBar() {
        bottomToolbar.hideToolBar();
    }

    @Override
    public void onMemoTap(List<HighlightView.HighlightElement> elements, Rect highlightRect) {
        this.highlightTappedBlockNextWebViewTouch();

        List<HighlightView.HighlightElement> comments = filterHighlightElementByType(elements, HighlightView.Type.MEMO);
        int arr[] = new int[2];
        epubControllerLayout.getHighlightView().getLocationOnScreen(arr);
        // The rect arrives relative to the highlight view and is moved to screen coordinates for
        // the context menu.
        highlightRect.offset(arr[0], arr[1]);
        // Several memos open the multi-memo menu and a single memo opens the single menu. With no
        // memo, nothing is shown.
        if (comments.size() > 1) {
            String[] commentsIDS = new String[comments.size()];
            int i = 0;
            for (HighlightView.HighlightElement element : comments) {
                commentsIDS[i] = Integer.toString(element.id);
                i++;
            }
            showMultyCommentsContextMenu(commentsIDS, highlightRect.left,
                    highlightRect.top, highlightRect.width(),
                    highlightRect.height());
        } else if (comments.size() == 1) {
            showCommentContextMenu(Integer.toString(comments.get(0).id), null,
                    highlightRect.left, highlightRect.top, highlightRect.width(),
                    highlightRect.height());
        }
    }

    @Override
    public void onPenHighlightTap(List<HighlightView.HighlightElement> elements,
                                  Rect highlightRect) {
        this.highlightTappedBlockNextWebViewTouch();

        List<HighlightView.HighlightElement> highlights = filterHighlightElementByType(
                elements, HighlightView.Type.PEN_HIGHLIGHT);
        int arr[] = new int[2];
        epubControllerLayout.getHighlightView().getLocationOnScreen(arr);
        highlightRect.offset(arr[0], arr[1]);
        // Expects at least one PEN_HIGHLIGHT among the elements. Only the first one's id is used.
        showHighlightContextMenu(Integer.toString(highlights.get(0).id),
                highlightRect.left, highlightRect.top, highlightRect.width(),
                highlightRect.height());
    }

    @Override
    public void onMergedHighlightAndMemoTap(List<HighlightView.HighlightElement> elements,
                                            Rect highlightRect) {
        this.highlightTappedBlockNextWebViewTouch();

        List<HighlightView.HighlightElement> highlights = filterHighlightElementByType(
                elements, HighlightView.Type.PEN_HIGHLIGHT);
        List<HighlightView.HighlightElement> comments = filterHighlightElementByType(elements,
                HighlightView.Type.MEMO);
        int arr[] = new int[2];
        epubControllerLayout.getHighlightView().getLocationOnScreen(arr);
        highlightRect.offset(arr[0], arr[1]);
        String[] commentsIDS = new String[comments.size()];
        int i = 0;
        for (HighlightView.HighlightElement element : comments) {
            commentsIDS[i] = Integer.toString(element.id);
            i++;
        }
        // Only the first pen highlight is passed, together with the ids of all memos.
        showMergedHighlightAndMemoContextMenu(
                Integer.toString(highlights.get(0).id), commentsIDS,
                highlightRect.left, highlightRect.top, highlightRect.width(),
                highlightRect.height());

    }

    private List<HighlightView.HighlightElement> filterHighlightElementByType(
            List<HighlightView.HighlightElement> list, HighlightView.Type type) {
        List<HighlightView.HighlightElement> filteredList = new LinkedList<>();
        for (HighlightView.HighlightElement element : list) {
            if (element.type == type) {
                filteredList.add(element);
            }
        }
        return filteredList;
    }

    private void highlightTappedBlockNextWebViewTouch() {
        // Block for touch on highlight next webView touch
        mUiHandler.removeCallbacks(webviewTouchBlockRelease);
        mUiHandler.postDelayed(webviewTouchBlockRelease, 200);
        webViewTouchBlock = true;
    }

    private boolean isReturnFromDrowings;

    @Override
    public void onHighlightsDataChanged() {
        Log.d("JavaHL","onHighlightsDataChanged()!!");
        setIsRestoringHighlights(false);
        mCanvasViewController.updateHighlightBitmap();
    }

    @Override
    public void onHighlightDeleted(int minPage, int maxPage) {
        log.debug("onHighlightDeleted minPage = " + minPage + " maxPage = " + maxPage);
        onHLColorChanged(minPage, maxPage);
        mCanvasViewController.updateHighlightBitmap();
    }

    @Override
    public void onWebViewProgressChanged(int progress) {
        // The value is true only while progress is exactly 100. Any later lower progress clears
        // it.
        webViewProcessChangedTo100Percent = (progress == 100);
    }

    @Override
    public void onFullScreenModeChanged(boolean isFullScreen) {
        log.info("onFullScreenModeChanged() started ");
        // All three flags take the same value. So the check below is true exactly when leaving
        // full screen, and playback resumes at videoProgressIndex truncated to int (12.7 becomes
        // 12).
        proposeFullScreen = isFullScreen;
        approveFullScreen = isFullScreen;
        isVideoFullScreen = isFullScreen;
        mWebViewModel.loadScript(new SetVideoFullScreenScript(isVideoFullScreen));
        if (!proposeFullScreen && !approveFullScreen) {
            this.mWebViewModel.loadScript(new StartVideoScript((int)videoProgressIndex));
        }
    }

    public boolean isVideoFullScreen() {
        // This reads the chrome client's state, not the isVideoFullScreen field. When the
        // controller is invalid, it always returns false.
        return isInvalid() ? false : this.chromeClient.isFullScreenMode();
    }

    @Override
    public void onRemoveHighlight() {
    }

    public void onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
    }

    public void onPrepareOptionsMenu(Menu menu, int menu_scrap) {
        this.menu = menu;
        this.menu_scrap = menu_scrap;
        MenuItem scrapMenuItem = menu.findItem(menu_scrap);
        // The scrap item stays disabled while the controller is loading.
        scrapMenuItem.setEnabled(!controllerIsLoading);
        // Menu group 0 is disabled in image or video full screen and in edit mode.
        menu.setGroupEnabled(0, !isImageFullScreen() && !isVideoFullScreen() && !(mCurrentViewerMode == ViewerMode.EDIT_MODE));
    }

}
