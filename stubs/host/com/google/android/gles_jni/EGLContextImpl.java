/*
 * Stands in for the device's EGL context handle (com.google.android.gles_jni.EGLContextImpl, whose GL is the
 * native GLImpl): its GL is a plain Java OpenGL ES 1 front that hands out texture names from glGenTextures,
 * reports no error and draws nothing. Used by the host EGLImpl and for EGL10.EGL_NO_CONTEXT.
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

    private static final AtomicInteger lastName = new AtomicInteger();

    long mEGLContext;
    private final GL mGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
        mGLContext = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("glGenTextures")) {
                            int[] names = (int[]) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) {
                                names[(Integer) args[2] + i] = lastName.incrementAndGet();
                            }
                        } else if (name.equals("equals")) {
                            return proxy == args[0];
                        } else if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        } else if (name.equals("toString")) {
                            return "GL@" + mEGLContext;
                        }
                        Class<?> type = method.getReturnType();
                        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                    }
                });
    }

    @Override
    public GL getGL() {
        return mGLContext;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return (int) (mEGLContext ^ (mEGLContext >>> 32));
    }
}
