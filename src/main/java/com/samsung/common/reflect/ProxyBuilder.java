/*
 * Builds a java.lang.reflect.Proxy for interface T whose calls are forwarded to a target object
 * that is held only through a weak reference. assign() sets the interface and target and creates a
 * fresh WeakInvocationHandler. Each relation() call maps one interface method to a target method
 * by name, and build() wraps the handler in the proxy. assign() must come first, or relation() and
 * build() throw IllegalStateException.
 */
package com.samsung.common.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class ProxyBuilder<T> {

    private WeakInvocationHandler invocationHandler;
    private Class<T> clazz;
    private Object target;

    public static <T> T newSingleHandler(Class<T> clazz, Object target, String initiator,
            String recipient, Class<?>... parameterTypes) {
        return new ProxyBuilder<T>().assign(clazz, target)
                .relation(initiator, recipient, parameterTypes)
                .build();
    }

    public ProxyBuilder<T> assign(Class<T> clazz, Object target) {
        this.clazz = clazz;
        this.target = target;
        invocationHandler = new WeakInvocationHandler(target);
        return this;
    }

    public ProxyBuilder<T> relation(String initiator, String recipient,
            Class<?>... parameterTypes) {
        // checking for exceptions
        checkField(clazz);
        checkField(target);
        // Both methods are looked up with the same parameter types, so the recipient must take
        // exactly the initiator's parameter list; a missing method throws IllegalStateException.
        invocationHandler.add(getMethod(clazz, initiator, parameterTypes),
                getMethod(target.getClass(), recipient, parameterTypes));
        return this;
    }

    @SuppressWarnings("unchecked")
    public T build() {
        // checking for exceptions
        checkField(clazz);
        checkField(target);
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class<?>[] {
                    clazz
                }, invocationHandler);
    }

    private static Method getMethod(Class<? extends Object> clazz,
            String methodName, Class<?>... parameterTypes) {
        Method result = ReflectHelper.getMethod(clazz, methodName, parameterTypes);
        if (result == null) {
            throw new IllegalStateException(
                    "Can not find method " + methodName + toString(parameterTypes)
                            + " in type " + clazz);
        }
        // Allows forwarding to non-public target methods.
        result.setAccessible(true);
        return result;
    }

    private static String toString(Class<?>... parameters) {
        StringBuilder result = new StringBuilder(Arrays.toString(parameters));
        // Turns the Arrays.toString brackets into parentheses: {int.class} gives "[int]" and then
        // "(int)", and no types gives "()".
        result.setCharAt(0, '(');
        result.setCharAt(result.length() - 1, ')');
        return result.toString();
    }

    private static void checkField(Object field) {
        if (field == null) {
            throw new IllegalStateException("Call method assign() at first");
        }
    }
}
