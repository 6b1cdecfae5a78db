/*
 * Opens a publication by id and returns any error details the service reports. The request carries
 * only the publication id under "publication".
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;

public class OpenPublication extends BaseComunicationTask<OpenPublicationErrorDetails> {
	
	private int publicationId;

	public OpenPublication(int publicationId) {
		super(17);
		this.publicationId = publicationId;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("publication", publicationId);
		return bundle;
	}
	
	@Override
	public OpenPublicationErrorDetails deserializeResponse(Message msg) {
		// Returns null when the reply has no "open" entry. Unlike GetToc and ReleasePublication,
		// it does not call the base deserializeResponse first.
		OpenPublicationErrorDetails errorDetails = null;
		Bundle resp = msg.getData();
		if (resp.containsKey("open")) {
			errorDetails = (OpenPublicationErrorDetails)resp.getSerializable("open");
		}
		return errorDetails;
	}
}
