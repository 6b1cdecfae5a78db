/*
 * Do-nothing ITtsSettingView for viewers without TTS: start, stop and event creation are empty,
 * the viewer type is 0 and the preference name is null.
 */
package com.sec.readershub.common.view.toolbar;

public class NoTtsSettingView
    implements
        ITtsSettingView
{
    
    @Override
    public void startTts(float speed, boolean manOrWoman, int tone) {
    }

    @Override
    public void stopTts() {
    }

    @Override
    public int getViewerType() {
        return 0;
    }

    @Override
    public String getSharedPrefName() {
        return null;
    }

    @Override
    public void createTTSEvent() {
    }
}
