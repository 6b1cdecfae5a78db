/*
 * Inflates the ll_category_uri_view layout into this LinearLayout and exposes its progress area,
 * result text and network-state text as public fields for an owning activity to show or hide.
 */
package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class CategoryUriView extends LinearLayout {

	private LayoutInflater inflater;

	public LinearLayout llCategoryProgress;
    public TextView tvCategoryResult;
    public TextView tvCategoryNetworkState;
    
	public CategoryUriView(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initLayout();
	}

	private void initLayout() {
        // Passing this as root attaches the inflated views here, so the findViewById calls below
        // can only find them after this line.
        inflater.inflate(R.layout.ll_category_uri_view, this);
        llCategoryProgress = (LinearLayout)findViewById(R.id.ll_category_sp_progress);
        tvCategoryResult = (TextView)findViewById(R.id.tv_category_sp_result_state);
        tvCategoryNetworkState = (TextView)findViewById(R.id.tv_category_network_state);
    }
}
