/*
 * Reflection helpers for inner-class instances that find the field holding the enclosing instance
 * and either test it or null it.
 */
package com.samsung.common.reflect;

public class InnerClassHelper {

    /**
     * Null gives false, and an object with no enclosing-instance field gives true. Otherwise the
     * result is true only while that field is non-null, so a detached inner object counts as
     * invalid.
     */
    public static boolean isValid(Object object) {
        boolean result = true;
        if (object == null) {
            result = false;
        } else {
            String outer = ReflectHelper.getEnclosingInstanceName(object);
            if (outer != null) {
                result = ReflectHelper.getFieldValue(object, outer) != null;
            }
        }
        return result;
    }

    public static void detachOuter(Object object) {
        String outer = ReflectHelper.getEnclosingInstanceName(object);
        if (outer != null) {
            ReflectHelper.setFieldValue(object, outer, null);
        }
    }

    public static void detachOuters(Iterable<?> iterable) {
        for (Object object : iterable) {
            detachOuter(object);
        }
    }
}
