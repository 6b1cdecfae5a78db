/*
 * Holds the header values read from a comic content file (device code, reading direction, image
 * size, zoom and encoding version) together with the parsed Story. The static convert methods turn
 * the file's numeric codes into enum values, and the is helpers test the stored values. clear
 * restores the same defaults as the field initializers, so a cleared object matches a fresh one.
 * getTotalPage and getPageInfo read through the story.
 */
package com.sec.readershub.comics.imagecut.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.imagecut.view.ViewerConstant;

public class ContentInfo {

	public enum DEVICE_CD {
		WXGA, WSVGA, WVGA, HD, WQXGA
	}
	public enum VIEW_DIRECTION {
		RL, LR
	}
	
	/**
	 * The default device follows ViewerConstant.isWQXGA, while convertDeviceCd falls back to WXGA
	 * for unknown codes regardless.
	 */
	private DEVICE_CD deviceCd = ViewerConstant.isWQXGA() ? DEVICE_CD.WQXGA : DEVICE_CD.WXGA;
	private VIEW_DIRECTION viewDirection = VIEW_DIRECTION.LR;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Stays 2 unless the parser sets it, which it does only on tablets.
	 */
	private int zoom = 2;
	/**
	 * The parser decodes cut coordinates only when ver is above 1, so the default of 1 means plain
	 * values.
	 */
	private int ver = 1;
	
	private Story story = null;

	public Story getStory() {
		return story;
	}

	public void setStory(Story story) {
		this.story = story;
	}

	public DEVICE_CD getDeviceCd() {
		return deviceCd;
	}
	
	public void setDeviceCd(DEVICE_CD deviceCd) {
		this.deviceCd = deviceCd;
	}
	
	// device cd
	public boolean isWXGA() {
		return deviceCd == DEVICE_CD.WXGA ? true : false;
	}
	
	public boolean isWQXGA() {
		return deviceCd == DEVICE_CD.WQXGA ? true : false;
	}
	
	public boolean isWSVGA() {
		return deviceCd == DEVICE_CD.WSVGA ? true : false;
	}
	
	public boolean isWVGA() {
		return deviceCd == DEVICE_CD.WVGA ? true : false;
	}
	
	public boolean isHD() {
		return deviceCd == DEVICE_CD.HD ? true : false;
	}
	
	/**
	 * Maps "0" to WXGA, "1" to WSVGA, "2" to WVGA, "3" to HD and "4" to WQXGA; any other string
	 * yields WXGA.
	 */
	public static DEVICE_CD convertDeviceCd(String deviceCd) {
		DEVICE_CD deviceCds = DEVICE_CD.WXGA;
		if( deviceCd.equals("0") ) {
			deviceCds = DEVICE_CD.WXGA;
		}
		else if( deviceCd.equals("1") ) {
			deviceCds = DEVICE_CD.WSVGA;
		}
		else if( deviceCd.equals("2") ) {
			deviceCds = DEVICE_CD.WVGA;
		}
		else if( deviceCd.equals("3") ) {
			deviceCds = DEVICE_CD.HD;
		}
		else if ( deviceCd.equals("4") ) {
			deviceCds = DEVICE_CD.WQXGA;
		}
		return deviceCds;
	}
	
	/**
	 * Gives "UNDEFINED" only when deviceCd is null, since every enum constant has its own branch.
	 */
	public String getDeviceCdStr() {
		return isWXGA() ? "WXGA" : 
			   isWQXGA() ? "WQXGA" :
			  (isWVGA() ? "WVGA" : 
				(isWSVGA() ? "WSVGA" : 
				 (isHD() ? "HD" : "UNDEFINED" )));
	}

	// view direction
	public VIEW_DIRECTION getViewDirection() {
		return viewDirection;
	}

	public void setViewDirection(VIEW_DIRECTION viewDirection) {
		this.viewDirection = viewDirection;
	}
	
