/*
 * Binds one receiver object to one callback Method through a weak reference, so being attached
 * does not keep the receiver alive. Once the receiver is collected, isInvalid returns true and
 * send does nothing. Reflection failures during a call are rethrown unchecked as
 * MessageBusSendingException.
 */
package com.samsung.common.messagebus;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

final class MessageBusReceiver
{
	/**
	 * The referent may be cleared at any time, so each method reads it once into a local before
	 * using it.
	 */
	private final WeakReference<Object> target;
	private final Method method;

	public MessageBusReceiver(Object target, final Method method)
	{
		this.target = new WeakReference<Object>(target);
		this.method = method;
	}

	public boolean isInvalid()
	{
		return null == target.get();
	}

	public boolean isSameTarget(Object target)
	{
		Object real = this.target.get();
		return real != null ? real.equals(target) : false;
	}
	
	public boolean equalsTarget(Object target)
	{
		Object real = this.target.get();
		return real != null ? real.equals(target) : false;
	}

	public void send(Object... data)
	{
		Object real = target.get();
		if (null != real)
		{
			try
			{
				// The data array becomes the method's argument list, so its length and types must
				// match the callback's parameters.
				method.invoke(real, data);
			}
			catch (IllegalArgumentException e)
			{
				throw new MessageBusSendingException("Perhaps the number or types of actual and formal parameters differ.", e);
			}
			catch (IllegalAccessException e)
			{
				throw new MessageBusSendingException("Can not access method " + method, e);
			}
			catch (InvocationTargetException e)
			{
				throw new MessageBusSendingException("Method " + method + " throws exception.", e);
			}
		}
	}
	
	@Override
	public String toString() {
		String params = Arrays.toString(method.getParameterTypes());
		// Arrays.toString wraps the list in square brackets; the substring removes those brackets,
		// leaving comma-separated parameter types.
		return "Receiver: " + target.get() + ". Callback: " + method.getName() + "(" + params.substring(1, params.length() - 1) + ")";
	}
}
