/*
 * Base product record extended by PurchaseVO, holding ids, titles, publisher, release and order
 * data, rank and badge flags, a price holder and a writer list.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class BaseProduct implements Cloneable, Serializable {
    public String productId;
    public String productTitle;
    public String contentType;
    public String spName;
    public String genre;
    public String publisher;
    public String thumbnailImageUrl;
    public Date releaseDate;
    public String orderId;
    public int orderType;
    public int bestRank = 0;
    public String subTitle;
    public boolean isPackage = false;
    public boolean isPremium = false;
    /**
     * Non-null by default; clone leaves the original and the copy sharing this one object.
     */
    public PriceInfo priceInfo = new PriceInfo();
    public ArrayList<Writer> writerList = new ArrayList<Writer>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, so the writer list is replaced with a copy
        // next, though the Writer objects inside remain shared.
        BaseProduct copy = (BaseProduct) super.clone();
        copy.writerList = (ArrayList<Writer>) writerList.clone();
        return copy;
    }
}
