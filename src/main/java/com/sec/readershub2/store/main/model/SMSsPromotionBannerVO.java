/*
 * Holds a result code, paging numbers and promotion banner entries, each with promotion and
 * category ids, two image URLs, banner type, link, product id and content type.
 */
package com.sec.readershub2.store.main.model;

import java.util.ArrayList;

public class SMSsPromotionBannerVO {
	public int resultCode;
	public ArrayList<PromotionList> list;
	public int startNum;
	public int endNum;
	public int totalCount;
	
	public static class PromotionList {
		public int promotionId;
		public String categoryId;
		public String HTypeViewImgUrl;
		public String VTypeViewImgUrl;
		public int bannerType;
		public String linkUrl;
		public String productId;
		public String contentType;
	}
}
