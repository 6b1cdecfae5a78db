/*
 * Holds the comic viewer's shared constants: bundle keys, layout sizes and start offsets for each
 * resolution class and orientation, and touch, animation and index codes. Most sizes are fixed
 * once at class initialization from device checks in CommonApplication and ModelUtil.
 * getDeviceResolution classifies the screen, getHDRatio turns that class into the HDRatio factor
 * that multiplies HD sizes, and WXGARatio scales every value passed through getPixel. Static
 * fields initialize in textual order, so DEVICES must stay above HDRatio, and both ratios must
 * stay above every field that reads them, or that field reads 0. Dependent fields are not
 * recomputed if a ratio changes later.
 */
package com.sec.readershub.comics.imagecut.view;

import android.os.Build;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.themesetting.ModelUtil;

/**
 * ViewerConstant.java
 * <p/>
 * 역할 : 뷰어가 가져야할 상수들을 등록해두었다. 상수명값은 해당 상수가 어떤일을 등을 표현하도록 작성.
 */
public class ViewerConstant {

    /**
     * Resolution classes returned by getDeviceResolution; there is no WQXGA entry, so devices with
     * WQXGA dpi are reported as WXGA.
     */
    public enum RESOLUTIONS {
        HD, qHD, WXGA, WVGA, FHD
    }

    public static  final String NEED_TO_SHOW_PAGE_DIRECTION_POPUP = "NEED_TO_SHOW_PAGE_DIRECTION_POPUP_";

    // 모델명과 해상도 종류 매핑
    static final String[][] DEVICES = new String[][]{
            {"SHV-E170S","qHD"},
            {"SHV-E170K","qHD"},
            {"SHV-E170L","qHD"},
            {"YP-GP1",	"qHD"},
            {"SHV-E160S","WXGA"},
            {"SHV-E160K","WXGA"},
            {"SHV-E160L","WXGA"},
            {"SAMSUNG-SGH-I337","FHD"},
            {"GT-I9500","FHD"},
            {"GT-N7000","WXGA"},
            {"GT-I9300","HD"},
            {"SAMSUNG-SGH-I547","WVGA"},
            {"GT-I9100","WVGA"},
            {"SHV-E110S","WVGA"},
            {"SHV-E110K","WVGA"},
            {"SHV-E110L","WVGA"},
            {"SHV-E270S","WVGA"}
    };
    /**
     * Contents 홈 폴더
     */
    public static String CONTENT_HOME = "AComics";


    /**
     * Bundle 관련
     */
    public static String EXTRA_SETTING_MASK_VALUE = "maskValue";        // 설정 > 환경설정 마스크 값
    /**
     * Each string value is the extra key itself, so sender and receiver stay in step only while
     * both refer to these fields rather than to literal text.
     */
    public static String EXTRA_SETTING_IS_MASK = "isMaskValue";            // 설정 > 환경설정 마스크 여부
    public static String EXTRA_SETTING_IS_PAGE_GUIDE = "isPageGuide";    // 설정 > 환경석정 페이지 가이드 유무
    public static String EXTRA_SETTING_IS_PAGE_EFFECT = "isPageEffect";    // 설정 > 환경설정 페이지 효과 유무
    public static String EXTRA_SETTING_MASK_COLOR = "maskColor";        // 설정 > 환경설정의 마스크 색 값( 0xff000000, 0xffffffff )
    public static String EXTRA_SETTING_CUT_EFFECT = "cutEffect";        // 설정의 컷변환효과
    public static String EXTRA_DO_NOT_SHOW_PAGEGUIDE_LAND = "dontShowPageGuideLand";
    public static String EXTRA_AUTO_PAGE_INTERVAL = "autoPageInterval";
    public static String EXTRA_AUTO_PAGE_START_TOGGLE = "autoPageStartToggle";
    public static String EXTRA_AUTO_PAGE_IS_START = "autoPageIsStart";

    public static String EXTRA_TOOLBAR_ROTATION_TOGGLE = "rotationToggle";   // 툴바의 가로/세로 전환 버튼의 체크상태값 리턴
    public static String EXTRA_SCROLLBAR_PROGRESS = "scrollProgress";


    /**
     * Keys for per-resolution flags passed as extras; they cover WQXGA and WSVGA, which the
     * RESOLUTIONS enum lacks.
     */
    public static String EXTRA_IS_HD = "isHD";
    public static String EXTRA_IS_WXGA = "isWXGA";
    public static String EXTRA_IS_WQXGA = "isWQXGA";
    public static String EXTRA_IS_WVGA = "isWVGA";
    public static String EXTRA_IS_WSVGA = "isWSVGA";

