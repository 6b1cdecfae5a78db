/*
 * Adds the bookmark page preview text and chapter name to the common note item contract.
 */
package com.sec.readershub.common.model.mypage;

public interface INoteBookmarkItem extends INoteItem {
	String getPageText();

	String getChapterText();
}
