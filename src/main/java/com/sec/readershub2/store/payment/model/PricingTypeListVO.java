/*
 * Holds a pricing query result for one product: its identity and bonus-content details, the user's
 * existing purchases of it, and the pricing options on offer.
 */
package com.sec.readershub2.store.payment.model;

import java.util.ArrayList;
import java.util.Date;

public class PricingTypeListVO {
    public Number resultCode;
    public Product product;

    public static class Product {
        public String productId;
        public String contentType;
        public String upLevelProductId;
        public String bonusProductYn;
        public String bonusProductTitle;
        public String productTitle;
        public Number bonusProductPageCnt;
        public String bonusProductFileSize;
        public String spName;
        public Number packageCnt;
        public ArrayList<PurchaseList> purchaseList;
        public ArrayList<PricingTypeList> pricingTypeList;

        /**
         * One existing order with its order type, pricing type code, start and due dates and a
         * downloadable value.
         */
        public static class PurchaseList {
            public String orderId;
            public Number orderType;
            public Number pricingTypeCode;
            public Date dueDate;
            public Date startDate;
            public Number downloadable;
        }

        /**
         * One offered option: a period given by periodType and periodValue, list and discounted
         * price, mileage values and availCount. PurchaseItemType1 renders one of these as a row.
         */
        public static class PricingTypeList {
            public String productTitle;
            public String productId;
            public Number pricingTypeCode;
            public Number orderType;
            public Number price;
            public String periodType;
            public Number periodValue;
            public Number discountPrice;
            public Number mileageRate;
            public Number mileage;
            public Number availCount;
        }
    }
}
