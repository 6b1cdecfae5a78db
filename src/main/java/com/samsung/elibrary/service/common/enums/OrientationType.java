/*
 * The two screen orientations, portrait and landscape.
 */
package com.samsung.elibrary.service.common.enums;

public enum OrientationType {
    PORTRAIT,
    LANDSCAPE
}
