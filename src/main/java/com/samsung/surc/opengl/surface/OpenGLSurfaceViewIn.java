/*
 * A SurfaceView that can sit in a layout and passes each EffectsView call to an OpenGLSurfaceView
 * built around itself. Handing itself over as the surface view stops the helper from creating its
 * own SurfaceViewEx, so this class takes over the detach-time cleanup. Callers must call
 * setEGLConfiguration before queued events or render requests can reach a surface.
 */
package com.samsung.surc.opengl.surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class OpenGLSurfaceViewIn extends SurfaceView implements EffectsView
{
    OpenGLSurfaceView mOpenGLSurfaceView;

    public OpenGLSurfaceViewIn(Context context)
    {
        super(context);
        // Supplying this view keeps the helper drawing into the view that is actually laid out,
        // instead of a separate internal one.
        mOpenGLSurfaceView = new OpenGLSurfaceView(context, this);
    }

    public OpenGLSurfaceViewIn(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mOpenGLSurfaceView = new OpenGLSurfaceView(context, this);
    }

    public void setEGLConfiguration(EGLConfiguration configuration)
    {
        mOpenGLSurfaceView.setEGLConfiguration(configuration);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Tears down the GL surface before the view leaves the window. Afterwards surfaceView
        // returns null and setEGLConfiguration can no longer be used.
        mOpenGLSurfaceView.destroy();
        super.onDetachedFromWindow();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#queueEvent()
     */
    @Override
    public void queueEvent(Runnable r)
    {
        // Does nothing until setEGLConfiguration has created the underlying surface.
        mOpenGLSurfaceView.queueEvent(r);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#requestRender()
     */
    @Override
    public void requestRender()
    {
        mOpenGLSurfaceView.requestRender();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#disableRedrawing()
     */
    @Override
    public void disableRedrawing()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#enableRedrawing()
     */
    @Override
    public void enableRedrawing()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#addEffect()
     */
    @Override
    public void addEffect(Effect effect)
    {
        // Deferred to the render thread, so this call does nothing before the GL context exists.
        mOpenGLSurfaceView.addEffect(effect);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#removeEffect()
     */
    @Override
    public void removeEffect(Effect effect)
    {
        mOpenGLSurfaceView.removeEffect(effect);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#removeEffects()
     */
    @Override
    public void removeEffects()
    {
        mOpenGLSurfaceView.removeEffects();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#setTopEffect()
     */
    @Override
    public void setTopEffect(Effect effect)
    {
        mOpenGLSurfaceView.setTopEffect(effect);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#addListener()
     */
    @Override
    public void addListener(EffectsViewListener listener)
    {
        mOpenGLSurfaceView.addListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#removeListener()
     */
    @Override
    public void removeListener(EffectsViewListener listener)
    {
        mOpenGLSurfaceView.removeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#surfaceView()
     */
    @Override
    public SurfaceView surfaceView()
    {
        // Returns this view itself until detach, since the helper holds the reference passed in at
        // construction.
        return mOpenGLSurfaceView.surfaceView();
    }

}
