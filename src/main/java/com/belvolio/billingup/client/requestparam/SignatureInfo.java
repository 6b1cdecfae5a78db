package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * The store server's signature over the order.
 */
public class SignatureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String timeStamp;
    public String signature;
    public String baseString;
}
