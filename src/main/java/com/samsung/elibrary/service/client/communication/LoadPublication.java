/*
 * Requests loading of one publication. prepareParams puts the publication id under "publication"
 * and the LoadInfo, serialized to bytes with SerializeHelper, under "KEY_LOAD_INFO_DATA".
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

public class LoadPublication extends BaseComunicationTask<Object> {

	private int publicationId;
	private LoadInfo params;
	
	public LoadPublication(int publicationId, LoadInfo params) {
		super(40);
		this.publicationId = publicationId;
		this.params = params;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("publication", publicationId);
		// Serialization runs on each prepareParams call, so it captures the LoadInfo's state at
		// that moment, not at construction.
		bundle.putByteArray("KEY_LOAD_INFO_DATA", (new SerializeHelper<LoadInfo>()).serialize(this.params));
		return bundle;
	}
}
