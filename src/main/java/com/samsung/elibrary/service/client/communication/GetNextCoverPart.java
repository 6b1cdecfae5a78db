/*
 * Fetches a later part of a cover. It reuses GetCover's request with a null storage path, but
 * instead of creating a new Cover it appends the reply's bitmap bytes to the Cover passed in and
 * returns that same object.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;

import com.samsung.elibrary.service.client.impl.Cover;
import com.samsung.elibrary.service.client.interfaces.ICover;

public class GetNextCoverPart extends GetCover {

	private Cover cover;

	public GetNextCoverPart(int coverIndex, int publicationId, int startPosition, Cover previousPart) {
		super(coverIndex, publicationId, null, startPosition);
		cover = previousPart;
	}

	@Override
	public ICover deserializeResponse(Message msg) {
		if (msg.getData() == null) {
			return null;
		}
		cover.bufferAppend(msg.getData().getByteArray("bitmap"));
		return cover;
	}
}
