/*
 * Shows a store category or genre screen. The current category is held in one CategoryVO, and the
 * same record can be sent to or received from another device over NFC as a ":::"-delimited MIME
 * record. onCreate takes a decrypted category id, a genre name or a plain category id from the
 * launch intent, then fetches the category tree from "/categories". The callback matches the genre
 * against subcategories, rebuilds categoryVO in initDataLoading and then rebuilds the action bar
 * and layout. When no country code is stored, onCreate first asks another activity for one
 * (request 2212); onActivityResult then sets region flags and signs in or loads store data before
 * fetching categories again. onResume applies category records that arrive over NFC, but only when
 * the sender's country code equals this device's.
 */
package com.sec.readershub2.store.detail.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.view.GenreSpMainView;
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
 * Implements the category-manager and library-action-bar callbacks; the search-view and home
 * callbacks near the end of the class are deliberately empty.
 */
public class GenreSearchActivity extends StatusSupportActivity implements ICategoryManager, ILibraryActionBar {

    /**
     * Log tag used by the error logs in isSamsungSFinder.
     */
    private static final String TAG = GenreSearchActivity.class.getSimpleName();
    /**
     * Package looked up by isSamsungSFinder; when it is installed, a long press on the menu key
     * does not open this app's search screen.
     */
    public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
    /**
     * Row positions in the sort popup, mapped to server sort keys in itemTouchListener: 0
     * bestselling, 1 date, 2 rating, 3 lowPrice, 4 highPrice.
     */
    private static final int SORT_POPULAR = 0;
    private static final int SORT_REGIST = 1;
    private static final int SORT_RATING = 2;
    private static final int SORT_LOW_TO_HIGH = 3;
    private static final int SORT_HIGH_TO_LOW = 4;
    /**
     * Server sort key last picked in the sort popup; null until a row is tapped.
     */
    private String sortType = null;
    private ActionBar actionBar;
    private Context context;
    private CommonActionBarNew commonActionBar;
    private int checkedPosition;
    private ArrayList<CharSequence> sortOptionName;
    public PopupCommonRadioSortView view;
    /**
     * Brand banner data for makeDialogForBrandShop, which returns at once while this is null.
     */
    private SMSsBrandBannerVO mBrandBanner = null;
    private View LogoBtn;
    /**
     * Reported through getIsBrandShop.
     */
    private boolean isBrandShop = false;
    /**
     * Category tree from the "/categories" request; both the network callback in getCategoryList
     * and the handler in getCategoryData write it.
     */
    private CategoryMenuListVO mCategoryMenuListVO;
    private DataLoadCheck dataLoadCheck;
    private ArrayList<CategoryProductListVO.CategoryList> arrCategoryItem;
    /**
     * The single descriptor of what this screen shows. The action bar title and the outgoing NFC
     * payload read it, and each initDataLoading call replaces it with a new object rather than
     * editing it.
     */
    private CategoryVO categoryVO;
    /**
     * 각 layout Class
     */
    public CategorySpHeadView mHeadView;
    /**
     * Created anew by every initLayout call, so references taken before a later initLayout point
     * at a discarded view.
     */
    public GenreSpMainView mMainView;
    private FrameLayout mGalleryParentLayout;
    /**
     * Products Data Engine
     */
    public CategoryViewDataEngine categoryEngine;
    public StoreViewEngine mStoreViewDataEngine = null;
    /**
     * Null on devices without an NFC adapter; initNFCid checks for this before registering push
     * messages.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Each Menu Item
     */
    private MenuItem signMenu, eventMenu, gotoDetailMenu, wishlistItem, puchasedItem, paymentMethodItem, myPageItem;
    /**
     * Reopens this activity class with SINGLE_TOP, so tags dispatched in the foreground go to the
     * instance already on top instead of stacking a new one.
     */
    private PendingIntent mNfcPendingIntent;
    /**
     * Foreground-dispatch filter that accepts only NDEF records of MIME type readershub/category,
     * the same type getPromotionIdNdef writes.
     */
    private IntentFilter[] mNdefExFilters;
    private IntentFilter[] mWriteTagFilters;
    /**
     * This device's country code, read again whenever a payload is built or received.
     */
    private String NFCHostCountryCode = null;
    /**
     * Country code taken from field 13 of a received NFC payload; onResume compares it with the
     * local country code before it applies the record.
     */
    private String NFCClientCountryCode = null;
    /**
     * Set while onCreate waits for the country-code request; the 2212 branch of onActivityResult
     * clears both flags.
     */
    private boolean isRequestCountryCode = false;
    private boolean isCountryCodeNotMach = false;
    /**
     * Decrypted country code from the request result; it selects the region flags in
     * onActivityResult.
     */
    private String mExtraCountryCode;
    private CustomProgressDialog mProgressView;
    private AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter;
    
    private ArrayList<SMSsBrandBannerVO.BrandBannerList> mBrandBannerList;
    
