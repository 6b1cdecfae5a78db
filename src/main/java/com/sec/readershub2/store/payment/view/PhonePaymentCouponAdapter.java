/*
 * Fills coupon rows for a list view from a list of PaymentMyCoupon. Each row shows the coupon
 * name, its discount formatted by discount type, and a radio button set from the coupon's checked
 * flag. Rows are recycled through a view holder stored in the row's tag.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.payment.model.PaymentMyCoupon;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PhonePaymentCouponAdapter extends BaseAdapter {
	Context context;
	LayoutInflater m_Inflater;
	ArrayList<PaymentMyCoupon> m_arSrc;
	int layout;
	
	/**
	 * These are the discount-type codes compared against each coupon's nCouponDcType: 0 is no
	 * coupon, 1 is a percentage rate, and 2 is a fixed price.
	 */
	public static int NO_COUPON_TYPE = 0;
	public static int DC_RATE_TYPE = 1;
	public static int DC_PRICE_TYPE = 2;

	/**
	 * Holds the holder of the row bound most recently; getView overwrites it on every call.
	 */
	MyCouponViewHolder holder;
	
	NumberFormat numberFormat = NumberFormat.getInstance();
	
	public PhonePaymentCouponAdapter(Context context, int alayout, ArrayList<PaymentMyCoupon> artSrc) {
		super();
		this.context = context;
		this.m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_arSrc = artSrc;
		this.layout = alayout;
	}


	@Override
	public int getCount() {
		return m_arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return m_arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;
		
		// A new row is inflated and its three child views are looked up once, then cached in the
		// tag. A recycled row reuses the cached holder.
		if(convertView == null){
			holder = new MyCouponViewHolder();
			convertView = m_Inflater.inflate(layout, parent, false);
			holder.tvCouponTitle = (TextView)convertView.findViewById(R.id.tv_purchase_title_type_1);
			holder.tvCouponDcPrice = (TextView)convertView.findViewById(R.id.tv_purchase_discount_price_type_1);
			holder.rbCouponButton = (RadioButton)convertView.findViewById(R.id.rb_purchase_radio_type_1);
			convertView.setTag(holder);
		}
		else{
			holder = (MyCouponViewHolder)convertView.getTag();
		}
		
		holder.tvCouponTitle.setText(m_arSrc.get(pos).strCouponName);
		
		// The price text is made visible again first because a recycled row may have been hidden
		// by a no-coupon entry. A type that matches no branch keeps the text the row already had.
		holder.tvCouponDcPrice.setVisibility(View.VISIBLE);
		if(m_arSrc.get(pos).nCouponDcType== DC_RATE_TYPE){
			holder.tvCouponDcPrice.setText(numberFormat.format(m_arSrc.get(pos).nCouponDcRate) + "% ");
			
		}else if(m_arSrc.get(pos).nCouponDcType==DC_PRICE_TYPE){
			// On a Korean-region SIM the price is shown as an integer with the won string
			// appended, for example 1500 becomes "1,500" plus that string. Other regions use the
			// engine's cost string.
			if(CommonApplication.isDeviceRegionSimKor){
				holder.tvCouponDcPrice.setText(numberFormat.format(m_arSrc.get(pos).nCouponDcPrice.intValue()) + context.getResources().getString(R.string.won));
			}else{
				holder.tvCouponDcPrice.setText(CharaterConvertEngine.getCostString(m_arSrc.get(pos).nCouponDcPrice.floatValue()));
			}
		}else if(m_arSrc.get(pos).nCouponDcType==NO_COUPON_TYPE){
			holder.tvCouponDcPrice.setVisibility(View.GONE);
		} 
		
		// The radio state comes only from the coupon's isChecked flag, so a recycled row never
		// keeps a stale check.
		holder.rbCouponButton.setChecked(m_arSrc.get(position).isChecked);

		return convertView;
	}
	
	static class MyCouponViewHolder{
		TextView tvCouponTitle;
		TextView tvCouponDcPrice;
		RadioButton rbCouponButton;
	}
}
