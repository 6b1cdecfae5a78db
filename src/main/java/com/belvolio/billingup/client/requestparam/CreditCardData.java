package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Request to register a credit card with the billing service.
 */
public class CreditCardData implements Serializable {
    private static final long serialVersionUID = 1L;
}
