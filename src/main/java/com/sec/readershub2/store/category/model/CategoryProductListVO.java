/*
 * Mirrors a category product reply: paging numbers, a count of local content, and one entry per
 * product with its title, writers, prices, rank, package and badge markers.
 */
package com.sec.readershub2.store.category.model;

import com.sec.readershub2.store.common.model.Writer;

import java.util.ArrayList;
import java.util.Date;

/**
 * Category 상품 가져오기 응답에 대한 VO
 * 
 */
public class CategoryProductListVO
{
	public Number                  resultCode;
	/**
	 * startNum and endNum bound the returned slice and totalCount gives the full size, which is
	 * what a pager needs to ask for the next slice.
	 */
	public Number                  startNum;
	public Number                  endNum;
	public Number                  totalCount;
	public Number                  localContentCnt;
	public ArrayList<CategoryList> categoryList;
	
	public static class CategoryList
    {
		public String               productId;
		public String               productTitle;
		public String               publisher;
		public String               thumbnailImageUrl;
		public ArrayList<Writer>    writerList;
		public Date                 releaseDate;
		public Number               price;
		public Number               discountPrice;
		public String               contentType;
		public Number               bestRank;
		public String               packageYn;
		public String               spName;
		public String               genre;
		public String               premiumBadgeYn;
		
		// animation 여부
		public boolean              bAnimation = true;
    }
}
