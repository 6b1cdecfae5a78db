/*
 * Shows a news issue as a PDF in a RenderView driven by PDFLib, turning pages through key presses,
 * swipes and the bottom seek bar, and opening an article popup when a tap lands on an article
 * region. NewsUtil supplies the issue record, page file paths, page count and article lookup, and
 * stores the current page. For Chosun-type issues every page index has its own file, which
 * loadPDFPage reopens on each turn. Other issues open one file once and move within it through
 * goToPage. mCurPage is zero-based and is kept in step by openPage and by the page events in
 * pdfCallback, which also refresh the seek bar.
 */
package com.sec.readershub.news.view.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.app.RenderView;
import com.privenex.pdf.lib.pdf.BadCatalogException;
import com.privenex.pdf.lib.pdf.DamagedException;
import com.privenex.pdf.lib.pdf.EncryptedException;
import com.privenex.pdf.lib.pdf.OpenFileException;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.NewsPDFToolBarLayout;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.AbstractBottomToolBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.BaseBottomToolbar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IDocumentInfo;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.sound.BookSoundPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Acts as both the bottom toolbar's click listener and its IDocumentInfo source, so the seek bar
 * reads its page count and current page from this activity and reports drags back through
 * onStopTracking.
 */
public class NewsPDFViewActivity extends CaptureBlockerActivity implements AbstractBottomToolBar.ToolBarOnClickListener, IDocumentInfo {

    /**
     * Request code for the issue list opened from menu 412; its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_DAILYLIST = 2;
    /**
     * Minimum horizontal travel, in pixels between the fling's down and up events, before onFling
     * treats a swipe as a page turn.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    private static final String TAG = "NewsPDFViewActivity";

    //IReader view
    private PDFLib mPdfLib = new PDFLib();
    /**
     * Stays open while PDFLib reads the document from it. It is closed only after a replacement
     * has been opened in loadPDFPage, or in onDestroy.
     */
    RandomAccessFile raf = null;
    private RenderView rvPdfView;
    private FrameLayout flEvent;
    private RelativeLayout mOsd;

    //Gesture
    private GestureDetector mGestureDetector;

    //Page
    private int mMinPage = 0, mMaxPage = 0;
    /**
     * Zero-based page index; openPage adds one before calling goToPage, and the page events
     * subtract one when they sync it back.
     */
    private int mCurPage = mMinPage;
    /**
     * Read from the "ContentID" extra, where a missing extra gives -1. It is passed to NewsUtil,
     * the top toolbar and the iReader view.
     */
    private long mNewsID = 0;


    /**
     * Built in onCreate before setupPage runs, and dereferenced without null checks by most page
     * and menu methods.
     */
    private NewsUtil mNewsUtil = null;

    private static final String STATE_SHOWING_TOOLBAR = "STATE_SHOWING_TOOLBAR";

    private BaseBottomToolbar baseBottomToolbar = null;
    /**
     * Set to true by onOpenDocument; until then openPage takes its page limit from NewsUtil rather
     * than from the library.
     */
    private boolean isOpened = false;
    /**
     * Zoom level of the first opened page, used as the baseline in onFling. -1 means it has not
     * been read yet, and the touch listener reads it lazily in that case.
     */
    private int mFirstViewLevel = -1;

    private BookSoundPlayer bookSoundPlayer = null;

    /**
     * Page number from the last loading event, compared against the next one in onPageEvent.
     */
    private int mPrevPage = 1;

