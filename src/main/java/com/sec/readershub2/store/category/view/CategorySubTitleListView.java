/*
 * A single-line list row for a category subtitle. It inflates common_single_line_list_view and
 * holds the category id, name and product count in public fields. Only the name is shown, in the
 * text view reached through CategorySubtitleHolder.
 */
package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class CategorySubTitleListView extends LinearLayout {
	
	public String categorySubTitleId;
	public String categorySubTitleName;
	public int categoryProductCount;
	
	private Context context;
	private LayoutInflater inflater;
	
	public CategorySubtitleHolder holder;
	
	public CategorySubTitleListView(Context context) {
		super(context);
		initLayout();
	}
	
	private void initLayout() {
		context = getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_single_line_list_view, this);
		
		// The holder is created after inflation, because its lookup needs tv_common_content to
		// exist.
		holder = new CategorySubtitleHolder(this);
		categorySubTitleId = null;
		categorySubTitleName = null ; 
		
	}
	
	public void setNameData(String categoryName) {
		categorySubTitleName = categoryName;
		holder.tvCategorySubtitle.setText(categorySubTitleName);
	}
	
	/**
	 * Stores the product count alongside the name; only the name is displayed.
	 */
	public void setNameData2(String categoryName, int productCount) {
		categorySubTitleName = categoryName;
		categoryProductCount = productCount;
		holder.tvCategorySubtitle.setText(categorySubTitleName);
	}
	
	public void setIdData(String categoryId) {
		categorySubTitleId = categoryId;
	}
	
	public class CategorySubtitleHolder {
		public TextView tvCategorySubtitle;
		
		public CategorySubtitleHolder(View view) {
			// This findViewById belongs to the enclosing row view, so it finds that row's text
			// view.
			tvCategorySubtitle = (TextView) findViewById(R.id.tv_common_content);
		}
	}

}
