/*
 * Asks the service for a file descriptor for a handwriting thumbnail of a publication. The
 * publication id goes under "id" and the handwriting id under "creation.date". The reply's
 * Message.obj is returned directly, without reading the data bundle.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;

public class OpenThumbnailConnection extends BaseComunicationTask<ParcelFileDescriptor> {

	private final int mPublicationId;
	private final long mHandwritingId;

	public OpenThumbnailConnection(int publicationId, long handwritingId) {
		super(46);
		mPublicationId = publicationId;
		mHandwritingId = handwritingId;
	}

	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("id", mPublicationId);
		bundle.putLong("creation.date", mHandwritingId);
		return bundle;
	}
	
	@Override
	public ParcelFileDescriptor deserializeResponse(Message msg) {
		// A null obj yields null; an object of any other type throws ClassCastException.
		return (ParcelFileDescriptor)msg.obj;
	}
}
