package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * The billing server; left empty, the library's own server is used.
 */
public class BillingServerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String upServerURL;
}
