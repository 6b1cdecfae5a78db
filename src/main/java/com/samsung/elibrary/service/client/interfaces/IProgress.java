/*
 * A typed progress value with its current, minimum and maximum, as returned for a publication or a
 * TOC entry.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.enums.ProgressType;

public interface IProgress {

    int getCurrentProgress();
    int getMaxProgress();
    int getMinProgress();
    ProgressType getType();

}
