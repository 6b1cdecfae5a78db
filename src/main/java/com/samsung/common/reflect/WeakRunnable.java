/*
 * Wraps an inner-class Runnable so it keeps its enclosing instance only weakly. The constructor
 * reads the outer field, keeps its value in a WeakReference and nulls the field. run() puts the
 * outer object back just for the call and nulls it again, and it does nothing once the outer
 * object has been collected.
 */
package com.samsung.common.reflect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class WeakRunnable implements Runnable {

    private final WeakReference<Object> ref;
    private final Runnable base;
    private final Field field;

    public static Runnable create(Runnable runnable) {
        return new WeakRunnable(runnable);
    }

    private WeakRunnable(Runnable base) {
        if (base == null) {
            throw new NullPointerException();
        }
        this.base = base;
        this.field = getOuterField(base);
        this.ref = new WeakReference<Object>(getOuter());
        // From here on only the weak reference keeps track of the outer object, so the wrapped
        // runnable no longer keeps it reachable.
        setOuter(null);
    }

    private static Field getOuterField(Runnable base) {
        try {
            String outer = ReflectHelper.getEnclosingInstanceName(base);
            if (outer == null) {
                // Runnables without an enclosing-instance field are rejected here, before any
                // field is touched.
                throw new IllegalArgumentException("Not inner class: " + base);
            }
            Field result = base.getClass().getDeclaredField(outer);
            result.setAccessible(true);
            return result;
        } catch (SecurityException ex) {
            throw new IllegalStateException(ex);
        } catch (NoSuchFieldException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void setOuter(Object value) {
        try {
            field.set(base, value);
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException(ex);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private Object getOuter() {
        try {
            return field.get(base);
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException(ex);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public final synchronized void run() {
        Object outer = ref.get();
        if (outer != null) {
            setOuter(outer);
            base.run();
            setOuter(null);
        }
    }
}
