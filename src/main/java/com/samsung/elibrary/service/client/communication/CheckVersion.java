/*
 * Asks the service for its supported versions; after the base class processes the reply, its
 * "version" int array is returned as is.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;
import android.util.Log;

/**
 * Checks versions supported by service
 *
 */
public class CheckVersion extends BaseComunicationTask<int[]> {
	public CheckVersion() {
		super(27);
		Log.d("ElibraryClient", "Current version is 93");
	}

	@Override
	public int[] deserializeResponse(Message obj) {
		super.deserializeResponse(obj);
		int[] rawInts = obj.getData().getIntArray("version");
		Log.d("ElibraryClient", "received " + rawInts.length + " supported versions");
		return rawInts;
	}
}

 
// vim:ts=4
