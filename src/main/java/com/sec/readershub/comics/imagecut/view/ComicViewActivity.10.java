package com.sec.readershub.comics.imagecut.view;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.opengl.surface.EGLConfiguration;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.ComicPTEPage;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.ComicCanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.pdf.view.BookmarkView;
import com.sec.readershub.sound.BookSoundPlayer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn,
        IScrapBookView, ReadersHubMessages, PageTurnListener, HandwritingContentType, IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener,
        IPageTurnDirection, NaturalDrawing {
    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    private volatile OpenGLSurfaceView glView;

    private PageTurnController mPageTurnController;

    private boolean mIsLeftTurn;

    private ComicControlsDataAdapter mComicControlsDataAdapter;

    private int mCurCutPageNo;

    private int mCurPageNo;

    private EffectsViewListenerImpl mEffectsViewListener;

    private boolean mIsCut;

    private String mContentId;

    private ContentManager mContentManager;

    private boolean afterPageChanged;

    private int mAutoFlipInterval = 5000;

    private int mTotalPage = 0;

    private boolean mPageEffect = true;

    private ScrollbarManager mScrollbarManager = null;

    private ComicViewInitializer mComicInit = null;

    private boolean turnOffLoadHQImage = false;

    private Book mCurrentBook = null;

    // Drawing related fields
    CanvasViewController mCanvasViewController;

    private ImageView mDrawingView = null;

    private int currentDrawingPage = -1;

    private int numberOfPagesLifted;

    Handler mRotationHandler;
    
    boolean isFakePageViewMode;
    
    private boolean isScrollbarTouchedByUser;
    
    private float scale_of_not_zoom_state;

    private BookSoundPlayer bookSoundPlayer;

    private LoadHQImages loadHQImagesTask;

    private boolean isConfigChanged;

    private BookmarkView mBookmark;

    private boolean bUseCache;

    private int autoPageTurnDelay;

    private boolean isAutoPaging;

    private Handler autoPagingHandler;

    private boolean isFromDrawingMyNote;

    private boolean isLockScreenForDrawing;

    private boolean isFirstMove;
    
    private FrameLayout mOrigialComicView;

    /**
     * Toggles the bookmark for the current page: adds one when the page marker is hidden,
     * otherwise removes every bookmark on this page. Cut mode only shows a message.
     */
    public void setBookmark() {
        if (mIsCut) { // Cut 모드에서는 북마크 넣지 않음.
            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_bookmark_in_cutmode_message), Toast.LENGTH_SHORT).show();
        } else {
            boolean onoff = mBookmark.getVisibility() == View.VISIBLE ? false : true;
            if (onoff) {
                showBookmarkIcon(true);
                // Float division, so page 15 of 60 stores 0.25. A zero mTotalPage gives Infinity
                // or NaN, not an exception.
                float percent = (float) mCurPageNo / mTotalPage;
                Date now = new Date();
                DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = dfm.format(now);
                if (mCurrentBook != null) {
                    mCurrentBook.addBookmark(mCurrentBook.getBookID(), mCurrentBook.getTitle(), percent, date, mCurPageNo, 0L, null);
                }
            } else {
                deleteBookmarksOnCurrentPage();
            }
        }
    }

    @MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK")
    public void setBookmarkCacheDisabled(boolean bUse, int pageIndex) {
        bUseCache = false;
    }

    public boolean showBookmarkPresentIcon() {
        boolean bookmarkIsPresent = false;
        List<BookmarkListElement> bookmarks = getBookmarksListItems(bUseCache);
        for (BookmarkListElement bookmarkListElement : bookmarks) {
            if (mCurPageNo == bookmarkListElement.getPageNumber()) {
                bookmarkIsPresent = true;
                break;
            }
        }
        // Caching is turned back on only after one uncached read has been done.
        if (false == bUseCache) {
            bUseCache = true;
        }

        if (!mIsCut) {
            showBookmarkIcon(bookmarkIsPresent);
        }
        return bookmarkIsPresent;
    }

    /**
     * The toolbar icon follows the marker in cut mode and is the inverse of it otherwise.
     */
    public void showBookmarkIcon(boolean visible) {
        if (visible) {
            mBookmark.show();
        } else {
            mBookmark.hide();
        }
        toolbarLayout.setBookmarkIcon(mIsCut ? visible : !visible);
    }

    /**
     * Deletes the bookmarks on the current page. Does nothing if there are no
     * bookmarks on the current page.
     */
    private void deleteBookmarksOnCurrentPage() {
        long workingTime = System.currentTimeMillis();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "addBookmarkButton deleteBookmarksOnCurrentPage() called");
        }

        // The cached list only decides whether to search at all. The search itself reads the
        // uncached list, so the icon is hidden even if the early return below is taken.
        if (!getBookmarksListItems(true).isEmpty()) {
            showBookmarkIcon(false);

            List<Integer> selectedBookmarks = new ArrayList<Integer>();
            if (mCurrentBook != null) {
                List<BookmarkListElement> bookmarks = getBookmarksListItems(false);
                for (BookmarkListElement bookmarkListElement : bookmarks) {
                    if (mCurPageNo == bookmarkListElement.getPageNumber()) {
                        selectedBookmarks.add(bookmarkListElement.getId());
                    }
                }

                if (selectedBookmarks.isEmpty()) {
                    Log.w(mLogTag, "deleteBookmarksOnCurrentPage(): didn't find selected bookmark in bookmarks list.");
                    return;
                }

                // Scrap files of type 3 are removed by bookmark id only after the bookmark rows
                // are deleted.
                mCurrentBook.deleteBookmarks(selectedBookmarks);
                for (Integer id : selectedBookmarks) {
                    ScrapUtil.deleteScrapFile(3, id);
                }
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "addBookmarkButton deleteBookmarksOnCurrentPage() takes " + (System.currentTimeMillis() - workingTime));
            }
        }
    }

    public void deleteBookmarks(List<Integer> pages) {
        long workingTime = System.currentTimeMillis();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "addBookmarkButton deleteBookmarks() called");
        }

        if (!getBookmarksListItems(true).isEmpty()) {
            showBookmarkIcon(false);

            List<Integer> selectedBookmarks = new ArrayList<Integer>();
            if (mCurrentBook != null) {
                List<BookmarkListElement> bookmarks = getBookmarksListItems(false);
                for (BookmarkListElement bookmarkListElement : bookmarks) {
                    // Duplicate page numbers in pages add the same bookmark id more than once.
                    for (Integer page : pages) {
                        if (page == bookmarkListElement.getPageNumber()) {
                            selectedBookmarks.add(bookmarkListElement.getId());
                        }
                    }
                }

                if (selectedBookmarks.isEmpty()) {
                    Log.w(mLogTag, "deleteBookmarks(): didn't find selected bookmark in bookmarks list.");
                    return;
                }

                mCurrentBook.deleteBookmarks(selectedBookmarks);
                for (int id : selectedBookmarks) {
                    ScrapUtil.deleteScrapFile(3, id);
                }
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "addBookmarkButton deleteBookmarks() takes " + (System.currentTimeMillis() - workingTime));
            }
        }
    }

    /**
     * Returns an empty list when no book is open, so callers can iterate without a null check.
     */
    protected List<BookmarkListElement> getBookmarksListItems(boolean fromCache) {
        return mCurrentBook != null ? mCurrentBook.getBookmarks(mCurrentBook.getBookID(), fromCache) : new LinkedList<BookmarkListElement>();
    }

    public String getBookInfo() {
        Library lib = Library.getInstance();
        return lib.getCurrentBook().getTitle();
    }

    @Override
    public View getScrapTargetView() {
        return (FrameLayout) findViewById(R.id.frameContainer_Head);
    }

    @Override
    public void autoPageTurn(int autoPageTurnDelayTime) {
        // Landscape refuses auto paging only outside cut mode.
        if (!mIsCut) {
            if (mComicInit.isLandscape()) {
                Toast.makeText(getApplicationContext(), getString(R.string.unable_to_autopageturn_in_landscape_message), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        isAutoPaging = true;
        autoPageTurnDelay = autoPageTurnDelayTime;
        toolbarLayout.rotationLockForTts();
        // The delay arrives in seconds; 5 becomes 5000 ms.
        mAutoFlipInterval = autoPageTurnDelayTime * 1000;
        processAutoPaging(mAutoFlipInterval);
        if (isCutContent()) {
            ((ImageCutToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
        } else {
            ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
        }
        setToolbarSeekbarGuideVisible(false);
        Toast.makeText(this, R.string.st_auto_turn_on, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stopAutoPageTurn() {
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "APT stop is called!!!!!!");
        }
        // Message code 2 must match the one posted by processAutoPaging, or pending turns keep
        // firing.
        autoPagingHandler.removeMessages(2);
        if (isCutContent()) {
            ((ImageCutToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
        } else {
            ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
        }
        // The "off" message is shown only if paging was actually running, but the icon and flags
        // are reset either way.
        if (isAutoPaging) {
            Toast.makeText(this, R.string.st_auto_turn_off, Toast.LENGTH_SHORT).show();
        }
        isAutoPaging = false;
        isFirstMove = true;
        toolbarLayout.rotationLockInitForTts();
    }

    @Override
    public boolean isAutoPage() {
        return isAutoPaging;
    }

    /**
     * Posts message 2 after delay ms. The same delay is carried in the message data under
     * "Key_AutoPaging_Delay".
     */
    private void processAutoPaging(long delay) {
        Message msg = autoPagingHandler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putLong("Key_AutoPaging_Delay", delay);
        msg.setData(data);
        autoPagingHandler.sendMessageDelayed(msg, delay);
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "processAutoPaging is called");
        }
    }

    @Override
    public long getScrapContentId() {
        return Long.parseLong(mContentId);
    }

    @Override
    public String getScrapContentTitle() {
        return Library.getInstance().getBookById(getScrapContentId()).getTitle();
    }

    public void setIsFromDrawingNote() {
        isFromDrawingMyNote = true;
    }

    /**
     * Runs at most once per setIsFromDrawingNote call, because the flag is cleared after locking.
     */
    private void checkIsFromDrawingNote() {
        // Coming from a drawing note in landscape: switch to portrait and lock it
        if (isFromDrawingMyNote && OrientationManager.getOrientation(getApplicationContext()) == 2) {
            OrientationManager orientationManager = new OrientationManager(this);
            orientationManager.setOrientation(1);
            OrientationManager.lock(this);
            isLockScreenForDrawing = true;
            isFromDrawingMyNote = false;
        }
    }

    @MessageBusCallback("ReadersHubMessages.GOTO_DRAWING")
    public void gotoDrawing(int pageNo) {
        setIsFromDrawingNote();
        // Pinch zoom is left before the jump so gotoPage starts from the normal page view.
        finishPinchZoomMode(null);
        gotoPage(pageNo);
    }

    @MessageBusCallback("ReadersHubMessages.OPEN_PAGE")
    public void gotoPage(int pageNo) {
        // mCurPageNo is set before any branch, so every path below reads the new page.
        mCurPageNo = pageNo;
        checkIsFromDrawingNote();
        if (mIsCut) {
            mCurCutPageNo = pageNo;
            toPageViewMode(false);
        } else {
            // Landscape non-cut pages are shown through pinch-zoom mode, and the auto page turn
            // control is turned off there.
            if (Util.isLandscapeOrientation()) {
                toPinchZoomMode(null, false);
                scale_of_not_zoom_state = -1;
                isFakePageViewMode = true;
                if (isCutContent()) {
                    ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(false);
                } else {
                    ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
                }
                changeScrollbarPosition();
            } else {
                loadImages(mCurPageNo);
                setViewBackImage();
                showPageNo();
                showBookmarkPresentIcon();
                loadDrawing();

                // The page-turn effect is synced to the new page only when the effect is enabled.
                if (mPageEffect) {
                    setCurrentPTEPage();
                }
            }
        }
    }

    private void changeScrollbarPosition() {
        // A user drag already moved the scrollbar, so that one update is skipped and the flag is
        // cleared.
        if (!isScrollbarTouchedByUser && mScrollbarManager != null) {
            // Left-turn books run the scrollbar in reverse: with max 99, page 1 gives progress 98.
            // Otherwise progress is zero-based, so page 1 gives 0.
            if (mIsLeftTurn)
                mScrollbarManager.getScrollBar().setProgress(mScrollbarManager.getScrollBar().getMax() - mCurPageNo);
            else
                mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
        } else {
            isScrollbarTouchedByUser = false;
        }
    }

    private void initializeGLView() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "initializeGLView()");
        }
        
        FrameLayout mFrameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        mOrigialComicView = (FrameLayout) findViewById(R.id.frameBack);
        mEffectsViewListener = new EffectsViewListenerImpl();
        
        glView = new OpenGLSurfaceView(getApplicationContext(), null);
        
        // OpenGL ES 2 with RGB565 color and no alpha, depth or stencil bits.
        glView.setEGLConfiguration(new EGLConfiguration(EGLConfiguration.ContextVersion.OPEN_GL_2, 5, 6, 5, 0, 0, 0));
        glView.addListener(mEffectsViewListener);
        // The GL surface goes in at index 0, and the comic view is then raised above it. The
        // effect stays hidden until showPTE raises the surface.
        mFrameContainer.addView(glView.surfaceView(), 0);
        glView.surfaceView().setFocusable(true);
        bringToFront(glView.surfaceView());
        bringToFront(mOrigialComicView);
        if (isConfigChanged) {
            setCurVisibleFlipper();
        }
    }
    
    private void bringToFront(View target) {
        if (target != null) {
            // The parent is re-laid out and redrawn so the new child order takes effect on screen.
            target.bringToFront();
            ((ViewGroup) target.getParent()).requestLayout();
            ((ViewGroup) target.getParent()).invalidate();
        }
    }

    boolean isPTEing;

    private int numPagesLiftedSinceStart;
    
    public void showPTE() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "showPTE() is called");
        }
        
        // The page-turn effect is shown or hidden only in portrait and only when a controller
        // exists.
        if(mPageTurnController != null && !Util.isLandscapeOrientation()) {
            showBookmarkIcon(false);
            setToolbarSeekbarGuideVisible(false);
            bringToFront(glView.surfaceView());
            isPTEing = true;
        }
    }

    public void hidePTE() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "hidePTE() is called");
        }

        if (mPageTurnController != null && !Util.isLandscapeOrientation()) {
            bringToFront(mOrigialComicView);
            // Message 3 is posted 100 ms later, after the comic view is back in front.
            mRotationHandler.sendEmptyMessageDelayed(3, 100L);
        }
    }

    private int mCurPTEPage;

    public void setCurrentPTEPage() {
        if (mPageTurnController != null) {
            if (mContentManager != null && mComicControlsDataAdapter != null) {
                if (Util.isPortraitOrientation()) {
                    // Right-turn books use the real page mapping and all others the reversed one.
                    // onPageChanged must map back with the matching inverse.
                    if (mContentManager.getContentInfo().isRightTurn()) {
                        mCurPTEPage = mComicControlsDataAdapter.realPageNumToPTEPageNum(mCurPageNo);
                    } else {
                        mCurPTEPage = mComicControlsDataAdapter.reversedPageNumToPTEPageNum(mCurPageNo);
                    }
                    mPageTurnController.setCurrentPage(new ComicPTEPage(mCurPTEPage));
                }
            }
        }
    }

    private volatile int pageLiftsId;

    private int numPagesLifted;

    @Override
    public void onPageChanged(final ControlsDataAdapter.Page page) {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageChanged() is called");
        }
        
        afterPageChanged = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Bumping the id marks any running LoadHQImages started with an older id as stale.
                // The field is volatile because those tasks read it from other threads.
                pageLiftsId++;
                int pageNum = page.intValue();
                numPagesLiftedSinceStart = 0;
                // Repeated callbacks for the page already shown do nothing.
                if (pageNum != mCurPTEPage) {
                    mCurPTEPage = pageNum;
                    if (mIsLeftTurn) {
                        mCurPageNo = mComicControlsDataAdapter.PTEPageNumToReversedPageNum(pageNum);
                    } else {
                        mCurPageNo = mComicControlsDataAdapter.PTEPageNumToRealPageNum(pageNum);
                    }

                    loadImages(mCurPageNo);
                    showBookmarkPresentIcon();
                    loadDrawing();
                    // Only one high-quality load runs at a time; the previous one is cancelled
                    // before a new one starts.
                    if (loadHQImagesTask != null) {
                        loadHQImagesTask.cancel(true);
                    }
                    if (Util.isPortraitOrientation() && !turnOffLoadHQImage) {
                        loadHQImagesTask = new LoadHQImages(pageLiftsId);
                        loadHQImagesTask.execute(mCurPageNo);
                    } else if (numPagesLifted <= 0 && Util.isPortraitOrientation()) {
                        hidePTE();
                        numPagesLifted = 0;
                    }
                }
            }
        });

    }

    @Override
    public void onPageUpdated(ControlsDataAdapter.Page page, double[] area) {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageUpdated() is called");
        }
    }

    @Override
    public void onPagesUpdated() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPagesUpdated() is called");
        }
        
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Loads the drawing only if none has been loaded yet.
                if (currentDrawingPage < 0) {
                    loadDrawing();
                }
            }
        });
    }

    @Override
    public void onPageLifted() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageLifted() is called");
        }
        
        numberOfPagesLifted++;
        if (!isAutoPaging || !mPageEffect) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Assumes the controller is a ComicCanvasViewController. The handwriting
                    // canvas is hidden while a page is being turned.
                    SpenSurfaceView canvasView = ((ComicCanvasViewController) mCanvasViewController).getSpenCanvasView();
                    if (canvasView != null) {
                        canvasView.setVisibility(View.INVISIBLE);
                    }
                    showPTE();
                    numPagesLifted++;
                    numPagesLiftedSinceStart++;
                    if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                        bookSoundPlayer.playSoundSeperatePickup();
                    }
                    // A second lift before the page changes makes any high-quality load stale: the
                    // id is bumped and the task is dropped.
                    if (numPagesLiftedSinceStart == 2) {
                        pageLiftsId++;
                        if (loadHQImagesTask != null) {
                            loadHQImagesTask.cancel(true);
                            loadHQImagesTask = null;
                        }
                    }
                    if (mDrawingView != null) {
                        mDrawingView.setVisibility(View.GONE);
                    }
                    isFirstMove = false;
                }
            });
        }
    }

}
