/*
 * Public fields carrying one search request: server address, language code, keyword, content type
 * and sort type.
 */
package com.sec.readershub2.store.search.model;

public class SearchVO {
	public String strServerAddress;
	public String strLangCode;
	public String strSearchKeyword;
	public String strContentType;
	public String strSortType;
}
