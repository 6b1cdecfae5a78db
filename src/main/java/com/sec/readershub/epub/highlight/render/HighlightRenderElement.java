/*
 * Parses one JSON group of on-screen highlight rectangles, together with the highlights that share
 * them, and serves them to drawing and hit-testing. fromJSON shifts every rect by the given
 * padding, records the lowest and highest page the rects touch, and sorts the highlights by
 * ascending id so that the last, highest-id one supplies the drawing color. The group's type is
 * worked out lazily: it is MEMO if any highlight is a memo, and PEN_HIGHLIGHT otherwise.
 * Hit-testing stores the matching rect through setLastTappedHighlightRect, and tap handling later
 * reads it back as a copy.
 */
package com.sec.readershub.epub.highlight.render;

import android.graphics.Rect;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.highlight.render.HighlightView.HighlightElement;
import com.sec.readershub.epub.highlight.render.HighlightView.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightRenderElement {
	private static String TAG = HighlightRenderElement.class.getSimpleName();
	private ArrayList<HighlightRect> rects = new ArrayList<HighlightRect>();
	private HighlightView.Type type = null;
	private HighlightRect mLastTappedHlRect; // stores highlight rect
												// corresponding to the last
												// tap event
	/**
	 * Contains the data of all its highlights.
	 */

	private List<HighlightElement> highlightElements = new ArrayList<HighlightElement>();

	/*
	 * Index of the highlight whose color is used for rendering
	 */
	private int dominatorIndex = 0;

	/**
	 * Both stay -1 when the rects array is empty; -1 also marks them as unset while parsing.
	 */
	private int minPageNumber = -1;
	private int maxPageNumber = -1;

	private HighlightRenderElement() {

	}

	/**
	 * Returns null if "rects" or "highlights" is missing, or if any single rect fails to parse, so
	 * one bad rect discards the whole group. The padding values are added to every rect
	 * coordinate.
	 */
	static HighlightRenderElement fromJSON(JSONObject jobject, final int paddingLeft, final int paddingTop) {
		HighlightRenderElement renderElement = new HighlightRenderElement();
		try {
			JSONArray jrects = jobject.getJSONArray("rects");
			for (int i = 0; i < jrects.length(); i++) {

				JSONObject rect = jrects.getJSONObject(i);

				HighlightRect hlRect = HighlightRect.fromJSON(rect, paddingLeft, paddingTop);
				if (hlRect == null) {
					return null;
				}
				renderElement.rects.add(hlRect);

				// Page numbers here are already zero-based. For example, rects on pages 3, 1 and 2
				// leave min at 1 and max at 3.
				if (renderElement.maxPageNumber < 0 || hlRect.getPageNumber() > renderElement.maxPageNumber) {
					renderElement.maxPageNumber = hlRect.getPageNumber();
				}
				if (renderElement.minPageNumber < 0 || hlRect.getPageNumber() < renderElement.minPageNumber) {
					renderElement.minPageNumber = hlRect.getPageNumber();
				}

			}

			JSONArray jArrayHighlights = jobject.getJSONArray("highlights");

			for (int i = 0; i < jArrayHighlights.length(); i++) {
				JSONObject jobj = jArrayHighlights.getJSONObject(i);
				renderElement.highlightElements.add(HighlightElement.fromJSON(jobj));
				// Sorting again after each add still leaves the list in ascending id order once
				// the loop finishes.
				Collections.sort(renderElement.highlightElements, new Comparator<HighlightElement>() {
					@Override
					public int compare(HighlightElement hl1, HighlightElement hl2) {
						int diff = (hl1.id - hl2.id);
						// Reduces the difference to -1, 0 or 1.
						return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
					}

				});

			}
			// The highest id wins the color; with an empty highlights array this index is -1.
			renderElement.dominatorIndex = renderElement.highlightElements.size() - 1;
		} catch (JSONException e) {
			Log.e(TAG, "HighlightRenderElement: Failed to parse JSON object " + e.toString());
			return null;
		}
		return renderElement;
	}

	/**
	 * Computed on the first call and then cached. A single memo among the highlights makes the
	 * whole group MEMO.
	 */
	HighlightView.Type getType() {
		if (type == null) {

			type = HighlightView.Type.PEN_HIGHLIGHT;

			for (HighlightElement hlElement : highlightElements) {
				if (hlElement.type == HighlightView.Type.MEMO) {
					type = HighlightView.Type.MEMO;
					break;
				}
			}

			return type;
		}
		return type;
	}

	/**
	 * Color of the highest-id highlight, the one chosen in fromJSON.
	 */
	String getColor() {
		return highlightElements.get(dominatorIndex).color;
	}

	public int[] getHightlightRange() {
		return new int[] { minPageNumber, maxPageNumber };
	}

	/**
	 * Works because HighlightElement.equals compares only ids, so a probe with a null type and a
	 * null color matches the stored element.
	 */
	HighlightView.HighlightElement getHighlightElement(int id) {
		int index = highlightElements.indexOf(new HighlightView.HighlightElement(id, null, null));
		if (index >= 0) {
			return highlightElements.get(index);
		}

		return null;
	}

	/**
	 * Read-only view of the live list; the elements' public color field can still be changed
	 * through it.
	 */
	List<HighlightView.HighlightElement> getHighlightElements() {
		return Collections.unmodifiableList(highlightElements);
	}

	/**
	 * Filtered copy that keeps ascending id order.
	 */
	List<HighlightView.HighlightElement> getHighlightElements(Type type) {

		LinkedList<HighlightElement> resultSet = new LinkedList<HighlightView.HighlightElement>();
		for (HighlightElement hlElement : highlightElements) {
			if (hlElement.type == type) {
				resultSet.add(hlElement);
			}
		}
		return Collections.unmodifiableList(resultSet);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	List<HighlightRect> getRects() {
		return rects;
	}

	void setLastTappedHighlightRect(HighlightRect hlRect) {
		mLastTappedHlRect = hlRect;
	}

	/**
	 * Returns a copy, so the caller can change it without moving the stored rect. Returns null
	 * until a hit test has matched one of this group's rects.
	 */
	Rect getLastTappedRect() {
		return mLastTappedHlRect == null ? null : new Rect(mLastTappedHlRect.getRect());
	}

	/**
	 * The range is inclusive and ignores gaps: with min 2 and max 4, page 3 counts as on-page even
	 * if no rect sits on it.
	 */
	boolean isOnPage(int pageNumber) {
		return (pageNumber >= minPageNumber && pageNumber <= maxPageNumber);
	}

	/**
	 * One rectangle on one page, widened horizontally when it is built.
	 */
	static class HighlightRect {
		private final Rect rect;
		private final int pageNumber;
		private final boolean parity;
		private static int HORIZONTAL_PADDING = 12;

		HighlightRect(int left, int top, int right, int bottom, int pageNumber, boolean parity) {
			// Widens each side by 12 px; for example, left 100 and right 200 become 88 and 212.
			rect = new Rect(left - HORIZONTAL_PADDING, top, right + HORIZONTAL_PADDING, bottom);

			this.pageNumber = pageNumber;
			this.parity = parity;
		}

		/**
		 * Returns null if any coordinate key or any pageNumber field is missing.
		 */
		static HighlightRect fromJSON(JSONObject jRect, final int paddingLeft, final int paddingTop) {
			try {
				final int left = jRect.getInt("left") + paddingLeft;
				final int top = jRect.getInt("top") + paddingTop;
				final int right = jRect.getInt("right") + paddingLeft;
				final int bottom = jRect.getInt("bottom") + paddingTop;
				final JSONObject jPage = jRect.getJSONObject("pageNumber");

				// The JSON page number is one-based and is stored zero-based, so number 1 becomes
				// 0.
				final int pageNumber = jPage.getInt("number") - 1;
				final boolean parity = jPage.getBoolean("parity");

				return new HighlightRect(left, top, right, bottom, pageNumber, parity);

			} catch (JSONException e) {
				Log.e(TAG, "HighlightRect: Failed to parse JSON object " + e.toString());
			}
			return null;
		}

		Rect getRect() {
			return rect;
		}

		int getPageNumber() {
			return pageNumber;
		}

		boolean getPageParity() {
			return parity;
		}

		@Override
		public String toString() {
			return "pageNumber:" + pageNumber + " parity:" + parity + " rect:" + rect.toString();
		}
	}

	@Override
	public String toString() {
		String res = "rects: [";
		for (HighlightRect r : rects) {
			res += " { " + r + "} ";
		}
		res += "]";
		return res;
	}

}
