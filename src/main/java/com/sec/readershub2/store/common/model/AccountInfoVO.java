/*
 * Carries account name parts, a country code and numeric status and type codes, plus ErrorVO's
 * error fields.
 */
package com.sec.readershub2.store.common.model;

public class AccountInfoVO extends ErrorVO {
    public String countryCode;
    public String givenName;
    public String prefixName;
    public int userStatusCode;
    public String familyName;
    public int userTypeCode;
}
