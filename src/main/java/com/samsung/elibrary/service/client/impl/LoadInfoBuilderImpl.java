/*
 * Adapts the shared LoadInfoBuilder to ILoadInfoBuilder so clients can assemble the LoadInfo
 * passed when a publication is loaded. That LoadInfo can cover the opening location, OBE data,
 * SDRM and SDRM core data, a resource provider URI and a publication scenario. Every method
 * forwards its argument to the matching setter of the wrapped builder and returns this, so calls
 * chain and can come in any order before build().
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ILoadInfoBuilder;
import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.ObeInfo;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;
import com.samsung.elibrary.service.common.data.builders.LoadInfoBuilder;

public class LoadInfoBuilderImpl implements ILoadInfoBuilder {
    LoadInfoBuilder builder = new LoadInfoBuilder();

    @Override
    public ILoadInfoBuilder openViewerOnLocation(String tocLevelLocation) {
        builder.setOpenLocation(tocLevelLocation);
        return this;
    }

    @Override
    public ILoadInfoBuilder addObeInfo(ObeInfo pObeInfo) {
        builder.setObe(pObeInfo);
        return this;
    }

    @Override
    public ILoadInfoBuilder addSdrmInfo(SdrmInfo pSdrmInfo) {
        builder.setSdrm(pSdrmInfo);
        return this;
    }

    /**
     * Takes no argument; it switches the wrapped builder to its sample provider setting.
     */
    public ILoadInfoBuilder useSampleProvider() {
        builder.useSampleProvider();

        return this;
    }

    @Override
    public ILoadInfoBuilder addResourceProviderUri(String uri) {
        builder.setResourceProviderUri(uri);
        return this;
    }

    @Override
    public ILoadInfoBuilder addSdrmCoreInfo(SdrmCoreInfo pSdrmCoreInfo) {
        builder.setSdrmCore(pSdrmCoreInfo);
        return this;
    }

    @Override
    public ILoadInfoBuilder addPublicationScenario(PublicationScenario publicationScenario) {
        builder.setPublicationScenario(publicationScenario);
        return this;
    }

    @Override
    public ILoadInfoBuilder addPublicationScenarioProviderUri(String publicationScenarioProviderUri) {
        builder.setPublicationScenarioProviderUri(publicationScenarioProviderUri);
        return this;
    }

    @Override
    public LoadInfo build() {
        return builder.build();
    }
}
