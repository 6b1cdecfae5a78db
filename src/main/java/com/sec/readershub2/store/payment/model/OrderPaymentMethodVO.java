/*
 * Holds the payment options for an order: mileage balance and minimum usable mileage, card and
 * phone-bill flags, the user's coupons, and a multi-product order summary split into orderable and
 * failed products.
 */
package com.sec.readershub2.store.payment.model;

import java.util.ArrayList;
import java.util.Date;

public class OrderPaymentMethodVO {
    public Number resultCode;
    public String usableMileageYn;
    public Number mileage;
    public Number minimumUsableMileage;
    public String usableCreditCardYn;
    public String cardRegistYn;
    public String useablePhoneBillYn;
    /**
     * No constructor creates this list or the orderable and fail lists, so each stays null until
     * it is assigned.
     */
    public ArrayList<CouponList> couponList;
    public MultiOrderInfo multiorderInfo;
    public Number startNum;
    public Number endNum;
    public Number totalCount;
    public String timeStamp;
    public String baseString;
    public String signature;
    public String cardTypeCode;
    public String expireYear;
    public String expireMonth;

    /**
     * One coupon with a discount amount, a discount rate, and expiry and registration dates.
     */
    public static class CouponList {
        public int couponId;
        public String couponCode;
        public String couponName;
        public int dcType;
        public Number dcPrice;
        public int dcRate;
        public Date expireDate;
        public Date registDate;
    }

    public static class MultiOrderInfo  {

        public static class OrderAbleList {
            public String productId;
            public String productTitle;
            public Number price;
            public Number discountPrice;

        }

        public static class OrderFailList {
            public String productId;
            public String productTitle;
            public Number orderCheckCode;
            public Date orderDate;

        }

        /**
         * The two counts are separate ints, and nothing here keeps them equal to the list sizes.
         */
        public int pricingTypeCode;
        public Number totalSellingPrice;
        public int orderableListCount;
        public int orderfailListCount;
        public ArrayList<OrderAbleList> orderableList;
        public ArrayList<OrderFailList> orderfailList;
    }

}
