package com.samsung.elibreader.format.drm.handwriting.penhighlight;

/**
 * The pen highlight being drawn: its start and end points on the page, shared by the highlight
 * view and the executor that hands them to the viewer as "startX,startY,endX,endY".
 */
public class PenHighlight {

	private static final PenHighlight INSTANCE = new PenHighlight();

	private float startX;
	private float startY;
	private float endX;
	private float endY;

	public static PenHighlight getInstance() {
		return INSTANCE;
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getEndX() {
		return endX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public float getEndY() {
		return endY;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}

	@Override
	public String toString() {
		return startX + "," + startY + "," + endX + "," + endY;
	}
}
