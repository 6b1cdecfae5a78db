package com.sec.readershub.epub.view.ebook.reader;

/**
 * Contains common values for Epub Viewer
 */
public interface EpubCommonConstants {
    /**
     * These key strings must not change. EPUBViewerCreationHandler writes "AnimationDirection" as
     * a literal instead of using ANIM_DIRECTION.
     */
    public static final String BUNDLE_KEY = "EPUBViewer";
    /** Key for the orientation value */
    public static final String ORIENTATION = "orientation";
    /** Key for bundle parameter in intent for animation information */
    public static final String ANIM_INFO_BUNDLE = "AnimationActivitiesInfo";
    /** Key for the animation direction. */
    public static final String ANIM_DIRECTION = "AnimationDirection";
    /** The default value. */
    public static final int DEFUALT = -1;
    /** Bundle key for book id */
    public static final String BOOK_ID = "book_id";
    /** Bundle key for context ID */
    public static final String CONTEXT_ID = "context_id";
    /** type of the context ID */
    public static final String ID_TYPE = "id_type";
    /** The value of the context ID and type. */
    public static final String ID_VALUE = "id_value";
    /** The booleans key for starting Activity from Go to page  */
    public static final String STARTED_FROM_GO_TO_PAGE = "GoToPage";
    
    public static final String START_ACTIVITY_CLASS = "StartActivityClass";
    
    public static final String START_ACTIVITY_CONF = "StartActivityConfiguration";
    
    public static final String HOLD_ORIENTATION = "HoldOrientation";
    
    public static final String ANIM_FROM_ACTIVITY = "AnimationFromActivity";
    
    /**
     * Annotation type codes 0 to 4. Changing a value changes the meaning of any code compared
     * against it.
     */
    public static final int HIGHLIGHT = 0;
    public static final int MEMO = 1;
    public static final int VOICE = 2;
    public static final int BOOKMARK = 3;
    public static final int DRAWING = 4;
    
}
