package com.sec.readershub2.store.main.view.activity;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ActionMenuManager;
import com.sec.readershub.common.view.CustomFontEditText;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.category.view.activity.CategorySubTitleActivity;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.HoverPopupManager;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IStoreInitializeManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.cache.BitmapFileCacheProcessor;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.cache.StoreSettingManager;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.BookInfoUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ImageUrlConverter;
import com.sec.readershub2.store.common.engine.util.OspPackageEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.PopupCommonView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.common.view.scrollview.AttachableScrollView;
import com.sec.readershub2.store.common.view.scrollview.HorizontalScrollableTab;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.engine.EventViewDataEngine;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.main.engine.BrandShopEngine;
import com.sec.readershub2.store.main.engine.IBrandShopBannerManager;
import com.sec.readershub2.store.main.engine.IStoreManager;
import com.sec.readershub2.store.main.engine.ITabAttachListener;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;
import com.sec.readershub2.store.search.engine.SearchAutoCompleteVOEngine;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.readershub2.store.update.engine.PackageUpdateEngine;
import com.sec.widget.WebImageView.WebImageView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main store screen with the featured, bestseller, new and free panels.
 * Panel type indices: 0 = bestseller, 1 = new release, 2 = featured (staff picks), 3 = free.
 */
@SuppressLint("HandlerLeak")
public class StoreFragment extends Fragment implements ITabAttachListener, IStoreManager, AttachableScrollView.OnAttachableStateListener, HorizontalScrollableTab.OnHorizontalScrollTabClickListener, BroadcastReceiveManager.IBroadcastReceiveCallback {

