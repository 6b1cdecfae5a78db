package com.sec.readershub.comics.imagecut.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;

/**
 * Comic viewer. Handles single and double tap gestures, cut view toggling,
 * page turning, thumbnail preview and generic scroll motion.
 */
public class ComicViewActivity extends CaptureBlockerActivity implements
    GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages, PageTurnListener,
    HandwritingContentType,IEpubDialogType,SpenDrawingDialogFragment.IClearDrawingDialogListener,IPageTurnDirection, NaturalDrawing {

    protected static final Log log = Log.getLog(ComicViewActivity.class, 6);

    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    /**
     * Taps with x below this limit count as left-zone taps in landscape.
     */
    private float MAX_X_FOR_LEFTTURN_LAND;

    private float MAX_X_FOR_LEFTTURN_PORT;

    /**
     * Taps with x above this limit count as right-zone taps in landscape.
     */
    private float MIN_X_FOR_RIGHTTURN_LAND;

    private float MIN_X_FOR_RIGHTTURN_PORT;

    private ViewFlipper mFlipperCut;

    private ViewFlipper mFlipperShot;

    private ContentManager mContentManager;
    private int mTotalPage = 0;

    private ComicShotManager mShotMgr;

    private boolean mSingleTapUp = false;

    private volatile OpenGLSurfaceView glView;

    private boolean mPageEffect = true;

    private PageTurnController mPageTurnController;

    private int mShotCount;

    private ImageView mCurShot;

    private int mCurCutSeq;

    private boolean mIsCut;

    /**
     * Added to the touch x before the landscape cut search.
     */
    int totalX;

    /**
     * Added to the touch y before the landscape cut search, and passed as scroll y during
     * pinch-zoom scrolling.
     */
    int totalY;

    private ScrollbarManager mScrollbarManager = null;

    private CutEffectManager mCutEffectManager = null;

    private CutinCutManager mCutinCutManager = null;

    private ComicViewInitializer mComicInit = null;

    private UIAnim mUIAnim = null;

    private ComicViewerPreference pref = null;

    private SearchCut mSearchCut = null;

    private boolean mCutBackMode = false;

    private int mCurPageNo;

    // current cut's page
    private int mCurCutPageNo;

    private int mNewPageNo = 1;

    private boolean mIsEmulator = false;

    private ImageView mDrawingView = null;

    private boolean mIsLeftTurn; // left page turn or right page turn
    private boolean mIsExistThumbnailFiles;
    private boolean mIsFirstSeekbarTouch;

    private boolean mIsDoubleTapToggle;

    private boolean meetLastPage;
    private boolean isClosedPageGuide;

    /**
     * Down time, in milliseconds, of the last accepted double tap.
     */
    long lastDoubleTapTS;

    private boolean mIsPinchZoom;

    private boolean isAutoPaging;

    LinearLayout mPageDirectionGuide;

    private boolean isFirstMove;

    boolean isPTEing;

    /**
     * Receives message 1 on the first eligible single tap while no thumbnail files exist.
     */
    private final Handler mThumbHandler;

    public boolean toggleCutView(MotionEvent e) {
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "toggleCutView");
        }
        // While auto paging, pinch zoom or a page-turn effect is running, the double tap is
        // consumed without toggling.
        if(isAutoPaging || mIsPinchZoom || isPTEing){
            return true;
        }
        float px = e.getX();
        float py = e.getY();
        // ignore a repeated double tap within one second
        if ((e.getDownTime() - lastDoubleTapTS) <= 1000) {
            return true;
        } else{
            // The timestamp changes only when a double tap is accepted, so the one-second window
            // runs from the last toggle, not from the last ignored tap.
            lastDoubleTapTS = e.getDownTime();
        }
        if (!mIsCut) {
            //change to cutview
            showBookmarkIcon(false);
            if (mDrawingView != null) {
                mDrawingView.setVisibility(View.GONE);
            }
            if(mPageEffect){
                glView.surfaceView().setVisibility(View.INVISIBLE);
            }
            boolean cut_view_success = false;
            // The page info read and the cut search below both use mCurCutPageNo, so it must be
            // set before them.
            mCurCutPageNo = mCurPageNo;
            cut_view_success = loadCut(true, false);
            PageInfo page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);

            int imageWidth = mContentManager.getContentInfo()
                .getImageWidth();
            int imageHeight = mContentManager.getContentInfo()
                .getImageHeight();
            if (mSearchCut != null &&  mComicInit != null) {
                // In landscape the touch point is shifted by totalX and totalY before the cut
                // search; portrait passes the raw touch point.
                if (Util.isLandscapeOrientation()){
                    mSearchCut.searchCutInfoForPhone(page_info, px + totalX, py + totalY, imageWidth, imageHeight, getWindowManager(), mContentManager, mCurCutPageNo, mIsLeftTurn, mFlipperCut, false, mIsEmulator);
                } else {
                    mSearchCut.searchCutInfoForPhone(page_info, px, py, imageWidth, imageHeight, getWindowManager(), mContentManager, mCurCutPageNo, mIsLeftTurn, mFlipperCut, false, mIsEmulator);
                }

                // The cut number is only refreshed when both mSearchCut and mComicInit exist;
                // otherwise mCurCutSeq keeps its earlier value.
                mCurCutSeq = mSearchCut.getCutNo();

            }

            // A failed load only resets the matrix; the flipper, toolbar and toggle state below
            // stay as they were.
            if (!cut_view_success) {
                if(mComicInit != null) {
                    mComicInit.initMatrix(getCurViewFlipper());
                } else {
                    if (Log.V_ENABLED) {
                        Log.v(mLogTag, "[goBackToPageNo:mComicInit is null !!!] ");
                    }
                }
            } else {
                ((ImageCutToolBarLayout)toolbarLayout).showDrawingButtons(false);

                ViewFlipper flipper = getCurViewFlipper();
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############################################################################## ");
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############## toggleCutView_motion( LOAD CUT OK ): mCurCutPageNo #################### " + mCurCutPageNo);
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############## toggleCutView_motion( LOAD CUT OK ): mCurCutSeq #################### " + mCurCutSeq);
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############################################################################## ");
                }
                // getChildAt returns null for an index out of range; the method then returns false
                // without the view switch below.
                CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
                if(cut_view == null) return false;

                // Every branch below passes the same arguments except the ninth, which is always
                // !mIsLeftTurn; the page side, last-page and orientation checks do not change the
                // call. Nothing is called when mSearchCut is null.
                if (mCutEffectManager != null && ! cut_view.isSlideCut()){
                    if (mSearchCut != null) {
                        if (mSearchCut.isRightPage()) {
                            if(mIsLeftTurn) {
                                if(mCurCutPageNo == mTotalPage) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,false, true, mUIAnim, false);
                                }else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,false, true, mUIAnim, false);
                                }
                            } else {
                                if(mCurCutPageNo == mTotalPage) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,true, true, mUIAnim, false);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,true, true, mUIAnim, false);
                                }

                            }
                        } else{ //left page
                            if(mIsLeftTurn) {
                                if (Util.isPortraitOrientation()) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, true, mUIAnim, false);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, true, mUIAnim, false);
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, true, true, mUIAnim, false);
                            }
                        }
                    }
                } else if (mCutEffectManager != null) {
                    CutView cutView = (CutView) flipper.getChildAt(mCurCutSeq);
                    if (cutView.getCutType().equals("p")) {
                        startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                        setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    }
                }
                if(flipper != null) {
                    if(flipper == mFlipperCut) {
                        flipper.setDisplayedChild(mCurCutSeq);
                    } else {
                        // The shot flipper holds two children, and the one shown depends on page
                        // parity. A right page uses page parity, except with !mIsLeftTurn before
                        // the last page, where it uses page + 1; a left page uses page + 1 with
                        // mIsLeftTurn and page parity otherwise. Right page 4 with !mIsLeftTurn: 5
                        // is odd, so child 0. Left page 3 with mIsLeftTurn: 4 is even, so child 1.
                        if (mSearchCut != null && mSearchCut.isRightPage()) {
                            if(mIsLeftTurn) {
                                if(mCurCutPageNo == mTotalPage) {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                } else {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                }
                            } else {
                                if(mCurCutPageNo == mTotalPage) {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                } else {
                                    flipper.setDisplayedChild((((mCurCutPageNo + 1) % 2 == 1) ? 0:1));
                                }
                            }
                        } else {
                            if (mIsLeftTurn) {
                                flipper.setDisplayedChild((((mCurCutPageNo + 1) % 2) == 1) ? 0 : 1);
                            } else {
                                flipper.setDisplayedChild(((mCurCutPageNo % 2) == 1) ? 0 : 1);
                            }
                        }
                    }
                    // Clearing the animations after the switch means later child changes on this
                    // flipper run without in/out animation.
                    flipper.setInAnimation((Animation)null);
                    flipper.setOutAnimation((Animation)null);
                }

                // The toggle flag, visibility swap and shot count change only on a successful cut
                // load.
                mIsDoubleTapToggle = !mIsDoubleTapToggle;
                mFlipperShot.setVisibility(View.INVISIBLE);
                flipper.setVisibility(View.VISIBLE);
                mCutinCutManager.getImgSlideView().clearAnimation();
                mShotCount++;
                setToolbarSeekbarGuideVisible(false);
            }

            // mIsCut was false on entry to this branch, so the bar and preview are hidden only if
            // something called above has set it since.
            if (mIsCut && mScrollbarManager != null) {
                mScrollbarManager.setScrollBarVisible(false);
                mScrollbarManager.setPreviewVisible(false);
            }

            setThumbPageNoVisible(false);
        } else {

            // Leaving cut mode in landscape picks the page side from the tap x; portrait always
            // marks the left page.
            if(mComicInit.isLandscape()) {
                mSearchCut.setIsRightPage(e.getX(), getWindowManager());
            }else {
                mSearchCut.setIsRightPage(false);
            }

            toPageViewMode(true);
        }
        setViewBackImage();
        return true;
    }

    /**
     * Every event of a double-tap gesture is consumed here without action.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e){
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(Log.V_ENABLED) {
            Log.v("CHAOS", "onSingleTap is called");
        }
        // Pinch zoom blocks taps only in portrait; in landscape the tap is still handled.
        if(mIsPinchZoom && Util.isPortraitOrientation()){
            return true;
        } else{
            // The flag is cleared here, so the thumbnail message (what = 1) is sent at most once
            // until the flag is set again.
            if (mIsFirstSeekbarTouch && !isCutContent() && mPageDirectionGuide.getVisibility()!=View.VISIBLE) {
                mIsFirstSeekbarTouch = false;
                if (!mIsExistThumbnailFiles) {// thumbnails not generated yet
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 1));
                }
            }

            boolean bRightTouch = false;
            boolean bLeftTouch = false;
            float px = e.getX();
            float py = e.getY();
            float MAX_X_FOR_LEFTTURN = 0;
            float MIN_X_FOR_RIGHTTURN = 0;
            // Taps above y = 90 view pixels are consumed before the turn zones are checked.
            if(py<90){
                return true;
            }
            // With mComicInit null both limits stay 0. No tap is then a left touch, and every tap
            // with px > 0 counts as a right touch.
            if(mComicInit != null) {
                if(mComicInit.isLandscape()) {
                    MAX_X_FOR_LEFTTURN = MAX_X_FOR_LEFTTURN_LAND;
                    MIN_X_FOR_RIGHTTURN = MIN_X_FOR_RIGHTTURN_LAND;
                } else {
                    MAX_X_FOR_LEFTTURN = MAX_X_FOR_LEFTTURN_PORT;
                    MIN_X_FOR_RIGHTTURN = MIN_X_FOR_RIGHTTURN_PORT;
                }
            }

            ViewFlipper flipper = getCurViewFlipper();

            // The left zone is tested first, and a tap between the two limits toggles the toolbar.
            if (px < MAX_X_FOR_LEFTTURN) {
                bLeftTouch = true;
            } else {
                if (px > MIN_X_FOR_RIGHTTURN) {
                    bRightTouch = true;
                }
            }
            if (!bLeftTouch && !bRightTouch) {
                boolean toggleState = false;
                // The toolbar is shown when mSingleTapUp is false and hidden when it is true.
                if( !mSingleTapUp) {
                    toggleState = true;
                }
                log.debug("onSingleTapConfirmed setting toolbar "+toggleState);
                hidePTE();
                setToolbarSeekbarGuideVisible(toggleState);
                if(mIsLeftTurn){
                    // With mIsLeftTurn the seekbar runs reversed: with max 99, page 1 gives
                    // progress 99 and page 100 gives 0.
                    int japanPageNo = mScrollbarManager.getScrollBar().getMax() - (mCurPageNo -1);
                    mScrollbarManager.getScrollBar().setProgress(japanPageNo);
                } else {
                    mScrollbarManager.getScrollBar().setProgress(mCurPageNo -1);
                }
                showBookmarkPresentIcon();
                if(Util.isPortraitOrientation()){
                    showPageDirectionPopup(toggleState);
                }
            } else {
                // Auto paging blocks every turn. In page mode a side tap turns only when both
                // mComicInit and the device report a non-landscape orientation, so landscape page
                // mode ignores side taps. Cut mode skips the orientation test.
                if((mIsCut || mComicInit==null || !mComicInit.isLandscape()) && !isAutoPaging && (!Util.isLandscapeOrientation() || mIsCut)){
                    if (mIsCut) { //cut mode
                        // Every branch reads the page info of mCurCutPageNo, except a left page
                        // with mIsLeftTurn, not the last page and mComicInit null. There page_info
                        // stays null and cut_total falls back to 1.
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
                                    } else if (mComicInit != null){
                                        if (mComicInit.isLandscape()) {
                                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                        } else {
                                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                        }
                                    }
                                } else {
                                    page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                }
                            }
                        }
                        // cant click during the animation
                        if(mCutinCutManager.getImgSlideView().getAnimation() != null) {
                            return true;
                        }
                        int cut_total = 1;
                        if (page_info != null) {
                            cut_total = page_info.getCutCount();
                        }
                        // With mIsLeftTurn a left tap moves to the next cut; otherwise a right tap
                        // does.
                        if (bLeftTouch) {
                            if(mIsLeftTurn) {  //left
                                goNextCut(flipper, cut_total, e.getX(), e.getY());
                            } else {    //right
                                goPrevCut(flipper, e.getX(), e.getY());
                            }
                        } else {
                            if(mIsLeftTurn) {  //left
                                goPrevCut(flipper, e.getX(), e.getY());
                            } else {    //right
                                goNextCut(flipper, cut_total, e.getX(), e.getY());
                            }
                        }
                    } else {//page mode
                        // meetLastPage records whether the page was the last one before this turn.
                        if(mCurPageNo == mTotalPage){
                            meetLastPage = true;
                        } else {
                            meetLastPage = false;
                        }
                        int newPageNo;
                        // In cut-back mode the target page is worked out first. When it equals the
                        // current page (no page further that way), the tap is consumed. When the
                        // target has cuts, the view jumps into those cuts. A target with zero cuts
                        // falls through to the normal page turn below.
                        if(mCutBackMode == true){
                            if (bLeftTouch) {
                                if (mIsLeftTurn) {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getNextPortPageNo();
                                    } else {
                                        newPageNo = getNextLandPageNo();
                                    }

                                } else {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getPrevPortPageNo();
                                    } else {
                                        newPageNo = getPrevLandPageNo();
                                    }
                                }
                            }else {
                                if (mIsLeftTurn) {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getPrevPortPageNo();
                                    } else {
                                        newPageNo = getPrevLandPageNo();
                                    }

                                } else {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getNextPortPageNo();
                                    } else {
                                        newPageNo = getNextLandPageNo();
                                    }
                                }
                            }
                            if(mCurPageNo == newPageNo){
                                return true;
                            }
                            int totalCuts = mContentManager.getContentInfo().getPageInfo(newPageNo).getCutCount();
                            if(totalCuts > 0){
                                goBackToPageCut(newPageNo, totalCuts);
                                return true;
                            }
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
                            // The turn effect direction follows the tapped side (true for left),
                            // not the reading direction.
                            if(Util.isPortraitOrientation() && mPageEffect){
                                mPageTurnController.turnPage(true);
                                isFirstMove = true;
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
                            if(Util.isPortraitOrientation() && mPageEffect) {
                                mPageTurnController.turnPage(false);
                                isFirstMove = true;
                            }
                            showPageNo();
                            showBookmarkPresentIcon();
                        }
                        // Drawing is reloaded only after a page-mode turn, not after a cut move.
                        loadDrawing();
                    }
                    printPageInfo();
                }

            }
            return true;
        }
    }

    //thumbnail
    private void setThumbPageNo(){
        TextView tvPreviewPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        StringBuffer pageNo = new StringBuffer();
        pageNo.append(Integer.toString(mNewPageNo))
                .append(" / ")
                .append(Integer.toString(mTotalPage));
        if(tvPreviewPageNo != null){
            tvPreviewPageNo.setText(pageNo);
        }
    }

    /**
     * Same label as above for an explicit page number.
     */
    private void setThumbPageNo(int newPageNo){
        TextView tvPreviewPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        StringBuffer pageNo = new StringBuffer();
        pageNo.append(Integer.toString(newPageNo))
                .append(" / ")
                .append(Integer.toString(mTotalPage));
        if(tvPreviewPageNo != null){
            tvPreviewPageNo.setText(pageNo);
        }
    }

    /**
     * INVISIBLE keeps the label's layout space when hidden.
     */
    private void setThumbPageNoVisible(boolean isVisible) {
        TextView tvPrevPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        if (tvPrevPageNo != null) {
            if (isVisible) {
                tvPrevPageNo.setVisibility(View.VISIBLE);
            } else {
                tvPrevPageNo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Puts the preview bitmap of mNewPageNo into the centre thumbnail.
     */
    private void setThumbLandscape(){
        if(Log.V_ENABLED) {
            Log.v(mLogTag ,"[setThumbLandscape:mNewPageNo]  "  + mNewPageNo);
        }
        Bitmap preview =  mContentManager.getPreview(mNewPageNo);
        ImageView imgPreview = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
        imgPreview.setImageBitmap(preview);
    }

    private void setThumbLandscape(int newPageNo){
        Bitmap preview =  mContentManager.getPreview(newPageNo);
        ImageView imgPreview = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
        imgPreview.setImageBitmap(preview);
    }

    public void showPageDirectionPopup(boolean visible){
        if(Util.isPortraitOrientation()){
            if(visible) {
                // In portrait the guide shows only on the first visible request, because the
                // preference is cleared as it is shown. Later requests hide it.
                if (pref.isNeedToShowDirectionPopup()) {
                    pref.saveNeedToShowDirectionPopup(this, false);
                    mPageDirectionGuide.setVisibility(View.VISIBLE);
                } else {
                    mPageDirectionGuide.setVisibility(View.INVISIBLE);
                }
            } else {
                mPageDirectionGuide.setVisibility(View.INVISIBLE);
            }
        } else {//LandScape
            // In landscape the visible argument is ignored. Once isClosedPageGuide is true nothing
            // changes, and in cut mode the guide is left as it is.
            if (!isClosedPageGuide) {
                if(!pref.doNotShowPageViewGuideLand()){
                    if(!mIsCut){
                        mPageDirectionGuide.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPageDirectionGuide.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_SCROLL:
                if (mIsPinchZoom) {
                    mShotMgr.savedShotMatrix();
                    // One scroll unit gives 10, and page mode translates by twice that:
                    // AXIS_VSCROLL 1.0 moves the shot 20 pixels. Cut mode does not translate; it
                    // only clamps the range and reapplies the matrix.
                    float dX = e.getAxisValue(MotionEvent.AXIS_HSCROLL) * 10;
                    float dY = e.getAxisValue(MotionEvent.AXIS_VSCROLL) * 10;
                    Log.e(mLogTag, "ACTION_SCROLL! dx:" + dX + ", dy: " + dY);
                    if(!mIsCut) {
                        mShotMgr.updateCurShotMatrix();
                        mShotMgr.postTranslateCurMatrix(dX*2,dY*2);
                        if(mCurShot == null) {
                            if(Log.V_ENABLED) {
                                Log.v(mLogTag, "[mCurShot is null !!!]");
                            }
                        }
                    }
                    if(mCurShot != null) {
                        mShotMgr.setScrollY(totalY);
                        mShotMgr.limitShotPinchZoomRange(mCurShot);
                        mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
                    }

                } else {
                    Log.e(mLogTag, "ACTION_SCROLL fail!");
                }
                break;
        }
        // The event is always passed on to super, even after a scroll is applied here.
        return super.onGenericMotionEvent(e);
    }
}
