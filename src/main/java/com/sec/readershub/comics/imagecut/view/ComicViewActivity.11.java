package com.sec.readershub.comics.imagecut.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.ComicPageTurnThemeProvider;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.ComicCanvasViewController;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.NoteDocLoader;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.sound.BookSoundPlayer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main view Activity for comics.
 */
public class ComicViewActivity extends CaptureBlockerActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView,
        ReadersHubMessages, PageTurnListener, HandwritingContentType, 
        IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener,
        IPageTurnDirection, NaturalDrawing {

    private static final String mLogTag = ComicViewActivity.class.getSimpleName();
    private ViewFlipper mFlipperPort, mFlipperCut, mFlipperShot, mFlipperSlideAnim;
    private volatile OpenGLSurfaceView glView;
    private int mTotalPage = 0;
    private int mStartPageNo, mEndPageNo;
    private int mCurCutPageNo;
    private int mCurCutSeq;
    private boolean mIsCut;
    private boolean mIsDoubleTapToggle;
    private ContentManager mContentManager;
    private boolean mPageEffect = true;
    private ComicShotManager mShotMgr;
    private ComicControlsDataAdapter mComicControlsDataAdapter;
    private ComicPageTurnThemeProvider mPageTurnThemeProvider;
    private CutinCutManager mCutinCutManager = null;

    private ComicViewInitializer mComicInit = null;
    private boolean mCutBackMode = false;

    private boolean turnOffLoadHQImage = false;

    private int mCurPageNo;
    private boolean mIsLeftTurn; // true for right to left

    private Book mCurrentBook = null;
    LastpageManager mLastpageManager = null;
    CanvasViewController mCanvasViewController;
    HandwritingController mHandwritingController;
    private BookContent mBookContent;
    private RelativeLayout mCanvasViewContainer = null;
    private ImageView mDrawingView = null;
    private ImageView mDrawingViewLowRes = null;
    private boolean initHandwritingCalled = false;
    private int currentDrawingPage = -1;


    int DISPLAY_WIDTH, DISPLAY_HEIGHT;
    int CANVAS_MARGIN_LEFT;
    int CANVAS_MARGIN_RIGHT;
    int COMIC_CANVAS_MARGIN_TOP;

    private int numberOfPagesLifted;
    private boolean meetLastPage;
    private Animation inAnim, outAnim;

    private long zoomEndTime;

    private Display mDefaultDisplay;

    int SWIPE_MIN_DISTANCE;
    int SWIPE_MAX_OFF_PATH;
    int SWIPE_THRESHOLD_VELOCITY;

    int landBitmapWidth, landBitmapHeight;
    int maxX, maxY;
    int maxLeft, maxRight, maxTop, maxBottom;

    float downX, downY;
    int totalX, totalY;
    int scrollByX, scrollByY;

    /**
     * Indexed by page number, which reaches mTotalPage, so it needs at least mTotalPage + 1
     * entries.
     */
    boolean[] preventBitmapRecycle;

    private boolean mIsPinchZoom;

    @Override
    public void onPageDroped() {
        if (Log.V_ENABLED)
            Log.v("comics_pte", "onPageDroped() is called");
        // This counter is decremented on the calling thread, while numPagesLifted below is only
        // changed on the UI thread; the drawing view check at the end reads this one.
        numberOfPagesLifted--;

        this.runOnUiThread(new Runnable() {
            public void run() {
                showBookmarkPresentIcon();
                numPagesLifted--;

                // Cleanup runs only when the last lifted page lands. The count is forced back to 0
                // so extra drop callbacks cannot leave it negative.
                if (numPagesLifted <= 0) {
                    mContentManager.mImageCache.setRemoveMethod(0);

                    hidePTE();
                    numPagesLifted = 0;

                    if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                        bookSoundPlayer.playSoundSeperateTurning();
                    }
                }

                // The drawing overlay reappears only once no page is still being lifted, so it is
                // never shown over a page in motion.
                if (mDrawingView != null && numberOfPagesLifted == 0) {
                    mDrawingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStartAutoAnimation(boolean isPageChanged) {
    }

    /**
     * This needs mContentManager and mComicInit set up first. The adapter is built for the
     * orientation current at call time.
     */
    private void initPreEffectsViewSurfaceViewParts() {
        mPageTurnThemeProvider = new ComicPageTurnThemeProvider(
                getApplicationContext(), DISPLAY_WIDTH, DISPLAY_HEIGHT,
                Util.isPortraitOrientation());

        mComicControlsDataAdapter = new ComicControlsDataAdapter(
                mPageTurnThemeProvider, mContentManager.getImageCache(),
                mTotalPage, Util.isPortraitOrientation(), mIsLeftTurn, this);

        mComicControlsDataAdapter.keepAspectRatio(false);

        if (Util.isPortraitOrientation()) {
            mComicControlsDataAdapter.setPortraitMeassures(
                    mComicInit.getContentLeftPortrait(),
                    mComicInit.getContentTopPortrait(),
                    mComicInit.getContentWidthPortrait(),
                    mComicInit.getContentHeightPortrait());
        } else {
            mComicControlsDataAdapter.setLandscapeMeassures(
                    mComicInit.getContentLeftLandscape()
                            - mPageTurnThemeProvider.getCoverMargins()[0],
                    mComicInit.getContentLeftLandscape() + 1,
                    mComicInit.getContentTopLandscape(),
                    mComicInit.getContentWidthLandForPTE(),
                    mComicInit.getContentHeightLandForPTE());
        }
    }

    private void printPageInfo() {
    }

    private void showLastPageActivity() {
        Library.getInstance().init(getApplicationContext());
        // A null book still shows the dialog; otherwise the book's own setting decides.
        if (mCurrentBook == null || mCurrentBook.isShowLastPageDialog()) {
            mLastpageManager.initBookData(mCurrentBook);
            mLastpageManager.showLastpageDialog(this, mCurrentBook);
        }
    }

    public int getCurrentPageNo() {
        return mCurPageNo;
    }

    private void clearBitmapForCutView() {
        if (bitmapForCutView != null) {
            bitmapForCutView = null;
        }
    }

    private void toPageViewMode(boolean isFromDoubleTap) {
        if (Log.V_ENABLED)
            Log.v(mLogTag, "[toPageViewMode]: pageNoForCutView/mCurCutPageNo/start/end:" +
                    pageNoForCutView + "/" + mCurCutPageNo + "/" + mStartPageNo + "/" + mEndPageNo);

        inAnim = null;
        outAnim = null;

        // This must run before loadImages() below and before mCurCutPageNo is reset to 0 further
        // down; otherwise page mode would open on page 0.
        mCurPageNo = mCurCutPageNo;

        if (isCutContent())
            ((ImageCutToolBarLayout) toolbarLayout).setCutMode(false);

        if (mPageEffect) {
            glView.surfaceView().setVisibility(View.VISIBLE);
        }
        if (Util.isPortraitOrientation()) {
            if (mDrawingView != null) {
                mDrawingView.setImageBitmap(null);
                mDrawingView.setVisibility(View.VISIBLE);
                currentDrawingPage = -1;
                loadDrawing();
            }
        }
        loadImages(mCurPageNo);

        if (isCutContent()) {
            final ImageCutToolBarLayout toolBarLayout = (ImageCutToolBarLayout) toolbarLayout;
            if (Util.isPortraitOrientation()) {
                toolBarLayout.showBookmarkButton(true);
            } else {
                toolBarLayout.showBookmarkButton(true);
            }
        }

        if (Util.isPortraitOrientation()) {
            initHandwriting();

            if (isCutContent()) {
                ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(true);
            } else {
                ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
            }

            // Child 0 of the portrait flipper holds the start page and child 1 holds any other
            // page.
            final int idx = (mStartPageNo == mCurPageNo ? 0
                    : 1);
            mFlipperPort.setDisplayedChild(idx);

            if (isCutContent()) {
                ((ImageCutToolBarLayout) toolbarLayout).showDrawingButtons(true);
            } else {
                mIsPinchZoom = false;
            }

            mShotMgr.resetShotMarix();
            mShotMgr.getSavedhotMatrix2().reset();
        } else {
            if (isCutContent()) {
                toolbarLayout.hide();

                ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(false);
            } else {
                ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
            }


            // Cut coordinates are in source image pixels and are scaled to screen width. For
            // example, with a 720 px display, a 1440 px image and a cut Y1 of 1000, the factor is
            // 0.5 and the scroll target is 500.
            final float zoom_factor = (float) DISPLAY_WIDTH
                    / mContentManager.getContentInfo().getImageWidth();
            final CutInfo lastCutInfo = mContentManager.getContentInfo()
                    .getPageInfo(mCurCutPageNo).getCutInfo(mCurCutSeq);

            // With no cut info the view scrolls to the top. The target is capped at maxBottom so
            // it never scrolls past the end of the scaled image.
            this.totalY = (int) (lastCutInfo == null ? 0.0f : lastCutInfo.getY1() * zoom_factor);
            if (totalY > maxBottom)
                totalY = maxBottom;

            toPinchZoomMode(null, false);

            final ScrollView sv = (ScrollView) mFlipperShot
                    .getChildAt(mFlipperShot.getDisplayedChild());

            // scroll once the view has been laid out
            sv.post(new Runnable() {
                public void run() {
                    sv.scrollTo(0, totalY);
                }
            });
        }

        setCurrentPTEPage();

        mIsCut = false;
        mCutBackMode = false;

        // The cut position is cleared only after it has been used for the page number and the
        // landscape scroll offset above.
        mCurCutPageNo = 0;
        mCurCutSeq = 0;

        mFlipperCut.removeAllViews();
        mFlipperSlideAnim.setVisibility(View.INVISIBLE);

        setCurVisibleFlipper();

        mIsDoubleTapToggle = mIsDoubleTapToggle ? false : true;

        // update page images after returning to page view mode
        setViewBackImage();

        if (isCutContent())
            mCutinCutManager.getImgSlideView().clearAnimation();

        // load HQ image again for the flipper view
        if (Util.isPortraitOrientation() && !turnOffLoadHQImage) {
            // Each HQ load gets an id different from every earlier one, so its result can be told
            // apart from that of an older task still running.
            pageLiftsId++;

            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }

        showBookmarkPresentIcon();

        // meetLastPage relies on page numbers running up to mTotalPage, so the last page's number
        // equals the total.
        meetLastPage = (mCurPageNo == mTotalPage);
        zoomEndTime = System.currentTimeMillis();
    }

    @Override
    public float getScrapContentPage() {
        return mCurPageNo;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    private void updatePageImages(Bitmap HQImage) {
        if (HQImage == null) {
            Log.e(mLogTag, "updatePageImage: HQImage is null");
        } else {
            // The previous HQ bitmap is released only in page mode and only when its page is not
            // marked in preventBitmapRecycle.
            if (oldHQImage != null && !isCutContent() && !preventBitmapRecycle[mCurPageNo])
                oldHQImage = null;

            final ImageView image_view = (ImageView) mFlipperPort.getCurrentView();
            image_view.setImageBitmap(HQImage);

            // Width and height are scaled independently, so the image fills the content area even
            // if the aspect ratio changes. For example, a 1440x2200 bitmap in a 720x1100 area
            // gives 0.5/0.5.
            float scaleWidth = (float) mComicInit.getContentWidthPortrait()
                    / (float) HQImage.getWidth();
            float scaleHeight = (float) mComicInit.getContentHeightPortrait()
                    / (float) HQImage.getHeight();

            Matrix newMatrix = new Matrix();
            newMatrix.reset();

            newMatrix.postScale(scaleWidth, scaleHeight);
            // The translation is applied after the scale, so the content offset stays in screen
            // pixels rather than being scaled too.
            newMatrix.postTranslate(mComicInit.getContentLeftPortrait(),
                    mComicInit.getContentTopPortrait());

            image_view.setImageMatrix(newMatrix);

            if (Log.V_ENABLED) {
                Log.v("CHAOS", "updatePageImage, scaleW/H=" + scaleWidth + "/" + scaleHeight +
                        ", HQImage W/H=" + HQImage.getWidth() + "/" + HQImage.getHeight() +
                        ", L/T=" + mComicInit.getContentLeftPortrait() + "/" + mComicInit.getContentTopPortrait() +
                        ", target port H=" + mComicInit.getContentHeightPortrait());
            }

            setCurVisibleFlipper();

            // remember the shown HQ image unless recycling of this page is prevented in page mode
            if (isCutContent() || !preventBitmapRecycle[mCurPageNo])
                oldHQImage = HQImage;

            lastPageNoWithHQImage = mCurPageNo;

            // A page lift that is still running keeps the page-turn effect visible; it is hidden
            // once nothing is lifted.
            if (numPagesLifted <= 0) {
                hidePTE();
                numPagesLifted = 0;
            }
        }
    }

    private void initLandscapeForPhoneStaticVariables() {
        if (Util.isPortraitOrientation()) {
            // portrait mode
            SWIPE_MIN_DISTANCE = 50;
            SWIPE_MAX_OFF_PATH = 250;
            SWIPE_THRESHOLD_VELOCITY = 100;

            // Portrait needs only the swipe thresholds; the landscape bitmap bounds keep their
            // previous values.
            return;
        }

        // landscape mode
        SWIPE_MIN_DISTANCE = 200;
        SWIPE_MAX_OFF_PATH = 250;
        SWIPE_THRESHOLD_VELOCITY = 100;

        int iw = mContentManager.getContentInfo().getImageWidth(); // original image
        int ih = mContentManager.getContentInfo().getImageHeight();

        // Images taller than 1024 px are shown at half size in both dimensions, which keeps their
        // ratio; odd sizes lose a pixel to integer division.
        if (ih > 1024) {
            ih = ih / 2; // high-res to med-res
            iw = iw / 2;
        }

        landBitmapWidth = mDefaultDisplay.getWidth(); // target, L-view port
        // The height scales with the width so the bitmap fits the display width. For example,
        // 600x1024 on an 800 px wide display gives 1024 * 800 / 600 = 1365.
        landBitmapHeight = (int) ((float) ih * ((float) mDefaultDisplay.getWidth() / (float) iw));

        // landBitmapWidth equals the display width, so maxX, and with it maxLeft and maxRight,
        // come out as 0 and no horizontal panning is possible.
        maxX = landBitmapWidth / 2 - mDefaultDisplay.getWidth() / 2;
        maxY = landBitmapHeight / 2 - mDefaultDisplay.getHeight() / 2;

        maxLeft = maxX * (-1);
        maxRight = maxX;
        maxTop = 0;
        // This is the furthest vertical scroll. For example, 1365 - 480 = 885. It is negative when
        // the scaled bitmap is shorter than the display.
        maxBottom = landBitmapHeight - mDefaultDisplay.getHeight();
    }

    /**
     * This resets the drag state so a new gesture does not carry offsets over from the previous
     * one.
     */
    private void initLandscapeForPhoneDynamicVariables() {
        downX = 0.0f;
        downY = 0.0f;

        totalX = 0;
        totalY = 0;

        scrollByX = 0;
        scrollByY = 0;
    }

    private void addBroadcastReceiver() {
        if (Log.V_ENABLED)
            Log.v("CHAOS", "register BR with Intent.ACTION_USER_PRESENT");

        IntentFilter unlockReceiverFilter = new IntentFilter();
        unlockReceiverFilter.addAction(Intent.ACTION_USER_PRESENT);

        // Each call registers a new receiver; removeBroadcastReceiver() unregisters only the one
        // currently held.
        unlockReceiver = new UnlockReceiver();
        registerReceiver(unlockReceiver, unlockReceiverFilter);
    }

    private void removeBroadcastReceiver() {
        if (Log.V_ENABLED)
            Log.v("CHAOS", "unregister BR with Intent.ACTION_USER_PRESENT");

        // The field is cleared after unregistering, so a second call does nothing.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
    }

    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.i(mLogTag, "send msg to reallocateEGLHandler");
                // Message 1 is delayed by 500 ms after the unlock broadcast before it reaches
                // reAllocateEGLHandler.
                reAllocateEGLHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    private void reAllocateEGL() {
        // The GL surface is shown again only with page effects on and outside cut mode, the same
        // rule toPageViewMode() applies.
        if (mPageEffect && !mIsCut) {
            glView.surfaceView().setVisibility(View.VISIBLE);
        }
    }

    private Handwriting.HandwritingContext getCurrentHandwritingContext() {
        final int contentType = 3;
        final long bookID = mCurrentBook.getBookID();
        final int pageNumber = mCurPageNo;
        final String label = mCurrentBook.getTitle();
        // Drawings are always stored as portrait because initHandwriting() ignores landscape.
        final int orientationType = Configuration.ORIENTATION_PORTRAIT;
        final String fontType = "Comics";
        final int fontSize = 0;
        final int themeType = sm.getCurrentThemeIndex();

        final Date now = new Date();
        // A new formatter is built on each call. The timestamp uses the device's default time zone
        // and whole seconds.
        final DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String date = dfm.format(now);

        final Handwriting.HandwritingContext result = new Handwriting.HandwritingContext(
                contentType, bookID, pageNumber, orientationType, fontType,
                fontSize, themeType, date, 0L, 0, label);

        return result;
    }

    /**
     * This is the same as the overload above, but for an explicit page rather than mCurPageNo.
     */
    private Handwriting.HandwritingContext getCurrentHandwritingContext(int pageNum) {
        final int contentType = 3;
        final long bookID = mCurrentBook.getBookID();
        final int pageNumber = pageNum;
        final String label = mCurrentBook.getTitle();
        final int orientationType = Configuration.ORIENTATION_PORTRAIT;
        final String fontType = "Comics";
        final int fontSize = 0;
        final int themeType = sm.getCurrentThemeIndex();

        final Date now = new Date();
        final DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String date = dfm.format(now);

        final Handwriting.HandwritingContext result = new Handwriting.HandwritingContext(
                contentType, bookID, pageNumber, orientationType, fontType,
                fontSize, themeType, date, 0L, 0, label);

        return result;
    }

    private void initHandwriting() {
        if (Util.isLandscapeOrientation()) {
            if (Log.V_ENABLED)
                Log.i("drawing",
                        "initHandwriting() is ignored: drawing in landscape is not supported in phone version");
        } else {
            if (initHandwritingCalled) {
                if (Log.V_ENABLED)
                    Log.i("drawing", "initHandwriting() is ignored: already called");
                return;
            }

            if (Log.V_ENABLED)
                Log.v("drawing", "initHandwriting started");
            // The flag is set before any setup runs, so setup is never retried even if a later
            // step throws.
            initHandwritingCalled = true;

            mBookContent = Library.getInstance().getCurrentBook().getBookContent();
            mDrawingView = (ImageView) findViewById(R.id.drawing_view);
            mDrawingView.setVisibility(View.INVISIBLE);
            mDrawingViewLowRes = (ImageView) findViewById(R.id.drawing_view_low_res);
            mDrawingViewLowRes.setVisibility(View.INVISIBLE);
            mCanvasViewController = new ComicCanvasViewController(sm, mDrawingView,
                    mDrawingViewLowRes, new OrientationManager(this), spenGetter, noteDocLoader);

            mHandwritingController = new HandwritingController(mBookContent);
            // The book's drawing list is cleared before reloading so drawings loaded earlier are
            // not listed twice.
            if (mBookContent.getHandwritings() != null) {
                mBookContent.getHandwritings().clear();
            }

            mHandwritingController.loadListOfDrawings();
            if (Log.V_ENABLED)
                Log.v("drawing", "initHandwriting end");
        }
    }

    public void initCanvasView() {
        // This does nothing until initHandwriting() has created the controller, and it does
        // nothing again once the canvas is initialized.
        if (mCanvasViewController != null && !mCanvasViewController.isInitialized()) {
            mCanvasViewContainer = (RelativeLayout) findViewById(R.id.canvas_view);

            mCanvasViewController.initialize(
                    mCanvasViewContainer,
                    mComicInit.getDisplayWidthLandscape() - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
                    mComicInit.getDisplayHeightLandscape() - COMIC_CANVAS_MARGIN_TOP,
                    mComicInit.getDisplayWidthPortrait() - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
                    mComicInit.getDisplayHeightPortrait() - 2 * COMIC_CANVAS_MARGIN_TOP);
        }
    }

    public void prevPage() {
            // The flag reflects the page being left, before the turn. goPrevPortEditMode() then
            // always clears it.
            meetLastPage = (mCurPageNo == mTotalPage);
            // With right-to-left reading, "previous" moves forward in page numbers, so the
            // directions are swapped.
            if (mIsLeftTurn)
                goNextPortEditMode();
            else
                goPrevPortEditMode();

        showPageNo();
        loadDrawing();
    }

    public void nextPage() {
            meetLastPage = (mCurPageNo == mTotalPage);
            if (mIsLeftTurn)
                goPrevPortEditMode();
            else
                goNextPortEditMode();

        showPageNo();
        loadDrawing();
    }

    private void goPrevPortEditMode() {
        meetLastPage = false;
        final int prevPageNo = getPrevPortPageNo();
        // At the first page the previous page number is unchanged, so neither the reload nor the
        // sound happens.
        if (mCurPageNo != prevPageNo) {
            mCurPageNo = prevPageNo;
            loadImages(mCurPageNo);
            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                bookSoundPlayer.playSoundSeperatePickup();
            }
        }
    }

    /**
     * Unlike the previous-page path, this always reloads and plays the sound, even when the page
     * number does not change.
     */
    private void goNextPortEditMode() {
        mCurPageNo = getNextPortPageNo();

        loadImages(mCurPageNo);

        if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
            bookSoundPlayer.playSoundSeperatePickup();
        }
    }

    private int numPagesLifted;

    private volatile int pageLiftsId;

    private BookSoundPlayer bookSoundPlayer;

    private LoadHQImages loadHQImagesTask;

    int pageNoForCutView;
    Bitmap bitmapForCutView;

    Bitmap oldHQImage;

    private int lastPageNoWithHQImage;

    private UnlockReceiver unlockReceiver;

    private SpenControllerGetter spenGetter;
    private NoteDocLoader noteDocLoader;
}
