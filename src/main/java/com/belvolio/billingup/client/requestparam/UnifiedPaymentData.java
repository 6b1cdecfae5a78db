/*
 * Root of a checkout request, grouping the sections the validator walks; because the request
 * travels through Java serialization, each nested type is Serializable too.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Order information handed to {@link com.belvolio.billingup.client.UnifiedPayment#checkout}; it travels as an Intent extra.
 */
public class UnifiedPaymentData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appServiceID;
    /**
     * The validator does not check storeRequestID, timeOffset or billingServerInfo, so they may
     * stay null.
     */
    public String storeRequestID;
    public String timeOffset;
    public ProductInfo productInfo;
    public UserInfo userInfo;
    public ServiceStoreInfo serviceStoreInfo;
    public BillingServerInfo billingServerInfo;
    public DeviceInfo deviceInfo;
    public PaymentInfo paymentInfo;
    public SignatureInfo signatureInfo;
}
