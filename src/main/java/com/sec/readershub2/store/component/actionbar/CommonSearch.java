/*
 * Builds a full-screen white overlay that holds a ListView of autocomplete titles and a centred
 * "no result" text. InitAutoComplete sends the keyword and device id through NetworkEngine, and
 * the reply goes to a CustomHandler bound to that keyword. The handler drops the reply unless the
 * action bar still shows the same text; otherwise it fills a fresh adapter and makes the overlay
 * visible. The overlay consumes every touch, so views beneath it get none. customActionBar must be
 * set by the caller, or no result is ever shown; clearSearchFrame hides the overlay again and
 * drops the last result.
 */
package com.sec.readershub2.store.component.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.view.CustomActionBarInMainView;
import com.sec.readershub2.store.search.engine.SearchAutoCompleteVOEngine;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen white overlay that lists autocomplete titles. It starts hidden and is shown
 * when a reply for the current keyword holds at least one title, or by defaultBackground.
 */
public class CommonSearch extends FrameLayout{
	
	public FrameLayout mSearchFrame = null;
	private FrameLayout.LayoutParams searchparam = null;
	public ListView 	mSearchListView = null;
	public AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter = null; 
	public StoreViewEngine mStoreViewDataEngine = null;
	Context context;
	public TextView actionBarTitle;
	public CustomActionBarInMainView customActionBar = null;
	private TextView mEmptyView;
	private String searchText = "";
	private SearchAutoCompleteVO resultData;

	public CommonSearch(Context context) {
		super(context);
		this.context = context;
		mSearchFrame = this;		
		mSearchFrame.setBackgroundColor(Color.WHITE);
		searchparam  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); 

		mSearchFrame.setVisibility(View.GONE);
		// Returning true consumes every touch on blank parts of the overlay, so taps never fall
		// through to the screen underneath.
		mSearchFrame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mSearchListView = new ListView(context);

		// setPadding takes raw pixels, so this inset does not scale with screen density.
		mSearchListView.setPadding(14, 14, 14, 14);		

		FrameLayout.LayoutParams searchlistparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		
		mSearchFrame.addView(mSearchListView,searchlistparam);
		mSearchFrame.setVisibility(View.GONE);

		mEmptyView = new CustomFontTextView(context);
		mEmptyView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
		mEmptyView.setText(R.string.search_no_result);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setTextColor(0xFF000000);
		mEmptyView.setVisibility(View.GONE);
		
		// The parent is this frame, because the list was added just above; the empty view must sit
		// beside the list so that setEmptyView can swap between them whenever the list's adapter
		// is empty.
		ViewGroup insertPoint = (ViewGroup)mSearchListView.getParent();
		insertPoint.addView(mEmptyView);
		mSearchListView.setEmptyView(mEmptyView);
		mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(context, new ArrayList<String>(), 1);

	}

	/**
	 * @param strSearchKeyword
	 * 현재 입력된 키워드를 받아옵니다.
	 */
	public void InitAutoComplete(String strSearchKeyword) {

		RHBaseDataContainer mRHBaseDataContainer = RHBaseDataContainer.getInstance();
		DeviceInfo mDeviceInfo = mRHBaseDataContainer.getDeviceInfo();
		SearchAutoCompleteVOEngine.ContentsList mContentsListData = new SearchAutoCompleteVOEngine.ContentsList();
		String funcURI="/products/method/autoComplete";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("keyword", strSearchKeyword);
		parameters.put("deviceId", mDeviceInfo.deviceId);
		// Each request gets its own CustomHandler carrying the keyword, so a reply can be checked
		// against the current text however late it arrives; the handler expects msg.obj to be a
		// SearchAutoCompleteVO.
		NetworkEngine.request((byte) 1, funcURI, parameters, mContentsListData, new CustomHandler(strSearchKeyword));

	}

	
	/**
	 * 액션바위젯에 검색어를 받아온다.
	 */
	public String configSearchList(){
		// Returns "" when no action bar is attached, so callers never receive null.
		if(customActionBar != null)
			return customActionBar.getSearchText();
		else 
			return "";
	}
	
	public boolean checkSearchView(){
		if(mSearchFrame != null && mSearchFrame.getVisibility() == View.VISIBLE)
			return true;
		else 
			return false;
	}

	

	/**
	 * The no-argument Handler constructor binds to the Looper of the creating thread, so
	 * handleMessage runs there and may touch views if that is the UI thread.
	 */
	public class CustomHandler extends Handler {
		
		public String strKeyword = "";
		
		public CustomHandler(String str){
			strKeyword = str;
			// Updating the empty text here, before any reply arrives, makes the "no result"
			// message always name the newest keyword.
			noResultString(strKeyword);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null) {
				
				// resultData is replaced before the keyword check, so a stale reply still
				// overwrites the stored result.
				resultData = (SearchAutoCompleteVO)msg.obj;
				
				ArrayList<String> autoCompleteTextList = new ArrayList<String>();
				

				mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(getContext(), autoCompleteTextList, 1);

				if (customActionBar != null) { // ignore results for a keyword that is no longer current
					
					// Example: the user types "ab" and then "abc"; a late reply for "ab" fails
					// this check and returns without touching the list.
					if(!strKeyword.equals(customActionBar.getSearchText())){
						return;
					}
				}else return;
				
				// With no titles, the else branch attaches the empty adapter, so the list switches
				// to mEmptyView; the overlay's visibility is left unchanged, so the message shows
				// only if the overlay is already visible.
				if(resultData.searchAutoCompleteList.size() > 0) {

					for (int i = 0; i < resultData.searchAutoCompleteList.size(); i++){
						
						SearchAutoCompleteVO.SearchAutoCompleteList item = resultData.searchAutoCompleteList.get(i);
						autoCompleteTextList.add(item.productTitle);
					}

					mSearchSingleAdapter.changeKeywordAndItems(customActionBar.getSearchText(), autoCompleteTextList);

					mSearchListView.setAdapter(mSearchSingleAdapter);
					
					if(mSearchFrame != null) {
						mSearchFrame.setVisibility(View.VISIBLE);	
					}


				} else {
					mSearchListView.setAdapter(mSearchSingleAdapter);
				}
			}			
		}
	}

	/**
	 * For country "KR" the quoted keyword comes first, as "'abc' " plus the message; any other
	 * locale gives the message plus " 'abc'".
	 */
	public void noResultString(String strKeyword){		
		if(this.getResources().getConfiguration().locale.getCountry().equals("KR"))
			mEmptyView.setText("'"+strKeyword+"' "+this.getResources().getString(R.string.search_no_result));
		else
			mEmptyView.setText(this.getResources().getString(R.string.search_no_result)+" '"+strKeyword+"'");
	}

	/**
	 * Hiding also nulls resultData and closes the keyboard, but leaves the list's current adapter
	 * in place.
	 */
	public void clearSearchFrame(){
		if(mSearchFrame!=null){
			mSearchFrame.setVisibility(View.GONE);
			resultData=null;
			if(customActionBar != null){
				customActionBar.hiddenKeyboard();
			}
		}
	}
	
	/**
	 * Shows the blank white overlay without results and installs the touch-blocking listener
	 * again.
	 */
	public void defaultBackground(){
		
		// mSearchFrame stays this view, so checkSearchView and clearSearchFrame act on the
		// overlay that is shown.
		mSearchFrame = this;		
		mSearchFrame.setBackgroundColor(Color.WHITE);
		searchparam  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); 

		mSearchFrame.setVisibility(View.VISIBLE);
		mSearchFrame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

}
