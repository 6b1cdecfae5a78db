/*
 * Sets up the ViewFlipper transition, vibration and sound for moving between comic cuts, using
 * per-cut CutEffect data read through ContentManager. setCutPageEffect picks in/out or shake
 * animations from the cut's effect, or a slide whose direction follows isNextCut and the reading
 * direction when the page has no cut effects. It then calls setCutEffectVibSound, which vibrates
 * right away and ties the cut's sound to the end of an animation. setDisplayedChild is meant to
 * follow: the flipper plays the prepared animations while switching, then its in/out animations
 * are cleared. getEffectTime estimates the total effect duration over every page.
 */
package com.sec.readershub.comics.imagecut.view;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutEffect;
import com.sec.readershub.comics.imagecut.engine.PageInfo;

public class CutEffectManager {
    private final String mLogTag = CutEffectManager.class.getSimpleName();
    private Context mContext = null;
    private CutinCutManager mCICManager;
    private ContentManager mContentManager;

    public CutEffectManager(ContentManager contentManager, Context context, WindowManager windowManager,
                            CutinCutManager iCManager) {
        mContentManager = contentManager;
        mContext = context;
        mCICManager = iCManager;
    }

    /**
     * Attached only to the fade-out animation; it just logs when verbose logging is on.
     * setCutEffectVibSound may later replace it with a sound listener.
     */
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "~~~~~~~~~ ANIMATION END FADE OUT ~~~~~~~~~~ ");
        }
    };

    /**
     * The anim argument is passed to the cut-in-cut manager, while uiAnim builds every animation
     * and the vibration.
     */
    public void setCutPageEffect(CutView cutView, int curCutInCutSeq, float beforeZoomScale,
                                 float beforePointY, int curCutPageNo, int curCutSeq, UIAnim uiAnim,
                                 SearchCut searchCut, ViewFlipper curPageFlipper, boolean isNextCut,
                                 boolean isDoubleTap, UIAnim anim, boolean isPageChanged) {
        if (Log.V_ENABLED)
            Log.v(mLogTag, "~~~~~~ SET CUT PAGE EFFECT ~~~~~~ ");

        PageInfo page_info = mContentManager.getContentInfo().getPageInfo(curCutPageNo);
        CutEffect cut_effect = null;
        // 750 ms is used when the cut has no cut info. Otherwise the speed is the cut's animation
        // speed times 300, truncated to a long; for example 2.5 gives 750 ms.
        long animationSpeed = 5 * 150;
        if (page_info.getCutInfo(curCutSeq) != null) {
            cut_effect = page_info.getCutInfo(curCutSeq).getCutEffect();
            animationSpeed = (long) (cut_effect.getAnimationSpeed() * 300);
        } else {
            // A CutEffect built from "no" stands in when there is no cut info, so the effect
            // checks below always have a non-null object.
            cut_effect = new CutEffect("no");
        }

        if (mCICManager != null) {
            mCICManager.setUIAnim(anim);
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[setCutPageEffect:mCICManager is null !!!]  ");
        }
        // With a null flipper nothing is configured, and no vibration or sound is triggered
        // either.
        if (curPageFlipper != null) {
            // On effect pages the first match wins, in the order fade, zoom, overlap, shake,
            // sliding. If none match, the flipper keeps whatever animations it already had.
            if (page_info.isCutEffect()) {

                if (Log.V_ENABLED)
                    Log.v(mLogTag, "CutEffect mode");

                if (cut_effect.isFade()) {

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "CutEffect mode : Fade");

                    curPageFlipper.setInAnimation(uiAnim.fadeInAnimation(mContext, animationSpeed));
                    curPageFlipper.setOutAnimation(uiAnim.fadeOutAnimation(mContext, animationSpeed));

                    // The fade-in start offset equals the fade-out length, so the new cut appears
                    // only after the old one has faded. With 750 ms, for example, the out fade
                    // runs 0–750 ms and the in fade 750–1500 ms.
                    curPageFlipper.getOutAnimation().setAnimationListener(fadeOutListener);
                    curPageFlipper.getInAnimation().setStartOffset(animationSpeed);

                } else if (cut_effect.isZoom()) {

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "CutEffect mode : Zoom");

                    curPageFlipper.setInAnimation(uiAnim.zoomInAnimation(mContext, animationSpeed));
                    curPageFlipper.setOutAnimation(uiAnim.zoomOutAnimation(mContext, animationSpeed));
                } else if (cut_effect.isOverlap()) {

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "CutEffect mode : Overlap");

                    // Overlap uses the same fades as Fade but with no start offset, so both cuts
                    // are visible at the same time.
                    curPageFlipper.setInAnimation(uiAnim.fadeInAnimation(mContext, animationSpeed));
                    curPageFlipper.setOutAnimation(uiAnim.fadeOutAnimation(mContext, animationSpeed));
                } else if (cut_effect.isShake()) {

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "CutEffect mode : Shake");

                    // Shake clears the in/out animations and puts the animation on the flipper
                    // itself. Because getAnimation() then returns non-null, setCutEffectVibSound
                    // ties the sound to the shake.
                    curPageFlipper.setInAnimation(null);
                    curPageFlipper.setOutAnimation(null);
                    curPageFlipper.setAnimation(uiAnim.shakeAnimation(mContext, animationSpeed));
                } else if (cut_effect.isSliding()) {

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "CutEffect mode : Slide");

                    // For the next cut in left-turn reading, the new cut enters from the left and
                    // the old one leaves to the right. Going back reverses this, and right-turn
                    // reading mirrors both cases.
                    if (isNextCut) {
                        if (mContentManager.getContentInfo().isLeftTurn()) {
                            curPageFlipper.setInAnimation(uiAnim.inFromLeftAnimation(mContext, animationSpeed));
                            curPageFlipper.setOutAnimation(uiAnim.outToRightAnimation(mContext, animationSpeed));
                        } else {
                            curPageFlipper.setInAnimation(uiAnim.inFromRightAnimation(mContext, animationSpeed));
                            curPageFlipper.setOutAnimation(uiAnim.outToLeftAnimation(mContext, animationSpeed));
                        }
                    } else {
                        if (mContentManager.getContentInfo().isLeftTurn()) {
                            curPageFlipper.setInAnimation(uiAnim.inFromRightAnimation(mContext, animationSpeed));
                            curPageFlipper.setOutAnimation(uiAnim.outToLeftAnimation(mContext, animationSpeed));
                        } else {
                            curPageFlipper.setInAnimation(uiAnim.inFromLeftAnimation(mContext, animationSpeed));
                            curPageFlipper.setOutAnimation(uiAnim.outToRightAnimation(mContext, animationSpeed));
                        }
                    }

                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "[setCutPageEffect:cut_effect.isSliding()]  " + cut_effect.isSliding());
                    if (Log.V_ENABLED)
                        Log.v(mLogTag, "[setCutPageEffect:isDoubleTap]  " + isDoubleTap);
                }
            } else {
                // Pages without cut effects get the same direction-dependent slide as the sliding
                // branch.
                if (isNextCut) {
                    if (mContentManager.getContentInfo().isLeftTurn()) {
                        curPageFlipper.setInAnimation(uiAnim.inFromLeftAnimation(mContext, animationSpeed));
                        curPageFlipper.setOutAnimation(uiAnim.outToRightAnimation(mContext, animationSpeed));
                    } else {
                        curPageFlipper.setInAnimation(uiAnim.inFromRightAnimation(mContext, animationSpeed));
                        curPageFlipper.setOutAnimation(uiAnim.outToLeftAnimation(mContext, animationSpeed));
                    }
                } else {
                    if (mContentManager.getContentInfo().isLeftTurn()) {
                        curPageFlipper.setInAnimation(uiAnim.inFromRightAnimation(mContext, animationSpeed));
                        curPageFlipper.setOutAnimation(uiAnim.outToLeftAnimation(mContext, animationSpeed));
                    } else {
                        curPageFlipper.setInAnimation(uiAnim.inFromLeftAnimation(mContext, animationSpeed));
                        curPageFlipper.setOutAnimation(uiAnim.outToRightAnimation(mContext, animationSpeed));
                    }
                }
            }
            // This must run after the animations are set, because the sound listener is attached
            // to one of them.
            setCutEffectVibSound(cut_effect, uiAnim, animationSpeed, curPageFlipper);
        }
    }

    /**
     * Vibration starts immediately and lasts animationSpeed. For sound, the flipper's own
     * animation is preferred, then its out animation. When neither exists, the sound plays through
     * uiAnim straight away.
     */
    public void setCutEffectVibSound(CutEffect cut_effect, UIAnim uiAnim, long animationSpeed,
                                     ViewFlipper curPageFlipper) {
        if (cut_effect != null) {
            if (cut_effect.isVibration()) {
                if (mContext != null)
                    uiAnim.vibratorEffect(mContext, animationSpeed);
            }

            if (cut_effect.getSound() != null && curPageFlipper != null) {
                if (curPageFlipper.getAnimation() != null) {
                    curPageFlipper.getAnimation().setAnimationListener(
                            new LastAnimationListener(cut_effect.getSound()));
                } else {
                    if (curPageFlipper.getOutAnimation() != null) {
                        curPageFlipper.getOutAnimation().setAnimationListener(
                                new LastAnimationListener(cut_effect.getSound()));
                    } else {
                        uiAnim.startMedia(cut_effect.getSound());
                        uiAnim.releaseMedia();
                    }
                }
            }
        }
    }

    /**
     * Unlike setCutPageEffect, the direction here ignores reading direction: the next cut always
     * enters from the right and the previous one from the left. A null flipper throws.
     */
    public void setCutMoveAnimation(ViewFlipper curPageFlipper, boolean isNextCut, UIAnim uiAnim,
                                    long animationSpeed) {

        if (isNextCut) {
            curPageFlipper.setInAnimation(uiAnim.inFromRightAnimation(mContext, animationSpeed));
            curPageFlipper.setOutAnimation(uiAnim.outToLeftAnimation(mContext, animationSpeed));
        } else {
            curPageFlipper.setInAnimation(uiAnim.inFromLeftAnimation(mContext, animationSpeed));
            curPageFlipper.setOutAnimation(uiAnim.outToRightAnimation(mContext, animationSpeed));
        }

    }

    /**
     * Set ViewFlipper DisplayedChild for Moving to next Comic Cut.
     *
     * @param curCutSeq     current Comic Cut sequence.
     * @param curPageFlipper current ViewFlipper
     */
    public void setDisplayedChild(int curCutSeq, ViewFlipper curPageFlipper, UIAnim uiAnim, boolean isLongCut) {
        if (Log.V_ENABLED)
            Log.v(mLogTag, "~~~~~~~ SET DISPLAYED CHILD ~~~~~~~~~ ");

        if (curPageFlipper != null) {
            // Switching the child plays the in/out animations prepared earlier. Clearing them
            // afterwards means later switches are unanimated until an effect is set again.
            curPageFlipper.setDisplayedChild(curCutSeq);
            curPageFlipper.setInAnimation(null);
            curPageFlipper.setOutAnimation(null);
        }
    }

    /**
     * Plays the cut's sound through ContentManager when the animation it is attached to ends. Any
     * exception from playback is caught and printed, so it does not escape the animation callback.
     */
    class LastAnimationListener implements Animation.AnimationListener {
        private String soundFileName = null;

        public LastAnimationListener(String fileName) {
            soundFileName = fileName;
        }

        public void onAnimationEnd(Animation animation) {
            try {
                if (soundFileName != null) {
                    Log.i(mLogTag, "[onAnimationEnd] fileName=" + soundFileName);
                    mContentManager.playSound(soundFileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Sums up the time taken by the cut effects (animation, vibration, cut move) of all pages.
     *
     * @param searchCut
     * @return total effect time in milliseconds
     */
    public int getEffectTime(SearchCut searchCut) {
        int effectTime = 0;
        // Pages are numbered from 1 through getTotalPage() inclusive, while cuts are indexed from
        // 0.
        for (int pageIndex = 1; pageIndex < mContentManager.getContentInfo().getTotalPage() + 1; pageIndex++) {
            PageInfo page_info = mContentManager.getContentInfo().getPageInfo(pageIndex);
            for (int cutIndex = 0; cutIndex < page_info.getCutCount(); cutIndex++) {
                CutEffect cut_effect = page_info.getCutInfo(cutIndex).getCutEffect();
                // Effect pages add a fixed constant for the effect type rather than the cut's own
                // animation speed, and sliding adds nothing here. Vibration is added on top of the
                // animation time.
                if (page_info.isCutEffect()) {
                    /**
                     * Step1.Effect Animation (Fade,Zoom,Overlap,Shake)
                     */
                    if (cut_effect.isFade()) {
                        effectTime += ViewerConstant.ANIM_FADING_DURATION;
                    } else if (cut_effect.isZoom()) {
                        effectTime += ViewerConstant.ANIM_ZOOM_DURATION;
                    } else if (cut_effect.isOverlap()) {
                        effectTime += ViewerConstant.ANIM_OVERLAP_DURATION;
                    } else if (cut_effect.isShake()) {
                        effectTime += ViewerConstant.ANIM_SHAKE_DURATION;
                    }
                    /**
                     * Step2.Effect Vibration
                     */
                    if (cut_effect.isVibration()) {
                        effectTime += ViewerConstant.ANIM_VIBRATOR_DURATION;
                    }
                } else {
                    /**
                     * MoveCut Animation
                     */
                    int cutMoveDrect = searchCut.getNextCutDirect(cutIndex, page_info, false, 0, true);
                    if (cutMoveDrect == ViewerConstant.NEXT_CUT_DIRECT_RIGHT) {
                        effectTime += ViewerConstant.ANIM_SLIDING_DURATION_CUTMOVE;
                    } else if (cutMoveDrect == ViewerConstant.NEXT_CUT_DIRECT_DOWN) {
                        effectTime += ViewerConstant.ANIM_SLIDING_DURATION_CUTMOVE;
                    }
                }
            }
        }
        // A fixed 30000 ms is always added, so content with no cuts still yields 30000.
        effectTime += 30000;

        return effectTime;
    }
}
