/*
 * Callback that a TTS handler invokes when it receives a message.
 */
package com.sec.readershub.epub.core;

public interface TtsHandlerListener
{
	void handleTTSMessage();
}
