/*
 * Gathers the message keys as plain String constants in one interface, so senders and handlers can
 * refer to the same text by field name. The interface has no methods and no state; a key's
 * identity is its string value, not the field that holds it. All fields are compile-time
 * constants, so javac copies their text into each class that uses them. A changed value therefore
 * reaches only the classes that are recompiled afterwards.
 */
package com.sec.readershub;

/**
 * Interface for ReadersHub internal messages
 *
 */
public interface ReadersHubMessages {
    /**
     * Messages
     */
    static final String STORE_LOGIN_SUCCESS = "ReadersHubMessage.STORE_LOGIN_SUCCESS";
    /**
     * Fields declared without public are still public, static and final, as every interface field
     * is in Java, so code in any package can read them.
     */
    static final String SETTING_LOGIN_SUCCESS = "ReadersHubMessages.SETTING_LOGIN_SUCCESS";
    /**
     * Most values are the prefix "ReadersHubMessages." followed by the field name, so the text
     * seen at runtime maps back to its field; a few fields further down break that pattern.
     */
    static final String ACTIVITY_FINISH = "ReadersHubMessages.ACTIVITY_FINISH";
    static final String EPUB_VIEWER_FINISH = "ReadersHubMessages.EPUB_VIEWER_FINISH";
    static final String BOOK_UPDATE_EVENT = "ReadersHubMessages.BOOK_UPDATE_EVENT";
    static final String BOOK_RELOAD_EVENT = "ReadersHubMessages.BOOK_RELOAD_EVENT";
    /**
     * Each of these three keys is matched as a whole string. Sharing the stem
     * BOOKSHELF_BOOK_UPDATE_EVENT gives them no grouping, so a handler that wants all three must
     * test each one.
     */
    static final String BOOKSHELF_BOOK_UPDATE_EVENT = "ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT";
    static final String BOOKSHELF_BOOK_UPDATE_EVENT_ALL = "ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT_ALL";
    static final String BOOKSHELF_BOOK_UPDATE_EVENT_FROM_STORE = "ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT_FROM_STORE";
    static final String BOOKSHELF_NEWS_UPDATE_EVENT = "ReadersHubMessages.BOOKSHELF_NEWS_UPDATE_EVENT";
    static final String BOOKSHELF_SERIES_EVENT = "ReadersHubMessages.BOOKSHELF_SERIES_EVENT";
    static final String BOOKSHELF_SUBSCRIPTION_EVENT = "ReadersHubMessages.BOOKSHELF_SUBSCRIPTION_EVENT";
    static final String BOOKSHELF_RELEASE_DEVICE_EVENT = "ReadersHubMessages.BOOKSHELF_RELEASE_DEVICE_EVENT";
    static final String BOOKSHELF_RENT_EVENT = "ReadersHubMessages.BOOKSHELF_RENT_EVENT";
    static final String BOOKMARK_EVENT = "ReadersHubMessages.BOOKMARK_EVENT";
    static final String HIGHLIGHTS_CHANGES_EVENT = "ReadersHubMessages.HIGHLIGHTS_CHANGES_EVENT";
	static final String CHANGE_DATE_FORMAT_EVENT = "ReadersHubMessages.CHANGE_DATE_FORMAT_EVENT";
    static final String FONTCOLOR_EVENT = "ReadersHubMessages.FONTCOLOR_EVENT";
    /**
     * Because these literals are interned, == between two of these constants behaves like equals.
     * A key rebuilt at runtime, for example by joining "ReadersHubMessages." and "THEME_EVENT"
     * from variables, is a separate object and needs equals.
     */
    static final String THEME_EVENT = "ReadersHubMessages.THEME_EVENT";
    static final String THEME_UPDATE = "ReadersHubMessages.THEME_UPDATE";
    static final String AUTO_PAGE_TURN_EVENT = "ReadersHubMessages.AUTO_PAGE_TURN_EVENT";
    static final String PAGE_OPENED_EVENT = "ReadersHubMessages.PAGE_OPENED_EVENT";
    static final String POPUP_DESTROY_EVENT = "ReadersHubMessages.POPUP_DESTROY_EVENT";
    static final String TTS_EVENT = "ReadersHubMessages.TTS_EVENT";
    static final String TTS_GET_REQUEST_EVENT = "ReadersHubMessages.TTS_GET_REQUEST_EVENT";
    static final String LOCK_TOUCH_ON_SCREEN = "ReadersHubMessages.LOCK_TOUCH_ON_SCREEN";
    static final String LOCK_ROTATION = "ReadersHubMessages.LOCK_ROTATION";
    static final String PREVENT_MEDIA_PLAYING = "ReadersHubMessages.PREVENT_MEDIA_PLAYING";
    static final String NETWORK_CONNECT_EVENT = "ReadersHubMessages.NETWORK_CONNECT_EVENT";
    static final String SCREEN_OFF_SPACER_ACTIVITY_RESUMED = "ReadersHubMessages.SCREEN_OFF_SPACER_ACTIVITY_RESUMED";
    static final String KILL_RAM_EVENT = "ReadersHubMessages.KILL_RAM_EVENT";
    static final String RESTART_OWN_ACTIVITY_EVENT = "ReadersHubMessages.RESTART_OWN_ACTIVITY_EVENT";
    static final String STOP_TTS_ON_OTHER_APP = "ReadersHubMessages.STOP_TTS_ON_OTHER_APP";
    //toolbar
    static final String UPDATE_BOOKMARK = "ReadersHubMessages.UPDATE_BOOKMARK";
    static final String ACTIVITY_CHANGE_REQUESTED_EVENT = "ReadersHubMessages.ACTIVITY_CHANGE_REQUESTED_EVENT";
    static final String READER_VIEW_REQUESTED_EVENT = "ReadersHubMessages.READER_VIEW_REQUESTED_EVENT";
    static final String GO_TO_PAGE_EVENT = "ReadersHubMessages.GO_TO_PAGE_EVENT";
    static final String GO_TO_PAGE_FLOAT = "ReadersHubMessages.GO_TO_PAGE_FLOAT";
    static final String REQUEST_PAGE_NUMBER = "ReadersHubMessages.REQUEST_PAGE_NUMBER";
    static final String REQUEST_PAGE_BY_PTE = "ReadersHubMessages.REQUEST_PAGE_BY_PTE";
    /**
     * The value ends in DISPLAY_CURRENT_PAGE_SPACE, not in the field name, so log output or string
     * matching shows that text for this key.
     */
    static final String GET_CURRENT_PAGE = "ReadersHubMessages.DISPLAY_CURRENT_PAGE_SPACE";
	/**
	 * The value differs from the one above only by the ON_ prefix; the two must stay distinct
	 * strings for anyone telling them apart with equals.
	 */
	static final String ON_GET_CURRENT_PAGE = "ReadersHubMessages.ON_DISPLAY_CURRENT_PAGE_SPACE";
    static final String REQUEST_DISPLAY_CURRENT_PAGE_SCAPE = "ReadersHubMessages.REQUEST_DISPLAY_CURRENT_PAGE_SCAPE";
    static final String APPLY_SETTINGS_ROTATION_LOCK = "ReadersHubMessages.APPLY_SETTINGS_ROTATION_LOCK";
    static final String REMOVE_SETTINGS_ROTATION_LOCK = "ReadersHubMessages.REMOVE_SETTINGS_ROTATION_LOCK";
    static final String APPLY_ORIENTATION_EVENT = "ReadersHubMessages.APPLY_ORIENTATION_EVENT";
    static final String GOTO_DRAWING = "ReadersHubMessages.GOTO_DRAWING";
    static final String MEMO_DRAW = "ReadersHubMessages.MEMO_DRAW";
    static final String LOCK_TOC_BUTTON = "ReadersHubMessages.LOCK_TOC_BUTTON";
    static final String SKIP_CLICK = "ReadersHubMessages.SKIP_CLICK";
    static final String TOC_ENTERED = "ReadersHubMessages.TOC_ENTERED";
    static final String UPDATE_ROTATION_BUTTON = "ReadersHubMessages.UPDATE_ROTATION_BUTTON";
    static final String OPEN_PAGE = "ReadersHubMessages.OPEN_PAGE";
    static final String UPDATE_MEMO = "ReadersHubMessages.UPDATE_MEMO";
    static final String CHECK_SELECTION_VALID = "ReadersHubMessages.CHECK_SELECTION_VALID";
    static final String ON_HIGHLIGHTS_RENDER_FINISH = "ReadersHubMessages.ON_HIGHLIGHTS_RENDER_FINISH";
    static final String LOCK_BOTTOM_TOOLBAR = "ReadersHubMessages.LOCK_BOTTOM_TOOLBAR";
    static final String HIDE_BOTTOM_TOOLBAR = "ReadersHubMessages.HIDE_BOTTOM_TOOLBAR";
	static final String IS_FIXED_LAYOUT = "ReadersHubMessages.IS_FIXED_LAYOUT";
    static final String NEED_DELAY_FOR_SCR = "ReadersHubMessages.NEED_DELAY_FOR_SCR";
    static final String UPDATE_PAGE_FOR_PLANNER = "ReadersHubMessages.UPDATE_PAGE_FOR_PLANNER";
    //handwriting
    static final String CHECK_HANDWRITING_STATE = "ReadersHubMessages.CHECK_HANDWRITING_STATE";
    static final String DISMISS_HANDWRITING_DIALOG = "ReadersHubMessages.DISMISS_HANDWRITING_DIALOG";
    static final String FIRE_HIGHLIGHT_ERASER_VIEW = "ReadersHubMessages.FIRE_HIGHLIGHT_ERASER_VIEW";
    static final String UPDATE_HIGHLIGHTS_TOOLBAR_RESOURCES = "ReadersHubMessages.UPDATE_HIGHLIGHTS_TOOLBAR_RESOURCES";
    static final String GL_SURFACE_IS_CREATED = "ReadersHubMessages.GL_SURFACE_IS_CREATED";
    static final String HANDWRITING_SETTINGS_CHANGED_EVENT = "ReadersHubMessages.HANDWRITING_SETTINGS_CHANGED_EVENT";
    static final String SHOW_HIDE_HANDWRITING_VIEW = "ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW";
    static final String TOGGLE_PEN_BUTTON = "ReadersHubMessages.TOGGLE_PEN_BUTTON";
    static final String TOGGLE_ERASER_BUTTON = "ReadersHubMessages.TOGGLE_ERASER_BUTTON";
    static final String RELEASE_ERASER_BUTTON = "ReadersHubMessages.RELEASE_ERASER_BUTTON";
    static final String UPDATE_PEN_BUTTON_COLOR = "ReadersHubMessages.UPDATE_PEN_BUTTON_COLOR";
    static final String REMOVE_HIGHLIGHTS_BY_COORDINATES = "ReadersHubMessages.REMOVE_HIGHLIGHTS_BY_COORDINATES";
    static final String DRAWING_WAS_DISABLED = "ReadersHubMessages.DRAWING_WAS_DISABLED";
    static final String DRAWING_WAS_ENABLED = "ReadersHubMessages.DRAWING_WAS_ENABLED";
    /**
     * The value uses the prefix "ReadersHubMessage." without the trailing s, the same form as
     * STORE_LOGIN_SUCCESS. Code that builds keys by joining the usual prefix and a field name
     * would not reproduce this value.
     */
    static final String RELOAD_MY_BOOKS_LIST = "ReadersHubMessage.RELOAD_MY_BOOKS_LIST";
    static final String FINISH_CAUSE_MICROSD_EJECT_EVENT = "ReadersHubMessages.FINISH_CAUSE_MICROSD_EJECT_EVENT";
    static final String UPDATE_PAGE_NUMBERS_IN_TOC = "ReadersHubMessages.UPDATE_PAGE_NUMBERS_IN_TOC";
    static final String DISABLE_PEN_HIGHLIGHT="ReadersHubMessages.DISABLE_PEN_HIGHLIGHT";
    static final String CLEAR_SELECTION="ReadersHubMessages.CLEAR_SELECTION";
    
