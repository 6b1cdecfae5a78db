/*
 * Holds a result code, paging numbers and a list of product entries with their writers. Entry
 * fields start with defaults, so unset strings read "", contentType reads "01", and writerList
 * starts empty.
 */
package com.sec.readershub2.store.main.model;

import java.util.ArrayList;

public class SMSsProductVO {
	public int resultCode;
	public ArrayList<Lists> list;
	public int startNum;
	public int endNum;
	public int totalCount;
	
	public static class WriterList
	{
		public String name;
		public int writerType;
	}

	public static class Lists {
		public String spName = "";
		public String contentType = "01";
		public String productId = "";
		public String productTitle = "";
		public String thumbnailImageUrl = "";
		public String publisher = "";
		public String genre = "";
		public String releaseDate = "";
		public String packageYn = "";
		public int bestRank = 0;
		/**
		 * The literal -1 is boxed to an Integer; discountPrice likewise starts as Integer 0.
		 */
		public Number price = -1;
		public Number discountPrice = 0;
		public String premium;
		public ArrayList<WriterList> writerList = new ArrayList<WriterList>();

		public Lists() {
			premium = "";
		}
	}
}
