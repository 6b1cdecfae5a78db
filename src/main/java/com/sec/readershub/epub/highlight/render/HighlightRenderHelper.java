/*
 * Sends each render element to a renderer chosen by the element's type: PEN_HIGHLIGHT groups go to
 * a PenHighlightRenderer, and every other group goes to a MemoRenderer. Each renderer is built
 * with the stored Context the first time it is needed and reused after that, so a view that only
 * ever shows one type never creates the other.
 */
package com.sec.readershub.epub.highlight.render;

import android.content.Context;
import android.graphics.Canvas;

class HighlightRenderHelper {
	private HighlightRenderer mPenHighlightRenderer, mMemoRenderer;
	private Context mContext;

	public HighlightRenderHelper(Context context) {
		mContext = context;
	}

	public void render(HighlightView.HighlightViewContext hlViewContext, Canvas canvas, HighlightRenderElement renderElement) {
		if (renderElement.getType() == HighlightView.Type.PEN_HIGHLIGHT) {
			getPenHighlightRender().render(hlViewContext, canvas, renderElement);
		} else {
			getMemoRenderer().render(hlViewContext, canvas, renderElement);
		}
	}

	/**
	 * Lazy creation has no locking; HighlightView calls render from onDraw.
	 */
	private HighlightRenderer getMemoRenderer() {
		HighlightRenderer renderer;
		if (mMemoRenderer == null) {
			renderer = new MemoRenderer(mContext);
			mMemoRenderer = renderer;
		} else {
			renderer = mMemoRenderer;
		}
		return renderer;
	}

	private HighlightRenderer getPenHighlightRender() {
		HighlightRenderer renderer;
		if (mPenHighlightRenderer == null) {
			renderer = new PenHighlightRenderer(mContext);
			mPenHighlightRenderer = renderer;
		} else {
			renderer = mPenHighlightRenderer;
		}
		return renderer;
	}
}
