/*
 * Seven constants starting with NONE; their declaration order fixes each one's ordinal.
 */
package com.sec.readershub.epub.view.ebook;

public enum Operation {
    NONE,
    LONG_TOUCH,
    LONG_TOUCH_MOVE,
    SHIFT,
    ZOOM,
    COMPLETE,
    TURN_PAGE
}