    /**
     * Visible View Count : 뷰어 이미지 표시 갯수
     * 2이면 현재, 이전  3이면 현재, 다음, 이전
     */
    public static int IMAGE_LOAD_UNIT = 2;
    /**
     * HD 사이즈 비율
     */
    public static float HDRatio = getHDRatio();
    /**
     * 2.0 on devices ModelUtil reports as WQXGA dpi and 1.0 otherwise; getPixel multiplies by it,
     * so getPixel(50) gives 100 on such a device and 50 elsewhere.
     */
    public static float WXGARatio = isWQXGA() ? 2.0f : 1.0f;

    /**
     * HD 화면 해상도 크기
     */
    public static int HD_DISPLAY_WIDTH_PORT = (int) (720.0f * HDRatio);
    /**
     * The tablet portrait height removes two 48-unit strips scaled by HDRatio: 1280 - 96 = 1184 at
     * ratio 1.0. The phone branch keeps the full height, 1920 on an FHD phone with ratio 1.5.
     */
    public static int HD_DISPLAY_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? (int) (1280.0f * HDRatio - 48.0f * HDRatio * 2) : (int) (1280.0f * HDRatio);
    /**
     * The tablet landscape width removes two 42-unit strips: 1280 - 84 = 1196 at ratio 1.0, and
     * 960 - 63 = 897 on a tablet whose ratio is 0.75.
     */
    public static int HD_DISPLAY_WIDTH_LAND = CommonApplication.isDeviceTablet() ? (int) (1280.0f * HDRatio - 42.0f * HDRatio * 2) : (int) (1280.0f * HDRatio);
    public static int HD_DISPLAY_HEIGHT_LAND = (int) (720.0f * HDRatio);
    /**
     * The same 48-unit strip used in the tablet portrait height, so 48 at ratio 1.0 and 72 at
     * ratio 1.5.
     */
    public static int HD_DISPLAY_WIDTH_PORT_GAP = (int) (48.0f * HDRatio);
    /**
     * These four _EMUL sizes are fixed pixels that ignore both HDRatio and the tablet check.
     */
    public static int HD_DISPLAY_WIDTH_PORT_EMUL = 720;
    public static int HD_DISPLAY_HEIGHT_PORT_EMUL = 1232;
    public static int HD_DISPLAY_WIDTH_LAND_EMUL = 1280;
    public static int HD_DISPLAY_HEIGHT_LAND_EMUL = 672;

    /**
     * WXGA 화면 해상도 크기
     */
    public static int WXGA_DISPLAY_WIDTH_PORT = 800;
    /**
     * A tablet gets 1247 when ModelUtil reports tvdpi, otherwise 1255 when it supports the option
     * menu, otherwise 1232. Tvdpi is tested first, so it wins when both hold. Any non-tablet gets
     * the full 1280.
     */
    public static int WXGA_DISPLAY_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? ModelUtil.isTvDpi() ? 1247 : ModelUtil.isSupportOptionMenu() ? 1255 : 1232 : 1280;
    public static int WXGA_DISPLAY_WIDTH_LAND = 1280;
    /**
     * Uses the same order of checks as the portrait height, giving 767, 775 or 752 on tablets and
     * 800 on other devices.
     */
    public static int WXGA_DISPLAY_HEIGHT_LAND = CommonApplication.isDeviceTablet() ? ModelUtil.isTvDpi() ? 767 : ModelUtil.isSupportOptionMenu() ? 775 : 752 : 800;

    /**
     * WQXGA 화면 해상도 크기
     */
    public static int WQXGA_DISPLAY_WIDTH_PORT = 1600;
    /**
     * Here the tablet branch keeps the full 2560 and other devices lose 50. The landscape height
     * below follows the same pattern with 1600 and 1550.
     */
    public static int WQXGA_DISPLAY_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? 2560 : 2510;
    public static int WQXGA_DISPLAY_WIDTH_LAND = 2560;
    public static int WQXGA_DISPLAY_HEIGHT_LAND = CommonApplication.isDeviceTablet() ? 1600 : 1550;

    /**
     * WVGA 화면 해상도 크기
     */
    public static int WVGA_DISPLAY_WIDTH_PORT = 480;
    /**
     * Tablets lose 48 from the 800 height. The landscape height below loses 48 from 480 in the
     * same way, giving 432.
     */
    public static int WVGA_DISPLAY_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? 752 : 800;
    public static int WVGA_DISPLAY_WIDTH_LAND = 800;
    public static int WVGA_DISPLAY_HEIGHT_LAND = CommonApplication.isDeviceTablet() ? 432 : 480;

    /**
     * WSVGA 화면 해상도 크기
     */
    public static int WSVGA_DISPLAY_WIDTH_PORT = 600;
    public static int WSVGA_DISPLAY_HEIGHT_PORT = 976;//1024 - 48(top)
    public static int WSVGA_DISPLAY_WIDTH_LAND = 1024;
    public static int WSVGA_DISPLAY_HEIGHT_LAND = 552;//600 - 24(하단 네비) - 24(상단 네비)


