/*
 * A search bar that inflates its own layout, styles the hint, and wires the keyboard, the Enter
 * key and the close button. Text edits pass through MainSearchTextWatcher, which is given this
 * view as its OnSearch target. Those callbacks are forwarded to the fragment from setFragment when
 * one is set, and otherwise to the hosting context, each cast to IMainSearchBar. Opening and
 * closing are reported to the interface from setSearchViewInterface, which must be set before
 * showSearchView or a close click, since it is used without a null check.
 */
package com.sec.readershub.main.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.main.engine.MainSearchTextWatcher;
import com.sec.readershub.main.model.IMainSearchBar;

public class MainSearchView extends LinearLayout implements MainSearchTextWatcher.OnSearch {

	private EditText searchEdit;
	private ImageView searchcloseImage;
	private ImageView searchIconImage;
	private InputMethodManager imm;
	private LinearLayout searchLinear;
	private IMainSearchBar searchViewInterface;
	/**
	 * Holds the keyword that reSearchView puts back; setSearchString must set it first.
	 */
	private String mSearchString;

	private Context mContext;
	/**
	 * When set, this fragment receives the search callbacks instead of the context, so it must
	 * implement IMainSearchBar.
	 */
	private Fragment mLibraryFragment;

	public MainSearchView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public MainSearchView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public void setFragment(Fragment fragment) {
		mLibraryFragment = fragment;
	}

	public void setSearchViewInterface(IMainSearchBar searchInterface) {
		this.searchViewInterface = searchInterface;
	}

	/**
	 * This adds a watcher rather than replacing one, so both it and the MainSearchTextWatcher from
	 * init see every edit.
	 */
	public void setOnSearchTextChange(TextWatcher searchTextListener) {
		this.searchEdit.addTextChangedListener(searchTextListener);
	}

