/*
 * The publication file formats, EPUB and PDF.
 */
package com.samsung.elibrary.service.common.enums;

public enum PublicationFormat {
    EPUB,
    PDF
}
