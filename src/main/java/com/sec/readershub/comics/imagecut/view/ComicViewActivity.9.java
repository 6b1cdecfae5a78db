package com.sec.readershub.comics.imagecut.view;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.effects.pagechange.ppte.TouchHandlerMulti;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.sound.BookSoundPlayer;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
        PageTurnListener, HandwritingContentType, IEpubDialogType,
        SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    private int mTotalPage = 0;

    private boolean mPageEffect = true;

    // SubManager
    private ScrollbarManager mScrollbarManager = null;
    private CutinCutManager mCutinCutManager = null;
    private ComicViewInitializer mComicInit = null;
    private ComicImageView mComicImageView = null;
    private SearchCut mSearchCut = null;

    // others
    private int mCurPageNo;
    private int mCurCutPageNo; // in cut mode, the number of the cut's base page
    int DISPLAY_WIDTH;
    private float MAX_X_FOR_LEFTTURN_PORT;
    private float MIN_X_FOR_RIGHTTURN_LAND;
    private float MIN_X_FOR_RIGHTTURN_PORT;
    private boolean mCutBackMode = false;
    private boolean mIsLeftTurn;

    // TOUCH
    private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
    private PointF mStartPoint = new PointF();
    private boolean mIsInput = false;
    float downX;
    float downY;
    float firstDownPosX;
    float firstDownPosY;
    long firstDownTime;
    int totalY;

    private Book mCurrentBook = null;
    Library library;

    LastpageManager mLastpageManager = null;

    private ContentManager mContentManager;
    private boolean mIsCut; // cut mode state flag

    private ComicShotManager mShotMgr;

    private ImageView mCurShot;
    private int mShotCount;

    private ViewFlipper mFlipperPort;
    private ViewFlipper mFlipperShot;

    private ImageView mDrawingView = null;
    private boolean mIsDrawingMode = false;

    private PageTurnController mPageTurnController;
    private final TouchHandlerMulti mTouchHandleManager = new TouchHandlerMulti();
    private GestureDetector mGestureDetector = new GestureDetector(CommonApplication.getApplicaitonContext(), self);
    private ScaleGestureDetector mScaleGestureDetector;

    private Bitmap mBmPinchZoom;
    private Bitmap mBmZoomAnim;
    private int mSlowPTEArea;// slow page effect area size, using this area and
                             // (display_width - this area) for PTE area
    private boolean mIsFastPTE;// FAST PTE area or not(true/false)
    private boolean mIsExistThumbnailFiles;

    private boolean mIsFirstSeekbarTouch;

    private boolean isZoomAnimationDisplaying;
    /**
     * Time of the last zoom end. A touch up or move within 500 ms of it does not touch the shift
     * flag.
     */
    private long zoomEndTime;

    private boolean isGLViewReady;

    private boolean isFirstMove; // set on touch up and after a page turn;
                                 // allows resetting mFinishShiftCalled on the
                                 // next move

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    private boolean mFinishShiftCalled;
    private boolean mIsPinchZoom;
    private boolean mIsDoubleTapZoom;

    boolean isToolbarDisplayed;

    private BookSoundPlayer bookSoundPlayer;

    private boolean isAutoPaging;

    private boolean isLockScreenForDrawing;

    private final Handler mThumbHandler;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In portrait with input active, the event is not consumed and passes back to the caller.
        if (!mComicInit.isLandscape() && mIsInput) {
            return false;
        }

        // The first touch after the screen was locked for drawing only releases the orientation
        // lock and is consumed.
        if (isLockScreenForDrawing) {
            isLockScreenForDrawing = false;
            OrientationManager.unlock(this);
            return true;
        }

        // While the page-turn GL view is not ready, every touch is swallowed so the effect never
        // gets input early.
        if (mPageEffect && isGLViewReady == false) {
            return true;
        }

        if (mLastpageManager.getAlertDialog() != null && mLastpageManager.getAlertDialog().isShowing()) {
            return true;
        }

        // handwriting
        if (mIsDrawingMode) {
            return true;
        }

        // The gesture detector gets the event before the auto-paging check, so taps are still
        // recognised during auto paging. The scale detector below is not fed then.
        mGestureDetector.onTouchEvent(event);

        if (isAutoPaging) {
            return true;
        }

        // Returns false rather than true during the zoom animation, leaving the event unconsumed.
        if (isZoomAnimationDisplaying) {
            return false;
        }

        mScaleGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // check slow/fast PTE area
            if (!mIsCut) {
                downX = event.getX();
                downY = event.getY();
                // The fast area is the open band strictly between mSlowPTEArea and DISPLAY_WIDTH -
                // mSlowPTEArea. With a width of 720 and an area of 100, a down at x = 300 is fast
                // and x = 50 is slow. A fast touch never reaches the page-turn handler below, and
                // the flag is cleared only on ACTION_UP.
                if (downX > mSlowPTEArea && downX < (DISPLAY_WIDTH - mSlowPTEArea)) {
                    mIsFastPTE = true;
                }

                firstDownPosX = event.getX();
                firstDownPosY = event.getY();
                firstDownTime = event.getDownTime();

                if (mIsPinchZoom) {
                    // pinch zoom
                    mTouchMode = ViewerConstant.TOUCH_MODE_DRAG;
                    mStartPoint.set(event.getX(), event.getY());

                    if (mShotMgr != null) {
                        mShotMgr.savedShotMatrix();
                    } else {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mShotMgr is null !!!]");
                    }
                }
            }

            break;
        case MotionEvent.ACTION_UP:

            if (mPageEffect && !mIsCut && !mFinishShiftCalled) {
                // protect this logic from pinch zoom
                if (mIsPinchZoom) {
                } else if (mIsDoubleTapZoom) {
                } else {
                    // The shift is marked finished only once 500 ms have passed since the last
                    // zoom ended. This keeps the tail of a zoom gesture from counting as a page
                    // drag. isFirstMove lets the next drag clear the flag again.
                    if (System.currentTimeMillis() - zoomEndTime > 500) {
                        isFirstMove = true;
                        mFinishShiftCalled = true;
                    }
                }
            }

            firstDownPosX = 0;
            firstDownPosY = 0;
            firstDownTime = 0;
            mIsFastPTE = false;

            break;
        case MotionEvent.ACTION_MOVE:

            if (mTouchMode == ViewerConstant.TOUCH_MODE_DRAG) {
                // Drags under 10 px horizontally from the first down are ignored, so small jitter
                // neither clears the shift flag nor pans the zoomed shot.
                if (Math.abs(event.getX() - firstDownPosX) < 10) {
                    break;
                }

                // reset 'mFinishShiftCalled' when the user starts to move
                if (mPageEffect && !mIsCut) {
                    // protect this logic from pinch zoom
                    if (mIsPinchZoom) {
                    } else if (mIsDoubleTapZoom) {
                    } else {
                        if (System.currentTimeMillis() - zoomEndTime > 500) {
                            if (isFirstMove) {
                                // mFinishShiftCalled is cleared only on the first real move after
                                // an up or a page turn, and only outside pinch and double-tap
                                // zoom.
                                mFinishShiftCalled = false;
                            }
                        }
                    }
                }

                // These are total offsets from the down point, not per-event deltas, because
                // mStartPoint is set only on ACTION_DOWN. They are then doubled, so a 15 px drag
                // shifts the shot 30 px.
                final float dx = event.getX() - mStartPoint.x;
                final float dy = event.getY() - mStartPoint.y;
                if (mIsPinchZoom && !mIsCut) {
                    // Pinch zoom
                    if (mShotMgr != null) {
                        mShotMgr.updateCurShotMatrix();
                        mShotMgr.postTranslateCurMatrix(dx * 2, dy * 2);
                    } else {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mShotMgr is null !!!]");
                        break;
                    }

                    if (mCurShot == null) {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mCurShot is null !!!]");
                        break;
                    }
                }
            }
            break;
        }

        // call page turn effect
        if (mPageEffect) {
            // Only slow-area touches outside cut mode and pinch zoom drive the page-turn effect.
            if (!mIsFastPTE && !mIsCut && !mIsPinchZoom) {
                mTouchHandleManager.onTouch(getCurrentFocus(), event);
            }
        }

        // This runs for every event that passed the early returns, including moves that broke out
        // above, so the shot is always re-clamped to its range.
        if (mCurShot != null && mShotMgr != null) {
            // limit the moving range
            mShotMgr.setScrollY(totalY);
            mShotMgr.limitShotPinchZoomRange(mCurShot);

            mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
        }

        return true;
    }

    /****
     * Applies the current shot matrix to the moved page, or hides the shot
     * flipper when there are no shots.
     */
    private void setMovedPageMatrix() {
        // Only portrait reloads the shot flipper. In landscape with shots, nothing changes here.
        if (mShotCount > 0) {
            if (mComicInit != null) {
                if (!mComicInit.isLandscape()) { // portrait
                    try {
                        mComicImageView.loadImagesDrawableShot(mCurPageNo, mFlipperShot, mIsLeftTurn, mComicInit, false);
                    } catch (BadDrmException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.st_msg_error_drm), Toast.LENGTH_LONG)
                                .show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mFlipperShot.setVisibility(View.VISIBLE);
                    mFlipperPort.setVisibility(View.INVISIBLE);

                    mCurShot = (ImageView) mFlipperShot.getCurrentView();
                    mCurShot.setScaleType(ScaleType.MATRIX);
                    mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());

                    // The applied matrix becomes the saved baseline for later pinch moves.
                    mShotMgr.setSavedShotMatrix2(mShotMgr.getCurShotMatrix());

                    FrameLayout frame = (FrameLayout) findViewById(R.id.frameBack);
                    frame.setBackgroundDrawable(null);

                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[setMovedPageMatrix:mComicInit_1111] mComicInit is null !!!");
            }
        } else {
            if (mComicInit != null) {
                if (mComicInit.isLandscape()) {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                } else {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                    mFlipperPort.setVisibility(View.VISIBLE);
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[setMovedPageMatrix:mComicInit_2222] mComicInit is null !!!");
            }
            // Any count at or below zero is normalised to zero.
            mShotCount = 0;
        }
    }

    /***********************************************************************
     * Pinch zoom
     ***********************************************************************/
    private void startPinchZoomMode() {
        if (mComicImageView != null) {
            if (mComicInit != null) {
                if (mComicInit.isLandscape()) {
                    try {
                        mComicImageView.loadImagesLandCaptureforPhone(mCurPageNo, mFlipperShot, mComicInit);
                    } catch (BadDrmException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.st_msg_error_drm), Toast.LENGTH_LONG)
                                .show();
                        finish();
                        // Returns at once after a DRM error so no zoom setup runs on a finishing
                        // activity.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The previous snapshot is recycled before being replaced, so only one
                    // pinch-zoom bitmap is held at a time.
                    if (mBmPinchZoom != null) {
                        mBmPinchZoom.recycle();
                        mBmPinchZoom = null;
                    }
                    // Portrait clears the flipper and adds a single view, so child 0 below is that
                    // view.
                    mFlipperShot.removeAllViews();

                    mBmPinchZoom = makeSnapshotForZoom();

                    // for animating
                    mBmZoomAnim = getPageBitmapImagePortrait();
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(mBmZoomAnim);
                    mFlipperShot.addView(iv);
                }
                if (mShotMgr != null) {
                    // The shot matrix is reset before the shot flipper is shown.
                    mShotMgr.initShotMarix();
                }
                mFlipperPort.setVisibility(View.INVISIBLE);
                mFlipperShot.setVisibility(View.VISIBLE);
                if (mDrawingView != null) {
                    mDrawingView.setVisibility(View.INVISIBLE);
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[mComicInit] mComicInit is null !!!");
            }
        } else if (Log.V_ENABLED) {
            Log.v(mLogTag, "[mComicImageView] mComicImageView is null !!!");
        }

        if (Util.isLandscapeOrientation()) {
            int current = mFlipperShot.getDisplayedChild();
            // Runs backwards so that removing a child never shifts the index of a child not yet
            // visited. Only the displayed child survives.
            for (int i = mFlipperShot.getChildCount() - 1; i >= 0; i--) {
                if (i != current)
                    mFlipperShot.removeViewAt(i);
            }
            if (mComicImageView != null) {
                mCurShot = mComicImageView.getCurImageView();
            }
        } else
            mCurShot = (ImageView) mFlipperShot.getChildAt(0);
        if (mCurShot != null)
            mCurShot.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // All keys are swallowed until the GL view is ready, the same rule as for touch.
        if (mPageEffect && isGLViewReady == false) {
            return true;
        }

        // Back is acted on only at ACTION_DOWN. Its ACTION_UP goes through the else branch and
        // reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
        } else {

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // checks thumbnail file exist or not
                if (!isCutContent() && mIsFirstSeekbarTouch) {
                    mIsFirstSeekbarTouch = false;

                    if (mIsExistThumbnailFiles) {
                    } else {
                        mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 1));
                        return true;
                    }
                }

                if (mIsCut) { // center key does nothing in cut mode
                    return true;
                }

                // toggle the toolbar seekbar
                if (isToolbarDisplayed) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(mScrollbarManager.getScrollBar());
                    isToolbarDisplayed = false;
                    setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                    showBookmarkPresentIcon();
                    return true;
                } else {
                    isToolbarDisplayed = true;
                    setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                    if (mIsLeftTurn) {
                        // reversed progress for left-turning books
                        int japanPageNo = mScrollbarManager.getScrollBar().getMax() - mCurPageNo;
                        mScrollbarManager.getScrollBar().setProgress(japanPageNo);
                    } else {
                        mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
                    }
                    showBookmarkPresentIcon();

                    mOnSeekBarChangeListener.onStartTrackingTouch(mScrollbarManager.getScrollBar());
                }
            }

            // left key - turn to left page
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isToolbarDisplayed) { // seekbar adjust
                    int progress = mScrollbarManager.getScrollBar().getProgress();
                    int factor = Util.isLandscapeOrientation() ? 2 : 1;
                    // Landscape steps by 2 pages per key and portrait by 1. Any progress at or
                    // below the step, for example 2 in landscape, goes to 0 rather than negative.
                    if (progress > 1 * factor) {
                        progress -= (1 * factor);
                    } else {
                        progress = 0;
                    }

                    mScrollbarManager.getScrollBar().setProgress(progress);
                    return true;
                } else {
                    // Without the seekbar, the key turns the page and is still passed on to super.
                    turnPageByTouchOrKeyBoard(true);
                }
            }

            // right key - turn to right page
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isToolbarDisplayed) { // seekbar adjust
                    int progress = mScrollbarManager.getScrollBar().getProgress();
                    int factor = Util.isLandscapeOrientation() ? 2 : 1;
                    // The product is taken first, so with 50 pages in landscape the progress grows
                    // by 2 only while it is below 48. There is no clamp to the seekbar max here.
                    if (progress < mTotalPage - 1 * factor) {
                        progress += (1 * factor);
                    }

                    mScrollbarManager.getScrollBar().setProgress(progress);
                    return true;
                } else {
                    turnPageByTouchOrKeyBoard(false);
                }
            }

            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    public void turnPageByTouchOrKeyBoard(boolean bLeftTouch) {

        final ViewFlipper flipper = getCurViewFlipper();
        if (mIsCut) {
            PageInfo page_info = null;

            if (mSearchCut != null) {
                if (mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    } else {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    }
                } else {
                    if (mIsLeftTurn) {
                        if (mCurCutPageNo == mTotalPage) {
                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                        } else if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                            } else {
                                page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                            }
                        } else if (Log.V_ENABLED) {
                            Log.v(mLogTag, "[mComicInit_11111]  mComicInit is null !!!!");
                        }
                    } else {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    }
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[mSearchCut]  mSearchCut is null !!!!");
            }
            // only when no slide animation is running
            if (mCutinCutManager.getImgSlideView().getAnimation() == null) {
                // Defaults to one cut when no page info was found, for example when mSearchCut is
                // null.
                int cut_total = 1;
                if (page_info != null) {
                    cut_total = page_info.getCutCount();
                }

                // Builds a synthetic touch point just inside the matching turn zone so the cut
                // navigation treats a key press like a tap on that side. A left press uses 10 px
                // left of the portrait threshold even in landscape. The y value is fixed at 10.
                float fakeX = MAX_X_FOR_LEFTTURN_PORT - 10;
                float fakeY = 10;
                if (bLeftTouch == false) {
                    if (Util.isPortraitOrientation()) {
                        fakeX = MIN_X_FOR_RIGHTTURN_PORT + 10;
                    } else {
                        fakeX = MIN_X_FOR_RIGHTTURN_LAND + 10;
                    }
                }

                // The mapping is mirrored for left-turning books, where the left side means next.
                if (bLeftTouch) {
                    if (mIsLeftTurn) {
                        goNextCut(flipper, cut_total, fakeX, fakeY);
                    } else {
                        goPrevCut(flipper, fakeX, fakeY);
                    }
                } else {
                    if (mIsLeftTurn) {
                        goPrevCut(flipper, fakeX, fakeY);
                    } else {
                        goNextCut(flipper, cut_total, fakeX, fakeY);
                    }
                }
            }
        } else {
            // DO turning page
            int willPageNo;
            // In cut-back mode, a target page that has cuts is reopened in cut view first. The
            // normal page turn below still runs afterwards.
            if (mCutBackMode) {
                if (bLeftTouch) {
                    if (mIsLeftTurn) {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getNextPortPageNo();
                        } else {
                            willPageNo = getNextLandPageNo();
                        }
                    } else {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getPrevPortPageNo();
                        } else {
                            willPageNo = getPrevLandPageNo();
                        }
                    }
                } else {
                    if (mIsLeftTurn) {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getPrevPortPageNo();
                        } else {
                            willPageNo = getPrevLandPageNo();
                        }
                    } else {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getNextPortPageNo();
                        } else {
                            willPageNo = getNextLandPageNo();
                        }
                    }
                }

                if (mCurPageNo != willPageNo) {
                    PageInfo page_info = mContentManager.getContentInfo().getPageInfo(willPageNo);
                    int size = page_info.getCutCount();
                    if (size > 0) {
                        goBackToPageCut(willPageNo, size);
                    }
                }
            }

            // The turn sound is played before the page changes.
            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                bookSoundPlayer.playSoundSeperatePickup();
            }

            if (bLeftTouch) {
                if (mIsLeftTurn) {
                    if (Util.isPortraitOrientation()) {
                        goNextPort(flipper);
                    } else {
                        goNextLand();
                    }
                } else {
                    if (Util.isPortraitOrientation()) {
                        goPrevPort(flipper);
                    } else {
                        goPrevLand();
                    }
                }

                // The page-turn animation runs only in portrait. isFirstMove is set so the next
                // drag can reset mFinishShiftCalled.
                if (mPageEffect) {
                    if (Util.isPortraitOrientation()) {
                        mPageTurnController.turnPage(true);
                        isFirstMove = true;
                    }
                }

                showPageNo();
                showBookmarkPresentIcon();
            } else {
                if (mIsLeftTurn) {
                    if (Util.isPortraitOrientation()) {
                        goPrevPort(flipper);
                    } else {
                        goPrevLand();
                    }
                } else {
                    if (Util.isPortraitOrientation()) {
                        goNextPort(flipper);
                    } else {
                        goNextLand();
                    }
                }

                if (mPageEffect) {
                    if (Util.isPortraitOrientation()) {
                        mPageTurnController.turnPage(false);
                        isFirstMove = true;
                    }
                }

                showPageNo();
                showBookmarkPresentIcon();
            }
        }
    }

    /* open DB to get initial position */
    private void initDB() {
        // The book is loaded only on the first call. Later calls only clamp the page number.
        if (library == null) {
            // DBManager init
            library = Library.getInstance();
            library.init(getApplicationContext());
            mCurrentBook = library.getBookById(getScrapContentId());
            if (mCurrentBook != null && mCurrentBook.getDetailGenre() == ContentsEnums.Genre.COMIC) {
                try {
                    library.setCurrentBook(mCurrentBook);
                    // A stored page below 1 opens at page 1.
                    mCurPageNo = (mCurrentBook.getCurrentPage() < 1) ? 1 : mCurrentBook.getCurrentPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing or non-comic book only shows a toast. Loading continues, and the page
                // clamp below still applies.
                Toast.makeText(getApplicationContext(), getString(R.string.st_exception_invalid_content),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // This keeps the page at 1 or more even when the lookup failed or threw.
        if (mCurPageNo < 1) {
            mCurPageNo = 1;
        }

        if (Log.V_ENABLED)
            Log.v(mLogTag, "[initDB] mCurPageNo= " + mCurPageNo);
    }

    /* save current position as last position */
    public void saveLastPosition() {
        long bookId = getScrapContentId();
        if (Log.V_ENABLED)
            Log.v(mLogTag, "[saveLastPosition] bookId = " + bookId + ", lastPageNo = " + mCurPageNo);

        // Only positive ids are saved. The stored record and the in-memory book are both updated
        // so they hold the same page and count.
        if (bookId > 0) {
            library.saveBook(library.getBookById(bookId), mCurPageNo, mTotalPage);
            mCurrentBook.setCurrentPage(mCurPageNo);
            mCurrentBook.setPageCount(mTotalPage);
        }
    }

}
