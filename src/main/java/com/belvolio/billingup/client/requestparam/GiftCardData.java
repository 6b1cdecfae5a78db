package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Request to register a gift card with the billing service.
 */
public class GiftCardData implements Serializable {
    private static final long serialVersionUID = 1L;
}
