/*
 * Bridges an OpenGL surface to a set of Effect objects, one of which is drawn per frame.
 * setEGLConfiguration builds an OpenGLSurfaceRT over the SurfaceView's holder and registers this
 * object as its context listener. The context callbacks record the GL handle, the thread that
 * delivered onOpenGLContextCreated and the surface size. Effect changes go through
 * executeInRenderThread so they run on that recorded thread, and onDraw forwards each frame to the
 * top effect. Listeners are told when the context is created, and they are dropped along with
 * every effect when it is destroyed.
 */
package com.samsung.surc.opengl.surface;

import android.content.Context;
import android.view.SurfaceView;

import com.samsung.common.debug.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL;

public class OpenGLSurfaceView implements EffectsView, OpenGLContextListener
{
    protected static final String TAG = OpenGLSurfaceView.class.getSimpleName();

    SurfaceView mSurfaceView = null;

    OpenGLSurface mOpenGLSurface = null;

    /**
     * Gates requestRender. While false, render requests are dropped rather than deferred,
     * including the one setTopEffect makes.
     */
    private boolean isEnableRedrawing = true;

    private ArrayList<EffectsView.EffectsViewListener> mListeners = new ArrayList<EffectsView.EffectsViewListener>();
    boolean mIsListenersNotifited=false;
    /**
     * Index 0 counts frames drawn since the last FPS log. Index 1 holds the time of that log in
     * milliseconds.
     */
    long[] mFpsCounter = { 0, 0 };

    private ArrayList<Effect> mEffects = new ArrayList<Effect>();
    Effect mTop;
    /**
     * Last surface size as {width, height}. It is null until onOpenGLContextObtained, and
     * addEffect replays it to effects added later.
     */
    int[] mSize;

    /**
     * Id of the thread that delivered onOpenGLContextCreated. It stays -1 until then, and while it
     * is -1 executeInRenderThread neither runs nor queues its work.
     */
    long mRenderThreadId = -1;
    GL mGL = null;

    int mWidth=0;
    int mHeight=0;

    public OpenGLSurfaceView(Context context, SurfaceView surfaceView)
    {
        // A null surfaceView gets an internal SurfaceViewEx that calls destroy when detached. A
        // caller-supplied view leaves calling destroy to its owner, as OpenGLSurfaceViewIn does.
        mSurfaceView = surfaceView == null ? new SurfaceViewEx(context) : surfaceView;
    }

    protected void destroy()
    {
        if(mOpenGLSurface != null)
        {
            mOpenGLSurface.destroy();
            mOpenGLSurface = null;
        }
        // After this, surfaceView returns null and setEGLConfiguration would throw on the null
        // view.
        mSurfaceView = null;
    }

    public void setEGLConfiguration(EGLConfiguration configuration)
    {
        // Must run before destroy, since it reads the holder of mSurfaceView. Until it runs,
        // queueEvent and requestRender do nothing.
        mOpenGLSurface = new OpenGLSurfaceRT(mSurfaceView.getHolder(), configuration);
        mOpenGLSurface.setListener(this);
    }

    class SurfaceViewEx extends SurfaceView
    {

