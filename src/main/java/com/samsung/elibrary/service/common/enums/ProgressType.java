package com.samsung.elibrary.service.common.enums;

/**
 * Defines progress types of publication
 */
public enum ProgressType {
    /**
     * Numeric page number
     */
    PAGE,

    /**
     * Some kind of time
     */
    DURATION,

    /**
     * Percentage position inside publication
     */
    PERCENT
}
