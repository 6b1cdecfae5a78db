package com.samsung.elibreader.format.drm.handwriting.penhighlight;

/**
 * The stroke of the pen highlight being drawn: its start and end point. One instance is shared by
 * the pen highlight view and the executor that hands the stroke to the viewer.
 */
public class PenHighlight {

	private static PenHighlight instance;

	private float startX;
	private float startY;
	private float endX;
	private float endY;

	private PenHighlight() {
	}

	public static PenHighlight getInstance() {
		if (instance == null) {
			instance = new PenHighlight();
		}
		return instance;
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

	/**
	 * The argument list of the viewer script's setCoordinates: start x, start y, end x, end y.
	 */
	@Override
	public String toString() {
		return startX + "," + startY + "," + endX + "," + endY;
	}
}
