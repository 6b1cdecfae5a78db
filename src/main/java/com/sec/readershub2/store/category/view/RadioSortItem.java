/*
 * Builds one sort option row by inflating category_sort_item into this RelativeLayout and exposing
 * its radio button, label and row container as public fields.
 */
package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class RadioSortItem extends RelativeLayout{
	private Context context;
	
	public ViewGroup mainView;
	public RadioButton rbSort;
	public TextView tvSort;
	public RelativeLayout rlSort;

	public RadioSortItem(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}
    
    private void initLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root itself, so mainView is this item rather
        // than the layout's inner view.
        mainView = (ViewGroup)layoutInflater.inflate(R.layout.category_sort_item, this, true);
        rbSort = (RadioButton)findViewById(R.id.radio_sort);
        tvSort = (TextView)findViewById(R.id.tv_sort);
        rlSort = (RelativeLayout)findViewById(R.id.rl_sort);
    }
}
