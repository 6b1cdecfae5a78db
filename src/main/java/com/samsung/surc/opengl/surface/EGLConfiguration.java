/*
 * Holds the requested EGL setup: the OpenGL ES client version and bit sizes for the red, green,
 * blue, alpha, depth and stencil buffers. EGLManager reads these public fields when it chooses a
 * config and creates a context. The field defaults (5-6-5 color, no alpha, depth or stencil) are
 * always overwritten by the constructor.
 */
package com.samsung.surc.opengl.surface;

public class EGLConfiguration {
	public static enum ContextVersion {
		OPEN_GL_1,
		OPEN_GL_2
	}

	public ContextVersion mContextVersion = ContextVersion.OPEN_GL_1;

	public int mRedSize = 5;
	public int mGreenSize = 6;
	public int mBlueSize = 5;
	public int mAlphaSize = 0;
	public int mDepthSize = 0;
	public int mStencilSize = 0;

	public EGLConfiguration(ContextVersion aContextVersion, 
					int aRedSize, int aGreenSize,
					int aBlueSize, int aAlphaSize,
					int aDephtSize, int aStencilSize) {
		mContextVersion = aContextVersion;
		mRedSize = aRedSize;
		mGreenSize = aGreenSize;
		mBlueSize = aBlueSize;
		mAlphaSize = aAlphaSize;
		mDepthSize = aDephtSize;
		mStencilSize = aStencilSize;
	}
	
	@Override
	public String toString() {
		// Builds a log line such as "OpenGL ES1; Red: 5; Green: 6; ...", which EGLManager prints
		// when no matching config is found.
		String res = "OpenGL ES";
		if (mContextVersion == ContextVersion.OPEN_GL_1) {
			res += "1; ";
		} else {
			res += "2; ";
		}
		res += "Red: " + mRedSize + "; ";
		res += "Green: " + mGreenSize + "; ";
		res += "Blue: " + mBlueSize + "; ";
		res += "Alpha: " + mAlphaSize + "; ";
		res += "Alpha: " + mAlphaSize + "; ";
		res += "Depth: " + mDepthSize + "; ";
		res += "Stencil: " + mStencilSize;
	
		return res;
	}
}