	/**
	 * RL reading counts as a left turn and LR as a right turn; the static overloads apply the same
	 * test to a given direction.
	 */
	public boolean isLeftTurn() {
		return viewDirection == VIEW_DIRECTION.RL ? true : false;
	}
	
	public boolean isRightTurn() {
		return viewDirection == VIEW_DIRECTION.LR ? true : false;
	}
	
	public static boolean isRightTurn(VIEW_DIRECTION viewDirection) {
		return viewDirection == VIEW_DIRECTION.LR ? true : false;
	}
	
	public static boolean isLeftTurn(VIEW_DIRECTION viewDirection) {
		return viewDirection == VIEW_DIRECTION.RL ? true : false;
	}
	
	/**
	 * "0" means RL and "1" means LR; any other value falls back to LR, the same as the field
	 * default.
	 */
	public static VIEW_DIRECTION convertViewDirection( String direction) {
		VIEW_DIRECTION directions = VIEW_DIRECTION.LR;
		if( direction.equals("0") ) {
			directions = VIEW_DIRECTION.RL;
		}
		else if( direction.equals("1") ) {
			directions = VIEW_DIRECTION.LR;
		}
		return directions;
	}
	
	public String getViewDirectionStr() {
		return isLeftTurn() ? "R=>L" : 
			   (isRightTurn() ? "L=>R" : "UNDEFINED" );
	} 
	
	// image width
	public int getImageWidth() {
		return imageWidth;
	}
	
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	
	// image height
	public int getImageHeight() {
		return imageHeight;
	}
	
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	
	// zoom (for tablets)
	public int getZoom() {
		return zoom;
	}
	
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	// ver
	public int getVer() {
		return ver;
	}
	
	public void setVer(int ver) {
		this.ver = ver;
	}

	/**
	 * The story is cleared before the reference is dropped, then every other field returns to its
	 * initializer value.
	 */
	public void clear() {
		if( story != null ) {
			story.clear();
			story = null;
		}
		imageHeight = 0;
		imageWidth = 0;
		viewDirection = VIEW_DIRECTION.LR;
		deviceCd = ViewerConstant.isWQXGA() ? DEVICE_CD.WQXGA : DEVICE_CD.WXGA;
		zoom = 2;
		ver = 1;
	}
	
	// toString
	public String toString() {
		StringBuilder toStr = new StringBuilder();
		toStr.append("ContentInfo : What's Up \n");
		toStr.append("deviceCd=["+getDeviceCd()+"],");
		toStr.append("isWXGA=["+isWXGA()+"],");
		toStr.append("isWQXGA=["+isWQXGA()+"],");
		toStr.append("isWSVGA=["+isWSVGA()+"],");
		toStr.append("isWVGA=["+isWVGA()+"],");
		toStr.append("isHD=["+isHD()+"],");
		toStr.append("viewDirection=["+getViewDirection()+"],");
		toStr.append("isLeftTurn=["+isLeftTurn()+"],");
		toStr.append("isRightTurn=["+isRightTurn()+"],");
		toStr.append("imageWidth=["+getImageWidth()+"],");
		toStr.append("imageHeight=["+getImageHeight()+"],");
		toStr.append("zoom=["+getZoom()+"]\n");
		toStr.append("ver=["+getVer()+"]\n");
		// Appends the story's text, so a story must be set before toString or debug.
		toStr.append(story.toString()+"\n");
		return toStr.toString();
	}

	/**
	 * Returns 0 before a story is set; otherwise it returns the story's page count, which the
	 * parser has already replaced with the number of pages actually read.
	 */
	public int getTotalPage() {
		int totalPage = 0;
		if( story != null ) {
			totalPage = story.getPageCount();
		}
		return totalPage;
	}
	
	public void debug() {
		Log.d(EngineConstant.TAG+"ContentInfo", toString());
	}

	/**
	 * Delegates to the story, so a story must be set first.
	 */
	public PageInfo getPageInfo(int pageNo) {
		return getStory().getPageInfo(pageNo);
	}
}
