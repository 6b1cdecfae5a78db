/*
 * Caches the views of one highlight row so that getChildView does not repeat its lookups. Each
 * getter finds its view on the first call and returns the cached one after that. Most getters
 * search the row view, but getBaseContent searches the separately inflated highlight layout.
 */
package com.sec.readershub.common.engine.note;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.R;

class BookHighlightAdapterWrapper {
	
	/**
	 * The cached fields stay null until their getter first runs; assigning them directly bypasses
	 * the lookup.
	 */
	public View base;
	public View linear;
	public LinearLayout noteEventBody;
	public TextView baseContent;
	public LinearLayout insertLinear;
	public TextView page;
	public TextView date;
	public TextView stringPage;

	public BookHighlightAdapterWrapper(View base, View linear) {
    	this.base = base; 
    	this.linear = linear;
    }
	
	public LinearLayout getNoteEvent(){
		LinearLayout obj;
		if(noteEventBody == null){
			obj = noteEventBody = (LinearLayout) base.findViewById(R.id.ll_note_event);
		}else{
			obj = noteEventBody;
		}
		return obj;
	}

	public TextView getBaseContent(){
		TextView obj;
		if(baseContent == null){
			// Looks in linear, not base, so it returns the TextView of the detached highlight
			// layout.
			obj = baseContent = (TextView) linear.findViewById(R.id.tv_note_base_content);
		}else{
			obj = baseContent;
		}
		return obj;
	}
	
	public LinearLayout getInsert(){
		LinearLayout obj;
		if(insertLinear == null){
			obj = insertLinear = (LinearLayout) base.findViewById(R.id.ll_note_contents_insert);
		}else{
			obj = insertLinear;
		}
		return obj;
	}
	
	public TextView getPage(){
		TextView obj;
		if(page == null){
			obj = page = (TextView) base.findViewById(R.id.tv_note_page_number);
		}else{
			obj = page;
		}
		return obj;
	}
	
	public TextView getDate(){
		TextView obj;
		if(date == null){
			obj = date = (TextView) base.findViewById(R.id.tv_note_date);
		}else{
			obj = date;
		}
		return obj;
	}

	public TextView getStringPage() {
		TextView obj;
		if (stringPage == null) {
			obj = stringPage = (TextView) base.findViewById(R.id.string_page);
		} else {
			obj = stringPage;
		}
		return obj;
	}

}
