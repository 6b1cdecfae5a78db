/*
 * Callback for a single user-content import or export; success delivers a TOC uid and the affected
 * publication, and failure delivers a message and ContentErrorCode.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.enums.ContentErrorCode;

public interface ContentModificationListener {

    void onSuccess(String tocUID, IPublication publication);
    void onFail(String msg, ContentErrorCode errorCode);

}
