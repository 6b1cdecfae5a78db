/*
 * Callback for importing or exporting a stillage's whole user content: success with a message, or
 * failure with a message and ContentErrorCode.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.enums.ContentErrorCode;

public interface ContentAllModificationListener {

    void onSuccess(String msg);
    void onFail(String msg, ContentErrorCode errorCode);

}