    private static final String TAG = "StoreFragment";
    /**
     * Request code for InitActivity, started in startReadersHubStore; onActivityResult acts only
     * on this code.
     */
    public static final int INIT_ACTIVITY = 9999;
    /**
     * Process-wide singleton held statically; setPanelBooks asks it whether an account exists
     * before it shows adult covers.
     */
    public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
    /**
     * Product id of the last preview request made by gotoPreview; onFinishDownload dismisses the
     * progress dialog only when the finished download carries this id.
     */
    private String mProductId = "";   
    /**
     * Hashed account email from getEmailId, or "" when there is none; openPreviewBook and the
     * downloaded-preview check both build the preview file name from it.
     */
    private String mEmailId = "";
    /**
     * Last category list delivered to getCategoryData; setCategoryData, goSubCategory and goMore
     * read it, and goMore does nothing while it is null or empty.
     */
    private CategoryMenuListVO mCategoryMenuListVO = null;
    /**
     * Panel type of the most recent getCertainTypeData call (0 bestseller, 1 new, 2 featured, 3
     * free). Because getAllPanelData requests several panels in a row, it ends holding 1, or 3
     * when the free shop is available.
     */
    public int mTabIndex = 2;
    private int mStartImageIndex = 0;
    private int categoryCount = 0;
    /**
     * Created in onCreate with this fragment as its IStoreManager; every category, event and panel
     * list request goes through it.
     */
    public StoreViewEngine mStoreViewDataEngine = null;
    private MenuItem registItem;
    private MenuItem loginItem;
	private MenuItem logoutItem;
	private MenuItem myPageItem;
    /**
     * onResume shows this dialog again when it exists and is not already showing.
     */
    private AlertDialog mNoticeDialog = null;
    /**
     * Set when InitActivity returns RESULT_OK or when initStoreFragment runs.
     */
    public boolean isInitActivityDone = false;
    /**
     * Guards startReadersHubStore against launching InitActivity twice; cleared in onStop and when
     * InitActivity returns.
     */
    public boolean isInitActivityStart = false;
    /**
     * Message codes: updateHandler compares msg.what with UPDATE_POPUP_OK, and every other value
     * is treated as no update needed.
     */
    public static final int NOTICE_POPUP_OK = 1234;
    public static final int UPDATE_POPUP_OK = 1111;
    public static final int UPDATE_POPUP_NK = 1112;
    private ImageView ivhomePage;
    private ImageView ivMainSearch;
    private LinearLayout btnLogo;
    /**
     * Initialized to true, so onCreate and onNewIntent hand initialization to the host activity
     * through IStoreInitializeManager instead of starting InitActivity.
     */
    private boolean isIntegrateBuild = true;
    private PackageUpdateEngine packageUpdate = null;
    private boolean isSupportedFreeShop = false;
    /**
     * One of the ContentType codes; the tab bar sets it, and setCateBook, the click listeners and
     * the newspaper layout switches all compare against it.
     */
    private String mCurrentContentType = ContentType.BOOKS;
    private ProgressView StoreProView;
    private ProgressView progressViewWish;
    public View inflateView;
    private Context context;    
	private CustomProgressDialog customProgressBar;
	/**
	 * True when onCreate found a currency sign and all four cached panel lists. Then no progress
	 * dialog is shown, onCreateView starts cashThread to fill the panels, and initStoreFragment
	 * skips its own initData call.
	 */
	private boolean isCash = false;		
	/**
	 * Receives the PackageUpdateEngine result posted from CheckUpdateAsync's background thread; it
	 * was created on the fragment's thread, so the popup is shown there.
	 */
	private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_POPUP_OK) {
                if (Log.V_ENABLED) Log.v("SamsungStore", "check update/response: need to update");
                packageUpdate.updatePopup();
            } else if (Log.V_ENABLED) {
                Log.v("SamsungStore", "check update/response: don't need update, this is lastest version");
            }
        }
    };
	
    /**
     * 2000 ms, used both as the fade-out duration of the swipe cue and as the delay before
     * swipingImageHandler hides it.
     */
    private final long SWIPING_QUEUE_IMAGE_SHOWING_TIME = 1000 * 2;
    private HoverPopupManager mHoverPopupManager; 

    /**
     * Holds the five promotion cover cells: child 0 is the portrait row and child 1 the landscape
     * row, and changeLayout shows one of the two.
     */
    private RelativeLayout mBookPromotionLayout;
    
    //////////////////////////// Category panel area /////////////////////////////////////
    private RelativeLayout mCategoryCopyView;
    /**
     * Background shown and hidden together with mCategoryCopyView when the category row reaches
     * the attach point of the scroll view.
     */
    private RelativeLayout mCategoryCopyViewBack;
    ///////////////////////////////  Panel area for each book category.  /////////////////////
    LinearLayout mBookView;
    /**
     * Container inside the scroll view into which initLayout inflates mBookView.
     */
    LinearLayout bookGroup;
    /**
     * In each panel, child 0 is the header (a RelativeLayout whose child 0 is the title and child
     * 1 the "more" text), child 1 the portrait row of covers and child 2 the landscape row. The
     * bestseller panel also has children 3 and 4, extra portrait and landscape rows used only for
     * newspapers.
     */
    private LinearLayout mBestsellerPanel;
    private LinearLayout mNewPanel; 
    private LinearLayout mFeaturedPanel; 
    private LinearLayout mFreePanel; 
    ////////////////////////////// Tab area for each book contents. ////////////////////////////////////
    private HorizontalScrollableTab mContentsTypeTabs; 
    /**
     * Copy of the tab bar placed outside the scrolling content and shown when the original scrolls
     * to the attach point; onAttachableState copies the selected tab and scroll offset between the
     * two.
     */
    private HorizontalScrollableTab mCopiedContentTypeTab;
    
    //Chinese copyright area
    private RelativeLayout mChineseCopyrightLayout;
    
    //India event layout
    private RelativeLayout mIndiaEventLayout;
    
    /**
     * Category row; its child 1 is the label and child 2 is hidden until refreshLayout or
     * setCategoryData shows it.
     */
    private RelativeLayout mCategoryView;
    
    private AttachableScrollView mAttachableScrollView;

    public ArrayList<ImageView> arDotButton;
    /**
     * Swipe cue image, shown by showSwipingQueueImage and hidden again by swipingImageHandler.
     */
    private ImageView swipingQueueImgView;
    
    /**
     * The no-item text and image are shared by all panels, so whichever panel's list arrives last
     * decides whether they are shown.
     */
    private View mNoItemTextView;
    private View mNoItemImageView;
    /**
     * Set by the brand shop banner callback registered in getBrandShopData.
     */
    private SMSsBrandBannerVO mBrandBanner;
   
    /**
     * Action bar view whose height changeLayout sets to 40 dp in landscape and 48 dp in portrait.
     */
    View mActionBar;
    /**
     * Click handler for the five promotion covers; it behaves like detailOnClickListener without
     * the log line. The view's tag is the map that setPanelBooks stores on the cell.
     */
    View.OnClickListener detailForTopPromotionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> tag = (Map<String, Object>) v.getTag();
                // Opens the detail page only when the item's content type equals the current tab's
                // type and no detail navigation is pending. isDetailSel stays true until onCreate
                // resets it or gotoDetail's list request returns null.
                if (tag.get(CONTENT_TYPE).equals(mCurrentContentType) && !CommonApplication.isDetailSel) {
                    CommonApplication.isDetailSel = true;
                    gotoDetail(tag);
                }
            }
        }
    };
    /**
     * Click handler for the covers inside the four panels; its tag map comes from setPanelBooks.
     */
    View.OnClickListener detailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> tag = (Map<String, Object>) v.getTag();
                if (tag.get(CONTENT_TYPE).equals(mCurrentContentType) && !CommonApplication.isDetailSel) {
                    Log.e("onClick", "=============detailOnClickListener  CommonApplication.isDetailSel : " + CommonApplication.isDetailSel);
                    CommonApplication.isDetailSel = true;
                    gotoDetail(tag);
                }
            }
        }
    };
    /**
     * Shared click handler for the category row, its attached copy and the four panel headers;
     * with no network it only shows a toast.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
            } else if (viewId == R.id.rl_store_category_item1 || viewId == R.id.rl_store_category_item1_copy) {
                // bCategorySel blocks repeated taps until goSubCategory clears it on a path that
                // opens nothing, or onCreate resets it.
                if (!CommonApplication.bCategorySel) {
                    CommonApplication.bCategorySel = true;
                    goCategory();
                }
            } else if (viewId == R.id.sub_content_filter) {
                // The "more" header of a panel: open the list of that panel.
                int filterId = ((LinearLayout) v.getParent()).getId();
                // Maps the header's panel to the list type passed to goMore: featured 2,
                // bestseller 0, new 1, free 3. A header that belongs to none of these does
                // nothing.
                if (filterId == R.id.panel_featured) {
                    goMore(2);
                } else if (filterId == R.id.panel_bestseller) {
                    goMore(0);
                } else if (filterId == R.id.panel_new) {
                    goMore(1);
                } else if (filterId == R.id.panel_free) {
                    goMore(3);
                }
            }
        }
    };
    /**
     * Keys of the tag map that setPanelBooks puts on each cell and that the click listeners and
     * gotoDetail read back.
     */
    private final String CONTENT_TYPE = "contentType";
    private final String PRODUCT_ID = "productId";
    private final String TAB_INDEX = "tabIndex";
    private final String SUPPORT_PREVIEW = "previewYn";
    private ProgressDialog progressViewMain;
    /**
     * Number of promotion slots, matching the views img_rec1 to img_rec5.
     */
    private final int TOP_PROMOTION_BOOK_NUM = 5;
    private final int NUM_CANDIDATE_FOR_BIGGEST = 3;
    /**
     * Header layouts (child 0 of each panel), assigned in initPanelFilter; refreshListData's
     * callback reads them, so initPanelFilter must have run before the first list arrives.
     */
    private RelativeLayout bestFilter;
    private RelativeLayout newFilter;
    private RelativeLayout featuredFilter;
    private RelativeLayout freeFilter;
    /**
     * Written by each pass of setTopPromotionBooks' loop and read by the Runnable posted in that
     * pass. runOnUiThread runs the Runnable at once when called on the UI thread, which is where
     * the list handlers call from, so each slot gets the item of its own pass.
     */
    CommonDataListVO.CommonData promotionItem = null;
    /**
     * Event detail lists keyed by promotionTitle, filled by mEventImageUrlHandler; it is replaced
     * by a new map each time getEventData receives events.
     */
    private HashMap<String, CommonDataListVO> mEventDataVOArr = null;
    
    // Times used to record how long pages were shown.
    private Long createTimeStamp;
    /**
     * Both timestamps are in seconds; onResume sets createTimeStamp, and goSubCategory and goMore
     * subtract it from finishTimeStamp to get the time spent on the page.
     */
    private Long finishTimeStamp;
    
    /**
     * Shown by showSurpriseDealArea only for a region flag plus luckyBoxYn "Y"; a tap starts
     * checkSingIn.
     */
    private RelativeLayout mSurpriseDealLayout;
    private LuckyBoxProductVO mLuckyBoxProductVO;
    /**
     * Allows exactly one automatic retry after result code 4002; checkSingIn clears it before each
     * new attempt.
     */
    private boolean mLuckyBoxRetried = false;
    /**
     * Current event list, set only when getEventData receives a non-empty list; goEvent and the
     * options menu engine read it.
     */
    private SMEventVO mEventVO;
    private SearchAutoCompleteVO resultData;  
    /**
     * Handles the five launch actions registered in onCreate: it loads a key by the index extra,
     * passes the keyword extra to AES.DC and starts the search activity from the receiver's
     * context.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sec.everglades.readers.launch".equals(intent.getAction())
                    || "com.sec.everglades.music.launch".equals(intent.getAction())
                    || "com.sec.everglades.game.launch".equals(intent.getAction())
                    || "com.sec.everglades.video.launch".equals(intent.getAction())
                    || "com.sec.everglades.learning.launch".equals(intent.getAction())) {
                int AESKeyIndex = intent.getIntExtra("intent_result_indexer", 0);
                AES.getKey(context, AESKeyIndex);
                AES.DC(intent.getStringExtra("launch_search_keyword"));
                Intent searchIntent = new Intent(context, SearchPhoneSamsungActivity.class);
                intent.setAction("REQUEST_FROM_MAIN_FRAGMENT");
                context.startActivity(searchIntent);
            }
        }
    };
    /**
     * Opens the event screen through goEvent when the store's event-start action is broadcast.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sec.readershub2.store.ACTION_EVENT_START")) {
                goEvent();
            }
        }
    };
    /**
     * Opens the product-id dialog in openDetailPageFromProductId when the go-to-detail action is
     * broadcast.
     */
    private BroadcastReceiver gotoDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sec.readershub2.store.ACTION_GOTO_DETAIL_START")) {
                openDetailPageFromProductId();
            }
        }
    };
    /**
     * Panel type of the last request, also set again when that panel's list is bound in
     * refreshListData.
     */
    public int mPreTabIndex;
    
    /**
     * Hides the swipe cue once the delayed message from showSwipingQueueImage arrives.
     */
    private Handler swipingImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (swipingQueueImgView != null) {
                swipingQueueImgView.setVisibility(View.GONE);
            }
        }
    };
    
    private TextView tvTitleName;    

    /**
     * Brand shop names built by getBrandShopData in the same order as mBrandBanner.list, so a
     * dialog position also indexes that list.
     */
    private ArrayList<CharSequence> brandShopName;

    /**
     * Brand shop dialog, dismissed after an item is picked.
     */
    private Dialog dlg;

        private boolean isAvailableFreeShop = false;
        /**
         * Shop language such as "xx" or "xx_YY", split on "_" to build the locale in which the
         * panel titles are read.
         */
        private String shopLangCode = "";
        private String initLangCode = "";
        /**
         * Panel titles read in the shop locale; an empty bestStr means they have not been loaded
         * yet, and both initPanelFilter and refreshListData test that before using or loading
         * them.
         */
        private String bestStr = "";
        private String newtStr = "";
        private String featuredStr = "";
        private String freeStr = "";
    
    /**
     * Local broadcast sent after a sign-in check; it reloads the adult covers that were held back.
     */
    BroadcastReceiver signinResultReciver = new BroadcastReceiver()
    {
        @Override
		public void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                if(intent.getAction().equals("com.sec.readershub.ACTION.CHECK_LOGIN"))
                {
                    // Refresh the adult book view
                    refreshAdultView();
                }
            }
            
        }
    };
    
    /**
     * Cells whose adult cover was replaced by a placeholder, with the real URL and the content
     * type in effect at that time; refreshAdultView consumes and clears the list.
     */
    private ArrayList<ViewHolder> viewHolderList = new ArrayList<StoreFragment.ViewHolder>();
    
    /**
     * Draws a reflection under a cover when it has loaded, reading the target ImageView from the
     * view's tag under R.integer.store_reflection_img.
     */
    private WebImageView.IWebImageListener mWebImageListener = new WebImageView.IWebImageListener() {
        @Override
        public void onWebImageLoaded(View view, int nResultCode) {
            ImageView reflectionView = (ImageView) view.getTag(R.integer.store_reflection_img);
            setBookImgReflection((WebImageView) view, reflectionView, 14);
        }

        // Draws the flipped bottom strip of the cover as its reflection.
        private void setBookImgReflection(WebImageView webImageView, ImageView imageView, int height) {
            if (webImageView.getDrawable() != null) {
                // The cast requires the drawable to be a BitmapDrawable; any other drawable type
                // throws ClassCastException here.
                Bitmap bm = ((BitmapDrawable) webImageView.getDrawable()).getBitmap();
                if (bm != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    // Takes the bottom height rows and flips them vertically with the matrix. For
                    // a 100x150 cover and height 14, rows 136 to 149 become a 100x14 bitmap drawn
                    // upside down.
                    bm = Bitmap.createBitmap(bm, 0, bm.getHeight() - height, bm.getWidth(), height, matrix, false);
                    Drawable drawable = new BitmapDrawable(bm);
                    imageView.setBackgroundDrawable(drawable);
                }
            }
        }
    };
    
    
    /**
     * Prepares the screen before the view exists: it resets the navigation guards, builds the
     * engine, decides isCash, requests store initialization, reads the shop language and registers
     * the four receivers that onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        // Both guards are static and outlive this fragment, so a value left true by an earlier
        // screen would otherwise block every category or detail tap here.
        CommonApplication.bCategorySel = false;  
        
        CommonApplication.isDetailSel = false;
        
        RHBaseDataContainer.getInstance().toLog();
        DebugUtil.toLog();

        this.context = getActivity();

        // The engine keeps this fragment as its IStoreManager callback for downloads and list
        // events.
        mStoreViewDataEngine = new StoreViewEngine(this.context, this);
        
        // An empty currency sign is taken to mean that store data has not been loaded, so a
        // progress dialog is shown; setCateBook dismisses it after the first panel is bound.
        if(StoreDataContainer.getCurrencySign().equals(""))
        {
        	customProgressBar = CustomProgressDialog.show(context, "", "", true, true, null);
            isCash = false;
        }
        else
        {
        	// All four cached lists must be present for isCash; if any one is missing the full
        	// load path runs with a progress dialog.
        	if(SyncCacheProcessor.mMapData.get(".store_bestsellers") != null &&
					SyncCacheProcessor.mMapData.get(".store_featured") != null &&
					SyncCacheProcessor.mMapData.get(".store_newreleases") != null &&
					SyncCacheProcessor.mMapData.get(".store_frees") != null)
        	{
        		isCash = true;
        	}
        	else
        	{
        		customProgressBar = CustomProgressDialog.show(context, "", "", true, true, null);
                isCash = false;
        	}        	   
        }
        
		mHoverPopupManager = new HoverPopupManager(context);
        
        // The host activity must implement IStoreInitializeManager, or the cast throws
        // ClassCastException.
        if (isIntegrateBuild) {
            // Activity Initialize Call    
            ((IStoreInitializeManager) getActivity()).requestStoreData();
        } else {
        	startReadersHubStore(true);
        }
        
        // Prefers the shop language of the loaded store data, otherwise loads the cached currency
        // data and takes the language from there.
        StoreDataVO vo = StoreDataContainer.getStoreData();
		if(vo != null)
		{
		    shopLangCode = vo.shopLangCode;
		} else {
		    StoreDataContainer.loadCurrencyCacheData(context);
		    shopLangCode = StoreDataContainer.getShopLangCode();
        }
		
		Log.d(TAG, "shopLangCode : " + shopLangCode);
        
        // Registered on the activity context; onDestroy unregisters the same three receivers from
        // that context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.everglades.readers.launch");
        filter.addAction("com.sec.everglades.music.launch");
        filter.addAction("com.sec.everglades.game.launch");
        filter.addAction("com.sec.everglades.video.launch");
        filter.addAction("com.sec.everglades.learning.launch");
        context.registerReceiver(searchReceiver, filter);
        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("com.sec.readershub2.store.ACTION_EVENT_START");
        context.registerReceiver(eventReceiver, eventFilter);
        
        IntentFilter gotoDetailFilter = new IntentFilter();
        gotoDetailFilter.addAction("com.sec.readershub2.store.ACTION_GOTO_DETAIL_START");
        context.registerReceiver(gotoDetailReceiver, gotoDetailFilter);

        IntentFilter recieveSigninFilter = new IntentFilter();
        recieveSigninFilter.addAction("com.sec.readershub.ACTION.CHECK_LOGIN");
        // The sign-in receiver uses LocalBroadcastManager, so only broadcasts sent inside this app
        // through that manager reach it.
        LocalBroadcastManager localBraodcatMng = LocalBroadcastManager.getInstance(context);
        localBraodcatMng.registerReceiver(signinResultReciver, recieveSigninFilter); 
        
    }    
    
    /**
     * initPanelFilter needs the panels found in onCreateView and the activity's resources, both
     * available once the activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        initPanelFilter();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // Inflated without a parent, so the layout's root parameters are not applied here.
        inflateView = inflater.inflate(R.layout.store, null);
        // Clears the "pref" file on every view creation, so onResume's sharedGetData finds no
        // earlier category choice.
        removeSharedData();
        mActionBar = inflateView.findViewById(R.id.actionbar_layout);
        setActionbar(inflateView);
        initLayout(inflateView);
        
        // Panels are filled from cache only on the isCash path; cashThread is one Thread object
        // and can be started only once in its life.
        if(isCash)
        	cashThread.start();
                
        return inflateView;
    }    
    
    
   
    /**
     * Goes by display rotation rather than configuration orientation: 90 and 270 degrees count as
     * landscape, and the result is false when the fragment has no activity.
     */
    private boolean isLandscape() {
        boolean bLandscape = false;
        if (getActivity() != null) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int nRotation = display.getRotation();
        if (nRotation == Surface.ROTATION_90 || nRotation == Surface.ROTATION_270) {
            bLandscape = true;
        }
        }
        return bLandscape;
    }

    /**
     * Stores a hash of the account email from AESUtil.makeHash, or "" when the email is null or
     * empty; the preview file name depends on this value.
     */
    private void getEmailId() {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = instance.getEvergladesVO();
        String ever_EmailId = egVO.EmailId;
        if(ever_EmailId != null && !ever_EmailId.equals("")) {
            // set encoded email id
            mEmailId = AESUtil.makeHash(ever_EmailId);
        } else {
            mEmailId = "";
        }
    }
    
    /**
     * Fetches store data when none is loaded; on a non-null result it stores it, reloads the
     * currency cache and refills all panels, while a null result leaves the screen as it is.
     */
    private void requestCommonStoreData()
    {
        CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
        engine.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    if(Log.V_ENABLED) Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
                    
                    StoreDataContainer.setStoreData(context, (StoreDataVO)msg.obj);
                    StoreDataContainer.loadCurrencyCacheData(context);
                   
                    initData(2);
                    refreshLayout();
                }
            }
        });   
    }

    /**
     * Restarts the page timer, reapplies the menu state and a saved category, refreshes the hashed
     * email and registers the download callback. The callback is unregistered only in onDestroy,
     * so it is registered again on each resume.
     */
    @Override
    public void onResume() {
        if(Log.V_ENABLED) Log.v("SamsungStore", "onResume");
        // Seconds since the epoch; goSubCategory and goMore subtract this to report how long the
        // page was shown.
        createTimeStamp = System.currentTimeMillis() / 1000;
        
        setMenuState();

        if (mNoticeDialog != null) {
            if(!mNoticeDialog.isShowing()) {
                mNoticeDialog.show();
            }
        }

        // 서브 카테고리 정보를 셋팅한다.
        sharedGetData();

        // Set encoded email id
        getEmailId();
       
        BroadcastReceiveManager.registerBRCallback(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if(Log.V_ENABLED) Log.v("SamsungStore", "onPause");
     
        super.onPause();
    }
    
    @Override
    public void onStop() {
        if(Log.V_ENABLED) Log.v("SamsungStore", "onStop");
        // Cleared so that a later initialization path may start InitActivity again.
        isInitActivityStart = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if(Log.V_ENABLED) Log.v("SamsungStore", "onDestroy");
        // Unregisters the receivers registered in onCreate; unregistering one that was never
        // registered would throw IllegalArgumentException.
        context.unregisterReceiver(eventReceiver);
        context.unregisterReceiver(gotoDetailReceiver);
        context.unregisterReceiver(searchReceiver);
        BroadcastReceiveManager.unregisterBRCallback(this);
        
        LocalBroadcastManager localBroadCastMng = LocalBroadcastManager.getInstance(context);
        localBroadCastMng.unregisterReceiver(signinResultReciver);
        super.onDestroy();
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
    	
        super.onDestroyView();       
    }
        
    /**
     * Not a Fragment callback; when called, it repeats the initialization request that onCreate
     * made.
     */
    protected void onNewIntent(Intent intent) {
        if(Log.V_ENABLED) Log.v("SamsungStore", "onNewIntent");        

        if(Log.V_ENABLED) Log.v("SamsungStore", 
                "isInitActivityDone:" + isInitActivityDone
                + " RHOperationEngine.getInstance().isSignIn(this):" + RHOperationEngine.getInstance().isSignIn(this.context));

        if(isIntegrateBuild)
        {
            // Activity Initialize Call
            ((IStoreInitializeManager) getActivity()).requestStoreData();
        }
        else
        {       	
        	startReadersHubStore(true);
        }        
    }    
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.eg_cover_menu_store, menu);
        
        // mEventVO stays null until getEventData receives a non-empty event list.
        CommonOptionItemMenuEngine.onCreateOptionsMenu(this.context, menu, mEventVO, 0);
        super.onCreateOptionsMenu(menu, inflater);
        
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	CommonOptionItemMenuEngine.onPrepareOptionsMenu(context, menu, mEventVO);
        super.onPrepareOptionsMenu(menu);
    }    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
       
        // The event item opens goEvent directly, and every other item goes to the shared menu
        // engine; the result is always super's return value.
        if(itemId == R.id.eg_cover_menu_event)
        {
        	goEvent();
        }else{
	        CommonOptionItemMenuEngine.onOptionsItemSelected(this.context, itemId);
        }
        return super.onOptionsItemSelected(item);
    }  
    
   
    /**
     * Opens a downloaded preview in the bookshelf launcher. It relies on detailDataVO set by
     * mHandler, and the path is the download root, the content folder, then "SMPREVIEW_" + hashed
     * email + "_" + product id + "." + format extension, e.g. SMPREVIEW_<hash>_P1.<ext> for
     * product P1.
     */
    private void openPreviewBook() {
        Intent previewIntent = new Intent(Intent.ACTION_MAIN);
        previewIntent.putExtra("productId", detailDataVO.productId);
        previewIntent.putExtra("path", DownloadUtil.DEFAULT_DOWNLOAD_PATH
                + DownloadUtil.convertContentList(detailDataVO.contentType) + "/SMPREVIEW_"
                + mEmailId + "_" + detailDataVO.productId + "." + DownloadUtil.convertFormatCode(detailDataVO.previewFormatCode));
        previewIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
        previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        previewIntent.setClassName("com.sec.readershub","com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
        context.startActivity(previewIntent);
    }    
        
    DetailDataVO detailDataVO;
    /**
     * Records the product id for onFinishDownload and requests its detail data, which arrives in
     * mHandler.
     */
    private void gotoPreview(Map<String, Object> map) {
        mProductId = (String) map.get(PRODUCT_ID);
        new DetailVOEngine(context, mProductId, mHandler).initNetwork();
    }
    
    
    public void InitAutoComplete(String strSearchKeyword) {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        DeviceInfo deviceInfo = instance.getDeviceInfo();
        new SearchAutoCompleteVOEngine.ContentsList();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("keyword", strSearchKeyword);
        param.put("deviceId", deviceInfo.deviceId);
        
    }

    
    public void InitAutoCompleteDefault() {
        Message msg = new Message();
        
        // 성공일 경우
        msg.arg1 = 0;
        msg.obj = resultData;
    }
    
    
    /**
     * Only a RESULT_OK from InitActivity is handled: it records the user's email, clears the sync
     * cache, refreshes the engine, refills the panels and, unless the CommonApplication flag
     * tested below is set, checks for an app update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INIT_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    
                    if(Log.V_ENABLED) Log.v("SamsungStore", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
                    
                    isInitActivityStart = false;
                    isInitActivityDone = true;

                    RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                    if(instance != null && instance.getUserInfo() != null && context != null) {
                        StoreDataContainer.setUserEmailId(context, instance.getUserInfo());
                        String emailId = instance.getUserInfo().emailId;
                    }

                    SyncCacheProcessor.removeCache();
                    mStoreViewDataEngine.refreshData();
                    initData(2);
                    refreshLayout();
                    
                    
                    if (!CommonApplication.isEverglades) {
                        new CheckUpdateAsync().execute();
                    }
                }
                break;
        }

    }  
    
    
    /**
     * Runs checkUpdate off the UI thread; the result reaches updateHandler on the fragment's
     * thread.
     */
    private class CheckUpdateAsync extends AsyncTask<String, Integer, Long> {
        @Override
        protected void onPreExecute() {
            if(Log.V_ENABLED) Log.v("SamsungStore", "check store update");
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... arg0) {
            checkUpdate();
            return null;
        }
    }
    
    private void checkUpdate() {
        
        packageUpdate = new PackageUpdateEngine();
        
        packageUpdate.start(context,updateHandler);
        
    }

    /**
     * With the network off nothing happens. Otherwise InitActivity is started at most once while
     * isInitActivityStart is set, and the HTTP client pool is initialized on every call with the
     * server version and language code.
     */
    private void startReadersHubStore(boolean showProgress) {
        if (SystemStatusChecker.checkNetworkStatus() != SystemStatusChecker.STAT_OFF_NETWORK) {
            Log.e("SamsungStore", "isInitActivityStart :" + isInitActivityStart);
            if(!isInitActivityStart) {
             isInitActivityStart = true;
             Intent intent = new Intent(this.getActivity(), InitActivity.class);
             intent.putExtra("MainProgressView", showProgress);
             startActivityForResult(intent, INIT_ACTIVITY);
            }
          
            // Initialize Http Client Pool Manager
            HttpClientPoolManager.getInstance().initialize(getVersionName(context), getLanguageCode(context));

        }
    }
    
    /**
     * The server version comes from a string resource, not from the installed package's version.
     */
    private static String getVersionName(Context context) {
        String server_version = context.getResources().getString(R.string.st_server_version);
        if (Log.V_ENABLED) {
            Log.v("SamsungStore", "Http_header_serverVersion : " + server_version);
        }

        return server_version;
    }

    /**
     * Uses the full language_country code when it is one of the listed pairs and otherwise only
     * the language. For example en_US stays "en_US", while de_DE or zh_SG yield "de" or "zh"; the
     * list entries are distinct, so at most one can match.
     */
    private static String getLanguageCode(Context context) {
        String[] lang_arr = {"zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT", "es_US", "es_ES", "ar_AE"};

        String lang_code = context.getResources().getConfiguration().locale.getLanguage(); // 언어
        String country_code = context.getResources().getConfiguration().locale.getCountry(); // 국가
        String languageCode = lang_code + "_" + country_code;

        String resultCode = lang_code; // default

        for (int i = 0; i < lang_arr.length; i++) {

            if (lang_arr[i].equals(languageCode)) {
                resultCode = lang_arr[i];
            }
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubStore", "Http_header_languageCode : " + resultCode);
        }

        return resultCode;
    }
    
    /**
     * Binds the action bar views and sets the title, using the debug title when
     * DebugUtil.isDebugEnable is set. refreshLayout calls it again, which replaces the logo click
     * listener.
     */
    private void setActionbar(View parent)
	{
		tvTitleName = (TextView)parent.findViewById(R.id.tv_action_bar_title);
		ivhomePage = (ImageView)parent.findViewById(R.id.iv_homepage);
		ivMainSearch = (ImageView)parent.findViewById(R.id.iv_main_search);
		btnLogo = (LinearLayout)parent.findViewById(R.id.btn_logo);
		// The logo sends the all-store request action with extras produced by the AES helpers and
		// then finishes this activity.
		btnLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AES.setIndexValue();
			    Intent intent = new Intent();
			    intent.setAction("com.sec.everglades.main.allstore.request");
				intent.putExtra("from_where", AES.EC(1116));
				intent.putExtra("intent_result_indexer", AES.getIndexValue());
				startActivityForResult(intent, 5653);
				getActivity().finish();
			}
		});
		if(DebugUtil.isDebugEnable)
		{
			tvTitleName.setText(R.string.st_store_debug);
		}else{
		tvTitleName.setText(R.string.st_store);
		}
	}  
    
   
    
    
    // Shared Preference 에 저장된 정보를 다 날린다.
    private void removeSharedData()
    {
        // Wipes every key in the "pref" file, including categoryId, categoryName, sellerId and
        // sortType that sharedGetData and goSubCategory read; commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = pref.edit();
         editor.clear();
         editor.commit();

    }
    
    // Shared Preference 에 저장된 정보를 가져온다.
    private void sharedGetData() {
        // A saved categoryId equal to ContentType.ALL shows the promotion strip, any other
        // non-empty category name hides it, and with both empty the strip is left as it is.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String text = pref.getString("categoryName", "");  

        if (pref.getString("categoryId", "").equals(ContentType.ALL)) {
            if(mBookPromotionLayout != null) {
                mBookPromotionLayout.setVisibility(View.VISIBLE);
            }
       }  
        else if (!text.equals("")) {
            if(mBookPromotionLayout != null) {
                mBookPromotionLayout.setVisibility(View.GONE);
            }
        }
        // The category button text changes only when a category name was saved.
        TextView cate = (TextView)inflateView.findViewById(R.id.btn_category);
        
        if (!text.equals("")) {
            cate.setText(text);
        }

    }

    private void initLayout(final View inflateView) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNoItemTextView = inflateView.findViewById(R.id.tv_store_nodata_text);
        mNoItemImageView = inflateView.findViewById(R.id.tv_store_nodata_image);

        mAttachableScrollView = (AttachableScrollView) inflateView.findViewById(R.id.attachable_scroll_view);
        
        bookGroup = (LinearLayout) inflateView.findViewById(R.id.book_group);
        
        mBookView = (LinearLayout) inflater.inflate(R.layout.store_book_item, null);
        bookGroup.addView(mBookView);

        mBookPromotionLayout = (RelativeLayout) mBookView.findViewById(R.id.book_promo_layout);
        mBestsellerPanel = (LinearLayout) mBookView.findViewById(R.id.panel_bestseller);
        mNewPanel = (LinearLayout) mBookView.findViewById(R.id.panel_new);
        mFeaturedPanel = (LinearLayout) mBookView.findViewById(R.id.panel_featured);
        mFreePanel = (LinearLayout) mBookView.findViewById(R.id.panel_free);
        mContentsTypeTabs = (HorizontalScrollableTab) mBookView.findViewById(R.id.contents_type_tabs);
        mCopiedContentTypeTab = (HorizontalScrollableTab) inflateView.findViewById(R.id.contents_type_tabs_copy);
       
        mContentsTypeTabs.setHorizontalScrollableTabId(R.id.contents_type_tabs);
        mCopiedContentTypeTab.setHorizontalScrollableTabId(R.id.contents_type_tabs_copy);

        mChineseCopyrightLayout = (RelativeLayout)mBookView.findViewById(R.id.ll_chinese_copyright_area);
        
        mIndiaEventLayout = (RelativeLayout)mBookView.findViewById(R.id.india_event_layout);
        mIndiaEventLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				goCategory();
			}
		});

        mSurpriseDealLayout = (RelativeLayout)mBookView.findViewById(R.id.main_surprise_deal_layout);
        
        mCategoryView = (RelativeLayout)mBookView.findViewById(R.id.rl_store_category_item1);
        mCategoryCopyView = (RelativeLayout)inflateView.findViewById(R.id.rl_store_category_item1_copy);
        mCategoryView.setOnClickListener(mOnClickListener);
        mCategoryCopyView.setOnClickListener(mOnClickListener);
        mCategoryCopyViewBack = (RelativeLayout)inflateView.findViewById(R.id.rl_store_category_item1_copy_background);

        swipingQueueImgView = (ImageView)inflateView.findViewById(R.id.main_cover_swiping_cue_right);        

        // After the contents type tab's view tree observer is ready,
        // add the attachable state listeners, so that the tab area can be anchored.
        ViewTreeObserver viewTree = mContentsTypeTabs.getViewTreeObserver();
        // The tabs' positions are known only after layout, so the attach listeners are set from
        // the first global layout pass.
        viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
            // Removing the listener on its first call makes the setup run once; the method was
            // renamed at API level 16, hence the version check.
            if(Build.VERSION.SDK_INT < 16) {
                mContentsTypeTabs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mContentsTypeTabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
                mAttachableScrollView.setAttachableStateListener(StoreFragment.this, mContentsTypeTabs, mCopiedContentTypeTab);
                mAttachableScrollView.setAttachableStateListenerCategory(StoreFragment.this, mCategoryView, mCategoryCopyView);
            }
        });   
                
        showCopyrightArea();

        changeLayout(false);

    }
    
    
    /**
     * Shows the event banner only when the Mcc is "404" or "405"; a null Mcc leaves its visibility
     * unchanged.
     */
    private void showEventArea()
    {
        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = dataContainer.getEvergladesVO();
        if(egVO.Mcc != null)
        {
            if(egVO.Mcc.equals("404") ||egVO.Mcc.equals("405"))
                mIndiaEventLayout.setVisibility(View.VISIBLE);
            else
                mIndiaEventLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The deal area appears only when store data says luckyBoxYn is "Y" and the
     * isDeviceRegionSimKor flag is set; a tap starts checkSingIn.
     */
    private void showSurpriseDealArea() {
        
        RHOperationEngine engine = RHOperationEngine.getInstance();
        // The result of this account check is not used here.
        engine.isExistSamsungAccount(context);
        String luckyBoxYn = null;
        if (StoreDataContainer.getStoreData() != null) {
            luckyBoxYn = StoreDataContainer.getStoreData().luckyBoxYn;
        }
        if (luckyBoxYn != null && CommonApplication.isDeviceRegionSimKor && luckyBoxYn.equals("Y")) {
            mSurpriseDealLayout.setVisibility(View.VISIBLE);
            mSurpriseDealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkSingIn();
                }
            });
        } else {
            mSurpriseDealLayout.setVisibility(View.GONE);
        }
    }
    
    private void showCopyrightArea()
    {
        context.getResources().getConfiguration().locale.getLanguage();
		CustomFontTextView tvCopyright = (CustomFontTextView)mBookView.findViewById(R.id.tv_chinese_copyright_area);
		if(CommonApplication.isDeviceRegionSimChn)
		{
			mChineseCopyrightLayout.setVisibility(View.VISIBLE);
			tvCopyright.setText(context.getResources().getString(R.string.str_chinese_copyright_en));
		}
		else
			mChineseCopyrightLayout.setVisibility(View.GONE);
		
    }
    
    /**
     * Requests the category list and then every panel; the tabIndex argument does not change what
     * is requested.
     */
    public void initData(final int tabIndex) {
        getCategoryData();

        // All panels are filled with each panel's data.
        getAllPanelData(); 
    }
    
    
    private boolean isSupportedFreeShop() {
    	
    	return isSupportedFreeShop;
    }

    /**
     * Requests featured, bestseller and new in that order, then free only when the free shop is
     * available; each request overwrites mTabIndex, so the last type requested is what it holds
     * afterwards.
     */
    private void getAllPanelData() {
        getCertainTypeData(2);
        getCertainTypeData(0);
        getCertainTypeData(1);
        if(StoreDataContainer.isAvailableFreeShop())
        {
            if(mFreePanel != null)
            {
                mFreePanel.setVisibility(View.VISIBLE);
                // Re-runs initPanelFilter so the free header gets its title and click listener
                // once the free panel is shown.
                initPanelFilter();
            }
            getCertainTypeData(3);
        }
        else
        {
        	if(mFreePanel != null)
        		mFreePanel.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Sets the engine's tab index before the request and passes isAdd false to refreshListData.
     */
    public void getCertainTypeData(int type) {
        mTabIndex = type;
        mPreTabIndex = mTabIndex;
        mStoreViewDataEngine.setStoreTabIndex(mTabIndex);
        refreshListData(type, false);
        
    }
    
    /**
     * Reads the panel titles in the shop language by switching the activity's Resources
     * configuration to that locale, reading four strings and switching back. It then sets the
     * header titles and listeners and shows or hides the free panel from freeShopYn.
     */
    private void initPanelFilter() {
        Resources res;
        try {
            // The catch covers a detached fragment, where getActivity() returns null.
            if (getActivity().getResources() == null) {
                return;
            }
            res = getActivity().getResources();
        } catch (Exception e) {
            Log.e("initPanelFilter", "Exception....");
            return;
        }

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale locale = null;
        if(shopLangCode != null && !shopLangCode.isEmpty())
        { 
            // "xx" gives new Locale("xx"), "xx_YY" gives new Locale("xx", "YY"), and a code with
            // more parts leaves locale null.
            String[] localCode = shopLangCode.split("_");
            if(localCode.length == 1)
                locale = new Locale(localCode[0]);
            else if(localCode.length == 2)
                locale = new Locale(localCode[0], localCode[1]);
            
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            
            // context is the activity stored in onCreate, so these reads see the switched
            // configuration.
            bestStr = context.getResources().getString(R.string.store_Bestsellers);
            newtStr = context.getResources().getString(R.string.store_newbook);
            featuredStr = context.getResources().getString(R.string.store_recommend);
            freeStr = context.getResources().getString(R.string.store_free);
            
        }
     
        // The default locale is restored whether or not the shop locale was applied, so later
        // resource reads use the device language.
        conf.locale = Locale.getDefault();
        res.updateConfiguration(conf, dm);
         
        bestFilter = (RelativeLayout)mBestsellerPanel.getChildAt(0);
        newFilter = (RelativeLayout)mNewPanel.getChildAt(0);
        featuredFilter = (RelativeLayout)mFeaturedPanel.getChildAt(0);
        freeFilter = (RelativeLayout)mFreePanel.getChildAt(0);
        
        // The titles and listeners are set only once the shop-locale titles have been loaded.
        if(!bestStr.equals("")){
            ((TextView)bestFilter.getChildAt(0)).setText(bestStr);    
            ((TextView)newFilter.getChildAt(0)).setText(newtStr);
            ((TextView)featuredFilter.getChildAt(0)).setText(featuredStr);      
            
            ((TextView)bestFilter.getChildAt(1)).setText(R.string.st_name_more);
            ((TextView)newFilter.getChildAt(1)).setText(R.string.st_name_more);
            ((TextView)featuredFilter.getChildAt(1)).setText(R.string.st_name_more);

            bestFilter.setOnClickListener(mOnClickListener);
            newFilter.setOnClickListener(mOnClickListener);
            featuredFilter.setOnClickListener(mOnClickListener);

        }
        
        if(StoreDataContainer.getStoreData() != null) {
            String freeShopYn = StoreDataContainer.getStoreData().freeShopYn;
            Log.v(TAG, "on refreshLayout freeShopYn :" +freeShopYn);
            // freeShopYn "Y" hides the free panel and its header; any other value, including null,
            // shows them with the "more" label and click handler.
            if(freeShopYn != null && freeShopYn.equals("Y"))
            {
                mFreePanel.setVisibility(View.GONE);
                freeFilter.setVisibility(View.GONE);
            }
            else
            {
                mFreePanel.setVisibility(View.VISIBLE);

                     freeFilter.setVisibility(View.VISIBLE);
                     ((TextView)freeFilter.getChildAt(0)).setText(freeStr);
                     ((TextView)freeFilter.getChildAt(1)).setText(R.string.st_name_more);

                     freeFilter.setOnClickListener(mOnClickListener);
            }
        }
   
    }
    
    
    /**
     * Applies the free-panel rule from store data, shows the category label, updates the event and
     * surprise-deal areas and rebinds the action bar.
     */
    public void refreshLayout() {
        
        if(StoreDataContainer.getStoreData() != null) {
            String freeShopYn = StoreDataContainer.getStoreData().freeShopYn;
            Log.v(TAG, "on refreshLayout freeShopYn :" +freeShopYn);
            if(freeShopYn != null && freeShopYn.equals("Y"))
            {
                mFreePanel.setVisibility(View.GONE);
            }
            else
                mFreePanel.setVisibility(View.VISIBLE);
        }        
        ((TextView)mCategoryView.getChildAt(1)).setText(R.string.categories);
        mCategoryView.getChildAt(2).setVisibility(View.VISIBLE);
        showEventArea();
        showSurpriseDealArea();
        View llActionBar = inflateView.findViewById(R.id.actionbar_layout);
        setActionbar(llActionBar);
    }
    
    
    public int getStoreTabIndex() {
        return mTabIndex;
    }

    
    /**
     * Replaces the stored category list only when the engine delivers a different object; the
     * check compares references, not contents.
     */
    private void getCategoryData() {
        // Category Data Engine 을 호출해서 결과값을 받는다.
        mStoreViewDataEngine.getCategoryListData(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                
                if((CategoryMenuListVO)msg.obj != mCategoryMenuListVO) {
                  mCategoryMenuListVO = (CategoryMenuListVO)msg.obj;
                  setCategoryData();
                }
            }
        });
    }

    /**
     * Rebuilds both tab bars from the category list. Tabs are shown only when there are more than
     * two categories; otherwise both bars are emptied and hidden and the scroll view is told not
     * to show a tab.
     */
    private void setCategoryData() {
    
        if (mCategoryMenuListVO != null && mCategoryMenuListVO.categoryList != null && mCategoryMenuListVO.categoryList.size() > 2) {

            ArrayList<Pair<String, String>> categories = new ArrayList<Pair<String, String>>();
            if(context == null) {
                Log.d("SEO", "StoreFragment getCategoryData() context==null");
                return;
            }

            final String[] tabDataString = { context.getResources().getString(R.string.e_book),
                context.getResources().getString(R.string.comics), context.getResources().getString(R.string.magazine),
                    context.getResources().getString(R.string.newspaper)};
            
            // Categories become tabs in list order, labeled from tabDataString; ids other than the
            // four known content types get no tab.
            for (int i = 0; i < mCategoryMenuListVO.categoryList.size(); i++){
                if(mCategoryMenuListVO.categoryList.get(i).categoryId.equals(ContentType.BOOKS)){
                    categories.add(new Pair(tabDataString[0].toString(), ContentType.BOOKS));
                }else if (mCategoryMenuListVO.categoryList.get(i).categoryId.equals(ContentType.COMICS)){
                    categories.add(new Pair(tabDataString[1].toString(), ContentType.COMICS));
                }else if (mCategoryMenuListVO.categoryList.get(i).categoryId.equals(ContentType.MAGAZINES)){
                    categories.add(new Pair(tabDataString[2].toString(), ContentType.MAGAZINES));
                }else if (mCategoryMenuListVO.categoryList.get(i).categoryId.equals(ContentType.NEWSPAPER)){
                    categories.add(new Pair(tabDataString[3].toString(), ContentType.NEWSPAPER));
                }
            }
            
            
            // Both bars receive the same list, so a tab index means the same tab in each;
            // onAttachableState relies on this when copying the selection.
            if (mContentsTypeTabs.getChildCount() > 0) {
                mContentsTypeTabs.removeAllViews();
            }
            if (mCopiedContentTypeTab.getChildCount() > 0) {
                mCopiedContentTypeTab.removeAllViews();
            }

            mContentsTypeTabs.addTabList(categories);
            mContentsTypeTabs.setOnHorizontalScrollTabClickListener(StoreFragment.this);
            mCopiedContentTypeTab.addTabList(categories);
            mCopiedContentTypeTab.setOnHorizontalScrollTabClickListener(StoreFragment.this);
            mContentsTypeTabs.setVisibility(View.VISIBLE);
            mAttachableScrollView.setShowTab(true);
        } else {
            mAttachableScrollView.setShowTab(false);
            mContentsTypeTabs.removeAllViews();
            mCopiedContentTypeTab.removeAllViews();
            mContentsTypeTabs.setVisibility(View.GONE);
            mCopiedContentTypeTab.setVisibility(View.INVISIBLE);
        }


        // A non-empty currency sign means store data is loaded, so the category label is shown.
        if(!StoreDataContainer.getCurrencySign().equals(""))
        {
            ((TextView)mCategoryView.getChildAt(1)).setText(R.string.categories);
            mCategoryView.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }    

   
    
    /**
     * When events arrive, starts one EventViewDataEngine request per event with code "01", whose
     * results go to mEventImageUrlHandler; an empty or null result clears both event fields.
     */
    private void getEventData() {
    	mStoreViewDataEngine.getEventData(new Handler(){
			@Override
			public void handleMessage(Message msg) {

				SMEventVO event = (SMEventVO)msg.obj;
				if(event != null && event.list.size() > 0) {
	                mEventVO = (SMEventVO)msg.obj;
	                ArrayList<SMEventVO.EventList> arList = mEventVO.list;
	                mEventDataVOArr = new HashMap<String, CommonDataListVO>();

	                for(int i = 0; i < arList.size(); i++) {
	                    new EventViewDataEngine(arList.get(i).promotionId).
	                    initNetwork(mEventImageUrlHandler, "01");
	                }
	            } else {
	                mEventVO = null;
	                mEventDataVOArr = null;
	            }
			}
        });
	    }
	    
	    /**
	     * Stores each successful event list under its promotionTitle and logs when the map size
	     * equals the event count; events that share a title share one entry.
	     */
	    private Handler mEventImageUrlHandler = new Handler() {
		    @Override
	        public void handleMessage(Message msg) {
	            final int resultCode = Integer.valueOf(msg.arg1);
	            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
	            if(resultCode == 0) {
	                CommonDataListVO eventDataVO = (CommonDataListVO) msg.obj;

	                mEventDataVOArr.put(eventDataVO.promotionTitle, eventDataVO);
	
	                if (mEventVO.list.size() == mEventDataVOArr.size()) {
	                    Log.v("SamsungStore", "finish get data, set data to adapter. size : " +  mEventDataVOArr.size());
	                }
	            }
	        }
       }; 
       
       
       /**
        * Registers the banner listener and then builds brandShopName from whatever mBrandBanner
        * holds at that moment, so a banner delivered later is used only on the next call.
        */
       private void getBrandShopData() {
    	   BrandShopEngine.getInstance(context).setBrandShopBannerManager(new IBrandShopBannerManager()
		{
	           @Override
	           public void brandShopBannerLoaded(SMSsBrandBannerVO result) {
	               mBrandBanner = result;
	           }
	    });
  	   
	      if(mBrandBanner != null) {
	          brandShopName = new ArrayList<CharSequence>();
	          
	          for(SMSsBrandBannerVO.BrandBannerList item : mBrandBanner.list)
	          {
	              brandShopName.add(item.brandshopName);
	              if(Log.V_ENABLED) {
		              Log.v("SamsungStore", "item.brandshopName:"+item.brandshopName
                              + "item.sellerId" +item.sellerId	
		                      + "item.partnerCode"+item.partnerCode);
	              }
	          }
	      }
      }
		    
		    
    /**
     * Opens the brand shop dialog. A picked position indexes mBrandBanner.list, and any lookup
     * failure leaves the three values "" while the category screen still opens with
     * ContentType.ALL.
     */
    private void makeDialogForBrandShop() {     
        final PopupCommonView view = new PopupCommonView(context);
        view.setItemList(brandShopName);
        view.setItemClickListener(new PopupCommonView.IItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String brandshopName = "";
                String sellerId = "";
                String partnerCode = "";
                try {
                    brandshopName = mBrandBanner.list.get(position).brandshopName;
                    sellerId = mBrandBanner.list.get(position).sellerId;
                    partnerCode = mBrandBanner.list.get(position).partnerCode;
                } catch (Exception e) {
                }

                if (Log.V_ENABLED) {
                    Log.v("SamsungStore", Print.i() + "BRANDSHOP");
                }

                CustomPopupWinset.removeCustomPopupNoFadeOut(context);

                //Move to the category activity.
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
                intent.putExtra("brandshopName", brandshopName);
                intent.putExtra("sellerId", sellerId);
                intent.putExtra("partnerCode", partnerCode);
                intent.putExtra("selectDate", "");
                intent.putExtra("categoryId", ContentType.ALL);
                intent.putExtra("categoryTitle", context.getResources().getString(R.string.all));
                intent.putExtra("categorySubTitle", "");
                intent.putExtra("sortType", "bestselling");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dlg.dismiss();
            }

        }); 
        
        dlg = new RHAlertBuilder(context)
        .setTitle(R.string.st_brandshop)
        .setView(view)
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            	// Cancel reattaches long-click handlers to the home and search icons.
            	ActionMenuManager actionMenuManager = new ActionMenuManager (getActivity()) ;
    			actionMenuManager.setLongClickLisetner(ivhomePage);
    			actionMenuManager.setLongClickLisetner(ivMainSearch);
            }

        }).show();   
    }
        
	    
	    /**
	     * Gets the list of the clicked panel type so the detail screen receives the full ordered
	     * product id list with the chosen id. The entry point is reported with the AppStart call
	     * and then set to "Store main"; a null list clears isDetailSel so taps work again.
	     */
	    public void gotoDetail(final Map<String, Object> map) {

        mStoreViewDataEngine.getStoreListData((Integer)map.get(TAB_INDEX), new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    ArrayList<String> productIdList = new ArrayList<String>();
                    CommonDataListVO data = (CommonDataListVO) msg.obj;
                    for (CommonDataListVO.CommonData item : data.commonDataList) {
                        productIdList.add(item.productId);
                    }
                    
                    // Add the detail open webtrends logging code.
                    Log.d("SEO", "webtrends.AppStart(" + (String)map.get(PRODUCT_ID) + ")" + ", " + CommonApplication.GetEntryPointCode() + ");");
                    WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
                    webtrends.AppStart((String)map.get(PRODUCT_ID),CommonApplication.GetEntryPointCode()); 
                    CommonApplication.setEntryPointCode("Store main");
                    
                    DetailGateSingleTone.getInstance().gotoDetailActivity(context, (String)map.get(PRODUCT_ID), productIdList, null);      	            
                } else {
                    CommonApplication.isDetailSel = false;
                }
            }             
        }, false);
    }
	    
	    /**
	     * Reports the entry point with the AppStart call, sets it to "Store main" and opens the
	     * lucky box detail with the flag "Y".
	     */
	    public void gotoLuckyBoxProductDetail(String productId) {
	        Log.d("SEO", "webtrends.AppStart(" + productId + ")" + ", " + CommonApplication.GetEntryPointCode() + ");");
	        WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
	        webtrends.AppStart(productId,CommonApplication.GetEntryPointCode()); 
            CommonApplication.setEntryPointCode("Store main");
            DetailGateSingleTone.getInstance().gotoLuckyDetailActivity(context, productId, "Y", null);   
        }
	    
	    // Category SubMenu Panel Item 선택에 대해서만 subtitleActivity로 이동하도록 변경  
	    private void goSubCategory() {
        // Requires more than one category. Newspapers open the category screen directly with id
        // "04"; other types open the subcategory screen for the matching category entry, or clear
        // bCategorySel when that entry has no subcategories.
        if (mCategoryMenuListVO != null && mCategoryMenuListVO.categoryList.size() > 1) {
            Context context = this.context;
            SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            String sellerId = pref.getString("sellerId", "");
            String categoryId = pref.getString("categoryId", "");
            String categoryName = pref.getString("categoryName", "");
            String sortType = pref.getString("sortType", "");
            int position = 0;
            String webtrendCategoryName = "";

            // Category list entries appear offset by one from tab indices: tab 1 maps to entry 2,
            // and books always use entry 1.
            if (mContentsTypeTabs != null)
                position = mContentsTypeTabs.getCurrentTabIndex() + 1;

            if (mCurrentContentType.equals(ContentType.BOOKS)) {
                position = 1; // Book  
                webtrendCategoryName = "BOOKS";

            } else if (mCurrentContentType.equals(ContentType.COMICS)) {
                webtrendCategoryName = "COMICS";

            } else if (mCurrentContentType.equals(ContentType.MAGAZINES)) {
                webtrendCategoryName = "MAGAZINES";

            } else if (mCurrentContentType.equals(ContentType.NEWSPAPER)) {
                webtrendCategoryName = "NEWSPAPER";

            }

            // Seconds since onResume, e.g. resumed at 1000 and tapped at 1042 gives "42" for the
            // BookCategoryBrowse call.
            finishTimeStamp = System.currentTimeMillis() / 1000;
            Long timegap = finishTimeStamp - createTimeStamp;

            Log.d("SEO", "webtrends.BookCategoryBrowse(" + webtrendCategoryName + ", " + timegap.toString() + ", " 
                    + CommonApplication.GetEntryPointCode() + ");");
            WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(this.context);
            webtrends.BookCategoryBrowse(webtrendCategoryName, timegap.toString(), CommonApplication.GetEntryPointCode());
            if (mCurrentContentType.equals(ContentType.NEWSPAPER)) { // Newspaper
                Intent intent = new Intent(this.context, CategoryActivity.class);
                intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
                intent.putExtra("brandshopName", "");
                intent.putExtra("sellerId", sellerId);
                intent.putExtra("partnerCode", "");
                intent.putExtra("selectDate", "");
                intent.putExtra("categoryId", "04");
                intent.putExtra("categoryTitle", this.context.getResources().getString(R.string.newspaper).toUpperCase());
                intent.putExtra("categorySubTitle", this.context.getResources().getString(R.string.all));

                // The sort type saved in "pref" is replaced by "date" when the saved category is
                // magazines or newspapers.
                if (categoryId.equals(ContentType.MAGAZINES) || categoryId.equals(ContentType.NEWSPAPER)) {
                  sortType = "date";
                }
                intent.putExtra("sortType", sortType);

                this.context.startActivity(intent);
            
            }else {
				Log.e(TAG, "size ====>>> "
						+ mCategoryMenuListVO.categoryList.get(position).subCategoryList.size());
				if (mCategoryMenuListVO.categoryList.get(position).subCategoryList.size() > 0) {
					Intent intent = new Intent(this.context, CategorySubTitleActivity.class);
					intent.putExtra("sellerId", sellerId);
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("categoryName", categoryName);
					intent.putExtra("sortType", sortType);
					intent.putExtra("position", position); // Book
					intent.putExtra("subCategoryTitleList",
							mCategoryMenuListVO.categoryList.get(position).subCategoryList);
					this.context.startActivity(intent);
				} else {
					CommonApplication.bCategorySel = false;
				}
			}
		} else {
			CommonApplication.bCategorySel = false;
		}

	}
    
    private void hasFooterView(boolean has) {

        showMoreLoading(false);
    }
    
    private void showMoreLoading(boolean show) {
    	
    }

    
    /**
     * The illustration appears only in portrait, since the text alone is shown in landscape.
     */
    private void showNoItemTextView(boolean show) {
        if (show) {
            mNoItemTextView.setVisibility(View.VISIBLE);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mNoItemImageView.setVisibility(View.VISIBLE);
            } else {
                mNoItemImageView.setVisibility(View.GONE);
            }
        } else {
            mNoItemTextView.setVisibility(View.GONE);
            mNoItemImageView.setVisibility(View.GONE);
        }
    }

    private void refreshTabView() {
        
    }

    /**
     * Hides the panel for types 0 to 3 and ignores any other value.
     */
    public void removeNoItemCategoryPannel(int type) {
         switch (type) {
        case 0:
            mBestsellerPanel.setVisibility(View.GONE);
            break;
        case 1:
            mNewPanel.setVisibility(View.GONE);
            break;
        case 2:
            mFeaturedPanel.setVisibility(View.GONE);
            break;
        case 3:
            mFreePanel.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    /**
     * Resets a panel's portrait covers to the placeholder and drops their URL listeners before a
     * new request. Images still loading for the previous list then have no listener to apply them.
     * Here the newspaper extra row is taken as child 3 of the bestseller panel.
     */
    private void setDefaultImage(int tabIndex) {
        LinearLayout books = null;
        LinearLayout additionalRowForNewspaper = null;
        if (tabIndex == 2)
            books = (LinearLayout) mFeaturedPanel.getChildAt(1);
        else if (tabIndex == 0) {
        books = (LinearLayout) mBestsellerPanel.getChildAt(1); 
            if(this.mCurrentContentType.equals(ContentType.NEWSPAPER)){
                additionalRowForNewspaper = (LinearLayout) mBestsellerPanel.getChildAt(3);
            }
        }
        else if (tabIndex == 1)
            books = (LinearLayout) mNewPanel.getChildAt(1);
        else if (tabIndex == 3)
            books = (LinearLayout) mFreePanel.getChildAt(1);

        if (books != null) {
            for (int i = 0; i < books.getChildCount(); i++) {
                WebImageView bookView;
                // A cell is either the WebImageView itself or a group whose child 0 is the
                // WebImageView; both forms occur in these rows.
                if (books.getChildAt(i) instanceof ViewGroup) {
                    bookView = (WebImageView) ((ViewGroup) books.getChildAt(i)).getChildAt(0);
                } else {
                    bookView = (WebImageView) books.getChildAt(i);
                }

                bookView.setWebImage(null, R.drawable.list_default_books_04, 0);
                bookView.setWebImageUrlListner(null);
            }

            if(additionalRowForNewspaper != null){
                for (int i = 0; i < additionalRowForNewspaper.getChildCount(); i++) {    
                    WebImageView bookView = (WebImageView) ((ViewGroup) additionalRowForNewspaper.getChildAt(i)).getChildAt(0);
                    bookView.setWebImage(null, R.drawable.list_default_books_04, 0);
                    bookView.setWebImageUrlListner(null);
                }
            }
        }
    }
	    
	    
	    /**
	     * Resets the panel's placeholders and requests its list. On data it loads the shop-locale
	     * titles if needed, sets the headers, decides free and featured visibility, binds the
	     * covers and sets the no-item state; on null it shows the swipe cue and the no-item text.
	     */
	    private void refreshListData(final int type, final boolean isAdd) {
	    	Log.d(TAG, "list requested for type : " + type);
        setDefaultImage(type);
        mStoreViewDataEngine.getStoreListData(type, new Handler() {


                @Override
                public void handleMessage(Message msg) {
                	Log.d(TAG, "list received for type : " + type + (msg.obj == null ? ", but it's null" : ""));
                    
                    if(msg.obj != null) {
                        Log.d(TAG, "list requested for type : " + type);
                        
                        // While shopLangCode is empty it is only copied from store data, and the
                        // titles load on a later callback through the else branch once bestStr is
                        // still empty.
                        if(StoreDataContainer.getStoreData() != null && shopLangCode.equals(""))
                        {
	                        shopLangCode = StoreDataContainer.getStoreData().shopLangCode;
	                        String freeShopYn = StoreDataContainer.getStoreData().freeShopYn;
                        }else if(bestStr.equals(""))
                        {
                            
                            Resources res;
                            try {
                                // Same shop-locale title loading as initPanelFilter; the return
                                // skips binding this list when the fragment is detached.
                                if (getActivity().getResources() == null) {
                                    return;
                                }
                                res = getActivity().getResources();
                            } catch (Exception e) {
                                Log.e("initPanelFilter", "Exception....");
                                return;
                            }

                            DisplayMetrics dm = res.getDisplayMetrics();
                            Configuration conf = res.getConfiguration();
                            Locale locale = null;
                            if(shopLangCode != null && !shopLangCode.isEmpty())
                            { 
                                String[] localCode = shopLangCode.split("_");
                                if(localCode.length == 1)
                                    locale = new Locale(localCode[0]);
                                else if(localCode.length == 2)
                                    locale = new Locale(localCode[0], localCode[1]);
                                
                                conf.locale = locale;
                                res.updateConfiguration(conf, dm);
                                
                                bestStr = context.getResources().getString(R.string.store_Bestsellers);
                                newtStr = context.getResources().getString(R.string.store_newbook);
                                featuredStr = context.getResources().getString(R.string.store_recommend);
                                freeStr = context.getResources().getString(R.string.store_free);
                                
                            }
                         
                            conf.locale = Locale.getDefault();
                            res.updateConfiguration(conf, dm);
                            
                        }
                        
                            ((TextView)bestFilter.getChildAt(0)).setText(bestStr);    
                            ((TextView)newFilter.getChildAt(0)).setText(newtStr);
                            ((TextView)featuredFilter.getChildAt(0)).setText(featuredStr);     
                            
                            bestFilter.setOnClickListener(mOnClickListener);
                            newFilter.setOnClickListener(mOnClickListener);
                            featuredFilter.setOnClickListener(mOnClickListener);
                            
                            ((TextView)bestFilter.getChildAt(1)).setText(R.string.st_name_more);
                            ((TextView)newFilter.getChildAt(1)).setText(R.string.st_name_more);
                            ((TextView)featuredFilter.getChildAt(1)).setText(R.string.st_name_more);
                            // The free panel is shown only when the free shop is available and the
                            // current type is not newspaper.
                            if(!StoreDataContainer.isAvailableFreeShop())
                            {
                            	mFreePanel.setVisibility(View.GONE);	                    
	                    		freeFilter.setVisibility(View.GONE);
                            }
                            else
                            {
                            	 if(mCurrentContentType.equals(ContentType.NEWSPAPER))
                         		 {
	                                 mFreePanel.setVisibility(View.GONE);	                    
	                                 freeFilter.setVisibility(View.GONE);
                         		 }
	                                 else
	                                 {
	                                	 mFreePanel.setVisibility(View.VISIBLE);	                                     
                                         freeFilter.setVisibility(View.VISIBLE);
                                         ((TextView)freeFilter.getChildAt(0)).setText(freeStr);
                                         ((TextView)freeFilter.getChildAt(1)).setText(R.string.st_name_more);
                                         freeFilter.setOnClickListener(mOnClickListener);
	                                 }
	                    	} 
                        
                        switch (type) {
                        case 0:
                            Log.d(TAG, "bestseller text : " + ((TextView)bestFilter.getChildAt(0)).getText());
                            mBestsellerPanel.setVisibility(View.VISIBLE);
                            ((TextView)bestFilter.getChildAt(0)).setVisibility(View.VISIBLE);
                            ((TextView)bestFilter.getChildAt(1)).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                        	mNewPanel.setVisibility(View.VISIBLE);
                            ((TextView)newFilter.getChildAt(0)).setVisibility(View.VISIBLE);
                            ((TextView)newFilter.getChildAt(1)).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // Newspapers keep the featured panel hidden even though
                            // changeLayoutByContentType requests its list, because that list also
                            // feeds the promotion strip in setCateBook.
                            if(mCurrentContentType.equals(ContentType.NEWSPAPER))
                            {
                                mFeaturedPanel.setVisibility(View.GONE);
                                ((TextView)featuredFilter.getChildAt(0)).setVisibility(View.GONE);
                                ((TextView)featuredFilter.getChildAt(1)).setVisibility(View.GONE);
                            }
                            else
                            {
                                mFeaturedPanel.setVisibility(View.VISIBLE);
                                ((TextView)featuredFilter.getChildAt(0)).setVisibility(View.VISIBLE);
                                ((TextView)featuredFilter.getChildAt(1)).setVisibility(View.VISIBLE);
                            }
	                        break;
	                    case 3:
	                    	mFreePanel.setVisibility(View.VISIBLE);
	                        ((TextView)freeFilter.getChildAt(0)).setVisibility(View.VISIBLE);
	                        ((TextView)freeFilter.getChildAt(1)).setVisibility(View.VISIBLE);
	                        break;
	                    default:
                            break;
                        }

                        // setCateBook reads data.commonDataList at once, so this binding path
                        // expects a non-null list object.
                        CommonDataListVO data = ((CommonDataListVO) msg.obj);
                        setCateBook(data, type, mCurrentContentType);

                        // Check no item case
                        if(mStoreViewDataEngine.isAvailableDataLoad(type)) {
                            hasFooterView(true);
                        } else {
                            hasFooterView(false);
                        }

                        // A total count of zero shows the shared no-item view; since every panel
                        // sets it, the last list to arrive wins.
                        if(data == null || data.totalCount.intValue() == 0) {
                        	Log.d("SEO","this.mStoreViewDataEngine.getStoreListData() data == null || totalcount=0 type=" + type);
                            showNoItemTextView(true);
                        }
                        else 
                        {
                            showNoItemTextView(false);
                        }

                        // Add the saved previous tab index.
                        mPreTabIndex = type;                    	
                   }
                    else {
                        CommonDataListVO data = new CommonDataListVO();
                        data.commonDataList = new ArrayList<CommonDataListVO.CommonData>();
                        showSwipingQueueImage();
                        hasFooterView(false);
                        showNoItemTextView(true);
                    }
                
                }

            }, isAdd);
    }
    
    /**
     * Binds one item to a cover cell. A null item gives a placeholder that cannot be clicked and
     * loses its hover popups; an adult item (ageLimit "19") loads its cover only for an account
     * user aged 19 or more, and otherwise a placeholder is shown and the cell is kept for
     * refreshAdultView.
     */
    private void setPanelBooks(final CommonDataListVO.CommonData data, final WebImageView view, final int tabIndex, final boolean isTopPromotion) {
        if (view != null) {
            if (data == null) {
                Log.d(TAG, "tried to map book data its view, but data is null");
                
                view.setWebImage(null, R.drawable.list_default_books_04, 0);
                if(CommonApplication.isHoverPopupWindowClass)
                {
                    // Invokes the hover popup setter by reflection, only on devices flagged as
                    // having that popup class.
                    ReflectHelper.invokeIfPresent(view, "setHoverPopupType", 0);
                }
                view.setLongClickable(false);
                view.setClickable(false);
                view.setFocusable(false);
                // The parent must be a ViewGroup; the hover listeners are removed from its
                // TextView children.
                ViewGroup parent = (ViewGroup) view.getParent();
                for(int i=0; i<parent.getChildCount(); i++)
                {
                    View child = parent.getChildAt(i); 
                    if(child instanceof TextView) {
                        mHoverPopupManager.removeHoverListenerOnThumbnails(child);
                    }
                }
            } else {
                Log.d(TAG, "map book data to its view for type : " + tabIndex);
                view.setHasEffectImage(true);
                Log.e(TAG, "data.ageLimit : " + data.ageLimit );
                if(data.ageLimit.equals("19")) {
                    if(rhOperationEngine.isExistSamsungAccount(context)){
                        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                        if(instance.getUserInfo().userAge >= 19) {
                            // img_rec1 uses the _01 landing placeholders, img_rec2 to img_rec5 the
                            // _02 ones, and any other cell the list placeholders with the N-size
                            // URL and no effect image.
                            if(view.getId() == R.id.img_rec1) {
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_adultbooks_01, 
                                        R.drawable.landing_default_adultbooks_01, 0, view.getWidth(), view.getHeight(), true, true);
                            } else if (view.getId() == R.id.img_rec2) {
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_adultbooks_02, 
                                        R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                            } else if (view.getId() == R.id.img_rec3) {
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_adultbooks_02, 
                                        R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                            } else if (view.getId() == R.id.img_rec4) {
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_adultbooks_02, 
                                        R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                            } else if (view.getId() == R.id.img_rec5) {
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_adultbooks_02, 
                                        R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                            } else {
                                view.setHasEffectImage(false);
                                view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeN(data.thumbnailImageUrl), R.drawable.list_default_adultbooks_04, 
                                        R.drawable.list_default_books_04, 0, view.getWidth(), view.getHeight(), true, true);
                            }
                            
                            } else {
                                if(view.getId() == R.id.img_rec1) {                            
                                    view.setWebImage(null, R.drawable.landing_default_adultbooks_01, 
                                            R.drawable.landing_default_adultbooks_01, 0, view.getWidth(), view.getHeight(), true, true);
                                } else if (view.getId() == R.id.img_rec2) {
                                    view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                            R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                                } else if (view.getId() == R.id.img_rec3) {
                                    view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                            R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                                } else if (view.getId() == R.id.img_rec4) {
                                    view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                            R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                                } else if (view.getId() == R.id.img_rec5) {
                                    view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                            R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                                } else {
                                    view.setHasEffectImage(false);
                                    view.setWebImage(null, R.drawable.list_default_adultbooks_04, 
                                            R.drawable.list_default_books_04, 0, view.getWidth(), view.getHeight(), true, true);
                                }
                                // Records the cell with the N-size URL and the current content
                                // type so refreshAdultView can load the cover after sign-in.
                                String contentType = mCurrentContentType;
                                addViewtoList(view, ImageUrlConverter.ConverterUrlStringSizeN(data.thumbnailImageUrl), contentType);
                            }
                    } else {
                        if(view.getId() == R.id.img_rec1) {                            
                            view.setWebImage(null, R.drawable.landing_default_adultbooks_01, 
                                    R.drawable.landing_default_adultbooks_01, 0, view.getWidth(), view.getHeight(), true, true);
                        } else if (view.getId() == R.id.img_rec2) {
                            view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                        } else if (view.getId() == R.id.img_rec3) {
                            view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                        } else if (view.getId() == R.id.img_rec4) {
                            view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                        } else if (view.getId() == R.id.img_rec5) {
                            view.setWebImage(null, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight(), true, true);
                        } else {
                            view.setHasEffectImage(false);
                            view.setWebImage(null, R.drawable.list_default_adultbooks_04, 
                                    R.drawable.list_default_books_04, 0, view.getWidth(), view.getHeight(), true, true);
                        }
                        String contentType = mCurrentContentType;
                        addViewtoList(view, ImageUrlConverter.ConverterUrlStringSizeN(data.thumbnailImageUrl), contentType);
                    }
                } else {
                    if(view.getId() == R.id.img_rec1) {
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_books_01, R.drawable.landing_default_books_01, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    } else if (view.getId() == R.id.img_rec2) {
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_books_02, R.drawable.landing_default_books_02, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    } else if (view.getId() == R.id.img_rec3) {
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_books_02, R.drawable.landing_default_books_02, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    } else if (view.getId() == R.id.img_rec4) {
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_books_02, R.drawable.landing_default_books_02, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    } else if (view.getId() == R.id.img_rec5) {
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeE(data.thumbnailImageUrl), R.drawable.landing_default_books_02, R.drawable.landing_default_books_02, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    } else {
                            view.setHasEffectImage(false);
                        view.setWebImage(ImageUrlConverter.ConverterUrlStringSizeN(data.thumbnailImageUrl), R.drawable.list_default_books_04, R.drawable.list_default_books_04, 0,
                                view.getWidth(), view.getHeight(), true, true);
                    }
                }

                // Accepts a loaded bitmap only when its URL is the item's thumbnail with "_T"
                // replaced by "_N" or "_E" or removed. For ".../abc_T.jpg" the accepted URLs are
                // ".../abc_N.jpg", ".../abc_E.jpg" and ".../abc.jpg", so an image requested for an
                // earlier item is not drawn into this cell.
                view.setWebImageUrlListner(new WebImageView.IWebImageWithUrlListener() {

                    @Override
                    public void onWebImageLoaded(View view, int nResultCode, String url, Bitmap bitmap) {
                       Log.e("SEO", "onWebImageLoaded 1111111111111 view.getId()="+ view.getId());
                        if ((data.thumbnailImageUrl.replace("_T", "_N").equals(url) || data.thumbnailImageUrl.replace("_T", "_E").equals(url) ||
                        		data.thumbnailImageUrl.replace("_T", "").equals(url)) && bitmap != null) {
                            Log.e("SEO", "onWebImageLoaded 222222222222222222222 view.getId()="+ view.getId());
                            ((WebImageView) view).setImageBitmap(bitmap);
                            ((WebImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            view.invalidate();
                       }
                        
                    }

                });

                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);    

                ViewGroup parentView = (ViewGroup) view.getParent();
                for(int k=0; k<parentView.getChildCount(); k++)
                {
                    View childView = parentView.getChildAt(k); 
                    if(childView instanceof TextView)
                    {
                        // Each TextView next to the cover gets the product title as its
                        // accessibility text.
                        AccessibilityUtil.set(childView, false, data.productTitle, 0);
                    }
                }
               
                // On hover devices each TextView sibling also gets a hover popup with title, first
                // writer and price. In both branches the tag map and click listener go on the
                // parent, and only when it has at least one TextView child.
                if(CommonApplication.isHoveringDevice) {
                    String author = null;
                    // The first writer in the list is used as the author, and null when there are
                    // no writers.
                    if(data.writerList.size() > 0) {
                        author = data.writerList.get(0).name;
                    }
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for(int i=0; i<parent.getChildCount(); i++)
                    {
                        View child = parent.getChildAt(i); 
                        if(child instanceof TextView) {
                            mHoverPopupManager.setHoverListenerOnThumbnails(child, data.productTitle, author, BookInfoUtil.getPriceInfo(context, data));
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put(CONTENT_TYPE, data.contentType);
                            map.put(PRODUCT_ID, data.productId);
                            map.put(TAB_INDEX, tabIndex);
                            map.put(SUPPORT_PREVIEW, data.previewYn);
                            parent.setTag(map);
                            if (isTopPromotion) {
                                parent.setOnClickListener(detailForTopPromotionOnClickListener);
                            } else {
                                parent.setOnClickListener(detailOnClickListener);
                            }
                        }
                        
                    }
                }
                else {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for(int i=0; i<parent.getChildCount(); i++)
                    {
                        View child = parent.getChildAt(i); 
                        if(child instanceof TextView) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put(CONTENT_TYPE, data.contentType);
                            map.put(PRODUCT_ID, data.productId);
                            map.put(TAB_INDEX, tabIndex);
                            map.put(SUPPORT_PREVIEW, data.previewYn);
                            parent.setTag(map);
                            if (isTopPromotion) {
                                parent.setOnClickListener(detailForTopPromotionOnClickListener);
                            } else {
                                parent.setOnClickListener(detailOnClickListener);
                     }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Raises the touched cover above its siblings and shows it pressed; returning false lets
     * normal click handling continue.
     */
    private View.OnTouchListener topPromotionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.bringToFront();
                v.setPressed(true);
            } else if(action == MotionEvent.ACTION_UP) {
                v.setPressed(false);
            }     
            return false;
        }   
    };

    /**
     * A focused promotion cover is raised above its siblings.
     */
    private View.OnFocusChangeListener topPromotionFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if(hasFocus) {
                view.bringToFront();
                view.requestFocus();
            }
        }
    };    
    
    /**
     * A hovered cover is raised above its siblings and marked hovered; returning false keeps
     * normal hover handling.
     */
    private View.OnHoverListener topPromotionHoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER){
                v.bringToFront();
                v.setHovered(true);
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                v.setHovered(false);
            }
            return false;
        }
    };    
    /**
     * Either null or exactly five entries, padded with nulls, after setTopPromotionBooks.
     */
    private List<CommonDataListVO.CommonData> mCurrentPromotionItemsOnTop = null;
    /**
     * Fills the five promotion slots from the featured list. With five or more items a shuffled
     * copy gives five distinct random items; with fewer the list is padded with nulls, e.g. three
     * items become [a, b, c, null, null] without shuffling. The chosen five are stored in
     * StoreSettingManager, and a null list leaves every slot as a placeholder.
     */
    private void setTopPromotionBooks(final List<CommonDataListVO.CommonData> data, final int type) {    	

        List<CommonDataListVO.CommonData> bookList = new ArrayList<CommonDataListVO.CommonData>();
        if (data != null) {
                bookList.addAll(data);
                StoreSettingManager settingManager = StoreSettingManager.getInstance();
                mCurrentPromotionItemsOnTop = settingManager.getTopPromotionBooks();
                
                mCurrentPromotionItemsOnTop = new ArrayList<CommonDataListVO.CommonData>();

                int numberOfTopPromotion;
                if (bookList.size() >= TOP_PROMOTION_BOOK_NUM) {
                    numberOfTopPromotion = TOP_PROMOTION_BOOK_NUM;
                } else {
                    numberOfTopPromotion = bookList.size();
                }

                List<CommonDataListVO.CommonData> randomPromotionsOnTop = new ArrayList<CommonDataListVO.CommonData>();
                if (numberOfTopPromotion == TOP_PROMOTION_BOOK_NUM) {
                mBookPromotionLayout.setVisibility(View.VISIBLE);

                // Showing random books with no overlap
                Collections.shuffle(bookList);
                    randomPromotionsOnTop.addAll(bookList.subList(0, TOP_PROMOTION_BOOK_NUM));                
                } else {
                    if(Log.V_ENABLED) {
                    Log.d("SamsungStore", "Number of featured data for promotion layout is under " + TOP_PROMOTION_BOOK_NUM);
                    }
                    for (int i = 0; i < (TOP_PROMOTION_BOOK_NUM - numberOfTopPromotion); i++) {
                        bookList.add(null);
                    }
                mBookPromotionLayout.setVisibility(View.VISIBLE);
                
                // If the number of book is not above TOP_PROMOTION_BOOK_NUM, set the book layout
                randomPromotionsOnTop.addAll(bookList.subList(0, bookList.size()));
            }

                // The stored promotion list is cleared before the new five are saved.
                settingManager.clearTopPromotionBooks();
                mCurrentPromotionItemsOnTop = randomPromotionsOnTop;
                settingManager.setTopPromotionBooks(mCurrentPromotionItemsOnTop);
        } else {
            mCurrentPromotionItemsOnTop = null;
		}

        ViewGroup vgLayout = null;
        // Child 1 of the promotion layout is the landscape row and child 0 the portrait row,
        // matching changeLayout.
        if (isLandscape()) {
            vgLayout = (ViewGroup) mBookPromotionLayout.getChildAt(1);            
        } else {
            vgLayout = (ViewGroup) mBookPromotionLayout.getChildAt(0);
        }

        // Moving focus up from the first two covers goes to the home icon and from the third to
        // the search icon.
        vgLayout.getChildAt(0).setNextFocusUpId(ivhomePage.getId());
        vgLayout.getChildAt(1).setNextFocusUpId(ivhomePage.getId());
        vgLayout.getChildAt(2).setNextFocusUpId(ivMainSearch.getId());

        for (int i = 0; i < TOP_PROMOTION_BOOK_NUM; i++) {
            if(mCurrentPromotionItemsOnTop != null) {
                promotionItem = mCurrentPromotionItemsOnTop.get(i);
            } else {
                promotionItem = null;
			}

            WebImageView view = null;
            // Loop index i selects img_rec1 to img_rec5; setPanelBooks uses those ids to pick the
            // landing placeholders.
            switch (i) {
            case 0:
                view = (WebImageView) vgLayout.findViewById(R.id.img_rec1);
                break;
            case 1:
                view = (WebImageView) vgLayout.findViewById(R.id.img_rec2);
                break;
            case 2:
                view = (WebImageView) vgLayout.findViewById(R.id.img_rec3);
                break;
            case 3:
                view = (WebImageView) vgLayout.findViewById(R.id.img_rec4);
                break;
            case 4:
                view = (WebImageView) vgLayout.findViewById(R.id.img_rec5);
                break;
            default:
                break;
            }

            final WebImageView promotionView = view;
            promotionView.setOnTouchListener(topPromotionTouchListener);
            promotionView.setOnFocusChangeListener(topPromotionFocusChangeListener);
            promotionView.setOnHoverListener(topPromotionHoverListener);

            Activity activity = getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                
                    @Override
                    public void run() {
                        setPanelBooks(promotionItem, promotionView, type, true);
                    }
                });
            }
        }
    }
    
	    
    /**
     * Picks the row for the panel and orientation, counts its cells (plus the newspaper extra row
     * for bestsellers), filters the list by content type and binds one item per cell, with null
     * for cells beyond the data. For the featured panel it first sends the same filtered list to
     * the promotion strip; afterwards it dismisses the loading dialog and shows the swipe cue.
     */
    private void setCateBook(CommonDataListVO data, final int tabIndex, String contentType) {

        LinearLayout books = null;
        boolean bLandscape = isLandscape();
        ArrayList<CommonDataListVO.CommonData> lists = data.commonDataList;
        List<CommonDataListVO.CommonData> contents = new ArrayList<CommonDataListVO.CommonData>();
        LinearLayout additionalRowForNewspaper = null;

        if (tabIndex == 2) {        	
            if (bLandscape)
                books = (LinearLayout) mFeaturedPanel.getChildAt(2);
            else
                books = (LinearLayout) mFeaturedPanel.getChildAt(1);
        } else if (tabIndex == 0) {
            if (bLandscape){
                books = (LinearLayout) mBestsellerPanel.getChildAt(2);
                if(contentType.equals(ContentType.NEWSPAPER)){
                    additionalRowForNewspaper = (LinearLayout) mBestsellerPanel.getChildAt(4);
                }
            }
            else{
                books = (LinearLayout) mBestsellerPanel.getChildAt(1);
                if(contentType.equals(ContentType.NEWSPAPER)){
                    additionalRowForNewspaper = (LinearLayout) mBestsellerPanel.getChildAt(3);
                }
            }
        } else if (tabIndex == 1) {
            if (bLandscape)
                books = (LinearLayout) mNewPanel.getChildAt(2);
            else
                books = (LinearLayout) mNewPanel.getChildAt(1);
        } else if (tabIndex == 3) {
            if (bLandscape)
                books = (LinearLayout) mFreePanel.getChildAt(2);
            else
                books = (LinearLayout) mFreePanel.getChildAt(1);
        }

        // A panel type outside 0 to 3 leaves books null, so nothing is bound and the dialog is not
        // dismissed.
        int contentSize;
        if (books != null) {
            contentSize = books.getChildCount();

            if(additionalRowForNewspaper != null ){
                contentSize += additionalRowForNewspaper.getChildCount();
            }

            WebImageView bookView = null;
            if(lists != null && lists.size() > 0) {
                contents = filterContentType(contentType, lists, contentSize);

                if (tabIndex == 2) {
                    setTopPromotionBooks(contents, tabIndex);
                }
            } else {
                if (tabIndex == 2) {
                    setTopPromotionBooks(null, tabIndex);
            }
            }
            for (int i = 0; i < contentSize; i++) {

                CommonDataListVO.CommonData bookItem;
                // For example, four filtered items and six cells bind cells 4 and 5 to null
                // placeholders.
                if( i > contents.size() - 1) {
                    bookItem = null;
                } else {
                    bookItem = contents.get(i);
                }
                
                if( i < books.getChildCount()){
                    if(books.getChildAt(i) instanceof ViewGroup) {
                        bookView = (WebImageView) ((ViewGroup) books.getChildAt(i)).getChildAt(0);
                    } else {
                        bookView = (WebImageView) books.getChildAt(i);
                    }
                }
                else if( additionalRowForNewspaper != null){
                    // Cells past the main row come from the newspaper row at i minus the row size;
                    // with six cells in the row, i = 7 maps to extra cell 1.
                    bookView = (WebImageView)((ViewGroup)additionalRowForNewspaper.getChildAt(i - books.getChildCount())).getChildAt(0);
                }

                setPanelBooks(bookItem, bookView ,tabIndex ,false);
            }
            dismissCustomProgressBar();
            showSwipingQueueImage();
        }

    }
        
    
    /**
     * The dialog exists only when onCreate showed it; this runs after every panel is bound.
     */
    public void dismissCustomProgressBar()
    {
    	if(customProgressBar!=null)
    	{    		
    		customProgressBar.dismiss();
    	}
    }
	    
	    
    // Keeps the items of the given content type, up to 10 in landscape and 6 in portrait.
    private List<CommonDataListVO.CommonData> filterContentType(String contentType, List<CommonDataListVO.CommonData> data, int size) {
        // ContentType.ALL keeps every item; the size limit is checked before each item, and the
        // size argument does not change the limit.
        List<CommonDataListVO.CommonData> filteredList = new ArrayList<CommonDataListVO.CommonData>();
        for (int i = 0; i < data.size(); i++) {
        	Log.d(TAG, "commonDataList Type: " + data.get(i).contentType + ", Id : " + data.get(i).productId + ", name: " + data.get(i).productTitle);
            
            if (isLandscape()) {
                if (filteredList.size() >= 10) {
                break;
            }
            } else {
                if (filteredList.size() >= 6) {
                    break;
                }
            }
            if (contentType.equals(ContentType.ALL) || contentType.equals(data.get(i).contentType)) {
                Log.d(TAG, "filtered content list - type" + data.get(i).contentType + ", title : " + data.get(i).productTitle);
                filteredList.add(data.get(i));
            }
        }
        return filteredList;
    }

    /**
     * One event opens its event screen directly with id and title, several open the event list
     * screen, and a null mEventVO does nothing.
     */
    private void goEvent() {
    	Log.w("SamsungStore", Print.i());

        if (mEventVO != null) {
        	
            if (mEventVO.list.size() == 1) {
                int promotionId = mEventVO.list.get(0).promotionId;
                String promotionTitle = mEventVO.list.get(0).title;
                Intent intent = new Intent(getActivity(), EventActivity.class);
                intent.putExtra("promotionId", promotionId);
                intent.putExtra("promotionTitle", promotionTitle);
                intent.putExtra("/main/store/events", mEventVO.list);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MainEventActivity.class);
                intent.putExtra("/main/store/events", mEventVO.list);
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * The dialog opens only when brand names exist and no custom popup is already showing.
     */
    private void goBrandShop() {
        if (brandShopName != null && brandShopName.size() > 0 && !CustomPopupWinset.isVisibileCustomPopup(context)) {            
            makeDialogForBrandShop();
        }
    }
    
	    private void goCategory() {
	    	goSubCategory();    	
	    }	    
	    	
	    /**
	     * Reports the list name for the panel type through the BookList call with the seconds
	     * since onResume, then opens the more-list screen with the type, current content type and
	     * categories. Requires a non-empty category list; an unknown type still opens it with a
	     * null name.
	     */
	    private void goMore(int listType) {

	    	if (mCategoryMenuListVO != null && mCategoryMenuListVO.categoryList.size() != 0) {
	    	String typeofList = null;
	    	if(listType == 2) {
         typeofList = "Staff picks";

	    	}  else if (listType == 0) {
	    	    typeofList = "BestSellers";
	    	} else if(listType == 1) {
	    	    typeofList = "Recently published";
	    	} else if(listType == 3) {
			
	    	    typeofList = "Top free";
			}

            finishTimeStamp = System.currentTimeMillis() / 1000;
            Long timegap = finishTimeStamp - createTimeStamp;
            Log.d("SEO", "webtrends.BookList(" + typeofList + ", " + timegap.toString() + ");");

            WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(this.context);
            webtrends.BookList(typeofList, timegap.toString(), CommonApplication.GetEntryPointCode());

	        Intent intent = new Intent(getActivity().getBaseContext(), MainMoreListActivity.class);            
		    intent.putExtra("more_list_type", listType);
		    intent.putExtra("more_list_category", mCurrentContentType);
		    intent.putExtra("/categories", mCategoryMenuListVO.categoryList);
	        startActivity(intent);
	    	}
	    }


    
    /**
     * Reads the serialized KeyAndFiles from the ".categories" app file, parses its data as JSON
     * and stores the length of the "list" array in categoryCount. Any failure leaves the count
     * unchanged, and both streams are closed in finally, the object stream first since it wraps
     * the file stream.
     */
    private void loadCachCategory() {
        if (Log.V_ENABLED)
            Log.v("FileCache", "loadFromSdcard start");
        if (context == null) {
            if (Log.V_ENABLED) {
                Log.v("FileCache", "context is null stop cache load");
            }
            return;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = context.openFileInput(".categories");
            Log.v("FileCache", "mContext :" + context);
            ois = new ObjectInputStream(fis);
            KeyAndFiles item = (KeyAndFiles) ois.readObject();
            String str = new JSONObject(item.data).getString("list");

            JSONArray ja = new JSONArray(str);
            categoryCount = ja.length();
            Log.v("FileCache", "ja " + ja);
            Log.v("FileCache", "loadFromSdcard OK:CACHE_CATEGORY_LIST");

        } catch (Exception e) {

            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            if (Log.V_ENABLED) {
                Log.v("FileCache", "loadFromSdcard ERR:CACHE_CATEGORY_LIST");
            }
            Log.v("FileCache", "categoryCount " + categoryCount);
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (Exception e) {

                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            } 
	        }
        if (Log.V_ENABLED) {
        Log.v("FileCache", "loadFromSdcard done!");
        }
    }    
    
    /**
     * Asks for confirmation; the positive button signs out and updates the menu items, and the
     * negative button only closes the dialog.
     */
    private void processLogout() {
        PopupCommonMessageView view = new PopupCommonMessageView(context);
        new RHAlertBuilder(context).setTitle(R.string.logout).setView(view).setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OspPackageEngine.doSignOut(context);
                setMenuState();
            }
        }).setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
    

    
    /**
     * Acts only when the register, login and logout items exist. For account versions 100, 110 and
     * 200 it shows register without an account; with one it shows my page, login when signed out,
     * and logout only on 100 or 110, read from OspPackageEngine.version rather than the local
     * value.
     */
    private void setMenuState() {
        if (registItem != null && loginItem != null && logoutItem != null) {
            int version = OspPackageEngine.getOspVersion(context);
            switch (version) {
                case 0:
                    break;
                case 100:
                case 110:
                case 200:
                    RHOperationEngine engine = RHOperationEngine.getInstance();
                    boolean isExistAccount = engine.isExistSamsungAccount(context);
                    boolean isSignin = engine.isSignIn(context);
                    boolean isOSP10 = false;
                    if (OspPackageEngine.version == 100 || OspPackageEngine.version == 110) {
                        isOSP10 = true;
                    }
                    if (isExistAccount) {
                        registItem.setVisible(false);
                        logoutItem.setVisible(isOSP10);
                        loginItem.setVisible(isSignin ? false : true);
                        myPageItem.setVisible(true);
                    } else {
                        registItem.setVisible(true);
                        loginItem.setVisible(false);
                        logoutItem.setVisible(false);
                        myPageItem.setVisible(false);
                    }
                    break;
                default:
                    Log.e("SamsungStore", "setMenuState getOspVersion error : " + version);
                    break;
            }
        }
    }
    
    /**
     * After the account flow, whatever its result code, it clears the sync cache and reloads every
     * panel.
     */
    private void processLogin() {
        
        RHOperationEngine engine = RHOperationEngine.getInstance();
        engine.requireSamsungAccountNoRegistPopup(context, new IDataLoadedManager() {
            
            @Override
            public void onDataLoaded(int nResultCode) {
                
                if(Log.V_ENABLED) Log.v("SamsungStore", "processLogin onDataLoaded :" + nResultCode);

                SyncCacheProcessor.removeCache();
                mStoreViewDataEngine.refreshData();
                initData(2);
                refreshLayout();
            }
        });
    }

    // Debug dialog that opens the detail page of an entered product id.
    private void openDetailPageFromProductId() {
        LinearLayout ll = new LinearLayout(context);
        TextView tv = new CustomFontTextView(context);
        final EditText et = new CustomFontEditText(context);
        ll.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The entry field is 250 pixels wide; the typed text is passed unchanged as the product
        // id, even when empty.
        et.setLayoutParams(new ViewGroup.MarginLayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("ProductId : ");
        et.setHint("Put the ProductId...");
        ll.addView(tv);
        ll.addView(et);
        new RHAlertBuilder(context).setTitle("Call the DetailPage.").setView(ll)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonApplication.setEntryPointCode("Store main");
                DetailGateSingleTone.getInstance().gotoDetailActivity(context, et.getText().toString(), null, null);
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }
    
    public void setSelectionListPosition(final int position) {
    }
    
    /**
     * Uses the cached lucky box product while its one-hour window is open, otherwise asks the
     * server. A result code of 0 caches the start time and id and opens the detail; any other code
     * clears them, 4002 retries once and 4006 shows a toast.
     */
    private void getLuckyBoxData() {
        StoreViewEngine.LuckyBoxProductEngine engine = new StoreViewEngine.LuckyBoxProductEngine();
        // Asks the server when neither a start time nor an id is cached, or when the window has
        // ended.
        if((CommonApplication.luckyBoxProductStartTime.equals("") && CommonApplication.luckyBoxProductId.equals(""))
                || !isRemainCountDownTime()) {
            Log.d("LUCKYBOX", "request LuckyBoxProduct data to server.");
            engine.request(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.obj != null) {
                        mLuckyBoxProductVO = (LuckyBoxProductVO)msg.obj;
                        if(mLuckyBoxProductVO.resultCode == 0) {
                            CommonApplication.luckyBoxProductStartTime = mLuckyBoxProductVO.startTime;
                            CommonApplication.luckyBoxProductId = mLuckyBoxProductVO.productId;
                            gotoLuckyBoxProductDetail(CommonApplication.luckyBoxProductId);
                        } else {
                            int resultCode = mLuckyBoxProductVO.resultCode;
                            Log.e("LUCKYBOX", "resultCode : " + resultCode);
                            mLuckyBoxProductVO = null;
                            CommonApplication.luckyBoxProductStartTime = "";
                            CommonApplication.luckyBoxProductId = "";
                            if(resultCode == 4002 && !mLuckyBoxRetried) {
                                // Login error code case: reconnect once.
                                mLuckyBoxRetried = true;
                                getLuckyBoxData();
                            } else if(resultCode == 4006) {
                                Toast.makeText(context, "기간 내 럭키박스 상품이 없음", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        mLuckyBoxProductVO = null;
                    }
                }
            });
        } else {
            gotoLuckyBoxProductDetail(CommonApplication.luckyBoxProductId);
        }
    }
    
    /**
     * Remaining time is the start time plus 3,600,000 ms minus the server time; for a start 30
     * minutes before server time it is 1,800,000 and the result is true. An unparseable start time
     * leaves 0, which also counts as remaining.
     */
    private boolean isRemainCountDownTime() {
        String luckyboxStartTime = CommonApplication.luckyBoxProductStartTime;
        String luckyboxProductId = CommonApplication.luckyBoxProductId;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long remainedCountDownTime = 0;
        try {
            remainedCountDownTime = (timeFormat.parse(luckyboxStartTime).getTime() + (60 * 60 *1000)) - ConvertSystemTime.getServerTime();// 서버시간기준
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("LUCKYBOX", "surprise deal productId : " +luckyboxProductId +" , RemainCountDownTime : " + remainedCountDownTime);
        if(remainedCountDownTime >= 0) {
            Log.e("LUCKYBOX","isRemainCountDownTime :  true");
            return true;
        } else
        {
            Log.e("LUCKYBOX","isRemainCountDownTime :  false");
            return false;
        }
    }
    
    /**
     * Resets the retry flag so each tap allows one retry, and asks the user to sign in first when
     * no account exists; only result code 0 continues to the lucky box.
     */
    private void checkSingIn() {
        mLuckyBoxRetried = false;
        RHOperationEngine engine = RHOperationEngine.getInstance();
        if (engine.isExistSamsungAccount(context)) {
            getLuckyBoxData();
        } else {
            engine.requireSamsungAccount(context, new IDataLoadedManager() {
                @Override
                public void onDataLoaded(int nResultCode) {
                    switch (nResultCode) {
                        case 0:
                            getLuckyBoxData();
                            break;
                        default:
                            Log.e(TAG, "signInRHProcess failed. resultCode : " + nResultCode);
                            break;
                    }
                }
            });
        }
    }

    // Swiping Queue Image Set
    private void showSwipingQueueImage() {
        // Shows the cue and fades it out over 2000 ms while swipingImageHandler hides it after the
        // same delay; repeated calls queue more hide messages, and the earliest one hides it.
        swipingQueueImgView.setVisibility(View.VISIBLE); 
        
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(SWIPING_QUEUE_IMAGE_SHOWING_TIME);
        swipingQueueImgView.setAnimation(fadeOutAnimation);
        
        swipingImageHandler.sendEmptyMessageDelayed(0, SWIPING_QUEUE_IMAGE_SHOWING_TIME);
    }
    
    /**
     * tabId is the content type code stored as the second value of each tab's Pair; panels reload
     * only when it differs from the current type.
     */
    @Override
    public void OnHorizontalScrollTabClicked(int scrollableTabId, int index, String tabId) {
        
        if(setCurrentContentType(tabId)) {
            changeLayoutByContentType();
        }
    }
    
    /**
     * Stores the new type and reports whether it changed; the same tab tapped again returns false.
     */
    private boolean setCurrentContentType(String type) {

        String previousContentType = mCurrentContentType;
        this.mCurrentContentType = type;
        if(this.mCurrentContentType.equals(previousContentType)){
            return false;
        } else {
            return true;
        }
    }
    
    // Used in newspaper.
     private void changeLayoutByContentType()
     {
         // The newspaper rows exist in both orientations inside the bestseller panel; only the one
         // matching the current orientation is shown.
         LinearLayout linear1 = (LinearLayout)mBestsellerPanel.findViewById(R.id.news_additional_row);
    	 LinearLayout linear2 = (LinearLayout)mBestsellerPanel.findViewById(R.id.news_additional_row_l);
        if (this.mCurrentContentType.equals(ContentType.NEWSPAPER)) {
        	if(isLandscape())
        	{
        		linear1.setVisibility(View.GONE);
        		linear2.setVisibility(View.VISIBLE);
             }else{             
            	 linear2.setVisibility(View.GONE);
            	 linear1.setVisibility(View.VISIBLE);
        	}

        	 // Newspapers hide the new, featured and free panels and request only bestseller and
        	 // featured, the featured list feeding the promotion strip.
        	 mNewPanel.setVisibility(View.GONE);
            mFeaturedPanel.setVisibility(View.GONE);
            mFreePanel.setVisibility(View.GONE);
            getCertainTypeData(0);
            getCertainTypeData(2);
         } else {
        	 // Other types hide both newspaper rows, show new and featured, apply the free shop
        	 // rule and reload every panel.
        	 linear1.setVisibility(View.GONE);
        	 linear2.setVisibility(View.GONE);
        	 
        	 mNewPanel.setVisibility(View.VISIBLE);
             mFeaturedPanel.setVisibility(View.VISIBLE);            
             if(StoreDataContainer.isAvailableFreeShop())
             {
            	 mFreePanel.setVisibility(View.VISIBLE);
            }
	        else if(mFreePanel!=null)
        	{
	        	if(mFreePanel.isShown())
	        		mFreePanel.setVisibility(View.GONE);
        	}
            
            getAllPanelData();
        }
    }

    // Refresh the adult book images after sign in.
    private synchronized void refreshAdultView()
    {
        
        // Reloads the held-back adult covers when the user is 19 or older, skipping entries
        // recorded under another content type. The list is cleared after one pass, so entries not
        // reloaded are dropped.
        if(viewHolderList.size() != 0)
        {
            for(int i = 0 ; i< viewHolderList.size(); i++)
            {
                ViewHolder holder = viewHolderList.get(i); 
                
                // The comparison is by reference, so it matches when the holder kept the same
                // String object that mCurrentContentType holds now.
                if(holder.contentsType != mCurrentContentType)
                {
                    continue;
                }
    
                RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                if(instance.getUserInfo().userAge >= 19) {
                    WebImageView view  = (WebImageView) holder.savedView;
                        if(view.getId() == R.id.img_rec1) {
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.landing_default_adultbooks_01, 
                                    R.drawable.landing_default_adultbooks_01, 0, view.getWidth(), view.getHeight());
                        } else if (view.getId() == R.id.img_rec2) {
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight());
                        } else if (view.getId() == R.id.img_rec3) {
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight());
                        } else if (view.getId() == R.id.img_rec4) {
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight());
                        } else if (view.getId() == R.id.img_rec5) {
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.landing_default_adultbooks_02, 
                                    R.drawable.landing_default_adultbooks_02, 0, view.getWidth(), view.getHeight());
                        } else {
                            view.setHasEffectImage(false);
                            view.setWebImage(holder.thumbnailImageUrl, R.drawable.list_default_adultbooks_04, 
                                    R.drawable.list_default_books_04, 0, view.getWidth(), view.getHeight());
                            
                        }
                }
            }
            
            viewHolderList.clear();
        }
    }
    
    public void setLayoutByOrientationState() {
    }
    
    /**
     * Shows the landscape rows (child 2, newspaper child 4) with a 40 dp action bar or the
     * portrait rows (child 1, newspaper child 3) with 48 dp. With bRefresh it rebuilds the tabs
     * and reloads data, only bestseller, featured and events for newspapers.
     */
    public void changeLayout(boolean bRefresh) {
    	if (isLandscape()) {
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
    		params.height = ResolutionSettingUtil.DpToPixel( 40);
    		mActionBar.setLayoutParams(params);
             mFeaturedPanel.getChildAt(1).setVisibility(View.GONE);
             mFeaturedPanel.getChildAt(2).setVisibility(View.VISIBLE);
             mBestsellerPanel.getChildAt(1).setVisibility(View.GONE);
             mBestsellerPanel.getChildAt(2).setVisibility(View.VISIBLE);
             if (this.mCurrentContentType.equals(ContentType.NEWSPAPER))
             {
            	 mBestsellerPanel.getChildAt(3).setVisibility(View.GONE);
                 mBestsellerPanel.getChildAt(4).setVisibility(View.VISIBLE);
             }
             mNewPanel.getChildAt(1).setVisibility(View.GONE);
             mNewPanel.getChildAt(2).setVisibility(View.VISIBLE);
             mFreePanel.getChildAt(1).setVisibility(View.GONE);
             mFreePanel.getChildAt(2).setVisibility(View.VISIBLE);
             mBookPromotionLayout.getChildAt(0).setVisibility(View.GONE);
             mBookPromotionLayout.getChildAt(1).setVisibility(View.VISIBLE);
    		} else {
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
        		params.height = ResolutionSettingUtil.DpToPixel( 48);
        		mActionBar.setLayoutParams(params);
             mFeaturedPanel.getChildAt(2).setVisibility(View.GONE);
             mFeaturedPanel.getChildAt(1).setVisibility(View.VISIBLE);
             mBestsellerPanel.getChildAt(2).setVisibility(View.GONE);
             mBestsellerPanel.getChildAt(1).setVisibility(View.VISIBLE);
             if (this.mCurrentContentType.equals(ContentType.NEWSPAPER))
             {             
            	 mBestsellerPanel.getChildAt(4).setVisibility(View.GONE);
                 mBestsellerPanel.getChildAt(3).setVisibility(View.VISIBLE);
             }
             mNewPanel.getChildAt(2).setVisibility(View.GONE);
             mNewPanel.getChildAt(1).setVisibility(View.VISIBLE);
             mFreePanel.getChildAt(2).setVisibility(View.GONE);
             mFreePanel.getChildAt(1).setVisibility(View.VISIBLE);

            mBookPromotionLayout.getChildAt(1).setVisibility(View.GONE);
            mBookPromotionLayout.getChildAt(0).setVisibility(View.VISIBLE);
         }
				 if(bRefresh)
		         {
		        	 setCategoryData();         
		        	 if (this.mCurrentContentType.equals(ContentType.NEWSPAPER))
		        	 {
		        		 getCategoryData();
		        		 getCertainTypeData(0);
		        		 getCertainTypeData(2);
		        		 getEventData();
		        	 }
		        	 else
		        	 {
		        		 initData(2);
		        		 refreshLayout();
		        	 }
		         }
    }    
        
    /**
     * Preloads at most the last 24 thumbnails into the cache. For 30 items the start index is 6,
     * so items 6 to 29 load; each cached or finished image raises the counter, which reaches 30
     * when all are done.
     */
    private void ImproveImageLoadingLogic(CommonDataListVO data) {

        final int dataSize = data.commonDataList.size();

        if(dataSize < 24) {
            mStartImageIndex = 0;
        } else  {
            mStartImageIndex = dataSize - 24;
        }

        Log.v("SamsungStore", " **** start Image Loading....");
        for(int i=mStartImageIndex; i < dataSize; i++) {
            if(BitmapFileCacheProcessor.getInstance().getBitmap(data.commonDataList.get(i).thumbnailImageUrl) != null) {
                mStartImageIndex++;
                Log.v("SamsungStore", "skip! already existed Image" + i);
                notifyAdapterToRefresh(dataSize);
                continue;
            } else {
                Log.v("SamsungStore", "start Image loading : " + i);
                WebImageView wImageVIew = new WebImageView(context);
                wImageVIew.setWebImageListner(new WebImageView.IWebImageListener() {
                    
                    @Override
                    public void onWebImageLoaded(View view, int nResultCode) {
                        
                        mStartImageIndex++;
                        Log.v("SamsungStore", "Image load finished " + mStartImageIndex);
                        notifyAdapterToRefresh(dataSize);
                    }
                });
                wImageVIew.setWebImage(data.commonDataList.get(i).thumbnailImageUrl);
            }
        }
    }
    
    /**
     * Only logs once the counter equals the data size.
     */
    private void notifyAdapterToRefresh(int dataSize) {
        if(mStartImageIndex == dataSize) {
            Log.v("SamsungStore", " **** refresh time ! ****");
        }
    }

    @Override
    public void attachView() {
               
    }

    @Override
    public void detachView() {
               
    }
    
    /**
     * Called when store initialization finishes: it marks init done, saves the user email, clears
     * the sync cache and refreshes the engine. Without a currency sign it fetches store data
     * first; with one it fills the panels unless cashThread already does so (isCash). An update
     * check follows unless the CommonApplication flag tested below is set.
     */
    public void initStoreFragment()
    {
    	context = getActivity();
    	
    	this.isInitActivityStart = false;
        this.isInitActivityDone = true;

        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        if(instance != null && instance.getUserInfo() != null && context != null) {
            StoreDataContainer.setUserEmailId(context, instance.getUserInfo());
            String emailId = instance.getUserInfo().emailId;
        }

        SyncCacheProcessor.removeCache();
        mStoreViewDataEngine.refreshData();
        
        if(StoreDataContainer.getCurrencySign().equals(""))
        	requestCommonStoreData();
        else
        {
        	if(!isCash)
        	{
	        	 initData(2);
	             refreshLayout();
        	}
        }
        if (!CommonApplication.isEverglades) {
            new CheckUpdateAsync().execute();
        }
          
    }
    
    /**
     * When the tab bar reaches the attach point, its selection and scroll offset are copied to the
     * fixed copy, which is shown; when it leaves, they are copied back and the copy is hidden. An
     * index of -1 means no tab is selected and is not copied.
     */
    @Override
    public void onAttachableState(View view, boolean attach) {
        if(attach) {
            if(mContentsTypeTabs.getCurrentTabIndex() != -1) {
                mCopiedContentTypeTab.selectTabAt(mContentsTypeTabs.getCurrentTabIndex());
             }
              mCopiedContentTypeTab.setScrollX(mContentsTypeTabs.getScrollX());
              mCopiedContentTypeTab.setVisibility(View.VISIBLE);
        } else {
            if(mCopiedContentTypeTab.getCurrentTabIndex() != -1) {
                mContentsTypeTabs.selectTabAt(mCopiedContentTypeTab.getCurrentTabIndex());
            }
            mContentsTypeTabs.setScrollX(mCopiedContentTypeTab.getScrollX());
            mCopiedContentTypeTab.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * The fixed category copy and its background are shown only while the category row is
     * attached.
     */
    @Override
    public void onAttachableStateCategory(View view, boolean attach) {
    	if(attach)
    	{
    		mCategoryCopyView.setVisibility(View.VISIBLE);
    		mCategoryCopyViewBack.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mCategoryCopyView.setVisibility(View.INVISIBLE);
    		mCategoryCopyViewBack.setVisibility(View.INVISIBLE);
    	}
    }
    
    // type 1: loading contents, type 2: downloading contents
    private void progressbarShow(int type) {
    	
    	// A new dialog is created on every call; a type other than 1 or 2 shows it without a
    	// message.
    	progressViewMain = new ProgressDialog(context);
        progressViewMain.setCanceledOnTouchOutside(false);
        if(type == 1) {
            progressViewMain.setMessage(getResources().getString(R.string.contents_loading));
        } else if (type == 2) {
            progressViewMain.setMessage(getResources().getString(R.string.contents_downloading));
        }
        progressViewMain.show();
    }

    
    private void progressbarDismiss() {
    	// Setting the field to null makes later download callbacks skip the dismiss; the swipe cue
    	// is shown after each dismiss.
    	if(progressViewMain != null) {
    		progressViewMain.dismiss();
    		progressViewMain = null;
    		showSwipingQueueImage();
    	}
    }

    /**
     * Despite the parameter names id and index, the constructor stores the cell view and the
     * content type.
     */
    private class ViewHolder {

	    private View savedView;
        private String thumbnailImageUrl;
	    private String contentsType;
	    
	    public ViewHolder(View id, String url, String index) {

            savedView = id;
	        thumbnailImageUrl = url;
	        contentsType = index;
	    }
	}
    
    /**
     * Appends without checking for duplicates; refreshAdultView consumes the list.
     */
    private void addViewtoList(View view, String url, String contentsType) {
        ViewHolder refreshView = new ViewHolder(view, url, contentsType);
        viewHolderList.add(refreshView);
    }
    
    /**
     * Handles the detail data from gotoPreview: result code 0 with previewYn "Y" opens the preview
     * when its file exists, otherwise shows the download dialog and starts the preview download,
     * which onFinishDownload later closes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final int resultCode = Integer.valueOf(msg.arg1);
            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
            if(resultCode == 0) {
                detailDataVO = (DetailDataVO)msg.obj;
                if(detailDataVO.previewYn.equals("Y")){
                	if(DownloadUtil.isDownloadedPreViewFile(mEmailId, detailDataVO.productId, detailDataVO.contentType, detailDataVO.previewFormatCode)) {
					openPreviewBook();
                    } else {
                    	progressbarShow(2);
                    	new DownloadManager(context).setProductTitle(detailDataVO.productTitle).startPreviewDownload(detailDataVO.productId,detailDataVO.thumbnailImageUrl);
                    }
                } else {
                	Toast.makeText(context, "no preview", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    
    @Override
    public void onFinishDownload(String typeKey, DownloadDataInfo data) {
        // Only the dialog is dismissed here; the preview is not opened when its download finishes.
        if(mProductId.equals(data.productId)) {
            progressbarDismiss();
        }

    }

    @Override
    public void onStartDownload(String typeKey, DownloadDataInfo data) {
    }

    @Override
    public void onDownloading(String typeKey, DownloadDataInfo data) 
    {
	
	}


    @Override
    public void onFailDownload(DownloadDataInfo data) {
        // Fail and cancel dismiss the dialog for any product, not only mProductId.
        progressbarDismiss();
    }

    @Override
    public void onCancelDownload(DownloadDataInfo data) {
        progressbarDismiss();
    }    
    
    
    @Override
    public void onInstallFinish(boolean isSuccess, DownloadDataInfo data) {
    }
	
	// Loads the cached panels shortly after the view is created.
	Thread cashThread = new Thread() {

		@Override
		public void run()
		{
			try {
				// Waits 100 ms, then posts message 1 so initData and refreshLayout run on the
				// handler's thread, where views may be changed.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
		   }
			mThreadHandler.sendMessage(Message.obtain(mThreadHandler, 1));
		}
	};
	
    /**
     * Created on the fragment's thread; message 1 fills every panel and refreshes the layout, and
     * other codes are ignored.
     */
    public Handler mThreadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        	switch (msg.what) {
			case 1:
				initData(2);
	            refreshLayout();
				break;
			default:
				break;
			}
        }
    };

    /**
     * Codes compared with tab ids and with each item's contentType; ALL keeps every item in
     * filterContentType.
     */
    private interface ContentType {
        String ALL = "00";
        String BOOKS = "01";
        String COMICS = "02";
        String MAGAZINES = "03";
        String NEWSPAPER = "04";
    }

    /**
     * The ordinals 0 to 3 line up with the integer panel types used in the methods above, which
     * pass raw ints.
     */
    private enum PanelType {
        BESTSELLER,
        NEW,
        FEATURED,
        FREE
    }
}
