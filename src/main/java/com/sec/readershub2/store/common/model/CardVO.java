/*
 * Groups card number, type code, expiry month and year, and security code, all as strings.
 */
package com.sec.readershub2.store.common.model;

public class CardVO {
    public String cardNumber;
    public String cardTypeCode;
    public String expireMonth;
    public String expireYear;
    public String securityCode;
}