    /**
     * Double Type에서 활용되는 사이즈 gap의 1/2 폭
     */
    public static int HD_DOUBLE_SIDE_GAP_HALF = (int) (120.0f * HDRatio);
    /**
     * Uses the same expression as HD_DOUBLE_SIDE_GAP_HALF, so the two are equal for every HDRatio,
     * for example 180 at ratio 1.5.
     */
    public static int HD_DOUBLE_SIDE_GAP_HALF_EMUL = (int) (120.0f * HDRatio);
    /**
     * The half-gaps for the other classes are fixed pixels and are not scaled by HDRatio or
     * getPixel.
     */
    public static int WXGA_DOUBLE_SIDE_GAP_HALF = 64;
    public static int WQXGA_DOUBLE_SIDE_GAP_HALF = 128;
    public static int WVGA_DOUBLE_SIDE_GAP_HALF = 40;
    public static int WSVGA_DOUBLE_SIDE_GAP_HALF = 51;

    /**
     * 웹툰타입에서 HD, WXGA, WVGA 각각 컨텐츠의 기본 width */
    public static int HD_CONTENT_WIDTH_PORT = CommonApplication.isDeviceTablet() ? (int) (640.0f * HDRatio) : (int) (698.0f * HDRatio);
    /**
     * The height is 924 units for tablets and 1080 for phones, times HDRatio. On an FHD phone that
     * gives 1620, while the width above gives 1047 (698 × 1.5, truncated).
     */
    public static int HD_CONTENT_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? (int) (924.0f * HDRatio) : (int) (1080.0f * HDRatio);
    public static int HD_CONTENT_WIDTH_LAND = (int) (1056.0f * HDRatio);
    public static int HD_CONTENT_HEIGHT_LAND = (int) (635.0f * HDRatio);
    public static int HD_CONTENT_WIDTH_PORT_EMUL = 709;
    public static int HD_CONTENT_HEIGHT_PORT_EMUL = 1158;
    public static int HD_CONTENT_WIDTH_LAND_EMUL = 1244;
    public static int HD_CONTENT_HEIGHT_LAND_EMUL = 624;

    /**
     * Tablets use 759 × 1113 and phones 730 × 1022 for portrait content; neither value is scaled.
     */
    public static int WXGA_CONTENT_WIDTH_PORT = CommonApplication.isDeviceTablet() ? 759 : 730;//TODO TABLET
    public static int WXGA_CONTENT_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? 1113 : 1022;//TODO TABLET

    /**
     * The landscape width depends on tvdpi, not on the tablet check. It is 500 with tvdpi, the
     * same as the _FOR_PTE width, and 1144 otherwise. The height is 700 in both cases.
     */
    public static int WXGA_CONTENT_WIDTH_LAND = ModelUtil.isTvDpi() ? 500 : 1144;
    public static int WXGA_CONTENT_HEIGHT_LAND = 700;
    /**
     * The _FOR_PTE sizes are narrower landscape boxes kept apart from the regular landscape sizes.
     * Only the HD pair further down is scaled by HDRatio.
     */
    public static int WXGA_CONTENT_WIDTH_LAND_FOR_PTE = 500;
    public static int WXGA_CONTENT_HEIGHT_LAND_FOR_PTE = 700;
    public static int WQXGA_CONTENT_WIDTH_PORT = 1513;
    public static int WQXGA_CONTENT_HEIGHT_PORT = 2321;
    public static int WQXGA_CONTENT_WIDTH_LAND = 2288;
    public static int WQXGA_CONTENT_HEIGHT_LAND = 1400;
    public static int WQXGA_CONTENT_WIDTH_LAND_FOR_PTE = 1000;
    public static int WQXGA_CONTENT_HEIGHT_LAND_FOR_PTE = 1400;
    public static int WVGA_CONTENT_WIDTH_LAND_FOR_PTE = 443;
    public static int WVGA_CONTENT_HEIGHT_LAND_FOR_PTE = 700;

    /**
     * Reads the same HDRatio field through the class name; it is already initialized above. At
     * ratio 1.5, 454 and 635 become 681 and 952.
     */
    public static int HD_CONTENT_WIDTH_LAND_FOR_PTE = (int) (454.0f * ViewerConstant.HDRatio);
    public static int HD_CONTENT_HEIGHT_LAND_FOR_PTE = (int) (635.0f * ViewerConstant.HDRatio);

    public static int WVGA_CONTENT_WIDTH_PORT = 443;
    /**
     * Tablets get a taller portrait height (742 against 650). In landscape they get the smaller
     * 752 × 456 against 800 × 480.
     */
    public static int WVGA_CONTENT_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? 742 : 650;
    public static int WVGA_CONTENT_WIDTH_LAND = CommonApplication.isDeviceTablet() ? 752 : 800;
    public static int WVGA_CONTENT_HEIGHT_LAND = CommonApplication.isDeviceTablet() ? 456 : 480;

