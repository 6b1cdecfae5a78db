/*
 * Runs a reader screen for fixed-layout EPUB books, where each spine element is one whole page.
 * BookWalker decides which page is current and calls back into loadURI and goToPage. The visible
 * page loads into mWebView, and loadFinished then reapplies search hits, stored highlights, media
 * overlay click targets and text-to-speech. A second, invisible web view renders neighbouring
 * pages for the flipper's animation cache. Shared state is a few flags read across the callbacks:
 * the settings manager's audio-play flag, isGotoPage, flipsOccured and the toolbar visibility kept
 * in DataStorage. onCreate has to finish initFixedActivity before onResume runs resume(), which
 * builds the thumbnail renderer from the page size found there.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebTextSelectionControls;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.bookshelf.obe.ObeActivity;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.samsung.surc.opengl.surface.OpenGLSurfaceViewIn;
import com.sec.android.common.orientation.ChangeOrientationNotifier;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.common.orientation.Rotation;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.TTSAllowedActivities;
import com.sec.readershub.common.engine.TTSManager;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.common.view.actionbar.FixedSelectedPopupActionBar;
import com.sec.readershub.common.view.actionbar.FootNotePopupMenu;
import com.sec.readershub.common.view.actionbar.HighlightColorPopupMenu;
import com.sec.readershub.common.view.actionbar.IActionBarOptionsForEpubViewer;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.MemoPopupMenu;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.common.view.toolbar.FixedToolbarLayout;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IMediaOverlayView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.AbstractBottomToolBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.BaseBottomToolbar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IDocumentInfo;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.Render.RendererWebView;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.ControlRect;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.HighlightListener;
import com.sec.readershub.epub.view.ebook.reader.IsMemoOverlappedScript;
import com.sec.readershub.epub.view.ebook.reader.SearchHighlighter;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SimpleSnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.smil.IMediaOverlayControllerNotify;
import com.sec.readershub.epub.view.ebook.reader.smil.MediaOverlayController;
import com.sec.readershub.epub.view.ebook.reader.thumbnails.ThManagerActivity;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.threnders.ThumbnailsRendererWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The activity takes many callback roles: book view for BookWalker, media overlay client, action
 * bar and toolbar host, and highlight listener for both web views. The one live instance is also
 * kept in a static field, which is set by the constructor and cleared in onDestroy.
 */
