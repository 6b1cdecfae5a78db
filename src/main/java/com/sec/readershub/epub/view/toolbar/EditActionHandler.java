/*
 * Contract through which edit actions add one highlight, remove a list of highlights at once, or
 * clear the drawing.
 */
package com.sec.readershub.epub.view.toolbar;

import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.List;

public interface EditActionHandler {
	public void insertHighlight(HighlightListElement highlightListElement); 
	public void removeHighlights(List<HighlightListElement> highlightListElementCollection);
	public void clearDrawing(); 
}
