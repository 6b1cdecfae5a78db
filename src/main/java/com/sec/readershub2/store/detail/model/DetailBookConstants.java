/*
 * Integer codes for product types (1 to 6) and for purchase types (1 to 4). The two groups reuse
 * the values 1 to 4, so a code only means something in the context of the field it is compared
 * with.
 */
package com.sec.readershub2.store.detail.model;

/**
 * @class desc 제품 타입 정보
 */
public class DetailBookConstants {

    public static final int TYPE_BOOK 		= 1;
    public static final int TYPE_COMICS 	= 2;
    public static final int TYPE_MAGAZINE 	= 3;
    public static final int TYPE_NEWS 		= 4;
    public static final int TYPE_REPORT		= 5;
    public static final int TYPE_COMICS_MAGAZINE = 6;

    public static final int TYPE_PURCHASE_ITEM = 1;
    public static final int TYPE_PURCHASE_SERIES = 2;
    public static final int TYPE_PURCHASE_RENTAL = 3;
    public static final int TYPE_PURCHASE_STANDING_ORDER = 4;
}
