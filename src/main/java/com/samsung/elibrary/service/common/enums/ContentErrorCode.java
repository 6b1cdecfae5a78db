/*
 * Lists error codes for failures in reaching a publication's file or content.
 */
package com.samsung.elibrary.service.common.enums;

public enum ContentErrorCode {
    FILE_DOES_NOT_EXIST,
    PUBLICATION_DOES_NOT_EXIST,
    INTERNAL_ERROR,
    FILE_NOT_VALID,
    PERMISSION_ERROR
}
