/*
 * Implements each PenHighlightVisitor method with an empty body, so every call does nothing and a
 * subclass can override just the methods it needs.
 */
package com.sec.readershub.epub.view.toolbar;

import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightVisitor;

public class PenHighlightVisitorAdapter implements PenHighlightVisitor {

	@Override
	public void insertHighlightByCoordinates(String coordinates, String color) {
		
	}

	@Override
	public void removeHighlightByCoordinates(String coordinates) {
		
	}

	@Override
	public void firePenHighlightView(int state) {
		
	}

	@Override
	public void toggleHighlightByPenButton() {
		
	}

}
