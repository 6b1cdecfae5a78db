/*
 * Mutable row of book data for library lists, with public fields that callers read and write
 * directly; seriesList can hold nested rows of the same type.
 */
package com.sec.readershub.main.library.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class LibraryRowVO {
	
	public boolean isShowHeader = false;
	public boolean isNowReading = false;
	public boolean isNew = false;
	public boolean isPreview = false;
	public boolean isRented = false;
	public boolean isCompareReadDate = false;
	public boolean isBonusProduct = false;
	public boolean isChecked = false;
	public int hasDataCount = 0;
	
	public String header;
	public String author;
	public String title;
	public String productId;
	public String orderId;
	public String downDate;
	public String readDate;
	public String purchaseDate;
	public String issueDate;
	public String newspaperCode;
	public String genre;
	public int state;
	public int totalPage;
	public int totalPageLand;
	public int fileSize;
	public int downloadedSize;
	public int readPage;
	public int readPageLand;
	public Bitmap coverBitmap;
	public long rentLeftMinute;
	public long _id = -1;
	public String rentEndDate;
	public String webCoverUrl;
	public int remainCount;
        /**
         * Starts empty rather than null, so callers can add to it or iterate it without a check.
         */
        public ArrayList<LibraryRowVO> seriesList = new ArrayList<LibraryRowVO>();
	@Override
	public String toString() {
		// A missing orderId is replaced by a fixed run of spaces, so the bracketed part keeps the
		// same width.
		return "[" + (orderId == null ? "               " : orderId) + "] " + productId + "(" + _id + ") : " + title ;
	};
	
	/**
	 * Two rows are equal only when both have a non-null productId and the ids match; all other
	 * fields are ignored, and a row whose productId is null does not even equal itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof LibraryRowVO) {
			if(productId != null && ((LibraryRowVO)o).productId != null) {
				if(productId.equals(((LibraryRowVO)o).productId)) {
					return true;
				}
			}
		}
		return false;
	}
}
