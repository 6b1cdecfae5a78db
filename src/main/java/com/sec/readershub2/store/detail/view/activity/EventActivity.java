/*
 * Shows the promotions (events) screen for one promotion id, which arrives through intent extras,
 * an encrypted launch action, a data URI or an NFC NDEF message. onCreate shows a progress dialog
 * and registers signin_Receiver. If a country code is already cached it calls drawEvent at once;
 * otherwise it starts a service to ask for one. The receiver decrypts the reply with AES, fills
 * the shared data container and may sign in; it then fetches server time and store data before
 * drawEvent runs. drawEvent fetches the event list, and its callback builds an EventListView and
 * closes the dialog. The activity also pushes and writes its promotion id as an NDEF record, and
 * hosts an autocomplete search frame fed through CustomHandler.
 */
package com.sec.readershub2.store.detail.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.component.actionbar.CommonSearch;
import com.sec.readershub2.store.detail.view.CustomActionBarInEventView;
import com.sec.readershub2.store.detail.view.EventListView;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.search.engine.SearchAutoCompleteVOEngine;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneViewAdapter;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * this class shows the promotion view
 */
@SuppressWarnings("deprecation")
public class EventActivity extends StatusSupportActivity implements
		EventListView.DataLoadingStateListener {
	/*
	 * constant for promotion title click event
	 */
	private static final int FROM_PROMOTIONS = 1;
	/*
	 * constants for starting detail
	 */
	private static final int FROM_DETAIL = 2;
	private static final int FROM_NFC = 3;

	/*
	 * this flag is used when intent from EG Main and is passed to EventListView
	 */
	private static final int FROM_EG_MAIN = 4;

	private static final String TAG = EventActivity.class.getSimpleName();

	/**
	 * The activity itself, set in onCreate; anonymous handlers cast it back to EventActivity or
	 * Activity.
	 */
	private Context mContext;
	/**
	 * Set by getPromotionInfo from extras, a URI path or a decrypted launch extra; replaced by NFC
	 * payloads in onResume, refreshToNewItem and onNewIntent; encoded into the outgoing NDEF
	 * record.
	 */
	private int promotionId;
	/**
	 * Assigned only for fromFlag 1 and for the launch action in onNewIntent; on the other paths
	 * the NFC title updates show whatever value it already holds.
	 */
	private String promotionTitle;

	/**
	 * Rebuilt from scratch by every initLayout call, so any listener must be set again afterwards.
	 */
	public EventListView eventListView;
	/**
	 * Null on devices without NFC; makeNFCIntent and the disable methods check for that.
	 */
	private NfcAdapter mNfcAdapter;
	/**
	 * Reopens this activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag dispatched to a running
	 * instance arrives through onNewIntent.
	 */
	private PendingIntent mNfcPendingIntent;

	/**
	 * Matches ACTION_NDEF_DISCOVERED for the MIME type readershub/storeevent, the type
	 * getPromotionIdNdef writes.
	 */
	private IntentFilter[] mNdefExFilters;
	private IntentFilter[] mWriteTagFilters;
	/**
	 * Null until it is filled from the intent extra (fromFlag 1) or by getEventData; each path
	 * that rebuilds the view fetches events when it is still null.
	 */
	public ArrayList<SMEventVO.EventList> eventList = null;
	public StoreViewEngine mStoreViewDataEngine = null;
	/**
	 * Country code read from a URI query or an NDEF payload and compared with the cached code in
	 * RHBaseDataContainer.
	 */
	private String mCountryCode;
	/**
	 * Decrypted from the country-code reply; it also selects the region flags set in the receiver.
	 */
	private String mExtraCountryCode;
	/**
	 * True while the country-code request started in onCreate is outstanding; while true,
	 * getPromotionInfo skips its URI country check. The receiver clears it.
	 */
	private boolean isRequestCountryCode = false;
	/**
	 * While true, onResume returns before any NDEF handling. It is set while the request is
	 * outstanding or when a URI query lacks a usable code, and cleared by the receiver.
	 */
	private boolean isCountryCodeNotMach = false;

	/**
	 * Last event response that had a non-empty list; null after an empty or missing response.
	 */
	private SMEventVO mEventVO;
	private ProgressView progressView;
	private CommonActionBarNew commonActionBar;
	private TextView actionbartitle;

	/**
	 * Non-null only while the dialog is on screen; onKeyDown swallows the menu key during that
	 * time.
	 */
	private CustomProgressDialog mProgressView;
	/**
	 * Filled by the receiver from decrypted extras; its fields feed the evergladesLogin call.
	 */
	private EvergladesVO vo = null;
	/**
	 * Request code handed to RHInitializeEngine for the sign-in it performs.
	 */
	public final int REQUEST_SIGNIN = 10000;

	/**
	 * Menu last passed to onCreateOptionsMenu; setMenuVisibility relies on it being set.
	 */
	private Menu menu_2;
	private MenuItem signMenu;
	private MenuItem detailMenu;
	private MenuItem eventMenu;
	private MenuItem wishlistItem;
	private MenuItem puchasedItem;
	private MenuItem paymentMethodItem;
	private MenuItem informationMenu;

	private ActionBar actionBar; // 상단 액션바
	private CommonSearch cs; // 검색 class
	public FrameLayout mSearchFrame; // 자동완성 프레임
	public ListView mSearchListView; // 자동완성 리스트뷰

	
	/**
	 * Title view looked up by id in onBackPressed; this is not the actionbartitle field taken from
	 * CommonActionBarNew.
	 */
	private TextView actionBarTitle;
	private android.widget.FrameLayout.LayoutParams searchparam;
	/**
	 * Last autocomplete response; clearSearchFrame drops it and InitAutoCompleteDefault replays
	 * it.
	 */
	private SearchAutoCompleteVO resultData;
	/**
	 * Set only when setCustomActionBar receives a CustomActionBarInEventView; search text and
	 * header-search checks read it.
	 */
	private CustomActionBarInEventView customActionBar;
	/**
	 * Shown by the list when it has no rows; noResultString sets its text.
	 */
	private TextView mEmptyView;

	/**
	 * Replaced by a new adapter on every autocomplete response.
	 */
	public AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter;
	/**
	 * Keyed by promotionTitle, so two entries with the same title keep only the later one.
	 * getEventData creates it anew for each non-empty response and nulls it for an empty one.
	 */
	private HashMap<String, CommonDataListVO> mEventDataVOArr = null;

	/**
	 * Samsung S Finder 앱 설치 여부를 체크 하기 위함.
	 */
	public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
	
	/**
	 * Stores each loaded CommonDataListVO when arg1 is 0 and logs once the map size equals
	 * mEventVO.list size. Both fields must already be set by getEventData. With three events where
	 * two share a title, the map stops at 2 and the log line never fires.
	 */
	private Handler mEventImageUrlHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(mContext,
					"resultCode : " + resultCode,
					Toast.LENGTH_SHORT);
			
			if (resultCode == 0) {
				CommonDataListVO eventDataVO = (CommonDataListVO)msg.obj;
				mEventDataVOArr.put(eventDataVO.promotionTitle, eventDataVO);
				
				if (mEventVO.list.size() == mEventDataVOArr.size()) {
					Log.v("SamsungStore","finish get data, set data to adapter. size : " + mEventDataVOArr.size());
				}
			}
		}
	};
	
	/**
	 * Applies the theme and window attributes, opens the progress dialog and registers the
	 * country-code receiver. It then either draws at once from the cached country code or asks a
	 * service for one and waits for signin_Receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the theme is in place when the window and action bar are
		// created.
		setTheme(R.style.Theme_ActionBarCustomTheme);
		
		// The window attributes are changed and reapplied before super.onCreate, so they hold from
		// the first layout.
		WindowManager.LayoutParams lp=getWindow().getAttributes(); 
		lp.privateFlags |= 0x800; 
		getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
		
		mContext = this;
		// The dialog stays up until initLayout dismisses it; cancelling it finishes the activity.
		showProgress();
		mStoreViewDataEngine = new StoreViewEngine(mContext);
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Called ahead of the AES.EC and AES.getIndexValue calls that build the country-code
		// request.
		AES.setIndexValue();

		isRequestCountryCode = false;
		// The receiver is registered before the request service is started below, so a reply
		// cannot arrive before anything listens for it.
		IntentFilter signin_filter = new IntentFilter();
		signin_filter
				.addAction("com.sec.everglades.book.countrycode.response.background");
		// Only the hub app, holding this permission, can send the answer
		mContext.registerReceiver(signin_Receiver, signin_filter, "com.sec.readershub.permission.COUNTRYCODE_RESPONSE", null);
		// Must come before the setText below, because initActionBar is what assigns
		// actionbartitle.
		initActionBar();

		// A title extra is shown at once, before any data loads.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("promotionTitle") != null) {
			actionbartitle.setText(getIntent().getExtras().getString(
					"promotionTitle"));
			Log.d("SEO",
					"promotionTitle = "
							+ getIntent().getExtras()
									.getString("promotionTitle"));

		} else {
			Log.d("SEO", "promotionTitle = null");
		}

		// A non-empty cached code lets drawing start now. Otherwise both flags go up and drawing
		// waits until the receiver reaches drawEvent through sign-in or eventCommonTimeinit.
		if (RHBaseDataContainer.getInstance().getCountryCode() != null
				&& !RHBaseDataContainer.getInstance().getCountryCode()
						.equals("")) {

			drawEvent();

		} else {
			isRequestCountryCode = true;
			isCountryCodeNotMach = true;
			Intent intent1 = new Intent();
			intent1.setAction("com.sec.everglades.main.countrycode.request.background");
			// The encrypted value AES.EC(1116) is the same one onResume passes to the update
			// check.
			intent1.putExtra("from_where", AES.EC(1116));
			intent1.putExtra("intent_result_indexer", AES.getIndexValue());
			startService(intent1);
		}

	}

	/**
	 * setDisplayOptions replaces the whole display mask, and the two calls after it then switch
	 * the custom view on and the title off individually.
	 */
	private void initActionBar(){
		actionBar = getActionBar();
		actionBar.setDisplayOptions(4);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		ColorDrawable cd = new ColorDrawable();

		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);
		// Passing null installs CommonActionBarNew and captures its title view into
		// actionbartitle, which later setText calls depend on.
		setCustomActionBar(null);

		actionBar.show();
	}
	
	/**
	 * With null, builds the default bar and points actionbartitle at its title. With any other
	 * view, installs it and remembers it as customActionBar only if it is a
	 * CustomActionBarInEventView; actionbartitle then still refers to the earlier bar.
	 */
	public void setCustomActionBar(View view) {
		if (view == null) {
			commonActionBar = new CommonActionBarNew(this);
			actionBar.setCustomView(commonActionBar);
			actionbartitle = commonActionBar.actionBarTitle;
		}
		else {
			if (view instanceof CustomActionBarInEventView)
				customActionBar = (CustomActionBarInEventView) view;
			actionBar.setCustomView(view);
		}
	}
	
	/**
	 * Reads the promotion id according to how the screen was opened, sets the entry-point code,
	 * and reports AppStart with both values. With extras, fromFlag 1 brings id, title and a
	 * serialized event list, fromFlag 2 brings the id only, and the launch action brings an
	 * encrypted id. With no extras, NFC push is set up and the id comes from the data URI.
	 */
	@SuppressWarnings("unchecked")
	private void getPromotionInfo() {
		// Default entry point; the no-extras branch overwrites it.
		CommonApplication.setEntryPointCode("EG Main");

		if (getIntent().getExtras() != null) {
			// Bundle.getInt returns 0 for a missing key, so an absent fromFlag falls through to
			// the action test.
			if (getIntent().getExtras().getInt("fromFlag") == 1) {
				promotionId = getIntent().getExtras().getInt("promotionId");
				promotionTitle = getIntent().getExtras().getString(
						"promotionTitle");

				eventList = (ArrayList<SMEventVO.EventList>) getIntent()
						.getSerializableExtra("/main/store/events");

			} else if (getIntent().getExtras().getInt("fromFlag") == 2) {
				promotionId = getIntent().getExtras().getInt("promotionId");
			} else if (getIntent().getAction() != null
					&& getIntent().getAction().equals(
							"com.sec.everglades.books.launch.event")) {

				int AESKeyIndex = getIntent().getIntExtra(
						"intent_result_indexer", 0);
				// The key for the sent index must be loaded before AES.DC can decrypt the product
				// id; the index defaults to 0 when absent.
				AES.getKey(mContext, AESKeyIndex);
				// A decrypted value that is not a whole number makes Integer.parseInt throw
				// NumberFormatException, which is not caught here.
				promotionId = Integer.parseInt(AES.DC(getIntent().getExtras()
						.getString("launch_detail_productid")));
			}

		} else {

			// The pending intent, filters and push message exist only after this call, so only
			// screens opened without extras register NFC push.
			makeNFCIntent();
			// for NFC
			CommonApplication.setEntryPointCode("NFC or QR code");

			// The last path segment is the promotion id. When the query contains the
			// detail_nfc_countrycode text, parseQuery also takes the country code from it.
			if (getIntent().getData() != null) {
				if (getIntent().getData().getQuery() != null
						&& hasCountryCode(getIntent().getData().getQuery())) {
					promotionId = Integer.parseInt(getIntent().getData()
							.getLastPathSegment());
					parseQuery(getIntent().getData().getQuery());
					// The alert fires only when the URI code differs from the cached code,
					// ignoring case, and also differs from a non-empty mExtraCountryCode. Example:
					// URI "GB", cached "us" and extra "USA" show it; URI "US" with cached "us"
					// passes.
					if (!isRequestCountryCode) {
						if (mCountryCode != null && !mCountryCode.equals("")) {
							if (!mCountryCode.toUpperCase().equals(
									RHBaseDataContainer.getInstance()
											.getCountryCode().toUpperCase())
									&& mExtraCountryCode != null
									&& !mExtraCountryCode.equals("")
									&& (mExtraCountryCode.equals("") || !mCountryCode
											.equalsIgnoreCase(mExtraCountryCode))) {
								// Returning here skips the AppStart report; the dialog then
								// finishes the activity.
								showAlertDialogUnableCountry();
								return;
							}
						} else {
							// No return follows, so tracking still runs, and the dialog finishes
							// the activity when dismissed.
							showAlertDialogUnableCountry();
							isCountryCodeNotMach = true;
						}
					}
				} else {
					// Without a country marker the id is taken from the path and no country check
					// is made.
					promotionId = Integer.parseInt(getIntent().getData()
							.getLastPathSegment());
				}
			}
		}

		Log.d("SEO",
				"EVENT webtrends.AppStart("
						+ Integer.toString(promotionId) + "), "
						+ CommonApplication.GetEntryPointCode() + ");");

		WebtrendsManagerImpl webtrends = WebtrendsManagerImpl
				.getInstance(mContext);
		webtrends.AppStart(Integer.toString(promotionId),
				CommonApplication.GetEntryPointCode());
	}
	

	/**
	 * Builds the single-top pending intent and the two filter sets, then registers both a fixed
	 * push message and a callback. The callback rebuilds the message at push time, so a
	 * promotionId changed later is what gets sent.
	 */
	private void makeNFCIntent() {
		mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		IntentFilter ndefDetected = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);

		try {
			// The exception is raised only for an invalid MIME string; if it is, the filter keeps
			// no data type.
			ndefDetected.addDataType("readershub/storeevent");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}

		mNdefExFilters = new IntentFilter[] { ndefDetected };

		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		// Matches any discovered tag; onNewIntent writes the promotion record to such tags.
		mWriteTagFilters = new IntentFilter[] { tagDetected };

		if (mNfcAdapter != null) {
			mNfcAdapter.setNdefPushMessage(getPromotionIdNdef(), this);

			mNfcAdapter
					.setNdefPushMessageCallback(
							new NfcAdapter.CreateNdefMessageCallback() {
								@Override
								public NdefMessage createNdefMessage(
										NfcEvent event) {
									Log.e("TAG", "setNdefPushMessageCallback event : "
													+ event
													+ ", getPromotionIdNdef() : "
													+ getPromotionIdNdef());
									return getPromotionIdNdef();
								}
							}, this);
		}
	}

	/**
	 * Requests the store events. A non-empty reply is stored, the per-title map is reset, the view
	 * is rebuilt and this activity is registered for the list's load events. A null or empty reply
	 * clears mEventVO and the map and leaves the progress dialog up.
	 */
	private void getEventData() {
		mStoreViewDataEngine.getEventData(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SMEventVO event = (SMEventVO) msg.obj;
				if (event != null && event.list.size() > 0) {
					mEventVO = (SMEventVO) msg.obj;
					ArrayList<SMEventVO.EventList> list = mEventVO.list;
					mEventDataVOArr = new HashMap<String, CommonDataListVO>();

					eventList = mEventVO.list;
										
					initLayout();
					
					if (eventListView != null) {						
						// mContext is this activity; the cast is needed because the code runs
						// inside an anonymous Handler.
						eventListView.setDataLoadingStateListener(((EventActivity)mContext));
					}
				} else {
					mEventVO = null;
					mEventDataVOArr = null;
					
				}
			}
		});
	}

	/**
	 * Discards the old list view and builds a new one from the current promotionId and eventList
	 * with the FROM_EG_MAIN flag, so both must be set first. The new view becomes the content and
	 * the progress dialog is closed. The caller registers the data-loading listener afterwards.
	 */
	public void initLayout() {
		if (eventListView != null) {
			eventListView.removeAllViews();
		}
		eventListView = null;
		eventListView = new EventListView(mContext, promotionId, eventList,
				FROM_EG_MAIN);
		setContentView(eventListView);

		dismissProgress();
	}

	/**
	 * Called by EventListView once a promotion's data arrives; it shows that promotion's title and
	 * then prepares the search frame.
	 */
	@Override
	public void onDataLoaded(CommonDataListVO dataVO) {
		
		Log.d("TAG", "eventData is loaded.");
		actionbartitle.setText(dataVO.promotionTitle);

		settingSearchFrame();
	}

	/**
	 * Foreground NFC dispatch is switched off before super.onPause, because it may only be active
	 * while the activity is in the foreground.
	 */
	@Override
	protected void onPause() {

		disableNdefExchangeMode();
		disableTagWriteMode();
		super.onPause();

	}

	/**
	 * The dialog is closed before super.onDestroy so its window does not outlive the activity. The
	 * receiver is unregistered only if onReceive has not already done so and nulled the field.
	 */
	@Override
	protected void onDestroy() {
		
		dismissProgress();
		super.onDestroy();

		if (signin_Receiver != null) {
			unregisterSignin_Receiver(mContext);
		}
	}
	

	/**
	 * Plain substring test for the detail_nfc_countrycode text; the caller guarantees the query is
	 * non-null.
	 */
	private boolean hasCountryCode(String text) {
		return text.contains(getString(R.string.detail_nfc_countrycode));
	}

	/**
	 * Both OK and cancel finish the activity, so a country mismatch always ends this screen.
	 */
	private void showAlertDialogUnableCountry() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.detail_nfc_alert_title)
				.setMessage(R.string.detail_nfc_alert_text)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						
						finish();

					}
				})

				.show();
	}

	/**
	 * Same finishing behaviour as the country alert, but with a fixed message; it is public, so
	 * other classes can trigger it.
	 */
	public void showAlertDialogInvailedPromotion() {
		new AlertDialog.Builder(this).setTitle("Alert").setMessage("Invailed Promotion")
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						
						finish();

					}
				})

				.show();
	}
	
	

	/**
	 * Runs the update check first. While the country-code request is pending it skips NDEF
	 * handling. Otherwise it accepts an NDEF payload only when its country code equals the cached
	 * one exactly, case included.
	 */
	@Override
	protected void onResume() {
		Intent intent = SupportUtil.checkUpdateActivityRunning(mContext,
				AES.EC(1116));
		if (intent != null) {
			startActivity(intent);
			// finish() does not stop this method; the checks below still run in this call.
			finish();
		}
		if (isCountryCodeNotMach) {
			super.onResume();
			return;
		}

		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			NdefMessage[] messages = getNdefMessages(getIntent());
			
			if (messages != null) {
				// Reads the first record of the first message. When the intent carried no
				// messages, getNdefMessages supplies an empty record, so the payload is an empty
				// string.
				byte[] promotionIdArray = messages[0].getRecords()[0].getPayload();
				String convertedpromotionId = new String(promotionIdArray);
				parseNdefMessage(convertedpromotionId);
																			
				String tempTitle = getResources().getString(
						R.string.actionbar_title_promotions).toUpperCase();

				Log.e("TAG", "ndec message : " + convertedpromotionId);

				if (mCountryCode != null
						&& !mCountryCode.equals("")
						&& mCountryCode.equals(RHBaseDataContainer.getInstance()
										.getCountryCode())) {
					// The divider is prefixed with a backslash so split treats its first character
					// literally instead of as a regex symbol. For a payload "42" + divider +
					// marker + equal + code, this yields 42.
					promotionId = Integer.valueOf(convertedpromotionId.split("\\"
							+ getString(R.string.detail_nfc_divider))[0]);

					if (DebugUtil.isDebugEnable) {
						actionbartitle.setText(promotionTitle + "("
								+ promotionId + ")");
					} else {
						actionbartitle.setText(promotionTitle);
					}
					initLayout();
					eventListView.setDataLoadingStateListener(this);
					mStoreViewDataEngine = new StoreViewEngine(mContext);
					
					if (eventList == null) {
						getEventData();
					}
					// Replacing the intent with one that has no action stops a later onResume from
					// handling the same NDEF message again.
					setIntent(new Intent());
					super.onResume();
					return;
				} else {
					// On mismatch the generic upper-case title is shown and the alert finishes the
					// activity.
					actionbartitle.setText(tempTitle);
					showAlertDialogUnableCountry();
					super.onResume();
					return;
				}
			}
		}
		super.onResume();
	}

	/**
	 * Back first hides a visible search frame, then closes an open header search and restores the
	 * title, and only otherwise finishes. super.onBackPressed is never called.
	 */
	public void onBackPressed() {	
		if (mSearchFrame != null && mSearchFrame.getVisibility() == View.VISIBLE) {
			clearSearchFrame();
		} else if (customActionBar != null
				&& customActionBar.checkHeaderSearchLayout()) {
			customActionBar.deleteSearchLayout();
			clearSearchFrame();
			actionBarTitle = (TextView) findViewById(R.id.tv_action_bar_title);
			if (actionBarTitle != null && actionBarTitle.getVisibility() == View.GONE)
				actionBarTitle.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * With true, inflates the menu again into menu_2; with false, hides each item.
	 * onCreateOptionsMenu must already have run, since that is the only place menu_2 is set.
	 */
	public void setMenuVisibility(boolean visibility) {
		if (visibility)
			onCreateOptionsMenu(menu_2);
		else {
			for (int i = 0; i < menu_2.size(); i++) {
				menu_2.getItem(i).setVisible(Boolean.valueOf(visibility));
			}
		}
	}

	/**
	 * Debug-only items follow DebugUtil.isDebugEnable. Sign-in hides the sign item and shows
	 * wishlist, purchase history and payment methods; signed out it is the reverse. Information is
	 * always visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu1) {
		menu_2 = menu1;
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.eg_cover_menu_store, menu1);
		signMenu = menu1.findItem(R.id.eg_cover_menu_sign);
		eventMenu = menu1.findItem(R.id.eg_cover_menu_event);
		detailMenu = menu1.findItem(R.id.eg_cover_menu_goto_detail);
		wishlistItem = menu1.findItem(R.id.eg_cover_menu_wishlist);
		puchasedItem = menu1.findItem(R.id.eg_cover_menu_purchasehistory);
		paymentMethodItem = menu1.findItem(R.id.eg_cover_menu_paymentmethods);
		informationMenu = menu1.findItem(R.id.eg_cover_menu_information);
        
		eventMenu.setVisible(DebugUtil.isDebugEnable);
		detailMenu.setVisible(DebugUtil.isDebugEnable);
		
		if (CommonOptionItemMenuEngine.checkSingIn(this) ){
			signMenu.setVisible(false);
			
			wishlistItem.setVisible(true);
			puchasedItem.setVisible(true);
			paymentMethodItem.setVisible(true);

		}else{
			signMenu.setVisible(true);
			
			wishlistItem.setVisible(false);
			puchasedItem.setVisible(false);
			paymentMethodItem.setVisible(false);
		}
		
		informationMenu.setVisible(true);

		return super.onCreateOptionsMenu(menu1);
	}

	/**
	 * Clears and inflates again each time the menu opens, so visibility follows the current
	 * sign-in state. The visibility rules copy onCreateOptionsMenu, so a change in one needs the
	 * same change in the other.
	 */
	public boolean onPrepareOptionsMenu(Menu menu1) {
		menu1.clear();
		MenuInflater inflater =getMenuInflater();
		inflater.inflate(R.menu.eg_cover_menu_store, menu1);
		signMenu = menu1.findItem(R.id.eg_cover_menu_sign);
		eventMenu = menu1.findItem(R.id.eg_cover_menu_event);
		detailMenu = menu1.findItem(R.id.eg_cover_menu_goto_detail);
		wishlistItem = menu1.findItem(R.id.eg_cover_menu_wishlist);
		puchasedItem = menu1.findItem(R.id.eg_cover_menu_purchasehistory);
		paymentMethodItem= menu1.findItem(R.id.eg_cover_menu_paymentmethods);
		informationMenu = menu1.findItem(R.id.eg_cover_menu_information);
		
		eventMenu.setVisible(DebugUtil.isDebugEnable);
		detailMenu.setVisible(DebugUtil.isDebugEnable);
		
		if (CommonOptionItemMenuEngine.checkSingIn(this) ){
			signMenu.setVisible(false);
			
			wishlistItem.setVisible(true);
			puchasedItem.setVisible(true);
			paymentMethodItem.setVisible(true);
		}else{
			signMenu.setVisible(true);
			
			wishlistItem.setVisible(false);
			puchasedItem.setVisible(false);
			paymentMethodItem.setVisible(false);
		}
		
		informationMenu.setVisible(true);
		return super.onPrepareOptionsMenu(menu1);
	}

	/**
	 * The two sign-in ids start the login; every other id goes to CommonOptionItemMenuEngine.
	 * super.onOptionsItemSelected is called in both cases and its result returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bFindOption = true;
		int itemId = item.getItemId();

		switch (itemId) {
		case R.id.option_sub1: // sign_in
		case R.id.option_sub10: // sign_in
			processLogin();
			break;

		default:
			bFindOption = false;
			break;
		}

		if (bFindOption == false) {

			CommonOptionItemMenuEngine
					.onOptionsItemSelected(this, itemId);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the account check without a registration popup; the result code is only logged and
	 * nothing on screen is refreshed here.
	 */
	private void processLogin() {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		engine.requireSamsungAccountNoRegistPopup(this,
				new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						if (Log.V_ENABLED) {
							Log.v("SamsungStore", "processLogin onDataLoaded :"
									+ nResultCode);
						}

					}
				});
	}

	/*
	 * requests autocomplete suggestions for the keyword
	 */
	public void InitAutoComplete(String strSearchKeyword) {

		// Sends the keyword and the device id from the shared container to the autoComplete
		// address. The CustomHandler keeps this keyword, and a reply is shown only if the search
		// text still equals it.
		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = instance.getDeviceInfo();

		SearchAutoCompleteVOEngine.ContentsList contentsList = new SearchAutoCompleteVOEngine.ContentsList();
		String address = "/products/method/autoComplete";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("keyword", strSearchKeyword);
		param.put("deviceId", deviceInfo.deviceId);
		NetworkEngine
				.request((byte) 1, address, param, contentsList,
						new CustomHandler(strSearchKeyword));
	}

	/**
	 * Replays the cached resultData through a new handler bound to the current search text. When
	 * nothing is cached, msg.obj is null and the handler does nothing. customActionBar must be
	 * set.
	 */
	public void InitAutoCompleteDefault() {
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = resultData;
		Handler handler = new CustomHandler(customActionBar.getSearchText());
		handler.sendMessage(msg);
	}

	/**
	 * With a device locale country of "KR" the quoted keyword comes before the message, otherwise
	 * after it. Keyword "cat" gives "'cat' " + message, or message + " 'cat'". mEmptyView must
	 * already exist.
	 */
	public void noResultString(String strKeyword) {
		Configuration config = getResources().getConfiguration();
		if (config.locale.getCountry().equals("KR")) {
			mEmptyView.setText("'" + strKeyword + "' "
					+ getResources().getString(R.string.search_no_result));
		} else {
			mEmptyView.setText(getResources().getString(R.string.search_no_result)
					+ " '" + strKeyword + "'");
		}
	}

	/**
	 * True only when the frame exists and is currently visible.
	 */
	public boolean checkSearchView() {
		if (mSearchFrame != null) {
			if (mSearchFrame.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Replaces mSearchFrame with a new white frame that starts visible; it is not attached to any
	 * parent here.
	 */
	public void defaultBackground() {
		mSearchFrame = new FrameLayout(this);
		mSearchFrame.setBackgroundColor(Color.WHITE);
		searchparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mSearchFrame.setVisibility(View.VISIBLE);
		// Returning true consumes every touch, so taps do not reach the views behind the frame.
		mSearchFrame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Creates the frame only once, but adds a new list view and empty view on every call. The
	 * frame stays hidden until a non-empty autocomplete reply shows it.
	 */
	public void settingSearchFrame() {
		if (mSearchFrame == null) {
			mSearchFrame = new FrameLayout(this);
			mSearchFrame.setBackgroundColor(Color.WHITE);
			searchparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mSearchFrame.setVisibility(View.GONE);
			mSearchFrame.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}


		// 검색어 자동완성 결과를 보여주는 리스트뷰
		mSearchListView = new ListView(this);
		mSearchListView.setPadding(14, 14, 14, 14);
		android.widget.FrameLayout.LayoutParams searchlistparam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mSearchFrame.addView(mSearchListView, searchlistparam);
		mSearchFrame.setVisibility(View.GONE);

		
		//no result일때 메세지
		mEmptyView = new CustomFontTextView(this);
		mEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		mEmptyView.setText(R.string.search_no_result);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setTextColor(Color.BLACK);
		mEmptyView.setVisibility(View.GONE);
		((ViewGroup) mSearchListView.getParent()).addView(mEmptyView);
		mSearchListView.setEmptyView(mEmptyView);

		// Starts with no rows; each reply then installs its own adapter.
		mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(mContext,
				new ArrayList<String>(), 1);
	}

	/**
	 * Hides the frame and drops the cached reply, so InitAutoCompleteDefault then has nothing to
	 * replay.
	 */
	public void clearSearchFrame() {
		if (mSearchFrame != null) {
			mSearchFrame.setVisibility(View.GONE);
			resultData = null;
		}
	}

	/**
	 * The menu key is swallowed while the progress dialog is up. A long press opens
	 * SearchPhoneSamsungActivity only when the package named by PKG_SAMSUNGSFINDER is absent. Back
	 * is always routed to onBackPressed and consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 프로그레스 다이얼로그가 보여지고 있다면...
			if (mProgressView != null) {
				return true;
			}

			if (event.isLongPress()) {
				if (!isSamsungSFinder()) {
					Intent intent = new Intent(mContext,
							SearchPhoneSamsungActivity.class);
					startActivity(intent);
				}
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans every installed package for PKG_SAMSUNGSFINDER; any exception, including a null,
	 * yields false.
	 */
	private boolean isSamsungSFinder() {

		try {

			if (getApplicationContext() != null) {
				List<PackageInfo> packageList = getApplicationContext()
						.getPackageManager().getInstalledPackages(0);
				for (PackageInfo info : packageList) {
					if (info.packageName.equals(PKG_SAMSUNGSFINDER)) {
						return true;
					}
				}

			}

		} catch (NullPointerException e) {
			Log.e(TAG, "isSamsungSFinder Method is null");
		} catch (Exception e) {
			Log.e(TAG, "isSamsungSFinder Method is Exception");
		}
		return false;
	}

	/**
	 * Splits the query on the detail_nfc_equal text. Exactly two parts set mCountryCode to the
	 * second; any other count leaves it as it was. For example, "X" + equal + "YY" gives "YY".
	 */
	private void parseQuery(String query) {
		try {
			String[] queryArr = query.split(getString(R.string.detail_nfc_equal));
			if (queryArr != null && queryArr.length == 2) {
				mCountryCode = queryArr[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the layout getPromotionIdNdef writes: id, divider, marker, equal, code. Only
	 * mCountryCode is kept; callers read the id again from the payload themselves. A payload
	 * without exactly one divider and one equal changes nothing.
	 */
	private void parseNdefMessage(String message) {
		String convertPromotionId = String.valueOf(promotionId);

		try {
			String[] pidDividerArr = message.split("\\"
					+ getString(R.string.detail_nfc_divider));
			if (pidDividerArr != null && pidDividerArr.length == 2) {
				convertPromotionId = pidDividerArr[0];
				String[] countryCodeArr = pidDividerArr[1]
						.split(getString(R.string.detail_nfc_equal));
				if (countryCodeArr != null && countryCodeArr.length == 2) {
					mCountryCode = countryCodeArr[1];
					Log.e("TAG", "PromotionId : " + convertPromotionId
							+ ", country code : " + mCountryCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For tag or NDEF actions, copies the parcelable messages. When there are none, it returns one
	 * message holding an empty TNF_UNKNOWN record, so callers can index [0] safely. Any other
	 * action finishes the activity and returns null.
	 */
	private NdefMessage[] getNdefMessages(Intent intent) {

		NdefMessage[] msgs = null;
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
			} else {
				byte[] empty = new byte[] {};
				NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
						empty, empty, empty);
				NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
				msgs = new NdefMessage[] { msg };
			}
		} else {
			Log.d("TAG", "getNdefMessages Unknown intent.");
			this.finish();
		}

		return msgs;
	}

	/**
	 * For a tag already formatted for NDEF, connects, checks it is writable and writes the
	 * message. Otherwise it tries to format the tag with the message, and if neither is possible
	 * it logs and returns. Exceptions are logged and the Ndef connection is closed in the finally
	 * block.
	 */
	private void writeTag(NdefMessage message, Tag tag) {

		int size = message.toByteArray().length;

		Ndef ndef = Ndef.get(tag);

		try {
			if (ndef != null) {
				ndef.connect();
				if (!ndef.isWritable()) {
					Log.e("TAG", "Tag is read-only.");
					return;
				}
				if (ndef.getMaxSize() < size) {
					Log.e("TAG",
							"Tag capacity is " + ndef.getMaxSize()
									+ " bytes, message is " + size + " bytes.");
				}
				ndef.writeNdefMessage(message);
				Log.e("TAG", "Wrote message to pre-formatted tag.");
				ndef.close();
			} else {
				NdefFormatable format = NdefFormatable.get(tag);
				if (format != null) {
					try {
						format.connect();
						format.format(message);
						Log.e("TAG", "Formatted tag and wrote message");
					} catch (IOException e) {
						Log.e("TAG", "Failed to format tag.");
					} finally {
						format.close();
					}
				} else {
					Log.e("TAG", "Tag doesn't support NDEF.");
					return;
				}
			}
		} catch (Exception e) {
			Log.e("TAG", "");
			e.printStackTrace();
		} finally {
			try {
				if (ndef != null) {
					ndef.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one MIME record of type readershub/storeevent with an empty id. Its payload is the
	 * promotion id, the divider, the country marker, the equal text and the cached country code.
	 * Id 42 gives "42" followed by those resource strings, encoded with the platform default
	 * charset.
	 */
	private NdefMessage getPromotionIdNdef() {
		String convertPromotionId = String.valueOf(promotionId);

		byte[] text = null;

		if (convertPromotionId == null) {
			text = new byte[] {};
		} else {
			String temp = convertPromotionId
					+ getString(R.string.detail_nfc_divider)
					+ getString(R.string.detail_nfc_countrycode)
					+ getString(R.string.detail_nfc_equal)
					+ RHBaseDataContainer.getInstance().getCountryCode();
			text = temp.getBytes();
		}
		NdefRecord idRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"readershub/storeevent".getBytes(), new byte[0], text);

		return new NdefMessage(new NdefRecord[] { idRecord });
	}

	/**
	 * Needs a non-null adapter and the pending intent from makeNFCIntent; only NDEF messages of
	 * this app's MIME type are dispatched.
	 */
	private void enableNdefExchangeMode() {
		mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,
				mNdefExFilters, null);
	}

	private void disableNdefExchangeMode() {
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Recreates the catch-all tag filter, then routes every discovered tag to this activity.
	 */
	private void enableTagWriteMode() {
		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		mWriteTagFilters = new IntentFilter[] { tagDetected };
		mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,
				mWriteTagFilters, null);
	}

	private void disableTagWriteMode() {
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Takes the id before the divider in the first record's payload, updates the title and
	 * rebuilds the view, fetching events if none are held. Unlike onResume, it makes no country
	 * check. A non-numeric id throws NumberFormatException.
	 */
	private void refreshToNewItem(NdefMessage msg) {
		
		if (msg != null && msg.getRecords() != null && msg.getRecords()[0] != null) {
			Log.e("TAG", "refreshToNewItem msg : " + msg);
			String tempId = new String(msg.getRecords()[0].getPayload());
			
			Log.e("TAG", "refreshToNewItem tempId : " + tempId);
			promotionId = Integer.valueOf(tempId.split("\\"
					+ getString(R.string.detail_nfc_divider))[0]);
			if (DebugUtil.isDebugEnable) {
				actionbartitle.setText(promotionTitle + "(" + promotionId + ")");
			} else {
				actionbartitle.setText(promotionTitle);
			}
			initLayout();
			eventListView.setDataLoadingStateListener(this);
			mStoreViewDataEngine = new StoreViewEngine(mContext);
			if (eventList == null) {
				getEventData();
			}
		}else{
			Log.e("TAG", "refreshToNewItem msg is null~!!!!! ");
			return;
		}
	}

	/**
	 * Handles a new intent for the running instance: NDEF messages reload the promotion, raw tags
	 * receive the current promotion record, and any other action rebuilds the view. The first test
	 * reads data from the activity's current intent, not the new one, because setIntent is never
	 * called here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		Log.e("TAG", "onNewIntent start");
		
		if (getIntent().getData() != null
				&& NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] msgs = getNdefMessages(intent);
			if (msgs != null) {
				refreshToNewItem(msgs[0]);
			}
			
		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			Tag detectedTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (detectedTag != null) {
				// Writes this screen's promotion record to the tag, so the tag later opens the
				// same promotion.
				writeTag(getPromotionIdNdef(), detectedTag);
			}
		} else if (intent.getAction() != null) {
			Log.d("TAG", "onNewIntent");
			// The launch action brings an encrypted id and uses the generic promotions title;
			// other actions rebuild with the existing id and title.
			if (intent.getAction().equals(
					"com.sec.everglades.books.launch.event")) {
				AES.getKey(mContext, intent.getIntExtra(
						"intent_result_indexer", 0));
				promotionId = Integer.parseInt(AES.DC(intent.getExtras()
						.getString("launch_detail_productid")));
				promotionTitle = getResources().getString(
						R.string.actionbar_title_promotions).toUpperCase();
			}
			if (DebugUtil.isDebugEnable) {
				actionbartitle.setText(promotionTitle + "(" + promotionId + ")");
			} else {
				actionbartitle.setText(promotionTitle);
			}
			initLayout();
			eventListView.setDataLoadingStateListener(this);
			mStoreViewDataEngine = new StoreViewEngine(mContext);
			if (eventList == null) {
				getEventData();
			}
		}
	}

	public boolean isEventList() {
		return eventList != null;
	}

	@SuppressWarnings("unused")
	private void setSignInApp(Context context) {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		engine.requireSamsungAccountNoRegistPopup(context,
				new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {

						Log.v("SEO", "processLogin onDataLoaded :" + nResultCode);

						if (!isEventList()) {
							getEventData();
						}
					}
				});
	}

	/**
	 * Handles the country-code reply once. It loads the AES key for the sent index and decrypts
	 * the result code, then stops or redirects for certain codes. Otherwise it stores store, user
	 * and device data, sets the region flags, and continues either to sign-in or straight to the
	 * server-time fetch. Both routes end in drawEvent.
	 */
	private BroadcastReceiver signin_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering on the first delivery ignores any later reply; it also nulls the field
			// so onDestroy skips unregistering.
			unregisterSignin_Receiver(context);

			Log.e("SEO", "Event activity signin_Receiver onReceive");

			int AESKeyIndex = intent.getIntExtra("intent_result_indexer",
					0);
			AES.getKey(context, AESKeyIndex);

			if (intent != null
					&& "com.sec.everglades.book.countrycode.response.background"
							.equals(intent.getAction())) {
				Log.e("TAG", "ACTION_COUNTRYCODE_RESPONSE_TO_BOOK_BACKGROUND");

				CommonApplication.isNoResponse = false;

				// The result code arrives encrypted and is compared only after AES.DC; the two
				// code groups below end this screen.
				int resultCodeToChecknetwork = AES.DC(intent.getIntExtra(
						"intent_result_code",
						0));

				if (resultCodeToChecknetwork == 4444
						|| resultCodeToChecknetwork == 3018) {
					Log.e("SEO",
							"EventActivity onActivityResult resultCode == Constant.INTENT_RESULT_DELETE_MYSELF");
					((Activity) mContext).finish();
					return;
				} else if (resultCodeToChecknetwork == 130125
						|| resultCodeToChecknetwork == 130124
						|| resultCodeToChecknetwork == 130121) {
					CommonApplication.isNoResponse = true;
					// The received broadcast intent is reused, so all its extras travel with the
					// new launch action.
					intent.setAction("com.sec.everglades.readers.launch");
					intent.putExtra("launch_page",
							AES.EC(10));
					intent.putExtra("intent_result_indexer",
							AES.getIndexValue());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					((Activity) mContext).startActivityForResult(intent, 0);
					((Activity) mContext).finish();
					return;
				}

				if (intent.hasExtra("intent_result_storeinfo")) {
					Log.e("TAG", "signin_Receiver INTENT_RESULT_STOREINFO true");
					// Read before the store info is parsed, so the region flags below can use it
					// even when parsing yields null.
					mExtraCountryCode = AES.DC(intent
							.getStringExtra("intent_result_countrycode"));
					HubStoreDataInfo storeDataInfo = SupportUtil
							.getHubDataFromJson(AES.DC(intent
									.getStringExtra("intent_result_storeinfo")));
					if (storeDataInfo != null) {
						INetworkManager.setServerAddress(context,
								storeDataInfo.hubShopUrl);

						vo = new EvergladesVO();
						vo.AccessToken = AES.DC(intent
								.getStringExtra("intent_result_accesstoken"));
						vo.UserId = AES.DC(intent
								.getStringExtra("intent_result_userid"));

						vo.EmailId = AES.DC(intent
								.getStringExtra("intent_result_emailid"));

						vo.Country = AES.DC(intent
								.getStringExtra("intent_result_countrycode"));
						vo.UniqueId = AES.DC(intent
								.getStringExtra("intent_result_uniquedeviceid"));
						// The unique id is also stored application-wide.
						CommonApplication.setUniqueId(vo.UniqueId);
						vo.Url = storeDataInfo.hubShopUrl;
						vo.EG_Url = AES.DC(intent
								.getStringExtra("intent_result_everglades_serverurl"));
						vo.ShopId = AES.DC(intent
								.getStringExtra("intent_result_everglades_shopid"));
						vo.AppId = AES.DC(intent
								.getStringExtra("intent_result_appid"));
						vo.RegisteredDevice = AES.DC(intent
								.getBooleanExtra(
										"intent_result_registered_device",
										false));
						vo.CachedDevice = AES.DC(intent
								.getBooleanExtra(
										"intent_result_cahced_device",
										false));
						vo.Mcc = AES.DC(intent
								.getStringExtra("intent_result_mcc"));
						vo.Mnc = AES.DC(intent
								.getStringExtra("intent_result_mnc"));

						
						Log.e("TAG", "signin_Receiver vo.Country="+vo.Country);
						
						
						
						// When an essential update is flagged, every device field is decrypted for
						// the update activity and this screen finishes before the shared container
						// is updated.
						Boolean updata_boolean = AES.DC(intent
								.getBooleanExtra(
										"intent_result_update_essential",
										false));
						if (updata_boolean) {
							String samsungAppsCountryUrl = AES.DC(intent
									.getStringExtra("intent_result_countryurl"));

							String mcc = AES.DC(intent
									.getStringExtra("intent_result_mcc"));
							String mnc = AES.DC(intent
									.getStringExtra("intent_result_mnc"));

							String csc = AES.DC(intent
									.getStringExtra("intent_result_csc"));
							String modelName = AES.DC(intent
									.getStringExtra("intent_result_modelname"));
							String uniqueDeviceId = AES.DC(intent
									.getStringExtra("intent_result_uniquedeviceid"));
							String deviceSerial = AES.DC(intent
									.getStringExtra("intent_result_deviceserial"));
							String sdkLevel = AES.DC(intent
									.getStringExtra("intent_result_sdklevel"));
							String samsungAppsPackageVersion = AES.DC(intent
									.getStringExtra("intent_result_samsungappsversion"));
							ArrayList<InstalledPackageInfo> installPackageInfoList = SupportUtil
									.getInsallPackageArrFromJson(AES
											.DC(intent
													.getStringExtra("intent_result_installationinfo")));

							Intent i = IntentMaker.getIntentLaunchToUpdateActivity(
									AES.EC(1116),
									samsungAppsCountryUrl, mcc, mnc, csc,
									modelName, uniqueDeviceId, deviceSerial,
									sdkLevel, samsungAppsPackageVersion,
									installPackageInfoList, updata_boolean);

							startActivity(i);
							finish();
							return;
						}

						// Copies the user and device ids into the shared container and stores the
						// whole value object there.
						RHBaseDataContainer dataContainer = RHBaseDataContainer
								.getInstance();
						DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
						UserInfo userInfo = dataContainer.getUserInfo();
						userInfo.userId = vo.UserId;
						deviceInfo.uniqueId = vo.UniqueId;
						dataContainer.setEvergladesVO(vo);

					}

					if (storeDataInfo != null) {
						INetworkManager.setServerAddress(mContext,
								storeDataInfo.hubShopUrl);
					}
				}

				// The code is trimmed first: "KOR" sets only the Korean flag, "CHN" sets both the
				// Chinese and European flags, and anything else, null included, sets only the
				// European flag. " CHN " counts as "CHN".
				if (mExtraCountryCode != null && mExtraCountryCode.trim().equals("KOR")) {
					CommonApplication.isDeviceRegionSimKor = true;
					CommonApplication.isDeviceRegionSimEur = false;
					CommonApplication.isDeviceRegionSimChn = false;
				} else if (mExtraCountryCode != null && mExtraCountryCode.trim().equals("CHN")) {
					CommonApplication.isDeviceRegionSimKor = false;
					CommonApplication.isDeviceRegionSimEur = true;
					CommonApplication.isDeviceRegionSimChn = true;
				} else {
					CommonApplication.isDeviceRegionSimKor = false;
					CommonApplication.isDeviceRegionSimEur = true;
					CommonApplication.isDeviceRegionSimChn = false;
				}

				// A non-empty decrypted user id leads to sign-in through signHandler; otherwise
				// server time is fetched directly.
				if (AES.DC(intent.getStringExtra("intent_result_userid")) != null
						&& !AES.DC(
								intent.getStringExtra("intent_result_userid"))
								.equals("")) {
					Log.e("TAG", "signin_Receiver INTENT_RESULT_USERID true");

					RHInitializeEngine engine = new RHInitializeEngine(context,
							REQUEST_SIGNIN);
					engine.evergladesLogin(signHandler, vo.AccessToken, vo.UserId,
							vo.Country, vo.UniqueId, vo.Url, vo.EG_Url,
							vo.ShopId, vo.AppId, vo.RegisteredDevice,
							vo.CachedDevice, vo.EmailId);
				} else {
					eventCommonTimeinit();
				}

			}
			// Both flags are cleared on every delivery that is not redirected, which re-enables
			// NDEF handling in onResume and the URI country check.
			isRequestCountryCode = false;
			isCountryCodeNotMach = false;
		}
	};

	/**
	 * Runs after sign-in whatever its result. It fetches server time, loads store data first when
	 * no currency sign is known, then draws. A null time reply leaves the progress dialog up.
	 */
	private Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 로그인 후 서버 타임을 받아 이벤트를 그린다.
			CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
			engine.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						CommonTimeVO commonTime = (CommonTimeVO) msg.obj;
						ConvertSystemTime.setServerTime(commonTime.curTime);

						if (StoreDataContainer.getCurrencySign().equals("")) {
							requestCommonStoreData();
						} else
							drawEvent();
					}
				}
			});
		}
	};

	/**
	 * Nulls the field after a successful unregister so later calls are skipped by the null checks;
	 * an exception, such as the receiver already being gone, is swallowed.
	 */
	public void unregisterSignin_Receiver(Context context) {
		try {
			context.unregisterReceiver(signin_Receiver);
			signin_Receiver = null;

		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the event fetch when no list is held, then reads the promotion source from the intent
	 * and reports it.
	 */
	private void drawEvent() {
		if (eventList == null) {
			getEventData();
		}
		getPromotionInfo();
	}


	/**
	 * Path taken when no user id came back: no sign-in, only server time, then store data or
	 * drawing as in signHandler. A null reply leaves the progress dialog up.
	 */
	private void eventCommonTimeinit() {

		CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
		engine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				if (msg.obj != null) {
					Log.e("SEO", "eventCommonTimeinit . ");
					CommonTimeVO commonTime = (CommonTimeVO) msg.obj;

					// 시작할때 가장 먼저 서버 타임을 세팅
					ConvertSystemTime.setServerTime(commonTime.curTime);

					if (StoreDataContainer.getCurrencySign().equals("")) {
						// 일단 기기 국가의 통화 단위로 표기될것이다.
						// 그러므로 통화 단위를 구해야 한다.
						requestCommonStoreData();
					} else
						drawEvent();
				}
			}
		});

	}

	/**
	 * Saves the store data and loads the currency cache before drawEvent, so prices can use them;
	 * a null reply stops here.
	 */
	private void requestCommonStoreData() {

		CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
		engine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (Log.V_ENABLED)
						Log.e("RHS_LOGIN",
								"[requestCommonStoreData/response] is successed");
					
					StoreDataContainer.setStoreData(mContext,
							(StoreDataVO) msg.obj);
					StoreDataContainer.loadCurrencyCacheData(mContext);
					drawEvent();
				}
			}
		});
	}

	/**
	 * Opens at most one dialog, which cannot be dismissed by touching outside it. Cancelling with
	 * back dismisses it and finishes the activity.
	 */
	private void showProgress() {
		if (mProgressView == null) {
			mProgressView = CustomProgressDialog.show(mContext, "", "", true);
			mProgressView.setCanceledOnTouchOutside(false);
			mProgressView
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							try {
								Log.e("my",
										"back key pressed & progress bar showing");
								dialog.dismiss();
								EventActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Nulling the field lets showProgress open a new dialog and ends the menu-key block in
	 * onKeyDown.
	 */
	private void dismissProgress() {
		if (mProgressView != null) {
			mProgressView.dismiss();
			mProgressView = null;
		}
	}

	/**
	 * Handles one autocomplete reply for the keyword given at construction. The constructor
	 * immediately writes the no-result text for that keyword, so mEmptyView must exist. If the
	 * user typed "ha" and then "har", the reply for "ha" is ignored.
	 */
	public class CustomHandler extends Handler {

		public String strKeyword = "";

		public CustomHandler(String keyword) {
			strKeyword = keyword;
			noResultString(strKeyword);
		}

		@Override
		public void handleMessage(Message msg) {
			// 콜백으로 받은 데이터 처리
			if (msg.obj != null) {
				// Cached even when the keyword is stale, so InitAutoCompleteDefault can replay it
				// later.
				resultData = (SearchAutoCompleteVO) msg.obj;
				ArrayList<String> items = new ArrayList<String>();
				mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(mContext, items, 1);

				// With rows, fills titles, installs the adapter and shows the frame; with none,
				// installs the empty adapter so the empty view appears, leaving the frame's
				// visibility unchanged.
				if (strKeyword.equals(customActionBar.getSearchText())) {
					if (resultData.searchAutoCompleteList.size() > 0) {
						for (int i = 0; i < resultData.searchAutoCompleteList.size(); i++) {
							SearchAutoCompleteVO.SearchAutoCompleteList searchAutoCompleteList = resultData.searchAutoCompleteList
									.get(i);
							items.add(searchAutoCompleteList.productTitle);
						}
						mSearchSingleAdapter.changeKeywordAndItems(
								customActionBar.getSearchText(), items);
						mSearchListView.setAdapter(mSearchSingleAdapter);
						if (mSearchFrame != null) {
							mSearchFrame.setVisibility(View.VISIBLE);
						}
					} else {
						mSearchListView.setAdapter(mSearchSingleAdapter);
					}
				}
			}
		}
	}
}
