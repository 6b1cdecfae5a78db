package com.samsung.elibrary.service.common.enums;

/**
 * Enumerate possible loading results.
 */
public enum LoadPublicationResult {
    /**
     * Publication is successfully loaded.
     */
    SUCCESS,

    /**
     * Publication is not loaded.
     */
    FAIL,

    /**
     * An error occurred.
     */
    ERROR,

    /**
     * Publication is protected with a password.
     */
    PASSWORD,

    /**
     * Publication is protected with a passhash.
     */
    PASSHASH,

    /**
     * Last constant; append new results after it so existing ordinal() values stay unchanged.
     */
    JOIN
}
