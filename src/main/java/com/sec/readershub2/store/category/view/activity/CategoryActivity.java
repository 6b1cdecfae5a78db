/*
 * Shows one store category screen and can send the current category to, or receive it from,
 * another device over NFC as an NDEF message. The category comes from one of three sources: intent
 * extras, a category list fetched from the server, or a ":::"-separated payload received over NFC.
 * onCreate picks the source by launch action. The launch action passes the category id through
 * AES.DC and sends the /categories request; its handler finds the title and then runs
 * initDataLoading, initActionBar and initLayout in that order. A plain launch runs those three at
 * once. With no stored country code, onCreate also starts a request with code 2212, and
 * onActivityResult later reruns getCategoryData. The shared state is categoryVO, which must be set
 * before the action bar title or the NDEF message is built.
 */
package com.sec.readershub2.store.category.view.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.common.debug.Log;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategoryMenuListVOEngine;
import com.sec.readershub2.store.category.engine.CategoryViewDataEngine;
import com.sec.readershub2.store.category.engine.ICategoryManager;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.model.CategoryProductListVO;
import com.sec.readershub2.store.category.model.CategoryVO;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.category.view.CategorySpHeadView;
import com.sec.readershub2.store.category.view.CategorySpMainView;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.PopupCommonRadioSortView;
import com.sec.readershub2.store.common.view.PopupCommonView;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;
import com.sec.readershub2.store.search.model.ILibraryActionBar;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneViewAdapter;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every init path sets categoryVO before building the screen, because setCustomActionBar and
 * getPromotionIdNdef read its fields directly.
 */
@SuppressLint("NewApi")
public class CategoryActivity extends StatusSupportActivity implements ICategoryManager, ILibraryActionBar {
	private static final String TAG = CategoryActivity.class.getSimpleName();

	private ActionBar actionBar;

	/**
	 * Current category; replaced on each initDataLoading call and read by the action bar title and
	 * the NDEF payload builder.
	 */
	private CategoryVO categoryVO; // 카테고리
	public CategoryViewDataEngine categoryEngine;
	public CategorySpHeadView mHeadView;

	private ArrayList<CategoryProductListVO.CategoryList> arrCategoryItem; // 카테고리 탭
	private Context context;
	private MenuItem gotoDetailMenu;
	private MenuItem myPageItem;
	private MenuItem signMenu;
	private MenuItem eventMenu;

	private MenuItem wishlistItem;
	private MenuItem puchasedItem;
	private MenuItem paymentMethodItem;

	private ArrayList<CharSequence> sortOptionName;
	public PopupCommonRadioSortView view;

	private int checkedPosition;
	/**
	 * Sort key chosen in the sort popup: "bestselling", "date", "rating", "lowPrice" or
	 * "highPrice"; stays null until a choice is made.
	 */
	private String sortType = null;

	private CommonActionBarNew commonActionBar;
	private View LogoBtn;

	// autocomplete search

	private AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter;
	private FrameLayout mGalleryParentLayout; // 부모 Layout
	private SMSsBrandBannerVO mBrandBanner = null;
	private ArrayList<SMSsBrandBannerVO.BrandBannerList> mBrandBannerList;
	private boolean isBrandShop = false;
	private DataLoadCheck dataLoadCheck;
	public CategorySpMainView mMainView;
	
	public StoreViewEngine mStoreViewDataEngine = null;
	
	/**
	 * Last category tree returned by the /categories request; getCategoryData searches it for the
	 * name of categoryId.
	 */
	private CategoryMenuListVO mCategoryMenuListVO;

	/**
	 * Positions of the sort popup items as matched in itemTouchListener: position 0 maps to
	 * "bestselling" and position 4 to "highPrice".
	 */
	private static final int SORT_POPULAR = 0;
	private static final int SORT_REGIST = 1;
	private static final int SORT_RATING = 2;
	private static final int SORT_LOW_TO_HIGH = 3;
	private static final int SORT_HIGH_TO_LOW = 4;
	/**
	 * This device's country code, read again each time an NDEF message is built or received.
	 */
	private String NFCHostCountryCode = null;
	/**
	 * Country code taken from field 13 of a received NFC payload; the NFC view is only built when
	 * it equals the local country code.
	 */
	private String NFCClientCountryCode = null;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mNfcPendingIntent;
	/**
	 * Holds one NDEF filter for the readershub/category MIME type, used with mNfcPendingIntent for
	 * foreground dispatch.
	 */
	private IntentFilter[] mNdefExFilters;
	private IntentFilter[] mWriteTagFilters;
	/**
	 * Both flags become true when onCreate has to request a country code, and both are reset when
	 * that request returns with store info.
	 */
	private boolean isRequestCountryCode = false;
	private boolean isCountryCodeNotMach = false;
	private String mExtraCountryCode;
	public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
	/**
	 * Category id from the intent, taken plainly or through AES.DC; the default branch of
	 * initDataLoading() calls equals on it, so it must be non-null there.
	 */
	private String categoryId = null;
	/**
	 * Name found for categoryId in the fetched category tree; stays null when no sub-category
	 * matches.
	 */
	private String categoryTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		context = this;

		mStoreViewDataEngine = new StoreViewEngine(context);
		
		AES.setIndexValue();
		//NDEF support
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter, only a log line is written; initNFCid checks the field before every
		// use.
		if(mNfcAdapter == null) {
			Log.d("SEO", "NFC is not available");
		}
		
		
		// FLAG_ACTIVITY_SINGLE_TOP lets dispatched NFC intents go to this running activity instead
		// of stacking a new copy for each tag.
		mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// 인텐트 필터 설정.
		IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			// This MIME type is the record type written by getPromotionIdNdef, so this screen
			// accepts the payloads it sends.
			ndefDetected.addDataType("readershub/category");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		mNdefExFilters = new IntentFilter[] { ndefDetected };
		IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		mWriteTagFilters = new IntentFilter[] { tagDetected };
		
