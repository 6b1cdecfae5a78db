/*
 * Carries a result code, payment and order ids, two return parameters and a retry count.
 */
package com.sec.readershub2.store.payment.model;

public class InicisPurchaseRequestVO {
    public Number resultCode;
    public String paymentId;
    public String orderId;
    public String returnParam1;
    public String returnParam2;
    public Number retryCount;
}
