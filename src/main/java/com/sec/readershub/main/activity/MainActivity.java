/*
 * Hosts the two-page main screen: a ViewPager with a store page at position 0 and a library page
 * at position 1, plus an indicator bar and a sliding thumb line that follows the scroll. On create
 * and on returned results it reads launch and sign-in extras, fills an EvergladesVO and static
 * fields of RHInitializeEngine and CommonApplication. requestStoreData then either signs in and
 * loads store data through SignInEngine or asks the hub package for the data through a background
 * service call and a one-shot receiver. When store data arrives, onGetStoreData refreshes both
 * fragments, runs news cleanup and starts LoadingThread, which refreshes DRM dates and posts
 * progress to mHandler. On resume it also starts a background reconciliation between the client
 * publications of CommonViewerManager and the Adobe-content books in the local Library.
 */
package com.sec.readershub.main.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.android.msc.mediabridge.R;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.OnAllStoreCoverItemSelectedListener;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.ApplicationType;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.bookshelf.engine.main.PackageChecker;
import com.sec.readershub.comics.image.engine.ImageMetaParser;
import com.sec.readershub.common.engine.captureblocker.BlackListDownManager;
import com.sec.readershub.common.engine.commonviewer.ClientListenerImpl;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.SubscriptionDownManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsHeadlineVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.docmanager.IThreadDocManagerCallback;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.main.engine.ReadersHubUserInfoReceiver;
import com.sec.readershub.main.library.view.LibraryFragment;
import com.sec.readershub.main.library.view.LibrarySearchActivity;
import com.sec.readershub.main.model.IMainActivity;
import com.sec.readershub2.store.common.engine.IStoreInitializeManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ExtMsgEngine;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.main.view.NetworkStateListener;
import com.sec.readershub2.store.main.view.activity.StoreFragment;
import com.sec.readershub2.store.main.view.activity.StoreFragmentNoNetwork;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.engine.SignInEngine;
import com.sec.readershub2.store.signin.engine.SignInResultHandler;
import com.sec.readershub2.store.signin.engine.StoreDataResultHandler;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts at once as store initializer, cover-item listener, doc-manager callback, main-activity
 * interface and elibrary service listener; the objects it hands itself to call back into
 * requestStoreData, onGetStoreData, setFragmentPage, onFinshThread and onServiceConnected.
 */
