/*
 * Forwards each proxied call to the mapped method on a weakly held target, and otherwise answers
 * with a default value for the return type. Once the target has been collected, it drops both the
 * method map and the reference, so every later call takes the default path.
 */
package com.samsung.common.reflect;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class WeakInvocationHandler implements InvocationHandler {

    /**
     * Keys are interface methods and values are the target methods invoked with the same
     * arguments; clear() sets this to null.
     */
    private Map<Method, Method> methods = new HashMap<Method, Method>();
    private WeakReference<Object> target;

    WeakInvocationHandler(Object target) {
        this.target = new WeakReference<Object>(target);
    }

    void add(Method initiator, Method recipient) {
        // Mappings added after clear() are ignored because the map is then null.
        if (methods != null) {
            methods.put(initiator, recipient);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        if (target == null) {
            result = newReturnInstance(method);
        } else {
            final Object targetObject = target.get();
            if (targetObject == null) {
                clear();
                result = newReturnInstance(method);
            } else if (methods == null) {
                result = newReturnInstance(method);
            } else {
                Method targetMethod = methods.get(method);
                try {
                    // An interface method with no mapping gets a default value rather than
                    // failing.
                    result = targetMethod == null ? newReturnInstance(method)
                            : targetMethod.invoke(targetObject, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the target's own exception so the proxy caller sees it instead of
                    // the reflection wrapper.
                    throw e.getCause();
                }
            }
        }
        return result;
    }

    private void clear() {
        if (methods != null) {
            methods.clear();
            methods = null;
        }
        target = null;
    }

    @SuppressWarnings("deprecation")
    public Object newReturnInstance(Method method)
            throws InstantiationException, IllegalAccessException {
        // Primitive return types map to their zero or false wrapper, so int gives Integer 0, and
        // void and Void give null. Any other type is built through its no-argument constructor,
        // which throws if that cannot be done.
        Class<?> clazz = method.getReturnType();
        return clazz == boolean.class ? Boolean.valueOf(false) : clazz == byte.class ? Byte
                .valueOf((byte) 0) : clazz == char.class ? Character.valueOf((char) 0) : clazz == short.class
                        ? Short.valueOf((short) 0) : clazz == int.class ? Integer.valueOf(0) : clazz == long.class
                                ? Long.valueOf(0) : clazz == float.class ? Float.valueOf(0)
                                        : clazz == double.class ? Double.valueOf(0) : clazz == void.class
                                                || clazz == Void.class ? null : clazz.newInstance();
    }
}
