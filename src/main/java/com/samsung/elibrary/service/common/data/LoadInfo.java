package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Contains information about publication, required to load publication
 * <p>
 * Please note, information required specifically for each publication
 * type can be obtained via calling appropriate get method on aggregated
 * objects: {@link ObeInfo}, etc.
 */
public class LoadInfo implements Serializable {
    private static final long serialVersionUID = 5299109308363376958L;

    /**
     * Fields are filled only by subclasses or this package. Object fields start null and
     * previewPage starts at 0.
     */
    protected String openPageLocation;
    protected int previewPage;
    protected SdrmInfo sdrmInfo;
    protected SdrmCoreInfo sdrmCoreInfo;
    protected ObeInfo obeInfo;
    protected boolean useSampleProvider;
    /**
     * Read only when useSampleProvider is false. With that flag at its default of false, a null
     * URI means no provider is specified.
     */
    protected String resourceProviderUri;
    protected String publicationScenarioProviderUri;
    protected PublicationScenario scenario;
    
    /**
     * Gets saved publication location (in publication specific format).
     *
     * @return location of the page to open
     */
    public String getOpenPageLocation() {
        return openPageLocation;
    }

    /**
     * Gets preview page for unactivated account viewing
     *
     * @return preview page number
     */
    public int getPreviewPage() {
        return previewPage;
    }

    /**
     * Gets all corresponding for opening book parameters about OBE assets such as
     * covers, shadow and screen snapshots
     *
     * @return structure ObeInfo of properties
     */
    public ObeInfo getObeInfo() {
        // May be null. Nothing here creates a default ObeInfo, unlike ImportInfo, which starts its
        // DRM parts as empty instances.
        return obeInfo;
    }

    /**
     * Gets SDRM data for legacy content
     *
     * @return {@link SdrmInfo} reference
     */
    public SdrmInfo getSdrmInfo() {
        return sdrmInfo;
    }

    /**
     * Gets default sample ResourceProvider switch
     *
     * @return if true, a default sample ResourceProvider must be used, if false
     *         ResourceProvider URI (stored in resourceProviderUri, see below)
     *         must be used
     */
    public boolean isUseSampleProvider() {
        return useSampleProvider;
    }

    /**
     * Gets ResourceProvider URI specifying the provider to be used by the
     * reader.
     *
     * @return a valid string URI which specifies a ResourseProvider to be used,
     *         or null, if ResourceProvider is not specified. Used only if
     *         useSampleProvider is false
     */
    public String getResourceProviderUri() {
        return resourceProviderUri;
    }

    /**
     * @return if not null, it specifies the URI of registered Personalized
     *         Scenario Provider to be used by the reader. Otherwise, default
     *         Scenario Provider will be used
     */
    public String getPublicationScenarioProviderUri() {
        return publicationScenarioProviderUri;
    }

    /**
     * Gets SDRM_Core data
     *
     * @return {@link SdrmCoreInfo} reference
     */
    public SdrmCoreInfo getSdrmCoreInfo() {
        return sdrmCoreInfo;
    }
    
    /**
     * @return {@link PublicationScenario}, with group of actions which can be performed on viewer
     */
    public PublicationScenario getPublicationScenario() {
        return scenario;
    }

    @Override
    public String toString() {
        // scenario is not included in this text.
        return LoadInfo.class.getSimpleName()
                + " [openPageLocation: " + openPageLocation
                + ", previewPage: " + previewPage
                + ", sdrmInfo: " + sdrmInfo
                + ", sdrmCoreInfo: " + sdrmCoreInfo
                + ", obeInfo: " + obeInfo
                + ", useSampleResourceProvider: " + isUseSampleProvider()
                + ", resourceProviderUri: " + getResourceProviderUri()
                + ", publicationScenarioProvider: " + publicationScenarioProviderUri + "]";
    }
}
