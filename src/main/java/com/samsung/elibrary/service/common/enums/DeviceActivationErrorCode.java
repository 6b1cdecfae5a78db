/*
 * Names the reasons a device activation can fail, with a catch-all unknown case.
 */
package com.samsung.elibrary.service.common.enums;

public enum DeviceActivationErrorCode {
    TOO_MANY_ACTIVATIONS,
    ACTIVATION_AUTH_FAILED,
    INTERNET_CONNECTION_PROBLEM,
    REQUEST_EXPIRED,
    UNKNOWN_ACTIVATION_ERROR
}
