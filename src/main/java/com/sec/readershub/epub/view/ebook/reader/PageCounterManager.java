/*
 * Runs page counting for the current library book in an off-screen WebView and keeps at most one
 * counter as the latest. calculatePages cancels the previous counter if it is still running. It
 * then builds a new auxiliary WebView from the current settings, wraps it in a new PageCounter
 * with the caller's watcher and spine listener, and starts it. reset cancels the latest counter
 * and detaches its watcher. The counter is reachable only through a weak reference, so once it has
 * been collected, get() returns null and both methods skip it.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.lang.ref.WeakReference;

public class PageCounterManager {
	private static PageCounterManager mInstance = null;
	/**
	 * Starts as an empty reference, so the first calculatePages or reset sees null and has nothing
	 * to cancel.
	 */
	private WeakReference<PageCounter> mPageCounter = new WeakReference<PageCounter>(null);
	/**
	 * Lock held while the WebView and counter are created and started, so two calls cannot
	 * interleave building and publishing a counter.
	 */
	private Object mPageCounternSearchSync = new Object();

	private PageCounterManager() {
	}

	public static PageCounterManager getInstance() {
		if (mInstance == null) {
			mInstance = new PageCounterManager();
		}
		return mInstance;
	}

	public void calculatePages(Context androidContext, PageCounter.CounterWatcher counterWatcher, HighlightJSInterface highlightJSInterface,
			OnSpineCountingFinishedListener onSpineCountingFinishedListener) {
		PageCounter oldPC = mPageCounter.get();
		// A counter that is already cancelled is left alone; any other live counter is stopped
		// before the replacement starts.
		if (oldPC != null && !oldPC.isCancelled()) {
			oldPC.cancelPageCounter(true);
		}
		BookContext bookContext = Library.getInstance().getCurrentBook().getBookContext();

		synchronized (mPageCounternSearchSync) {

			WebView testWV = initAuxiliaryWV(androidContext, SettingsManager.getInstance());

			PageCounter pageCounter = new PageCounter(testWV, Library.getInstance().getCurrentBook(), bookContext, androidContext, highlightJSInterface);
			mPageCounter = new WeakReference<PageCounter>(pageCounter);
			pageCounter.setCounterWatcher(counterWatcher);
			pageCounter.setOnSpineCountingFinishedListener(onSpineCountingFinishedListener);

			Log.e("PageCounter","Orientation2 " + OrientationManager.isLandscape(androidContext));
			pageCounter.execute();
			Log.e("PageCounter", "Start counter");
		}
	}

	private WebView initAuxiliaryWV(Context androidContext, SettingsManager sm) {
		WebView testWV = new WebView(androidContext);
		testWV.getSettings().setJavaScriptEnabled(true);
		testWV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		testWV.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		testWV.getSettings().setSupportZoom(false);
		testWV.getSettings().setLoadsImagesAutomatically(true);
		testWV.getSettings().setUseWideViewPort(true);
		testWV.getSettings().setLoadsImagesAutomatically(true);
		testWV.getSettings().setAppCacheEnabled(false);
		testWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The default font size is the settings font size converted from dp to pixels and then
		// scaled by the current preference set, so counting uses the text size those settings
		// give.
		testWV.getSettings().setDefaultFontSize(sm.getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(sm.getFontSize())));
		testWV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return testWV;
	}

	public void reset() {
		PageCounter pc = mPageCounter != null ? mPageCounter.get() : null;
		if (pc != null) {
			// Cancels with false, unlike the true passed in calculatePages, and clears the watcher
			// so the caller stops receiving progress from this counter.
			pc.cancelPageCounter(false);
			pc.setCounterWatcher(null);
		}
	}
}
