/*
 * Java side of a native renderer loaded from the "obe" library, holding an integer handle to a
 * native control and passing it on every call. The handle is allocated in onContextGet, when the
 * surface hands over its GL context, and freed in onContextLose, being 0 otherwise. Progress is
 * kept in Java and handed to native render on each onDraw. Callers set progress and then call
 * requestRender, which goes through the EffectsView saved in onContextGet.
 */
package com.samsung.bookshelf.obe;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.surc.opengl.surface.Effect;
import com.samsung.surc.opengl.surface.EffectsView;

import javax.microedition.khronos.opengles.GL;

public class OpenBookEffect implements Effect {

    /**
     * These ids select the image or colour slot in setImage and setColor; onContextGet's setColor
     * call uses 0, the same value as BACKGROUND_ID.
     */
    @Deprecated
    public static final int BACKGROUND_ID = 0;
    public static final int COVER_ID = 1;
    public static final int LEFT_ID = 2;
    public static final int RIGHT_ID = 3;

    private float progress;
    private int id;

    public OpenBookEffect() {
        // Repeated loads of the same library are ignored, so each new instance can call this.
        System.loadLibrary("obe");
        id = 0;
    }

    @Override
    public final void onContextGet(EffectsView view, GL gl) {
        this.gl = gl;
        this.view = view;
        // The allocated handle replaces 0 and is used by every later native call.
        id = allocControl();
        // Sets slot 0 to red, green and blue all zero.
        setColor(0, 0, 0, 0);
    }

    @Override
    public final void onContextLose() {
        // Resetting to 0 marks the handle as released until the next onContextGet.
        deallocControl(id);
        id = 0;
        gl = null;
    }

    @Override
    public final void onSwitch() {
    }

    @Override
    public final void onDraw() {
        render(id, progress);
    }

    @Override
    public final void onResized(int width, int height) {
        resize(id, width, height);
    }
    
    public final void setBookArea(int l, int t, int w, int h) {
        setBookArea(id, l, t, w, h);
    }
    
    public final void setDestinationArea(int l, int t, int w, int h) {
        setDestanationArea(id, l, t, w, h);
    }
    
    public final void setBookArea(Rect book) {
        // Converts right and bottom to width and height, e.g. Rect(10, 20, 110, 170) passes 10,
        // 20, 100, 150.
        setBookArea(id, book.left, book.top, book.width(), book.height());
    }
    
    public final void setDestinationArea(Rect dest) {
        setDestanationArea(id, dest.left, dest.top, dest.width(), dest.height());
    }
    
    public final void setProgress(final float progress) {
        this.progress = progress;
    }
    
    public final void setColor(final int byId, float r, float g, float b) {
        setColor(id, byId, r, g, b);
    }

    /**
     * The parameter id is the image slot; this.id is the native control handle.
     */
    private void setImage(final int id, final Bitmap bmp) {
        setImage(this.id, id, bmp);
    }
    
    public final void setCover(Bitmap bmp) {
        setImage(COVER_ID, bmp);
    }
    
    public final void setLeftPage(Bitmap bmp) {
        setImage(LEFT_ID, bmp);
    }
    
    public final void setRightPage(Bitmap bmp) {
        setImage(RIGHT_ID, bmp);
    }
    
    public void requestRender() {
        // view is set only in onContextGet, so this needs that call to have happened first.
        this.view.requestRender();
    }

    protected native int allocControl();
    
    protected native void deallocControl(int id);
    
    protected native void setBookArea(int id, int l, int t, int w, int h);
    
    protected native void setDestanationArea(int id, int l, int t, int w, int h);
    
    protected native void render(int id, float progress);
    
    protected native void resize(int id, int width, int height);
        
    protected native void setImage(int id, int byId, Bitmap bmp);

    protected native void setColor(int id, int byId, float r, float g, float b);

    private GL gl;
    private EffectsView view;
}