    public static int WSVGA_CONTENT_WIDTH_PORT = 554;
    public static int WSVGA_CONTENT_HEIGHT_PORT = 950;
    public static int WSVGA_CONTENT_WIDTH_LAND = 976;
    public static int WSVGA_CONTENT_HEIGHT_LAND = 504;

    /**
     * 컷화면 표시 HD, WXGA, WVGA 각각 컨텐츠의 기본 width
     */
    public static int HD_CUT_CONTENT_WIDTH_PORT = CommonApplication.isDeviceTablet() ? (int) (640.0f * HDRatio) : (int) (660.0f * HDRatio);
    /**
     * The cut portrait height is 924 × HDRatio for tablets and phones alike; only the width above
     * differs by device type.
     */
    public static int HD_CUT_CONTENT_HEIGHT_PORT = (int) (924.0f * HDRatio);
    /**
     * The tablet landscape cut size, 620 × 720, is fixed pixels. Phones scale 514 and 720 by
     * HDRatio, and the phone width feeds HD_CUT_CONTENTS_INIT_LEFT_LAND below.
     */
    public static int HD_CUT_CONTENT_WIDTH_LAND = CommonApplication.isDeviceTablet() ? 620 : (int) (514.0f * HDRatio);
    public static int HD_CUT_CONTENT_HEIGHT_LAND = CommonApplication.isDeviceTablet() ? 720 : (int) (720.0f * HDRatio);

    public static int HD_CUT_CONTENT_WIDTH_PORT_EMUL = 709;
    public static int HD_CUT_CONTENT_HEIGHT_PORT_EMUL = 1158;

    public static int HD_CUT_CONTENT_WIDTH_LAND_EMUL = 620;
    public static int HD_CUT_CONTENT_HEIGHT_LAND_EMUL = 672;


    /**
     * Tablets get 739 × 1188 for the cut portrait area; other devices get the full 800 × 1280.
     */
    public static int WXGA_CUT_CONTENT_WIDTH_PORT = CommonApplication.isDeviceTablet() ? 739 : 800;//TODO TABLET
    public static int WXGA_CUT_CONTENT_HEIGHT_PORT = CommonApplication.isDeviceTablet() ? 1188 : 1280;//TODO TABLET
    public static int WXGA_CUT_CONTENT_HEIGHT_LAND = 800;
    /**
     * The 1400f literal forces float division; with an int divisor, 800 / 1400 would be 0 and so
     * would the width. On a phone this gives 1000 × 0.5714… = 571 after truncation. The height
     * above is declared earlier, so it is already set.
     */
    public static int WXGA_CUT_CONTENT_WIDTH_LAND = CommonApplication.isDeviceTablet() ? 620 : (int) (1000 * (WXGA_CUT_CONTENT_HEIGHT_LAND / 1400f));

    public static int WQXGA_CUT_CONTENT_WIDTH_PORT = 1513;
    public static int WQXGA_CUT_CONTENT_HEIGHT_PORT = 2321;
    public static int WQXGA_CUT_CONTENT_WIDTH_LAND = 1240;
    public static int WQXGA_CUT_CONTENT_HEIGHT_LAND = 1600;

    public static int WVGA_CUT_CONTENT_WIDTH_PORT = 443;
    public static int WVGA_CUT_CONTENT_HEIGHT_PORT = 700;
    public static int WVGA_CUT_CONTENT_WIDTH_LAND = 400;
    public static int WVGA_CUT_CONTENT_HEIGHT_LAND = 480;

    public static int WSVGA_CUT_CONTENT_WIDTH_PORT = 554;
    public static int WSVGA_CUT_CONTENT_HEIGHT_PORT = 950;
    public static int WSVGA_CUT_CONTENT_WIDTH_LAND = 512;
    public static int WSVGA_CUT_CONTENT_HEIGHT_LAND = 552;


    /**
     * Start offsets of the content area. The HD ones scale by HDRatio except the phone landscape
     * zeros; for example, the phone portrait top is 100 × 1.5 = 150 on FHD.
     */
    public static int HD_CONTENTS_INIT_LEFT_PORT = CommonApplication.isDeviceTablet() ? (int) (32.0f * HDRatio) : (int) (5.0f * HDRatio);
    public static int HD_CONTENTS_INIT_TOP_PORT = CommonApplication.isDeviceTablet() ? (int) (120.0f * HDRatio) : (int) (100.0f * HDRatio);
    public static int HD_CONTENTS_INIT_LEFT_LAND = CommonApplication.isDeviceTablet() ? (int) (75.0f * HDRatio) : 0;
    public static int HD_CONTENTS_INIT_TOP_LAND = CommonApplication.isDeviceTablet() ? (int) (13.0f * HDRatio) : 0;
    /**
     * The _EMUL offsets are fixed pixels, unaffected by HDRatio or the tablet check.
     */
    public static int HD_CONTENTS_INIT_LEFT_PORT_EMUL = 0;
    public static int HD_CONTENTS_INIT_TOP_PORT_EMUL = 9;
    public static int HD_CONTENTS_INIT_LEFT_LAND_EMUL = 52;
    public static int HD_CONTENTS_INIT_TOP_LAND_EMUL = 12;

