package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Contains additional SDRM-related information.
 *
 */
public class SdrmCoreInfo implements Serializable {

    private static final long serialVersionUID = -8071135139343870967L;

    /**
     * Filled by SdrmCoreInfoBuilder. Unset strings stay null and serviceId stays 0, which isEmpty
     * reads as "not set".
     */
    protected String deviceId;
    protected String userId;
    protected int serviceId;
    protected String licenseServerUri;
    protected String roPath;
    protected String certPath;

    /**
     * Returns ID of device that was used for checking DRM rights.
     *
     * @return ID used for checking DRM rights.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns ID of the user that was logged in while checking DRM rights.
     *
     * @return ID of logged in user.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns URI of the license server.
     *
     * @return URI of license server.
     */
    public String getLicenseServerUri() {
        return licenseServerUri;
    }

    /**
     * Returns ID of the service that was used for checking DRM rights.
     *
     * @return Service ID.
     */
    public int getServiceId() {
        return serviceId;
    }

    /**
     * Returns path of RO file, which contained DRM rights for this
     * publication.
     *
     * @return Path of RO file.
     */
    public String getRoPath() {
        return roPath;
    }

    /**
     * Returns path of certificate file used for checking DRM rights.
     *
     * @return Path of certificate file.
     */
    public String getCertPath() {
        return certPath;
    }

    /**
     * True only when the device ID, user ID, RO path and cert path are all null and the service ID
     * is 0. licenseServerUri is not checked, so an instance with only that set still counts as
     * empty. Empty strings count as set.
     */
    public boolean isEmpty() {
        return deviceId == null && userId == null && serviceId == 0
                && roPath == null && certPath == null;
    }

    @Override
    public String toString() {
        return "SdrmCoreInfo [deviceId: " + deviceId + ", userId: " + userId + ", serviceId: "
                + serviceId + ", licenseServerUri: " + licenseServerUri + ", roPath: " + roPath
                + ", certPath: " + certPath + "]";
    }
}
