/*
 * Exposes a comment record as a MEMO note item, mapping getComment to the record's comment text
 * and passing its location through; id, dates, page and removal come from the shared adapter base.
 */
package com.sec.readershub.common.model.mypage;

import com.samsung.elibrary.service.client.interfaces.IComment;

public class MemoItemAdapter extends INoteItemAdapter<IComment> implements INoteMemoItem {
	public MemoItemAdapter(IComment comment) {
		super(comment);
	}

	@Override
	public INoteType getNoteType() {
		return INoteType.MEMO;
	}

	@Override
	public String getComment() {
		return mBookUserContent.getCommentText();
	}

	@Override
	public String getLocation() {
		return mBookUserContent.getLocation();
	}
}
