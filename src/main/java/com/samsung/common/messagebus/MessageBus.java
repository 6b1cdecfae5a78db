package com.samsung.common.messagebus;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MessageBus
 * Delivers string messages to methods annotated with {@link MessageBusCallback}
 * 
 */
public final class MessageBus {
	/** Receivers attached for each message */
	private static final ConcurrentHashMap<String, CopyOnWriteArrayList<MessageBusReceiver>> receivers = new ConcurrentHashMap<String, CopyOnWriteArrayList<MessageBusReceiver>>();
	/** Store messages for delayed sending to receivers */
	private static final ConcurrentHashMap<String, CopyOnWriteArrayList<Object[]>> deferred = new ConcurrentHashMap<String, CopyOnWriteArrayList<Object[]>>();

	/** Stack of messages while sending. May be handle as locking. */
	private static final Stack<String> sending = new Stack<String>();
	/** Store receivers to attach them after sending message */
	private static final CopyOnWriteArrayList<Object> attaching = new CopyOnWriteArrayList<Object>();
	/** Store receivers to detach them after sending message */
	private static final CopyOnWriteArrayList<Object> detaching = new CopyOnWriteArrayList<Object>();

	/**
	 * PrintStream for logging processes, logging is off while null
	 */
	private static PrintStream logStream;

	/**
	 * Set print stream
	 * 
	 * @param stream
	 */
	public synchronized static void setLogStream(PrintStream stream) {
		// Passing null turns logging off.
		logStream = stream;
	}

	private static boolean logging() {
		return logStream != null;
	}

	private static void log(Object obj) {
		// Assumes logStream is not null. Every caller checks logging() first.
		if (obj instanceof Throwable) {
			((Throwable) obj).printStackTrace(logStream);
		} else {
			logStream.println(obj);
		}
	}

	/**
	 * Attach receiver to message bus. If you attaching after
	 * sending message, receiver attach to bus after sending of message.
	 * 
	 * It means if you send message from some receiver and attach another
	 * receiver in it then current message will delivered only to previous first
	 * receiver. In other way if you attaching to message receiver it will be
	 * added after current sending will finished and will be ready for next
	 * messages.
	 * 
	 * @param receiver
	 * @return true if success
	 */
	public synchronized static boolean attach(Object receiver) {
		if (null == receiver) {
			if (logging())
				log(new NullPointerException("receiver is null"));
			return false;
		}

		// While any send() is running, the receiver is queued and attached after the outermost
		// send ends. Returns false even though the receiver will be added.
		if (sending.size() > 0) {
			attaching.addIfAbsent(receiver);
			if (logging()) {
				log("Receiver "
						+ receiver
						+ " will be attached after sending message: "
						+ sending.peek());
			}
			return false;
		}

		for (Map.Entry<String, Method> message : MessageBusHelper
				.parseReceiver(receiver)) {
			CopyOnWriteArrayList<MessageBusReceiver> list = receivers
					.get(message.getKey());
			if (null == list) {
				list = new CopyOnWriteArrayList<MessageBusReceiver>();
				receivers.putIfAbsent(message.getKey(), list);
			}
			MessageBusReceiver messageBusReceiver = new MessageBusReceiver(
					receiver, message.getValue());
			// Appended at the end, so this receiver gets the message after the receivers already
			// in the list.
			list.addIfAbsent(messageBusReceiver);
			
			if (logging()) {
				log("Attached receiver for message " + message.getKey() + ". "
						+ messageBusReceiver);
			}
			
			// now we check, was the message deffered?
			// then we send it on the subscription 
			checkDeferred(message.getKey(), messageBusReceiver);
		}

		return true;
	}

	/**
	 * Detach receiver from message bus. See also attach()
	 * 
	 * @param receiver
	 * @return true if success
	 */
	public synchronized static boolean detach(Object receiver) {
		if (null == receiver) {
			if (logging())
				log(new NullPointerException("receiver is null"));
			return false;
		}

		// Mirrors attach: during a send the receiver is queued and detached after the outermost
		// send.
		if (sending.size() > 0) {
			detaching.addIfAbsent(receiver);
			if (logging()) {
				log("Receiver "
						+ receiver
						+ " will be detached after sending message: "
						+ sending.peek());
			}
			return false;
		}

		for (Map.Entry<String, Method> message : MessageBusHelper
				.parseReceiver(receiver)) {
			List<MessageBusReceiver> list = receivers.get(message.getKey());
			if (null != list) {
				// Removing while iterating works because CopyOnWriteArrayList iterators walk a
				// snapshot.
				for (MessageBusReceiver target : list) {
					if (target.isInvalid()) {
						list.remove(target);
						continue;
					}
					if (target.equalsTarget(receiver)) {
						list.remove(target);
						if (logging()) {
							log("Detached receiver from message "
									+ message.getKey() + ". " + target);
						}
					}
				}
				// Empty lists are dropped, so a later send finds no entry for this message.
				if (list.isEmpty())
					receivers.remove(message.getKey());
			}
		}

		return true;
	}