public class MainActivity extends BaseActivity 		implements IStoreInitializeManager,
																OnAllStoreCoverItemSelectedListener,
																IThreadDocManagerCallback,
																IMainActivity,
																ClientListenerImpl.IElibraryServiceListener {

	/*-Field of directives*/
	public static final String			TAG = MainActivity.class.getSimpleName();
	/**
	 * Set the first time the server-time reply arrives in requestStoreData, so sign-in and store
	 * loading start at most once per activity instance even if requestStoreData runs again.
	 */
	private boolean						isInitActivityStart = false;
	/**
	 * Cleared after the first library visit is reported to ExtMsgEngine, so later swipes to page 1
	 * do not report again; it stays true while ExtMsgEngine.getInstance returns null.
	 */
	private boolean 					isFirstStartLibrary = true;
	public static final int				INIT_ACTIVITY = 9999;
	public static final int 			ALL_STORE_RESULT = 1000;
	/**
	 * Holds the last started LoadingThread; startLoadingThread interrupts and drops it before
	 * starting a new one.
	 */
	private LoadingThread             	mThread = null;
	/**
	 * Stays -1 until setFragmentPage or onPageSelected first runs; onCreate calls setFragmentPage
	 * on its normal path, and replaceMenu and onConfigurationChanged read this value.
	 */
	public 	int							currentFragment = -1;	// 0:Store, 1:Library
	private Context						mContext;
	private ImageView					mActionBarLineThumb;

	// StoreFragment/LibraryFragment
	private StoreFragment 				mStoreFragment = null;
	private	LibraryFragment 			mLibraryFragment = null;

	// Main Activity Real Info
	private int 						mScreenWidth;

	// everglades
	public static final String			PKG_SAMSUNGHUB = "com.sec.everglades";
	/**
	 * One-shot receiver for the hub's country-code answer; built by initializeSignInReceiever,
	 * registered in requestStoreData, and set back to null by unregisterSignin_Receiver once it is
	 * unregistered.
	 */
	private BroadcastReceiver 			signin_Receiver = null;
	/**
	 * Only ever set to true, by isSamsungHub when the hub package is found.
	 */
	private boolean 					bSamsungHubExist = false;
	/**
	 * True once a sign-in answer carrying store info has been taken from onActivityResult or from
	 * signin_Receiver; requestStoreData then reports the sign-in result to the library instead of
	 * asking the hub again.
	 */
	private boolean						hasGotDataFromEG;
	/**
	 * Result of the last getSigninData call, true only when store info was parsed;
	 * requestStoreData reads vo.Url only when this is true.
	 */
	private boolean						isDataFromEGValid;
	/**
	 * Sign-in values filled by getSigninData or onActivityResult and read by requestStoreData,
	 * SignInEngine and notifySignInResultToLibrary; each fill replaces the object rather than
	 * updating it.
	 */
	private EvergladesVO      			vo;

	/**
	 * Set only on the normal onCreate path; onDestroy unregisters mReceiver only when this is
	 * non-null, which matches whether registerReceiver ran.
	 */
	private LocalBroadcastManager 		mLbrManager = null;
	/**
	 * Registered for com.sec.readershub.ACTION.CHECK_LOGIN; the local broadcasts this class sends
	 * on that action carry LOGIN_RESULT, UNIQUEID, EMAIL and, on the signed-in paths, USERID and
	 * COUNTRYCODE.
	 */
	ReadersHubUserInfoReceiver 			mReceiver = new ReadersHubUserInfoReceiver();

	private ViewPager 					mViewPager;
	/**
	 * Holds one indicator view per adapter page, added in onCreate; selectIndicator marks the
	 * child whose index equals the current page.
	 */
	private LinearLayout 				mPageIndicatorLayout = null;
	private SectionsPagerAdapter 		pagerAdapter;

	//ADOBE content check
	public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
	/**
	 * Guards checkUpdateAdobeContents so only one lookup thread does the work at a time; a thread
	 * that finds the flag already set returns without scanning.
	 */
	AtomicBoolean isAdobeScanning = new AtomicBoolean(false);

	//SDRM
	private ProgressDialog mProgressDialog = null;

	//handler
	Handler mHandler = new Handler() {

		// Runs on the thread that created the Handler, the one constructing the activity, so
		// updateDrmRO can post progress from LoadingThread while the dialog is only touched here.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				// obj is a string of the form contentType^progress built in updateDrmRO; for
				// "Books^3/10" the title becomes Books and the message becomes the update-progress
				// string followed by " 3/10". The first message creates and shows a non-cancelable
				// dialog, later ones only rewrite its title and message.
				case 20000: {
					if (Log.V_ENABLED) Log.v(TAG, "MSG_PROGRESS_RO_DIALOG_MSG_UPDATE()");

					String tmp = msg.obj.toString();
					String contentType = tmp.substring(0, tmp.indexOf("^"));
					String msgProgress = getResources().getString(R.string.st_name_update_progressmsg) + " "
							+ tmp.substring(tmp.indexOf("^") + 1);

					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(new ContextThemeWrapper(MainActivity.this,
								ThemeSettingUtil.getDialogTheme()));
						mProgressDialog.setIndeterminate(true);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setTitle(contentType);
						mProgressDialog.setMessage(msgProgress);
						mProgressDialog.show();
					} else {
						mProgressDialog.setTitle(contentType);
						mProgressDialog.setMessage(msgProgress);
					}
					break;
				}

				// Sent once when updateDrmRO ends; dismisses the dialog if one was shown and
				// clears the field even when dismiss throws, so a later 20000 builds a fresh
				// dialog.
				case 20001: {
					if (Log.V_ENABLED) Log.v(TAG, "MSG_PROGRESS_RO_DIALOG_FINISH()");

					if (mProgressDialog != null) {
						try {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						} catch (Exception e) {
							e.printStackTrace();
							mProgressDialog = null;
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Sets mContext again after state restore; it is the same application context that onCreate
	 * stores.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle arg0) {
		super.onRestoreInstanceState(arg0);
		mContext = getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Chooses between two start paths: when the stored migration state is 2 and there is no
	 * network it shows only a blocking dialog and builds no pager, leaving mViewPager,
	 * pagerAdapter and mLbrManager null; otherwise it builds the pager, picks the start page from
	 * the launch extras and registers mReceiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d("DEVLOG" , "MainActivity onCreate!!!!!!!");


		// The theme has to be set before super.onCreate and setContentView so the window and
		// layout are inflated with it.
		setTheme(com.sec.readershub.R.style.Theme_ReaderHubTranslucent_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(com.sec.readershub.R.layout.layout_main_activity);
		mContext = getApplicationContext();

		// SDRM DB migration Fail
		SharedPreferences prefs = getSharedPreferences("sdrm_migration_fail", Context.MODE_PRIVATE);
		// Cleared on each create; onActivityResult and signin_Receiver set it again from their
		// result codes, and while it is true getItem builds the no-network store page.
		CommonApplication.isNoResponse = false;

		// State 2 in this preference is also what makes updateDrmDates take the per-book refresh
		// path in updateDrmRO.
		if (prefs.getInt("sdrm_migration_state", 0) == 2
				&& !HttpClientPoolManager.isNetWorkConnected(this)) {
			new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, ThemeSettingUtil.getDialogTheme()))
					.setCancelable(false)
					.setTitle(R.string.app_name_readers)
					.setMessage(R.string.st_exception_news_no_internet_connection)
					.setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							dlg.dismiss();
							// The OK button sends the task back, finishes and then kills the
							// process, so the app does not go on without a connection in this
							// state.
							moveTaskToBack(true);
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).show();

		} else {

			initScreenSize();
			// getSigninData reads the launch intent; its result decides in requestStoreData
			// whether sign-in starts directly from vo.
			isDataFromEGValid = getSigninData(getIntent());

			// ActionBar Line Thumb
			mActionBarLineThumb = (ImageView) findViewById(com.sec.readershub.R.id.actionbar_line_thumb);
			// The thumb is half the screen wide because the adapter has two pages; changing the
			// page count would need this width changed too.
			mActionBarLineThumb.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth / 2, ResolutionSettingUtil.DpToPixel(3)));
			mActionBarLineThumb.setImageResource(com.sec.readershub.R.color.COLOR_ebebeb);

			// ImageView.setImageAlpha exists from API 16; older versions use setAlpha with the
			// same 0-255 value, 153 here.
			if (Build.VERSION.SDK_INT < 16)
				mActionBarLineThumb.setAlpha(153);
			else
				mActionBarLineThumb.setImageAlpha(153);

			// The layout params are RelativeLayout ones, so bringToFront makes the thumb draw
			// above its siblings in that RelativeLayout.
			mActionBarLineThumb.bringToFront();

			// Page Indicator
			mPageIndicatorLayout = (LinearLayout) findViewById(com.sec.readershub.R.id.page_indicator_layout);

			// ViewPager
			pagerAdapter = new SectionsPagerAdapter(getFragmentManager());
			mViewPager = (ViewPager) findViewById(com.sec.readershub.R.id.pager);
			// With two pages a limit of 1 keeps both fragments alive, so mStoreFragment and
			// mLibraryFragment stay attached while the other page shows.
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setAdapter(pagerAdapter);

			// One indicator dot per page, in page order, so child index i matches page i in
			// selectIndicator.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				mPageIndicatorLayout.addView(pageIndicator());
			}

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float offset, int offsetPixels) {

					// Moves the thumb with the finger: on a 1080-pixel screen each page slot is
					// 540 wide, so position 0 at offset 0.5 puts the thumb at x = 270 and position
					// 1 at offset 0 puts it at 540.
					int pageIndicatorWidth = mScreenWidth / pagerAdapter.getCount();
					int nourishX = (position * pageIndicatorWidth);

					mActionBarLineThumb.setX(nourishX + (pageIndicatorWidth * offset));
					mActionBarLineThumb.invalidate();
				}

				@Override
				public void onPageSelected(int position) {

					selectIndicator(position);

					// Snaps the thumb to the selected slot, for example x = 1080 * 1 / 2 = 540 for
					// page 1.
					mActionBarLineThumb.setX((mScreenWidth * position) / pagerAdapter.getCount());
					mActionBarLineThumb.invalidate();

					currentFragment = position;

					// The menu refresh and subscription download run only when the library is not
					// in delete mode; a new SubscriptionDownManager is constructed on every
					// selection of page 1.
					if (mLibraryFragment != null && !mLibraryFragment.isDeleteMode()) {
						replaceMenu();
						if (position == 1) {
							new SubscriptionDownManager(mContext);
						}
					}

					// Reports the first library visit once; if ExtMsgEngine has no instance yet,
					// the flag stays set and the next selection of page 1 tries again.
					if (position == 1 && isFirstStartLibrary == true) {
						ExtMsgEngine br = ExtMsgEngine.getInstance();
						if (br != null) {
							isFirstStartLibrary = false;
							br.VisitLibrary();
						}
					}

					if (mViewPager.getCurrentItem() == 0) {
						if (mStoreFragment != null ) {
						}
					}
				}
			});

			// AES.getKey is called with the intent's key index before any AES.DC call on this
			// intent's extras; getSigninData, onActivityResult and the sign-in receiver keep the
			// same order.
			int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
			AES.getKey(this, AESKeyIndex);
			int fromWhere = AES.DC(getIntent().getIntExtra("launch_page", -1));

			// A data URI with host storemain, or isNoResponse being true, forces the value 10,
			// which opens the store page.
			if (getIntent().getData() != null && getIntent().getData().getHost().equals("storemain")) {
				fromWhere = 10;
			}

			if (CommonApplication.isNoResponse) {
				fromWhere = 10;
			}

			// Only 10 selects the store page and reports a store visit; every other value opens
			// the library page.
			switch (fromWhere) {
				case 10:
					setFragmentPage(0);
					ExtMsgEngine br = ExtMsgEngine.getInstance();
					if (br != null) {
						br.VisitStore();
					}
					break;
				default:
					setFragmentPage(1);
					break;
			}

			MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

			mLbrManager = LocalBroadcastManager.getInstance(mContext);

			IntentFilter mIntent = new IntentFilter();
			mIntent.addAction("com.sec.readershub.ACTION.CHECK_LOGIN");
			// The receiver is registered with LocalBroadcastManager, so only broadcasts sent
			// through that manager in this process reach it; onDestroy unregisters it.
			mLbrManager.registerReceiver(mReceiver, mIntent);
		}
	}

	/**
	 * Recomputes the screen width after a rotation or resize and repositions the thumb from
	 * currentFragment, since setX values from the old width no longer fit; both fragments are then
	 * told to lay out again and the options menu is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		initScreenSize();

		mActionBarLineThumb.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth / 2, ResolutionSettingUtil.DpToPixel(3)));
		mActionBarLineThumb.setImageResource(com.sec.readershub.R.color.COLOR_ebebeb);

		if (Build.VERSION.SDK_INT < 16)
			mActionBarLineThumb.setAlpha(153);
		else
			mActionBarLineThumb.setImageAlpha(153);
		mActionBarLineThumb.bringToFront();
		// For currentFragment 1 on a new 1920-pixel width the thumb moves to 1920 * 1 / 2 = 960.
		mActionBarLineThumb.setX((currentFragment * mScreenWidth) / pagerAdapter.getCount());
		mActionBarLineThumb.invalidate();

		if (mLibraryFragment != null) {
			mLibraryFragment.onConfigChange();
		}

		if (mStoreFragment != null) {
			mStoreFragment.changeLayout(true);
		}

		invalidateOptionsMenu();
	}

	/**
	 * Caches the display width in pixels; everything that sizes or positions the thumb reads
	 * mScreenWidth, so it is refreshed on configuration change.
	 */
	private void initScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
	}

	/**
	 * Moves the pager and the indicator and records the page; setCurrentItem also fires
	 * onPageSelected when the page changes, which sets the same values again along with the thumb
	 * position.
	 */
	@Override
	public void setFragmentPage(int selectednum) {
		mViewPager.setCurrentItem(selectednum);
		selectIndicator(selectednum);

		currentFragment = selectednum;
	}

	@Override
	public int getFragmentPage() {
		return currentFragment;
	}

	/**
	 * Builds the two pages on demand for a FragmentStatePagerAdapter and stores each new fragment
	 * in mStoreFragment or mLibraryFragment so the activity can call into it; page 0 depends on
	 * the network state at the moment getItem runs.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Kept so the no-network fragment can be removed by a transaction from inside its
		 * listener.
		 */
		private final FragmentManager mFragmentManager;
		/**
		 * The fragment currently meant for page 0; getItemPosition compares against it to decide
		 * whether the pager must rebuild page 0.
		 */
		private Fragment mFragmentOnFirstPage;
		/**
		 * Scratch slot shared by every getItem call; only the value returned matters to the pager.
		 */
		private Fragment fragment;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragmentManager = fm;
		}

		/**
		 * Page 0 is a StoreFragment only when the network is available and isNoResponse is false;
		 * otherwise it is a StoreFragmentNoNetwork whose listener swaps in a StoreFragment and
		 * calls notifyDataSetChanged. Page 1 is always a new LibraryFragment.
		 */
		@Override
		public Fragment getItem(int i) {
			switch (i) {
				case 0:
					if (SystemStatusChecker.isNetWorkAvailable(getBaseContext()) && !CommonApplication.isNoResponse) {
						fragment = new StoreFragment();
						mStoreFragment = (StoreFragment) fragment;
						mFragmentOnFirstPage = fragment;
					} else {
						mFragmentOnFirstPage = new StoreFragmentNoNetwork(new NetworkStateListener() {

							// On connection the old page is removed, mFragmentOnFirstPage and
							// mStoreFragment point at a new StoreFragment, and
							// notifyDataSetChanged makes the pager ask getItemPosition about the
							// page it holds.
							@Override
							public void onNetworkConnected() {
								mFragmentManager.beginTransaction().remove(mFragmentOnFirstPage).commit();
								mFragmentOnFirstPage = new StoreFragment();
								fragment = mFragmentOnFirstPage;
								mStoreFragment = (StoreFragment) fragment;
								notifyDataSetChanged();
							}
						});
						fragment = mFragmentOnFirstPage;
					}
					break;
				case 1:
					fragment = new LibraryFragment();
					mLibraryFragment = (LibraryFragment) fragment;
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		/**
		 * Returning POSITION_NONE for a no-network page once mFragmentOnFirstPage is a
		 * StoreFragment makes the pager drop that page and call getItem(0) again; every other
		 * object, the library page included, is kept.
		 */
		@Override
		public int getItemPosition(Object object) {
			// Refresh Store fragment
			if (object instanceof StoreFragmentNoNetwork && mFragmentOnFirstPage instanceof StoreFragment) {
				return POSITION_NONE;
			}
			return POSITION_UNCHANGED;
		}

	}

	/**
	 * Handles three cases in order: result codes 4444 or 3018 finish the activity whatever the
	 * request; a successful INIT_ACTIVITY return refreshes both fragments; request 2212 with data
	 * carries sign-in values from the hub and is handled either on the DebugUtil.isEvergladesLogin
	 * path or by launching InitActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int indexer = 0;
		int AESKeyIndex = 0;

		// These two result codes are checked before the request code, so they close the activity
		// even for request 2212.
		if (resultCode == 4444 || resultCode == 3018) {
			Log.d("DEVLOG", "mainActivity onactivityresult if(resultCode == Constant.INTENT_RESULT_DELETE_MYSELF || resultCode == 3018)");
			finish();
		} else if (requestCode == INIT_ACTIVITY && resultCode == RESULT_OK) {
			// Either fragment may still be null if the pager has not built it; the library refresh
			// also needs the fragment attached to an activity.
			if (mStoreFragment != null) {
				mStoreFragment.initStoreFragment();
			}

			if (mLibraryFragment != null && mLibraryFragment.getActivity() != null) {
				Log.d(TAG, "isAdded() ? " + mLibraryFragment.isAdded());
				Log.d(TAG, "isDetached() ? " + mLibraryFragment.isDetached());
				Log.d(TAG, "isHidden() ? " + mLibraryFragment.isHidden());
				Log.d(TAG, "isRemoving() ? " + mLibraryFragment.isRemoving());
				Log.d(TAG, "isVisible() ? " + mLibraryFragment.isVisible());
				mLibraryFragment.refreshBookList();
			}

		} else if (requestCode == 2212 && data != null) {
			indexer = data.getIntExtra("intent_result_indexer", 0);
			AESKeyIndex = indexer;
			// The returned key index is applied before any extra of this result goes through
			// AES.DC.
			AES.getKey(this, AESKeyIndex);

			if (DebugUtil.isEvergladesLogin) {
				String storeInfo = AES.DC(data.getStringExtra("intent_result_storeinfo"));
				HubStoreDataInfo storeInfo_ojc = SupportUtil.getHubDataFromJson(storeInfo);
				String emailIdToCheckNetwork = AES.DC(data.getStringExtra("intent_result_emailid"));
				String deviceIdToCheckNetwork = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
				CommonApplication.setUniqueId(deviceIdToCheckNetwork);

				// Offline, a CHECK_LOGIN broadcast with LOGIN_RESULT false and the device id and
				// e-mail from the result goes to mReceiver before anything else happens.
				if (!SystemStatusChecker.isNetWorkAvailable(mContext)) {
					Intent i = new Intent();
					i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
					i.putExtra("LOGIN_RESULT", false);
					i.putExtra("UNIQUEID", deviceIdToCheckNetwork);
					i.putExtra("EMAIL", emailIdToCheckNetwork);

					LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(mContext);
					mLbrManager.sendBroadcast(i);
				}

				// isNoResponse is reset and then set again only for result codes 130125, 130124
				// and 130121; while it is set, getItem builds the no-network store page.
				CommonApplication.isNoResponse = false;
				int resultCodeToChecknetwork = resultCode;
				if (resultCodeToChecknetwork == 130125 || resultCodeToChecknetwork == 130124 ||
						resultCodeToChecknetwork == 130121) {
					CommonApplication.isNoResponse = true;
				}

				// Without parseable store info, nothing else happens on this path except the
				// Webtrends start at the end.
				if (storeInfo_ojc != null) {
					hasGotDataFromEG = true;
					isDataFromEGValid = getSigninData(data);

					// Code 5555 routes to the update activity built from the result extras: an
					// essential update starts it and finishes this activity, otherwise it is
					// started for result 10238; either way the return skips the Webtrends start.
					if (resultCode == 5555) {
						String countryUrl = AES.DC(data.getStringExtra("intent_result_countryurl"));
						String mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
						String mnc = AES.DC(data.getStringExtra("intent_result_mnc"));
						String csc = AES.DC(data.getStringExtra("intent_result_csc"));
						String modelName = AES.DC(data.getStringExtra("intent_result_modelname"));
						String uniqueDeviceId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
						String deviceSerial = AES.DC(data.getStringExtra("intent_result_deviceserial"));
						String sdkLevel = AES.DC(data.getStringExtra("intent_result_sdklevel"));
						String samsungAppsVersion = AES.DC(data.getStringExtra("intent_result_samsungappsversion"));
						String josnstr = AES.DC(data.getStringExtra("intent_result_installationinfo"));
						ArrayList<InstalledPackageInfo> installationInfo = SupportUtil.getInsallPackageArrFromJson(josnstr);
						Boolean updata_boolean = AES.DC(data.getBooleanExtra("intent_result_update_essential", false));

						Intent i = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116), countryUrl, mcc, mnc, csc, modelName, uniqueDeviceId, deviceSerial, sdkLevel, samsungAppsVersion,
								installationInfo, updata_boolean);

						if (updata_boolean) {
							startActivity(i);
							finish();
						} else {
							startActivityForResult(i, 10238);
						}
						return;

					} else {
						// Any other code with store info goes on to sign-in through
						// requestStoreData, using the vo that getSigninData has just filled.
						requestStoreData();
					}
				}
			} else {
				// This path builds a fresh vo straight from the result and hands it to
				// InitActivity instead of calling requestStoreData; unparseable store info gives
				// an empty Url.
				String storeInfo = AES.DC(data.getStringExtra("intent_result_storeinfo"));
				HubStoreDataInfo storeInfo_ojc = SupportUtil.getHubDataFromJson(storeInfo);

				vo = new EvergladesVO();
				vo.AccessToken = AES.DC(data.getStringExtra("intent_result_accesstoken"));
				vo.UserId = AES.DC(data.getStringExtra("intent_result_userid"));
				vo.EmailId = AES.DC(data.getStringExtra("intent_result_emailid"));
				vo.Country = AES.DC(data.getStringExtra("intent_result_countrycode"));
				vo.UniqueId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));

				if (storeInfo_ojc != null) {
					vo.Url = storeInfo_ojc.hubShopUrl;
				} else {
					vo.Url = "";
				}

				vo.EG_Url = AES.DC(data.getStringExtra("intent_result_everglades_serverurl"));
				vo.ShopId = AES.DC(data.getStringExtra("intent_result_everglades_shopid"));
				vo.AppId = AES.DC(data.getStringExtra("intent_result_appid"));
				vo.RegisteredDevice = AES.DC(data.getBooleanExtra("intent_result_registered_device", false));
				vo.CachedDevice = AES.DC(data.getBooleanExtra("intent_result_cahced_device", false));

				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_accessToken: " + (vo.AccessToken != null ? "****" : null));
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_userId: " + vo.UserId);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_countryCode: " + vo.Country);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_uniqueDeviceId: " + vo.UniqueId);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_storeInfo_URL: " + vo.Url);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_EG_Url: " + vo.EG_Url);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_ShopId: " + vo.ShopId);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_AppId: " + vo.AppId);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_RegisteredDevice: " + vo.RegisteredDevice);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_CachedDevice: " + vo.CachedDevice);
				if (Log.V_ENABLED) Log.v("", "FromRH_Everglades_EmailId: " + vo.EmailId);

				Intent intent = new Intent(this, InitActivity.class);
				intent.putExtra("MainProgressView", false);
				intent.putExtra("AccessToken", vo.AccessToken);
				intent.putExtra("UserId", vo.UserId);
				intent.putExtra("Country", vo.Country);
				intent.putExtra("UniqueId", vo.UniqueId);
				intent.putExtra("Url", vo.Url);
				intent.putExtra("EG_Url", vo.EG_Url);
				intent.putExtra("ShopId", vo.ShopId);
				intent.putExtra("AppId", vo.AppId);
				intent.putExtra("RegisteredDevice", vo.RegisteredDevice);
				intent.putExtra("CachedDevice", vo.CachedDevice);

				intent.putExtra("EmailId", vo.EmailId);

				// InitActivity reports back through onActivityResult with INIT_ACTIVITY, and a
				// RESULT_OK there refreshes both fragments.
				startActivityForResult(intent, INIT_ACTIVITY);

				// The library is told the user is logged in exactly when UserId is neither null
				// nor empty.
				boolean isLoginFromEverglades = false;
				if (vo.UserId == null || vo.UserId.equals("")) {
					isLoginFromEverglades = false;
				} else {
					isLoginFromEverglades = true;
				}

				Intent i = new Intent();
				i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
				i.putExtra("LOGIN_RESULT", isLoginFromEverglades);
				i.putExtra("USERID", vo.UserId);
				i.putExtra("EMAIL", vo.EmailId);
				i.putExtra("UNIQUEID", vo.UniqueId);
				i.putExtra("COUNTRYCODE", vo.Country);

				LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(mContext);
				mLbrManager.sendBroadcast(i);
			}

			// Reached by both paths of request 2212 unless the 5555 branch has already returned.
			WebtrendsManagerImpl mWebtrendsManager = WebtrendsManagerImpl.getInstance(mContext);
			mWebtrendsManager.AppStart("", CommonApplication.GetEntryPointCode());

		}
	}

	/**
	 * Fills vo and the static sign-in fields from the intent and returns true only when store info
	 * was parsed from it. When from_where after AES.DC is not 1121 it sets entry point EG_MAIN and
	 * takes values either from the stored EvergladesVO (FROM is BOOKS_DETAIL) or from the intent
	 * extras. For 1121 it sets entry point WIDGET and only reports an offline login failure.
	 */
	public boolean getSigninData(Intent intent) {
		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		UserInfo userInfo = dataContainer.getUserInfo();
		HubStoreDataInfo storeInfo_ojc = null;
		boolean fromEG = false;

		// The key index has to be applied before the AES.DC calls below read this intent.
		int AESKeyIndex = intent.getIntExtra("intent_result_indexer", 0);
		AES.getKey(this, AESKeyIndex);

		int fromWhere = AES.DC(intent.getIntExtra("from_where", 0));

		if (fromWhere != 1121) {

			CommonApplication.setEntryPointCode("EG_MAIN");

			vo = new EvergladesVO();
			String str = intent.getStringExtra("FROM");

			// Copies from the shared EvergladesVO in RHBaseDataContainer; storeInfo_ojc stays null
			// on this path, so the method returns false for it.
			if (str != null && str.equals("BOOKS_DETAIL")) {
				RHBaseDataContainer baseContainer = RHBaseDataContainer.getInstance();
				EvergladesVO egVO = baseContainer.getEvergladesVO();

				vo.AccessToken = egVO.AccessToken;
				vo.UserId = egVO.UserId;
				vo.Country = egVO.Country;
				vo.EmailId = egVO.EmailId;
				vo.UniqueId = egVO.UniqueId;
				vo.Url = egVO.Url;
				vo.EG_Url = egVO.EG_Url;
				vo.ShopId = egVO.ShopId;
				vo.AppId = egVO.AppId;
				vo.RegisteredDevice = egVO.RegisteredDevice;
				vo.CachedDevice = egVO.CachedDevice;
				vo.DeviceId = egVO.DeviceId;
				vo.Mcc = egVO.Mcc;
				vo.Mnc = egVO.Mnc;

				// signinState 1 is set when no user id is present; nothing here sets it back when
				// one is.
				if (vo.UserId == null || vo.UserId.equals("")) {
					userInfo.signinState = 1;
				}

				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_accessToken: " + (egVO.AccessToken != null ? "****" : null));
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_userId: " + egVO.UserId);
				if (Log.V_ENABLED && vo.Country != null) {
					Log.v("DEVLOG", "Everglades_countryCode: " + egVO.Country);
				}
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_uniqueDeviceId: " + egVO.UniqueId);
				if (Log.V_ENABLED && vo.Url != null) {
					Log.v("DEVLOG", "Everglades_storeInfo_URL: " + egVO.Url);
				}
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_EG_Url: " + egVO.EG_Url);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_ShopId: " + egVO.ShopId);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_AppId: " + egVO.AppId);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_RegisteredDevice: " + egVO.RegisteredDevice);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_CachedDevice: " + egVO.CachedDevice);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_EmailId: " + egVO.EmailId);
				if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_Device_model: " + egVO.DeviceId);

			} else {

				vo.AccessToken = AES.DC(intent.getStringExtra("intent_result_accesstoken"));
				vo.UserId = AES.DC(intent.getStringExtra("intent_result_userid"));
				vo.Country = AES.DC(intent.getStringExtra("intent_result_countrycode"));
				vo.EmailId = AES.DC(intent.getStringExtra("intent_result_emailid"));
				// A store-info parse failure is only logged; Url is then null and the method
				// returns false.
				try {
					String storeInfo = AES.DC(intent.getStringExtra("intent_result_storeinfo"));
					storeInfo_ojc = SupportUtil.getHubDataFromJson(storeInfo);
				} catch (Exception e) {
					Log.d(TAG, "failed to get HubStoreDataInfo from Everglades Main");
				}
				vo.UniqueId = AES.DC(intent.getStringExtra("intent_result_uniquedeviceid"));

				if (storeInfo_ojc != null) {
					vo.Url = storeInfo_ojc.hubShopUrl;
				} else {
					vo.Url = null;
				}

				vo.EG_Url = AES.DC(intent.getStringExtra("intent_result_everglades_serverurl"));
				vo.ShopId = AES.DC(intent.getStringExtra("intent_result_everglades_shopid"));
				vo.AppId = AES.DC(intent.getStringExtra("intent_result_appid"));
				vo.RegisteredDevice = AES.DC(intent.getBooleanExtra("intent_result_registered_device", false));
				vo.CachedDevice = AES.DC(intent.getBooleanExtra("intent_result_cahced_device", false));
				vo.DeviceId = AES.DC(intent.getStringExtra("intent_result_modelname"));
				vo.Mcc = AES.DC(intent.getStringExtra("intent_result_mcc"));
				vo.Mnc = AES.DC(intent.getStringExtra("intent_result_mnc"));

				if (vo.UserId == null || vo.UserId.equals("")) {
					userInfo.signinState = 1;
				}
			}

			// These statics are overwritten on every non-1121 call, null values included; the
			// e-mail hash is refreshed only when an e-mail is present, so an older hash can
			// remain.
			RHInitializeEngine.ever_userId = vo.UserId;
			RHInitializeEngine.ever_EmailId = vo.EmailId;
			if (RHInitializeEngine.ever_EmailId != null) {
				RHInitializeEngine.ever_EmailIdMD5 = AESUtil.makeHash(RHInitializeEngine.ever_EmailId);
			}

			RHInitializeEngine.ever_uniqueId = vo.UniqueId;
			RHInitializeEngine.ever_EG_Url = vo.EG_Url;
			RHInitializeEngine.ever_CachedDevice = vo.CachedDevice;
			RHInitializeEngine.ever_RegisteredDevice = vo.RegisteredDevice;
			RHInitializeEngine.ever_AppId = vo.AppId;
			RHInitializeEngine.ever_ShopId = vo.ShopId;

			// Region flags come from the trimmed country code: KOR sets only Kor, CHN sets Eur and
			// Chn, and any other value or null sets only Eur.
			if (vo.Country != null && vo.Country.trim().equals("KOR")) {

				CommonApplication.isDeviceRegionSimKor = true;
				CommonApplication.isDeviceRegionSimEur = false;
				CommonApplication.isDeviceRegionSimChn = false;

			} else if (vo.Country != null && vo.Country.trim().equals("CHN")) {
				CommonApplication.isDeviceRegionSimKor = false;
				CommonApplication.isDeviceRegionSimEur = true;
				CommonApplication.isDeviceRegionSimChn = true;
			} else {
				CommonApplication.isDeviceRegionSimKor = false;
				CommonApplication.isDeviceRegionSimEur = true;
				CommonApplication.isDeviceRegionSimChn = false;
			}

			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_accessToken: " + (vo.AccessToken != null ? "****" : null));
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_userId: " + vo.UserId);
			if (Log.V_ENABLED && vo.Country != null) {
				Log.v("DEVLOG", "Everglades_countryCode: " + vo.Country);
			}
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_uniqueDeviceId: " + vo.UniqueId);
			if (Log.V_ENABLED && vo.Url != null) {
				Log.v("DEVLOG", "Everglades_storeInfo_URL: " + vo.Url);
			}
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_EG_Url: " + vo.EG_Url);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_ShopId: " + vo.ShopId);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_AppId: " + vo.AppId);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_RegisteredDevice: " + vo.RegisteredDevice);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_CachedDevice: " + vo.CachedDevice);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_EmailId: " + vo.EmailId);
			if (Log.V_ENABLED) Log.v("DEVLOG", "Everglades_Device_model: " + vo.DeviceId);

			// True only when store info was parsed on the intent-extras path.
			fromEG = storeInfo_ojc != null;

			if(vo.EmailId != null && vo.EmailId.indexOf("@") > 1) {
				DrmUtil.mLoginEmail = vo.EmailId;
			}

		} else {
			// Entry point WIDGET; vo and the static fields are left as they were, and the method
			// returns false.
			CommonApplication.setEntryPointCode("WIDGET");
			// Offline, the e-mail and device id from the intent are recorded and the library gets
			// a CHECK_LOGIN broadcast with LOGIN_RESULT false.
			if (!SystemStatusChecker.isNetWorkAvailable(mContext)) {

				String emailIdFromWidget = AES.DC(intent.getStringExtra("intent_result_emailid"));
				String deviceIdToCheckNetwork = AES.DC(intent.getStringExtra("intent_result_uniquedeviceid"));
				CommonApplication.setUniqueId(deviceIdToCheckNetwork);


				if(emailIdFromWidget != null && emailIdFromWidget.indexOf("@") > 1) {
					DrmUtil.mLoginEmail = emailIdFromWidget;
				}

				Intent i = new Intent();
				i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
				i.putExtra("LOGIN_RESULT", false);
				i.putExtra("UNIQUEID", deviceIdToCheckNetwork);
				i.putExtra("EMAIL", emailIdFromWidget);

				LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(mContext);
				mLbrManager.sendBroadcast(i);
			}
		}

		if (Log.V_ENABLED) Log.v("", "fromEG: " + fromEG);

		return fromEG;
	}

	/**
	 * Has three outcomes: with valid hub data it sets the server address from vo.Url and, once the
	 * server time arrives, starts sign-in and store loading a single time; with data received but
	 * not valid it only reports the sign-in result to the library; with no data yet it asks the
	 * hub package through a background service call, or offers to install it. After any branch it
	 * initializes the HTTP client pool.
	 */
	@Override
	public void requestStoreData() {

		if (SystemStatusChecker.checkNetworkStatus() == 0) {
		}

		if (isDataFromEGValid) {
			int wwwIndex = new String("http://").length();
			if (vo.Url.contains("http://")) {
				INetworkManager.setServerAddress(mContext, vo.Url.substring(wwwIndex));
			} else {
				INetworkManager.setServerAddress(mContext, vo.Url.toString());
			}

			CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
			// A reply whose msg.obj is null is ignored, so neither server time nor sign-in is set
			// up from it.
			engine.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						CommonTimeVO commonTimeVO = (CommonTimeVO) msg.obj;
						ConvertSystemTime.setServerTime(commonTimeVO.curTime);

						// start sign-in and store data loading only once
						if (!isInitActivityStart) {
							isInitActivityStart = true;
							SignInEngine signInEngine = new SignInEngine(MainActivity.this, vo);
							SignInResultHandler handler = new SignInResultHandler(MainActivity.this);
							StoreDataResultHandler storeDataHandler = new StoreDataResultHandler(MainActivity.this);
							// Server info is set before performSignIn and setStoreData;
							// performSignIn runs only for a non-empty user id, while store data is
							// requested either way, with results going to the two handlers bound
							// to this activity.
							signInEngine.setServerInfo();

							if (vo.UserId != null && !vo.UserId.equals("")) {
								signInEngine.performSignIn(handler);
							}
							signInEngine.setStoreData(storeDataHandler);
						}
					}
				}
			});
		} else {
			// Data has arrived but getSigninData returned false, so only the login state is
			// broadcast to the library.
			if (hasGotDataFromEG) {
				notifySignInResultToLibrary();
			} else {
				if (mContext == null)
					mContext = getApplicationContext();
				// The receiver is registered before the service is started so the answer cannot
				// arrive before anything listens for it; it unregisters itself on the first
				// answer.
				if (isSamsungHub()) {
					initializeSignInReceiever();
					IntentFilter signin_filter = new IntentFilter();
					signin_filter.addAction("com.sec.everglades.book.countrycode.response.background");

					// Only the hub app, holding this permission, can send the answer
					mContext.registerReceiver(signin_Receiver, signin_filter, "com.sec.readershub.permission.COUNTRYCODE_RESPONSE", null);

					Intent intent2 = new Intent();
					intent2.setAction("com.sec.everglades.main.countrycode.request.background");
					// The request carries the from_where value from AES.EC(1116) and the current
					// key index from AES.getIndexValue.
					intent2.putExtra("from_where", AES.EC(1116));
					intent2.putExtra("intent_result_indexer", AES.getIndexValue());
					startService(intent2);
				} else {
					// Without the hub package a dialog offers to open its install page: OK starts
					// the activity named in the intent with the package name as GUID and finishes,
					// Cancel finishes, and cancelling with back finishes unless the package has
					// appeared in the meantime.
					PopupCommonMessageView iMSView = new PopupCommonMessageView(mContext);
					iMSView.setMessage(com.sec.readershub.R.string.st_store_samsunghub_download);

					new AlertDialog.Builder(MainActivity.this).setTitle(com.sec.readershub.R.string.st_store_download_samsunghub).setView(iMSView)
							.setPositiveButton(com.sec.readershub.R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
													int arg1) {
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
									intent.putExtra("directcall", true);
									intent.putExtra("GUID", PKG_SAMSUNGHUB);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

									mContext.startActivity(intent);
									finish();

								}
							}).setNegativeButton(com.sec.readershub.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,
											int arg1) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							if (!isSamsungHub()) finish();
						}
					}).show();
				}
			}
		}
		// Runs after every branch above, with the server version string resource and the locale
		// code from getLanguageCode.
		HttpClientPoolManager httpManager = HttpClientPoolManager.getInstance();
		httpManager.initialize(getVersionName(MainActivity.this), getLanguageCode(MainActivity.this));

	}

	/**
	 * Sends the same broadcast as the end of the InitActivity path in onActivityResult:
	 * LOGIN_RESULT is true exactly when vo.UserId is non-empty.
	 */
	private void notifySignInResultToLibrary() {
		boolean isLoginFromEverglades = false;
		if (vo.UserId == null || vo.UserId.equals("")) {
			isLoginFromEverglades = false;
		} else {
			isLoginFromEverglades = true;
		}

		Intent i = new Intent();
		i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
		i.putExtra("LOGIN_RESULT", isLoginFromEverglades);
		i.putExtra("USERID", vo.UserId);
		i.putExtra("EMAIL", vo.EmailId);
		i.putExtra("UNIQUEID", vo.UniqueId);
		i.putExtra("COUNTRYCODE", vo.Country);

		LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(mContext);
		mLbrManager.sendBroadcast(i);
	}

	/**
	 * Called once store data has loaded: refreshes whichever fragments exist, then on a supported
	 * device stops the media bridge, checks for rooting and starts LoadingThread; on an
	 * unsupported device it shows a toast and skips all of that.
	 */
	@Override
	public void onGetStoreData() {

		if (mStoreFragment != null) {
			mStoreFragment.initStoreFragment();
		}

		//Library
		if (mLibraryFragment != null) {
			mLibraryFragment.refreshBookList();
		}

		if (!ModelUtil.isAvailableDevice()) {
			Toast.makeText(this, R.string.st_name_not_available_device, Toast.LENGTH_LONG).show();
		} else {
			ModelUtil.isModelDisplaySize(this);

			// stop Media Bridge
			MediaBridgeHelper.getInstance().stopMediaBridge();

			// check rooting; verbose logging is enabled when rooting is detected
			if (isRootingPhone()) {
				Log.V_ENABLED = true;

				// The blocking dialog appears only when ModelUtil.isRootingCheck also returns
				// true; its OK button sends the task back and kills the process.
				if (ModelUtil.isRootingCheck()) {
					new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, ThemeSettingUtil.getDialogTheme()))
							.setCancelable(false)
							.setTitle(R.string.app_name_readers)
							.setMessage(R.string.st_name_rooting_detected)
							.setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg, int which) {
									dlg.dismiss();
									moveTaskToBack(true);
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).show();
				}
			}

			// LoadingThread to update
			startLoadingThread();

		}
	}

	/**
	 * Returns the st_server_version string resource, which requestStoreData passes to
	 * HttpClientPoolManager as the version.
	 */
	private static String getVersionName(Context context) {

		String server_version = context.getResources().getString(R.string.st_server_version);

		if (Log.V_ENABLED) Log.v("SamsungStore", "Http_header_serverVersion : " + server_version);

		return server_version;
	}

	/**
	 * Returns language_COUNTRY only for locales listed in lang_arr and the bare language
	 * otherwise: en_US stays "en_US", while ko_KR gives "ko" and de_DE gives "de".
	 */
	private static String getLanguageCode(Context context) {

		String[] lang_arr = {"zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT", "es_US", "es_ES", "ar_AE"};

		String lang_code = context.getResources().getConfiguration().locale.getLanguage();
		String country_code = context.getResources().getConfiguration().locale.getCountry();
		String languageCode = lang_code + "_" + country_code;

		String resultCode = lang_code;

		for (int i = 0; i < lang_arr.length; i++) {
			if (lang_arr[i].equals(languageCode)) {
				resultCode = lang_arr[i];
			}
		}

		if (Log.V_ENABLED) Log.v("ReadersHubStore", "Http_header_languageCode : " + resultCode);

		return resultCode;
	}

	public int getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Returns true only when the library was in delete mode and that mode was ended, which
	 * onBackPressed uses to consume the key. On the library page it also checks for book updates
	 * and reloads the list.
	 */
	public boolean replaceMenu() {

		boolean isReplace = false;

		if (mLibraryFragment != null) {
			if (mLibraryFragment.isDeleteMode()) {
				mLibraryFragment.deleteBookModeEnd(false);
				isReplace = true;
			}

			if (currentFragment == 1) {
				mLibraryFragment.checkUpdateBooks();
				mLibraryFragment.refreshBookList();
			} else if (currentFragment == 0) {
			}
		}
		return isReplace;
	}

	/**
	 * super.onKeyDown runs first and its result is returned unchanged; a long press of MENU also
	 * opens the search for the current page, unless the finder package is installed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			if (!isSamsungSFinder()) {
				// Store search needs the network and is skipped silently when offline; library
				// search has no such check.
				if (mViewPager.getCurrentItem() == 0) {
					if (SystemStatusChecker.isNetWorkAvailable(this.getBaseContext())) {
						Intent intent = new Intent(this, SearchPhoneSamsungActivity.class);
						intent.setAction("REQUEST_FROM_MAIN_FRAGMENT");
						startActivity(intent);
					}
				} else if (mViewPager.getCurrentItem() == 1) {
					Intent intent = new Intent(this, LibrarySearchActivity.class);
					startActivity(intent);
				}
			}
		}
		return handled;
	}

	/**
	 * Scans every installed package for PKG_SAMSUNGSFINDER; any exception during the scan is
	 * logged and reported as not installed.
	 */
	private boolean isSamsungSFinder() {
		boolean sfinder = false;
		try {
			if (getApplicationContext() != null) {
				PackageManager mPm = getApplicationContext().getPackageManager();
				List<PackageInfo> pkgList = mPm.getInstalledPackages(0);

				for (PackageInfo pkg : pkgList) {
					if (pkg.packageName.equals(PKG_SAMSUNGSFINDER)) {
						sfinder = true;
						break;
					}
				}
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "isSamsungSFinder Method is null");
		} catch (Exception e) {
			Log.e(TAG, "isSamsungSFinder Method is Exception");
		}
		return sfinder;
	}

	/**
	 * In delete mode the back press only leaves that mode; otherwise the library stops receiving
	 * data, the directory manager is set to the EVERGLADES type and the activity handles back
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		if (!replaceMenu()) {
			if (mLibraryFragment != null) {
				mLibraryFragment.stopReceiveData();
			}

			DirectoryManager.set(getApplicationContext(), ApplicationType.EVERGLADES);
			super.onBackPressed();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Both receivers are unregistered here; signin_Receiver is still set only when its answer
	 * never arrived or its own unregistration failed.
	 */
	@Override
	public void onDestroy() {
		if (mLbrManager != null) {
			mLbrManager.unregisterReceiver(mReceiver);
		}
		if (signin_Receiver != null) {
			unregisterSignin_Receiver(mContext);
		}
		super.onDestroy();
	}

	/**
	 * If an update activity is reported running, that activity is started and this one finishes;
	 * otherwise this activity becomes the elibrary client and the Adobe content check starts,
	 * which onServiceConnected can also trigger.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		Intent intent = SupportUtil.checkUpdateActivityRunning(mContext, AES.EC(1116));

		if (intent != null) {
			startActivity(intent);
			finish();
		} else {
			CommonViewerManager cvManager = CommonViewerManager.getInstance();
			cvManager.setElibraryClient(this);
			checkUpdateAdobeContents();
		}
	}

	/**
	 * Reconciles both ways on a background thread: client publications with no matching book are
	 * deleted from the client, then Adobe books whose content id matches no publication are
	 * deleted from the Library. The publication list and stillage are fetched before the thread
	 * starts, and if either is null nothing is scanned.
	 */
	public void checkUpdateAdobeContents() {
		final CommonViewerManager cvManager = CommonViewerManager.getInstance();
		final List<IPublication> publications = cvManager.getmPublications();
		final IStillage stillage = cvManager.getStillage();

		if (publications == null || stillage == null) {
			Log.e("CommonViewer", "Skip to checkAdobeContentsValidation, because elibrary client give null as publication list");
		} else {
			Thread adobeContentLookup = new Thread(new Runnable() {
				@Override
				public void run() {
					// compareAndSet lets only one thread in; the finally block clears the flag
					// even when a pass throws, so the next resume can scan again.
					if (isAdobeScanning.compareAndSet(false, true)) {
						try {

							Library mLibrary = Library.getInstance();
							// 1. delete client publications that have no book in the local DB
							for (IPublication pub : publications) {
								Book book = mLibrary.loadBookByAdobeContentId(pub.getId());
								if (book == null) {
									Log.d("CommonViewer", "delete publication with id : " + pub.getId());
									CommonViewerManager.getInstance().deletePublication(pub);
								}
							}

							// books in the local DB that have an Adobe content id
							List<Book> adobeBooks = mLibrary.loadAdobeContentList();
							List<Book> deleteBooks = new ArrayList<Book>();

							// 2. delete book records that have no client publication
							if (adobeBooks != null) {
								for (Book book : adobeBooks) {
									boolean isInPublicationList = false;
									for (IPublication pub : publications) {
										if (book.getAdobeContentId() == pub.getId()) {
											isInPublicationList = true;
										}
									}
									if (!isInPublicationList) {
										Log.d("CommonViewer", "delete book with adobeContentId : " + book.getAdobeContentId());
										deleteBooks.add(book);
									}
								}
								// deleteBooks gets the collected list, which may be empty,
								// whenever adobeBooks is non-null.
								mLibrary.deleteBooks(deleteBooks);
							}

						} catch (Exception e) {
							Log.e("CommonViewer", "exception occurred, while looking up adobe contents and ");
						} finally {
							isAdobeScanning.set(false);
						}
					}
				}
			});
			adobeContentLookup.start();
		}
	}

	/**
	 * Any cover selection, whatever num is, switches to the store page.
	 */
	@Override
	public void onAllStoreCoverItemSelectedListener(int num) {
		setFragmentPage(0);
	}

	/**
	 * Called when the doc-manager thread finishes; sends message 0 to the library fragment's
	 * update handler if that fragment exists.
	 */
	@Override
	public void onFinshThread() {
		if (mLibraryFragment != null) {
			Message m = new Message();
			m.what = 0;
			mLibraryFragment.mUpdateHandler.sendMessage(m);
		}
	}

	/**
	 * Reports rooting when the build tags contain test-keys or /system/app/Superuser.apk exists;
	 * any failure while checking the file is ignored and counts as not rooted.
	 */
	private boolean isRootingPhone() {

		if (Log.V_ENABLED) Log.v(TAG, "isRootingPhone()");

		String str = android.os.Build.TAGS;
		if (str != null && str.contains("test-keys")) {
			return true;
		}
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Throwable e1) {
		}
		return false;
	}

	// Updates DRM dates and checks packages in the background
	private class LoadingThread extends Thread {
		/**
		 * DRM dates are refreshed before PackageChecker.check runs; both run on this thread, so
		 * progress reaches the UI only through mHandler.
		 */
		@Override
		public void run() {
			if (Log.V_ENABLED) Log.v(TAG, "LoadingThread = RUN");

			updateDrmDates();

            /* Auto Update */
			PackageChecker.check(MainActivity.this);
		}
	}

	/**
	 * Interrupts any earlier thread and forgets it, runs the news cleanup on the calling thread,
	 * then starts a new LoadingThread.
	 */
	private void startLoadingThread() {

		if (Log.V_ENABLED) Log.e(TAG, "startLoadingThread()");

		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}

		NewsUpdateCheckandAutoDownload();

		mThread = new LoadingThread();
		mThread.start();
	}

	/**
	 * Runs contentsCountCheckNews before checkNewsHeadlineCount, so headlines whose news rows were
	 * just trimmed are removed in the same pass; a BlackListDownManager is then constructed.
	 */
	private void NewsUpdateCheckandAutoDownload() {     //News Contents Update check or Delete Old Contents

		if (Log.V_ENABLED) Log.v(TAG, "NewsUpdateCheckandAutoDownload()");

		contentsCountCheckNews();
		checkNewsHeadlineCount();

		// check blacklist
		new BlackListDownManager(MainActivity.this);

	}

	/**
	 * Walks the cached news list in runs of equal cp code and, for each run longer than the
	 * per-code limit from SettingsManager, marks the entries past the first limit ones. With codes
	 * A,A,A,B and a limit of 2 for A, at i = 3 the run count is 3, so index 3 - (3 - 2) = 2 is
	 * marked; with four A's at i = 4 it marks 2, then 3. The last run is checked after the loop
	 * with i equal to the list size.
	 */
	private void contentsCountCheckNews() {
		if (Log.V_ENABLED) Log.v(TAG, "contentsCountCheckNews()");

		DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
		dbnewsengine.initialize(MainActivity.this);

		dbnewsengine.loadNewsForce();

		ArrayList<NewsVO> checkNewsList = null;

		checkNewsList = new ArrayList<NewsVO>(dbnewsengine.getCachedNews());

		SettingsManager mSettingsManager = SettingsManager.init(getApplicationContext());
		mSettingsManager.loadSettings();

		String str = null;

		if (checkNewsList.size() > 0) {
			str = checkNewsList.get(0).getCpCode();
		}

		int count = 0;
		ArrayList<Integer> deleteIndex = new ArrayList<Integer>();

		int i;
		for (i = 0; i < checkNewsList.size(); i++) {
			if (checkNewsList.get(i).getCpCode().equals(str)) {
				count++;
			} else {
				int checkCount = mSettingsManager.getNewsContainAmountFlag(str);
				for (; count > checkCount; count--) {
					deleteIndex.add(i - (count - checkCount));
				}

				count = 1;
				str = checkNewsList.get(i).getCpCode();
			}
		}
		int checkCount = mSettingsManager.getNewsContainAmountFlag(str);
		for (; count > checkCount; count--) {
			deleteIndex.add(i - (count - checkCount));
		}

		// Marked items are collected from the last index back, each one's ZIP-related files are
		// removed, and then all of them are deleted from the news database in a single call.
		ArrayList<NewsVO> dleArray = new ArrayList<NewsVO>();
		if (deleteIndex.size() > 0) {
			for (int k = deleteIndex.size() - 1; k >= 0; k--) {
				dleArray.add(checkNewsList.get(deleteIndex.get(k)));
				FileManager.deleteRelationFile(checkNewsList.get(deleteIndex.get(k)).getPath(), ContentsEnums.Extension.ZIP);
			}
			dbnewsengine.deleteNews(dleArray);
		}
	}

	/**
	 * For each headline loaded by the date string from StringUtil.getSpecificIssueDate(-365) whose
	 * news row no longer loads by id, deletes the headline row and, if it has one, its image file.
	 */
	private void checkNewsHeadlineCount() {
		if (Log.V_ENABLED) Log.v(TAG, "checkNewsHeadlineCount()");

		DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
		dbnewsengine.initialize(this);

		String date = StringUtil.getSpecificIssueDate(-365);
		ArrayList<NewsHeadlineVO> HeadlineList = dbnewsengine.loadNewsHeadlineByDate(date);

		if (HeadlineList != null && HeadlineList.size() > 0) {
			for (int i = 0; i < HeadlineList.size(); i++) {
				NewsVO newsVO = dbnewsengine.loadNewsByID(Integer.toString(HeadlineList.get(i).getId()));
				if (newsVO == null) {
					dbnewsengine.deleteNewsHeadline(HeadlineList.get(i).getId());
					String imagepath = HeadlineList.get(i).getImagePath();
					if (imagepath != null) {
						FileManager.deleteFile(imagepath);
					}
				}
			}
		}
	}

	/**
	 * SDRM : drm 날짜 업데이트
	 */
	private void updateDrmDates() {

		if (Log.V_ENABLED) Log.v(TAG, "updateDrmDates");
		Library DBLibrary = Library.getInstance();
		DBLibrary.init(this);

		SharedPreferences prefs = getSharedPreferences("sdrm_migration_fail", Context.MODE_PRIVATE);

		// State 2 in the migration preference takes the per-book path with a progress dialog; any
		// other value uses the library's bulk updateDrmDate.
		if (prefs.getInt("sdrm_migration_state", 0) == 2) {
			updateDrmRO();
		} else {
			DBLibrary.updateDrmDate();
		}
	}

	/**
	 * Runs on LoadingThread. For every genre except ALL and NEWS it refreshes each book by type:
	 * EPUB reads container.xml under its unzip path, PDF reads the file itself, ZIP and DIR run
	 * ImageMetaParser. After each book it posts contentType^n/total to mHandler, such as 3/10 for
	 * the third of ten books in a genre, and it posts 20001 once at the end even when no book was
	 * found.
	 */
	private void updateDrmRO() {
		if (Log.V_ENABLED) Log.v(TAG, "updateDrmRO");

		Library DBLibrary = Library.getInstance();
		DBLibrary.init(this);
		List<Book> books;

		for (ContentsEnums.Genre genre : ContentsEnums.Genre.values()) {
			if (genre != ContentsEnums.Genre.ALL && genre != ContentsEnums.Genre.NEWS) {
				books = DBLibrary.loadGenreBooksFromDb(genre);
				if (books != null && !books.isEmpty() && books.size() > 0) {
					//update all SDRM contents.
					int genreCount = books.size();
					int bookCount = 0;

					for (Book book : books) {
						String msg = null;
						++bookCount;

						// The user id is set for each book before its DRM data is read; in the Eur
						// region the store address also follows the book's store URL.
						DrmUtil.setUserId(book.getUserId(), this);
						if (CommonApplication.isDeviceRegionSimEur) {
							INetworkManager.setStoreAddress(book.getStoreUrl());
						}

						ContentsEnums.Extension type = book.getFiletype();

						if (type == ContentsEnums.Extension.EPUB) {
							DrmUtil drmUtil = new DrmUtil(book.getUnzipPath() + "/META-INF/container.xml", null, this);
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						} else if (type == ContentsEnums.Extension.PDF) {
							DrmUtil drmUtil = new DrmUtil(book.getPath(), null, this);
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						} else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR) {
							try {
								new ImageMetaParser(book.getPath(), this, type);
							} catch (Exception e) {
								if (Log.V_ENABLED) e.printStackTrace();
							}
						}

						msg = StringUtil.getContentType(this, genre) + "^" + bookCount + "/" + genreCount;
						mHandler.sendMessage(Message.obtain(mHandler, 20000, msg));
					}
				}
			}
		}

		mHandler.sendEmptyMessage(20001);
	}

	/**
	 * Builds one indicator dot whose selector drawable follows the selected state; setBackground
	 * exists from API 16, and older versions use setBackgroundDrawable. A 6 dp right margin spaces
	 * the dots.
	 */
	private ImageView pageIndicator() {
		ImageView indentifier = new ImageView(mContext);

		if (Build.VERSION.SDK_INT < 16)
			indentifier.setBackgroundDrawable(getResources().getDrawable(com.sec.readershub.R.drawable.flicking_selector));
		else
			indentifier.setBackground(getResources().getDrawable(com.sec.readershub.R.drawable.flicking_selector));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.rightMargin = ResolutionSettingUtil.DpToPixel(6);
		indentifier.setLayoutParams(params);

		return indentifier;
	}

	/**
	 * Marks exactly the child at position as selected and clears the rest; a position outside
	 * 0..childCount-1 leaves none selected.
	 */
	private void selectIndicator(int position) {
		int countOfPageIndicator = mPageIndicatorLayout.getChildCount() - 1;
		int index = position;

		for (int i = 0; i <= countOfPageIndicator; i++) {
			boolean isSelected = false;
			if (i == index) {
				isSelected = true;
			}

			// set selected state drawable of view
			mPageIndicatorLayout.getChildAt(i).setSelected(isSelected);
		}
	}

	/**
	 * Scans installed packages for PKG_SAMSUNGHUB; a scan exception is logged and reported as not
	 * found, though bSamsungHubExist keeps any true value set earlier.
	 */
	private boolean isSamsungHub() {
		boolean hubExist = false;
		try {
			if (getApplicationContext() != null) {
				PackageManager mPm = getApplicationContext().getPackageManager();
				List<PackageInfo> pkgList = mPm.getInstalledPackages(0);

				for (PackageInfo pkg : pkgList) {
					if (pkg.packageName.equals(PKG_SAMSUNGHUB)) {
						bSamsungHubExist = true;
						hubExist = bSamsungHubExist;
						break;
					}
				}
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "isSamsungHub Method is null");
		} catch (Exception e) {
			Log.e(TAG, "isSamsungHub Method is Exception");
		}
		return hubExist;
	}

	/**
	 * Copies the named package's version name into CommonApplication.versionInfo; a missing
	 * package leaves that field unchanged.
	 */
	private void getVersionInfo(String pName) {

		if (getApplicationContext() != null) {
			PackageManager pm = getApplicationContext().getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(pName, 0);
				CommonApplication.versionInfo = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				if (Log.V_ENABLED) e.printStackTrace();
			}
		}
	}

	/**
	 * When the elibrary service connects, the Adobe check runs again; on resume it is skipped if
	 * publications or stillage were still null.
	 */
	@Override
	public void onServiceConnected() {
		checkUpdateAdobeContents();
	}

	/**
	 * The field is cleared only after unregisterReceiver succeeds; a failure is swallowed and
	 * leaves it set.
	 */
	public void unregisterSignin_Receiver(Context context) {
		try {
			context.unregisterReceiver(signin_Receiver);
			signin_Receiver = null;
		} catch (Exception e) {
			if (Log.V_ENABLED) e.printStackTrace();
		}
	}

    /* everglades */

	private void initializeSignInReceiever() {
		// On the first answer it unregisters itself and applies the answer's key index. Codes 4444
		// or 3018 finish the activity, and 130125 or 130121 set isNoResponse. With store info
		// present it reruns getSigninData, then either launches the update activity for 5555 or
		// hides the store progress bar and calls requestStoreData. Without store info, when
		// offline, it broadcasts a failed login to the library.
		signin_Receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				unregisterSignin_Receiver(context);

				int indexer = intent.getIntExtra("intent_result_indexer", 0);
				AES.getKey(context, indexer);

				String str = null;
				if (intent != null) {
					str = intent.getAction();
					if ("com.sec.everglades.book.countrycode.response.background".equals(str)) {
						int resultCodeToChecknetwork = AES.DC(intent.getIntExtra("intent_result_code", 0));
						if (resultCodeToChecknetwork == 4444 || resultCodeToChecknetwork == 3018) {
							finish();
						} else {
							if (resultCodeToChecknetwork == 130125 || resultCodeToChecknetwork == 130121) {
								CommonApplication.isNoResponse = true;
							}
							// result is the hasExtra check passed through AES.DC; when true,
							// hasGotDataFromEG is set before getSigninData, so a later
							// requestStoreData takes the library-notify branch if getSigninData
							// returns false.
							boolean result = AES.DC(intent.hasExtra(("intent_result_storeinfo")));

							if (result) {
								hasGotDataFromEG = true;
								isDataFromEGValid = getSigninData(intent);

								if (resultCodeToChecknetwork == 5555) {
									String countryUrl = AES.DC(intent.getStringExtra("intent_result_countryurl"));
									String mcc = AES.DC(intent.getStringExtra("intent_result_mcc"));
									String mnc = AES.DC(intent.getStringExtra("intent_result_mnc"));
									String csc = AES.DC(intent.getStringExtra("intent_result_csc"));
									String modelName = AES.DC(intent.getStringExtra("intent_result_modelname"));
									String uniqueDeviceId = AES.DC(intent.getStringExtra("intent_result_uniquedeviceid"));
									String deviceSerial = AES.DC(intent.getStringExtra("intent_result_deviceserial"));
									String sdkLevel = AES.DC(intent.getStringExtra("intent_result_sdklevel"));
									String samsungAppsVersion = AES.DC(intent.getStringExtra("intent_result_samsungappsversion"));
									String josnstr = AES.DC(intent.getStringExtra("intent_result_installationinfo"));
									ArrayList<InstalledPackageInfo> installationInfo = SupportUtil.getInsallPackageArrFromJson(josnstr);

									Boolean updata_boolean = AES.DC(intent.getBooleanExtra("intent_result_update_essential", false));
									Intent i = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116), countryUrl, mcc, mnc, csc, modelName, uniqueDeviceId, deviceSerial, sdkLevel,
											samsungAppsVersion, installationInfo, updata_boolean);

									if (updata_boolean) {
										startActivity(i);
										finish();
									} else {
										startActivityForResult(i, 10238);
									}
								} else {
									if (mStoreFragment != null) {
										mStoreFragment.dismissCustomProgressBar();
									}
									// requestStoreData runs again with the new vo; because
									// hasGotDataFromEG is now set, it does not ask the hub a
									// second time.
									requestStoreData();
								}
							} else {
								if (!SystemStatusChecker.isNetWorkAvailable(mContext)) {
									String emailIdFromWidget = AES.DC(intent.getStringExtra("intent_result_emailid"));
									String deviceIdToCheckNetwork = AES.DC(intent.getStringExtra("intent_result_uniquedeviceid"));
									CommonApplication.setUniqueId(deviceIdToCheckNetwork);

									Intent i = new Intent();
									i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
									i.putExtra("LOGIN_RESULT", false);
									i.putExtra("UNIQUEID", deviceIdToCheckNetwork);
									i.putExtra("EMAIL", emailIdFromWidget);

									LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(mContext);
									mLbrManager.sendBroadcast(i);

									if(emailIdFromWidget != null && emailIdFromWidget.indexOf("@") > 1) {
										DrmUtil.mLoginEmail = emailIdFromWidget;
									}
								}
							}
						}
					}
				}
			}
		};
	}
}
