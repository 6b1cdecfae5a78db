/*
 * Builds an action bar by inflating a layout into this RelativeLayout. It wires the logo, homepage
 * and search buttons to one click listener that dispatches on the view id. The orientation state
 * read in initLayout decides whether the button labels show, and whether the search button gets a
 * long-click toast hint and a hover popup type. Callers set the title through the setText
 * overloads and can store a search string. The constructor order matters: initTalkback reads views
 * that initLayout finds, and mResUtil is only needed later by the long-click handler.
 */
package com.sec.readershub2.store.component.actionbar;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.wishlist.view.activity.WishListActivity;

public class CommonActionBarCateNew extends RelativeLayout{

	private LinearLayout btnLogo;
	private LinearLayout btnhomePage;
	private LinearLayout btnMainSearch;
	private TextView tvMainSearch;
	private TextView tvhomePage;
	private ImageView ivMainSearch;
	private Context context;
	private RelativeLayout titleLayout;
	
	
	/**
	 * Created last in the constructor; it is read only inside the long-click handler, which cannot
	 * fire before construction ends.
	 */
	private ResolutionUtil mResUtil;
	public TextView actionBarTitle;
	private String searchText = "";
	/**
	 * Length at which the watcher in initLayout shows the overflow toast.
	 */
	private final int EDIT_TEXT_LENGTH = 50;
	private CommonSearch cs;
	private View.OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Attached only to the search button, and only in orientation state 1, where its label
			// is hidden.
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			
			// The cast needs the pressed view to sit inside a LinearLayout.
			LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams)v.getLayoutParams();
	        
			int x = imageParam.leftMargin;
	        // The toast has TOP|RIGHT gravity, so x is an offset from the right edge and y falls
	        // just below the button; a 48 px button where 50 dp is 100 px gives y = 148.
	        int y = v.getHeight() + mResUtil.DpToPixel(50);
	        
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);           
            View view = inf.inflate(R.layout.actionbar_menu_message_layout, null);
            
            TextView messageView = (TextView) view.findViewById(R.id.tv_message);
            
            String message = context.getString(R.string.search_all_result);           
            
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)messageView.getLayoutParams();
            parms.setMargins(0, 0, 0, 0);
                       
            // The text passed to makeText is null because setView below replaces the toast's
            // content with the inflated message layout.
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.RIGHT, x, y);
            toast.setView(view);
            toast.show();
			
			return true;
		}
	};

	private View.OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the homepage branch uses this empty intent; the search branch replaces it with
			// an explicit one.
			Intent intent = new Intent();
			
			// Both this branch and the homepage branch cast context, so the bar must be built with
			// an Activity.
			if( id == R.id.btn_logo ) {
				((Activity) context).onBackPressed();
			}
			else if( id == R.id.btn_main_homepage ) {				
				intent.setAction("com.sec.everglades.main.allstore.request");
				// setFlags replaces any existing flags; FLAG_INCLUDE_STOPPED_PACKAGES lets the
				// implicit action also match components in stopped packages, and request code 0 is
				// used for the result.
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);				
				((Activity)context).startActivityForResult(intent, 0);
				return;
			}
			else if( id == R.id.btn_main_search) {
				intent = new Intent(context, SearchPhoneSamsungActivity.class);
				context.startActivity(intent);
			}
		}
	};

	public CommonActionBarCateNew(Context context) {
		super(context);
		this.context = context;
		
		cs = new CommonSearch(context);		
		
		initLayout();
		// This must follow initLayout, because it reads btnLogo, btnMainSearch and their labels,
		// which initLayout looks up.
		initTalkback();
		
		mResUtil = new ResolutionUtil(context);
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_action_bar_view_new, this, true);

		btnLogo = (LinearLayout) findViewById(R.id.btn_logo);
		actionBarTitle = (TextView) findViewById(R.id.tv_action_bar_title);
		btnMainSearch = (LinearLayout) findViewById(R.id.btn_main_search);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
		tvMainSearch = (TextView) findViewById(R.id.tv_main_search);
		ivMainSearch = (ImageView) findViewById(R.id.iv_main_search);
		btnhomePage = (LinearLayout) findViewById(R.id.btn_main_homepage);
		tvhomePage = (TextView)findViewById(R.id.tv_homepage);
	
		// This watcher is created but not attached to any view
		new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try
				{		
					cs.mSearchFrame.setVisibility(View.VISIBLE);
					
					if (s != null) {						
						String sCheck = s.toString();
						String sTmp = "";
						if (sCheck != null) {
							sTmp = sCheck.trim();
						}

						int editLength = s.length();
						// Both the raw and the trimmed length must be positive, so input such as "
						// " takes the else branch and clears and hides the suggestion list.
						if (editLength > 0 && sTmp.length() > 0) {	
							setSearchText(s.toString());
							cs.InitAutoComplete(s.toString());							
							// At 50 or more characters a toast is shown, with EDIT_TEXT_LENGTH
							// filled into the comment_overflow format string; the text is still
							// passed on to autocomplete.
							if (editLength >= EDIT_TEXT_LENGTH)
							{
								String format = (String) context.getText(R.string.comment_overflow);
								String strOverflow = String.format(format.toString(),EDIT_TEXT_LENGTH);
								Toast.makeText(context, strOverflow,Toast.LENGTH_SHORT).show();
							}
						} else {
							cs.mSearchSingleAdapter.clear();
							cs.mSearchListView.setAdapter(cs.mSearchSingleAdapter);
							cs.mSearchFrame.setVisibility(View.GONE);
						}

					}
				}
				catch(Exception e){}
			}
	
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
	
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		};
		
		
		btnLogo.setOnClickListener(mOnClickListener);
		btnhomePage.setOnClickListener(mOnClickListener);
		btnMainSearch.setOnClickListener(mOnClickListener);
		
		// State 1 hides both labels and adds the long-click hint with hover type 1; state 2 shows
		// the labels, removes the long-click listener and sets hover type 0; any other value keeps
		// the layout's defaults.
		switch (OrientationEngine.getOrientationState(context)) {
        case 1:
        	tvMainSearch.setVisibility(View.GONE);
        	tvhomePage.setVisibility(View.GONE);
        	
        	btnMainSearch.setOnLongClickListener(mOnLongClickListener);			
        	
        	if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
        		ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 1);
        	}
            break;

        case 2:
        	tvMainSearch.setVisibility(View.VISIBLE);
        	tvhomePage.setVisibility(View.VISIBLE);
        	
        	btnMainSearch.setOnLongClickListener(null);
        	
        	if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
        		ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 0);
        	}
            break;

        default:
            break;
        }
		
	}

	private void initTalkback(){
		// The descriptions copy the label text at construction, so a later setText on the title
		// does not change what talkback reads.
		AccessibilityUtil.set(btnLogo, false, actionBarTitle.getText().toString(), 6);
		AccessibilityUtil.set(btnMainSearch, false, tvMainSearch.getText().toString(), 2);
	}	
		
	public void setText(String title) {
		actionBarTitle.setText(title);
	}

	public void setText(CharSequence title) {
		actionBarTitle.setText(title);
	}

	public void setText(int resourceId) {
		actionBarTitle.setText(resourceId);
	}

	/**
	 * Also called from the watcher in initLayout with the untrimmed input.
	 */
	public void setSearchText(String text) {
		searchText = text;
	}

	public String getSearchText() {
		return searchText;
	}

	private void openWishlistActivity() {
		// Runs a delegator transaction with action 1, and opens the wishlist only when the
		// callback reports result code 0; any other code is just logged.
		BaseActionDelegator delegator = new BaseActionDelegator(context);

		delegator.startTransaction();
		delegator.addAction(1);
		delegator.commit(new IDataLoadedManager() {

			@Override
			public void onDataLoaded(int nResultCode) {
				switch (nResultCode) {
				case 0:
					Intent intent = new Intent(context, WishListActivity.class);
					context.startActivity(intent);
					break;

				default:
					Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
					break;
				}
			}
		});
	}
	
	/**
	 * Only makes the title layout visible again; nothing is removed.
	 */
	public void deleteSearchLayout() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	private void openPurchasehisActivity() {
		// Same flow as openWishlistActivity, but result code 0 opens the purchase history screen;
		// failures are logged under the same tag.
		BaseActionDelegator delegator = new BaseActionDelegator(context);

		delegator.startTransaction();
		delegator.addAction(1);
		delegator.commit(new IDataLoadedManager() {

			@Override
			public void onDataLoaded(int nResultCode) {
				switch (nResultCode) {
				case 0:
					Intent intent = new Intent(context, MyPagePurchaseHistoryActivity.class);
					context.startActivity(intent);
					break;

				default:
					Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
					break;
				}
			}
		});
	}

}
