/*
 * Shows a voucher notice with a checkbox. The checkbox starts from a boolean saved in the
 * "VoucherNoticeCheck" private preferences, and false when nothing is saved. A change listener
 * copies each toggle into the public isVoucherNoticeCheck field.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

public class PopupVoucherNoticeView extends LinearLayout {
	private final String DBG_STR  = "PopupVoucherNoticeView";
	private Context context ;
	private CheckBox cbVoucherNotice;
	/**
	 * Holds the checkbox state: loaded from preferences in initLayout, then updated on every
	 * toggle.
	 */
	public Boolean isVoucherNoticeCheck ;
	private SharedPreferences pref ;
	
	public PopupVoucherNoticeView(Context context) {
		super(context);
		this.context = context ;
		initLayout();
	}
	
	/**
	 * Constructor for inflation from XML; it goes through the same initLayout as the code
	 * constructor.
	 */
	public PopupVoucherNoticeView(Context context, AttributeSet attr){
		super(context, attr);
		this.context = context;
		initLayout();
	}
	
	public void initLayout(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		inflater.inflate(R.layout.popup_voucher_notice_view, this, true);	
		
		cbVoucherNotice = (CheckBox)findViewById(R.id.cb_voucher_notice_check);
		
		// Reads the key "isVoucherNoticeCheck" from the "VoucherNoticeCheck" file; the listener
		// below only changes the field and does not write this preference.
		pref = context.getSharedPreferences("VoucherNoticeCheck", Context.MODE_PRIVATE);
		isVoucherNoticeCheck = pref.getBoolean("isVoucherNoticeCheck", false);
		
		cbVoucherNotice.setChecked(isVoucherNoticeCheck);
		
		if(Log.V_ENABLED) Log.v(DBG_STR, "isVoucherNoticeCheck : " + isVoucherNoticeCheck);
		
		cbVoucherNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Attached after setChecked, so setting the saved value at load does not fire it.
		cbVoucherNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Log.V_ENABLED) Log.v("notice", "onCheckedChanged : " + isChecked);
				isVoucherNoticeCheck = isChecked;
			}
		});
	}
}
