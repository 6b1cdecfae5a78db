/*
 * Hands GL work for a SurfaceHolder to a dedicated render thread, which starts at construction.
 * Holder callbacks and the public render and event calls are forwarded as requests to that thread.
 * The thread gets this object, so it can reach the EGLManager and the listener through the
 * getters. After destroy the thread reference is null, so later requests are dropped.
 */
package com.samsung.surc.opengl.surface;

import android.view.SurfaceHolder;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;

public class OpenGLSurfaceRT extends OpenGLSurface implements SurfaceHolder.Callback {
	
	private final static String  TAG = OpenGLSurfaceRT.class.getSimpleName();

	EGLManager mEGLManager = new EGLManager();

	RenderThread mRenderThread = null;
	private SurfaceHolder mSurfaceHolder = null;
	protected boolean surfaceWasCreated = false;
	protected boolean openFirstTime = false;

	public OpenGLSurfaceRT(SurfaceHolder aSurfaceHolder) {
		if (TAG != null) Log.i(TAG, "OpenGLSurfaceRT1()");
		mSurfaceHolder = aSurfaceHolder;
		aSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		aSurfaceHolder.setFormat(android.graphics.PixelFormat.TRANSLUCENT);
		aSurfaceHolder.addCallback(OpenGLSurfaceRT.this);
		start();
	}

	/**
	 * Applies the configuration before start launches the render thread.
	 */
	public OpenGLSurfaceRT(SurfaceHolder aSurfaceHolder, EGLConfiguration aConfiguration) {
		if (TAG != null) Log.i(TAG, "OpenGLSurfaceRT2()");
		this.mEGLManager.configurate(aConfiguration);
		mSurfaceHolder = aSurfaceHolder;
		aSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		aSurfaceHolder.setFormat(android.graphics.PixelFormat.TRANSLUCENT);
		aSurfaceHolder.addCallback(OpenGLSurfaceRT.this);
		start();
	}

	void start() {
		// Called from both constructors, so the thread runs from construction onward at maximum
		// priority.
		mRenderThread = new RenderThread(this);
		mRenderThread.setName("OpenGLSurfaceRT::RenderThread");
		mRenderThread.setPriority(Thread.MAX_PRIORITY);
		mRenderThread.start();
	}

	@Override
	public void pause() {
		if (TAG != null) Log.i(TAG, "pause()");
	}

	@Override
	public void resume() {
		if (TAG != null) Log.i(TAG, "resume()");
	}

	@Override
	public void destroy() {
		if (TAG != null) Log.i(TAG, "destroy()");
		// Asks the thread to shut down before the holder callback and the listener are cleared.
		// The reference is then dropped, so requestRender and queueEvent become no-ops.
		if (mRenderThread != null) {
			mRenderThread.requestDestroy();
		}
		mSurfaceHolder.removeCallback(OpenGLSurfaceRT.this);
		setListener(null);
		mRenderThread = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder aSurfaceHolder) {
		if (TAG != null) Log.i(TAG, "surfaceCreated()");
	}

	@Override
	public void surfaceChanged(SurfaceHolder aSurfaceHolder, int aFormat, int aWidth, int aHeight) {
		if (TAG != null) Log.i(TAG, "surfaceChanged()" + aWidth + " " + aHeight);
		if (mRenderThread != null) {
			Log.i("onPteTouchHandlerListenerMulti", "OpenGLSurfaceRT surfaceChanged()");
			// Every size change, including the first, is forwarded to the render thread with the
			// flag set to false.
			mRenderThread.requestSurfaceChanged(aSurfaceHolder, aWidth, aHeight, false);
		}
		// The first surfaceChanged only sets the flag; every later one posts the message with the
		// value false.
		if (!openFirstTime) {
			openFirstTime = true;
		} else {
			MessageBus.send(
					"ReadersHubMessages.GL_SURFACE_IS_CREATED", 
					false
					);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder aSurfaceHolder) {
		if (TAG != null) Log.i(TAG, "surfaceDestroyed()");
		if (mRenderThread != null) {
			mRenderThread.requestSurfaceDestroyed();
		}
	}

	@Override
	public void requestRender() {
		if (mRenderThread != null) {
			mRenderThread.requestRender();
		}
	}

	@Override
    public void queueEvent(Runnable r) {
		if (mRenderThread != null) {
		    mRenderThread.queueEvent(r);
        }
	}

	public EGLManager getEGLManager() {
		return this.mEGLManager;
	}

	public OpenGLContextListener getListener() {
		return this.mOpenGLSurfaceListener;
	}
}