        public SurfaceViewEx(Context context)
        {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow()
        {
            OpenGLSurfaceView.this.destroy();
            super.onDetachedFromWindow();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.samsung.surc.opengl.surface.EffectsView#addListener(com.samsung.surc
     * .opengl.surface.EffectsView.EffectsViewListener)
     */
    @Override
    public void addListener(EffectsViewListener listener)
    {
        synchronized (mListeners)
        {
            mListeners.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.samsung.surc.opengl.surface.EffectsView#removeListener(com.samsung
     * .surc.opengl.surface.EffectsView.EffectsViewListener)
     */
    @Override
    public void removeListener(EffectsViewListener listener)
    {
        synchronized (mListeners)
        {
            mListeners.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#surfaceView()
     */
    @Override
    public SurfaceView surfaceView()
    {
        return mSurfaceView;
    }

    @Override
    public void onOpenGLContextCreated(OpenGLSurface glSurface, GL gl)
    {
        if (TAG != null)
        {
            Log.i(TAG, "onOpenGLContextCreated");
        }
        // Later calls from this thread let executeInRenderThread run effect changes inline instead
        // of queuing them.
        mRenderThreadId = Thread.currentThread().getId();
        mGL = gl;
        synchronized (mListeners)
        {
        	Log.i("onPteTouchHandlerListenerMulti", "OpenGLSurfaceView onOpenGLContextCreated()");
            for (EffectsViewListener listener : mListeners)
            {
                listener.onEffectsViewSurfaceCreated(this);
            }
        }
        mIsListenersNotifited=true;
    }

    @Override
    public void onOpenGLContextDestroyed(OpenGLSurface glSurface, GL gl)
    {
        if (TAG != null)
        {
            Log.i(TAG, "onOpenGLContextDestroyed");
        }
        synchronized (mListeners)
        {
            // Listeners must register again after a destroy to hear of the next context creation.
            mListeners.clear();
        }
        // When called on the recorded render thread, this runs at once: each effect gets
        // onContextLose and mTop is cleared.
        removeEffects();
    }

    @Override
    public void onOpenGLContextObtained(OpenGLSurface glSurface, GL gl, int width, int height)
    {
        if (TAG != null)
        {
            Log.i(TAG, "onOpenGLContextObtained " + width + " " + height);
        }
        mSize = new int[] { width, height };
        // Every effect is resized, not only the top one, so an effect made top later already has
        // the current size.
        for (Effect effect : mEffects)
        {
            effect.onResized(width, height);
        }
    }

    @Override
    public void onOpenGLContextLost(OpenGLSurface lOpenGLSurface, GL gl)
    {
        if (TAG != null)
        {
            Log.i(TAG, "onOpenGLContextLost");
        }
    }

    @Override
    public void onDraw(OpenGLSurface glSurface, GL gl)
    {
        // Only the top effect draws. A frame with no top effect draws nothing here but is still
        // counted for FPS.
        if (mTop != null)
        {
            mTop.onDraw();
        }

        if (TAG != null)
        {
            long cTime = System.currentTimeMillis();
            // Worked case: the first frame sees mFpsCounter[1] of 0, so the gap exceeds 1000; it
            // logs 0 and stamps the time. Frames within the next second only increment the count,
            // and the frame that triggers the next log resets the count to 0 without being
            // counted.
            if (cTime - mFpsCounter[1] > 1000)
            {
                Log.i(TAG, "FPS: " + mFpsCounter[0]);
                mFpsCounter[1] = cTime;
                mFpsCounter[0] = 0;
            }
            else
                mFpsCounter[0]++;
        }
    }

    @Override
    public void queueEvent(Runnable runnable)
    {
        if(mOpenGLSurface != null)
        {
            mOpenGLSurface.queueEvent(runnable);
        }
    }

    @Override
    public void requestRender()
    {
        if (mOpenGLSurface != null && isEnableRedrawing)
        {
            mOpenGLSurface.requestRender();
        }
    }

    @Override
    public void disableRedrawing()
    {
        isEnableRedrawing = false;
    }

    @Override
    public void enableRedrawing()
    {
        isEnableRedrawing = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#addEffect()
     */
    @Override
    public void addEffect(final Effect effect)
    {
        executeInRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                mEffects.add(effect);
                // Each effect gets the GL handle as it joins. If a surface already exists it also
                // gets the stored size, so an effect added after sizing starts at the current
                // size.
                effect.onContextGet(OpenGLSurfaceView.this, mGL);
                if(mSize != null)
                {
                    effect.onResized(mSize[0], mSize[1]);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#removeEffect()
     */
    @Override
    public void removeEffect(final Effect effect)
    {
        executeInRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                mEffects.remove(effect);
                // Clearing mTop keeps onDraw from drawing an effect that has lost its context.
                if (mTop == effect)
                {
                    mTop = null;
                }
                effect.onContextLose();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#removeEffects()
     */
    @Override
    public void removeEffects()
    {
        executeInRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (Effect effect : mEffects)
                {
                    effect.onContextLose();
                }
                mEffects.clear();
                mTop = null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.surc.opengl.surface.EffectsView#setTopEffect()
     */
    @Override
    public void setTopEffect(final Effect effect)
    {
        executeInRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Ignores effects not yet added and repeats of the current top. Because addEffect
                // is deferred too, its work must already have run for this switch to take effect.
                if (mEffects.contains(effect) && mTop != effect)
                {
                    mTop = effect;
                    if (TAG != null)
                    {
                        Log.d(TAG, "topEffect: " + effect);
                    }
                    // onSwitch runs on the render thread before the redraw is requested, and that
                    // request is still subject to isEnableRedrawing.
                    mTop.onSwitch();
                    requestRender();
                }
            }
        });
    }

    void executeInRenderThread(Runnable runnable)
    {
        // Before any context exists, mRenderThreadId is -1, so a call from any thread neither runs
        // nor queues the runnable. Afterwards, calls from other threads go through queueEvent,
        // which also does nothing while mOpenGLSurface is null.
        long cThreadId = Thread.currentThread().getId();

        // if current thread is render thread then execute immediately
        if (cThreadId == mRenderThreadId)
        {
            runnable.run();
        }
        else if (mRenderThreadId != -1)
        {
            queueEvent(runnable);
        }
    }

}
