/*
 * Models one page of a product list response: the items, a promotion title with horizontal and
 * vertical image URLs, paging bounds, total and local counts, and a result code. The counters are
 * Number, so they stay null until assigned and need a null check before unboxing.
 */
package com.sec.readershub2.store.common.model;

import android.widget.CheckBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CommonDataListVO {
    public ArrayList<CommonData> commonDataList = new ArrayList<CommonData>();
    public String promotionTitle;
    public Number startNum;
    public Number endNum;
    public Number totalCount;
    public Number resultCode;
    public String HTypeViewImgUrl	= null;	//프로모션 이미지 URL(가로)
    public String VTypeViewImgUrl = null;	//프로모션 이미지 URL(세로)
    public Number localContentCnt;

    /**
     * Static, so items can be created without an enclosing list object. Besides server fields,
     * each item carries per-row UI state: a selection mode, a CheckBox reference, a checked flag
     * and an animation flag that starts true.
     */
    public static class CommonData implements Comparable<CommonData>{
        public String productId;
        public String productTitle;
        public String contentType;
        public String spName;
        public String genre;
        public String publisher;
        public String thumbnailImageUrl;
        public Number discountPrice;
        public Number price;
        public String releaseDate;
        public Number bestRank;
        public String premiumBadgeYn;
        public String seriesYn;
        public String eventYn;
        public String packageYn;
        public Date regDate;
        public int wishListId;
        public int nSelectedMode = 0;
        public CheckBox chkSelect = null;
        public boolean isChked = false;

        public String productTypeEx;		// ex) professional magazine
        public String previewYn;
        public String ageLimit = "0";
        public ArrayList<Writer> writerList = new ArrayList<Writer>();
        public ArrayList<PricingType> pricingTypeList = new ArrayList<PricingType>();
        public boolean bAnimation = true;

        @Override
        public int compareTo(CommonData another) {
            return 0;
        }
    }

    /**
     * Inner non-static class, so each instance needs an enclosing CommonDataListVO. It is separate
     * from the top-level PricingType and stores price, discount price and mileage as float.
     */
    public class PricingType implements Serializable {
        public String productId;
        public String productTitle;
        public int orderType;
        public int pricingTypeCode;
        public float price;
        public float discountPrice;
        public float mileage;
        public String periodType;
        public int periodValue;
        public int availCount;
        public int mileageRate;
    }
}
