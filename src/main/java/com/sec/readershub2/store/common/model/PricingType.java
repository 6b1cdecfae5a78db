/*
 * Pricing option details layered on PriceInfo.
 */
package com.sec.readershub2.store.common.model;

import java.util.Date;

public class PricingType extends PriceInfo {
    public Date dueDate;
    public int pricingTypeCode;
    public String typeName;
    public String productId;
    public int orderType;
    public int mileage;
    /**
     * These int fields hide PriceInfo's Number price and discountPrice, so code holding a
     * PriceInfo reference reads the inherited fields instead.
     */
    public int price;
    public int discountPrice;
    public String desc;
    public int mileageRate;
}
