/*
 * Holds one order item as public fields, nearly all strings, plus a nested image set;
 * RequestParamValidator requires only productID and amount to be non-null and checks none of the
 * rest.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * One item of the order.
 */
public class DetailProductInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    public String productID;
    public String productName;
    public String tax;
    public String subscriptionDate;
    public String promotionYN;
    public String promotionID;
    public String reRentalYN;
    public String amount;
    public String pricingTypeCode;
    public String optional1;
    public String optional2;
    public String taxFreeYN;
    public ThumbnailImageURL thumbnailImageURL;
}
