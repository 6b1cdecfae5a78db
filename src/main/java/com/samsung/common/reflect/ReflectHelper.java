package com.samsung.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective access to fields and methods that may be private, inherited or absent. No method
 * throws: a member that cannot be found or used gives null (or false), so calls to members that
 * only some framework builds have (the device maker's additions) run where present and do nothing
 * elsewhere.
 */
public class ReflectHelper {

    /**
     * Follows the path of field names from object; null when the object is null or any field on
     * the path is absent.
     */
    public static Object getFieldValue(Object object, String... path) {
        Object result = object;
        for (String name : path) {
            Field field = result == null ? null : getField(result.getClass(), name);
            if (field == null) {
                return null;
            }
            try {
                result = field.get(result);
            } catch (Exception ex) {
                return null;
            }
        }
        return result;
    }

    /** @return true when the field was found and set */
    public static boolean setFieldValue(Object object, String name, Object value) {
        Field field = object == null ? null : getField(object.getClass(), name);
        if (field == null) {
            return false;
        }
        try {
            field.set(object, value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static Object invokeMethod(Object object, String name) {
        return invokeMethod(object, name, new Class<?>[0]);
    }

    /** Invokes the named method with the given parameter types; null when absent or failing. */
    public static Object invokeMethod(Object object, String name, Class<?>[] parameterTypes,
            Object... args) {
        Method method = object == null ? null : getMethod(object.getClass(), name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(object, args);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Invokes the public method of that name whose parameters accept the arguments (boxed
     * primitives match their primitive types), e.g. {@code invokeIfPresent(view,
     * "setHoverPopupType", 1)}. Does nothing and returns null where the object is null or has no
     * such method.
     */
    public static Object invokeIfPresent(Object object, String name, Object... args) {
        if (object == null) {
            return null;
        }
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(object, args);
                } catch (Exception ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Looks the method up in the class and its superclasses, whatever its access; null when
     * absent. Null parameter types mean none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (parameterTypes == null) {
            parameterTypes = new Class<?>[0];
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ex) {
                // try the superclass
            }
        }
        return null;
    }

    /** The name of the synthetic field holding the enclosing instance (this$0...), or null. */
    public static String getEnclosingInstanceName(Object object) {
        if (object == null) {
            return null;
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() && field.getName().startsWith("this$")) {
                    return field.getName();
                }
            }
        }
        return null;
    }

    private static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ex) {
                // try the superclass
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = box(types[i]);
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
