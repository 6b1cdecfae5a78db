/*
 * Result model of a product search, filled by SearchProductVOEngine: paging counts, products each
 * with writers and pricing options, and result counts per content type.
 */
package com.sec.readershub2.store.search.model;

import com.sec.readershub2.store.common.model.Writer;

import java.util.ArrayList;
import java.util.Date;

public class SearchProductVO {

	public Number resultCode;
	public Number totalCount;
	public Number startNum;
	public Number endNum;
	public String contentTypeListYn;
	public Number contentTypeListCount;
	public ArrayList<SearchList> searchList;
	public ArrayList<SearchContentTypeList> searchContentTypeList;
	
	public static class SearchList {
		/**
		 * The parser never sets bAnimation, bSection or contentCount, so they keep these defaults
		 * unless other code changes them.
		 */
		public boolean bAnimation = true;
		public boolean bSection = false;

		public String spName;
		public String contentType;
		public String productId;
		public String productTitle;
		public String publisher;
		public Date releaseDate;
		public String thumbnailImageUrl;
		/**
		 * The parser sets these badge, rank and price fields only for items whose spName is "03";
		 * for other items they stay null.
		 */
		public String packageYn;
		public String eventYn;
		public String seriesYn;
		public String premiumBadgeYn;
		public String ageLimit;
		public Number bestRank;
		public Number price;
		public Number discountPrice;
		public String productTypeEx;
		
		public String genre;
		public String clickLog;
		
		public ArrayList<Writer> writerList;
		public int contentCount;
		/**
		 * Starts empty so it is never null, but the parser replaces it with a list it builds
		 * itself.
		 */
		public ArrayList<PricingType> pricingTypeList = new ArrayList<PricingType>();
	}
	
	public static class PricingType {
		public int pricingTypeCode;
		public String productId;
		public String productTitle;
		public int orderType;
		public String periodType;
		public int periodValue;
		public int availCount;
		public float price;
		public float discountPrice;
		public int mileageRate;
		public float mileage;
	}
	
	public static class SearchContentTypeList {
		public String contentType;
		public String contentTypeName;
		public int searchCount;
	}
}
