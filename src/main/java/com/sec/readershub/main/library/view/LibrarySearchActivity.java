/*
 * Searches the user's library on the device. A loader fetches the book list, which is flattened
 * into mAllList and filtered by the category given in the intent. Each search reported by
 * MainSearchTextWatcher builds a new LibrarySearchAdapter over that list. Results appear in an
 * expandable list with a footer that sends the keyword to a store search. Group and child taps
 * open a book, a news item or a store detail page, chosen by the row's id and genre. The keyboard
 * is shown on resume and hidden on pause, each after a short posted delay.
 */
package com.sec.readershub.main.library.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.reflect.ReflectHelper;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryException;
import com.sec.readershub.main.engine.LibrarySearchAdapter;
import com.sec.readershub.main.engine.MainSearchTextWatcher;
import com.sec.readershub.main.library.engine.LibraryBookListLoader;
import com.sec.readershub.main.library.model.LibraryListVO;
import com.sec.readershub.main.library.model.LibraryRowVO;

import java.util.ArrayList;
import java.util.Iterator;

public class LibrarySearchActivity extends BaseActivity implements
		android.app.LoaderManager.LoaderCallbacks<LibraryListVO>,
		MainSearchTextWatcher.OnSearch {

	private ExpandableListView mSearchResultListView;
	private LinearLayout mSearchResultEmpty;
	/**
	 * Taken from the "category_index" extra: 0 (or any value above 4) keeps every genre, and 1 to
	 * 4 keep book, comic, magazine or news; it is also passed to adapter.sort.
	 */
	private int mCurrentCategory = 0;
	private InputMethodManager imm;
	private ImageView mCancelButton;
	private ImageView mSearchIcon;
	/**
	 * The flat rows that every search runs over; setListByCategory adds to it when load results
	 * arrive.
	 */
	private ArrayList<LibraryRowVO> mAllList;
	private View mGoToStoreButton;
	private EditText mSearchEditText;

	/**
	 * Choices for setVisibleList: show the result list, show the "no results" panel, or show
	 * neither.
	 */
	static final int INDEX_LIST_VIEW = 0, INDEX_LIST_EMPTY = 1,
			INDEX_LIST_NOTHING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// toggles a platform-private window flag
		lp.privateFlags ^= 0x800;
		getWindow().setAttributes(lp);
		
		setContentView(R.layout.library_search_view_layout);
		initlayout();

		// Loader id 0 with no arguments. Data arrives in onLoadFinished, possibly after the user
		// has typed, which is why a search is repeated there.
		getLoaderManager().initLoader(0, null, this);
	}

	private void initlayout() {
		mCurrentCategory = getIntent().getIntExtra("category_index", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mAllList = new ArrayList<LibraryRowVO>();

		mSearchResultEmpty = (LinearLayout) findViewById(R.id.library_search_result_empty);
		mSearchResultListView = (ExpandableListView) findViewById(R.id.library_search_result_list);
		mSearchResultListView.setOnGroupClickListener(searchGroupResultListener);
		mSearchResultListView.setOnChildClickListener(searchChildResultListener);

		mSearchIcon = (ImageView) findViewById(R.id.search_icon_view);
		mCancelButton = (ImageView) findViewById(R.id.search_cancel_button);		
		mSearchEditText = (EditText)findViewById(R.id.search_edit_text);
		mSearchEditText.addTextChangedListener(new MainSearchTextWatcher(this,this));

		
		// The single leading space is covered by a blank ImageSpan 36 dp wide and 1 px tall, which
		// indents the hint text by that width.
		SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		
   		ssb.append(getResources().getText(R.string.st_name_books_search));

		Drawable paddingImage = getResources().getDrawable(R.drawable.space);
		paddingImage.setBounds(0, 0, ResolutionSettingUtil.DpToPixel(36),1);
		ssb.setSpan(new ImageSpan(paddingImage), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mSearchEditText.setHint(ssb);
		mSearchEditText.setEllipsize(TextUtils.TruncateAt.END);
		
		if (CommonApplication.isHoverPopupWindowClass) {
			// Called by name through ReflectHelper, and only when
			// CommonApplication.isHoverPopupWindowClass is set.
			ReflectHelper.invokeIfPresent(mCancelButton, "setHoverPopupType", 1);
		}
		mCancelButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				Toast toast = Toast.makeText(getBaseContext(),
						R.string.st_name_cancel, Toast.LENGTH_SHORT);

				// Toast.setGravity offsets are in pixels, so the toast sits at the top-right, 140
				// px below the top edge.
				int x = 0;
				int y = 140;
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
				toast.show();
				return true;
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The field is cleared and the keyboard shown again, so a new query can be typed
				// at once.
				closeSearch();					
				showSoftKeyborad();					
			}
		});
		
		mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release over a field that is not yet focused, the focused background is
				// applied. Returning false still lets the EditText handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(!v.isFocused())
                    	((RelativeLayout)findViewById(R.id.search_field_layout)).setBackgroundResource(R.drawable.field_focus_publishing);
				}
				return false;
			}
		});

		mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsume = false;
				if (keyCode == event.KEYCODE_ENTER) {
					// Any Enter action other than the down press is consumed and ignored, so each
					// press is handled once.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}

					// A query that is empty or only spaces gets a toast. Otherwise the keyboard is
					// hidden and the normal background restored; no search is started from this
					// handler.
					if (mSearchEditText.getText().toString().trim().length() == 0) {
						Toast.makeText(LibrarySearchActivity.this,
								R.string.st_name_msg_no_search_keyword,
								0).show();
						
						isConsume = true;
					} else {
						hideSoftKeyboard();
						((RelativeLayout)findViewById(R.id.search_field_layout)).setBackgroundResource(R.drawable.field_normal_publishing);
						isConsume = true;
					}
				}
				return isConsume;
			}
		});
		  
		findViewById(R.id.actionbar_icon).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
        // Links the field and the Cancel button for directional focus moves both ways.
        mCancelButton.setNextFocusLeftId(mSearchEditText.getId());
		mSearchEditText.setNextFocusRightId(mCancelButton.getId());

		setGoToStoreButton();
	}

	/**
	 * Opens the store search screen with the current field text as its keyword.
	 */
	View.OnClickListener goToStoreListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClassName(LibrarySearchActivity.this,"com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity");
			intent.putExtra("searchKeyword", mSearchEditText.getText().toString());
			intent.putExtra("sortType", "accuracy");
			intent.putExtra("langCode", "");
			startActivityForResult(intent, 0);
		}
	};
	
	/**
	 * The same listener is attached to the list footer row and to a separate layout in the
	 * activity, so store search can be reached from either.
	 */
	public void setGoToStoreButton() {
		mGoToStoreButton = LayoutInflater.from(this).inflate( R.layout.layout_library_list_search_bottom, null);
		((LinearLayout)mGoToStoreButton.findViewById(R.id.library_list_row_bottom_layout)).setVisibility(View.VISIBLE);
		((LinearLayout)mGoToStoreButton.findViewById(R.id.library_list_row_bottom_layout)).setOnClickListener(goToStoreListener);
		findViewById(R.id.library_go_to_store_layout).setOnClickListener(goToStoreListener);
		// The footer is added here, before startSearch sets any adapter on the list.
		mSearchResultListView.addFooterView(mGoToStoreButton);
		mSearchResultListView.invalidate();
	}	

	/**
	 * Launcher book Activity when clicked Index Item.
	 */
	ExpandableListView.OnGroupClickListener searchGroupResultListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			boolean flag = false;
			// Example: a news row opens as news; a row with no series and _id 12 opens as a local
			// book; a row with no series and _id -1 opens its store detail page. A series row
			// returns false, so the list does its default expand or collapse.
			LibraryRowVO vo = ((LibrarySearchAdapter) parent.getExpandableListAdapter()).getGroup(groupPosition);

			if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
				flag = launchNewsById(vo._id);
			} else if (vo.seriesList.size() == 0 && vo._id > 0) {
				flag = launchBookById(vo._id);
			} else if(vo._id < 0 && vo.seriesList.size() == 0){
				launchDetailActivity(vo.productId);
			}
			
			return flag;
		}
	};

	/**
	 * Launcher book Activity when clicked Item.
	 */
	ExpandableListView.OnChildClickListener searchChildResultListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// A positive id means a local book; 0 or below opens the store detail page. Returning
			// true always consumes the click.
			long _id = ((LibrarySearchAdapter) parent.getExpandableListAdapter()).getChild(groupPosition, childPosition)._id;

			if (_id > 0) {
				launchBookById(_id);
			} else {
				launchDetailActivity(((LibrarySearchAdapter) parent.getExpandableListAdapter()).getChild(groupPosition, childPosition).productId);
			}
			return true;
		}
	};

	
	private boolean launchBookById(long id){
		// flag is set after the try block, so it is true for any id >= 0, even when a
		// LibraryException was caught and printed.
		boolean flag = false;
		
		if(id >= 0) {
			Library engine = Library.getInstance();
			// The Library singleton is initialised with this activity before the book is looked
			// up.
			engine.init(LibrarySearchActivity.this);
			Book book = engine.getBookById(id);
	
			try {
				engine.setCurrentBook(book);
				BookLauncher.launch(LibrarySearchActivity.this, book, null, null,null, false);
			} catch (LibraryException e) {
				
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}
	
	private boolean launchNewsById(long id){
		boolean flag = false;
		if(id >= 0){
			// A failed launch only shows a toast, and the click still counts as handled.
			if (!BookLauncher.launchNews(LibrarySearchActivity.this,id)) {
				Toast.makeText(LibrarySearchActivity.this, "!!!",
						Toast.LENGTH_SHORT).show();
			}
			flag = true;
		}
		return flag;
	}
	
	private void launchDetailActivity(String id){
		Intent storeIntent = new Intent();
		// These flags start the detail screen in a new task, separate from this activity's back
		// stack.
		storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		storeIntent.putExtra("launch_detail_productid", id);
		storeIntent.putExtra("detailCall", true);
		storeIntent.setAction("com.sec.everglades.books.launch.detail");
		startActivity(storeIntent);
	}


	
	
	public void hideSoftKeyboard() {
		if (imm != null && mSearchEditText != null) {
			// Posting on the view runs the hide on the UI thread 100 ms later; the show below
			// waits 200 ms.
			mSearchEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				}
			}, 100);

		}
	}

	public void showSoftKeyborad() {
		if (imm != null && mSearchEditText != null) {
			mSearchEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(mSearchEditText, 0);
				}
			}, 200);

		}
	}

	protected void onResume() {
		// The keyboard request is made on every resume, including the first one after onCreate.
		showSoftKeyborad();
		super.onResume();
	}

	@Override
	protected void onPause() {
		hideSoftKeyboard();
		super.onPause();
	}

	@Override
	public Loader<LibraryListVO> onCreateLoader(int arg0, Bundle arg1) {
		return new LibraryBookListLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<LibraryListVO> arg0, LibraryListVO data) {
		// Converts the loaded list into mAllList, then reruns the search if the field already has
		// text.
		setListByCategory(data.getBookList(),mCurrentCategory);

		if (mSearchEditText.getText().length() != 0)
			startSearch(mSearchEditText.getText());
	}

	@Override
	public void onLoaderReset(Loader<LibraryListVO> arg0) {
	}

	/**
	 * Rows with _id != -1 are added as they are. A series row (_id -1) with hasDataCount > 0 adds
	 * each child whose _id != -1 but not itself. A series row with hasDataCount 0 and no children
	 * is added itself. Example: tabIndex 2 and a COMIC series with hasDataCount 3 and children 5,
	 * -1, 7 adds children 5 and 7.
	 */
	protected void setListByCategory(ArrayList<LibraryRowVO> data, int tabIndex) {
		Iterator<LibraryRowVO> iter = data.iterator();
		String genre = null;

		/* filtering */
		if (tabIndex == 1)
			genre = ContentsEnums.Genre.BOOK.toString();
		else if (tabIndex == 2)
			genre = ContentsEnums.Genre.COMIC.toString();
		else if (tabIndex == 3)
			genre = ContentsEnums.Genre.MAGAZINE.toString();
		else if (tabIndex == 4)
			genre = ContentsEnums.Genre.NEWS.toString();

		while (iter.hasNext()) {
			LibraryRowVO vo = iter.next();

			if (genre == null) {
				if (vo._id != -1) // In case _id != -1, That's a book
									// item
					mAllList.add(vo);
				else {
					if (vo.hasDataCount > 0) {
						for (int j = 0; j < vo.seriesList.size(); j++) {
							if (vo.seriesList.get(j)._id != -1) {
								mAllList.add(vo.seriesList.get(j));
							}
						}
					} else if (vo._id == -1 && vo.seriesList.size() == 0) {
						mAllList.add(vo);
					}
				}
			} else {
				// Compares the row's genre string with the enum name chosen above; rows of other
				// genres are skipped completely.
				if (genre.equals(vo.genre)) {
					if (vo._id != -1) // In case _id != -1, That's a book
										// item
						mAllList.add(vo);
					else {
						if (vo.hasDataCount > 0) {
							for (int j = 0; j < vo.seriesList.size(); j++) {
								if (vo.seriesList.get(j)._id != -1) {
									mAllList.add(vo.seriesList.get(j));
								}
							}

						} else if (vo._id == -1 && vo.seriesList.size() == 0) {
							mAllList.add(vo);
						}
					}
				}
			}
		}
	}

	/**
	 * Hides both the result list and the empty panel, along with the Cancel icon.
	 */
	public void closeSearch() {
		mSearchEditText.setText("");
		mCancelButton.setVisibility(View.INVISIBLE);
		mSearchResultListView.setVisibility(View.GONE);
		mSearchResultEmpty.setVisibility(View.GONE);
	}

	/**
	 * Puts the same formatted store-button text on the footer row and on the other store layout;
	 * mGoToStoreButton must already be inflated.
	 */
	public void setKeyword(String keyword) {
		((TextView) mGoToStoreButton.findViewById(R.id.library_list_go_store_text)).setText(String.format(getString(R.string.st_name_search_store_button),keyword));
		((TextView) findViewById(R.id.list_go_to_store_text)).setText(String.format(getString(R.string.st_name_search_store_button),keyword));
	}

	public void startSearch(CharSequence s) {
		// A new adapter is built on each call over all of mAllList with query s. If extractData
		// returns false, the list is shown; otherwise a non-blank query shows the "no results"
		// panel and a blank one shows neither.
		LibrarySearchAdapter adapter = new LibrarySearchAdapter(this,mSearchResultListView, mAllList, s);
		if (!adapter.extractData()) {
			setVisibleList(INDEX_LIST_VIEW);
			adapter.sort(mCurrentCategory);
			mSearchResultListView.setAdapter(adapter);
			mSearchResultListView.setOnGroupClickListener(searchGroupResultListener);
			mSearchResultListView.setOnChildClickListener(searchChildResultListener);
		} else if (mSearchEditText.getText().toString().trim().length() != 0) {
			setVisibleList(INDEX_LIST_EMPTY);
		} else {
			setVisibleList(INDEX_LIST_NOTHING);
		}
	}
	
	private void setVisibleList(int index){
		if(index == INDEX_LIST_VIEW){
			mSearchResultEmpty.setVisibility(View.GONE);
			mSearchResultListView.setVisibility(View.VISIBLE);
		}else if(index == INDEX_LIST_EMPTY){
			mSearchResultListView.setVisibility(View.GONE);
			// The message uses the raw field text, not the trimmed text tested in startSearch.
			mSearchResultEmpty.setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.no_result_text)).setText(String.format(getString(R.string.st_name_no_results_for), mSearchEditText.getText()));
		}else if(index == INDEX_LIST_NOTHING){
			mSearchResultEmpty.setVisibility(View.GONE);
			mSearchResultListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void visibleCancelIcon(boolean flag) {
		if (flag) {
			mCancelButton.setVisibility(View.VISIBLE);
			mSearchIcon.setVisibility(View.INVISIBLE);
			mSearchEditText.setPadding(ResolutionSettingUtil.DpToPixel(9), 0, 0, 0);
		} else {
			mCancelButton.setVisibility(View.INVISIBLE);
			mSearchIcon.setVisibility(View.VISIBLE);
			mSearchEditText.setPadding(ResolutionSettingUtil.DpToPixel(3), 0, 0, 0);
		}
	}

	@Override
	public void search(CharSequence s) {
		startSearch(s);
	}

	@Override
	public void searchCancel(int length) {
	}

	@Override
	public void removeListView() {
		// Hides both the result list and the "no results" panel.
		setVisibleList(INDEX_LIST_NOTHING);
	}
	
	
}
