/*
 * Draws memo markers as a three-part strip along the bottom of each highlight rectangle on the
 * page being shown: a left cap, a right cap and a horizontally tiled middle between them. The
 * highlight's color string is looked up in a static table to get a row index, and that row picks
 * the left, center and right drawable resources. Bitmaps are loaded lazily per row and position
 * and cached per renderer, so each loaded drawable is reused and re-bounded for every rectangle it
 * draws.
 */
package com.sec.readershub.epub.highlight.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;

import java.util.HashMap;
import java.util.Map;

class MemoRenderer implements HighlightRenderer {
    private static String TAG = MemoRenderer.class.getSimpleName();
    /**
     * Keys must match the color string exactly, including lowercase hex; two keys share index 4,
     * so those colors draw with the same row of resources.
     */
    private static Map<String, Integer> highlightColorToIndexMap = new HashMap<String, Integer>(5);
    private static int[][] memoResources;
    
    static {
        highlightColorToIndexMap.put("#0000ff", 0);
        highlightColorToIndexMap.put("#008000", 1);
        highlightColorToIndexMap.put("#ffff00", 2);
        highlightColorToIndexMap.put("#800080", 3);
        highlightColorToIndexMap.put("#ffa500", 4);
        highlightColorToIndexMap.put("#ffc0cb", 4);        
                
        // Each row holds left, center and right resources in that order, matching positions 0, 1
        // and 2 in getDrawable; the row number is the index from the color table.
        memoResources = new int[][]{
                {R.drawable.memo_line_blue_left, R.drawable.memo_line_blue_center, R.drawable.memo_line_blue_right},
                {R.drawable.memo_line_green_left, R.drawable.memo_line_green_center, R.drawable.memo_line_green_right},
                {R.drawable.memo_line_orange_left, R.drawable.memo_line_orange_center, R.drawable.memo_line_orange_right},
                {R.drawable.memo_line_purple_left, R.drawable.memo_line_purple_center, R.drawable.memo_line_purple_right},
                {R.drawable.memo_line_pink_left, R.drawable.memo_line_pink_center, R.drawable.memo_line_pink_right}};
    }
    
    private Context mContext;
    /**
     * Indexed [colorIndex][position] like memoResources; a null slot means that bitmap has not
     * been loaded yet.
     */
    private BitmapDrawable[][] cachedDrawables;
    
    public MemoRenderer(Context context) {
        cachedDrawables = new BitmapDrawable[5][3];
        mContext = context;
    }
    
    @Override
    public void render(HighlightView.HighlightViewContext context, Canvas canvas, HighlightRenderElement highlight) {
        for (HighlightRenderElement.HighlightRect hlRect : highlight.getRects()) {
            if (hlRect.getPageNumber() != context.getPageNumber()) {
                continue;
            }
            String color = highlight.getColor();
            // The color belongs to the whole highlight, so an unknown color stops the loop for all
            // remaining rectangles, not just this one.
            if (highlightColorToIndexMap.get(color) == null) {
                Log.w(TAG, "Invalid memo color: " + color);
                break;
            }
            
            drawMemo(hlRect.getRect(), canvas, highlightColorToIndexMap.get(color));
        }
    }
    
    private void drawMemo(Rect rect, Canvas canvas, int colorIndex) {
        // Both caps are drawn before the middle because the middle spans the rectangle minus their
        // widths; the left cap is painted after the right one, so it lies on top where they
        // overlap in a narrow rectangle.
        int rightEdgeWidth = drawRightEdge(rect, canvas, colorIndex);
        int leftEdgeWidth = drawLeftEdge(rect, canvas, colorIndex);
        drawMiddle(rect, canvas, leftEdgeWidth, rightEdgeWidth, colorIndex);
    }
    
    private int drawRightEdge(Rect rect, Canvas canvas, int colorIndex) {
        Drawable right = getDrawable(colorIndex, 2);
        // Anchored to the bottom-right corner at intrinsic size: for a rect with right 200 and
        // bottom 50 and a 6x4 cap, the bounds are (194, 46, 200, 50).
        Rect rightEdgeRect = new Rect(
                rect.right - right.getIntrinsicWidth(),
                rect.bottom - right.getIntrinsicHeight(),
                rect.right,
                rect.bottom);
        right.setBounds(rightEdgeRect);
        right.draw(canvas);
        
        return right.getIntrinsicWidth();
    }
    
    private int drawLeftEdge(Rect rect, Canvas canvas, int colorIndex) {
        Drawable left = getDrawable(colorIndex, 0);
        Rect leftEdgeRect = new Rect(
                rect.left,
                rect.bottom - left.getIntrinsicHeight(),
                rect.left + left.getIntrinsicWidth(),
                rect.bottom);
        left.setBounds(leftEdgeRect);
        left.draw(canvas);
        
        return left.getIntrinsicWidth();
    }
    
    private void drawMiddle(Rect rect, Canvas canvas, int leftEdgeWidth, int rightEdgeWidth, int colorIndex) {
        // Tile modes are set on every call on the shared cached instance, so the center drawable
        // always repeats rather than stretches.
        BitmapDrawable drawable = getDrawable(colorIndex, 1);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setTileModeY(Shader.TileMode.REPEAT);
        Rect bounds = new Rect(
                rect.left + leftEdgeWidth,
                rect.bottom - drawable.getIntrinsicHeight(),
                rect.right - rightEdgeWidth,
                rect.bottom);
        // Align the tiled pattern to the tile height so it lines up across rows
        int diff = bounds.top % drawable.getIntrinsicHeight();
        // Translating down by diff while moving the bounds up by diff keeps the strip at the same
        // screen position but shifts where the tiles start: tile height 4 and top 10 give diff 2,
        // so the bounds top becomes 8, a multiple of 4, and a tile edge falls exactly on the
        // strip's top.
        canvas.save();
        canvas.translate(0, diff);
        bounds.top -= diff;
        bounds.bottom -= diff;
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        // Restoring undoes the translation so later draws on this canvas are not offset.
        canvas.restore();
    }
    
    /**
     * The cast requires every memo resource to load as a BitmapDrawable; colorIndex must be 0 to 4
     * and position 0 to 2.
     */
    private BitmapDrawable getDrawable(int colorIndex, int position) {
        BitmapDrawable drawable;
        if (cachedDrawables[colorIndex][position] != null) {
            drawable = cachedDrawables[colorIndex][position];
        }
        else {
            cachedDrawables[colorIndex][position] = drawable = 
                    (BitmapDrawable)mContext.getResources().getDrawable(memoResources[colorIndex][position]);
        }
        return drawable;
    }
}
