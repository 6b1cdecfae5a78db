/*
 * Runs the GL context entirely on the thread that delivers SurfaceHolder callbacks, with no render
 * thread. surfaceChanged creates the EGL context and surface as needed and tells the listener.
 * surfaceDestroyed releases only the surface, while destroy releases both. requestRender draws and
 * swaps synchronously, and queueEvent runs its task at once on the caller's thread.
 */
package com.samsung.surc.opengl.surface;

import android.view.SurfaceHolder;

import com.samsung.common.debug.Log;

public class OpenGLSurfaceUI extends OpenGLSurface implements SurfaceHolder.Callback {

	private final static String  TAG = OpenGLSurfaceUI.class.getSimpleName();

	EGLManager mEGLManager = new EGLManager();

	public OpenGLSurfaceUI(SurfaceHolder aSurfaceHolder) {
		Log.i(TAG, "OpenGLSurfaceUI1()");
		aSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		aSurfaceHolder.addCallback(OpenGLSurfaceUI.this);
	}

	public OpenGLSurfaceUI(SurfaceHolder aSurfaceHolder, EGLConfiguration aConfiguration) {
		Log.i(TAG, "OpenGLSurfaceUI2()");
		this.mEGLManager.configurate(aConfiguration);
		aSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		aSurfaceHolder.addCallback(OpenGLSurfaceUI.this);
	}

	@Override
	public void pause() {
		Log.i(TAG, "pause");
	}

	@Override
	public void resume() {
		Log.i(TAG, "resume");
	}

	@Override
	public void destroy() {
		Log.i(TAG, "destroy");
		// The surface is released before the context because destroyContext throws while a surface
		// exists. Listeners are told before each release, so they can still use the GL.
		if (this.mEGLManager.isSurfaceCreated()) {
			if (mOpenGLSurfaceListener != null) {
				mOpenGLSurfaceListener.onOpenGLContextLost(OpenGLSurfaceUI.this, this.mEGLManager.getGL());
			}
			this.mEGLManager.destroySurface();
		}
		if (this.mEGLManager.isContextCreated()) {
			if (mOpenGLSurfaceListener != null) {
				mOpenGLSurfaceListener.onOpenGLContextDestroyed(OpenGLSurfaceUI.this, this.mEGLManager.getGL());
			}
			this.mEGLManager.destroyContext();
		}
	}

	@Override
	public void requestRender() {
		Log.i(TAG+"Ex", "requestRender");
		// Without a surface there is nothing to draw to, so the call is skipped, not queued.
		if (this.mEGLManager.isSurfaceCreated()) {
			if (this.mOpenGLSurfaceListener != null) {
				this.mOpenGLSurfaceListener.onDraw(OpenGLSurfaceUI.this, this.mEGLManager.getGL());
			}
			this.mEGLManager.swapBuffers();
		}
	}

	@Override
    public void queueEvent(Runnable r) {
		Log.i(TAG + "Ex", "queueEvent");
	    r.run();
	}

	@Override
	public void surfaceCreated(SurfaceHolder aSurfaceHolder) {
		Log.i(TAG, "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder aSurfaceHolder, int aFormat, int aWidth, int aHeight) {
		Log.i(TAG, "surfaceChanged: "+aWidth+" "+aHeight);		
		// A kept context only needs a new surface. If creating it fails, the context is destroyed
		// too, and the next block then retries with a fresh context.
		if (this.mEGLManager.isContextCreated() == true) {
				if (this.mEGLManager.createSurface(aSurfaceHolder) == true) {
					if (mOpenGLSurfaceListener != null) {
						mOpenGLSurfaceListener.onOpenGLContextObtained(
								OpenGLSurfaceUI.this, this.mEGLManager.getGL(), aWidth, aHeight);
					}
				} else {
					if (mOpenGLSurfaceListener != null) {
						mOpenGLSurfaceListener.onOpenGLContextDestroyed(OpenGLSurfaceUI.this, this.mEGLManager.getGL());
					}
					this.mEGLManager.destroyContext();
				}
		}
		// Covers the first run and the retry after the branch above. On success the listener hears
		// created, then obtained with the size. If the surface fails, the new context is released
		// without any listener call.
		if (this.mEGLManager.isContextCreated() == false) {
			if (this.mEGLManager.createContext()) {
				if (this.mEGLManager.createSurface(aSurfaceHolder) == true) {
					if (mOpenGLSurfaceListener != null) {
						Log.i("onPteTouchHandlerListenerMulti", "OpenGLSurfaceUI surfaceChanged()");
						mOpenGLSurfaceListener.onOpenGLContextCreated(
								OpenGLSurfaceUI.this, this.mEGLManager.getGL());
						mOpenGLSurfaceListener.onOpenGLContextObtained(
								OpenGLSurfaceUI.this, this.mEGLManager.getGL(), aWidth, aHeight);
					}
				} else {
					this.mEGLManager.destroyContext();
				}				
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder aSurfaceHolder) {
		Log.i(TAG, "surfaceDestroyed");
		// Keeps the context, so a later surfaceChanged only reports obtained, not created.
		if (this.mEGLManager.isSurfaceCreated() == true) {
			if (mOpenGLSurfaceListener != null) {
				mOpenGLSurfaceListener.onOpenGLContextLost(
						OpenGLSurfaceUI.this, this.mEGLManager.getGL());
			}
			this.mEGLManager.destroySurface();
		}
	}
}
