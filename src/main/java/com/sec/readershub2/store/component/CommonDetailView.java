/*
 * Base for store list screens. It inflates a shared list layout, maps a screen type number to a
 * two-digit code, and routes row taps by that code to a product detail screen, to loading more, or
 * to the full event list. Each constructor sets up the list and the type; all but the event-list
 * one then attach the load-more footer. After that, each constructor calls the subclass hooks
 * initVariable, initLayout and initData in that order. Subclasses fill mDataVO and
 * commonViewEngine, whose endNum and totalCount decide which row acts as the footer, and they
 * switch the footer between its more, loading and no-more states.
 */
package com.sec.readershub2.store.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.detail.view.EventListView;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.view.activity.MainEventActivity;
import com.sec.readershub2.store.wishlist.view.activity.WishListActivity;

import java.util.ArrayList;

public abstract class CommonDetailView extends LinearLayout {
	protected Context mContext = null;
	protected LayoutInflater inflater = null;
	protected ListView listView = null;
	private View mListFooter = null;

	/**
	 * The rows behind the list; tap handling indexes commonDataList by the tapped position, so it
	 * has to stay in row order.
	 */
	protected CommonDataListVO mDataVO = null;
	/**
	 * Detail View에서 목록 이동을 위한 아이템 ID List
	 */
	ArrayList<String> listProductIdForDetailView = null;
	
	/**
	 * The two-digit code set by checkType; it stays empty for a type without a case.
	 */
	private String mType = "";
	private String mFooterType  = "";
	
    public static final int MAIN_BESTSELLER_TYPE = 0;
    public static final int MAIN_NEW_TYPE = 1;
    public static final int MAIN_FEATURED_TYPE = 2;
    public static final int MAIN_FREE_TYPE = 3;
    public static final int TEMP_DATA = 4;
    public static final int CATEGORY_TYPE = 5;
    public static final int WISHLIST_TYPE = 6;
	/**
	 * Shares the value 4 with TEMP_DATA, so checkType maps both of them to the event code 01.
	 */
	public static final int EVENT_TYPE = 4;

    public static final int CATEGORY_FOOTER = 2;
    public static final int CATEGORY_FOOTER_NOMORE = 3;
	
	public static final int EVENT_FOOTER = 1;
	
	
	private CustomProgressDialog mProgressView;
	
	protected ArrayList<SMEventVO.EventList> mEventList = null;
	
