/*
 * Carries one device activation's vendor, login id and access token, with the vendor preset to the
 * manager's constant.
 */
package com.sec.readershub.common.engine.commonviewer;

public class ActivationInfoVO {
    public String vendor;
    public String id;
    public String accessToken;

    public ActivationInfoVO() {
        vendor = CommonViewerManager.ACTIVATION_VENDOR_ID;
    }
}
