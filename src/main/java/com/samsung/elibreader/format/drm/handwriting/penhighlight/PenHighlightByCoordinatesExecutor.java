/*
 * Executor that hands coordinate-based highlighting to the visitor. execute passes the
 * PenHighlight singleton's string form with a null second argument, and togglePen forwards to the
 * visitor's pen-button toggle.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

public class PenHighlightByCoordinatesExecutor implements PenHighlightExecutor{

	@Override
	public void execute(PenHighlightVisitor visitor){
	
		visitor.insertHighlightByCoordinates(PenHighlight.getInstance().toString(), null);
	}
	
	@Override
	public void togglePen(PenHighlightVisitor visitor){
		visitor.toggleHighlightByPenButton();
	}

}
