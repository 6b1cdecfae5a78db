package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * New animations for SidePanel, which sets their duration and listener. Slides move the panel by
 * its own height; the alpha ones fade between transparent and opaque.
 */
public class Animations {

    public static Animation getSlideFromTop() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation getSlideToTop() {
        return slide(0.0f, -1.0f);
    }

    public static Animation getSlideFromBottom() {
        return slide(1.0f, 0.0f);
    }

    public static Animation getSlideToBottom() {
        return slide(0.0f, 1.0f);
    }

    public static Animation getShowWithAlpha() {
        return new AlphaAnimation(0.0f, 1.0f);
    }

    public static Animation getHideWithAlpha() {
        return new AlphaAnimation(1.0f, 0.0f);
    }

    private static Animation slide(float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }
}
