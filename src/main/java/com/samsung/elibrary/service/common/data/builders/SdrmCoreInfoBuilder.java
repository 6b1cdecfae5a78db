/*
 * Sets the device, user, service, license server, RO path and certificate path fields of an
 * SdrmCoreInfo. build returns this instance.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.SdrmCoreInfo;

public class SdrmCoreInfoBuilder extends SdrmCoreInfo {

    public SdrmCoreInfoBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SdrmCoreInfoBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * A service id of 0 counts as unset in isEmpty.
     */
    public SdrmCoreInfoBuilder setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    /**
     * The license server URI is not checked by isEmpty, so setting only this field still leaves
     * isEmpty returning true.
     */
    public SdrmCoreInfoBuilder setLicenseServerUri(String licenseServerUri) {
        this.licenseServerUri = licenseServerUri;
        return this;
    }

    public SdrmCoreInfoBuilder setRoPath(String roPath) {
        this.roPath = roPath;
        return this;
    }

    public SdrmCoreInfoBuilder setCertPath(String certPath) {
        this.certPath = certPath;
        return this;
    }

    public SdrmCoreInfo build() {
        return this;
    }
}
