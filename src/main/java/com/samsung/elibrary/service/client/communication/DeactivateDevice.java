package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

/**
 * Task for device deactivation.
 *
 */
public class DeactivateDevice extends BaseComunicationTask<Object> {
	private int mListenerId;
	
	/**
	 * Class constructor maintain listener id. 
	 * @param listenerId for the task.
	 */
	public DeactivateDevice(int listenerId){
		// listenerId should come from registerActivationListener, since CallbackHandler looks
		// deactivation results up by listener_id in that map.
		super(36);
		this.mListenerId = listenerId;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putInt("listener_id", mListenerId);
		return data;
	}
}

 
// vim:ts=4
