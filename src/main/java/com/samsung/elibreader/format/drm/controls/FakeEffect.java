/*
 * Draws the theme's cover bitmap as one full-screen textured quad with OpenGL ES 2.0, then tells a
 * listener once the second frame is drawn. The view calls onContextGet first, which builds the
 * texture, the shader program, its attribute and sampler locations, and the vertex and index
 * buffers that onDraw reads. onSwitch sets the fixed GL state and the clear colour, and onResized
 * sets the viewport. onDraw counts frames in mFramesCount: the first frame asks for another render
 * and the second notifies the listener. onContextLose frees the texture and the program created in
 * onContextGet.
 */
package com.samsung.elibreader.format.drm.controls;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

import com.samsung.surc.effects.pagechange.ppte.PageTurnThemeProvider;
import com.samsung.surc.opengl.helper.GlTexture;
import com.samsung.surc.opengl.surface.Effect;
import com.samsung.surc.opengl.surface.EffectsView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class FakeEffect implements Effect {

	/* Initialization data */
	GL10 mContext;
	Bitmap mBitmap;
	PageTurnThemeProvider mPageTurnThemeProvider;
	GlTexture mGlBitmap;
	int mWidth, mHeight;
	EffectsView mView;
	/**
	 * GL program handle from Shader.loadProgram, or 0 when a shader or the program could not be
	 * created.
	 */
	private int mProgramObject;

	// Attribute locations
	private int mPositionLoc;
	private int mTexCoordLoc;

	// Sampler location
	private int mSamplerLoc;

	static String TAG = FakeEffect.class.getSimpleName();
    /**
     * When false, checkError does nothing and the shader helpers skip querying compile and link
     * status, so they return whatever handles GL created.
     */
    static boolean isCheckErrors = false;

	// Vertex shader
	String vShaderStr = "attribute vec2 ap;" + "attribute vec2 at;"
			+ "varying vec2 vt;" + "void main(){"
			+ "gl_Position=vec4(ap,0.0,1.0);" + "vt=at;}";

	// Fragment shader
	String fShaderStr = "precision mediump float;" + "varying vec2 vt;"
			+ "uniform sampler2D st;" + "void main(){"
			+ "gl_FragColor=texture2D(st,vt);}";

	/**
	 * Interleaved X, Y, U, V for the four clip-space corners; V is 0 on the top edge (Y = 1) and 1
	 * on the bottom edge (Y = -1).
	 */
	private final float[] mVerticesData = {
			// X, Y, U, V
			-1.00f, 1.00f, 0.0f, 0.f, -1.00f, -1.00f, 0.0f, 1.f, 1.00f, -1.00f,
			1.0f, 1.f, 1.00f, 1.00f, 1.0f, 0.f, };

	/**
	 * Two triangles, 0-1-2 and 0-2-3, both wound counter-clockwise on screen, so they stay visible
	 * under the CCW front face and back-face culling set in onSwitch.
	 */
	private final short[] mIndicesData = { 0, 1, 2, 0, 2, 3 };

	private FloatBuffer mVertices;
	private ShortBuffer mIndices;

	/**
	 * Counts onDraw calls and is never reset, so the request-and-notify sequence in onDraw runs
	 * only once per instance.
	 */
	int mFramesCount = 0;

    public interface FakeEffectListener {
        void onFakeEffectFinished();
    }

    /**
     * onDraw calls this without a null check, so it must be set before the second frame is drawn.
     */
    FakeEffectListener mFakeEffectListener;

	public FakeEffect(PageTurnThemeProvider pageTurnThemeProvider) {
		this.mPageTurnThemeProvider = pageTurnThemeProvider;
	}

    public void setFakeEffectListener(FakeEffectListener fakeEffectListener) {
        mFakeEffectListener = fakeEffectListener;
    }

	@Override
	public void onContextGet(EffectsView view, GL context) {
		// The context must be a GL10, because onDraw calls glFinish through this reference.
		mContext = (GL10) context;
		mView = view;

        // Each timed step below logs its elapsed milliseconds under an X label, then moves the
        // start time forward.
        long time = System.currentTimeMillis();

		 mBitmap = mPageTurnThemeProvider.getCoverBitmap();

        long time2 = System.currentTimeMillis();
        Log.i(TAG, "X1 = " + (time2 - time));
        time = time2;

		mGlBitmap = new GlTexture(mContext);
		mGlBitmap.create(mBitmap, true);
        time2 = System.currentTimeMillis();
        Log.i(TAG, "X2 = " + (time2 - time));
        time = time2;

		mProgramObject = Shader.loadProgram(vShaderStr, fShaderStr);
        time2 = System.currentTimeMillis();
        Log.i(TAG, "X4 = " + (time2 - time));
        time = time2;

		// Get the attribute locations
		mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "ap");
		mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "at");

		// Get the sampler location
		mSamplerLoc = GLES20.glGetUniformLocation(mProgramObject, "st");
        time2 = System.currentTimeMillis();
        Log.i(TAG, "X5 = " + (time2 - time));
        time = time2;

		// GL reads vertex data from native memory, so the buffers are direct and in native byte
		// order: 16 floats take 64 bytes, and 6 indices take 12 bytes.
		mVertices = ByteBuffer
				.allocateDirect(mVerticesData.length * FLOAT_SIZE_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// put leaves the position at the end, so it is reset to 0 so that GL reads from the first
		// element.
		mVertices.put(mVerticesData).position(0);

		mIndices = ByteBuffer
				.allocateDirect(mIndicesData.length * SHORT_SIZE_BYTES)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		mIndices.put(mIndicesData).position(0);
        time2 = System.currentTimeMillis();
        Log.i(TAG, "X6 = " + (time2 - time));

	}

    /**
     * Only reports errors: when checking is on, it logs the GL error text and prints a stack
     * trace, but execution goes on.
     */
    private void checkError() {
        if (isCheckErrors)
        {
            int errorCode = GLES20.glGetError();
            if (errorCode != GLES20.GL_NO_ERROR) {
                String error = GLU.gluErrorString(errorCode);
                Log.i(TAG, "glGetError: " + error);
                new Throwable().printStackTrace();
            }
        }
    }

	private static class Shader {

		/**
		 * Create a shader object, load the shader source, and compile the
		 * shader.
		 */
		public static int loadShader(int type, String shaderSrc) {
		    // Returns 0 if GL cannot create the shader, and also on a failed compile when
		    // isCheckErrors is true.
		    int shader;
		    int[] compiled = new int[1];

		    // Create the shader object
		    shader = GLES20.glCreateShader(type);

		    if (shader == 0)
		    { return 0; }

				// Load the shader source
		    GLES20.glShaderSource(shader, shaderSrc);

		    // Compile the shader
		    GLES20.glCompileShader(shader);

			if (isCheckErrors) {
				// Check the compile status
				GLES20.glGetShaderiv (shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

				if (compiled[0] == 0)
				{

					Log.e(TAG, GLES20.glGetShaderInfoLog (shader));
					GLES20.glDeleteShader (shader);
					shader = 0;
				}
			}

		    return shader;

		}

		/**
		 * Builds both shaders, then links them into one program. It returns 0 if either shader
		 * fails, deleting the vertex shader when only the fragment shader failed.
		 */
		public static int loadProgram(String vertShaderSrc, String fragShaderSrc) {
		    int vertexShader;
		    int fragmentShader;
		    int programObject;
		    int[] linked = new int[1];

		    // Load the vertex/fragment shaders
		    vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
		    if (vertexShader == 0)
		    { return 0; }

				fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
		    if (fragmentShader == 0)
		    {
		        GLES20.glDeleteShader(vertexShader);
		        return 0;
		    }

				// Create the program object
		    programObject = GLES20.glCreateProgram();

		    if (programObject == 0)
		    { return 0; }

				GLES20.glAttachShader(programObject, vertexShader);
		    GLES20.glAttachShader(programObject, fragmentShader);

			// Link the program
			GLES20.glLinkProgram (programObject);

			if (isCheckErrors)
			{


				// Check the link status
				GLES20.glGetProgramiv (programObject, GLES20.GL_LINK_STATUS, linked, 0);

				if (linked[0] == 0)
				{
					Log.e(TAG, "Error linking program:");
					Log.e(TAG, GLES20.glGetProgramInfoLog (programObject));
					GLES20.glDeleteProgram (programObject);
					return 0;
				}
			}

		    // Free up no longer needed shader resources
		    GLES20.glDeleteShader(vertexShader);
		    GLES20.glDeleteShader(fragmentShader);

			return programObject;

		}

	}

	@Override
	public void onContextLose() {
		mGlBitmap.destroy();
		// Delete program object
		GLES20.glDeleteProgram(mProgramObject);
	}

    private static final int FLOAT_SIZE_BYTES = Float.SIZE / Byte.SIZE;
    private static final int SHORT_SIZE_BYTES = Short.SIZE / Byte.SIZE;

	@Override
    public void onSwitch() {
        // Front faces are counter-clockwise and back faces are culled; blending, depth and stencil
        // are off, and alpha is not written.
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glColorMask(true, true, true, false);
        int color = mPageTurnThemeProvider.getColor();
        // Theme colour channels are scaled to 0..1, so 0xFF336699 clears to red 0.2, green 0.4,
        // blue 0.6, with alpha fixed at 1.
        GLES20.glClearColor(Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glStencilMask(0);
        GLES20.glCullFace(GLES20.GL_BACK);
    }

    @Override
    public void onDraw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Use the program object
        GLES20.glUseProgram(mProgramObject);

        // Load the vertex position
        mVertices.position(0);
        // Both attributes read the same buffer with a 16-byte stride: position 0 starts at X, Y,
        // and position 2 starts at U, V.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false,
                4 * FLOAT_SIZE_BYTES, mVertices);

        // Load the texture coordinate
        mVertices.position(2);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false,
                4 * FLOAT_SIZE_BYTES, mVertices);

        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);

        // Bind the base map
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGlBitmap.id());

        // Set the base map sampler to texture unit to 0
        GLES20.glUniform1i(mSamplerLoc, 0);

        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, mIndices);

        // Blocks until GL has finished drawing, so the frame is complete before the listener is
        // told.
        mContext.glFinish();

        // Frame 0 asks the view for one more render, and frame 1 notifies the listener; from then
        // on onDraw only draws.
        if(mFramesCount == 1){
            Log.i("onPteTouchHandlerListenerMulti", "onDraw() onFakeEffectFinished()");
            mFakeEffectListener.onFakeEffectFinished();

        } else if (mFramesCount == 0) {
            mView.requestRender();

        }

        mFramesCount++;
    }

	@Override
    public void onResized(int width, int height) {
        mWidth = width;
        mHeight = height;

		// The viewport covers the whole surface, so the clip-space quad fills it.
		GLES20.glViewport(0, 0, mWidth, mHeight);
	}

}
