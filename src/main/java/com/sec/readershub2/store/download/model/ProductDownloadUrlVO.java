/*
 * Response for a product download-URL request: the URL, format, version, size in bytes and a
 * numeric result code, plus the folio viewer package, version and id fields.
 */
package com.sec.readershub2.store.download.model;

public class ProductDownloadUrlVO {
    public String productId;
    public String externalPId;
    public String formatCode;
    public String downloadURL;
    public String version;
    public int fileSize;
    public int resultCode;
    public String folioViewerVersionName;
    public int folioViewerVersionCode;
    public String folioViewerPackageName;
    public String folioAdobeId;
}
