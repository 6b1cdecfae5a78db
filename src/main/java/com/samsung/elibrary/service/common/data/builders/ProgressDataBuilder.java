/*
 * Sets the min, max and current values of a ProgressData whose type is fixed when the builder is
 * constructed. build returns this same object.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.ProgressData;
import com.samsung.elibrary.service.common.enums.ProgressType;

public class ProgressDataBuilder extends ProgressData {

    public ProgressDataBuilder(ProgressType type) {
        super(type);
    }

    /**
     * Nothing ties the three values together, so the current value can lie outside min..max if the
     * caller sets it that way.
     */
    public ProgressDataBuilder setMinProgress(int progressMin) {
        super.progressMin = progressMin;
        return this;
    }

    public ProgressDataBuilder setMaxProgress(int progressMax) {
        super.progressMax = progressMax;
        return this;
    }

    public ProgressDataBuilder setCurrentProgress(int progressCurrent) {
        super.progressCurrent = progressCurrent;
        return this;
    }

    public ProgressData build() {
        return this;
    }
}
