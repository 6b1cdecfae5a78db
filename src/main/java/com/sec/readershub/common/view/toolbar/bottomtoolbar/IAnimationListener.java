package com.sec.readershub.common.view.toolbar.bottomtoolbar;

/**
 * IAnimationListener - the interface for BottomToolbar animation listener
 */
public interface IAnimationListener {

    /**
     * Passed to both callbacks so one listener can tell a show animation from a hide animation.
     */
    public enum Animations {
        SHOW,
        HIDE;
    }

    /**
     * The method invoked when toolbar's hide or show animation is started.
     * 
     * @param animation an animation kind - show or hide
     */
    void animationStart(Animations animation);

    /**
     * The method invoked when toolbar's hide or show animation is finished.
     * 
     * @param animation an animation kind - show or hide
     */
    void animationEnd(Animations animation);
}
