package com.sec.readershub.bookshelf.common.engine.product;

import java.util.ArrayList;

public class CommonNetworkVO {
	public int resultCode;		//HTTP 통신 결과 코드
	public String storeUrl;
	public String curTime;
	
	public ArrayList<AvailableCountriesList> list;
	public static class AvailableCountriesList {
		public String countryCode; // 국가별 매장 구분 코드
		public int mccCode; // MCC Code
		public String countryName; // 국가명	
		
	}
	public int totalCount; //결과 Row의 전체 카운트
	public int startNum; //전체 결과 목록 중 현재 결과 목록 시작 번호
	public int endNum; //전체 결과 목록 중 현재 결과 목록 끝 번호 	
}
