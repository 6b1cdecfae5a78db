/*
 * Builds an SdrmInfo from an order id and a service id by forwarding each to the shared
 * SdrmBuilder; setters return this so they chain before build().
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ISdrmBuilder;
import com.samsung.elibrary.service.common.data.SdrmInfo;
import com.samsung.elibrary.service.common.data.builders.SdrmBuilder;

public class SdrmBuilderImpl implements ISdrmBuilder {
    private SdrmBuilder builder;

    public SdrmBuilderImpl() {
        builder = new SdrmBuilder();
    }

    @Override
    public ISdrmBuilder addOrderId(String pOrderId) {
        builder.setOrderId(pOrderId);
        return this;
    }

    @Override
    public SdrmInfo build() {
        return builder.build();
    }

    @Override
    public ISdrmBuilder addServiceId(int pServiceId) {
        // The service id is an int here, unlike the string order id.
        builder.setServiceId(pServiceId);
        return this;
    }
}
