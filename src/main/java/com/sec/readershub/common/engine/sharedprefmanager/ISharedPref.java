/*
 * Declares only constants, grouped into nested interfaces: string keys and store names, numbered
 * theme colour pairs with their type labels, an eraser-mode enum, effect file names, gesture
 * thresholds and a delimiter. There are no methods or state. Callers read each value by its
 * qualified name, such as ISharedPref.EpubAttr.THEME.
 */
package com.sec.readershub.common.engine.sharedprefmanager;

/**
 * Every field declared in an interface is implicitly public, static and final, so each constant
 * here is a compile-time constant copied into the classes that use it, and changing a value means
 * recompiling those classes too.
 */
public interface ISharedPref {

    /**
     * Themes come in numbered sets: theme N has THEME_BG_N, THEME_FG_N and THEME_TYPE_N, whose
     * value is "ThemeN". A new theme needs all three fields under the same number.
     */
    public interface EpubValue {
        /**
         * Colours are ints in 0xAARRGGBB form, where a top byte of 0xFF means fully opaque. For
         * example, 0xFFFFFFFF is opaque white and 0xFF000000 is opaque black, and theme 2 swaps
         * theme 1's background and foreground.
         */
        static final int THEME_BG_1 = 0xFFFFFFFF;
        static final int THEME_FG_1 = 0xFF000000;
        static final String THEME_TYPE_1 = "Theme1";

        static final int THEME_BG_2 = 0xFF000000;
        static final int THEME_FG_2 = 0xFFFFFFFF;
        static final String THEME_TYPE_2 = "Theme2";

        static final int THEME_BG_3 = 0xfff3d9be;
        static final int THEME_FG_3 = 0xff000000;
        static final String THEME_TYPE_3 = "Theme3";

        static final int THEME_BG_4 = 0xff0e0e0d;
        static final int THEME_FG_4 = 0xff696145;
        static final String THEME_TYPE_4 = "Theme4";

        static final int THEME_BG_5 = 0xffb9a37b;
        static final int THEME_FG_5 = 0xff2b2012;
        static final String THEME_TYPE_5 = "Theme5";

        static final int THEME_BG_6 = 0xffcccccc;
        static final int THEME_FG_6 = 0xff1a1a1a;
        static final String THEME_TYPE_6 = "Theme6";

        /**
         * An enum nested in an interface is implicitly public and static. Its ordinals follow
         * declaration order (LONG_TAP 0, DRAWING_ERASER 1, HIGHLIGHT_ERASER 2), so reordering the
         * constants changes what ordinal() returns for each.
         */
        public enum EraserState {
            LONG_TAP, DRAWING_ERASER, HIGHLIGHT_ERASER
        };
    }

    /**
     * Code matches on the string values, not on the field names, and some differ in form:
     * NEWS_TITLE_SIZE_INDEX holds "newsTitleFontSizeIndex", and THEME_INDEX keeps upper case. Each
     * value in this group is distinct.
     */
    public interface EpubAttr {
        static final String THEME = "Theme";
        static final String BACKGROUND_COLOR = "BackgroundColor";
        static final String FONT_COLOR = "FontColor";
        static final String BRIGHTNESS = "Brightness";
        static final String FONT_TYPE = "FontType";
        static final String FONT_TYPE_NEWS = "FontType-News";
        static final String FONT_SIZE = "FontSize";
        static final String FONT_SIZE_NEWS = "FontSize-News";
        static final String FONT_SIZE_INDEX = "FontSizeIndex";
        static final String LINE_SPACE = "LineSpace";
        static final String LINE_SPACE_NEWS = "LineSpace-News";
        static final String LINE_SPACE_INDEX = "LineSpaceIndex";
        static final String NIGHT_MODE = "NightMode";
        static final String AUTO_BRIGHTNESS = "AutoBrightness";
        static final String ERASER_STATE = "EraserState";
        static final String SHOW_DRAWING_ERASER_SETTINGS = "ShowDrawingEraserSettings";
        static final String START_DRAWING_ERASER = "StartDrawingEraser";
        static final String THEME_INDEX = "THEME_INDEX";
        static final String NEWS_TITLE_SIZE_INDEX = "newsTitleFontSizeIndex";
        static final String NEWS_CONTENT_SIZE_INDEX = "newsContentFontSizeIndex";
        static final String NEWS_TITLE_LINE_SPACE_INDEX = "newsTitleLineSpaceIndex";
        static final String NEWS_CONTENT_LINE_SPACE_INDEX = "newsContentLineSpaceIndex";
        static final String CHILD_ACTIVITY_MOTION_EVENT = "ChildActivityMotionEvent";
        static final String THEME_TYPE = "ThemeType";
        static final String LOCK_ROTATION_ICON_KEY = "LockRotationIconKey";
        static final String OVERRIDE_CP_STYLE = "OverrideCpStyle";
    }

