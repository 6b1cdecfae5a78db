/*
 * Serializable payment choice; the validator checks only that the object is present, not any of
 * its fields.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * How the order is paid.
 */
public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String paymentType;
    public String offerType;
    public String subscriptionStartDate;
    public String[] paymentMethods;
}