	/**
	 * Send message to receivers. If you
	 * attaching after sending message, receiver attach to bus after sending of
	 * message.
	 * 
	 * It means if you send message from some receiver and attach another
	 * receiver in it then current message will delivered only to previous first
	 * receiver. In other way if you attaching to message receiver it will be
	 * added after current sending will finished and will be ready for next
	 * messages.
	 * 
	 * @param message
	 *            message name
	 * @param data
	 *            arguments for the callbacks
	 * @return number of recipient of message
	 */
	public synchronized static int send(String message, Object... data) {
		if (message == null) {
			if (logging())
				log(new NullPointerException("message is null"));
			return 0;
		}

		// The push marks a send in progress for attach and detach. The pop in finally keeps the
		// stack balanced when a callback throws. The exception then propagates and postSending is
		// skipped.
		sending.push(message);
		int result;
		try {
			result = sendToReceivers(message, data);
		} finally {
			sending.pop();
		}

		// Only the outermost send applies queued attaches and detaches. Nested sends made from
		// inside callbacks leave them queued.
		if (sending.size() == 0)
			postSending();

		if (logging())
			log("Message " + message + " delivered to " + result
					+ " recipients.");

		return result;
	}

	private static int sendToReceivers(String message, Object... data) {
		List<MessageBusReceiver> list = receivers.get(message);
		int result = 0;
		if (null != list) {
			for (MessageBusReceiver receiver : list) {
				// Receivers whose target has been collected are pruned here and not counted in the
				// result.
				if (receiver.isInvalid()) {
					list.remove(receiver);
					continue;
				}
				receiver.send(data);
				
				result++;
				if (logging())
					log("Delivered message " + message + " to " + receiver);
			}
			
			if (list.isEmpty())
				receivers.remove(message);
		}
		return result;
	}

	/**
	 * Runs with sending empty, so attach and detach act at once. Attaches run first, so an object
	 * queued for both ends up detached.
	 */
	private static void postSending() {
		// Attach messages
		for (Object obj : attaching) {
			attach(obj);
			attaching.remove(obj);
		}
		// Detach messages
		for (Object obj : detaching) {
			detach(obj);
			detaching.remove(obj);
		}
	}

	/**
	 * Send message to receivers. If there is no receivers then store message
	 * until someone will receive it, then send and delete. To delete message
	 * without receiver calls {@link #removeMessages(String)}
	 * 
	 * @param message
	 * @param data
	 * @return number of recipient of message
	 */
	public synchronized static int deliver(String message, Object... data) {
		// Data is kept only when nobody received the message. The same array instance is stored
		// once, because arrays compare by identity.
		int result = send(message, data);
		if (result <= 0 && message != null) {
			CopyOnWriteArrayList<Object[]> list = deferred.get(message);
			if (null == list) {
				list = new CopyOnWriteArrayList<Object[]>();
				deferred.putIfAbsent(message, list);
			}
			list.addIfAbsent(data);
			result = 0;
		}

		return result;
	}

	/**
	 * Check deffered queue, if message contains in it then send with specified MessageBusReceiver
	 */
	private static void checkDeferred(String message, MessageBusReceiver receiver) {
		// Removing the queue means each deferred call is delivered at most once.
		List<Object[]> list = deferred.remove(message);
		if (list != null) 
			for (Object[] data : list) {
				receiver.send(data);
				if (logging())
					log("Deferred message " + message + " delivered to "
							+ receiver);
			}
	}

	/**
	 * Remove all deferred messages if any
	 * 
	 * @param message
	 * @return removed messages or null
	 */
	public synchronized static List<Object[]> removeMessages(String message) {
		List<Object[]> result = null != message ? deferred.remove(message) : null;
		if (logging())
			log("Removed " + (null != result ? result.size() : 0)
					+ " deferred messages " + message);
		return result;
	}

	/**
	 * Returns new created HashMap and clear all deferred messages
	 */
	public synchronized static HashMap<String, List<Object[]>> removeAllMessages() {
		// The copy is taken before clear, so the caller keeps the removed lists.
		HashMap<String, List<Object[]>> result = new HashMap<String, List<Object[]>>(
				deferred);
		deferred.clear();
		if (logging())
			log("Removed " + result.size() + " deferred type of messages");
		return result;
	}

	/**
	 * Cleanup receivers cache.
	 */
	public synchronized static void clearCache() {
		if (logging())
			log("Removed " + MessageBusHelper.clearCache()
					+ " entries from cache.");
	}
}
