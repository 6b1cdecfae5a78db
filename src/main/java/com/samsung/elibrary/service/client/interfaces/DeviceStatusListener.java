/*
 * Receives the answer to isDeviceActivated as a boolean through a callback rather than a return
 * value.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface DeviceStatusListener {

    void onGetDeviceStatus(boolean isActivated);

}
