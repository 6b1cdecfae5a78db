/*
 * Serializable holder for a single activation flag, fixed at construction and readable in three
 * forms.
 */
package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Data container for device activation status of DRM account.
 */
public class DeviceActivationStatus implements Serializable {
    private static final long serialVersionUID = -5425408934466612499L;

    private final boolean mIsActivated;
    public DeviceActivationStatus(boolean isActivated) {
        mIsActivated = isActivated;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    /**
     * Returns the negated flag, while getStatus returns it unchanged, same as isActivated.
     */
    public boolean isDeActivated() {
        return !mIsActivated;
    }

    public boolean getStatus() {
        return mIsActivated;
    }
}