    /**
     * In portrait, tablets start at 21, 60 and phones at 40, 115. Landscape offsets are the same
     * for both.
     */
    public static int WXGA_CONTENTS_INIT_LEFT_PORT = CommonApplication.isDeviceTablet() ? 21 : 40;
    public static int WXGA_CONTENTS_INIT_TOP_PORT = CommonApplication.isDeviceTablet() ? 60 : 115;
    public static int WXGA_CONTENTS_INIT_LEFT_LAND = 76;
    public static int WXGA_CONTENTS_INIT_TOP_LAND = 12;
    public static int WQXGA_CONTENTS_INIT_LEFT_PORT = 45;
    public static int WQXGA_CONTENTS_INIT_TOP_PORT = 120;
    public static int WQXGA_CONTENTS_INIT_LEFT_LAND = 152;
    /**
     * The only content offset here that goes through getPixel, so it is 48 on WQXGA-dpi devices
     * and 24 elsewhere.
     */
    public static int WQXGA_CONTENTS_INIT_TOP_LAND = getPixel(24);

    public static int WVGA_CONTENTS_INIT_LEFT_PORT = 18;
    public static int WVGA_CONTENTS_INIT_TOP_PORT = CommonApplication.isDeviceTablet() ? 5 : 75;
    public static int WVGA_CONTENTS_INIT_LEFT_LAND = 47;
    public static int WVGA_CONTENTS_INIT_TOP_LAND = 10;


    public static int WSVGA_CONTENTS_INIT_LEFT_PORT = 22;
    public static int WSVGA_CONTENTS_INIT_TOP_PORT = 7;
    public static int WSVGA_CONTENTS_INIT_LEFT_LAND = 60;
    public static int WSVGA_CONTENTS_INIT_TOP_LAND = 9;


    /**
     * Cut-screen start offsets. HD phones in portrait scale 30 and 178 by HDRatio, while tablets
     * use fixed 0 and 9.
     */
    public static int HD_CUT_CONTENTS_INIT_LEFT_PORT = CommonApplication.isDeviceTablet() ? 0 : (int) (30.0f * HDRatio);
    public static int HD_CUT_CONTENTS_INIT_TOP_PORT = CommonApplication.isDeviceTablet() ? 9 : (int) (178.0f * HDRatio);
    /**
     * Phones centre the cut horizontally as (1280 × HDRatio − cut width) / 2. That is (1280 − 514)
     * / 2 = 383 at ratio 1.0, and (1920 − 771) / 2 = 574.5, truncated to 574, at 1.5.
     * HD_CUT_CONTENT_WIDTH_LAND must already be initialized, which its earlier declaration
     * ensures.
     */
    public static int HD_CUT_CONTENTS_INIT_LEFT_LAND = CommonApplication.isDeviceTablet() ? 320 : (int) ((1280.0f * HDRatio - HD_CUT_CONTENT_WIDTH_LAND) / 2.0f);
    public static int HD_CUT_CONTENTS_INIT_TOP_LAND = 0;
    public static int HD_CUT_CONTENTS_INIT_LEFT_PORT_EMUL = 0;
    public static int HD_CUT_CONTENTS_INIT_TOP_PORT_EMUL = 9;
    public static int HD_CUT_CONTENTS_INIT_LEFT_LAND_EMUL = 320;
    public static int HD_CUT_CONTENTS_INIT_TOP_LAND_EMUL = 0;

    public static int WXGA_CUT_CONTENTS_INIT_LEFT_PORT = CommonApplication.isDeviceTablet() ? 30 : 0;
    public static int WXGA_CUT_CONTENTS_INIT_TOP_PORT = 9;
    /**
     * Phones centre in integer arithmetic: (1280 − 571) / 2 = 354, with the odd remainder dropped.
     * Tablets use a fixed 320.
     */
    public static int WXGA_CUT_CONTENTS_INIT_LEFT_LAND = CommonApplication.isDeviceTablet() ? 320 : (1280 - WXGA_CUT_CONTENT_WIDTH_LAND) / 2;
    public static int WXGA_CUT_CONTENTS_INIT_TOP_LAND = 0;

    public static int WQXGA_CUT_CONTENTS_INIT_LEFT_PORT = 45;
    public static int WQXGA_CUT_CONTENTS_INIT_TOP_PORT = 120;
    public static int WQXGA_CUT_CONTENTS_INIT_LEFT_LAND = 640;
    public static int WQXGA_CUT_CONTENTS_INIT_TOP_LAND = 0;

