/*
 * Reports whether a device activation attempt succeeded or failed.
 */
package com.samsung.elibrary.service.common.enums;

public enum ActivateDeviceResult {
    SUCCESS,
    FAIL
}
