/*
 * Turns a list of category entries into rows that show a localized category name. Tapping a row
 * either opens CategoryActivity or saves the choice to the "pref" shared preferences and finishes
 * the hosting Activity. Callers supply the list through getCategoryList, which refreshes the
 * views, and set sellerId and partnerCode, which are read only when a row is tapped. Each row
 * keeps its id and display name in a map set as its tag, and the click listener reads them back
 * from there.
 */
package com.sec.readershub2.store.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.engine.product.INetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainCategoryAdapter extends BaseAdapter {
	/**
	 * Rows that save their choice cast this to Activity to finish it.
	 */
	private Context context;

	private ArrayList<CategoryMenuListVO.CategoryList> mCategoryMenuList;

	private String partnerCode;
	private String sellerId;

	public MainCategoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps a reference to the given list and notifies observers; passing null makes getCount
	 * return 0.
	 */
	public void getCategoryList(ArrayList<CategoryMenuListVO.CategoryList> categoryList) {
		mCategoryMenuList = categoryList;
		notifyDataSetChanged();

	} 

	/**
	 * Read when a row is tapped, not when it is bound, so a value set after binding still applies.
	 */
	public void setsellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setpartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;

	} 

	@Override
	public int getCount() {		
		return mCategoryMenuList == null ? 0 : mCategoryMenuList.size();
	}

	/**
	 * Returns the boxed position, not the category entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Only new rows hide list_arrow; recycled rows stay hidden because nothing shows the arrow
		// again.
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.categories_item, parent, false);
			convertView.findViewById(R.id.list_arrow).setVisibility(View.GONE);
		}
		
		if (mCategoryMenuList != null) { 

		 

				String categoryId = mCategoryMenuList.get(position).categoryId;
				String categoryName = "";

				// Known English names map to localized strings; magazine and reference map to an
				// empty label, and any other name is shown as is. A null categoryName throws
				// NullPointerException here.
				if (mCategoryMenuList.get(position).categoryName.equals("e-Book"))
					categoryName = context.getResources().getString(R.string.e_book);
				else if (mCategoryMenuList.get(position).categoryName.equals("comic"))
					categoryName = context.getResources().getString(R.string.comics);
				else if (mCategoryMenuList.get(position).categoryName.equals("magazine"))
					categoryName = "";
				else if (mCategoryMenuList.get(position).categoryName.equals("newspaper"))
					categoryName = context.getResources().getString(R.string.newspaper);
				else if (mCategoryMenuList.get(position).categoryName.equals("reference"))
					categoryName = "";
				else
					categoryName = mCategoryMenuList.get(position).categoryName;
	
				// The tag carries the display name into the click handler, which reads it from the
				// tag rather than the list.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("categoryId", categoryId);
				map.put("categoryName", categoryName);
				convertView.setTag(map);
	
				// Each bind sets a new listener, replacing the one left on a recycled row.
				convertView.setOnClickListener(new View.OnClickListener() {
	
					// Set when the listener is created during getView, so a null subCategoryList
					// throws while binding, not on click.
					int subCategorySize = mCategoryMenuList.get(position).subCategoryList.size();
	
					@Override
					public void onClick(View v) {
						if (mCategoryMenuList != null) {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (HashMap<String, Object>) v.getTag();
							
							if (map != null) {
								String categoryId = (String) map.get("categoryId");
	
								String categoryName = (String) map.get("categoryName"); 
								String sortType = "bestselling";
	
								// Without sub-categories, id "00" saves the choice and closes, and
								// any other id opens CategoryActivity; with sub-categories the
								// choice is always saved and the Activity finished.
								if (subCategorySize <= 0) {
	
									if (categoryId.equals("00")) {
										SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
										SharedPreferences.Editor edit = prefs.edit();
	
										// For "00" the saved name becomes R.string.categories, and
										// sortType stays bestselling.
										categoryName = context.getResources().getString(R.string.categories);
	
										edit.putString("sellerId", sellerId);
										edit.putString("categoryId", categoryId);
										edit.putString("categoryName", categoryName);
										edit.putString("sortType", sortType);
										edit.putInt("position", position);
										// commit writes synchronously, so the values are stored
										// before finish runs.
										edit.commit();
										((Activity) context).finish();
	
									} else {
										Intent intent = new Intent(context, CategoryActivity.class);
										intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
										intent.putExtra("brandshopName", "");
										intent.putExtra("sellerId", sellerId);
										intent.putExtra("partnerCode", partnerCode);
										intent.putExtra("selectDate", "");
										intent.putExtra("categoryId", categoryId);
										intent.putExtra("categoryTitle", categoryName);
										intent.putExtra("categorySubTitle", context.getResources().getString(R.string.all));
	
										// Ids "03" and "04" sort by date; for example "03" sends
										// date, while "01" sends bestselling.
										if (categoryId.equals("03") || categoryId.equals("04")) {
											sortType = "date";
										}
	
										intent.putExtra("sortType", sortType);
										context.startActivity(intent);
									}
								} else { 
									if (categoryId.equals("03") || categoryId.equals("04")) {
										sortType = "date";
									}
	
									// Same keys as the "00" branch, with position holding the row
									// index.
									SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = prefs.edit();
	
									edit.putString("sellerId", sellerId);
									edit.putString("categoryId", categoryId);
									edit.putString("categoryName", categoryName);
									edit.putString("sortType", sortType);
									edit.putInt("position", position);
									edit.commit();
									((Activity) context).finish();
								}
							}
						} else {
							if (Log.V_ENABLED)
								Log.v("Category", "This data is no where");
						}
					}
				});
	
				TextView tv = (TextView) convertView.findViewById(R.id.tv_line1);
				// This check runs on the name after mapping, so an entry named All displays
				// R.string.categories while its tag keeps "All", and "All" is what the non-"00"
				// branches pass on.
				if (categoryName.equals("All")) {
					categoryName = context.getResources().getString(R.string.categories);
					tv.setText(categoryName);
				} else {
					tv.setText(categoryName);
				}
			}
		
		return convertView;
		
		
	}
}
