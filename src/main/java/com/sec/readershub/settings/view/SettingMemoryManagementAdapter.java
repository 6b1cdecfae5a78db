/*
 * Builds a six-row memory-usage list for a settings screen from one DefaultSettingMemoryVO. Row 0
 * is a stacked bar graph: calculateMemoryGraph sizes five coloured bars through
 * makeMemoryGraphImage, each in proportion to a category's size over the available size, and
 * writes a used-over-total caption. Rows 1 to 4 show books, newspapers, magazines and comics, each
 * with a count and a size, and row 5 shows the available space. A category row with a zero count
 * becomes an empty, collapsed layout. Each getView call inflates or creates new views and ignores
 * the recycled view it is given.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingMemoryVO;
import com.sec.readershub.common.view.CustomFontTextView;

public class SettingMemoryManagementAdapter extends BaseAdapter{
	
	/**
	 * Widths of the bar area in dp, which ResolutionSettingUtil.DpToPixel turns into pixels.
	 * Landscape uses one width; portrait uses 456 on HD models (ModelUtil.isHd) and 336 on others.
	 */
	private static final int LANDSCAPE_GRAPH_WIDTH = 616;
	private static final int PORT_GRAPH_WIDTH = 456;
	private static final int PORT_GRAPH_WIDTH_MAIN_HD = 336;

	/**
	 * Set both fields through the two-argument constructor before the list draws. The no-argument
	 * constructor leaves them null, and getView and calculateMemoryGraph use both.
	 */
	Context mContext = null;
	DefaultSettingMemoryVO mVO = null;
			
	public SettingMemoryManagementAdapter(){};
	
	public SettingMemoryManagementAdapter(DefaultSettingMemoryVO _VO, Context _context) {
		mVO = _VO;
		mContext = _context;
	}

	@Override
	public int getCount() {
		// The row count is fixed: the graph row, four content categories and the available-space
		// row, so positions run from 0 to 5.
		return 6;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// The graph row and the available-space row are display-only, so only the four category
		// rows respond to touches.
		if(position == 0 || position == 5) return false;
		else return true;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Row labels are indexed by position - 1, from books in row 1 to available space in row 5. The
	 * newspaper string fills the second slot.
	 */
	final int[] mContentsNameResource = {R.string.st_name_books, R.string.content_newspaper, R.string.st_name_magazine, R.string.st_name_comics, R.string.st_name_available};
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LayoutInflater m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The passed-in view is overwritten and never reused, so each call builds a new row.
		if(position == 0){
			LinearLayout tempView = (LinearLayout) m_inflater.inflate(R.layout.setting_memory_management_progress, null);		
			tempView = calculateMemoryGraph(tempView);
			view = tempView;
		} else {
			
			// Rows without contents stay hidden
			LinearLayout tempView = new LinearLayout(mContext);
			// These detached default views give the later setText and setImageResource calls a
			// target even when the row stays hidden.
			TextView mText1 = new CustomFontTextView(mContext);
			TextView mText2 = new CustomFontTextView(mContext);
			ImageView mMemoryColor = new ImageView(mContext);
			
			// With the SIM-EUR region flag set, only books, comics and the available row can
			// appear; newspaper and magazine rows are always collapsed there.
			if(CommonApplication.isDeviceRegionSimEur)
			{
				if ((position == 1 && mVO.getNumOfBooks() != 0)   			// Books
					|| (position == 4 && mVO.getNumOfComics() != 0)	 	// Comics
					|| position == 5)									// Available
				{
					// A category row appears only when its count is non-zero. Row 5 always
					// appears.
					tempView = (LinearLayout) m_inflater.inflate(R.layout.setting_memory_management_row, null);
					mText1 = (TextView)tempView.findViewById(R.id.setting_default_ui_text1);
					mText2 = (TextView)tempView.findViewById(R.id.setting_default_ui_text2);
					mMemoryColor = (ImageView)tempView.findViewById(R.id.memory_contents_color);
				}
				else
				{
					// A hidden row returns an empty LinearLayout set to GONE. The detached text
					// and image views are still filled below but are never attached.
					tempView.setVisibility(View.GONE);
					mText1.setVisibility(View.GONE);
					mText2.setVisibility(View.GONE);
					mMemoryColor.setVisibility(View.GONE);
				}
			}
			else 	/////////////////////////////////////// Not SIM-EUR
			{
				if ((position == 1 && mVO.getNumOfBooks() != 0)   			// Books
					|| (position == 2 && mVO.getNumOfNews() != 0)	 	// News
					|| (position == 3 && mVO.getNumOfMagazine() != 0)	// Magazine
					|| (position == 4 && mVO.getNumOfComics() != 0)	 	// Comics
					|| position == 5)									// Available
				{
					tempView = (LinearLayout) m_inflater.inflate(R.layout.setting_memory_management_row, null);
					mText1 = (TextView)tempView.findViewById(R.id.setting_default_ui_text1);
					mText2 = (TextView)tempView.findViewById(R.id.setting_default_ui_text2);
					mMemoryColor = (ImageView)tempView.findViewById(R.id.memory_contents_color);
				}
				else
				{
					tempView.setVisibility(View.GONE);
					mText1.setVisibility(View.GONE);
					mText2.setVisibility(View.GONE);
					mMemoryColor.setVisibility(View.GONE);
				}
			}
			
			// Each row's colour swatch matches the bar drawn for the same category in
			// calculateMemoryGraph: for example, row 4 uses thumb_04 with bar_04, and row 5 uses
			// thumb_06 with bar_06.
			switch(position){
			case 1:
				mMemoryColor.setImageResource(R.drawable.setting_memory_thumb_01);
				break;
			case 2:
				mMemoryColor.setImageResource(R.drawable.setting_memory_thumb_02);
				break;
			case 3:
				mMemoryColor.setImageResource(R.drawable.setting_memory_thumb_03);
				break;
			case 4:
				mMemoryColor.setImageResource(R.drawable.setting_memory_thumb_04);
				break;
			case 5:
				mMemoryColor.setImageResource(R.drawable.setting_memory_thumb_06);
				break;
			default:
				break;
			}
			
			String temp = "";
			if(position > 0 && position < 7) mText1.setText(mContext.getApplicationContext().getString(mContentsNameResource[position - 1]));
			
			// The secondary text reads "count unit, size". A count below 2 picks the singular
			// unit, so 0 and 1 read as singular and 2 as plural. The getStringMemorySize index
			// follows the row: 2 for books, 3 newspapers, 4 magazines, 5 comics and 1 available.
			switch(position){
			case 1:
				if(mVO.getNumOfBooks() < 2){
					temp = mVO.getNumOfBooks() + " " + mContext.getApplicationContext().getString(R.string.st_name_setting_book) + ", " + mVO.getStringMemorySize(mContext, 2);
				}else{
					temp = mVO.getNumOfBooks() + " " + mContext.getApplicationContext().getString(R.string.st_name_book_unit_books) + ", " + mVO.getStringMemorySize(mContext, 2);
				}
				break;
			case 2:
				if(mVO.getNumOfNews() < 2){
					temp = mVO.getNumOfNews() + " " + mContext.getApplicationContext().getString(R.string.st_name_issue) + ", " + mVO.getStringMemorySize(mContext, 3);					
				}else{
					temp = mVO.getNumOfNews() + " " + mContext.getApplicationContext().getString(R.string.st_name_issues) + ", " + mVO.getStringMemorySize(mContext, 3);
				}
				break;
			case 3:
				if(mVO.getNumOfMagazine() < 2){
					temp = mVO.getNumOfMagazine() + " " + mContext.getApplicationContext().getString(R.string.st_name_issue) + ", " + mVO.getStringMemorySize(mContext, 4);					
				}else{
					temp = mVO.getNumOfMagazine() + " " + mContext.getApplicationContext().getString(R.string.st_name_issues) + ", " + mVO.getStringMemorySize(mContext, 4);					
				}
				break;
			case 4:
				if(mVO.getNumOfComics() < 2){
					temp = mVO.getNumOfComics() + " " + mContext.getApplicationContext().getString(R.string.st_name_setting_book) + ", " + mVO.getStringMemorySize(mContext, 5);
				}else{
					temp = mVO.getNumOfComics() + " " + mContext.getApplicationContext().getString(R.string.st_name_book_unit_books) + ", " + mVO.getStringMemorySize(mContext, 5);					
				}
				break;
			case 5:
				temp = mVO.getStringMemorySize(mContext, 1);
				break;
			default:
				break;
			}
			mText2.setText(temp);
			
			view = tempView;
		}
		return view;
	}
	
	/**
	 * Each of the five bars gets the bar area's pixel width times its category's size divided by
	 * the available size, so the fifth bar, which measures available space itself, spans the whole
	 * area. For example, a 600 px area, a category size of 50 and an available size of 200 give a
	 * 150 px bar.
	 */
	private LinearLayout calculateMemoryGraph(LinearLayout view){
		
		float memorySize = 0;
		
		ImageView mFirstMemoryImage = (ImageView) view.findViewById(R.id.memory_usage_first);
		ImageView mSecondMemoryImage = (ImageView) view.findViewById(R.id.memory_usage_second);
		ImageView mThirdMemoryImage = (ImageView) view.findViewById(R.id.memory_usage_third);
		ImageView mFourthMemoryImage = (ImageView) view.findViewById(R.id.memory_usage_fourth);
		ImageView mFifthMemoryImage = (ImageView) view.findViewById(R.id.memory_usage_fifth);
		
		float graphSize = 0;
		
		// DpToPixel runs inside the loop and in makeMemoryGraphImage, so the utility is
		// initialised before either.
		ResolutionSettingUtil.init(mContext.getApplicationContext());
		
		for(int i=0;i<5;++i){
			switch(i){
			case 0:
				memorySize = mVO.getBookMemorySize();
				break;
			case 1:
				memorySize = mVO.getNewspaperMemorySize();
				break;
			case 2:
				memorySize = mVO.getMagazineMemorySize();
				break;
			case 3:
				memorySize = mVO.getComicsMemorySize();
				break;
			case 4:
				memorySize = mVO.getAvailableSize();
			default:
				break;
			}
			
			// Orientation and model are checked again on every pass, so all five bars use the
			// width for the current layout.
			if(OrientationManager.isLandscape(mContext.getApplicationContext())){
				graphSize = ResolutionSettingUtil.DpToPixel(LANDSCAPE_GRAPH_WIDTH); // Graph Width
				graphSize = graphSize * memorySize / mVO.getAvailableSize();
				if (Log.V_ENABLED)	Log.v("DefaultSettingActivity", "landscape");
			}else{
				int portGraphWidth = PORT_GRAPH_WIDTH_MAIN_HD;
				if (ModelUtil.isHd()){
					portGraphWidth = PORT_GRAPH_WIDTH;
				}
				graphSize = ResolutionSettingUtil.DpToPixel(portGraphWidth);
				graphSize = graphSize * memorySize/ mVO.getAvailableSize();
				if (Log.V_ENABLED)	Log.v("DefaultSettingActivity", "portrait");
			}
			// A category with any non-zero size keeps at least one pixel, so a share of 0.3 px
			// shows as a 1 px sliver instead of rounding away.
			if(graphSize < 1.0f && memorySize != 0) graphSize = 1.0f;
			
			if (Log.V_ENABLED)	Log.v("DefaultSettingActivity" , "pixel size : " + graphSize);
			
			switch(i){
			case 0:
				makeMemoryGraphImage(mFirstMemoryImage, graphSize, R.drawable.ebook_setting_memory_bar_01);
				break;
			case 1:
				makeMemoryGraphImage(mSecondMemoryImage, graphSize, R.drawable.ebook_setting_memory_bar_02);
				break;
			case 2:
				makeMemoryGraphImage(mThirdMemoryImage, graphSize, R.drawable.ebook_setting_memory_bar_03);
				break;
			case 3:
				makeMemoryGraphImage(mFourthMemoryImage, graphSize, R.drawable.ebook_setting_memory_bar_04);
				break;
			case 4:
				makeMemoryGraphImage(mFifthMemoryImage, graphSize, R.drawable.ebook_setting_memory_bar_06);
				break;
			default:
				break;
			}
		}
		
		TextView readersHubMemoryUsage = (TextView) view.findViewById(R.id.readershubg_memory_usage);
		// The caption shows the size string at index 0 over the one at index 1; index 1 is the
		// same value that row 5 prints.
		readersHubMemoryUsage.setText(mVO.getStringMemorySize(mContext, 0) +" / "+mVO.getStringMemorySize(mContext, 1));
		
		return view;
	}
	
	/**
	 * Replaces the bar's layout params with a fixed 10 dp height and the computed width rounded to
	 * whole pixels (149.6 becomes 150), then makes the bar visible. The new params are plain
	 * LinearLayout params, so any margins or weight from the layout file are dropped.
	 */
	void makeMemoryGraphImage(ImageView image, float graphSize, int Color){
		image.setBackgroundResource(Color);
		image.setLayoutParams(new android.widget.LinearLayout.LayoutParams(Math.round(graphSize), ResolutionSettingUtil.DpToPixel(10)));
		image.invalidate();
		image.setVisibility(View.VISIBLE);
	}

}
