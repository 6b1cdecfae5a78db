/*
 * Order totals as strings plus the item array; the validator requires totalAmount, currency and at
 * least one item, with each item non-null.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Amounts of the order and its items.
 */
public class ProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tax;
    public String taxIncluded;
    public String currency;
    public String totalAmount;
    public DetailProductInfos[] detailProductInfos;
}
