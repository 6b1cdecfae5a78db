/*
 * Strategy with two actions, each taking a PenHighlightVisitor: perform the highlight and toggle
 * the pen.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

public interface PenHighlightExecutor {

	void execute(PenHighlightVisitor visitor);
	
	void togglePen(PenHighlightVisitor visitor);
}