    /**
     * Category id from the decrypted launch extra or from the plain categoryId extra. It becomes
     * nCategoryId when no subcategory matches the genre.
     */
    private String categoryId = null;
    private String categoryTitle = null;
    /**
     * Last subcategory whose name equals genre; null makes initDataLoading build a top-level
     * category instead.
     */
    CategoryMenuListVO.SubCategoryList subCategory;
    /**
     * Starts as "" so the matcher in getCategoryData can call equals on it; getCategoryData sets
     * it to null when nothing matches.
     */
    private String genre = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds a private window flag bit to the window attributes before the base class's onCreate
        // runs.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);

        context = this;
        mStoreViewDataEngine = new StoreViewEngine(context);

        AES.setIndexValue();

        // A missing adapter is only logged; the screen still works, just without NFC push.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Log.d("SEO", "NFC is not available");
        }

        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // addDataType throws only for a malformed type string; the exception is only printed,
            // and the filter array is built either way.
            ndefDetected.addDataType("readershub/category");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mNdefExFilters = new IntentFilter[]{ndefDetected};

        // Plain tag filter; enableTagWriteMode builds an identical array again before it registers
        // it.
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[]{tagDetected};

        isRequestCountryCode = false;
        // A known, non-empty country code lets categories load at once; otherwise the country-code
        // request below must finish first.
        if (RHBaseDataContainer.getInstance().getCountryCode() != null && !RHBaseDataContainer.getInstance().getCountryCode().equals("")) {
            if (getIntent().getAction() != null) {
                // Launch path: the extra key index picks the AES key, and only then can the
                // product id extra be decrypted into categoryId. genre stays "", so normally no
                // subcategory matches and initDataLoading falls back to categoryId.
                if (getIntent().getAction().equals("com.sec.everglades.books.launch.category")) {
                    int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
                    AES.getKey(context, AESKeyIndex);
                    categoryId = AES.DC(getIntent().getExtras().getString("launch_detail_productid"));
                    getCategoryData();
                }
            } else {
               // Genre path: the action bar and layout are built at once, so something shows
               // before the category reply, and getCategoryData's handler rebuilds both when the
               // reply arrives.
               genre = getIntent().getExtras().getString("GenreName");
               getCategoryData();
                    initActionBar();
                    initLayout();
            }
        } else {
            Log.e("SEO", " onCreate RHBaseDataContainer.getInstance().getCountryCode() == null");
            // Result 2212 is handled in onActivityResult, which fetches the categories once the
            // country code and store data are known.
            isRequestCountryCode = true;
            isCountryCodeNotMach = true;
            Intent intent = new Intent();
            intent.setAction("com.sec.everglades.main.countrycode.request");
            intent.putExtra("from_where", AES.EC(1116));
            intent.putExtra("intent_result_indexer", AES.getIndexValue());
            startActivityForResult(intent, 2212);

            if (getIntent().getAction() != null) {

                if (getIntent().getAction().equals("com.sec.everglades.books.launch.category")) {
                    int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
                    AES.getKey(context, AESKeyIndex);
                    categoryId = AES.DC(getIntent().getExtras().getString("launch_detail_productid"));
                    getCategoryData();
                }

            } else {
                // No network lookup here: with genre "" and subCategory null, initDataLoading
                // takes its top-level branch. For example, "02" gives the comics title with sort
                // bestselling.
                categoryId = getIntent().getExtras().getString("categoryId");
                    initDataLoading();
                    initActionBar();
                    initLayout();
            }
        }

        // Cleared on every creation, whichever branch ran above.
        CommonApplication.bCategorySel = false;
    }

    /**
     * Registers a fixed push message and also a callback that builds a new one for each push, so a
     * push sends whatever categoryVO holds at that moment. Requires categoryVO to be set, because
     * getPromotionIdNdef reads its fields.
     */
    private void initNFCid() {
        if (mNfcAdapter != null) {
            mNfcAdapter.setNdefPushMessage(getPromotionIdNdef(), this);
            mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
                @Override
                public NdefMessage createNdefMessage(NfcEvent event) {
                    Log.e("SEO", "setNdefPushMessageCallback event : " + event + ", getPromotionIdNdef() : " + getPromotionIdNdef());
                    return getPromotionIdNdef();
                }
            }, this);
        }
    }

    /**
     * Fetches the category tree, then on the calling thread's looper picks the subcategory named
     * by genre and rebuilds the action bar, categoryVO and layout in that order.
     */
    private void getCategoryData(){
        getCategoryList(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mCategoryMenuListVO = (CategoryMenuListVO)msg.obj;
                
                if(mCategoryMenuListVO != null){
                    Log.d("SEO", "getCategoryData() mCategoryMenuListVO != null");
                    ArrayList<CharSequence> itemName = new ArrayList<CharSequence>();
                    // The outer loop starts at index 1, so the first top-level category is never
                    // searched. Any later match overwrites an earlier one, so with two
                    // subcategories named "Fantasy" the second one wins.
                    for(int j = 1; j<mCategoryMenuListVO.categoryList.size(); j++){
                        for(int i = 0; i<mCategoryMenuListVO.categoryList.get(j).subCategoryList.size(); i++){
                            Log.d("SEO", "mCategoryMenuListVO.categoryList.get(i).categoryName=" + mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName);
                            Log.d("SEO", "mCategoryMenuListVO.categoryList.get(i).categoryId=" + mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryId);
                            if(genre.equals(mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName)){
                                Log.d("SEO", "getCategoryData() 111111 categoryID = " + categoryId +"categoryTitle=" + mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName);
                                categoryTitle = mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i).categoryName;
                                subCategory = mCategoryMenuListVO.categoryList.get(j).subCategoryList.get(i);
                            }
                        }
                    }
                }else{
                    Log.d("SEO", "getCategoryData() mCategoryMenuListVO != null");
                }
            
                // The action bar is built before categoryVO is rebuilt below, so its title comes
                // from the previous categoryVO if there is one, otherwise from genre.
                initActionBar();
                
                // No match: genre becomes null and categoryId, if present, drives initDataLoading.
                // A match sets genre to nothing new and builds categoryVO from subCategory.
                if(subCategory == null){
                    genre =  null;
                    if (categoryId != null) {
                        initDataLoading();
                    }
                }else{
                    initDataLoading();
                    // Uses the main view built by an earlier initLayout call; initLayout on the
                    // next line then replaces it with a new view.
                    mMainView.detailView.showLoadingProgress(false);
                }
                initLayout();
            }
        });
    }
    
    /**
     * Posts the device id to "/categories" and always answers the given handler once. The
     * message's obj is null when the response was null; otherwise it holds mCategoryMenuListVO.
     */
    private void getCategoryList(final Handler handler) {

        final RHBaseDataContainer bc = RHBaseDataContainer.getInstance();

        //build contents list
        CategoryMenuListVOEngine.ContentsList contentsList = new CategoryMenuListVOEngine.ContentsList();

        //build request value
        String methodName = "/categories";
        Map<String, Object> reqValue = new HashMap<String, Object>();
        reqValue.put("deviceId", bc.getDeviceInfo().deviceId);

        //run request
        NetworkEngine.request((byte) 0, methodName, reqValue, contentsList, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    if (Log.V_ENABLED) {
                        Log.v("SamsungStore", Print.i() + "JSON result is null");
                    }
                    // An empty Message has a null obj, so getCategoryData skips matching and falls
                    // through to its no-match branch.
                    handler.sendMessage(new Message());
                } else {

                    // A result of another type leaves mCategoryMenuListVO at its previous value,
                    // which is still forwarded. A null result forwards an empty message.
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
        });
    }

    @Override
    protected void onResume() {
        // When an update screen must run, it is started and this activity finishes. finish() does
        // not return early, so the NFC handling below still runs and super.onResume is still
        // called.
        Intent intent = SupportUtil.checkUpdateActivityRunning(context, AES.EC(1116));
        if (intent != null) {
            startActivity(intent);
            finish();
        }

        // Every branch below calls super.onResume exactly once, as the base Activity requires.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            Log.d("SEO", "onResume()");
            NFCHostCountryCode = RHBaseDataContainer.getInstance().getCountryCode();

            // The action is already NDEF here, so getNdefMessages does not take its finishing
            // branch.
            NdefMessage[] messages = getNdefMessages(getIntent());
            if (messages == null || messages.length == 0) {
                Log.d("Category", "messages is null");
                super.onResume();
            } else {

                // Only the first record of the first message is read. Its bytes are decoded with
                // the default charset, matching the getBytes() call that builds the payload.
                byte[] promotionIdArray = messages[0].getRecords()[0].getPayload();
                String convertedpromotionId = new String(promotionIdArray);
                Log.e("pakark", "ndec message : " + convertedpromotionId);
                mStoreViewDataEngine = new StoreViewEngine(context);

                // An empty payload comes from the placeholder record that getNdefMessages makes
                // for tags without messages.
                if (!convertedpromotionId.equals("")) {
                    // A full payload has 14 fields. For example "addr:::shop:::...:::KOR" ends
                    // with the sender's country code at index 13.
                    String[] split = String.valueOf(convertedpromotionId).split(":::");
                    for (int i = 0; i < split.length; i++) {
                        Log.d("SEO", "onResumt() split[" + i + "] = " + split[i]);
                    }

                    initDataLoading(split);

                    // The UI is rebuilt only for a same-country sender. A payload shorter than 14
                    // fields leaves NFCClientCountryCode unset, so it also ends in the alert.
                    if (NFCClientCountryCode != null && !NFCClientCountryCode.equals("") && NFCClientCountryCode.equals(RHBaseDataContainer.getInstance().getCountryCode())) {
                        initActionBar();
                        initLayout();

                        // Replacing the intent drops the NDEF action, so a later onResume does not
                        // apply the same record a second time.
                        setIntent(new Intent());
                        enableNdefExchangeMode();
                        enableTagWriteMode();
                        mNfcAdapter.setNdefPushMessage(getPromotionIdNdef(), this);
                        mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
                            @Override
                            public NdefMessage createNdefMessage(NfcEvent event) {
                                Log.e("SEO", "setNdefPushMessageCallback event : " + event + ", getPromotionIdNdef() : " + getPromotionIdNdef());
                                return getPromotionIdNdef();
                            }
                        }, this);

                        super.onResume();
                    } else {
                        //showalert Different Region Exception
                        showAlertDialogUnableCountry();
                        super.onResume();
                    }
                } else {
                    super.onResume();
                }

            }
        } else {
            super.onResume();
        }
    }

    /**
     * OK finishes the activity; the dialog stays cancelable, so Back only closes it.
     */
    private void showAlertDialogUnableCountry() {
        new AlertDialog.Builder(this).setTitle(R.string.detail_nfc_alert_title).setMessage(R.string.detail_nfc_alert_text)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).show();
    }

    /**
     * 입력되는 데이터를 따로 셋팅해서 뿌리는 로직
     *
     * @param split
     */
    private void initDataLoading(String[] split) {
        // Fewer than 14 fields changes nothing. Fields 11 and 12 of the sender are ignored, and
        // the language code and local count are reset instead.
        if (split != null && split.length >= 14) {
            categoryVO = new CategoryVO();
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
     * Turns the intent's NDEF extras into messages. A tag with no messages yields one empty
     * TNF_UNKNOWN record so callers can still read [0].getRecords()[0]. Any other action finishes
     * the activity and returns null.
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
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[]{};
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            Log.d("SEO", "getNdefMessages Unknown intent.");
            finish();
            return null;
        }
        return msgs;
    }

    /**
     * @return
     * @brief set Promotion Ndef Message for send another device.
     */
    private NdefMessage getPromotionIdNdef() {
        String strServerAddress;
        if (categoryVO.strServerAddress != null && !categoryVO.strServerAddress.equals("")) {
            strServerAddress = categoryVO.strServerAddress;
        } else {
            strServerAddress = " ";
        }

        String strBrandshopName;
        if (categoryVO.strBrandshopName != null && !categoryVO.strBrandshopName.equals("")) {
            strBrandshopName = categoryVO.strBrandshopName;
        } else {
            strBrandshopName = " ";
        }
        String strSellerId;
        if (categoryVO.strSellerId != null && !categoryVO.strSellerId.equals("")) {
            strSellerId = categoryVO.strSellerId;
        } else {
            strSellerId = " ";
        }
        String strPartnerCode;
        if (categoryVO.strPartnerCode != null && !categoryVO.strPartnerCode.equals("")) {
            strPartnerCode = categoryVO.strPartnerCode;
        } else {
            strPartnerCode = " ";
        }
        String strSelectDate;
        if (categoryVO.strSelectDate != null && !categoryVO.strSelectDate.equals("")) {
            strSelectDate = categoryVO.strSelectDate;
        } else {
            strSelectDate = " ";
        }
        String nCategoryId;
        if (categoryVO.nCategoryId != null && !categoryVO.nCategoryId.equals("")) {
            nCategoryId = categoryVO.nCategoryId;
        } else {
            nCategoryId = " ";
        }
        String strCategoryTitle;
        if (categoryVO.strCategoryTitle != null && !categoryVO.strCategoryTitle.equals("")) {
            strCategoryTitle = categoryVO.strCategoryTitle;
        } else {
            strCategoryTitle = " ";
        }
        String strCategorySubTitle;
        if (categoryVO.strCategorySubTitle != null && !categoryVO.strCategorySubTitle.equals("")) {
            strCategorySubTitle = categoryVO.strCategorySubTitle;
        } else {
            strCategorySubTitle = " ";
        }
        String strSortType;
        if (categoryVO.strSortType != null && !categoryVO.strSortType.equals("")) {
            strSortType = categoryVO.strSortType;
        } else {
            strSortType = " ";
        }
        String strLangFilterYn;
        if (categoryVO.strLangFilterYn != null && !categoryVO.strLangFilterYn.equals("")) {
            strLangFilterYn = categoryVO.strLangFilterYn;
        } else {
            strLangFilterYn = " ";
        }
        String strProductCnt;
        if (categoryVO.strProductCnt != null && !categoryVO.strProductCnt.equals("")) {
            strProductCnt = categoryVO.strProductCnt;
        } else {
            strProductCnt = " ";
        }
        String strLangCode;
        if (categoryVO.strLangCode != null && !categoryVO.strLangCode.equals("")) {
            strLangCode = categoryVO.strLangCode;
        } else {
            strLangCode = " ";
        }
        String localContentCnt;
        if (Integer.toString(categoryVO.localContentCnt) != null && !Integer.toString(categoryVO.localContentCnt).equals("")) {
            localContentCnt = Integer.toString(categoryVO.localContentCnt);
        } else {
            localContentCnt = " ";
        }
        // Sent as the last field; a null country code is concatenated as the text "null".
        NFCHostCountryCode = RHBaseDataContainer.getInstance().getCountryCode();

        // Field order must match the indices read in initDataLoading(String[]): 0 server address
        // through 10 product count, 11 language code, 12 local count, 13 country.
        String test = strServerAddress + ":::" + strBrandshopName + ":::" + strSellerId + ":::" + strPartnerCode + ":::" + strSelectDate + ":::" + nCategoryId + ":::"
                + strCategoryTitle + ":::" + strCategorySubTitle + ":::" + strSortType + ":::" + strLangFilterYn + ":::" + strProductCnt + ":::" + strLangCode + ":::"
                + localContentCnt + ":::" + NFCHostCountryCode;

        byte[] text = test.getBytes();
        // Uses the MIME type that mNdefExFilters accepts, with an empty record id.
        NdefRecord idRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "readershub/category".getBytes(), new byte[0], text);
        return new NdefMessage(new NdefRecord[]{idRecord});
    }

    /**
     * Foreground dispatch sends matching tags to mNfcPendingIntent while this activity is in
     * front; both disable methods clear any dispatch that is active.
     */
    private void enableNdefExchangeMode() {
        mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mNdefExFilters, null);
    }

    private void disableNdefExchangeMode() {
        mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Builds the tag filter again and registers it for foreground dispatch.
     */
    private void enableTagWriteMode() {
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[]{tagDetected};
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
     * action bar 설정
     */
    private void initActionBar() {

        // setDisplayOptions replaces every display flag with HOME_AS_UP alone, so the next two
        // calls turn the custom view on and the title off explicitly.
        actionBar = getActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        actionBar.setBackgroundDrawable(cd);

        // Null selects the default custom bar built in setCustomActionBar.
        setCustomActionBar(null);

    }

    /**
     * set actionbar
     */
    public void setCustomActionBar(View view) {

        // Title rule: debug builds show the title with the id in parentheses, for example
        // "Comics(02)". Release builds show a non-empty title, otherwise genre. Any other view
        // just replaces the custom view.
        if (view == null) {
            commonActionBar = new CommonActionBarNew(this);
            actionBar.setCustomView(commonActionBar);

            if (DebugUtil.isDebugEnable) {
                if (categoryVO != null && categoryVO.strCategoryTitle != null) {
                    commonActionBar.actionBarTitle.setText(categoryVO.strCategoryTitle + "(" + categoryVO.nCategoryId + ")");
                } else {
                    commonActionBar.actionBarTitle.setText(genre);
                }
            } else if (categoryVO != null && categoryVO.strCategoryTitle != null && categoryVO.strCategoryTitle.length() != 0) {
                commonActionBar.actionBarTitle.setText(categoryVO.strCategoryTitle);
            } else {
                commonActionBar.actionBarTitle.setText(genre);
            }

            // The logo opens the reader home with CLEAR_TOP and SINGLE_TOP, passing an encoded
            // launch_page and the current key index, then finishes this screen.
            LogoBtn = commonActionBar.findViewById(R.id.btn_logo);
            LogoBtn.setOnClickListener(new View.OnClickListener() {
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
     * 화면 셋팅 로직
     */
    private void initLayout() {
        // Replaces the whole content view each time it is called; the FrameLayout lets the main
        // view fill the screen.
        mMainView = new GenreSpMainView(this);

        mGalleryParentLayout = new FrameLayout(this);
        FrameLayout.LayoutParams galleryParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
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

    public void setHeadView(CategorySpHeadView headView) {
        this.mHeadView = headView;
    }

    public CategoryVO getCategoryVO() {
        return categoryVO;
    }

    /**
     * Only stores the reference; callers then call initNFCid so NFC pushes see the new category.
     */
    public void setCategoryVO(CategoryVO categoryVO) {
        this.categoryVO = categoryVO;
    }

    public ArrayList<CategoryProductListVO.CategoryList> getArrCategoryItem() {
        return arrCategoryItem;
    }

    public void setArrCategoryItem(ArrayList<CategoryProductListVO.CategoryList> arrCategoryItem) {
        this.arrCategoryItem = arrCategoryItem;
    }

    public boolean getIsBrandShop() {
        return isBrandShop;
    }
    
    /**
     * 데이터 로딩하는 부분
     */
    private void initDataLoading() {
        // The first branch covers a missing genre or no matched subcategory. It requires a
        // non-null categoryId, because it calls equals on it.
        categoryVO = new CategoryVO();
        if(genre == null || subCategory == null){
            categoryVO.strServerAddress = INetworkManager.SAMSUNG_SERVER_ADDRESS;
            categoryVO.strBrandshopName = "";
            categoryVO.strSellerId = "";
            categoryVO.strPartnerCode = "";
            categoryVO.strSelectDate = "";
            categoryVO.nCategoryId = categoryId;
            // Ids "01" to "04" get localized top-level titles. Any other id takes categoryTitle,
            // which is still null when no subcategory matched.
            if (categoryVO.nCategoryId.equals("01")) categoryVO.strCategoryTitle = getResources().getString(R.string.e_book);
            else if (categoryVO.nCategoryId.equals("02")) categoryVO.strCategoryTitle = getResources().getString(R.string.comics);
            else if (categoryVO.nCategoryId.equals("03")) categoryVO.strCategoryTitle = getResources().getString(R.string.magazine);
            else if (categoryVO.nCategoryId.equals("04")) categoryVO.strCategoryTitle = getResources().getString(R.string.newspaper);
            else categoryVO.strCategoryTitle =categoryTitle;
            // This branch uses the literal "All", while the subcategory branch below uses the
            // localized all string.
            categoryVO.strCategorySubTitle = "All";            
            categoryVO.strSortType = "bestselling";
            categoryVO.strLangFilterYn = "0";
            categoryVO.strProductCnt = "";
            categoryVO.strLangCode = "";
            categoryVO.localContentCnt = 0;
        }else{
            categoryVO.strServerAddress = INetworkManager.SAMSUNG_SERVER_ADDRESS;
            categoryVO.strBrandshopName = "";
            categoryVO.strSellerId = "";
            categoryVO.strPartnerCode = "";
            categoryVO.strSelectDate = "";
            // The id, language filter and product count all come from the matched subcategory; the
            // two toString calls need those fields to be non-null.
            categoryVO.nCategoryId = subCategory.categoryId;
            categoryVO.strCategoryTitle = categoryTitle;
            categoryVO.strCategorySubTitle = context.getResources().getString(R.string.all);
            categoryVO.strSortType = "bestselling";
            categoryVO.strSortType = (categoryVO.strSortType == null || categoryVO.strSortType.equals("") ? "bestselling" : "bestselling");
            categoryVO.strLangFilterYn = subCategory.categoryLangFilterYn.toString();
            categoryVO.strProductCnt = subCategory.categoryProductCnt.toString();
            categoryVO.strLangCode = "";
            categoryVO.localContentCnt = 0;            
        }
    
        Log.d("SEO", "categoryVO = " + categoryVO);
        setCategoryVO(categoryVO);
        // Runs after setCategoryVO because the NFC payload is built from the new categoryVO.
        initNFCid();
    }

    /*
     * Sort 방식의 타이틀값을 구한다.
     */
    private CharSequence getSortString(String sortType) {
        return sortType.equals("date") ? getResources().getString(R.string.st_publication_date)
                : sortType.equals("bestselling") ? getResources().getString(R.string.search_sort_by_popular)
                        : sortType.equals("rating") ? getResources().getString(R.string.search_sort_by_rating)
                                : sortType.equals("lowPrice") ? getResources().getString(R.string.search_sort_by_lowprice)
                                        : sortType.equals("highPrice") ? getResources().getString(R.string.search_sort_by_highprice) : null;
    }

    /**
     * 옵션메뉴 생성
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu1);

        signMenu = menu1.findItem(R.id.eg_cover_menu_sign);
        eventMenu = menu1.findItem(R.id.eg_cover_menu_event);
        gotoDetailMenu = menu1.findItem(R.id.eg_cover_menu_goto_detail);
        wishlistItem = menu1.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu1.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu1.findItem(R.id.eg_cover_menu_paymentmethods);
        eventMenu.setVisible(DebugUtil.isDebugEnable);
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);

        if (CommonOptionItemMenuEngine.checkSingIn(context)) {
            signMenu.setVisible(false);
            wishlistItem.setVisible(true);
            puchasedItem.setVisible(true);
            paymentMethodItem.setVisible(true);
        } else {
            signMenu.setVisible(true);
            wishlistItem.setVisible(false);
            puchasedItem.setVisible(false);
            paymentMethodItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu1) {
        // Cleared first because the menu is inflated again each time it is prepared; without the
        // clear, items would appear twice.
        menu1.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu1);
        signMenu = menu1.findItem(R.id.eg_cover_menu_sign);
        eventMenu = menu1.findItem(R.id.eg_cover_menu_event);
        gotoDetailMenu = menu1.findItem(R.id.eg_cover_menu_goto_detail);
        wishlistItem = menu1.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu1.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu1.findItem(R.id.eg_cover_menu_paymentmethods);

        eventMenu.setVisible(DebugUtil.isDebugEnable);
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);

        if (CommonOptionItemMenuEngine.checkSingIn(context)) {
            signMenu.setVisible(false);
            wishlistItem.setVisible(true);
            puchasedItem.setVisible(true);
            paymentMethodItem.setVisible(true);
        } else {
            signMenu.setVisible(true);
            wishlistItem.setVisible(false);
            puchasedItem.setVisible(false);
            paymentMethodItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu1);
    }

    /**
     * 옵션메뉴 선택
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Every selection goes to the shared menu engine first, then to the base class.
        CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);
        return super.onOptionsItemSelected(item);
    }

    /**
     * 메뉴를 설정
     */
    private void setMenuState() {
        // Does nothing until myPageItem is set; after that, its visibility follows whether an
        // account exists.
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

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Only a long press of the menu key opens search, and only when the package checked by
            // isSamsungSFinder is absent.
            if (event.isLongPress() && !isSamsungSFinder()) {

                Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
                context.startActivity(intent);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans all installed packages for PKG_SAMSUNGSFINDER and stops at the first hit. Any
     * exception, including a null package list, returns false.
     */
    private boolean isSamsungSFinder() {
        boolean result = false;

        try {
            PackageManager pm = null;
            List<PackageInfo> packageList = null;

            if ((getApplicationContext() != null)) {

                pm = getApplicationContext().getPackageManager();
                packageList = pm.getInstalledPackages(0);

                for (PackageInfo pi : packageList) {

                    if (pi.packageName.equals(PKG_SAMSUNGSFINDER)) {

                        result = true;
                        break;
                    }
                }
            }

        } catch (NullPointerException e) {
            Log.e(TAG, "isSamsungSFinder Method is null");
            result = false;
        } catch (Exception e) {
            Log.e(TAG, "isSamsungSFinder Method is Exception");
            result = false;
        }
        return result;
    }

    private void backButtonEvent() {
        onBackPressed();
    }

    // Brandshop 화면 이동시 필요한 다이얼로그
    private void makeDialogForBrandShop() {

        // Lists every banner shop except the one shown now. The name list and mBrandBannerList are
        // filled together, so a popup position indexes both.
        if (mBrandBanner == null) return;

        ArrayList<CharSequence> brandShopName = new ArrayList<CharSequence>();
        mBrandBannerList = new ArrayList<SMSsBrandBannerVO.BrandBannerList>();
        for (SMSsBrandBannerVO.BrandBannerList item : mBrandBanner.list) {
            if (!item.brandshopName.equals(categoryVO.strBrandshopName)) {
                brandShopName.add(item.brandshopName);
                if (brandShopName.size() == 0) return;
                mBrandBannerList.add(item);
                if (Log.V_ENABLED) {
                    Log.v("Category", "item.brandshopName:" + item.brandshopName + "item.sellerId" + item.sellerId + "item.partnerCode" + item.partnerCode);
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
                // The popup is removed before this activity starts again with CLEAR_TOP and the
                // chosen shop's extras.
                CustomPopupWinset.removeCustomPopupNoFadeOut(context);

                Intent intent = new Intent(context, GenreSearchActivity.class);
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

        CustomPopupWinset.showAlertMessage(context, 2, context.getResources().getString(R.string.st_brandshop), view,
                new String[]{context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.btn_ok)}, new OnPopupClickListenerWinset() {

                    @Override
                    public void onClick(CustomPopupWinset popup, int mPos) {
                        // Index 1 is the OK button (the button array is cancel, OK). OK opens the
                        // first listed shop, position 0, so it needs at least one entry.
                        if (mPos == 1) {
                            int position = 0;
                            String brandshopName = mBrandBannerList.get(position).brandshopName;
                            String sellerId = mBrandBannerList.get(position).sellerId;
                            String partnerCode = mBrandBannerList.get(position).partnerCode;
                            if (Log.V_ENABLED) {
                                Log.v("SamsungStore", Print.i() + "BRANDSHOP");
                            }
                            Intent intent = new Intent(context, GenreSearchActivity.class);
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

    /**
     * No-op implementations; this screen does not react to search-view or home callbacks.
     */
    @Override
    public void OnOpenSearchView() {

    }

    @Override
    public void OnCloseSearchView(boolean isAll) {

    }

    @Override
    public void onHomeClicked() {
    }

    /**
     * Hover enter and move highlight the view and bring it to the front, and hover exit restores
     * the back-button background. It returns false so other handlers still get the event.
     */
    private View.OnHoverListener mHoverBackgroundListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                    v.bringToFront();
                    v.setHovered(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.actionbar_back_btn_selector);
                    v.setHovered(false);
                    break;
            }
            return false;
        }
    };
    /**
     * Maps the tapped popup row to a server sort key; rows beyond 4 leave sortType unchanged.
     */
    private PopupCommonRadioSortView.ItemTouchListener itemTouchListener = new PopupCommonRadioSortView.ItemTouchListener() {

        @Override
        public void onClick(int position) {

            switch (position) {
                case SORT_POPULAR:
                    // sort by popular
                    sortType = "bestselling";
                    break;
                case SORT_REGIST:
                    // sort by order
                    sortType = "date";
                    break;
                case SORT_RATING:
                    // sort by rating
                    sortType = "rating";
                    break;
                case SORT_LOW_TO_HIGH:
                    // sort by price low-high
                    sortType = "lowPrice";
                    break;
                case SORT_HIGH_TO_LOW:
                    // sort by price high-low
                    sortType = "highPrice";
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SEO", "CategoryActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // These two result codes finish this screen whatever the request was.
        if (resultCode == 4444 || resultCode == 3018) {
            Log.e("SEO", "CategoryActivity onActivityResult resultCode == Constant.INTENT_RESULT_DELETE_MYSELF");
            ((Activity) context).finish();
            return;
        }
        // Only the country-code request that carries store info goes on. The returned key index
        // must load the AES key before any extra is decrypted.
        if (requestCode == 2212 && data != null && data.hasExtra("intent_result_storeinfo")) {
            int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
            AES.getKey(context, AESKeyIndex);

            isRequestCountryCode = false;
            isCountryCodeNotMach = false;
            mExtraCountryCode = AES.DC(data.getStringExtra("intent_result_countrycode"));
            HubStoreDataInfo storeDataInfo = SupportUtil.getHubDataFromJson(AES.DC(data.getStringExtra("intent_result_storeinfo")));

            CommonApplication.isNoResponse = false;

            // These result codes relaunch the reader home using the returned intent and finish, so
            // nothing below runs.
            if (resultCode == 130125 || resultCode == 130124 || resultCode == 130121) {
                CommonApplication.isNoResponse = true;
                data.setAction("com.sec.everglades.readers.launch");
                data.putExtra("launch_page", AES.EC(10));
                data.putExtra("intent_result_indexer", AES.getIndexValue());
                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(data, 0);
                ((Activity) context).finish();
                return;
            }

            if (storeDataInfo != null) {
                // Result 5555 starts the update screen. When the update is essential this screen
                // finishes, otherwise it waits for result 10238. Either way the region flags and
                // sign-in below are skipped.
                if (resultCode == 5555) {
                    String samsungAppsCountryUrl = AES.DC(data.getStringExtra("intent_result_countryurl"));
                    String mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
                    String mnc = AES.DC(data.getStringExtra("intent_result_mnc"));
                    String csc = AES.DC(data.getStringExtra("intent_result_csc"));
                    String modelName = AES.DC(data.getStringExtra("intent_result_modelname"));
                    String uniqueDeviceId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
                    CommonApplication.setUniqueId(uniqueDeviceId);
                    String deviceSerial = AES.DC(data.getStringExtra("intent_result_deviceserial"));
                    String sdkLevel = AES.DC(data.getStringExtra("intent_result_sdklevel"));
                    String samsungAppsPackageVersion = AES.DC(data.getStringExtra("intent_result_samsungappsversion"));

                    ArrayList<InstalledPackageInfo> installPackageInfoList = SupportUtil.getInsallPackageArrFromJson(AES.DC(data.getStringExtra("intent_result_installationinfo")));
                    Boolean updata_boolean = AES.DC(data.getBooleanExtra("intent_result_update_essential", false));

                    Intent i = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116), samsungAppsCountryUrl, mcc, mnc, csc, modelName, uniqueDeviceId,
                            deviceSerial, sdkLevel, samsungAppsPackageVersion, installPackageInfoList, updata_boolean);

                    if (updata_boolean) {
                        startActivity(i);
                        ((Activity) context).finish();
                        return;
                    } else {
                        startActivityForResult(i, 10238);
                        return;
                    }
                } else {
                    //save active server address
                    INetworkManager.setServerAddress(context, storeDataInfo.hubShopUrl);
                }
            }

            // Region flags: KOR sets only the Kor flag, CHN sets both the Eur and Chn flags, and
            // anything else, including null, sets only Eur. Trimming makes " CHN " match.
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

            // A non-empty decrypted user id signs in first; otherwise store data is loaded. Both
            // paths end by calling getCategoryData.
            if (AES.DC(data.getStringExtra("intent_result_userid")) != null && !AES.DC(data.getStringExtra("intent_result_userid")).equals("")) {
                setSignInApp(context);
            } else {
                requestCommonStoreData();
            }
        }
    }

    /**
     * Fetches the categories once account handling reports back, whatever result code it gives.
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
     * Only a non-null response stores the store data, loads the cached currency data and fetches
     * categories; a null response leaves the screen as it was.
     */
    private void requestCommonStoreData() {
        CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
        engine.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.obj != null) {

                    if (Log.V_ENABLED) {
                        Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
                    }
                    StoreDataVO storeData = (StoreDataVO) msg.obj;
                    StoreDataContainer.setStoreData(context, storeData);
                    StoreDataContainer.loadCurrencyCacheData(context);
                    getCategoryData();
                }
            }
        });
    }
}
