/*
 * Plain holder for one download's identity and progress counters; every field starts as an empty
 * string or zero.
 */
package com.sec.readershub2.store.download.model;

public class DownloadDataInfo {
    public String productId = "";
    public int totalSize = 0;
    public int receivedByte = 0;
    public String type = "";
    public String store = "";
    public String fileName = "";
    public int productType = 0;
}
