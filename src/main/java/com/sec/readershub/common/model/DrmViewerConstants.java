/*
 * Gathers request codes, fixed pixel sizes and margins for the reference screen, and layout values
 * read from dimension and integer resources, all for viewer code. As interface fields they are
 * implicitly public static final. Literal values are compile-time constants inlined into callers,
 * so reading them does not initialize the interface. Reading any resource-backed field evaluates
 * every initializer once, in order, through the application context, using the configuration of
 * that moment; the values do not follow a later rotation. If a read throws, initialization fails,
 * and every later use throws NoClassDefFoundError.
 */
package com.sec.readershub.common.model;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;

public interface DrmViewerConstants {

	/**
	 * Holds a class name as a plain string; the NON-NLS marker tells tooling not to externalize it
	 * for translation.
	 */
	String DRM_BOOK_HELPER_TAG = "com.samsung.elibreader.format.drm.DrmBookHelper"; //$NON-NLS-1$

	/**
	 * Seven distinct codes, 0 to 6; giving two of them the same value would make those requests
	 * impossible to tell apart wherever they are compared.
	 */
	public static int REQUEST_SEARCH = 0;
	public static int REQUEST_PASSWORD = 1;
	public static int TRANSLATING_PROGRESS = 2;
	public static int DICTIONARY = 3;
	public static int DELETE_MEMO = 4;
	public static int HANDWRITING_PROGRESS = 5;
	public static int HIGHLIGHT_PROGRESS = 6;
	/**
	 * Reference screen of 1280x800 in landscape and 800x1280 in portrait; the *_D ratios divide by
	 * these fixed sizes, not by the real display.
	 */
	public static int SCREEN_LANDSCAPE_WIDTH = 1280;
	public static int SCREEN_LANDSCAPE_HEIGHT = 800;
	public static int SCREEN_PORTRAIT_WIDTH = 800;
	public static int SCREEN_PORTRAIT_HEIGHT = 1280;
    public static int HORZ_COVER_WIDTH = 157;
    public static int HORZ_COVER_HEIGHT = 112;
    public static int VERT_COVER_WIDTH = 131;
    public static int VERT_COVER_HEIGHT = 187;
	/**
	 * getDimension returns density-scaled pixels as a float, and the cast truncates them. This
	 * height is subtracted from the screen height in the top and bottom ratios.
	 */
	public static int DEVICE_STATUS_BAR_HEIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_device_status_bar_height);
	public static int PTE_MARGIN_PORTRAIT_LEFT = 0;
	/**
	 * Integer division 0/800 gives 0, which then widens to 0.0.
	 */
	public static double PTE_MARGIN_PORTRAIT_LEFT_D = 0/SCREEN_PORTRAIT_WIDTH;
	public static int PTE_MARGIN_PORTRAIT_RIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_pte_margin_portrait_right);
	
	/**
	 * The cast to double keeps the fraction; for example, a 40 px margin gives 40/800.0 = 0.05,
	 * where int division would give 0.
	 */
	public static double PTE_MARGIN_PORTRAIT_RIGHT_D = PTE_MARGIN_PORTRAIT_RIGHT/(double)SCREEN_PORTRAIT_WIDTH;
	public static int PTE_MARGIN_PORTRAIT_TOP = 0;
	/**
	 * The 0.0 literal forces double division, so the result is 0.0 for any status bar height other
	 * than 1280.
	 */
	public static double PTE_MARGIN_PORTRAIT_TOP_D = 0.0/(SCREEN_PORTRAIT_HEIGHT-DEVICE_STATUS_BAR_HEIGHT);
	public static int PTE_MARGIN_PORTRAIT_BOTTOM = 0;
	public static double PTE_MARGIN_PORTRAIT_BOTTOM_D = 0.0/(SCREEN_PORTRAIT_HEIGHT-DEVICE_STATUS_BAR_HEIGHT);
	/**
	 * Each left/right pair sums to 230 px: 60+170, 165+65 and 115+115.
	 */
	public static int PTE_MARGIN_PORTRAIT_LEFT_FOR_MENU_LEFT_ZONE = 60;
	public static int PTE_MARGIN_PORTRAIT_RIGHT_FOR_MENU_LEFT_ZONE = 170;
	public static int PTE_MARGIN_PORTRAIT_LEFT_FOR_MENU_RIGHT_ZONE = 165;
	public static int PTE_MARGIN_PORTRAIT_RIGHT_FOR_MENU_RIGHT_ZONE = 65;
	public static int PTE_MARGIN_PORTRAIT_LEFT_FOR_MENU_CENTRAL_ZONE = 115;
	public static int PTE_MARGIN_PORTRAIT_RIGHT_FOR_MENU_CENTRAL_ZONE = 115;
	public static int PTE_MARGIN_PORTRAIT_LEFT_ZONE_FOR_MENU = 200;
	public static int PTE_MARGIN_PORTRAIT_RIGHT_ZONE_FOR_MENU = 200;
	
	
	public static int PTE_MARGIN_LANDSCAPE_LEFT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_pte_margin_landscape_left);
	/**
	 * Landscape ratios divide by the landscape width of 1280, not by the portrait 800.
	 */
	public static double PTE_MARGIN_LANDSCAPE_LEFT_D = PTE_MARGIN_LANDSCAPE_LEFT/(double)SCREEN_LANDSCAPE_WIDTH;
	public static int PTE_MARGIN_LANDSCAPE_RIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_pte_margin_landscape_right);
	public static double PTE_MARGIN_LANDSCAPE_RIGHT_D = PTE_MARGIN_LANDSCAPE_RIGHT/(double)SCREEN_LANDSCAPE_WIDTH;
	public static int PTE_MARGIN_LANDSCAPE_TOP = 0;
	/**
	 * The divisor is the landscape height of 800 minus the status bar; the zero numerator makes
	 * the result 0.0.
	 */
	public static double PTE_MARGIN_LANDSCAPE_TOP_D = 0.0/(SCREEN_LANDSCAPE_HEIGHT-DEVICE_STATUS_BAR_HEIGHT);
	public static int PTE_MARGIN_LANDSCAPE_BOTTOM = 0;
	public static double PTE_MARGIN_LANDSCAPE_BOTTOM_D = 0.0/(SCREEN_LANDSCAPE_HEIGHT-DEVICE_STATUS_BAR_HEIGHT);
	/**
	 * In landscape, the menu and memo margins are both 35 px on each side; the portrait memo
	 * margins that follow are 65.
	 */
	public static int PTE_MARGIN_LANDSCAPE_LEFT_FOR_MENU = 35;
	public static int PTE_MARGIN_LANDSCAPE_RIGHT_FOR_MENU = 35;
	public static int PTE_MARGIN_LANDSCAPE_LEFT_FOR_MEMO = 35;
	public static int PTE_MARGIN_LANDSCAPE_RIGHT_FOR_MEMO = 35;
	
	public static int PTE_MARGIN_PORTRAIT_LEFT_FOR_MEMO = 65;
	public static int PTE_MARGIN_PORTRAIT_RIGHT_FOR_MEMO = 65;
	
	public static int PTE_MARGIN_LEFT = 45;
	public static int PTE_MARGIN_RIGHT = 45;
	
	/**
	 * These are literal pixel counts, not resource reads, so they do not scale with screen
	 * density.
	 */
	public static int SIP_HEIGHT = 310;
	public static int CONTROL_WIDTH = 100;
	public static int CONTROL_HEIGHT = 52;
	/**
	 * Portrait margins are uneven: left 50 against right 45, and top 93 against bottom 92; the
	 * landscape top and bottom also differ by one.
	 */
	public static int MARGIN_PORTRAIT_LEFT = 50;
	public static int MARGIN_PORTRAIT_RIGHT = 45;
	public static int MARGIN_PORTRAIT_TOP = 93;
	public static int MARGIN_PORTRAIT_BOTTOM = 92;
	public static int MARGIN_LANDSCAPE_LEFT = 35;
	public static int MARGIN_LANDSCAPE_RIGHT = 35;
	public static int MARGIN_LANDSCAPE_TOP = 79;
	public static int MARGIN_LANDSCAPE_BOTTOM = 78;
	/**
	 * As a compile-time constant, its value is built into every caller, so a change takes effect
	 * only after those callers are recompiled.
	 */
	public static boolean NEW_TOUCH_IMPLEMENTATION = true;
	
	/**
	 * The landscape pair 400x580 is not the portrait 580x920 with its sides swapped.
	 */
	public static int DRM_WIDTH = 580;
	public static int DRM_HEIGHT = 920;
	
	public static int DRM_WIDTH_LAND = 400;
	public static int DRM_HEIGHT_LAND = 580;
	
	public static int COMIC_CANVAS_MARGIN_TOP = (int)CommonApplication.getApplicaitonContext().getResources().getDimension(
	        R.dimen.reader_control_web_view_DrawingWindow_comic_top);

	public static int CONTEXT_MEMO_BOTTOM_INVERSE_CURSOR_MARGIN = 50;
	public static int CONTEXT_MEMO_TOP_INVERSE_CURSOR_MARGIN = 50;
	
	/**
	 * getInteger reads resource-qualified values once, so a later orientation change does not
	 * switch between these two.
	 */
	public static int SCROLL_VALUE = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.scroll_addition);
	public static int SCROLL_VALUE_PORT = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.scroll_addition_port);

	public static int BOOKMARK_TAPPIG_AREA_WIDTH = (int)CommonApplication.getApplicaitonContext().getResources()
	        .getDimension(R.dimen.bookmark_tapping_area_width);
	public static int BOOKMARK_TAPPING_AREA_HEIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
	        .getDimension(R.dimen.bookmark_tapping_area_height);
	public static int CONTEXT_MENU_TOP_INVERSE_CURSOR_MARGIN = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_context_menu_top_inverse_cursor_margin);
	public static int CONTEXT_MENU_BOTTOM_INVERSE_CURSOR_MARGIN = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_context_menu_bottom_inverse_cursor_margin);
	public static int CONTEXT_MENU_BOTTOM_PINS_MAGRIN = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_context_menu_bottom_pins_margin);
	/**
	 * The trailing underscore names a separate resource from the similarly named field above.
	 */
	public static int CONTEXT_MENU_TOP_INVERSE_CURSOR_MARGIN_ = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_context_menu_top_inverse_cursor_margin_);
	public static int POPUP_MENU_Y_MARGIN = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_popup_menu_y_margin);
	public static int POPUP_MENU_Y_MARGIN_INVERSE = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.drmViewer_popup_menu_y_margin_inverse);

	public static String MEMO_KEY = "Memo_comment";

	public static int LANDSCAPE_PTE_MARGIN_WIDTH = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.land_pte_margin_width);
	public static int LANDSCAPE_PTE_MARGIN_HEIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.land_pte_margin_height);

	public static int PORTRAIT_PTE_MARGIN_WIDTH = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.port_pte_margin_width);
	public static int PORTRAIT_PTE_MARGIN_HEIGHT = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.port_pte_margin_height);

	public static int PTE_DRAWING_LEFT_PADDING = (int)CommonApplication.getApplicaitonContext().getResources()
        .getDimension(R.dimen.pte_drawing_left_padding);
	
	public static long TOOLS_PANEL_VISIBILITY_TIME = 5000;
	
	// translation
	String TEXT_TO_TRANSLATE = "TEXT_TO_TRANSLATE";
}
