/*
 * Fills in a ProgressImpl through its protected setters and returns it as the finished progress
 * value.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.common.enums.ProgressType;

public class ProgressBuilder {
    ProgressImpl progress;

    public ProgressBuilder(ProgressType type) {
        progress = new ProgressImpl(type);
    }

    public ProgressBuilder setMinProgress(int minProgress) {
        progress.setMinProgress(minProgress);
        return this;
    }

    public ProgressBuilder setMaxProgress(int maxProgress) {
        progress.setMaxProgress(maxProgress);
        return this;
    }

    public ProgressBuilder setCurrentProgress(int currentProgress){
        progress.setCurrentProgress(currentProgress);
        return this;
    }

    /**
     * Returns the same instance on every call, so setters used after build() still change a
     * progress already handed out.
     */
    public ProgressImpl build(){
        return progress;
    }
}
