/*
 * Marks a WebView's page with a one-pixel coloured div and later looks for it in a captured
 * picture. getHtmlCode places the div at the top-left corner in the constant's colour.
 * findControlRectAndClosestPixel draws the WebView's picture into a 2x1 bitmap and compares the
 * corner pixel with that colour, which tells callers whether the marked content has been drawn
 * yet.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.reader.ControlRect;

public enum ControlRectFixedLayout implements ControlRect {

	FIXED_LAYOUT_RECT_1(0xFF222221, "control_rect_dot_1"),
	FIXED_LAYOUT_RECT_2(0xFF222222, "control_rect_dot_2");

	private int colorCode;
	private String id;

	private ControlRectFixedLayout(int colorCode, String id) {
		this.colorCode = colorCode;
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getColorCode() {
		return colorCode;
	}

	@Override
	public String getHtmlCode(boolean isPortrait, boolean visible) {
		// For 0xFF222221, toHexString gives "ff222221" and the substring leaves "222221" for the
		// CSS colour. This needs a nonzero alpha byte so that the string has eight characters.
		String colorStr = Integer.toHexString(colorCode);
		// Drop the alpha component
		colorStr = colorStr.substring(2, colorStr.length());

		return "<div id=\"" + this.id + "\" style=\"display: " + (visible ? "inline" : "none") + "; position: absolute; z-index: 2147483647; width: 1px; height: 1px; left: 0px; top: 0px; background-color: #" + colorStr
				+ "\"></div>";
		
	}

	public static Integer findControlRectAndClosestPixel(WebView wv, ControlRect rect) {
		Integer ret = null;
		if (wv != null) {
			Picture p = wv.capturePicture();

			if (p != null) {
				if (p.getHeight() == 0 || p.getWidth() == 0) {

				} else {
					Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);

					Canvas c = new Canvas(bitmap);
					p.draw(c);

					// Pixel (0,0) is where the marker div sits. On a match, pixel (1,0), the
					// content right beside it, is returned. The result is null for a null WebView,
					// a null or empty picture, or a colour mismatch.
					int pixel = bitmap.getPixel(0, 0);
					Log.w("ControlRect", "Pixel has color " + Integer.toHexString(pixel));
					Log.w("ControlRect", "Current Control Rect has color " + Integer.toHexString(rect.getColorCode()));

					final boolean isRectFound = pixel == rect.getColorCode();
					Log.d("ControlRect", "found rect: " + isRectFound);

					if (isRectFound) {
						ret = new Integer(bitmap.getPixel(1, 0));
					}
				}
			}
		}

		return ret;

	}

	public static boolean findControlRect(WebView wv, ControlRect rect) {
		return findControlRectAndClosestPixel(wv, rect) != null;
	}
}
