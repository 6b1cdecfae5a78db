package com.samsung.elibrary.service.common.enums;

/**
 * Enumerate series of values that define the type of bitmap.
 */
public enum BitmapType {
    /**
     * Screen shot
     */
    SCREEN,

    /**
     * Cover image
     */
    COVER,

    /**
     * Shadow image
     */
    SHADOW
}
