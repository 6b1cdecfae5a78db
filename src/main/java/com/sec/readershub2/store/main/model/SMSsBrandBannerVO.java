/*
 * Holds a result code, paging numbers and a list of brand banner entries, each with seller,
 * partner, shop name, image URL and banner type.
 */
package com.sec.readershub2.store.main.model;

import java.util.ArrayList;

public class SMSsBrandBannerVO {
	public int resultCode;
	public ArrayList<BrandBannerList> list;
	public int startNum;
	public int endNum;
	public int totalCount;
	
	public static class BrandBannerList {
		public String sellerId;
		public String partnerCode;
		public String brandshopName;
		public String imgUrl;
		public int bannerType;
	}
}
