package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Information about publication, required for import to library
 */
public class ImportInfo implements Serializable {
    private static final long serialVersionUID = -4484333629905986635L;

    protected String coverPath;
    protected String sourcePath;
    protected byte[] contentInfo;
    /**
     * These three start as fresh empty instances, so their getters return non-null unless a
     * subclass or this package replaces them. coverPath, sourcePath and contentInfo start null.
     */
    protected AcsmInfo acsmParams = new AcsmInfo();
    protected SdrmInfo sdrm = new SdrmInfo();
    protected SdrmCoreInfo sdrmCoreInfo = new SdrmCoreInfo();

    /**
     * Gets publication cover image path
     *
     * @return Path to the cover image for the book.
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Gets original publication path
     *
     * @return Path to original book.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Gets source publication additional information
     *
     * @return Struct as binary data with additional information.
     */
    public byte[] getContentInfo() {
        // Returns the stored array itself, so changes made by the caller alter this object's data.
        return contentInfo;
    }

    /**
     * Gets Acsm parameters of the publication to import
     *
     * @return Acsm parameters of the publication to import
     */
    public AcsmInfo getAcsmInfo() {
        return acsmParams;
    }

    /**
     * Gets SDRM data for legacy content
     *
     * @return {@link SdrmInfo} reference
     */
    public SdrmInfo getSdrmInfo() {
        return sdrm;
    }

    /**
     * Gets SDRM_Core data
     *
     * @return {@link SdrmCoreInfo} reference
     */
    public SdrmCoreInfo getSdrmCoreInfo() {
        return sdrmCoreInfo;
    }

    @Override
    public String toString() {
        return "ImportInfo [coverPath=" + coverPath
                + ", sourcePath=" + sourcePath
                + ", " + acsmParams
                + ", sdrm= " + sdrm
                + ", sdrmCore= " + sdrmCoreInfo
                + "]";
    }
}
