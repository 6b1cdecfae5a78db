/*
 * Holds one page of payment coupons with count and range numbers. The coupon list starts empty.
 * Each coupon keeps its discount price as a primitive float and its expiry and registration times
 * as java.util.Date.
 */
package com.sec.readershub2.store.detail.model;

import java.util.ArrayList;
import java.util.Date;

public class PaymentCouponVO {
	public Number totalCount;
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public ArrayList<Coupon> couponList = new ArrayList<Coupon>();

	public static class Coupon
	{
	    public Number couponId;
	    /**
	     * dcPrice is a primitive float, so it reads 0 when no value is set, while the Number
	     * fields read null.
	     */
	    public float dcPrice;
	    public String couponName;
	    public String couponCode;
	    public Number dcType;
	    public Number dcRate;
	    public Date expireDate;
	    public String couponUsableCode;
	    public Date registDate;
	    public String description;
	}
}
