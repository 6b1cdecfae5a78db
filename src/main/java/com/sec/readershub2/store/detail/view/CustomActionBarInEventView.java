/*
 * Provides the EventActivity action bar, which can swap its title for an inline search field. Text
 * typed into the field drives the activity's autocomplete list and search frame through a watcher.
 * The search button and openSearchMode open the field. The search button and the Enter key send a
 * non-blank keyword to SearchPhoneSamsungActivity. The view reaches straight into the hosting
 * EventActivity's fields and methods, so it can only be built with that activity as its context.
 * The orientation state, read once at build time, decides whether the search label shows or a
 * long-press tooltip is used instead.
 */
package com.sec.readershub2.store.detail.view;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

public class CustomActionBarInEventView extends RelativeLayout{
	private LinearLayout  searchLayout, btnMainSearch;
    private LinearLayout btnLogo;
    private ImageView ivMainSearch, ivCancel;
    
	private TextView tvMainSearch;
	private TextView actionBarTitle;
	private Context context;
	private EventActivity activity;
    private RelativeLayout titleLayout;

	/**
	 * Holds the last non-blank text seen by the watcher; clearing the field does not reset it.
	 */
	private String searchText = "";
	/**
	 * Set to 0 or 1 so the key listener acts once per Enter press; hideKeyboardAndGoSearchActivity
	 * also sets it to 1 after launching a search.
	 */
	private int goSearch = 0;
	private EditText searchEdit;
	private ResolutionUtil mResUtil;

	public CustomActionBarInEventView(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException unless the context is an EventActivity.
		activity = (EventActivity)context;
		
		initLayout();
		initTalkback();
		
		// Assigned after initLayout, so only code that runs later, such as the long-press handler,
		// may use it.
		mResUtil = new ResolutionUtil(context);
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_action_bar_in_event_view, this, true);

