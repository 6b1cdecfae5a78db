/*
 * Plain progress value holding a type and minimum, maximum and current integers; the setters are
 * protected, so ProgressBuilder in this package fills it while callers through IProgress only read
 * it.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.common.enums.ProgressType;

public class ProgressImpl implements IProgress {
    private ProgressType progressType;
    private int progressMin;
    private int progressMax;
    private int progressCurrent;

    /**
     * Min, max and current start at 0 until the builder sets them, and nothing here relates
     * current to min and max.
     */
    protected ProgressImpl(ProgressType type){
        this.progressType = type;
    }

    protected void setMinProgress(int minProgress) {
        progressMin = minProgress;
    }

    protected void setMaxProgress(int maxProgress) {
        progressMax = maxProgress;
    }

    protected void setCurrentProgress(int currentProgress) {
        progressCurrent = currentProgress;
    }

    @Override
    public int getMinProgress() {
        return progressMin;
    }

    @Override
    public int getMaxProgress() {
        return progressMax;
    }

    @Override
    public int getCurrentProgress() {
        return progressCurrent;
    }

    @Override
    public ProgressType getType() {
        return progressType;
    }
}
