/*
 * Paints pen-style highlights by stretching one drawable, chosen by the highlight's color, over
 * each of its rectangles on the page being shown. Color strings map through a static table to an
 * index into five drawable resources, and each resource is loaded once and cached per renderer.
 */
package com.sec.readershub.epub.highlight.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.sec.readershub.R;

import java.util.HashMap;
import java.util.Map;

class PenHighlightRenderer implements HighlightRenderer {
    /**
     * Keys must match exactly; the index selects both the resource and the cache slot.
     */
    private static Map<String, Integer> highlightColorToIndexMap = new HashMap<String, Integer>(5);
    private static int[] highlightColorResources;
    
    static {
        highlightColorToIndexMap.put("#ffa500", 0);
        highlightColorToIndexMap.put("#ffff00", 1);
        highlightColorToIndexMap.put("#008000", 2);
        highlightColorToIndexMap.put("#0000ff", 3);
        highlightColorToIndexMap.put("#800080", 4);
        
        highlightColorResources = new int[]{
                R.drawable.pen_highlight_orange,
                R.drawable.pen_highlight_yellow,
                R.drawable.pen_highlight_green,
                R.drawable.pen_highlight_blue,
                R.drawable.pen_highlight_purple};
    }
    
    private Context mContext;
    private Drawable[] cachedDrawables = new Drawable[5];
    
    public PenHighlightRenderer(Context context) {
        mContext = context;
    }
    
    
    @Override
    public void render(HighlightView.HighlightViewContext hlViewContext, Canvas canvas, HighlightRenderElement hl) {
        // Fetched once before the loop since the color is the same for every rectangle; the shared
        // drawable is re-bounded before each draw.
        Drawable drawable = getDrawable(hl.getColor());
        
        for (HighlightRenderElement.HighlightRect hlRect : hl.getRects()) {
            if (hlRect.getPageNumber() == hlViewContext.getPageNumber()) {
                drawable.setBounds(hlRect.getRect());
                drawable.draw(canvas);
            }
        }
    }
    
    private Drawable getDrawable(String color) {
        // An unmapped color gives null here, and unboxing it into an int throws
        // NullPointerException, so callers must pass one of the five keys.
        int index = highlightColorToIndexMap.get(color);
        Drawable drawable; 
        
        if (cachedDrawables[index] != null) {
            drawable = cachedDrawables[index];
        }
        else {
            cachedDrawables[index] = drawable = mContext.getResources().getDrawable(highlightColorResources[index]);
        }
        
        return drawable;
    }
}
