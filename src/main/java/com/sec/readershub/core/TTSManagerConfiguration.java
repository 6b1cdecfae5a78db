/*
 * Holds text-to-speech settings (voice, tone, speed, pitch) plus a current page and a speaking
 * flag, all in public mutable fields. The no-argument constructor sets defaults, with CurPage at
 * -1. SetValues copies all six fields from another instance. Setdefault restores the same defaults
 * except CurPage, which it leaves as is.
 */
package com.sec.readershub.core;

class TTSManagerConfiguration {
    public boolean ManVoice;
    
    public int Tone;
    
    public float Speed;
    
    public float Pitch;
    
    public int CurPage;
    
    public boolean SpeakStatus;
    
    public TTSManagerConfiguration(boolean voice, int tone, float speed, float pitch, int page, boolean status)
    {
        ManVoice = voice;
        Tone = tone;
        Speed = speed;
        Pitch = pitch;
        CurPage = page;
        SpeakStatus = status;
    }
    
    public TTSManagerConfiguration()
    {
        ManVoice = false;
        Tone = 0;
        Speed = 0.95f;
        Pitch = 1.15f;
        CurPage = -1;
        SpeakStatus = false;
    }
    
    public void SetValues(TTSManagerConfiguration config)
    {
        this.ManVoice = config.ManVoice;
        this.Tone = config.Tone;
        this.Speed = config.Speed;
        this.Pitch = config.Pitch;
        this.CurPage = config.CurPage;
        this.SpeakStatus = config.SpeakStatus;
    }
    
    public void Setdefault() {
        this.ManVoice = false;
        this.Tone = 0;
        this.Speed = 0.95f;
        this.Pitch = 1.15f;
        this.SpeakStatus = false;
    }
}
