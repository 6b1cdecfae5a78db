/*
 * Shows the body of a series (package) purchase popup: a fixed caution line, the package count and
 * the total price. The constructor inflates the layout and sets the caution text. setPopupData
 * then fills the count and the price, with formatting that depends on the Korean region.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PopupSeriesPurchaseView extends LinearLayout{
		
	TextView tvPurchaseInfo, tvPurchaseSubInfo ,tvTotalCnt, tvTotalPrice;	
	private Context context;
	int count = 0 ;
	int purchaseType = 0;
	NumberFormat numberFormat = NumberFormat.getInstance();
	
	PopupPurchaseEngine engine = null;
	
	public PopupSeriesPurchaseView(Context context, ArrayList<String> ProductIdList) {
		super(context);
		this.context = context;		
		engine = new PopupPurchaseEngine(context);				
		initLayout();
				
	}
	
	
	
	private void initLayout()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		inflater.inflate(R.layout.popup_series_purchase_view, this, true);	
		
		tvPurchaseInfo = (TextView)findViewById(R.id.tv_popup_series_purchase_info);
		tvPurchaseSubInfo = (TextView)findViewById(R.id.tv_popup_series_purchase_sub_info);
		tvTotalCnt = (TextView)findViewById(R.id.tv_popup_series_purchase_count);
		tvTotalPrice = (TextView)findViewById(R.id.tv_popup_series_purchase_price);		
		// The caution text is set once, wrapped in parentheses, and is not changed by
		// setPopupData.
		tvPurchaseSubInfo.setText("("+context.getString(R.string.purchase_series_caution_comment)+")");
	}
	
	
	
	/**
	 * The count and the price must both be supplied; no other state is used to format them.
	 */
	public void setPopupData(Number totalPrice, int packageCnt)
	{			
		if(CommonApplication.isDeviceRegionSimKor)
		{
			// In the Korean region the count is shown as a bare number with a leading space, with
			// no format string.
			tvTotalCnt.setText(" " + String.valueOf(packageCnt));	
			// Uses the default-locale NumberFormat on the int value, so 12000 becomes "12,000" in
			// a locale that groups with commas, and any fraction is dropped.
			tvTotalPrice.setText(" " + numberFormat.format(totalPrice.intValue()).toString());
		}
		else
		{
			// Outside the Korean region the count fills the total format string, and the price
			// keeps cents through the cost formatter.
			String strTmp = (String)context.getText(R.string.total_gwon);	
			String strTotalcnt = String.format(strTmp.toString(), packageCnt);			
			tvTotalCnt.setText(strTotalcnt);							
			tvTotalPrice.setText(" " + CharaterConvertEngine.getCostString(totalPrice.floatValue()));
		}		
	}				
}
