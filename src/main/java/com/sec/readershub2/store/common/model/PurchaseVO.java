/*
 * Extends BaseProduct with purchase date, pricing, rental period, available and remaining counts,
 * appendix, file format and download progress fields, and holds an optional download view that
 * clone leaves out.
 */
package com.sec.readershub2.store.common.model;

import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryDownloadView;

import java.util.ArrayList;
import java.util.Date;

public class PurchaseVO extends BaseProduct implements Cloneable {
    public Date purchaseDate;
    public String pricingTypeDesc;
    public int pricingTypeCode;
    public int availCount = 0;
    public int remainCount = 0;
    public int periodValue;
    public String periodType;
    public Date rentStartDate;
    public Date rentEndDate;
    public String appendixTitle;
    public boolean isAppendix = false;
    public boolean isExistFile = false;
    public boolean isDownloading = false;
    public boolean isWaiting = false;
    public boolean needUpdate = false;
    public int fileTotalSize = 0;
    public int fileReceiveSize = 0;
    public boolean isSupportDevice = false;
    public boolean bAnimation = true;
    public ArrayList<FileFormat> fileFormat =  new ArrayList<FileFormat>();
    public FileFormat appendixFileFormat = new FileFormat();
    /**
     * Transient, so serialization skips it and a deserialized object has null here.
     */
    public transient MyPagePurchaseHistoryDownloadView vDownloadView = null;
    public String newspaperCode;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // BaseProduct.clone already copies writerList; here the file format list is copied too,
        // but the FileFormat items, appendixFileFormat and priceInfo stay shared with the
        // original. Clearing vDownloadView keeps the copy from pointing at the original's view.
        PurchaseVO copy = (PurchaseVO) super.clone();
        copy.fileFormat = (ArrayList<FileFormat>) fileFormat.clone();
        copy.vDownloadView = null;
        return copy;
    }
}
