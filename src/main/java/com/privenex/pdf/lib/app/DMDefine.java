package com.privenex.pdf.lib.app;

//==============================================================================
public class DMDefine
{
    /**
     * Shares the value 0 with DMACTION_NATIVE_LOAD_START, so the two cannot be told apart by value
     * and cannot both be cases of one switch.
     */
    public static final int DMACTION_NONE                       = 0;
    // Native Document Load Start
    public static final int DMACTION_NATIVE_LOAD_START          = 0;
    // Native Document Load Completed
    public static final int DMACTION_NATIVE_LOAD_COMPLETE       = 2;
    // Exit from application
    public static final int DMACTION_EXIT                       = 3;
    // POST from Android app
    public static final int DMACTION_POST                       = 4;
    // Annotation Selected.
	public static final int DMACTION_ANNOTATION_CLICKED			= 5;
    // Annotation Long-Clicked.
    public static final int DMACTION_ANNOTATION_LONGCLICKED     = 6;
    // 검색완료 후.
	public static final int DMACTION_SEARCH_COMPLETED			= 7;
    public static final int DMACTION_RENDER_COMPLETED			= 8;
    // Page 변화시.
    public static final int DMACTION_PAGE_EVENT                 = 9;
}
