/*
 * Holds a result code, a store type, paging numbers and a list of panels; each panel carries
 * partner and seller codes, a title, a banner count and its own banner list.
 */
package com.sec.readershub2.store.main.model;

import java.util.ArrayList;

public class SMPanelsVO {
	public int resultCode;
	public int storeType;
	public ArrayList<PanelList> list;
	public int startNum;
	public int endNum;
	public int totalCount;
	
	public static class PanelList {
		public String partnerCode;
		public String sellerId;
		public String Title;
		/**
		 * Stored apart from bannerList; nothing here keeps it equal to that list's size.
		 */
		public int bannerCount;
		public ArrayList<BannerList> bannerList;
	}
	
	public static class BannerList {
		public String HTypeViewImgUrl;
		public String VTypeViewImgUrl;
		public int bannerType;
		public String categoryId;
		public String linkUrl;
		public int promotionId;
		public String productId;
		public String partnerCode;
		public String sellerId;
	}
}
