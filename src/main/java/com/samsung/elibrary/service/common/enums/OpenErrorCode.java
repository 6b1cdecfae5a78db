/*
 * Reasons opening a publication can fail: it was called before loading, or the publication id is
 * invalid.
 */
package com.samsung.elibrary.service.common.enums;

public enum OpenErrorCode {
    OPEN_CALLED_BEFORE_LOAD,
    INVALID_PUBLICATION_ID
}
