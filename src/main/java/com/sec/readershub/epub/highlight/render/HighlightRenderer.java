/*
 * Implemented once per highlight type and chosen by HighlightRenderHelper; draws one render
 * element for the given page context.
 */
package com.sec.readershub.epub.highlight.render;

import android.graphics.Canvas;

interface HighlightRenderer {
    public static final int NUM_COLORS = 5;
    void render(final HighlightView.HighlightViewContext hlViewContext, final Canvas canvas, final HighlightRenderElement renderElement);
}
