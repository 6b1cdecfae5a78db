/*
 * Keeps one holder for the whole process, created lazily by getInstance, so separate reader
 * components share the current EPUBController, the Epub2WebView and two flags about page loading
 * and viewer setup. The flags are plain stored values, and the callers decide what they mean.
 * Replacing the web view with setEpubWebView, or releasing it with recycle, first passes the held
 * view to WebViewUtilities.clean.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.reflect.WebViewUtilities;
import com.sec.readershub.epub.core.EPUBController;

public class EPUBControllerHelper {

	private static EPUBControllerHelper instance;

	private EPUBController epubcontroller = null;
	private  Epub2WebView epubWebView = null;

	private boolean pendingOnPageFinished = false;
	private boolean epubViewerFinishedInitialize  = false;
	
	private EPUBControllerHelper() {

	}

	public static EPUBControllerHelper getInstance() {
		if(instance == null) {
			instance = new EPUBControllerHelper();
		}
		return instance;
	}

	public void setEpubController(EPUBController epubcontroller) {
		this.epubcontroller = epubcontroller;
	}

	public EPUBController getEpubController() {
		return epubcontroller; 
	}
	
	public boolean getPendingOnPageFinished() {
		return pendingOnPageFinished;
	}
	
	public void setPendingOnPageFinished(boolean pedForOnPageFinished) {
		this.pendingOnPageFinished = pedForOnPageFinished;
	}
	
	public boolean getEpubViewerFinishedInitialize() {
		return epubViewerFinishedInitialize;
	}
	
	public void setEpubViewerFinishedInitialize(boolean finishedViewerInit) {
		this.epubViewerFinishedInitialize = finishedViewerInit;
	}

	public Epub2WebView getEpubWebView() {
		return epubWebView;
	}
	
	public void setEpubWebView(Epub2WebView epubWebView) {
		// The old view is cleaned before the field is overwritten, because after that this holder
		// keeps no reference to it.
		WebViewUtilities.clean(this.epubWebView);
		
		this.epubWebView = epubWebView;
	}

	public void recycle() {
		WebViewUtilities.clean(epubWebView);
		
		epubWebView = null;
	}
}
