/*
 * Holds search result counts for three stores and five content types as a data object, plus
 * integer flags. Callers fill the fifteen per-store, per-type counts through setters. Every total
 * is recomputed from those counts on each get, so totals always follow the latest setter calls
 * without a refresh step. The constants give the string codes for stores and content types, and
 * the integer search modes read by the search view.
 */
package com.sec.readershub2.store.search.model;

public class SearchResultVO {
	
	/**
	 * Store codes. The values "01" to "03" are the same strings as the first three content-type
	 * codes below, so a code alone does not show which kind it is; "all" is the only non-numeric
	 * one.
	 */
	public static final String KYOBO_STORE = "01";
	public static final String TEX_STORE = "02";
	public static final String SAMSUNG_STORE = "03";
	public static final String ALL_STORE = "all";
	
	/**
	 * Content-type codes. "00" selects every type, while "01" to "05" follow, in name and order,
	 * the five per-store count groups: book, Ani, magazine, news and Ref.
	 */
	public static final String BOOK_CONTENTS_TYPE = "01";
	public static final String ANI_CONTENTS_TYPE = "02";
	public static final String MAGAZINE_CONTENTS_TYPE = "03";
	public static final String NEWS_CONTENTS_TYPE = "04";
	public static final String REFERENCE_CONTENTS_TYPE = "05";
	public static final String ALL_CONTENTS_TYPE = "00";
	
	/**
	 * Search modes 0 to 3. The view turns autocomplete off only for mode 0.
	 */
	public static final int SEARCH_MODE_ALL = 0;
	public static final int SEARCH_MODE_SAMSUNG = 1;
	public static final int SEARCH_MODE_ALL_REFRESH = 2;
	public static final int SEARCH_MODE_SAMSUNG_REFRESH = 3;
	
	/**
	 * Nine flags, all zero by default. Nothing in this class reads or checks them, so their
	 * meaning and allowed values are set only by callers.
	 */
	private int nGetAllDataFlag = 0;
	private int nGetBookDataFlag = 0;
	private int nGetAniDataFlag = 0;
	private int nGetMagazineDataFlag = 0;
	private int nGetNewsDataFlag = 0;
	private int nGetRefDataFlag = 0;
	private int nGetKyoboDataFlag = 0;
	private int nGetTexDataFlag = 0;
	private int nGetSamsungDataFlag = 0;
	
	/**
	 * Total fields act as caches that their getters overwrite on every call. There are no setters
	 * for them, so a direct field read before the getter runs sees zero or an older sum.
	 */
	private int nAllCnt = 0;
	private int nKyoboAllCnt = 0;
	private int nTexAllCnt = 0;
	private int nSamsungAllCnt = 0;
	
	
	/**
	 * Fifteen raw counts, one per store and content type, each starting at zero. They are the only
	 * inputs to every total in this class.
	 */
	private int nKyoboBookCnt = 0;
	private int nKyoboAniCnt = 0;
	private int nKyoboMagazineCnt = 0;
	private int nKyoboNewsCnt = 0;
	private int nKyoboRefCnt = 0;
	private int nTexBookCnt = 0;
	private int nTexAniCnt = 0;
	private int nTexMagazineCnt = 0;
	private int nTexNewsCnt = 0;
	private int nTexRefCnt = 0;
	private int nSamsungBookCnt = 0;
	private int nSamsungAniCnt = 0;
	private int nSamsungMagazineCnt = 0;
	private int nSamsungNewsCnt = 0;
	private int nSamsungRefCnt = 0;
	
