/*
 * Shows the user's wish list as a paged list, and lets the user switch into a remove mode, tick
 * rows and delete them on the server. A fresh resume runs init, which rebuilds the action bar, the
 * list view and an empty data container. It then asks WishListDataLoadEngine to fill that
 * container, and the load callback switches between the list and the empty layout, sets the delete
 * button and the footer. Paging widens END_NUM by 24 per loadmore, started by scrolling to the end
 * or by a footer button, depending on DebugUtil.isLoadMore. The static isRemoveMode flag and each
 * row's chkSelect checkbox are the shared selection state read by select-all, the delete button
 * and the removal request.
 */
package com.sec.readershub2.store.wishlist.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.CommonDataListVO.CommonData;
import com.sec.readershub2.store.common.model.INetworkParams;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.wishlist.engine.IWishListConstantsManager;
import com.sec.readershub2.store.wishlist.engine.WishListDataLoadEngine;
import com.sec.readershub2.store.wishlist.engine.WishListVOEngine;
import com.sec.readershub2.store.wishlist.view.WishListDetailView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the listener interfaces so it can be passed as a checkbox or focus listener;
 * its handlers keep the select-all box and the delete button in step with the row checkboxes.
 */
public class WishListActivity extends StatusSupportActivity implements IWishListConstantsManager,
			INetworkParams, OnCheckedChangeListener, OnFocusChangeListener {
	/**
	 * Holds the loaded rows and the server total; initLayout replaces it with a new empty
	 * instance, so each init loads into the object the new list view was built on.
	 */
	private CommonDataListVO container = null;
	public static final int WISHLIST_FOOTER = 1;
	public static final int WISHLIST_FOOTER_NOMORE = 2;
	/**
	 * True while the list shows row checkboxes for removal; onCreate, refresh, cancel, an empty
	 * selection and a failed removal set it back to false.
	 */
	public static boolean isRemoveMode = false;

	private WishListDataLoadEngine dataLoadEngine;
	private WishListDetailView wishListDetailView;
	/**
	 * Static so the static isSelectAll and showChkAll can reach it; initLayout rebinds it to the
	 * current layout each time.
	 */
	private static CheckBox selectAllChkBox;

	private static RelativeLayout selectall_layout;
	private FrameLayout noItemLayout;
	private FrameLayout wishListLayout;

	/**
	 * Server-reported item total, copied from container.totalCount after each successful non-empty
	 * load.
	 */
	private int TOTAL_CNT = 0;

	/**
	 * Upper bound of items requested so far, starting at one page of 24; compared with TOTAL_CNT
	 * to decide whether the footer stays.
	 */
	private int END_NUM = 24;
	/**
	 * Passed to the load engine to tell a first load (set by init) from a paging load (cleared by
	 * loadmore).
	 */
	private boolean isFirst = true;

	private SMEventVO mEventVO;

	private View btnCancel;
	private View btnDelete;
	private View btnDeleteMode;
	private View btnConfirm;

	private LayoutInflater inflater;
	private CustomProgressDialog pd;
	private CommonActionBarNew ctrlActionBar;
	private ActionBar actionBar;

	private TextView NoMoreItemTextView;
	private View mListFooter;

	/**
	 * Mirrors the detail view's focus and is cleared on every scroll-state change; lets onScroll
	 * start paging while the view has focus.
	 */
	private boolean bScrollChanged2 = false;
	/**
	 * Set once an idle scroll shows the last row plus the footer; chkPosition needs it before
	 * writing the count text.
	 */
	private boolean isnoMoreItem = false;
	/**
	 * Set by loadmore and cleared in the load callback, so repeated onScroll calls at the list end
	 * start only one page request.
	 */
	private boolean isLoadingMore = false;

	private float downPosY = 0;
	private float downPosX = 0;

	private boolean changedByOnChangedListener;

	private ResolutionUtil mResUtil;

	private Context mContext;

	/**
	 * Last bottom-of-list position saved by onScroll, read by the idle check in
	 * onScrollStateChanged.
	 */
	private int firstVisibleItemNum = 0;
	private int visibleItemNum = 0;

	/**
	 * isPause is set in onPause and cleared only in onDestroy, so once the activity has paused,
	 * onResume no longer reloads.
	 */
	private boolean isPause = false;
	private boolean screenReOpen = false;

	private ReceiverScreen receiver;

	private ImageView deleteActionImage;
	private ImageView cancelActionImage;

	private View LogoBtn;

	@Override
	public void onCreate(Bundle savedBundle) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Private window flag 0x800
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);

		super.onCreate(savedBundle);

		setContentView(R.layout.wishlist_main);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		isRemoveMode = false;

		// Listens only for screen-off, so onResume can tell a screen wake from a real return;
		// unregistered in onDestroy.
		receiver = new ReceiverScreen();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	/**
	 * Binds the layout views and builds a new list view over a new empty container. The previous
	 * list view is removed first, so repeated calls don't stack lists in wishListLayout. Must run
	 * before loadData, which fills this container.
	 */
	public void initLayout(){
		selectall_layout = (RelativeLayout) findViewById(R.id.selectall_layout);
		selectAllChkBox = (CheckBox) findViewById(R.id.selectall_chkbox);
		noItemLayout = (FrameLayout) findViewById(R.id.wishlist_noitemlayout);
		wishListLayout = (FrameLayout) findViewById(R.id.wishlist_listlayout);

		dataLoadEngine = new WishListDataLoadEngine(this, this);

		if (wishListDetailView != null) {
			wishListLayout.removeView(wishListDetailView);
		}
		container = new CommonDataListVO();
		wishListDetailView = new WishListDetailView(this, container, 6);
		wishListDetailView.getAdapter().setIsDeleteMode(isRemoveMode);

		// When isLoadMore is not "Y", paging is driven by this scroll listener; otherwise
		// loadData's callback adds a footer with a more button.
		if(!DebugUtil.isLoadMore.equals("Y")) {

			wishListDetailView.getListView().setOnScrollListener(
					new OnScrollListener() {
						private boolean bScrollChanged = false;

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							bScrollChanged = true;
							bScrollChanged2 = false;

							// totalCount is null until the first load answers. When scrolling
							// stops and first plus visible equals total plus one, every item plus
							// the footer row is on screen; e.g. 10 visible from index 20 with a
							// total of 29 sets isnoMoreItem.
							if (container.totalCount != null
									&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								if (firstVisibleItemNum + visibleItemNum == container.totalCount
										.intValue() + 1) {
									isnoMoreItem = true;
								}

							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Reacts only after a scroll-state change or while the detail view has
							// focus, so onScroll calls from plain layout passes do not start
							// paging.
							if (container.totalCount != null
									&& (bScrollChanged || bScrollChanged2 == true)) {
								if (firstVisibleItem + visibleItemCount == totalItemCount) {
									// Requests the next page only when the adapter holds fewer
									// rows than the server total and no request is in flight; e.g.
									// 24 rows of 30 triggers it, 30 of 30 does not.
									if (!isLoadingMore && totalItemCount < container.totalCount.intValue()) {
										initFooterView();
										loadmore();
									}
									firstVisibleItemNum = firstVisibleItem;
									visibleItemNum = visibleItemCount;
								}

							}

						}
					});
		}


		// Forwards a tap on the box itself to the select-all row, so mOnClickListener handles
		// select-all in one place.
		selectAllChkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectall_layout.performClick();
			}
		});

		// In remove mode the box is forced checked only when every row that has a checkbox is
		// checked. Rows with a null chkSelect are not counted; with none at all, 0 equals 0 and
		// the box is checked.
		selectAllChkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.d("SEO", "selectAllChkBox.setOnCheckedChangeListener selectallchkbox!!!!!!!!!!!!!!!!!!!!!!!!!!");

						if (!isRemoveMode) {
							Log.d("SEO", "selectAllChkBox.setOnCheckedChangeListener selectMode is NORMAL_MODE");
						} else if (container == null) {
							Log.d("SEO", "selectAllChkBox.setOnCheckedChangeListener container is null");
						} else {
							int targetCnt = 0;
							int selectCnt = 0;
							for (CommonData vo : container.commonDataList) {
								if (vo.chkSelect != null) {
									targetCnt++;
									if (vo.chkSelect.isChecked()) {
										selectCnt++;
									}
								}
							}
							if(targetCnt == selectCnt){
								Log.d("SEO", "selectAllChkBox.setOnCheckedChangeListener targetCnt == selectCnt");
								selectAllChkBox.setChecked(true);
							}else{
								selectAllChkBox.setChecked(false);
							}
						}
					}
				});
		selectall_layout.setOnClickListener(mOnClickListener);

		wishListLayout.addView(wishListDetailView);
	}

	/**
	 * Reads whichever checkbox the latest initLayout bound, so initLayout must have run first.
	 */
	public static boolean isSelectAll() {
		return selectAllChkBox.isChecked();
	}

	/**
	 * When the vertical drag exceeds 50 pixels and the list end was reached, writes the total
	 * count into the footer's no-more text; e.g. down at y 400 and up at y 320 gives 80, which
	 * passes.
	 */
	private void chkPosition(float downX, float downY, float upX, float upY) {
		float result = upY - downY;
		if (Math.abs(result) > 50 && isnoMoreItem) {
			NoMoreItemTextView = (TextView) mListFooter
					.findViewById(R.id.no_more_item);

			String format = (String) mContext
					.getText(R.string.st_number_of_content);
			String tmp_str = String.format(format.toString(),
					container.totalCount.intValue());
			NoMoreItemTextView.setText(tmp_str);
		}
	}

	/**
	 * Looks only at the most recent task and compares its top activity with this class by full
	 * name; a match returns true, anything else false.
	 */
	private boolean isThisOnTop(Context context){
		boolean onTop = true;

		ActivityManager activityManager= (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo>info = activityManager.getRunningTasks(1);
		for(ActivityManager.RunningTaskInfo runningTaskInfo :info){
			if(runningTaskInfo.topActivity.getClassName()
					.equals("com.sec.readershub2.store.wishlist.view.activity.WishListActivity")){
				return onTop;
			}
		}

		return onTop = false;
	}


	@Override
	public void onResume() {
		// Reloads only when neither a pause nor a screen-off on top came before; otherwise it just
		// clears screenReOpen.
		if ((!screenReOpen) && (!isPause)) {
			isFirst = true;
			init();
		}else{
			screenReOpen = false;
		}
		super.onResume();
	}

	/**
	 * Leaves remove mode and rebuilds everything; called after a removal request answers, whether
	 * it succeeded or failed.
	 */
	public void refresh() {
		isRemoveMode = false;
		init();
	}

	/**
	 * Order matters: initActionBar creates btnDelete, which the load callback touches, and
	 * initLayout creates the container and list view before initialize starts loading into them.
	 * Afterwards the select-all row is unchecked and hidden, and the adapter gets the current
	 * mode.
	 */
	private void init() {
		initActionBar();
		initLayout();
        initialize();
		if (this.isSelectAll())
			selectAllChkBox.setChecked(false);
		selectall_layout.setVisibility(View.GONE);
		selectall_layout.setFocusable(false);
		wishListDetailView.getAdapter().setIsDeleteMode(isRemoveMode);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		isPause = false;
		super.onDestroy();
	}

	public boolean getIsDelete() {
		return isRemoveMode;
	}

	public OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	/**
	 * Shared by the action-bar buttons, the select-all row and the footer; it tells them apart by
	 * comparing view identity with the stored references.
	 */
	public OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel leaves remove mode: re-enables delete when rows exist, restores the title,
			// hides select-all and clears every checkbox.
			if (v == btnCancel) {
				if (container.commonDataList.size() > 0) {
					btnDelete.setEnabled(true);
				}
				ctrlActionBar.btnCancelClick();
				ctrlActionBar.actionBarTitle.setText(getResources().getString(
						R.string.st_wishlist));
				selectall_layout.setVisibility(View.GONE);
				selectall_layout.setFocusable(false);
				isRemoveMode = false;
				wishListDetailView.getAdapter()
						.setIsDeleteMode(isRemoveMode);
				wishListDetailView.getAdapter().notifyDataSetChanged();
				unCheckAll();
			} else if (v == btnDelete) {
				// Delete needs network. The first press enters remove mode and stays enabled only
				// if something is already checked; a press while in remove mode asks to delete the
				// checked rows.
				if (!SystemStatusChecker
						.isNetWorkAvailable(mContext)) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.network_off_error_msg),
							Toast.LENGTH_SHORT).show();
				} else {
					if (isRemoveMode) {
						deleteSelectedItem();
					} else {
						ctrlActionBar.btnDeleteClick();
						v.setEnabled(checkCheckbox());
						ctrlActionBar.actionBarTitle.setText("");
						selectall_layout.setVisibility(View.VISIBLE);
						selectall_layout.setFocusable(true);
						isRemoveMode = true;
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							deleteActionImage.setVisibility(View.VISIBLE);
							cancelActionImage.setVisibility(View.VISIBLE);
						}else{
							cancelActionImage.setVisibility(View.GONE);
						}
						wishListDetailView.getAdapter().setIsDeleteMode(
								isRemoveMode);
					}
					wishListDetailView.getAdapter().notifyDataSetChanged();
				}
			} else if(v == selectall_layout){
				if (!isRemoveMode) {
					Log.d("Wishlist", "chkAllClickListener selectMode is NORMAL_MODE");
				} else if (container == null) {
					Log.d("Wishlist", "chkAllClickListener container is null");
				} else {
					boolean bAll = selectAllChkBox.isChecked();
					Log.d("Wishlist", "selectAllChkBox isChecked" + selectAllChkBox.isChecked());
					for (CommonData vo : container.commonDataList) {
						if (vo.chkSelect != null)
							vo.chkSelect.setChecked(!bAll);
					}
				}
			} else if (v == mListFooter.findViewById(R.id.store_more_button)) {
				Log.d("SEO","wishListActivity mListFooter.findViewById(R.id.store_more_button) is clicked");
				loadmore();
			} else if (v == mListFooter.findViewById(R.id.store_no_more_button_layout)) {
				Log.d("SEO","wishListActivity mListFooter.findViewById(R.id.store_no_more_button_layout) is clicked");
			} else if (v == mListFooter) {
				if (mListFooter.findViewById(R.id.store_more_button).getVisibility() == View.VISIBLE) {
					Log.d("SEO","wishListActivity mListFooter is clicked!!!!!!!!!!!!!!!!!!!!!!!!" +
							"wishListActivity mListFooter.findViewById(R.id.store_no_more_button_layout) is clicked");
					loadmore();
				} else if (mListFooter.findViewById(R.id.store_no_more_button_layout).getVisibility() == View.VISIBLE) {
					Log.d("SEO","wishListActivity mListFooter is clicked!!!!!!!!!!!!!!!!!!!!!!!!" +
							"wishListActivity mListFooter.findViewById(R.id.store_no_more_button_layout) is clicked");
				}else {
					Log.d("SEO","wishListActivity mListFooter is clicked!!!!!!!!!!!!!!!!!!!!!!!!");
					loadmore();
				}
			}
		}

	};

	/**
	 * Sends a tap on the footer's more button through the shared handler, which calls loadmore;
	 * initFooterView must have set mListFooter.
	 */
	public void clickFooter() {
		mOnClickListener.onClick(mListFooter
				.findViewById(R.id.store_more_button));
	}


	/**
	 * loadmore and hasProgress read child views of mListFooter, so this has to run before either;
	 * both the footer and its more button go to the shared handler.
	 */
	private void initFooterView() {
		wishListDetailView.setFooterView(2);
		mListFooter = wishListDetailView.getListFooter();
		mListFooter.setOnClickListener(mOnClickListener);
		mListFooter.findViewById(R.id.store_more_button).setOnClickListener(mOnClickListener);
	}

	private void initNoMoreFooterView() {
		this.wishListDetailView.removeFooterView();

	}

	/**
	 * Builds a new custom action bar for the current mode on every init and rebinds the delete,
	 * cancel, icon and logo references, because the earlier ones belonged to the replaced view.
	 */
	private void initActionBar(){
			actionBar = this.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);


			ColorDrawable cd = new ColorDrawable();
			cd.setColor(Color.parseColor("#e5e1dc"));
			actionBar.setBackgroundDrawable(cd);

			ctrlActionBar = new CommonActionBarNew(this, isRemoveMode);
			actionBar.setCustomView(ctrlActionBar);

			deleteActionImage = (ImageView) actionBar.getCustomView().findViewById(R.id.img_btn_delete_wish);
			cancelActionImage = (ImageView) actionBar.getCustomView().findViewById(R.id.img_btn_cancel_wish);

			// Needs deleteActionImage and cancelActionImage bound just above.
			checkForOrientation();

			ctrlActionBar.actionBarTitle.setText(getResources().getString(
					R.string.st_wishlist));

			btnCancel = (LinearLayout) ctrlActionBar.findViewById(R.id.btn_cancel_wish);
			btnDelete = (LinearLayout) ctrlActionBar.findViewById(R.id.btn_delete_wish);
			if (isRemoveMode) {
				// In remove mode, delete is usable only while at least one row is checked.
				btnDelete.setEnabled(checkCheckbox());
			}
			btnCancel.setOnClickListener(mOnClickListener);
			btnDelete.setOnClickListener(mOnClickListener);

			LogoBtn = ctrlActionBar.findViewById(R.id.btn_logo);

			// The logo acts as back navigation.
			LogoBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                onBackPressed();
                        }
                });

	}

	/**
	 * Shows the footer spinner, marks a request in flight and widens the range by one page before
	 * loading; e.g. END_NUM 24 becomes 48, with isFirst false for a paging load.
	 */
	public void loadmore() {
		Log.d("SEO","wishListActivity mListFooter.findViewById(R.id.store_more_button) is clicked");
		hasProgress(true);
		isLoadingMore = true;
		END_NUM += 24;
		isFirst = false;
		loadData();
	}

	/**
	 * true hides the select-all row and makes it unfocusable; false shows it and makes it
	 * focusable.
	 */
	public static void showChkAll(boolean hide) {
		if (hide) {
			selectall_layout.setVisibility(View.GONE);
			selectall_layout.setFocusable(false);
		} else {
			selectall_layout.setVisibility(View.VISIBLE);
			selectall_layout.setFocusable(true);
		}
	}

	/**
	 * Swaps the footer's spinner and more button, so only one of them shows.
	 */
	private void hasProgress(boolean showProgress) {
		if (showProgress) {
			mListFooter.findViewById(R.id.store_more_loading).setVisibility(
					View.VISIBLE);
			mListFooter.findViewById(R.id.store_more_button).setVisibility(
					View.GONE);
		} else {
			mListFooter.findViewById(R.id.store_more_loading).setVisibility(
					View.GONE);
			mListFooter.findViewById(R.id.store_more_button).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Sets mContext, which the click and dialog handlers use, calls RHOperationEngine's account
	 * and sign-in checks, hides the mode buttons and starts the load.
	 */
	private void initialize() {
		mContext = this;
		RHOperationEngine engine = RHOperationEngine.getInstance();
		engine.isExistSamsungAccount(mContext);
		engine.isSignIn(mContext);
		mResUtil = new ResolutionUtil(mContext);

		Log.d("SEO", "initialize() !!!!!");
		Log.d("SEO", "initialize() isExistAccount && isSignin!!!!!");
		setLoading();
		loadData();

	}

	/**
	 * The callback runs when the engine answers and updates the screen from what it put into
	 * container.
	 */
	public void loadData() {
		dataLoadEngine.loadData(container, new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int nResultCode) {
				// The in-flight flag is cleared before checking the result, so a failed page load
				// does not block the next scroll-triggered request.
				isLoadingMore = false;
				wishListDetailView.showLoadingProgress(false);
				Log.d("SEO", "wishlist initialize() nResultCode = " + nResultCode);
				if (mListFooter != null && mListFooter.findViewById(R.id.store_more_loading).isShown()) {
					hasProgress(false);
				}
				// Only result code 0 updates the layouts; any other code leaves them as they were
				// and just refreshes the adapter.
				if (nResultCode == 0) {
					if (container.commonDataList.size() != 0) {

						btnDelete.setVisibility(View.VISIBLE);
						btnDelete.setEnabled(true);

						TOTAL_CNT = container.totalCount.intValue();
						wishListLayout.setVisibility(View.VISIBLE);
						noItemLayout.setVisibility(View.GONE);

						// With select-all on, rows appended by paging are ticked too, so the
						// selection stays complete.
						if (isSelectAll()) {
							for (CommonData vo : container.commonDataList) {
								if (vo.chkSelect != null) {
									if (!vo.chkSelect.isChecked()) {
										vo.chkSelect.setChecked(true);
									}
								}
							}
						}

						// END_NUM at or past the total means the last page is in, so the footer is
						// removed; e.g. END_NUM 48 and a total of 40. Below the total, a button
						// footer is added only in load-more mode, while scroll mode adds it on
						// demand in onScroll.
						if (END_NUM > TOTAL_CNT) {
							Log.d("SEO","mListFooter != null && mListFooter.isShown() END_NUM > TOTAL_CNT " +
									END_NUM +" + " +TOTAL_CNT);
							initNoMoreFooterView();
						}else if(END_NUM == TOTAL_CNT) {
							Log.d("SEO","mListFooter != null && mListFooter.isShown() END_NUM = TOTAL_CNT " +
									END_NUM +" + " +TOTAL_CNT);
							initNoMoreFooterView();
						} else {
							Log.d("SEO","mListFooter != null && mListFooter.isShown() END_NUM < TOTAL_CNT !!!!!!!!!!!!!!" +
									END_NUM +" + " +TOTAL_CNT);
							if(DebugUtil.isLoadMore.equals("Y")) {
								Log.d("SEO", "DebugUtil.isLoadMore.equals(Y) LoadMore button!!!!===============" + DebugUtil.isLoadMore);
								initFooterView();

							}else{
								Log.d("SEO", "DebugUtil.isLoadMore.equals(N) ScrollListener!!!!===================" + DebugUtil.isLoadMore);
							}
						}
					} else {
						// An empty list hides the list and the delete button, shows the empty
						// layout and removes a visible footer.
						btnDelete.setVisibility(View.GONE);
						btnDelete.setEnabled(false);
						wishListLayout.setVisibility(View.GONE);
						noItemLayout.setVisibility(View.VISIBLE);
						if (mListFooter != null && mListFooter.isShown()) {
							wishListDetailView.removeFooterView();
						}
					}
				}
				wishListDetailView.getAdapter().notifyDataSetChanged();

			}
		}, isFirst);
	}

	public int getEndNum() {
		return END_NUM;
	}

	public int getTotalSize() {
		return TOTAL_CNT;
	}

	/**
	 * Hides the mode buttons while data loads.
	 */
	private void setLoading() {
		ViewControlUtil.setViewVisibility(btnDeleteMode, false);
		ViewControlUtil.setViewVisibility(btnConfirm, false);
		ViewControlUtil.setViewVisibility(btnCancel, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		CommonOptionItemMenuEngine.onOptionsItemSelected(mContext, itemId);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * null rebuilds the default bar with the wish-list title for the current mode; any other view
	 * is set as given. Unlike initActionBar it does not rebind btnDelete or btnCancel.
	 */
	public void setCustomActionBar(View view) {
			if (view == null) {

				ctrlActionBar = new CommonActionBarNew(this, isRemoveMode);
				actionBar.setCustomView(ctrlActionBar);

				ctrlActionBar.actionBarTitle.setText(getResources().getString(
						R.string.st_wishlist));

			} else {

				actionBar.setCustomView(view);

			}

	}

	/**
	 * Unticks select-all first, then every checked row, then redraws the list.
	 */
	public void unCheckAll() {
		Log.d("SEO", "unCheckAll()!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		if (selectAllChkBox.isChecked())
			selectAllChkBox.setChecked(false);
		for (CommonData vo : container.commonDataList) {
			if (vo.chkSelect != null) {
				if (vo.chkSelect.isChecked())
					vo.chkSelect.setChecked(false);
			}
		}
		wishListDetailView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Counts the checked rows and picks a message: a single-item text when exactly one, an
	 * all-items text when all rows are checked, otherwise a count; e.g. 3 of 10 uses
	 * n_item_delete_wish with 3. Removal only starts from the positive button. With nothing
	 * checked, it leaves remove mode at once.
	 */
	private void deleteSelectedItem() {
		int nCnt = 0;
		for (CommonData vo : container.commonDataList) {
			if (vo.chkSelect != null) {
				if (vo.chkSelect.isChecked())
					nCnt++;
			}
		}
		Log.d("deleteSelectedItemdeleteSelectedItem", nCnt + "11111111111111111111111111111111111111111");
		if (nCnt > 0) {
			String msg;
			if (Log.V_ENABLED)
				Log.v("Wishlist", "container item size : " + container.commonDataList.size());
			if (nCnt == 1) {
				msg = String.format(getString(R.string.a_item_delete_wish));
			}else if(nCnt == container.commonDataList.size()){

				msg = String.format(getString(R.string.all_item_delete_wish));
			}else {
				msg = String.format(
						getString(R.string.n_item_delete_wish), nCnt);
			}
			final Activity activity = this;
			new AlertDialog.Builder(this)
					.setTitle(R.string.remove)
					.setMessage(msg)
					.setPositiveButton(R.string.remove,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// Network is checked again here, since it may have dropped
									// while the dialog was open.
									if (!SystemStatusChecker
											.isNetWorkAvailable(mContext)) {
										Toast.makeText(
												mContext,
												getResources().getString(
														R.string.network_off_error_msg),
												Toast.LENGTH_SHORT).show();
									} else {
										// The progress dialog is closed in the removal result
										// handler.
										pd = CustomProgressDialog.show(
												activity, "", "", true);
										ctrlActionBar.btnDeleteClick();
										doDeleteSelectedItem();
										Log.d("Wishlist", which
												+ " WishListFragment deleteSelectedItem select item is empty");
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									isRemoveMode = true;
								}
							}).show();

		} else {
			Log.d("Wishlist",
					"WishListFragment deleteSelectedItem select item is empty");
			isRemoveMode = false;
		}
	}

	/**
	 * Joins the wishListId of each checked row with '@' and drops the trailing separator; e.g. ids
	 * 11 and 12 give "11@12" with listCount "2". The request also carries the signed-in userId
	 * from RHBaseDataContainer.
	 */
	private void doDeleteSelectedItem() {
		if (container == null) {
			Log.d("Wishlist",
					"WishListFragment doDeleteSelectedItem container is null");
			isRemoveMode = false;
		} else {
			int nCnt = 0;
			StringBuffer ids = new StringBuffer("");
			for (CommonData vo : container.commonDataList) {
				if (vo.chkSelect != null) {
					if (vo.chkSelect.isChecked()) {
						Log.d("SEO","doDeleteSelectedItem vo.wishListid=" + vo.wishListId);
						ids.append(vo.wishListId);
						ids.append("@");
						nCnt++;
					}
				}
			}

			if (nCnt > 0 && ids.length() > 0) {
				RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("userId", instance.getUserInfo().userId);
				param.put("wishItemIdList",
						ids.substring(0, ids.length() - 1));
				param.put("listCount", String.valueOf(nCnt));

				WishListVOEngine.WishListRemoveItem engine = new WishListVOEngine.WishListRemoveItem();
				// A Handler created here is tied to the calling thread's looper, so the result
				// handling runs on that thread. arg1 0 means success; in both branches refresh
				// reloads the list and the progress dialog closes.
				engine.request(param, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						int resultCode = msg.arg1;
						switch (resultCode) {
							case 0:
								Toast.makeText(mContext,
										getString(R.string.complete_item_delete_wish),
										Toast.LENGTH_SHORT).show();
								refresh();
								break;
							default:
								Log.d("Wishlist",
										"doDeleteSelectedItem failed. resultCode : "
												+ resultCode);
								Toast.makeText(mContext, R.string.service_error_msg,
										Toast.LENGTH_SHORT).show();
								isRemoveMode = false;
								refresh();
								break;
						}
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				});
			} else {
				Log.d("Wishlist",
						"WishListFragment doDeleteSelectedItem select item is empty : "
								+ nCnt);
				isRemoveMode = false;
				// With nothing to send, the progress dialog is closed here because no reply will
				// close it.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

		}
	}

	/**
	 * True when at least one row with a checkbox is checked; rows without chkSelect are skipped.
	 */
	public boolean checkCheckbox() {
		int selectCnt = 0;
		for (CommonData vo : container.commonDataList) {
			if (vo.chkSelect != null) {
				if (vo.chkSelect.isChecked()) {
					selectCnt++;
				}
			}
		}
		return selectCnt != 0;
	}

	/**
	 * Only focus changes of the detail view are tracked; this feeds the onScroll paging gate.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view instanceof WishListDetailView) {
			bScrollChanged2 = hasFocus;
		}
	}

	/**
	 * Outside remove mode, delete stays enabled. In remove mode it recounts rows: select-all is
	 * checked exactly when all checkbox rows are, and delete is enabled only with at least one
	 * checked; e.g. 2 of 5 gives select-all off and delete on.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isRemoveMode) {
			btnDelete.setEnabled(true);
		} else {
			int targetCnt = 0;
			int selectCnt = 0;
			if (container == null) {
				btnDelete.setEnabled(false);
			} else {
				for (CommonData vo : container.commonDataList) {
					if (vo.chkSelect != null) {
						targetCnt++;
						if (vo.chkSelect.isChecked()) {
							selectCnt++;
						}
					}
				}
				boolean chkAll;
				if (targetCnt == selectCnt) {
					chkAll = true;
				} else {
					chkAll = false;
				}
				changedByOnChangedListener = true;
				selectAllChkBox.setChecked(chkAll);
				if (selectCnt == 0)
					btnDelete.setEnabled(false);
				else
					btnDelete.setEnabled(true);

			}
			wishListDetailView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * When the change is delivered here rather than recreating the activity, only the action-bar
	 * icons react to rotation.
	 */
	@Override
	public
	void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		checkForOrientation();
	}


	/**
	 * Landscape shows both delete and cancel icons; any other orientation hides both.
	 */
	private void checkForOrientation(){
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			deleteActionImage.setVisibility(View.VISIBLE);
			cancelActionImage.setVisibility(View.VISIBLE);
		}else{
			deleteActionImage.setVisibility(View.GONE);
			cancelActionImage.setVisibility(View.GONE);
		}
	}

    /**
     * On screen-off, records whether this activity is on top, so the next onResume skips the
     * reload and only clears the flag.
     */
    private class ReceiverScreen extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                    if (isThisOnTop(context)) {
                            screenReOpen = true;
                    }else{
                            screenReOpen = false;
                    }
            }
    }

}
