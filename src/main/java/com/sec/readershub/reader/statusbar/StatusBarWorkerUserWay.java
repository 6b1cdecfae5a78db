/*
 * Callbacks to hide a status bar, or show it with a text description.
 */
package com.sec.readershub.reader.statusbar;

public interface StatusBarWorkerUserWay {

    public void onStatusBarWorkerHide();

    public void onStatusBarWorkerShow(String desc);
}
