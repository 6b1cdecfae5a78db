package com.sec.readershub2.store.category.model;

/**
 * 카테고리 상품 요청 정보를 전달하기 위한 VO
 * 
 */
public class CategoryVO
{
	/**
	 * The id is a String and becomes part of the "/eg/category/{id}/products" request path.
	 */
	public String   nCategoryId; // 카테고리 Id
	public String   strCategoryTitle; // 카테고리 Title
	public String   strCategorySubTitle; // 서브 카테고리 Title
	public String   strLangFilterYn; // 언어 필터링 여부
	public String   strProductCnt; // 상품 개수 
	public String   strServerAddress; // Server 주소
	public String   strBrandshopName; // BrandShop 이름
	public String   strSortType; // 정렬 방식
	/**
	 * This is overwritten from every product response.
	 */
	public int      localContentCnt;
	public String   strLangCode;

	public String   strSellerId;
	public String   strPartnerCode;
	public String   strSelectDate;

}
