/*
 * Holds a popup row's main title and optional subtitle; a null subtitle makes PopupDialogAdapter
 * use the one-line row layout.
 */
package com.sec.readershub.view.dialog;

public class PopupDialogVo {

	private String mainTitle = null;
	private String subTitle = null;

	public PopupDialogVo(String mainTitle, String subTitle) {
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
	}

	public String getMainTitle() {
		return mainTitle;
	}
	
	public String getSubTitle() {
		return subTitle;
	}
}
