package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Store callback URLs the billing service calls during checkout.
 */
public class BillingInterfaceURL implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getGiftCardnCouponURL;
    public String addGiftCardnCouponURL;
    public String requestOrderURL;
    public String notiPaymentResultURL;
    public String getTaxInfoURL;
}
