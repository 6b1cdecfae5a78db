/*
 * Base activity that shows a fixed-layout EPUB through the web views and page flipper of
 * EPubFixedLayout, leaving the book walker and a URL-loading hook to subclasses. Flip callbacks
 * feed mHandler. Once a flip has settled for PAGE_FLIP_SHOW_CONTENT_DELAY, it signals the gesture
 * layer and hides the flipper, and a message carrying a highlight id also captures a scrap image.
 * Highlights and memos change by running javascript: URLs in each web view and by updating the
 * Library database and the cached lists in EPUBCommonDataStorage. Text-to-speech asks the page
 * script for its text with a numbered request and speaks only when the reply carries the newest
 * number. It also builds the end-of-book dialog leading to the overview, the store or the next
 * series volume, and a Searcher backed by an off-screen web view.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.reflect.ProxyBuilder;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightVisitor;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.TTSManager;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.actionbar.FixedSelectedPopupActionBar;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.common.view.overview.OverviewActivity;
import com.sec.readershub.common.view.toc.TOCActivity;
import com.sec.readershub.common.view.toolbar.FixedToolbarLayout;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ISearchView;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.BaseBottomToolbar;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.HighlightListener;
import com.sec.readershub.epub.view.ebook.reader.InsertHighlightColorScript;
import com.sec.readershub.epub.view.ebook.reader.PageCounter;
import com.sec.readershub.epub.view.ebook.reader.PageNumberItemType;
import com.sec.readershub.epub.view.ebook.reader.SearchWebView;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.searcher.Searcher;
import com.sec.readershub.epub.view.ebook.reader.settings.HighlightSettingsManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.webviewmodel.InsertHighlightByCoordinatesScript;
import com.sec.readershub.webviewmodel.RemoveHighlightWithProxyScript;
import com.sec.readershub.webviewmodel.UpdateHighlightColorScript;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * Provides fixed layouted view of epub
 */
