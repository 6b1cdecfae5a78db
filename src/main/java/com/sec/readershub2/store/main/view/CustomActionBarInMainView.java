/*
 * Builds the main screen's action bar from an inflated layout: a logo and title button, a search
 * button, a home-page button and an inline search field with a cancel icon. The constructor runs
 * initLayout to inflate and wire the views, then initTalkback, which reads their label texts, and
 * only then creates mResUtil, which the long-click toast needs later. Enter in the search field,
 * guarded by goSearch, and the search button both open SearchPhoneSamsungActivity. openSearchMode
 * and deleteSearchLayout switch between the title and the search field. Orientation state decides
 * whether the search and home labels show and whether the search button gets a long-click hint.
 */
package com.sec.readershub2.store.main.view;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.wishlist.view.activity.WishListActivity;

public class CustomActionBarInMainView extends RelativeLayout {

	/**
	 * Used for inflation, system services and starting activities; the logo and home-page clicks
	 * cast it to Activity, so it must be one for those to work.
	 */
	private Context context;
	private LinearLayout btnLogo;
	private TextView actionBarTitle;
	private LinearLayout btnMainSearch;
	private LinearLayout searchLayout;
	private RelativeLayout titleLayout;
	private TextView tvMainSearch;
	private ImageView ivMainSearch;
	private ResolutionUtil mResUtil;
	private EditText searchEdit;
	/**
	 * Only stored and returned by setSearchText and getSearchText; the search itself reads
	 * searchEdit instead.
	 */
	private String searchText = "";
	/**
	 * 0 lets Enter start a search; set to 1 once an Enter event is handled, so the next Enter
	 * event only resets it to 0.
	 */
	private int goSearch = 0;
	private LinearLayout btnMyHome;
	private TextView tvhomePage;
	private ImageView ivhomePage;

	private final int EDIT_TEXT_LENGTH = 50;

	/**
	 * Attached to the search button only in orientation state 1, where its text label is hidden,
	 * and shows a custom toast with the R.string.search_all_result text.
	 */
	private OnLongClickListener mOnLongClickListener = new OnLongClickListener()	{

		@Override
		public boolean onLongClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			// This cast expects the pressed view to sit in a LinearLayout; any other parent type
			// throws ClassCastException.
			LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) v.getLayoutParams();

			// Toast offsets: x from the view's left margin, y from its height plus 50 dp, with
			// gravity top-right. Only the 50 dp goes through DpToPixel.
			int x = imageParam.leftMargin;
			// For example, a 96 px high view with DpToPixel(50) returning 100 gives y = 196.
			int y = v.getHeight() + mResUtil.DpToPixel(50);

			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inf.inflate(R.layout.actionbar_menu_message_layout, null);
			TextView messageView = (TextView)view.findViewById(R.id.tv_message);

