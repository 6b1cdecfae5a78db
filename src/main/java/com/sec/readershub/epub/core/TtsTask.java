/*
 * Starts TTS on the controller through a weak reference, passing the task's creation time. A
 * collected controller makes the run a no-op. The executor runs such tasks one at a time on a
 * single named thread.
 */
package com.sec.readershub.epub.core;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TtsTask implements Runnable
{
	private final WeakReference<EPUBController> epubViewer;
	private final long creationTime;

	public TtsTask(EPUBController epubViewer)
	{
		this.creationTime = System.currentTimeMillis();
		this.epubViewer = new WeakReference<EPUBController>(epubViewer);
	}

	@Override
	public void run()
	{
		EPUBController real = epubViewer.get();
		if (real != null) real.startTtsImpl(creationTime);
	}

	protected static Executor createTtsExecutor()
	{
		return Executors.newSingleThreadExecutor(new TtsThreadFactory());
	}
}
