/*
 * Holds a purchase confirmation: a result code, an order id, a coupon flag and one PurchaseInfo
 * entry per product.
 */
package com.sec.readershub2.store.payment.model;

import java.util.ArrayList;

public class InicisPurchaseConfirmVO {
    public Number resultCode;
    public String orderId;
    public String eventCouponYn;
    public ArrayList<PurchaseInfo> purchaseInfoList;

    /**
     * The list starts empty rather than null, so callers can add or iterate without a null check.
     */
    public InicisPurchaseConfirmVO() {
        purchaseInfoList = new ArrayList<PurchaseInfo>();
    }

    public static class PurchaseInfo {
        public String productId;
        public int orderType;
        public String purchaseDate;
        public String rentStartDate;
        public String rentEndDate;
    }

}
