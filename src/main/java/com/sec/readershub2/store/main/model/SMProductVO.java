/*
 * Holds a result code, paging numbers and named sub-lists of product entries. SubList string
 * fields start as empty strings, so readers get "" rather than null until a value is assigned.
 */
package com.sec.readershub2.store.main.model;

import java.util.ArrayList;

public class SMProductVO {
	public int resultCode;
	public ArrayList<Lists> list;
	public int startNum;
	public int endNum;
	public int totalCount;
	
	public static class Lists {
		public int subListCount;
		public String subListName;
		public ArrayList<SubList> subList;
	}

	public static class SubList {
		public String spName = "";
		public String contentType;
		public String productId;
		public String productTitle;
		public String thumbnailImageUrl;
		public String packageYn;
		public String premium;

		public SubList() {
			contentType = "";
			productId = "";
			productTitle = "";
			thumbnailImageUrl = "";
			packageYn = "";
			premium = "";
		}

		/**
		 * Same defaults as the no-argument constructor except contentType, which takes the given
		 * value as is, so passing null leaves it null.
		 */
		public SubList(String contentType) {
			super();
			this.contentType = contentType;
			this.productId = "";
			this.productTitle = "";
			this.thumbnailImageUrl = "";
			this.packageYn = "";
			this.premium = "";
		} 
	}
}
