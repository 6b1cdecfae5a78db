/*
 * Holds one page of a series' products, with count and range numbers, a series title and a local
 * content count. It keeps grid column counts for portrait and landscape. It also holds lists of
 * purchase product info and selected purchase items from the payment model. Each Series entry has
 * its own pricing and purchase lists and a checked flag for selection.
 */
package com.sec.readershub2.store.detail.model;

import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.payment.model.PurchaseProductInfo;
import com.sec.readershub2.store.payment.model.SelectPurchaseVO;

import java.util.ArrayList;

public class SeriesDataVO {
	

	public static final int COLUMN_CNT_PORT = 4;
	/**
	 * COLUMN_CNT, declared just below, is a mutable instance field that starts at 6, the landscape
	 * value, until it is set to one of these constants.
	 */
	public static final int COLUMN_CNT_LAND = 6;
	// 멀티 그리드
	public int COLUMN_CNT = 6;
	
	public Number totalCount;
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public String srsTitle;
	public Number localContentCnt;
	public Number totalCountExcludePackage;
	/**
	 * These two lists use payment model types and start empty with the object.
	 */
	public ArrayList<PurchaseProductInfo> purchaseProductList = new ArrayList<PurchaseProductInfo>();
	public ArrayList<SelectPurchaseVO> arrSelectPurchaseItem = new ArrayList<SelectPurchaseVO>();
	public ArrayList<Series> seriesList = new ArrayList<Series>();
	
	/**
	 * One product in the series, with pricing and discount fields, a preview flag, a format code
	 * and an age limit.
	 */
	public static class Series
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
	    public String formatCode;
	    public String previewYn;
	    public Number dcType;		    
	    public Number dcRate;		
	    public Number dcPrice;
	    public String ageLimit;
	    /**
	     * Writer here is the imported common model class, not a nested type of this file.
	     */
	    public ArrayList<Writer> writerList = new ArrayList<Writer>();
	    public ArrayList<PricingType> pricingTypeList = new ArrayList<SeriesDataVO.PricingType>();	    
	    public ArrayList<Purchase> purchaseList = new ArrayList<SeriesDataVO.Purchase>();
	    
	    /**
	     * isChecked defaults to false for every new entry.
	     */
	    public boolean isChecked;
	}
	
	/**
	 * Has the same fields as DetailDataVO.PricingType but is a separate type, so instances are not
	 * interchangeable.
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
	
	/**
	 * A past order for this series entry; dates are kept as strings.
	 */
	public static class Purchase
	{
	    public String orderId;
	    public Number orderType;
	    public Number pricingTypeCode;
	    public Number downloadable;
	    public String startDate;
	    public String dueDate;
	}
	
}
