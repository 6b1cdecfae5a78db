/*
 * Turns a category-menu JSON response into a CategoryMenuListVO: first the paging header, then a
 * list of categories, each with its own sub-category list. The four header fields and the arrays
 * are read with strict getters. Any JSONException throws away everything parsed so far and returns
 * null, so callers must check for null rather than for partial data.
 */
package com.sec.readershub2.store.category.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.model.CategoryMenuListVO.CategoryList;
import com.sec.readershub2.store.category.model.CategoryMenuListVO.SubCategoryList;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMenuListVOEngine {

	/**
	 * Implements IParseManager, so parseData returns Object. The caller gets either a
	 * CategoryMenuListVO or null.
	 */
	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "CategoryMenuListVOEngine";

		public Object parseData(String data) {
			CategoryMenuListVO resultData = new CategoryMenuListVO();

			try {
				JSONObject jobj = new JSONObject(data);
				// getInt throws when a key is missing or its value is not numeric. So a response
				// without any one of these four header fields parses to null.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");

				resultData.categoryList = new ArrayList<CategoryList>();
				// The "list" array is required. An empty array gives a VO with an empty
				// categoryList, not null.
				JSONArray categoryListArray = jobj.getJSONArray("list");
				if ( Log.V_ENABLED )
					Log.v(DBG_STR, "categoryListArray.length() = " + categoryListArray.length());

				for (int i = 0; i < categoryListArray.length(); i++) {

					JSONObject jobj1 = categoryListArray.getJSONObject(i);

					CategoryList categoryList = new CategoryList();
					categoryList.categoryId = ParseEngine.toString(jobj1, "categoryId");
					categoryList.categoryName = ParseEngine.toString(jobj1, "categoryName");
					// The JSON key langFilterYn fills the field categoryLangFilterYn, and
					// productCnt fills categoryProductCnt. The same mapping is used for
					// sub-categories.
					categoryList.categoryLangFilterYn = ParseEngine.toInteger(jobj1, "langFilterYn");
					categoryList.categoryProductCnt = ParseEngine.toInteger(jobj1, "productCnt");
					categoryList.subCategoryTotalCnt = ParseEngine.toInteger(jobj1, "subCategoryTotalCnt");

					// Every entry gets a list, including the first, so subCategoryList is never
					// null. For example, a list of three entries leaves entry 0 with an empty list
					// and fills entries 1 and 2 from their own arrays.
					categoryList.subCategoryList = new ArrayList<CategoryMenuListVO.SubCategoryList>();
					// Sub categories are read for every entry but the first
					if (i > 0) {
						// For entries after the first, subCategoryList must be present. If it is
						// missing, the JSONException makes the whole result null.
						JSONArray subCategoryArray = jobj1.getJSONArray("subCategoryList");
						if ( Log.V_ENABLED ) Log.v("subCategoryArray.length()", ":" + subCategoryArray.length());
						for (int j = 0; j < subCategoryArray.length(); j++) {

							SubCategoryList subCategoryList = new SubCategoryList();
							JSONObject jobj2 = subCategoryArray.getJSONObject(j);

							subCategoryList.categoryId = ParseEngine.toString(jobj2, "categoryId");
							subCategoryList.categoryName = ParseEngine.toString(jobj2, "categoryName");
							subCategoryList.categoryLangFilterYn = ParseEngine.toInteger(jobj2, "langFilterYn");
							subCategoryList.categoryProductCnt = ParseEngine.toInteger(jobj2, "productCnt");

							categoryList.subCategoryList.add(subCategoryList);

						}
					}

					resultData.categoryList.add(categoryList);
				}
			} catch (JSONException e) {
				if ( Log.V_ENABLED )
					e.printStackTrace();
				// Partial results are thrown away, so the caller gets either a complete VO or
				// null.
				resultData = null;
			}
			return resultData;
		}
	}
}
