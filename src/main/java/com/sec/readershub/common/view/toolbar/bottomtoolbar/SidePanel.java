/*
 * A RelativeLayout base for panels that appear and disappear either at once or through a supplied
 * Animation using a shared default duration. A hide animation leaves the panel visible until its
 * end callback sets it invisible. While it runs, hideAnimationStarted blocks both touch dispatch
 * and a second hide. The start and end of each animation are forwarded to an IAnimationListener,
 * which falls back to a do-nothing instance so the callbacks never meet null. hide and show cancel
 * any running animation before changing visibility.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class SidePanel extends RelativeLayout {
    public final static int INVISIBLE_SIDE_PANEL = View.INVISIBLE;
    public final static int VISIBLE_SIDE_PANEL = View.VISIBLE;
    /**
     * Public and not final, so changing it alters the duration of every panel's later animations.
     */
    public static int DEFAULT_ANIMATION_DURATION = 300;

    private IAnimationListener animationListener;
    /**
     * True from the start of a hide animation until its end callback or stopAnimation. While it is
     * true, hideWithAnimation does nothing and dispatchTouchEvent swallows touches.
     */
    private boolean hideAnimationStarted = false;

    private Animation.AnimationListener hideAnimationFinisher = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            getAnimationListener().animationStart(IAnimationListener.Animations.HIDE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility changes only here, when the hide animation ends, so the panel stays drawn
            // while it animates out.
            setVisibility(INVISIBLE_SIDE_PANEL);
            hideAnimationStarted = false;
            getAnimationListener().animationEnd(IAnimationListener.Animations.HIDE);
        }
    };

    private Animation.AnimationListener showAnimationFinisher = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            getAnimationListener().animationStart(IAnimationListener.Animations.SHOW);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // No visibility change is needed here, because showWithAnimation makes the panel
            // visible before starting.
            getAnimationListener().animationEnd(IAnimationListener.Animations.SHOW);
        }
    };

    public SidePanel(Context context) {
        super(context);
    }

    public SidePanel(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public SidePanel (Context context, AttributeSet attrs, int defStyle) {
    	super (context, attrs, defStyle);
    }
    /**
     * gets animation listener
     * @return AnimationListeners
     */
    public IAnimationListener getAnimationListener() {
        // Created lazily, so the finisher callbacks can call it without a null check even when no
        // listener was set.
        if (animationListener == null) {
            animationListener = new IAnimationListener() {
                @Override
                public void animationStart(IAnimationListener.Animations animation) {
                }

                @Override
                public void animationEnd(IAnimationListener.Animations animation) {
                }
            };
        }

        return animationListener;
    }
    /**
     * set animation listener
     * @param animationListener listener for animation
     */
    public void setAnimationListener(IAnimationListener animationListener) {
        this.animationListener = animationListener;
    }
    /**
     * stop animation
     */
    protected void stopAnimation() {
        Animation currertAnimation = this.getAnimation();
        if (currertAnimation != null && currertAnimation.hasStarted() && !currertAnimation.hasEnded()) {
            // The listener is removed before cancel because cancelling a running animation reports
            // its end, which would run the finisher's end callback; for example, the hide finisher
            // would set the panel invisible during show.
            this.getAnimation().setAnimationListener(null);
            this.getAnimation().cancel();
            hideAnimationStarted = false;
        }
    }
    /**
     * hide the panel
     */
    public void hide() {
        stopAnimation();
        this.setVisibility(INVISIBLE_SIDE_PANEL);
    }
    /**
     * show current panel
     */
    public void show() {
        stopAnimation();
        this.setVisibility(VISIBLE_SIDE_PANEL);
    }
    /**
     * hide panel with animation
     * @param animation
     */
    public void hideWithAnimation(Animation animation) {
        // Ignored while the panel is already invisible or a hide animation is running, so repeated
        // calls do not restart it.
        if (this.getVisibility() != INVISIBLE_SIDE_PANEL && !hideAnimationStarted) {
            animation.setDuration(DEFAULT_ANIMATION_DURATION);
            this.startAnimation(animation);
            animation.setAnimationListener(hideAnimationFinisher);

            hideAnimationStarted = true;
        }
    }
    /**
     * showing panel with animation 
     * @param animation
     */
    public void showWithAnimation(Animation animation) {
        if (this.getVisibility() != VISIBLE_SIDE_PANEL) {

            animation.setDuration(DEFAULT_ANIMATION_DURATION);
            
            // Made visible before the animation starts, since an invisible view would not draw it.
            setVisibility(VISIBLE_SIDE_PANEL);
            animation.setAnimationListener(showAnimationFinisher);
            this.startAnimation(animation);
        }
    }
    /**
     * showing panel with alpha animation
     */
    public void showWithAnimationAlpha() {
        this.showWithAnimation(Animations.getShowWithAlpha());
    }
    /**
     * hiding with alpha animation
     */
    public void hideWithAnimationAlpha() {
        this.hideWithAnimation(Animations.getHideWithAlpha());
    }
    /**
     * showing with slide animation from bottom
     */
    public void showWithAnimationSlideFromBottom() {
        this.showWithAnimation(Animations.getSlideFromBottom());
    }
    /**
     * hiding with slide animation to bottom
     */
    public void hideWithAnimationSlideToBottom() {
        this.hideWithAnimation(Animations.getSlideToBottom());
    }
    /**
     * showing with slide animation from top
     */
    public void showWithAnimationSlideFromTop() {
        this.showWithAnimation(Animations.getSlideFromTop());
    }
    /**
     * showing with slide animation from top
     * @param listener animation listener
     */
    public void showWithAnimationSlideFromTopWithListener(Animation.AnimationListener listener) {
        Animation anim = Animations.getSlideFromTop();
        this.showWithAnimationWithListener(anim, listener);
    }
    /**
     * showing with custom animation with custom listener
     * @param animation custom animation
     * @param listener custom animation listener
     */
    public void showWithAnimationWithListener(Animation animation, Animation.AnimationListener listener ) {
        // showWithAnimation first installs showAnimationFinisher and the given listener then
        // replaces it, so the IAnimationListener SHOW callbacks are not sent for this animation.
        this.showWithAnimation(animation);
        animation.setAnimationListener(listener);
    }
    /**
     * hiding with slide animation to top
     */
    public void hideWithAnimationSlideToTop(){
        this.hideWithAnimation(Animations.getSlideToTop());
    }
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev){
        // Returning true consumes every touch, without passing it to children, while the panel
        // animates out.
        return hideAnimationStarted? true : super.dispatchTouchEvent(ev);
    }

    /**
     * custom listener for show animation
     * @param listener
     */
    public void setShowAnimationFinisher(Animation.AnimationListener listener) {
    	// Affects only animations started after this call, since the finisher is attached in
    	// showWithAnimation.
    	showAnimationFinisher = listener;
    }
    /**
     * custom listener for hide animation
     * @param listener
     */
    public void setHideAnimationFinisher(Animation.AnimationListener listener) {
    	hideAnimationFinisher = listener;
    }
}
