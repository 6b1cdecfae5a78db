package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;

import com.sec.readershub.db.library.Book;

/**
 * Methods a viewer provides for querying it and for reporting web view events. getLinkedPage,
 * getVideoElementPosition and isVideoPresent are void despite their names. They deliver values
 * through their arguments, so implementations act on those arguments instead of returning a
 * result.
 */
public interface EPUBViewerInterface {
    
    /**
     * Call this method to capture the current CFI value.
     */
    void capture();
    
    /**
     * Removes o highlight from the annotation view. This method will be called after
     * the highlighted text is deleted.
     * @param textHighlightId text highlight id (tagbook)
     * */
    public void deleteHighlight(int textHighlightId);
    
    /**
     * Removes the annotation, if there was any in the range. This method will be called after
     * the edit cursor is positioned in the text without highlight.
     * @param textHighlightId text highlight id
     */
    public void removeHighlight(int textHighlightId);
	
    /**
     * Returns the context of this view
     * @return Context of the view
     */
    public Context getContext();
    
    /**
     * Returns the book walker of this view.
     * @return BookWalker of the view
     */
    public BookWalker getBookWalkerObject();
    
    /**
     * Returns the book currently opened in the viewer.
     * @return current book
     */
    Book getCurrentBook();
    
    /**
     * Returns the linked page "cfi" or "pageid" value for forward locator.
     * @param screenX screen x
     * @param screenY screen y
     * @param pageHref document section filename
     */
    void getLinkedPage(int screenX, int screenY, String pageHref);
    
    /**
     * Returns flag whether the TTS process is running.
     * @return true for running TTS
     */
    boolean isTtsRunning();
    
    /**
     * Reports whether the page contains a video.
     * @param isVideoPresent
     */
    public void isVideoPresent(boolean isVideoPresent);
    
    /**
     * Gets the video element position
     * @param xPos x postion of the video element
     * @param yPos y postion of the video element
     * @param width width of the video element
     * @param height height of the video element
     */
    void getVideoElementPosition(int xPos, int yPos, int width, int height);

    /**
     * No argument identifies which media item was clicked.
     */
    void onMediaContentClick();
    
	/**
	 * Takes the same screen coordinates and page href as getLinkedPage, plus the isprogressbar
	 * flag. It returns nothing, so this call cannot report the touch as consumed.
	 */
	void onWebViewTouch(int screenX, int screenY, String pageHref, boolean isprogressbar);
	
	/**
	 * @param progress
	 */
	void onProgressUpdated(double progress);
	
	/**
	 * Callback for set text of current page
	 * @param text
	 */
	void textOfCurrentPage(String text);
	
	/**
	 * @param searchtext
	 * @param cfi
	 * @param cfiIndex
	 */
	public void setPageText(String searchtext, long cfi, String cfiIndex);
	
	/**
	 * Handler for a onPlayVideo request.
	 * @param startTime Start offset
	 */
	public void onPlayVideo(int startTime);
	
	/**
	 * Handler for a onStopVideo request.
	 * @param startTime Start offset
	 */
	public void onStopVideo(int startTime);
	
	
	/**
	 * Handler for a fixed layout audio play request.
	 * @param startTime Start offset
	 */
	public void onPlayFixdLayoutAudio(int startTime);
	
	/**
	 * Handler for a fixed layout audio stop request.
	 * @param startTime Start offset
	 */
	public void onStopFixdLayoutAudio(int startTime);
	
	
	/**
	 * Handler for a fixed layout video play request.
	 * @param startTime Start offset
	 */
	public void onPlayFixdLayoutVideo(int startTime);
	
	/**
	 * Handler for a fixed layout video stop request.
	 * @param startTime Start offset
	 */
	public void onStopFixdLayoutVideo(int startTime);
	
	/**
	 * Web view loaded callback, 
	 * @param portWidth screen width in portrait mode
	 * @param portHeight screen height in portrait mode 
	 */
	public void onWebViewLoaded(int portWidth, int portHeight);
	
	/**
	 * This method is called to notify the user interface that the page has parsed with error
	 * @param href The href of erroneous page
	 */
	public void onWebViewParseError(String href);
	
	/**
	 * sets parsed search JavaScript 
	 * @param searchJavaScriptAdded
	 */
	public void setSearchJavaScriptAdded(boolean searchJavaScriptAdded);
	
	/**
	 * To show the Foot Note
	 */
	public void showFootNote(String tag, String data, int screenY, int xpos, int ypos, int direction);
	
	
	public void hideToolsPanel();
	
	/**
	 * 
	 * @param startTime
	 */
	public void onResetPageStylePreload(int startTime);
	
	/**
	 * Unlike onResetPageStylePreload, this method receives no start time.
	 */
	public void onResetPageStyleFinished();
	
	/** 
	 * To reset the space between the columns if the portrait page is a double 
	 * page spread.
	 */
	public void onResizeWebViewColumnsFinished();
	
	/**
     * Sets whether full screen is proposed.
     * @param setProposeFullScr
     */
    public void setProposeFullScr(boolean setProposeFullScr);
    
    /**
     * Sets whether full screen is approved.
     * @param setApproveFullScr
     */
    public void setApproveFullScr(boolean setApproveFullScr);
}
