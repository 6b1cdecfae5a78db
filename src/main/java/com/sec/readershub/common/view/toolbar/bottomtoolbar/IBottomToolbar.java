package com.sec.readershub.common.view.toolbar.bottomtoolbar;

/**
 * IBottomToolbar - the interface for BottomToolbar
 */
public interface IBottomToolbar {

    /**
     * toolbar's visibility state
     * 
     * @return visibility state
     */
    boolean isToolBarVisible();

    /**
     * show toolbar in chapter mode
     */
    void showToolBar();

    /**
     * hide toolbar in chapter mode
     */
    void hideToolBar();

    /**
     * get current page
     * 
     * @return current page
     */
    int getCurrentPage();

    /**
     * set progress by the slider
     * 
     * @param progress
     */
    void setProgress(int progress);

    /**
     * switch BottomToolbar to blackTheme
     */
    void setBlackTheme();

    /**
     * switch BottomToolbar to commonTheme
     */
    void setCommonTheme();

    /**
     * No contract is documented for this method, so callers should not rely on when or how
     * implementations refresh the seek bar.
     */
    void updateSeekBar();

    /**
     * called when user starts slider touching
     */
    void onStartTracking();

    /**
     * called when user stops slider touching.
     */
    void onStopTracking();

    /**
     * @return true if toolbar is in locked state (mode)
     */
    boolean isLocked();

    /**
     * lock toolbar - this prevents any user actions
     */
    void lock();

    /**
     * unlock toolbar - toolbar will responding to user touches
     */
    void unlock();
}
