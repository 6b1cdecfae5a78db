/*
 * Plays a sound effect and haptic feedback on the given view, but only when the system setting
 * read below equals 1.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

public class HoverPopupUtil {	
	public static void setHapticEffect(Context mContext, View v){
		// add hovering haptic effect 
		AudioManager mAudioManager 
			= (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 

		// A missing setting reads as 0, so nothing plays.
		Integer nAirViewHaptic
		 = Settings.System.getInt(mContext.getContentResolver(), 
		 "finger_air_view_sound_and_haptic_feedback", 0); 
		 
		if(nAirViewHaptic == 1) {
			
			//PLAY EFFECT SOUND & HAPTIC
			mAudioManager.playSoundEffect(12); 
			v.performHapticFeedback(9);
		} 
	}
}