    /**
     * This group mixes names ending in "SharedPreferences" (COMIC, EPUB, NEWS, FIXED, PDF, GLOBAL)
     * with single keys such as FORMAT and VIEWER_MODE. Values must stay exactly as written,
     * spelling included.
     */
    public interface Common {
        static final String TYPE = "SharedPreferencesType";
        static final String COMIC = "ComicSharedPreferences";
        static final String EPUB = "EpubSharedPreferences";
        static final String NEWS = "NewsSharedPreferences";
        static final String FIXED = "FlxedSharedPreferences";
        static final String PDF = "PDFSharedPreferences";
        static final String GLOBAL = "GlobalSharedPreferences";
        static final String FORMAT = "Format";
        static final String VIEWER_MODE = "VIEWER_MODE";
        static final String BUTTON_POSITION = "ButtonPosition";
        static final String ROTATION_BUTTON_POSITION = "RotationButtonPosition";
        static final String IMAGE = "Image";
        static final String IMAGECUT = "ImageCut";
        static final String CATEGRYNAME = "CATEGRYNAME";
        static final String NEWS_IREADER = "NewsIReader";
        static final String NEWS_PAPER = "NewsPaper";
        static final String NEWS_PDF_ARTICLE = "NewsPdfArticle";
        static final String NEWS_IREADER_ARTICLE = "NewsArticle";
        static final String NEWS_TYPE = "NewsType";
        static final String OPENPAGE_RELOAD = "ReloadOpenPage";
    }

    /**
     * File names come in portrait and landscape pairs, and the comic pair adds the "_WhiteBack"
     * suffix.
     */
    public interface Effect {
        static final String DMF_FILE_PORTRAIT = "Ebook_TR_Common.dmf";
        static final String DMF_FILE_LANDSCAPE = "Ebook_TR_Common_Hori.dmf";
        static final String DMF_FILE_COMIC_PORTRAIT = "Ebook_TR_Common_WhiteBack.dmf";
        static final String DMF_FILE_COMIC_LANDSCAPE = "Ebook_TR_Common_Hori_WhiteBack.dmf";
    }

    /**
     * The first three thresholds are ints, so arithmetic among them stays integral.
     * DOUBLE_TAP_INTERVAL is a double, so any expression it joins is promoted to double.
     */
    public interface Event {
        static final int DECISIOM_FLING_DISTANCE = 20;
        static final int DECISIOM_FLING_HORIZONTAL = 100;
        static final int DECISION_FLING_VERTICAL = 30;
        static final double DOUBLE_TAP_INTERVAL = 0.5;
    }

    public interface ImageCut {
        static final String CUT_VIEW_MODE = "CutViewMode";
    }

    public interface NewsContentProviderManager {
        public static final String CP_NAME = "CP_NAME";
        public static final String CP_CODE = "CP_CODE";
    }

    public interface GlobalSettings {
        public static final String SUBSCRIPTION_LIST_UPDATE = "subscription list update";
        public static final String TTS_PITCH = "pitch";
        public static final String TTS_RATE = "rate";
        public static final String THREE_G_CONNECTION = "3G Connection";
        public static final String KEEP = "keep";

        public static final String SYSTEM_SCREEN_TIMEOUT = "SystemScreenTimeout";
        public static final String SCREEN_TIMEOUT = "ScreenTimeout";
        public static final String PAGE_TURNING_SOUND = "PageTurningSound";

        /**
         * Though written without final, this interface field is still implicitly final. If it is
         * passed to String.split it must be quoted, because "|" is regex alternation there.
         */
        public static String DELIMITER = "|";
    }
}
