/*
 * Brief product description covering title, publisher, series position (srsTotal, srsCurrent),
 * neighbouring product ids and authors. writerList starts empty while every other object field
 * starts null. DownloadDataVO carries this object in its own jsonData field, while the jsonData
 * here is a plain string.
 */
package com.sec.readershub2.store.download.model;

import java.util.ArrayList;

public class ProductBriefInfoVO {
    public String productId;
    public String productTitle;
    public String description;
    public String thumbnailImageUrl;
    public String releaseDate;
    public String contentType;
    public String formatCode;
    public String publisher;
    public String contentLanguage;
    public String genre;
    public int ageLimit;
    public String preProductId;
    public String postProductId;
    public int resultCode;
    public int direction;
    public String srsYn;
    public int srsTotal;
    public int srsCurrent;
    public String srsId;
    public String srsTitle;
    public String srsImagePath;
    public String isbn;
    public String spName;
    public String jsonData;

    public ArrayList<Writer> writerList = new ArrayList<Writer>();

    /**
     * One author entry; writerType is a Number, so it accepts any numeric type.
     */
    public static class Writer {
        public String name;
        public String title;
        public Number writerType;
    }

}
