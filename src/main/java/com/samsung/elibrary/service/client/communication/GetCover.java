/*
 * Requests cover data under code 32, starting at a given position, and wraps the reply in a Cover.
 * prepareParams sends the publication id, the cover index under bitmap and the start position.
 * deserializeResponse hands Cover the index, the id as a string, the bytes under bitmap, the
 * cover_size value and the storage path.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.Cover;
import com.samsung.elibrary.service.client.interfaces.ICover;

public class GetCover extends BaseComunicationTask<ICover> {

	private int coverIndex;
	private int publicationId;
	private int startPosition;
	private String coverStoragePath;

	public GetCover(int coverIndex, int publicationId, String coverStoragePath,
			int startPosition) {
		super(32);
		this.coverIndex = coverIndex;
		this.publicationId = publicationId;
		this.coverStoragePath = coverStoragePath;
		this.startPosition = startPosition;
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();

		data.putInt("id", publicationId);
		data.putInt("bitmap", coverIndex);
		data.putInt("start_position", startPosition);

		return data;
	}

	@Override
	public ICover deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		// The storage path is never sent; it is only passed on to Cover. A reply without a bundle
		// yields null instead of a Cover.
		return (msg.getData() != null) ? new Cover(coverIndex, String.valueOf(publicationId), msg.getData()
                .getByteArray("bitmap"), msg.getData().getInt("cover_size"), coverStoragePath) : null;
	}
}
