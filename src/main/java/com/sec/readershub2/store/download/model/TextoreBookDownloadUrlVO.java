/*
 * Response for a textore book download-URL request, with every field kept as a string.
 */
package com.sec.readershub2.store.download.model;

public class TextoreBookDownloadUrlVO {
    public String resCode;
    public String surl;
    public String ctype;
    public String code;
    public String url;
}
