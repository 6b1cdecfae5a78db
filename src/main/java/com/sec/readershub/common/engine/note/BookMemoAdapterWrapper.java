/*
 * Holds one inflated memo row and finds each child view by id on its first request, then caches it
 * in a field so later binds of the same recycled row skip the lookup. BookMemoAdapter creates one
 * per new row and stores it in the row's tag.
 */
package com.sec.readershub.common.engine.note;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.R;

class BookMemoAdapterWrapper {
	public TextView stringPage = null;
	public TextView page = null;
	public View base = null;
	public TextView baseContent = null;
	public TextView date = null;
	public LinearLayout insertLinear = null;
	public ImageView bookMemoSign = null;
	public ImageView bookMemoThumbnail = null;
	public LinearLayout noteEventBody = null;

	/**
	 * Every getter searches within base, so it must be the row root that contains all the listed
	 * ids.
	 */
	public BookMemoAdapterWrapper(View base, View linear) {
		this.base = base;
	}

	public LinearLayout getNoteEvent() {
		if(noteEventBody == null) {
			noteEventBody = (LinearLayout)base.findViewById(R.id.ll_note_event);
		}
		return noteEventBody;
	}
	
	public TextView getBaseContent() {
		if(baseContent == null) {
			baseContent = (TextView)base.findViewById(R.id.tv_note_base_content);
		}
		return baseContent;
	}

	public LinearLayout getInsert() {
		if(insertLinear == null) {
			insertLinear = (LinearLayout)base.findViewById(R.id.ll_note_contents_insert);
		}
		return insertLinear;
	}

	public TextView getPage() {
		if(page == null) {
			page = (TextView)base.findViewById(R.id.tv_note_page_number);
		}
		return page;
	}

	public TextView getDate() {
		if(date == null) {
			date = (TextView)base.findViewById(R.id.tv_note_date);
		}
		return date;
	}

	public TextView getStringPage() {
		if(stringPage == null) {
			stringPage = (TextView)base.findViewById(R.id.string_page);
		}
		return stringPage;
	}



	public ImageView getSign() {
		if(bookMemoSign == null) {
			bookMemoSign = (ImageView)base.findViewById(R.id.iv_memo_sign);
		}
		return bookMemoSign;
	}
	
	public ImageView getThumbnail() {
		if(bookMemoThumbnail == null) {
			bookMemoThumbnail = (ImageView)base.findViewById(R.id.iv_memo_thumbnail);
		}
		return bookMemoThumbnail;
	}



}
