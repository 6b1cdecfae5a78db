/*
 * Holds one category menu row: its id, title, subtitle and subcategory count, plus four int flags
 * that are only stored and read through plain setters and getters.
 */
package com.sec.readershub2.store.category.model;

/**
 * 카테고리 Menu 아이템 클래스
 * 
 */
public class CategoryMenuItem
{
	public String nCategoryId       = "";
	public String strCategoryTitle;
	public String strCategorySubTitle;
	public int    nSubCategoryTotalCnt;
	public int    nSubFlag     = 0;
	public int    nViewFlag    = 0;
	public int    nClickFlag   = 0;
	public int    nExtendFlag  = 0;

	/**
	 * The empty-string default of the id is always overwritten here, so the id is null when the
	 * caller passes null.
	 */
	public CategoryMenuItem(String categoryId, String title, String subTitle, int subCategoryTotalCnt)
	{
		nCategoryId = categoryId;
		strCategoryTitle = title;
		strCategorySubTitle = subTitle;
		nSubCategoryTotalCnt = subCategoryTotalCnt;
	}

	public void setViewFlag(int viewFlag)
	{
		nViewFlag = viewFlag;
	}

	public int getViewFlag()
	{
		return nViewFlag;
	}

	public void setSubFlag(int subFlag)
	{
		nSubFlag = subFlag;
	}

	public int getSubFlag()
	{
		return nSubFlag;
	}

	public void setClickFlag(int nFlag)
	{
		nClickFlag = nFlag;
	}

	public int getClickFlag()
	{
		return nClickFlag;
	}

	public void setExtendFlag(int nFlag)
	{
		nExtendFlag = nFlag;
	}

	public int getExtendFlag()
	{
		return nExtendFlag;
	}

}
