package com.samsung.elibrary.service.client.communication;

import android.os.Messenger;

/**
 * Interface to association between communication task and 
 * communication host.
 *
 */
public interface CommunicationHost {
	/**
	 * Called when communication task is started.
	 * @param task that was started
	 */	
	public void comunicationStarted(ICommunicationTask task);
	
	/**
	 * Called when communication task is ended.
	 * @param task that was ended
	 */
	public void comunicationEnded(ICommunicationTask task);	
	
	/**
	 * Returns Messanger for sending Messages to service
	 * @return Messenger to send messages
	 */
	public Messenger getRecievMessanger();
	
	/**
	 * Returns Messanger for callback from service
	 * @return Messenger for callback from service
	 */
	public Messenger getReplyToMessanger();
}

 
// vim:ts=4