		btnLogo = (LinearLayout) this.findViewById(R.id.btn_logo);
		actionBarTitle = (TextView) this.findViewById(R.id.tv_action_bar_title);
		titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title_layout);

		searchLayout = (LinearLayout) this.findViewById(R.id.ll_main_search_layout);
		tvMainSearch  = (TextView)this.findViewById(R.id.tv_main_search);
		ivMainSearch  = (ImageView)this.findViewById(R.id.iv_main_search);
		ivCancel = (ImageView)this.findViewById(R.id.cancel_icon);
		searchEdit = (EditText)this.findViewById(R.id.search_edit_text);

		btnMainSearch = (LinearLayout)this.findViewById(R.id.btn_main_search);
		searchEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key action is not checked, so both the down and the up event of one Enter
				// press arrive here. goSearch makes them count once: the first event runs the search
				// and sets it to 1, and the second resets it to 0.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (goSearch == 0) {
						hideKeyboardAndGoSearchActivity();
						goSearch = 1;

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
					} else if (goSearch == 1) {
						goSearch = 0;
					}
				}

				// Returning false leaves the key to the field's own handling as well;
				// hideKeyboardAndGoSearchActivity drops one trailing newline from the keyword.
				return false;
			}
		});

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the search frame on every change, then decides what to do with the text.
				// Text that is blank after trimming, such as two spaces, clears the adapter,
				// reattaches it and hides the frame again. Otherwise the raw text is stored and
				// passed to the activity for autocomplete. Any exception is swallowed.
				try {
					activity.mSearchFrame.setVisibility(View.VISIBLE);

					if (s != null) {
						String sCheck = s.toString();
						String sTmp = "";

						if (sCheck != null) {
							sTmp = sCheck.trim();
						}

						if (s.length() > 0 && sTmp.length() > 0) {
							setSearchText(s.toString());
							activity.InitAutoComplete(s.toString());
						} else {
							activity.mSearchSingleAdapter.clear();
							activity.mSearchListView.setAdapter(activity.mSearchSingleAdapter);
							activity.mSearchFrame.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		searchEdit.addTextChangedListener(watcher);

		btnLogo.setOnClickListener(mOnClickListener);
		ivCancel.setOnClickListener(mOnClickListener);
		btnLogo.setFocusable(true);
		btnLogo.requestFocus();

		btnMainSearch.setOnClickListener(mOnClickListener);
		// Values other than 1 and 2 leave the label and long-press setup as the layout defines
		// them.
		switch (OrientationEngine.getOrientationState(context)) {
			case 1:
				tvMainSearch.setVisibility(View.GONE);
				btnMainSearch.setOnLongClickListener(mOnLongClickListener);
				// Reflection is used only when both CommonApplication flags are true.
				if(CommonApplication.isHoveringDevice){
					if(CommonApplication.isHoverPopupWindowClass){
						ReflectHelper.invokeMethod(btnMainSearch, "setHoverPopupType", new Class<?>[] { int.class }, 1);
					}
				}
				break;
			case 2:
				tvMainSearch.setVisibility(View.VISIBLE);
				btnMainSearch.setOnLongClickListener(null);
				if(CommonApplication.isHoveringDevice){
					if(CommonApplication.isHoverPopupWindowClass){
						ReflectHelper.invokeMethod(btnMainSearch, "setHoverPopupType", new Class<?>[] { int.class }, 0);
					}
				}
				break;
			default:
				break;
		}
	}

	private void initTalkback() {
		// Labels come from the texts at construction time; later setText calls do not update them.
		AccessibilityUtil.set(btnLogo, false, actionBarTitle.getText().toString(), 6);
		AccessibilityUtil.set(btnMainSearch, false, tvMainSearch.getText().toString(), 2);
	}

    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A logo click hides the keyboard before finishing the activity. The cancel icon
			// empties the field, which makes the watcher hide the search frame.
			int id = v.getId();
			if (id == R.id.btn_logo) {
				hiddenKeyboard();
				((Activity)context).finish();
			} else if (id == R.id.cancel_icon) {
				searchEdit.setText("");
			} else if (id == R.id.btn_main_search) {
				// When the activity reports its search view is up, the button searches straight
				// away. Otherwise it opens a hidden search field, closes an empty open one, or
				// searches with the typed text.
				if (activity.checkSearchView()) {
					hideKeyboardAndGoSearchActivity();
				} else {
					if (searchLayout.getVisibility() == View.GONE) {
						actionBarTitle.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);
						searchEdit.requestFocus();
						// The keyboard is shown from a runnable posted 10 ms later, after the
						// field has requested focus.
						searchEdit.postDelayed(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
								searchEdit.requestFocus();
								imm.showSoftInput(searchEdit, 0);
							}
						}, 10);

						activity.defaultBackground();
						activity.settingSearchFrame();
					} else if (searchEdit.getText().toString().equals("")) {
						// Closing with an empty field ends with hideKeyboardAndGoSearchActivity,
						// which for blank text only shows the no-keyword toast.
						actionBarTitle.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.GONE);

						searchEdit.setText("");
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
						hideKeyboardAndGoSearchActivity();
					} else {
						hideKeyboardAndGoSearchActivity();
					}
				}
			}
		}
    };

	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// A long press shows a custom toast built from actionbar_menu_message_layout instead
			// of the default toast text; returning true consumes the press.
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			int x = 0, y = 0;
			// Offsets are measured from the top-right corner. Across is the button's left margin,
			// and down is its height plus 50 dp; only the 50 dp goes through DpToPixel.
			LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) view.getLayoutParams();
			x = imageParam.leftMargin;
			y = view.getHeight() + mResUtil.DpToPixel(50);
			LayoutInflater inf = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view2 = inf.inflate(R.layout.actionbar_menu_message_layout, null);
			TextView messageView = (TextView) view2.findViewById(R.id.tv_message);
			String message = context.getString(R.string.search_all_result);
			messageView.setText(message);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			// makeText with null text only creates the toast; setView then replaces its content
			// with the inflated message view.
			Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.RIGHT | Gravity.TOP, x, y);
			toast.setView(view2);
			toast.show();
			return true;
		}
    };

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
	 * 키보드를 내리고 검색결과 화면을 불러오는 함수
	 */
	private void hideKeyboardAndGoSearchActivity() {
		// The trimmed copy decides whether a search runs. Empty or whitespace-only text shows a
		// toast, and the keyword that is sent keeps its spaces.
		String sTmp = "";

		try {
			if (searchEdit.getText().toString() != null) {
				sTmp = searchEdit.getText().toString().trim();
			}
		}
		catch (Exception ex) {}

		if (searchEdit.getText().length() > 0 && sTmp.length() > 0) {
			InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

			String keyword = searchEdit.getText().toString();
			int keywordCount = keyword.length();

			// Only one trailing newline is dropped, so ' abc\n' becomes ' abc'. The length check
			// above guarantees keywordCount is at least 1.
			if (keyword.charAt(keywordCount - 1) == '\n') {
				keyword = keyword.substring(0, keywordCount - 1);
			}

			// The keyword travels under the searchKeyword extra.
			Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
			intent.putExtra("searchKeyword", keyword);
			context.startActivity(intent);
			goSearch = 1;
		} else {
			Toast.makeText(context, getResources().getString(R.string.search_no_keyword), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 검색 텍스트 저장
	 * 
	 * @param text
	 */
	public void setSearchText(String text) {
		searchText = text;
	}

	/**
	 * 검색 텍스트 가져오기
	 * 
	 * @return String
	 */
	public String getSearchText() {
		return searchText;
	}

	public boolean checkHeaderSearchLayout() {
		// True for both VISIBLE and INVISIBLE; only GONE counts as closed.
		if (searchLayout.getVisibility() != View.GONE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the bar to title mode and empties the field. The text change runs the watcher, which
	 * clears the autocomplete adapter and hides the search frame.
	 */
	public void deleteSearchLayout() {
		titleLayout.setVisibility(View.VISIBLE);
		actionBarTitle.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		searchEdit.setText("");
	}

	/**
	 * Does what the search button does on a hidden field, then has the activity reset its
	 * background and set up the search frame.
	 */
	public void openSearchMode() {
		actionBarTitle.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		searchEdit.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdit, 0);
			}
		}, 10);
		activity.defaultBackground();
		activity.settingSearchFrame();
	}

	public void hiddenKeyboard() {
		// Uses the application window token, as the Enter and logo paths do.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
	}
	
}
