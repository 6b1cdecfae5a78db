/*
 * Flat record of one book's detail data: identifiers, title, publisher, ids of related products,
 * bonus content, preview, rating, review and screenshot fields. Dates, page count and rating are
 * kept as strings, while most ids, counts and flags use primitives.
 */
package com.sec.readershub2.store.common.model;

public class BookInfo {
	public int productId;
	public String productTitle;
	public String contentType;
	public String genre;
	public String spName;
	public String ageLimit;
	public String publisher;	
	public String thumbnailImageUrl;
	public int upLevelProductId;
	public String rankingDesc;
	public String Description;
	public String preProductId;
	public String postProductId;
	public String bookContentsInfo;
	public String bonusProductTitle;
	public String bonusProductFileSize;
	public int commentCount;
	public int bonusProductPageCnt;
	public boolean previewYn;
	public int bookReview;
	public boolean bonusProductYn;
	public String screenShotImgUrl;
	public String screenShotImgCnt;
	public String releaseDate;
	public String totalPageNum;
	public String style;
	public String writerInfo;
	public String subTitle;
	public String avgRating;
}
