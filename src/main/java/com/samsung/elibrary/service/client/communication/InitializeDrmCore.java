/*
 * Sends DRM core setup data to the service. The SdrmCoreInfo given to the constructor is
 * serialized with SerializeHelper when the request is built and stored as a byte array under
 * "drm.client".
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

public class InitializeDrmCore extends BaseComunicationTask<Object> {

	private SdrmCoreInfo info;
	
	public InitializeDrmCore(SdrmCoreInfo info) {
		super(39);
		this.info = info;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putByteArray("drm.client", (new SerializeHelper<SdrmCoreInfo>()).serialize(info));
		return bundle;
	}
}