    static final String SHARING_MANAGER_DISMISS_EVENT="ReadersHubMessages.SHARING_MANAGER_DISMISS_EVENT";
    
    static final String DELETE_BOOKMARK="ReadersHubMessages.DELETE_BOOKMARK";
    /**
     * Both the name and the value read DELETE_HIGHLIHT, and references must match that text
     * exactly; EPUB_VIEWER_DELETE_HIGHLIGHT further down is a different key with a different
     * value.
     */
    static final String DELETE_HIGHLIHT="ReadersHubMessages.DELETE_HIGHLIHT";
    
    /**
     * notes related
     * */
    public static final String IS_MEMO_OVERLAPPED = "ReadersHubMessages.IS_MEMO_OVERLAPPED";
    
    /**
     * The explicit public static final here changes nothing compared with the bare fields above,
     * since interface fields carry those modifiers either way.
     */
    public static final String REQUEST_IS_VIDEO_STARTED = "ReadersHubMessages.REQUEST_IS_VIDEO_STARTED";
    
    public static final String UPDATE_PTE_SNAPSHOTS = "ReadersHubMessages.UPDATE_PTE_SNAPSHOTS"; 
    public static final String SHOW_PTE_EVENT = "ReadersHubMessages.SHOW_PTE_EVENT";
    
