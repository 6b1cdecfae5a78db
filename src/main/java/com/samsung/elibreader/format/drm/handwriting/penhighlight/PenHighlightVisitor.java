/*
 * Reader-side callbacks for adding or removing highlights from coordinate strings, showing the pen
 * view, and toggling with the pen button.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

public interface PenHighlightVisitor {

	public void insertHighlightByCoordinates(String xyStart, String xyEnd);
	public void removeHighlightByCoordinates(String str);
	public void firePenHighlightView(int visibility);
	public void toggleHighlightByPenButton();
}
