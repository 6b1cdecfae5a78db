/*
 * Builds a device-activation query that carries only the caller-supplied listener id, stored under
 * "listener_id". prepareParams adds nothing else to the base task's bundle.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class IsDeviceActivated extends BaseComunicationTask<Object> {
	private int mListenerId;
	
	public IsDeviceActivated(int listenerId) {
		super(41);
		mListenerId = listenerId;
	}

	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("listener_id", mListenerId);
		return bundle;
	}
}
