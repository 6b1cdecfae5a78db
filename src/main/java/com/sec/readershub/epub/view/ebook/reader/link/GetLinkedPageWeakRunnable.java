/*
 * Defers a call to getLinkedPageImpl with a stored result, page and name. It holds the controller
 * only weakly, so a queued task does not keep it alive. If the controller has been collected by
 * the time run executes, nothing happens.
 */
package com.sec.readershub.epub.view.ebook.reader.link;

import com.sec.readershub.epub.core.EPUBController;

import java.lang.ref.WeakReference;

public class GetLinkedPageWeakRunnable implements Runnable {
	private WeakReference<EPUBController> ref;
	private int result;
	private int page;
	private String name;
	public GetLinkedPageWeakRunnable(EPUBController epubViewer, int result, int page, String name)
	{
		this.ref = new WeakReference<EPUBController>(epubViewer);
		this.result = result;
		this.page = page;
		this.name = name;
	}
	
	public void run() {
		EPUBController real = ref.get();
		if (real != null)
			real.getLinkedPageImpl(result, page, name);
	}
	
}
