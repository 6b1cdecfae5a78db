/*
 * Chooses an EGL framebuffer config. It asks EGL for configs with at least 4 bits per colour
 * channel that can render with the requested OpenGL ES version, then walks them in EGL's order. It
 * returns the first config whose depth and stencil reach the requested minimums and whose red,
 * green, blue and alpha sizes equal the requested ones exactly. Every attribute read goes through
 * attrib, which turns a failed query into 0.
 */
package com.samsung.surc.opengl.surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config whose channel sizes match exactly, among those that have at least the asked
 * depth and stencil and can render with the asked OpenGL ES version.
 */
public class EGLConfigChooser {
	public static enum RenderableType {
		OPEN_GL_1,
		OPEN_GL_2
	}

	/**
	 * Bit values for EGL_RENDERABLE_TYPE: OPEN_GL_1 selects the first, and OPEN_GL_2 selects the
	 * second.
	 */
	private static final int EGL_OPENGL_ES_BIT = 0x0001;
	private static final int EGL_OPENGL_ES2_BIT = 0x0004;

	private final RenderableType mRenderableType;
	private final int mRedSize;
	private final int mGreenSize;
	private final int mBlueSize;
	private final int mAlphaSize;
	private final int mDepthSize;
	private final int mStencilSize;

	public EGLConfigChooser(RenderableType renderableType, int r, int g, int b, int a, int depth, int stencil) {
		mRenderableType = renderableType;
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
	}

	/**
	 * Returns null when no config fits.
	 */
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// The 4-bit floors only narrow the list, and the exact colour check comes later, so a red,
		// green or blue request below 4 can never match.
		int[] attribs = {
				EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4,
				EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE,
				(mRenderableType == RenderableType.OPEN_GL_1) ? EGL_OPENGL_ES_BIT : EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };
		int[] num = new int[1];
		// This first call passes a null array only to count the matches; a failed call or zero
		// matches returns null before anything is allocated.
		if (!egl.eglChooseConfig(display, attribs, null, 0, num) || num[0] <= 0) {
			return null;
		}
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig(display, attribs, configs, num[0], num);
		for (EGLConfig config : configs) {
			int d = attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
			int s = attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
			// Depth and stencil are minimums: a request for depth 16 accepts a config with 24-bit
			// depth.
			if (d < mDepthSize || s < mStencilSize) {
				continue;
			}
			// Colour sizes must match exactly: for a request of 5,6,5,0, an 8,8,8,8 config is
			// skipped and the first 5,6,5 config with no alpha wins.
			if (attrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
					&& attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
					&& attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
				return config;
			}
		}
		return null;
	}

	/**
	 * A failed query gives 0, which fails any exact match to a nonzero size and any minimum above
	 * 0.
	 */
	private static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
