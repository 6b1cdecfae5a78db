/*
 * Contract for items in a GL horizontal gallery. Sizes, the content and minus-icon rectangles and
 * drawing each take a DrawingParameters that pairs view-wide state (orientation, delete mode,
 * context) with per-item state (visibility, touch).
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface GLHorizontalGalleryViewDisplayItemHelper {
	int getItemWidth(DrawingParameters parameters);
	int getItemHeight(DrawingParameters parameters);
	Rect getContentRect(DrawingParameters parameters);
	Rect getMinusIconPosition(DrawingParameters parameters);
	
	void draw(Canvas canvas, DrawingParameters parameters);
	
	interface LocalDrawingParameters {
		boolean isVisible();
		boolean isTouched();
	}
	
	interface GlobalDrawingParameters {
		boolean isPortraitOriented();
		boolean isLandscapeOriented();
		boolean isDeleteMode();
		
		Context getContext();
	}
	
	interface DrawingParameters {
		GlobalDrawingParameters getGlobalDrawingParameters();
		LocalDrawingParameters getLocalDrawingParameters();
	}
}