	public int getAllDataFlag() {
		return nGetAllDataFlag;
	}
	public void setAllDataFlag(int nGetAllDataFlag) {
		this.nGetAllDataFlag = nGetAllDataFlag;
	}
	public int getBookDataFlag() {
		return nGetBookDataFlag;
	}
	public void setBookDataFlag(int nGetBookDataFlag) {
		this.nGetBookDataFlag = nGetBookDataFlag;
	}
	public int getAniDataFlag() {
		return nGetAniDataFlag;
	}
	public void setAniDataFlag(int nGetAniDataFlag) {
		this.nGetAniDataFlag = nGetAniDataFlag;
	}
	public int getMagazineDataFlag() {
		return nGetMagazineDataFlag;
	}
	public void setMagazineDataFlag(int nGetMagazineDataFlag) {
		this.nGetMagazineDataFlag = nGetMagazineDataFlag;
	}
	public int getNewsDataFlag() {
		return nGetNewsDataFlag;
	}
	public void setNewsDataFlag(int nGetNewsDataFlag) {
		this.nGetNewsDataFlag = nGetNewsDataFlag;
	}
	public int getRefDataFlag() {
		return nGetRefDataFlag;
	}
	public void setRefDataFlag(int nGetRefDataFlag) {
		this.nGetRefDataFlag = nGetRefDataFlag;
	}
	public int getKyoboDataFlag() {
		return nGetKyoboDataFlag;
	}
	public void setKyoboDataFlag(int nGetKyoboDataFlag) {
		this.nGetKyoboDataFlag = nGetKyoboDataFlag;
	}
	public int getTexDataFlag() {
		return nGetTexDataFlag;
	}
	public void setTexDataFlag(int nGetTexDataFlag) {
		this.nGetTexDataFlag = nGetTexDataFlag;
	}
	public int getSamsungDataFlag() {
		return nGetSamsungDataFlag;
	}
	public void setSamsungDataFlag(int nGetSamsungDataFlag) {
		this.nGetSamsungDataFlag = nGetSamsungDataFlag;
	}
	/**
	 * @return the nAllCnt
	 */
	public int getAllCnt() {
		// Sums the five cross-store type totals, which equals the sum of all fifteen counts; e.g.
		// book 4, Ani 1, magazine 0, news 2 and Ref 3 give 10. Like every sum here, it uses plain
		// int addition and wraps silently past Integer.MAX_VALUE.
		nAllCnt = getAllBookCnt() + getAllAniCnt() + getAllMagazineCnt() + getAllNewsCnt() + getAllRefCnt();
		return nAllCnt;
	}
	
	public int getAllBookCnt() {
		// Each per-type total adds that type's count from the three stores; e.g. book counts 3, 0
		// and 5 give 8.
		return nKyoboBookCnt + nTexBookCnt + nSamsungBookCnt;
	}
	
	public int getAllAniCnt() {
		return nKyoboAniCnt + nTexAniCnt + nSamsungAniCnt;
	}
	
	public int getAllMagazineCnt() {
		return nKyoboMagazineCnt + nTexMagazineCnt + nSamsungMagazineCnt;
	}
	
	public int getAllNewsCnt() {
		return nKyoboNewsCnt + nTexNewsCnt + nSamsungNewsCnt;
	}
	
	public int getAllRefCnt() {
		return nKyoboRefCnt + nTexRefCnt + nSamsungRefCnt;
	}
	
	
	
	
	
	/**
	 * @return the nKyoboAllCnt
	 */
	public int getKyoboAllCnt() {
		// Recomputes the store-01 total from its five type counts on each call and caches it
		// before returning; e.g. book 3 and Ani 2 with the rest zero give 5.
		nKyoboAllCnt = nKyoboBookCnt + nKyoboAniCnt + nKyoboMagazineCnt + nKyoboNewsCnt + nKyoboRefCnt;
		return nKyoboAllCnt;
	}
	/**
	 * @return the nKyoboBookCnt
	 */
	public int getKyoboBookCnt() {
		// The plain getters and setters from here on accept any int, including negatives, without
		// checks, and a negative count lowers every total it feeds.
		return nKyoboBookCnt;
	}
	/**
	 * @return the nKyoboAniCnt
	 */
	public int getKyoboAniCnt() {
		return nKyoboAniCnt;
	}
	/**
	 * @return the nKyoboMagazineCnt
	 */
	public int getKyoboMagazineCnt() {
		return nKyoboMagazineCnt;
	}
	/**
	 * @return the nKyoboNewsCnt
	 */
	public int getKyoboNewsCnt() {
		return nKyoboNewsCnt;
	}
	/**
	 * @return the nKyoboRefCnt
	 */
	public int getKyoboRefCnt() {
		return nKyoboRefCnt;
	}
	/**
	 * @param nKyoboBookCnt the nKyoboBookCnt to set
	 */
	public void setKyoboBookCnt(int nKyoboBookCnt) {
		this.nKyoboBookCnt = nKyoboBookCnt;
	}
	/**
	 * @param nKyoboAniCnt the nKyoboAniCnt to set
	 */
	public void setKyoboAniCnt(int nKyoboAniCnt) {
		this.nKyoboAniCnt = nKyoboAniCnt;
	}
	/**
	 * @param nKyoboMagazineCnt the nKyoboMagazineCnt to set
	 */
	public void setKyoboMagazineCnt(int nKyoboMagazineCnt) {
		this.nKyoboMagazineCnt = nKyoboMagazineCnt;
	}
	/**
	 * @param nKyoboNewsCnt the nKyoboNewsCnt to set
	 */
	public void setKyoboNewsCnt(int nKyoboNewsCnt) {
		this.nKyoboNewsCnt = nKyoboNewsCnt;
	}
	/**
	 * @param nKyoboRefCnt the nKyoboRefCnt to set
	 */
	public void setKyoboRefCnt(int nKyoboRefCnt) {
		this.nKyoboRefCnt = nKyoboRefCnt;
	}
	/**
	 * @return the nTexAllCnt
	 */
	public int getTexAllCnt() {
		// Same recomputation as the store-01 total, over the five store-02 counts.
		nTexAllCnt = nTexBookCnt + nTexAniCnt + nTexMagazineCnt + nTexNewsCnt + nTexRefCnt;
		return nTexAllCnt;
	}
	/**
	 * @return the nTexBookCnt
	 */
	public int getTexBookCnt() {
		return nTexBookCnt;
	}
	/**
	 * @return the nTexAniCnt
	 */
	public int getTexAniCnt() {
		return nTexAniCnt;
	}
	/**
	 * @return the nTexMagazineCnt
	 */
	public int getTexMagazineCnt() {
		return nTexMagazineCnt;
	}
	/**
	 * @return the nTexNewsCnt
	 */
	public int getTexNewsCnt() {
		return nTexNewsCnt;
	}
	/**
	 * @return the nTexRefCnt
	 */
	public int getTexRefCnt() {
		return nTexRefCnt;
	}
	/**
	 * @param nTexBookCnt the nTexBookCnt to set
	 */
	public void setTexBookCnt(int nTexBookCnt) {
		this.nTexBookCnt = nTexBookCnt;
	}
	/**
	 * @param nTexAniCnt the nTexAniCnt to set
	 */
	public void setTexAniCnt(int nTexAniCnt) {
		this.nTexAniCnt = nTexAniCnt;
	}
	/**
	 * @param nTexMagazineCnt the nTexMagazineCnt to set
	 */
	public void setTexMagazineCnt(int nTexMagazineCnt) {
		this.nTexMagazineCnt = nTexMagazineCnt;
	}
	/**
	 * @param nTexNewsCnt the nTexNewsCnt to set
	 */
	public void setTexNewsCnt(int nTexNewsCnt) {
		this.nTexNewsCnt = nTexNewsCnt;
	}
	/**
	 * @param nTexRefCnt the nTexRefCnt to set
	 */
	public void setTexRefCnt(int nTexRefCnt) {
		this.nTexRefCnt = nTexRefCnt;
	}
	