	/**
     * Loading More를 위한 클래스 객체 변수
     */
    protected CommonViewDataEngine commonViewEngine  = null;
	
	
	/**
	 * All three hooks run from inside every constructor, before the subclass's own field
	 * initializers, so any subclass fields read in them still hold their default values.
	 */
	public abstract void initLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> eventList);
	public abstract void initVariable();
	public abstract void initData(CommonDataListVO mDataVO);

    /**
     * Starts from a new CommonDataListVO and passes it to initData to fill.
     */
    public CommonDetailView(Context context, int type) {
        super(context);
        mContext = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_view, this, true);

        mListFooter = inflater.inflate(R.layout.store_more_button, null);

        listView = (ListView)findViewById(R.id.common_list);
        listView.setOnItemClickListener( mOnItemClickListener );

        listProductIdForDetailView = new ArrayList<String>();

        mDataVO = new CommonDataListVO();
        
        checkType(type);
        // any type other than 2 or 3 attaches the footer to the list
        setCategoryFooterView(4);
        initVariable();
        initCommonLayout(inflater, listView, null);
        getEventListID();
        initData(mDataVO);
    }

    
	/**
	 * Shows a data object supplied by the caller; the product IDs of its current rows are copied
	 * into listProductIdForDetailView before initData runs.
	 */
	public CommonDetailView(Context context, CommonDataListVO dataVO, int type) {
		super(context);
		mContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_list_view, this, true);

		listProductIdForDetailView = new ArrayList<String>();
		/*
		 * More info 버튼 추가.
		 */
		mListFooter = inflater.inflate(R.layout.store_more_button, null);
		

		listView = (ListView)findViewById(R.id.common_list);
		listView.setOnItemClickListener( mOnItemClickListener );
		
		mDataVO = dataVO;
		
		checkType(type);
		
		// any type other than 2 or 3 attaches the footer to the list
		setCategoryFooterView(4);
		initVariable();
		initCommonLayout(inflater, listView, null);
		
		getEventListID();
		initData(mDataVO);
	}
	

	/**
	 * The event-list variant builds no footer view, passes the event list on to initLayout, and
	 * starts mDataVO empty.
	 */
	public CommonDetailView(Context context,
				ArrayList<SMEventVO.EventList> eventList, int type) {
		super(context);
		mContext = context;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_list_view, this, true);
		
		listProductIdForDetailView = new ArrayList<String>();
		
		listView = (ListView)findViewById(R.id.common_list);
		listView.setOnItemClickListener( mOnItemClickListener );

		mDataVO = new CommonDataListVO();
		
		mEventList = eventList;
		
		checkType(type);
		initVariable();
		initCommonLayout(inflater, listView, mEventList);
		
		getEventListID();
		initData(mDataVO);
	}
	
	
	/**
	 * Showing Progress bar
	 */
	private void showProgress()
	{
		// Creates at most one dialog while mProgressView holds one; canceling by touching outside
		// is turned off.
		if(mProgressView == null)
		{
			mProgressView = CustomProgressDialog.show(mContext, "", "", true);
			mProgressView.setCanceledOnTouchOutside(false);
			mProgressView.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						Log.e("my","back key pressed & progress bar showing");
				        dialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	private void dismissProgress()
	{
		if(mProgressView != null)
		{
    		mProgressView.dismiss();
			// Clearing the field lets the next showProgress create a new dialog.
			mProgressView = null;
		}
	}
	/**
	 * Progress bar
	 * @param state
	 */
	public void showLoadingProgress(boolean state)
	{
		if(state)
		{
			showProgress();
			
			listView.setVisibility(View.GONE);
		}
		else
		{
			dismissProgress();
			listView.setVisibility(View.VISIBLE);		
		}
	}
	/**
	 * return footer 
	 */
	public View getListFooter() {
		return mListFooter;
	}
	
	/**
	 * Detail view에서 위 아래 이동을 위한 item ID setting
	 */
    public void getEventListID() {
    	// Appends to the existing list without clearing it, keeping the order of commonDataList.
    	for(int i=0;i<mDataVO.commonDataList.size();i++)
    	{
    		listProductIdForDetailView.add(mDataVO.commonDataList.get(i).productId);
    	}
    }

    private void checkType(int type)
    {
		// For example, MAIN_NEW_TYPE (1) gives 04 and WISHLIST_TYPE (6) gives 10; a value without
		// a case leaves mType unchanged.
		switch(type)
		{
			case MAIN_BESTSELLER_TYPE : mType = "05"; break;
			case MAIN_NEW_TYPE : mType = "04"; break;
			case MAIN_FEATURED_TYPE : mType = "03"; break;
			case MAIN_FREE_TYPE : mType = "06"; break;
			case EVENT_TYPE : mType = "01"; break;
			case CATEGORY_TYPE : mType = "08"; break;
			case WISHLIST_TYPE : mType = "10"; break;
		}
    }
	
    public void setFooterView(int type)
    {
		// Both handled values set the same footer code before updating the footer; any other value
		// does nothing.
		switch(type)
		{
			case CATEGORY_FOOTER : mFooterType = "00"; 
									setCategoryFooterView(type);
									break;
			case CATEGORY_FOOTER_NOMORE : mFooterType = "00"; 
									setCategoryFooterView(type);
									break;
		}
    }
	
    public void setFooterView(View v) {
    	// Adds any view as a footer; removeFooterView removes only mListFooter, not views added
    	// here.
    	listView.addFooterView(v);
    }
	
    
    public ListView getListView() {
    	return listView;
    }
    
    public void removeFooterView() {
    	listView.removeFooterView(mListFooter);
    }

	
	/**
	 * The more button gets whatever mMoreBtnClickListener holds at the moment of this call. The
	 * constructors call this before initVariable, so a listener set later through
	 * setMoreButtonClickListener reaches the button only after another call here.
	 */
	public void setCategoryFooterView(int type) {
		mListFooter.findViewById(R.id.store_more_button).setOnClickListener(mMoreBtnClickListener);
		if(type == CATEGORY_FOOTER)
		{
			mListFooter.findViewById(R.id.store_no_more_button_layout).setVisibility(View.GONE);
			mListFooter.findViewById(R.id.store_more_loading).setVisibility(View.VISIBLE);
		}
		else if (type == CATEGORY_FOOTER_NOMORE)
		{
			// footer left unchanged
		}
		else
		{
			listView.addFooterView(mListFooter);
		}
	}
	
	/**
	 * footer  -> more button clickm listener
	 * @param listener
	 */
	protected void setMoreButtonClickListener(View.OnClickListener listener)
	{
		// Row taps on the footer position read this field directly, so the new listener applies to
		// them at once.
		mMoreBtnClickListener = listener;
	}
	
	/**
	 * event promotion item layout click listener
	 * @param listener
	 */
	protected void setEventPromotionClickListener(View.OnClickListener listener)
	{
		eventPromotionsOnClickListener = listener;
	}
	

	/** list item click event */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() { 
    	
    	 @Override
		 public void onItemClick( AdapterView<?> parent, View itemView, int pos, long id ) {
			//Category Item Click Event
			if(mType.equals("08")){
				// Category rows below endNum map straight to commonDataList indexes, and the row
				// at endNum is the footer. For example, with endNum 20 and totalCount 20
				// everything is loaded, so tapping row 20 scrolls to the top. With totalCount 45,
				// tapping row 20 loads more only when DebugUtil.isLoadMore is Y.
				int endNum = commonViewEngine.getDataLoadCheck().endNum;
				int totalCnt = commonViewEngine.getDataLoadCheck().totalCount;

				com.samsung.common.debug.Log.e("Common OnItemClickListener", "pos ==> " + pos);
				com.samsung.common.debug.Log.e("Common OnItemClickListener", "endNum ==> " + endNum);
				com.samsung.common.debug.Log.e("Common OnItemClickListener", "totalCnt ==> " + totalCnt);
				
				if(endNum == totalCnt)
				{
					if(pos == endNum)
					{
						noOnClickListener.onClick(mListFooter);			
					}
					else
					{
		            	com.sec.readershub.CommonApplication.setEntryPointCode("Category");
		                // A product whose productTypeEx is 51 goes through the gotoDetailActivity
		                // overload with the extra true argument; other products use the
		                // four-argument call.
		                if(mDataVO.commonDataList.get(pos).productTypeEx.equals("51")==true) {

		                    DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null, true);
		                }
		                else {
		                    DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null);
		                }
						}
				}
				else
				{
					if(pos == endNum)
					{
						if(DebugUtil.isLoadMore.equals("Y")){							
							mMoreBtnClickListener.onClick(mListFooter);
						}
						
					} else {
						com.sec.readershub.CommonApplication.setEntryPointCode("Category");
						if(mDataVO.commonDataList.get(pos).productTypeEx.equals("51")==true) {

                            DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null, true);
                        }
						else {
                            DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null);
                        }
					}	
				}
			}
			//Wishlist Item Click Event
			else if(mType.equals("10")){
                // Wishlist taps require the context to be a WishListActivity, and they read endNum
                // and totalCount from mDataVO rather than from commonViewEngine. A tap at endNum
                // always asks the activity to load more, even when both counts match.
                boolean isDeleteMode = ((WishListActivity)mContext).getIsDelete();
                int endNum = mDataVO.endNum.intValue();
                int totalCnt = mDataVO.totalCount.intValue();
                
				com.samsung.common.debug.Log.e("Common OnItemClickListener", "pos ==> " + pos);
				com.samsung.common.debug.Log.e("Common OnItemClickListener", "endNum ==> " + endNum);
				com.samsung.common.debug.Log.e("Common OnItemClickListener", "totalCnt ==> " + totalCnt);
				
				//LoadingMore
				if(pos == endNum){
                    ((WishListActivity)mContext).loadmore();
                }//DeleteMode
				else if(isDeleteMode) {
					Log.d("SEO", "CommonDetailView.java view.onClickListener deleteMode!!");
					// In delete mode a tap flips the row's checkbox instead of opening the
					// product.
					if(mDataVO.commonDataList.get(pos).chkSelect.isChecked()==true)
						mDataVO.commonDataList.get(pos).chkSelect.setChecked(false);
					else
						mDataVO.commonDataList.get(pos).chkSelect.setChecked(true);
				}//NormalMode
				else {
				    com.sec.readershub.CommonApplication.setEntryPointCode("Wishlist");
                    DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null);
				}
			}
			//Main Event Item Click Event
			else if(mType.equals("01")){
				// Event rows are offset by one: row 0 is a header, and rows 1 to getEventEndNum
				// map to commonDataList index pos minus 1. The next row after them opens
				// MainEventActivity with the whole event list. For example, with an end number of
				// 10, row 3 opens item 2 and row 11 opens the event screen.
				if(pos == 0)
				{
					// header row: nothing to open
				}
				else if(pos == (EventListView.getEventEndNum() + 1))
				{
					Intent intent = new Intent(mContext, MainEventActivity.class);
					intent.putExtra("EventList", mEventList);
					mContext.startActivity(intent);
				}
				else
				{
                    com.sec.readershub.CommonApplication.setEntryPointCode("Event");
					DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos-1).productId, listProductIdForDetailView, null);
				}
			} 
			//Main Featured/New/Bestseller/Free... Item Click Event
			else {
				// Only the four main list codes set an entry point; an empty code still opens
				// details, but without setting one.
				if(mType.equals("03")) {
				    com.sec.readershub.CommonApplication.setEntryPointCode("Featured morelist");
				}
				else if(mType.equals("04")) {
					com.sec.readershub.CommonApplication.setEntryPointCode("New morelist");
				}
				else if(mType.equals("05")) {
					com.sec.readershub.CommonApplication.setEntryPointCode("Bestseller morelist");
				}
				else if(mType.equals("06")) {
				    com.sec.readershub.CommonApplication.setEntryPointCode("Free morelist");
				}
				// Uses the same footer rule as the category branch, without the productTypeEx
				// split.
				int endNum = commonViewEngine.getDataLoadCheck().endNum;
				int totalCnt = commonViewEngine.getDataLoadCheck().totalCount;
				if(endNum == totalCnt){
					if(pos == endNum){
						noOnClickListener.onClick(mListFooter);
					}
					else
						DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null);
				}
				else{
					if(pos == endNum){
						if(DebugUtil.isLoadMore.equals("Y")){
							mMoreBtnClickListener.onClick(mListFooter);
						}
					}
					else
						DetailGateSingleTone.getInstance().gotoDetailActivity( mContext, mDataVO.commonDataList.get(pos).productId, listProductIdForDetailView, null);
				}
			}
		}

	};
    /**
     * Starts null until a subclass sets it, and the footer row tap calls it when loading more is
     * on.
     */
    private View.OnClickListener mMoreBtnClickListener = null;
    
    /**
     * Scrolls back to the top when there is nothing more to load
     */
    private View.OnClickListener noOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			listView.setSelection(0);
		}
	};
    
    private View.OnClickListener eventPromotionsOnClickListener = null;

	/**
	 * Footer end check operation
	 */
	private boolean bEndOfTotalCount() {
		// Returns true while fewer rows are loaded than totalCount, for example true for 20 of 45
		// and false for 45 of 45. The total goes through String.valueOf, so its text form has to
		// parse as an int, or parseInt throws NumberFormatException.
		int totalCnt = Integer.parseInt(String.valueOf(mDataVO.totalCount));
		if (mDataVO.commonDataList.size() < totalCnt) {
			return true;
		} else {
			return false;
		}
	}

	//==============================================================================
	// Dynamic Footer
	//==============================================================================
    public void hasNoMore() {
    	// Reads the counts from commonViewEngine, which has to be set by this point; when they
    	// match, the no-more row replaces the more button.
    	int totalCnt = commonViewEngine.getDataLoadCheck().totalCount;
    	int endNum = commonViewEngine.getDataLoadCheck().endNum;
    	if(totalCnt == endNum) {
    		mListFooter.findViewById(R.id.store_more_button).setVisibility(View.GONE);
    		mListFooter.findViewById(R.id.store_no_more_button_layout).setVisibility(View.VISIBLE);
    	}
    }
    
    protected void hasProgress(boolean state)
    {
    	// true swaps the more button for the loading spinner; false only hides the spinner and
    	// leaves the button hidden, so the caller picks the next footer state.
    	if(state)
    	{
    		mListFooter.findViewById(R.id.store_more_loading).setVisibility(View.VISIBLE);
        	mListFooter.findViewById(R.id.store_more_button).setVisibility(View.GONE);
    	}
    	else
    	{
    		mListFooter.findViewById(R.id.store_more_loading).setVisibility(View.GONE);
    	}
    }

	private void initCommonLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> eventList) {
		// Forwards to the subclass hook; the event constructor passes its event list and the other
		// constructors pass null.
		initLayout(inflater, listView, eventList);
	}
	
}
