/*
 * Plays short page-turn and page-slide effects through a one-stream SoundPool on the system
 * stream. The constructor loads all three clips at once and keeps their sound ids, and the public
 * play methods map onto those ids. Both whole-page turning calls and the separate pickup share the
 * turning clip. isAllowedToPlaySound is a separate check that the play methods do not apply
 * themselves, and releaseSoundService frees the pool.
 */
package com.sec.readershub.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.reader.PerformanceCheckHelper;

/**
 * The class of Book sound player
 * 
 *
 */
public class BookSoundPlayer {
	private static final String TAG = BookSoundPlayer.class.getSimpleName();
	
private AudioManager  audioManager = null;
private SoundPool soundPool = null;
private Context context = null;
private int whole_to_next_page_sliding;
private int whole_to_previous_page_sliding;
private int turn_over_page;

public BookSoundPlayer(Context context){
	this.context = context;
	initSoundSupport();
	}

private void initSoundSupport() {
    
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);	       
    // With at most one stream, starting a new effect can stop one still playing rather than
    // overlap it.
    this.soundPool = new SoundPool(1,AudioManager.STREAM_SYSTEM, 0);

    // load runs asynchronously and returns a sound id at once; playing an id before its clip has
    // finished loading can fail.
    this.whole_to_next_page_sliding = soundPool.load(this.context,R.raw.whole_to_next_page, 1);
    this.whole_to_previous_page_sliding = soundPool.load(this.context, R.raw.whole_to_previous_page, 1);
    this.turn_over_page = soundPool.load(this.context, R.raw.turning_over_the_pages, 1);

}

public void releaseSoundService() {
	if(soundPool != null){
    soundPool.release();
	}
}
 
public boolean isAllowedToPlaySound() {

	// False while music plays or the ringer is silent or on vibrate, so effects stay quiet in
	// those modes.
	return audioManager != null && !audioManager.isMusicActive()
			&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
}

private void playSpecSound(int soundID) {
	Log.d(TAG, PerformanceCheckHelper.getTiming() + "enter to playSpecSound()");

	if (soundPool != null) {
		// Full volume on both channels, priority 0, no loop, normal rate; play returns 0 when no
		// stream starts.
		int stream = soundPool.play(soundID, 1f, 1f, 0, 0, 1f);
		if (stream == 0)
			Log.e(TAG, "Play specified turning page sound failed !");
	}
	Log.d(TAG, PerformanceCheckHelper.getTiming() + "leave playSpecSound()");
}
 
public void playSoundWhole2NextPageTurning(){
    playSpecSound(this.turn_over_page);
}

public void playSoundWhole2PreviousPageTurning() {
	playSpecSound(this.turn_over_page);
	
}
public void playSoundSeperateTurning(){}

public void playSoundNextPageSliding() {
	playSpecSound(this.whole_to_next_page_sliding);
}
public void playSoundPreviousPageSliding() {
	playSpecSound(this.whole_to_previous_page_sliding);
}

public void playSoundSeperatePickup() {
	playSpecSound(this.turn_over_page);
}



}