    public static int WVGA_CUT_CONTENTS_INIT_LEFT_PORT = 18;
    public static int WVGA_CUT_CONTENTS_INIT_TOP_PORT = 5;
    /**
     * 200 + 400 + 200 = 800, so the WVGA landscape cut sits centred in the 800 width. WSVGA below
     * does the same with 256 + 512 + 256 = 1024.
     */
    public static int WVGA_CUT_CONTENTS_INIT_LEFT_LAND = 200;
    public static int WVGA_CUT_CONTENTS_INIT_TOP_LAND = 0;


    public static int WSVGA_CUT_CONTENTS_INIT_LEFT_PORT = 22;
    public static int WSVGA_CUT_CONTENTS_INIT_TOP_PORT = 7;
    public static int WSVGA_CUT_CONTENTS_INIT_LEFT_LAND = 256;
    public static int WSVGA_CUT_CONTENTS_INIT_TOP_LAND = 0;

    /**
     * Touch Event 관련 값들
     */
    public static int FLING_MIN_DISTANCE = getPixel(50);
    /**
     * Like FLING_MIN_DISTANCE, these fling thresholds go through getPixel. On WQXGA-dpi devices
     * 50, 250 and 100 become 100, 500 and 200.
     */
    public static int FLING_MAX_OFF_PATH = getPixel(250);
    public static int FLING_THRESHOLD_VELOCITY = getPixel(100);

    /**
     * 웹툰뷰어 세로방향 가로방향 상수
     */
    public static int SCREEN_ORIENTATION_PORTRATE = 1;
    public static int SCREEN_ORIENTATION_LANDSCAPE = 2;

    /**
     * Touch Event Mode
     */
    public static int TOUCH_ACTION_NONE = 0;
    public static int TOUCH_ACTION_DRAG = 1;
    public static int TOUCH_ACTION_ZOOM = 2;

    /**
     * Image view count
     */
    public static int IMAGEVIEW_COUNT = 5;
    /**
     * The total of 5 is 2 portrait plus 3 landscape views. Portrait slots use indexes 0 and 1 and
     * landscape slots 2 to 4, so the indexes fill 0 to IMAGEVIEW_COUNT − 1 without overlap.
     */
    public static int IMAGEVIEW_COUNT_PORTRATE = 2;
    public static int IMAGEVIEW_COUNT_LANDSCAPE = 3;

    public static int IMAGEVIEW_PORTRATE_BACK = 0;
    public static int IMAGEVIEW_PORTRATE_CENTER = 1;

    public static int IMAGEVIEW_LANDSCAPE_BACK = 2;
    public static int IMAGEVIEW_LANDSCAPE_LEFT = 3;
    public static int IMAGEVIEW_LANDSCAPE_RIGHT = 4;

    public static float IMAGEVIEW_CENTER_POSX = 33.0f;
    public static float IMAGEVIEW_CENTER_POSY = 14.0f;
    public static float IMAGEVIEW_LEFT_POSX = 33.0f;
    public static float IMAGEVIEW_LEFT_POSY = 14.0f;
    public static float IMAGEVIEW_RIGHT_POSX = 673.0f;
    public static float IMAGEVIEW_RIGHT_POSY = 14.0f;

    public static float LAYOUT_WIDTH_GAN = 66.0f;
    public static float LAYOUT_HEIGHT_GAN = 83.0f;

    /**
     * 스크롤바 점 개수
     */
    public static int SCROLLBAR_DOT_COUNT_PORT = 30;       // 세로
    /**
     * The landscape bar holds 56 dots against 30 in portrait.
     */
    public static int SCROLLBAR_DOT_COUNT_LAND = 56;       // 가로

    /**
     * 스크롤바 첫점 initial x, y posion 변수 long
     */
    public static int SCROLLBAR_INIT_DOT_POSX_PORT = getPixel(105);       // 세로
    /**
     * The scrollbar start positions go through getPixel, but the HD bottom value of 120 below is a
     * fixed pixel count that is never scaled.
     */
    public static int SCROLLBAR_INIT_DOT_POSX_LAND = getPixel(88);       // 가로
    public static int SCROLLBAR_INIT_POSY_BOTTOM_PORT = getPixel(118);    // 세로 하단기준 y축 시작위치
    public static int SCROLLBAR_INIT_POSY_BOTTOM_PORT_HD = 120;    // 세로 하단기준 y축 시작위치

