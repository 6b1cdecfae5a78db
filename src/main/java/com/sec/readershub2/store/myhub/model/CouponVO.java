/*
 * Plain holder for a coupon's dates, code, name and discount fields. The constructor creates an
 * empty PriceInfo, so a new coupon's priceInfo starts non-null.
 */
package com.sec.readershub2.store.myhub.model;

import com.sec.readershub2.store.common.model.PriceInfo;

import java.util.Date;

public class CouponVO {
    public int couponId;
    public Date registDate;
    public Date expireDate;
    public String couponCode;
    public String couponName;
    public int dcType;
    public Number dcPrice;
    public Number dcRate;
    public PriceInfo priceInfo;

    public CouponVO(){
        priceInfo = new PriceInfo();
    }
}
