package com.samsung.elibrary.service.common.actions.environments;

import com.samsung.elibrary.service.common.enums.ToastLength;

/**
 * ActionEnvironment extension interface for actions which needs to display toast messages.
 */
public interface ShowToastEnvironment extends ActionEnvironment {

    /**
     * Display toast message.
     * @param msg - toast message.
     * @param toastLength - type of toast message.
     */
    public void showToast(String msg, ToastLength toastLength);
}