    /**
     * 스크롤바 프로그래스바 이미지 width, height 값
     */
    public static int SCROLLBAR_PROGRESS_BACK_WIDTH = getPixel(18);
    /**
     * The progress image sizes of 18 and 4 become 36 and 8 on WQXGA-dpi devices through getPixel.
     */
    public static int SCROLLBAR_PROGRESS_BACK_HEIGHT = getPixel(18);
    public static int SCROLLBAR_PROGRESS_DOT_WIDTH = getPixel(4);
    public static int SCROLLBAR_PROGRESS_DOT_HEIGHT = getPixel(4);

    /**
     * The request codes 100, 110 and 200 are distinct, so a returned result can be matched to the
     * screen that was opened.
     */
    public static int TOOLBAR_REQEUSTCODE_SETTING_MAIN = 100;//설정
    public static int TOOLBAR_REQEUSTCODE_SETTING_POPUP = 110;//설정 > 편집
    public static int TOOLBAR_REQEUSTCODE_AUTOPAGE = 200;//자동넘김 재생시작 팝업

    /**
     * 설정 > 환경설정 마스크 색깔
     */
    public static int SETTING_MASK_BLACK = 0xff000000;
    /**
     * ARGB colours with full alpha. As Java ints, 0xff000000 is negative and 0xffffffff equals −1.
     */
    public static int SETTING_MASK_WHITE = 0xffffffff;

    /**
     * In all three setting pairs, _NO is false and _OK is true.
     */
    public static boolean SETTING_MASK_NO = false;
    public static boolean SETTING_MASK_OK = true;

    /**
     * 설정 > 환경설정 페이지 가이드
     */
    public static boolean SETTING_PAGE_GUIDE_NO = false;
    public static boolean SETTING_PAGE_GUIDE_OK = true;

    /**
     * 설정 > 환경설정 페이지 효과
     */
    public static boolean SETTING_PAGE_EFFECT_NO = false;
    public static boolean SETTING_PAGE_EFFECT_OK = true;


    /**
     * 컷변환효과 종류
     */
    public static String CUT_EFFECT_SLIDE = "sc";       // Slide
    /**
     * Two-letter codes for cut-transition effects, compared as strings; all six values are
     * distinct.
     */
    public static String CUT_EFFECT_FADE = "fi";        // Fading
    public static String CUT_EFFECT_ZOOM = "zi";        // Zoom in
    public static String CUT_EFFECT_OVERLAP = "ov";     // Overlap
    public static String CUT_EFFECT_SHAKE = "cs";
    public static String CUT_EFFECT_NONE = "no";        // None

    public static int ANIM_SLIDING_DURATION = 250;    // 슬라이드 시간 0.25초
    public static int ANIM_FADING_DURATION = 800;    // 페이드 시간 0.8초
    public static int ANIM_ZOOM_DURATION = 800;    // 줌인 시간 0.8초
    public static int ANIM_OVERLAP_DURATION = 250;    // 오버랩 시간 0.25초
    public static int ANIM_SHAKE_DURATION = 800;    // 컷 좌우 흔들기 시간 0.8초
    public static int ANIM_VIBRATOR_DURATION = 500;    // Vibrator시간 0.5초
    public static int ANIM_SLIDING_DURATION_CUTMOVE = 500;   // 컷본문 스크롤 0.5초

    /**
     * Drag states of the bookmark. 0 means no drag, and the other two give the direction in which
     * the drag started.
     */
    public static int ANIM_BOOKMARK_DIRECTION_NONE = 0;     // 초기상태, 북마클르 끌고 있지 않은 상태
    public static int ANIM_BOOKMARK_DIRECT_FROM_UP = 1;     // 위에서 끌고 오는 상태, 닫힌 상태일때 북마크를 끌고 오기 시작함
    public static int ANIM_BOOKMARK_DIRECT_TO_UP = 2;       // 위로 끌어 올리가 시작했을때

    public static int ANIM_DUMMY_DURATION = 200;//슬라이딩 적용시 전후 이동 애니메이션 실행시간


    /**
     * getPixel keeps the sign, so this distance is −500 on most devices and −1000 on WQXGA-dpi
     * devices.
     */
    public static int ANIM_CUTVIEW_MOVE_DIST = getPixel(-500);//슬라이딩 효과 발생시 다른 컷넘어가도록 이벤트 생성해주기 위한 이동거리

    /**
     * 컷화면 터치 액션 타입
     */
    public static int TOUCH_MODE_NONE = 0;
    /**
     * Uses the same 0, 1, 2 codes as the TOUCH_ACTION values above, so a value from either set
     * compares equal to its counterpart.
     */
    public static int TOUCH_MODE_DRAG = 1;
    public static int TOUCH_MODE_ZOOM = 2;

    /**
     * 드래그 중 다음 컷으로 넘어가는 이동 방향
     */
    public static int NEXT_CUT_DIRECT_NONE = 0;
    /**
     * 0 means no cut change; 1 to 4 give the drag direction that moves to the next cut.
     */
    public static int NEXT_CUT_DIRECT_LEFT = 1;
    public static int NEXT_CUT_DIRECT_RIGHT = 2;
    public static int NEXT_CUT_DIRECT_DOWN = 3;
    public static int NEXT_CUT_DIRECT_UP = 4;

