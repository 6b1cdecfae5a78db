/*
 * Callback interface invoked when reader settings change.
 */
package com.sec.readershub.reader.settings;

public interface SettingsChangedListener {

    public void onSettingsChanged();
}
