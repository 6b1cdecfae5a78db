/*
 * Response record for a newspaper download-URL request, holding the raw result fields as strings.
 * The two-digit codes they can be checked against are "00" for success and "10" to "12" for a
 * handling error, a missing issue and an unreleased issue.
 */
package com.sec.readershub2.store.download.model;

public class NewsProductDownloadUrlVO {
    public static final String CODE_SUCCESS = "00";
    public static final String CODE_NEWSPAPER_HANDLE_ERROR = "10";
    public static final String CODE_NEWSPAPER_NOT_EXIST = "11";
    public static final String CODE_NEWSPAPER_NOT_RELEASE = "12";

    public String cid;
    public String resCode;
    public String surl;
    public String ctype;
    public String code;
    public String ptype;
    public String url;

    /**
     * Lists every field except cid.
     */
    @Override
    public String toString() {
        return "NewsProductDownloadUrlVO [resCode=" + resCode + ", surl="
                + surl + ", ctype=" + ctype + ", code=" + code + ", ptype="
                + ptype + ", url=" + url + "]";
    }


}
