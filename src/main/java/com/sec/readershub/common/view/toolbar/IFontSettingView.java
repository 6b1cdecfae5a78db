package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

/**
 * common interface of PDFView, EPUB View, ...
 * It is for font setting.
 */
public interface IFontSettingView extends ICommonView {
	/**
	 * setFontPreload marks TrueType fonts with isTTFFont; setFont takes an applyFont flag instead.
	 */
	public void setFont(int fontSize, int fontStyle, String fontName, boolean applyFont);
	public void setFontPreload(int fontSize, int fontStyle, String fontName, boolean isTTFFont);
	public String getPreviewString();
}
