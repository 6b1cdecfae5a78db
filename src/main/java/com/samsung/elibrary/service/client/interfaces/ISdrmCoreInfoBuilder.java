/*
 * Fluent builder for the SdrmCoreInfo that initializeDrmCore and the import and load builders
 * accept. It takes a license server URI, user and device ids, RO and certificate paths, and a
 * service id.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.SdrmCoreInfo;

/**
 *  Sdrm core info builder
 */
public interface ISdrmCoreInfoBuilder {

    ISdrmCoreInfoBuilder setLicenseServerUri(String uri);
    ISdrmCoreInfoBuilder setUserId(String id);
    ISdrmCoreInfoBuilder setDeviceId(String deviceId);
    ISdrmCoreInfoBuilder setRoPath(String path);
    ISdrmCoreInfoBuilder setCertPath(String path);
    ISdrmCoreInfoBuilder setServiceId(int id);
    SdrmCoreInfo build();

}
