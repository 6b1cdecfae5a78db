/*
 * A RelativeLayout row that inflates search_auto_complete_item into itself and shows one
 * autocomplete title in its TextView. Every constructor runs initLayout before setItemData,
 * because setItemData uses the TextView that initLayout looks up. The two constructors that take
 * an AttributeSet keep the default empty title, so those rows start blank.
 */
package com.sec.readershub2.store.search.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.Print;

public class SearchAutoCompleteItem extends RelativeLayout {
	private final String DBG_STR = "SearchAutoCompleteItem";

	private Context context;
	private ViewGroup mainView;

	public TextView tvAutoComplete;
	public String strAutoCompleteTitle = "";

	public SearchAutoCompleteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
		setItemData();
	}

	public SearchAutoCompleteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
		setItemData();
	}

	public SearchAutoCompleteItem(Context context, String autoCompleteTitle) {
		super(context);
		this.context = context;
		strAutoCompleteTitle = autoCompleteTitle;

		if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strAutoCompleteTitle = " + strAutoCompleteTitle);

		initLayout();
		setItemData();
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate adds the layout's views as children of this view and
		// returns this view itself.
		mainView = (ViewGroup) inflater.inflate(R.layout.search_auto_complete_item, this, true);
		tvAutoComplete = (TextView) mainView.findViewById(R.id.tv_search_auto_complete);
	}

	private void setItemData() {
		// A null title passed to the String constructor skips setText, leaving whatever text the
		// layout defines.
		if(strAutoCompleteTitle != null)
			tvAutoComplete.setText(strAutoCompleteTitle);
	}
}
