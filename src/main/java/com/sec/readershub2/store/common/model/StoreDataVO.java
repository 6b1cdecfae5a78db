/*
 * Holds store configuration from one response: strings named for store sections, the com…Limit
 * values, currency display settings, country, content languages, time zone and current time,
 * default and shop language codes, the latest announcement and a EULA version.
 */
package com.sec.readershub2.store.common.model;

import java.util.ArrayList;

public class StoreDataVO {
    public String apiBanners;
    public String apiBestsellers;
    public String apiCategories;
    public String apiEvents;
    public String apiFeatured;
    public String apiFrees;
    public String apiNewreleases;
    public String apiBrandBanners;
    public String apiPanels;
    public String currencyCode;
    public int com2gLimit;
    public int com3gLimit;
    public int com25gLimit;
    public int comWifiLimit;
    public String luckyBoxYn;
    public String freeShopYn;
    public String currencySign;
    public int currencyUnitHasPenny;
    public int curUnitPennySign;
    public int currencyUnitPricedes;
    public int currencyUnitDivision;
    public int curUnitDivisionSign;
    /**
     * Number, so it is null until assigned, unlike the int fields, which default to 0.
     */
    public Number minCardPrice;
    public int resultCode;
    public String countryCd;
    public ArrayList<ContentLanguageList> contentLanguageList;
    public String timeZone;
    public String curTime;
    public String defaultLangCode;
    public String shopLangCode;
    public int announceNum;
    public String announceTitle;
    public String eulaVer;

    public String apiStoreBestsellers;
    public String apiStoreNewreleases;
    public String apiStoreFeatured;

    /**
     * Static nested, so entries can be created without a StoreDataVO instance.
     */
    public static class ContentLanguageList {
        public String langCode;
        public String langName;
    }


}
