package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Acsm related information table for Download Complete Info necessary for
 * importing DRM protected publications
 */
public class DownloadCompleteInfo implements Serializable {
    private static final long serialVersionUID = 8981314703244856398L;

    private final AcsmInfo info;
    private final String path;
    /**
     * Constructor containing Acsm related information required for publications
     * import
     * 
     * @param acsm Reference to {@link AcsmInfo} object.
     * @param path Path to downloaded document
     * @throws NullPointerException when any of the parameters are null
     */
    public DownloadCompleteInfo(AcsmInfo acsm, String path) {
        // Both arguments must be non-null. Unlike JoinAccountInfo, an empty path is accepted.
        if (acsm == null)
            throw new NullPointerException();
        if (path == null)
            throw new NullPointerException();
        this.info = acsm;
        this.path = path;
    }
    
    /**
     *
     * @return {@link AcsmInfo} object.
     */
    public AcsmInfo getAcsm() {
        return this.info;
    }
    
    /**
     *
     * @return path to downloaded book
     */
    public String getDownloadedBook() {
        return path;
    }

    @Override
    public String toString() {
        return DownloadCompleteInfo.class.getSimpleName() + " [acsm: " + info + ", path: " + path + "]";
    }
}
