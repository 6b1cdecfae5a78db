/*
 * Holds one page of recommended products with count and range numbers and a local content count.
 * Each entry has its own writer and pricing lists, which start empty. No purchase list is kept for
 * these entries.
 */
package com.sec.readershub2.store.detail.model;

import java.util.ArrayList;

public class SmartChoiceDataVO {
	public Number totalCount;
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public Number localContentCnt;
	public ArrayList<SmartChoice> smartChoiceList = new ArrayList<SmartChoice>();

	public static class SmartChoice
	{
	    public String productId;
	    public String contentType;
	    public String productTitle;
	    public String thumbnailImageUrl;
	    public String publisher;
	    public String packageYn;
	    public String releaseDate;
	    public String spName;
	    public String genre;
	    public Number price;
	    public Number discountPrice;
	    public Number bestRank;
	    public String premiumBadgeYn;
	    public String ageLimit;
	    /**
	     * This list uses the nested Writer type defined below, not the common model Writer that
	     * SeriesDataVO uses.
	     */
	    public ArrayList<Writer> writerList = new ArrayList<SmartChoiceDataVO.Writer>();
	    public ArrayList<PricingType> pricingTypeList = new ArrayList<SmartChoiceDataVO.PricingType>();
	    
	}
	
	/**
	 * Same three fields as the other Writer types but a distinct class.
	 */
	public static class Writer
	{
		public String title;
		public String name;
		public Number writerType;
	}
	
	/**
	 * Same fields as SeriesDataVO.PricingType, declared again so this class does not depend on
	 * that one.
	 */
	public static class PricingType
	{
		public Number pricingTypeCode;
	    public Number orderType;
	    public String productId;
	    public String productTitle;
	    public Number price;
	    public Number discountPrice;
	    public Number mileage;
	    public Number mileageRate;
	    public String periodType;
	    public Number periodValue;
	    public Number availCount;
	}
	
}
