/*
 * Detaches a GLSurfaceView's rendering thread from the view by reflection, then interrupts that
 * thread.
 */
package com.samsung.common.reflect;

import android.opengl.GLSurfaceView;

import com.samsung.common.collections.DevNullArrayList;

/**
 * Releases references held by the 'GLThread' of a {GLSurfaceView}
 * to avoid memory leaks.
 */
public class GlCleaner {

    public static void clean(GLSurfaceView glSurfaceView) {
        Object glThread = ReflectHelper.getFieldValue(glSurfaceView,
                "mGLThread"); // core Class GLThread
        Object oldEventQueue = ReflectHelper.getFieldValue(glThread, "mEventQueue");
        // Pending queued events are dropped before the list is swapped out, so they can no longer
        // run on the renderer.
        ReflectHelper.invokeMethod(oldEventQueue, "clear");
        ReflectHelper.setFieldValue(glThread, "mEventQueue",
                new DevNullArrayList<Object>());
        // this$0 is the inner-class link to the enclosing GLSurfaceView; clearing it lets the view
        // be collected while the thread may still be alive.
        ReflectHelper.setFieldValue(glThread, "this$0", null);
        ReflectHelper.setFieldValue(glThread, "mRenderer", null);
        ReflectHelper.invokeMethod(glThread, "interrupt");
    }
}
