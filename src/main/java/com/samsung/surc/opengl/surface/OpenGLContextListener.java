/*
 * Callbacks that an OpenGLSurface sends to its listener as the GL context and surface are created,
 * obtained with a size, drawn to, lost and destroyed.
 */
package com.samsung.surc.opengl.surface;

import javax.microedition.khronos.opengles.GL;

public interface OpenGLContextListener {

	public void onDraw(OpenGLSurface surface, GL gl); 

	public void onOpenGLContextCreated(OpenGLSurface surface, GL gl);

	public void onOpenGLContextDestroyed(OpenGLSurface surface, GL gl);

	public void onOpenGLContextLost(OpenGLSurface surface, GL gl);

	public void onOpenGLContextObtained(OpenGLSurface surface, GL gl, int aWidht, int aHeght);

}
