package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the sub categories of one category (rows are CategorySubTitleListView).
 */
public class CategorySubListView extends ListView {

	public CategorySubListView(Context context) {
		super(context);
	}

	public CategorySubListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategorySubListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
