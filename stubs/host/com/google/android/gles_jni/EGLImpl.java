/*
 * Stands in for the device's GPU driver behind EGL10 (com.google.android.gles_jni.EGLImpl, the native
 * binding that EGLContext.getEGL() hands out): a plain Java EGL on the test class path, before the
 * platform's native one. One display with a few configs (RGB 565 and RGBA 8888, OpenGL ES 1 and 2),
 * contexts, window surfaces on a SurfaceHolder/SurfaceView/Surface, make current, swap and the per-thread
 * error that eglGetError reports and clears. Nothing is drawn.
 */
package com.google.android.gles_jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final int ES_BITS = 0x0001 | 0x0004; // EGL_OPENGL_ES_BIT | EGL_OPENGL_ES2_BIT

    private final Display display = new Display();
    private final List<Config> configs = new ArrayList<Config>();
    private final ThreadLocal<Integer> error = new ThreadLocal<Integer>();
    private final ThreadLocal<Object[]> current = new ThreadLocal<Object[]>();
    private long lastHandle;

    public EGLImpl() {
        int[][] sizes = { { 5, 6, 5, 0 }, { 8, 8, 8, 8 } };
        for (int[] s : sizes) {
            for (int depth : new int[] { 0, 16 }) {
                configs.add(new Config(new int[] { EGL_RED_SIZE, s[0], EGL_GREEN_SIZE, s[1], EGL_BLUE_SIZE, s[2],
                        EGL_ALPHA_SIZE, s[3], EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, depth == 0 ? 0 : 8,
                        EGL_RENDERABLE_TYPE, ES_BITS, EGL_SURFACE_TYPE, 0x0004 /* EGL_WINDOW_BIT */,
                        EGL_CONFIG_ID, configs.size() + 1 }));
            }
        }
    }

    static class Display extends EGLDisplay {
        boolean initialized;
    }

    static class Config extends EGLConfig {
        final int[] attribs;

        Config(int[] attribs) {
            this.attribs = attribs;
        }

        Integer get(int attribute) {
            for (int i = 0; i < attribs.length; i += 2) {
                if (attribs[i] == attribute) {
                    return attribs[i + 1];
                }
            }
            return null;
        }
    }

    static class Window extends EGLSurface {
        final Object nativeWindow;
        boolean destroyed;

        Window(Object nativeWindow) {
            this.nativeWindow = nativeWindow;
        }
    }

    private synchronized long nextHandle() {
        return ++lastHandle;
    }

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    private boolean ready(EGLDisplay d) {
        if (d != display) {
            return fail(EGL_BAD_DISPLAY);
        }
        return display.initialized || fail(EGL_NOT_INITIALIZED);
    }

    @Override
    public int eglGetError() {
        Integer e = error.get();
        error.set(EGL_SUCCESS);
        return e == null ? EGL_SUCCESS : e;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay d, int[] version) {
        if (d != display) {
            return fail(EGL_BAD_DISPLAY);
        }
        display.initialized = true;
        if (version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay d) {
        if (d != display) {
            return fail(EGL_BAD_DISPLAY);
        }
        display.initialized = false;
        return true;
    }

    /** The configs with at least the sizes asked and all the renderable bits asked. */
    @Override
    public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] out, int size, int[] num) {
        if (!ready(d)) {
            return false;
        }
        List<Config> found = new ArrayList<Config>();
        for (Config c : configs) {
            boolean fits = true;
            for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL_NONE; i += 2) {
                // An attribute none of these four configs carries, such as EGL_SAMPLES or
                // EGL_LEVEL, makes the whole call fail with EGL_BAD_ATTRIBUTE here, whereas a real
                // EGL accepts it as a selection criterion.
                Integer have = c.get(attribs[i]);
                int want = attribs[i + 1];
                if (have == null) {
                    return fail(EGL_BAD_ATTRIBUTE);
                }
                boolean bits = attribs[i] == EGL_RENDERABLE_TYPE || attribs[i] == EGL_SURFACE_TYPE;
                fits &= bits ? (have & want) == want : attribs[i] == EGL_CONFIG_ID ? have == want : have >= want;
            }
            if (fits) {
                found.add(c);
            }
        }
        // Matches come out in the list's own order, from RGB 565 without depth up to RGBA 8888
        // with depth 16, rather than in the order EGL specifies for eglChooseConfig.
        for (int i = 0; out != null && i < Math.min(size, found.size()); i++) {
            out[i] = found.get(i);
        }
        if (num != null) {
            num[0] = out == null ? found.size() : Math.min(size, found.size());
        }
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] out, int size, int[] num) {
        return eglChooseConfig(d, new int[] { EGL_NONE }, out, size, num);
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
        if (!ready(d)) {
            return false;
        }
        if (!(config instanceof Config)) {
            return fail(EGL_BAD_CONFIG);
        }
        Integer v = ((Config) config).get(attribute);
        if (v == null) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribs) {
        if (!ready(d)) {
            return EGL_NO_CONTEXT;
        }
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        return new EGLContextImpl(nextHandle());
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
        // Destroying frees nothing and records nothing, so the same context can still be made
        // current afterwards.
        if (!ready(d)) {
            return false;
        }
        return context instanceof EGLContextImpl && context != EGL_NO_CONTEXT || fail(EGL_BAD_CONTEXT);
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object nativeWindow, int[] attribs) {
        if (!ready(d)) {
            return EGL_NO_SURFACE;
        }
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_SURFACE;
        }
        if (!isWindow(nativeWindow == null ? null : nativeWindow.getClass())) {
            throw new UnsupportedOperationException("eglCreateWindowSurface() can only be called with an instance of "
                    + "Surface, SurfaceView, SurfaceHolder or SurfaceTexture at the moment.");
        }
        return new Window(nativeWindow);
    }

    /**
     * By name: this class sits on the test class path, outside Robolectric's sandbox, whose own copies of the
     * android classes the app's views and holders are.
     */
    private static boolean isWindow(Class<?> type) {
        if (type == null) {
            return false;
        }
        if (WINDOWS.contains(type.getName())) {
            return true;
        }
        for (Class<?> i : type.getInterfaces()) {
            if (isWindow(i)) {
                return true;
            }
        }
        return isWindow(type.getSuperclass());
    }

    private static final List<String> WINDOWS = Arrays.asList("android.view.SurfaceHolder", "android.view.SurfaceView",
            "android.view.Surface", "android.graphics.SurfaceTexture");

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribs) {
        fail(EGL_BAD_MATCH);
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribs) {
        fail(EGL_BAD_MATCH);
        return EGL_NO_SURFACE;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
        if (!ready(d)) {
            return false;
        }
        if (!(surface instanceof Window) || ((Window) surface).destroyed) {
            return fail(EGL_BAD_SURFACE);
        }
        ((Window) surface).destroyed = true;
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == EGL_NO_CONTEXT && draw == EGL_NO_SURFACE && read == EGL_NO_SURFACE) {
            current.remove();
            return true;
        }
        if (!ready(d)) {
            return false;
        }
        if (!(context instanceof EGLContextImpl) || context == EGL_NO_CONTEXT) {
            return fail(EGL_BAD_CONTEXT);
        }
        if (!(draw instanceof Window) || ((Window) draw).destroyed || !(read instanceof Window)) {
            return fail(EGL_BAD_SURFACE);
        }
        current.set(new Object[] { d, draw, read, context });
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
        if (!ready(d)) {
            return false;
        }
        // Only the surface is checked; nothing is posted to the window.
        return surface instanceof Window && !((Window) surface).destroyed || fail(EGL_BAD_SURFACE);
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        Object[] c = current.get();
        return c == null ? EGL_NO_CONTEXT : (EGLContext) c[3];
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        Object[] c = current.get();
        return c == null ? EGL_NO_DISPLAY : (EGLDisplay) c[0];
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        Object[] c = current.get();
        return c == null ? EGL_NO_SURFACE : (EGLSurface) c[readdraw == EGL_READ ? 2 : 1];
    }

    @Override
    public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attribute, int[] value) {
        // Always fails with EGL_BAD_ATTRIBUTE, even for attributes that a real EGL reports, such
        // as EGL_CONFIG_ID.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attribute, int[] value) {
        // Always fails with EGL_BAD_ATTRIBUTE, whereas a real EGL reports values such as the
        // surface's EGL_WIDTH and EGL_HEIGHT.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public String eglQueryString(EGLDisplay d, int name) {
        // The display is not checked, the vendor is the fixed "host", and any name other than
        // EGL_VENDOR or EGL_VERSION, EGL_EXTENSIONS included, gives an empty string.
        return name == EGL_VENDOR ? "host" : name == EGL_VERSION ? "1.4" : "";
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    @Override
    public boolean eglReleaseThread() {
        current.remove();
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        // Returns at once, since no rendering is ever queued.
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
