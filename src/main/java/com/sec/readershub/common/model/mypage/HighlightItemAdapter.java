/*
 * Exposes a highlight record as a HIGHLIGHT note item, passing the highlighted text and location
 * through from the wrapped record; the deprecated PDF percent is never read from the record.
 */
package com.sec.readershub.common.model.mypage;

import com.samsung.elibrary.service.client.interfaces.IHighlight;

public class HighlightItemAdapter extends INoteItemAdapter<IHighlight> implements INoteHighlightItem {
	public HighlightItemAdapter(IHighlight bookUserContent) {
		super(bookUserContent);
	}

	@Override
	public INoteType getNoteType() {
		return INoteType.HIGHLIGHT;
	}

	@Override
	public String getHighlightedText() {
		return mBookUserContent.getHighlightedText();
	}

	@Override
	@Deprecated
	public double getPdfPercent() {
		return 0.0;
	}

	@Override
	public String getLocation() {
		return mBookUserContent.getLocation();
	}
}
