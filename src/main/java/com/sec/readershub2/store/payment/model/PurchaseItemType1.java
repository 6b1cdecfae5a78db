/*
 * Builds a row view for one pricing option, with a region switch: when
 * CommonApplication.isDeviceRegionSimKor is set, prices are compared as integers, otherwise as
 * floats. initLayout inflates purchase_item_type_1 into this layout and looks up the child views.
 * It then fills the title through setPricingTypeName, and after that the price and discount rate.
 * The lookups must come first, since setPricingTypeName writes to tvItemTitle. Subscription titles
 * here always end with the subscription label.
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

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;

import java.text.NumberFormat;

public class PurchaseItemType1 extends LinearLayout {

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
	public PricingTypeListVO.Product.PricingTypeList pricingTypeList = new PricingTypeListVO.Product.PricingTypeList();
	
	public PurchaseItemType1(Context context, PricingTypeListVO.Product.PricingTypeList pricingTypeList) {
		super(context);
		this.context = context;
		this.pricingTypeList = pricingTypeList;
		initLayout();
	}

	public void initLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = (ViewGroup) inflater.inflate(R.layout.purchase_item_type_1 , this, true);
		llPurchaseLayout = (LinearLayout)mainView.findViewById(R.id.ll_purchase_layout_type_1);
		tvItemTitle = (TextView)mainView.findViewById(R.id.tv_purchase_title_type_1);
		tvItemDcPrice = (TextView)mainView.findViewById(R.id.tv_purchase_discount_price_type_1);
		tvItemDcRate = (TextView)mainView.findViewById(R.id.tv_purchase_dc_rate_type_1);
		rbItem = (RadioButton)mainView.findViewById(R.id.rb_purchase_radio_type_1);
		ivDivideLine = (ImageView)mainView.findViewById(R.id.iv_purchase_divide_line_type_1);

		setPricingTypeName();

		// The integer path truncates before comparing, so a discountPrice of 0.5 counts as free
		// here but not in the float path. The shown price still uses the float value.
		if (CommonApplication.isDeviceRegionSimKor) {
			// 한국 SIM인 경우 정수 가격으로 비교
			if (pricingTypeList.discountPrice.intValue() == 0) {  // 무료
				if (pricingTypeList.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE) { // 단권구매인 경우 금액 숨김
					tvItemDcPrice.setVisibility(View.GONE);
				}
				else{
					// 구독/대여의 경우 FREE! 로 표시
					if (Log.V_ENABLED) Log.v("LLL", "ORDER_TYPE_SINGLE_PURCHASE NOT");
					tvItemDcPrice.setText(context.getResources().getString(R.string.free));
				}			
				tvItemDcRate.setVisibility(View.GONE);
			}
			else {
				tvItemDcPrice.setText(CharaterConvertEngine.getCostString(pricingTypeList.discountPrice.floatValue()));
				int diffrate = 0;
				// Example: price 1000 and discountPrice 650 give (350/1000)*100 = 35, shown as
				// "(35" plus the discount mark plus ")".
				if (pricingTypeList.price.intValue() > pricingTypeList.discountPrice.intValue()) { // 할인
					try {
				        // The float cast keeps this from being integer division, which would give
				        // 0 for any price below the original.
				        diffrate = Math.round(((((float) pricingTypeList.price.intValue() - pricingTypeList.discountPrice.intValue()) / pricingTypeList.price.intValue()) * 100));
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
		else {			
			// The same rules apply to float values, so a fractional price such as 0.99 is priced,
			// not free.
			if (pricingTypeList.discountPrice.floatValue() == 0.0f) {  // 무료
				if (pricingTypeList.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE) { // 단권구매인 경우 금액 숨김
					tvItemDcPrice.setVisibility(View.GONE);
				}
				else{
					// 구독/대여의 경우 FREE! 로 표시
					if (Log.V_ENABLED) Log.v("LLL", "ORDER_TYPE_SINGLE_PURCHASE NOT");
					tvItemDcPrice.setText(context.getResources().getString(R.string.free));
				}			
				tvItemDcRate.setVisibility(View.GONE);
			}
			else {
				tvItemDcPrice.setText(CharaterConvertEngine.getCostString(pricingTypeList.discountPrice.floatValue()));
				int diffrate = 0;
				if (pricingTypeList.price.floatValue() > pricingTypeList.discountPrice.floatValue()) { // 할인
					try {
				        // Example: price 4.99 and discountPrice 3.99 give about 20.04, which
				        // rounds to 20.
				        diffrate = Math.round(((pricingTypeList.price.floatValue() - pricingTypeList.discountPrice.floatValue()) / pricingTypeList.price.floatValue()) * 100);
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
	}
	
	/**
	 * Builds the period text: H, D, W, M or Y picks a unit string appended to periodValue. For
	 * example, "W" with 2 gives "2" plus the weeks string. Other letters leave the text empty, and
	 * a null periodType throws.
	 */
	public void setPricingTypeName() {
		String strPricingTypeName = "";
		int nProductCnt = 0;
		
		// availCount feeds the subscription title only on the test server and only when it is
		// non-null.
		if (DebugUtil.isTestServer) {
			// 테스트 버전일경우 전권보기 갯수 표시
			if (pricingTypeList.availCount != null)
				nProductCnt = pricingTypeList.availCount.intValue();	
		}
		
		if (pricingTypeList.periodType.equals("H")) {
			strPricingTypeName = pricingTypeList.periodValue + getResources().getString(R.string.hour);
		}
		else if (pricingTypeList.periodType.equals("D")) {
			strPricingTypeName = pricingTypeList.periodValue + getResources().getString(R.string.day);
		}
		else if (pricingTypeList.periodType.equals("W")) {
			strPricingTypeName = pricingTypeList.periodValue + getResources().getString(R.string.weeks);
		}
		else if (pricingTypeList.periodType.equals("M")) {
			strPricingTypeName = pricingTypeList.periodValue + getResources().getString(R.string.months);
		}
		else if (pricingTypeList.periodType.equals("Y")) {
			strPricingTypeName = pricingTypeList.periodValue + getResources().getString(R.string.year);
		}
		
		
		// Single purchase gets the free or buy label, using the same integer-or-float zero test as
		// initLayout so the title and price area agree.
		if (pricingTypeList.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE) {
			if (CommonApplication.isDeviceRegionSimKor) {
				if (pricingTypeList.discountPrice.intValue() == 0)
					tvItemTitle.setText(context.getResources().getString(R.string.free));
				else 
					tvItemTitle.setText(context.getResources().getString(R.string.buy));
			}
			else {
				if (pricingTypeList.discountPrice.floatValue() == 0.0f)
					tvItemTitle.setText(context.getResources().getString(R.string.free));
				else 
					tvItemTitle.setText(context.getResources().getString(R.string.buy));
			}

		}
		else if (pricingTypeList.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT) {
			// 단권 대여의 경우 24시간을 1일로 표시
			if ((strPricingTypeName.length() > 0) && (strPricingTypeName.equals("24"+getResources().getString(R.string.hour)))) {
				// Only an exact 24-hour text becomes 1 day; any other hour count stays as is.
				strPricingTypeName = "1"+getResources().getString(R.string.day);
			}	
			tvItemTitle.setText(context.getResources().getString(R.string.rental)+" ("+strPricingTypeName+")");
		}
		else if (pricingTypeList.orderType.intValue() == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE) {
			// Subscription title is the period plus the subscription label. On the test server a
			// nonzero count is inserted as "(5" plus the unit plus ") " before the label. Any
			// order type other than purchase, rent or subscription leaves the title unchanged.
			if (DebugUtil.isTestServer) {
				// 테스트 버전일경우 전권보기 갯수 표시
				if (nProductCnt != 0) {
					tvItemTitle.setText(strPricingTypeName+"("+nProductCnt+context.getResources().getString(R.string.gwon)+") "+context.getResources().getString(R.string.subsciption));
				}
				else {
					tvItemTitle.setText(strPricingTypeName+" "+context.getResources().getString(R.string.subsciption));
				}
			}
			else {
				tvItemTitle.setText(strPricingTypeName+" "+context.getResources().getString(R.string.subsciption));	
			}
		}
	}
}
