/*
 * Provides one process-wide text-to-speech manager for EPUB pages, built on TTSManager. runTTS
 * filters the text, stores it as the page text and speaks it with the voice, tone and speed kept
 * in a TTSManagerConfiguration. The getters and setters read and write that configuration. Speed
 * and pitch setters also copy their values into the base class rate and pitch fields.
 */
package com.sec.readershub.core;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.TTSManager;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

public class EPUBTTSManager extends TTSManager {
    
    private static EPUBTTSManager uniqueInstance = null;
    private TTSManagerConfiguration config = new TTSManagerConfiguration();
    
    protected EPUBTTSManager(Context context) {
        super(context);
    }
    
    /**
     * Creates the instance lazily on the first call; later calls ignore their Context and return
     * that same instance.
     */
    public static EPUBTTSManager getManager(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new EPUBTTSManager(context);
        }
        return uniqueInstance;
    }
    
    public void pause() {
        Log.d("TTS+", "Stoping TTS by pause");
        ttsStopMode();
    }

    public void runTTS(String text) {
        
        // Keeps whitespace, ASCII letters and digits, Hangul syllables U+AC00 to U+D7A3 and a
        // small set of punctuation; every other character is removed. For example, "Hi★ 안녕!"
        // becomes "Hi 안녕!".
        String processedText = text.replaceAll("[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9\uac00-\ud7a3\\-\\:\\/]","");
        setPageText(processedText);
        // The page text is stored before this check runs. Any EbookException from the engine is
        // swallowed, and its stack trace is printed only when Log.V_ENABLED is set.
        if(!isEmptyText()) {
            try {
                runTTS(processedText, containsHangul(processedText), config.ManVoice, config.Tone, config.Speed);
            } catch (EbookException e) {
                if (Log.V_ENABLED) e.printStackTrace();
            }
        }
    }
    
    public void SetVoice(boolean bool){
        config.ManVoice=bool;
    }
    
    public void SetValues(TTSManagerConfiguration Config){
        config.SetValues(Config);
    }
    
    public TTSManagerConfiguration GetValues(){
        // Returns a new object built from the current field values, so changing it does not alter
        // the live configuration.
        return new TTSManagerConfiguration(config.ManVoice, config.Tone, config.Speed, config.Pitch, config.CurPage, config.SpeakStatus);
    }
    
    public void Setdefault(){
        config.Setdefault();
    }
    
    public boolean GetVoice(){
        return config.ManVoice;
    }
    public void SetTone(int val){
        config.Tone=val;
    }
    public int GetTone(){
        return config.Tone;
    }
    /**
     * Unlike SetValues and Setdefault, which touch only the configuration, this also updates the
     * base class speech rate; SetPitch does the same for pitch.
     */
    public void SetSpeed(float val){
        config.Speed=val;
        mTTSSpeachRate = val;
    }
    public float GetSpeed(){
        return config.Speed;
    }
    public void SetPitch(float val){
        config.Pitch=val;
        mTTSSpeachPitch = val;
    }
    public float GetPitch(){
        return config.Pitch;
    }
    public void SetCurPage(int val){
        config.CurPage=val;
    }
    public int GetCurPage(){
        return config.CurPage;
    }
    public void SetSpeakStatus(boolean val){
        config.SpeakStatus=val;
    }
    public boolean GetSpeakStatus(){
        return config.SpeakStatus;
    }
    
}
