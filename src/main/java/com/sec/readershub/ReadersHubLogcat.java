/*
 * Holds logging switches as constants: five boolean flags, all false, and twelve int levels, all
 * set to 6. Because they are compile-time constants, their values are copied into each class that
 * reads them.
 */
package com.sec.readershub;

public interface ReadersHubLogcat {
    /**
     * Code placed under an if on a false constant like this may be left out of the compiled output
     * entirely, so turning a flag on takes effect only after the dependent classes are recompiled.
     */
    public final static boolean FS_PROVIDER_ENABLED = false;
    
    public final static boolean JS_INTERFACE_ENABLED = false;
    
    public final static boolean LIBRARY_IMPL_ENABLED = false;
    
    public final static boolean HPC_ENABLED = false;
    
    public final static boolean HIGHLIGHT_LIST_ELEMENT_ENABLED = false;
    
    
    public final static int BOOK_WALKER_LEVEL               = 6;
    public final static int COMIC_IMAGE_VIEW_ACTIVITY_LEVEL = 6;
    public final static int EPUBVIEWER_LEVEL                = 6;
    public final static int EPUB_VIEWER_LEVEL               = 6;
    public final static int FIXEDLAYOUTACTIVITY_LEVEL       = 6;
    public final static int FIXED_LAYOUT_ACTIVITY_LEVEL     = 6;
    public final static int PROVIDER_FILE_FILTER_IMPL_LEVEL = 6;
    public final static int REAL_EFFECTS_LEVEL              = 6;
    public final static int REAL_PTE_LEVEL                  = 6;
    public final static int SEARCH_LEVEL                    = 6;
    public final static int SEARCH_LOG_LEVEL                = 6;
    public final static int TOUCH_LEVEL                     = 6;
}
