package com.sec.readershub.common.model.mypage;

/**
 * Adds the highlighted text to the common note fields.
 */
public interface INoteHighlightItem extends INoteItem {

	String getHighlightedText();

	/**
	 * The highlight adapter always returns 0.0 here.
	 */
	double getPdfPercent();
}
