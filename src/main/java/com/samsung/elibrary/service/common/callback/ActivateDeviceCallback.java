package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.enums.ActivateDeviceResult;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;

import java.io.Serializable;

/**
 * Helper class used as data container for result of device activation
 */
public class ActivateDeviceCallback implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5999345242321188067L;

    private final ActivateDeviceResult result;
    /**
     * Not final, because the result-only constructor leaves it unassigned, so it stays null.
     */
    private DeviceActivationErrorCode code;

    /**
     * @param result result of device activation
     * @param code error code
     * @throws NullPointerException if any of arguments is <code>null</code>
     */
    public ActivateDeviceCallback(ActivateDeviceResult result, DeviceActivationErrorCode code) {
        // Both checks run before any field is assigned, so a built object always has a non-null
        // result and, from this constructor, a non-null code.
        if (result == null) {
            throw new NullPointerException();
        }
        if (code == null) {
            throw new NullPointerException();
        }
        this.result = result;
        this.code = code;
    }

    /**
     * @param result result of device activation
     * @throws NullPointerException if result is <code>null</code>
     */
    public ActivateDeviceCallback(ActivateDeviceResult result) {
        // This constructor leaves code null, so getErrorCode returns null. Nothing ties a null
        // code to a success result; the caller supplies whichever result it likes.
        if (result == null) {
            throw new NullPointerException();
        }
        this.result = result;
    }

    /**
     * @return result of device activation
     */
    public ActivateDeviceResult getResult() {
        return result;
    }

    /**
     * @return error code, informing about kind of error. Will be <code>null</code>, if device activation succeed
     */
    public DeviceActivationErrorCode getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return ActivateDeviceCallback.class.getSimpleName() + " [result: " + result + ", errorCode: " + code + "]";
    }
}