	public void init() {
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The child views exist only after this call, so every findViewById below depends on it.
		this.addView(infl.inflate(R.layout.actionbar_search_view, null));
		// This points at the view itself, so the branch in invalidate is skipped once init has
		// run.
		searchLinear = this;
		searchEdit = (EditText) findViewById(R.id.search_edit_text);
		searchEdit.addTextChangedListener(new MainSearchTextWatcher(mContext, this));

		// Leading transparent image span pads the hint text
		SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		ssb.append(getResources().getText(R.string.st_name_books_search));
		Drawable paddingImage = getResources().getDrawable(R.drawable.transparent);
		// The span covers only the leading space. Its transparent image, 30dp wide and 1px tall,
		// shifts the hint text to the right.
		paddingImage.setBounds(0, 0, ResolutionSettingUtil.DpToPixel(30), 1);
		ssb.setSpan(new ImageSpan(paddingImage), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchEdit.setHint(ssb);

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (imm != null) {
						imm.showSoftInput(searchEdit, 0);
					}
				} else {
					if (imm != null) {
						imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					}
				}
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsumed = false;
				// On an empty field, Enter shows one toast, on key down only, and both the down
				// and up events are consumed. With text present, Enter hides the keyboard and is
				// left unconsumed for other handlers.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (searchEdit.length() == 0) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							Toast.makeText(mContext, R.string.st_name_msg_no_search_keyword, Toast.LENGTH_SHORT).show();
						}
						isConsumed = true;
					} else {
						hideSoftKeyboard();
					}
				}
				return isConsumed;
			}
		});
		searchcloseImage = (ImageView) findViewById(R.id.cancel_button);
		searchIconImage = (ImageView) findViewById(R.id.search_icon);
		searchcloseImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int x = 0;
				// The offsets are in pixels from the top-right corner.
				int y = 140;
				Toast toast = Toast.makeText(mContext, R.string.st_name_cancel, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
				toast.show();
				return true;
			}
		});
		searchcloseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchViewInterface.OnCloseSearchView(true);
			}
		});
	}

	public void showSearchView() {
		// The keyboard is requested 200 ms later, after the focus request below has already run.
		showSoftKeyborad();
		searchViewInterface.OnOpenSearchView();
		searchEdit.requestFocus();
		searchcloseImage.setVisibility(View.INVISIBLE);
		searchIconImage.setVisibility(View.VISIBLE);
		// The 40dp right padding keeps the text clear of the close button's spot even while that
		// button is invisible.
		searchEdit.setPadding(ResolutionSettingUtil.DpToPixel(3), 0, ResolutionSettingUtil.DpToPixel(40), 0);
	}

	public void hideSoftKeyboard() {
		if (imm != null && searchEdit != null) {
			// The keyboard is hidden 100 ms later, so it is still up when this method returns.
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				}
			}, 100);
		}
	}

	public void showSoftKeyborad() {
		if (imm != null && searchEdit != null) {
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(searchEdit, 0);
				}
			}, 200);
		}
	}

	public void closeSearchFrame(boolean isSoftInput) {
		this.setVisibility(View.GONE);
		// Clearing the text fires every attached text watcher, including MainSearchTextWatcher.
		searchEdit.setText("");
		if (isSoftInput) {
			if (imm != null) {
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Does nothing outside LibraryConst's search mode. Setting the text also fires the text
	 * watchers.
	 */
	public void reSearchView() {
		if (LibraryConst.isSearchMode()) {
			searchEdit.setText(mSearchString);
		}
	}

	public void setSearchString(String searchString) {
		mSearchString = searchString;
	}

	/**
	 * With the close button shown, the field gets 3dp left and 40dp right padding; without it, 9dp
	 * left and no right padding.
	 */
	public void setShowCancel(boolean flag) {
		if (flag) {
			searchcloseImage.setVisibility(View.VISIBLE);
			searchIconImage.setVisibility(View.GONE);
			searchEdit.setPadding(ResolutionSettingUtil.DpToPixel(3), 0, ResolutionSettingUtil.DpToPixel(40), 0);
		} else {
			searchcloseImage.setVisibility(View.GONE);
			searchIconImage.setVisibility(View.VISIBLE);
			searchEdit.setPadding(ResolutionSettingUtil.DpToPixel(9), 0, 0, 0);
		}
	}

	public boolean isCloseFocused() {
		return searchcloseImage.isFocused();
	}

	public void requestEditFocus() {
		searchEdit.requestFocus();
	}

	public void requestCloseFocus() {
		// Focus moves after a 100 ms delay, not immediately.
		searchcloseImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchcloseImage.requestFocus();
			}
		}, 100);
	}

	public boolean isEditFocused() {
		return searchEdit.isFocused();
	}

	@Override
	public void invalidate() {
		if (searchLinear != this) {
			searchLinear.invalidate();
		}
		searchEdit.invalidate();
		super.invalidate();
	}

	/**
	 * This OnSearch callback swaps the left padding relative to setShowCancel: 9dp with the close
	 * button and 3dp without.
	 */
	@Override
	public void visibleCancelIcon(boolean flag) {
		if (flag) {
			searchcloseImage.setVisibility(View.VISIBLE);
			searchIconImage.setVisibility(View.GONE);
			searchEdit.setPadding(ResolutionSettingUtil.DpToPixel(9), 0, ResolutionSettingUtil.DpToPixel(40), 0);
		} else {
			searchcloseImage.setVisibility(View.GONE);
			searchIconImage.setVisibility(View.VISIBLE);
			searchEdit.setPadding(ResolutionSettingUtil.DpToPixel(3), 0, 0, 0);
		}
	}

	@Override
	public void search(CharSequence strKeyword) {
		// A target that does not implement IMainSearchBar makes this cast throw
		// ClassCastException.
		if (mLibraryFragment != null) {
			((IMainSearchBar) mLibraryFragment).startSearch(strKeyword);
		} else {
			((IMainSearchBar) mContext).startSearch(strKeyword);
		}
	}

	@Override
	public void searchCancel(int length) {
		if (mLibraryFragment != null) {
			((IMainSearchBar) mLibraryFragment).cancelSearch(length);
		} else {
			((IMainSearchBar) mContext).cancelSearch(length);
		}
	}

	@Override
	public void removeListView() {
		if (mLibraryFragment != null) {
			((IMainSearchBar) mLibraryFragment).removeListView();
		} else {
			((IMainSearchBar) mContext).removeListView();
		}
	}

	public String getKeyword() {
		return searchEdit.getText().toString();
	}

	public EditText getSearchEditText() {
		return searchEdit;
	}

	public void clearSearchText() {
		searchEdit.setText("");
	}
}
