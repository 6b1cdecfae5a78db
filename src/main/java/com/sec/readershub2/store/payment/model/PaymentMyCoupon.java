/*
 * Holds one coupon for payment: discount type, amount and rate, expiry, and UI state for checked
 * and default selection.
 */
package com.sec.readershub2.store.payment.model;

import java.util.Date;

public class PaymentMyCoupon {
	public int nCouponId = 0;
	public String strCouponCode = "";
	public String strCouponName = "";
	public int nCouponDcType = 0;
	public Number nCouponDcPrice = 0;
	public int nCouponDcRate = 0;
	public Date strExpireDate = null;
	public boolean isChecked = false;
	public boolean isDefaultType = false;
	public Number nTotalPrice = 0;
	
	/**
	 * isChecked, isDefaultType and nTotalPrice are not set here and keep their defaults of false,
	 * false and 0.
	 */
	public PaymentMyCoupon(int couponId, String couponCode, String couponName, int couponDcType, Number couponDcPrice, int CouponDcRate, Date expireDate) {
		nCouponId = couponId;
		strCouponCode = couponCode;
		strCouponName = couponName;
		nCouponDcType = couponDcType;
		nCouponDcPrice = couponDcPrice;
		nCouponDcRate = CouponDcRate;
		strExpireDate = expireDate;
	}
}
