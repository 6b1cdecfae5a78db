/*
 * Two-callback listener: onError receives a message string, onClose receives
 * OpenResultCallbackDetails.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.callback.OpenResultCallbackDetails;

public interface OpenResultListener {

    void onError(String message);
    void onClose(OpenResultCallbackDetails details);

}
