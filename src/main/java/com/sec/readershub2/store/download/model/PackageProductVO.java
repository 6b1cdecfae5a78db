/*
 * Groups the products bought together as one package under a package id and an order id.
 * productIds and products both start empty, and nothing here keeps the id list and the map in
 * step.
 */
package com.sec.readershub2.store.download.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageProductVO {
    public String packageProductId;
    public String packageOrderId;
    public String title;
    public String contentType;
    public String formatCode;
    public ArrayList<String> productIds = new ArrayList<String>();
    public HashMap<String, DownloadDataVO> products= new HashMap<String, DownloadDataVO>();
}
