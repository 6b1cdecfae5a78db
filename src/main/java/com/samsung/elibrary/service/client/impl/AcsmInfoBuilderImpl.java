/*
 * Adapts the common AcsmInfoBuilder to the client IAcsmInfoBuilder interface: each setter forwards
 * to the wrapped builder and returns this for chaining, and build hands back whatever the wrapped
 * builder produces.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IAcsmInfoBuilder;
import com.samsung.elibrary.service.common.data.AcsmInfo;
import com.samsung.elibrary.service.common.data.builders.AcsmInfoBuilder;

public class AcsmInfoBuilderImpl implements IAcsmInfoBuilder {
	
	AcsmInfoBuilder builder = new AcsmInfoBuilder();

	@Override
	public IAcsmInfoBuilder setFullfillmentId(String id) {
		builder.setFullfillmentId(id);
		return this;
	}

	@Override
	public IAcsmInfoBuilder setIsReturnable(boolean returnable) {
		builder.setReturnable(returnable);
		return this;
	}

	@Override
	public AcsmInfo build() {
		return builder.build();
	}

}
