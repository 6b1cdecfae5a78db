/*
 * Adds drawing data to a note item: thumbnail path, font size, orientation and the decoded
 * thumbnail image, with its own orientation enum.
 */
package com.sec.readershub.common.model.mypage;

import android.graphics.Bitmap;

public interface INoteDrawingItem extends INoteItem {

	public String getDrawingThumbnailPath();

	public int getFontSize();

	public OrientationType getDrawingOrientationType();

	public Bitmap getDrawingImage();

	public enum OrientationType {PORTRAIT, LANDSCAPE, UNKNOWN};
}
