/*
 * Compound LinearLayout that adds the same custom_action_bar_in_main_view layout as a child, with
 * constructors for code and XML inflation that all lead into init. It sets no listeners or texts,
 * so the inflated views keep their layout defaults.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class CustomActionBarNew2 extends LinearLayout {

	private Context mContext;

	public CustomActionBarNew2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		init();
	}

	public CustomActionBarNew2(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		init();
	}

	public CustomActionBarNew2(Context context) {
		super(context);

		mContext = context;
		init();
	}

	public void init()
	{
		LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(infl.inflate(R.layout.custom_action_bar_in_main_view, null));
	}
}
