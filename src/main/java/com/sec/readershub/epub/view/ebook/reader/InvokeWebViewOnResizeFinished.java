/*
 * Runnable that holds the controller weakly and tells it that resizing the WebView columns has
 * finished, doing nothing if the controller has been collected.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.epub.core.EPUBController;

import java.lang.ref.WeakReference;

public class InvokeWebViewOnResizeFinished implements Runnable {
	
	private WeakReference<EPUBController> ref;
	
	public InvokeWebViewOnResizeFinished(EPUBController epubViewer) {
		this.ref = new WeakReference<EPUBController>(epubViewer);
	}

	@Override
	public void run() {
		EPUBController ref = this.ref.get();
		if(ref != null) {
			ref.onResizeWebViewColumnsFinished();
		}
	}

}