	/**
	 * @return the nSamsungAllCnt
	 */
	public int getSamsungAllCnt() {
		// Same recomputation over the five store-03 counts, so totals match the setters whatever
		// order they were called in.
		nSamsungAllCnt = nSamsungBookCnt + nSamsungAniCnt + nSamsungMagazineCnt + nSamsungNewsCnt + nSamsungRefCnt;
		return nSamsungAllCnt;
	}
	/**
	 * @return the nSamsungBookCnt
	 */
	public int getSamsungBookCnt() {
		return nSamsungBookCnt;
	}
	/**
	 * @return the nSamsungAniCnt
	 */
	public int getSamsungAniCnt() {
		return nSamsungAniCnt;
	}
	/**
	 * @return the nSamsungMagazineCnt
	 */
	public int getSamsungMagazineCnt() {
		return nSamsungMagazineCnt;
	}
	/**
	 * @return the nSamsungNewsCnt
	 */
	public int getSamsungNewsCnt() {
		return nSamsungNewsCnt;
	}
	/**
	 * @return the nSamsungRefCnt
	 */
	public int getSamsungRefCnt() {
		return nSamsungRefCnt;
	}
	/**
	 * @param nSamsungBookCnt the nSamsungBookCnt to set
	 */
	public void setSamsungBookCnt(int nSamsungBookCnt) {
		// Setting a count does not touch any cached total field; the next total getter picks up
		// the change.
		this.nSamsungBookCnt = nSamsungBookCnt;
	}
	/**
	 * @param nSamsungAniCnt the nSamsungAniCnt to set
	 */
	public void setSamsungAniCnt(int nSamsungAniCnt) {
		this.nSamsungAniCnt = nSamsungAniCnt;
	}
	/**
	 * @param nSamsungMagazineCnt the nSamsungMagazineCnt to set
	 */
	public void setSamsungMagazineCnt(int nSamsungMagazineCnt) {
		this.nSamsungMagazineCnt = nSamsungMagazineCnt;
	}
	/**
	 * @param nSamsungNewsCnt the nSamsungNewsCnt to set
	 */
	public void setSamsungNewsCnt(int nSamsungNewsCnt) {
		this.nSamsungNewsCnt = nSamsungNewsCnt;
	}
	/**
	 * @param nSamsungRefCnt the nSamsungRefCnt to set
	 */
	public void setSamsungRefCnt(int nSamsungRefCnt) {
		this.nSamsungRefCnt = nSamsungRefCnt;
	}
	
}
