/*
 * Inflates the fixed card-error popup layout into this LinearLayout, from either constructor.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class PopupPurchaseCardErrorView extends LinearLayout {

	private Context context;
	
	public PopupPurchaseCardErrorView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public PopupPurchaseCardErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}
	
	/**
	 * Uses the stored context to inflate, attaching the layout directly to this view.
	 */
	public void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		inflater.inflate(R.layout.pop_purchase_card_error_view, this, true);
	}
}
