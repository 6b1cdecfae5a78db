package com.samsung.elibrary.service.common.enums;

/**
 * Enumerates types of cover image
 */
public enum CoverType {
    /**
     * Bookshelf cover
     */
    BOOKSHELF,

    /**
     * List view cover
     */
    LISTVIEW,

    /**
     * Base cover
     */
    OBE
}
