package com.samsung.elibrary.service.common.data;

import com.samsung.elibrary.service.common.enums.ProgressType;

import java.io.Serializable;

/**
 * Contains information about process progression.
 */
public class ProgressData implements Serializable {

    private static final long serialVersionUID = 4460681302766119559L;

    protected ProgressType progressType;
    protected int progressMin;
    protected int progressMax;
    protected int progressCurrent;

    /**
     * Only subclasses create instances, and min, max and current all start at 0. The type is
     * stored as given, so null is kept. No relation between min, current and max is enforced here.
     */
    protected ProgressData(ProgressType type) {
        progressType = type;
    }

    /**
     * Returns minimal progress value.
     *
     * @return Minimal progress value;
     */
    public int getMinProgress() {
        return progressMin;
    }

    /**
     * Returns maximum progress value, defining end of progress.
     *
     * @return Maximum progress value.
     */
    public int getMaxProgress() {
        return progressMax;
    }

    /**
     * Returns current progress value.
     *
     * @return Current progress value.
     */
    public int getCurrentProgress() {
        return progressCurrent;
    }
    
    /**
     * Returns type of this progress.
     *
     * @return Type of this progress;
     */
    public ProgressType getType() {
        return progressType;
    }
}
