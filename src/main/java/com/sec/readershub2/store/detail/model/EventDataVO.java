/*
 * Holds one page of event or promotion products with count and range numbers, a promotion title
 * and two view image URLs. The event list starts empty. Each Event carries its own writer list,
 * which also starts empty.
 */
package com.sec.readershub2.store.detail.model;

import java.util.ArrayList;

public class EventDataVO {
	public Number totalCount;
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public String promotionTitle;
	public String HTypeViewImgUrl;
	public String VTypeViewImgUrl;
	public ArrayList<Event> eventList = new ArrayList<Event>();

	public static class Event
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
	    public ArrayList<Writer> writerList = new ArrayList<Writer>();
	}

	/**
	 * Same three fields as DetailDataVO.Writer, but a separate type, so values are not assignable
	 * between them.
	 */
	public static class Writer
	{
		public String title;
		public String name;
		public Number writerType;
	}
}
