/*
 * Interface through which the reader obtains the Class of each popup view it opens, alongside
 * integer IDs for menu entries.
 */
package com.sec.readershub.epub.core;

public interface PopupViewFactory {

    public static final int MENU_BRIGHTNESS = 101;
    public static final int MENU_FONT = 102;
    public static final int MENU_LIST = 108;
    public static final int MENU_SEARCH = 106;
    public static final int MENU_ERASER = 111;
    public static final int MENU_HIGHLIGHT = 112;



    public Class getMenuPopupClass();

    public Class getEraserSettingPopup();

    public Class getSearchViewClass();

    public Class getScreenSettingsViewClass();

    public Class getFontSettingsViewClass();

    public Class getHighlightSettingsPopup();


}
