/*
 * Base for surfaces that drive a GL context. It holds the single listener that subclasses call
 * back, and that listener may be null.
 */
package com.samsung.surc.opengl.surface;

public  abstract class OpenGLSurface {

	OpenGLContextListener mOpenGLSurfaceListener = null; 

	public abstract void destroy();

	public abstract void pause();

	public abstract void queueEvent(Runnable aRunnable);

	public abstract void requestRender();

	public abstract void resume();

	public void setListener(OpenGLContextListener mOpenGLSurfaceListener) {
		this.mOpenGLSurfaceListener = mOpenGLSurfaceListener;
	}
}
