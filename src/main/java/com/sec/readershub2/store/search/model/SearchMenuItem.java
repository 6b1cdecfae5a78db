/*
 * One search menu entry: a content type, its shown title and an int click flag that starts at 0.
 * Setters exist only for the flag and the title.
 */
package com.sec.readershub2.store.search.model;

public class SearchMenuItem {
	public String strMenuContentType = "";
	public String strMenuTitle = "";
	public int nClickFlag = 0;

	public SearchMenuItem(String contentType, String categoryName) {
		strMenuContentType = contentType;
		strMenuTitle = categoryName;
	}

	public void setClickFlag(int flag) {
		nClickFlag = flag;
	}
	public int getClickFlag() {
		return nClickFlag;
	}
	
	public void setMenuTitle(String menuTitle) {
		strMenuTitle = menuTitle;
	}
	public String getMenuTitle() {
		return strMenuTitle;
	}
}