		// Reset on each creation; set again only on the missing-country path below.
		isRequestCountryCode = false;
		
		// CountryCode 유무 판단 
		if(RHBaseDataContainer.getInstance().getCountryCode() != null && !RHBaseDataContainer.getInstance().getCountryCode().equals("")){
			if(getIntent().getAction() != null){			
				// For this action, AES.getKey is called with the index from the intent before
				// AES.DC reads the id, and the layout is only built once the /categories response
				// arrives.
				if (getIntent().getAction().equals("com.sec.everglades.books.launch.category")) {
					int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
					AES.getKey(context, AESKeyIndex);
					categoryId =  AES.DC(getIntent().getExtras().getString("launch_detail_productid"));
					getCategoryData();
					
				}
			}else{
				// Plain launches carry the id in the categoryId extra and build the layout right
				// away; getExtras must be non-null here.
				categoryId =  getIntent().getExtras().getString("categoryId");		
				initDataLoading();
				initActionBar();
				initLayout();
			}		

		}else{
			Log.e("SEO"," onCreate RHBaseDataContainer.getInstance().getCountryCode() == null");
			isRequestCountryCode = true;
			isCountryCodeNotMach = true;
			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.main.countrycode.request");
			intent.putExtra("from_where", AES.EC(1116));
			intent.putExtra("intent_result_indexer", AES.getIndexValue());
			// Request code 2212 is the one onActivityResult checks; the code below still builds
			// the screen, so the screen is built again when that result arrives.
			startActivityForResult(intent, 2212);

			if(getIntent().getAction() != null){			
				if (getIntent().getAction().equals("com.sec.everglades.books.launch.category")) {
					int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
					AES.getKey(context, AESKeyIndex);
					categoryId =  AES.DC(getIntent().getExtras().getString("launch_detail_productid"));
					getCategoryData();
					
				}
			}else{
				categoryId =  getIntent().getExtras().getString("categoryId");		
				initDataLoading();
				initActionBar();
				initLayout();
			}
		}		
		
		 CommonApplication.bCategorySel = false;
	}
	
	/**
	 * Publishes the current category over NFC in two ways: a fixed message set now, and a callback
	 * that builds a fresh message for each push. Both use getPromotionIdNdef, so categoryVO must
	 * be set first. Nothing happens when the device has no NFC adapter.
	 */
	private void initNFCid() {
		if(mNfcAdapter != null) {
			mNfcAdapter.setNdefPushMessage(getPromotionIdNdef(), this);
			mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
				@Override
				public NdefMessage createNdefMessage(NfcEvent event) {
					Log.e("SEO", "setNdefPushMessageCallback event : " + event + ", getPromotionIdNdef() : " + String.valueOf(getPromotionIdNdef()));
					return getPromotionIdNdef();
				}
				
			}, this);
			
		}
	}
	

/**
 * Fetches the category tree, then looks for categoryId among the sub-categories to find its
 * display name. The outer loop starts at index 1, so top-level entry 0 is not searched. When
 * several entries share the id, the last match wins. Whether or not a response or a match arrives,
 * initDataLoading, initActionBar and initLayout then run in that order.
 */
private void getCategoryData() {

		getCategoryList(new Handler(){

			@Override
			public void handleMessage(Message msg) {

				// A failed request forwards a Message with null obj, so this becomes null and only
				// the name lookup is skipped.
				mCategoryMenuListVO = (CategoryMenuListVO)msg.obj;
				if(mCategoryMenuListVO != null){
					Log.d("SEO","getCategoryData() mCategoryMenuListVO != null");

					ArrayList<CharSequence> array = new ArrayList<CharSequence>();

					for(int j = 1; j < mCategoryMenuListVO.categoryList.size(); j++){
					for(int i = 0; i < mCategoryMenuListVO.categoryList.get(j).subCategoryList.size(); i++){
						
						Log.d("SEO", "mCategoryMenuListVO.categoryList.get(i).categoryName="+mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName);
						Log.d("SEO", "mCategoryMenuListVO.categoryList.get(i).categoryId="+mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryId);
						// categoryId must be non-null here, since equals is called on it.
						if(categoryId.equals(mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryId)){
						Log.d("SEO", "getCategoryData() 111111 categoryID = " + categoryId + "categoryTitle="+ mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName);	
						categoryTitle = mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName;
						}
					}
					
					}
								
				}else{
					Log.d("SEO","getCategoryData() mCategoryMenuListVO != null");
				}		
				initDataLoading();
				initActionBar();
				initLayout();
			}
		});

	}

/**
 * Sends GET /categories with the device id and forwards the result to handler as msg.obj. A null
 * response forwards an empty message. A response of another type forwards whatever
 * mCategoryMenuListVO already held, which may be null.
 */
