/*
 * Holds one library listing: recently added rows, book rows, an update-check parameter, and
 * purchase and downloaded counts. clear resets all five together.
 */
package com.sec.readershub.main.library.model;

import java.util.ArrayList;

public class LibraryListVO {

	public LibraryListVO() {
		mRecentlyAddList = new ArrayList<LibraryRowVO>();
		mBookList = new ArrayList<LibraryRowVO>();
		mUpdateCheckParam = new String();
		mDownloadedCount = 0;
		mPurchaseCount = 0;
	}
	
	public void clear() {
		mRecentlyAddList.clear();
		mBookList.clear();
		mUpdateCheckParam = new String();
		mPurchaseCount = 0;
		mDownloadedCount = 0;
	}
	
	/**
	 * Appends to the existing list instead of replacing it, so call clear first when loading a
	 * fresh listing.
	 */
	public void setRecentlyAddList(ArrayList<LibraryRowVO> list) {
		mRecentlyAddList.addAll(list);
	}
	
	public void setBookList(ArrayList<LibraryRowVO> list) {
		mBookList.addAll(list);
	}
	
	/**
	 * Must not be null, since isUpdateCheckParamEmpty calls isEmpty on it.
	 */
	public void setUpdateCheckParam(String param) {
		mUpdateCheckParam = param;
	}
	
	public int sizeOfRecentlyAddList() {
		return mRecentlyAddList.size();
	}
	
	public int sizeOfBookList() {
		return mBookList.size();
	}
	
	public void setPurchaseCount(int count) {
		mPurchaseCount = count;
	}

	public void setDownloadedCount(int count) {
		mDownloadedCount = count;
	}
	
	public boolean isUpdateCheckParamEmpty() {
		return mUpdateCheckParam.isEmpty();
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<LibraryRowVO> getRecentlyAddList() {
		return mRecentlyAddList;
	}
	
	public ArrayList<LibraryRowVO> getBookList() {
		return mBookList;
	}

	public String getUpdateCheckParam() {
		return mUpdateCheckParam;
	}

	public int getPurchaseCount() {
		return mPurchaseCount;
	}

	public int getDownloadedCount() {
		return mDownloadedCount;
	}

	private ArrayList<LibraryRowVO> mRecentlyAddList = null;
	private ArrayList<LibraryRowVO> mBookList = null;
	private String mUpdateCheckParam = null;
	private int mDownloadedCount;
	private int mPurchaseCount;
}
