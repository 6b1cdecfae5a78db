package com.samsung.elibrary.service.common.enums;

/**
 * Enumerate possible import results.
 */
public enum ImportPublicationResult {
    /**
     * Publication is successfully imported.
     */
    SUCCESS,

    /**
     * Publication is not imported.
     */
    FAIL,

    /**
     * Import of the publication is skipped.
     */
    SKIPPED,

    /**
     * Publication is a duplicate.
     */
    DUPLICATE,

    /**
     * Publication is protected with a password.
     */
    PASSWORD,

    /**
     * Publication is protected with a passhash.
     */
    PASSHASH,

    /**
     * Document has .acsm type.
     */
    ACSM,

    /**
     * Declaration order fixes ordinal(). New results belong after DOWNLOAD so existing ordinals
     * stay stable.
     */
    JOIN,

    /**
     * An error occurred.
     */
    ERROR,

    DOWNLOAD
}
