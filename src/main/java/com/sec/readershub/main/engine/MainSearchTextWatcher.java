/*
 * Forwards search-box edits to an OnSearch listener. It acts only in afterTextChanged, and the
 * other two callbacks are left empty.
 */
package com.sec.readershub.main.engine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public class MainSearchTextWatcher implements TextWatcher {

	private OnSearch mOnsearch = null;
	
	public MainSearchTextWatcher(Context context, OnSearch onSearch) {
		mOnsearch = onSearch;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			String sCheck = s.toString();
			String sTmp = "";
			if (sCheck != null) {
				sTmp = sCheck.trim();
			}
			
			int iCnt = sTmp.length();
			
			// Always runs first with the trimmed length, before either a new search or clearing
			// the list; for "  ab " that length is 2 and search receives "ab".
			mOnsearch.searchCancel(iCnt);
			if (iCnt > 0) {
				mOnsearch.visibleCancelIcon(true);
				mOnsearch.search(sTmp);
			} else {
				// whitespace-only input still shows the cancel icon
				if(sCheck.length() > 0) {
					mOnsearch.visibleCancelIcon(true);	
				}else {
					mOnsearch.visibleCancelIcon(false);
				}
				
				mOnsearch.removeListView();
			}
		}        
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
	}
	
	/**
	 * Supplied by the search screen, which reacts to each edit through these four calls in the
	 * order set by afterTextChanged.
	 */
	public interface OnSearch {

		public void search(CharSequence keyword);
		
		public void searchCancel(int cntKeyword);
		
		public void removeListView();
		
		public void visibleCancelIcon(boolean isVisible);
		
	}
	
}
