/*
 * Mirrors the category menu reply: paging numbers and a list of categories, each of which carries
 * its own subcategories.
 */
package com.sec.readershub2.store.category.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Category 메뉴 가져오기 응답에 대한 VO
 * 
 */
public class CategoryMenuListVO
{
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public Number totalCount;
	public ArrayList<CategoryList> categoryList;
	
	public static class CategoryList implements Serializable
	{
		public String categoryId;
		public String categoryName;
		public Number categoryLangFilterYn;
		public Number subCategoryTotalCnt;
		public Number categoryProductCnt;
		public ArrayList<SubCategoryList> subCategoryList;
	}	
	
	/**
	 * Serializable so that a list of these can travel in an intent extra, which is how the
	 * subcategory fragment receives it.
	 */
	public static class SubCategoryList implements Serializable
	{
		public String categoryId;
		public String categoryName;
		public Number categoryLangFilterYn;
		public Number categoryProductCnt;
	}
}