    public static final String COMMON_TH_MANAGER_CLICK = "ReadersHubMessages.COMMON_TH_MANAGER_CLICK";
    /**
     * These two keys are the app's own strings under its prefix, not the Android platform's
     * telephony action strings, so comparing them with a platform intent action will not match.
     */
    public static final String ACTION_NEW_OUTGOING_CALL = "ReadersHubMessages.ACTION_NEW_OUTGOING_CALL";
    public static final String CALL_STATE_RINGING = "ReadersHubMessages.CALL_STATE_RINGING";
    
    public static final String RESPONSE_UPDATE_POPUP = "ReadersHubMessages.RESPONSE_UPDATE_POPUP";
    
    public static final String DISMISS_LAST_PAGE_DIALOG = "ReadersHubMessages.DISMISS_LAST_PAGE_DIALOG";
    
    public static final String SET_OTHER_ACTIVITY_ENTERED = "ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED";
    
    public static final String PREPARE_SCREENSHOT = "ReadersHubMessages.PREPARE_SCREENSHOT";
    
    public static final String PERFORM_THUMBNAIL_CLICK = "ReadersHubMessages.PERFORM_THUMBNAIL_CLICK";
    /**
     * The value text is UPDATE_TOC_DURING_UPDATE, not the field name, so logs and string
     * comparisons show the TOC form.
     */
    public static final String UPDATE_MY_NOTES_DURING_UPDATE = "ReadersHubMessages.UPDATE_TOC_DURING_UPDATE";
    public static final String CLEAR_TOOLBAR_ROTATION_LOCK_ICONS_MAP = "ReadersHubMessages.CLEAR_TOOLBAR_ROTATION_LOCK_ICONS_MAP";
    public static final String LOCK_SCREEN_TOUCHES_ON_SCROLL = "ReadersHubMessages.LOCK_SCREEN_TOUCHES_ON_SCROLL";
    public static final String SEND_SEARCHER_TO_POPUP = "ReadersHubMessages.SEND_SEARCHER_TO_POPUP";
    public static final String LOCK_TOOLBAR = "ReadersHubMessages.LOCK_TOOLBAR";
    public static final String LOCK_TOOLBAR_ACCESS = "ReadersHubMessages.LOCK_TOOLBAR_ACCESS";
    public static final String UNLOCK_TOOLBAR = "ReadersHubMessages.UNLOCK_TOOLBAR";
    public static final String REQUEST_SEARCHER_FROM_VIEWER = "ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER";
    