@SuppressLint("SdCardPath")
public class EPUBViewerSamsungFixedLayout extends FixedLayoutActivity implements ReadersHubMessages, AbstractBottomToolBar.ToolBarOnClickListener,
        IDocumentInfo, SensorEventListener, BookWalker.BookView, IScrapBookView, IMediaOverlayControllerNotify, IMediaOverlayView, ITtsSettingView,
        ICopyView, IBookmarkView, IActionBarOptionsForEpubViewer, HighlightListener, IRenderHighlightListener, ChangeOrientationNotifier.OrientationListener,
        FixedSelectedPopupActionBar.TTSStopper, EPUBViewerInterface, HandwritingContentType {

    protected static final boolean DEBUG = true;

    public static final int NOT_BOOKMARKED = -1;

    static final String TAG_EVENTS = "USER_EVENTS_DEBUG";

    /**
     * Logger for this class; it is separate from the static Log calls, which use their own tags.
     */
    private static final Log log = Log.getLog(EPUBViewerSamsungFixedLayout.class, 6);

    int currentOrientation;

    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;
    /**
     * The visible page. It has a load-finish callback to this activity, the JSInterfaceAudio
     * bridge and the highlight interface, and it is nulled by deleteWebView during onDestroy.
     */
    private HTML5WebView mWebView = null;
    /**
     * Off-screen web view that renders pages for the flipper. restoreRenderHighlight repaints
     * highlights into it, so snapshots of a page match the live view.
     */
    private HTML5WebView mRendererWebView = null;
    private OpenGLSurfaceViewIn mEffectsView = null;
    /**
     * Set only by initMediaOverlay, which runs only when the book has media overlay enabled.
     */
    private MediaOverlayController moc = null;
    private RendererWebView mRender;

    /**
     * Starts true, so asking to enable selection before it was ever disabled does not inject a
     * script.
     */
    private boolean isTextSelEnabled = true;

    private boolean isPlay = false;
    private boolean isGotoPage = false;
    private boolean mIsMOVEnabled = false;

    /**
     * Set by onWebViewTouch when a touch lands on an interactive element. The next onClick then
     * leaves the toolbars alone and clears this flag.
     */
    private boolean mWebViewTouched = false;

    /**
     * Counts page loads still pending. It starts at 1 for the first page, and each programmatic
     * page change adds 1. loadFinished subtracts 1 and restarts text-to-speech only when the count
     * reaches 0. Example: after opening, 1 becomes 0 on the first load; a flip makes it 1 and its
     * load brings it back to 0.
     */
    private int flipsOccured = 1;
    /**
     * Two control rectangles that trade places on every loadURI. Their ids go to the page script
     * in onWebViewLoaded, and isRenderingFinished searches the page for the current one.
     */
    private ControlRect currControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_1, altControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_2;

    /**
     * URL of the page most recently handed to the main web view.
     */
    private String mCurrentPageUrl = "";

    /**
     * Incremented for each text request sent to the page script, so each request carries a fresh
     * id.
     */
    private long textForTTSID = 0;

    /*
     * Drawing functionality variables
     */
    BookContent mBookContent = null;
    private ImageView mDrawingView = null;
    /**
     * Loads and saves handwriting drawings for the book content. It stays null until
     * initHandwriting, and saveDrawing and loadDrawing do nothing while it is null.
     */
    HandwritingController mHandwritingController;

    /**
     * True while the canvas or the eraser is shown. Toolbar hiding is skipped while it is set, and
     * a cancelled touch toggles the canvas while it is set.
     */
    private boolean mIsDrawingMode = false;

    protected ThumbnailsManager thMgr;

    protected HighlightListElement curElem = null;
    protected Book currentBook = null;
    protected boolean bInit = true;

    private SettingsManager mSettingsManager = null;
    /**
     * Passed to HighlightListElement.restoreHighlights and then set back to true. resume() clears
     * it, so the first restore after each resume passes false.
     */
    private boolean isUseHlList = true;
    /**
     * Keyword from a go-to-page message. HighlightSearchResults uses it once and then clears it,
     * so later page loads do not highlight it again.
     */
    private String mKeyWord = null;
    /**
     * Created in onCreate only when the layout exists. Toolbar toggles, custom-view unlocking and
     * media rotation locks are posted to it.
     */
    private Handler onCreatingHandler = null;
    /**
     * Posts the delayed unlock of the bottom toolbar and the TOC.
     */
    private Handler unLockToolbarHandler = new Handler();

    /**
     * Message codes handled by mUpdateGUI.
     */
    private int UMSG_FLIPPER_UPDATE = 0;
    private int UMSG_PAGE_LABEL_UPDATE = 1;
    private int UMSG_ZOOM_ENABLE = 3;

    /**
     * Page that was current when a highlight colour was last updated. onHLColorChanged rebuilds
     * the flipper cache for this page, even if the user has moved on since.
     */
    private int mUpdateHLPage = 0;
    /**
     * Pixel found next to the current control rectangle by isRenderingFinished. When it is
     * non-null the page has rendered its marker, and setHLRendered may enable gestures.
     */
    Integer pixelNextToControlRect = null;
    /**
     * Last memo popup that was opened. onResume resumes it if it is still showing.
     */
    MemoPopupMenu memoPopup = null;

    /**
     * Set by setBookmark just before it checks the page again. The next isCurrentPageBookmarked
     * call plays the fill animation once and clears the flag.
     */
    private boolean isPageBookmarked;

    /**
     * Handler on the thread that creates the activity. Work that must touch views, such as page
     * labels, flipper visibility and zoom, is routed through it.
     */
    private Handler mUpdateGUI = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UMSG_FLIPPER_UPDATE) {
                // Hides the flipper overlay so the live web view shows.
                if (fixedLayout.getFlipper().getVisibility() == View.VISIBLE) {
                    fixedLayout.getFlipper().setVisibility(View.GONE);
                }
            } else if (msg.what == UMSG_PAGE_LABEL_UPDATE) {
                // arg1 is the zero-based page index, so index 4 in a 20-page book shows "5 / 20".
                int pageNumber = msg.arg1;

                // Without a nav point for the current page, the TOC label is hidden instead of
                // showing stale text.
                if (bookWalker != null && bookWalker.getCurrentNavPoint() != null) {
                    tocLabel.setText(bookWalker.getCurrentNavPoint().getLabel());
                } else {
                    tocLabel.setVisibility(View.INVISIBLE);
                }
                pageLabel.setText((pageNumber + 1) + " / " + bookWalker.getPageCount());

                boolean wasToolsPanelVisible = false;

                // The toolbar state saved by onClick carries over from page to page. When the key
                // is missing the bars count as hidden.
                if (DataStorage.getInstance().contains("isTollbarShow")) {
                    wasToolsPanelVisible = (Boolean) DataStorage.getInstance().acquireData("isTollbarShow");
                    DataStorage.getInstance().storeData("isTollbarShow", wasToolsPanelVisible);
                }

                // If the bars were hidden, they are hidden again 500 ms after the label update.
                // Otherwise both bars and both labels are shown.
                if (!wasToolsPanelVisible) {
                    mUpdateGUI.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideToolsPanel(500);
                        }
                    }, 500);
                } else {
                    toolbarLayout.show();
                    baseBottomToolbar.showToolBar();
                    isVisibleBars = true;
                    tocLabel.setVisibility(View.VISIBLE);
                    pageLabel.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == UMSG_ZOOM_ENABLE) {
                // Zoom is turned off in onFlip, onStopTracking and the TTS page turn, and turned
                // back on here once onWebViewLoaded posts this code.
                fixedLayout.getGesture().setZoomEnable(true);
            }
        }
    };
    /**
     * Index of the last video started on the page, or -1. startTts pauses that video through
     * script, and onStartTracking stops it.
     */
    private int curVideoId = -1;
    /**
     * Set true before every programmatic page jump; here it is only read for logging.
     */
    private boolean isSnapshotFromMain = true;

    /**
     * Result of the last restoreHighlight on the main view.
     */
    private boolean isHlPresent = false;

    /**
     * Fixed-layout page size picked in initFixedActivity from the current screen orientation. It
     * drives web view scaling and the thumbnail scale in resume().
     */
    private int BookWidth = 0;
    private int BookHeight = 0;
    /**
     * Reports device rotation to onRotationChanged. It is enabled in initFixedActivity and
     * disabled in onDestroy.
     */
    private ChangeOrientationNotifier orientationNotifier = null;
    private View.OnTouchListener webViewOnTouchListener = null;
    /**
     * Delay before setHLRendered tries once more to enable gestures when the control pixel was not
     * yet found.
     */
    private static final int DELAY_FOR_RENDER_COMPLETE = 1000;
    private Rect rectForPopupWindow;
    /**
     * Anchor of the last highlight or memo popup, stored as x, y, width and height.
     * getRectForUpdate turns it into a Rect.
     */
    private long highlightedRectX;
    private long highlightedRectY;
    private long highlightedRectW;
    private long highlightedRectH;
    /**
     * Guards the rotation lock for HTML5 video. onPlayVideo locks only on the first play, and
     * onStopVideo restores only if a play was recorded.
     */
    private boolean isVideoStarted = false;
    /**
     * True from startTts until stopTts in TTS mode or a video starts. isTtsRunning reports it.
     */
    private boolean TTSing = false;

    Handler mUiHandler = new Handler();

    /**
     * Static handle read through getInstance. The newest constructed instance overwrites it, and
     * onDestroy clears it.
     */
    public static EPUBViewerSamsungFixedLayout ePUBViewerSamsungFixedLayout = null;

    /**
     * Each new instance replaces the static reference, so getInstance returns the most recently
     * created activity.
     */
    public EPUBViewerSamsungFixedLayout() {
        ePUBViewerSamsungFixedLayout = this;
    }

    /**
     * Throws instead of returning null, both before any instance exists and after onDestroy.
     */
    public static EPUBViewerSamsungFixedLayout getInstance() {
        if (ePUBViewerSamsungFixedLayout == null) {
            throw new IllegalStateException("There is no valid EPUBViewerSamsungFixedLayout!");
        }

        return ePUBViewerSamsungFixedLayout;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Timing logs around each start-up phase; they do not change behaviour.
        Log.v("Performance", "EPUBViewerSamsungFixedLayout onCreate st :" + PerformanceCheckHelper.getTiming());

        // The superclass sets up fixedLayout, actionBar and the other inherited views used below.
        super.onCreate(savedInstanceState);
        // Without a fixed layout nothing else is built, and onResume skips resume() as well, so
        // the activity stays inert.
        if (fixedLayout != null) {
            mContentType = "FlxedSharedPreferences";

            Log.v("Performance", "EPUBViewerSamsungFixedLayout supper onCreate ed :" + PerformanceCheckHelper.getTiming());
            // Lets the action bar stop text-to-speech through this activity.
            actionBar.setTTSStopper(this);

            // Must exist before initFixedActivity, which may lead to callbacks that post to it.
            onCreatingHandler = new Handler();

            Log.v("Performance", "EPUBViewerSamsungFixedLayout updateContext st:" + PerformanceCheckHelper.getTiming());
            Log.v("Performance", "EPUBViewerSamsungFixedLayout updateContext ed:" + PerformanceCheckHelper.getTiming());

            // Builds web views, book walker, toolbars, TTS, orientation and handwriting, in that
            // order.
            initFixedActivity();
            Log.v("Performance", "EPUBViewerSamsungFixedLayout initFixedActivity ed:" + PerformanceCheckHelper.getTiming());
        }
    }

    /**
     * Slides forward only when a next page exists. With 10 pages and current index 9, curPage is
     * 10, which is not below 10, so nothing slides.
     */
    void NextPageOnSliding() {
        int curPage = bookWalker.getCurrentPage() + 1;
        int nTotal = bookWalker.getPageCount();

        if (curPage < nTotal)
            fixedLayout.getFlipper().nextSliding();
    }

    /**
     * Slides back only when the current index is above 0.
     */
    void PrevPageOnSliding() {
        int curPage = bookWalker.getCurrentPage();
        log.debug("PrevPageOnSliding PageNumber :" + curPage);
        if (curPage > 0)
            fixedLayout.getFlipper().prevSliding();
    }

    /**
     * The order matters here: web views before the walker, the walker before the flipper page
     * count, and initHandwriting before the first loadDrawing, which otherwise returns early.
     */
    private void initFixedActivity() {
        ObeActivity.setOpening(false);
        // Thumbnail generation stops while the reader is set up. resume() configures a new
        // renderer and starts it again.
        thMgr = ThumbnailsManager.getInstance();
        thMgr.Stop();

        // The accelerometer listener is registered in resume() and removed in onPause. Only
        // onAccuracyChanged reacts to it.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Main view with the shared EPUB data and this activity as its load-finish object, so page
        // loads lead back to loadFinished.
        mWebView = new HTML5WebView(this, true);
        mWebView.SetepubCommonData(epubCommonData);
        mWebView.setLoadFinishObj(this);

        // Second view for page rendering, built with the opposite flag.
        mRendererWebView = new HTML5WebView(this, false);

        // The effects surface stays hidden here.
        mEffectsView = (OpenGLSurfaceViewIn) findViewById(R.id.slider_view);
        mEffectsView.setVisibility(View.GONE);

        // Exposed as JSInterfaceAudio. The script injected by applyMediaOverlay calls its
        // PlayMediaOverlay method on a click.
        JSInterfaceClass jsclass = new JSInterfaceClass();

        mWebView.addJavascriptInterface(jsclass, "JSInterfaceAudio");

        // The current book supplies orientation, page size and media overlay settings for
        // everything below.
        currentBook = Library.getInstance().getCurrentBook();

        fixedLayout.getContentLayout().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Both branches pick the same pair: in portrait the first width and height, otherwise the
        // second pair, whatever the book's declared orientation.
        if (Book.Orientation.BOTH == currentBook.getOrientation()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                BookWidth = currentBook.getFixedLayoutWidth();
                BookHeight = currentBook.getFixedLayoutHeight();
            } else {
                BookWidth = currentBook.getFixedLayoutWidthSecond();
                BookHeight = currentBook.getFixedLayoutHeightSecond();
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                BookWidth = currentBook.getFixedLayoutWidth();
                BookHeight = currentBook.getFixedLayoutHeight();
            } else {
                BookWidth = currentBook.getFixedLayoutWidthSecond();
                BookHeight = currentBook.getFixedLayoutHeightSecond();
            }
        }

        // The same highlight bridge is attached to both web views, here and on the renderer
        // further down.
        mWebView.addJavascriptInterface(mHighlightJSInterface, "HlJSInterface");

        // Each web view gets its own EPUBViewerJSInterface bound to itself, so script callbacks
        // from the renderer do not act on the visible view.
        fixedLayout.addHTML5WebView(mWebView, false, new EPUBViewerJSInterface(this, epubCommonData, mWebView), BookWidth, OrientationManager.getWidth(this));
        fixedLayout.addRendererHTML5WebView(mRendererWebView, false, new EPUBViewerJSInterface(this, epubCommonData, mRendererWebView), BookWidth,
                OrientationManager.getWidth(this));
        // The flipper draws its page images from the renderer view, not from the visible one.
        fixedLayout.getFlipper().setWebView(mRendererWebView);
        // Fits the book page size onto the current screen size, taking landscape into account.
        fixedLayout.setScaling(mWebView, BookWidth, BookHeight, OrientationManager.getWidth(this), OrientationManager.getHeight(this),
                OrientationManager.isLandscape(this));
        // The flipper asks this activity, through restoreRenderHighlight, to repaint highlights on
        // rendered pages.
        fixedLayout.getFlipper().setRenderHighlightListener(this);

        mRendererWebView.addJavascriptInterface(mHighlightJSInterface, "HlJSInterface");
        // Invisible, not gone, so the view keeps rendering off screen.
        mRendererWebView.setVisibility(View.INVISIBLE);

        // Must run after actionBar exists, because the action bar becomes the selection callback.
        prepareWebView();

        mSettingsManager = SettingsManager.init(getApplicationContext());

        // Toolbar keyed to this book's id, with thumbnail and audio buttons and the rotation
        // setting from the book.
        toolbarLayout = new FixedToolbarLayout(this, this, "BOOK", currentBook.getBookID());
        mIsMOVEnabled = Library.getInstance().getCurrentBook().getIsMOVEnable();
        ((FixedToolbarLayout) toolbarLayout).setHasThumbnail(true).setHasAudio(mIsMOVEnabled).setOrientationRotationInit(currentBook.getOrientation())
                .changeToolbarIconByThema();
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Added as an overlay above the content set by the superclass.
        addContentView((LinearLayout) toolbarLayout, llLayoutParams);
        // A media overlay book always starts with the play flag cleared, then its SMIL documents
        // are loaded into the controller.
        if (mIsMOVEnabled) {
            mSettingsManager.setAudioBookIsPlay(false);

            if (actionBar != null) {
                actionBar.setIsMediaOverlayEnabled(true);
            }
            initMediaOverlay();
        }

        // The walker is created and the book opened only once. The view must be registered before
        // openBook so page callbacks reach this activity.
        if (bookWalker == null) {

            bookWalker = new SamsungFixedLayoutBookWalker();
            bookWalker.registerBookView(this);
            ((SamsungFixedLayoutBookWalker) bookWalker).setOrientation(getScreenOrientation());
            try {

                bookWalker.openBook(Library.getInstance().getCurrentBook(), null);

                int currentPage = bookWalker.getCurrentPage();
                // Page labels are one-based, so current index 0 shows "1 / N".
                pageLabel.setText((currentPage + 1) + " / " + bookWalker.getPageCount());

                if (bookWalker.getNavPointFromPage(currentPage) != null) {
                    tocLabel.setText(bookWalker.getNavPointFromPage(currentPage).getLabel());
                } else {
                    tocLabel.setVisibility(View.GONE);
                }

            } catch (IllegalAccessException ex) {
                // A failed open is only logged, and the flipper below still takes whatever page
                // count the walker reports.
                log.debug(ex.getMessage());
            }
        }

        // The flipper needs the page count before it builds its per-page delay array.
        fixedLayout.getFlipper().setPageCount(bookWalker.getPageCount());
        fixedLayout.getFlipper().createDelayArray();

        // The flipper reports audio and video events to the main web view.
        fixedLayout.getFlipper().SetAudioVideoClient(mWebView);

        initButtons();
        // Stale thumbnail listeners are dropped before new views are built; onBackPressed drops
        // them again on exit.
        thMgr.removeAllThumbnailsUpdateListeners();

        thMgr.removeAllThumbnailsUpdateListeners();

        // The bottom toolbar is built on the bottom side panel and starts visible.
        baseBottomToolbar = new BaseBottomToolbar(this, this.findViewById(R.id.bottom_side_panel), (RelativeLayout) findViewById(R.id.relative_fixed_layout_container),
                getApplicationContext(), this, this);
        isVisibleBars = true;

        // A note's page takes priority over a scrap's page. getPageNumber turns the note value and
        // its type into a page index.
        if (myPageItemValue != -1 && bookWalker != null) {
            // When application starts from note, show corresponding page..
            bookWalker.goToPage(getPageNumber(myPageItemValue, myPageItemType));
        } else if (scrapItemValue != -1 && bookWalker != null) {
            bookWalker.goToPage(scrapItemValue);
        }
        // The TTS handler must exist before the TTS manager starts and can post page-end messages.
        initTtsHandler();
        // TTS initialization
        initializeTTSManager();

        // Only books readable in both orientations get the TTS rotation-lock icon set up.
        if (Book.Orientation.BOTH == currentBook.getOrientation()) {
            toolbarLayout.rotationLockInitForTts();
        }
        // Hides the bars a few seconds after opening, but only when the book view is current.
        hideToolsPanelOnStart();

        // accelerometer can detect any orientation change
        orientationNotifier = new ChangeOrientationNotifier(this, this);
        // Starts rotation callbacks, which go to onRotationChanged.
        orientationNotifier.enable();

        // initializing handwriting view
        initHandwriting();
        // Sets the bookmark indicator and the drawing context for the first page.
        isCurrentPageBookmarked();
        loadDrawing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        // For request code 111 and a successful result, the StartDrawingEraser extra decides
        // between the drawing eraser menu and the highlight eraser.
        case 111:
            if (resultCode == RESULT_OK) {
                if (intent.getBooleanExtra("StartDrawingEraser", false)) {
                    ((FixedToolbarLayout) toolbarLayout).showEraserMenu();
                } else {
                    ((FixedToolbarLayout) toolbarLayout).startHighlightEraser((ViewGroup) findViewById(R.id.relative_fixed_layout_container));
                }
            }

            // Runs for this request code whatever the result, and it accepts a null intent.
            simulateButtonPressOnToolbarPanel(intent);

            break;
        default:
            break;
        }
    }

    /**
     * Replays the touch that ended the child activity. When the recorded down event lies left or
     * right of the button rectangle, a matching ACTION_UP is sent to this window.
     */
    private void simulateButtonPressOnToolbarPanel(Intent intent) {
        if (intent != null) {

            MotionEvent touchActionDown = (MotionEvent) intent.getParcelableExtra("ChildActivityMotionEvent");
            Rect hitRect = (Rect) intent.getParcelableExtra("ButtonPosition");

            // Only the x axis is tested. With a button from 100 to 200, a touch at x=50 is
            // replayed and one at x=150 is not. The button rectangle is read whenever a touch is
            // present.
            if (touchActionDown != null && (touchActionDown.getX() < hitRect.left || touchActionDown.getX() > hitRect.right)) {
                // Touch coordinates are scaled by the event's precision values before the up event
                // is built.
                float xTouchCoorinate = touchActionDown.getXPrecision() * touchActionDown.getX();
                float yTouchCoorinate = touchActionDown.getYPrecision() * touchActionDown.getY();

                // The synthetic up event is stamped 100 ms after the original down event.
                MotionEvent touchActionUp = MotionEvent.obtain(touchActionDown.getEventTime(), touchActionDown.getEventTime() + 100, MotionEvent.ACTION_UP,
                        xTouchCoorinate, yTouchCoorinate, 0);
                dispatchTouchEvent(touchActionUp);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: toolbar icons, flipper bitmaps, popups, web view, media overlay,
        // static handle, orientation listener, pen service, then the superclass.
        MessageBus.send("ReadersHubMessages.CLEAR_TOOLBAR_ROTATION_LOCK_ICONS_MAP");

        if (mIsDrawingMode) {
        }

        if (fixedLayout != null) {
            // The flipper is closed before its bitmaps are recycled.
            fixedLayout.getFlipper().onClose();
            fixedLayout.getFlipper().recycleBitmaps();
        }

        MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", false);
        // After this mWebView is null. The media callbacks check for null before using it.
        deleteWebView();

        // A playing media overlay is stopped, and its flag cleared, so it does not go on after the
        // screen is gone.
        if (mSettingsManager != null && mSettingsManager.getAudioBookIsPlay()) {
            mSettingsManager.setAudioBookIsPlay(false);
            if (moc != null)
                moc.StopAll();
        }
        // From here on getInstance throws.
        ePUBViewerSamsungFixedLayout = null;
        if (orientationNotifier != null) {
            orientationNotifier.disable();
        }
        // Drops the service attached when the pen highlight view was shown.
        detachPenHighlightService();
        super.onDestroy();
    }

    /**
     * The pen view may be absent from the layout, so null is checked before its service is
     * cleared.
     */
    private void detachPenHighlightService() {
        PenHighlightView view = (PenHighlightView) findViewById(R.id.pen_highlight_view);
        if (view != null) {
            view.setService(null);
        }
    }

    @Override
    public void onBackPressed() {
        // terminating tts on leaving the epub view
        stopTts();

        // stoping audio video on leaving the epub view
        if (mWebView != null) {
            // Media on the page is stopped before the position is saved and the screen closes.
            mWebView.stopAudioVideo();
        }
        // Saves a one-based page with the total, so index 9 of 20 is stored as 10 of 20.
        Library.getInstance().saveBook(Library.getInstance().getCurrentBook(), bookWalker.getCurrentPage() + 1, bookWalker.getPageCount());

        log.info("onBackPressed()");
        // When the library loads a book from its history, a message asks for this same activity
        // class to be restarted.
        if (Library.getInstance().loadBookFromHistory()) {
            log.info("loadedFromHistory()");
            Intent target = new Intent();
            target.setComponent(new ComponentName("com.sec.readershub", EPUBViewerSamsungFixedLayout.class.getName()));
            MessageBus.send("ReadersHubMessages.RESTART_OWN_ACTIVITY_EVENT", target);
        }
        // Thumbnail listeners are dropped so none point at the closing screen.
        ThumbnailsManager.getInstance().removeAllThumbnailsUpdateListeners();

        if (DataStorage.getInstance().contains("isTollbarShow")) {
            DataStorage.getInstance().acquireData("isTollbarShow");
        }
        // The superclass handles the actual finish.
        super.onBackPressed();
    }

    private void initButtons() {
        // Tapping the bookmark indicator removes every bookmark on the page and hides the bars,
        // then scales the indicator out.
        fixedLayout.setBookmarklistener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteBookmarksOnCurrentPage();
                hideToolsPanel(0);
                log.info("hideBookmark");

                Animation bookmark_sc = AnimationUtils.loadAnimation(fixedLayout.getContext(), R.anim.bookmark_scale_out);
                bookmark_sc.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The icon is hidden only when the scale-out animation ends, so the
                        // animation stays visible while it runs.
                        showBookmarkIcon(false);
                    }
                });
                fixedLayout.animateRightBookmarkIndicator(bookmark_sc);

            }
        });

    }

    private void prepareWebView() {
        // we prepare main WebView
        WebSettings webSettings = mWebView.getSettings();
        // Plugins are enabled for embedded media in fixed-layout pages.
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Starts zoomed out, so the whole page fits and can be pinched in.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // Fit to the screen - to realize pinch zoom
        // The action bar is passed as the selection callback, so it must already exist.
        ReflectHelper.invokeIfPresent(mWebView, "setSelectionCallback", actionBar); // new text selection grips

        // The listener returns false, so every touch still reaches the web view's own handling.
        webViewOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return false;
            }
        };
        mWebView.setOnTouchListener(webViewOnTouchListener);
    }

    /**
     * Detaches callbacks and stops loading before blanking the page, so no late events reach this
     * activity. It then drops the reference.
     */
    private void deleteWebView() {
        if (mWebView != null) {
            mWebView.onWindowFocusChanged(false);

            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.stopLoading();
            mWebView.setOnTouchListener(null);
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
    }

    /**
     * Swaps current and alternate. Each newly loaded page is then checked against a different
     * rectangle than the page before it.
     */
    private void alternateControlRect() {
        ControlRect tmp = currControlRect;
        currControlRect = altControlRect;
        altControlRect = tmp;
    }

    /**
     * For each SMIL file, the content is read through a FsProvider file descriptor and written to
     * one cache file. It is then parsed as namespace-aware XML and added to the controller. Any
     * exception ends the loop with only what was already added.
     */
    private void initMediaOverlay() {
        List<String> listSmilFiles = Library.getInstance().getCurrentBook().getBookContent().getListSmilFiles();
        BookContext context;
        Book curBook;
        try {

            curBook = Library.getInstance().getCurrentBook();
            context = curBook.getBookContext();

            // The controller is a shared instance, reset by Init before new documents arrive.
            moc = MediaOverlayController.getInstance();
            moc.Init();

            // THE ROOT PATH
            moc.setPathToAudio(curBook.getZipRootPath());

            // FOR CALLBACK CLASS
            moc.SetViewerObject(this);

            BufferedReader r = null;
            FileInputStream is = null;

            // The same cache file name is reused for every SMIL file; each copy is deleted right
            // after it is parsed.
            for (int i = 0; i < listSmilFiles.size(); i++) {

                Uri uri = FsProvider.createFileUri(context.getUID(), curBook.getUnzipPath(), listSmilFiles.get(i));
                ParcelFileDescriptor pFd = getContentResolver().openFileDescriptor(uri, "r");

                // One missing descriptor ends loading for all remaining files. Documents already
                // added stay in the controller.
                if (pFd == null) {
                    log.error("Failed to open file descriptor for SMIL file");
                    return;
                }
                FileWriter writer = null;

                try {
                    is = new FileInputStream(pFd.getFileDescriptor());
                    r = new BufferedReader(new InputStreamReader(is));
                    String line;

                    // readLine drops line breaks, so each document is saved as one long line.
                    StringBuilder total = new StringBuilder();

                    // Read all data
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }

                    File gpxfile = new File(getCacheDir(), "tmp.smil");
                    writer = new FileWriter(gpxfile);
                    writer.write(total.toString());
                    writer.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Writer, reader and stream are closed separately, so one failed close does
                    // not skip the others.
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (r != null) {
                        try {
                            r.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reopens the file that was just written, because the parser reads from a File
                // rather than from the descriptor.
                File SmilFile = new File(getCacheDir(), "tmp.smil");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace awareness is on, so prefixed SMIL and EPUB elements keep their
                // namespaces.
                factory.setFeature("http://xml.org/sax/features/namespaces", true);
                DocumentBuilder b = factory.newDocumentBuilder();
                final Document doc = b.parse(SmilFile);
                // The temporary file is removed once its DOM is in memory.
                SmilFile.delete();
                moc.AddSMILDoc(doc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a page with SMIL, every referenced element id gets an onclick that calls
     * PlayMediaOverlay with that id. Ids the page lacks are skipped by the script's try/catch.
     */
    private void applyMediaOverlay() {

        if (bookWalker.getCurrentSpineElement().smilUri != null) {
            // The spine URI is cut after its first slash, which is the key used to look up this
            // page's SMIL ids.
            ArrayList<String> elements = moc.getListSmilIdElements(getFileFromUri(bookWalker.getCurrentSpineElement().uri, false));

            if (elements != null) {
                // make every SMIL-referenced element start media overlay playback when clicked
                StringBuffer strBuff = new StringBuffer(
                        "javascript: { function addMOVClick(array) { var arr = array.split(','); for (i = 0; i < arr.length; i++) { try { document.getElementById(''+arr[i]).setAttribute('onclick', 'JSInterfaceAudio.PlayMediaOverlay(\"'+arr[i]+'\");'); } catch(e) {} } } addMOVClick('");
                // Joins the ids with commas: ["p1","p2","p3"] becomes addMOVClick('p1,p2,p3'), and
                // the script splits it again.
                for (int i = 0; i < elements.size() - 1; i++) {
                    strBuff.append(elements.get(i) + ",");
                }
                strBuff.append(elements.get(elements.size() - 1));
                strBuff.append("'); }");
                mWebView.loadUrl(strBuff.toString());
            }
        }
    }

    /**
     * cutFromEnd keeps what follows the last slash, otherwise what follows the first. For
     * "OEBPS/Text/p1.xhtml" that is "p1.xhtml" or "Text/p1.xhtml". Without any slash the index is
     * -1, so the whole string comes back.
     */
    private String getFileFromUri(String uri, boolean cutFromEnd) {
        if (cutFromEnd) {
            return uri.substring(uri.lastIndexOf("/") + 1);
        } else {
            return uri.substring(uri.indexOf("/") + 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops media overlay playback and clears its flag before the normal key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && moc != null) {
            moc.StopAll();
            mSettingsManager.setAudioBookIsPlay(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the thumbnail renderer, registers the sensor and restarts media overlay playback if
     * it was on. onPause undoes the sensor and thumbnail parts.
     */
    private void resume() {

        // register this class as a listener for the accelerometer sensor
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        thMgr = ThumbnailsManager.getInstance();
        // A display that is neither portrait nor landscape keeps the undefined orientation.
        ThumbnailsManager.ThMgrOrientation thMgrOrientation = ThumbnailsManager.ThMgrOrientation.ORIENTATION_UNDEFINED;
        if (OrientationManager.isPortrait(this)) {
            thMgrOrientation = ThumbnailsManager.ThMgrOrientation.ORIENTATION_PORTRAIT;
        } else if (OrientationManager.isLandscape(this)) {
            thMgrOrientation = ThumbnailsManager.ThMgrOrientation.ORIENTATION_LANDSCAPE;
        }

        // Note: Renderer may not exist at this point - but it is
        // needed for Thumbnails manager to work, so create new one.

        int displayWidth;
        int displayHeight;
        // The thumbnail box is 135 by 179, or 179 by 135 in landscape.
        if (OrientationManager.isPortrait(this)) {
            displayWidth = 135;
            displayHeight = 179;
        } else {
            displayWidth = 179;
            displayHeight = 135;
        }

        // Scale is taken from the tighter side. A 768 by 1024 book in portrait has ratio 0.75,
        // below the box's 0.754, so the scale is 179/1024, about 0.1748.
        float realRatio = (float) BookWidth / (float) BookHeight;

        float screenRatio = (float) displayWidth / (float) displayHeight;
        double scale;
        if (realRatio > screenRatio) {
            scale = (double) displayWidth / (double) BookWidth;
        } else if (realRatio < screenRatio) {
            scale = (double) displayHeight / (double) BookHeight;
        } else {
            // Equal ratios give a scale of 1, so the zoom becomes 100.
            scale = 1;
        }

        // round the scale up to two decimal places
        BigDecimal bigDemical = new BigDecimal(scale);
        // Rounds away from zero to two decimals: 0.1748 becomes 0.18, and the renderer gets a zoom
        // of 18.
        bigDemical = bigDemical.setScale(2, RoundingMode.UP);
        scale = bigDemical.doubleValue();

        mRender = new RendererWebView(getApplicationContext(), fixedLayout.getRenderContainer(), displayWidth, displayHeight, BookWidth, BookHeight, (int) (100.0 * scale));

        // Thumbnails are drawn by a wrapper around the renderer just built, and cached in the app
        // cache directory.
        thMgr.setBook(new ThumbnailsRendererWebView(mRender), Library.getInstance().getCurrentBook().getTitle(), getResources());
        thMgr.setCachePath(getCacheDir().getAbsolutePath());
        // Only one thumbnail request is queued at a time.
        thMgr.setQueueSize(1);
        thMgr.setOrientation(thMgrOrientation);

        // helper prepared for this orientation
        // should return page labels and book notes
        FixedLayoutNotesInfo HlHelper = new FixedLayoutNotesInfo(bookWalker.getCurrentBook());
        // Thumbnail labels and notes use the same orientation as the thumbnails.
        HlHelper.setOrientation(thMgrOrientation);
        thMgr.setHlHelper(HlHelper);

        // Started only after book, cache, queue size, orientation and helper are set.
        thMgr.Start();

        // onPause only pauses and keeps the flag, so playback picks up again here.
        if (mSettingsManager.getAudioBookIsPlay()) {
            moc.Play();
        }
        // The next restoreHighlight passes false once.
        isUseHlList = false;
    }

    @Override
    protected void onResume() {
        Log.v("Performance", "EPUBViewerSamsungFixedLayout onResume st :" + PerformanceCheckHelper.getTiming());
        super.onResume();
        // With no layout there is nothing to resume, matching onCreate.
        if (fixedLayout != null) {
            Log.v("Performance", "EPUBViewerSamsungFixedLayout super onResume st :" + PerformanceCheckHelper.getTiming());
            resume();
            Log.v("Performance", "EPUBViewerSamsungFixedLayout onResume ed :" + PerformanceCheckHelper.getTiming());
            // An open memo popup gets its own resume step.
            if (memoPopup != null && memoPopup.isShowing()) {
                memoPopup.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop listening to the accelerometer sensor
        if (mSensorManager != null) {
            // Stops accelerometer callbacks while the screen is in the background.
            mSensorManager.unregisterListener(this);
        }
        if (thMgr != null) {
            // Thumbnail work stops until resume() builds a new renderer.
            thMgr.Stop();
        }

        // The play flag stays set, so resume() knows to play again.
        if (mSettingsManager != null && mSettingsManager.getAudioBookIsPlay()) {
            moc.Pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIsDrawingMode) {
        }
        // Text-to-speech may go on only while the activity allowance check passes; otherwise it
        // stops when the screen stops.
        TTSAllowedActivities acts = new TTSAllowedActivities(this);

        if (!acts.isAllowed()) {
            stopTts();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the flipper cache for the current page at the layout's measured size after a
        // restart.
        fixedLayout.getFlipper().setRendererState(false);
        fixedLayout.getFlipper().prepaireCache(bookWalker.getCurrentPage(), 0, fixedLayout.getMeasuredWidth(), fixedLayout.getMeasuredHeight(), true);
    }

    /**
     * Only accuracy changes are acted on. When the display's orientation differs from the one the
     * walker has stored, media overlay and text-to-speech stop. The walker then takes the new
     * orientation.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (getScreenOrientation() != ((SamsungFixedLayoutBookWalker) bookWalker).getOrientation()) {
            // auto rotate handling
            if (mSettingsManager.getAudioBookIsPlay()) {
                mSettingsManager.setAudioBookIsPlay(false);
                moc.Stop();
            }
            Log.i("TTS+", "onAccuracyChanged in EPUBViewerSamsung...");
            stopTts();
        }
        ((SamsungFixedLayoutBookWalker) bookWalker).setOrientation(getScreenOrientation());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    /**
     * Worked out from the display size: 800 by 1280 gives portrait, 1280 by 800 landscape, and
     * equal sides square.
     */
    public int getScreenOrientation() {
        int pos; // 1 if portrait, 2 if landscape, 3 if square
        Display getOrient = getWindowManager().getDefaultDisplay();

        if (getOrient.getWidth() == getOrient.getHeight())
            pos = Configuration.ORIENTATION_SQUARE;
        else {
            if (getOrient.getWidth() < getOrient.getHeight())
                pos = Configuration.ORIENTATION_PORTRAIT;
            else
                pos = Configuration.ORIENTATION_LANDSCAPE;

        }
        Log.i("sensor", "pos " + pos);
        return pos;
    }

    @Override
    public void loadURI(long bookID, Uri uri) {
        Log.d("RenderingOptimizationProcess", "loadURI() was called ( For main view ): " + System.currentTimeMillis());
        // A null URI does nothing, including no seek bar update.
        if (uri != null) {
            mCurrentPageUrl = uri.toString();

            if (mWebView != null) {
                // The rectangles swap before loading, so onWebViewLoaded for this page passes the
                // new pair.
                alternateControlRect();

                mWebView.loadUrl(uri.toString());
            }
            // Keeps the seek bar in line with the page BookWalker just loaded.
            if (baseBottomToolbar != null) {
                baseBottomToolbar.updateSeekBar();
            }
        }
    }

    public void getChapterInfo(long bookID, Uri uri) {
    }

    @Override
    public void goToPage(long pageNumber) {
        // BookWalker's page callback. The label update goes through mUpdateGUI; the bookmark
        // indicator and drawing context change at once.
        Message msg = Message.obtain();
        msg.what = UMSG_PAGE_LABEL_UPDATE;
        msg.arg1 = (int) pageNumber;
        mUpdateGUI.sendMessage(msg);
        isCurrentPageBookmarked();
        loadDrawing();
    }

    @Override
    public void endBook(long bookID) {
    }

    // TTS - Media Overlay
    @Override
    public void SetHighlight(String id) {
        // Marks the playing media overlay segment by inline style on the element with that id.
        // SetPauseHighlight uses grey, and RemoveHighlight clears the inline style.
        mWebView.loadUrl("javascript:{ document.getElementById('" + id + "').setAttribute('style','background: rgba(0, 55, 250, 0.4);-webkit-border-radius: 8px;'); }");
    }

    @Override
    public void SetPauseHighlight(String id) {
        mWebView.loadUrl("javascript:{ document.getElementById('" + id + "').setAttribute('style','background: rgba(105, 105, 105, 0.4);-webkit-border-radius: 8px;'); }");
    }

    @Override
    public void RemoveHighlight(String id) {
        mWebView.loadUrl("javascript:{ document.getElementById('" + id + "').setAttribute('style',''); }");
    }

    @Override
    public int GetNumberPage() {
        return 0;
    }

    @Override
    public void PageTurn() {

        // Captures the play state before any stop, so the rest of the method knows whether
        // playback was running.
        isPlay = mSettingsManager.getAudioBookIsPlay();
        // With auto-read on, the spine is scanned forward from the next index for the first
        // element with SMIL. If one is found, playback stops, isGotoPage is set and the jump is
        // posted to the UI thread; loadFinished then starts playback on the new page.
        if (mSettingsManager.isAudioBookAutoRead()) {
            List<BookContent.SpineElement> spine = bookWalker.getCurrentSpine();
            int curPage = bookWalker.getCurrentSpineIndex() + 1;
            int nSize = spine.size();

            // Pages without SMIL are skipped, so reading continues at the next narrated page, not
            // just the next page.
            for (int i = curPage; i < nSize; i++) {
                if (spine.get(i).smilUri != null) {
                    final int j = i;
                    // The player should pause firstly
                    if (isPlay) {
                        mSettingsManager.setAudioBookIsPlay(false);
                        moc.Stop();
                    }

                    isGotoPage = true;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            bookWalker.goToPage(j);
                        }
                    };
                    runOnUiThread(r);
                    break;
                }
            }
            // Whether or not a page was found, a running overlay ends stopped with its flag
            // cleared.
            if (isPlay) {
                moc.Stop();
                mSettingsManager.setAudioBookIsPlay(false);
            }

        } else {
            if (isPlay) {
                mSettingsManager.setAudioBookIsPlay(false);
                moc.Stop();
            }
        }
    }

    @Override
    public String GetFirstSegmentOnPage() {
        String s = null;
        // Returns the first SMIL id listed for the current page, or null when the page has no SMIL
        // or no ids.
        if (bookWalker.getCurrentSpineElement().smilUri != null) {
            ArrayList<String> elements = moc.getListSmilIdElements(getFileFromUri(bookWalker.getCurrentSpineElement().uri, false));

            if (elements != null) {
                s = elements.get(0);
            }

        }
        return s;
    }

    @Override
    public String GetHTMLNamePage() {
        // Same key as the SMIL lookup: the spine URI after its first slash.
        return getFileFromUri(bookWalker.getCurrentSpineElement().uri, false);
    }

    @Override
    public boolean isLastSegmentOnPage(String id) {
        return false;
    }

    @Override
    public boolean isLastSegmentOnBook(String id) {
        return false;
    }

    @Override
    public void loadFinished() {
        Log.w("FixedLayoutTTS", "in loadFinished()");
        // Page-level state is reapplied after every load: one-shot search highlight, stored
        // highlights, then media overlay click targets.
        HighlightSearchResults();
        restoreHighlight();
        if (mIsMOVEnabled) {
            applyMediaOverlay();

            try {
                Thread.sleep(500);
                // Only after a jump that media overlay asked for (isGotoPage) and while not yet
                // playing, the flag is set and playback starts on the new page. It waits 500 ms
                // first, on the calling thread.
                if (!mSettingsManager.getAudioBookIsPlay() && isGotoPage) {
                    isGotoPage = false;
                    mSettingsManager.setAudioBookIsPlay(true);
                    int curPage = bookWalker.getCurrentPage();
                    int maxPage = bookWalker.getPageCount();
                    // The flipper has three slots. The last page sits in slot 2 at twice the
                    // screen width, so a 1080-wide screen scrolls to 2160; other pages sit in slot
                    // 1 at one width.
                    if (curPage == maxPage - 1) {
                        fixedLayout.getFlipper().setPageIndex(2);
                        fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this) * 2, 0);
                    } else {
                        fixedLayout.getFlipper().setPageIndex(1);
                        fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this), 0);
                    }
                    fixedLayout.getFlipper().prepaireCache(bookWalker.getCurrentPage(), 1);
                    fixedLayout.getFlipper().moveImages();

                    moc.Play();

                    // The flipper is hidden so the live page shows during playback.
                    fixedLayout.getFlipper().setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One pending load is done. TTS restarts only when no other programmatic page change is
        // still waiting, while speech or TTS mode is on.
        flipsOccured--;
        if ((mTTSMgr.isSpeaking() || mTTSModeEnabled) && flipsOccured == 0) {

            log.debug("start TTS again - from load URI");
            ttsStarts(mWebView);
        }

        log.debug("loadFinished");
        isCurrentPageBookmarked();
    }

    @Override
    public void onFlipCancel() {
        // While audio plays the flipper is hidden again. The drawing view hidden by onStartFlip
        // comes back.
        if (mSettingsManager.getAudioBookIsPlay()) {
            fixedLayout.getFlipper().setVisibility(View.GONE);
        }
        mDrawingView.setVisibility(View.VISIBLE);
        isCurrentPageBookmarked();
        super.onFlipCancel();
    }

    @Override
    public void onFlip(final int turnDirection) {
        // Flips are ignored during full-screen video or while the action bar is open.
        if (!isVideoFullScreen() && !(actionBar != null && actionBar.isOpen())) {
            // see if it is first or last page of the book
            int currentPageIndex = bookWalker.getCurrentPage();
            // At the edges nothing happens: going back from index 0 or forward from the last index
            // returns early.
            if (turnDirection == -1 && currentPageIndex == 0) {
                return;
            } else if (turnDirection == 1 && currentPageIndex == bookWalker.getPageCount() - 1) {
                return;
            }

            // Zoom stays off until the new page's onWebViewLoaded re-enables it.
            fixedLayout.getGesture().setZoomEnable(false);
            if (mSettingsManager.getAudioBookIsPlay()) {
                mSettingsManager.setAudioBookIsPlay(false);
                moc.Stop();
            }

            // The target is the spine index plus or minus one, since in fixed layout each spine
            // element is one page.
            if (turnDirection == 1) {
                bookWalker.goToPage(bookWalker.getCurrentSpineIndex() + 1);
            } else if (turnDirection == -1) {
                bookWalker.goToPage(bookWalker.getCurrentSpineIndex() - 1);
            }
            // Balanced by the decrement in loadFinished for the page this flip loads.
            flipsOccured++;

            // Puts the flipper on the slot that matches the new page: slot 0 for the first, slot 2
            // for the last, slot 1 otherwise.
            if (bookWalker.getCurrentPage() == 0) {
                fixedLayout.getFlipper().scrollTo(0, 0);
            } else if (bookWalker.getCurrentPage() == bookWalker.getPageCount() - 1) {
                fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this) * 2, 0);
            } else {
                fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this), 0);
            }

            if (mSettingsManager.getPageTurningSoundFlag()) {
                epubCommonData.playSoundWhole2NextPageTurning();
            }
            super.onFlip(turnDirection);
        }

    }

    @Override
    public void onStartFlip() {
        if (!isVideoFullScreen()) {
            // Bookmark indicator and drawing are hidden during the flip animation. onFlipCancel or
            // the new page's goToPage brings them back.
            fixedLayout.showBookmarkIcon(false);
            mDrawingView.setVisibility(View.GONE);
            super.onStartFlip();
        }
    }

    /**
     * True only when curPage is the index of the first spine element with SMIL. With SMIL first at
     * index 3, page 3 gives true and page 5 false; a book without SMIL always gives false.
     */
    private boolean isFirstMediaPage(int curPage) {
        boolean ret = false;
        List<BookContent.SpineElement> spine = Library.getInstance().getCurrentBook().getBookContent().getSpine();
        int nSize = spine.size();

        for (int i = 0; i < nSize; i++) {
            if (spine.get(i).smilUri != null) {
                ret = (curPage == i);
                break;
            }
        }
        return ret;
    }

    @Override
    public void startMediaOverlay(int mode, boolean autoPageTurn) {

        // Mode and auto-read are saved before anything else, so PageTurn reads the new auto-read
        // value.
        mSettingsManager.setAudioBookReadMode(mode);
        mSettingsManager.setAudioBookAutoRead(autoPageTurn);

        try {
            // Mode 0 plays from the current page when it has SMIL. Mode 1 plays only if the
            // current page is the first narrated one. Otherwise it jumps to a narrated page.
            if (bookWalker.getCurrentSpineElement().smilUri != null
                    && (mode == 0 || (1 == mode && isFirstMediaPage(bookWalker.getCurrentPage())))) {

                // Playback starts here only if the play flag is already set.
                if (mSettingsManager.getAudioBookIsPlay()) {
                    moc.Play();
                    if (fixedLayout.getFlipper().getVisibility() == View.VISIBLE) {
                        fixedLayout.getFlipper().setVisibility(View.GONE);
                    }
                }
            } else {
                // go to the first page with media overlay
                List<BookContent.SpineElement> spine = Library.getInstance().getCurrentBook().getBookContent().getSpine();
                int nSize = spine.size();
                int nCurrent = 0;

                // Mode 0 searches from the current page onward; any other mode searches from the
                // start of the book. In mode 1 on page 5 with the first SMIL at 2, it jumps to 2.
                if (mode == 0) {
                    nCurrent = bookWalker.getCurrentPage();
                }

                for (int i = nCurrent; i < nSize; i++) {
                    if (spine.get(i).smilUri != null) {
                        // Flag cleared and isGotoPage set, so loadFinished on the target page
                        // starts playback.
                        isGotoPage = true;
                        mSettingsManager.setAudioBookIsPlay(false);
                        bookWalker.goToPage(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextSelectionEnabled(boolean enabled) {
        // No script runs when the state does not change.
        if (isTextSelEnabled != enabled) {
            Log.i("selectionIS", "enabled: " + enabled);
            isTextSelEnabled = enabled;
            if (isTextSelEnabled) {
                mWebView.loadUrl("javascript:{ try { document.styleSheets[0].removeRule('* { -webkit-user-select: none !important; }',0); } catch(e){;} }");
            } else {
                // Disabling inserts a user-select:none rule at the top of the page's first
                // stylesheet; enabling asks that stylesheet to remove its first rule. Script
                // errors are swallowed inside the page.
                mWebView.loadUrl("javascript:{ try { document.styleSheets[0].insertRule('* { -webkit-user-select: none !important; }',0); } catch(e){;} }");
            }
        }
    }

    @Override
    public void stopMediaOverlay() {
        if (!mSettingsManager.getAudioBookIsPlay()) {
            mSettingsManager.setAudioBookIsPlay(false);
            if (moc != null) {
                moc.Stop();
            }
        }
    }

    /**
     * The toolbar's bookmark icon is set to the opposite of the page indicator's visibility.
     */
    public void showBookmarkIcon(boolean visible) {
        toolbarLayout.setBookmarkIcon(!visible);
        fixedLayout.showBookmarkIcon(visible);
    }

    // BOOKMARK
    private int isCurrentPageBookmarked() {

        // Returns the page number of the first bookmark on the current page, or NOT_BOOKMARKED,
        // and sets the indicator to match. A bookmark on page 0 returns 0, which is still above
        // NOT_BOOKMARKED.
        if (Library.getInstance().getCurrentBook() != null && !getBookmarksListItems(false).isEmpty()) {

            Iterator<BookmarkListElement> bookmarkIterator = getBookmarksListItems(false).iterator();

            BookmarkListElement bkmelem = null;
            while (bookmarkIterator.hasNext()) {
                bkmelem = bookmarkIterator.next();
                // Stored page numbers use the same zero-based index that setBookmark saves.
                if (bookWalker.getCurrentPage() == bkmelem.getPageNumber()) {
                    log.info("ShowBookmark");
                    showBookmarkIcon(true);

                    // The fill animation plays only right after setBookmark added a bookmark, then
                    // the flag is cleared so it does not repeat.
                    if (isPageBookmarked) {
                        hideToolsPanel(0);
                        isPageBookmarked = false;
                        Animation bookmarkfillout_sc = AnimationUtils.loadAnimation(fixedLayout.getContext(), R.anim.bookmark_scale);
                        bookmarkfillout_sc.reset();
                        bookmarkfillout_sc.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        // Any running indicator animation is cancelled first, so the fill starts
                        // cleanly.
                        fixedLayout.cancelRightBookmarkAnimation();
                        fixedLayout.animateRightBookmarkIndicator(bookmarkfillout_sc);
                    }
                    return bkmelem.getPageNumber();
                }
            }
        } else {
            showBookmarkIcon(false);
            return NOT_BOOKMARKED;
        }
        // Reached when the book has bookmarks but none on this page.
        showBookmarkIcon(false);
        return NOT_BOOKMARKED;
    }

    @MessageBusCallback("ReadersHubMessages.LOCK_BOTTOM_TOOLBAR")
    public void lockBottomToolbar(boolean isLock) {
        // Locking is immediate. Unlocking waits 200 ms.
        if (isLock) {
            log.debug("lockBottomToolbar and TOC");
            isTocLocked = true;
            baseBottomToolbar.lock();
        } else {
            unlockBottomToolbar();
        }

    }

    public void unlockBottomToolbar() {
        unLockToolbarHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                log.debug("unLockBottomToolbar and TOC");
                isTocLocked = false;
                baseBottomToolbar.unlock();

            }
        }, 200);
    }

    @Override
    public void setBookmark() {
        log.debug(" setBookmark() called");
        // Toggles the bookmark: a page without one gets one, and a page with one loses all of its
        // bookmarks.
        if (isCurrentPageBookmarked() == NOT_BOOKMARKED) {

            isPageBookmarked = true;
            BookContent.SpineElement se = bookWalker.getCurrentSpineElement();

            long currentPage = bookWalker.getCurrentPage();

            // The label is the current TOC entry, or the empty-name string resource when the page
            // has none.
            BookContent.NavPoint np = bookWalker.getCurrentNavPoint();
            String label = "";
            if (np == null) {
                label = getResources().getString(R.string.st_name_empty_string);
            } else {
                label = np.label;
            }

            Date date_new = new Date();
            // The date pattern comes from a string resource, so its form follows the resources in
            // use.
            DateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.st_name_format_date_kor));
            String date = dateFormat.format(date_new);

            Book book = Library.getInstance().getCurrentBook();
            if (book != null) {
                // Stored with the zero-based page and the spine element's id. The returned id is
                // the new bookmark's key.
                int id = book.addBookmark(book.getBookID(), label, (float) 0.0, date, currentPage, se.id, null);
                // This second check finds the new bookmark and plays the fill animation. A
                // highlight-data message with the id and "3" follows after 550 ms.
                if (isCurrentPageBookmarked() > NOT_BOOKMARKED) {
                    String strs[] = { String.valueOf(id), "3" };
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DATA_HIGHLGHT, strs), 550);
                }
            }

        } else {
            // Existing bookmarks are deleted, then the indicator is refreshed.
            deleteBookmarksOnCurrentPage();
            isCurrentPageBookmarked();
        }
    }

    private void deleteBookmarksOnCurrentPage() {
        // Cleared first, so a pending fill animation does not play after the delete.
        isPageBookmarked = false;
        List<BookmarkListElement> bookmarkListelement = this.getBookmarksListItems(false);

        if (!bookmarkListelement.isEmpty()) {
            List<Integer> selectedBookmarks = new ArrayList<Integer>();

            if (Library.getInstance().getCurrentBook() != null) {
                int currentPage = bookWalker.getCurrentPage();
                final int nSize = bookmarkListelement.size();

                for (int i = 0; i < nSize; i++) {
                    // Collects the ids of every bookmark on the current page, not just the first.
                    if (currentPage == bookmarkListelement.get(i).getPageNumber()) {
                        selectedBookmarks.add(bookmarkListelement.get(i).getId());
                    }
                }

                if (!selectedBookmarks.isEmpty()) {
                    Library.getInstance().getCurrentBook().deleteBookmarks(selectedBookmarks);

                    // The saved scrap file for each deleted bookmark id is removed too.
                    for (int id : selectedBookmarks) {
                        ScrapUtil.deleteScrapFile(3, id);
                    }
                }
            }
        }
    }

    protected List<BookmarkListElement> getBookmarksListItems(boolean fromCache) {
        List<BookmarkListElement> bookmarks;

        Book book = Library.getInstance().getCurrentBook();
        // With no current book an empty list is returned, so callers can test and iterate without
        // a null check.
        if (book != null) {
            bookmarks = book.getBookmarks(book.getBookID(), fromCache);
        } else {
            log.error("getBookmarksListItems() failed: Current book is null!");
            bookmarks = new LinkedList<BookmarkListElement>();
        }

        return bookmarks;
    }

    @Override
    public String getText() {
        // getWebTextSelectionControls returns null in this class, so this returns null.
        WebTextSelectionControls mWebTextSelecttionControls = getWebTextSelectionControls();
        if (mWebTextSelecttionControls != null) {
            return mWebTextSelecttionControls.getSelectionText();
        }
        return null;
    }

    @Override
    public void startTts(final float speed, final boolean manOrWoman, final int tone) {

        startTtsSuperclass(speed, manOrWoman, tone); // this should be before call ttsStart
        // Starts speech in the main web view once the superclass state is ready.
        ttsStarts(mWebView);
        TTSing = true;
        // Pauses the last started video through script. With no video yet the index is -1, and the
        // page's catch block absorbs the failed lookup.
        mWebView.loadUrl("javascript: { try { vArr = document.querySelectorAll('video'); vArr[" + curVideoId + "].pause(); } catch(e) {;} }");
        // Books readable in both orientations lock rotation while speaking.
        if (Book.Orientation.BOTH == currentBook.getOrientation()) {
            orientationManager.lockRotation(true);
            AbstractToolbarLayout.onStart = true;
        }

    }

    @Override
    public void stopTts() {
        // Does nothing unless TTS mode is on, so TTSing and the lock state change only then.
        if (mTTSModeEnabled) {
            TTSing = false;
            stopTtsSuperclass();
            if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                toolbarLayout.rotationLockInitForTts();
            }
            AbstractToolbarLayout.onStart = false;
        }

    }

    @Override
    public void createTTSEvent() {
        // Publishes the toolbar's TTS state on the message bus.
        MessageBus.send("ReadersHubMessages.TTS_EVENT", toolbarLayout.isTts());
    }

    @Override
    public boolean isTtsRunning() {
        return TTSing;
    }

    @Override
    public void isVideoPresent(boolean present) {
    }

    /************************************* BEGIN HIGHLIGHT OF SEARCH RESULTS **************************************/
    public void HighlightSearchResults() {
        // Uses the keyword once, then clears it, so only the load that follows a search is
        // highlighted.
        highlightSearchResults(mWebView, mKeyWord, mHandler);
        mKeyWord = null;
    }

    private static final String SEARCH_HIGHLIGHT_COLOR = "00FF00";

    /**
     * Does nothing for a null view, a null keyword or an empty keyword; otherwise each hit is
     * highlighted in green.
     */
    public static void highlightSearchResults(WebView webView, String keyWord, Handler handler) {
        if (webView != null) {
            if (keyWord != null) {
                if (!keyWord.isEmpty()) {
                    Log.i("ST", "CALL");
                    SearchHighlighter.highlightTerm(webView, keyWord, true, SEARCH_HIGHLIGHT_COLOR);
                }
            }
        }
    }

    /************************************* END HIGHLIGHT OF SEARCH RESULTS **************************************/

    @Override
    @MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_EVENT")
    public void gotoPage(final int page, final int position, String keyword) {

        // The page argument is one-based: page 5 sends the walker to index 4.
        if (page > -1) {

            // Any media overlay playback stops before the jump.
            if (mSettingsManager.getAudioBookIsPlay()) {
                mSettingsManager.setAudioBookIsPlay(false);
                moc.Stop();
            }
            // Search highlighting runs right away only when goToPage returns 0.
            if (bookWalker.goToPage(page - 1) == 0) {
                HighlightSearchResults();
            }
            try {
                // Rebuilds the flipper cache around the target page and scrolls to the matching
                // slot. Failures here are logged without undoing the jump.
                fixedLayout.getFlipper().prepaireCache(page - 1, 0, fixedLayout.getMeasuredWidth(), fixedLayout.getMeasuredHeight(), true);
                if (bookWalker.getCurrentPage() == 0) {
                    fixedLayout.getFlipper().scrollTo(0, 0);
                } else if (bookWalker.getCurrentPage() == bookWalker.getPageCount() - 1) {
                    fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this) * 2, 0);
                } else {
                    fixedLayout.getFlipper().scrollTo(OrientationManager.getWidth(this), 0);
                }

            } catch (Exception excp) {
                Log.d("ExceptionToCheck", "EXCEPTION OVERHERE");

                excp.printStackTrace();
            }

        }
        // Runs even when page is negative and no jump happened.
        isCurrentPageBookmarked();
    }

    @Override
    public BookWalker getBookWalkerObject() {
        return bookWalker;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public Rect getRect() {
        return rectForPopupWindow;
    }

    @Override
    public void setSelectedRect() {

    }

    @Override
    public WebTextSelectionControls getWebTextSelectionControls() {
        return null;
    }

    @Override
    public void onToolBarClick() {
        log.debug("onToolBarClick");
    }

    @Override
    public int getPageCount() {
        return bookWalker.getPageCount();
    }

    @Override
    public int getCurrPage() {
        return bookWalker.getCurrentPage();
    }

    @Override
    public String getChapterNameForPage(double page) {
        return null;
    }

    @Override
    public void switchOffHandwritingSettingsBtn() {

    }

    @Override
    public void onStopTracking(int progress) {
        // progress is compared as a zero-based page index. Releasing the seek bar on the current
        // page does nothing.
        int prevPage = bookWalker.getCurrentPage();
        if (prevPage != progress) {

            // Balanced by loadFinished for the page loaded below.
            flipsOccured++;
            // Speech is paused, not stopped, so it can resume once the new page loads.
            if (mTTSMgr != null && mTTSMgr.isSpeaking()) {

                pauseTtsSuperclass();

            }
            fixedLayout.getGesture().setZoomEnable(false);
            isSnapshotFromMain = true;
            fixedLayout.getFlipper().setIsInit(true);
            // The old page is cleared and the flipper shown with a fresh cache, so the old content
            // does not flash before the new page renders.
            mWebView.clearView();

            bookWalker.goToPage(progress);
            fixedLayout.getFlipper().setVisibility(View.VISIBLE);
            fixedLayout.getFlipper().prepaireCache(bookWalker.getCurrentPage(), 0, fixedLayout.getMeasuredWidth(), fixedLayout.getMeasuredHeight(), true);
            if (mSettingsManager.getAudioBookIsPlay()) {
                mSettingsManager.setAudioBookIsPlay(false);
                moc.Stop();
            }
            isCurrentPageBookmarked();
        }
    }

    @MessageBusCallback("ReadersHubMessages.PERFORM_THUMBNAIL_CLICK")
    public void onThManagerClick() {
        Log.d("ViewGONE", "onThManagerClick() -->  View.GONE");
        fixedLayout.getFlipper().setVisibility(View.GONE);
        // The walker is handed to the thumbnail activity through DataStorage under this key before
        // that activity starts.
        DataStorage.getInstance().storeData("GetWalkerBook", bookWalker);
        Intent target = new Intent();
        target.setComponent(new ComponentName("com.sec.readershub", ThManagerActivity.class.getName()));
        startActivity(target);
    };

    @Override
    public void setHighlightWasAdded(boolean highlightWasAdded) {
        this.highlightWasAdded = highlightWasAdded;
    }

    @Override
    public void onHLColorChanged(int minPage, int maxPage) {
    }

    @Override
    public void removeHighlightFromDB(int hlID) {
        // Removes the highlight from three places: the book database, the in-memory list and the
        // highlight context table.
        Book curBook = Library.getInstance().getCurrentBook();
        // remove highlight from DB
        if (curBook == null) {
            log.error("removeHighlight(): current book is null!");
        } else {

            List<HighlightListElement> deleteList = new LinkedList<HighlightListElement>();
            deleteList.add(curBook.getHighlightById(hlID));
            curBook.deleteHighlights(deleteList);

            // remove highlight item form BookReader variable
            List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
            // The cached list is changed only while holding its own lock.
            synchronized (highlightsList) {
                highlightsList.removeAll(deleteList);
            }
            // remove highlight from Highlight database context table
            BookContext curContext = curBook.getBookContext();
            curContext.deleteHighlightContext(hlID);
        }
    }

    @Override
    public void hideToolsPanel() {
    }

    @Override
    public void setHLRendered(boolean flag) {

        log.debug("setHLRendered() flag - " + flag);
        isHLRendered = flag;

        // Gestures are enabled at once only if the highlights are rendered and the control pixel
        // was found. Otherwise there is one more try after DELAY_FOR_RENDER_COMPLETE.
        if (flag && fixedLayout != null && fixedLayout.getGesture() != null && fixedLayout.getFlipper() != null && pixelNextToControlRect != null) {

            mUpdateGUI.post(new Runnable() {

                @Override
                public void run() {
                    fixedLayout.getGesture().enableGestures(true);
                }
            });

        } else {

            mUpdateGUI.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The delayed try enables gestures only if the control pixel exists by then.
                    if (fixedLayout != null && fixedLayout.getGesture() != null && fixedLayout.getFlipper() != null && pixelNextToControlRect != null) {
                        fixedLayout.getGesture().enableGestures(true);
                    }
                }
            }, DELAY_FOR_RENDER_COMPLETE);
        }

    }

    @Override
    public void setSearchJavaScriptAdded(boolean searchJavaScriptAdded) {

        this.searchJavaScriptAdded = searchJavaScriptAdded;
    }

    @Override
    public void setPageText(String text, long ID, String textForLangDetect) {

        // Forwards page text to the fixed-layout TTS callback with the request id and the language
        // sample.
        log.debug("!!!!!setPageText:: " + text + " !!!! textForLangDetect" + textForLangDetect);
        fixedLayoutTTS_TextUpdateCB(text, ID, textForLangDetect);

    }

    public void setPaddingForActionBar(int left, int top, int right, int bottom) {
        fixedLayout.setPadding(left, top, right, bottom);
        ((AbstractToolbarLayout) toolbarLayout).setPadding(left, top, right, bottom);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void getTextFromPage(int x0, int y0, int width, int height, int margin, int pageCount) {
        // Each request gets a new id, so the text that comes back through setPageText can be
        // matched to it.
        textForTTSID++;
        boolean needLangDetect = false;
        // Script must be on for the page function getPageText to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Passes the page area, id, page count, the language-detection flag, which is always false
        // here, and margin.
        mWebView.loadUrl("javascript:{getPageText(" + x0 + "," + y0 + "," + width + "," + height + "," + textForTTSID + "," + pageCount + ","
                + needLangDetect + "," + margin + ")}");

    }

    @Override
    public void onLongTouch() {
        // Turns on the setting named setAdvancedCopyPasteFeature through ReflectHelper, then
        // focuses the web view so selection can start.
        ReflectHelper.invokeIfPresent(mWebView.getSettings(), "setAdvancedCopyPasteFeature", true);

        mWebView.requestFocus();

    }

    @Override
    public View getScrapTargetView() {
        return fixedLayout;
    }

    @Override
    public long getScrapContentId() {
        return Library.getInstance().getCurrentBook().getBookID();
    }

    @Override
    public String getScrapContentTitle() {
        return Library.getInstance().getCurrentBook().getTitle();
    }

    public boolean restoreHighlight() {

        BookContent.SpineElement currentSpine = bookWalker.getCurrentSpineElement();
        Book currentBook = bookWalker.getCurrentBook();

        log.debug("curSpine = " + currentSpine.uri + " curBook = " + currentBook.getBookID());
        // Repaints the current page's stored highlights in the main view. After that isUseHlList
        // is true again.
        isHlPresent = HighlightListElement.restoreHighlights(currentSpine, mWebView, currentBook, false, isUseHlList);
        isUseHlList = true;
        return isHlPresent;
    }

    @Override
    public boolean restoreRenderHighlight(int page) {

        log.debug("restoreRenderHighlight() : Page is " + page);

        // Maps a page to its spine element for the renderer view.
        List<BookContent.SpineElement> spine = this.currentBook.getBookContent().getSpine();
        int maxSize = 0;
        // in landscape the second half of the spine holds the landscape pages
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && Book.Orientation.BOTH == this.currentBook.getOrientation()) {
            // In landscape, a book readable in both orientations keeps its landscape pages in the
            // second half of the spine. With 20 elements, page 3 becomes index 13.
            maxSize = (spine.size() / 2);
        }
        BookContent.SpineElement currentSpine = spine.get(page + maxSize);
        Book currentBook = bookWalker.getCurrentBook();

        // Marks this as a rerender before the highlights are restored into the renderer view.
        HighlightListElement.setIsRerenderingHighlight();
        return HighlightListElement.restoreHighlights(currentSpine, mRendererWebView, currentBook, false, true);
    }

    @Override
    public android.graphics.Rect getRectForUpdate() {
        android.graphics.Rect rect = new android.graphics.Rect();

        rect.left = (int) highlightedRectX;
        rect.top = (int) highlightedRectY;
        // Turns x, y, width and height into edges: x=10 and w=50 give right=60. The long values
        // are cast to int.
        rect.right = (int) (rect.left + highlightedRectW);
        rect.bottom = (int) (highlightedRectY + highlightedRectH);
        return rect;
    }

    @Override
    public void hideToolbarForSelection() {

    }

    @Override
    public void loadUrltoWebView(String url) {
        mWebView.loadUrl(url);

    }

    @Override
    public void setProposeFullScr(boolean propose) {

    }

    @Override
    public void setApproveFullScr(boolean approve) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView enableJavaScript(boolean flag) {
        mWebView.getSettings().setJavaScriptEnabled(flag);
        return mWebView;
    }

    @Override
    public void showCommentContextMenu(String id, String text, long x, long y, long w, long h) {

        // The id must be a decimal integer; anything else throws NumberFormatException.
        int hiId = Integer.parseInt(id);
        highlightedRectX = x;
        highlightedRectY = y;
        highlightedRectW = w;
        highlightedRectH = h;

        // The popup appears only if the highlight exists; a worker thread posts the popup work to
        // the UI thread.
        Book curBook = Library.getInstance().getCurrentBook();
        curElem = Library.getInstance().getHighlight(curBook, hiId);

        // draw popup for memo
        if (curElem != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            String colorString = curElem.getColor();
                            // The memo popup opens with the colour index of the stored highlight.
                            int color = sm.getMemosColorIndexByString(colorString);

                            memoPopup = new MemoPopupMenu(EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this,
                                    color, true);
                            memoPopup.setMemo(curElem);
                            memoPopup.setUpdateMode(true);
                            // Opens on an existing memo in update mode with the delete state.
                            memoPopup.setState(MemoPopupMenu.MemoState.DELETE);
                            memoPopup.show(0);
                        }

                    });

                }
            }).start();
        }

    }

    @Override
    public void showHighlightContextMenu(String highlightedId, long x, long y, long w, long h) {

        // Highlight popups are refused with a toast while TTS mode is on.
        if (mTTSModeEnabled) {
            Toast.makeText(EPUBViewerSamsungFixedLayout.this, getString(R.string.st_name_no_popup_when_tts), Toast.LENGTH_SHORT).show();
        } else {
            int hiId = Integer.parseInt(highlightedId);
            highlightedRectX = x;
            highlightedRectY = y;
            highlightedRectW = w;
            highlightedRectH = h;

            Book curBook = Library.getInstance().getCurrentBook();
            curElem = Library.getInstance().getHighlight(curBook, hiId);

            if (curElem != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                String colorString = curElem.getColor();
                                int color = sm.getHighlightsColorIndexByString(colorString);

                                HighlightColorPopupMenu h = new HighlightColorPopupMenu(EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this,
                                        EPUBViewerSamsungFixedLayout.this, color);
                                h.setId(Integer.parseInt(highlightedId));
                                h.setBookId(curBook.getBookID());
                                h.setSelectedText(curElem.getHighlightedText());
                                // Picking a colour in the popup also becomes the default highlight
                                // colour index.
                                h.setOnChangeColor(new HighlightColorPopupMenu.OnChangeColor() {

                                    @Override
                                    public void changeColor(String color) {

                                        sm.setHighlightsColorIndex(sm.getHighlightsColorIndexByString(color));
                                    }
                                });
                                h.show(0);
                            }

                        });

                    };
                }).start();
            }
        }
    }

    @Override
    public void showMultyCommentsContextMenu(String[] commentedHighlightId, long x, long y, long w, long h) {

        // Memo popups are refused with a toast while TTS mode is on.
        if (mTTSModeEnabled) {
            Toast.makeText(EPUBViewerSamsungFixedLayout.this, getString(R.string.st_name_no_popup_when_tts), Toast.LENGTH_SHORT).show();
        } else {

            highlightedRectX = x;
            highlightedRectY = y;
            highlightedRectW = w;
            highlightedRectH = h;

            Book curBook = Library.getInstance().getCurrentBook();
            // The colour comes from the last id in the array, while the popup gets all the ids.
            int lastMemoId = Integer.parseInt(commentedHighlightId[commentedHighlightId.length - 1]);
            curElem = Library.getInstance().getHighlight(curBook, lastMemoId);

            // draw popup for memo
            if (curElem != null) {
                new Thread() {

                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (InnerClassHelper.isValid(this)) {
                                    String colorString = curElem.getColor();
                                    int color = sm.getMemosColorIndexByString(colorString);

                                    memoPopup = new MemoPopupMenu(EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this,
                                            color, true);
                                    memoPopup.setMemoIds(commentedHighlightId);
                                    memoPopup.setUpdateMode(true);
                                    memoPopup.setState(MemoPopupMenu.MemoState.DELETE);
                                    memoPopup.show(0);
                                }
                            }

                        });

                    }

                }.start();
            }
        }

    }

    /**
     * Locks or unlocks the top toolbar on a message-bus request.
     */
    @MessageBusCallback("ReadersHubMessages.LOCK_TOOLBAR")
    public void lockToolbar(boolean isLock) {
        if (isLock) {
            ((FixedToolbarLayout) toolbarLayout).lock();
        } else {
            ((FixedToolbarLayout) toolbarLayout).unlock();
        }
    }

    protected void hideToolsPanelOnStart() {
        log.info("In showToolsPanelOnStart()");
        Book curBook = Library.getInstance().getCurrentBook();
        // Only when a book with context is open and the book view is current, the bars are hidden
        // 3 s later.
        if (curBook != null && curBook.getBookContext() != null
                && CurrentViewManager.getInstance().getCurrentView() == CurrentView.BOOK_VIEW) {

            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    hideToolsPanel(200);
                }
            };
            handler.postDelayed(runnable, 3000);
        }

    }

    protected void hideToolsPanel(int time) {
        // Acts only on visible bars and never in drawing mode. Unlike onClick it does not save the
        // hidden state in DataStorage.
        if (toolbarLayout.isShow()) {
            if (!mIsDrawingMode) {
                toolbarLayout.hide();

                tocLabel.setVisibility(View.INVISIBLE);
                pageLabel.setVisibility(View.INVISIBLE);

                baseBottomToolbar.hideToolBar();
                isVisibleBars = false;
            }
        }
    }

    @Override
    public void onClick() {

        // A tap toggles the bars unless full-screen video plays or the touch hit an interactive
        // element.
        if (!isVideoFullScreen() && !mWebViewTouched) {
            if (isVisibleBars) {
                onCreatingHandler.post(new Runnable() {
                    public void run() {
                        if (!mIsDrawingMode) {
                            toolbarLayout.hide();

                            baseBottomToolbar.hideToolBar();
                            isVisibleBars = false;

                            // Saves the new state, so the label update after the next page change
                            // restores it.
                            DataStorage.getInstance().storeData("isTollbarShow", false);

                            tocLabel.setVisibility(View.INVISIBLE);
                            pageLabel.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            } else {
                onCreatingHandler.post(new Runnable() {
                    public void run() {
                        toolbarLayout.show();

                        baseBottomToolbar.showToolBar();
                        isVisibleBars = true;

                        DataStorage.getInstance().storeData("isTollbarShow", true);

                        tocLabel.setVisibility(View.VISIBLE);
                        pageLabel.setVisibility(View.VISIBLE);
                    }
                });

            }
            // Reset only in this branch. During full-screen video the flag is left alone.
            mWebViewTouched = false;
        }
    }

    @Override
    public void onDoubleClick() {
        // A double tap clears the interactive-touch flag without toggling bars.
        mWebViewTouched = false;

    }

    @MessageBusCallback("ReadersHubMessages.TTS_GET_REQUEST_EVENT")
    public void onTtsGetRequestEvent() {

        createTTSEvent();
    }

    @MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_EVENT")
    public void onGoToPageEvent(final int page, final int position, String keyword) {
        // Saves the keyword for the search highlight; gotoPage handles the jump for the same
        // message.
        mKeyWord = keyword;

    }

    /**
     * Full-screen media hides the bars, stops speech and, for books readable in both orientations,
     * locks rotation.
     */
    @Override
    public void showCustomView() {
        if (isVisibleBars) {
            toolbarLayout.hide();

            baseBottomToolbar.hideToolBar();
            isVisibleBars = false;
        }
        stopTts();
        super.showCustomView();

        if (Book.Orientation.BOTH == currentBook.getOrientation()) {
            OrientationManager.lock(this);
        }
    }

    @Override
    public void hideCustomView() {
        super.hideCustomView();

        // Rotation is unlocked 500 ms after leaving full screen.
        onCreatingHandler.postDelayed(new Runnable() {
            public void run() {
                if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                    OrientationManager.unlock(EPUBViewerSamsungFixedLayout.this);
                }
            }
        }, 500);

    }

    @Override
    public void onResetPageStyleFinished() {

    }

    @Override
    public int isCurrentThemeChanged() {
        return 0;
    }

    @Override
    public void overlapHighlight(boolean isOverlap) {
        if (actionBar != null) {
            actionBar.setEnabledMenu(isOverlap);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void insertHighlightColor(String colorStr) {

        super.insertHighlightColor(colorStr);
        // The flipper cache for the current page is rebuilt, so its snapshot shows the change.
        // insertMemo, deleteHighlight and updateMemo do the same.
        fixedLayout.getFlipper().reprepaireCache(bookWalker.getCurrentPage());
    }

    @Override
    public void updateHighlightColor(int hiId, String colorStr) {
        super.updateHighlightColor(hiId, colorStr);

        // Remembers the page and turns gestures off. onHLColorChanged rebuilds that page's cache
        // and turns gestures on again.
        mUpdateHLPage = bookWalker.getCurrentPage();
        fixedLayout.getGesture().enableGestures(false);
    };

    @Override
    public void insertMemo(int isComment, String comment, String recordFilePath, int recordingTime) {
        super.insertMemo(isComment, comment, recordFilePath, recordingTime);
        fixedLayout.getFlipper().reprepaireCache(bookWalker.getCurrentPage());
    }

    @Override
    public void deleteHighlight(int hiId) {
        super.deleteHighlight(hiId);
        fixedLayout.getFlipper().reprepaireCache(bookWalker.getCurrentPage());
    }

    @Override
    public void onResizeWebViewColumnsFinished() {
    }

    public void onHLColorChanged() {
        fixedLayout.getFlipper().reprepaireCache(mUpdateHLPage);
        // Gestures come back 500 ms after the cache rebuild starts.
        mUpdateGUI.postDelayed(new Runnable() {

            @Override
            public void run() {
                fixedLayout.getGesture().enableGestures(true);
            }
        }, 500);
    };

    public void onHighlightRedraw() {

    }

    @Override
    public void onRemoveHighlight() {

    }

    @Override
    public void onMediaContentClick() {

        // A media click hides the flipper overlay.
        mUpdateGUI.sendEmptyMessage(UMSG_FLIPPER_UPDATE);

    }

    @Override
    public float getScrapContentPage() {

        // Reports the flipper's page, or 0 when there is no flipper.
        if (fixedLayout != null && fixedLayout.getFlipper() != null) {
            return fixedLayout.getFlipper().getCurrentPage();
        } else
            return 0;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void showPopupMenu(int x, int y, int w, int h) {
        highlightedRectX = x;
        highlightedRectY = y;
        highlightedRectW = w;
        highlightedRectH = h;

        new Thread(new Runnable() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // A new memo opens with the current default memo colour and not in update
                        // mode.
                        memoPopup = new MemoPopupMenu(EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this,
                                sm.getCurrentMemosColorIndex(), false);
                        memoPopup.show(0);
                    }
                });
                ;

            }
        }).start();

    }

    @Override
    public int currentPage() {
        return 0;
    }

    final CurrentViewManager cvm = CurrentViewManager.getInstance();

    @Override
    public void onPlayVideo(int index) {

        log.info("onPlayVideo() callback was called... " + index);
        // Video playback ends any speech and tells the user why.
        if (TTSing) {
            TTSing = false;
            stopTts();
            Toast.makeText(this, R.string.st_name_tts_stopby_text_selection, Toast.LENGTH_SHORT).show();
        }

        log.debug("onPlayVideo() HTML5 Video play. " + index);
        // Only the first play locks rotation. onStopVideo clears the flag after 500 ms.
        if (!isVideoStarted) {
            isVideoStarted = true;
            AbstractToolbarLayout.onStart = false;
            mUiHandler.post(WeakRunnable.create(new Runnable() {

                @Override
                public void run() {

                    toolbarLayout.rotationLockForTts();

                }
            }));
        }
    }

    @Override
    public void onWebViewLoaded(int width, int height) {

        log.info(String.format("onWebViewLoaded was called , iSnapshotFromMain" + isSnapshotFromMain + "isHlPresent :" + isHlPresent));

        // Zoom comes back at once. The highlight-data message follows 300 ms later.
        mUpdateGUI.post(new Runnable() {
            public void run() {
                mUpdateGUI.sendEmptyMessage(UMSG_ZOOM_ENABLE);

                // enable gestures
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_DATA_HIGHLGHT);

                    }
                }, 300);
            }
        });
        // Sends the current and alternate control-rectangle ids to the page and starts its
        // autoplay media.
        mWebView.loadUrl("javascript: {AlternateControlRect(\"" + currControlRect.getId() + "\", \"" + altControlRect.getId() + "\"); startAutoplayMedia();}");
    }

    @Override
    public void onWebViewTouch(int x, int y, String elementType, boolean isInteractive) {
        if (!isVideoFullScreen()) {
            // During full-screen video the flag is left unchanged.
            mWebViewTouched = isInteractive;
        }
    }

    @Override
    public void onStopVideo(int index) {

        log.info("onStopVideo() callback was called... " + index);
        log.debug("onStopVideo() HTML5 Video stop. " + index);
        // Restores rotation 500 ms after the stop, only if a play was recorded. The weakly held
        // runnable may not run at all.
        mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {

            @Override
            public void run() {
                if (isVideoStarted) {
                    toolbarLayout.rotationLockInitForTts();
                    isVideoStarted = false;
                }
            }
        }), 500);
    }

    @Override
    public Context GetContext() {
        return getApplicationContext();
    }

    @Override
    public void onPlayFixdLayoutAudio(int index) {
        log.info("onPlayFixdLayoutAudio() callback was called... " + index);
        // Keeps the web view's audio index current, stops speech and stops the last video, so only
        // one medium plays.
        if (mWebView != null) {
            mWebView.updateAudioId(index);
        }
        stopTtsSuperclass();
        onStopFixdLayoutVideo(curVideoId);

        // Rotation locks 300 ms later, and only for books readable in both orientations.
        onCreatingHandler.postDelayed(new Runnable() {

            public void run() {
                if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                    toolbarLayout.rotationLockForTts();
                }
            }
        }, 300);
    }

    @Override
    public void onStopFixdLayoutAudio(int index) {
        log.info("onStopFixdLayoutAudio() callback was called... " + index);
        if (mWebView != null) {
            mWebView.updateAudioId(index);
        }

        // Rotation is restored 300 ms later for books readable in both orientations.
        onCreatingHandler.postDelayed(new Runnable() {

            public void run() {
                if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                    toolbarLayout.rotationLockInitForTts();
                    AbstractToolbarLayout.onStart = false;
                }
            }
        }, 300);
    }

    @Override
    public void onPlayFixdLayoutVideo(int index) {
        log.info("onPlayFixdLayoutVideo() callback was called... " + index);
        if (mWebView != null) {
            mWebView.updateVideoId(index);
        }
        // Saves the video index used later to pause or stop it.
        curVideoId = index;
        stopTtsSuperclass();
        onCreatingHandler.postDelayed(new Runnable() {

            public void run() {
                if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                    toolbarLayout.rotationLockForTts();
                }
            }
        }, 300);
    }

    @Override
    public void onStopFixdLayoutVideo(int index) {

        log.info("onStopFixdLayoutVideo() callback was called... " + index);
        if (mWebView != null) {
            mWebView.updateVideoId(index);
        }
        onCreatingHandler.postDelayed(new Runnable() {

            public void run() {
                if (Book.Orientation.BOTH == currentBook.getOrientation()) {
                    toolbarLayout.rotationLockInitForTts();
                    AbstractToolbarLayout.onStart = false;
                }
            }
        }, 300);
    }

    /**
     * Touching the seek bar stops the last started video.
     */
    @Override
    public void onStartTracking() {
        mWebView.stopVideo(Integer.toString(curVideoId));
    }

    /**
     * Marks the current page as a video page in the flipper.
     */
    public void isVideoPresent() {
        fixedLayout.getFlipper().addVideoPage(bookWalker.getCurrentPage());
    }

    @Override
    public void onOrientationChanged(boolean landscape) {

    }

    @Override
    public void onRotationChanged(Rotation rotation) {
        // A book fixed to portrait follows the device between portrait and reverse portrait on
        // ANGLE_90 and ANGLE_270. A landscape book does the same on ANGLE_0 and ANGLE_180. Other
        // rotations and books readable in both orientations change nothing.
        if (currentBook.getOrientation() == Book.Orientation.PORTRAIT) {
            if (rotation == Rotation.ANGLE_90)
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (rotation == Rotation.ANGLE_270)
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (currentBook.getOrientation() == Book.Orientation.LANDSCAPE) {
            if (rotation == Rotation.ANGLE_0)
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else if (rotation == Rotation.ANGLE_180)
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    @Override
    public void EnableTextSelection(boolean flag) {
        setTextSelectionEnabled(flag);
    }

    @Override
    public void showFootNote(String baseUrl, String content, int width, int height, int x, int y) {
        // Footnote popups are built on the UI thread, since this callback may arrive from the page
        // bridge.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FootNotePopupMenu footnotePopup = new FootNotePopupMenu(EPUBViewerSamsungFixedLayout.this, EPUBViewerSamsungFixedLayout.this);
                footnotePopup.setFootNotePopupMenu(baseUrl, content, width, height, x, y);
                footnotePopup.show(3);
            }
        });

    }

    @Override
    public void getLinkedPage(int result, int page, String name) {
        log.verbose("getLinkedPage : page :" + page + " result : " + result + "name :" + name);
        int pageNumber = -1;
        // Only result -1 is handled: the link name is turned into a page and opened.
        if (result == -1) {

            pageNumber = getPageNumberFromInternalLink(name);
            if (pageNumber != -1) {
                final int n = pageNumber;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        log.verbose("Return value of getLinkedPage : " + n);
                        // gotoPage takes one-based pages, which matches what
                        // getPageNumberFromInternalLink returns.
                        gotoPage(n, 0, "");
                    }
                });
            }
        }
    }

    /**
     * Returns the 1-based page number of an internal link (a link within the book), or -1 if none is found.
     * */

    public int getPageNumberFromInternalLink(String name) {
        // Compares only the file part of the link. "chap3.xhtml#note2" is looked up as
        // "chap3.xhtml", and a match at spine index 2 returns 3.
        int pageNumber = -1;
        List<BookContent.SpineElement> spine = currentBook.getBookContent().getSpine();
        String szFileName;
        if (!name.contains("#"))
            szFileName = name;
        else
            szFileName = name.substring(0, name.indexOf("#")).trim();
        log.verbose("Parsing Result of FileName : " + szFileName);

        for (int i = 0; i < spine.size(); i++) {
            String szUrl = spine.get(i).uri;
            log.verbose("i :" + szUrl);

            // Containment, not equality, is tested, and the first match in spine order wins.
            if (szUrl.contains(szFileName)) {
                pageNumber = i;
                log.verbose("i :" + szUrl);
                // page numbers start from 1
                return (pageNumber + 1);

            }

        }
        return pageNumber;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (Log.V_ENABLED) {
            Log.v(TAG_EVENTS, ev.toString());
        }
        // A cancelled touch in drawing mode turns the canvas off and on again. Drawing mode stays
        // on and the bottom toolbar ends hidden.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL && mIsDrawingMode) {
            showCanvasView(false);
            showCanvasView(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keyboard handling
     * */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Handled keys are consumed here; all others go to the superclass.
        boolean bSkipJump = false;
        if (Log.V_ENABLED) {
            Log.v(TAG_EVENTS, event.toString());
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            bSkipJump = true;
            // Enter toggles both bars on key-up and starts or ends seek-bar tracking to match.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!baseBottomToolbar.isToolBarVisibe()) {
                    toolbarLayout.show();

                    baseBottomToolbar.showToolBar();

                    baseBottomToolbar.onStartTracking();

                } else {

                    baseBottomToolbar.onStopTracking();
                    toolbarLayout.hide();

                    baseBottomToolbar.hideToolBar();
                }

            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            bSkipJump = true;
            // With the bottom toolbar visible, left and right move the seek bar by one page.
            // Tracking starts if its number box is not yet shown. With the toolbar hidden, the
            // keys slide pages.
            if (baseBottomToolbar.isToolBarVisibe()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int pageNumber = baseBottomToolbar.getProgressBar().getProgress();
                    baseBottomToolbar.getProgressBar().setProgress(pageNumber - 1);
                    if (baseBottomToolbar.getBaseNumberLayout().getVisibility() != View.VISIBLE) {
                        baseBottomToolbar.onStartTracking();
                    }
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    PrevPageOnSliding();
                    return true;
                }
            }
        }

        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            bSkipJump = true;
            if (baseBottomToolbar.isToolBarVisibe()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int pageNumber = baseBottomToolbar.getProgressBar().getProgress();
                    baseBottomToolbar.getProgressBar().setProgress(pageNumber + 1);
                    if (baseBottomToolbar.getBaseNumberLayout().getVisibility() != View.VISIBLE) {
                        baseBottomToolbar.onStartTracking();
                    }
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    NextPageOnSliding();
                    return true;
                }
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Up and down are swallowed, so they never reach the web view.
            bSkipJump = true;
            // these two key events are ignored
        }
        return bSkipJump ? true : super.dispatchKeyEvent(event);
    }

    protected void initTtsHandler() {
        // Handles the end-of-page message from speech. It acts only in TTS mode and clears that
        // mode at once.
        mTTSHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (mTTSModeEnabled) {

                    mTTSModeEnabled = false; // to prevent multiple handling
                    log.debug("handleMessage - HANDLER");

                    // The manager is fetched again; without one nothing else happens.
                    mTTSMgr = TTSManager.getManager(getBaseContext());

                    if (mTTSMgr == null) {
                        log.debug("handleMessage - HANDLER fail: null or not speaking");
                        return;
                    }

                    // see if we still can go to next page
                    if (bookWalker.getCurrentPage() < (bookWalker.getPageCount() - 1)) {
                        // Except on the last page, speech pauses, the next page loads with a fresh
                        // flipper cache, and flipsOccured grows by one for the load that follows.
                        pauseTtsSuperclass();
                        fixedLayout.getGesture().setZoomEnable(false);
                        isSnapshotFromMain = true;
                        fixedLayout.getFlipper().setIsInit(true);
                        mWebView.clearView();
                        bookWalker.goToPage(bookWalker.getCurrentPage() + 1);
                        // The flipper's index is reset to the middle slot.
                        fixedLayout.getFlipper().setPageIndex(1);
                        isCurrentPageBookmarked();
                        flipsOccured++;

                        fixedLayout.getFlipper().prepaireCache(bookWalker.getCurrentPage(), 0, fixedLayout.getMeasuredWidth(), fixedLayout.getMeasuredHeight(), true);
                        if (mSettingsManager.getAudioBookIsPlay()) {
                            mSettingsManager.setAudioBookIsPlay(false);
                            moc.Stop();
                        }
                    }
                }
            }
        };
    }

    /**
     * Removes all bookmarks on the current page and refreshes the indicator.
     */
    public void deleteBookmark() {
        deleteBookmarksOnCurrentPage();
        isCurrentPageBookmarked();
    }

    @Override
    public void updateMemo(int hiId, int isComment, String highlightedText, String recordFilePath, int recordingTime) {
        super.updateMemo(hiId, isComment, highlightedText, recordFilePath, recordingTime);
        fixedLayout.getFlipper().reprepaireCache(bookWalker.getCurrentPage());
    }

    @Override
    public void onProgressUpdated(double percent) {

    }

    @Override
    public void onWebViewClickHandled() {

    }

    @Override
    public void onHighlightAdded(HighlightListElement elem) {

    }

    @Override
    public void textOfCurrentPage(String text) {

    }

    public void blockEnterInActivities(long nTimestamp) {

    }

    @Override
    public void getVideoElementPosition(int left, int top, int width, int height) {

    }

    /**
     * Any other activity opening locks the top toolbar; the TOC message unlocks it.
     */
    @MessageBusCallback("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED")
    public void setOtherActivityEnt(boolean isStopAudioVideo) {
        ((FixedToolbarLayout) toolbarLayout).lock();
    }

    @MessageBusCallback("ReadersHubMessages.TOC_ENTERED")
    public void tocEntered() {
        ((FixedToolbarLayout) toolbarLayout).unlock();
    }

    @Override
    public boolean isRenderingFinished() {

        if (mWebView != null) {
            // Searches the page for the current control rectangle. true means it was found and its
            // neighbouring pixel stored; a page without the rectangle reports false.
            pixelNextToControlRect = ControlRectFixedLayout.findControlRectAndClosestPixel(mWebView, currControlRect);
            if (pixelNextToControlRect != null) {
                return true;
            } else {
                return false; // there is no control rectangle on page, the page is not divided
            }
        } else {
            return false;
        }
    }

    @Override
    public void onPhoneCall() {

    }

    @Override
    public void snapshotHighlightWasRendered() {
        log.info("snapshotHighlightWasRendered was called");
    }

    @Override
    public void onResetPageStylePreload(int page) {

    }

    @Override
    public boolean updateProgress(int total, int position, int page) {
        return false;
    }

    @Override
    public String getSharedPrefName() {
        return null;
    }

    @Override
    public long getBookId() {
        return 0;
    }

    @Override
    public void firePenHighlightView(int visibility) {
        final PenHighlightView view = (PenHighlightView) findViewById(R.id.pen_highlight_view);
        // Setting VISIBLE hides the bottom toolbar, raises the pen view and attaches a new
        // service. GONE shows the toolbar again. Other values only change visibility.
        view.setVisibility(visibility);
        switch (visibility) {
        case View.VISIBLE:
            baseBottomToolbar.hideToolBar();
            view.bringToFront();
            view.setService(view.new PenHighlightService(this));
            break;
        case View.GONE:
            baseBottomToolbar.showToolBar();
            break;
        default:
            break;
        }
    }

    @Override
    public void toggleHighlightByPenButton() {

    }

    @MessageBusCallback("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW")
    public void showHideHandwritingView(boolean visible) {
    }

    @Override
    public void capture() {
    }

    @Override
    public void recalculatingFinished() {
    }

    private Handwriting.HandwritingContext getCurrentHandwritingContext() {
        // Fixed-layout drawings are keyed by book, page, orientation, theme and context id, with
        // content type 1, font "Fixed" and size 0.
        int contentType = 1;
        long bookID = Library.getInstance().getCurrentBook().getBookContext().getBookID();
        int pageNumber = bookWalker.getCurrentPage();
        int orientationType = OrientationManager.getOrientation(this);
        String fontType = "Fixed";
        int fontSize = 0;
        int themeType = sm.getCurrentThemeIndex();
        long contextId = Library.getInstance().getCurrentBook().getBookContext().getConextId();

        Date date_new = new Date();
        // Uses a fixed pattern, unlike bookmark dates, which use a resource pattern.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(date_new);
        BookContent.NavPoint navPoint = bookWalker.getNavPointFromPage(pageNumber);
        String label = "";
        // With no TOC entry for the page, the label stays empty and the contents id -1.
        int contentsId = -1;
        if (navPoint != null) {
            label = navPoint.getLabel();
            contentsId = navPoint.getId();
        }

        Handwriting.HandwritingContext c = new Handwriting.HandwritingContext(contentType, bookID, pageNumber, orientationType, fontType, fontSize, themeType, date,
                contextId, contentsId, label);

        return c;
    }

    @Override
    public Bitmap getSnapshot(View view) {

        Bitmap mScreenShotTarget;
        // A null view gives a null bitmap. Otherwise an ARGB_8888 bitmap the size of the view is
        // drawn using the current viewport size.
        if (view == null) {
            mScreenShotTarget = null;
        } else {
            mScreenShotTarget = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            SimpleSnapshotCreator snapshotCreator = new SimpleSnapshotCreator(mSettingsManager.getCurrentPreferenceSet().getViewportWidth(), mSettingsManager
                    .getCurrentPreferenceSet().getViewportHeight());
            snapshotCreator.makeSnapshot(view, mScreenShotTarget, 0, 0);
        }
        return mScreenShotTarget;
    }

    @Override
    public long getScrapContentSpineId() {
        return -1;
    }

    @MessageBusCallback("ReadersHubMessages.OPEN_WEBPAGE")
    public void openWebPage(Intent url) {
        startActivity(url);
    }

    private void initHandwriting() {
        mBookContent = Library.getInstance().getCurrentBook().getBookContent();
        mDrawingView = (ImageView) findViewById(R.id.drawing_view);
        // The drawing view starts invisible; loadDrawing shows it.
        mDrawingView.setVisibility(View.INVISIBLE);

        // load all handwritings
        if (mBookContent.getHandwritings() != null) {
            // The book's in-memory handwriting list is emptied before the controller reloads it,
            // so the stored drawings are not added twice.
            mBookContent.getHandwritings().clear();
        }
        mHandwritingController = new HandwritingController(mBookContent);

        mHandwritingController.loadListOfDrawings();
    }

    public void showCanvasView(boolean enabled) {
        if (enabled) {
            baseBottomToolbar.hideToolBar();
        } else {
            baseBottomToolbar.showToolBar();
        }

        // Sets drawing mode and swaps the bottom toolbar. showEraserView does the same.
        mIsDrawingMode = enabled;
    }

    /**
     * Shows or hides the eraser view
     */
    public void showEraserView(boolean enabled) {
        if (enabled) {
            baseBottomToolbar.hideToolBar();
        } else {
            baseBottomToolbar.showToolBar();
        }

        mIsDrawingMode = enabled;
    }

    /**
     * Save drawing and thumbnails
     * 
     * @param drawImage
     *            drawing to save
     */
    public void saveDrawing(Bitmap drawImage) {
        // Before setup, or without a walker, saving does nothing.
        if (mHandwritingController == null || bookWalker == null) {
            return;
        }

        log.debug("saveDrawing()");

        // The context is refreshed first, so the drawing is stored under the current page. A
        // snapshot of the whole layout goes with it.
        mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
        mHandwritingController.saveDrawing(drawImage, getSnapshot(fixedLayout));
    }

    /**
     * Load drawing and thumbnails
     */
    public void loadDrawing() {
        // Before initHandwriting this returns without touching mDrawingView.
        if (mHandwritingController == null || bookWalker == null) {
            return;
        }

        log.debug("loadDrawing()");

        // Points the controller at the current page and shows the drawing view; goToPage calls
        // this on every page change.
        mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
        mDrawingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void isMemoOverlapped() {
        // Runs the overlap check script inside the page.
        mWebView.loadUrl("javascript:{ " + IsMemoOverlappedScript.execute() + " }");
    }

    @Override
    public void setSearchResultsVisible(boolean visibility) {

    }

    @Override
    public void onWebViewParseError(String errorMessage) {

    }

    @Override
    public void insertHighlightByCoordinates(String coordinates, String color) {

    }

    @Override
    public void removeHighlightByCoordinates(String coordinates) {

    }

    @Override
    public void showMergedHighlightAndMemoContextMenu(String highlightId, String[] memoIds, long x, long y, long w, long h) {

    }

    @Override
    public void actionBarCreated(boolean isCreated) {

    }

    /**
     * Script bridge named JSInterfaceAudio. applyMediaOverlay wires SMIL element clicks to it.
     */
    class JSInterfaceClass extends JSInterface {
        public JSInterfaceClass() {

        }

        public void PlayMediaOverlay(String id) {

            try {
                // A click while idle hides the flipper and plays that segment. A click during
                // playback clears the play flag and pauses.
                if (!moc.isPlayingMOC()) {

                    mUpdateGUI.sendEmptyMessage(UMSG_FLIPPER_UPDATE);

                    moc.PlaySegment(id);
                } else {
                    if (mSettingsManager.getAudioBookIsPlay()) {

                        mSettingsManager.setAudioBookIsPlay(false);

                    }

                    moc.Pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
