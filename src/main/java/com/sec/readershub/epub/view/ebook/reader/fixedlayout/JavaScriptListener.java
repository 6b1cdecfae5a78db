package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;

public class JavaScriptListener extends JSInterface
{
	public void layoutWasLoaded(final int width, final int height)
	{}

	/** This method is onHighlightWasRendered() Called */
	@Override
	public void highlightWasRendered()
	{}

	/** This method is onSnapshotHighlightWasRendered() Called */
	public void snapshotHighlightWasRendered()
	{}

	/** This method is onHLWasRendered() Called */
	public void onHLWasRendered()
	{}
}
