/*
 * Releases an opened publication by id and returns the service's "released" flag after the base
 * task has processed the reply.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

public class ReleasePublication extends BaseComunicationTask<Boolean> {

	private int publicationId;

	public ReleasePublication(int publicationId) {
		super(42);
		this.publicationId = publicationId;
	}

	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("publication", publicationId);
		return bundle;
	}

	@Override
	public Boolean deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Boolean isClosed = null;
		Bundle resp = msg.getData();
		// A missing data bundle or a missing "released" key leaves isClosed null, which becomes
		// IllegalStateException. Callers therefore get true, false or an exception, never null.
		if (resp != null && resp.containsKey("released")) {
			isClosed = resp.getBoolean("released");
		}
		if (isClosed == null) {
			throw new IllegalStateException("Internal illegal state.");
		}
		return isClosed;
	}
}
