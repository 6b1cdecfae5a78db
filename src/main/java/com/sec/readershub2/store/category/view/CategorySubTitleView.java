/*
 * Container for a category's subtitle list. Every constructor inflates category_subtitle_listview
 * into this layout and exposes its CategorySubListView and progress layout as public fields, which
 * callers fill and show or hide.
 */
package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class CategorySubTitleView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;

	public CategorySubListView ilvCategorySubTitle;
	
	public LinearLayout llCategoryProgress;

	public CategorySubTitleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public CategorySubTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public CategorySubTitleView(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * The context comes from getContext, because the constructors do not store the one they
	 * receive.
	 */
	private void initLayout() {
		context = getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.category_subtitle_listview, this);
		
		ilvCategorySubTitle = (CategorySubListView) findViewById(R.id.lv_category_subtitle_listview);
		llCategoryProgress = (LinearLayout) findViewById(R.id.ll_category_sp_progress);
		
	}
}
