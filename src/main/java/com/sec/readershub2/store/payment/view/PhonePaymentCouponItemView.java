/*
 * A LinearLayout meant to present one coupon, with public fields for a radio button, text views, a
 * divider and a layout. Both constructors store the context and call initLayout. initLayout builds
 * nothing, so the view fields stay null unless they are assigned from outside.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.readershub2.store.payment.model.PaymentMyCoupon;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

public class PhonePaymentCouponItemView extends LinearLayout {

	private Context context;
	private PaymentMyCoupon paymentMyCoupon = null;

	public RadioButton rbCouponButton;
	public TextView tvCouponTitle;
	public TextView tvCouponDcPrice;
	public TextView tvCouponSubData;

	public ImageView ivCouponDivider;

	public LinearLayout llCouponLayout;

	/**
	 * These hold the same rate and price type codes as the coupon adapter.
	 */
	public static int DC_RATE_TYPE = 1;
	public static int DC_PRICE_TYPE = 2;
		
	private Number nCouponDcPrice = 0;

	private DateFormatEngine dateFommatter = DateFormatEngine.getInstance();

	/**
	 * Only this constructor stores the coupon. The attribute-set constructor leaves it null.
	 */
	public PhonePaymentCouponItemView(Context context, PaymentMyCoupon paymentMyCoupon) {
		super(context);
		this.context = context;
		this.paymentMyCoupon = paymentMyCoupon;
		initLayout();
	}

	public PhonePaymentCouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}
	
	public void initLayout() {
	}
}