			String message = context.getString(R.string.search_all_result);
			messageView.setText(message);

			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					 16);
			// The tv_message parent in the inflated layout must be a LinearLayout for this cast;
			// its margins are zeroed.
			LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) messageView.getLayoutParams();
			messageParam.setMargins(0, 0, 0, 0);
			// The text is null because the custom view set below supplies the content.
			Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
			toast.setView(view);
			toast.show();

			// Returning true consumes the long press, so no click event follows it.
			return true;
		}
	};

	/**
	 * Only a Context constructor exists, so this view is created in code rather than inflated from
	 * XML attributes.
	 */
	public CustomActionBarInMainView(Context context) {
		super(context);
		this.context = context;
		initLayout();
		initTalkback();
		mResUtil = new ResolutionUtil(context);
	}

	/**
	 * Inflates with attachToRoot true, so the views found below are children of this
	 * RelativeLayout; ivCancel is declared at the end of the class but assigned here.
	 */
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_action_bar_in_main_view, this, true);
		btnLogo = (LinearLayout) findViewById(R.id.btn_logo);
		actionBarTitle = (TextView) findViewById(R.id.tv_action_bar_title);
		btnMainSearch = (LinearLayout) findViewById(R.id.btn_main_search);
        searchLayout = (LinearLayout) findViewById(R.id.ll_main_search_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tvMainSearch = (TextView) findViewById(R.id.tv_main_search);
        ivMainSearch = (ImageView) findViewById(R.id.iv_main_search);
        ivCancel = (ImageView) findViewById(R.id.cancel_icon);
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        btnMyHome = (LinearLayout) findViewById(R.id.btn_main_homepage);
		ivhomePage = (ImageView)findViewById(R.id.iv_homepage);
		tvhomePage = (TextView)findViewById(R.id.tv_homepage);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

    		@Override
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
    			if(event.getKeyCode() == 66) { // Enter
    				if (goSearch == 0) {
    				hideKeyboardAndGoSearchActivity();
    				// Set here even when hideKeyboardAndGoSearchActivity rejected an empty
    				// keyword, so the next Enter event still only resets the flag.
    				goSearch = 1;
    				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
    				} else {
    					if (goSearch == 1)
    						goSearch = 0;
    				}
    			}
    			// Returning false leaves every key, Enter included, to the EditText's default
    			// handling.
    			return false;
    		}

        });


		// One shared listener serves all four buttons and tells them apart by view id.
		btnLogo.setOnClickListener(mOnClickListener);
        ivCancel.setOnClickListener(mOnClickListener);
        btnMyHome.setOnClickListener(mOnClickListener);
        btnMainSearch.setOnClickListener(mOnClickListener);

		// Debug builds tag the title by comparing SAMSUNG_SERVER_ADDRESS with the OPER and STAG
		// addresses; any other address is shown as CUSTOM.
		if (DebugUtil.isDebugEnable) {
			if (INetworkManager.SAMSUNG_SERVER_ADDRESS.equals(INetworkManager.SAMSUNG_SERVER_ADDRESS_OPER))
				actionBarTitle.setText(getResources().getString(R.string.app_name)+ "(DBG,OPER)");
			else if(INetworkManager.SAMSUNG_SERVER_ADDRESS.equals(INetworkManager.SAMSUNG_SERVER_ADDRESS_STAG))
				actionBarTitle.setText(getResources().getString(R.string.app_name) + "(DBG,STG)");
			else
				actionBarTitle.setText(getResources().getString(R.string.app_name)+"(DBG,CUSTOM)");
		} else {
			actionBarTitle.setText(getResources().getString(R.string.app_name));
		}

		// Only states 1 and 2 are handled; any other value leaves the labels and listeners as
		// inflated.
		switch (OrientationEngine.getOrientationState(context)) {
		case 1:
			tvMainSearch.setVisibility(View.GONE);
			tvhomePage.setVisibility(View.GONE);
			btnMainSearch.setOnLongClickListener(mOnLongClickListener);
			if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
				// The hover popup type is set by reflection, and only when both CommonApplication
				// hover flags are true.
				ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 1);
			}
			break;
		case 2:
			tvMainSearch.setVisibility(View.VISIBLE);
			tvhomePage.setVisibility(View.VISIBLE);
			// The labels are visible in this state, so the long-click hint is removed.
			btnMainSearch.setOnLongClickListener(null);
			if (CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
				ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 0);
			}
			break;
		}
	}

	/**
	 * Reads the label texts as they are right after initLayout, so in debug builds the logo's
	 * spoken text includes the server tag; later setText calls do not update it.
	 */
	private void initTalkback() {
		AccessibilityUtil.set(btnLogo, false, actionBarTitle.getText().toString(),
				6);
		AccessibilityUtil.set(btnMainSearch, false, tvMainSearch.getText().toString(),
				2);
	}


	/**
	 * These overloads change only the visible title, not the accessibility text set in
	 * initTalkback.
	 */
	public void setText(String title) {
		this.actionBarTitle.setText(title);
	}

	public void setText(CharSequence title){
		this.actionBarTitle.setText(title);
	}

	public void setText(int resourceId){
		this.actionBarTitle.setText(resourceId);
	}

	public void setSearchText(String text) {
		searchText = text;
	}

	public String getSearchText() {
		return searchText;
	}

	/**
	 * Runs one delegator transaction with action 1 and opens WishListActivity only when the
	 * callback reports result code 0; any other code is only logged.
	 */
	private void openWishlistActivity()  {
		BaseActionDelegator delegator = new BaseActionDelegator(context);
		delegator.startTransaction();
		delegator.addAction(1);
		delegator.commit(new IDataLoadedManager() {

			@Override
			public void onDataLoaded(int nResultCode) {
				switch(nResultCode) {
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
	 * True while the search layout is VISIBLE or INVISIBLE; only GONE counts as closed.
	 */
	public boolean checkHeaderSearchLayout() {
		if(this.searchLayout.getVisibility() != View.GONE)
			return true;
		else
			return false;
	}

	/**
	 * Undoes openSearchMode and clears the typed text, without touching the keyboard.
	 */
	public void deleteSearchLayout() {
		this.titleLayout.setVisibility(View.VISIBLE);
		this.actionBarTitle.setVisibility(View.VISIBLE);
		this.searchLayout.setVisibility(View.GONE);
		this.searchEdit.setText("");
	}


	/**
	 * Rejects text that is empty or only whitespace with a toast and refocuses the field;
	 * otherwise hides the keyboard and passes the text on as the searchKeyword extra.
	 */
	private void hideKeyboardAndGoSearchActivity() {
		InputMethodManager mInputMethodManager;
		String sTmp = "";

		try {
			if (searchEdit.getText().toString() != null)
			sTmp = searchEdit.getText().toString().trim();
		} catch (Exception e) {

		}

		// sTmp stays "" if reading the text threw, so that case is treated as empty; "   " trims
		// to "" and also gets the toast.
		if (searchEdit.getText().length() <= 0 || sTmp.length() <= 0) {
			Toast.makeText(context, getResources().getString(
					R.string.search_no_keyword), Toast.LENGTH_SHORT).show();
			searchEdit.requestFocus();
		} else {
			mInputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);

			// The untrimmed text is sent, so leading and trailing spaces are kept; only one
			// trailing newline is removed.
			String keyword = searchEdit.getText().toString();
			int keywordCount = keyword.length();

			// keywordCount is at least 1 in this branch, so the index is valid; for example
			// "cats\n" (5 chars) becomes "cats".
			if (keyword.charAt(keywordCount - 1) == '\n')
				keyword = keyword.substring(0, keywordCount - 1);

			Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
			intent.putExtra("searchKeyword", keyword);
			context.startActivity(intent);

			goSearch = 1;
		}
	}

    /**
     * Hides the title, shows the search layout and focuses the field; the keyboard is requested
     * from a Runnable posted on searchEdit 10 ms later.
     */
    public void openSearchMode() {
        actionBarTitle.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);

        searchEdit.requestFocus();

		searchEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(searchEdit, 0);
				}

			},
			10);

    }

    public void hiddenKeyboard() {
    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * initLayout attaches it, even though it is declared further down.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Hides the keyboard, then acts as if the back key was pressed on the hosting
			// Activity.
			if (id == R.id.btn_logo) {
				hiddenKeyboard();
				 ((Activity)context).onBackPressed();
			} else if (id == R.id.btn_main_homepage) {
				// Implicit intent with only an action; FLAG_INCLUDE_STOPPED_PACKAGES lets it match
				// components in stopped packages. If no activity handles the action,
				// startActivityForResult throws ActivityNotFoundException.
				Intent intent = new Intent();
				intent.setAction("com.sec.everglades.main.allstore.request");
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				((Activity)context).startActivityForResult(intent,0);
			} else if (id == R.id.cancel_icon) {
				// Clears only the text; the search layout stays open.
				searchEdit.setText("");
			} else if (id == R.id.btn_main_search) {
				// Opens search with no searchKeyword extra, unlike the Enter path.
				Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);

				context.startActivity(intent);
			}
		}
	};

	/**
	 * Same flow as openWishlistActivity but opens MyPagePurchaseHistoryActivity; its failure log
	 * uses the Wishlist tag too.
	 */
	private void openPurchasehisActivity()  {
		BaseActionDelegator delegator = new BaseActionDelegator(context);
		delegator.startTransaction();
		delegator.addAction(1);
		delegator.commit(new IDataLoadedManager() {

			@Override
			public void onDataLoaded(int nResultCode) {
				switch(nResultCode) {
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
	/**
	 * Assigned in initLayout and wired to the shared click listener, which clears the search text.
	 */
	private ImageView ivCancel;
}
