/*
 * Plain holder of a URL, a file name and an expire value.
 */
package com.sec.readershub.bookshelf.common.engine.http;

public class HttpFileInfo {
    public String url;
    public String filename;
    public long expire;
}
