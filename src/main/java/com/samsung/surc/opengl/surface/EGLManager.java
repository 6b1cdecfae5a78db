/*
 * Wraps the EGL10 lifecycle for one window: a context on the default display, then a window
 * surface made current for that context. Callers must call createContext before createSurface, and
 * destroySurface before destroyContext, because destroyContext throws while a surface still
 * exists. The EGL handles are shared fields that each step fills in and each teardown resets to
 * null, so the is...Created checks report the current state. After each EGL call, checkEglError
 * reads and logs the last error.
 */
package com.samsung.surc.opengl.surface;

import android.view.SurfaceHolder;

import com.samsung.common.debug.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class EGLManager {
	private final static String  TAG = EGLManager.class.getSimpleName();

	/**
	 * EGL attribute key for the client API version; createContext pairs it with 2 to ask for an
	 * OpenGL ES 2 context.
	 */
	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	/**
	 * This default stays in use until configurate replaces it. createContext reads it, so a new
	 * configuration only affects contexts created after the call.
	 */
	EGLConfiguration mConfiguration = new EGLConfiguration(EGLConfiguration.ContextVersion.OPEN_GL_1, 5, 6, 5, 0, 0, 0);
	EGL10 mEgl = null;
	EGLDisplay mEglDisplay = null;
	EGLConfig mEglConfig = null;
	EGLContext mEglContext = null;
	EGLSurface mEglSurface = null;

	public EGLManager() {
		Log.i(TAG, "EGLManager()");
	}

	public void configurate(EGLConfiguration aConfiguration) {
		mConfiguration = aConfiguration;
	}

	boolean isSurfaceCreated() {
		return mEglSurface != null;
	}

	boolean isContextCreated() {
		return mEglContext != null;
	}

	/**
	 * On any failure it returns false after destroyContext undoes the partial setup, so all
	 * handles are null again.
	 */
	boolean createContext() {
		Log.i(TAG, "[EGL] context creating...");
		boolean res = false;

		mEgl = (EGL10)EGLContext.getEGL();

		// Get to the default display.
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (!checkEglError("[EGL] eglGetDisplay")) {
			destroyContext();
			return false;
		}

		// We can now initialize EGL for that display
		int[] version = new int[2];
		mEgl.eglInitialize(mEglDisplay, version);
		if (!checkEglError("[EGL] eglInitialize")) {
			destroyContext();
			return false;
		}
		Log.e(TAG, "[EGL] version: " + version[0] + " " + version[1]);

		// Maps the configuration's context version onto the chooser's renderable type and passes
		// the requested bit sizes through unchanged.
		EGLConfigChooser configChooser = new EGLConfigChooser(
				(mConfiguration.mContextVersion == EGLConfiguration.ContextVersion.OPEN_GL_1)?(EGLConfigChooser.RenderableType.OPEN_GL_1):(EGLConfigChooser.RenderableType.OPEN_GL_2), 
				mConfiguration.mRedSize, mConfiguration.mGreenSize, mConfiguration.mBlueSize, 
				mConfiguration.mAlphaSize, mConfiguration.mDepthSize, mConfiguration.mStencilSize);

		mEglConfig = configChooser.chooseConfig(mEgl, mEglDisplay);
		if (mEglConfig == null) {
			Log.i(TAG, "[EGL] can't find configuration for [" + mConfiguration + "].");
			destroyContext();
			return false;
		}

		// A null list leaves EGL at its default OpenGL ES 1 client version. Only version 2 passes
		// an explicit list, which is terminated by EGL_NONE.
		int attrib_list[] = null;
		if (mConfiguration.mContextVersion != EGLConfiguration.ContextVersion.OPEN_GL_1) {
			attrib_list = new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, 
					EGL10.EGL_NONE };
		}
		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig,
				EGL10.EGL_NO_CONTEXT, attrib_list);
		if (!checkEglError("[EGL] eglCreateContext")) {
			destroyContext();
			return false;
		}

		res = true;
		Log.i(TAG, "[EGL] context created.");

		return res;
	}

	void destroyContext() {
		Log.i(TAG, "[EGL] context destroying...");

		// A surface still bound to this context must be released first with destroySurface.
		if (mEglSurface != null) {
			throw new IllegalStateException("mEglSurface is not destroyed.");
		}

		if (mEglContext != null) {
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			checkEglError("[EGL] eglDestroyContext");
			mEglContext = null;
		}

		if (mEglDisplay != null) {
			mEgl.eglTerminate(mEglDisplay);
			checkEglError("[EGL] eglTerminate");
			mEglDisplay = null;
		}
	
		mEglConfig = null;
		mEgl = null;

		Log.i(TAG, "[EGL] context destroyed.");
	}

	/**
	 * If surface creation throws, the error is logged and any partial surface is released, so the
	 * caller only sees false.
	 */
	boolean createSurface(SurfaceHolder aSurfaceHolder) {
		boolean res = false;
		try {
			res = createSurfaceInternal(aSurfaceHolder);
		} catch (Throwable ex) {
			Log.wtf(TAG, ex);
			destroySurface();
		}
		return res;
	}

	private boolean createSurfaceInternal(SurfaceHolder surfaceHolder) {
		boolean res = false;

		Log.i(TAG, "[EGL] surface creating...");
		mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig,
				surfaceHolder, null);
		if (!checkEglError("[EGL] eglCreateWindowSurface")) {
			destroySurface();
			return false;
		}

		// Binds the new surface for both drawing and reading to the context on the calling thread;
		// later GL calls and swapBuffers depend on this binding.
		mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
		if (!checkEglError("[EGL] eglMakeCurrent")) {
			destroySurface();
			return false;
		}
		res = true;
		Log.i(TAG, "[EGL] surface created.");
		return res;
	}

	void destroySurface() {
		Log.i(TAG, "[EGL] surface destroying...");

		if (mEglSurface != null) {
			// Unbinds before destroying, so the surface is no longer current on this thread.
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			checkEglError("[EGL] eglMakeCurrent");
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			checkEglError("[EGL] eglDestroySurface");
			mEglSurface = null;
		}

		Log.i(TAG, "[EGL] surface destroyed.");
	}

	/**
	 * Returns true when eglGetError reports EGL_SUCCESS. Otherwise it logs the prompt with the
	 * error code in hex and a stack trace, and returns false.
	 */
	public boolean checkEglError(String prompt) {
		boolean result = true;
		int error = mEgl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			Exception ex = new Exception(String.format("%s: EGL error: 0x%x",
					prompt, error));
			Log.e(TAG, ex.getMessage(), ex);
			result = false;
		}

		return result;
	}

	public GL getGL() {
		return mEglContext.getGL();
	}

	public void swapBuffers() {
		Log.i(TAG + "Ex", "[EGL] swapBuffers...");
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
		checkEglError("[EGL] eglMakeCurrent");
	}

}
