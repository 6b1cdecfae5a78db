package com.belvolio.billingup.client.util;

/**
 * Thrown when a billing request is not valid.
 */
public class UnifiedPaymentException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnifiedPaymentException(String message) {
        super(message);
    }
}
