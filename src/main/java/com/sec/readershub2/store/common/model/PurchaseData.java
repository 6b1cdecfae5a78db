/*
 * Holds an order id, a due date and a pricing type code, all as strings.
 */
package com.sec.readershub2.store.common.model;

public class PurchaseData {
    public String orderId;
    public String dueDate;
    public String pricingTypeCode;
}