private void getCategoryList(final Handler handler) {
	Handler responseHandler;
	
	// Infomation
	final RHBaseDataContainer instance = RHBaseDataContainer.getInstance();	
	CategoryMenuListVOEngine.ContentsList contentsList = new CategoryMenuListVOEngine.ContentsList();
	// GET /categories
	byte method = 0;
	String address = "/categories";
	Map<String, Object> param = new HashMap<String, Object>();
	param.put("deviceId", instance.getDeviceInfo().deviceId);

	responseHandler = new Handler() {
		public void handleMessage(Message msg) {
	
			if (msg.obj == null) { // json요청오류
				if (Log.V_ENABLED) {
					Log.v("SamsungStore", Print.i() + "JSON result is null");
				}
				// A new Message has a null obj, which the caller's handler treats like a missing
				// list.
				handler.sendMessage(new Message());
			} else { // json요청 성공
				if (msg.obj instanceof CategoryMenuListVO) {
					mCategoryMenuListVO = (CategoryMenuListVO) msg.obj;

				} else {
					if (Log.V_ENABLED) {
						Log.v("SamsungStore", Print.i() + msg.obj.getClass().getSimpleName());
					}
				}
				Message message = new Message();
				message.obj = mCategoryMenuListVO;

				handler.sendMessage(message);
				
			}
		}
	};

	// market 에서 json 데이터 요청
	NetworkEngine.request(method, address, param, contentsList, responseHandler);
}

	@Override
	protected void onResume() {
		
		
		// finish() does not end this call, so the NFC handling and super.onResume below still run
		// after the update screen is started.
		Intent intent = SupportUtil.checkUpdateActivityRunning(context,AES.EC(1116));
		if (intent != null) {
			startActivity(intent);
			finish();
		}
				
		// Only an NDEF discovery intent takes the NFC path. Every branch below calls
		// super.onResume exactly once, which the platform requires of onResume.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			
			Log.d("SEO", "onResume()");
			
			NFCHostCountryCode = RHBaseDataContainer.getInstance().getCountryCode();
			
			NdefMessage[] messages = getNdefMessages(getIntent());
			if (messages == null || messages.length == 0) {
				Log.d("Category", "messages is null");
				super.onResume();
			} else {
				// Only the first record of the first message is used, and its payload is read as
				// text in the platform default charset.
				byte[] promotionIdArray = messages[0].getRecords()[0].getPayload();
				String convertedpromotionId = new String(promotionIdArray);
				Log.e("pakark", "ndec message : " + convertedpromotionId);

				mStoreViewDataEngine = new StoreViewEngine(context);

				// Load Innitial Data
				if (!convertedpromotionId.equals("")) {
					
					// For example, "host::: :::...:::0:::KOR" splits into 14 fields with the
					// sender's country code last, which is the layout getPromotionIdNdef writes.
					String []split = String.valueOf(convertedpromotionId).split(":::");
					for(int i = 0; i < split.length; i++){
						Log.d("SEO", "onResumt() split["+i+"] = " + split[i]);
					}
					
					initDataLoading(split);
					// 추가 국가코드
					if (NFCClientCountryCode != null && !NFCClientCountryCode.equals("")
							&& NFCClientCountryCode
									.equals(RHBaseDataContainer
											.getInstance().getCountryCode())) {
						
						initActionBar();
						initLayout();
						// Replacing the intent drops the NDEF action, so a later onResume does not
						// parse the same payload again.
						setIntent(new Intent());
						// Foreground dispatch is enabled so further NFC intents reach this
						// activity while it is in front.
						this.enableNdefExchangeMode();
						this.enableTagWriteMode();

						mNfcAdapter.setNdefPushMessage(getPromotionIdNdef(), this);
						mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
							@Override
							public NdefMessage createNdefMessage(NfcEvent event) {
								Log.e("SEO", "setNdefPushMessageCallback event : " + event + ", getPromotionIdNdef() : " + String.valueOf(getPromotionIdNdef()));
								return getPromotionIdNdef();
							}
							
						}, this);
						
						super.onResume();
					}else{
						// The dialog's OK button finishes the activity.
						showAlertDialogUnableCountry();
						super.onResume();						
					}

				} else {
					super.onResume();
				}
			}
		}else{
			super.onResume();
		}

	}
	
	private void showAlertDialogUnableCountry(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.detail_nfc_alert_title)
				.setMessage(R.string.detail_nfc_alert_text)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	

	
	/**
	 * Fills categoryVO from a received NFC payload in the 14-field order built by
	 * getPromotionIdNdef. Fields 11 and 12 (language code and local count) are not read; those
	 * values are reset to "" and 0. Field 13 is kept as the sender's country code. A null or
	 * shorter array leaves categoryVO unchanged and skips initNFCid.
	 */
	private void initDataLoading(String []split) {

		if(split != null && split.length >= 14){
			
			categoryVO = new CategoryVO();
			// trim turns the single-space placeholders for empty fields back into empty strings.
			categoryVO.strServerAddress = split[0].trim();
			categoryVO.strBrandshopName = split[1].trim();
			categoryVO.strSellerId = split[2].trim();
			categoryVO.strPartnerCode = split[3].trim();
			categoryVO.strSelectDate = split[4].trim();
			categoryVO.nCategoryId = split[5].trim();
			categoryVO.strCategoryTitle = split[6].trim();
			categoryVO.strCategorySubTitle = split[7].trim();
			categoryVO.strSortType = split[8].trim();
			categoryVO.strLangFilterYn = split[9].trim(); 
			categoryVO.strProductCnt = split[10].trim();				
			NFCClientCountryCode = split[13].trim(); 
			
			categoryVO.strLangCode = ""; 
			categoryVO.localContentCnt = 0;
			setCategoryVO(categoryVO);
			
			initNFCid();
		}
	}
	
	
	
	
	 /**
	  * Collects the NDEF messages from an NFC intent. With no message extra, it returns one
	  * message holding a single empty TNF_UNKNOWN record, so callers still get a non-empty array.
	  * Any other action finishes the activity and returns null.
	  */
	 private NdefMessage[] getNdefMessages(Intent intent) {
	        // Parse the intent
	        NdefMessage[] msgs = null;
	        String action = intent.getAction();
	        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
	            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
	            if (rawMsgs != null) {
	                msgs = new NdefMessage[rawMsgs.length];
	                for (int i = 0; i < rawMsgs.length; i++) {
	                    // The platform delivers EXTRA_NDEF_MESSAGES as NdefMessage parcels, so
	                    // each one is cast directly.
	                    msgs[i] = (NdefMessage) rawMsgs[i];
	                }
	            } else {
	                byte[] empty = new byte[0];
	                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
	                NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
	                msgs = new NdefMessage[] { msg };
	            }
	        } else {
	            Log.d("SEO", "getNdefMessages Unknown intent.");
	            finish();
	        }
	        return msgs;
	    }
	 
	 /**
	  * Turns categoryVO into 14 fields joined by ":::": 13 category values, then this device's
	  * country code. It returns them as one MIME record of type readershub/category. categoryVO
	  * must be non-null.
	  */
	 private NdefMessage getPromotionIdNdef() { 
		 
		 	
		 	// Empty or null fields become a single space so the receiver's split keeps all 14
		 	// positions, since String.split drops trailing empty fields.
		 	String strServerAddress = " ";
		 	String strBrandshopName = " ";
		 	String strSellerId = " ";
		 	String strPartnerCode = " ";
		 	String strSelectDate = " ";
		 	String nCategoryId = " ";
		 	String strCategoryTitle = " ";
		 	String strCategorySubTitle = " ";
		 	String strSortType = " ";
		 	String strLangFilterYn = " ";
		 	String strProductCnt = " ";
		 	String strLangCode = " ";
		 	String localContentCnt = " ";
		 	
		 	if(categoryVO.strServerAddress != null && !categoryVO.strServerAddress.equals("")){
		 		strServerAddress = categoryVO.strServerAddress;
		 	}
		 	if(categoryVO.strBrandshopName != null && !categoryVO.strBrandshopName.equals("")){
		 		strBrandshopName = categoryVO.strBrandshopName;
		 	}
		 	if(categoryVO.strSellerId != null && !categoryVO.strSellerId.equals("")){
		 		strSellerId = categoryVO.strSellerId;
		 	}
		 	if(categoryVO.strPartnerCode != null && !categoryVO.strPartnerCode.equals("")){
		 		strPartnerCode = categoryVO.strPartnerCode;
		 	}
		 	if(categoryVO.strSelectDate != null && !categoryVO.strSelectDate.equals("")){
		 		strSelectDate = categoryVO.strSelectDate;
		 	}
		 	if(categoryVO.nCategoryId != null && !categoryVO.nCategoryId.equals("")){
		 		nCategoryId = categoryVO.nCategoryId;
		 	}
		 	if(categoryVO.strCategoryTitle != null && !categoryVO.strCategoryTitle.equals("")){
		 		strCategoryTitle = categoryVO.strCategoryTitle;
		 	}
		 	if(categoryVO.strCategorySubTitle != null && !categoryVO.strCategorySubTitle.equals("")){
		 		strCategorySubTitle = categoryVO.strCategorySubTitle;
		 	}
		 	if(categoryVO.strSortType != null && !categoryVO.strSortType.equals("")){
		 		strSortType = categoryVO.strSortType;
		 	}
		 	if(categoryVO.strLangFilterYn != null && !categoryVO.strLangFilterYn.equals("")){
		 		strLangFilterYn = categoryVO.strLangFilterYn;
		 	}
		 	if(categoryVO.strProductCnt != null && !categoryVO.strProductCnt.equals("")){
		 		strProductCnt = categoryVO.strProductCnt;
		 	}
		 	if(categoryVO.strLangCode != null && !categoryVO.strLangCode.equals("")){
		 		strLangCode = categoryVO.strLangCode;
		 	}
		 	// Integer.toString never yields null or an empty string, so the count is always
		 	// copied; for example, 0 becomes "0".
		 	if(Integer.toString(categoryVO.localContentCnt) != null  && !Integer.toString(categoryVO.localContentCnt).equals("")){
		 		localContentCnt = Integer.toString(categoryVO.localContentCnt);
		 	}


		 	NFCHostCountryCode = RHBaseDataContainer.getInstance().getCountryCode();

		 	
		 // Field order must match the indexes 0 to 13 read by initDataLoading(String[]). For
		 // example, with only nCategoryId "02" set, the text starts " ::: ::: ::: ::: :::02" and
		 // ends ":::0:::KOR".
		 String test = strServerAddress+":::" +
				strBrandshopName+":::" +
				strSellerId+":::" +
				strPartnerCode+":::" +
				strSelectDate+":::" +
				nCategoryId+":::" +
				strCategoryTitle+":::" +
				strCategorySubTitle+":::" +
				strSortType+":::" +
				strLangFilterYn+":::" +
				strProductCnt+":::" +
				strLangCode+":::" +
				localContentCnt+":::" +
				NFCHostCountryCode;
		

		
		 byte[] text = test.getBytes();
		 // The record has an empty id, and its type bytes match the filter registered in onCreate.
		 NdefRecord idRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "readershub/category".getBytes(), new byte[0], text);
		 return new NdefMessage(new NdefRecord[] {idRecord });
	 }
	 
	 /**
	  * Sends only readershub/category NDEF intents to this activity while it is in front;
	  * mNfcAdapter must be non-null.
	  */
	 private void enableNdefExchangeMode(){
		 mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mNdefExFilters, null);
	 }
	 
	 private void disableNdefExchangeMode(){
		 mNfcAdapter.disableForegroundDispatch(this);
	 }
	 /**
	  * Rebuilds the tag filter and enables dispatch for any discovered tag, using the same pending
	  * intent.
	  */
	 private void enableTagWriteMode(){
		 IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		 mWriteTagFilters = new IntentFilter[] { tagDetected };
		 mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
	 }
	 
	 private void disableTagWriteMode() {
	        mNfcAdapter.disableForegroundDispatch(this);
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the up affordance and a custom view with no title text on a fixed #e5e1dc background,
	 * then installs the default custom bar.
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		ColorDrawable cd = new ColorDrawable();
		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);

		setCustomActionBar(null);

	}
	/**
	 * With null, builds the default bar. The title comes from categoryVO, with the id appended
	 * when DebugUtil.isDebugEnable is set (e.g. "Comics(02)"), and "null title" when there is
	 * none. A logo button starts the launch action with CLEAR_TOP and SINGLE_TOP and finishes this
	 * screen. Any other view is installed as it is. initActionBar must have set actionBar, and
	 * outside debug, categoryVO must be set.
	 */
	public void setCustomActionBar(View view) {
 
		if (view == null) {
			commonActionBar = new CommonActionBarNew(this);
			actionBar.setCustomView(commonActionBar);
			if(DebugUtil.isDebugEnable){
				if(categoryVO != null && categoryVO.strCategoryTitle != null){
					commonActionBar.actionBarTitle.setText(categoryVO.strCategoryTitle+"("+ categoryVO.nCategoryId+")");
				}else{
					commonActionBar.actionBarTitle.setText("null title");
				}
			}else{
				if(categoryVO.strCategoryTitle != null && categoryVO.strCategoryTitle.length() != 0){
					commonActionBar.actionBarTitle.setText(categoryVO.strCategoryTitle);
				}else{
					commonActionBar.actionBarTitle.setText("null title");
				}
			}

			LogoBtn = commonActionBar.findViewById(R.id.btn_logo);
			LogoBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.sec.everglades.readers.launch");
					intent.putExtra("launch_page", AES.EC(10));
					intent.putExtra("intent_result_indexer", AES.getIndexValue());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

					((Activity) context).startActivityForResult(intent, 0);
					((Activity) context).finish();
				}
			});

		} else {
			actionBar.setCustomView(view);
		}
	}

	/**
	 * Wraps the main view in a full-size FrameLayout and makes it the content view; each call
	 * replaces the previous content with a new CategorySpMainView.
	 */
	private void initLayout() {

		mMainView = new CategorySpMainView(this);
		mGalleryParentLayout = new FrameLayout(this);

		FrameLayout.LayoutParams galleryParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mGalleryParentLayout.addView(mMainView, galleryParam);
		setContentView(mGalleryParentLayout);

	}
	
	public DataLoadCheck getDataLoadCheck() {
		return dataLoadCheck;
	}

	public void setDataLoadCheck(DataLoadCheck dataLoadCheck) {
		this.dataLoadCheck = dataLoadCheck;
	}

	
	public CategorySpHeadView getHeadView() {
		return mHeadView;
	}

	public void setHeadView(CategorySpHeadView mHeadView) {
		this.mHeadView = mHeadView;
	}

	public CategoryVO getCategoryVO() {
		return categoryVO;
	}

	public void setCategoryVO(CategoryVO categoryVO) {
		this.categoryVO = categoryVO;
	}

	public ArrayList<CategoryProductListVO.CategoryList> getArrCategoryItem() {
		return arrCategoryItem;
	}

	public void setArrCategoryItem(
			ArrayList<CategoryProductListVO.CategoryList> categoryTabTitleList) {
		this.arrCategoryItem = categoryTabTitleList;
	}

	public boolean getIsBrandShop() {

		return isBrandShop;
	}

	/**
	 * Builds categoryVO from the intent. A non-empty categorySubTitle extra means a full set of
	 * extras was passed: each field is copied, and sort defaults to "bestselling". Otherwise
	 * defaults are used with categoryId: ids "01" to "04" take fixed string resources, and any
	 * other id takes categoryTitle from getCategoryData, which can be null. Ends by publishing the
	 * new category over NFC.
	 */
	private void initDataLoading() {
		// 카테고리 선택 및 카테고리 삽입.
		categoryVO = new CategoryVO();

		if (getIntent().getExtras().getString("categorySubTitle") != null
				&& !getIntent().getExtras().getString("categorySubTitle").isEmpty()) {

			categoryVO.strServerAddress = getIntent().getExtras().getString(
					"serverAddress");
			categoryVO.strBrandshopName = getIntent().getExtras().getString(
					"brandshopName");
			categoryVO.strSellerId = getIntent().getExtras().getString("sellerId");
			categoryVO.strPartnerCode = getIntent().getExtras().getString(
					"partnerCode");
			categoryVO.strSelectDate = getIntent().getExtras().getString(
					"selectDate");
			categoryVO.nCategoryId = getIntent().getExtras().getString("categoryId");
			categoryVO.strCategoryTitle = getIntent().getExtras().getString(
					"categoryTitle");
			categoryVO.strCategorySubTitle = getIntent().getExtras().getString(
					"categorySubTitle");
			categoryVO.strSortType = getIntent().getExtras().getString("sortType");
			if(categoryVO.strSortType == null || categoryVO.strSortType.equals("")){
				categoryVO.strSortType ="bestselling";
			}
			categoryVO.strLangFilterYn = getIntent().getExtras().getString("categoryLangFilterYn");
			categoryVO.strProductCnt = getIntent().getExtras().getString("categoryProductCnt");
			categoryVO.strLangCode = ""; 
			categoryVO.localContentCnt = 0;
			

		} else {
			categoryVO.strServerAddress = INetworkManager.SAMSUNG_SERVER_ADDRESS;
			categoryVO.strBrandshopName = "";
			categoryVO.strSellerId = "";
			categoryVO.strPartnerCode = "";
			categoryVO.strSelectDate = "";
			categoryVO.nCategoryId = categoryId;
			// For example, "03" gets R.string.magazine, while "00" falls through to categoryTitle.
			if(categoryVO.nCategoryId.equals("01")){
				categoryVO.strCategoryTitle = getResources().getString(R.string.e_book);
			}else if(categoryVO.nCategoryId.equals("02")){
				categoryVO.strCategoryTitle = getResources().getString(R.string.comics);
			}else if(categoryVO.nCategoryId.equals("03")){
				categoryVO.strCategoryTitle = getResources().getString(R.string.magazine);
			}else if(categoryVO.nCategoryId.equals("04")){
				categoryVO.strCategoryTitle = getResources().getString(R.string.newspaper);
			}else{
				categoryVO.strCategoryTitle = categoryTitle;
			}
			categoryVO.strCategorySubTitle = "All";
			categoryVO.strSortType = "bestselling";
			categoryVO.strLangFilterYn = "0";
			categoryVO.strProductCnt = "";
			categoryVO.strLangCode = ""; 
			categoryVO.localContentCnt = 0;

		}
		Log.d("SEO", "categoryVO = " + categoryVO);
		setCategoryVO(categoryVO);
		initNFCid();
	}

	/**
	 * Maps a sort key to its label, e.g. "rating" to R.string.search_sort_by_rating; an unknown
	 * key gives null, and a null key throws.
	 */
	private CharSequence getSortString(String sortType) {

		return sortType.equals("date") ? getResources().getString(R.string.st_publication_date)
				: sortType.equals("bestselling") ? getResources().getString(R.string.search_sort_by_popular)
				: sortType.equals("rating") ? getResources().getString(R.string.search_sort_by_rating)
						: sortType.equals("lowPrice") ? getResources().getString(R.string.search_sort_by_lowprice)
								: sortType.equals("highPrice") ? getResources().getString(R.string.search_sort_by_highprice)
										: null;

	}

	// ===================================================================================
	// Option Menu 관련
	// ===========================================================================

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.eg_cover_menu_store, menu);
		signMenu = menu.findItem(R.id.eg_cover_menu_sign);
		eventMenu = menu.findItem(R.id.eg_cover_menu_event);
		gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
		
		wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
		puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
		paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);
		
		// Debug-only items follow DebugUtil.isDebugEnable. The sign-in item shows only when signed
		// out, and the account items only when signed in.
		eventMenu.setVisible(DebugUtil.isDebugEnable);
		gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
		
		if(CommonOptionItemMenuEngine.checkSingIn(context)){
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
		
		return super.onCreateOptionsMenu(menu);
	}
	

	  @SuppressLint("NewApi")
	@Override
      public boolean onPrepareOptionsMenu(Menu menu) {
		
		  // Clears and re-inflates on every preparation so sign-in changes made elsewhere show the
		  // next time the menu opens; the MenuItem fields are re-bound to the new items.
		  menu.clear();
      	MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.eg_cover_menu_store, menu);
		signMenu = menu.findItem(R.id.eg_cover_menu_sign);
		eventMenu = menu.findItem(R.id.eg_cover_menu_event);
		gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
		wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
		puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
		paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);
		
    	// The white-icon theme swaps every item to its alternative drawable before visibility is
    	// set.
    	if(CommonApplication.isWhiteIcons()==true){
    		menu.findItem(R.id.eg_cover_menu_event).setIcon(R.drawable.icon_favorite_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_sign).setIcon(R.drawable.icon_sign_in_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_wishlist).setIcon(R.drawable.icon_wish_list_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_purchasehistory).setIcon(R.drawable.icon_purcahsed_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_paymentmethods).setIcon(R.drawable.icon_payment_methods_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_notice).setIcon(R.drawable.icon_notifications_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_information).setIcon(R.drawable.icon_information_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_settings).setIcon(R.drawable.icon_settings_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_support).setIcon(R.drawable.icon_help_normal_jb);
        	menu.findItem(R.id.eg_cover_menu_goto_detail).setIcon(R.drawable.icon_settings_normal_jb);
    	}
		eventMenu.setVisible(DebugUtil.isDebugEnable);
		gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
		
		if(CommonOptionItemMenuEngine.checkSingIn(context)){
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
		return super.onPrepareOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// The shared engine handles all actions; the result of super is still returned.
		CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows myPageItem only when an account exists; nothing happens while the item is null.
	 */
	private void setMenuState() {
		if (myPageItem != null) {
			RHOperationEngine engine = RHOperationEngine.getInstance();

			boolean isExistAccount = engine.isExistSamsungAccount(context);

			if (isExistAccount) {
				myPageItem.setVisible(true);
			} else {
				myPageItem.setVisible(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press on the menu key opens search only when the package in PKG_SAMSUNGSFINDER is
        // not installed; the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
        	if(!isSamsungSFinder()){
	        	Intent intent = new Intent(this, SearchPhoneSamsungActivity.class);
	        	context.startActivity(intent);
        	}
        }        
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Scans the installed packages for PKG_SAMSUNGSFINDER; any exception while listing yields
	 * false.
	 */
	private boolean isSamsungSFinder(){
		boolean ret = false;
		try{
			if(getApplicationContext() != null){
				List<PackageInfo> packageList = getApplicationContext().getPackageManager().getInstalledPackages(0);
			    for( PackageInfo info: packageList) {
			    	if(info.packageName.equals(PKG_SAMSUNGSFINDER)){
			        	ret = true;
			        	break;
			        }
				}
			}
		}catch(NullPointerException e){
			Log.e(TAG, "isSamsungSFinder Method is null");
		}catch(Exception e){
			Log.e(TAG, "isSamsungSFinder Method is Exception");
		}
		return ret;
	}
	
	private void backButtonEvent() {
		onBackPressed();
	}
	
	@Override
	public void OnOpenSearchView() {

	}

	@Override
	public void OnCloseSearchView(boolean isFullSearch) {

	}

	@Override
	public void onHomeClicked() {
	}


	/**
	 * Lists brand shops other than the current one in a popup. Tapping a name starts this activity
	 * with that shop's seller and partner extras, category "00" and an empty sub-title. Pressing
	 * the second button (mPos 1) does the same. With that empty sub-title, the new screen takes
	 * the default branch of initDataLoading(). Nothing happens when mBrandBanner is null.
	 */
	private void makeDialogForBrandShop() {
		if (mBrandBanner != null) {
			ArrayList<CharSequence> brandShopName = new ArrayList<CharSequence>();
			mBrandBannerList = new ArrayList<SMSsBrandBannerVO.BrandBannerList>();
			for (SMSsBrandBannerVO.BrandBannerList item : mBrandBanner.list) {
				// 현재 브랜드샵이 아닌 것만 나타냄
				if (!item.brandshopName.equals(categoryVO.strBrandshopName)) {
					brandShopName.add(item.brandshopName);

					if (brandShopName.size() == 0) {
						// 추가할 Banner List 없음.
						return;
					}

					mBrandBannerList.add(item);
					if (Log.V_ENABLED) {
						Log.v("Category", "item.brandshopName:" + item.brandshopName
								+ "item.sellerId" + item.sellerId
								+ "item.partnerCode" + item.partnerCode);
					}
				}
			}

			
			PopupCommonView view = new PopupCommonView(context);
			view.setItemList(brandShopName);
			view.setItemClickListener(new PopupCommonView.IItemClickListener() {

				@Override
				public void onItemClick(int position) {

					String brandshopName = mBrandBannerList.get(position).brandshopName;
					String sellerId = mBrandBannerList.get(position).sellerId;
					String partnerCode = mBrandBannerList.get(position).partnerCode;

					if (Log.V_ENABLED) {
						Log.v("SamsungStore", Print.i() + "BRANDSHOP");
					}
					
					CustomPopupWinset.removeCustomPopupNoFadeOut(context);
	
					
					Intent intent = new Intent(context, CategoryActivity.class);

					intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
					intent.putExtra("brandshopName", brandshopName);
					intent.putExtra("sellerId", sellerId);
					intent.putExtra("partnerCode", partnerCode);
					intent.putExtra("selectDate", "");
					intent.putExtra("categoryId", "00");
					intent.putExtra("categoryTitle", context.getResources().getString(R.string.all));
					intent.putExtra("categorySubTitle", "");
					intent.putExtra("sortType", "bestselling");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					context.startActivity(intent);

				}

			});

			CustomPopupWinset.showAlertMessage(context,
					2,
					context.getResources().getString(R.string.st_brandshop),
					view,
					new String[] { context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.btn_ok) },
					new OnPopupClickListenerWinset() {

						@Override
						public void onClick(CustomPopupWinset popup, int mPos) {
							if (mPos == 1) {

								// The second button always uses the first listed shop.
								int position = 0;
								String brandshopName = mBrandBannerList.get(position).brandshopName;
								String sellerId = mBrandBannerList.get(position).sellerId;
								String partnerCode = mBrandBannerList.get(position).partnerCode;

								if (Log.V_ENABLED) {
									Log.v("SamsungStore", Print.i() + "BRANDSHOP");
								}
								Intent intent = new Intent(context, CategoryActivity.class);

								intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
								intent.putExtra("brandshopName", brandshopName);
								intent.putExtra("sellerId", sellerId);
								intent.putExtra("partnerCode", partnerCode);
								intent.putExtra("selectDate", "");
								intent.putExtra("categoryId", "00");
								intent.putExtra("categoryTitle", context.getResources().getString(R.string.all));
								intent.putExtra("categorySubTitle", "");
								intent.putExtra("sortType", "bestselling");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								context.startActivity(intent);
								
								CustomPopupWinset.removeCustomPopup(context);

							}
						}
					});
		}
	}
	
	/**
	 * Highlights and raises the hovered view, and restores the back-button background on exit;
	 * returning false leaves the event to other handlers.
	 */
	private View.OnHoverListener mHoverBackgroundListener = new View.OnHoverListener() {

	        @Override
	        public boolean onHover(View view, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_HOVER_ENTER:
	            case MotionEvent.ACTION_HOVER_MOVE:
	                view.setBackgroundResource(R.drawable.focus_publishing);
	                view.bringToFront();
	                view.setHovered(true);
	                break;
	            case MotionEvent.ACTION_HOVER_EXIT:
	                view.setBackgroundResource(R.drawable.actionbar_back_btn_selector);
	                view.setHovered(false);
	                break;
	            }
	            return false; 
	           }
	        };
	
	/**
	 * Maps popup positions to sort keys; positions outside 0 to 4 leave sortType unchanged.
	 */
	private PopupCommonRadioSortView.ItemTouchListener itemTouchListener = new PopupCommonRadioSortView.ItemTouchListener() {
		@Override
		public void onClick(int which) {
			switch (which) {
			case SORT_POPULAR: { // BestSelling
				sortType = "bestselling";

			}
				break;
			case SORT_REGIST: { // PublicationDate
				sortType = "date";

			}
				break;
			case SORT_RATING: { // Rating
				sortType = "rating";

			}
				break;
			case SORT_LOW_TO_HIGH: {
				sortType = "lowPrice";
			}
				break;

			case SORT_HIGH_TO_LOW: {
				sortType = "highPrice";
			}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Finishes on result code 4444 or 3018, whatever the request. For request 2212 with store
	 * info, it reads the returned values through AES.DC after AES.getKey. It then takes one of
	 * three paths: relaunch the main launch action (130125, 130124, 130121), hand off to an update
	 * activity (5555), or set the server address and region flags and reload the category.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("SEO", "CategoryActivity onActivityResult requestCode = " +requestCode+" resultCode = " + resultCode);
		
		
		if (resultCode == 4444 || resultCode == 3018 ) {
			Log.e("SEO", "CategoryActivity onActivityResult resultCode == Constant.INTENT_RESULT_DELETE_MYSELF");
			((Activity) context).finish();
		}else if (requestCode == 2212) {
			if (data != null) {
				if (data.hasExtra("intent_result_storeinfo")) {
					int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
					AES.getKey(context, AESKeyIndex);
					isRequestCountryCode = false;
					isCountryCodeNotMach = false;
					// Kept in a field so the region check below can read it.
					mExtraCountryCode = AES.DC(data.getStringExtra("intent_result_countrycode"));
					HubStoreDataInfo storeDataInfo = SupportUtil.getHubDataFromJson(AES.DC(data.getStringExtra("intent_result_storeinfo")));
					CommonApplication.isNoResponse = false;
					// These codes reuse data as the launch intent and return before any store info
					// is applied.
					if(resultCode == 130125 || resultCode == 130124 || resultCode == 130121){
						CommonApplication.isNoResponse = true;
						data.setAction("com.sec.everglades.readers.launch");
						data.putExtra("launch_page", AES.EC(10));
						data.putExtra("intent_result_indexer", AES.getIndexValue());
						data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						((Activity) context).startActivityForResult(data, 0);
						((Activity) context).finish();
						return;
					}
					if(storeDataInfo != null ){
						// Code 5555 returns before the server address and region flags are set.
						if(resultCode == 5555){
							String samsungAppsCountryUrl = AES.DC(data.getStringExtra("intent_result_countryurl"));
							String mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
							String mnc = AES.DC(data.getStringExtra("intent_result_mnc"));
							String csc = AES.DC(data.getStringExtra("intent_result_csc"));
							String modelName = AES.DC(data.getStringExtra("intent_result_modelname"));
							String uniqueDeviceId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
							CommonApplication.setUniqueId(uniqueDeviceId);
							String deviceSerial =AES.DC(data.getStringExtra("intent_result_deviceserial"));
							String sdkLevel = AES.DC(data.getStringExtra("intent_result_sdklevel"));
							String samsungAppsPackageVersion= AES.DC(data.getStringExtra("intent_result_samsungappsversion"));
							ArrayList<InstalledPackageInfo> installPackageInfoList_arraylist = SupportUtil.getInsallPackageArrFromJson(AES.DC(data.getStringExtra("intent_result_installationinfo")));
							Boolean updata_boolean = AES.DC(data.getBooleanExtra("intent_result_update_essential", false));

							Intent intent = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116),
									samsungAppsCountryUrl, mcc, mnc, csc, modelName, uniqueDeviceId, deviceSerial, sdkLevel, samsungAppsPackageVersion,installPackageInfoList_arraylist, updata_boolean);

							// A true update flag starts the update screen and finishes; otherwise
							// the update screen is started for result code 10238.
							if(updata_boolean == true){
								startActivity(intent);
								finish();
								return;
							}else{
								startActivityForResult(intent, 10238);
								return;
							}
						}						
						INetworkManager.setServerAddress(context, storeDataInfo.hubShopUrl);
					}
					
					// "KOR" sets only the Korea flag, "CHN" sets both the Europe and China flags,
					// and any other or null code sets only the Europe flag.
					if(mExtraCountryCode != null && mExtraCountryCode.trim().equals("KOR")){
						CommonApplication.isDeviceRegionSimKor = true;
						CommonApplication.isDeviceRegionSimEur = false;
						CommonApplication.isDeviceRegionSimChn = false;
					}else if(mExtraCountryCode != null && mExtraCountryCode.trim().equals("CHN")){
						CommonApplication.isDeviceRegionSimKor = false;
						CommonApplication.isDeviceRegionSimEur = true;
						CommonApplication.isDeviceRegionSimChn = true;
					}else{
						CommonApplication.isDeviceRegionSimKor = false;
						CommonApplication.isDeviceRegionSimEur = true;
						CommonApplication.isDeviceRegionSimChn = false;
					}
					
					// A non-empty user id leads to the sign-in path; both paths end in
					// getCategoryData, which rebuilds the screen.
					if(AES.DC(data.getStringExtra("intent_result_userid")) != null && !AES.DC(data.getStringExtra("intent_result_userid")).equals("")){
						setSignInApp(context);
					}else{
						requestCommonStoreData();
					}
					
					
				}
			}
		}		
	}
	
	/**
	 * getCategoryData runs whatever result code the callback reports.
	 */
	private void setSignInApp(Context context) {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		engine.requireSamsungAccountNoRegistPopup(context, new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int nResultCode) {
				Log.v("SEO", "processLogin onDataLoaded :" + nResultCode);
				getCategoryData();
			}
		});
	}
	
	/**
	 * Loads the shared store data, saves it and its currency cache, then reloads the category; a
	 * null response does nothing, so the screen built in onCreate stays.
	 */
	private void requestCommonStoreData(){
		//1. requestStoreData

		CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
		engine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (Log.V_ENABLED) {
						Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
					}
					StoreDataContainer.setStoreData(context, (StoreDataVO) msg.obj);
					StoreDataContainer.loadCurrencyCacheData(context);
					getCategoryData();
				} 
			}
		});
	}

}
