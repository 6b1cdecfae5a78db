/*
 * Shows all of the logged-in user's notes in an expandable list, grouped by date, note type or
 * book title, and lets the user switch between normal, delete and search modes. Notes are loaded
 * from Library into mAlItem. updateSortList sorts that list and cuts it into adapter groups, and
 * expandGroup then opens every group. onCreate must call init and initActionBar before initData,
 * because loading builds the adapter on the list views and refreshes the custom action bar views
 * that those two methods look up. The overridden invalidateOptionsMenu keeps the custom action bar
 * in step with the options menu. Every mode change goes through setMode.
 */
package com.sec.readershub.common.view.allnote.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.allnote.NoteListViewAdapter;
import com.sec.readershub.common.engine.allnote.SortPopup;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.note.NoteSortEngine;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.view.ActionMenuManager;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Attaches itself to the MessageBus in onCreate and detaches in onDestroy, so
 * onBookshelfDateFormatChange only receives events while the activity exists.
 */
public class AllNoteActivity extends BaseActivity implements
		ReadersHubMessages {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Sort keys handed to updateSortList and SortPopup; mCurrentSort starts at 0, so the first
	 * grouping is by title.
	 */
	public static final int SORT_TITLE = 0;
	public static final int SORT_LATEST = 1;
	public static final int SORT_TYPE = 2;

	private Library mLibrary;
	private NoteSortEngine mNoteSortEngine;

	private ArrayList<NoteListViewItem> mAlItem;
	private ExpandableListView mElNoteList;
	private NoteListViewAdapter mNoteListAdapter;
	/**
	 * Survives reloads: initData and updateAdapterAll re-apply it, and resultSortPopup changes it
	 * only when a different key arrives.
	 */
	private int mCurrentSort = 0;
	private LinearLayout mLlListViewLayout;
	private PowerManager pm;
	/**
	 * Set by onStop when the screen was off, so the initData call in the next onResume skips one
	 * reload and the list and its checks stay as they were.
	 */
	private boolean mIsScreenOff;
	private AnimatedCheckBox mCbSelectAll;
	private RelativeLayout mRlAllSelectPanel;

	/*/////////////////////////////////////////////////
	 * CANCEL/DELETE.
	 *//////////////////////////////////////////////////
	public static final int SEARCH_THREAD_MESSAGE = 100;
	/**
	 * setMode clamps any value outside MODE_NORMAL..MODE_SEARCH to MODE_NORMAL.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_DELETE = 1;
	public static final int MODE_SEARCH = 2;

	private int mCurrentMode = MODE_NORMAL;

	private LinearLayout mHomeSearchLayout = null;
	private LinearLayout mCancelDeleteLayout = null;
	private TextView mCancelMenu = null;
	private TextView mDeleteMenu = null;
	private ImageView mSearchMenu = null;

	private View btnCancel;
	private View btnDelete;
	private LinearLayout mHomeIcon = null;
	private TextView mActionTitle = null;
	private ImageView deleteActionImage;
	private ImageView cancelActionImage;

	private MenuItem sortMenu;
	private MenuItem editmenu;
	private MenuItem delMenu;
	private MenuItem cancelMenu;

	/**
	 * Shared by the home icon, the cancel and delete buttons and the search icon; after any click,
	 * invalidateOptionsMenu re-syncs both the menu and the custom bar.
	 */
	View.OnClickListener mOnSelectedOptionMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_cancel_wish_setting) {
				setMode(MODE_NORMAL);
			} else if (id == R.id.btn_delete_wish_setting) {
				mNoteListAdapter.removeCheckedItem();
			} else if (id == R.id.search_menu) {
				openSearchView();
			} else if (id == R.id.actionbar_icon) {
				onBackPressed();
			}
			invalidateOptionsMenu();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_allnote);

		// Used only in onStop to tell a screen-off stop from an ordinary one.
		if (pm == null) {
			pm = (PowerManager) getSystemService(POWER_SERVICE);
		}

		// The order matters: initData creates the adapter on mElNoteList and mLlListViewLayout,
		// and through updateSortList it reaches onPrepareActionbarMenu, which uses the bar views
		// from initActionBar.
		init();
		initActionBar();
		initData();

		MessageBus.attach(this);
	}
	
	@Override
	protected void onResume() {
		// Reloads only in normal mode, so the checked items in delete mode are kept across a
		// pause.
		if (getMode() == MODE_NORMAL) {
			initData();
		}
		mIsScreenOff = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (pm.isScreenOn()) {
			mIsScreenOff = false;
		} else {
			mIsScreenOff = true;
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		checkForOrientation();
		// Re-notifies the adapter in the current mode so the rows are redrawn for the new
		// orientation; the adapter is null until initData has run.
		if (mNoteListAdapter != null) {
			if (getMode() == MODE_NORMAL || getMode() == MODE_SEARCH) {
				mNoteListAdapter.notifyNormalMode();
			} else {
				mNoteListAdapter.notifyDeleteMode();
			}
		}
	}

	public void initData(){

		// Consumes the screen-off flag, skipping exactly one reload.
		if (mIsScreenOff) {
			mIsScreenOff = false;
		} else {
			if (mLibrary == null) {
				mLibrary = Library.getInstance();
			}

			// Check positions and the select-all box are reset because the reload replaces every
			// item; both helpers do nothing before the adapter and checkbox exist.
			initCheckPosition();
			unCheckedSelectAll();
			
			
			prepareNoteListViewItem();


			if (mNoteSortEngine == null) {
				mNoteSortEngine = new NoteSortEngine();
			}

			// The adapter is created once and reused; updateSortList clears its groups before each
			// rebuild.
			if (mNoteListAdapter == null) {
				mNoteListAdapter = new NoteListViewAdapter(this, mLlListViewLayout);
				mElNoteList.setAdapter(mNoteListAdapter);
			}
			updateSortList(mCurrentSort);
			expandGroup();
		}
	}

	private void init(){



		// Tapping the panel toggles select-all; the checkbox itself is made non-clickable at the
		// end of init, so taps reach this handler instead.
		mRlAllSelectPanel = (RelativeLayout) findViewById(R.id.relativelayout_mslist_background);
		mRlAllSelectPanel.setFocusable(true);
		mRlAllSelectPanel.setFocusableInTouchMode(false);
		mRlAllSelectPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check becomes the opposite of the checkbox's current state.
				boolean check = true;
				if (!mCbSelectAll.isChecked()) {
					check = true;
				} else {
					check = false;
				}

				mCbSelectAll.setChecked(check);
				mNoteListAdapter.setAllDeleteMode(check);
				// Marks every loaded item, then the adapter's checked positions are either filled
				// with every item or reset.
				for (NoteListViewItem ListItem : mAlItem) {
					ListItem.setIscheck(check);
				}

				if (check) {
					mNoteListAdapter.addAllPosition();
				} else {
					initCheckPosition();
				}
				invalidateOptionsMenu();
				getCheckItemCountTitle();
				mNoteListAdapter.setAllCheck(true);
				mNoteListAdapter.notifyAllDeletChanged(check);
			}
		});

		mLlListViewLayout = (LinearLayout) findViewById(R.id.ll_mypage_list_bg);
		mElNoteList = (ExpandableListView) findViewById(R.id.el_listview);
		mElNoteList
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Forwards the child click to the row's own click handler, so the row's listener
				// does the work.
				v.performClick();
				return false;
			}
		});
		mElNoteList.setDivider(null);
		mElNoteList.setGroupIndicator(null);
		mElNoteList.setChildIndicator(null);
		mElNoteList.setFocusable(true);

		mElNoteList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Consuming group clicks stops groups from collapsing, which keeps every group
				// open as expandGroup left it.
				return true;
			}
		});

		mCbSelectAll = (AnimatedCheckBox) findViewById(R.id.imageview_select_all);
		// Runs the same select-all steps as the panel handler, using the state passed to it.
		mCbSelectAll.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {
			@Override
			public void onCheckedChanged(View view, boolean checked) {
				boolean check = checked;
				mNoteListAdapter.setAllDeleteMode(check);
				for (NoteListViewItem ListItem : mAlItem) {
					ListItem.setIscheck(check);
				}

				if (check) {
					mNoteListAdapter.addAllPosition();
				} else {
					initCheckPosition();
				}
				invalidateOptionsMenu();
				getCheckItemCountTitle();
				mNoteListAdapter.setAllCheck(true);
				mNoteListAdapter.notifyAllDeletChanged(check);
			}
		});
		mCbSelectAll.setFocusable(false);
		mCbSelectAll.setClickable(false);
	}
	
	private void initActionBar() {
		mHomeIcon = (LinearLayout) findViewById(R.id.actionbar_icon);
		mHomeSearchLayout = (LinearLayout) findViewById(R.id.home_search_menu_layout);
		mCancelDeleteLayout = (LinearLayout) findViewById(R.id.cancel_delete_menu_layout);
		mCancelMenu = (TextView) findViewById(R.id.cancel_menu);
		mDeleteMenu = (TextView) findViewById(R.id.delete_menu);

		btnCancel = (LinearLayout) findViewById(R.id.btn_cancel_wish_setting);
		btnDelete = (LinearLayout) findViewById(R.id.btn_delete_wish_setting);

		deleteActionImage = (ImageView) findViewById(R.id.btn_delete_wish_img);
		cancelActionImage = (ImageView) findViewById(R.id.btn_cancel_wish_img);
		mSearchMenu = (ImageView) findViewById(R.id.search_menu);
		mActionTitle = (TextView) findViewById(R.id.title_text);

		mHomeIcon.setOnClickListener(mOnSelectedOptionMenuListener);
		// Starts disabled; onPrepareActionbarMenu enables it only in delete mode with at least one
		// checked item.
		btnDelete.setEnabled(false);
		btnCancel.setOnClickListener(mOnSelectedOptionMenuListener);
		btnDelete.setOnClickListener(mOnSelectedOptionMenuListener);
		mSearchMenu.setOnClickListener(mOnSelectedOptionMenuListener);

		checkForOrientation();
		ActionMenuManager actionMenuManager = new ActionMenuManager(this);
		actionMenuManager.setLongClickLisetner(mSearchMenu);
		setDefaultTitle();
	}

	/**
	 * Called from initActionBar and onConfigurationChanged; the button images show only in
	 * landscape.
	 */
	private void checkForOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			deleteActionImage.setVisibility(View.VISIBLE);
			cancelActionImage.setVisibility(View.VISIBLE);
		} else {
			deleteActionImage.setVisibility(View.GONE);
			cancelActionImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every invalidateOptionsMenu call. With no notes, search is disabled and delete is
	 * hidden. In delete mode, 0 checked items keeps delete disabled and 1 or more enables it.
	 */
	private void onPrepareActionbarMenu() {
		if (mAlItem == null || mAlItem.isEmpty()) {
			mHomeSearchLayout.setVisibility(View.VISIBLE);
			mSearchMenu.setEnabled(false);
			btnDelete.setVisibility(View.GONE);
		} else {
			mSearchMenu.setEnabled(true);
			btnDelete.setVisibility(View.VISIBLE);
			if (mCurrentMode == MODE_DELETE) {
				mHomeSearchLayout.setVisibility(View.GONE);
				mCancelDeleteLayout.setVisibility(View.VISIBLE);
				if (checkRemoveCount() > 0) {
					btnDelete.setEnabled(true);
				} else {
					btnDelete.setEnabled(false);
				}
			} else {
				mHomeSearchLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mypage_menu, menu);
		sortMenu = menu.findItem(R.id.menu_sort);
		editmenu = menu.findItem(R.id.menu_delete);

		delMenu = menu.findItem(R.id.mypage_combine_menu_delete);
		cancelMenu = menu.findItem(R.id.mypage_combine_menu_cancel);

         // The combined delete and cancel items start hidden, though onOptionsItemSelected still
         // handles them.
         delMenu.setVisible(false);
         cancelMenu.setVisible(false);

		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	
		// Uses sortMenu and editmenu from onCreateOptionsMenu: with no notes, the sort and delete
		// items and search are turned off, and in delete mode sort and delete are hidden.
		changedMenu();
		
		if  (CommonApplication.isWhiteIcons()) {
			menu.findItem(R.id.menu_sort).setIcon(R.drawable.icon_sortby_selector_jb);
			menu.findItem(R.id.menu_delete).setIcon(R.drawable.icon_delete_selector_jb);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public void openSearchView() {
		Intent intent = new Intent();
		intent.setClass(this, AllNoteSearchActivity.class);
		startActivityForResult(intent, SEARCH_THREAD_MESSAGE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_delete) {
			setMode(MODE_DELETE);
		} else if (item.getItemId() == R.id.menu_sort) {
			// Leaves search mode before the sort popup opens.
			if (getMode() == MODE_SEARCH) {
				setMode(MODE_NORMAL);
			}
			new SortPopup(this, mCurrentSort);
		} else if (item.getItemId() == R.id.mypage_combine_menu_delete) {
			mNoteListAdapter.removeCheckedItem();
		} else if (item.getItemId() == R.id.mypage_combine_menu_cancel) {
			setMode(MODE_NORMAL);
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Choosing the current sort again does nothing; otherwise the list is regrouped and expanded.
	 */
	public void resultSortPopup(int sort) {

		if (mCurrentSort != sort) {
			mCurrentSort = sort;
			updateSortList(sort);
			expandGroup();
		}
	}

	/**
	 * Every group is expanded, since group clicks are consumed and cannot open them.
	 */
	private void expandGroup() {
		int count = mNoteListAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mElNoteList.expandGroup(i);
		}
	}

	/**
	 * Clears the adapter, then either shows the empty view or sorts mAlItem and walks it once. A
	 * new group is flushed whenever the key changes, so keys A, A, B give groups A with 2 notes
	 * and B with 1. The last group is added after the loop.
	 */
	private void updateSortList(int sort) {
		String compare = "";
		ArrayList<NoteListViewItem> items = new ArrayList<NoteListViewItem>();
		mNoteListAdapter.clear();
		mNoteListAdapter.selectedListMenu(sort);
		
// When item size is 0 , it will show no note message.
		if (mAlItem.isEmpty()) {

			findViewById(R.id.ll_note_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.el_listview).setVisibility(View.GONE);
			mNoteListAdapter.notifyDataSetChanged();
			invalidateOptionsMenu();
			
		} else {
			findViewById(R.id.ll_note_empty).setVisibility(View.GONE);
			findViewById(R.id.el_listview).setVisibility(View.VISIBLE);
			
		switch (sort) {
		case SORT_LATEST:
			Collections.sort(mAlItem, mNoteSortEngine.getBookLatestCompare());
			
			// The key is the first 10 characters of the note date, so every date string must be at
			// least that long. A null date never equals compare, so that note starts a new group
			// while compare keeps the previous key.
			if(mAlItem.get(0).getNoteDate()!=null)
				compare = mAlItem.get(0).getNoteDate().substring(0, 10);
			
			for ( NoteListViewItem noteListViewItems : mAlItem) {
				String noteDate = null;
				
				if(noteListViewItems.getNoteDate()!=null)
					noteDate = noteListViewItems.getNoteDate().substring(0, 10);
	
				if (compare.equals(noteDate)) {
					items.add(noteListViewItems);
				} else {
					
					mNoteListAdapter.AddGroup(compare, items);
					items = new ArrayList<NoteListViewItem>();
					items.add(noteListViewItems);
					
					if(noteListViewItems.getNoteDate()!=null)
						compare = noteListViewItems.getNoteDate().substring(0, 10);

				}
			}
			
			mNoteListAdapter.AddGroup(compare, items);
			break;
		
		case SORT_TYPE:
			Collections.sort(mAlItem, mNoteSortEngine.getTypeCompare());
			// Groups are labelled by typeChange, so a type outside 0 to 4 gets a null label.
			int intCompare = mAlItem.get(0).getNoteType();
			
			for (NoteListViewItem noteListViewItems : mAlItem) {
				if (intCompare == noteListViewItems.getNoteType()) {
					items.add(noteListViewItems);
				} else {
					String compareType = typeChange(intCompare);
					mNoteListAdapter.AddGroup(compareType, items);
					items = new ArrayList<NoteListViewItem>();
					items.add(noteListViewItems);
					intCompare = noteListViewItems.getNoteType();
				}
			}
			String compareTypeInfo = typeChange(intCompare);
			mNoteListAdapter.AddGroup(compareTypeInfo, items);
			break;
		
		case SORT_TITLE:
			Collections.sort(mAlItem, mNoteSortEngine.getTitleCompare());
			// Title groups rely on the title sort placing equal titles next to each other; only
			// exact string equality joins a group.
			compare = mAlItem.get(0).getBook().getTitle();
			for (NoteListViewItem noteListViewItems : mAlItem) {
				if (compare.equals(noteListViewItems.getBook().getTitle())) {
					items.add(noteListViewItems);
				} else {
					mNoteListAdapter.AddGroup("" + compare, items);
					items = new ArrayList<NoteListViewItem>();
					items.add(noteListViewItems);
					compare = noteListViewItems.getBook().getTitle();
				}
			}
			mNoteListAdapter.AddGroup("" + compare, items);
		
			break;
		default:
		    break;
		
		}
		// Tells the adapter and the list view that the groups were rebuilt, then refreshes the
		// menus.
		mNoteListAdapter.notifyDataSetChanged();
		mElNoteList.invalidateViews();	
		invalidateOptionsMenu();	
		}
	}

	/**
	 * If loading throws, mAlItem stays the emptied list, so updateSortList shows the empty view.
	 */
	private synchronized void prepareNoteListViewItem() {

		if (mAlItem == null) {
			mAlItem = new ArrayList<NoteListViewItem>();
		}
		if (mAlItem != null && mAlItem.size() > 0) {
			mAlItem.clear();
		}
		try {
			mAlItem = mLibrary.loadNoteAllData(DrmUtil.mLoginId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<NoteListViewItem> getItemList() {
		return mAlItem;
	}

	public void unCheckedSelectAll() {
		if (mCbSelectAll != null) {
			mCbSelectAll.setChecked(false);
		}
	}

	public void checkedSelectAll() {
		if (mCbSelectAll != null) {
			mCbSelectAll.setChecked(true);
		}
	}

	public void initCheckPosition() {
		if (mNoteListAdapter != null) {
			mNoteListAdapter.initCheckPosition();
		}
	}

	public void getCheckItemCountTitle() {
		if (mNoteListAdapter != null) {
			mNoteListAdapter.getCheckItemCountTitle();
		}
	}

	public void setDefaultTitle() {
		mActionTitle.setText(getString(R.string.combined_note).toUpperCase());
	}

	public void setTitle(String title) {
		mActionTitle.setText(title);
	}

	// Maps a note type to its group title: highlight, memo, voice memo, bookmark, drawing.
	private String typeChange(int infoCompare) {
		// Any other value leaves the label null.
		String compare = null;
		switch (infoCompare) {
		case 0:
			compare = this.getResources().getString(R.string.st_name_highlights);
			break;
		case 1:
			compare = this.getResources().getString(R.string.st_name_memo);
			break;
		case 2:
			compare = this.getResources().getString(R.string.st_voice_memo);
			break;
		case 3:
			compare = this.getResources().getString(R.string.st_name_bookmarks);
			break;
		case 4:
			compare = this.getResources().getString(R.string.st_name_drawing);
			break;
		}

		return compare;
	}

	/**
	 * mCurrentMode still holds the previous mode while the switch runs, so each branch can react
	 * to the mode being left.
	 */
	public void setMode(int mode) {
		// For example, setMode(5) becomes MODE_NORMAL.
		if (mode < MODE_NORMAL || mode > MODE_SEARCH) {
			mode = MODE_NORMAL;
		}
		switch (mode) {
		case MODE_NORMAL:
			if (mCurrentMode == MODE_SEARCH) {
			}else if (mCurrentMode == MODE_DELETE) {
				// The select-all panel is hidden only when leaving delete mode.
				mRlAllSelectPanel.setVisibility(View.GONE);
			}

			mHomeSearchLayout.setVisibility(View.VISIBLE);
			mCancelDeleteLayout.setVisibility(View.GONE);
			mNoteListAdapter.notifyNormalMode();
			setDefaultTitle();
			break;
		case MODE_DELETE:
			if (mCurrentMode == MODE_SEARCH) {
			}
			mRlAllSelectPanel.setVisibility(View.VISIBLE);
			mHomeSearchLayout.setVisibility(View.GONE);
			mCancelDeleteLayout.setVisibility(View.VISIBLE);
			// Reloads so that delete mode starts with fresh items, no checked positions and the
			// select-all box cleared.
			initData();
			mNoteListAdapter.getCheckItemCountTitle();
			mNoteListAdapter.notifyDeleteMode();			
			setTitle(getString(R.string.st_name_delete_upper));
			break;
		// Search mode only switches the adapter to normal rows; the bar views are left as they
		// are.
		case MODE_SEARCH:
			mNoteListAdapter.notifyNormalMode();
			break;
		}

		mCurrentMode = mode;
		if (Log.V_ENABLED)
			Log.v(TAG, "Current Mode = " + mCurrentMode);

		// Refreshes the menu and the custom bar for the new mode.
		invalidateOptionsMenu();
	}

	/**
	 * Any menu invalidation, including the framework's own, also re-syncs the custom action bar.
	 */
	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();
		onPrepareActionbarMenu();
	}

	private int getMode() {
		return mCurrentMode;
	}

	/**
	 * Reloads and regroups without resetting check positions or the select-all box, and it ignores
	 * the screen-off flag, unlike initData.
	 */
	public void updateAdapterAll() {
		prepareNoteListViewItem();
		updateSortList(mCurrentSort);
		expandGroup();
		
	}

	/**
	 * Returns 0 while the adapter does not exist yet.
	 */
	public int checkRemoveCount() {
		int removeCount=0;
		if(mNoteListAdapter != null)
			removeCount = mNoteListAdapter.getRemoveItemCount();

		return removeCount;
	}

	/**
	 * Back first returns from search or delete mode to normal; only in normal mode does it close
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if (getMode() == MODE_SEARCH || getMode() == MODE_DELETE) {
			setMode(MODE_NORMAL);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only repaints the rows; the groups are not rebuilt.
	 */
	@MessageBusCallback("ReadersHubMessages.CHANGE_DATE_FORMAT_EVENT")
	public void onBookshelfDateFormatChange() {
		mNoteListAdapter.notifyDataSetChanged();
	}

	public void changedMenu() {
		if (mAlItem == null || mAlItem.isEmpty()) {
			sortMenu.setVisible(false);
			editmenu.setVisible(false);
			mSearchMenu.setEnabled(false);
		} else {
			if (mCurrentMode == MODE_DELETE) {
				sortMenu.setVisible(false);
				editmenu.setVisible(false);
			} else {
				editmenu.setVisible(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		// A long press of the menu key opens search after the default handling; the result from
		// super is still returned.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			openSearchView();
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the attach call in onCreate.
		MessageBus.detach(this);
	}
	
}