    public static final String ON_PEN_DRAWING_LONG_CLICK = "ReadersHubMessages.ON_PEN_DRAWING_LONG_CLICK";
    public static final String ON_PEN_DRAWING_CLICK = "ReadersHubMessages.ON_PEN_DRAWING_CLICK";
    public static final String ON_PEN_ERASER_LONG_CLICK = "ReadersHubMessages.ON_PEN_ERASER_LONG_CLICK";
    public static final String ON_PEN_ERASER_CLICK = "ReadersHubMessages.ON_PEN_ERASER_CLICK";
    public static final String ON_THEME_APPLIED = "ReadersHubMessages.ON_THEME_APPLIED";
    
    public static final String CHECK_ROTATION_ICON = "ReadersHubMessages.CHECK_ROTATION_ICON";
    public static final String SET_PARAMETERS_TO_MAKE_THUMBNAILS = "ReadersHubMessages.SET_PARAMETERS_TO_MAKE_THUMBNAILS";
    public static final String UPDATE_PAGES_FROM_NOTES = "ReadersHubMessages.UPDATE_PAGES_FROM_NOTES";
    public static final String RETAKE_SNAPSHOTS_EVENT = "ReadersHubMessages.RETAKE_SNAPSHOTS_EVENT";
    
    public static final String START_SCRAP = "ReadersHubMessages.START_SCRAP";
    public static final String SCRAPBOOK_PAGE_UPDATED_EVENT = "ReadersHubMessages.SCRAPBOOK_PAGE_UPDATED_EVENT";
    public static final String DISABLE_PENS = "ReadersHubMessages.DISABLE_PENS";
    public static final String SHOW_ERASER_HIGHLIGHT_MENU = "ReadersHubMessages.SHOW_ERASER_HIGHLIGHT_MENU";
    public static final String SHOW_TOOLBAR_EVENT = "ReadersHubMessages.SHOW_TOOLBAR_EVENT";
    public static final String START_HIGHLIGHT_ERASER = "ReadersHubMessages.START_HIGHLIGHT_ERASER";
    public static final String FINISH_DRAWING_ERASER_SETTINGS = "ReadersHubMessages.FINISH_DRAWING_ERASER_SETTINGS";
    public static final String SHOW_CUSTOM_DIALOG = "ReadersHubMessages.SHOW_CUSTOM_DIALOG";
    /**
     * The value ends in SHOW_ERASER_MENU rather than the field name; only the value matters to
     * code that compares keys.
     */
    public static final String SHOW_ERASER_DRAWING_MENU = "ReadersHubMessages.SHOW_ERASER_MENU";
    public static final String DISABLE_FLIP = "ReadersHubMessages.DISABLE_FLIP";
    public static final String GET_SAMPLE_TEXT = "ReadersHubMessages.GET_SAMPLE_TEXT";
    public static final String GET_TEXT = "ReadersHubMessages.GET_TEXT";
    public static final String UPDATE_PEN_BUTTON = "ReadersHubMessages.UPDATE_PEN_BUTTON";
    public static final String EPUB_VIEWER_DELETE_BOOKMARK = "ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK";
    public static final String EPUB_VIEWER_DELETE_HIGHLIGHT = "ReadersHubMessages.EPUB_VIEWER_DELETE_HIGHLIGHT";
    /**
     * The value ends in DELETE_DRAWING, the same form as the two delete keys above, rather than
     * matching the field name DRAWINGS_DELETED.
     */
    public static final String EPUB_VIEWER_DRAWINGS_DELETED = "ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING";
    
    public static final String FONT_PRE_EXECUTE = "ReadersHubMessages.FONT_PRE_EXECUTE";
    public static final String HIGHLIGHT_SETTINGS_CHANGED_EVENT = "ReadersHubMessages.HIGHLIGHT_SETTINGS_CHANGED_EVENT";
    public static final String OPEN_INFORMATION = "ReadersHubMessages.OPEN_INFORMATION";
	/**
	 * Any new key needs a value used by no other field here, because code comparing strings cannot
	 * tell apart two fields whose text is equal.
	 */
	public static final String OPEN_WEBPAGE = "ReadersHubMessages.OPEN_WEBPAGE";
}
