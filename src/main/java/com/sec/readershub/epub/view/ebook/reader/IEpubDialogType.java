/*
 * Integer ids for reader dialogs. The eight values, 5 through 12, are distinct, so code can switch
 * on them.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface IEpubDialogType {

    public static final int TEMP_BOOKMARK_ROTATION_DIALOG = 6;

    public static final int BODY_SEARCH = 5;

    public static final int LAST_PAGE_DIALOG = 7;

    public static final int LAST_PAGE_DIALOG_ALL = 8;
    
    public static final int CLEAR_ALL_DRAWING_FROM_PAGE = 9;

    public static final int SPEN_NOT_INSTALLED_DIALOG = 10;

    public static final int SPEN_UPDATE_IS_REQUIRED_DIALOG = 11;

    public static final int SPEN_UPDATE_IS_RECOMMENDED_DIALOG = 12;

}
