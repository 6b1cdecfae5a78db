/*
 * Forwards audio focus changes to a listener held weakly, so registering with the audio system
 * does not keep that listener reachable. After the listener is collected, focus changes are
 * ignored. The owner must keep its own strong reference.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class WeakOnAudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener{
	
	private final WeakReference<AudioManager.OnAudioFocusChangeListener> ref ;
	
	public WeakOnAudioFocusChangeHandler (AudioManager.OnAudioFocusChangeListener original) {
		this.ref = new WeakReference<AudioManager.OnAudioFocusChangeListener> (original);
	}		

	@Override
	public void onAudioFocusChange(int focusChange) {
		// The referent is read once into a local variable, so it cannot be cleared between the
		// null check and the call.
		final AudioManager.OnAudioFocusChangeListener real = ref.get();
		
		if(real != null) {
			real.onAudioFocusChange(focusChange);
		}		
	}

}
