/*
 * Collects device id, user id, service id, license server URI, ro path and cert path for an
 * SdrmCoreInfo by passing each to the shared SdrmCoreInfoBuilder. Every setter returns this, so
 * calls chain in any order before build().
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ISdrmCoreInfoBuilder;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.builders.SdrmCoreInfoBuilder;

public class SdrmCoreInfoBuilderImpl implements ISdrmCoreInfoBuilder {
    private SdrmCoreInfoBuilder builder;

    public SdrmCoreInfoBuilderImpl() {
        builder = new SdrmCoreInfoBuilder();
    }

    @Override
    public ISdrmCoreInfoBuilder setDeviceId(String pDeviceId) {
        builder.setDeviceId(pDeviceId);
        return this;
    }

    @Override
    public ISdrmCoreInfoBuilder setUserId(String pUserId) {
        builder.setUserId(pUserId);
        return this;
    }

    @Override
    public ISdrmCoreInfoBuilder setServiceId(int pServiceId) {
        builder.setServiceId(pServiceId);
        return this;
    }

    /**
     * The license server argument is stored as the builder's license server URI.
     */
    @Override
    public ISdrmCoreInfoBuilder setLicenseServerUri(String pLicenseServer) {
        builder.setLicenseServerUri(pLicenseServer);
        return this;
    }

    @Override
    public ISdrmCoreInfoBuilder setRoPath(String pRoPath) {
        builder.setRoPath(pRoPath);
        return this;
    }

    @Override
    public ISdrmCoreInfoBuilder setCertPath(String pCertPath) {
        builder.setCertPath(pCertPath);
        return this;
    }

    /**
     * Returns the wrapped builder's result; this class adds no validation of the collected values.
     */
    @Override
    public SdrmCoreInfo build() {
        return builder.build();
    }
}