    /**
     * True only from onCreate until the first loading event, so that opening the viewer plays no
     * page-turning sound.
     */
    private boolean mPTESoundMuteAtEnter = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // If inflating the layout throws anything, even an Error, manageOutOfMemory shows a toast
        // and kills the process instead of continuing with missing views.
        super.onCreate(savedInstanceState);
        try {
            overridePendingTransition(0, 0);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.news_reader_pdfviewmode);
        } catch (Exception e) {
            this.manageOutOfMemory();
            return;
        } catch (Throwable e) {
            this.manageOutOfMemory();
            return;
        }
        mPTESoundMuteAtEnter = true;

        // Views must exist before setupPage, because loadPDFPage hands rvPdfView to the library,
        // and initViews also creates the bottom toolbar that page events update.
        this.initViews();
        this.initListener();

        bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

        // Zoom settings are applied before any document is opened through setupPage.
        mPdfLib.setAutoOrientationPageFittingEnabled(false);
        mPdfLib.setLandscapeZoomLevel(4);
        mPdfLib.setPortraitZoomLevel(4);

        final Intent intent = this.getIntent();

        mNewsID = intent.getLongExtra("ContentID", -1);
        mNewsUtil = new NewsUtil(String.valueOf(mNewsID), this);

        // Needs mNewsUtil for the stored page and file paths, and sets mMaxPage before openPage
        // runs.
        this.setupPage(intent);
        this.toolbarLayout = new NewsPDFToolBarLayout(this, "NEWS", mNewsID);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addContentView((LinearLayout) this.toolbarLayout, params);

        mFirstViewLevel = mPdfLib.getViewLevel();

        // Fires a loading event by hand so the first event clears mPTESoundMuteAtEnter without a
        // sound and syncs mCurPage and the seek bar to the library's current page.
        pdfCallback.onPageEvent(PDFLib.Callback.PAGE_EVENT_LOADING, mPdfLib.getCurPage());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mIsShowingToolspanel defaults to true, so a fresh start shows both toolbars and a
        // restored instance keeps its saved visibility.
        if (mIsShowingToolspanel) {
            showToolsPanel();
        } else {
            hideToolsPanel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Reads the flag written by onSaveInstanceState; onResume then applies it.
        mIsShowingToolspanel = inState.getBoolean(STATE_SHOWING_TOOLBAR);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Chosun-type issues keep their page in NewsUtil, while other issues take it from the
        // library's current page. Both are saved under "CurrentPage".
        if ((mNewsUtil != null) && (mNewsUtil.isChosunType() == true)) {
            outState.putInt("CurrentPage", mNewsUtil.getCurrentPage());
        } else {
            outState.putInt("CurrentPage", mPdfLib.getCurPage());
        }

        outState.putBoolean(STATE_SHOWING_TOOLBAR, this.isToolbarVisible());
    }

    @Override
    public void onBackPressed() {
        // Closing here and clearing mPdfLib lets onDestroy skip a second close, and makes openPage
        // and loadPDFPage return early from now on.
        if (mPdfLib != null) {
            mPdfLib.closeDocument();
            mPdfLib = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (bookSoundPlayer != null) {
            bookSoundPlayer.releaseSoundService();
            bookSoundPlayer = null;
        }

        // The current page is written back through NewsUtil before the document and its file are
        // released.
        if (mNewsUtil != null) {
            mNewsUtil.saveCurPage();
        }

        if (mPdfLib != null) {
            mPdfLib.closeDocument();
            mPdfLib = null;
        }

        // IOException on close is ignored so teardown still reaches super.onDestroy.
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int action = event.getAction();
        // Reacts on key-down only, and still passes every event to the superclass, so the default
        // key handling also runs.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.nextPage();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.prevPage();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if (this.isToolbarVisible()) {
                        this.hideToolsPanel();
                    } else {
                        this.showToolsPanel();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setPageViewMode() {
        if (mPdfLib != null) {
            // Runs after each successful open in loadPDFPage, because opening a new document
            // resets the view setup.
            mPdfLib.setBackgroundColor(0xffe6e6e6);

            int viewMode = 1;
            int showPage = 2;
            // Arguments are passed to the library exactly as given.
            mPdfLib.setView(viewMode, 1, showPage);
        }
    }

    private void initViews() {
        //IReader view
        this.rvPdfView = (RenderView) this.findViewById(R.id.rvPdfView);
        this.flEvent = (FrameLayout) this.findViewById(R.id.flEvent);
        this.mOsd = (RelativeLayout) findViewById(R.id.FLOSD);

        // Creates the bottom toolbar, tied to the bottom panel and the OSD layout found above.
        initBottomPanel();
    }

    private void initListener() {
        //Gesture
        this.mGestureDetector = new GestureDetector(this, this.mGestureListener);
        this.mGestureDetector.setOnDoubleTapListener(this.mGestureListener);

        // The overlay frame receives all touches. It forwards each one to the render view, for
        // panning and zoom, and to the gesture detector, for taps and flings. Returning false
        // keeps the frame from consuming the event.
        this.flEvent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // If no document had opened when onCreate read the level, the baseline is taken on
                // the first touch.
                if (mFirstViewLevel < 0) {
                    mFirstViewLevel = mPdfLib.getViewLevel();
                }
                // Pass the touch on to the PDF render view
                rvPdfView.dispatchTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Returning false means long presses are not consumed and do nothing here.
        this.flEvent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return false;
            }
        });
    }

    private void setupPage(final Intent intent) {
        final NewsVO newsVo = mNewsUtil.getNewsVO();
        if (newsVo != null) {
            // A non-empty "CurrentPage" string extra wins over the page stored in the news record;
            // Integer.parseInt throws on a non-numeric value. With no news record, viewing starts
            // at page 0.
            final String currPage = intent.getStringExtra("CurrentPage");
            if ((currPage != null) && !currPage.isEmpty()) {
                mCurPage = Integer.parseInt(currPage);
            } else {
                mCurPage = newsVo.getCurrentPage();
            }
        } else {
            mCurPage = mMinPage;
        }

        // Non-Chosun issues open their single file once here. Chosun-type issues load through
        // openPage, which reopens a file for each page.
        if (mNewsUtil.isChosunType() != true) {
            loadPDFPage(mCurPage);
        }

        // NewsUtil gives a count, so the last zero-based index is one less; for example, 12 pages
        // gives mMaxPage 11.
        mMaxPage = mNewsUtil.getMaxPages() - 1;
        this.openPage(mCurPage);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void prevPage() {
        // Stops at mMinPage; moving past the first page does nothing.
        if (mCurPage > mMinPage) {
            this.openPage(--mCurPage);
        }
    }

    private void nextPage() {
        // Stops at mMaxPage. The page-turning sound plays only when a turn happens and the user
        // setting allows it.
        if (mCurPage < mMaxPage) {
            this.openPage(++mCurPage);
            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag() == true) {
                bookSoundPlayer.playSoundNextPageSliding();
            }
        }
    }

    private void openPage(final int pageIndex) {
        if (mPdfLib == null) {
            return;
        }
        // An index above mMaxPage is still accepted unless it is also above the library's total
        // page count.
        if ((pageIndex < mMinPage) || ((pageIndex > mMaxPage) && (pageIndex > mPdfLib.getTotalPages()))) {
            return;
        }
        mCurPage = pageIndex;

        // The requested page is stored in NewsUtil before rendering, so saveCurPage keeps it even
        // if loading fails.
        mNewsUtil.setCurPage(mCurPage);

        int pageNumber = 0;
        int maxPage = 0;
        // Before onOpenDocument has fired, the library's total is not yet used, so NewsUtil's
        // count serves as the limit.
        if (isOpened) {
            // 문서의 전체 페이지 갯수
            maxPage = mPdfLib.getTotalPages();
        } else {
            maxPage = mNewsUtil.getMaxPages();
        }

        if (mNewsUtil.isChosunType() == true) {
            // Chosun-type pages are separate files, so each turn closes and reopens a document.
            loadPDFPage(mCurPage);
        } else {
            // goToPage takes a one-based number; for example, mCurPage 4 goes to page 5.
            pageNumber = mCurPage + 1;
            // When the zero-based index exceeds the total, the last page is shown with a "cannot
            // find article" toast; for example, maxPage 10 and mCurPage 12 show page 10.
            if (maxPage < mCurPage) {
                pageNumber = maxPage;
                Toast.makeText(NewsPDFViewActivity.this, NewsPDFViewActivity.this.getString(R.string.st_name_can_not_find_article), Toast.LENGTH_SHORT).show();
            }
            // 해당 페이지의 콘텐츠 렌더링
            if (maxPage < pageNumber) {
                // Covers mCurPage equal to maxPage: mCurPage 10 with maxPage 10 gives pageNumber
                // 11, clamped to 10 without a toast.
                pageNumber = maxPage;
            }
            mPdfLib.goToPage(pageNumber);
        }
    }

    private void alertDialog(final String msg) {
        // The dialog has one neutral button. Pressing it or cancelling it finishes the activity,
        // so each load error shown through it ends the viewer.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme())).setMessage(msg).setNeutralButton(this.getString(R.string.st_name_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dlg, final int which) {
                finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
                // Each confirmed single tap either opens an article popup or toggles the toolbars;
                // double taps are left to the render view's zoom.
                callArticleViewer(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // Swipe paging applies only to Chosun-type issues; for other issues the fling goes to
            // the superclass.
            if (mNewsUtil.isChosunType() == true) {
                try {
                    // A leftward swipe turns forward when it travels more than 120 pixels and the
                    // zoom is no more than 15 levels above the first level. For example, a start
                    // at x=400 and an end at x=200 give 200, which is greater than 120, so
                    // nextPage runs when the zoom is near its baseline.
                    if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && mPdfLib.getViewLevel() <= mFirstViewLevel + 15) {
                        nextPage();
                        return true;
                    } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && mPdfLib.getViewLevel() <= mFirstViewLevel + 15) {
                        prevPage();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Defaults to true and is overwritten only in onRestoreInstanceState.
     */
    private boolean mIsShowingToolspanel = true;

    /**
     * Returns false on any load failure; returns true when the document opened, and also when
     * NewsUtil gives no path for the page, in which case nothing is opened.
     */
    private boolean loadPDFPage(final int page) {
        if (mPdfLib == null) {
            return false;
        }
        final int currentPage = page;
        try {
            String imgFileName = mNewsUtil.getPdfFilePath(currentPage);
            if (imgFileName != null) {
                final RandomAccessFile oldRaf = raf;
                // The new DRM file handle is opened before the old document is closed, so a
                // failure here leaves the current document and raf's previous handle as they were.
                raf = DrmUtil.getDRMRandomAccessFile(imgFileName, null, getApplicationContext());
                // Close the previously opened document and wait until it is closed
                if (mPdfLib.isOpened()) {
                    mPdfLib.closeDocument();
                }
                // Polls every 350 ms on the calling thread until the library reports the old
                // document closed. Only then is the old file handle closed, so the library never
                // reads from a file that has already been closed.
                while (mPdfLib.isOpened()) {
                    Thread.sleep(350);
                }
                if (oldRaf != null) {
                    try {
                        oldRaf.close();
                    } catch (IOException e) {
                    }
                }
                // The library reports completion through pdfCallback.onOpenDocument and its page
                // events.
                mPdfLib.openDocument(pdfCallback, raf, null, rvPdfView, 0, 10);
            }
        } catch (final BadCatalogException e) {
            // Each known library or file failure shows its own message through alertDialog, which
            // finishes the activity once dismissed.
            this.alertDialog(this.getString(R.string.st_exception_bad_catalog));
            return false;
        } catch (final DamagedException e) {
            e.printStackTrace();
            this.alertDialog(this.getString(R.string.st_exception_invalid_file));
            return false;
        } catch (final EncryptedException e) {
            this.alertDialog(this.getString(R.string.st_exception_encrypted));
            return false;
        } catch (final OpenFileException e) {
            this.alertDialog(this.getString(R.string.st_exception_open_file));
            return false;
        } catch (final java.lang.OutOfMemoryError e) {
            this.manageOutOfMemory();
            return false;
        } catch (final EbookException e) {
            this.alertDialog(e.getMessage());
            return false;
        } catch (final FileNotFoundException e) {
            this.alertDialog(this.getString(R.string.st_exception_file_not_found));
            return false;
        } catch (final IOException e) {
            this.alertDialog(this.getString(R.string.st_exception_io));
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }

        this.setPageViewMode();
        return true;
    }

    private void callArticleViewer(final float x, final float y) {
        try {
            final int MYSTERY_FACTOR = 24;

            // For Chosun-type issues page 1 is always used, whatever the render view reports.
            int page = rvPdfView.getPageNum();
            if (mNewsUtil.isChosunType() == true) {
                page = 1;
            }
            // Converts the screen tap into a point on that page. Both coordinates are multiplied
            // by the fixed factor 24 before they go with the page's width and height to NewsUtil's
            // article lookup.
            final Point renderPoint = rvPdfView.getPagePoint(page, x, y);

            final float dim_x = mPdfLib.getPageWidth(page);
            final float dim_y = mPdfLib.getPageHeight(page);
            final float point_x = renderPoint.x * MYSTERY_FACTOR;
            final float point_y = renderPoint.y * MYSTERY_FACTOR;

            String articlePath = mNewsUtil.getArticlePath(point_x, point_y, dim_x, dim_y);

            // A tap that hits an article hides the toolbars and opens the article popup with the
            // issue's id, date and title. A tap that misses toggles the toolbars instead.
            if (articlePath != null) {
                this.hideToolsPanel();

                final Intent intent = new Intent(NewsPDFViewActivity.this, NewsArticlePopUpActivity.class);
                intent.putExtra("ContentID", mNewsUtil.getNewsVO().getId());
                intent.putExtra("NEWS_EPUB_PATH", articlePath);
                intent.putExtra("NEWS_ARTICLE_INDEX", 0);
                intent.putExtra("new_date", mNewsUtil.getNewsVO().getIssueDate());
                intent.putExtra("news_cp_name", mNewsUtil.getNewsVO().getTitle());
                intent.putExtra("visibleToolbar", true);
                this.startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
            } else {
                this.switchToolsPanel();
            }
        } catch (final Exception e) {
            return;
        }
    }

    /**
     * Shows a restart message, stops the package's background processes through ActivityManager,
     * then kills this process; nothing after this call runs.
     */
    private void manageOutOfMemory() {
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.st_exception_out_of_memory_restart), Toast.LENGTH_LONG).show();
        ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.sec.readershub");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final String url = mNewsUtil.getInternetNewsUrl();
        // The real-time news item is shown only when NewsUtil has a non-empty URL.
        if ((url == null) || url.isEmpty()) {
            final MenuItem item = menu.findItem(R.id.menu_news_real_time);
            item.setVisible(false);
        }
        // The change-mode item is offered only for Chosun-type issues.
        if (mNewsUtil.isChosunType() != true) {
            final MenuItem item = menu.findItem(R.id.menu_news_change_mode);
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_DAILYLIST:
                // A picked issue opens in NewsStartActivity with its ContentID, and this viewer
                // finishes.
                if (resultCode == RESULT_OK) {
                    if (mPdfLib != null) {
                        mPdfLib.closeDocument();
                        mPdfLib = null;
                    }
                    long iNewID = intent.getLongExtra("ContentID", -1);
                    this.setPassDisconnectMB(true);
                    this.setPassUnblockCapture(true);
                    final Intent i = new Intent(NewsPDFViewActivity.this, NewsStartActivity.class);
                    i.putExtra("ContentID", iNewID);
                    i.putExtra("contentType", "News");
                    this.startActivity(i);
                    NewsPDFViewActivity.this.finish();
                }

                // Runs for any result from the issue list, including a cancel: if the current
                // page's file no longer exists, the viewer finishes.
                if (!checkCurrentFile()) {
                    NewsPDFViewActivity.this.finish();
                }
                break;
            // Menu results return the chosen id in "selected_menu". 411 switches to the iReader
            // view of this issue, 412 opens the issue list for a result, and 422 opens the news
            // URL through ACTION_VIEW.
            case 401:
                if (resultCode == RESULT_OK) {
                    final int menuId = intent.getIntExtra("selected_menu", -1);

                    switch (menuId) {
                        case 411:
                            this.setPassDisconnectMB(true);
                            this.setPassUnblockCapture(true);
                            final Intent i2 = new Intent(this.getApplicationContext(), NewsIReaderViewActivity.class);
                            i2.putExtra("ContentID", mNewsID);
                            this.startActivity(i2);
                            NewsPDFViewActivity.this.finish();
                            break;

                        case 412:
                            final Intent intentNewsDailyList = new Intent(NewsPDFViewActivity.this, NewsIssueListViewActivity.class);
                            intentNewsDailyList.putExtra("cpname", mNewsUtil.getNewsVO().getCopyright());
                            intentNewsDailyList.putExtra("cpcode", mNewsUtil.getNewsVO().getCpCode());
                            startActivityForResult(intentNewsDailyList, REQUEST_CODE_DAILYLIST);
                            break;

                        case 422:
                            final String url = mNewsUtil.getInternetNewsUrl();
                            if ((url) != null && (!url.isEmpty())) {
                                try {
                                    // Failing to start a viewer for the URL is only logged.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    Log.d(TAG, "onActivityResult() - MENU_ID_REALTIME_VIEW exception");
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    public void saveLastPosition() {
        if (mNewsUtil != null) {
            mNewsUtil.saveCurPage();
        }
    }

    //####################################Bottom Panel###############################################
    private void initBottomPanel() {
        baseBottomToolbar = new BaseBottomToolbar(NewsPDFViewActivity.this, findViewById(R.id.bottom_side_panel), mOsd, this.getApplicationContext(), this, this);
    }

    private void switchToolsPanel() {
        if (this.isToolbarVisible()) {
            this.hideToolsPanel();
        } else {
            this.showToolsPanel();
        }
    }

    private boolean isToolbarVisible() {
        // The panel counts as visible if either the top or the bottom toolbar is showing.
        return (this.toolbarLayout != null && this.toolbarLayout.isShow()) || (this.baseBottomToolbar != null && this.baseBottomToolbar.isToolBarVisibe());
    }

    private void showToolsPanel() {
        // Each toolbar is null-checked, since the top one is created only near the end of
        // onCreate.
        if (this.toolbarLayout != null) {
            this.toolbarLayout.show();
        }
        if (this.baseBottomToolbar != null) {
            this.baseBottomToolbar.showToolBar();
        }
    }

    private void hideToolsPanel() {
        this.hideTopToolsPanel();
        this.hideBottomToolsPanel();
    }

    private void hideTopToolsPanel() {
        if (this.toolbarLayout != null) {
            this.toolbarLayout.hide();
        }
    }

    private void hideBottomToolsPanel() {
        if (this.baseBottomToolbar != null) {
            this.baseBottomToolbar.hideToolBar();
        }
    }

    @Override
    public void onToolBarClick() {
        //do nothing right now
    }

    @Override
    public String getChapterNameForPage(final double pageNumber) {
        // The name comes from mCurPage, not from the requested page number.
        return mNewsUtil.getPageName(mCurPage);
    }

    @Override
    public long getBookId() {
        return mNewsID;
    }


    @Override
    public int getCurrPage() {
        return mCurPage;
    }

    /**
     * @return the pageCount
     */
    @Override
    public int getPageCount() {
        // Non-Chosun issues report the library's page total, which reads the open document.
        // Chosun-type issues report NewsUtil's count.
        if ((mPdfLib != null) && (mNewsUtil.isChosunType() != true)) {
            return mPdfLib.getTotalPages();
        } else {
            return mNewsUtil.getMaxPages();
        }
    }

    @Override
    public int isCurrentThemeChanged() {
        return 0;
    }

    @Override
    public void onStartTracking() {
    }

    @Override
    public void onStopTracking(final int progress) {
        // For non-Chosun issues the limit is the larger of the library total and mMaxPage; for
        // example, a total of 20 and mMaxPage 24 give 24. Chosun-type issues use mMaxPage alone.
        int maxPage = 0;
        if (mNewsUtil.isChosunType() != true && mPdfLib != null) {
            // 문서의 전체 페이지 갯수
            maxPage = mPdfLib.getTotalPages();
            if (maxPage < mMaxPage) {
                maxPage = mMaxPage;
            }
        } else {
            maxPage = mMaxPage;
        }

        // A seek bar position outside mMinPage to maxPage is ignored.
        if ((mMinPage <= progress && progress <= maxPage)) {
            this.openPage(progress);
        }
    }

    @Override
    public void switchOffHandwritingSettingsBtn() {
    }

    private boolean checkCurrentFile() {
        // Checks that the file for the current page still exists on disk; onActivityResult
        // finishes the viewer when it does not.
        String imgFileName = mNewsUtil.getPdfFilePath(mCurPage);
        return FileManager.isExistFile(imgFileName);

    }

    @Override
    public String getSharedPrefName() {
        return "NewsSharedPreferences";
    }

    @Override
    public void onPhoneCall() {
    }

    /**
     * Receives the library's events. Only document-open and page events do any work; the
     * annotation, text and link hooks are empty or return defaults.
     */
    PDFLib.Callback pdfCallback = new PDFLib.Callback() {
        @Override
        public Vector<PDFLib.Annotation> getAnnotations(int pageNum) {

            // A new empty vector is returned on each call, so no annotations are drawn.
            Vector<PDFLib.Annotation> pageAnnots = new Vector<PDFLib.Annotation>();

            return pageAnnots;
        }

        @Override
        public void onRenderedPage(int pageNum) {
        }

        @Override
        public void onOpenDocument(int nRet) {
            // A non-zero result is only logged, and isOpened is set to true either way.
            if (nRet != 0) {
                Log.d("NewsPDFViewActivity", "Open Fail");
            }
            isOpened = true;
            Log.e(TAG, " onOpenDocument() / isOpened : " + isOpened);

            // The baseline for swipe paging is reset on each open, which for Chosun-type issues
            // means on every page.
            mFirstViewLevel = mPdfLib.getViewLevel();
            // Double tap zooms 50 levels past the fitted level when the fitted level lies strictly
            // between 50 and 350; for example, 100 gives 150.
            if (mPdfLib.getViewLevel() > 50 && mPdfLib.getViewLevel() < 350) {
                mPdfLib.setDoubleTapZoomLevel(mPdfLib.getViewLevel() + 50);
            }

            if (Log.V_ENABLED) {
                Log.v(TAG, "PDF View Level = " + mPdfLib.getViewLevel());
            }
        }

        @Override
        public void onPenCompleted(int tool, Object object, String s) {

        }

        @Override
        public boolean onDrawAnnotation(PDFLib.Annotation annot, Canvas canvas) {
            return false;
        }

        @Override
        public boolean onDrawTextDecoration(PDFLib.Annotation annot, Canvas canvas, Rect rt) {
            return false;
        }

        @Override
        public void onUpdatedAnnotation(PDFLib.Annotation annot) {
        }

        @Override
        public Bitmap getDecodedBitmap(byte[] color, int colorLength, byte[] alpha, int alphaLength,
                                       int colorSpace, int bpc, int width, int height) {
            // Returning null leaves bitmap decoding to the library.
            return null;
        }

        @Override
        public void onAnnotationClicked(Vector<PDFLib.Annotation> annots) {
        }

        @Override
        public void onAnnotationLongClicked(Vector<PDFLib.Annotation> annots) {
        }

        @Override
        public void onPageEvent(int event, int page) {
            Log.e(TAG, " onPageEvent() event : " + event + "/ page : " + page);
            switch (event) {
                // The library reports one-based pages, so page 1 becomes index 0 and page 0 is
                // clamped to 0. Chosun-type issues skip this, since openPage already tracks them.
                case PAGE_EVENT_LOADED:
                    if (!mNewsUtil.isChosunType()) {
                        mCurPage = Math.max(page - 1, 0);
                        mNewsUtil.setCurPage(mCurPage);
                        baseBottomToolbar.updateSeekBar();
                    }
                    break;
                case PAGE_EVENT_LOADING:
                    // Forward and backward turns play the same pickup sound when the setting is
                    // on. The first loading event only clears the mute flag.
                    if (!mPTESoundMuteAtEnter) {
                        if (page < mPrevPage) {
                            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag() == true) {
                                bookSoundPlayer.playSoundSeperatePickup();
                            }
                        } else if (page >= mPrevPage) {
                            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag() == true) {
                                bookSoundPlayer.playSoundSeperatePickup();
                            }
                        }
                    } else {
                        mPTESoundMuteAtEnter = false;
                    }
                    // Recorded for every loading event, including the muted first one.
                    mPrevPage = page;

                    if (!mNewsUtil.isChosunType()) {
                        mCurPage = Math.max(page - 1, 0);
                        mNewsUtil.setCurPage(mCurPage);
                        // Refreshes the seek bar on each loading event as well as on loaded
                        // events, so the bar follows every page change.
                        baseBottomToolbar.updateSeekBar();
                    }
                    break;
            }
        }

        @Override
        public void onTextSelected(int page, Vector<Rect> rect, String text) {
        }

        @Override
        public void onTextSelected(Vector<PDFLib.SelectedTextInfo> texts) {
        }

        @Override
        public void onTextUnselected() {
        }

        @Override
        public void onSearchCompleted() {

        }

        @Override
        public void onGotoURI(String uri) {
        }
    };
}
