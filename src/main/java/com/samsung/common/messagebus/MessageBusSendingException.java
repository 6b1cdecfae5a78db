/*
 * Unchecked wrapper that MessageBusReceiver.send throws when a reflective callback invocation
 * fails.
 */
package com.samsung.common.messagebus;

final class MessageBusSendingException extends RuntimeException {
	private static final long serialVersionUID = -657226684883682704L;

	public MessageBusSendingException(String message, Throwable ex) {
		super(message, ex);
	}
}