public abstract class FixedLayoutActivity extends CaptureBlockerActivity implements
        HTML5WebView.IWebViewClient, FixedLayoutGesture.GestureListener,
        PageFlipper.IPageFlipListener, ISearchView, EPUBViewerInterface,
        IHighlightView, HighlightListener, PenHighlightVisitor, ITextSelectionListener,
        FixedSelectedPopupActionBar.IHideFlipperListener, ReadersHubMessages, PageCounter.CounterWatcher,
        IFontSettingView {

    /**
     * Class-wide logger shared with subclasses through protected access.
     */
    protected static final Log log = Log.getLog(FixedLayoutActivity.class, 6);
    /**
     * Debugging
     */
    protected static final boolean DEBUG = true;
    /**
     * Dialog ids handled by onCreateDialog: BODY_SEARCH builds a searching spinner and
     * LAST_PAGE_DIALOG builds the end-of-book dialog.
     */
    private static final int BODY_SEARCH = 5;
    private static final int LAST_PAGE_DIALOG = 6;
    private static final int MSG_BODY_SEARCH_DATA_LOADING = 1;
    /**
     * JavaScript interface for highlights
     */
    protected HighlightJSInterface mHighlightJSInterface;
    /**
     * Message to handle data highlight.
     */
    protected static final int MSG_DATA_HIGHLGHT = 0;
    /**
     * Orientation manager.
     */
    protected OrientationManager orientationManager = null;
    /**
     * field parent of widget html viewer
     */
    protected EPubFixedLayout fixedLayout;
    /**
     * Field to the instance of book walker
     */
    protected BookWalker bookWalker;
    /**
     * Field to the instance of EPUBCommonDataStorage
     */
    protected EPUBCommonDataStorage epubCommonData = null;
    /**
     * Flag shows if the java script for searching in the file has been added to web views
     */
    protected boolean searchJavaScriptAdded = false;
    /**
     * Written only by setHLRendered.
     */
    protected boolean isHLRendered = false;    //To render highlights correctly

    /**
     * Flag shows if amount of highlights has been changed
     */
    protected boolean highlightWasAdded = false;
    /**
     * ActionBar that appears on longPress.
     */
    protected FixedSelectedPopupActionBar actionBar = null;
    /**
     * The reference for settings manager
     */
    protected SettingsManager sm = null;
    /**
     * Label that opens the table of contents
     */
    protected TextView tocLabel;
    /**
     * Label for displaying page number on bottom
     */
    protected TextView pageLabel;
    /**
     * Flag to know if bars have been opened.
     */
    protected boolean isVisibleBars = false;
    /**
     * Bottom toolbar.
     */
    protected BaseBottomToolbar baseBottomToolbar = null;

    /**
     * Milliseconds to wait after a flip before content is shown. onFlipCompleted sleeps this long
     * before messaging mHandler, and onFlipCancel posts its message with this delay. mHandler acts
     * only once this much time has passed since lastFlipTime.
     */
    protected static final int PAGE_FLIP_SHOW_CONTENT_DELAY = 300;
    /**
     * Becomes true once the pre-draw listener in onCreate has built the first page cache, so that
     * cache is built a single time.
     */
    private boolean firstPageInit = false;
    /**
     * Wall-clock time of the last completed flip, set in onFlipCompleted; onFlipCancel leaves it
     * unchanged.
     */
    private long lastFlipTime = 0;
    /**
     * Handler given to TTSManager in initializeTTSManager; nothing in this class assigns it, so a
     * subclass must set it beforehand or null is passed.
     */
    protected Handler mTTSHandler;
    protected TTSManager mTTSMgr = null;
    /**
     * True while text-to-speech mode is on. fixedLayoutTTS_TextUpdateCB and pauseTtsSuperclass set
     * it, while cleanTTS, ttsStarts, getTextFromPage, stopTtsSuperclass and startTtsSuperclass
     * clear it.
     */
    protected boolean mTTSModeEnabled = false;
    /**
     * Set by showCustomView and cleared by hideCustomView; while true, the flip callbacks send no
     * content message.
     */
    private boolean mIsVideoFullScreen = false;
    /**
     * Voice, tone and speed stored by startTtsSuperclass and handed to TTSManager.runTTS.
     */
    protected boolean mManVoice = true;
    protected int mTone = 0;
    protected float mnSpeed = 0;

    /**
     * Last page text received for speech, already split into lines by clearStrFromUnRead.
     */
    private String mDocText;
    /**
     * Incremented by getTextFromPage for each text request; only a reply whose ID equals the
     * current value is spoken.
     */
    private long textForTTSID = 0;

    /**
     * Filled in onCreate from the book_id, id_type and id_value intent extras; the ids default to
     * -1 when the extra is absent.
     */
    protected int myPageBookId = -1;
    protected PageNumberItemType myPageItemType = PageNumberItemType.PNIT_UNDEFINE;
    protected int myPageItemValue = -1;
    protected int scrapItemValue = -1;

    /**
     * Key for the tools panel visibility
     */
    protected final String IS_TOOLS_PANEL_VISIBLE = "isTollbarShow";

    /**
     * Cached list of the layout's web views; several methods refresh it from
     * fixedLayout.getWebViews() before use.
     */
    private List<HTML5WebView> webViews;

    /**
     * While true, tapping the TOC label does nothing.
     */
    protected boolean isTocLocked = false;

    /**
     * Post product id of the next series volume, taken by onCreateDialog when the series lookup
     * finds no book, and read by the next-series button handler; empty until then.
     */
    private String strNextBookID = "";

    /**
     * Book shown in the last-page dialog; set in onCreateDialog and read by its checkbox listener
     * and by onLastPageSeriseDialogClicked.
     */
    private Book currBook = null;
    private Book nextBook = null;
    /**
     * Strongly held web view waiting to be set up in initAuxiliaryWV; cleared once it is wrapped
     * in auxWV.
     */
    private WebView invisibleWebView = null;
    /**
     * Soft reference to the configured search web view, so the garbage collector may reclaim it
     * under memory pressure.
     */
    SoftReference<WebView> auxWV = null;

    /**
     * Content handler. A message whose obj is a String[] of {highlight id, type} first captures a
     * scrap image. Any message then checks the flipper: once it is visible and still, and
     * PAGE_FLIP_SHOW_CONTENT_DELAY has passed since lastFlipTime, the handler either signals a
     * page change and hides the flipper, or retries after 200 ms if rendering or the current page
     * is not ready. Built with the no-argument Handler constructor, it runs on the looper of the
     * thread that constructs the activity.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cancels any hide still pending, so only the hide posted below, if any, takes effect.
            hidePageFlipperHandler.removeCallbacks(hidePageFlipperRunnable);
            // When InnerClassHelper.isValid rejects this handler, the message is dropped before
            // anything else runs.
            if (!InnerClassHelper.isValid(this)) {
                return;
            }

            switch (msg.what) {
                case MSG_DATA_HIGHLGHT: {
                    // The retry below and the flip callbacks send empty messages whose obj is
                    // null, so they only run the flipper check and never capture.
                    String[] strs = (String[]) msg.obj;
                    if (strs != null) {
                        // strs[1] must parse as an int, otherwise NumberFormatException is thrown
                        // here.
                        capture (strs[0], Integer.parseInt (strs[1]));
                    }
                }
                    break;
            }
            // Example: after a flip completed at t=1000 ms, a message handled at t=1250 does
            // nothing more, while one at t=1300 or later proceeds if the flipper is visible, not
            // moving and not animating. When the flipper is hidden, no retry is scheduled.
            if ((System.currentTimeMillis() - lastFlipTime) >= PAGE_FLIP_SHOW_CONTENT_DELAY
                    && !fixedLayout.getFlipper().isMoving() && !fixedLayout.getFlipper().isFlippingEffect()
                    && fixedLayout.getFlipper().getVisibility() == View.VISIBLE) {
                if (isRenderingFinished() && !fixedLayout.getFlipper().isProgressingCurrentPage()) {
                    fixedLayout.getGesture().onPageChange();
                    hidePageFlipperHandler.post(hidePageFlipperRunnable);
                } else {
                    // Polls again in 200 ms; each retry repeats the whole check, including the
                    // time gate and the visibility test.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MSG_DATA_HIGHLGHT);
                        }
                    }, 200);
                }
            }
        }
    };

    public Handler hidePageFlipperHandler = new Handler();

    /**
     * Re-checks the flipper when it runs, because a new flip may have started after the runnable
     * was posted; the flipper is hidden only if it is still visible and idle.
     */
    public Runnable hidePageFlipperRunnable = new Runnable() {
        public void run() {
            if (fixedLayout.getFlipper().getVisibility() == View.VISIBLE && !fixedLayout.getFlipper().isMoving() &&
                    !fixedLayout.getFlipper().isFlippingEffect())
                hideFlipper();
        }
    };

    /**
     * The theme must be set before super.onCreate, and the window feature before setContentView,
     * as Android requires. If the book needs an orientation the screen lacks, the method requests
     * it and returns at once, leaving fixedLayout null; onDestroy, onSaveInstanceState and onStop
     * check for that null. Otherwise it reads the MyPage extras, inflates the layout, makes this
     * activity the gesture and flipper listener, restores web view state and prepares highlight
     * storage.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.FixedLayoutTheme_DeviceDefault);
        super.onCreate(savedInstanceState);

        // Zero resources for both transitions, so the screen opens without an animation.
        overridePendingTransition(0, 0);

        orientationManager = new OrientationManager(this);

        // A PORTRAIT or LANDSCAPE book pins the screen, and rotation is locked once the
        // orientation already matches; any other value, such as BOTH, leaves rotation free.
        Book.Orientation orient = Library.getInstance().getCurrentBook().getOrientation();
        if (Book.Orientation.PORTRAIT == orient) {
            if (!OrientationManager.isPortrait(this)) {
                // Set orientation portrait mode.
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            } else
                orientationManager.lockRotation(true);
        } else if (Book.Orientation.LANDSCAPE == orient) {
            if (!OrientationManager.isLandscape(this)) {
                // Set orientation landscape mode.
                orientationManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            } else
                orientationManager.lockRotation(true);
        }

        Intent intent = getIntent();
        myPageBookId = intent.getIntExtra("book_id", -1);
        int myPageItemTypePos = intent.getIntExtra("id_type", 0);
        // id_type is an ordinal into PageNumberItemType; the default 0 selects its first constant.
        myPageItemType = PageNumberItemType.values()[myPageItemTypePos];
        myPageItemValue = intent.getIntExtra("id_value", -1);

        log.debug("onCreate() From MyPage, book_id: " + myPageBookId + ", id_type: " + myPageItemType + ", id_value: " + myPageItemValue);

        // This manager, kept as sm, backs the font, colour and memo settings used further down.
        sm = SettingsManager.init(getApplicationContext());

        // Started here and stopped again in onDestroy.
        MediaBridgeHelper.getInstance().startMediaBridge();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.epub_fixedview_main);

        tocLabel = (TextView) findViewById(R.id.toc_label);
        // Padding is in pixels, 75 on the left and 25 at the bottom, and the page label mirrors it
        // on the right; setTextSize(18) is in scaled pixels.
        tocLabel.setPadding(75, 0, 0, 25);
        tocLabel.setTextSize(18);
        tocLabel.setVisibility(View.INVISIBLE);
        tocLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignored while isTocLocked is set. Otherwise the toolbar is locked and the TOC
                // screen opens with the zero-based current page and the book id.
                if (InnerClassHelper.isValid(this) && !isTocLocked) {
                    ((FixedToolbarLayout) toolbarLayout).lock();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.sec.readershub", TOCActivity.class.getName()));
                    intent.putExtra("current_page", bookWalker.getCurrentPage());

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    if (dm.widthPixels > dm.heightPixels) {
                    }
                    intent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);

                    intent.putExtra("BOOK_ID", Library.getInstance().getCurrentBook().getBookID());
                    startActivity(intent);
                }
            }
        });

        pageLabel = (TextView) findViewById(R.id.toc_page_number);
        pageLabel.setPadding(0, 0, 75, 25);
        pageLabel.setTextSize(18);
        pageLabel.setVisibility(View.INVISIBLE);
        fixedLayout = (EPubFixedLayout) findViewById(R.id.fixed_layout_container);
        fixedLayout.getGesture().addPageTurnListener(this);
        fixedLayout.getFlipper().setListener(this);
        fixedLayout.getGesture().addTextSelectionListener(this);

        // Keeps the layout's list so saved state can be restored into each web view.
        webViews = fixedLayout.getWebViews();

        if (savedInstanceState != null) {
            for (HTML5WebView v : webViews) {
                v.restoreState(savedInstanceState);
            }
        }

        // Holds the cached highlight and bookmark lists used by removeHighlight and getPageNumber;
        // it must exist before HighlightJSInterface, which receives it.
        epubCommonData = new EPUBCommonDataStorage(getApplicationContext());

        //Create highlight JavaScript object representation
        mHighlightJSInterface = new HighlightJSInterface(this, this, epubCommonData);

        //updating the book context to correctly create bookWalker
        Library.getInstance().getCurrentBook().updateContext(getApplicationContext());

        // Set back to false in onDestroy.
        FsProvider.setFixedLayout(true);

        // make cache when book is opened (not at first turn)
        final ViewTreeObserver vto = fixedLayout.getViewTreeObserver();
        // The listener stays registered, so it runs before every draw. The firstPageInit guard
        // builds the first page cache only once, after a subclass has set bookWalker and the
        // layout has a non-zero measured size. Returning true lets each draw proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int finalHeight = fixedLayout.getMeasuredHeight();
                int finalWidth = fixedLayout.getMeasuredWidth();

                if (!firstPageInit && bookWalker != null
                        && finalHeight != 0 && finalWidth != 0) {
                    log.debug("ViewTreeObserver onPreDraw() " + "Fixed layout prepared cache, Height: " + finalHeight + " Width: " + finalWidth);
                    fixedLayout.getFlipper().prepaireCache(bookWalker.getCurrentPage(), 0, finalWidth, finalHeight, true);
                    firstPageInit = true;
                    log.debug("ViewTreeObserver onPreDraw() Prepared first page completed.");
                }
                return true;
            }
        });

        // The popup action bar calls back into this activity's hideFlipper through the listener
        // set next.
        actionBar = new FixedSelectedPopupActionBar(this, 0);
        actionBar.setHideFlipperListener(this);
    }

    /**
     * When onCreate returned early, fixedLayout is null and only the superclass runs. Otherwise
     * the method stops speech, clears each web view, stops the media bridge, closes the data
     * storage, drops this activity as listener, releases the layout and resets the FsProvider
     * flag. Finally it removes any pending flipper hide so a queued hide does not run after
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (fixedLayout == null) {
            super.onDestroy();
        } else {
            cleanTTS();

            List<HTML5WebView> webViews = fixedLayout.getWebViews();
            // Each web view is blanked and cleaned before the layout is released below.
            for (HTML5WebView vw : webViews) {
                vw.clearView();
                vw.clean();
            }

            MediaBridgeHelper.getInstance().stopMediaBridge();

            epubCommonData.onDestroy();

            // Passes null in place of this activity for each listener registered in onCreate.
            fixedLayout.getGesture().addPageTurnListener(null);
            fixedLayout.getFlipper().setListener(null);
            fixedLayout.getGesture().addTextSelectionListener(null);

            fixedLayout.release();

            FsProvider.setFixedLayout(false);
            super.onDestroy();
            unsubscribeFromEvents();

            //PageFlipper
            hidePageFlipperHandler.removeCallbacks(hidePageFlipperRunnable);
        }
    }

    /**
     * Back first hides any video view shown inside a web view and consumes the key, and focus is
     * requested on each web view in the loop. Keys that hid nothing go to the superclass, so Back
     * leaves the activity only when no video was open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        //Back key closes a playing video view instead of passing the event on
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webViews = fixedLayout.getWebViews();
            for (HTML5WebView v : webViews) {
                if (v.isVideoView()) {
                    v.hideVideoView();
                    if (!result)
                        result = true;
                }
                v.requestFocus();
            }
        }

        if (!result)
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Writes each web view's state into the bundle that onCreate later restores from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (fixedLayout != null) {
            webViews = fixedLayout.getWebViews();
            for (HTML5WebView v : webViews) {
                v.saveState(outState);
            }
        }
    }

    /**
     * Stops any page still loading in the web views once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (fixedLayout != null) {
            webViews = fixedLayout.getWebViews();
            for (HTML5WebView v : webViews) {
                v.stopLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartFlip() {
    }

    /**
     * Reads the page index the walker now points at and pre-renders in the flip direction only for
     * inner pages. With 10 pages, indices 1 to 8 qualify, while 0 and 9 skip the cache call.
     */
    @Override
    public void onFlip(final int turnDirection) {
        int next = bookWalker.getCurrentPage();
        int count = bookWalker.getPageCount();
        log.debug("onFlip() next page: " + next);
        if (0 < next && next < count - 1) {
            fixedLayout.getFlipper().prepaireCache(next, turnDirection);
        }
    }

    @Override
    public void onReloadPages(int pageNumber) {
    }

    /**
     * Records the flip time, then waits PAGE_FLIP_SHOW_CONTENT_DELAY on a background thread before
     * messaging mHandler, so the time gate there is normally met on arrival. An interruption ends
     * the sleep early but the message is still sent. Nothing is sent while a video is full screen.
     */
    @Override
    public void onFlipCompleted() {
        if (!isVideoFullScreen()) {
            lastFlipTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(PAGE_FLIP_SHOW_CONTENT_DELAY);
                    } catch (InterruptedException e) {
                        if (Log.V_ENABLED)
                            e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_HIGHLGHT);
                }
            }).start();
        }
    }

    /**
     * A manager that is speaking is stopped before the manager is fetched again and wired to
     * mTTSHandler and to a stop handler that only logs. A null manager is just logged, leaving
     * mTTSMgr null, which the TTS methods below check.
     */
    protected void initializeTTSManager() {
        Handler mTTSStopHandler = new Handler() {
            public void handleMessage(Message msg) {
                log.debug("initializeTTSManager() handleMessage - STOP HANDLER");
            }
        };

        if (mTTSMgr != null) {
            stopTtsSuperclass();
        }

        mTTSMgr = TTSManager.getManager(getApplicationContext());
        if (mTTSMgr != null) {
            mTTSMgr.setHandler(this.mTTSHandler, mTTSStopHandler);
            log.debug("initializeTTSManager() TTSManager has been initialized");
        } else
            log.debug("initializeTTSManager() TTSManager initialization error");
    }

    /**
     * Returns whether TTS mode was on before the call, then turns it off and drops the stored
     * text.
     */
    protected boolean ttsIsFlippedPlaying() {
        boolean bPrevValue = mTTSModeEnabled;
        mTTSModeEnabled = false;
        mDocText = null;
        return bPrevValue;
    }

    /**
     * Breaks the text into lines of at least 148 characters, each ending just before the first
     * space at or after that length. Example: a 200-character string with a space at index 150
     * gives characters 0 to 149, a newline, then the rest starting with that space. Text of 148
     * characters or fewer comes back unchanged. A final chunk that runs to the end without a space
     * gets a trailing newline followed by an empty tail.
     */
    private String clearStrFromUnRead(final String str) {
        StringBuilder res = new StringBuilder();
        int N = 148;
        int i;
        for (i = N; i < str.length(); i += N) {
            int last = i - N;
            for (; i < str.length() && str.charAt(i) != ' '; i++) {
            }
            res.append(str.substring(last, i)).append('\n');
        }
        res.append(str.substring(i - N));
        return res.toString();
    }

    /**
     * Callback
     */
    protected void fixedLayoutTTS_TextUpdateCB(final String docText, final long ID, final String textForLangDetect) {
        // TTS mode is switched on even when the method then returns early for a missing manager or
        // null text.
        this.mTTSModeEnabled = true;
        if (this.mTTSMgr == null || docText == null)
            return;
        // The split text is handed to the manager before the busy check, so a reply to an older
        // request still replaces the page text without being spoken.
        mDocText = docText;
        mDocText = clearStrFromUnRead(mDocText);
        log.debug("fixedLayoutTTS_TextUpdateCB() Text to speak up - " + mDocText);
        mTTSMgr.setPageText(mDocText);
        mTTSMgr.setManVoice(mManVoice);
        /// Do not read if TTS is busy
        if (this.mTTSMgr.isEmptyText() || this.mTTSMgr.isSpeaking() || (ID != textForTTSID))
            return;
        try {
            // Speech starts only when the manager has text, is not already speaking, and ID
            // matches the latest request; the Hangul check sets the language flag. EbookException
            // is printed only under verbose logging.
            this.mTTSMgr.runTTS(mDocText, TTSManager.containsHangul(mDocText),
                    this.mManVoice, this.mTone, this.mnSpeed);
        } catch (EbookException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy. It ends TTS mode, drops the text and cleans the manager when one
     * exists.
     */
    private void cleanTTS() {
        this.mTTSModeEnabled = false;
        mDocText = null;
        log.debug("cleanTTS() started");
        if (this.mTTSMgr != null)
            this.mTTSMgr.clean();
    }

    /**
     * Records the voice, tone and speed for later runTTS calls and fetches the manager. It starts
     * no speech and does not set the handlers that initializeTTSManager sets.
     */
    public void startTtsSuperclass(float speed, boolean manOrWoman, int tone) {
        this.mTTSModeEnabled = false;
        mDocText = null;
        log.debug("startTtsSuperclass() started");
        mManVoice = manOrWoman;
        mTone = tone;
        mnSpeed = speed;
        mTTSMgr = TTSManager.getManager(getApplicationContext());
    }

    /**
     * Start TTS on WebView
     *
     * @param webView Where text will be grabbed
     */
    public void ttsStarts(final WebView webView) {
        // Requests the visible text. In landscape the x and width passed on are doubled, so a
        // 600-pixel-wide view gives 1200.
        this.mTTSModeEnabled = false;
        mDocText = null;
        int columnWidth = webView.getWidth();
        int columnHeight = webView.getHeight();
        if (OrientationManager.isLandscape(getApplicationContext()))
            getTextFromPage(webView, columnWidth * 2,
                    0, columnWidth * 2, columnHeight, 0, 1);
        else
            getTextFromPage(webView, columnWidth,
                    0, columnWidth, columnHeight, 0, 1);
    }

    /**
     * Bumps textForTTSID, so a reply to any earlier request is no longer spoken, then calls the
     * page script getPageTextFixedLayout with the new id. JavaScript must be enabled before a
     * javascript: URL is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void getTextFromPage(final WebView webView, int x0, int y0, int width, int height,
                                int margin, int pageCount) {
        this.mTTSModeEnabled = false;
        ++textForTTSID;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("javascript:{getPageTextFixedLayout(" + textForTTSID + ");}");
    }

    /**
     * Ends TTS mode and stops the manager only if it is currently speaking.
     */
    public void stopTtsSuperclass() {
        this.mTTSModeEnabled = false;
        log.debug("stopTtsSuperclass() need to stop");
        if ((mTTSMgr != null) && (mTTSMgr.isSpeaking())) {
            log.debug("stopTtsSuperclass() stopTTS");
            mTTSMgr.ttsStopMode();
        }
    }

    /**
     * Stops speech the same way as stopTtsSuperclass but leaves TTS mode on.
     */
    public void pauseTtsSuperclass() {
        this.mTTSModeEnabled = true;
        log.debug("pauseTtsSuperclass() need to stop");
        if ((mTTSMgr != null) && (mTTSMgr.isSpeaking())) {
            log.debug("pauseTtsSuperclass() stopTTS");
            mTTSMgr.ttsStopMode();
        }
    }

    /**
     * @return current book
     */
    @Override
    public Book getCurrentBook() {
        return Library.getInstance().getCurrentBook();
    }

    /**
     * Removes the highlight in three places: on the page through the subclass's loadUrltoWebView,
     * which also runs the proxy removal; in the book's stored highlights; and in epubCommonData's
     * cached list. The cached list is changed while holding its own monitor, as getPageNumber does
     * when reading it. A null current book is logged and nothing changes.
     */
    @Override
    public void removeHighlight(int hlID) {
        Book curBook = Library.getInstance().getCurrentBook();
        if (curBook == null) {
            log.error("removeHighlight() current book is null!");
            return;
        }
        String removeHighlight = new StringBuffer("javascript:{")
                .append("HlJavaInterface.RemoveHighlight")
                .append("('")
                .append(hlID)
                .append("', true);")
                .append("HlJavaInterface.RemoveHighlightProxy")
                .append("();")
                .append("}")
                .toString();
        loadUrltoWebView(removeHighlight);
        List<HighlightListElement> deleteList = new LinkedList<HighlightListElement>();
        deleteList.add(curBook.getHighlightById(hlID));
        curBook.deleteHighlights(deleteList);
        List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
        synchronized (highlightsList) {
            highlightsList.removeAll(deleteList);
        }
    }

    /**
     * Same as removeHighlight, but it sends no script and leaves the rendered page untouched.
     */
    @Override
    public void removeHighlightFromDB(int hlID) {
        Book curBook = Library.getInstance().getCurrentBook();
        if (curBook == null) {
            log.error("removeHighlightFromDB() current book is null!");
            return;
        }
        List<HighlightListElement> deleteList = new LinkedList<HighlightListElement>();
        deleteList.add(curBook.getHighlightById(hlID));
        curBook.deleteHighlights(deleteList);
        List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
        synchronized (highlightsList) {
            highlightsList.removeAll(deleteList);
        }
    }

    @Override
    public void setHighlightWasAdded(boolean highlightWasAdded) {
        this.highlightWasAdded = highlightWasAdded;
    }

    @Override
    public void setHLRendered(boolean flag) {
        log.debug("setHLRendered() flag " + flag);
        isHLRendered = flag;
    }

    @Override
    public void hideToolsPanel() {
    }

    @Override
    public void setSearchJavaScriptAdded(boolean searchJavaScriptAdded) {
        this.searchJavaScriptAdded = searchJavaScriptAdded;
    }

    public Book getBookForSearch() {
        return Library.getInstance().getCurrentBook();
    }

    /**
     * Returns the off-screen search web view. When the soft reference is unset or cleared, the
     * view in invisibleWebView gets JavaScript, no cache, low render priority, 100% scale and no
     * zoom, is wrapped in auxWV, and the strong field is cleared. This class then holds the view
     * only softly; after the garbage collector reclaims it, the next call builds a new one.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView initAuxiliaryWV() {
        if (invisibleWebView == null) {
            invisibleWebView = new SearchWebView(this);
        }

        if (auxWV == null || auxWV.get() == null) {
            invisibleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            invisibleWebView.getSettings().setJavaScriptEnabled(true);
            invisibleWebView.setInitialScale(100);
            invisibleWebView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
            invisibleWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
            invisibleWebView.getSettings().setSupportZoom(false);
            invisibleWebView.getSettings().setLoadsImagesAutomatically(true);
            invisibleWebView.getSettings().setUseWideViewPort(true);
            invisibleWebView.getSettings().setLoadsImagesAutomatically(true);
            invisibleWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            auxWV = new SoftReference<WebView>(invisibleWebView);
            invisibleWebView = null;
        }
        return auxWV.get();
    }

    public WebView getInvisibleWebView() {
        return initAuxiliaryWV();
    }

    /**
     * Converts the walker's zero-based page index to a one-based number: index 0 gives 1.
     */
    public int getCurrentPage() {
        int currentPage = bookWalker.getCurrentPage();
        return ++currentPage;
    }

    /**
     * Clears the selection in each web view twice over, natively through clearSelection when that
     * method exists and again in the page script. It then moves focus to the touch sensor view and
     * closes the action bar.
     */
    protected void cancelSelectionAndHideAllMenuPopupDialog() {
        Iterator<HTML5WebView> iterator = fixedLayout.getWebViews().iterator();
        while (iterator.hasNext()) {
            HTML5WebView webView = iterator.next();
            ReflectHelper.invokeIfPresent(webView, "clearSelection");
            webView.loadUrl("javascript:{document.getSelection().removeAllRanges();}");
        }
        fixedLayout.findViewById(R.id.fl_touch_sensor).requestFocus();
        if (actionBar != null)
            actionBar.close();
    }

    /**
     * Runs one javascript: URL in each web view of the layout, enabling JavaScript first, so every
     * page view receives the same highlight command.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadJavaScriptToWebView(final String javaScript) {
        Iterator<HTML5WebView> iterator = fixedLayout.getWebViews().iterator();
        while (iterator.hasNext()) {
            HTML5WebView webView = iterator.next();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(javaScript);
        }
    }

    /**
     * Creates the highlight from the selection coordinates, then applies the highlight colour from
     * settings to the new mark.
     */
    public void insertHighlightByCoordinates(String coordinates) {
        loadJavaScriptToWebView("javascript:{" + InsertHighlightByCoordinatesScript.execute(coordinates) + "}");

        // for init highlight color
        insertHighlightColor(sm.getHighlightsColorString());
    }

    /**
     * inset highlight color.
     *
     * @param color
     */
    @Override
    public void insertHighlightColor(String color) {
        // Without a current book, no script is sent.
        log.debug("insertHighlightColor() started color : " + color);
        Book curBook = Library.getInstance().getCurrentBook();
        if (curBook != null) {
            loadJavaScriptToWebView("javascript:{"
                    + InsertHighlightColorScript.prepareString
                    (curBook, sm, "unknown", color, true) + "}");
        }
    }

    /**
     * Changes a highlight's colour in the cached element, on every page view and in the library,
     * then keeps the colour as the default for its kind. An id that is not found is logged and
     * nothing changes.
     */
    @Override
    public void updateHighlightColor(int hiId, String color) {

        log.debug("updateHighlightColor() started hiId : " + hiId + " color : " + color);

        String id = Integer.toString(hiId);

        HighlightListElement highlight = Library.getInstance()
                .getCurrentBook().getHighlightById(hiId);
        if (highlight == null) {
            log.error("Cannot find Highlight element with given Id");
            return;
        }
        //Save color into element
        highlight.setColor(color);
        int isComment = highlight.isComment();
        // A null colour falls back to blue for the script only; the library still receives the
        // value passed in.
        String colorHex = ColorSettingManager.getInstance()
                .colorNameToHex(
                        (color != null) ? color : "blue"
                );
        LinkedList<Integer> ids = new LinkedList<Integer>();
        ids.add(hiId);
        loadJavaScriptToWebView("javascript:{"
                + UpdateHighlightColorScript.execute(
                ids, colorHex, true
        ) + "}"
        );

        // Library failures are printed only under verbose logging, and the method carries on.
        try {
            Library.getInstance().updateHighlight(id, color);
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        // notify that highlights was added && toolsPanel was changed
        setHighlightWasAdded(true);

        // isComment 0 marks a plain highlight and updates the highlight colour index; 1 or 2 mark
        // memos and update the memo colour index; any other value changes no setting.
        if (isComment == 0) {
            int index = sm.getHighlightsColorIndexByString(color);
            sm.setHighlightsColorIndex(index);
        } else if (isComment == 1
                || isComment == 2) {
            int index = sm.getMemosColorIndexByString(color);
            sm.setMemosColorIndex(index);
        }

        // Removes the scrap image stored for this id and type, as updateMemo also does.
        ScrapUtil.deleteScrapFile(isComment, hiId);
    }

    /**
     * Adds a memo. The library creates a highlight record first to get its id. Then one script run
     * per web view sets the layout parameters, adds the highlight with the memo colour, comment
     * and recording details, and asks for its page number.
     */
    @Override
    public void insertMemo(int isComment, String comment, String recordFilePath, int recordingTime) {
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled: a\b becomes a\\b and it's becomes it\'s. A null comment skips escaping and
        // reaches the script as the text null.
        if (comment != null && comment.length() != 0) {
            // escape for the single-quoted JavaScript string literal
            comment = comment.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
        }

        Book curBook = Library.getInstance().getCurrentBook();
        if (curBook != null) {
            String title = "unknown";
            int hiId = Library.getInstance().createHighlight(curBook.getBookID(), title);
            // The memo colour kept in settings as hex is turned back into a colour name for the
            // script.
            String highlightsColor = HighlightSettingsManager.getInstance().colorNameByHex(sm.getMemosColorString());

            // Within one script, the book's column count, gap, viewport, font size and line
            // spacing are set before AddHighlight runs.
            loadJavaScriptToWebView("javascript:{"
                            + "HlJavaInterface.SetLayoutParams"
                            + "('" + curBook.getLayoutType() + "',"
                            + curBook.getBookContext().getPreferenceSet().getColumnCount() + ","
                            + curBook.getBookContext().getPreferenceSet().getColumnGap() + ","
                            + curBook.getBookContext().getPreferenceSet().getViewportWidth() + ","
                            + curBook.getBookContext().getPreferenceSet().getViewportHeight() + ","
                            + sm.getFontSize() + ","
                            + sm.getLineSpace() + ","
                            + "true,"
                            + CommonApplication.isDeviceTablet()
                            + "); "
                            + "HlJavaInterface.AddHighlight"
                            + "('"
                            + highlightsColor + "','"
                            + Integer.toString(hiId) + "','"
                            + Integer.toString(isComment) + "','"
                            + comment + "','"
                            + recordFilePath + "','"
                            + Integer.toString(recordingTime) + "'"
                            + "); "
                            + "HlJavaInterface.getHighlightPageNum"
                            + "("
                            + Integer.toString(hiId)
                            + "); "
                            + "}"
            );
        }
    }

    /**
     * Clears the book's highlight cache, then rewrites the memo's type, text, edit date and
     * recording fields. The memo is stored and its scrap image removed only when it is tied to a
     * book, and store failures are printed only under verbose logging. An id that is not found is
     * only logged.
     */
    @Override
    public void updateMemo(int hiId, int isComment, String highlightedText, String recordFilePath,
                           int recordingTime) {
        Book curBook = Library.getInstance().getCurrentBook();
        HighlightListElement oldMemo = Library.getInstance().getHighlight(curBook, hiId);
        if (oldMemo == null) {
            log.debug("updateMemo() not found");
        } else {
            curBook.clearHighlightsCache();
            oldMemo.setIsComment(isComment);
            //Copy current memo's text to highlight comment
            oldMemo.setComment(highlightedText);
            // The edit date pattern comes from a string resource, so its format follows that
            // resource.
            String curDate = StringUtil.toFormatedDate(new Date(),
                    getString(R.string.st_name_format_date_kor));
            oldMemo.setEditDate(curDate);
            oldMemo.setFlagComment(isComment);
            oldMemo.setRecordFilePath(recordFilePath);
            oldMemo.setRecordingTime(recordingTime);

            if (oldMemo.getBook() != null) {
                try {
                    Library.getInstance().updateHighlight(oldMemo);
                } catch (Exception e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
            if (oldMemo.getBook() != null) {
                ScrapUtil.deleteScrapFile(isComment, hiId);
            }
        }
    }

    /**
     * Removes the highlight from the web views and from the DB.
     */
    @Override
    public void deleteHighlight(int hiId) {
        // Page removal goes through loadJavaScriptToWebView rather than the subclass hook used by
        // removeHighlight, and the cached list in epubCommonData is not touched.
        loadJavaScriptToWebView("javascript:{" + RemoveHighlightWithProxyScript.execute(hiId) + "}");
        deleteHighlightFromDB(hiId);
    }

    /**
     * Delete Highlight DB.
     */
    @Override
    public void deleteHighlightFromDB(int hiId) {
        // Only the id is set on the element, so the library deletion matches by id alone.
        // RemoteException and NullPointerException are caught and printed only under verbose
        // logging.
        HighlightListElement elem = new HighlightListElement();
        elem.setId(hiId);
        try {
            Library.getInstance().deleteHighlights(Arrays.asList(elem));
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes List Of highlight from book
     */
    @Override
    public void deleteHighlights(List<HighlightListElement> highlightsToDelete) {
        // Removes each listed highlight from the pages only, with one script run per element and
        // web view; the database and cached lists stay as they are. A null list is logged and
        // ignored, and an empty list sends nothing.
        if (highlightsToDelete == null) {
            log.error("deleteHighlights() The highlights list for deletion is null!");
            return;
        }

        for (HighlightListElement highlightListElement : highlightsToDelete) {
            String removeHighlight = new StringBuffer("javascript:{")
                    .append("HlJavaInterface.RemoveHighlight")
                    .append("('")
                    .append(highlightListElement.getId())
                    .append("', true);")
                    .append("}")
                    .toString();
            loadJavaScriptToWebView(removeHighlight);
        }
    }

    /**
     * Both lists are serialized as JSON arrays, so x [10, 20] and y [5, 6] become
     * removeByArrayCoordinates([10,20], [5,6]).
     */
    public void removeByListCoordinates(List<?> xCoords, List<?> yCoords) {
        String removeByCoordinates = "javascript:{removeByArrayCoordinates(" +
                new JSONArray(xCoords) + ", " + new JSONArray(yCoords) + ");}";
        loadJavaScriptToWebView(removeByCoordinates);
    }

    /**
     * Subclasses supply the walker; getSearcher passes it on to the searcher.
     */
    @Override
    public abstract BookWalker getBookWalkerObject();

    /**
     * Subclass hook that removeHighlight uses to run its javascript: URL.
     */
    public abstract void loadUrltoWebView(String updateHighlightColor);

    /**
     * After a cancelled flip, posts the content message once PAGE_FLIP_SHOW_CONTENT_DELAY has
     * passed. lastFlipTime is not updated, so mHandler's time gate measures from the last
     * completed flip. Nothing is posted while a video is full screen.
     */
    @Override
    public void onFlipCancel() {
        if (!isVideoFullScreen()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_DATA_HIGHLGHT);
                }
            }, PAGE_FLIP_SHOW_CONTENT_DELAY);
        }
    }

    /**
     * Returns status of text selection.
     */
    @Override
    public boolean isTextSelected() {
        return FixedSelectedPopupActionBar.isTextSelected();
    }

    public boolean isVideoFullScreen() {
        return mIsVideoFullScreen;
    }

    @Override
    public void loadFinished() {

    }

    /**
     * Full-screen video turns page gestures off until hideCustomView turns them on again, and its
     * flag keeps the flip callbacks from messaging mHandler.
     */
    @Override
    public void showCustomView() {
        mIsVideoFullScreen = true;
        fixedLayout.getGesture().enableGestures(false);
    }

    @Override
    public void hideCustomView() {
        mIsVideoFullScreen = false;
        fixedLayout.getGesture().enableGestures(true);
    }

    /**
     * Records a scrap image for a highlight. The library receives the book id, type, numeric
     * highlight id, one-based page and a unique file name, then ScrapUtil draws the bitmap into
     * that file. For book 42, highlight 7 and millisecond 1000, the name is
     * /data/data/com.sec.readershub/note/42_7_1000.jpg. hiId must parse as an int, and the
     * concrete subclass must implement IScrapBookView or the cast throws ClassCastException.
     */
    public void capture (String hiId, int isComment) {
        if (hiId != null) {
            Book curBook = Library.getInstance().getCurrentBook();
            if (curBook != null) {
                String mBookId = Long.toString(curBook.getBookID());
                String highlightScrapFileName = "/data/data/com.sec.readershub/note/" + mBookId +
                        "_" + hiId +
                        "_" + System.currentTimeMillis() +
                        ".jpg";
                Library.getInstance().createCapture(
                        curBook.getBookID(),
                        isComment,
                        Integer.parseInt(hiId),
                        bookWalker.getCurrentPage() + 1,
                        highlightScrapFileName
                );
                ScrapUtil.createScrapBitmap((IScrapBookView) this, highlightScrapFileName);
            }
       }
    }

    /**
     * Hook called at the end of onDestroy; empty in this class.
     */
    protected void unsubscribeFromEvents() {
    }

    /**
     * Maps a highlight, memo or bookmark id to a page through the spine ordinal of its element, or
     * -1 when the id is missing or the type is another kind. Highlights are searched while holding
     * the cached list's monitor; bookmarks are iterated without a lock.
     */
    protected int getPageNumber(int itemId, PageNumberItemType itemType) {
        log.debug("getPageNumber() started itemId : " + itemId + " itemType : " + itemType);
        int retPageNum = -1;
        switch (itemType) {
            case PNIT_MEMO:
            case PNIT_HIGHLIGHT:
                List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
                synchronized (highlightsList) {
                    for (HighlightListElement highlightListElement : highlightsList) {
                        if (itemId == highlightListElement.getId()) {
                            retPageNum = bookWalker.getSpineOrdinal(highlightListElement
                                    .getSpineElementId());
                            break;
                        }
                    }
                }
                break;
            case PNIT_BOOKMARK:
                for (BookmarkListElement bookmarkListElement : epubCommonData.getBookmarksListItems(true)) {
                    if (itemId == bookmarkListElement.getId()) {
                        retPageNum = bookWalker.getSpineOrdinal(bookmarkListElement.getSpineElementId());
                        break;
                    }
                }
                break;
            default:
                retPageNum = -1;
                break;
        }

        // In landscape with orientation BOTH, ordinals in the second half of the spine shift down
        // by half its size. With 20 spine entries countSpine is 10, so ordinal 13 becomes 3 and
        // ordinal 7 stays 7.
        int countSpine = bookWalker.getCurrentSpine().size() / 2;
        Book.Orientation orient = Library.getInstance().getCurrentBook().getOrientation();
        //-1 is the default value and such page doesn't exist for single page view
        if (retPageNum != -1 && retPageNum >= countSpine &&
                orient == Book.Orientation.BOTH &&
                OrientationManager.isLandscape(this)) {
            retPageNum -= countSpine;
        }
        return retPageNum;
    }

    /**
     * Reached from hidePageFlipperRunnable and, through the listener set in onCreate, from the
     * action bar.
     */
    @Override
    public void hideFlipper() {
        log.debug("hideFlipper() hideFlipper/FixedLayoutActivity -->  View.GONE");
        fixedLayout.getFlipper().setVisibility(View.GONE);
    }
    
    /**
     * Builds managed dialogs by id. The last-page dialog is built only when
     * CommonApplication.isDeviceRegionKor is set. Null is returned for unknown ids, outside that
     * region, with no current book, or when the book's show-last-page flag is off.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        log.info("onCreateDialog() started");
        Dialog tmpDialog = null;
        switch (dialogId) {
            case BODY_SEARCH:
                ProgressDialog bodySearch = new ProgressDialog(this);
                bodySearch.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                bodySearch.setMessage(getString(R.string.st_name_searching_ing));
                tmpDialog = bodySearch;
                break;
            case LAST_PAGE_DIALOG:
                if (CommonApplication.isDeviceRegionKor) {
                    Library.getInstance().init(getApplicationContext());
                    currBook = Library.getInstance().getCurrentBook();

                    if (currBook == null)
                        break;
                    String store = currBook.getStore();

                    // These proxies forward onClick to the protected handler methods named here as
                    // strings, so renaming onLastPageDialogOkClicked or
                    // onLastPageSeriseDialogClicked means changing these strings too.
                    DialogInterface.OnClickListener okListener = new ProxyBuilder<DialogInterface.OnClickListener>()
                            .assign(DialogInterface.OnClickListener.class, this)
                            .relation("onClick", "onLastPageDialogOkClicked", DialogInterface.class, int.class)
                            .build();
                    DialogInterface.OnClickListener seriseListener = new ProxyBuilder<DialogInterface.OnClickListener>()
                            .assign(DialogInterface.OnClickListener.class, this)
                            .relation("onClick", "onLastPageSeriseDialogClicked", DialogInterface.class, int.class)
                            .build();
                    DialogInterface.OnClickListener cancelListener = new ProxyBuilder<DialogInterface.OnClickListener>()
                            .assign(DialogInterface.OnClickListener.class, this)
                            .build();

                    int message;
                    // Store code 03 selects the st_lastpage_sub message; any other store, or none,
                    // gets the common one.
                    if (store != null && store.equals("03"))
                        message = R.string.st_lastpage_sub;
                    else
                        message = R.string.st_lastpage_common_sub;

                    if (currBook != null && !currBook.isShowLastPageDialog()) {
                        break;
                    }

                    // The checkbox view is inflated with the dialog theme, the same theme the
                    // dialog builders below use.
                    View checkView = View.inflate(new ContextThemeWrapper(this, ThemeSettingUtil
                                    .getDialogTheme()),
                            R.layout.view_lastpage_checkbox, null
                    );
                    final AnimatedCheckBox checkBoxShowDisplay = (AnimatedCheckBox) checkView
                            .findViewById(R.id.cb_lastpage_show_display);
                    // Ticking the box turns the book's show-last-page flag off, so later calls
                    // skip the dialog; unticking turns it back on.
                    checkBoxShowDisplay
                            .setOnCheckedChangeListener(
                                    new AnimatedCheckBox.OnCheckedChanagedListener() {
                                        @Override
                                        public void onCheckedChanged(View buttonView,
                                                                     boolean isChecked) {
                                            checkBoxShowDisplay.playSoundEffect(SoundEffectConstants.CLICK);
                                            currBook.setShowLastPageDialog(!isChecked);
                                        }
                                    }
                            );

                    TextView messageTextView = (TextView) checkView
                            .findViewById(R.id.tv_lastpage_message);
                    // When no next book of a series book is found in the series, the book is loaded
                    // by post product id when that id is non-empty. That lookup may leave nextBook
                    // null while strNextBookID stays set.
                    nextBook = Library.getInstance().
                            getNextSeriesBookFromDbByseriesCurrent(currBook.getSeriesId(), currBook.getSeriesCurrent());
                    // The post product id fallback applies only to books whose series flag is Y.
                    if (nextBook == null && "Y".equals(currBook.getSeriesYesNo())) {
                        strNextBookID = getNextProductId(currBook);
                        if (strNextBookID.length() != 0)
                            nextBook = Library.getInstance().loadBookByPostProductId(strNextBookID);
                    }

                    // Store 03 preview copies offer a purchase button and a product info button.
                    if (store != null && store.equals("03") &&
                            currBook.getIsPreview() == 1) {
                        message = R.string.st_lastpage_sub;
                        messageTextView.setText(message);
                        if ("Y".equals(currBook.getSeriesYesNo()) && nextBook != null) {
                            tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                    ThemeSettingUtil.getDialogTheme()))
                                    .setTitle(R.string.st_name_last_page)
                                    .setView(checkView)
                                    .setPositiveButton(R.string.st_name_purchase,
                                            ProxyBuilder.newSingleHandler(DialogInterface.OnClickListener.class, this,
                                                    "onClick", "onLastPagePurchaseDialogOkClicked",
                                                    DialogInterface.class, int.class))
                                    .setNeutralButton(R.string.st_name_go_to_info, okListener)
                                    .create();

                        } else {
                            tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                    ThemeSettingUtil.getDialogTheme()))
                                    .setTitle(R.string.st_name_last_page)
                                    .setView(checkView)
                                    .setPositiveButton(R.string.st_name_purchase,
                                            ProxyBuilder.newSingleHandler(DialogInterface.OnClickListener.class, this,
                                                    "onClick", "onLastPagePurchaseDialogOkClicked",
                                                    DialogInterface.class, int.class))
                                    .setNeutralButton(R.string.st_name_go_to_info, okListener)
                                    .create();

                        }
                    } else if (store != null && store.equals("03")) {
                        // Full store 03 copies in a series offer product info and the next volume
                        // when a next book or its product id is known. Other cases, including
                        // non-series books, get OK and Cancel.
                        message = R.string.st_lastpage_sub;
                        messageTextView.setText(message);

                        if ("Y".equals(currBook.getSeriesYesNo())) {
                            if (nextBook != null || strNextBookID.length() != 0) {
                                tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                        ThemeSettingUtil.getDialogTheme()))
                                        .setTitle(R.string.st_name_last_page)
                                        .setView(checkView)
                                        .setNegativeButton(R.string.st_name_go_to_info, okListener)
                                        .setNeutralButton(R.string.str_name_next_series, seriseListener)
                                        .create();
                            } else {
                                tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                        ThemeSettingUtil.getDialogTheme()))
                                        .setTitle(R.string.st_name_last_page)
                                        .setView(checkView)
                                        .setPositiveButton(R.string.st_name_ok, okListener)
                                        .setNegativeButton(R.string.st_name_cancel, cancelListener)
                                        .create();
                            }
                        } else {
                            tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                    ThemeSettingUtil.getDialogTheme()))
                                    .setTitle(R.string.st_name_last_page)
                                    .setView(checkView)
                                    .setPositiveButton(R.string.st_name_ok, okListener)
                                    .setNegativeButton(R.string.st_name_cancel, cancelListener)
                                    .create();
                        }
                    } else {
                        // Every other store gets the common message with OK, which opens the
                        // overview, and Cancel.
                        messageTextView.setText(message);
                        tmpDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                                ThemeSettingUtil.getDialogTheme()))
                                .setTitle(R.string.st_name_last_page)
                                .setView(checkView)
                                .setPositiveButton(R.string.st_name_ok, okListener)
                                .setNegativeButton(R.string.st_name_cancel, cancelListener)
                                .create();
                    }
                }
                break;
        }
        return tmpDialog;
    }

    public long getScrapContentId() {
        return Library.getInstance().getCurrentBook().getBookID();
    }

    /**
     * Opens the overview screen in start mode for the current book.
     */
    protected void onLastPageDialogOkClicked(DialogInterface dialog, int which) {
        Intent intent = new Intent(getApplicationContext(), OverviewActivity.class);
        intent.putExtra("mode", "startMode");
        intent.putExtra("BOOK_ID", getScrapContentId());
        startActivity(intent);
    }

    /**
     * Looks up the next volume again from the series data, then from strNextBookID. With neither,
     * a no-data toast appears. With an id but no local book, the store detail page for that id
     * opens in a new task. Only when a book is found does this activity finish and EpubOpener open
     * the next book. currBook must already be set by onCreateDialog.
     */
    protected void onLastPageSeriseDialogClicked(DialogInterface dialog, int which) {
        nextBook = Library.getInstance()
                .getNextSeriesBookFromDbByseriesCurrent(currBook.getSeriesId(), currBook.getSeriesCurrent());
        if (nextBook == null) {
            if (strNextBookID.length() == 0) {
                Toast.makeText(this, getString(R.string.st_name_no_bookdata), Toast.LENGTH_SHORT).show();
                return;
            } else {
                nextBook = Library.getInstance().loadBookByPostProductId(strNextBookID);
                if(nextBook == null){
                    Intent storeIntent = new Intent();
                    // NEW_TASK together with MULTIPLE_TASK starts the store page in a separate
                    // task.
                    storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    storeIntent.putExtra("launch_detail_productid", strNextBookID);
                    storeIntent.putExtra("detailCall", true);
                    storeIntent.setAction("com.sec.everglades.books.launch.detail");
                    startActivity(storeIntent);
                    return;
                }
            }
        }
        finish();
        Toast.makeText(this, getString(R.string.st_msg_please_wait_dot), Toast.LENGTH_SHORT).show();
        EpubOpener epubopener = new EpubOpener(this);
        epubopener.OpenNextBook(getApplicationContext());
    }

    /**
     * Opens the store detail page for the current book's product id in a new task. Any failure,
     * such as ActivityNotFoundException when nothing handles the action, is printed only under
     * verbose logging.
     */
    protected void onLastPagePurchaseDialogOkClicked(DialogInterface dialog, int which) {
        try {
            Intent storeIntent = new Intent();
            storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            storeIntent.putExtra("launch_detail_productid", Library.getInstance().getCurrentBook().getProductId());
            storeIntent.putExtra("detailCall", true);
            storeIntent.setAction("com.sec.everglades.books.launch.detail");
            startActivity(storeIntent);
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overridable hook read by mHandler. Here it reports rendering as finished, so only the
     * flipper's own progress state delays the page change.
     */
    public boolean isRenderingFinished() {
        return true;
    }

    private String getNextProductId(Book currBook) {
        return currBook.getPostProductId();
    }

    /**
     * @param searchOrientation
     */
    @Override
    @MessageBusCallback("ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER")
    public ISearcher getSearcher(int searchOrientation) {
        // Answers a REQUEST_SEARCHER_FROM_VIEWER bus message. The searcher gets the previous
        // preference set forced to one column, no gap and the layout's current size; an
        // orientation code of 1 for portrait or 2 for landscape; the walker, book and off-screen
        // web view; and the one-based current page as its chapter name. It is also sent to the
        // popup over the bus before it is returned.
        Searcher searcher = new Searcher();

        SettingsManager.PreferenceSet settings = SettingsManager.init(getApplicationContext())
                .getpreviousPreferenceSet();
        // These setters change the preference set object returned by getpreviousPreferenceSet.
        settings.setColumnCount(1);
        settings.setColumnGap(0);
        settings.setViewportHeight(fixedLayout.getHeight());
        settings.setViewportWidth(fixedLayout.getWidth());

        int orientation = 1;
        if (OrientationManager.isLandscape(this))
            orientation = 2;

        BookWalker bookWalker = getBookWalkerObject();
        Book bookForSearch = getBookForSearch();
        WebView invisibleWebView = getInvisibleWebView();
        Context applicationContext = getContext();
        Resources applicationResources = getResources();
        String currentChapterName = Integer.toString(getCurrentPage());

        searcher.setManagerInfo(bookWalker,
                orientation,
                bookForSearch,
                invisibleWebView,
                applicationContext,
                applicationResources,
                currentChapterName);

        MessageBus.send("ReadersHubMessages.SEND_SEARCHER_TO_POPUP", searcher);

        return searcher;
    }

    /**
     * Implementation of
     * {@link IFontSettingView#setFont(int, int, String, boolean)}
     */
    @Override
    public void setFont(int fontsizeIndex,
                        int lineSpaceIndex,
                        String fontFilename,
                        boolean overrideCpStyle) {
        // Applies the font values through setFontPreload, then saves them; setFontPreload on its
        // own changes the settings without calling saveSettings.
        setFontPreload(fontsizeIndex, lineSpaceIndex, fontFilename, overrideCpStyle);
        sm.saveSettings();
    }

    /**
     * Implementation of
     * {@link IFontSettingView#setFontPreload(int, int, String, boolean)}
     */
    @Override
    public void setFontPreload(int fontsizeIndex,
                               int lineSpaceIndex,
                               String fontFilename,
                               boolean overrideCpStyle) {
        sm.setFontSizeIndex(fontsizeIndex);
        sm.setFontFileName(fontFilename);
        sm.setLineSpaceIndex(lineSpaceIndex);
        sm.setOverrideCpStyle(overrideCpStyle);
    }

    @Override
    public String getPreviewString() {
        // This base class offers no preview text.
        return null;
    }
}
