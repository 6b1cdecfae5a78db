/*
 * Shows the volumes of a series as a paged, checkable list inside a detail screen. Pages are
 * requested through SeriesVOEngine, and results come back to mHandler. The handler either rebuilds
 * the whole list (first page, sort change, cached copy) or appends rows when a follow-up request
 * is pending. The select-all box and the row boxes are kept in step through checkSelectedAll,
 * which stores the state in DetailActivity_v12 and reports the selection to
 * mMainButtonClickListener. Download taps are queued in DetailView_v12's DOWNLOADINGQUEUE while
 * another row downloads, and onDownloadProduct starts the next queued one. The context must be a
 * DetailActivity_v12 and mainView a DetailView_v12 for most paths.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.detail.engine.SeriesVOEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailview;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.main.DetailView_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO.Series;
import com.sec.readershub2.store.detail.view.TabSeriesListItemView_v12.onCheckBoxChangeListener;
import com.sec.readershub2.store.detail.view.TabSeriesListItemView_v12.onItemViewClickButtonListener;
import com.sec.readershub2.store.download.model.DownloadDataInfo;

import java.util.ArrayList;

public class TabSeriesListView extends LinearLayout {
	private final String TAG = TabSeriesListView.class.getSimpleName().toString();
	/**
	 * TOTAL is the number of rows loaded and TOTAL_CNT the count reported by the server. START_NUM
	 * and END_NUM bound the next request: the first page is rows 1 to 24, and onScrollClamped
	 * moves START_NUM up by 24 and sets END_NUM to TOTAL_CNT, so with 60 items the second request
	 * is rows 25 to 60.
	 */
	private int TOTAL = 0;
	private int TOTAL_CNT = 0;
	private int START_NUM = 1;
	private int END_NUM = 24;
	
	private Context context;
	private AbstractDetailview mainView;
	private DetailDataVO detailDataVO;
	private SeriesDataVO seriesDataVO;
	
	private LinearLayout packageListLayout;
	private LinearLayout moreLayout;
	private LinearLayout mTotalItemsLayout;
	private TextView mTotalItems;
	/**
	 * List size just before a follow-up page is appended; addSeriesItems builds views only from
	 * this index on.
	 */
	private int mBeforeSize = 0;
	/**
	 * True while a follow-up page request is outstanding; it blocks a second request and makes
	 * mHandler append instead of replace.
	 */
	private boolean isClamped = false;
	/**
	 * Set when a row checkbox drives the select-all box, so mCheckChangeListener does not push
	 * that change back to every row.
	 */
	private boolean isResponseFromItem = false;
	private boolean bStatusCheck = false;
	/**
	 * When true, every request uses upLevelProductId instead of productId.
	 */
	private boolean isupLevelProduct = false;
	private boolean isTabSelected = false;
	
	/**
	 * Product ids to start downloading automatically; rows built later check this list, so ids
	 * given before the rows exist still take effect.
	 */
	private ArrayList<String> hasAutoDownloadItemId;
	
	private Spinner mSpinnerSortBy;
	private RelativeLayout tab_series_all;
	private CheckBox btn_check;
	
	/**
	 * Spinner labels backing the adapter; filled in onAttachedToWindow and cleared on detach so
	 * they are not added twice. Position 0 sorts by title, any other by date.
	 */
	private ArrayList<String> sort = new ArrayList<String>();
	
	/**
	 * Static, so the chosen sort position is shared by every instance and reapplied to the spinner
	 * each time initLayout runs.
	 */
	private static int mSelectedPosition = 0; 
	/**
	 * Swallows the one onItemSelected callback the spinner fires after its selection is set, so
	 * only a later user choice reloads the list.
	 */
	private boolean isDataLoaded = true;
	private onViewButtonClickListener mButtonClickListener;
	private onTabSeriesButtonClickListener mMainButtonClickListener;
	
	/**
	 * Uses no attribute set and a product that is not an upper-level one.
	 */
	public TabSeriesListView(Context context, DetailDataVO detailDataVO, AbstractDetailview mainView) {
		this(context, null, detailDataVO, mainView);
	}
	/**
	 * The view starts hidden and inflates its layout at once; nothing is requested until it is
	 * attached to a window.
	 */
	public TabSeriesListView(Context context, AttributeSet attrs, DetailDataVO detailDataVO, AbstractDetailview mainView) {
		super(context, attrs);
		this.context = context;
		this.detailDataVO = detailDataVO;
		this.mainView = mainView;
		this.isupLevelProduct = false;
		this.setVisibility(View.GONE);
		this.initLayout();
		
	}
	
	/**
	 * Same as the other constructor, but the flag picks which product id every request uses.
	 */
	public TabSeriesListView(Context context, AttributeSet attrs, DetailDataVO detailDataVO, AbstractDetailview mainView, boolean isupLevelProduct) {
		super(context, attrs);
		this.context = context;
		this.detailDataVO = detailDataVO;
		this.mainView = mainView;
		this.isupLevelProduct = isupLevelProduct;
		this.setVisibility(View.GONE);
		this.initLayout();
	}
	
	/**
	 * Receives every SeriesDataVO result, both from the network and from the cached copy posted in
	 * onAttachedToWindow. A null obj only releases a pending follow-up page request.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// arg1 is only shown in a debug toast; the branch is chosen by obj and isClamped.
			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
			
			if(msg.obj != null){
				// Append branch: needs existing data and a pending follow-up request.
				if(seriesDataVO != null && isClamped){
					// The old size must be read before addAll so that addSeriesItems starts at the
					// first new row; for example 24 old rows plus 36 new ones gives views for
					// indexes 24 to 59.
					mBeforeSize = seriesDataVO.seriesList.size();
					SeriesDataVO tempSeriesDataVO = (SeriesDataVO) msg.obj;
					// endNum and totalCount come from the new page, while the rows are added to
					// the kept list.
					seriesDataVO.endNum = tempSeriesDataVO.endNum;
					seriesDataVO.totalCount = tempSeriesDataVO.totalCount;
					seriesDataVO.seriesList.addAll(tempSeriesDataVO.seriesList);
					isClamped = false;
					addSeriesItems(tempSeriesDataVO.seriesList);
				}
				else {
					// Replace branch: the first page, a new sort order (which nulls seriesDataVO),
					// or the cached copy replayed on attach.
					seriesDataVO = (SeriesDataVO) msg.obj;
					mainView.setDownloadButtons(seriesDataVO);
					((DetailActivity_v12)context).saveSrsTitlePreferences(seriesDataVO.srsTitle);
					if(isTabSelected){
						((DetailView_v12)mainView).setSrsTitle();
						((DetailView_v12) mainView).setSerieseDownloadButtons();
					}
					// Old rows and views are dropped and a fresh layout is inflated before
					// initData builds new rows; inflating without removing first would stack a
					// second layout.
					removeAllViews();
					Log.e("my", "Tab serieslist view handler");
					initLayout();
					initData();
					
				}
				// Pending auto-download ids held by the activity are applied after every result,
				// so newly built rows are marked too.
				if(context != null && ((DetailActivity_v12)context).needSeriesAutoDownloadProductId.size() > 0)
					startAutoDownload(((DetailActivity_v12)context).needSeriesAutoDownloadProductId);
				
			}
			else if(isClamped){
				// A failed follow-up page is asked for again on the next scroll to the end.
				isClamped = false;
				START_NUM -= 24;
			}
		}
	};
	

	/**
	 * Inflates the list layout into this view and wires the select-all row and the sort spinner.
	 * It is called from the constructor and again after removeAllViews in mHandler.
	 */
	private void initLayout(){
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_package_list_view, this, true);
		packageListLayout = (LinearLayout) findViewById(R.id.ll_package_list_layout);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more_layout);
		mSpinnerSortBy = (Spinner) findViewById(R.id.tab_spinner_sortby);
		mTotalItemsLayout = (LinearLayout) findViewById(R.id.series_item_count_layout);
		mTotalItems = (TextView) findViewById(R.id.series_item_count);
		tab_series_all = (RelativeLayout) findViewById(R.id.tab_series_all);
		btn_check = (CheckBox)findViewById(R.id.tab_btn_check);
		
		btn_check.setClickable(true);
		btn_check.setOnCheckedChangeListener(mCheckChangeListener);
		
		tab_series_all.setFocusable(true);
		// Tapping anywhere on the select-all row flips the checkbox, which then runs
		// mCheckChangeListener.
		tab_series_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_check.isChecked()){
					btn_check.setChecked(false);
				}
				else{
					btn_check.setChecked(true);
				}
				
			}
		});
		
		btn_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}

		});
		
		mSpinnerSortBy.setPadding(0, 0, 0, 0); 
		// The adapter shows the sort list, which stays empty until onAttachedToWindow fills it.
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_customfont, sort);
		mSpinnerSortBy.setAdapter(sortAdapter);
		sortAdapter.setDropDownViewResource(R.layout.category_spinner_item);
		mSpinnerSortBy.setSelection(mSelectedPosition);
		mSpinnerSortBy.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// The first callback only clears the guard. Later ones reset paging, clear the
				// rows and shown data, and request from row 1 with the new order.
				if(isDataLoaded){
					isDataLoaded = false;
				}
				else{
					mSelectedPosition = position;
					isDataLoaded = true;
					isClamped = false;
					// With no data kept, the reply takes the replace branch of mHandler instead of
					// being appended.
					seriesDataVO= null;
					packageListLayout.removeAllViews();
					// The "more" layout stands in for the list while the new order loads.
					moreLayout.setVisibility(View.VISIBLE);
					if(START_NUM > 1)
						START_NUM = 1;
					if(position == 0){
						if(isupLevelProduct){
							new SeriesVOEngine(context, detailDataVO.upLevelProductId, mHandler).initNetwork(START_NUM, END_NUM, "title");
						}
						else
							new SeriesVOEngine(context, detailDataVO.productId, mHandler).initNetwork(START_NUM, END_NUM, "title");
						
					}
					else{
						if(isupLevelProduct){
							new SeriesVOEngine(context, detailDataVO.upLevelProductId, mHandler).initNetwork(START_NUM, END_NUM, "date");
						}
						else
							new SeriesVOEngine(context, detailDataVO.productId, mHandler).initNetwork(START_NUM, END_NUM, "date");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
	}
	
	
	/**
	 * Builds one row view per loaded volume from seriesDataVO; only mHandler's replace branch
	 * calls it, after seriesDataVO is set. If fewer rows than TOTAL_CNT are loaded, for example 24
	 * of 60, the list stays hidden behind the "more" layout until the rest arrive.
	 */
	private synchronized void initData(){
		Log.e("my", "Tab serieslist view init data");
		float totalCountPrice = 0;
		this.TOTAL = seriesDataVO.seriesList.size();
		this.TOTAL_CNT = seriesDataVO.totalCount.intValue();
		// Full height while rows are built; onTabClicked later switches to wrap content.
		setLayoutparam(true);
		END_NUM = seriesDataVO.endNum.intValue();
		if(TOTAL == TOTAL_CNT){
			showMoreLayout(false);
			btn_check.setEnabled(true);
		}
		else 
			showMoreLayout(true);
		
		// The saved select-all state for this product is restored before the rows are built, so
		// each row is created checked when it was on.
		boolean ischecked = ((DetailActivity_v12)context).getSavedSelectallStatus(detailDataVO.productId);
		Log.v(TAG, "Tabseries initdata() load checkStatus bookid : " + detailDataVO.productId + "  checked : " + ischecked);
		btn_check.setChecked(ischecked);
		
		for(int i =0; i<TOTAL; i++){
			TabSeriesListItemView_v12 view = new TabSeriesListItemView_v12(context, i, seriesDataVO);
			view.setOnItemViewClickButtonListener(new onItemViewClickButtonListener() {
				
				@Override
				public void onButtonClick(int buttonType, Series tabSeries) {
					if(mButtonClickListener != null){
						
						// A buy or rent download tap is queued, not forwarded, when another row is
						// downloading and the tapped volume has purchase entries. The row is then
						// marked pending until onDownloadProduct reaches it in the queue.
						if(!isCallAutoDown && (buttonType == TabSeriesListItemView_v12.BUTTON_TYPE_BUY_DOWN || buttonType == TabSeriesListItemView_v12.BUTTON_TYPE_RENT_DOWN) && isAnyItemDownloading(tabSeries.productId) && tabSeries.purchaseList.size() != 0){
							((DetailView_v12)mainView).DOWNLOADINGQUEUE.add(tabSeries.productId);
							setItemsDownButtonToPending();
						}
						else{
							
							if(!isCallAutoDown)
								isCallAutoDown = false;
							mButtonClickListener.onButtonClick(buttonType, tabSeries);
						}
					}
				}
			});
			// New rows follow the current select-all state.
			if(btn_check.isChecked()){
				view.setCheckBox();
			}
			view.setOnCheckBoxChangeListener(new onCheckBoxChangeListener() {
				
				@Override
				public void onCheckedChange(int position, boolean isCheck) {
					isResponseFromItem = true;
					checkSelectedAll();
				}
			});
			
			// Rows listed for auto download start at once and show pending text.
			if(hasProductIdAutoDownList(seriesDataVO.seriesList.get(i).productId)){
				view.startDownload();
				view.setDownButtonTextToPending();
			}
			totalCountPrice += seriesDataVO.seriesList.get(i).discountPrice.floatValue();
			packageListLayout.addView(view);
		}
		// Rows were just rebuilt, so queued ids need their pending text again.
		setItemsDownButtonToPending();
		
		// When the tab is already showing, the remaining rows are requested straight away;
		// otherwise the select-all state is recomputed from the rows.
		if(isTabSelected){
			if(TOTAL != TOTAL_CNT)
				onScrollClamped();
			else{
				checkSelectedAll();
				showMoreLayout(false);
			}
		}
		setTotalCount(TOTAL_CNT);
		
		
	}
	/**
	 * Requests every remaining row in one call, from START_NUM plus 24 through TOTAL_CNT, and sets
	 * isClamped until mHandler handles the reply. With TOTAL 24 and TOTAL_CNT 60 it asks for 25 to
	 * 60. Nothing happens once all rows are loaded or while a request is pending. The request
	 * passes no sort order.
	 */
	public synchronized void onScrollClamped(){
		if(TOTAL < TOTAL_CNT && !isClamped ){
			START_NUM += 24;
			END_NUM = TOTAL_CNT;
			if(END_NUM > TOTAL_CNT)
				END_NUM = TOTAL_CNT;
			isClamped = true;
			
			if(isupLevelProduct)
				new SeriesVOEngine(context, detailDataVO.upLevelProductId, mHandler).initNetwork(START_NUM, END_NUM);
			else
				new SeriesVOEngine(context, detailDataVO.productId, mHandler).initNetwork(START_NUM, END_NUM);
		}
	}

	/**
	 * True when some row other than the one for productId reports that it is downloading; the row
	 * for productId itself is ignored. Every child of the list must be a
	 * TabSeriesListItemView_v12.
	 */
	public boolean isAnyItemDownloading(String productId){
		int size =packageListLayout.getChildCount();
		TabSeriesListItemView_v12 view = null;
		boolean _isDownloading = false;
		
		for(int i=0; i<size;i++){
			view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(!(view.getProductId().equals(productId))){
				if(view.isDownloading()){
					_isDownloading = true;
					break;
				}
			}
		}
		return _isDownloading;
	}
	
	
	/**
	 * Appends views for the rows added to seriesDataVO since mBeforeSize. An empty or null page
	 * adds nothing. The work is posted to a new Handler on the calling thread's looper, so it runs
	 * on a later pass.
	 */
	private synchronized void addSeriesItems(final ArrayList<Series> seriesList){
		Log.e("my", "Tab serieslist view addSeriesItems");
		if(seriesList == null || seriesList.size() == 0)
			return;
		
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					TOTAL = seriesDataVO.seriesList.size();
					TOTAL_CNT = seriesDataVO.totalCount.intValue();
					
					END_NUM = seriesDataVO.endNum.intValue();
					// Once every volume is loaded, the "more" layout goes away and select-all can
					// be used.
					if(TOTAL == TOTAL_CNT){
						btn_check.setEnabled(true);
						moreLayout.setVisibility(View.GONE);
					}
					for(int i = mBeforeSize; i<TOTAL; i++){
						TabSeriesListItemView_v12 view = new TabSeriesListItemView_v12(context, i, seriesDataVO);
						view.setOnItemViewClickButtonListener(new onItemViewClickButtonListener() {
							
							@Override
							public void onButtonClick(int buttonType, Series tabSeries) {
								if(mButtonClickListener != null){
									
									// Same queueing rule as in initData: a buy or rent download
									// tap waits in the queue while another row downloads and the
									// volume has purchase entries.
									if(!isCallAutoDown && (buttonType == TabSeriesListItemView_v12.BUTTON_TYPE_BUY_DOWN || buttonType == TabSeriesListItemView_v12.BUTTON_TYPE_RENT_DOWN)){
										Log.e("my", "series item button clicked");
										if(isAnyItemDownloading(tabSeries.productId) && tabSeries.purchaseList.size() != 0){
											Log.e("my", "series item button clicked -> push queue");
											((DetailView_v12)mainView).DOWNLOADINGQUEUE.add(tabSeries.productId);
											setItemsDownButtonToPending();
											return;
										}
									}
										
									if(!isCallAutoDown)
										isCallAutoDown = false;
									mButtonClickListener.onButtonClick(buttonType, tabSeries);
								}
							}
						});
						if(btn_check.isChecked()){
							view.setCheckBox();
						}
						view.setOnCheckBoxChangeListener(new onCheckBoxChangeListener() {
							
							@Override
							public void onCheckedChange(int position, boolean isCheck) {
								isResponseFromItem = true;
								checkSelectedAll();
							}
						});
						
						if(hasProductIdAutoDownList(seriesDataVO.seriesList.get(i).productId)){
							view.startDownload();
							view.setDownButtonTextToPending();
						}
						packageListLayout.addView(view);
					}
					setItemsDownButtonToPending();
				}
				
				// After appending, the select-all state is recomputed and the list is shown in
				// place of the "more" layout.
				checkSelectedAll();
				showMoreLayout(false);
				Log.v(TAG, "Tabseries after addseries() checkStatus : " + btn_check.isChecked());
			}
		});
	
	}
	
	
	/**
	 * Adds the two sort labels, then loads rows 1 to 24 from the network, or replays the copy
	 * cached in detailDataVO through mHandler. sendMessage only queues the message, so it is
	 * handled after attaching finishes.
	 */
	@Override
	protected void onAttachedToWindow() {
		this.sort.add(this.getResources().getString(R.string.sort_title));
		this.sort.add(this.getResources().getString(R.string.sort_by_date));
		
		if(detailDataVO.seriesDataVO == null){
			START_NUM = 1;
			END_NUM = 24;
			
			if(isupLevelProduct)
				new SeriesVOEngine(context, detailDataVO.upLevelProductId, mHandler).initNetwork(START_NUM, END_NUM);
			else
				new SeriesVOEngine(context, detailDataVO.productId, mHandler).initNetwork(START_NUM, END_NUM);
		}else{
			START_NUM = 1;
			isClamped = false;
			Message msg = new Message();
			msg.arg1 = 0;
			msg.obj  = detailDataVO.seriesDataVO;
			mHandler.sendMessage(msg);
		}
		super.onAttachedToWindow();
	}
	
	/**
	 * Keeps the loaded series in detailDataVO, so the next attach rebuilds from it without a
	 * network request.
	 */
	@Override
	protected void onDetachedFromWindow() {
		sort.clear();
		Log.v(TAG,"Tabseries onDetachedFromWindow()  productId : " + detailDataVO.productId + "  checkStatus: " + btn_check.isChecked());
		if(seriesDataVO != null){
			detailDataVO.seriesDataVO = seriesDataVO;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Select-all is set only if the loop reaches the end without finding an unchecked row. For
	 * example, with three rows and the second unchecked, the loop stops at 1 and select-all is
	 * cleared. The result is saved per product in the activity. The buy and rent text follow it,
	 * and the current selection is sent to mMainButtonClickListener, which must be set before any
	 * row exists.
	 */
	private void checkSelectedAll(){
		
		int i = 0;
		int size= packageListLayout.getChildCount();
		boolean curState = btn_check.isChecked();
		
		if (size > 0) {
			TabSeriesListItemView_v12 view =null;
			for(i=0; i<size; i++){
				view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
				if(view.getCheckStatus() == false)
					break;
			}
			
			if(i != 0 && i == size){
				bStatusCheck = true;
				((DetailActivity_v12)context).saveSelectallStatus(detailDataVO.productId, true);
				// Changing the box runs mCheckChangeListener, which sees isResponseFromItem and
				// does not fan the state back out to the rows.
				btn_check.setChecked(true);
				setEnableBuyButton(true);
				setEnableRentButton(true);
			}else {
				bStatusCheck = false;
				((DetailActivity_v12)context).saveSelectallStatus(detailDataVO.productId, false);
				btn_check.setChecked(false);
				setEnableBuyButton(false);
				setEnableRentButton(false);
			}
			if(hasCheckBox() == false)
				btn_check.setEnabled(false);
			else
				btn_check.setEnabled(true);
			
			// setChecked with an unchanged value does not call the listener, so the flag is
			// cleared here instead.
			if(curState == btn_check.isChecked()){
				isResponseFromItem = false;
			}

			mMainButtonClickListener.onButtonClick(TabSeriesListItemView_v12.BUTTON_TYPE_BUY, getSelectedItemList());
		
		}else{
			Log.d("SEO", "size<=0");
		}
	}
	
	/**
	 * Passes a download update to the first row with a matching product id, then moves the
	 * download queue forward when the result code ends a download.
	 */
	public void onDownloadProduct(int downloadResCode, DownloadDataInfo downloadDataInfo){
		int i =0;
		// Product type 3 is skipped
		if(downloadDataInfo.productType != 3){
			String productId = downloadDataInfo.productId;
			TabSeriesListItemView_v12 view = null;
			int size =packageListLayout.getChildCount();
			for(i=0; i<size; i++){
				view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
				if(view.getProductId().equals(downloadDataInfo.productId)){
					view.setDownloadState(downloadResCode, downloadDataInfo);
					break;
				}
			}
			// Result codes 14, 15 and 16 end a download; the next queued item is started then
			if(downloadResCode == 14 || downloadResCode == 15 
					|| downloadResCode == 16)
			{
				if(((DetailView_v12)mainView).DOWNLOADINGQUEUE != null && ((DetailView_v12)mainView).DOWNLOADINGQUEUE.size() != 0){
					// The queue is first in, first out: the head is started, removed, and the
					// remaining queued rows are marked pending again.
					startAutoDownload(((DetailView_v12)mainView).DOWNLOADINGQUEUE.get(0));
					((DetailView_v12)mainView).DOWNLOADINGQUEUE.remove(0);
					setItemsDownButtonToPending();
				}
			}
		}

	}
	
	/**
	 * Sets pending text on every row whose product id is in DOWNLOADINGQUEUE; this checks each
	 * queued id against every row.
	 */
	public void setItemsDownButtonToPending(){
		
		if(((DetailView_v12)mainView).DOWNLOADINGQUEUE != null && ((DetailView_v12)mainView).DOWNLOADINGQUEUE.size() != 0){
			TabSeriesListItemView_v12 view = null;
			int size = ((DetailView_v12)mainView).DOWNLOADINGQUEUE.size();
			int childSize = 0;
			for(int i =0; i<size; i++){
				childSize = packageListLayout.getChildCount();
				for(int j = 0 ; j<childSize; j++){
					view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(j);
					if(view.getProductId().equals(((DetailView_v12)mainView).DOWNLOADINGQUEUE.get(i))){
						view.setDownButtonTextToPending();
					}
				}
			}	
		}
	}
	
	/**
	 * Set when code starts a row's download; the row click handlers test it before deciding
	 * whether to queue a tap.
	 */
	private boolean isCallAutoDown= false;
	/**
	 * Replaces the auto-download id list with the given ids, then starts and marks every row whose
	 * id is in it. If no rows exist yet, the list is kept for initData and addSeriesItems to use.
	 */
	public void startAutoDownload(ArrayList<String> productIdList){
		Log.e("my", "series auto download start productid : " + productIdList);
		if(productIdList == null || productIdList.size() == 0)
			return;

		if(hasAutoDownloadItemId == null)
			hasAutoDownloadItemId = new ArrayList<String>();
		hasAutoDownloadItemId.clear();
		hasAutoDownloadItemId.addAll(productIdList);
		
		if(packageListLayout.getChildCount() == 0)
			return;
	
		TabSeriesListItemView_v12 view = null;
		int size = packageListLayout.getChildCount();
		for(int i = 0; i<size; i++){
			view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(hasProductIdAutoDownList(view.getProductId())){
				isCallAutoDown = true;
				view.startDownload();
				view.setDownButtonTextToPending();
			}
		}
	}
	
	/**
	 * Starts only the first row matching productId and leaves the auto-download list unchanged; an
	 * empty or null id does nothing.
	 */
	private void startAutoDownload(String productId){
		Log.e("my", "series auto download start productid : " + productId);
		if(productId == null || productId.equals("")) 
			return;
		
		if(packageListLayout.getChildCount() == 0)
			return;
		
		TabSeriesListItemView_v12 view = null;
		int size = packageListLayout.getChildCount();
		for(int i = 0; i<size; i++){
			view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(view.getProductId().equals(productId)){
				isCallAutoDown = true;
				view.startDownload();
				break;
			}
		}
	}
	
	/**
	 * Linear search of the auto-download list; a null or empty id, or an empty list, gives false.
	 */
	private boolean hasProductIdAutoDownList(String productId){
		boolean isProductId = false;
		if(productId == null || productId.equals("")) 
			return isProductId;
		
		if(hasAutoDownloadItemId == null || hasAutoDownloadItemId.size() == 0)
			return isProductId;
		
		int size = hasAutoDownloadItemId.size();
		for(int i=0; i<size; i++)
		{
			if(productId.equals(hasAutoDownloadItemId.get(i)))
			{
				isProductId = true;
				break;
			}
		}
		
		return isProductId;
	}
	
	/**
	 * Returns the series items of the checked rows in display order; the list is empty when none
	 * are checked.
	 */
	public ArrayList<Series> getSelectedItemList() {
		ArrayList<Series> list = new ArrayList<Series>();
		TabSeriesListItemView_v12 view = null;
		int size = packageListLayout.getChildCount();
		for (int i=0; i<size; i++) {
			view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if (view.isCheckedItem())
				list.add(view.getSeriesItem());
		}
		
		return list;
	}
	
	/**
	 * True when at least one row shows its checkbox; checkSelectedAll disables select-all when
	 * none does.
	 */
	private boolean hasCheckBox(){
		int size = packageListLayout.getChildCount();
		boolean hasCheckBox = false;
		for(int i=0; i<size; i++)
		{
			TabSeriesListItemView_v12 view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(view.isShownCheckBox())
			{
				hasCheckBox = true;
				break;
			}
		}
		return hasCheckBox;
	}
	
	/**
	 * Counts pricing entries with order type 1 or 2 across all given items and returns true when
	 * that count equals the number of items. For example, two items with one such entry each give
	 * 2 == 2. An item with no pricing entries makes it false. An empty or null list also refreshes
	 * whether select-all is enabled.
	 */
	private boolean checkListHasBuyItem(ArrayList<Series> list) {
		int size = 0;
		int selectedBuyItem = 0;
		if(list == null || list.size() == 0)
		{
			if(hasCheckBox() == false)
				btn_check.setEnabled(false);
			else
				btn_check.setEnabled(true);	
			return false;
		}
		size = list.size();
		for (int i=0; i<size; i++) {
			Series item = list.get(i);
			if(item.pricingTypeList == null || item.pricingTypeList.size() == 0)
				return false;
			int pSize = item.pricingTypeList.size();
			for (int j=0; j<pSize; j++) {
				// Order types 1 and 2 are purchases
				if (item.pricingTypeList.get(j).orderType.intValue() == 1
						|| item.pricingTypeList.get(j).orderType.intValue() == 2) 
					selectedBuyItem++;
			}
		}
		if (selectedBuyItem == size  && selectedBuyItem != 0)
			return true;

		return false;
	}
	
	/**
	 * Same count as checkListHasBuyItem, for entries of order type 3; three selected items need
	 * three such entries in total.
	 */
	private boolean checkListHasRentItem(ArrayList<Series> list) {
		int size = 0;
		int selectedRentItem = 0;
		if(list == null || list.size() == 0)
			return false;
		size = list.size();
		for (int i=0; i<size; i++) {
			Series item = list.get(i);
			if(item.pricingTypeList == null || item.pricingTypeList.size() == 0)
				return false;
			int pSize = item.pricingTypeList.size();
			for (int j=0; j<pSize; j++) {
				// Order type 3 is a rental
				if (item.pricingTypeList.get(j).orderType.intValue() == 3) 
					selectedRentItem++;
			}
		}
		if (selectedRentItem == size  && selectedRentItem != 0)
			return true;

		return false;
	}
	
	/**
	 * True when any row reports that it can be bought; onTabClicked uses it to show or hide the
	 * buy button.
	 */
	private boolean isEnableBuy(){
		int size = packageListLayout.getChildCount();
		for(int i=0; i < size; i++)
		{
			TabSeriesListItemView_v12 view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(view.isPosibleBuy())
				return true;
		}
		return false;
	}
	/**
	 * True when any row reports that it can be rented; used the same way for the rent button.
	 */
	private boolean isEnableRent(){
		int size = packageListLayout.getChildCount();
		for(int i=0; i < size; i++)
		{
			TabSeriesListItemView_v12 view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
			if(view.isPosibleRent())
				return true;
		}
		return false;
	}
	
	/**
	 * Forwards the visibility of the series rent button to DetailView_v12.
	 */
	private void setVisibleRentButton(int visible){
		((DetailView_v12)mainView).setSeriesePurchaseButtons(TabSeriesListItemView_v12.BUTTON_TYPE_RENT, visible);
	}
	
	private void setVisibleBuyButton(int visible){
		((DetailView_v12)mainView).setSeriesePurchaseButtons(TabSeriesListItemView_v12.BUTTON_TYPE_BUY, visible);
	}
	
	/**
	 * Forwards whether the rent text is enabled to DetailView_v12; checkSelectedAll and
	 * mCheckChangeListener drive it.
	 */
	private void setEnableRentButton(boolean isEnable) {
		((DetailView_v12)mainView).setSeriesItemRentalText(isEnable);
	}
	
	private void setEnableBuyButton(boolean isEnable) {
		((DetailView_v12)mainView).setSeriesItemBuyText(isEnable);
	}
	
	/**
	 * Receives the current selection each time checkSelectedAll runs on a non-empty list.
	 */
	public void setOnTabSeriesButtonClickListener(onTabSeriesButtonClickListener listener) {
		mMainButtonClickListener = listener;
	}
	
	/**
	 * Receives single-row button taps that were not queued.
	 */
	public void setOnViewButtonClickListener(onViewButtonClickListener listener) {
		mButtonClickListener = listener;
	}
	
	private OnClickListener mButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMainButtonClickListener == null)
				return;
		}
	};

	
	private OnClickListener listener = new OnClickListener(){
		public void onClick(View v){
			if(bStatusCheck == false)
				bStatusCheck = true;
			else
				bStatusCheck = false;
			
			int size = packageListLayout.getChildCount();
			
			for(int i=0; i<size; i++)
			{
				TabSeriesListItemView_v12 view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
				view.setChangeCheckStatus(bStatusCheck);
				
			}
			
		}
	};
	
	/**
	 * When the tab is selected, the list wraps its content and any remaining rows are requested.
	 * The buy and rent buttons are shown only if some row allows them. The select-all state is
	 * recomputed once data exists.
	 */
	public void onTabClicked(boolean isTabSelected) {
		this.isTabSelected = isTabSelected;
		if(isTabSelected){
			
			setLayoutparam(false);
			
			if(TOTAL != TOTAL_CNT){
				showMoreLayout(true);
				onScrollClamped();
			}else{
				btn_check.setEnabled(true);
			}
					
			if(isEnableBuy())
				setVisibleBuyButton(View.VISIBLE);
			else 
				setVisibleBuyButton(View.GONE);
			
			if(isEnableRent())
				setVisibleRentButton(View.VISIBLE);
			else 
				setVisibleRentButton(View.GONE);
			if (seriesDataVO != null)
				checkSelectedAll();
		}
	}
	
	/**
	 * true gives the list MATCH_PARENT height and false gives WRAP_CONTENT.
	 */
	private void setLayoutparam(boolean limitResize){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) packageListLayout.getLayoutParams();
		if(limitResize)
			params.height = LayoutParams.MATCH_PARENT;
		else
			params.height = LayoutParams.WRAP_CONTENT;
		packageListLayout.setLayoutParams(params);
	}
	
	/*
	 * CompoundButton.OnCheckedChangeListener
	 */
	private OnCheckedChangeListener mCheckChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			bStatusCheck = isChecked;
			btn_check.setChecked(isChecked);
			
			if(isResponseFromItem){
				isResponseFromItem = false;	
			}
			else{
				int size = packageListLayout.getChildCount();
				
				for(int i=0; i<size; i++) {
					TabSeriesListItemView_v12 view = (TabSeriesListItemView_v12)packageListLayout.getChildAt(i);
					view.setChangeCheckStatus(isChecked);
					
				}
				
				setEnableBuyButton(checkListHasBuyItem(getSelectedItemList()));
				setEnableRentButton(checkListHasRentItem(getSelectedItemList()));
				
				checkSelectedAll();
				Log.v(TAG,"Tabseries mCheckChangeListener()  productId : " + detailDataVO.productId + "  checkStatus: " + btn_check.isChecked());
			}
		}
	};
	/**
	 * Returns the currently loaded data, or null before the first result or while a new sort order
	 * is loading.
	 */
	public SeriesDataVO getSeriesDataVO(){
		return seriesDataVO;
	}
	
	/**
	 * Shows the total volume count followed by the R.string.gwon text.
	 */
	private void setTotalCount(int totalCount){
		mTotalItems.setText(String.valueOf(totalCount) + " " + getResources().getString(R.string.gwon));
	}
	
	/**
	 * true shows only the "more" layout, hiding the list and the select-all row. false shows the
	 * list and select-all. The count layout is hidden either way.
	 */
	private void showMoreLayout(boolean isShow){
		
		if(isShow){
			this.moreLayout.setVisibility(View.VISIBLE);
			this.tab_series_all.setVisibility(View.GONE);
			this.mTotalItemsLayout.setVisibility(View.GONE);
			this.packageListLayout.setVisibility(View.GONE);
		}else{
			this.moreLayout.setVisibility(View.GONE);
			this.tab_series_all.setVisibility(View.VISIBLE);
			this.mTotalItemsLayout.setVisibility(View.GONE);
			this.packageListLayout.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * pnoType is the button type; checkSelectedAll passes BUTTON_TYPE_BUY with the checked items.
	 */
	public interface onTabSeriesButtonClickListener {
		public void onButtonClick(int pnoType, ArrayList<Series> tabSeriesList);	
	}
	
	/**
	 * Gets the button type and the series item of the tapped row.
	 */
	public interface onViewButtonClickListener {
		public void onButtonClick(int pnoType, Series tabSeries);
	}
	
}
