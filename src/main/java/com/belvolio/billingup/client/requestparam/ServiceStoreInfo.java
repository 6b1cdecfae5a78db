package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * The store that sells the order and where the billing service calls it back.
 */
public class ServiceStoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String country;
    public String telNoForCS;
    public String serviceURL;
    public BillingInterfaceURL billingInterfaceURL;
}