    /**
     * 공유 촬영 상태
     */
    public static int SHOT_CAPTURE_NONE = 0;
    public static int SHOT_CAPTURE_START = 1;
    public static int SHOT_CAPTURE_END = 2;

    /**
     * The slide axis and the scale direction each use 0 for none plus two directional codes.
     */
    public static int CUT_SLIDE_DIR_NONE = 0;
    public static int CUT_SLIDE_DIR_LEFTRIGHT = 1;
    public static int CUT_SLIDE_DIR_TOPBOTTOM = 2;

    public static int CUT_SCALE_NONE = 0;
    public static int CUT_SCALE_UP = 1;
    public static int CUT_SCALE_DOWN = 2;

    /**
     * Runs during class initialization, because HDRatio calls it, so it may only rely on fields
     * declared above HDRatio, such as DEVICES. Tablets consult only isQHD and get 0.75 or 1.0, so
     * a tablet never gets 1.5. Phones use getDeviceResolution: 0.75 for qHD, 1.5 for FHD and 1.0
     * for any other class.
     */
    static float getHDRatio() {
        float dpiRatio = 1.0f;
        if (CommonApplication.isDeviceTablet()) {
            if (isQHD()) {
                dpiRatio = 0.75f;
            } else {
                dpiRatio = 1.0f;
            }
        } else {
            if (getDeviceResolution() == RESOLUTIONS.qHD) {
                dpiRatio = 0.75f;
            } else if (getDeviceResolution() == RESOLUTIONS.FHD) {
                dpiRatio = 1.5f;
            } else {
                dpiRatio = 1.0f;
            }
        }
        return dpiRatio;
    }

    /**
     * Delegates to ModelUtil; WXGARatio calls it during class initialization.
     */
    public static boolean isWQXGA() {
        return ModelUtil.isWQXGADpi();
    }

    /**
     * 단말의 해상도 종류값 리턴.
     * 디폴트는 HD임 (태블릿은 WXGA).
     *
     * @return 해상도 종류값(HD, qHD, WXGA, WVGA, FHD)
     */
    public static RESOLUTIONS getDeviceResolution() {
        // The order of checks decides the result when several ModelUtil flags hold: FHD beats HD,
        // HD beats qHD, and so on down the list.
        if (ModelUtil.isFhd()) {
            return RESOLUTIONS.FHD;
        }

        if (ModelUtil.isHd()) {
            return RESOLUTIONS.HD;
        }

        if (ModelUtil.isQhd()) {
            return RESOLUTIONS.qHD;
        }

        if (ModelUtil.isWvga()) {
            return RESOLUTIONS.WVGA;
        }

        // A WQXGA-dpi device is reported as WXGA, since RESOLUTIONS has no WQXGA value.
        if (ModelUtil.isWQXGADpi())
            return RESOLUTIONS.WXGA;


        // The model table is read only after every ModelUtil check fails. Only the labels qHD,
        // FHD, WXGA and WVGA are mapped, so a row labelled HD matches no branch and the scan
        // continues to the default. A model not in the table also gets the default: WXGA for
        // tablets and HD otherwise.
        for (int i = 0; i < DEVICES.length; i++) {
            if (ModelUtil.getModelName().equals(DEVICES[i][0])) {
                if ("qHD".equals(DEVICES[i][1])) {
                    return RESOLUTIONS.qHD;
                } else if ("FHD".equals(DEVICES[i][1])) {
                    return RESOLUTIONS.FHD;
                } else if ("WXGA".equals(DEVICES[i][1])) {
                    return RESOLUTIONS.WXGA;
                } else if ("WVGA".equals(DEVICES[i][1])) {
                    return RESOLUTIONS.WVGA;
                }
            }
        }

        // 디폴트값 설정.
        return CommonApplication.isDeviceTablet() ? RESOLUTIONS.WXGA : RESOLUTIONS.HD;
    }

    /**
     * Compares Build.MODEL exactly and case-sensitively against a one-entry list. It returns true
     * only on a match and false otherwise.
     */
    public static boolean isQHD() {
        boolean result = false;
        final String[] devices = {"SHV-E170S"};
        for (int i = 0; i < devices.length; i++) {
            if (Build.MODEL.equals(devices[i])) {
                return true;
            }
        }
        return result;
    }

    /**
     * Scales by WXGARatio and truncates toward zero: getPixel(24) gives 48 on WQXGA-dpi devices
     * and 24 elsewhere, and negative inputs stay negative. Every field that calls it is declared
     * after WXGARatio, so the ratio is already set.
     */
    private static int getPixel(int value) {
        return (int) (value * WXGARatio);
    }
}
