/*
 * Gathers what LoadInfo needs to open a publication: start location, preview page, OBE data, SDRM
 * and SDRM core info, provider URIs and a scenario. Setters write the inherited fields through
 * super and return this, and build returns the same instance.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.ObeInfo;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;

public class LoadInfoBuilder extends LoadInfo {

    public LoadInfoBuilder setOpenLocation(String openPageLocation) {
        super.openPageLocation = openPageLocation;
        return this;
    }

    public LoadInfoBuilder setObe(ObeInfo obeInfo) {
        super.obeInfo = obeInfo;
        return this;
    }

    public LoadInfoBuilder setPreviewPage(int previewPage) {
        super.previewPage = previewPage;
        return this;
    }

    public LoadInfoBuilder setSdrm(SdrmInfo sdrmInfo) {
        super.sdrmInfo = sdrmInfo;
        return this;
    }

    /**
     * Only turns the flag on. No method here turns it off again, so once called it stays true for
     * this builder.
     */
    public LoadInfoBuilder useSampleProvider() {
        super.useSampleProvider = true;
        return this;
    }

    public LoadInfoBuilder setResourceProviderUri(String resourceProviderUri) {
        super.resourceProviderUri = resourceProviderUri;
        return this;
    }

    public LoadInfoBuilder setPublicationScenarioProviderUri(String publicationScenarioProviderUri) {
        super.publicationScenarioProviderUri = publicationScenarioProviderUri;
        return this;
    }

    public LoadInfoBuilder setSdrmCore(SdrmCoreInfo sdrmCoreInfo) {
        super.sdrmCoreInfo = sdrmCoreInfo;
        return this;
    }

    /**
     * The scenario is kept by reference, so if a PublicationScenarioBuilder passed here gets more
     * actions later, the loaded info sees them.
     */
    public LoadInfoBuilder setPublicationScenario(PublicationScenario scenario) {
        super.scenario = scenario;
        return this;
    }

    public LoadInfo build() {
        return this;
    }
}
