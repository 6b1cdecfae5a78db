/*
 * Shared constants for the reader toolbars: intent extra key names, menu ids, setting-type codes
 * and, in the nested Viewer interface, popup extra keys and content-type codes. The String
 * constants hold key names and the int constants hold codes. Within each group the codes are
 * distinct, so a code maps to one member of its group.
 */
package com.sec.readershub.common.view.toolbar;

public interface IToolbarConst {

    String INTENT_NEWS_SELECTED_MENU = "selected_menu";

    /**
     * Three distinct menu ids, two adjacent and one apart.
     */
    public static final int MENU_ID_CHANGE_VIEW_MOME = 411;
    public static final int MENU_ID_DAILY_LIST_VIEW = 412;
    public static final int MENU_ID_REALTIME_VIEW = 422;

    public static final String MENU_SETTING_TYPE = "type";
    public static final String MENU_SETTING_IS_VIEWER = "isViewer";
    public static final String MENU_SETTING_CUTVIEW_SUPPORT = "isCutViewSupport";

    /**
     * Setting type codes: 0 to 3 for book formats, and 4 and 5 for news. These differ from the
     * Viewer content codes; for example, PDF is 3 here but 2 in Viewer.
     */
    public static final int SETTING_EPUB = 0;
    public static final int SETTING_FIXED = 1;
    public static final int SETTING_COMICS = 2;
    public static final int SETTING_PDF = 3;

    public static final int SETTING_NEWS = 4;
    public static final int SETTING_NEWS_IREADER = 5;

    /**
     * Members of a nested interface are implicitly public static final, as in any interface.
     */
    public interface Viewer {
        public static final String INTENT_MODE = "mode";

        public static final String INTENT_SEARCH = "searchBookMode";
        public static final String INTENT_BRIGHTNESS = "brightnessMode";
        public static final String INTENT_SORT_SELECT = "sortSelect";
        public static final String INTENT_TOC = "tocMode";
        public static final String INTENT_MYNOTE = "myNoteMode";
        public static final String INTENT_INFO = "startMode";
        public static final String INTENT_PDF_VIEW_MODE = "pdf_view_mode";
        public static final String INTENT_PDF_SCRAP = "pdf_scrap";

        public static final String PAGE = "page";
        public static final String VIEWHEIGHT = "viewHeight";
        public static final String BOOKMEMOITME = "BookMemoItems";
        public static final String RESULTBOOKSORTITEM = "resultBookSortItem";
        public static final String RESULTBOOKMEMOITEM = "resultBookMemoItem";
        public static final String CLICKY = "clickY";
        public static final String CLICKYRAWY = "clickRawY";
        public static final String BASEY = "baseY";
        public static final String WINDOWMANAGER_LAYOUTPARAMS = "WINDOWMANAGER_LAYOUTPARAMS";
        public static final String SETTING_PORTRAIT= "SETTING_PORTRAIT";

        public static final float SCREEN_BRIGHTNESS = 0.5f;

        /**
         * Content-type codes 0 to 5. FIXED is 5 here but SETTING_FIXED is 1, so a code from one
         * set must not be read as the other.
         */
        public static final int BOOKS = 0;
        public static final int NEWS = 1;
        public static final int PDF = 2;
        public static final int COMICS = 3;
        public static final int MAGAZINE = 4;
        public static final int FIXED = 5;
    }


}
