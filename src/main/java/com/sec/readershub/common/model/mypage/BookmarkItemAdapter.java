/*
 * Exposes a bookmark record as a BOOKMARK note item, passing the chapter name and location
 * straight through and shortening the page content to a preview.
 */
package com.sec.readershub.common.model.mypage;

import com.samsung.elibrary.service.client.interfaces.IBookmark;

public class BookmarkItemAdapter extends INoteItemAdapter<IBookmark> implements INoteBookmarkItem {

	private static final int SYMBOLS_AMOUNT_OF_TEXT = 55;

	public BookmarkItemAdapter(IBookmark bookUserContent) {
		super(bookUserContent);
	}

	@Override
	public INoteType getNoteType() {
		return INoteType.BOOKMARK;
	}

	@Override
	public String getPageText() {
		String text = mBookUserContent.getPageContent();
		// Runs of spaces (not tabs or newlines) collapse to one before the cut, so the
		// 55-character cap counts words, not padding; 'a   b' becomes 'a b', and text of 55
		// characters or fewer comes back whole.
		text = text.replaceAll(" +", " ");
		if (text.length() > SYMBOLS_AMOUNT_OF_TEXT) {
			text = text.substring(0, SYMBOLS_AMOUNT_OF_TEXT);
		}
		return text;
	}

	@Override
	public String getChapterText() {
		return mBookUserContent.getChapterName();
	}

	@Override
	public String getLocation() {
		return mBookUserContent.getLocation();
	}
}
