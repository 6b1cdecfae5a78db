package com.sec.readershub.epub.view.ebook.reader.smil;

import android.content.Context;

/**
 * Callbacks from media overlay playback to the book view. They cover page turns, highlights by
 * element id, and page-position queries used to decide when to turn.
 */
public interface IMediaOverlayControllerNotify {
	/*
	 * Notify book for turn page.
	 */
	public void PageTurn();
	
	/*
	 * Notify book for Set Highlited area.
	 */
	public void SetHighlight(String aId);
	
	/*
	 * Notify book for Remove HighLite area.
	 */
	public void RemoveHighlight(String aId);
	
	/**
	 * Method retrun context of current Application.
	 * @return
	 */
	public Context GetContext();
	
	/**
	 * Method return for Current Page HTML name.
	 * @return
	 */
	public String GetHTMLNamePage();
	
	/*
	 * MEthod return ID for First segmetn on Page.
	 */
	public String GetFirstSegmentOnPage();
	/*
	 * Method return for current HTML current page number.
	 */
	public int GetNumberPage();
	
	/*
	 * Method return is Current Segment - Last in Page.
	 */
	public boolean isLastSegmentOnPage(String sCurrentID);
	
	/*
	 * Method return is Current Segment - Last in Book.
	 */
	public boolean isLastSegmentOnBook(String sCurrentID);

    /*
     * Method control Text Selection
     */
	public void EnableTextSelection(boolean flag);
	
	public void SetPauseHighlight(String aId);
}
