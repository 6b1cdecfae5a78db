/*
 * Draws a paged slider with OpenGL ES 1.x: a tiled background texture first, then the current page
 * as a strip of parts laid along one axis. A part whose bitmap has been uploaded is drawn with its
 * texture, and any other part is drawn as a translucent placeholder. Texture and zoom uploads are
 * queued as Runnables on the view's event queue, while the fade-in and fit-change animations run
 * on CountDownTimers that request redraws. Gestures and normal drawing go to the current
 * SliderMode, except during a fit change, when the page is drawn here from an interpolated
 * transformation. onContextGet must run before onSwitch, onResized or onDraw, because they all use
 * the GL context it stores.
 */
package com.samsung.elibreader.format.drm.controls.slider;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.surc.opengl.helper.GlTexture;
import com.samsung.surc.opengl.surface.Effect;
import com.samsung.surc.opengl.surface.EffectsView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SliderEffect implements Effect {

    static protected String TAG = SliderEffect.class.getSimpleName();

    // Background is drawn as a 4x4 grid of quads
    private static final FloatBuffer[][] VFB;
    static {
        // Splits the unit square into 16 quads of 0.25 each, so VFB[1][2] spans x 0.25..0.5 and y
        // 0.5..0.75. The vertex order (x,y), (x+1,y), (x,y+1), (x+1,y+1) suits a four-vertex
        // triangle strip.
        VFB = new FloatBuffer[4][4];
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                final float[] vertexFB = new float[] {
                    (float) x / 4.0f, (float) y / 4.0f,
                    (float) (x + 1) / 4.0f,(float) y / 4.0f,
                    (float) x / 4.0f, (float) (y + 1) / 4.0f,
                    (float) (x + 1) / 4.0f, (float) (y + 1) / 4.0f };
				VFB[x][y] = SliderEffect.floatBuffer(vertexFB);				
            }
        }
    }

    static int AnimationTime = 300;

    static double MaximumZoom = 7;

    /**
     * Fade-in length in ms for a newly uploaded part, also used as the divisor when turning the
     * remaining time into progress.
     */
    static long FadeAnimationTime = 300;
    /**
     * setFitToScreen multiplies this by the page length, so a page of length 5 animates for 300
     * ms.
     */
    static double ZoomAnimationTime = 60; // in ms multiplied to current page
                                          // length

    static double DragConstraint = 0.3;

    /**
     * Alpha for parts that have no texture yet, and the alpha a new texture starts its fade from.
     */
    static float StartTransparacy = 0.3f;

    /**
     * Only read by onDraw while fitChangeTimer is running; otherwise the current mode draws the
     * page.
     */
    Transformation mCurrentTransformation;

    /**
     * Uploaded part textures, matched to parts by reference identity through a linear search.
     */
    private ArrayList<VisiblePart> mTextures = new ArrayList<VisiblePart>();

    private EffectsView mView;
    GL10 mContext;

    private GlTexture mTextureBackground;
    private SliderThemeProvider mThemeProvider;
    SliderMode mSliderModeCurrent;
    SliderMode mSliderModeFitToScreen;
    SliderMode mSliderModeFitToWidthAndHeight;
    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * GL line width in pixels; drawShadow also divides it by the window size to get offsets in
     * unit coordinates.
     */
    float lineWidth = 8.0f;

    /**
     * The latest zoom bitmap texture with its area and page; this class only creates, replaces and
     * destroys it.
     */
    ZoomInformation zoomInformation;

    /**
     * Non-null only while a fit change is animating; onDraw and onDoubleClick check it.
     */
    CountDownTimer fitChangeTimer;

    /**
     * Created on first use inside updateTexture, so it binds to the Looper of the thread making
     * that first call, and fade timers are started there.
     */
    Handler handler;

    SliderListenerInternal mListener;

    /**
     * Both modes are built once and reused; fitToScreen only picks which one starts as current.
     * The theme's background is read later, in onContextGet.
     */
    public SliderEffect(SliderThemeProvider theme, boolean fitToScreen) {
        mSliderModeFitToScreen = new SliderModeFitToScreen(this, false);
        mSliderModeFitToWidthAndHeight = new SliderModeFitToWidthAndHeight(this, false);
        mSliderModeCurrent = fitToScreen ? mSliderModeFitToScreen : mSliderModeFitToWidthAndHeight;
        mThemeProvider = theme;
    }

    public void setListener(SliderListenerInternal listener) {
        mListener = listener;
    }

    @Override
    public void onContextGet(EffectsView view, GL gl) {
        // The background texture is created once per GL context and destroyed in onContextLose.
        mView = view;
        mContext = (GL10) gl;

        mTextureBackground = new GlTexture(mContext);
        mTextureBackground.create(mThemeProvider.getBackground(), false);
    }

    SliderPage currentPage() {
        return mCurrentPage;
    }

    /**
     * Does nothing when no view is attached, that is, before onContextGet or after onContextLose.
     */
    void redraw() {
        if (mView != null) {
            mView.requestRender();
        }
    }

    /**
     * Without a view the Runnable is dropped, so an upload requested then never reaches the
     * listener.
     */
    private void queueRenderEvent(Runnable r) {
        if (mView != null) {
            mView.queueEvent(r);
        }
    }

    @Override
    public void onContextLose() {
        // Textures are destroyed while mContext is still set; mView and mContext are cleared
        // afterwards, so later redraws and queued events are dropped.
        removeTexturesInternal();

        if (zoomInformation != null) {
            zoomInformation.texture.destroy();
            zoomInformation = null;
        }
        mTextureBackground.destroy();
        mView = null;
        mContext = null;
    }

    @Override
    public void onSwitch() {
        mContext.glFrontFace(GL10.GL_CCW);
        mContext.glEnable(GL10.GL_CULL_FACE);
        // Blending stays off by default; drawPart and drawShadow switch it on only for translucent
        // draws, using the blend function set next.
        mContext.glDisable(GL10.GL_BLEND);

        mContext.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mContext.glColorMask(true, true, true, false);
        mContext.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        mContext.glDisable(GL10.GL_DEPTH_TEST);
        mContext.glDepthMask(false);
        mContext.glDisable(GL10.GL_STENCIL_TEST);
        mContext.glStencilMask(0);
        mContext.glCullFace(GL10.GL_FRONT);

        mContext.glMatrixMode(GL10.GL_MODELVIEW);
        mContext.glLoadIdentity();

        mContext.glEnable(GL10.GL_TEXTURE_2D);

        mContext.glLineWidth(lineWidth);

        mContext.glMatrixMode(GL10.GL_PROJECTION);
        // Maps [0,1]x[0,1] with y pointing down onto clip space
        FloatBuffer fb = FloatBuffer.wrap(new float[] {
                2.0f, 0.0f, 0.0f, 0.0f,
                0.0f, -2.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f,
                -1.0f, 1.0f, 0.0f, 1.0f
        });
        // Loads the matrix in column-major order, which gives x' = 2x - 1 and y' = 1 - 2y, so
        // (0,0) maps to the top-left (-1,1) and (1,1) to the bottom-right (1,-1).
        mContext.glLoadMatrixf(fb);
    }

    @Override
    public void onResized(int width, int height) {
        // The size is kept for drawShadow, which turns pixel line widths into unit coordinates.
        mWindowWidth = width;
        mWindowHeight = height;
        mContext.glViewport(0, 0, width, height);
    }

    int getWidth() {
        return mWindowWidth;
    }

    int getHeight() {
        return mWindowHeight;
    }

    /**
     * GL pointer calls need a direct buffer in native byte order, 4 bytes per float. The position
     * is reset to 0 so GL reads from the first vertex.
     */
    static FloatBuffer floatBuffer(float[] verts) {
        ByteBuffer tbb = ByteBuffer.allocateDirect(verts.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = tbb.asFloatBuffer();
        fb.put(verts);
        fb.position(0);
        return fb;
    }

    /**
     * Changes the array in place, reading it as x,y pairs with one uniform scale. For example,
     * (2,1) with scale 0.5 and translation (0.1,0) becomes (1.1,0.5).
     */
    void transform(float[] verts, Transformation t) {
        for (int i = 0; i < verts.length; i += 2) {
            verts[i] = (float) (verts[i] * t.scale + t.translateX);
            verts[i + 1] = (float) (verts[i + 1] * t.scale + t.translateY);
        }
    }

    /**
     * The part is a quad of thickness 1 across its length along the page axis. If it has a
     * texture, it is drawn at that texture's alpha, with texture coordinates running to
     * texture.getSize(). If not, it is drawn untextured in white at StartTransparacy.
     */
    private void drawPart(SliderPage.SliderPart part, Transformation t, boolean horisontal) {
        VisiblePart visiblePart = findVisiblePart(part);

        float[] verts;
        if (horisontal) {
            verts = new float[] { 0.0f, 0.0f,
                (float) part.getLength(), 0.0f,
                0.0f, 1.0f,
                (float) part.getLength(), 1.0f
            };
            transform(verts, t);
        } else {
            verts = new float[] { 0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, (float) part.getLength(),
                1.0f, (float) part.getLength()
            };
            transform(verts, t);
        }

        if (visiblePart != null) {
            if (visiblePart.transparency != 1.0) {
                mContext.glEnable(GL10.GL_BLEND);
                mContext.glColor4f(1, 1, 1, (float) visiblePart.transparency);
            } else {
                mContext.glColor4f(1, 1, 1, 1);
            }

            float[] tsize = visiblePart.texture.getSize();
            float[] texCoords = new float[] {
                    0.0f, 0.0f,
                    tsize[0], 0.0f,
                    0.0f, tsize[1],
                    tsize[0],
                    tsize[1]
            };

            ((GL11) mContext).glBindTexture(GL10.GL_TEXTURE_2D, visiblePart.texture.id());
            ((GL11) mContext).glTexCoordPointer(2, GL10.GL_FLOAT, 0, floatBuffer(texCoords));
        } else {
            ((GL11) mContext).glBindTexture(GL10.GL_TEXTURE_2D, 0);
            mContext.glEnable(GL10.GL_BLEND);
            mContext.glColor4f(1, 1, 1, StartTransparacy);
        }

        ((GL11) mContext).glVertexPointer(2, GL10.GL_FLOAT, 0, floatBuffer(verts));
        ((GL11) mContext).glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        // Restores opaque white and turns blending off only in the cases where it was turned on
        // above.
        mContext.glColor4f(1, 1, 1, 1);
        if (visiblePart == null || visiblePart.transparency != 1.0) {
            mContext.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Draws a translucent black line along the page's bottom edge: y = 1 for a horizontal page and
     * y = length for a vertical one.
     */
    void drawShadow(Transformation t, float length, boolean horisontal) {
        float[] verts;
        if (horisontal) {
            verts = new float[] { 0.0f, 1.0f,
                length, 1.0f,
            };
        } else {
            verts = new float[] { 0.0f, length,
                1.0f, length,
            };
        }
        transform(verts, t);

        // For example, with lineWidth 8 and width 800 the start moves right by 0.0025 and the end
        // moves left by 0.01; with height 1000 both ends move down by 0.004.
        verts[0] += lineWidth / getWidth() * 0.25f;
        verts[2] -= lineWidth / getWidth() * 1.0f;
        verts[1] += 0.5f * (lineWidth / getHeight());
        verts[3] += 0.5f * (lineWidth / getHeight());

        mContext.glEnable(GL10.GL_BLEND);
        mContext.glColor4f(0, 0, 0, .2f);

        ((GL11) mContext).glVertexPointer(2, GL10.GL_FLOAT, 0, floatBuffer(verts));
        ((GL11) mContext).glDrawArrays(GL10.GL_LINES, 0, 2);
        mContext.glColor4f(1, 1, 1, 1);
        mContext.glDisable(GL10.GL_BLEND);
    }

    /**
     * Walks the parts while adding up their offsets in page units. moveFrom and moveTo are a
     * part's screen start and end along the page axis, so the walk stops at the first part
     * starting at or past 1 and skips parts ending at or before 0. For example, with scale 1,
     * translateX -1.5 and parts of length 1, part 0 (-1.5..-0.5) is skipped, parts 1 and 2 are
     * drawn, and part 3 (starting at 1.5) ends the loop.
     */
    void drawPage(SliderPage page, Transformation t) {
        double current = 0;

        if (page.isHorisontal()) {

            drawShadow(t, (float) page.getLength(), true);

            for (int i = 0; i < page.getPartsCount(); i++) {
                SliderPage.SliderPart part = page.getPart(i);
                double scaledLength = part.getLength();

                double moveFrom = current * t.scale + t.translateX;
                double moveTo = (current + scaledLength) * t.scale + t.translateX;

                if (moveFrom >= 1) {
                    break;
                }

                if (moveTo > 0) {
                    // The part is positioned by composing a translation by its offset with t, so
                    // drawPart can always build the quad from 0.
                    drawPart(part, new Transformation(t).transformLeft(new Transformation()
                            .makeTranslation(current, 0)), true);
                }

                current += scaledLength;
            }

        } else {

            drawShadow(t, (float) page.getLength(), false);

            for (int i = 0; i < page.getPartsCount(); i++) {
                SliderPage.SliderPart part = page.getPart(i);

                double scaledLength = part.getLength();
                double moveFrom = current * t.scale + t.translateY;
                double moveTo = (current + scaledLength) * t.scale + t.translateY;

                if (moveFrom >= 1) {
                    break;
                }

                if (moveTo > 0) {
                    // page.isHorisontal() is always false in this branch.
                    drawPart(part, new Transformation(t).transformLeft(new Transformation()
                            .makeTranslation(0, current)), page.isHorisontal());
                }

                current += scaledLength;
            }
        }
    }

    SliderPage mCurrentPage;

    public void setCurrentPage(SliderPage page) {
        // The mode is told about the new page before the redraw it triggers.
        mCurrentPage = page;
        mSliderModeCurrent.onPageChanged();
        redraw();
    }

    private void removeTexturesInternal() {
        for (VisiblePart visiblePart : mTextures) {
            visiblePart.texture.destroy();
            // Clearing part also stops any running fade timer for this entry on its next tick.
            visiblePart.part = null;
        }
        mTextures.clear();
    }

    VisiblePart findVisiblePart(SliderPage.SliderPart part) {
        for (VisiblePart visiblePart : mTextures) {
            if (visiblePart.part == part) {
                return visiblePart;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the part has no texture.
     */
    int findVisiblePartIndex(SliderPage.SliderPart part) {
        for (int i = 0, c = mTextures.size(); i < c; i++) {
            if (mTextures.get(i).part == part) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the view's event queue and does nothing if the part was never uploaded. Clearing
     * part stops its fade timer.
     */
    public void removeTexture(final SliderPage.SliderPart part) {
        queueRenderEvent(new Runnable() {

            @Override
            public String toString() {
                return "SliderEffect::removeTexture";
            }

            @Override
            public void run() {
                VisiblePart visiblePart = findVisiblePart(part);
                if (visiblePart == null) {
                    return;
                }
                visiblePart.texture.destroy();
                visiblePart.part = null;
                mTextures.remove(visiblePart);
            }
        });
    }

    interface UpdateTextureData {
        SliderPage.SliderPart getPart();

        Bitmap getBitmap();
    }

    /**
     * The first upload for a part creates a texture and starts a fade from StartTransparacy to 1,
     * ticking every 30 ms. A repeat upload replaces the pixels at (0,0) with no fade. setListener
     * must already have been called, since mListener is used without a null check.
     */
    public void updateTexture(final UpdateTextureData data) {

        if (handler == null) {
            handler = new Handler();
        }

        queueRenderEvent(new Runnable() {

            @Override
            public String toString() {
                return "SliderEffect::updateTexture";
            }

            @Override
            public void run() {
                VisiblePart visiblePart = findVisiblePart(data.getPart());
                if (visiblePart == null) {
                    visiblePart = new VisiblePart(data.getPart(), new GlTexture(mContext));

                    // When creation fails, the listener gets false and nothing is stored, so a
                    // later upload tries again from scratch.
                    if (visiblePart.texture.create(data.getBitmap(), false) == false) {
                        mListener.onTextureUpdated(data, false);
                        return;
                    }

                    mTextures.add(visiblePart);

                    final VisiblePart fvpart = visiblePart;
                    // Fade the new texture in on the UI thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            new CountDownTimer(FadeAnimationTime, 30) {

                                public void onTick(long millisUntilFinished) {
                                    if (fvpart.part == null) {
                                        cancel();
                                    }
                                    else {
                                        // Linear fade: with 150 of 300 ms left, progress is 0.5
                                        // and the alpha is 0.5 + 0.3 × 0.5 = 0.65.
                                        double progress = 1.0 - (double) millisUntilFinished
                                                / FadeAnimationTime;
                                        fvpart.transparency = progress
                                                + StartTransparacy * (1.0 - progress);

                                        redraw();
                                    }
                                }

                                public void onFinish() {

                                    if (fvpart.part != null) {
                                        fvpart.transparency = 1.0;
                                        redraw();
                                    }
                                }
                            }.start();
                        }
                    });

                } else {
                    visiblePart.texture.update(0, 0, data.getBitmap());
                }

                mListener.onTextureUpdated(data, true);

                redraw();
            }
        });
    }

    interface UpdateZoomData {
        Bitmap getBitmap();

        double[] getArea();

        SliderPage getPage();
    }

    /**
     * The texture is tied to the context given here; area and page are set only after the upload
     * succeeds.
     */
    class ZoomInformation {
        GlTexture texture;
        double[] area;
        SliderPage page;

        ZoomInformation(GL10 context) {
            texture = new GlTexture(context);
        }
    }

    /**
     * Of these callbacks, this class itself calls only onTextureUpdated and onZoomUpdated.
     */
    interface SliderListenerInternal {
        void onTextureUpdated(UpdateTextureData data, boolean succeeded);

        void onSliderPageChanged(SliderPage page);

        void onSliderViewportChanged(double[] viewport, boolean commit);

        void onZoomUpdated(UpdateZoomData data, boolean succeeded);

        void onAnimationFinished();
    }

    /**
     * Queued like the uploads, and redraws even when there was no zoom.
     */
    public void removeZoom() {

        queueRenderEvent(new Runnable() {

            @Override
            public String toString() {
                return "SliderEffect::removeZoom";
            }

            @Override
            public void run() {
                if (zoomInformation != null) {
                    zoomInformation.texture.destroy();
                }
                zoomInformation = null;

                redraw();
            }
        });
    }

    public void updateZoom(final UpdateZoomData data) {
        queueRenderEvent(new Runnable() {

            @Override
            public String toString() {
                return "SliderEffect::updateZoom";
            }

            @Override
            public void run() {
                // The new texture is built first, and the old one is destroyed only once the new
                // one exists, so a failed upload keeps the previous zoom.
                ZoomInformation info = new ZoomInformation(mContext);

                if (info.texture.create(data.getBitmap(), false) == false) {
                    mListener.onZoomUpdated(data, false);
                    return;
                }

                if (zoomInformation != null) {
                    zoomInformation.texture.destroy();
                }

                zoomInformation = info;
                zoomInformation.area = data.getArea();
                zoomInformation.page = data.getPage();

                mListener.onZoomUpdated(data, true);

                redraw();
            }
        });
    }

    /**
     * Maps two local points to screen space, then shifts t so that p0 sits at or left of and above
     * 0 and p1 at or right of and below 1. Each test uses the positions from before any shift. It
     * returns true only when both axes were corrected. For example, p0 = (0.2,-0.1) and p1 =
     * (1.5,0.8) give shifts of -0.2 in x and +0.2 in y, and the result is true.
     */
    boolean modifyTransformationViaConstraints(Transformation t, double[] localPoint0,
            double[] localPoint1) {

        double[] p0 = t.transform(localPoint0[0], localPoint0[1]);
        double[] p1 = t.transform(localPoint1[0], localPoint1[1]);

        double p0_0 = p0[0];
        double p0_1 = p0[1];

        double p1_0 = p1[0];
        double p1_1 = p1[1];

        boolean[] corrected = {
                false, false
        };

        if (p0_0 > 0) {
            t.transformRight(new Transformation().makeTranslation(-p0_0, 0));
            corrected[0] = true;
        }

        if (p1_0 < 1) {
            t.transformRight(new Transformation().makeTranslation(1 - p1_0, 0));
            corrected[0] = true;
        }

        if (p0_1 > 0) {
            t.transformRight(new Transformation().makeTranslation(0, -p0_1));
            corrected[1] = true;
        }

        if (p1_1 < 1) {
            t.transformRight(new Transformation().makeTranslation(0, 1 - p1_1));
            corrected[1] = true;
        }

        return corrected[0] & corrected[1];
    }

    /**
     * Moves any vertical translation into the page progress: progress 0.3 with translateY -0.1
     * becomes 0.2, and translateY becomes 0.
     */
    public void normalizeVerticalView(SliderPage page, Transformation t) {
        if (t.translateY != 0) {
            page.setProgress(page.getProgress() + t.translateY);
            t.translateY = 0;
        }
    }

    /**
     * Animates the scale about a focus point, on top of a fixed 1/length scale about animatePoint.
     * Going to fit-to-screen, the scale runs from the page length down to 1; going the other way,
     * it runs from 1 up to the length. For a page of length 4, the change to fit-to-screen scales
     * 4 to 1 over 240 ms.
     */
    public void setFitToScreen(boolean fitToScreenOrFitToWidthAndHeight) {

        // Any zoom texture is dropped, since it was made for the old layout.
        removeZoom();

        final long time = (long) (currentPage().getLength() * ZoomAnimationTime);

        final double currentScale = fitToScreenOrFitToWidthAndHeight ? currentPage().getLength() : 1;
        final double endScale = fitToScreenOrFitToWidthAndHeight ? 1 : currentPage().getLength();

        final double[] animatePoint;
        if (currentPage().isHorisontal()) {
            animatePoint = new double[] {
                    0.0, -0.5
            };
        }
        else {
            animatePoint = new double[] {
                    -0.5, 0.0
            };
        }

        /*
		 * The normal fit to screen view transformation.
		 */
        final Transformation fitToScreenTransformation = new Transformation()
                .makeTranslation(animatePoint[0], animatePoint[1])
                .transformRight(new Transformation().makeScale(1 / currentPage().getLength()))
                .transformRight(new Transformation().makeTranslation(-animatePoint[0], -animatePoint[1]));

        final double[] focus;

        // On the page axis the focus is -progress / (1 - length); for example, progress -1.5 and
        // length 4 give -0.5. The other axis is fixed at -0.5.
        if (currentPage().isHorisontal()) {
            focus = new double[] {
                    -currentPage().getProgress() / (1 - currentPage().getLength()), -0.5
            };
        }
        else {
            focus = new double[] {
                    -0.5, -currentPage().getProgress() / (1 - currentPage().getLength())
            };
        }

        mCurrentTransformation = Transformation.transform(
                fitToScreenTransformation,
                new Transformation().makeTranslation(focus[0], focus[1])
                .transformRight(new Transformation().makeScale(currentScale))
                .transformRight(new Transformation().makeTranslation(-focus[0], -focus[1])));

        fitChangeTimer = new CountDownTimer(time, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Linear interpolation: halfway through a 4-to-1 change, the scale is 0.5 × 1 +
                // 0.5 × 4 = 2.5.
                double progress = 1 - (double) millisUntilFinished / time;
                double scale = progress * endScale + (1 - progress) * currentScale;
                Transformation tt = new Transformation().makeTranslation(focus[0],
                        focus[1])
                        .transformRight(new Transformation().makeScale(scale))
                        .transformRight(
                                new Transformation().makeTranslation(-focus[0], -focus[1]));

                mCurrentTransformation = Transformation.transform(fitToScreenTransformation, tt);

                redraw();
            }

            @Override
            public void onFinish() {
                // Clearing the timer makes onDraw go back to the mode and lets double-clicks
                // through again.
                fitChangeTimer = null;

                redraw();
            }
        };

        fitChangeTimer.start();

        // The mode switches at once, but its onDraw is not used until the timer finishes.
        mSliderModeCurrent = fitToScreenOrFitToWidthAndHeight ? mSliderModeFitToScreen
                : mSliderModeFitToWidthAndHeight;

        mSliderModeCurrent.onPageChanged();
    }

    // INPUT HANDLING

    public int onTouch(float x, float y) {
        // Touch, click and long-touch events are not handled here, and every handler returns 0.
        return 0;
    }

    public int onTouchUp(float x, float y) {
        return 0;
    }

    public int onProcessZoom(float x, float y, float k, MotionEvent[] points) {
        // Zoom and shift gestures are passed to the current mode with their coordinates only; the
        // MotionEvent arrays are not passed on.
        mSliderModeCurrent.onProcessZoom(x, y, k);
        return 0;
    }

    public int onStartZoom(float x, float y, MotionEvent[] iterableEvent) {
        mSliderModeCurrent.onStartZoom(x, y);
        return 0;
    }

    public int onProcessShift(float x, float y, MotionEvent[] points) {
        mSliderModeCurrent.onProcessShift(x, y);
        return 0;
    }

    public int onFinishZoom(MotionEvent[] points) {
        mSliderModeCurrent.onFinishZoom();
        return 0;
    }

    public int onFinishShift(float x0, float y0, float x1, float y1, MotionEvent[] points) {
        mSliderModeCurrent.onFinishShift(x0, y0, x1, y1);
        return 0;
    }

    public int onStartShift(float x, float y, float lastX, float lastY, long lastTime,
            MotionEvent[] points) {
        mSliderModeCurrent.onStartShift(x, y, lastX, lastY, lastTime);
        return 0;
    }

    public int onClick(View view, float x, float y) {
        return 0;
    }

    public int onLongTouch(float x, float y) {
        return 0;
    }

    public int onLongTouchUpAfterMove(float x, float y) {
        return 0;
    }

    public int onLongTouchMove(float x, float y) {
        return 0;
    }

    public int onDoubleClick(View view, float x, float y) {

        // Double-clicks are ignored while a fit change runs. If the mode does not handle the
        // click, it switches fit-to-width-and-height to fit-to-screen and back.
        if (fitChangeTimer == null) {
            if (mSliderModeCurrent.onDoubleClick(x, y) == false) {
                setFitToScreen(mSliderModeCurrent == mSliderModeFitToWidthAndHeight);
            }
        }
        return 0;
    }

    /**
     * transparency starts at StartTransparacy. part is set to null when the texture is destroyed,
     * which tells fade timers to stop.
     */
    private class VisiblePart {
        SliderPage.SliderPart part;
        GlTexture texture;
        double transparency = StartTransparacy;

        VisiblePart(SliderPage.SliderPart part, GlTexture texture) {
            this.part = part;
            this.texture = texture;
        }
    }

    // DRAWING

    @Override
    public void onDraw() {
        // Logs and draws nothing when no context is attached.
        if (mContext == null) {
            Log.e(TAG, "onDraw() failed! mContext == null");
        } else {
            int flags = GL10.GL_COLOR_BUFFER_BIT;
            mContext.glClear(flags);

            // Unhook any buffers that might be bound
            ((GL11) mContext).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            ((GL11) mContext).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

            // By default we should have vertex and tex coord array enabled
            ((GL11) mContext).glEnableClientState(GL11.GL_VERTEX_ARRAY);
            ((GL11) mContext).glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

            // Each of the 16 background tiles uses the full texture coordinates, so the background
            // image appears 4 × 4 times.
            float[] backgroundSize = mTextureBackground.getSize();

            FloatBuffer backgroundTexCoords = SliderEffect.floatBuffer(new float[] {
                    0.0f, 0.0f,
                    backgroundSize[0], 0.0f,
                    0.0f, backgroundSize[1],
                    backgroundSize[0], backgroundSize[1]
            });

            ((GL11) mContext).glBindTexture(GL10.GL_TEXTURE_2D, mTextureBackground.id());

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    ((GL11) mContext).glVertexPointer(2, GL10.GL_FLOAT, 0, VFB[i][j]);
                    ((GL11) mContext).glTexCoordPointer(2, GL10.GL_FLOAT, 0, backgroundTexCoords);
                    ((GL11) mContext).glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                }
            }

            if (currentPage() != null) {

                // During a fit change the page is drawn from a copy of mCurrentTransformation, not
                // by the mode.
                if (fitChangeTimer != null) {
                    drawPage(currentPage(), new Transformation(mCurrentTransformation));
                }
                else {
                    mSliderModeCurrent.onDraw();
                }
            }

            ((GL11) mContext).glDisableClientState(GL11.GL_VERTEX_ARRAY);
            ((GL11) mContext).glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            
            mContext.glFlush();
        }
    }

}
