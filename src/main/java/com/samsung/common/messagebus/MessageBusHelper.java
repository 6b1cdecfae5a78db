package com.samsung.common.messagebus;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper
 * 
 * 
 */
final class MessageBusHelper {
	/**
	 * Maps each class to its message names and callback methods. It is a plain HashMap, and
	 * MessageBus calls into it from its synchronized methods.
	 */
	private static final Map<Class<?>, Map<String, Method>> CACHE = new HashMap<Class<?>, Map<String, Method>>();

	/**
	 * Get saved from cache if avaiable or collect annotated methods and cache them
	 * @param receiver
	 * @return Set<Map.Entry<String, Method>> return all attached messages
	 */
	public static Iterable<Map.Entry<String, Method>> parseReceiver(Object receiver) {
		if (null != CACHE.get(receiver.getClass()))
			return CACHE.get(receiver.getClass()).entrySet();

		Map<String, Method> result = new HashMap<String, Method>();
		//gets all methods from current class(object type) and super classes
		for (Class<?> clazz = receiver.getClass(); clazz != null; clazz = clazz
				.getSuperclass()) {
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				MessageBusCallback annotation = m
						.getAnnotation(MessageBusCallback.class);
				if (null != annotation)
					result.put(annotation.value(), m);
			}
		}

		CACHE.put(receiver.getClass(), Collections.unmodifiableMap(result));
		return Collections.unmodifiableMap(result).entrySet();
	}

	public static int clearCache() {
		int result = CACHE.size();
		CACHE.clear();
		return result;
	}
}
