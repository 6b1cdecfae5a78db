/*
 * Outcome codes for importing a document. Besides the error reasons it holds NO_ERROR,
 * IMPORT_SKIPPED and IMPORT_DUPLICATE, so not every value signals a failure.
 */
package com.samsung.elibrary.service.common.enums;

public enum ImportErrorCode {
    DOCUMENT_TYPE_NOT_SUPPORTED,
    NEED_DEVICE_ACTIVATION,
    WRONG_ACSM_FILE,
    FILE_NOT_EXITED,
    INVALID_DOCUMENT,
    INVALID_PASSHASH,
    INVALID_PASSWORD,
    CONTENT_XML_NOT_VALID,
    UNKNOWN_INTERNAL_ERROR,
    NO_ERROR,
    IMPORT_SKIPPED,
    IMPORT_DUPLICATE,
    RESOURCE_NOT_FOUND,
    DEVICE_NOT_ACTIVATED,
    JOIN_ACCOUNT_CANCELED,
    EMPTY_URL
}
