/*
 * Outcome codes for loading a document. LOAD_SUCCESS sits among the error reasons, so not every
 * value here means the load failed.
 */
package com.samsung.elibrary.service.common.enums;

public enum  LoadErrorCode {
    UNKNOWN_LOADING_ERROR,
    INVALID_DOCUMENT,
    DOCUMENT_TYPE_NOT_SUPPORTED,
    LOAD_SUCCESS,
    INVALID_PASSHASH,
    INVALID_PASSWORD,
    CONTENT_XML_NOT_VALID,
    RESOURCE_NOT_FOUND,
    INVALID_RMS_LICENSE,
    DOCUMENT_ALREADY_LOADED,
    USER_NOT_ACTIVATED,
    DEVICE_NOT_ACTIVATED,
    JOIN_ACCOUNT_CANCELLED,
    DOCUMENT_EXPIRED,
    EMPTY_URL
}
