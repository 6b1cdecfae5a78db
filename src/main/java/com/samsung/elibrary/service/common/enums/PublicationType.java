package com.samsung.elibrary.service.common.enums;

/**
 * Possible types of publications
 */
public enum PublicationType {
    /**
     * None of possible publication types.
     */
    NONE,

    /**
     * Publication of epub2 format.
     */
    EPUB2,

    /**
     * Publication of epub3 format.
     */
    EPUB3,

    EPUB3IB,

    EPUBSFL,

    /**
     * A trailing comma is legal Java, so new constants can follow without editing this line.
     */
    EPUBLB,
}
