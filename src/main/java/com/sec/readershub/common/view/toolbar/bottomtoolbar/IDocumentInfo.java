package com.sec.readershub.common.view.toolbar.bottomtoolbar;

/**
 * IDocumentInfo - the interface for BottomToolbar's info provider
 */
public interface IDocumentInfo {

    /**
     * Before start of tracking reference on slider
     */
    void onStartTracking();

    /**
     * After stop of tracking reference on slider
     */
    void onStopTracking(int currentPage);

    /**
     * get current page
     */
    int getCurrPage();

    /**
     * get current book id
     */
    long getBookId();

    /**
     * get chapter name for page
     */
    String getChapterNameForPage(double pointPosition);

    /**
     * get current page count
     */
    int getPageCount();

    /**
     * Returns an int, not a boolean. This interface gives its values no meaning, so
     * implementations and callers must agree on them.
     */
    int isCurrentThemeChanged();

    void switchOffHandwritingSettingsBtn();
}
