/*
 * Fluent builder for the LoadInfo given to IPublication.load. It takes provider URIs for the
 * publication scenario and for resources, a ready-made PublicationScenario, and OBE info. It also
 * takes a location for the viewer to open on, and DRM details.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.ObeInfo;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;

/**
 *  Load info builder.
 */
public interface ILoadInfoBuilder {

    ILoadInfoBuilder addPublicationScenarioProviderUri(String uri);
    ILoadInfoBuilder addResourceProviderUri(String resource);
    ILoadInfoBuilder addPublicationScenario(PublicationScenario publicationScenario);
    ILoadInfoBuilder addObeInfo(ObeInfo info);
    ILoadInfoBuilder openViewerOnLocation(String location);
    ILoadInfoBuilder addSdrmInfo(SdrmInfo sdrmInfo);
    ILoadInfoBuilder addSdrmCoreInfo(SdrmCoreInfo sdrmCoreInfo);
    LoadInfo build();

}
