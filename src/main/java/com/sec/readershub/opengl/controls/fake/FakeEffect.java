/*
 * Draws a cover bitmap from the theme provider as one full-screen textured quad with a minimal
 * GLES 2.0 program, then tells a listener once a second frame has been drawn. onContextGet uploads
 * the bitmap as a texture, builds the shader program, looks up its attribute and sampler locations
 * and fills direct vertex and index buffers, so it must run before onDraw. onSwitch sets fixed
 * render state and the clear color, and onResized sets the viewport. onDraw clears, binds the quad
 * and texture and draws, while a frame counter decides whether to request another render or
 * notify. onContextLose frees the texture and the program.
 */
package com.sec.readershub.opengl.controls.fake;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLU;

import com.samsung.common.debug.Log;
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
    
    public interface FakeEffectListener {
        void onFakeEffectFinished();
    }
    
    /**
     * Called from onDraw on the second frame, so it has to be set before that frame is drawn.
     */
    FakeEffectListener mFakeEffectListener;

    static String TAG = FakeEffect.class.getSimpleName();
    
    /**
     * When false, shader compile status, program link status and glGetError are never queried.
     */
    static boolean isCheckErrors = false;
    
    EffectsView mView;
    GL10 mContext;

    int mWidth;
    int mHeight;
    
    
    GlTexture mGlBitmap;
    Bitmap mBitmap;
    
    
    /**
     * Passes the 2D clip-space position ap through with z 0 and w 1, and forwards the texture
     * coordinate at to the fragment stage as vt.
     */
    String vShaderStr = 
        "attribute vec2 ap;" +
        "attribute vec2 at;" +
        "varying vec2 vt;" +
        "void main()" +
        "{" +
            "gl_Position=vec4(ap,0.0,1.0);" +
            "vt=at;" +
        "}";
    
    
    /**
     * Outputs the texel of sampler st at the interpolated coordinate vt, with no tinting or
     * blending.
     */
    String fShaderStr =
        "precision mediump float;" +
        "varying vec2 vt;" +
        "uniform sampler2D st;" +
        "void main()" +                                  
        "{" +
            "gl_FragColor=texture2D(st,vt);" +
        "}";

    
    private FloatBuffer mVertices;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mSamplerLoc;

    /**
     * Four interleaved floats per vertex, so each vertex is 16 bytes. The positions span the whole
     * clip square, and V runs from 0 at y = 1 to 1 at y = -1, the reverse of Y.
     */
    private final float[] mVerticesData = {
            // X, Y, U, V
            -1.0f,  1.0f, 0.0f, 0.0f,
            -1.0f, -1.0f, 0.0f, 1.0f,
             1.0f, -1.0f, 1.0f, 1.0f,
             1.0f,  1.0f, 1.0f, 0.0f };

 // Index buffer holding the vertex indices
    private ShortBuffer mIndices;    
    /**
     * Two triangles, 0-1-2 and 0-2-3. For 0-1-2, (-1,1) to (-1,-1) to (1,-1) gives a positive
     * cross product (4), so it is counter-clockwise. That matches glFrontFace(GL_CCW) in onSwitch,
     * so back-face culling keeps both triangles.
     */
    private final short[] mIndicesData = { 0, 1, 2, 0, 2, 3 };
    // Handle to a program object
    private int mProgramObject;
    
    /**
     * Counts onDraw calls. Only the call that sees 1 (the second frame) notifies the listener;
     * the call that sees 0 requests one more render, and later calls neither notify nor request.
     */
    int mFramesCount = 0;
    
    PageTurnThemeProvider mPageTurnThemeProvider;
    
    public FakeEffect(PageTurnThemeProvider pageTurnThemeProvider) {
        mPageTurnThemeProvider = pageTurnThemeProvider;
    }

    public void setFakeEffectListener(FakeEffectListener fakeEffectListener) {
        mFakeEffectListener = fakeEffectListener;
    }

    /**
     * Must run on the GL thread with a current context, because every step creates GL objects.
     * Elapsed milliseconds between steps are logged under the labels X1 to X6.
     */
    @Override
    public void onContextGet(EffectsView view, GL context) {
        mContext = (GL10)context;
        mView = view;
        
        long start1 = System.currentTimeMillis();
        
        mBitmap = mPageTurnThemeProvider.getCoverBitmap();
        
        long finish1 = System.currentTimeMillis();
        Log.i(TAG, "X1 = " + (finish1 - start1));
        start1 = finish1;
        
        // The texture object is created even when the provider returns no bitmap; it is filled
        // only when a bitmap exists, and onDraw binds its id either way.
        mGlBitmap = new GlTexture(mContext);
        
        if(mBitmap != null) {
            mGlBitmap.create(mBitmap, true);
        }
        
        finish1 = System.currentTimeMillis();
        Log.i(TAG, "X2 = " + (finish1 - start1));
        start1 = finish1;
        
        // Returns 0 when shader or program creation fails, or, with isCheckErrors on, when
        // compiling or linking fails.
        mProgramObject = Shader.loadProgram(vShaderStr, fShaderStr);
        
        finish1 = System.currentTimeMillis();
        Log.i(TAG, "X4 = " + (finish1 - start1));
        start1 = finish1;
        
        // Get the attribute and sampler locations 
        mPositionLoc = GLES20.glGetAttribLocation ( mProgramObject, "ap" );
        mTexCoordLoc = GLES20.glGetAttribLocation ( mProgramObject, "at" );
        mSamplerLoc = GLES20.glGetUniformLocation ( mProgramObject, "st" );
        
        finish1 = System.currentTimeMillis();
        Log.i(TAG, "X5 = " + (finish1 - start1));
        start1 = finish1;
        
        // Initialize the location and texture coordinate buffers
        mVertices = ByteBuffer.allocateDirect(mVerticesData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // glVertexAttribPointer reads from native memory, so the buffer must be direct and in
        // native byte order (4 bytes per float). Position is reset to 0 after put so reads start
        // at the first vertex.
        mVertices.put(mVerticesData).position(0);

        // Initialize the index buffer.
        mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        // Same as the vertex buffer, with 2 bytes per short; glDrawElements reads the indices from
        // position 0.
        mIndices.put(mIndicesData).position(0);

        finish1 = System.currentTimeMillis();
        Log.i(TAG, "X6 = " + (finish1 - start1));
    }
    

    private static class Shader {
        /**
         * Returns the shader handle, or 0 if glCreateShader fails. With isCheckErrors off, a
         * shader that failed to compile is still returned as non-zero.
         */
        public static int loadShader(int type, String shaderSrc)
        {
            int shader;
            int[] compiled = new int[1];

            // Create the shader object
            shader = GLES20.glCreateShader(type);

            if ( shader == 0 )
            {
               return 0;
            }

            // Load the shader source
            GLES20.glShaderSource(shader, shaderSrc);

            // Compile the shader
            GLES20.glCompileShader(shader);
            
            if(isCheckErrors) {
	            // Check the compile status
	            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
	      
	            if (compiled[0] == 0) {
	                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
	                GLES20.glDeleteShader(shader);
	                return 0;
	            }
            }

            return shader;
        }

        // Initialize the shader and program object
        public static int loadProgram(String vertShaderSrc, String fragShaderSrc)
        {
           int vertexShader;
           int fragmentShader;
           int programObject;
           int[] linked = new int[1];

           // Load the vertex/fragment shaders
           vertexShader = loadShader ( GLES20.GL_VERTEX_SHADER, vertShaderSrc );
           
           // A failed vertex shader stops here, before the fragment shader is created, so nothing
           // needs deleting.
           if ( vertexShader == 0 )
           {
              return 0;
           }

           fragmentShader = loadShader ( GLES20.GL_FRAGMENT_SHADER, fragShaderSrc );
           
           if ( fragmentShader == 0 )
           {
              GLES20.glDeleteShader( vertexShader );
              return 0;
           }

           // Create the program object
           programObject = GLES20.glCreateProgram ();
           
           if ( programObject == 0 )
           {
              return 0;
           }

           // Both shaders must be attached before glLinkProgram for the link to combine them.
           GLES20.glAttachShader ( programObject, vertexShader );
           GLES20.glAttachShader ( programObject, fragmentShader );

           // Link the program
           GLES20.glLinkProgram (programObject);
           
           
           if(isCheckErrors) {
	           // Check the link status
	           GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);
	      
	           if (linked[0] == 0) {
	              Log.e(TAG, "Error linking program:");
	              Log.e(TAG, GLES20.glGetProgramInfoLog(programObject));
	              GLES20.glDeleteProgram(programObject);
	              return 0;
	           }
           }

           // Free up no longer needed shader resources
           GLES20.glDeleteShader(vertexShader);
           // Shaders still attached to the program are only flagged for deletion, and GL frees
           // them together with the program.
           GLES20.glDeleteShader(fragmentShader);

           return programObject;
        }



    }
    
    /**
     * Logs the pending GL error and a stack trace only when isCheckErrors is true.
     */
    private void checkError() {
        if(isCheckErrors) {
            int error;
            if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
                String errorString = GLU.gluErrorString(error);
                
                Log.i(TAG, "glGetError: " + errorString);
                new Throwable().printStackTrace(); //to print stack in logcat
            }
        }
    }    
    
    /**
     * Releases the texture and program built in onContextGet; onContextGet has to run again before
     * the next onDraw.
     */
    @Override
    public void onContextLose() {
        mGlBitmap.destroy();
        GLES20.glDeleteProgram ( mProgramObject );
    }

    /**
     * Turns off alpha writes, blending, depth and stencil, and culls back faces. The clear color
     * comes from the provider's ARGB int divided per channel by 255 (for example, red 0x33 gives
     * 0.2), with alpha fixed at 1.
     */
    @Override
    public void onSwitch() {
        GLES20.glFrontFace ( GLES20.GL_CCW);
        GLES20.glEnable ( GLES20.GL_CULL_FACE );
        GLES20.glDisable ( GLES20.GL_BLEND );
        GLES20.glColorMask( true, true, true, false );
        
        int colorBg = mPageTurnThemeProvider.getColor();
        GLES20.glClearColor( Color.red(colorBg)/255f, Color.green(colorBg)/255f, Color.blue(colorBg)/255f, 1f);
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
        GLES20.glUseProgram ( mProgramObject );

        // Load the vertex position
        mVertices.position(0);
        
        // Stride 4 * 4 = 16 bytes skips each vertex's U and V. The buffer position of 0 makes X
        // and Y the first pair read.
        GLES20.glVertexAttribPointer ( mPositionLoc, 2, GLES20.GL_FLOAT, false, 
                                   4 * 4, mVertices );

        // Load the texture coordinate
        mVertices.position(2);
        
        // Position 2 starts the read at U of vertex 0. With the same 16-byte stride, each vertex
        // then supplies its U and V.
        GLES20.glVertexAttribPointer ( mTexCoordLoc, 2, GLES20.GL_FLOAT,
                                   false, 
                                   4 * 4,
                                   mVertices );

        GLES20.glEnableVertexAttribArray ( mPositionLoc );
        GLES20.glEnableVertexAttribArray ( mTexCoordLoc );

        //activate the texture unit first before binding texture
        GLES20.glActiveTexture ( GLES20.GL_TEXTURE0 );
        
        // Bind the texture
        GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, mGlBitmap.id() );
        
        // Set the texture sampler to texture unit to 0
        GLES20.glUniform1i ( mSamplerLoc, 0 );

        // Six indices make the two triangles of the quad.
        GLES20.glDrawElements (  GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndices );
       
        // Blocks until the GPU has finished this frame, so the listener is only told after the
        // cover is really drawn.
        mContext.glFinish();
        
        // Frame 0 asks for one more render, frame 1 notifies the listener, and later frames do
        // neither.
        if(mFramesCount == 1)
        {
        Log.i("onPteTouchHandlerListenerMulti", "onDraw() onFakeEffectFinished() 1");
            mFakeEffectListener.onFakeEffectFinished();
        }
        else if (mFramesCount == 0) {
            mView.requestRender();
        }
            
        
        mFramesCount++;
    }

    /**
     * Maps clip space onto the whole surface; the quad therefore stretches to any width and
     * height.
     */
    @Override
    public void onResized(int width, int height) {
        mWidth = width;
        mHeight = height;
        
        GLES20.glViewport ( 0, 0, mWidth, mHeight );
    }

}
