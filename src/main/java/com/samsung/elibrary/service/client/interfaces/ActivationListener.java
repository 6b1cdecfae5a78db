/*
 * Callback for device activation and deactivation, reporting success or a
 * DeviceActivationErrorCode.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;

public interface ActivationListener {

    void onSuccess();
    void onFail(DeviceActivationErrorCode errorCode);

}
