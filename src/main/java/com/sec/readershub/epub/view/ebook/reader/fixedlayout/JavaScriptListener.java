package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.webkit.JavascriptInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;

public class JavaScriptListener extends JSInterface
{
	@JavascriptInterface
	public void layoutWasLoaded(final int width, final int height)
	{}

	/** This method is onHighlightWasRendered() Called */
	@Override
	@JavascriptInterface
	public void highlightWasRendered()
	{}

	/** This method is onSnapshotHighlightWasRendered() Called */
	@JavascriptInterface
	public void snapshotHighlightWasRendered()
	{}

	/** This method is onHLWasRendered() Called */
	@JavascriptInterface
	public void onHLWasRendered()
	{}
}
