/*
 * Plain public holder that pairs a file name and its URL with a long expiry value.
 */
package com.sec.readershub2.store.common.engine.http;

public class HttpFileInfo {
    public String filename;
    public String url;
    public long expire;

}
