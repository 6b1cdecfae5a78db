package com.sec.readershub.epub.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards TTS messages to its listener. The weak reference lets the listener be garbage collected (and avoids memory leaks).
 */
class TtsHandler extends Handler
{
	WeakReference<TtsHandlerListener> listener;

	TtsHandler(TtsHandlerListener listener)
	{
		this.listener = new WeakReference<TtsHandlerListener>(listener);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// If the listener has been collected, the message is dropped.
		TtsHandlerListener real = listener.get();
		// Every message triggers the same callback, whatever it carries.
		if (real != null) real.handleTTSMessage();
	}
}
