package com.samsung.elibrary.service.common.callback;

import java.io.Serializable;

/**
 * Helper class defining details of current progress of opening publication.
 */
public class OpenResultCallbackDetails implements Serializable {
    private static final long serialVersionUID = 5995375244361438067L;

    private final int progressCurrent;
    private final int progressMax;

    /**
     * No range checks: current may exceed max, and max may be 0 or negative. A caller computing a
     * ratio, such as 3 of 10 giving 30%, has to guard against max 0.
     */
    public OpenResultCallbackDetails(int progressCurrent, int progressMax) {
        this.progressCurrent = progressCurrent;
        this.progressMax = progressMax;
    }

    /**
     * @return current progress of opening publication
     */
    public int getCurrentProgress() {
        return progressCurrent;
    }

    /**
     * @return maximum progress of opening publication
     */
    public int getMaxProgress() {
        return progressMax;
    }

    @Override
    public String toString() {
        return OpenResultCallbackDetails.class.getSimpleName()
                + " [progressCurrent: " + progressCurrent
                + ", progressMax: " + progressMax + "]";
    }
}
