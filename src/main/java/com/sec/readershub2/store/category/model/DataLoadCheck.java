package com.sec.readershub2.store.category.model;

/**
 * 카테고리 상품 관련 시작 인덱스 , 끝 인덱스 , 리스트의 총 개수 관련 클래스
 * 
 */
public class DataLoadCheck
{

	/**
	 * All counters start at zero, and the instance starts out not loading.
	 */
	public int startNum = 0;
	public int endNum = 0;
	public int totalCount = 0;
	public int currentPosition = 0;
	public boolean isLoading = false;
}
