/*
 * Callbacks for the start, end and progress of seek bar tracking.
 */
package com.sec.readershub.reader.view;

public interface OnSeekBarChangeWorker {
    public void onStartTracking();
    public void onStopTracking();
    public void onProgressChanged();
}
