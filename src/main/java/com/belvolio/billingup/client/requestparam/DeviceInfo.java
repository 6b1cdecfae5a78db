/*
 * Serializable set of plain string fields describing the buying device, carried inside
 * UnifiedPaymentData; the validator requires only that the object itself is non-null, not any
 * field.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * The buying device.
 */
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String shopID;
    public String channelID;
    public String deviceID;
    public String deviceUID;
    public String displayType;
    public String language;
    public String mnc;
    public String mcc;
    public String csc;
    public String usimType;
    public String msisdn;
    public String osVersion;
    public String appVersion;
    public String userAgent;
}
