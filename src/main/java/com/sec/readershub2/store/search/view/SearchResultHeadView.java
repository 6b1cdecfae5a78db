/*
 * Header shown above search results, holding a section title, a store/library toggle, and layouts
 * for the sort-by and language spinners. Every constructor inflates the same layout into this view
 * through InitLayout, so the views and listeners are set up however the view is created. The
 * toggle only recolors its two labels, the selected one blue and the other gray. Callers fill the
 * spinners and set visibility through the getters and setters.
 */
package com.sec.readershub2.store.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub2.store.R;

public class SearchResultHeadView extends RelativeLayout
{
	private Context context;
	private LinearLayout llSpinner;
	private TextView tvSectionTitle;
	private RelativeLayout llCateSort;
	private Spinner spinnerSortBy;
	private Spinner spinnerLanguage;
	
	private TextView tvHeaderStore=null;
	private TextView tvHeaderLibrary=null;
		
	public SearchResultHeadView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
		Log.e("SAMOHAO","SearchResultHeadView");
		InitLayout();
	}
	
	public SearchResultHeadView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		InitLayout();
	}
	
	public SearchResultHeadView(Context context) 
	{
		super(context);
		this.context = context;
		InitLayout();
	}
	
	private void InitLayout()
	{
		Log.e("SAMOHAO","InitLayout");
		Log.e("SAMOHAO","InitLayout");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_header_view_samohao, this, true);
		
		tvSectionTitle = (TextView) findViewById(R.id.tv_search_header_title);
		llSpinner = (LinearLayout) findViewById(R.id.spinner_layout);
		tvHeaderStore = (TextView) findViewById(R.id.tv_search_header_toggle_store);
		tvHeaderLibrary = (TextView) findViewById(R.id.tv_search_header_toggle_library);
		
		llCateSort = (RelativeLayout) findViewById(R.id.cate_layout);
		
		spinnerSortBy = (Spinner) findViewById(R.id.spinner_sortby);

		// Wider sort-by dropdown on HD models
		if(ModelUtil.isHd())
		{
			// The 445 dp width is converted to pixels for the current screen before it is applied.
			spinnerSortBy.setDropDownWidth(ResolutionSettingUtil.DpToPixel(445));
		}
		
		spinnerLanguage = (Spinner) findViewById(R.id.spinner_languages);	
		
		// Recolors on every touch event from the first press onward and returns false, so the
		// click listener still fires and applies the same colors on release.
		tvHeaderStore.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("SAMOHAO","touch Store");
				tvHeaderLibrary.setTextColor(Color.GRAY);
				tvHeaderStore.setTextColor(Color.BLUE);
				return false;
			}
		});
		
		tvHeaderStore.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Log.e("SAMOHAO","click Store");
				tvHeaderLibrary.setTextColor(Color.GRAY);
				tvHeaderStore.setTextColor(Color.BLUE);				
			}
		});
		
		
		tvHeaderLibrary.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("SAMOHAO","touch Library");
				tvHeaderStore.setTextColor(Color.GRAY);
				tvHeaderLibrary.setTextColor(Color.BLUE);
				return false;
			}
		});
		
		tvHeaderLibrary.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Log.e("SAMOHAO","click Library");
				tvHeaderStore.setTextColor(Color.GRAY);
				tvHeaderLibrary.setTextColor(Color.BLUE);				
			}
		});
		
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE; setVisibilityCateSpinner
	 * takes the same values.
	 */
	public void setVisibilitySpinnerLayout(int visible)
	{
		llSpinner.setVisibility(visible);
	}
	
	/**
	 * Returns the category/sort layout itself, which lets callers change more than its visibility.
	 */
	public RelativeLayout getLayoutCateBy()
	{
		return llCateSort;
	}
	
	
	public void setVisibilityCateSpinner(int visible)
	{
		Log.e("","SearchResultHeadView setVisibilityCateSpinner "+visible);
		llCateSort.setVisibility(visible);
	}
	
	public Spinner getSpinnerSortBy()
	{
		return this.spinnerSortBy;
	}
	
	public Spinner getSpinnerLanguage()
	{
		return this.spinnerLanguage;
	}
	
	public TextView getTvSectionTitle()
	{	
		return tvSectionTitle;
	}

	/**
	 * Does nothing if the title view was not found in the inflated layout; the overload below
	 * checks the same way.
	 */
	public void setDetailTitle()
	{	
		if(this.tvSectionTitle!=null)
			this.tvSectionTitle.setText(context.getResources().getString(R.string.search_samsung_result));
	}

	/**
	 * strResultNum is appended directly after the resource text with no separator, so the caller
	 * must supply any spacing or brackets.
	 */
	public void setDetailTitle(String strResultNum)
	{	
		if(this.tvSectionTitle!=null)
			this.tvSectionTitle.setText(context.getResources().getString(R.string.search_samsung_result)+strResultNum);
	}
}
