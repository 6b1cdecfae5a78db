/*
 * Callbacks that tell a listener when speech synthesis starts or stops.
 */
package com.sec.readershub.epub.view.ebook.reader.tts;

public interface OnTTSSynthesizeText {
	
	public void onStartSynthesize();
	
	public void onStopSynthesize();
}
