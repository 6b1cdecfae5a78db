/*
 * Mutable record describing one store download, from its order and URLs through file details and
 * cover image to progress, status and error. It also carries string key names and numeric
 * product-type codes that callers use alongside it. Every String field starts empty rather than
 * null, while jsonData and imgBitmap start null and the unset ints and booleans start at zero and
 * false. Nothing here validates or links the fields; the code that fills the object must keep them
 * consistent.
 */
package com.sec.readershub2.store.download.model;

import android.graphics.Bitmap;

public class DownloadDataVO {

    public String productId = "";
    public String orderId = "";
    public String downloadUrl = "";
    public String imgUrl = "";
    public String contentType = "";
    public int totalSize;
    public int receivedByte;
    public String fileFormat = "";
    public String fileName = "";
    public int fileType;
    public int productType = 0;
    public String contentsVersion = "";
    public String newspaperCode = "";
    public String newspaperDate = "";
    public boolean isSupportPdf = false;
    public String key = "";
    public String title = "";
    public String store = "";
    /**
     * Parsed product details; unlike the String fields, this stays null until assigned.
     */
    public ProductBriefInfoVO jsonData;
    public Bitmap imgBitmap;
    public boolean isAutoDownload;
    public int downloadStat;
    public String filePath = "";
    public String packageProductId = "";
    public boolean packageYn = false;

    public boolean error;
    public int errorCode;

    public DownloadDataVO() {
    }

    /**
     * Numeric download kinds from 1 to 6. productType defaults to 0, which is none of them, so an
     * unset record matches no kind.
     */
    public static class ProductType {
        public static final String TYPE = "DOWNLOAD_TYPE";
        public static final int PRODUCT = 1;
        public static final int PACKAGE = 2;
        public static final int PREVIEW = 3;
        public static final int APPENDIX = 4;
        public static final int TEXTORE = 5;
        public static final int TEXTORE_BOOK = 6;
    }

    /**
     * String key names. Several constants differ from their values: TOTAL is "FILE_SIZE", FILE is
     * "FILE_NAME" and RECEIVED is "DOWNLOADED_BYTE". PRODUCT_ID and PRODUCTID are separate keys
     * with different values.
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String TOTAL = "FILE_SIZE";
    public static final String TYPE = "TYPE";
    public static final String STORE = "STORE";
    public static final String FLAG = "FLAG";
    public static final String IMG_URL = "IMG_URL";
    public static final String FILE = "FILE_NAME";
    public static final String RECEIVED = "DOWNLOADED_BYTE";
    public static final String TITLE = "TITLE";
    public static final String KEY = "KEY";
    public static final String PRODUCTID = "PRODUCTID";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String NEWSPAPER_DATE = "NEWSPAPER_DATE";
    public static final String NEWSPAPER_CODE = "NEWSPAPER_CODE";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String AUTO_DOWNLOAD = "AUTO_DOWNLOAD";
    public static final String USER_ID = "USER_ID";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String JSON_URL = "JSON_URL";
    public static final String COVER_IMG = "COVER_IMG";
    public static final String UNIQUE_ID = "UNIQUE_ID";
}
