/*
 * Names every thread it creates TtsTaskThread, for the TTS executor.
 */
package com.sec.readershub.epub.core;

import java.util.concurrent.ThreadFactory;

class TtsThreadFactory implements ThreadFactory
{
	@Override
	public Thread newThread(Runnable arg0)
	{
		return (new Thread(arg0, "TtsTaskThread"));
	}
}
