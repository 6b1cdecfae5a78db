/*
 * Wraps a fixed tab content layout in a RelativeLayout; every constructor stores the context and
 * then inflates that layout as this view's children.
 */
package com.sec.readershub2.store.common.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;

public class CustomTabContent extends RelativeLayout{

	private Context context;
	
	public CustomTabContent(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}
	public CustomTabContent(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initLayout();
	}
	public CustomTabContent(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		initLayout();
	}
	/**
	 * Inflating with this view as the root and attach set to true makes the layout's views
	 * children of this view, so callers find them with findViewById on it.
	 */
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_tab_content, this, true);
	}

}
