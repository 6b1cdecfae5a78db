/*
 * Shows a list under the search box that starts with recent searches and switches to server
 * autocomplete titles as the user types. initLayout inflates the views and calls
 * setRecentlyLayout, which loads saved keywords, manages a footer with a delete-all button and
 * installs the recent adapter. InitAutoComplete sends the keyword to the autoComplete endpoint
 * with a CustomHandler. When the reply arrives, that handler fills the list with titles only if
 * the search box still holds the same keyword. The hosting Context must be the search phone
 * activity, because the handler and the dialog cast it to reach its search box.
 */
package com.sec.readershub2.store.search.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.search.engine.SearchAutoCompleteVOEngine;
import com.sec.readershub2.store.search.model.RecentlySearchItem;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;
import com.sec.readershub2.store.search.model.SearchResultVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoCompleteSearchPhoneView extends LinearLayout {

	private String DGB_TAG = "MySearchView";
	private Context context;
	private ResolutionUtil mResUtil;
	public ListView lvSearchListView;

	public final int MAX_THREADHOLD_LENGTH = 2;
	public TextView noSearchResult;
	public LinearLayout ll_search_progress;

	LinearLayout.LayoutParams param;
	private FrameLayout llSearchFieldLayout;


	public AutoCompleteSearchPhoneViewAdapter adapter;

	private int searchMode = 0;
	private boolean isAutoComplete = false;
	public static int NO_RESULT_MODE = 0;
	public static int EXIST_RESULT_MODE = 1;
	public int nSearchResultStatus = NO_RESULT_MODE;

	/**
	 * UI Components for recently search list
	 */
	private RecentlySearchViewAdapter recentAdapter;
	private LinearLayout footer_history;  
	public ImageView iv_no_search;
	
	/**
	 * List for recently search list
	 */
	public String[] keyList;
	
	
	public RecentlySearchItem recentlyItem;

	/**
	 * The passed mode is overwritten with the constant for mode 1, so from this constructor
	 * searchMode is always 1 and isAutoComplete is always true.
	 */
	public AutoCompleteSearchPhoneView(Context context, int nSearchMode) {
		super(context);

		this.context = context;
		mResUtil = new ResolutionUtil(context);
		searchMode = nSearchMode;
		searchMode = SearchResultVO.SEARCH_MODE_SAMSUNG;
		if (searchMode == SearchResultVO.SEARCH_MODE_ALL) {
			isAutoComplete = false;
		} else {
			isAutoComplete = true;
		}

		if (Log.V_ENABLED) Log.v(DGB_TAG, "searchMode : " + searchMode);
		if (Log.V_ENABLED) Log.v(DGB_TAG, "isAutoComplete : " + isAutoComplete);
		initLayout();
	}

	/**
	 * Used for inflation from XML. searchMode keeps its default of 0 and isAutoComplete stays
	 * false.
	 */
	public AutoCompleteSearchPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		mResUtil = new ResolutionUtil(context);

		initLayout();
	}

	private void initLayout() {

		// inflate the view layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view as parent, so the findViewById calls below search the newly
		// added children.
		inflater.inflate(R.layout.actionbar_search_phone_view_samohao,
				this, true);

		// findViewById part
		llSearchFieldLayout =(FrameLayout) findViewById(R.id.ll_search_field_layout);

		lvSearchListView = (ListView) findViewById(R.id.search_list_view);
		noSearchResult = (TextView) findViewById(R.id.no_search_result);
		ll_search_progress = (LinearLayout) findViewById(R.id.ll_search_progress);
		// The footer is inflated without a parent so it can later be added to or removed from the
		// list as a footer view.
		footer_history = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.recently_search_list_footer, null);

		// changeBackgourd for changing background
		changeBackgourd();
		// Starts with an empty adapter; each CustomHandler reply swaps in a new one.
		adapter = new AutoCompleteSearchPhoneViewAdapter(context,
				new ArrayList<String>(), searchMode);
		
		lvSearchListView.setOnItemClickListener(autoKeywordListItemClick);
		
		
		// Recent searches are what the list shows first, before any autocomplete reply arrives.
		setRecentlyLayout();

	}
	
	/**
	 * Forwards a row click to the row view's own click handling, so the row views the adapter
	 * supplies decide what a tap does.
	 */
	private ListView.OnItemClickListener autoKeywordListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.performClick();
		}
	};

	/**
	 * Shows the progress row and asks the server for titles matching the keyword. The keyword must
	 * be non-null because its length is read.
	 */
	public void InitAutoComplete(String strSearchKeyword) {
		ll_search_progress.setVisibility(View.VISIBLE);

		SearchAutoCompleteVOEngine.ContentsList request = new SearchAutoCompleteVOEngine.ContentsList();
		RHBaseDataContainer inst = RHBaseDataContainer.getInstance();		
		DeviceInfo devinfo = inst.getDeviceInfo();		
		String url = "/products/method/autoComplete";
		
		Map<String, Object> qry = new HashMap<String, Object>();
		qry.put("keyword", strSearchKeyword);
		qry.put("deviceId", devinfo.deviceId);
		
		// A request goes out only for keywords of at most 100 characters, and the CustomHandler is
		// built only then, so the no-result text changes only for those keywords.
		if(strSearchKeyword.length() <= 100) {
			// The handler casts msg.obj to a SearchAutoCompleteVO and treats null as a failed
			// reply.
			NetworkEngine.request((byte)1, url, qry, request, new CustomHandler(strSearchKeyword));
		}	
	}

	/**
	 * Fills the no-result label. A blank or whitespace-only keyword shows the message alone;
	 * otherwise a space and the keyword are appended, e.g. "abc" gives the message, a space, then
	 * "abc".
	 */
	public void noResultString(String strKeyword) {

		if(strKeyword.trim().equals(""))
			noSearchResult.setText(getResources().getString(R.string.search_no_result));
		else
		{
			noSearchResult.setText(getResources().getString(
					R.string.search_no_result));
			noSearchResult.append(" ");
			noSearchResult.append(strKeyword);
		}
	}

	// Changing Backgrounds
	public void changeBackgourd() {
		if(Log.V_ENABLED) Log.v(DGB_TAG, "changeBackgourd");
		
	}

	/**
	 * Rebuilds the recent-search list from the stored keywords. It is called again after
	 * delete-all to redraw from the emptied store.
	 */
	public void setRecentlyLayout() {
		if (recentlyItem == null) {
			recentlyItem = new RecentlySearchItem(context);
		}

		keyList = recentlyItem.getItemList();

		// A null list means there is no history, so the footer holding the delete-all button is
		// taken off; otherwise the footer is added before the adapter is set.
		if (keyList == null) {
			// Remove footer view for recently search list
			if (footer_history != null)
				lvSearchListView.removeFooterView(footer_history);
		} else {
			// Add footer view for recently search list
			lvSearchListView.addFooterView(footer_history);
		}
		
		if (recentAdapter == null) {
			Log.e("SAMOHAO", "Make First Recetly List");
			recentAdapter = new RecentlySearchViewAdapter();
		}
		
		if (keyList != null) {
			// The delete-all button is wired only while the list has a footer attached.
			if (lvSearchListView.getFooterViewsCount() > 0) {
				lvSearchListView.setItemsCanFocus(true);
				lvSearchListView.refreshDrawableState();
				Button btn = (Button) findViewById(R.id.btn_recently_search_delete_all);
				btn.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View btn) {
						// mContext is the View's own context field and serves as the dialog's
						// context.
						new AlertDialog.Builder(mContext)
						.setTitle(R.string.delete)
						.setMessage(R.string.all_item_delete)
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							// Cancel re-shows the soft keyboard only when the activity's search
							// box still has focus.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//	schedule a runnable to be run on the UI thread that will focus the view, as well as invoke an input method
								if (((SearchPhoneSamsungActivity)context).etSearchBox.
										isFocused()) {

									Handler mHandler = new Handler();
									// Posts showSoftInput to run 500 ms later on the current
									// thread's looper instead of calling it at once.
									mHandler.postDelayed(new Runnable() { //	delay showSoftInput()
										@Override
										public void run() {
											InputMethodManager mInputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
											mInputMethodManager.showSoftInput(((SearchPhoneSamsungActivity)context).etSearchBox, 0);
										}
									}, 500L);
								}

							}
						})
						.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the stored keywords, then rebuilds the list so the footer
								// and adapter reflect the cleared store.
								recentlyItem.removeAllItems();
								setRecentlyLayout();
							}
						}).show();
					}
				});
			}
		}

		// setInit receives the keyword list even when it is null. Setting the recent adapter
		// replaces any autocomplete adapter currently shown.
		recentAdapter.setInit(context, keyList);
		recentAdapter.notifyDataSetChanged();
		lvSearchListView.setDividerHeight(0);
		lvSearchListView.setAdapter(recentAdapter);

	}


	/**
	 * Carries the keyword its request was made for, so a late reply can be compared with the
	 * current search box text.
	 */
	public class CustomHandler extends Handler {
		public String strKeyword = "";

		public CustomHandler(String keyword) {
			strKeyword = keyword; 

			// Constructing the handler already writes the no-result text for this keyword, before
			// any reply arrives.
			noResultString(strKeyword);
		}

		@Override
		public void handleMessage(Message msg) {

			// A null reply only hides the progress row; the list keeps whatever adapter it had.
			if(msg.obj == null) {
				Log.e(DGB_TAG, "JSON result is null");
				
				ll_search_progress.setVisibility(View.GONE);
			} else {
				SearchAutoCompleteVO resultData = (SearchAutoCompleteVO) msg.obj;
				
				if(Log.V_ENABLED) Log.v(DGB_TAG, "strKeyword = " + strKeyword);
				
				if(Log.V_ENABLED) Log.v(DGB_TAG, "totalCount = " + resultData.totalCount.intValue());
				
				if (resultData.searchAutoCompleteList.size() > 0) {
					// The result status is set from the reply before the keyword check, so even a
					// stale reply changes it.
					nSearchResultStatus = EXIST_RESULT_MODE;
					
				} else {
					nSearchResultStatus = NO_RESULT_MODE;
					
				}
				changeBackgourd();

				ArrayList<String> items = new ArrayList<String>();
				// The adapter field is replaced with a fresh empty adapter on every non-null
				// reply, including one discarded below.
				adapter = new AutoCompleteSearchPhoneViewAdapter(context, items, searchMode);
				
				
				// Ignore results for a keyword that no longer matches the search box
				if(strKeyword.equals(((SearchPhoneSamsungActivity)context).etSearchBox.getText().toString())) {
					// E.g. a reply for "ab" that arrives after the box reads "abc" takes the else
					// branch; only the reply for "abc" fills the list.
					if(Log.V_ENABLED) Log.v(DGB_TAG, "strKeyword is match!!");
					if (resultData.searchAutoCompleteList.size() > 0) {
						for (int i = 0; i < resultData.searchAutoCompleteList.size(); i++) {
							
							SearchAutoCompleteVO.SearchAutoCompleteList oneData = resultData.searchAutoCompleteList
									.get(i);
							// Only each entry's productTitle reaches the list; other reply fields
							// are dropped.
							items.add(oneData.productTitle);
						}
		
						// The adapter gets the current box text along with the titles. An empty
						// reply still installs the empty adapter, which clears older suggestions.
						adapter.changeKeywordAndItems(((SearchPhoneSamsungActivity)context).etSearchBox.getText().toString(), items);
						lvSearchListView.setAdapter(adapter);
					}
					else {
						lvSearchListView.setAdapter(adapter);
					}
					
					
					ll_search_progress.setVisibility(View.GONE);
					// Remove footer view for recently search list
					lvSearchListView.removeFooterView(footer_history);
				}
				else {
					if(Log.V_ENABLED) Log.v(DGB_TAG, "strKeyword is not match!!");
				}
			}
		}
	}
	
	

}
