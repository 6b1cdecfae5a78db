/*
 * Builds a row view for one pricing option on a detail page. It inflates purchase_item_type_1 into
 * itself, then fills the title from the period and order type, and the price area from price and
 * discountPrice. The constructor stores the option before initLayout runs. initLayout finds the
 * views before calling setPricingTypeName, because that method writes into tvItemTitle. The radio
 * button and divider are public fields for the caller to wire up.
 */
package com.sec.readershub2.store.payment.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;

import java.text.NumberFormat;

public class PurchaseDetailItemType1 extends LinearLayout {

	NumberFormat numberFormat = NumberFormat.getInstance();
	private Context context;
	private ViewGroup mainView;
	public LinearLayout llPurchaseLayout;
	public TextView tvItemTitle;
	public TextView tvItemDcPrice;
	public TextView tvItemDcRate;
	public RadioButton rbItem;
	public ImageView ivDivideLine;
	/**
	 * The constructor replaces this default; a null argument makes initLayout throw.
	 */
	public DetailDataVO.PricingType pricingType = new DetailDataVO.PricingType();
	
	public PurchaseDetailItemType1(Context context, DetailDataVO.PricingType pricingType) {
		super(context);
		this.context = context;
		this.pricingType = pricingType;
		initLayout();
	}

	public void initLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this layout, so the views are searched within
		// the row itself.
		mainView = (ViewGroup) inflater.inflate(R.layout.purchase_item_type_1 , this, true);
		llPurchaseLayout = (LinearLayout)mainView.findViewById(R.id.ll_purchase_layout_type_1);
		tvItemTitle = (TextView)mainView.findViewById(R.id.tv_purchase_title_type_1);
		tvItemDcPrice = (TextView)mainView.findViewById(R.id.tv_purchase_discount_price_type_1);
		tvItemDcRate = (TextView)mainView.findViewById(R.id.tv_purchase_dc_rate_type_1);
		rbItem = (RadioButton)mainView.findViewById(R.id.rb_purchase_radio_type_1);
		ivDivideLine = (ImageView)mainView.findViewById(R.id.iv_purchase_divide_line_type_1);

		setPricingTypeName();

		// A zero discountPrice counts as free: single purchases hide the price, other order types
		// show the free label, and the rate is hidden.
		if (pricingType.discountPrice.floatValue() == 0.0f) {  // 무료
			if (pricingType.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE) { // 단권구매인 경우 금액 숨김
				tvItemDcPrice.setVisibility(View.GONE);
			}
			else{
				// 구독/대여의 경우 FREE! 로 표시
				tvItemDcPrice.setText(context.getResources().getString(R.string.free));
			}			
			tvItemDcRate.setVisibility(View.GONE);
		}
		else {
			int diffrate = 0;
			tvItemDcPrice.setText(CharaterConvertEngine.getCostString(pricingType.discountPrice.floatValue()));
			// Example: price 1000 and discountPrice 700 give (300/1000)*100 = 30, shown as "(30"
			// plus the discount mark plus ")".
			if (pricingType.price.floatValue() > pricingType.discountPrice.floatValue()) { // 할인
				try {
			        diffrate = Math.round(((pricingType.price.floatValue() - pricingType.discountPrice.floatValue()) / pricingType.price.floatValue()) * 100);
				}
				catch (Exception e) {
					
				}
				tvItemDcRate.setVisibility(View.VISIBLE);
				tvItemDcRate.setText("("+String.valueOf(diffrate)+context.getResources().getString(R.string.discount_mark)+")");		
			}
			else {  // 할인 없는 가격
				tvItemDcRate.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the period text by appending a unit string to periodValue. For example, periodType
	 * "D" with periodValue 3 gives "3" plus the day string. Any other letter leaves the text
	 * empty, and a null periodType throws.
	 */
	public void setPricingTypeName() {
		String strPricingTypeName = "";
		int nProductCnt = 0;
		
		// Only on the test server, and only when availCount is present, does nProductCnt get a
		// value for the subscription title.
		if (DebugUtil.isTestServer) {
			// 테스트 버전일경우 전권보기 갯수 표시
			if (pricingType.availCount != null)
				nProductCnt = pricingType.availCount.intValue();	
		}
		
		if (pricingType.periodType.equals("H")) {
			strPricingTypeName = pricingType.periodValue + getResources().getString(R.string.hour);
		}
		else if (pricingType.periodType.equals("D")) {
			strPricingTypeName = pricingType.periodValue + getResources().getString(R.string.day);
		}
		else if (pricingType.periodType.equals("W")) {
			strPricingTypeName = pricingType.periodValue + getResources().getString(R.string.weeks);
		}
		else if (pricingType.periodType.equals("M")) {
			strPricingTypeName = pricingType.periodValue + getResources().getString(R.string.months);
		}
		else if (pricingType.periodType.equals("Y")) {
			strPricingTypeName = pricingType.periodValue + getResources().getString(R.string.year);
		}
		
		
		// Single purchase shows free or buy by discountPrice, single rent shows the rental label
		// with the period, and subscription shows the period. Any other order type leaves the
		// title as inflated.
		if (pricingType.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE) {
			if (pricingType.discountPrice.floatValue() == 0.0f)
				tvItemTitle.setText(context.getResources().getString(R.string.free));
			else 
				tvItemTitle.setText(context.getResources().getString(R.string.buy));
		}
		else if (pricingType.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT) {
			// 단권 대여의 경우 24시간을 1일로 표시
			if ((strPricingTypeName.length() > 0) && (strPricingTypeName.equals("24"+getResources().getString(R.string.hour)))) {
				// Only an exact 24-hour text is rewritten; 48 hours, for instance, stays in hours.
				strPricingTypeName = "1"+getResources().getString(R.string.day);
			}	
			tvItemTitle.setText(context.getResources().getString(R.string.rental)+" ("+strPricingTypeName+")");
		}
		else if (pricingType.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE) {
			// On the test server a nonzero count shows the period, the count with the volume unit,
			// then the subscription label. Otherwise only the period text is shown.
			if (DebugUtil.isTestServer) {
				// 테스트 버전일경우 전권보기 갯수 표시
				if (nProductCnt != 0) {
					tvItemTitle.setText(strPricingTypeName+"("+nProductCnt+context.getResources().getString(R.string.gwon)+") "+context.getResources().getString(R.string.subsciption));
				}
				else {
					tvItemTitle.setText(strPricingTypeName);	
				}
			}
			else {
				tvItemTitle.setText(strPricingTypeName);	
			}
		}
	}
}
