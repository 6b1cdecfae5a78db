package com.sec.readershub.comics.imagecut.view;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutEffect;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;

/**
 * This activity shows a comic either page by page in landscape or cut by cut inside a ViewFlipper.
 * mCurCutPageNo and mCurCutSeq track the cut position, and mCurPageNo tracks the landscape page.
 */
public class ComicViewActivity extends CaptureBlockerActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,PageTurnListener,HandwritingContentType,IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    /**
     * For all the contents information
     */
    private ContentManager mContentManager;

    /**
     * This color is passed to every slide animation start.
     */
    private int mCutBgColor;

    /**
     * ViewFlipper object for the page
     */
    private ViewFlipper mFlipperCut;

    /**
     * The number of total pages
     */
    private int mTotalPage = 0;

    /**
     * Current page number
     */
    private int mCurPageNo;

    /**
     * Current cut page number
     */
    private int mCurCutPageNo;

    /**
     * Current cut sequence number
     */
    private int mCurCutSeq;

    /**
     * The object which manages the cutting effect
     */
    private CutEffectManager mCutEffectManager = null;

    /**
     * The object which manages the highlight cut
     */
    private CutinCutManager mCutinCutManager = null;

    /**
     * The object which initialize ComicView
     */
    private ComicViewInitializer mComicInit = null;

    /**
     * These are the flipper animations of the last in-page cut move, used to reject input while
     * they run. They are null after a page change.
     */
    private Animation inAnim;
    private Animation outAnim;

    /**
     * The object which control UI Animation
     */
    private UIAnim mUIAnim = null;

    /**
     * The object which search cut that touch point user touched
     */
    private SearchCut mSearchCut = null;

    /**
     * judgement direction of turning page
     */
    private boolean mIsLeftTurn;

    /**
     * This bitmap is handed to initSlidePageBitmap for each slide animation.
     */
    Bitmap bitmapForCutView;

    /**
     * This is set to the page being left on landscape moves, before the move.
     */
    private int previousPageNoLandscape;

    /**
     * Gets the next View(for landscape) page number.
     *
     * @return The next page number
     */
    private int getNextLandPageNo() {
        // Pages are numbered from 1, and the result is clamped at mTotalPage. With 10 pages, page
        // 10 returns 10 while page 9 returns 10.
        int nextPage = mCurPageNo;
        if (mCurPageNo < mTotalPage) {
            nextPage++;
        }
        return nextPage;
    }

    /**
     * Display the next View(for landscape) page.
     */

    private void goNextLand() {
        // The previous page is recorded even at the last page, where no page change happens and
        // the last-page activity is shown instead.
        previousPageNoLandscape = mCurPageNo;
        if (mCurPageNo == mTotalPage) {
            showLastPageActivity();
        } else {
            mCurPageNo++;
            loadImages(mCurPageNo);
        }
    }

    /**
     * Gets the previous View(for landscape) page number.
     *
     * @return The previous page number
     */
    private int getPrevLandPageNo() {
        // The result is clamped at 1. Page 1 returns 1 and page 2 returns 1.
        int nextPage = mCurPageNo;
        if (mCurPageNo > 1) {
            nextPage--;
        }
        return nextPage;
    }

    /**
     * Display the previous paging View(for landscape)
     */
    private void goPrevLand() {
        // On page 1 nothing changes, and previousPageNoLandscape keeps its old value.
        if (mCurPageNo > 1) {
            previousPageNoLandscape = mCurPageNo;
            mCurPageNo--;
            // The extra true argument is passed only on the backward page load.
            loadImages(mCurPageNo, true);
        }
    }

    /**
     * set a vibrator and a sound effect of slide animation
     *
     * @param isSlideAnim
     *            Animation on or about
     * @param nextCutDir How to go to next cut
     */
    private void setVibSoundForSlideEffect(boolean isSlideAnim,
            int nextCutDir) {
        // for Vibrate and Sound
        if (isSlideAnim) {
            // The vibration and sound are driven by the effect of the target cut, not the current
            // one. Nothing happens when no slide animation was started.
            PageInfo page_info = mContentManager.getContentInfo()
                    .getPageInfo(mCurCutPageNo);
            CutEffect cut_effect = null;
            int total_cut = page_info.getCutCount();

            // Move to the no-pannel cut or a new page
            if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_NONE) {
                page_info.getCutInfo(mCurCutSeq).getCutEffect();
                if (page_info.getCutInfo(mCurCutSeq) != null) {

                    cut_effect = page_info.getCutInfo(mCurCutSeq)
                            .getCutEffect();
                } else {
                    cut_effect = new CutEffect(ViewerConstant.CUT_EFFECT_NONE);
                }
            }
            // Move to the right cut
            else if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_RIGHT) {
                // At the last cut there is no next cut, so the effect stays null and the speed
                // below stays 0.
                if (mCurCutSeq + 1 < total_cut) {
                    cut_effect = page_info.getCutInfo(mCurCutSeq + 1)
                            .getCutEffect();
                }
            }
            // Move to the left cut
            else if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_LEFT) {
                // At the first cut the left direction reuses the effect of cut 0.
                if (mCurCutSeq > 0) {
                    cut_effect = page_info.getCutInfo(mCurCutSeq - 1)
                            .getCutEffect();
                } else {
                    cut_effect = page_info.getCutInfo(0).getCutEffect();
                }
            }

            // Animation speed in milliseconds
            long animationSpeed = 0;
            if (cut_effect != null) {
                // The speed is scaled by 1000 into milliseconds and the fraction is truncated, so
                // 0.35 becomes 350. A null effect keeps 0 and is still passed on to the manager.
                animationSpeed = (long) (cut_effect.getAnimationSpeed() * 1000);
            }

            // Vibrate
            if (mCutEffectManager != null) {
                mCutEffectManager.setCutEffectVibSound(cut_effect, mUIAnim, animationSpeed, mFlipperCut);
            }
        }
    }

    /**
     * Prepares the slide page bitmap and starts the slide animation when going to the next cut.
     *
     * @param isStartCut
     *            whether the cut is the first one of a newly loaded page
     * @param nextCutDir
     *            direction of the next cut
     * @return to execute the slide animation or not(true:execute slide
     *         animation , false:not execute slide animation)
     */
    private boolean startSlideCutAnimationNext(boolean isStartCut,
            int nextCutDir) {

        boolean isSlideAnim = false;
        // Without mSearchCut no slide animation is prepared, and false is returned so the caller
        // applies the normal cut effect instead.
        if (mSearchCut != null) {

            PageInfo pageInfo = mContentManager.getContentInfo().getPageInfo(
                    mCurCutPageNo);
            int cut_total = pageInfo.getCutCount();
            // init original image width and height
            if (mComicInit != null) {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mComicInit
                        .getOrgImageWidth(), mComicInit.getOrgImageHeight(),
                        mFlipperCut, mCurCutSeq, cut_total, nextCutDir);
            } else {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mContentManager.getContentInfo()
                        .getImageWidth(), mContentManager.getContentInfo()
                        .getImageHeight(), mFlipperCut, mCurCutSeq,
                        cut_total, nextCutDir);
            }

            // execute the slide animation
            isSlideAnim = mCutinCutManager.startSlideAnimation(isStartCut,
                    nextCutDir, mFlipperCut, mCurCutSeq, cut_total,
                    mCurCutPageNo, mCutBgColor);

        } else {
            if (Log.V_ENABLED) Log.v(mLogTag, "[startSlideCutAnimationNext:mSearchCut_1111]mSearchCut is null !!! ");
        }
        return isSlideAnim;
    }

    /**
     * Prepares the slide page bitmap and starts the slide animation when going to the previous cut.
     *
     * @param isStartCut
     *            whether the cut is the first one of a newly loaded page
     * @param nextCutDir
     *            direction of the next cut
     * @return to execute the slide animation or not(true:execute slide
     *         animation , false:not execute slide animation)
     */
    private boolean startSlideCutAnimationPrev(boolean isStartCut,
            int nextCutDir) {

        boolean isSlideAnim = false;
        // Without mSearchCut no slide animation is prepared, and false is returned so the caller
        // applies the normal cut effect instead.
        if (mSearchCut != null) {

            PageInfo pageInfo = mContentManager.getContentInfo().getPageInfo(
                    mCurCutPageNo);
            int cut_total = pageInfo.getCutCount();
            // init original image width and height

            if (mComicInit != null) {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mComicInit
                        .getOrgImageWidth(), mComicInit.getOrgImageHeight(),
                        mFlipperCut, mCurCutSeq, cut_total, nextCutDir);
            } else {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mContentManager.getContentInfo()
                                .getImageWidth(), mContentManager.getContentInfo()
                                .getImageHeight(), mFlipperCut, mCurCutSeq,
                        cut_total, nextCutDir);
            }

            // execute the slide animation
            isSlideAnim = mCutinCutManager.startSlideAnimation(isStartCut,
                    nextCutDir, mFlipperCut, mCurCutSeq, cut_total,
                    mCurCutPageNo, mCutBgColor);

        } else {
            if (Log.V_ENABLED) Log.v(mLogTag, "[startSlideCutAnimationPrev:mSearchCut_1111]mSearchCut is null !!! ");
        }
        return isSlideAnim;
    }

    /**
     * Moves to the next cut.
     *
     * @param flipper
     *            The ViewFlipper which have the pages.
     */
    private void goNextCut(ViewFlipper flipper, int cut_total, float x, float y) {
        if (mCurCutSeq < cut_total - 1) {
            // A move is ignored while the flipper's previous in or out animation has started and
            // not yet ended, so mCurCutSeq and the displayed child cannot drift apart through
            // rapid taps.
            if ((inAnim != null && inAnim.hasStarted() && !inAnim.hasEnded())
                    || (outAnim != null && outAnim.hasStarted() && !outAnim
                            .hasEnded())) {
                return;
            }

            boolean isSlideAnim = startSlideCutAnimationNext(false, ViewerConstant.NEXT_CUT_DIRECT_RIGHT);
            setVibSoundForSlideEffect(isSlideAnim,
                    ViewerConstant.NEXT_CUT_DIRECT_RIGHT);

            // The slide animation and the vibration/sound setup above must run before this
            // increment, because both read mCurCutSeq as the cut being left and
            // setVibSoundForSlideEffect looks one cut ahead with mCurCutSeq + 1.
            mCurCutSeq++;

            CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

            // Set the cut effect
            if (!isSlideAnim) {

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, true, false, mUIAnim, false);
                    } else {
                        if(mCurCutPageNo==mTotalPage){
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, false);
                        } else {
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, false);
                        }
                    }
                } else {
                    if (mIsLeftTurn) {

                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, true, false, mUIAnim, false);
                            }                            else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, true, false, mUIAnim, false);
                            }
                        } else {
                            if (Log.V_ENABLED) Log.v(mLogTag, "[goNextCut:mComicInit_11111]  mComicInit is null !!!!");
                        }
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, true, false, mUIAnim, false);
                    }

                }
            }

            // The animations are captured after setCutPageEffect and before setDisplayedChild
            // starts them, so the guard at the top of the next call sees the transition that is
            // about to run.
            inAnim = mFlipperCut.getInAnimation();
            outAnim = mFlipperCut.getOutAnimation();

            mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

        } else {
            // These are cleared on the page-change path so that animations from the previous page
            // cannot block the first move on the new page.
            inAnim = null;
            outAnim = null;

            // Cut paging moves to a new page only while the current page is below mTotalPage - 1.
            // With 10 pages, page 8 advances to page 9, and from page 9 onward control passes to
            // goNextCutLandLastPage.
            if (mCurCutPageNo < mTotalPage-1) {
                // The sequence is reset before loadCut and before the effect lookup, so both work
                // on the first cut of the new page.
                mCurCutSeq = 0;
                mCurCutPageNo++;

                int nextCutCnt = 0;
                if (mSearchCut != null) {
                    if (mSearchCut.isRightPage()) {
                        if (mIsLeftTurn) {
                            if(mCurCutPageNo==mTotalPage){
                                nextCutCnt = mContentManager.getContentInfo().getPageInfo(
                                        mCurCutPageNo).getCutCount();
                                return;
                            }else {
                            nextCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            }
                        } else {
                            if(mCurCutPageNo==mTotalPage){
                                nextCutCnt = mContentManager.getContentInfo().getPageInfo(
                                        mCurCutPageNo).getCutCount();
                                return;
                            }else {
                                nextCutCnt = mContentManager.getContentInfo()
                                        .getPageInfo(mCurCutPageNo)
                                        .getCutCount();
                            }
                        }
                    } else {
                        nextCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo).getCutCount();
                    }

                } else {
                    if (Log.V_ENABLED) Log.v(mLogTag,"[goNextCut:mSearchCut_2222]mSearchCut is null !!! ");
                }

                // A count of 0 covers a page with no cuts and also the case where mSearchCut is
                // null, because nextCutCnt then stays 0. Both cases go to goBackToCutNoPage for
                // the page just advanced to.
                if (nextCutCnt > 0) {

                    // The old page's cut views are dropped before loadCut, so flipper child
                    // indexes line up with cut sequence numbers for getChildAt(mCurCutSeq).
                    flipper.removeAllViews();
                    loadCut();

                    // The page side must be updated before the isRightPage branch below reads it.
                    // In landscape the side comes from the touch x; in portrait it is always the
                    // left side.
                    if(mComicInit.isLandscape()) {
                        mSearchCut.setIsRightPage(x,getWindowManager());
                    }else{
                        mSearchCut.setIsRightPage(false);
                    }

                    boolean isSlideAnim = startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(isSlideAnim,
                                            ViewerConstant.NEXT_CUT_DIRECT_NONE);

                    CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

                    // Set the cut effect
                    if (!isSlideAnim) {
                        if (mSearchCut.isRightPage()) {
                            if (mIsLeftTurn) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                        flipper, true, false, mUIAnim, true);
                                }
                            } else {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                }
                            }
                        } else {
                            if (mComicInit.isLandscape()) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                        flipper, true, false, mUIAnim, true);
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, true);
                            }
                        }
                    }

                    mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

                } else {
                    goBackToCutNoPage(mCurCutPageNo, flipper, true);
                }
            } else {

                if(mSearchCut != null) {
                    if(mComicInit != null) {
                        if(mComicInit.isLandscape()) {
                            mSearchCut.setIsRightPage(x,getWindowManager());
                        }else{
                            mSearchCut.setIsRightPage(false);
                        }
                    }
                }
                goNextCutLandLastPage(flipper, x, y);
            }
        }
    }

    /**
     * Moves to the previous cut.
     *
     * @param flipper
     *            The ViewFlipper which have the pages.
     */
    private void goPrevCut(ViewFlipper flipper, float x, float y) {
        if (mCurCutSeq > 0) {
            if ((inAnim != null && inAnim.hasStarted() && !inAnim.hasEnded())
                    || (outAnim != null && outAnim.hasStarted() && !outAnim
                            .hasEnded())) {
                return;
            }

            boolean isSlideAnim = startSlideCutAnimationPrev(false,
                    ViewerConstant.NEXT_CUT_DIRECT_LEFT);
            setVibSoundForSlideEffect(isSlideAnim,
                    ViewerConstant.NEXT_CUT_DIRECT_LEFT);

            // The slide animation and the vibration/sound setup above must run before this
            // decrement, because both read mCurCutSeq as the cut being left and the left direction
            // looks back with mCurCutSeq - 1.
            mCurCutSeq--;

            CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

            // Set the cut effect
            if (!isSlideAnim) {

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    }
                } else {
                    if (mIsLeftTurn) {
                        if(mCurCutPageNo==mTotalPage){
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, false);
                        }else{
                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, false, false, mUIAnim, false);
                            }  else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, false, false, mUIAnim, false);
                            }
                        } else {
                            if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_11111]  mComicInit is null !!!!");
                        }
                        }
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    }
                }
            }

            inAnim = mFlipperCut.getInAnimation();
            outAnim = mFlipperCut.getOutAnimation();

            mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);
        } else {
            //initialize
            inAnim = null;
            outAnim = null;

            // Page numbers start at 1, so on page 1 the move is handed to goPrevCutLandFirstPage
            // instead of stepping back.
            if (mCurCutPageNo > 1) {
                mCurCutPageNo--;
                int prevCutCnt = 0;

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        prevCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo)
                                .getCutCount();
                        // The cut count minus one makes the backward move land on the last cut of
                        // the previous page, so a page with 5 cuts gives sequence 4.
                        mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                mCurCutPageNo).getCutCount() - 1;
                    } else {
                            prevCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                    mCurCutPageNo).getCutCount() - 1;
                    }
                } else {
                    if (mIsLeftTurn) {
                        if(mCurCutPageNo==mTotalPage){
                            prevCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                    mCurCutPageNo).getCutCount() - 1;
                        }else {

                            if (mComicInit != null) {
                                if (mComicInit.isLandscape()) {

                                    prevCutCnt = mContentManager.getContentInfo()
                                            .getPageInfo(mCurCutPageNo)
                                            .getCutCount();
                                    mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                            mCurCutPageNo).getCutCount() - 1;

                                } else {
                                    prevCutCnt = mContentManager.getContentInfo()
                                            .getPageInfo(mCurCutPageNo)
                                            .getCutCount();
                                    mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                            mCurCutPageNo).getCutCount() - 1;
                                }
                            } else {
                                if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_22222]  mComicInit is null !!!!");
                            }
                        }
                    } else {
                        prevCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo)
                                .getCutCount();
                        mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                mCurCutPageNo).getCutCount() - 1;
                    }

                }

                // When the count stays 0, either because the page has no cuts or because
                // mComicInit was null on that branch, the page number has already been decremented
                // and goBackToCutNoPage receives the new page.
                if (prevCutCnt > 0) {

                    flipper.removeAllViews();
                    loadCut();

                    // The page side must be set before the isRightPage branch below, for the same
                    // reason as on the forward path.
                    if (mSearchCut != null) {
                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {

                                mSearchCut.setIsRightPage(x,getWindowManager());
                            } else {
                                mSearchCut.setIsRightPage(false);
                            }
                        }
                    }

                    boolean isSlideAnim = startSlideCutAnimationPrev(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(isSlideAnim, ViewerConstant.NEXT_CUT_DIRECT_NONE);

                    CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

                    // Set the cut effect
                    if (!isSlideAnim) {

                        if (mSearchCut != null && mSearchCut.isRightPage()) {
                            if (mIsLeftTurn) {
                                // The last argument is true only on the paths that have just
                                // loaded a new page. Moves within a page pass false.
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, true);
                            }  else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, true);
                            }
                        } else {
                            if (mIsLeftTurn) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, false, false, mUIAnim, true);
                                }else{
                                if (mComicInit != null) {
                                    if (mComicInit.isLandscape()) {
                                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                                mCurCutPageNo, mCurCutSeq, mUIAnim,
                                                mSearchCut, flipper, false, false, mUIAnim, true);
                                    } else {
                                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                                mCurCutPageNo, mCurCutSeq, mUIAnim,
                                                mSearchCut, flipper, false, false, mUIAnim, true);
                                    }
                                } else {
                                    if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_3333]  mComicInit is null !!!!");
                                }
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, false, mUIAnim, true);
                            }

                        }

                    }

                    mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

                } else {
                    goBackToCutNoPage(mCurCutPageNo, flipper, false);
                }
            } else {
                if (mSearchCut != null) {
                    if (mComicInit != null) {
                        if (mComicInit.isLandscape()) {
                            mSearchCut.setIsRightPage(x,getWindowManager());
                        } else {
                            mSearchCut.setIsRightPage(false);
                        }
                    }

                }

                goPrevCutLandFirstPage(flipper, x, y);
            }
        }
    }

}
