package com.sec.readershub2.store.detail.main;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.DeviceStatusListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.ILoginInfoBuilder;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ImageUrlConverter;
import com.sec.readershub2.store.common.engine.util.OrientationManager;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.model.AddWishListResponseVO;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.common.view.imagebutton.CustomProgressButton;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.engine.CommentExVOEngine;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.engine.NewsUpdateVOSamsungEngine;
import com.sec.readershub2.store.detail.engine.SeriesVOEngine;
import com.sec.readershub2.store.detail.engine.SmartChoiceVOEngine;
import com.sec.readershub2.store.detail.engine.WishItemsSubmitEngine;
import com.sec.readershub2.store.detail.model.CommentDataVO;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.NewsUpdateVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.PackageListItemView;
import com.sec.readershub2.store.detail.view.TabBookView_v12;
import com.sec.readershub2.store.detail.view.TabCommentListView_v12;
import com.sec.readershub2.store.detail.view.TabRelatedListView;
import com.sec.readershub2.store.detail.view.TabSeriesListItemView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.detail.view.activity.CommentListActivity;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.detail.view.activity.ImageGalleryActivity;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.widget.WebImageView.WebImageView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The lint check that flags a colour resource ID passed where a colour value is expected is
 * suppressed for the whole class.
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {
    public static final String PKG_IMS_VIEWER = "com.mstory.spsviewer";
    public static final String PKG_COMMON_VIEWER = "com.samsung.ebook.reader";
    public static final String PKG_SAMSUNG_APPS = "com.sec.android.app.samsungapps";
    /**
     * The entry types 0 and 1 are compile-time constants, so code that reads them inlines their
     * values.
     */
    public static final int ENTER_TYPE_DETAIL = 0;
    public static final int ENTER_TYPE_MYPAGE = 1;

    public static final int ACTIVITYCODE_VIEWSTILL = 546465;


    private LinearLayout ll_info_area;
    private LinearLayout ll_title_area;
    private RelativeLayout mTableLayout;
    private RelativeLayout mThumbnailLayout;

    private TableRow mTableRowInfoRating;
    private TableRow mTableRowInfoPublisher;
    private TableRow mTableRowInfoCategory;
    private TableRow mTableRowInfoAuth;
    private RelativeLayout rlImageSwipe;
    private RelativeLayout rlImageFull;
    private WebImageView bookImageFull;
    private LinearLayout ll_surprise_deal;
    private LinearLayout addWishlistLayout;
    private TableRow mTableRowInfoEvent;
    private TableRow mTableRowInfoPriceRent;
    private CustomImageButton btnPreviewViewer;
    private TableRow mTableRowInfoPriceSubscribe;

    private TextView tvSubscribePrice = null;
    private TextView tvSubscribePeriod = null;
    private ImageView iv_adult_has;

    private TextView tvBookTitle_large;
    private TextView tvBookTitle_small;
    private TextView tvBookTitle_sub;
    private TextView tv_title_large_shadow;
    private TextView tv_title_small_shadow;
    private TextView tv_title_sub_shadow;

    private TextView tvDcPriceGlobal;
    private TextView tvDcRateGlobal;
    private TextView tvPriceGlobal;
    private TextView tvDcPriceTitle;

    private TableRow mTableRowInfoPriceBuy;
    private TextView tvPriceTitle;
    private TextView tvRetailSale;
    private TextView tvRatingTitle;
    private TextView tvOrderType;
    private LinearLayout llPriceLayout;

    private CustomFontTextView iv_bundle_has;
    private CustomFontTextView iv_event_has;
    private CustomFontTextView iv_series_has;
    private TextView bookInfoType;
    /**
     * This engine is fetched once, when the class is initialised, and the same reference is shared
     * by every instance.
     */
    public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
    /**
     * The order types are public static but not final, so they are not compile-time constants. Any
     * code can reassign them, and comparisons see the current value.
     */
    public static String ORDER_TYPE_SINGLE_PURCHASE = "1";
    public static String ORDER_TYPE_SERIES_PURCHASE = "2";
    public static String ORDER_TYPE_SINGLE_RENT = "3";
    public static String ORDER_TYPE_SUBCRIPTION_PURCHASE = "4";
    /**
     * The subscription states 0, 1 and 2 are non-final statics as well. They must stay distinct
     * for comparisons against them to mean anything.
     */
    public static int SUBSCRIPTION_TYPE_DOWNLOAD = 0;
    public static int SUBSCRIPTION_TYPE_NOT_SUBSCRIPT = 1;
    public static int SUBSCRIPTION_TYPE_READY_PRODUCT = 2;
    private String mLatelyProductId = null;

	/**
	 * Starts at 0, which matches neither subscription constant, so the download button treats it
	 * like "not subscribed".
	 */
	private int subscriptionCheck = 0;


    private LinearLayout mPackageListLayout;
    private CustomProgressButton btnDownProgress;

    private Button mShadowButtonMainDownload;
    private LinearLayout mShadowButtonProgressLayout;
    private LinearLayout mShadowButtonsLayout;
    private Button mShadowButtonPurchase;
    private Button mShadowButtonRentDown;
    private Button mShadowButtonRentView;
    private Button mShadowButtonRent;
    private Button mShadowButtonMainView;
    private Button mShadowButtonSubscribe;
    private LinearLayout mShadowDownProgressLayout;
    private TextView mShadowDownLoadText;
    private ProgressBar mShadowDownLoadProgress;
    private TextView mShadowDownLoadRateText;
    private Button mShadowDownLoadCancelBtn;

    /**
     * The action string is identical to its own constant name.
     */
    private static final String ACTION_COMMENT = "ACTION_COMMENT";


    private ImageView mPreviewIcon;

    private TextView promotionTitle;
    private TextView mSurpriseDiscount;
	
	private NumberFormat numberFormat = NumberFormat.getInstance();

    private LuckyBoxProductVO mLuckyBoxProductVO;
    private LinearLayout llBookTitle;
    private LinearLayout llBookTitleShadow;
    private LinearLayout ll_shardow;
    private float shadow_actionbar_h = -1;
	private boolean isUserID = false;
    public boolean isPressedDownloadButton = false;
	private boolean isAlreadyRent = false;
    private boolean isBuyFree;
    private boolean isRentFree;
    private boolean isSubsFree;

    private TextView tvOrderTypeRent;
    private TextView tvOrderTypeSubscribe = null;
    private CustomFontTextView mCommentText;
    private boolean isPackageItemEachDownload;
    private boolean isOnlyRegularProduct;
    private boolean isPreviewDownload;
	private boolean isAllSeriesFree = false;
	private boolean isAllSeriesPurchased = false;

	private String mUserEmail = "";
	Intent viewNowIntent = null;
	
	/**
	 * The smart-choice reply is the last step of a normal load. It closes the purchase progress
	 * dialogs and then draws the screen.
	 */
	private Handler mSmartChoiceHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			int resultCode = Integer.valueOf(msg.arg1); 
			DebugUtil.showDebugToast(context, "smart choice resultCode : " + resultCode, 0); 
			// close the progress popups
			if(progressViewMain != null )
				detailViewInit = false;
			
			if( progressViewPurchaseOk != null ) {
				progressViewPurchaseOk.dismiss();
				progressViewPurchaseOk = null;
			}
			if (progressPurchaseView != null) {
			progressPurchaseView.dismiss();
			progressPurchaseView = null;
			}
			if( isUniPurchase ) 
				isUniPurchase = false;

			detailDataVO.smartChoiceDataVO = (SmartChoiceDataVO) msg.obj;
			// Content type "04" builds no layout here. It requests the latest issue, and
			// mSubscriptionHandler draws the layout once that reply arrives.
			if(detailDataVO.contentType.equals("04"))
			{
				NewsUpdateVOSamsungEngine newsUpdateVOSamsungEngine = new NewsUpdateVOSamsungEngine();
				Map<String, Object> inputMap = new HashMap<String, Object>();
				inputMap.put("deviceId", ModelUtil.getModelName());
				inputMap.put("newspaperCodeList", detailDataVO.newspaperCode);
				newsUpdateVOSamsungEngine.request(inputMap, mSubscriptionHandler);
			}
			else
			{
			initLayout();
			initData();
			initTalkback();
			}
			if (!((Activity) context).isFinishing()) {
			BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
			}
			activity.setBackgroundLayout(false);
			// This early return prevents initListener from running twice for "04", since
			// mSubscriptionHandler calls it after its layout exists.
			if (detailDataVO.contentType.equals("04"))
				return;
			
			initListener();
			
			if ( FLAG_TAB_COPY || FLAG_TAB_COPY_land ) {
            	initTabScrollView();
            }
		} 
	};
	
	private boolean isDownload = false;
	
	/**
	 * Stores the review data and shows the total count, for example "(12)". Before the layout
	 * exists, mCommentText is null and only the data is kept.
	 */
	private Handler mReviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            if (msg.obj == null) {
                android.util.Log.e("my", "review message null");
                return;
            }

            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, 0);

            detailDataVO.commentDataVO = (CommentDataVO) msg.obj;
            if ( mCommentText != null )
            {
            	int commentCount =detailDataVO.commentDataVO.totalCount.intValue();
                mCommentText.setText("(" + commentCount + ")");
                mCommentText.refreshDrawableState();
            }

            return;
        }
    };

    private RelativeLayout mDownLoadLayout;

    private TextView mDownLoadText;
    private Button mDownLoadCancelBtn;
    private TextView mDownLoadRateText;
    private ProgressBar mDownLoadProgress;
    private LinearLayout mButtonProgressLayout;
    private LinearLayout mButtonsLayout;
	private boolean isButtonClickable = true;

    /**
     * The download states occupy the contiguous range 11 to 16, one value per state. A new state
     * needs a value that does not collide with these.
     */
    public static final int DOWN_STATE_START = 11;
    public static final int DOWN_STATE_DOWNLOADING = 12;
    public static final int DOWN_STATE_FINISHIDOWN = 13;
    public static final int DOWN_STATE_INSTALL_FINISH_SUCCESS = 14;
    public static final int DOWN_STATE_INSTALL_FINISH_FAIL = 15;
    public static final int DOWN_STATE_DOWN_FIAL = 16;
	private boolean bHasDownloadAction = false;
	private boolean isUniPurchase = false;

	private String viewNowProductId = "";
	private boolean isSubscribe = false;

    private boolean isHasSeries;
    private ArrayList<SeriesDataVO.Series> itemList;
	public boolean isPurchasePress = false;
	
	private boolean needSeriesAutoDownload = false;
	public boolean detailViewInit = false;
	private boolean detailEngineInit = false;
    
	private boolean downloadcacel = false; 	
	/**
	 * Compared against "Y". When the load fails with 4002 or 4007, the global lucky-box product id
	 * and start time are cleared.
	 */
	private String luckyBoxPrdYn = "N" ;
	
	private boolean isAutoDownloading = false;

    private boolean isPossibleSubs;
    private boolean isPossibleBuy;
    private boolean isPossibleRent;
	private boolean isAlreadyPurChased = false;
	private boolean isAlreadySubscribe = false;
    public boolean isPackageDownCancelPress = false;

	private boolean noBuyNespaper = false;
	private boolean isClickedFreeRent = false;
	private boolean isSeriesTabSelected = false;
	private int downloadTotalCnt = 0;
    private ArrayList<String> needSeriesAutoDownloadProductId;
	
	/**
	 * Index into detailDefaultBg, set once in the constructor to a value in 0..length-1.
	 */
	int ranNum = 0;
	
    public ArrayList<String> DOWNLOADINGQUEUE = new ArrayList<String>();
	private String mMainTitle = ""; 

	/**
	 * A reload after onRestart refreshes only the buttons, not the whole layout.
	 */
	private Handler mRestartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, 0); 
			if (resultCode == 0) {
				// A non-zero result or an empty object leaves the current data and the progress
				// dialog as they are.
				if (msg.obj != null) {
					detailDataVO = (DetailDataVO) msg.obj;
					
					initButtons();
					setPurchaseButtons();
					setDownloadButtons();

					// closing progress view
					detailViewInit = false;
					progressbarDismiss();

					Log.e("RH20",
							"BroadcastReceiveManager.registerBRCallback(DetailView.this);");
					BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
				}
			}
		}
	};
	public final int RH_RESULT_PARAMETER_ERROR = 1102;
	public final int RH_RESULT_WRONG_USERID = 5000;
	/**
	 * These values are passed both to deviceRegister and to ShowIMSViewerDialog as the purchase
	 * kind.
	 */
	private final int PURCHASE_TYPE_BUY = 0;
	private final int PURCHASE_TYPE_RENT = 1;
	private final int PURCHASE_TYPE_SUBSCRIBE = 2;

	/**
	 * Handles the product load. Result 0 stores the data and continues the load. Any other code
	 * releases orientation and progress and handles 4002, 1102 and 4007. Other codes only log.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, 0);
			if (resultCode == 0) {
				m_bHandlerResult = true;
				// The ACSM progress receiver is registered only after a successful load. It
				// filters on detailDataVO.productId, which is set on the next line.
				// Only the e-book service and this app, holding the permission, can send the progress
				context.registerReceiver(acsmDownloadReceiver, new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"),
						"com.sec.readershub.permission.DOWNLOAD_PROGRESS", null);
				detailDataVO = (DetailDataVO) msg.obj;

				// Age limit "19" flags the activity. adultCheck runs at once when an account
				// exists, while the sign-in callback only logs.
				if (detailDataVO.ageLimit.equals("19")) {
					((DetailActivity_v12) context).isAdultCheck = true;
					if (rhOperationEngine.isExistSamsungAccount(context)) {
						Log.e("detailview","adultCheck");
						adultCheck();
					} else {
						rhOperationEngine.requireSamsungAccount(context,
								new IDataLoadedManager() {
									@Override
									public void onDataLoaded(int nResultCode) {
										switch (nResultCode) {
										case 0:
											Log.e("detailview","adultCheck - 1");
											break;
										default:
											Log.e("detailview","adultCheck - 2");
											break;
										}
									}
								});
					}
				}
				// Products flagged isSrsProduct are drawn at once. Other products wait for the
				// review and smart-choice replies, and the layout is built in mSmartChoiceHandler.
				if (((DetailActivity_v12) context).isSrsProduct) {
					detailViewInit = false;
					initLayout();
					initData();
					initTalkback();
					if (!((Activity) context).isFinishing()) {
					BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
					}
					activity.setBackgroundLayout(false);
					// Content type "04" skips the listeners and the tab copy here.
					if (!detailDataVO.contentType.equals("04")) {
						initListener();
		                if ( FLAG_TAB_COPY  || FLAG_TAB_COPY_land) {
		        	    	initTabScrollView();
		        	    }
					}
				} else {
					new CommentExVOEngine( context, detailDataVO.productId, "date",
							mReviewHandler ).initNetwork( 1, 24 );
				new SmartChoiceVOEngine( context, detailDataVO.productId, mSmartChoiceHandler ).initNetwork();
				}
				WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
        		webtrends.BookBrowse(detailDataVO.genre, detailDataVO.productId,
        				detailDataVO.productTitle, CommonApplication.GetEntryPointCode(),
        				detailDataVO.regWishlistId);
			} else {
				// Dialogs are dismissed and nulled so later handlers do not dismiss them twice.
				unlockOrientation();
				
				if( progressViewMain != null ) {
					detailViewInit = false;
					progressViewMain.dismiss();
					progressViewMain = null;
				}
				if( progressViewPurchaseOk != null ) {
					progressViewPurchaseOk.dismiss();
					progressViewPurchaseOk = null;
				}
				
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				Log.e( "EG-Detail", "resultCode : " + resultCode );
				// 4002 clears any lucky-box product, shows a toast and closes the screen.
				if ( resultCode == 4002 ) {
					if ( luckyBoxPrdYn.equals("Y") ) { 
						Log.e("LUCKYBOX", "invalid luckybox product");
						CommonApplication.luckyBoxProductStartTime = "";
						CommonApplication.luckyBoxProductId = "";
					}
					Toast.makeText( context, R.string.result_code_4002, Toast.LENGTH_SHORT ).show();
					((AbstractDetailActivity) context).finish();
				} else if (resultCode == RH_RESULT_PARAMETER_ERROR ) {

					// show() can throw when the activity window is gone. The exception is only
					// logged, and the screen stays open.
					try 
					{
						new AlertDialog.Builder( context ).setTitle(R.string.notice) 
							.setMessage(R.string.result_code_1102)
							.setPositiveButton( R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((AbstractDetailActivity) context).finish();
								}
							}).show();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} else if(resultCode == 4007) {
					
					// Lucky-box state is cleared for 4007 regardless of luckyBoxPrdYn.
					CommonApplication.luckyBoxProductStartTime = "";
					CommonApplication.luckyBoxProductId = "";
					try {
						new AlertDialog.Builder(context)
						.setTitle(R.string.notice) 
						.setMessage("This product is not LuckyBox Product")
						.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										((AbstractDetailActivity) context).finish();
									}
								}).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
    // default backgrounds, one of them is picked at random
    private final int[] detailDefaultBg = new int[]{
    		R.drawable.detail_default_bg_05,
    		R.drawable.detail_default_bg_06,
    		R.drawable.detail_default_bg_07,
    		R.drawable.detail_default_bg_08
    };

	/**
	 * The progress dialog and orientation are released before any check, so every reply frees
	 * them, even an empty one.
	 */
	private Handler mAddWishRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			detailViewInit = false;
			unlockOrientation();
			progressbarDismiss();
			if (msg.obj == null) {
				Log.e("detailview_v12", "JSON result is null");
				return;
			}
			if (msg.arg1 == 0) {
				AddWishListResponseVO result = (AddWishListResponseVO) msg.obj;				
				
				DebugUtil.showDebugToast(context, "resultCode : " + result.resultCode, 0);
				Log.e( "my", "result : " + result.toString() + ", result.resultCode : " + result.resultCode + ", result.wishlistid : " + result.wishListId );

				if (result.resultCode == 0) {

					setWishlistEnable(true);
					Toast.makeText(context,
							getResources().getString(R.string.toast_added_wish),
							Toast.LENGTH_SHORT).show();
					// A wishListId of -1 means no id came back, so the product is reloaded to pick
					// it up.
					if (result.wishListId == -1)
						onRestart();
					else
						detailDataVO.regWishlistId = result.getWishListId();
				} else if (result.resultCode == 4202) {
					// 4202 only shows a toast, and the button stays enabled.
					Toast.makeText(context,getResources().getString(R.string.billing_already_purchase_msg),Toast.LENGTH_SHORT).show();
					
				} else if (result.resultCode == 4201) {
					// 4201 shows a toast and reloads the product.
					Toast.makeText(context,
							getResources().getString(R.string.result_code_4201),
							Toast.LENGTH_SHORT).show();
					onRestart();
				}
			}
		}
	};

	/**
	 * Removing sets the button to "not listed" before the request. A failure code sets it back to
	 * listed.
	 */
	private Handler mRemoveWishRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			detailViewInit = false;
			progressbarDismiss();
			unlockOrientation();

			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(context, "remove wishlist resultCode : " + resultCode, 0); 

			if (resultCode == 0) {
				setWishlistEnable(false);
				// An empty regWishlistId makes the next wishlist tap add again.
				detailDataVO.regWishlistId = "";
				Toast.makeText(context,getResources().getString(R.string.toast_remove_wish),Toast.LENGTH_SHORT).show();
			} else if (resultCode == RH_RESULT_PARAMETER_ERROR) {
				setWishlistEnable(true);
				Log.e("RH_EG_DETAILVIEW",
						"remove wish list fail, parameter error");

			} else if (resultCode == RH_RESULT_WRONG_USERID) {
				setWishlistEnable(true);
				Log.e("RH_EG_DETAILVIEW", "remove wish list fail, wrong userid");
			}
		}
	};

	/**
	 * The first update in the list is taken as the latest issue. An empty list leaves
	 * mLatelyProductId null, so view-now and cancel fall back to the product id.
	 */
	private Handler mSubscriptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.obj == null )	return;
			
			ArrayList<NewsUpdateVO> serverupdateList =(ArrayList<NewsUpdateVO>) msg.obj;
			
			if( serverupdateList.size() > 0 ) { 
				mLatelyProductId  =	serverupdateList.get(0).getNewsProductId();							
				checkDateNespaper(serverupdateList.get(0).getLastUpdateDate());
			}
			
			initLayout();
			initData();
			initTalkback();
			if (!((Activity) context).isFinishing()) {
				BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
			}
			activity.setBackgroundLayout(false);
			
			initListener();
			if ( FLAG_TAB_COPY  || FLAG_TAB_COPY_land) {
				initTabScrollView();
			}
		}
	};
	
	/**
	 * Stores the package's series list and redraws the package views. An empty reply leaves both
	 * unchanged.
	 */
	private Handler mPackageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			unlockOrientation();
			
			int resultCode = Integer.valueOf(msg.arg1);
			Log.e("my", "detailview package handler called result code : " + resultCode);
			if (msg.obj == null)
				return;

			detailDataVO.seriesDataVO = (SeriesDataVO) msg.obj;
			addPackageViews();
			
			// Consumed once. It is cleared after the download starts, so later series refreshes do
			// not start another.
			if ( freePackageDownload ) {
				downloadProduct();
				freePackageDownload = false;
			}
		}
	};

    private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;
	private int mDownloadedPackageFiles = 0;
	
	/**
	 * 1024^3 = 1073741824, which still fits in an int.
	 */
	private final int CONVERT_TO_MB = 1024 * 1024;
	private final int CONVERT_TO_GB = 1024 * 1024 * 1024;
	
	private boolean isPackageDownAllSuccess = true;
	private boolean freePackageDownload = false;
	
	Handler downloadUIHandler = new Handler();

	private boolean isHasPreview = false;
	private boolean m_bHandlerResult = false;
	private boolean isPress = false;
    private DetailTabView tab;
    private TabSeriesListView tabSeriesList;
    private TabBookView_v12 tabBook;
    private TabCommentListView_v12 tabCommentList;
	
	private int tabIndexForCommnet = -1;
    /**
     * These flags are static and non-final, so every DetailView_v12 instance reads and writes the
     * same value. A change made by one view is seen by all the others.
     */
    private static boolean FLAG_TAB_COPY = true;
    private static boolean FLAG_TAB_COPY_land = false;

    private CustomScrollView scrollView;

    private ImageView tabViewMargin;
    private RatingBar ratingBar;


    private WebImageView bookImageBack;
    private WebImageView bookImage;
    private TextView bookWriter;

    private CommonActionBarNew mCommonActionbar;

    private DetailTabView tab_clone;
	/**
	 * One shared params object. mChangeParamHandler rewrites its topMargin and re-applies it to
	 * the shadow bar on every scroll.
	 */
	private RelativeLayout.LayoutParams mWrapContentParams = 
			new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT
	);

    private CustomProgressDialog progressViewMain;
    private CustomProgressDialog progressViewEstimate;
    private CustomProgressDialog progressViewEstimateCheck;
    private CustomProgressDialog progressViewPurchaseOk;
    private CustomProgressDialog progressPurchaseView;

    private float totalAmount;

    private PopupPurchaseEngine purchaseEngine;
	private int index_current_tab = 0;
	private boolean isFirstLoading = true;

    private int mType;

    private DisplayMetrics shadow_dm;
    private int mShadowTopMargin = 0;

    private String clickLog;

    private TextView mCountDownTimerText; 
	/**
	 * Static, so one countdown is shared by every detail view.
	 */
	public static CountDownTimer timer = null;



    private String mProductId;

    private DetailDataVO detailDataVO;

	/**
	 * Indexed by numeric format code. Slots 5 to 11 hold 0, which is no string resource, and slot
	 * 12 reuses the label of slot 4.
	 */
	private final int[] formatType = new int[] { R.string.unknown,
			R.string.format_type_01, R.string.format_type_02,
			R.string.format_type_03, R.string.format_type_04,
			0, 0, 0,
			0, 0, 0, 0,
			R.string.format_type_04 };
    private final int mButtonTag_Buy = 1;
    private final int mButtonTag_Sub = 2;
	private int orderIndex = 0;

    private ArrayList<String> mProductIdList;
    private int mProductIndex;

    private GestureDetector gd;


    private LinearLayout parentView;
	 
	/**
	 * Records the tapped tab in detailDataVO, moves the other tab bar to the same position, and
	 * saves the position to preferences.
	 */
	private OnDetailTabClickListener mTapClickListener = new OnDetailTabClickListener() {
		@Override
		public void onClick(DetailTabView tabView, int mPos) {
			detailDataVO.CURRENT_TAB_POS = mPos;
			index_current_tab = mPos;
	        if(FLAG_TAB_COPY || FLAG_TAB_COPY_land){
				// keep the original tab bar and its scrolling copy in sync
				int pos = (Integer)tabView.getTag();
				// Tag 0 marks the original bar, so its copy is updated. Any other tag marks the
				// copy, so the original is updated.
				if(pos == 0){
					tab_clone.setSelectTap(mPos);
				}else{
					tab.setSelectTap(mPos);
				}
				onSeriesTabSelected(mPos);
				activity.savePreferences(mPos);			
	        }
		}
	};
	
	/**
	 * A clamped over-scroll always goes to the comment list. It goes to the series list only while
	 * the series tab is selected.
	 */
	private CustomScrollView.OnOverScrolledListener mOverScrolledListener = new CustomScrollView.OnOverScrolledListener() {
		@Override
		public void onOverScrolled(int scrollY, boolean clampedY) {
			if (clampedY) {
				if (tabCommentList != null)
					tabCommentList.onScrollClamped();
				if (tabSeriesList != null && isSeriesTabSelected)
					tabSeriesList.onScrollClamped();
			}
		}
	};

	private CustomScrollView.OnScrollListenerForShadow mScrollListener = new CustomScrollView.OnScrollListenerForShadow() {

		@Override
		public void onScrollChange(int scrollX, int scrollY) {
			// The shadow buttons and their progress area are shown only while the series tab is
			// selected.
			if ( isSeriesTabSelected ) {
				ll_shardow.setVisibility(View.VISIBLE);
				mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
			}
			 // Every scroll event posts a message, so the margin change is applied from the
			 // handler and not inside the scroll callback.
			 mChangeParamHandler.sendMessage(
					 Message.obtain(mChangeParamHandler, 1));


		}
	};

    private ResolutionUtil mResUtil;
	private int tabBookChildCount = 0;
	
	private boolean isProgressView = false;
    
    /**
     * Applies mShadowTopMargin to the shared params and sets them on the shadow bar.
     */
    private Handler mChangeParamHandler = new Handler(){

		@Override
		public void handleMessage(Message message) {
			mWrapContentParams.topMargin = mShadowTopMargin;
			ll_shardow.setLayoutParams(mWrapContentParams);
			super.handleMessage(message);
		}
    	
    };
    private Button btnMainDownload;

    private Button btnMainView;
    private CustomImageButton btnRegistring;
    private CustomPopupWinset customPopup;

	/**
	 * Restores the info area and hides the floating shadow bar.
	 */
	private Handler mScrollHandeler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ll_info_area.setVisibility(View.VISIBLE);
			ll_shardow.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	// dispatches clicks of the detail screen by view id, view instance or button label
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// Branch order matters. Several branches match the same id, or any Button by its displayed
		// label, so the first match wins. Label matching depends on the current resource strings.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.wiv_book_image) {
				hideActionbar();

			} else if (id == R.id.wiv_book_image_full
					|| id == R.id.rl_image_full) {
				showActionbar();
				
			} else if (id == R.id.detail_main_preview_img) {
				downloadPreview();

			} else if (id == R.id.detail_main_preview_complete_img) {
				openPreviewBook();

			} else if (id == R.id.btn_view_cover) {
				// The gallery always opens at the first screenshot.
				Intent viewCoverIntent = new Intent(context,
						ImageGalleryActivity.class);
				viewCoverIntent.putExtra("screenShotImgCnt",
						detailDataVO.screenShotImgCnt);
				viewCoverIntent.putExtra("screenShotImgUrl",
						detailDataVO.screenShotImgUrl);
				viewCoverIntent.putExtra("index", 0);
				context.startActivity(viewCoverIntent);
				
			} else if (id == R.id.btn_download) {
				try {
					if (rhOperationEngine.isExistSamsungAccount(context)) {
						deviceRegister(PURCHASE_TYPE_SUBSCRIBE, -1);
						setBuyButtonsAndProgress(true);
						// The first file format's size is the progress total. An empty or missing
						// list gives a total of 0.
						if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
							setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
						else
							setProgressPercent(0, 0);
					} else {
						rhOperationEngine.requireSamsungAccount(context,
								new IDataLoadedManager() {

									@Override
									public void onDataLoaded(int nResultCode) {
										switch (nResultCode) {
										case 0:
											deviceRegister(
													PURCHASE_TYPE_SUBSCRIBE, -1);
											setBuyButtonsAndProgress(true);
											if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
												setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
											else
												setProgressPercent(0, 0);
											break;
										default:
											Log.e("Detailview_12",
													"signInRHProcess failed. resultCode : "
															+ nResultCode);
											break;
										}
									}

								});
					}
				} catch (Exception e) {
					// This also catches parse failures from fileSize and resets progress to 0 of
					// 0.
					e.printStackTrace();
					setProgressPercent(0, 0);
				}
				
			} else if (id == R.id.btn_view_now) {				
				// Without the viewer app, a dialog offers to fetch it instead of opening the book.
				if (isIMSViewerInstalled(context) == false) {
					{
						PopupCommonMessageView iMSView = new PopupCommonMessageView(
								context);
						iMSView.setMessage(R.string.st_store_ims_viewer_download);
						new AlertDialog.Builder(context)
								.setTitle(R.string.st_store_download_viewer)
								.setView(iMSView)
								.setPositiveButton(
										R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												if (isSamsungAppsInstalled(mContext)) {
													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.setClassName(
															"com.sec.android.app.samsungapps",
															"com.sec.android.app.samsungapps.Main");

													intent.putExtra(
															"directcall", true);
													intent.putExtra("GUID",
															"com.mstory.spsviewer");
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else {
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("market://details?id=com.mstory.spsviewer"));
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												}
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int i) {
											}
										}).show();
					}

				} else {
					// viewNowIntent is built only once. While it is non-null, further taps start
					// nothing.
					if (viewNowIntent == null) {
						String path;
						viewNowIntent = new Intent(Intent.ACTION_MAIN);
						if (detailDataVO.packageYn.equals("Y")) {
							viewNowIntent.putExtra("productId",
									viewNowProductId);
							// File path is DEFAULT_DOWNLOAD_PATH + content folder + "/" + email +
							// "_" + id + "." + extension. For example, email "u" and id "100" give
							// "u_100.<ext>". fileformatList must have at least one entry.
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_" + viewNowProductId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						} else {
							viewNowIntent.putExtra("productId",
									detailDataVO.productId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_"
									+ detailDataVO.productId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						}
						viewNowIntent.putExtra("path", path);
						viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
						viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewNowIntent
								.setClassName(
										"com.sec.readershub",
										"com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
						context.startActivity(viewNowIntent);
					}
				}
	
			} else if ((id == R.id.btn_purchase || id == R.id.btn_purchase_shadow)
					&& detailDataVO.pricingTypeList.size() > 0
					&& (detailDataVO.pricingTypeList.get(0).price.floatValue() == 0
							|| detailDataVO.pricingTypeList.get(0).discountPrice.floatValue() == 0)
					&& v instanceof Button
					&& ((Button) v).getText().toString().equals(
							getResources().getString(R.string.dw_download))) {
				
				// free product: download directly

				try {
					// Reached only for a purchase button whose price or discount price is 0 and
					// whose label is dw_download. Other purchase taps fall through to the purchase
					// branch below. The flag blocks repeat taps, and only the failure paths in
					// this branch clear it.
					if (!isPressedDownloadButton) {
			    		isPressedDownloadButton = true;
			    		isPackageDownCancelPress = false;
						if ( purchaseEngine != null ) {
							Log.e("Detailview_12", "mClickListener - 1");
							// While the purchase popup is showing, the tap does nothing further.
							if (purchaseEngine.alertPurchase != null) {
								if (purchaseEngine.alertPurchase.isShowing()) {
									Log.e("Detailview_12", "mClickListener - 2");
									// purchase popup already open, ignore the click
								}else{
									
									// An already-purchased item only needs to be downloaded again.
									// Otherwise it first goes through deviceRegister(3, 0) with a
									// progress dialog.
									if (isAlreadyPurChased) {
										Log.e("Detailview_12", "mClickListener - 3");
										resetProgress();
										if (rhOperationEngine
												.isExistSamsungAccount(context)) {
											setBuyButtonsAndProgress(true);
											deviceRegister(
													PURCHASE_TYPE_SUBSCRIBE, -1);
											
											if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
												setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
											else
												setProgressPercent(0, 0);
										} else {
											rhOperationEngine
													.requireSamsungAccount(
															context,
															new IDataLoadedManager() {
		
																@Override
																public void onDataLoaded(
																		int nResultCode) {
																	switch (nResultCode) {
																	case 0:
																		setBuyButtonsAndProgress(true);
																		deviceRegister(
																				PURCHASE_TYPE_SUBSCRIBE,
																				-1);
																		if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
																			setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
																		else
																			setProgressPercent(0, 0);
																		break;
																	default:
																		isPressedDownloadButton = false;
																		Log.e("Detailview_12",
																				"signInRHProcess failed. resultCode : "
																						+ nResultCode);
																		break;
																	}
																}
		
															});
										}
									} else {
										Log.e("Detailview_12", "mClickListener - 4");
										activity.clearSearchLayout();
										activity.hiddenKeyboard();
										// The viewer must be installed before registering.
										// Otherwise the viewer dialog is shown and the guard is
										// released.
										if (isIMSViewerInstalled(context)) {
											if (rhOperationEngine.isExistSamsungAccount(context) ) {
												progressbarShow();
												deviceRegister(3, 0);
											} else {
												rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
													@Override
													public void onDataLoaded(int nResultCode) {
														switch (nResultCode) {
														case 0:
															progressbarShow();
															deviceRegister(3, 0);
															break;
														default:
															isPressedDownloadButton = false;
															Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
															break;
														}
													}
												});
											}
										} else {
											ShowIMSViewerDialog(true, 0);
											isPressedDownloadButton = false;
										}
									}
								}
							} else {
								Log.e("Detailview_12", "mClickListener - 5");
								if (isAlreadyPurChased) {
									resetProgress();
									if (rhOperationEngine
											.isExistSamsungAccount(context)) {
										setBuyButtonsAndProgress(true);
										deviceRegister(
												PURCHASE_TYPE_SUBSCRIBE, -1);
										
										if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
											setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
										else
											setProgressPercent(0, 0);
									} else {
										rhOperationEngine
												.requireSamsungAccount(
														context,
														new IDataLoadedManager() {
	
															@Override
															public void onDataLoaded(
																	int nResultCode) {
																switch (nResultCode) {
																case 0:
																	setBuyButtonsAndProgress(true);
																	deviceRegister(
																			PURCHASE_TYPE_SUBSCRIBE,
																			-1);
																	if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
																		setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
																	else
																		setProgressPercent(0, 0);
																	break;
																default:
																	isPressedDownloadButton = false;
																	Log.e("Detailview_12",
																			"signInRHProcess failed. resultCode : "
																					+ nResultCode);
																	break;
																}
															}
	
														});
									}
								} else {
									Log.e("Detailview_12", "mClickListener - 6");
									activity.clearSearchLayout();
									activity.hiddenKeyboard();
									if (isIMSViewerInstalled(context)) {
										if (rhOperationEngine.isExistSamsungAccount(context) ) {
											progressbarShow();
											deviceRegister(3, 0);
										} else {
											rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
												@Override
												public void onDataLoaded(int nResultCode) {
													switch (nResultCode) {
													case 0:
														progressbarShow();
														deviceRegister(3, 0);
														break;
													default:
														isPressedDownloadButton = false;
														Log.e("Detailview_12",
																"signInRHProcess failed. resultCode : " + nResultCode);
														break;
													}
												}
											});
										}
									} else {
										ShowIMSViewerDialog(true, 0);
										isPressedDownloadButton = false;
									}
								}
							}
						} else {
							Log.e("Detailview_12", "mClickListener - 7");
							if (isAlreadyPurChased) {
								Log.e("Detailview_12", "mClickListener - 8");
								resetProgress();
								if (rhOperationEngine
										.isExistSamsungAccount(context)) {
									setBuyButtonsAndProgress(true);
									deviceRegister(
											PURCHASE_TYPE_SUBSCRIBE, -1);
									if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
										setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
									else
										setProgressPercent(0, 0);
								} else {
									rhOperationEngine
										.requireSamsungAccount(
												context,
												new IDataLoadedManager() {

													@Override
													public void onDataLoaded(
															int nResultCode) {
														switch (nResultCode) {
														case 0:
															setBuyButtonsAndProgress(true);
															deviceRegister(
																	PURCHASE_TYPE_SUBSCRIBE,
																	-1);
															if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0)
																setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
															else
																setProgressPercent(0, 0);
															break;
														default:
															isPressedDownloadButton = false;
															Log.e("Detailview_12",
																	"signInRHProcess failed. resultCode : "
																			+ nResultCode);
															break;
														}
													}

												});
								}
							} else {
								Log.e("Detailview_12", "mClickListener - 9");
								activity.clearSearchLayout();
								activity.hiddenKeyboard();
								if (isIMSViewerInstalled(context)) {
									if (rhOperationEngine.isExistSamsungAccount(context)) {
										progressbarShow();
										deviceRegister(3, 0);
									} else {
										rhOperationEngine.requireSamsungAccount(context,new IDataLoadedManager() {
										@Override
										public void onDataLoaded(int nResultCode) {
											switch (nResultCode) {
											case 0:
												progressbarShow();
												deviceRegister(3, 0);
												break;
											default:
												isPressedDownloadButton = false;
												Log.e("Detailview_12",
														"signInRHProcess failed. resultCode : "
																+ nResultCode);
												break;
											}
										}
									});
									}
								} else {
									Log.e("Detailview_12", "mClickListener - 10");
									ShowIMSViewerDialog(true, 0);
									isPressedDownloadButton = false;
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					// This comes from parseInt on fileSize. For example, a size above 2147483647
					// does not fit in an int. Progress and the guard are reset.
					e.printStackTrace();
					setProgressPercent(0, 0);
					isPressedDownloadButton = false;
				} catch (Exception e) {
					e.printStackTrace();
					isPressedDownloadButton = false;
				}
				
			} else if (v instanceof Button
					&& ((Button) v).getText().toString().equals(
							getResources().getString(R.string.subscription))) {
				// Matches any Button labelled as subscription, whatever its id.
				Log.e("Detailview_12", "button clicked, name is subscribe");
				// Set here and not cleared in this listener, so later subscription taps are
				// ignored.
				if (!isPurchasePress) {
					isPurchasePress = true;
					resetProgress();
					if (rhOperationEngine.isExistSamsungAccount(context)) {

						doPurchaseSubscribe();
					} else {
						rhOperationEngine.requireSamsungAccount(context,
								new IDataLoadedManager() {

									@Override
									public void onDataLoaded(int nResultCode) {
										switch (nResultCode) {
										case 0:

											doPurchaseSubscribe();
											break;
										default:
											Log.e("Detailview_12",
													"signInRHProcess failed. resultCode : "
															+ nResultCode);
											break;
										}
									}

								});
					}
				}
			} else if (id == R.id.btn_rental_down || id == R.id.btn_rental_down_shadow) {
				Log.e("Detailview_12", "mClickListener rent down");
				// Same single-tap guard as the free download. Sign-in failure and a missing viewer
				// clear it.
				if (!isPressedDownloadButton) {
					isPressedDownloadButton = true;
					isPackageDownCancelPress = false;

					// On the series tab, progress is shown for the whole package and not for one
					// file.
					if (isSeriesTabSelected) {
						if (rhOperationEngine.isExistSamsungAccount(context)) {
							setBuyButtonsAndProgress(true);
							deviceRegister(
									PURCHASE_TYPE_SUBSCRIBE, -1);
							setProgressPercentPackage();
						} else {
							rhOperationEngine
									.requireSamsungAccount(
											context,
											new IDataLoadedManager() {

												@Override
												public void onDataLoaded(
														int nResultCode) {
													switch (nResultCode) {
													case 0:
														setBuyButtonsAndProgress(true);
														deviceRegister(
																PURCHASE_TYPE_SUBSCRIBE,
																-1);
														setProgressPercentPackage();
														break;
													default:
														isPressedDownloadButton = false;
														Log.e("Detailview_12",
																"signInRHProcess failed. resultCode : "
																		+ nResultCode);

														break;
													}
												}

											});
						}
					} else {

						// A rented item is downloaded again with an empty 0 of 0 progress bar.
						if (isAlreadyRent) {
							resetProgress();
							if (rhOperationEngine
									.isExistSamsungAccount(context)) {
								setBuyButtonsAndProgress(true);
								deviceRegister(
										PURCHASE_TYPE_SUBSCRIBE, -1);
								setProgressPercent(0, 0);
							} else {
								rhOperationEngine
										.requireSamsungAccount(
												context,
												new IDataLoadedManager() {

													@Override
													public void onDataLoaded(
															int nResultCode) {
														switch (nResultCode) {
														case 0:
															setBuyButtonsAndProgress(true);
															deviceRegister(
																	PURCHASE_TYPE_SUBSCRIBE,
																	-1);
															setProgressPercent(0, 0);
															break;
														default:
															isPressedDownloadButton = false;
															Log.e("Detailview_12",
																	"signInRHProcess failed. resultCode : "
																			+ nResultCode);
															break;
														}
													}

												});
							}
						} else {
							
							// A free rent goes through deviceRegister(3, PURCHASE_TYPE_RENT) like
							// a purchase.
							if (isRentFree) {
								activity.clearSearchLayout();
								activity.hiddenKeyboard();
								if (isIMSViewerInstalled(context)) {
									if (rhOperationEngine.isExistSamsungAccount(context)) {
										progressbarShow();
										deviceRegister(3, PURCHASE_TYPE_RENT);
									} else{
										rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
											
											@Override
											public void onDataLoaded(int nResultCode) {
												switch (nResultCode) {
												case 0:
													progressbarShow();
													deviceRegister(3, PURCHASE_TYPE_RENT);
													break;
												default:
													isPressedDownloadButton = false;
													Log.e("Detailview_12","signInRHProcess failed. resultCode : "
																	+ nResultCode);
													break;
												}
											}
										});
									}
									
								} else {
									ShowIMSViewerDialog(true, 1);
									isPressedDownloadButton = false;
								}
							}
						}
					}
				}

			} else if (v == btnMainDownload || v == mShadowButtonMainDownload) {
				// The network check comes first, so nothing else runs while offline.
				if (!SystemStatusChecker.isNetWorkAvailable(context)) {
					Toast.makeText(context,getResources().getString(R.string.network_off_error_msg),Toast.LENGTH_SHORT).show();
				} else {
					Log.e("Detailview_12", "btn download or btn download shadow click ~!!!!!!!!!");
					isPackageDownCancelPress = false;
					// The button tag must be an Integer purchase type. If part of the package is
					// already owned, an information popup is shown instead of downloading.
					if (detailDataVO.packageYn.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
						showInformationPopupPurchasePackage((Integer)v.getTag());
					} else if (subscriptionCheck == SUBSCRIPTION_TYPE_NOT_SUBSCRIPT ||
							subscriptionCheck != SUBSCRIPTION_TYPE_READY_PRODUCT ){
						// Any subscriptionCheck other than SUBSCRIPTION_TYPE_READY_PRODUCT,
						// including the initial 0, downloads. READY_PRODUCT shows the
						// ready-product message.
						packageDownload((Integer)v.getTag());
					} else {
						subscriptionErrorPopup(R.string.st_ready_product);
					}
				}
			}else if (v == btnMainView || v == mShadowButtonMainView) {
				Log.e("Detailview_12", "btn view or btn view shadow click ~!!!!!!!!!");
				if (isIMSViewerInstalled(context) == false) {
					{
						PopupCommonMessageView iMSView = new PopupCommonMessageView(
								context);
						iMSView.setMessage(R.string.st_store_ims_viewer_download);
						new AlertDialog.Builder(context)
								.setTitle(R.string.st_store_download_viewer)
								.setView(iMSView)
								.setPositiveButton(
										R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												if (isSamsungAppsInstalled(mContext)) {
													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.setClassName(
															"com.sec.android.app.samsungapps",
															"com.sec.android.app.samsungapps.Main");

													intent.putExtra(
															"directcall", true);
													intent.putExtra("GUID",
															"com.mstory.spsviewer");
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else {
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("market://details?id=com.mstory.spsviewer"));
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												}
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int i) {
											}
										}).show();
					}
				}else {
					if (viewNowIntent == null) {
						String path;
						viewNowIntent = new Intent(Intent.ACTION_MAIN);
						if (detailDataVO.packageYn.equals("Y")) {
							viewNowIntent.putExtra("productId",
									viewNowProductId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_" + viewNowProductId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						} else if ( isSubscribe && mLatelyProductId != null && ! mLatelyProductId.equals("") ) {
							// subscription: open the most recent issue
							viewNowIntent.putExtra( "productId", mLatelyProductId );
							// A subscription opens the most recent issue, using format code "04"
							// and not the product's own format list.
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_"
									+ mLatelyProductId + "."
									+ DownloadUtil.convertFormatCode("04");
						} else {
							viewNowIntent.putExtra("productId",
									detailDataVO.productId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_"
									+ detailDataVO.productId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						}
						viewNowIntent.putExtra("path", path);
						viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
						viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewNowIntent
								.setClassName(
										"com.sec.readershub",
										"com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
						context.startActivity(viewNowIntent);
					}
				}
			} else if (v instanceof Button
					&& ((Button) v).getText().toString().equals(
							getResources().getString(R.string.dw_download))) {
				// Catch-all for any other Button labelled dw_download. It shows progress without a
				// total size.
				Log.e("Detailview_12", "mClickListener R.id.dw_download");
				isPackageDownCancelPress = false;
				resetProgress();
				if (rhOperationEngine.isExistSamsungAccount(context)) {
					setBuyButtonsAndProgress(true);
					deviceRegister(PURCHASE_TYPE_SUBSCRIBE, -1);
				} else {
					rhOperationEngine.requireSamsungAccount(context,
							new IDataLoadedManager() {

								@Override
								public void onDataLoaded(int nResultCode) {
									switch (nResultCode) {
									case 0:
										setBuyButtonsAndProgress(true);
										deviceRegister(PURCHASE_TYPE_SUBSCRIBE, -1);
										break;
									default:
										Log.e("Detailview_12",
												"signInRHProcess failed. resultCode : "
														+ nResultCode);
										break;
									}
								}

							});
				}
			} else if (id == R.id.btn_rental_view || id == R.id.btn_rental_view_shadow) {
				if (isIMSViewerInstalled(context) == false) {
					{
						PopupCommonMessageView iMSView = new PopupCommonMessageView(
								context);
						iMSView.setMessage(R.string.st_store_ims_viewer_download);
						new AlertDialog.Builder(context)
								.setTitle(R.string.st_store_download_viewer)
								.setView(iMSView)
								.setPositiveButton(
										R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												if (isSamsungAppsInstalled(mContext)) {
													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.setClassName(
															"com.sec.android.app.samsungapps",
															"com.sec.android.app.samsungapps.Main");

													intent.putExtra(
															"directcall", true);
													intent.putExtra("GUID",
															"com.mstory.spsviewer");
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else {
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("market://details?id=com.mstory.spsviewer"));
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												}
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int i) {
											}
										}).show();
					}
				} else {
					if (viewNowIntent == null) {
						String path;
						viewNowIntent = new Intent(Intent.ACTION_MAIN);
						if (detailDataVO.packageYn.equals("Y")) {
							viewNowIntent.putExtra("productId",
									viewNowProductId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_" + viewNowProductId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						} else {
							viewNowIntent.putExtra("productId",
									detailDataVO.productId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_"
									+ detailDataVO.productId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						}
						viewNowIntent.putExtra("path", path);
						viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
						viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewNowIntent
								.setClassName(
										"com.sec.readershub",
										"com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
						context.startActivity(viewNowIntent);
					}
				}
			} else if (v instanceof Button
					&& ((Button) v).getText().toString().equals(
							getResources().getString(
									R.string.detail_read_now_btn_text))) {

				if (isIMSViewerInstalled(context) == false) {
					{
						PopupCommonMessageView iMSView = new PopupCommonMessageView(
								context);
						iMSView.setMessage(R.string.st_store_ims_viewer_download);
						new AlertDialog.Builder(context)
								.setTitle(R.string.st_store_download_viewer)
								.setView(iMSView)
								.setPositiveButton(
										R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												if (isSamsungAppsInstalled(mContext)) {
													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.setClassName(
															"com.sec.android.app.samsungapps",
															"com.sec.android.app.samsungapps.Main");

													intent.putExtra(
															"directcall", true);
													intent.putExtra("GUID",
															"com.mstory.spsviewer");
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else {
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("market://details?id=com.mstory.spsviewer"));
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												}
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int i) {
											}
										}).show();
					}
				} else {
					if (viewNowIntent == null) {
						String path;
						viewNowIntent = new Intent(Intent.ACTION_MAIN);
						if (detailDataVO.packageYn.equals("Y")) {
							viewNowIntent.putExtra("productId",
									viewNowProductId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_" + viewNowProductId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						} else {
							viewNowIntent.putExtra("productId",
									detailDataVO.productId);
							path = DownloadUtil.DEFAULT_DOWNLOAD_PATH
									+ DownloadUtil.convertContentList(detailDataVO.contentType) + "/"
									+ mUserEmail + "_"
									+ detailDataVO.productId + "."
									+ DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
						}
						viewNowIntent.putExtra("path", path);
						viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
						viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewNowIntent
								.setClassName(
										"com.sec.readershub",
										"com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
						context.startActivity(viewNowIntent);
					}
				}

			} else if (id == R.id.btn_purchase || id == R.id.btn_purchase_shadow
					|| id == R.id.btn_rental || id == R.id.btn_rental_shadow) {

				// Defaults to PURCHASE_TYPE_BUY (0). Only the rental ids switch it to
				// PURCHASE_TYPE_RENT.
				int type = 0;
				if (id == R.id.btn_rental || id == R.id.btn_rental_shadow) {
	        		       type = PURCHASE_TYPE_RENT;
	        	}

				final int purchaseType = type;

				Log.e("Detailview_12", "mClickListener R.id.btn_purchase");
				if (!isPurchasePress) {
					activity.clearSearchLayout();
					activity.hiddenKeyboard();
					if (isIMSViewerInstalled(context)) {
						if (rhOperationEngine.isExistSamsungAccount(context)) {
							// A package with already-owned items shows the information popup and
							// skips registration.
							if (detailDataVO.packageYn
									.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
								showInformationPopupPurchasePackage(purchaseType);
							} else {
								deviceRegister(3,
										purchaseType);

							}
						} else {
							rhOperationEngine.requireSamsungAccount(
									context, new IDataLoadedManager() {

										@Override
										public void onDataLoaded(
												int nResultCode) {
											switch (nResultCode) {
											case 0:
												if ( detailDataVO.packageYn
														.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
													showInformationPopupPurchasePackage(purchaseType);

												} else {
													
													deviceRegister(
															3,
															purchaseType);
													
												}

												break;
											default:
												Log.e("Detailview_12",
														"signInRHProcess failed. resultCode : "
																+ nResultCode);
												break;
											}
										}

									});
						}
					} else {
						
						// Without the viewer, the purchase kind is handed to the viewer dialog and
						// nothing is registered.
						ShowIMSViewerDialog(true, purchaseType);
						
					}
				}
			} else if (id == R.id.btn_event || id == R.id.btn_event_shadow) {
				Intent eventIntent = new Intent(context, EventActivity.class);
				// promotionId and promotionTitle must be non-null here.
				eventIntent.putExtra("promotionId", detailDataVO.promotionId.intValue());
				eventIntent.putExtra("promotionTitle", detailDataVO.promotionTitle.toString());
				context.startActivity(eventIntent);
			} else if (id == R.id.btn_main_wishList) {
        		// A non-null, non-blank regWishlistId means the product is already on the
        		// wishlist, so the tap removes it. The button state is set before the request, and
        		// the reply handlers revert it on failure.
        		if ( ! SystemStatusChecker.isNetWorkAvailable(context)) {
        			Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
        		} else if ( detailDataVO.regWishlistId != null && ! detailDataVO.regWishlistId.trim().equals("") ) {
        			setWishlistEnable(false);
        			removeWishList();
        		} else if ( rhOperationEngine.isExistSamsungAccount(context) ) {
        			setWishlistEnable(true);
        			addWishList();
        		} else {
        			rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
					
        				@Override
						public void onDataLoaded(int nResultCode) {
							switch (nResultCode) {
								case 0:
									setWishlistEnable(true);
									addWishList();
        							break;
								default:
									Log.e( "Detailview_12" , "signInRHProcess failed. resultCode : " + nResultCode);
									break;
        					}
        				}
        			
        			});
        		}
			} else if (id == R.id.btn_subscribe || id == R.id.btn_subscribe_shadow) {
				// Subscribing registers with PURCHASE_TYPE_SUBSCRIBE after signing in if needed.
				// There is no tap guard here.
				Log.e("my", "subscribe button clicked");
				resetProgress();
				if (rhOperationEngine.isExistSamsungAccount(context)) {
					deviceRegister(3, PURCHASE_TYPE_SUBSCRIBE);
				} else {
					rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {

						@Override
						public void onDataLoaded(int nResultCode) {
							switch (nResultCode) {
							case 0:
								deviceRegister(3, PURCHASE_TYPE_SUBSCRIBE);
								break;
							default:
								Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
								break;
							}
						}

					});
				}
			}
		}
	};

    private CustomImageButton btnViewNow;
    private Button btnAddWishlist;
    private Button btnAddWishlistShadow;
    private Button btnPurchase;
    private Button btnSubscribe;
    private CustomImageButton btnDownload;
    private CustomImageButton btnViewCover;

    private CustomImageButton btnDownIng;

    private Button btnEvent;
    private Button btnEvent_shadow;
    private Button btnRental;
    private Button btnRentalDownload;
    private Button btnRentalView;
    private TextView tvRentalPeriod;
    private TextView tvRentalPrice;
    private LinearLayout llRentalInfo;

    private LinearLayout mMultiAuthLayout;
    private TextView tvRentalDcPrice;
    private TextView tvRentalDcRate;

    private LinearLayout ll_series_event;

    private ImageView actionBtnAddWishlist;
    private LinearLayout estimateLayout;
    private LinearLayout lypreviewBg;
    private ProgressBar mPreviewLoading;
    private ImageView mPreviewViewIcon;
	private float LastX = 0;
	private float LastY = 0;
	
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) { }

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) { }

		// arg2 is the x velocity. A swipe needs more than 120 px of horizontal travel and a speed
		// above 100 in either direction. The method always returns false.
		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

			// horizontal swipe switches to the next or previous product, wrapping around
			if (arg0.getX() - arg1.getX() > 120 && Math.abs(arg2) > 100) {

				// Wraps around. With 3 ids, a left swipe from index 2 goes to 0.
				if (mProductIndex == mProductIdList.size() - 1) {
					mProductIndex = 0;
				} else {
					mProductIndex += 1;
				}
				mProductId = mProductIdList.get(mProductIndex);
				onRestart();

			} else if (arg1.getX() - arg0.getX() > 120 && Math.abs(arg2) > 100) {

				// With 3 ids, a right swipe from index 0 goes to 2.
				if (mProductIndex == 0) {
					mProductIndex = mProductIdList.size() - 1;
				} else {
					mProductIndex -= 1;
				}
				mProductId = mProductIdList.get(mProductIndex);
				onRestart();
			}

			return false;
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			arg0.getX();
			arg0.getY();

			return false;
		}

	};
	
	/**
	 * Always returns true, so the view consumes every touch. Gestures are fed to the detector only
	 * when a product id list exists.
	 */
	private View.OnTouchListener mSwipeTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {

			event.getX();
			event.getY();

			if (mProductIdList != null) {
				gd.onTouchEvent(event);
			}
			return true;
		}
	};

	/**
	 * Stops whatever the current screen is downloading. Exceptions are only logged.
	 */
	private View.OnClickListener mDownLoadCancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Log.e("my", "down load cancel button clicked!!!!!!");
			try {
				// Product type "03" is cancelled through CommonViewerManager and not
				// DownloadManager.
				if (detailDataVO.productTypeEx.equals("03")) {
					CommonViewerManager.getInstance().cancelDownloadPublication();
				} else {
				if (detailDataVO.packageYn.equalsIgnoreCase("Y")
						|| isSeriesTabSelected) {
					isPackageDownCancelPress = true;
					// Series tab: every queued series download is stopped by its product id.
					// mPackageDownloadIdList must be set.
					if (isSeriesTabSelected) {
						int size = mPackageDownloadIdList.size();
						for (int i = 0; i < size; i++) {
							SeriesDataVO.Series series = mPackageDownloadIdList
									.get(i);

							new DownloadManager(context)
									.setProductTitle(series.productTitle);
							DownloadManager.stop(series.productId);
						}
					} else {

						new DownloadManager(context)
								.setProductTitle(detailDataVO.productTitle);
						// A package outside the series tab stops every download with the "all"
						// key.
						DownloadManager.stop("all");
					}

				} else {

					// An active subscription stops the latest issue and sets downloadcacel.
					if (isSubscribe && mLatelyProductId != null
							&& !mLatelyProductId.equals("")) {
				        downloadcacel = true;						
						new DownloadManager(context)
								.setProductTitle(detailDataVO.productTitle);
						
						DownloadManager.stop(mLatelyProductId);
					} else {
						new DownloadManager(context)
								.setProductTitle(detailDataVO.productTitle);
						DownloadManager.stop(detailDataVO.productId);
					}
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener mScrollTopListener = new  View.OnClickListener() {
		@Override
		public void onClick(View arg0)
		{
			scrollView.scrollTo(0, 0);
		}
	};

	private Intent previewIntent = null;

	/**
	 * Receives ACSM download progress. Events without extras, path or status are dropped.
	 */
	private BroadcastReceiver acsmDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			
			Bundle extras = intent.getExtras();
			if (extras == null) {
				Log.e("ACSM_RCV_DETAIL", "acsm intent has no extras");
				return;
			}

			String path = extras.getString(
					"com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH");
			String status = extras.getString(
					"com.samsung.elibrary.service.contract.INTENT.STATUS");

			Bundle bundle = extras.getBundle(
					"com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO");

			if (path == null || status == null)
			{
				Log.e("ACSM_RCV_DETAIL", "acsm path or status is null");
				return;
			}
			String productId = null;
			// Without the info bundle, productId stays null, and the equals check below drops the
			// event.
			if (bundle != null) {
				bundle.getString("acsm_path");
				productId = bundle.getString("acsm_product_id");
			}

			if (detailDataVO.productId.equals(productId)) {
				if (status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING")) {
					Log.v("ACSM_RCV_DETAIL", "acsm downloading....");
					// UI updates are posted to downloadUIHandler and not done in onReceive.
					downloadUIHandler.post(new Runnable() {
						@Override
						public void run() {
							// receivePer is used as a fraction of the total. With fileSize
							// "2000000" and receivePer 0.25, progress shows 500000 of 2000000.
							double receivePer = getDownloadingProgress(intent);
							double receiveSize = Double.parseDouble(detailDataVO.fileformatList.get(0).fileSize)
									* receivePer;
							
							setProgressPercent((int)receiveSize, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
							setBuyButtonsAndProgress(true);
						}
					});

				} else if (status
						.equals("com.samsung.elibrary.service.contract.STATUS.FINISH_DOWNLOAD")) {
					// Finishing the download changes nothing. The buttons reset only at
					// IMPORTING_COMPLETE.
					Log.v("detailview", "acsm finish download....importing start.");
				} else if (status
						.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR")
						|| status
								.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_CANCEL")) {
					Log.i(
							"ACSM_RCV_DETAIL",
							"receiver: Downloading error has occurred or User canceled.");

					// On error or cancel, the product leaves the viewer's download list before the
					// buttons are reset.
					CommonViewerManager.getInstance().removeDownloadList(
							productId);
					downloadUIHandler.post(new Runnable() {
						@Override
						public void run() {
							setBuyButtonsAndProgress(false);
							setDownloadButtons();
						}
					});
				} else if (status
						.equals("com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE")) {
					Log.v("ACSM_RCV_DETAIL", "acsm downloaded file importing completed.");
					if (bundle != null) {
						Log.i("ACSM_RCV_DETAIL", "acsm file path : " + bundle.getString("acsm_path"));
						Log.i("ACSM_RCV_DETAIL", "acsm file id : " + bundle.getString("acsm_product_id"));
					}

					downloadUIHandler.post(new Runnable() {
						@Override
						public void run() {
							setBuyButtonsAndProgress(false);
							
							setDownloadButtons();
						}
					});
				}
			}
		}
	};
    
    private SeriesDataVO.Series seriesTemp = null;
    
    /**
     * After device activation, a pending single series (seriesTemp) takes priority. Otherwise the
     * series tab downloads the series, and any other tab downloads the product.
     */
    private ActivationListener mActivationListener = new ActivationListener() {
		@Override
		public void onSuccess() {
			Log.d("CommonViewer", "Activation Succeeded!");
			// seriesTemp is cleared after use, so the next activation follows the tab again.
			if ( seriesTemp == null ) {
				if ( isSeriesTabSelected ) 	downloadSeries();
				else						downloadProduct();
			} else {
				downloadProduct(seriesTemp);
				seriesTemp = null;
			}
		}

		@Override
		public void onFail(DeviceActivationErrorCode errorCode) {
			// On failure, progress is hidden and the download buttons are redrawn.
			Log.e("CommonViewer", "Activation Error Code : " + errorCode.name());
			setBuyButtonsAndProgress(false);
			setDownloadButtons();
		}
    };
    private Context context;
    private DetailActivity_v12 activity; 
	/**
	 * A non-null detail comes from saved state and is redrawn without a network call. A null
	 * detail starts a fresh load through mHandler.
	 */
	public DetailView_v12(final Context context, AttributeSet attr,
            String productId, CustomProgressDialog progress,
            DetailDataVO detail, String luckyBoxPrdYn) {
        super(context, attr);
        this.context = context;
       	
        // The context must be a DetailActivity_v12, or this cast throws.
        activity = (DetailActivity_v12)context;
        mResUtil = new ResolutionUtil(context);
		
		mProductId = productId;
		this.luckyBoxPrdYn = luckyBoxPrdYn;
		progressViewMain = progress;
		detailDataVO = detail;
		isPurchasePress = false;
		
        gd = new GestureDetector( context, mGestureListener );
  
		// The click log is read only for the launch-detail action. Otherwise clickLog stays null
		// when passed to DetailVOEngine.
		if ( activity.getIntent().getAction() != null && activity.getIntent().getAction().equals("com.sec.everglades.books.launch.detail")) {
			clickLog = AES.DC(activity.getIntent().getExtras().getString("launch_detail_clicklog"));
		}
		
       // Country state 2 drops the cached store data before the currency check below.
       if (StoreDataContainer.getStoreCountryState() == 2) {
    	   StoreDataContainer.removeStoreData();
       }
       
       // store information (currency etc.) has to be loaded before the product can be shown
       if (StoreDataContainer.getCurrencySign().equals("")) {
    	   // An empty currency sign means store data is missing. Only requestCommonStoreData runs,
    	   // and the product itself is not loaded here.
    	   requestCommonStoreData();
       }
       else {
    	   if (activity.mSearchFrame != null)
    		   activity.mSearchFrame = null;
    	   if (detailDataVO == null) 
    	   {
    		   DebugUtil.showDebugToast(context, "product ID = " + mProductId, 0);
    		   // After a configuration change, detailViewInit stays false.
    		   detailViewInit = ((DetailActivity_v12)context).getIsFromConfigChange() ? false : true;
    		   progressbarShow();
    		   new DetailVOEngine( context, mProductId , clickLog, luckyBoxPrdYn,  mHandler ).initNetwork();
    	   } else 
    	   {
    		   detailViewInit = true;
    		   drawDetailViewFromSavedData();
    	   }
       }
        settingUserId();
    		Random rand = new Random();
    	    int upperbound = detailDefaultBg.length;
    	    // nextInt(4) returns 0..3, a valid index into the four backgrounds.
    	    int int_random = rand.nextInt(upperbound); 
    	    ranNum = int_random;
	}

    /**
     * detailDataVO is non-null when restoring saved data and null for a fresh load. luckyBoxPrdYn
     * is "Y" for a lucky-box product.
     */
    public DetailView_v12(Context pContext, String mainProductId, ArrayList<String> productIdList, CustomProgressDialog progress, DetailDataVO vo, String luckyBoxPrdYn) {
        super(pContext);
        context = pContext;
        activity = (DetailActivity_v12) context;
        mResUtil = new ResolutionUtil(pContext);
        mProductId = mainProductId;
        mProductIdList = productIdList;
        progressViewMain = progress;
        detailDataVO = vo;
        isPurchasePress = false;

        // The launching intent must carry extras; getExtras() returning null would fail on the
        // next line.
        Bundle extras = activity.getIntent().getExtras();
        clickLog = extras.getString("clickLog");
        this.luckyBoxPrdYn = luckyBoxPrdYn;

        if (productIdList == null) {
            // -1 marks "no list". The swipe touch listener only feeds the gesture detector when
            // mProductIdList is non-null, so swipes never use this index.
            mProductIndex = -1;
        } else {
            // The loop does not break, so with duplicate ids the last case-insensitive match wins.
            // If no id matches, mProductIndex keeps its default 0 rather than -1.
            for (int i = 0; i < productIdList.size(); i++) {
                if (mProductId.equalsIgnoreCase(productIdList.get(i))) {
                    mProductIndex = i;
                }
            }
        }

        gd = new GestureDetector(context, mGestureListener);

        if (StoreDataContainer.getCurrencySign().equals("")) {
            // if detail is created before home created in kill+restart state,
            // common info(currencysign, usereserial) will be missed only first time.
            requestCommonStoreData();

        } else {
            if (activity.mSearchFrame != null) {
                activity.mSearchFrame = null;
            }

            // With no saved data, fetch from the network. detailViewInit stays false after a
            // configuration change, so the re-created view does not treat the load as a first
            // init.
            if (detailDataVO == null) {
                DebugUtil.showDebugToast(context, "product ID = " + mProductId, Toast.LENGTH_SHORT);
                if (((DetailActivity_v12) context).getIsFromConfigChange()) {
                    detailViewInit = false;
                } else {
                    detailViewInit = true;
                }
                progressbarShow();
                new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler).initNetwork();
            } else {
                detailViewInit = true;
                drawDetailViewFromSavedData();
            }
        }
        settingUserId();

        Random rand = new Random();
        // Yields 0 to 3, one index per entry in detailDefaultBg.
        ranNum = rand.nextInt(detailDefaultBg.length);
    }

	public DetailView_v12(Context context, String productId, CustomProgressDialog progressView,
			DetailDataVO detailDataVO, String luckyBoxPrdYn) {
		this(context, null, productId, progressView, detailDataVO, luckyBoxPrdYn);
	}

	public void drawDetailViewFromSavedData() {

		if (progressViewMain != null) {
			// Cleared before dismissing so the dismiss listener set in progressbarShow does not
			// finish the activity once the detail data is ready to draw.
			detailViewInit = false;
			progressViewMain.dismiss();
			progressViewMain = null;
		}

		if (progressViewPurchaseOk != null) {
			progressViewPurchaseOk.dismiss();
			progressViewPurchaseOk = null;
		}

		if (progressPurchaseView != null) {
			progressPurchaseView.dismiss();
			progressPurchaseView = null;
		}

		if (isUniPurchase) {
			isUniPurchase = false;
		}

		// detailDataVO and its contentType must be non-null here. For "04" the layout, data,
		// talkback, config-change listener and tab scroll view are all skipped. Only the
		// subscription request is sent, with its reply going to mSubscriptionHandler.
		if (detailDataVO.contentType.equals("04")) {
			// newspaper subscription
			NewsUpdateVOSamsungEngine mEngine = new NewsUpdateVOSamsungEngine();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("deviceId", ModelUtil.getModelName());
			map.put("newspaperCodeList", detailDataVO.newspaperCode);

			mEngine.request(map, mSubscriptionHandler);
		} else {
			initLayout();
			initData();
			initTalkback();
			// Dismissing here also runs the dismiss listener. It only finishes the activity if
			// detailViewInit has been set again since the top of this method.
			progressbarDismiss();
		}
		/**
		 * Broadcast Receiver
		 */
		if (!((Activity) context).isFinishing()) {
			// The broadcast callback is registered only while the activity is still alive, so a
			// finishing activity does not get a new registration.
			BroadcastReceiveManager.registerBRCallback(this);
		}
		if (!detailDataVO.contentType.equals("04")) {
			initListenerForConfigChange();

			// initCommon always sets exactly one of these static flags from the display rotation.
			// Being static, they are shared by every instance of this view.
			if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
				initTabScrollView();
			}
		}
	}

	/**
	 * Pins the activity to its current rotation. Both 0 and 180 map to plain portrait, so an
	 * upside-down screen is locked to normal portrait. 90 and 270 keep their own landscape
	 * direction.
	 */
	private void lockOrientaion() {

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int currentOrientation = display.getRotation();
		switch (currentOrientation) {
		case Surface.ROTATION_90:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Surface.ROTATION_270:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	private void unlockOrientation() {
		// USER hands rotation back to the user's own setting rather than to a fixed orientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	public void progressbarShow() {
		// Only one main progress dialog exists at a time. An old one is dismissed and dropped
		// before a new one is shown.
		if (progressViewMain != null) {
			progressViewMain.dismiss();
			progressViewMain = null;
		}
		// No dialog is shown while the activity is finishing, since its window is going away.
		if (!((Activity) context).isFinishing()) {
			if (progressViewMain == null) {
				Log.v("my", "detail view progressbar show");
				progressViewMain = CustomProgressDialog.show(context, "", "", true);
				// Taps outside the dialog must not dismiss it, because a dismissal can close the
				// activity.
				progressViewMain.setCanceledOnTouchOutside(false);
				// While detailViewInit is true, any dismissal of this dialog finishes the whole
				// activity. Callers that only want to hide the spinner must clear detailViewInit
				// first, as drawDetailViewFromSavedData does.
				progressViewMain.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (detailViewInit) {
							if (Log.V_ENABLED) {
								Log.v("detailView", " activity1 View finished");
							}

							((Activity) context).finish();
						}
					}
				});
			}
		}
	}

	public DetailDataVO getDetailDataVO() {
		return this.detailDataVO;
	}

	public void setDetailDataVO(DetailDataVO detailVO) {
		this.detailDataVO = detailVO;
	}

	private void progressbarDismiss() {
		if (progressViewMain != null) {
			progressViewMain.dismiss();
			progressViewMain = null;
		}

	}

	/**
	 * ever_VO must be non-null. The email is kept only as a hash from AESUtil.makeHash, and a null
	 * or empty email becomes "". isUserID is true only for a non-empty UserId.
	 */
	private void settingUserId() {

		RHBaseDataContainer engine = RHBaseDataContainer.getInstance();
		EvergladesVO ever_VO = engine.getEvergladesVO();
		String ever_EmailId = ever_VO.EmailId;

		if (ever_EmailId != null && !ever_EmailId.equals("")) {
			mUserEmail = AESUtil.makeHash(ever_EmailId);
		} else {
			mUserEmail = "";
		}

		if (ever_VO.UserId != null && !ever_VO.UserId.equals("")) {
			isUserID = true;
		} else {
			isUserID = false;
		}

	}

	/**
	 * Returns the flag set by settingUserId, and stays false until that has run.
	 */
	private boolean getUserId() {
		return isUserID;
	}

	private void requestCommonStoreData() {

		CommonXXXEngine.CommonStoreDataEngine commonStoreDataEngine = new CommonXXXEngine.CommonStoreDataEngine();
		commonStoreDataEngine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null msg.obj counts as failure. Then nothing is stored, no progress dialog
				// appears and no detail request starts.
				if (msg.obj != null) { // success
					if (Log.V_ENABLED) {
						Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
					}
					StoreDataContainer.setStoreData(context, (StoreDataVO) msg.obj);
					StoreDataContainer.loadCurrencyCacheData(context);

					if (activity.mSearchFrame != null) {
						activity.mSearchFrame = null;
					}

					// The detail request only starts when no detail data was passed in. The server
					// time request runs first, and its reply must carry a time before the progress
					// dialog is shown and DetailVOEngine starts with mHandler.
					if (detailDataVO == null) {
						DebugUtil.showDebugToast(context, "product ID = " + mProductId, Toast.LENGTH_SHORT);

						CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
						engine.request(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.obj != null) {
									CommonTimeVO timeVO = (CommonTimeVO) msg.obj;
									ConvertSystemTime.setServerTime(timeVO.curTime);

									progressbarShow();
									new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler)
											.initNetwork();
								}
							}
						});

					}

				}
			}
		});

	}

	public boolean isDetailDataVO() {
		return detailDataVO != null;
	}

	private void initCommon() {

		// Old children are removed so that inflating again, such as after a rotation, does not
		// stack a second layout on top of the first.
		if (getChildCount() != 0) {
			removeAllViews();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int orientation = display.getRotation();
		// The switch covers all four rotation values getRotation can return. The portrait and
		// landscape layouts must hold the same view ids, because initCommonResources looks them up
		// without null checks.
		switch (orientation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			FLAG_TAB_COPY = true;
			FLAG_TAB_COPY_land = false;
			inflater.inflate(R.layout.detail_view_v12, this, true);
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			FLAG_TAB_COPY = false;
			FLAG_TAB_COPY_land = true;
			inflater.inflate(R.layout.detail_view_v12_land, this, true);
			break;
		}

		// The view is inflated hidden and stays GONE until it is made visible.
		this.setVisibility(View.GONE);

		initCommonResources();
	}

	/**
	 * Every id looked up here must exist in both the portrait and landscape layouts. Several
	 * results are used at once, for example btnAddWishlist, mDownLoadLayout and
	 * mTableRowInfoCategory, and a missing view throws.
	 */
	private void initCommonResources() {

		ll_info_area = (LinearLayout) findViewById(R.id.ll_detail_info_area);

		llBookTitleShadow = (LinearLayout) findViewById(R.id.ll_book_title_shadow);
		tv_title_large_shadow = (TextView) findViewById(R.id.tv_book_title_large_shadow);
		tv_title_small_shadow = (TextView) findViewById(R.id.tv_book_title_small_shadow);
		tv_title_sub_shadow = (TextView) findViewById(R.id.tv_book_title_sub_shadow);
		rlImageSwipe = (RelativeLayout) findViewById(R.id.rl_book);
		bookImage = (WebImageView) findViewById(R.id.wiv_book_image);
		bookImageBack = (WebImageView) findViewById(R.id.wiv_book_image_back);
		rlImageFull = (RelativeLayout) findViewById(R.id.rl_image_full);

		bookImageFull = (WebImageView) findViewById(R.id.wiv_book_image_full);

		parentView = (LinearLayout) findViewById(R.id.parent_view);
		scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);

		ll_shardow = (LinearLayout) findViewById(R.id.ll_shadow);

		btnDownProgress = (CustomProgressButton) findViewById(R.id.btn_down_progress);
		lypreviewBg = (LinearLayout) findViewById(R.id.preview_background);
		btnPreviewViewer = (CustomImageButton) findViewById(R.id.btn_preview_viewer);
		btnRegistring = (CustomImageButton) findViewById(R.id.btn_registring);
		btnViewCover = (CustomImageButton) findViewById(R.id.btn_view_cover);
		btnDownload = (CustomImageButton) findViewById(R.id.btn_download);
		btnViewNow = (CustomImageButton) findViewById(R.id.btn_view_now);
		btnPurchase = (Button) findViewById(R.id.btn_purchase);
		btnRental = (Button) findViewById(R.id.btn_rental);
		btnAddWishlist = (Button) findViewById(R.id.btn_addwishlist);
		btnAddWishlistShadow = (Button) findViewById(R.id.btn_addwishlist_shadow);

		btnAddWishlist.setVisibility(View.GONE);
		btnAddWishlistShadow.setVisibility(View.GONE);

		// The context must be a DetailActivity_v12 whose action bar already has its custom view
		// set. Otherwise these lookups fail.
		actionBtnAddWishlist = (ImageView) (((DetailActivity_v12) context).getActionBar().getCustomView()
				.findViewById(R.id.iv_main_wishList));

		addWishlistLayout = (LinearLayout) (((DetailActivity_v12) context).getActionBar().getCustomView()
				.findViewById(R.id.btn_main_wishList));

		btnEvent = (Button) findViewById(R.id.btn_event);
		btnEvent_shadow = (Button) findViewById(R.id.btn_event_shadow);
		btnSubscribe = (Button) findViewById(R.id.btn_subscribe);

		// With directional focus navigation, moving right from the purchase button lands on the
		// rental button.
		btnPurchase.setNextFocusRightId(R.id.btn_rental);

		mDownLoadLayout = (RelativeLayout) findViewById(R.id.detail_download_progress_layout);
		mDownLoadProgress = (ProgressBar) findViewById(R.id.detail_download_progress);
		mDownLoadText = (TextView) findViewById(R.id.detail_download_progress_down_text);
		mDownLoadRateText = (TextView) findViewById(R.id.detail_download_progress_down_text_percent);
		mDownLoadCancelBtn = (Button) findViewById(R.id.detail_download_cancel_btn);
		// The cancel buttons are made focusable so they can be reached without touch while a
		// download is shown.
		mDownLoadCancelBtn.setFocusable(true);
		mDownLoadLayout.setVisibility(View.GONE);
		mButtonsLayout = (LinearLayout) findViewById(R.id.ll_detail_button);
		btnRentalDownload = (Button) findViewById(R.id.btn_rental_down);
		btnMainDownload = (Button) findViewById(R.id.detail_buy_subs_down_button);
		btnMainView = (Button) findViewById(R.id.detail_buy_subs_view_button);

		mPackageListLayout = (LinearLayout) findViewById(R.id.detail_package_group_layout);
		mMultiAuthLayout = (LinearLayout) findViewById(R.id.detail_info_auth_layout);

		mTableRowInfoCategory = (TableRow) findViewById(R.id.detail_info_tablerow_category);
		mTableRowInfoCategory.setVisibility(View.GONE);
		mTableRowInfoAuth = (TableRow) findViewById(R.id.detail_info_tablerow_auth);
		mTableRowInfoPublisher = (TableRow) findViewById(R.id.detail_info_tablerow_publisher);
		mTableRowInfoRating = (TableRow) findViewById(R.id.detail_info_tablerow_rating);
		mTableRowInfoPriceBuy = (TableRow) findViewById(R.id.detail_info_tablerow_price_buy);
		mTableRowInfoPriceRent = (TableRow) findViewById(R.id.detail_info_tablerow_price_rent);

		mTableRowInfoPriceSubscribe = (TableRow) findViewById(R.id.detail_info_tablerow_price_subscribe);
		mTableRowInfoEvent = (TableRow) findViewById(R.id.detail_info_tablerow_event);

		mCountDownTimerText = (TextView) findViewById(R.id.tv_surprise_deal_timer);
		mSurpriseDiscount = (TextView) findViewById(R.id.surprise_deal_discount_text);

		// shadow buttons and download progress
		mShadowButtonsLayout = (LinearLayout) findViewById(R.id.ll_shadow_buttons_layout);
		mShadowDownProgressLayout = (LinearLayout) findViewById(R.id.ll_shadow_down_progress_layout);
		mShadowDownProgressLayout.setVisibility(View.GONE);
		mShadowButtonPurchase = (Button) findViewById(R.id.btn_purchase_shadow);
		mShadowButtonRent = (Button) findViewById(R.id.btn_rental_shadow);
		mShadowButtonRentDown = (Button) findViewById(R.id.btn_rental_down_shadow);
		mShadowButtonSubscribe = (Button) findViewById(R.id.btn_subscribe_shadow);
		mShadowButtonMainDownload = (Button) findViewById(R.id.detail_buy_subs_down_button_shadow);
		mShadowButtonMainView = (Button) findViewById(R.id.detail_buy_subs_view_button_shadow);
		mShadowDownLoadProgress = (ProgressBar) findViewById(R.id.detail_download_progress_shadow);
		mShadowDownLoadText = (TextView) findViewById(R.id.detail_download_progress_down_text_shadow);
		mShadowDownLoadRateText = (TextView) findViewById(R.id.detail_download_progress_down_text_percent_shadow);
		mShadowDownLoadCancelBtn = (Button) findViewById(R.id.detail_download_cancel_btn_shadow);
		mShadowDownLoadCancelBtn.setFocusable(true);
		mButtonProgressLayout = (LinearLayout) findViewById(R.id.ll_button_progress_layout);
		mShadowButtonProgressLayout = (LinearLayout) findViewById(R.id.ll_shadow_button_progress_layout);

		// view buttons for rental
		btnRentalView = (Button) findViewById(R.id.btn_rental_view);
		mShadowButtonRentView = (Button) findViewById(R.id.btn_rental_view_shadow);
		btnRentalView.setVisibility(View.GONE);
		mShadowButtonRentView.setVisibility(View.GONE);

		mCommonActionbar = ((DetailActivity_v12) context).getCustomActionbar();

		// The hover popup is only set when the device supports hovering and the hover popup class
		// is present.
		if (CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass)
			ReflectHelper.invokeMethod(addWishlistLayout, "setHoverPopupType", new Class<?>[] { int.class }, 1);

		// surprise deal
		ll_surprise_deal = (LinearLayout) findViewById(R.id.surprise_deal_layout);

		// luckyBoxPrdYn must be non-null. Only the exact value "Y" shows the surprise-deal area
		// and starts the countdown.
		if (luckyBoxPrdYn.equals("Y")) {
			Log.e("LUCKYBOX", "luckyBoxPrdYn is Y");

			ll_surprise_deal.setVisibility(View.VISIBLE);
			try {
				startCountDownTimer(CommonApplication.luckyBoxProductStartTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			ll_surprise_deal.setVisibility(View.GONE);
		}

	}

    public void initLayout() {
        initCommon();
        initDisplayMetrix();

        // The views below are looked up only after the common setup and the display metrics have
        // run.
        ll_title_area = (LinearLayout) findViewById(R.id.ll_title_area);
        llBookTitle = (LinearLayout) findViewById(R.id.ll_book_title);
        tvBookTitle_large = (TextView) findViewById(R.id.tv_book_title_large);
        tvBookTitle_small = (TextView) findViewById(R.id.tv_book_title_small);
        tvBookTitle_sub = (TextView) findViewById(R.id.tv_book_title_sub);
        mTableLayout = (RelativeLayout) findViewById(R.id.rel_details);
        mThumbnailLayout = (RelativeLayout) findViewById(R.id.rl_book);
        bookWriter = (TextView) findViewById(R.id.tv_book_writer);

        bookInfoType = (TextView) findViewById(R.id.tv_book_info_type_01);
        // The book info type line starts out hidden.
        bookInfoType.setVisibility(View.GONE);

        tvOrderType = (TextView) findViewById(R.id.tv_oder_type);
        tvPriceGlobal = (TextView) findViewById(R.id.tv_price_global);
        tvDcPriceGlobal = (TextView) findViewById(R.id.tv_dc_price_global);
        tvDcRateGlobal = (TextView) findViewById(R.id.tv_dc_rate_global);
        tvRetailSale = (TextView) findViewById(R.id.tv_retail_sale);
        tvOrderTypeRent = (TextView) findViewById(R.id.tv_oder_type_rent);
        llPriceLayout = (LinearLayout) findViewById(R.id.ll_price_layout);
        llRentalInfo = (LinearLayout) findViewById(R.id.ll_rental_info);
        tvRentalPrice = (TextView) findViewById(R.id.tv_rental_price);
        tvRentalDcPrice = (TextView) findViewById(R.id.tv_rental_dc_price);
        tvRentalDcRate = (TextView) findViewById(R.id.tv_rental_dc_rate);
        tvRentalPeriod = (TextView) findViewById(R.id.tv_rental_period);

        ll_series_event = (LinearLayout) findViewById(R.id.ll_series_event_layout);
        iv_series_has = (CustomFontTextView) findViewById(R.id.iv_series_has);
        iv_bundle_has = (CustomFontTextView) findViewById(R.id.iv_bundle_has);
        iv_event_has = (CustomFontTextView) findViewById(R.id.iv_event_has);
        iv_adult_has = (ImageView) findViewById(R.id.iv_adult_has);
        ratingBar = (RatingBar) findViewById(R.id.rb_rating);
        mCommentText = (CustomFontTextView) findViewById(R.id.tv_comment_count);
        promotionTitle = (TextView) findViewById(R.id.tv_promotion_title);

        tabViewMargin = (ImageView) findViewById(R.id.iv_tab_view_margin);
        tab = (DetailTabView) findViewById(R.id.tab_view);


        tvOrderTypeSubscribe = (TextView) findViewById(R.id.tv_oder_type_subscribe);
        tvSubscribePrice = (TextView) findViewById(R.id.tv_subscribe_price);
        tvSubscribePeriod = (TextView) findViewById(R.id.tv_subscribe_period);

        mPreviewIcon = (ImageView) findViewById(R.id.detail_main_preview_img);
        mPreviewViewIcon = (ImageView) findViewById(R.id.detail_main_preview_complete_img);
        mPreviewLoading = (ProgressBar) findViewById(R.id.detail_main_preview_loading);
        // The hover popup is turned on only on devices that support hovering and that also provide
        // the hover popup window class. checkTitleLineNum uses the same check.
        if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeMethod(mPreviewIcon, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(mPreviewViewIcon, "setHoverPopupType", new Class<?>[] { int.class }, 1);
        }
    }

    public void initTalkback() {
        // Reads the text of buttons that are bound outside this file, so these views must already
        // be set before this runs.
        AccessibilityUtil.set(btnPreviewViewer, false, btnPreviewViewer.getText().toString(), 2);
        AccessibilityUtil.set(btnDownProgress, false, context.getString(R.string.downloading).toString(), 2);
        AccessibilityUtil.set(btnRegistring, false, btnRegistring.getText().toString(), 2);
        AccessibilityUtil.set(btnViewCover, false, btnViewCover.getText().toString(), 2);
        AccessibilityUtil.set(btnDownload, false, btnDownload.getText().toString(), 2);
        AccessibilityUtil.set(btnViewNow, false, btnViewNow.getText().toString(), 2);
        AccessibilityUtil.set(btnSubscribe, false, btnSubscribe.getText().toString(), 2);
        AccessibilityUtil.set(mPreviewIcon, false, context.getString(R.string.preview), 2);
        AccessibilityUtil.set(mPreviewViewIcon, false, context.getString(R.string.preview), 2);

        // Needs detailDataVO to be set. The description is the product title followed by the
        // thumbnail string.
        AccessibilityUtil.set(bookImage, false, detailDataVO.productTitle + context.getString(R.string.st_thumbnail), 0);
        AccessibilityUtil.set(addWishlistLayout, false, context.getString(R.string.st_add_to_basket), 2);
    }

    // for Change Listener about configuration change
    public void initListenerForConfigChange() {
        // The cover images take no clicks themselves. Taps on the cover are handled by the
        // full-image layout and the full image, which are bound below.
        bookImage.setClickable(false);
        bookImageBack.setClickable(false);
        rlImageFull.setOnClickListener(mClickListener);
        bookImageFull.setOnClickListener(mClickListener);
        btnPreviewViewer.setOnClickListener(mClickListener);
        btnViewCover.setOnClickListener(mClickListener);
        btnDownload.setOnClickListener(mClickListener);
        btnViewNow.setOnClickListener(mClickListener);
        btnPurchase.setOnClickListener(mClickListener);
        btnRental.setOnClickListener(mClickListener);
        btnRentalDownload.setOnClickListener(mClickListener);
        btnEvent.setOnClickListener(mClickListener);
        btnEvent_shadow.setOnClickListener(mClickListener);
        btnSubscribe.setOnClickListener(mClickListener);
        mPreviewIcon.setOnClickListener(mClickListener);
        mPreviewViewIcon.setOnClickListener(mClickListener);
        btnMainDownload.setOnClickListener(mClickListener);
        btnMainView.setOnClickListener(mClickListener);
        mShadowButtonMainDownload.setOnClickListener(mClickListener);
        mShadowButtonMainView.setOnClickListener(mClickListener);

        tab.setOnTabClickListener(mTapClickListener);
        scrollView.setOnOverScrolledListener(mOverScrolledListener);
        // ALWAYS lets the view over-scroll even when its content is shorter than the view, so the
        // over-scroll listener can still be called.
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Both flags are static, so every instance shares them. The shadow scroll listener is
        // registered only while at least one of them is true.
        if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
            scrollView.setOnScrollListenerForShadow(mScrollListener);
        }

        mDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);
        mShadowDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);

        mShadowButtonPurchase.setOnClickListener(mClickListener);
        mShadowButtonRent.setOnClickListener(mClickListener);
        mShadowButtonRentDown.setOnClickListener(mClickListener);
        mShadowButtonSubscribe.setOnClickListener(mClickListener);
        btnRentalView.setOnClickListener(mClickListener);
        mShadowButtonRentView.setOnClickListener(mClickListener);

        llBookTitle.setOnClickListener(mScrollTopListener);
        llBookTitleShadow.setOnClickListener(mScrollTopListener);
        addWishlistLayout.setOnClickListener(mClickListener);
    }

    // general click listener
    public void initListener() {
        // Clicks on the cover go to the full-image layout and the full image, not to these two
        // views.
        bookImage.setClickable(false);
        bookImageBack.setClickable(false);
        rlImageFull.setOnClickListener(mClickListener);
        bookImageFull.setOnClickListener(mClickListener);
        btnPreviewViewer.setOnClickListener(mClickListener);
        btnViewCover.setOnClickListener(mClickListener);
        btnDownload.setOnClickListener(mClickListener);
        btnViewNow.setOnClickListener(mClickListener);
        btnPurchase.setOnClickListener(mClickListener);
        btnRental.setOnClickListener(mClickListener);
        btnRentalDownload.setOnClickListener(mClickListener);
        addWishlistLayout.setOnClickListener(mClickListener);
        btnEvent.setOnClickListener(mClickListener);
        btnEvent_shadow.setOnClickListener(mClickListener);
        btnSubscribe.setOnClickListener(mClickListener);
        mPreviewIcon.setOnClickListener(mClickListener);
        mPreviewViewIcon.setOnClickListener(mClickListener);
        btnMainDownload.setOnClickListener(mClickListener);
        btnMainView.setOnClickListener(mClickListener);
        mShadowButtonMainDownload.setOnClickListener(mClickListener);
        mShadowButtonMainView.setOnClickListener(mClickListener);

        tab.setOnTabClickListener(mTapClickListener);
        scrollView.setOnOverScrolledListener(mOverScrolledListener);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
            scrollView.setOnScrollListenerForShadow(mScrollListener);
        }

        mDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);
        mShadowDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);

        mShadowButtonPurchase.setOnClickListener(mClickListener);
        mShadowButtonRent.setOnClickListener(mClickListener);
        mShadowButtonRentDown.setOnClickListener(mClickListener);
        mShadowButtonSubscribe.setOnClickListener(mClickListener);
        btnRentalView.setOnClickListener(mClickListener);
        mShadowButtonRentView.setOnClickListener(mClickListener);

        llBookTitle.setOnClickListener(mScrollTopListener);
        llBookTitleShadow.setOnClickListener(mScrollTopListener);

        // Only one pending action is replayed per call, in this order of priority: a pending
        // download, a free rental, a forced download from the activity, then a series auto
        // download.
        if (bHasDownloadAction) {
            // The flag is cleared before the click is replayed, so a later call to this method
            // does not start the same download again.
            bHasDownloadAction = false;
            mClickListener.onClick(btnDownload);
            // Set only after the replayed click, and only on this path. A forced download below
            // does not mark auto-downloading.
            isAutoDownloading = true;
        } else if (isClickedFreeRent) {
            isClickedFreeRent = false;
            mClickListener.onClick(btnRentalDownload);
        }
        else if (context instanceof DetailActivity_v12 && ((DetailActivity_v12) context).isNeedForceDownload()) {
            mClickListener.onClick(btnDownload);
        }
        // pending series auto download
        else if (needSeriesAutoDownload && tabSeriesList != null) {
            // The total is taken before the id list is cleared. Reading it after the clear below
            // would always give 0.
            downloadTotalCnt = needSeriesAutoDownloadProductId.size();
            tabSeriesList.startAutoDownload(needSeriesAutoDownloadProductId);
            needSeriesAutoDownload = false;
            needSeriesAutoDownloadProductId.clear();
        }
    }

    // Check StatusViewStill and have to hide
    public boolean checkStatusViewStill() {
        // Returns false before the full-image layout exists. isShown is also false when any
        // ancestor is hidden, not only when this layout itself is.
        if (rlImageFull != null) {
            return rlImageFull.isShown();
        } else {
            return false;
        }
    }

    // StillView Hide Function
    public void hideViewStill() {
        // Does nothing if the full-image layout has not been set yet.
        if (rlImageFull != null) {
            rlImageFull.setVisibility(View.GONE);
        }
    }

    // count title lines (stops at 3) and set the hover popup type accordingly
    private int checkTitleLineNum() {
        // Measures the title against the large title view's current width. Before layout that
        // width is 0, breakText returns 0 and the method returns 0 without touching the hover
        // popup type.
        float titleWidth = tvBookTitle_large.getWidth();
        Paint textPaint = tvBookTitle_large.getPaint();
        String titleTxt = detailDataVO.productTitle;
        int linesCount = 0;
        int textLength;
        // Each pass cuts off as many characters as fit on one line. For example, a 50-character
        // title with 20 fitting per line gives 20, 20, then 10, so the count reaches 3. A
        // 30-character title gives 20, 10, then an empty rest that fits 0 characters, so the
        // result is 2. An empty title gives 0.
        do {
            textLength = textPaint.breakText(titleTxt, true, titleWidth, null);
            if (textLength > 0) {
                linesCount++;
                // Counting stops at 3, so longer titles also report 3. Only this case switches the
                // hover popup to type 2.
                if (linesCount == 3) {
                    if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
                        ReflectHelper.invokeMethod(this, "setHoverPopupType", new Class<?>[] { int.class }, 2);
                    }
                    return linesCount;
                }
                if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
                    ReflectHelper.invokeMethod(this, "setHoverPopupType", new Class<?>[] { int.class }, 1);
                }
                titleTxt = titleTxt.substring(textLength);
            }
        } while (textLength > 0);

        return linesCount;
    }

	public void initData() {
		// Cleared first so values from a previously shown product do not carry over.
		isHasSeries = false;
		isSubscribe = false;
		viewNowIntent = null;
		setVisibility(View.VISIBLE);

		// set actionBar title
		if (DebugUtil.isDebugEnable) {
			((DetailActivity_v12) context).setActionBarText(getResources()
					.getString(R.string.description_book)
					+ "(" + detailDataVO.productId + ")");
		} else {
			((DetailActivity_v12) context)
					.setActionBarText(R.string.description_book);
		}
		//tap wishlist visible
		setWishlistVisibility(View.VISIBLE);

		/*
		 * 제목 표시
		 */
		if (checkTitleLineNum() > 2) {
			tvBookTitle_small.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tvBookTitle_sub.setText(Html.fromHtml(detailDataVO.subTitle));

			tvBookTitle_large.setVisibility(View.GONE);

			tv_title_small_shadow.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tv_title_sub_shadow.setText(Html.fromHtml(detailDataVO.subTitle));

			tv_title_large_shadow.setVisibility(View.GONE);

		} else {
			tvBookTitle_large.setText(Html
					.fromHtml(detailDataVO.productTitle));/*标题*/
			tvBookTitle_sub.setText(Html.fromHtml(detailDataVO.subTitle));/*副标题*/
			tvBookTitle_small.setVisibility(View.GONE);

			tv_title_large_shadow.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tv_title_sub_shadow.setText(Html.fromHtml(detailDataVO.subTitle));

			tv_title_small_shadow.setVisibility(View.GONE);
		}
		// Plain text with HTML markup removed.
		mMainTitle = Html.fromHtml(detailDataVO.productTitle).toString();

		// Line count is only known after layout, so it is read in a posted runnable; reading it
		// here directly would give 0.
		tvBookTitle_large.post(new Runnable() {

			@Override
			public void run() {
				int textlineCount = tvBookTitle_large.getLineCount();

				scrollView.settextLineNum(textlineCount);
				Log.e("LINE_NUMBERS", textlineCount + "");
			}
		});

		// contentType must be a decimal string, or parseInt throws and the screen is never filled.
		mType = Integer.parseInt(detailDataVO.contentType);

		// Types 1 and 2 label the badge as series, 3 and 4 as issues; other types keep the layout
		// text.
		switch (mType) {
		case 1:
		case 2:
			iv_series_has.setText(R.string.series_upper);
			break;
		case 3:
		case 4:
			iv_series_has.setText(R.string.issues_upper);
			break;

		default:
			break;
		}
		Log.e("my", "detailDataVO.contentType : " + detailDataVO.contentType);
		Log.e("my", "detailDataVO.packageYn : " + detailDataVO.packageYn);
		Log.e("my", "detailDataVO.upLevelProductId : "
				+ detailDataVO.upLevelProductId);
		// Needs a non-null packageYn; surrounding spaces and case are ignored.
		if (detailDataVO.packageYn.trim().equalsIgnoreCase("Y")) {
			sendPackageRequest();
			setDownloadButtonTextToDownloadAll(true);
			ll_series_event.setVisibility(View.VISIBLE);
			iv_bundle_has.setVisibility(View.VISIBLE);
		} else {
			setDownloadButtonTextToDownloadAll(false);
			if (!detailDataVO.upLevelProductId.isEmpty()
					&& !detailDataVO.upLevelProductId.equals("-999999")) {
				ll_series_event.setVisibility(View.VISIBLE);
				iv_series_has.setVisibility(View.VISIBLE);
			}

			Log.d("DetailView_v12", "detailDataVO.upLevelProductId.isEmpty():"
					+ detailDataVO.upLevelProductId.isEmpty()
					+ ",detailDataVO.upLevelProductId:"
					+ detailDataVO.upLevelProductId + ", mType:" + mType);
			// "-999999" is handled the same as an empty parent ID. Type 4 never counts as a
			// series, even with a parent.
			if (!detailDataVO.upLevelProductId.isEmpty()
					&& !detailDataVO.upLevelProductId.equals("-999999")
					&& mType != 4) {
				isHasSeries = true;
			}
			Log.d("DetailView_v12", "isHasSeries: " + isHasSeries);
		}
		// 프로모션 배지
		if (detailDataVO.promotionTitle != null && detailDataVO.promotionTitle.length() > 0) {
			ll_series_event.setVisibility(View.GONE);
			iv_event_has.setVisibility(View.GONE);
		}

		// 19금 배지
		if (detailDataVO.ageLimit.equals("19")) {
			// Runs after the promotion check, so an adult product shows the badge row again even
			// when a promotion hid it.
			ll_series_event.setVisibility(View.VISIBLE);
			iv_adult_has.setVisibility(View.VISIBLE);
		} else {
			iv_adult_has.setVisibility(View.GONE);
		}

		/*
		 * 버튼 제목 영역 ID 표시
		 */

		btnPurchase.setTag(this.detailDataVO.productId);
		btnRental.setTag(this.detailDataVO.productId);
		mShadowButtonPurchase.setTag(this.detailDataVO.productId);
		mShadowButtonRent.setTag(this.detailDataVO.productId);
		setInfoAreaText(mType);

		isOnlyRegularProduct = true;

		initButtons(); // 저작물 버튼 초기화

		/*
		 * 설명 평점 표시
		 */
		ratingBar.setNumStars(5);
		// The rating arrives on a scale twice the star count, so it is halved onto five stars; an
		// average of 7 shows 3.5 stars.
		ratingBar.setRating(detailDataVO.avgRating.floatValue() / 2);
		Log.e("my", "detailDataVO.avgRating : "
				+ detailDataVO.avgRating.floatValue() + "set : "
				+ detailDataVO.avgRating.floatValue() / 2);

		if (mType != 4) {
			int commentCount = 0;
			// A missing comment block counts as zero comments.
			if (null != detailDataVO.commentDataVO
					&& detailDataVO.commentDataVO.totalCount.intValue() != 0)
				commentCount = detailDataVO.commentDataVO.totalCount.intValue();
			mCommentText.setText("(" + commentCount + ")");

		}

		// Adult covers load only for a signed-in user aged 19 or over. Everyone else gets the
		// placeholder and no URL.
		if (detailDataVO.ageLimit.equals("19")) {
			if (getUserId()) {
				RHBaseDataContainer baseDataContainer = RHBaseDataContainer
						.getInstance();
				if (baseDataContainer.getUserInfo().userAge >= 19) {
					bookImage.setWebImage(ImageUrlConverter
							.ConverterUrlString(detailDataVO.thumbnailImageUrl),
							R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
				} else {
					bookImage.setWebImage(null,
							R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
				}

			} else {
				bookImage.setWebImage(null, R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
			}

		} else {
			bookImage.setWebImage(
					ImageUrlConverter
							.ConverterUrlString(detailDataVO.thumbnailImageUrl),
					R.drawable.list_default_books_03, R.drawable.list_default_books_03, 1);
		}
		// A failed load leaves no drawable, so the placeholder stays.
		bookImage.setWebImageListner(new WebImageView.IWebImageListener() {

			@Override
			public void onWebImageLoaded(View view, int nResultCode) {
				if (view != null && view instanceof WebImageView) {
					WebImageView webImageView = (WebImageView) view;
					if (webImageView.getDrawable() != null) {
						bookImage.setImageDrawable(((WebImageView) view).getDrawable());
					}
				}
			}
		});
		// ranNum must be a valid index into detailDefaultBg.
		bookImageBack.setImageResource(detailDefaultBg[ranNum]);

		/*
		 * 목록 관련 처리
		 */

		int tabIndex = 0;
		// A series representative product gets only the series tab.
		if (((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "this  is sereis and representive product");
			tabSeriesList = new TabSeriesListView(context, null, detailDataVO, this);
			tab.addTab(getResources().getString(R.string.series), tabSeriesList, tabIndex++);

		} else {
			switch (mType) {
			case 1:
				
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false);
				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);
				
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);
				// Lucky box products never get a series tab, even when isHasSeries is true;
				// luckyBoxPrdYn must not be null here.
				if (this.isHasSeries && !luckyBoxPrdYn.equals("Y")) {
					tabSeriesList = new TabSeriesListView(context, null, detailDataVO, this);
					tab.addTab(getResources().getString(R.string.series), tabSeriesList, tabIndex++);
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					// Comment tab index: 2 when a series tab sits before it, else 1.
					tabIndexForCommnet = tabIndex - 1;
				} else {
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				}

				break;

			case 2:
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false, new WebImageView.IWebImageListener() {

							@Override
							public void onWebImageLoaded(View view,
									int resultCode) {
								// Result code 0 means the image loaded; any other code falls back
								// to the default cover. The progress bar is dismissed once, on the
								// first callback only.
								if (resultCode == 0) {
									((WebImageView) view)
											.setScaleType(ImageView.ScaleType.FIT_XY);
								} else {
									((WebImageView) view).setImageResource(R.drawable.detail_default_books);
								}
								if (isFirstLoading) {
									progressbarDismiss();
									isFirstLoading = false;
								}

							}
						});

				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);

				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);

				if (this.isHasSeries && !luckyBoxPrdYn.equals("Y")) {
					tabSeriesList = new TabSeriesListView(context, null,
							detailDataVO, this);
					tab.addTab(getResources().getString(R.string.series),
							tabSeriesList, tabIndex++);
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				} else {
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				}

				break;
			case 3:
			// Types 3 and 6 label the series tab as issues and skip the lucky box check.
			case 6:
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false);
				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);

				if (this.isHasSeries) {
					tabSeriesList = new TabSeriesListView(context, null,
							detailDataVO, this, true);
					tab.addTab(getResources().getString(R.string.issues),
							tabSeriesList, tabIndex++);
				}
				tab.addTab(getResources().getString(R.string.comment),
						tabCommentList, tabIndex++);
				tabIndexForCommnet = tabIndex - 1;

				break;
			case 4:
				// Type 4 has no rating row and no comment tab, and tabIndexForCommnet keeps its
				// old value.
				mTableRowInfoRating.setVisibility(View.GONE);
				tabViewMargin.setVisibility(View.GONE);
				tabBook = new TabBookView_v12(context, null, mType, this, detailDataVO, false);
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);
				progressbarDismiss();
				break;

			default:
				break;
			}
 		}

		// 스크린샷이 없거나 첫 로딩이 끝난 경우 바로 dismiss한다
		if (detailDataVO.screenShotImgCnt.intValue() < 1 || !isFirstLoading) {
			progressbarDismiss();
		}

		if (this.tabSeriesList != null) {
			this.tabSeriesList
					.setOnTabSeriesButtonClickListener(new TabSeriesListView.onTabSeriesButtonClickListener() {

						@Override
						public void onButtonClick(int buttonType, ArrayList<SeriesDataVO.Series> seriesSelectedItems) {
							// Buy button state tracks the selection only while the series tab is
							// selected. A null or empty selection disables it.
							if (isSeriesTabSelected) {
								if (null == seriesSelectedItems || seriesSelectedItems.size() == 0) {
									setBuyButtonDisable(true);
								} else {
									setBuyButtonDisable(false);
								}
							}
						}
					});

			this.tabSeriesList.setOnViewButtonClickListener(new TabSeriesListView.onViewButtonClickListener() {

				@Override
				public void onButtonClick(int type, final SeriesDataVO.Series sItem) {
					Log.e("my", "button click in series tab type : " + type + ", id : " + sItem.productId);

					if (type == TabSeriesListItemView_v12.BUTTON_TYPE_BUY
							|| type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT) {
						// 0 means buy, 1 means rent.
						int temptype = 0;
						if (type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT) {
							temptype = 1;
						}

						final int finalType = temptype;

						Log.e("mClickListener", "R.id.btn_purchase");
						// Ignored while a purchase is already in progress.
						if (!isPurchasePress) {
							activity.clearSearchLayout();
							activity.hiddenKeyboard();
							// The viewer must be installed and a Samsung account present before
							// device registration. A failed sign-in only logs.
							if (isIMSViewerInstalled(context)) {
								if (rhOperationEngine
										.isExistSamsungAccount(context)) {
									deviceRegister(3, sItem, finalType);
								} else {
									rhOperationEngine
											.requireSamsungAccount(
													context,
													new IDataLoadedManager() {

														@Override
														public void onDataLoaded(
																int resultCode) {
															switch (resultCode) {
															case 0:
																deviceRegister(
																		3, sItem, finalType);
																break;
															default:
																Log.e("Detailview_12",
																		"signInRHProcess failed. resultCode : "
																				+ resultCode);
																break;
															}
														}
													});
								}
							} else {
								ShowIMSViewerDialog(true, finalType);
							}
						}

					} else if (type == TabSeriesListItemView_v12.BUTTON_TYPE_BUY_DOWN) {
						// Any earlier order of type 1 marks the item as already bought; the loop
						// stops at the first match.
						boolean isDrmAlreadyPurchase = false;

						if (null != sItem.purchaseList) {
							int length = sItem.purchaseList.size();
							for (int i = 0; i < length; i++) {
								if (sItem.purchaseList
										.get(i).orderType.intValue() == 1) {
									isDrmAlreadyPurchase = true;
									break;
								}
							}
						}

						seriesPurchaseProcess(sItem, isDrmAlreadyPurchase, 0);

					} else if (type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT_DOWN) {
						// Same check for rentals, using order type 3.
						boolean isDrmAlreadyPurchase = false;

						if (null != sItem.purchaseList) {
							int length = sItem.purchaseList.size();
							for (int i = 0; i < length; i++) {
								if (sItem.purchaseList
										.get(i).orderType.intValue() == 3) {
									isDrmAlreadyPurchase = true;
									break;
								}
							}
						}

						seriesPurchaseProcess(sItem, isDrmAlreadyPurchase, 1);

					} else if (type == TabSeriesListItemView_v12.BUTTON_DOWN_CANCEL) {

						// Stops the download by product ID; any exception is only printed.
						try {
							DownloadManager downloadManager = new DownloadManager(
									context);
							downloadManager
									.setProductTitle(sItem.productTitle);
							DownloadManager.stop(sItem.productId);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			});

		}
		// The related tab is added last. It is left out for type 4, for series representatives and
		// when there is no smart choice data.
		if (mType != 4 && ((DetailActivity_v12) context).isSrsProduct != true
			&& !(detailDataVO.smartChoiceDataVO == null || detailDataVO.smartChoiceDataVO.smartChoiceList.size() == 0)) {
			TabRelatedListView relatedListView = new TabRelatedListView(context, null, detailDataVO, this);
			tab.addTab(getResources().getString(R.string.related_product_view), relatedListView, tabIndex++);
		}

		// Must run after every addTab call so the header covers all tabs.
		tab.setArrangeTabHeader();
		
		setBookImgReflection();
		setPurchaseButtons();
		setDownloadButtons();

		// Restores the saved tab. If it is not the first one, the overview's image wait no longer
		// matters, so the progress bar closes.
		tab.setSelectTap(activity.getPreferences());

		if (tab.getCurrentSelectedIndex() != 0) {
			progressbarDismiss();
		}

		onSeriesTabSelected(activity.getPreferences());

		// Only a default case, so this always runs.
		switch (detailDataVO.SERIES_WHAT_MODE) {
		default:
			Log.e("my", "regWishlist ID : " + detailDataVO.regWishlistId);
			// Wishlist state is set only while the button is visible. A null or blank
			// regWishlistId counts as not registered.
			if (actionBtnAddWishlist.getVisibility() == View.VISIBLE) {
				if (null != detailDataVO.regWishlistId
						&& !detailDataVO.regWishlistId.trim().equals("")) {
					setWishlistEnable(true);
				} else {
					setWishlistEnable(false);
				}
			}
			break;
		}

		// 시리즈 대표 작품인 경우 첫 번째 tab 버튼을 숨긴다
		if (((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "this  is sereis and representive product gone tab btn");
			// For a series representative, index 0 is its only tab, so its header button is
			// hidden. The clone's button is hidden too when either copy flag is set.
			if(tab.getTabBtnAt(0) != null){
				tab.getTabBtnAt(0).setVisibility(View.GONE);
				if((FLAG_TAB_COPY||FLAG_TAB_COPY_land) && tab_clone != null && tab_clone.getTabBtnAt(0) != null){
					tab_clone.getTabBtnAt(0).setVisibility(View.GONE);
				}
			}
		}

	}
  
    /**
     * Hides every download-state button at once.
     */
    private void setGoneDownloadButtons() {
        btnPreviewViewer.setVisibility(View.GONE);
        btnDownProgress.setVisibility(View.GONE);
        btnRegistring.setVisibility(View.GONE);
        btnViewCover.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
        btnViewNow.setVisibility(View.GONE);
    }    

    /**
     * Rebuilds the price rows and purchase buttons from detailDataVO.pricingTypeList.
     * detailDataVO, its list, luckyBoxPrdYn and context must be non-null, because equals and
     * getString are called on them directly. Later entries of the same order type overwrite the
     * shared labels and totalAmount, so the last one wins. Subscription entries accumulate
     * instead.
     */
    private void initButtons() {
        // These flags are reset on every call so that only the current list decides which order
        // types are offered.
        isPossibleBuy = false;
        isPossibleRent = false;
        isPossibleSubs = false;
        boolean bFreeContent = false;
        boolean bEnableRental = false;
        float regularPriceValue = 0;
        float regularDcPriceValue = 0;

        // Shown again at the start because a free entry from an earlier call may have hidden both
        // bars.
        mButtonsLayout.setVisibility(View.VISIBLE);
        mShadowButtonsLayout.setVisibility(View.VISIBLE);
        tvSubscribePrice.setText("");
        tvSubscribePeriod.setText("");
        // orderType is unboxed, so each entry must carry a non-null orderType. Types other than 1
        // to 4 are ignored.
        for (int i = 0; i < detailDataVO.pricingTypeList.size(); i++) {
            switch (detailDataVO.pricingTypeList.get(i).orderType.intValue()) {
                case 1:
                case 2:
                    isPossibleBuy = true;
                    isBuyFree = false;
                    btnPurchase.setVisibility(View.VISIBLE);
                    // Every visibility change on a button is mirrored on its shadow copy. Keep the
                    // pairs in step.
                    mShadowButtonPurchase.setVisibility(View.VISIBLE);
                    setPurchaseButton(false);
                    mTableRowInfoPriceBuy.setVisibility(View.VISIBLE);                                 
                    isOnlyRegularProduct = false;
                    
                    // Only lucky-box products fill the surprise-deal label with the discount
                    // percent.
                    if(luckyBoxPrdYn.equals("Y")) {
                        Log.e("LUCKYBOX", "surprise deal layout visible");
                        // Rounded discount percent, from the raw prices rather than the displayed
                        // text. For example, price 10000 and discountPrice 7000 give (3000 /
                        // 10000) * 100 = 30. When both prices are 0, float 0/0 is NaN and
                        // Math.round turns it into 0.
                        int discount = Math.round((detailDataVO.pricingTypeList.get(i).price.floatValue() - detailDataVO.pricingTypeList.get(i).discountPrice.floatValue()) / detailDataVO.pricingTypeList.get(i).price.floatValue() * 100);
                        String discountString = String.format(context.getString(R.string.st_surprise_deal_discount), discount);
                        mSurpriseDiscount.setText(discountString);
                    }
                    tvOrderType.setText(getResources().getString(R.string.buy));
                    mTableRowInfoPriceBuy.setVisibility(View.VISIBLE);

                    final float regularPrice = detailDataVO.pricingTypeList.get(i).price.floatValue();
                    final float regularDcPrice = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();

                    tvPriceGlobal.setText(CharaterConvertEngine.getCostString(regularPrice));
                    tvOrderType.setText(this.getResources().getString(R.string.buy));
                    tvDcPriceGlobal.setText(CharaterConvertEngine.getCostString(regularDcPrice));
                    totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();
                    
                    // This compares the formatted strings, not the floats, so two prices that
                    // format the same are treated as undiscounted.
                    if(!tvPriceGlobal.getText().equals(tvDcPriceGlobal.getText())) {
                        tvDcRateGlobal.setVisibility(View.GONE);
                        // On a Korean-SIM device, for mType 1 or 2, two labelled lines (retail,
                        // then sale) replace the struck-through price pair.
                        if(CommonApplication.isDeviceRegionSimKor && (mType == 1 || mType == 2)) {
                            tvDcPriceGlobal.setVisibility(View.GONE);
                            tvPriceGlobal.setVisibility(View.GONE);
                            tvRetailSale.setVisibility(View.VISIBLE);
                            tvRetailSale.setText(this.getResources().getString(R.string.st_retail_price)   + " " + CharaterConvertEngine.getCostString(regularPrice) + "\n" +
                                                 this.getResources().getString(R.string.st_sale_price) + " " + CharaterConvertEngine.getCostString(regularDcPrice));
                        } else {
                            // Shows the undiscounted price in parentheses and struck through, next
                            // to the discounted price.
                            String temp =   "(" + tvPriceGlobal.getText().toString() + ")";
                            tvPriceGlobal.setText(temp);
                            tvPriceGlobal.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }                         
                    }  else {
                        tvPriceGlobal.setVisibility(View.GONE);
                    }
                    // A zero price or a zero discount price makes the buy entry free. The whole
                    // button bar is hidden in favour of the main download button, tagged 1.
                    if ((detailDataVO.pricingTypeList.get(i).price.floatValue() == 0) || (detailDataVO.pricingTypeList.get(i).discountPrice.floatValue() == 0)) {
                        bFreeContent = true;
                        isBuyFree = true;
                        btnPurchase.setVisibility(View.GONE);
                        mShadowButtonPurchase.setVisibility(View.GONE);
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);
                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);
                        btnMainDownload.setTag(1);
                        mShadowButtonMainDownload.setTag(1);
                        tvDcPriceGlobal.setText(getResources().getString(R.string.free));

                    }
                    // Same formula as above. With price 0 and discountPrice 0 the result is 0, so
                    // the rate label is hidden.
                    int discount = Math.round((detailDataVO.pricingTypeList.get(i).price.floatValue() - detailDataVO.pricingTypeList.get(i).discountPrice.floatValue()) / detailDataVO.pricingTypeList.get(i).price.floatValue() * 100);
                    tvDcRateGlobal.setText("(" + discount + getResources().getString(R.string.discount_mark) + ")");
                    if(discount == 0){
                        tvDcRateGlobal.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    isPossibleRent = true;
                    isRentFree = false;
                    bEnableRental = true;
                    isOnlyRegularProduct = false;
                    // For a lucky-box product, rental stays hidden and none of its prices are
                    // read, so totalAmount and the regular price values keep earlier values.
                    if (luckyBoxPrdYn.equals("Y")) {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE);
                    } else {
                        btnRental.setVisibility(View.VISIBLE);
                        mShadowButtonRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                        if(detailDataVO.packageYn.equals("Y")){
                          
                        }
                        regularPriceValue = detailDataVO.pricingTypeList.get(i).price.floatValue();
                        regularDcPriceValue = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();
                        totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();
                        
                        tvRentalPrice.setText(CharaterConvertEngine.getCostString(regularPriceValue));
                        tvRentalPrice.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvRentalDcPrice.setText(CharaterConvertEngine.getCostString(detailDataVO.pricingTypeList.get(i).discountPrice.floatValue()));
                        if(!tvRentalPrice.getText().equals(tvRentalDcPrice.getText())) {
                            tvRentalDcRate.setVisibility(View.GONE);
                            String temp =   "(" + tvRentalPrice.getText().toString() + ")";
                            tvRentalPrice.setText(temp);
                            tvRentalPrice.setPaintFlags(tvRentalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            tvRentalPrice.setVisibility(View.GONE);
                        }
                        // A free rental swaps the rent button for the rental download button, and
                        // the price shows the free label.
                        if ((detailDataVO.pricingTypeList.get(i).price.floatValue() == 0) ||
                                (detailDataVO.pricingTypeList.get(i).discountPrice.floatValue() == 0)) {
                            isRentFree = true;
                            btnRental.setVisibility(View.GONE);
                            mShadowButtonRent.setVisibility(View.GONE);
                            btnRentalDownload.setVisibility(View.VISIBLE);
                            mShadowButtonRentDown.setVisibility(View.VISIBLE);
                           
                            tvRentalDcPrice.setText(getResources().getString(R.string.free));

                        }
                        int rentalDiscount = Math.round((detailDataVO.pricingTypeList.get(i).price.floatValue() -
                                detailDataVO.pricingTypeList.get(i).discountPrice.floatValue()) /
                                detailDataVO.pricingTypeList.get(i).price.floatValue() * 100);
                        tvRentalDcRate.setText("(" + rentalDiscount + getResources().getString(R.string.discount_mark) + ")");
                        if(rentalDiscount == 0){
                            tvRentalDcRate.setVisibility(View.GONE);
                        }
                        // A period type other than H, D, W, M or Y leaves tvRentalPeriod as it
                        // was.
                        if(detailDataVO.pricingTypeList.get(i).periodType!= null && !detailDataVO.pricingTypeList.get(i).periodType.isEmpty()){
                            if (detailDataVO.pricingTypeList.get(i).periodType.equals("H")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.hour));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("D")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.day));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("W")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.weeks));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("M")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.months));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("Y")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.year));
                            }
                        }
                    }
                    break;

                case 4:
                    isPossibleSubs = true;
                    isSubsFree = false;

                    isSubscribe = true;
                    // For a lucky-box product, subscription stays hidden and no subscription row
                    // is added to llPriceLayout.
                    if (luckyBoxPrdYn.equals("Y")) {
                        btnSubscribe.setVisibility(View.GONE);
                        mShadowButtonSubscribe.setVisibility(View.GONE);
                    } else {
                        btnSubscribe.setVisibility(View.VISIBLE);
                        mShadowButtonSubscribe.setVisibility(View.VISIBLE);
                        regularPriceValue = detailDataVO.pricingTypeList.get(i).price.floatValue();
                        regularDcPriceValue = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();
                        totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice.floatValue();
                        LayoutInflater vi;
                        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each subscription entry inflates one more row and adds it to
                        // llPriceLayout.
                        LinearLayout ll = (LinearLayout) vi.inflate(R.layout.detail_subscribe_text, null);
                        TextView tv = (TextView) ll.findViewById(R.id.tv_sub_subject);
                        TextView tv_p = (TextView) ll.findViewById(R.id.tv_sub_price);
                        TextView tv_i = (TextView) ll.findViewById(R.id.tv_sub_info);
                        // i counts positions in the whole pricing list, not among subscription
                        // entries. Only a subscription at position 0 gets the dark subject colour;
                        // 0x0 is a fully transparent ARGB colour.
                        if (i == 0) {
                          tv.setTextColor(0xff303030);
                        } else {
                          tv.setTextColor(0x0);
                        }
                        tvOrderTypeSubscribe.setVisibility(View.VISIBLE);
                        tvSubscribePrice.setVisibility(View.VISIBLE);
                        tvSubscribePeriod.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceSubscribe.setVisibility(View.VISIBLE);

                        // Both text views are cleared at the start of initButtons. So the first
                        // subscription entry sets the text, and each later one appends on a new
                        // line, keeping prices and periods aligned row by row.
                        if (tvSubscribePrice.getText().toString() != null && tvSubscribePrice.getText().toString().equals("")) {
                            tvSubscribePrice.setText(getPriceString(regularDcPriceValue));
                            // isSubsFree is set by matching the formatted price against the free
                            // label, not by testing the number.
                            if (getPriceString(regularDcPriceValue).equals(getResources().getString(R.string.free))) {
                                isSubsFree = true;
                            }
                        } else {
                            tvSubscribePrice.append("\n" + getPriceString(regularDcPriceValue));
                            if (getPriceString(regularDcPriceValue).equals(getResources().getString(R.string.free))) {
                                isSubsFree = true;
                            }
                        }

                        // An unknown period type still shows periodValue, just with no unit.
                        if (detailDataVO.pricingTypeList.get(i).periodType != null && !detailDataVO.pricingTypeList.get(i).periodType.isEmpty()) {
                            String displayPeriodType = "";
                            if (detailDataVO.pricingTypeList.get(i).periodType.equals("H")) {
                                displayPeriodType = getResources().getString(R.string.hour);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("D")) {
                                displayPeriodType = getResources().getString(R.string.day);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("W")) {
                                displayPeriodType = getResources().getString(R.string.weeks);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("M")) {
                                displayPeriodType = getResources().getString(R.string.months);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("Y")) {
                                displayPeriodType = getResources().getString(R.string.year);
                            }
                            if (tvSubscribePeriod.getText().toString() != null && tvSubscribePeriod.getText().toString().equals("")) {
                                tvSubscribePeriod.setText(detailDataVO.pricingTypeList.get(i).periodValue + displayPeriodType);
                            } else {
                                tvSubscribePeriod.append("\n" + detailDataVO.pricingTypeList.get(i).periodValue + displayPeriodType);
                            }
                        }
                      llPriceLayout.addView(ll);
                    }
                    break;

                default:
                    break;
            }
        }



        // A free buy entry overrides rental display, because the download button replaces the
        // purchase options.
        if ((!bFreeContent)) {
            if (bEnableRental) {
                if (isRentFree) {
                    // A lucky-box product never shows rental, even when the rental is free.
                    if (luckyBoxPrdYn.equals("Y")) {
                        llRentalInfo.setVisibility(View.GONE);
                        tvOrderTypeRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE); 
                    }
                    else {
                        llRentalInfo.setVisibility(View.VISIBLE);
                        tvOrderTypeRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                    }
                }  else {
                    if (luckyBoxPrdYn.equals("Y")) {
                        llRentalInfo.setVisibility(View.GONE);
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        tvOrderTypeRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE);
                    } else {
                        llRentalInfo.setVisibility(View.VISIBLE);
                        btnRental.setVisibility(View.VISIBLE);
                        mShadowButtonRent.setVisibility(View.VISIBLE);
                        tvOrderTypeRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                    }
                }
            }  else {
                llRentalInfo.setVisibility(View.GONE);
                btnRental.setVisibility(View.GONE);
                mShadowButtonRent.setVisibility(View.GONE);
            }
        }  else {
            llRentalInfo.setVisibility(View.GONE);
            btnRental.setVisibility(View.GONE);
            mShadowButtonRent.setVisibility(View.GONE);
        }

        // Cases 1, 2 and 3 all clear this flag. This block therefore runs only when no buy or
        // rental entry was seen, and then regularPriceValue and regularDcPriceValue hold the last
        // subscription entry's values, or 0 if none was read.
        if (isOnlyRegularProduct) {
  
                tvPriceGlobal.setText(CharaterConvertEngine.getCostString(regularPriceValue));
                tvPriceGlobal.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPriceGlobal.setVisibility(View.GONE);

                // A zero value, including the 0 default when no price was read, takes the free
                // path. The main download button is tagged 2 to tell it apart from a free buy
                // entry, which uses tag 1.
                if((regularPriceValue == 0) || (regularDcPriceValue == 0)) {
                    tvDcPriceGlobal.setText(getResources().getString(R.string.free));
                    tvOrderType.setText(getResources().getString(R.string.free));
                    btnSubscribe.setVisibility(View.GONE);
                    mShadowButtonSubscribe.setVisibility(View.GONE);
                    mButtonsLayout.setVisibility(View.GONE);
                    mShadowButtonsLayout.setVisibility(View.GONE);
                    btnMainDownload.setVisibility(View.VISIBLE);
                    mShadowButtonMainDownload.setVisibility(View.VISIBLE);
                    btnMainView.setVisibility(View.GONE);
                    mShadowButtonMainView.setVisibility(View.GONE);
                   
                    btnMainDownload.setTag(2);
                    mShadowButtonMainDownload.setTag(2);
                } else {
                    tvOrderType.setText(getResources().getString(R.string.buy));
                    tvDcPriceGlobal.setText(CharaterConvertEngine.getCostString(regularDcPriceValue));
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mShadowButtonsLayout.setVisibility(View.VISIBLE);
                    btnSubscribe.setVisibility(View.VISIBLE);
                    mShadowButtonSubscribe.setVisibility(View.VISIBLE);
                    btnMainDownload.setVisibility(View.GONE);
                    mShadowButtonMainDownload.setVisibility(View.GONE);
                    btnMainView.setVisibility(View.GONE);
                    mShadowButtonMainView.setVisibility(View.GONE);
                }

                // Same rounding as the buy rate. For example, 5000 and 4000 give 20. 0 and 0 give
                // NaN, which rounds to 0 and hides both labels.
                int discount = Math.round((regularPriceValue - regularDcPriceValue) / regularPriceValue * 100);
                tvDcRateGlobal.setText("(" + discount + getResources().getString(R.string.discount_mark) + ")");
                if(discount == 0){
                  tvPriceGlobal.setVisibility(View.GONE);
                  tvDcRateGlobal.setVisibility(View.GONE);
                }
        } 
    }

    /**
     * Chooses the purchase, rental and subscription buttons from detailDataVO.purchaseList. Each
     * main button has a shadow twin that is always given the same state.
     */
    private void setPurchaseButtons() {
        // Reset on every call so state from an earlier list does not persist. Only the entries
        // scanned below set these flags again.
        isAlreadyPurChased = false;
        isAlreadySubscribe = false;
        isAlreadyRent = false;

        boolean isPurchase = false;
        boolean isRent = false;
        // This local shadows the isSubscribe field. The field that setDownloadButtons() reads is
        // never changed by this method.
        boolean isSubscribe = false;

        setPurchaseButton(false);

        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            // Entries are read in list order. The rental and subscription checks assign their
            // flags both ways, so when several entries share those types the last one decides.
            // Purchase flags are only ever set to true.
            for (int i = 0; i < detailDataVO.purchaseList.size(); i++) {
                switch (detailDataVO.purchaseList.get(i).orderType.intValue()) {
                case 1: // 구매
                case 2:
                    isPurchase = true;
                    isAlreadyPurChased = true;
                    break;
                case 3: // 대여
                    Date currentTime = new Date();
                    Calendar calCurrentDate = Calendar.getInstance();
                    calCurrentDate.setTime(currentTime);

                    Calendar calDueDate = Calendar.getInstance();
                    String strDueDate = detailDataVO.purchaseList.get(i).dueDate;
                    SimpleDateFormat formatter2 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date newDate = null;

                    try {
                        newDate = formatter2.parse(strDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // If the due date does not parse, calDueDate keeps the moment it was created,
                    // which is no earlier than cDate, so after() is false and the rental counts as
                    // still active. Only ParseException is caught here.
                    if (newDate != null) {
                        calDueDate.setTime(newDate);
                    }

                    Date cDate = calCurrentDate.getTime();
                    Date dDate = calDueDate.getTime();

                    if (cDate.after(dDate)) {
                        isRent = false;
                        isAlreadyRent = false;
                    } else {
                        isRent = true;
                        isAlreadyRent = true;
                    }
                    break;
                case 4: // 구독
                    isSubscribe = true;
                    isAlreadySubscribe = true;

                    // contentType must be non-null here. Only "04" checks the subscription due
                    // date, and only "03" toggles the download buttons.
                    if (detailDataVO.contentType.equals("04")) {
                        Date currentTime1 = new Date();
                        Calendar calCurrentDate1 = Calendar.getInstance();
                        calCurrentDate1.setTime(currentTime1);

                        Calendar calDueDate1 = Calendar.getInstance();
                        String strDueDate1 = detailDataVO.purchaseList.get(i).dueDate;
                        SimpleDateFormat formatter21 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date newDate1 = null;

                        try {
                            newDate1 = formatter21.parse(strDueDate1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // As with rentals, an unparseable due date leaves calDueDate at its
                        // creation time, so the subscription is treated as still running.
                        if (newDate1 != null) {
                            calDueDate1.setTime(newDate1);
                        }

                        Date cDate1 = calCurrentDate1.getTime();
                        Date dDate1 = calDueDate1.getTime();

                        if (cDate1.after(dDate1)) {
                            isSubscribe = false;
                            isAlreadySubscribe = false;
                        } else {
                            isSubscribe = true;
                            isAlreadySubscribe = true;
                        }
                    } else if (detailDataVO.contentType.equals("03")) {
                        // Any downloadable value other than 0 enables the buttons, not only 1.
                        if (detailDataVO.purchaseList.get(i).downloadable.intValue() == 0) {
                            btnMainDownload.setEnabled(false);// 콘텐츠
                            // 타입인데
                            // downloadable이
                            // 0인것만
                            // 다운로드 비활성화
                            // 1은 무조건 활성화
                            mShadowButtonMainDownload.setEnabled(false);
                        } else {
                            Log.e("dbg", "puchase : true");
                            btnMainDownload.setEnabled(true);
                            mShadowButtonMainDownload.setEnabled(true);
                        }
                    }
                    break;
                }
            }
            if (isPurchase) {
                setWishlistVisibility(View.GONE);

                mButtonsLayout.setVisibility(View.GONE);
                mShadowButtonsLayout.setVisibility(View.GONE);

                btnMainView.setVisibility(View.GONE);
                mShadowButtonMainView.setVisibility(View.GONE);

                btnMainDownload.setVisibility(View.VISIBLE);
                mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                // Tag 1 marks a download reached through a purchase. The subscription paths set
                // tag 2 on the same buttons.
                btnMainDownload.setTag(1);
                mShadowButtonMainDownload.setTag(1);
            } else {
                setWishlistVisibility(View.VISIBLE);
            }

            if (isRent) {
                if (btnRental.getVisibility() == View.VISIBLE) {
                    if (isAlreadyPurChased) {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        // Returning here skips the subscription handling below for a purchased
                        // title whose rental button is still visible.
                        return;
                    } else {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);

                        btnRentalDownload.setVisibility(View.VISIBLE);
                        mShadowButtonRentDown.setVisibility(View.VISIBLE);
                    }
                } else if (!isAlreadyPurChased && !isAlreadySubscribe) {
                    // Applies only when the title is free and the price text equals the free
                    // string. The buttons layout is shown with purchase, subscribe, view and
                    // download all hidden.
                    if (isBuyFree && tvSubscribePrice.getText().equals(getResources().getString(R.string.free))) {

                        mButtonsLayout.setVisibility(View.VISIBLE);
                        mShadowButtonsLayout.setVisibility(View.VISIBLE);

                        btnSubscribe.setVisibility(View.GONE);
                        mShadowButtonSubscribe.setVisibility(View.GONE);
                        btnPurchase.setVisibility(View.GONE);
                        mShadowButtonPurchase.setVisibility(View.GONE);
                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);
                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);
                    }
                }
            }
            if (isSubscribe) {
                if (btnSubscribe.getVisibility() == View.VISIBLE) {
                    // Free or already purchased titles keep their current buttons. Otherwise the
                    // download button is shown with the subscription tag.
                    if (!isAlreadyPurChased && !isBuyFree) {

                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);

                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                        btnMainDownload.setTag(2);
                        mShadowButtonMainDownload.setTag(2);
                    }
                } else if (isAlreadySubscribe) {
                    setWishlistVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Decides between view and download buttons from whether the product file is already on the
     * device for mUserEmail, then sets the preview icons.
     */
    private void setDownloadButtons() {
        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            boolean isAvailableCheck = true;
             DateFormatEngine dateFormatEngine = DateFormatEngine
             .getInstance();

             // Ends as available as soon as one entry is either a permanent order or a
             // rental/subscription inside its start and due window. It is unavailable only when
             // every entry is time-limited and outside its window. For example, an expired rental
             // followed by a type 1 order gives true.
             loop: for (int i = 0; i < detailDataVO.purchaseList.size(); i++)
             {
             if (detailDataVO.purchaseList.get(i).orderType.intValue() == 3
             || detailDataVO.purchaseList.get(i).orderType.intValue() == 4) {
             Date systemStartDate = dateFormatEngine.getDate(
             detailDataVO.purchaseList.get(i).startDate, true);
             Date systemDueDate = dateFormatEngine.getDate(
             detailDataVO.purchaseList.get(i).dueDate, true);

             if (dateFormatEngine.isContainDate(
             dateFormatEngine.getGMTDate(systemStartDate),
             dateFormatEngine.getGMTDate(systemDueDate))) {
             isAvailableCheck = true;
             break loop;
             } else {
             isAvailableCheck = false;
             }
             } else {
             isAvailableCheck = true;
             break loop;
             }
             }
             // Every button is reset before the branches below pick which ones to show. Moving
             // this reset after them would wipe their choices.
             setPurchaseButton(false);
            setGoneDownloadButtons();
            if (isAvailableCheck) {
                if (detailDataVO.fileformatList.size() > 0) {
                    RHBaseDataContainer.getInstance();
                    // Only the first file format is checked for a downloaded copy.
                    if (DownloadUtil.isDownloadedFile(mUserEmail, detailDataVO.productId,
                            detailDataVO.contentType, detailDataVO.fileformatList.get(0).formatCode)) {
                        if (isProductPurchased()) {

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.VISIBLE);
                            mShadowButtonMainView.setVisibility(View.VISIBLE);

                            btnMainDownload
                                    .setVisibility(View.GONE);
                            mShadowButtonMainDownload
                                    .setVisibility(View.GONE);
                        } else if (isProductRented()) {
                            // The rental buttons are swapped only while the buttons layout is
                            // showing. Otherwise they are left as they are.
                            if (mButtonsLayout.getVisibility() == View.VISIBLE) {
                                btnRental.setVisibility(View.GONE);
                                mShadowButtonRent.setVisibility(View.GONE);

                                btnRentalDownload
                                        .setVisibility(View.GONE);
                                mShadowButtonRentDown
                                        .setVisibility(View.GONE);

                                btnRentalView.setVisibility(View.VISIBLE);
                                mShadowButtonRentView.setVisibility(View.VISIBLE);
                            }
                        } else if (isProductSubscribed()) {
                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.VISIBLE);
                            mShadowButtonMainView.setVisibility(View.VISIBLE);

                            btnMainDownload
                                    .setVisibility(View.GONE);
                            mShadowButtonMainDownload
                                    .setVisibility(View.GONE);
                        }
                    } else if (isSubscribe
                            && mLatelyProductId != null
                            && !mLatelyProductId.equals("")
                            && DownloadUtil.isDownloadedFile(mUserEmail,
                                    mLatelyProductId, detailDataVO.contentType,
                                    "04")) {
                        // Reached when the product file is missing but the series' latest product
                        // exists in format "04" and the isSubscribe field is set. View is offered
                        // instead of download.
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.VISIBLE);
                        mShadowButtonMainView.setVisibility(View.VISIBLE);

                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);
                    } else if (DownloadService.isWaitDownload(detailDataVO.productId)
                            && !DownloadService.isWaitDownload(
                                    detailDataVO.productId,
                                    3)) {
                        // A pending download for this product that is not of kind 3 shows the buy
                        // buttons with progress instead of any view or download choice.
                        setBuyButtonsAndProgress(true);
                    } else {
                        if (isProductPurchased()) {
                            setWishlistVisibility(View.GONE);

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.GONE);
                            mShadowButtonMainView.setVisibility(View.GONE);

                            btnMainDownload.setVisibility(View.VISIBLE);
                            mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                            btnMainDownload.setTag(1);
                            mShadowButtonMainDownload.setTag(1);
                        } else if (isProductRented()) {
                            if (mButtonsLayout.getVisibility() == View.VISIBLE) {

                                btnRental.setVisibility(View.GONE);
                                mShadowButtonRent.setVisibility(View.GONE);

                                btnRentalDownload
                                        .setVisibility(View.VISIBLE);
                                mShadowButtonRentDown
                                        .setVisibility(View.VISIBLE);
                            }
                        } else if (isProductSubscribed()) {
                            setWishlistVisibility(View.GONE);

                            mButtonsLayout.setVisibility(View.GONE);
                            mShadowButtonsLayout.setVisibility(View.GONE);

                            btnMainView.setVisibility(View.GONE);
                            mShadowButtonMainView.setVisibility(View.GONE);

                            btnMainDownload.setVisibility(View.VISIBLE);
                            mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                            btnMainDownload.setTag(2);
                            mShadowButtonMainDownload.setTag(2);
                        }
                    }
                } else {
                    Log.e("dbg", "setDownloadButtons - 1");
                    // With no file formats only the subscription paths change buttons. Purchases
                    // and rentals keep the reset state from above.
                    if (isSubscribe
                            && mLatelyProductId != null
                            && !mLatelyProductId.equals("")
                            && DownloadUtil.isDownloadedFile(mUserEmail,
                                    mLatelyProductId, detailDataVO.contentType,
                                    "04")) {
                        Log.e("dbg", "setDownloadButtons - 2");
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.VISIBLE);
                        mShadowButtonMainView.setVisibility(View.VISIBLE);

                        btnMainDownload.setVisibility(View.GONE);
                        mShadowButtonMainDownload.setVisibility(View.GONE);

                        setWishlistVisibility(View.GONE);
                    } else if (isProductSubscribed()) {
                        Log.e("dbg", "setDownloadButtons - 3");
                        setWishlistVisibility(View.GONE);

                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);

                        btnMainView.setVisibility(View.GONE);
                        mShadowButtonMainView.setVisibility(View.GONE);

                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);

                        btnMainDownload.setTag(2);
                        mShadowButtonMainDownload.setTag(2);
                    }
                }
            }
        } else {
            // Reached with an empty purchase list. A pending download of kind 3 then disables the
            // buy buttons.
            if (detailDataVO.purchaseList.size() == 0 && DownloadService.isWaitDownload(
                            detailDataVO.productId,
                            3)) {
                setBuyButtonDisable(true);
            }
        }

        // Preview handling runs whatever the purchase state is, and checks previewFormatCode, not
        // the main file format.
        if (detailDataVO.previewYn.equals("Y")) {
            if (detailDataVO.fileformatList.size() > 0) {

                if (DownloadUtil.isDownloadedPreViewFile(
                        mUserEmail, detailDataVO.productId,
                        detailDataVO.contentType,
                        detailDataVO.previewFormatCode)) {
                    // isHasPreview is only ever set to true in this class.
                    isHasPreview = true;
                    mPreviewIcon.setVisibility(View.GONE);
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setVisibility(View.VISIBLE);
                    mPreviewViewIcon.setEnabled(true);
                    mPreviewLoading.setVisibility(View.GONE);
                } else {

                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewViewIcon.setEnabled(true);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                // With no file formats the preview icon stays visible but cannot be pressed.
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(false);
                mPreviewViewIcon.setVisibility(View.GONE);
                mPreviewLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same decision for a series or package. Here ownership is judged by the downloaded package
     * file, not by a single product file.
     */
    @Override
    public void setDownloadButtons(SeriesDataVO dataObject) {

        // A null series or an empty series list leaves viewNowProductId as it was.
        if (dataObject != null) {
            if (dataObject.seriesList.size() > 0) {
                viewNowProductId = dataObject.seriesList.get(0).productId;
            }
        }

        // All download buttons are hidden first, so only the branch taken below makes one visible.
        setGoneDownloadButtons();

        if (detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0) {
            if (!DownloadUtil.isDownloadedPackageFile(
                    detailDataVO.productId, detailDataVO.contentType)) {

                // A package download already queued shows the registering button in place of the
                // preview controls.
                if (DownloadService.isWaitPackageDownload(detailDataVO.productId)) {
                    btnRegistring.setVisibility(View.VISIBLE);
                } else {
                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                btnViewNow.setVisibility(View.VISIBLE);
            }
        } else {
            if (detailDataVO.previewYn.equals("Y")) {
                if (detailDataVO.fileformatList.size() > 0) {
                    if (!DownloadUtil.isDownloadedPreViewFile(
                            mUserEmail, detailDataVO.productId,
                            detailDataVO.contentType,
                            detailDataVO.fileformatList.get(0).formatCode)) {
                        mPreviewIcon.setVisibility(View.VISIBLE);

                        mPreviewViewIcon.setVisibility(View.GONE);
                        mPreviewLoading.setVisibility(View.GONE);
                    }
                } else {
                    mPreviewIcon.setVisibility(View.VISIBLE);
                    mPreviewIcon.setEnabled(false);
                    mPreviewViewIcon.setVisibility(View.GONE);
                    mPreviewLoading.setVisibility(View.GONE);
                }
            } else {
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(false);
                mPreviewViewIcon.setVisibility(View.GONE);
                mPreviewLoading.setVisibility(View.GONE);
            }
        }

        // Runs after the branches above and overwrites the preview icon visibility they set. The
        // final state therefore follows previewFormatCode, not the first file format.
        if (detailDataVO.previewYn.equals("Y")) {
            if (DownloadUtil.isDownloadedPreViewFile(mUserEmail,
                    detailDataVO.productId, detailDataVO.contentType,
                    detailDataVO.previewFormatCode)) {
                Log.e("dbg", "2193 - preview");
                mPreviewIcon.setVisibility(View.GONE);

                mPreviewViewIcon.setVisibility(View.VISIBLE);
                mPreviewIcon.setEnabled(true);
                mPreviewViewIcon.setEnabled(true);
            } else {
                Log.e("dbg", "2197 - preview");
                mPreviewIcon.setVisibility(View.VISIBLE);
                mPreviewViewIcon.setVisibility(View.GONE);
                // isAutoDownloading is one-shot. It disables both preview icons once and is
                // cleared here, so the next refresh enables them again.
                if (isAutoDownloading) {
                    mPreviewIcon.setEnabled(false);
                    mPreviewViewIcon.setEnabled(false);
                    isAutoDownloading = false;
                } else {
                    mPreviewIcon.setEnabled(true);
                    mPreviewViewIcon.setEnabled(true);
                }
            }
        } else {
            Log.e("my", "preview all gone~~~~~~~~~~~~~~~~~~~~~~~");
            mPreviewIcon.setVisibility(View.GONE);
            mPreviewViewIcon.setVisibility(View.GONE);
            mPreviewLoading.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the author or publisher row. fromTag 4 formats the release date through the system
     * date mode. fromTag 1 or 2 makes author names underlined and tappable.
     */
    private void setInfoAreaText(int fromTag) {
        String strWriter = "";
        String strBody = "";
        int size = 0;
        ArrayList<DetailDataVO.Writer> tempWriters = detailDataVO.writerList;
        size = tempWriters.size();

        // genre and releaseDate must be non-null, because isEmpty() is called on them directly.
        if (!detailDataVO.genre.isEmpty()) {
            strBody = detailDataVO.genre;
        }
        String strTmpYear = "";
        if (!detailDataVO.releaseDate.isEmpty()) {
            if (fromTag == 4) {

                Date tmpDate = DateFormatEngine.getInstance().getDateSystemMode(
                        detailDataVO.releaseDate);
                strTmpYear = DateFormatEngine.getInstance().getStingSystemMode(
                        tmpDate);

            } else {

                // Keeps the first four characters only when the value is longer than four. A
                // ten-character value gives its first four, while a value of exactly four
                // characters leaves the year empty.
                if (detailDataVO.releaseDate.length() > 4) {
                    strTmpYear = detailDataVO.releaseDate.substring(0, 4);
                }
            }
        }

        String strTotalDetail = strBody + " (" + strTmpYear + ")";
        // With no writers the publisher row replaces the author row only when the publisher is
        // non-blank. Otherwise both rows keep their current visibility.
        if (size == 0) {
            if (detailDataVO.publisher != null
                    && !detailDataVO.publisher.trim().equals("")) {

                mTableRowInfoAuth.setVisibility(View.GONE);
                mTableRowInfoPublisher.setVisibility(View.VISIBLE);
                
                TextView publisher = (TextView) findViewById(R.id.tv_book_publisher);
                   publisher.setText(detailDataVO.publisher);
            }
        } else if (size == 1) {
            String tempNameTitle = tempWriters.get(0).title;
            strWriter = tempWriters.get(0).name;
            if (strWriter.isEmpty() == false) {
                if (fromTag != 1 && fromTag != 2) {
                    fillAuthorView(mMultiAuthLayout, strWriter, false);
                } else {
                    fillAuthorView(mMultiAuthLayout, strWriter, true);
                }
            }

            // Falls back to the publisher row when bookWriter ends up blank after filling the
            // author view, for example when the single writer's name is empty.
            if (bookWriter.getText() == null
                    || bookWriter.getText().toString().trim().equals("")) {

                   mTableRowInfoAuth.setVisibility(View.GONE);
                  mTableRowInfoPublisher.setVisibility(View.VISIBLE);
                
                    TextView publisher = (TextView) findViewById(R.id.tv_book_publisher);
                    publisher.setText(detailDataVO.publisher);
            }
            
        } else if (size > 1) {

            for (int i = 0; i < size; i++) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against this view for its layout parameters but not attached. It is
                // added to mMultiAuthLayout explicitly below.
                final TextView auth = (TextView) inflater.inflate(
                        R.layout.detail_multi_auth_item, this, false);

                String tempName = tempWriters.get(i).title;
                strWriter = tempWriters.get(i).name;

                if (strWriter.isEmpty() == false) {
                    // Plain text for other tags. Only tags 1 and 2 make the name underlined and
                    // tappable.
                    if (fromTag != 1 && fromTag != 2) {

                        auth.setText(strWriter);
                    } else {

                        SpannableString spannableString = new SpannableString(
                                strWriter);
                        spannableString.setSpan(new UnderlineSpan(), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        auth.setText(spannableString);
                        auth.setFocusable(true);
                        auth.setClickable(true);
                        // Tapping an author name searches the store for that author
                        auth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                Intent intent = new Intent(context,
                                        SearchPhoneSamsungActivity.class);
                                // The search uses the text as displayed, which is the writer's
                                // name.
                                intent.putExtra("searchKeyword", auth.getText()
                                        .toString());
                                context.startActivity(intent);
                            }
                        });

                    }

                }
                // A separator is added only once the layout already holds more than one child, so
                // where commas land depends on what the layout contains before the first author is
                // added.
                if (mMultiAuthLayout.getChildCount() > 1) {
                    CustomFontTextView textView = new CustomFontTextView(context);
                    textView.setText(", ");
                    textView.setTextColor(0xFF646464);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    mMultiAuthLayout.addView(textView);
                }
                // Every author view gets the same background and Roboto-Regular font, whether it
                // is tappable or not.
                auth.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);

                Typeface font = FontUtil.getFont("Roboto-Regular.ttf");
                auth.setTypeface(font);
                mMultiAuthLayout.addView(auth);
            }
        }
    }

	private void fillAuthorView(LinearLayout ll_Author, String author, boolean isBookType) {
		// An author string that is only the separator has no names, so the first child keeps
		// whatever text it already had.
		if(author.length()==1 && author.equals(";")) {
			return;
		}

		// Names are separated by ';'. The first fills the existing first child and each further
		// name gets its own added row. For example, "A;B;C" shows "A" in the child and adds rows
		// for "B" and "C". String.split drops trailing empty parts, so "A;" adds no empty row.
		String[] publishers = author.split(";");
		TextView rootTextView =(TextView) ll_Author.getChildAt(0);		
		if (isBookType) {
			// Only book-type names are underlined. Both kinds are made clickable in
			// applyBookAuthorViewFeature.
			SpannableString writer = new SpannableString(publishers[0]);
			writer.setSpan(new UnderlineSpan(), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			rootTextView.setText(writer);
		}
		else{
			rootTextView.setText(publishers[0]);			
		}
		if( CommonApplication.isHoverPopupWindowClass) {
			ReflectHelper.invokeMethod(rootTextView, "setHoverPopupType", new Class<?>[] { int.class }, 2);
		}
		applyBookAuthorViewFeature(rootTextView);
		for (int i = 1; i < publishers.length; i++) {
			final TextView authorItem = new TextView(context);
			authorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			authorItem.setPadding(15, 0, 0, 0);

			if (isBookType) {
			
				SpannableString writer = new SpannableString(publishers[i]);
				writer.setSpan(new UnderlineSpan(), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				authorItem.setText(writer);
			}
			else{
				authorItem.setText(publishers[i]);				
			}
			authorItem.setTextColor(Color.parseColor("#FF4A4A4A"));
			authorItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			
			authorItem.setSingleLine();
			authorItem.setEllipsize(TextUtils.TruncateAt.END);			

			// if -W hover-popup is available..
			if (CommonApplication.isHoverPopupWindowClass ) {
				ReflectHelper.invokeMethod(authorItem, "setHoverPopupType", new Class<?>[] { int.class }, 2);
			}
			applyBookAuthorViewFeature(authorItem);

			ViewTreeObserver viewTree = authorItem.getViewTreeObserver();
			// This listener runs once, because it removes itself on the first layout pass. If only
			// part of the row is on screen, the row is narrowed to the visible width so the end
			// ellipsis stays visible.
			viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists only from API 16, so older releases use
					// the deprecated name.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						authorItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						authorItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					Rect rect = new Rect();
					authorItem.getGlobalVisibleRect(rect);
					if (rect.width() < authorItem.getWidth()) {
						authorItem.setWidth(rect.width());
					}
				}
			});
			
			Typeface face = FontUtil.getFont("Roboto-Regular.ttf");
			authorItem.setTypeface(face);

			ll_Author.addView(authorItem);
		}
	}

	private void applyBookAuthorViewFeature(final TextView rootTextView) {
		// "-" stands for no name, so the view gets no click, search or accessibility setup.
		// Setting it to its own String value drops any UnderlineSpan, so the dash is shown as
		// plain text.
		if( String.valueOf(rootTextView.getText()).equals("-")) {
			rootTextView.setText(String.valueOf(rootTextView.getText()));
			return;
		}
		
		rootTextView.setClickable(true);
		rootTextView.setFocusable(true);
		rootTextView.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);
		rootTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
				// Each name searches for its own displayed text, not for the whole author string.
				intent.putExtra("searchKeyword",rootTextView.getText().toString());
				context.startActivity(intent);
			}
		});
		
		AccessibilityUtil.set(rootTextView, false, rootTextView.getText().toString(), 2); 
	}
	
	/**
	 * After the first layout, the view is widened by 2 dp over its measured width and its text is
	 * centred. The listener removes itself, so this happens once per call.
	 */
	private void adjustViewWidthForFocus(final TextView pTextView_category) {
		ViewTreeObserver viewTr = pTextView_category.getViewTreeObserver();
		viewTr.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					pTextView_category.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					pTextView_category.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				
				int fTextWidth = pTextView_category.getMeasuredWidth();
				int padd_textWidth = ResolutionSettingUtil.DpToPixel(2);
				pTextView_category.setWidth(fTextWidth+padd_textWidth);
				pTextView_category.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		});
	}


	/**
	 * Returns true unless the first file format code is 12 and the package named below is not
	 * installed. Any other product gets true without a package check.
	 */
	public boolean isSamsungAppsInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        boolean enabled = true;
        
	      // Only the first file format entry is checked. A non-empty code that is not a number
	      // makes Integer.valueOf throw NumberFormatException.
	      if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0 && !detailDataVO.fileformatList.get(0).formatCode.equals("") && Integer.valueOf(detailDataVO.fileformatList.get(0).formatCode) == 12 ){	
	        enabled=false;
	        for( PackageInfo pi : packageList )
	        	{
	            if(pi.packageName.equals("com.sec.android.app.samsungapps"))
					enabled = true;
			    }
	        }
	      return enabled;
	    }

    /**
     * Same rule as isSamsungAppsInstalled, but it looks for the viewer package named below.
     */
    public boolean isIMSViewerInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        boolean enabled = true;
        
	      if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0 && !detailDataVO.fileformatList.get(0).formatCode.equals("") && Integer.valueOf(detailDataVO.fileformatList.get(0).formatCode) == 12 ){	
	        enabled=false;
	        for( PackageInfo pi : packageList ) 
	        	{
	            if(pi.packageName.equals("com.mstory.spsviewer"))
					enabled = true;
			    }
	      }
	    return enabled;
	    }

    /**
     * Clears detailViewInit and dismisses the progress bar before asking. OK either purchases or
     * adds to the wish list, and Cancel does nothing.
     */
    private void ShowIMSViewerDialog(final boolean bPurchase, final int purchaseType) {
    	detailViewInit = false;
		progressbarDismiss();

		PopupCommonMessageView customView = new PopupCommonMessageView(context);
		customView.setMessage(R.string.st_you_need_to_download_another_viewer);
		
		new AlertDialog.Builder(context).setTitle(R.string.notice).setView(customView)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					if (bPurchase) {
						// Without an account, sign-in is required first and the purchase continues
						// only on result 0.
						if(!rhOperationEngine.isExistSamsungAccount(DetailView_v12.this.context)){
							rhOperationEngine.requireSamsungAccount(DetailView_v12.this.context, new IDataLoadedManager() {
								
								@Override
								public void onDataLoaded(int nResultCode) {
									switch(nResultCode) {
									// default sits before case 0, but switch order does not
									// matter. Any non-zero result is only logged and nothing is
									// bought.
									default: Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode); break;
									case 0: 
										deviceRegister(3, purchaseType);	                		
									break;
									}
								}
							});
						}else{
							deviceRegister(3, purchaseType);
						}
					} else {
						addWishList();
					}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				})
				.show();
	}
	
	
	private void setBookImgReflection() {
	}

	private void onSeriesTabSelected(int index) {
		boolean isSRSMode = false;
		// SRS products with a series are always in series mode, whatever the index. Otherwise the
		// mode depends on whether the tab label matches the series string.
		if( ((DetailActivity_v12) context).isSrsProduct && isHasSeries) {
			isSRSMode = true;
		}
		else {
			TextView text = tab.getTabBtnAt(index).getTextView();
			String temp= text.getText().toString();
			if( temp.equals(getResources().getString(R.string.series))) {
				isSRSMode = true;
			}
		}
		if(isSRSMode) {
			isSeriesTabSelected = true;
			setHideView(true);
			setBuyButtonDisable(true);
			tabSeriesList.onTabClicked(true);
			setSerieseDownloadButtons();
			setSrsTitle();
			progressbarDismiss();
		}
		else {
			if( tabSeriesList != null) {
				tabSeriesList.onTabClicked(false);
			}
				
			setHideView(false);
			isSeriesTabSelected = false;
			initButtons();
			setPurchaseButtons();
			setDownloadButtons();

			restoreButtonText();
			setDownloadButtonTextToDownloadAll(false);
			setDownloadButtonColor(false);

			setBuyButtonDisable(false);
			// After leaving the series tab, all four buy buttons carry the main product id again.
			btnPurchase.setTag(detailDataVO.productId);
			btnRental.setTag(detailDataVO.productId);
			mShadowButtonPurchase.setTag(detailDataVO.productId);
			mShadowButtonRent.setTag(detailDataVO.productId);
			
			setSrsTitle();
		}
			
	}
	public void setSrsTitle() {
		String sub_title="";
		String pref_title =activity.getSrsTitlePreferences();

		// On the series tab with no series data, an SRS product gets an empty title and any other
		// product gets the main title. A stored series title is used unless it is "empty".
		if (isSeriesTabSelected && tabSeriesList.getSeriesDataVO() == null) {
			if( !((DetailActivity_v12) context).isSrsProduct) {
				sub_title = mMainTitle;
			}
		}
		else if (isSeriesTabSelected && !pref_title.equals("empty")) {
			sub_title = pref_title;
		}
		else {
			sub_title = mMainTitle;
		}
		
		// The title goes to whichever size is showing, and to its shadow copy.
		if( tvBookTitle_large.getVisibility() == View.VISIBLE) {
			tvBookTitle_large.setText(sub_title);
			tv_title_large_shadow.setText(sub_title);
		}else {
			tvBookTitle_small.setText(sub_title);
			tv_title_small_shadow.setText(sub_title);
		}
	}

	

	

	private void setHideView(boolean visibility) {
		if(visibility) {
			// Hiding only happens when the orientation is portrait or landscape. With any other
			// orientation value nothing changes.
			if(OrientationManager.isPortrait(mContext) ||OrientationManager.isLandscape(mContext) ){
				ll_title_area.setVisibility(View.GONE);
				mThumbnailLayout.setVisibility(View.GONE);
				ll_series_event.setVisibility(View.GONE);
				mTableLayout.setVisibility(View.GONE);
				llPriceLayout.setVisibility(View.GONE);
				mButtonProgressLayout.setVisibility(View.GONE);
				tvBookTitle_sub.setVisibility(View.GONE);
				tv_title_sub_shadow.setVisibility(View.GONE);
				tab.setTabsAlignment(3);

				ll_shardow.setVisibility(View.VISIBLE);
				mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
				
				int tempHeight = ll_shardow.getHeight()+mShadowButtonProgressLayout.getHeight();
				Log.d("SEO", "tempHeight = " + tempHeight);
				
				int tempHeight1;
				// The scroll view starts below the shadow header: 118 dp down for SRS products and
				// 166 dp otherwise.
				if( ((DetailActivity_v12) context).isSrsProduct) {
					tempHeight1 = mResUtil.DpToPixel(118);	
				}
				else {
					tempHeight1 = mResUtil.DpToPixel(166);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			             ViewGroup.LayoutParams.MATCH_PARENT,
			             ViewGroup.LayoutParams.MATCH_PARENT);
			         lp.setMargins(0, tempHeight1, 0, 0);
			     scrollView.setLayoutParams(lp);	
	
			}
			
		}
		else {
			ll_title_area.setVisibility(View.VISIBLE);
			mThumbnailLayout.setVisibility(View.VISIBLE);
			ll_series_event.setVisibility(View.VISIBLE);		
			
			mTableLayout.setVisibility(View.VISIBLE);
			llPriceLayout.setVisibility(View.VISIBLE);
			mButtonProgressLayout.setVisibility(View.VISIBLE);
			tvBookTitle_sub.setVisibility(View.VISIBLE);
			tv_title_sub_shadow.setVisibility(View.VISIBLE);
			tab.setTabsAlignment(6);
			ll_shardow.setVisibility(View.GONE);
			mShadowButtonProgressLayout.setVisibility(View.GONE);
			
			
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		             ViewGroup.LayoutParams.MATCH_PARENT,
		             ViewGroup.LayoutParams.MATCH_PARENT);
		         // With the full layout shown again, the scroll view has no top offset. Coming
		         // back from the series tab it also scrolls to the top.
		         lp.setMargins(0, 0, 0, 0);
		     scrollView.setLayoutParams(lp);	
			 if( isSeriesTabSelected) {
				 scrollView.fullScroll(View.FOCUS_UP);
			 }
		}
	}

	private void initDisplayMetrix() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		shadow_dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(shadow_dm);
		shadow_actionbar_h = ((Activity) context).getActionBar().getHeight();
	}

	// Returns true when the action bar, the tab and the shadow header together are taller than the screen.
	private boolean  bNeedShadowScroll() {
		// Besides returning false, this sends message 1 to the scroll handler when the header fits
		// and the shadow is showing.
		if( shadow_dm.heightPixels <shadow_actionbar_h + tab.getHeight() + ll_shardow.getHeight())  {
			return true;
		}
		else if(ll_shardow.getVisibility() == View.VISIBLE){
			mScrollHandeler.sendEmptyMessage(1);
			return false;
		}
		return false;
	}
	
	private void initTabScrollView() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		float density  = outMetrics.densityDpi/160f;
		
		mShadowTopMargin =  0 ;
		// The clone shares the original's tab array and count. It rebuilds its header and mirrors
		// the current selection, so both show the same tabs.
		tab_clone = new DetailTabView(context);
		
		tab_clone.setBackgroundColor(R.color.COLOR_common_background);
		tab_clone.setOnTabClickListener(mTapClickListener);
		
		// The original is tagged 0 and the clone 1, so the two can be told apart.
		tab.setTag(0);
		tab_clone.setTag(1);
		tab_clone.array_tab = tab.array_tab;
			tab_clone.totalTabIndex = tab.totalTabIndex;
		tab_clone.setArrangeTabHeader();
		
		tab_clone.setSelectTap( tab.getCurrentSelectedIndex());
		mShadowDownProgressLayout.setVisibility(View.GONE);
		mShadowButtonProgressLayout.setVisibility(View.GONE);
		// In portrait the clone goes into the shadow button area with the shadow title shown. In
		// landscape it goes into ll_shardow with that title hidden.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			llBookTitleShadow.setVisibility(View.VISIBLE);
			mShadowButtonProgressLayout.addView(tab_clone);
		}
		else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			llBookTitleShadow.setVisibility(View.GONE);
			ll_shardow.addView(tab_clone);
		}
		
		// Each branch adds the same number of views to both lists. With neither orientation, both
		// lists stay empty.
		ArrayList<View> hideViews = new ArrayList<View>();
		ArrayList<View> replaceViews = new ArrayList<View>();
		
		if( detailDataVO.packageYn.equalsIgnoreCase("Y")) {
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				hideViews.add(ll_title_area);
				hideViews.add(mButtonProgressLayout);
				replaceViews.add(ll_shardow);
				replaceViews.add(mShadowButtonProgressLayout);
				// Package SRS products in portrait keep the real tab and get no clone swap.
				if( !((DetailActivity_v12) context).isSrsProduct) {
					Log.e("myTest", "add clone................");
					hideViews.add(tab);
					replaceViews.add(tab_clone);
				}	
			}
			else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
			}
		}else {
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				hideViews.add(ll_title_area);
				hideViews.add(mButtonProgressLayout);
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
				replaceViews.add(mShadowButtonProgressLayout);
				replaceViews.add(tab_clone);
			
			}
			else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
			}
		}
		// SRS products hide the first tab in the original and, because FLAG_TAB_COPY is true, in
		// the clone too.
		if( ((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "detail initTabScrollView()");
			if( tab.getTabBtnAt(0) != null) {
				tab.getTabBtnAt(0).setVisibility(View.GONE);
				if( (FLAG_TAB_COPY || FLAG_TAB_COPY_land) && tab_clone != null && tab_clone.getTabBtnAt(0) != null)
					{
					tab_clone.getTabBtnAt(0).setVisibility(View.GONE);
					}
			}
		}
		scrollView.setAddViews(hideViews, replaceViews);
		
		// The series tab keeps the shadow header visible even after it was hidden above.
		if(isSeriesTabSelected) {
			ll_shardow.setVisibility(View.VISIBLE);
			mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onGesturingStarted(GestureOverlayView overlay) {

	}

	@Override
	public void onGesturingEnded(GestureOverlayView overlay) {

	}


	private void subscriptionErrorPopup(int textId) {
		new AlertDialog.Builder(context).setTitle(R.string.notice).setMessage(textId)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).show();
		
	}





	private void deviceRegister(int workingType, int purchaseType) {
		if (workingType == 2) {
			// Type "03" products need the reader app. Without it the user is only prompted, and
			// nothing is downloaded.
			if (detailDataVO.productTypeEx.equals("03")) 
            {
            	if (isExistAdobeReader() == false)
            	{
            		showDownloadAdobeReaderDialog();
            	}
            	else
            	{
            		//don't use "item" for single product
            		activateDeviceForAdobeViewer(null);
            	}
            }	
			else if (isSeriesTabSelected) {
				downloadSeries();
			}
			else {
				downloadProduct();
			}
		}
		else if (workingType == 3) {
			if( isSeriesTabSelected) {
				doPurchaseSeries(purchaseType,tabSeriesList.getSelectedItemList());
			}
			else {
				doPurchase(purchaseType);
			}
		}
	}

	/**
	 * This overload acts on one series item. The purchase branch ignores whether the series tab is
	 * selected.
	 */
	private void deviceRegister(int workingType, SeriesDataVO.Series item, int purchaseType) {
		if (workingType == 2) {
			if (detailDataVO.productTypeEx.equals("03")) 
            {
            	if (isExistAdobeReader() == false)
            	{
            		showDownloadAdobeReaderDialog();
            	}
            	else
            	{
            		activateDeviceForAdobeViewer(item);
            	}
            }
			else {
				downloadProduct(item);
			}
		}
		else if (workingType == 3) {
			doPurchase(item, purchaseType);
		}
	}

	private void downloadPreview() {
		Toast.makeText(context, getResources().getString(R.string.dw_start), Toast.LENGTH_SHORT).show();


		// The flag is set and the download buttons are hidden before the download starts. The
		// spinner takes the place of both preview icons.
		isPreviewDownload = true;
		setGoneDownloadButtons();
		downloadBtnEnable(false);
		mPreviewIcon.setVisibility(View.GONE);
		mPreviewViewIcon.setVisibility(View.GONE);
		mPreviewLoading.setVisibility(View.VISIBLE);

		new DownloadManager(context).setProductTitle(detailDataVO.productTitle)
				.startPreviewDownload(detailDataVO.productId, detailDataVO.thumbnailImageUrl);	
	}

    private void downloadProduct(){
        isPackageItemEachDownload = false;
        // Nothing is downloaded without at least one purchase. Every branch below reads
        // purchaseList.get(0) or get(orderIndex).
        if(detailDataVO.purchaseList.size() != 0){
            setGoneDownloadButtons();
            if(detailDataVO.packageYn.equals("Y")){


                if(mPackageDownloadIdList == null) mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
                mPackageDownloadIdList.clear();

                if ( detailDataVO.seriesDataVO != null && detailDataVO.seriesDataVO.seriesList != null)
                {
                    int size = detailDataVO.seriesDataVO.seriesList.size();
                    for (int i = 0; i < size; i++)
                    {
                        SeriesDataVO.Series item = detailDataVO.seriesDataVO.seriesList.get(i);
                        // Only series items not yet on the device for mUserEmail are queued, so
                        // the queue size doubles as the download total.
                        if(!DownloadUtil.isDownloadedFile(mUserEmail, item.productId, item.contentType, item.formatCode)){
                            mPackageDownloadIdList.add(item);
                        }
                    }

                    setPackageDownButtonToPending(true);
                    if(mDownLoadRateText != null){
                        mDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
                        // The shadow label is not null-checked on its own, so it must be set
                        // whenever mDownLoadRateText is.
                        mShadowDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
                    }

                    // Nothing downloaded yet: fetch the whole package, otherwise fetch the missing items one by one
                    if(mPackageDownloadIdList.size() == detailDataVO.seriesDataVO.seriesList.size()){
                        Log.v("my", "package item all down load~~~!!!!!");
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startPackageDownload(detailDataVO.productId, detailDataVO.purchaseList.get(0).orderId);

                    }else{

                        int downListSize = mPackageDownloadIdList.size();
                        // This flag tells later download handling that progress is counted per
                        // item, not per package.
                        isPackageItemEachDownload = true;

                        // The counter restarts here, after the rate text above has already been
                        // written with its previous value.
                        mDownloadedPackageFiles = 0;
                        Log.v("my", "package item each down load, count : " + mPackageDownloadIdList.size());
                        for(int j = 0; j< downListSize; j++){
                            SeriesDataVO.Series item = mPackageDownloadIdList.get(j);
                            Log.v("my", "package item each down load, product id : " + item.productId);
                            new DownloadManager(context)
                                    .setProductTitle(detailDataVO.productTitle)
                                    .startProductDownload(item.productId, item.purchaseList.get(0).orderId, item.thumbnailImageUrl);
                        }
                    }
                }

            }else{
                // The most recent product is downloaded only when mLatelyProductId is set and
                // isPossibleSubs is true. Otherwise the detail product itself is downloaded.
                if(mLatelyProductId != null && isPossibleSubs){
                    if(detailDataVO.contentType.equals("04")){
                        downloadcacel = false;
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startProductDownload(mLatelyProductId, detailDataVO.purchaseList.get(orderIndex).orderId, detailDataVO.thumbnailImageUrl);
                    }else{
                        downloadcacel = false;
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startProductDownload(mLatelyProductId, detailDataVO.purchaseList.get(0).orderId, detailDataVO.thumbnailImageUrl);
                    }
                }else{
                    new DownloadManager(context)
                            .setProductTitle(detailDataVO.productTitle)
                            .startProductDownload(detailDataVO.productId, detailDataVO.purchaseList.get(0).orderId, detailDataVO.thumbnailImageUrl);
                }

            }
        }
    }

    /**
     * Starts a download for one series item. An item is added to mPackageDownloadIdList only when
     * it is not on the device yet. The list is never cleared here, so it grows across calls and
     * can hold the same item twice.
     */
    private void downloadProduct(SeriesDataVO.Series item) {

        if(item.purchaseList == null || item.purchaseList.size() == 0) return;

        if(mPackageDownloadIdList == null) mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
        if(!DownloadUtil.isDownloadedFile(mUserEmail, item.productId, item.contentType, item.formatCode)){
            mPackageDownloadIdList.add(item);
        }
        new DownloadManager(context)
                .setProductTitle(item.productTitle)
                .startProductDownload(item.productId, item.purchaseList.get(0).orderId, item.thumbnailImageUrl);
    }



    //----------------- Contents purchase methods
    private void doPurchase(int purchaseType) {

        // The free check compares the displayed price text with R.string.free, so what the price
        // views show decides the path. Type 0 reads the sale price and type 1 the rental price.
        if((purchaseType == 0 && !tvDcPriceGlobal.getText().equals(getResources().getString(R.string.free)))
                || (purchaseType == 1 && !tvRentalDcPrice.getText().equals(getResources().getString(R.string.free)))) {
            if(purchaseType == 1) {
                // A rental with a single zero-priced pricing type goes to the free package
                // download or the single-purchase popup. With two or more types, a zero price at
                // index 1 opens the popup. Any other rental goes through detailUniPurchase.
                if (detailDataVO.pricingTypeList.size() == 1 && detailDataVO.pricingTypeList.get(0).discountPrice.floatValue() == 0) {

                if(detailDataVO.packageYn.equalsIgnoreCase("Y")) {
                    // isBuyFree is set before packageDownload so the free purchase can be told
                    // apart later.
                    isBuyFree = true;
                    packageDownload(purchaseType);
                } else {

                    purchaseEngine = new PopupPurchaseEngine(context);
                    ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

                    progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                    isProgressView = true;
                    if (progressPurchaseView != null) {
                        purchaseEngine.setProgressView(progressPurchaseView);
                    }
                    purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                        @Override
                        public void onLater() {
                            progressbarShow();

                            onRestart();
                        }
                    });

                    Log.e("my", "doPurchase isSubscribe : " + isSubscribe);
                    purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
                }
                } else if(detailDataVO.pricingTypeList.size() > 1 && detailDataVO.pricingTypeList.get(1).discountPrice.floatValue() == 0) {
                    purchaseEngine = new PopupPurchaseEngine(context);
                    ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

                    progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                    isProgressView = true;
                    if (progressPurchaseView != null) {
                        purchaseEngine.setProgressView(progressPurchaseView);
                    }
                    purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                        @Override
                        public void onLater() {
                            progressbarShow();

                            onRestart();
                        }
                    });

                    Log.e("my", "doPurchase isSubscribe : " + isSubscribe);
                    purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
                } else {
                    PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
                    ppe.detailUniPurchase(detailDataVO, this, context, purchaseType);
                }
            }else {
                PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
                ppe.detailUniPurchase(detailDataVO, this, context, purchaseType);
            }

        }else{

            String WriterName;
            int nWriterCnt = 0;

            if (purchaseType == 0){
                // A free purchase records the intent to act afterwards: type 0 sets
                // bHasDownloadAction and type 1 sets isClickedFreeRent.
                bHasDownloadAction = true;
            }else if(purchaseType == 1){
                isClickedFreeRent = true;
            }

            if(detailDataVO.writerList.isEmpty()){
                WriterName = detailDataVO.publisher;
            } else {
                StringBuffer sbWriterName = new StringBuffer();
                for(int i=0; i < detailDataVO.writerList.size(); i++){
                    if(!detailDataVO.writerList.get(i).name.isEmpty()){
                        if(nWriterCnt == 0){
                            sbWriterName.append(detailDataVO.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }else {
                            sbWriterName.append("/" + detailDataVO.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }
                        nWriterCnt++;
                    }
                }
            }

            purchaseEngine = new PopupPurchaseEngine(context);

                ((AbstractDetailActivity)context).setPurchaseEngine(purchaseEngine);

                progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                isProgressView = true;
                if(progressPurchaseView != null){
                    purchaseEngine.setProgressView(progressPurchaseView);
                }
                purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                    @Override
                    public void onLater() {
                        progressbarShow();

                        onRestart();
                    }
                });

                Log.e("my", "doPurchase isSubscribe : "+isSubscribe);
                purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
        }

    }

    /**
     * Always opens the popup with purchaseType 0. Here the context must be a DetailActivity_v12.
     */
    private void doPurchaseSubscribe() {

        String WriterName;
        int nWriterCnt = 0;


        if(detailDataVO.writerList.isEmpty()){
            WriterName = detailDataVO.publisher;
        } else {
            StringBuffer sbWriterName = new StringBuffer();
            for(int i=0; i < detailDataVO.writerList.size(); i++){
                if(!detailDataVO.writerList.get(i).name.isEmpty()){
                    if(nWriterCnt == 0){
                        sbWriterName.append(detailDataVO.writerList.get(i).name);
                        WriterName = sbWriterName.toString();
                    }else {
                        sbWriterName.append("/" + detailDataVO.writerList.get(i).name);
                        WriterName = sbWriterName.toString();
                    }
                    nWriterCnt++;
                }
            }
        }

        purchaseEngine = new PopupPurchaseEngine(context);

        ((DetailActivity_v12)context).setPurchaseEngine(purchaseEngine);

        progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
        isProgressView = true;
        if(progressPurchaseView != null){
            purchaseEngine.setProgressView(progressPurchaseView);
        }
        purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

            @Override
            public void onLater() {
                progressViewPurchaseOk = CustomProgressDialog.show(context, "", "", true);
                onRestart();
            }
        });

        Log.e("my", "doPurchaseSubscribe isSubscribe : "+isSubscribe);
        purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, 0);


    }

    private void doPurchase(SeriesDataVO.Series item, int purchaseType) {

        DetailDataVO detailItem = convertSeriesToDetail(item);

        // The purchase type doubles as the pricingTypeList index. A rental on an item with one
        // pricing type falls back to index 0. For example, size 1 and type 1 gives index 0.
        int orderIdx = purchaseType;

        if(item.pricingTypeList.size() == 1 && purchaseType == 1) {
            orderIdx = 0;
        }

        if ( item.pricingTypeList.get(orderIdx).discountPrice.floatValue() != 0.0)
        {
            if ( tabSeriesList != null)
            {
                // The item is queued for automatic download after a paid purchase only when
                // tabSeriesList reports a download for its productId.
                if (  tabSeriesList.isAnyItemDownloading(item.productId))
                {
                    needSeriesAutoDownload = true;
                    if ( needSeriesAutoDownloadProductId == null)
                        needSeriesAutoDownloadProductId = new ArrayList<String>();
                    // Only the latest item is kept in the auto-download queue. Earlier entries are
                    // dropped.
                    needSeriesAutoDownloadProductId.clear();
                    needSeriesAutoDownloadProductId.add(item.productId);
                }
            }
            PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
            ppe.detailUniPurchase(detailItem, this, context, purchaseType);

        }
        else
        {
            // A zero-priced series item is always queued for automatic download, and its popup is
            // opened with subscribe set to false.
            needSeriesAutoDownload = true;
            if ( needSeriesAutoDownloadProductId == null)
                needSeriesAutoDownloadProductId = new ArrayList<String>();
            needSeriesAutoDownloadProductId.clear();
            needSeriesAutoDownloadProductId.add(item.productId);
            String WriterName;
            int nWriterCnt = 0;

            if (item.writerList.isEmpty()) {
                WriterName = item.publisher;
            } else {
                StringBuffer sbWriterName = new StringBuffer();
                for (int i = 0; i < item.writerList.size(); i++) {
                    if (!item.writerList.get(i).name.isEmpty()) {
                        if (nWriterCnt == 0) {
                            sbWriterName.append(item.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        } else {
                            sbWriterName.append("/" + item.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }
                        nWriterCnt++;
                    }
                }
            }

            purchaseEngine = new PopupPurchaseEngine(context);
            ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

            progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
            isProgressView = true;
            if (progressPurchaseView != null) {
                purchaseEngine.setProgressView(progressPurchaseView);
            }
            purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                @Override
                public void onLater() {
                    progressbarShow();

                    onRestart();
                }
            });


            Log.e("my", "Series isSubscribe false");
            purchaseEngine.showPopupSinglePurchaseDetail(detailItem, false, purchaseType);
        }

    }

    /**
     * Replaces the auto-download queue with every id in the list. With the series tab selected the
     * list must not be empty, because its first item is used to build the detail data.
     */
    private void doPurchase(ArrayList<SeriesDataVO.Series> list, int purchaseType) {
        needSeriesAutoDownload = true;
        if ( needSeriesAutoDownloadProductId == null)
            needSeriesAutoDownloadProductId = new ArrayList<String>();
        needSeriesAutoDownloadProductId.clear();
        int size = list.size();
        for(int i=0;i<size;i++){
            needSeriesAutoDownloadProductId.add(list.get(i).productId);
        }

        PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
        if ( isSeriesTabSelected)
        {
            ppe.detailUniPurchase(list, convertSeriesToDetail(list.get(0)), purchaseType, this, context);
        }
        else
        {
            ppe.detailUniPurchase(list,  detailDataVO, purchaseType, this, context);
        }
    }

    /*
     * Purchase popup ProgressBar
     */
    public boolean isProgressPurchaseView(){

        // Returns the cached flag without checking the engine.
        return isProgressView;
    }
    /**
     * Recomputes the flag from the current engine. It is true only when an engine exists and holds
     * a progress view.
     */
    public boolean getProgressPurchaseView(){
        if(purchaseEngine == null){
            isProgressView = false;
        }else{
            if(purchaseEngine.getProgressView() != null){
                isProgressView = true;
            }else{
                isProgressView = false;
            }
        }
        return isProgressView;
    }
    /*
     * Purchase popup ProgressBar end
     */


    private void addWishList() {

        detailViewInit = false;
        progressbarDismiss();
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        delegator.startTransaction();
        delegator.addAction(1);
        // Result code 0 continues. Any other code disables the wish-list control and stops.
        delegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch(nResultCode){
                    case 0:
                        // With no purchases at all, the item is added without the orderType check.
                        if(detailDataVO.purchaseList != null && detailDataVO.purchaseList.size() > 0){
                            boolean isAddWishOk = false;
                            // Adding is refused as soon as any purchase has orderType 1 or 2. A
                            // null orderType counts as allowed.
                            for (DetailDataVO.Purchase purchase : detailDataVO.purchaseList) {
                                if (purchase.orderType != null
                                        && (purchase.orderType.intValue() == 1
                                        || purchase.orderType.intValue() == 2)) {
                                    isAddWishOk = false;
                                    break;
                                }else{
                                    isAddWishOk = true;
                                }
                            }
                            if(isAddWishOk){
                                progressbarShow();
                                // The orientation stays locked while the wish request runs, and
                                // the result goes to mAddWishRequestHandler.
                                lockOrientaion();
                                WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, mAddWishRequestHandler);
                                wishSubmit.initNetwork();
                            }else{
                                Toast.makeText(context, getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            progressbarShow();
                            lockOrientaion();
                            WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, mAddWishRequestHandler);
                            wishSubmit.initNetwork();
                        }

                        break;
                    default:
                        setWishlistEnable(false);
                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : "+nResultCode);
                        break;
                }
            }
        });


    }

    /**
     * Removal uses regWishlistId and reports to mRemoveWishRequestHandler. If the prior action
     * fails, the control is set to enabled again.
     */
    private void removeWishList() {

        detailViewInit =false;
        progressbarDismiss();

        Log.e("my", "removeWishList called productID : "+detailDataVO.productId );
        Log.e("my", "removeWishList called wishlist id : "+detailDataVO.regWishlistId );
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        delegator.startTransaction();
        delegator.addAction(1);
        delegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch(nResultCode){
                    case 0:
                        lockOrientaion();
                        progressbarShow();
                        WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle,
                                detailDataVO.genre, mRemoveWishRequestHandler);
                        wishSubmit.removeWishListItem(detailDataVO.regWishlistId);
                        break;
                    default:
                        setWishlistEnable(true);
                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : "+nResultCode);
                        break;
                }
            }
        });


    }

    public CustomProgressDialog getProgressView() {

        return progressViewMain;
    }

    /**
     * Users younger than 19 get the blocking popup. isAdultCheck is cleared in every case, so the
     * check is not repeated. The context must be a DetailActivity_v12.
     */
    public void adultCheck() {
        RHBaseDataContainer dc = RHBaseDataContainer.getInstance();
        if (dc.getUserInfo().userAge < 19) {
            noAdultUserPopup();
        }
        ((DetailActivity_v12) context).isAdultCheck = false;
    }

    /**
     * Both cancelling and pressing OK finish the activity, so an under-age user cannot stay on the
     * detail screen. The context must be an Activity.
     */
    public void noAdultUserPopup() {
        PopupCommonMessageView view = new PopupCommonMessageView(context);
        String strAge = String.format(context
                .getString(R.string.st_popuop_19_availabe), detailDataVO.ageLimit);
        view.setMessage(strAge);
        new AlertDialog.Builder(context)
                .setTitle(R.string.disclaimer)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        ((Activity) context).finish();
                    }
                })
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ((Activity) context).finish();
                            }
                        }).show();
    }


    /**
     * Sets subscriptionCheck to one of the SUBSCRIPTION_TYPE_* values by comparing today and
     * lastUpdateDate with each purchase's start and due dates.
     */
    private void checkDateNespaper(final String lastUpdateDate) {
        for (int i = 0; i < detailDataVO.purchaseList.size(); i++) {
            Log.e("rhtrace", "lastUpdateDate : " + lastUpdateDate);
            Log.e("rhtrace", "startDate : " + detailDataVO.purchaseList.get(i).startDate);
            Log.e("rhtrace", "dueDate : " + detailDataVO.purchaseList.get(i).dueDate);
            // "yyyy-MM-dd" parses to midnight local time at the start of that day. On the due day
            // itself the current time is later than dueDateCal, so the window has already closed.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date lastUpdateDateParsed = null;
            Date startDateParsed = null;
            Date dueDateParsed = null;

            Date currentDate = new Date();
            Calendar currentDateCal = Calendar.getInstance();
            currentDateCal.setTime(currentDate);

            try {
                // All three dates parse in one try block, so a failure on one skips the parses
                // after it. For example, a bad startDate leaves both startDateParsed and
                // dueDateParsed null.
                lastUpdateDateParsed = formatter.parse(lastUpdateDate);
                startDateParsed = formatter.parse(detailDataVO.purchaseList.get(i).startDate);
                dueDateParsed = formatter.parse(detailDataVO.purchaseList.get(i).dueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A date that failed to parse leaves its calendar at the moment it was created, a
            // little after currentDateCal. A failed dueDate therefore still passes the "current <=
            // due" test.
            Calendar lastUpdateDateCal = Calendar.getInstance();
            Calendar startDateCal = Calendar.getInstance();
            Calendar dueDateCal = Calendar.getInstance();

            if (lastUpdateDateCal != null && lastUpdateDateParsed != null) {
                lastUpdateDateCal.setTime(lastUpdateDateParsed);
            }

            if (startDateCal != null && startDateParsed != null) {
                startDateCal.setTime(startDateParsed);
            }

            if (dueDateCal != null && dueDateParsed != null) {
                dueDateCal.setTime(dueDateParsed);
            }

            Log.e("rhtrace", "releaseDateCal : " + lastUpdateDateCal);
            Log.e("rhtrace", "releaseDate : " + lastUpdateDateParsed);

            // Only the last purchase entry decides subscriptionCheck, because every pass
            // overwrites it. orderIndex keeps the last entry whose window holds today. With an
            // empty purchaseList, neither field changes.
            if (currentDateCal.getTimeInMillis() >= startDateCal.getTimeInMillis() && currentDateCal.getTimeInMillis() <= dueDateCal.getTimeInMillis()) {
                if (lastUpdateDateCal.getTimeInMillis() >= startDateCal.getTimeInMillis()) {
                    Log.e("rhtrace", "checkDateNespaper : SUBSCRIPTION_TYPE_DOWNLOAD");
                    subscriptionCheck = SUBSCRIPTION_TYPE_DOWNLOAD;
                } else {
                    Log.e("rhtrace", "checkDateNespaper : SUBSCRIPTION_TYPE_READY_PRODUCT");
                    subscriptionCheck = SUBSCRIPTION_TYPE_READY_PRODUCT;
                }
                orderIndex = i;
            } else {

                Log.e("rhtrace", "checkDateNespaper : SUBSCRIPTION_TYPE_NOT_SUBSCRIPT");
                subscriptionCheck = SUBSCRIPTION_TYPE_NOT_SUBSCRIPT;
            }
        }
    }

    @Override
    public void setRating(Number avgRating) {
        // The average is on a scale twice that of the bar. For example, 7 becomes 3.5 stars.
        // avgRating must be non-null.
        ratingBar.setRating(avgRating.floatValue() / 2);
    }

    public void setReviewCount(DetailDataVO detailVO) {
        Log.d("rhdev", "rhdev~~~~setReviewCount");
        this.detailDataVO = detailVO;

        int nCommentCount = 0;

        // A null commentDataVO shows "0". When commentDataVO is present, totalCount must be
        // non-null.
        if (detailVO.commentDataVO != null && detailVO.commentDataVO.totalCount.intValue() != 0) {
            nCommentCount = detailVO.commentDataVO.totalCount.intValue();
        }

        Log.d("rhdev", "rhdev~~~~setReviewCount:commentCount=" + nCommentCount);

        mCommentText.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(nCommentCount);
        sb.append(" ");
        sb.append(getResources().getString(R.string.comment));
        String writerSpan = sb.toString();
        mCommentText.setText(writerSpan);
        mCommentText.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);

        mCommentText.setFocusable(true);
        mCommentText.setClickable(true);

        mCommentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailDataVO is read at click time, so the intent carries the product id of the
                // most recently set VO.
                Intent i = new Intent(context, CommentListActivity.class);
                i.putExtra("clickLog", clickLog);
                i.putExtra("productId", detailDataVO.productId);
                context.startActivity(i);
            }
        });
    }

    public boolean isPurchasedBook() {
        // The book counts as purchased when any purchase entry exists.
        boolean isPurchased = detailDataVO != null && detailDataVO.purchaseList != null
                && detailDataVO.purchaseList.size() > 0;
        return isPurchased;
    }

    @Override
    public ViewGroup getParentView() {
        return parentView;
    }

    public void addViewSearch(FrameLayout mSearchFrame, FrameLayout.LayoutParams searchparam) {
        // A view that already has a parent cannot be added again, and addView would throw
        // IllegalStateException.
        if (mSearchFrame.getParent() == null) {
            if (parentView != null) {
                parentView.addView(mSearchFrame, searchparam);
            }
        }
    }

    public void hiddenKeyboard() {
        activity.hiddenKeyboard();
    }

    public void onBackPressed() {
        if (detailDataVO != null) {
            ((DetailActivity_v12) context).saveSelectallStatus(mProductId, false);
            // Only mode 0 closes the screen. Other series modes keep the activity open. context
            // must be a DetailActivity_v12.
            switch (detailDataVO.SERIES_WHAT_MODE) {
                case 0:
                    ((AbstractDetailActivity) context).finish();
                    break;
                default:
                    break;
            }
        } else {
            ((AbstractDetailActivity) context).finish();
        }
    }

    public void setHasDownloadAction(boolean bHasDownloadAction) {
        this.bHasDownloadAction = bHasDownloadAction;
    }

    public void onRestartFromSavedData() {
        Log.e("RH20", "DetailView        onRestartFromSavedData()");

        isProgressView = false;
        isPurchasePress = false;


        if (activity.mSearchFrame != null) {
            activity.mSearchFrame = null;
        }

        if (tabBook != null) {

            // The progress dialog is shown only during a uni purchase, and only when no
            // purchase-ok dialog already exists.
            if (progressViewPurchaseOk == null && isUniPurchase) {
                progressbarShow();
            }

        } else {
            if (progressViewPurchaseOk == null && isUniPurchase) {
                progressbarShow();
            }

        }

    }

    @Override
    public void onRestart() {
        Log.e("RH20", "DetailView        onRestart()");

        isProgressView = false;

        isPurchasePress = false;


        if (activity.mSearchFrame != null) {
            activity.mSearchFrame = null;
        }

        if (tabBook != null) {

            if (progressViewPurchaseOk == null && isUniPurchase) {
                progressbarShow();
            }

            // A full restart fetches the detail again, and the result goes to mHandler.
            // onRestartFromSavedData does not fetch.
            new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler).initNetwork();

        } else {

            if (progressViewPurchaseOk == null && isUniPurchase) {
                progressbarShow();
            }

            new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler).initNetwork();

        }
    }

    public void setUniPurchase() {
        isUniPurchase = true;
    }

    public void defaultUniPurchase() {
        isUniPurchase = false;
    }

    public void onRestartUnipayment() {
        if (progressViewPurchaseOk == null) {
            progressbarShow();
        }

        new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler).initNetwork();

    }

    @Override
    public void setIsDownload() {
        isDownload = true;
    }

    public void previewEnable(boolean isEnable) {
        if (null != mPreviewIcon && null != mPreviewViewIcon) {
            mPreviewIcon.setEnabled(isEnable);
            mPreviewViewIcon.setEnabled(isEnable);
        }

    }

    public void downloadBtnEnable(boolean isEnable) {
        if (null != btnMainDownload && null != mShadowButtonMainDownload) {
            btnMainDownload.setEnabled(isEnable);
            mShadowButtonMainDownload.setEnabled(isEnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        BroadcastReceiveManager.registerBRCallback(this);
        // The download-progress receiver is registered only after a handler result has arrived and
        // a receiver exists.
        if (m_bHandlerResult && context != null && acsmDownloadReceiver != null) {
            context.registerReceiver(acsmDownloadReceiver,
                    new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"), "com.sec.readershub.permission.DOWNLOAD_PROGRESS", null);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BroadcastReceiveManager.unregisterBRCallback(this);

        super.onDetachedFromWindow();

        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // The receiver is then dropped, so later attaches will not register it.
            if (context != null) mContext.unregisterReceiver(acsmDownloadReceiver);
        } catch (IllegalArgumentException iae) {
            acsmDownloadReceiver = null;
            Log.d("rhdev", "[" + new Throwable().getStackTrace()[0].getFileName() + "][" + new Throwable().getStackTrace()[0].getMethodName() + "][" + new Throwable().getStackTrace()[0].getLineNumber() + "] Add receiver not registered issue");
        } catch (Exception e) {
            if (Log.V_ENABLED) e.printStackTrace();
        }

        // The dialog is dismissed on detach so it does not outlive the view's window.
        if (progressViewMain != null) {
            progressViewMain.dismiss();
            progressViewMain = null;
        }

    }

    @Override
    public void onStartDownload(String packageName, final DownloadDataInfo data) {
        // Adobe contents are ignored by all three download callbacks.
        if (isAdobeContents(data.fileName)) return;

        // This is computed before any early return, because both the series list update and the
        // filters below use it.
        boolean isCurrentDetailSeriesItem = isSeriesItemDownloading(data);//Current Detail 의 시리즈 셀의 다운로드 아이템일경우
        Log.e("rhtrace", "onStartDownload - 1");

        printDownloadLog("onStartDownload " + packageName, data);

        // The series list and the package are told about every non-Adobe event before the filters
        // below, so they also follow downloads of other products.
        if (tabSeriesList != null) {
            tabSeriesList.onDownloadProduct(11, data);
            addDowndataToList(data, isCurrentDetailSeriesItem);
        }
        sendDownloadStateToPackage(11, data);
        if (detailDataVO != null) {

            // For contentType "04", once mLatelyProductId holds a non-empty id, events for any
            // other product are dropped. Null and empty both count as unset.
            if (detailDataVO.contentType.equals("04") && mLatelyProductId != null && !mLatelyProductId.equals("") && !mLatelyProductId.equals(data.productId)) {
                Log.e("rhtrace", "onStartDownload - 2");
                return;
            }


            // Events for another product (when contentType is not "04"), or for a series cell
            // while the series tab is shown, only refresh the package or series progress. They
            // never reach the main progress below.
            if ((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04")) || (isSeriesTabSelected == true && isCurrentDetailSeriesItem == true)) {
                Log.e("rhtrace", "onStartDownload - 4");
                // && binds tighter than ||, so this reads as (package item downloaded per item) ||
                // series tab selected.
                if (detailDataVO.packageYn.equalsIgnoreCase("Y") && isPackageItemEachDownload || isSeriesTabSelected) {
                    downloadUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBuyButtonsAndProgress(true);
                            setProgressPercentPackage();
                        }
                    });
                }
                return;
            }
        }

        Log.e("rhtrace", "onStartDownload - 5");
        // Here the flag is cleared only for events that pass the filters above. onDownloading and
        // onFinishDownload clear it for every event.
        isPressedDownloadButton = false;
        // These values are copied into finals so the posted Runnable shows the values from this
        // event, even if it runs later.
        final int receivedByte = data.receivedByte;
        final int totalSize = data.totalSize;
        final int productType = data.productType;
        // All view changes go through downloadUIHandler, which must be set before the first
        // download callback arrives.
        downloadUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Types 1 and 2 are a single item and a package, going by the log lines below. Any
                // other type is a preview download.
                if (productType == 1) {
                    previewEnable(false);
                    setBuyButtonsAndProgress(true);//구매 및 진행상태 UI 변화
                    setProgressPercent(receivedByte, totalSize);
                } else if (productType == 2) {
                    setBuyButtonsAndProgress(true);//구매 및 진행 상태 UI 변화
                    previewEnable(false);
                    setProgressPercentPackage();
                } else {
                    //프리뷰 다운로드 상태변화 함.
                    setBuyButtonDisable(true);
                    downloadBtnEnable(false);
                    setPreviewButtonAndProgress(true);
                }
            }
        });

        if (data.productType == 1) {
            if (Log.V_ENABLED)
                Log.v("DownloadManager", "receive START_DOWNLOAD pid: " + data.productId);
        } else {
            if (data.productType == 2) {
                if (Log.V_ENABLED)
                    Log.v("DownloadManager", "receive START_PACKAGE_DOWNLOAD pid: " + data.productId);
            } else {
                if (Log.V_ENABLED)
                    Log.v("DownloadManager", "receive START_PREVIEW_DOWNLOAD pid: " + data.productId);
            }
        }
    }

    @Override
    public void onDownloading(String packageName, final DownloadDataInfo data) {
        if (isAdobeContents(data.fileName)) return;

        boolean isCurrentDetailSeriesItem = isSeriesItemDownloading(data);//Current Detail 의 시리즈 셀의 다운로드 아이템일경우
        if (tabSeriesList != null) {
            addDowndataToList(data, isCurrentDetailSeriesItem);
        }

        Log.e("rhtrace", "onDownloading - 1");

        printDownloadLog("onDownloading " + packageName, data);
        if (Log.V_ENABLED)
            Log.v("DownloadManager", "receive DOWNLOADING pid: " + data.productId);

        isPressedDownloadButton = false;

        if (tabSeriesList != null) {
            tabSeriesList.onDownloadProduct(12, data);
        }
        sendDownloadStateToPackage(12, data);

        if (detailDataVO != null) {

            if (detailDataVO.contentType.equals("04") && mLatelyProductId != null && !mLatelyProductId.equals("") && !mLatelyProductId.equals(data.productId)){
                Log.e("rhtrace", "onDownloading - 2");
                return;
            }

            // Unlike onStartDownload, the series-tab case is a separate branch. It runs only when
            // the product matches or contentType is "04".
            if ((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04"))) {
                Log.e("rhtrace", "onDownloading - 4");
                if (detailDataVO.packageYn.equalsIgnoreCase("Y") && isPackageItemEachDownload) {
                    downloadUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBuyButtonsAndProgress(true);
                            setProgressPercentPackage();
                        }
                    });
                }
                return;
            } else if( isCurrentDetailSeriesItem && isSeriesTabSelected){
                //아이템별 다운로드.
                downloadUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBuyButtonsAndProgress(true);
                        setProgressPercentPackage();
                    }
                });

                return;
            }
        }

        Log.e("rhtrace", "onDownloading - 5");

        final int receivedByte = data.receivedByte;
        final int totalSize = data.totalSize;
        final int productType = data.productType;
        downloadUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (productType == 1) {
                    setBuyButtonsAndProgress(true);
                    previewEnable(false);
                    setProgressPercent(receivedByte, totalSize);
                } else if (productType == 2) {
                    setBuyButtonsAndProgress(true);
                    previewEnable(false);
                    setProgressPercentPackage();
                } else {
                    downloadBtnEnable(false);
                    setBuyButtonDisable(true);
                    setPreviewButtonAndProgress(true);
                }
            }
        });

        if (data.productType == 1) {
            if (Log.V_ENABLED)
                Log.v("DownloadManager", "receive DOWNLOADING pid: " + data.productId);
        } else {
            if (data.productType == 2) {
                if (Log.V_ENABLED)
                    Log.v("DownloadManager", "receive PACKAGE_DOWNLOADING pid: " + data.productId);
            } else {
                if (Log.V_ENABLED)
                    Log.v("DownloadManager", "receive PREVIEW_DOWNLOADING pid: " + data.productId);
            }
        }
    }


    @Override
    public void onFinishDownload(String packageName, final DownloadDataInfo data) {
        if (isAdobeContents(data.fileName)) return;
        boolean isCurrentDetailSeriesItem = isSeriesItemDownloading(data);//Current Detail 의 시리즈 셀의 다운로드 아이템일경우
        Log.e("rhtrace", "onFinishDownload - 1");

        printDownloadLog("onFinishDownload " + packageName, data);

        if (Log.V_ENABLED) {
        }

        isPressedDownloadButton = false;

        if (tabSeriesList != null) {
            tabSeriesList.onDownloadProduct(13, data);
        }
        sendDownloadStateToPackage(13, data);
        if (detailDataVO != null) {

            if (detailDataVO.contentType.equals("04") && mLatelyProductId != null && !mLatelyProductId.equals("") && !mLatelyProductId.equals(data.productId)){
                Log.e("rhtrace", "onFinishDownload - 2");
                return;
            }
            // Once the series tab is selected, every finish event returns here, so the single-item
            // or preview UI below is not updated.
            if ((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04")) ||  (isSeriesTabSelected == true)) {
                Log.e("rhtrace", "onFinishDownload - 4");
                //패키지일 경우 각각 다운로드시 버튼 업데이트용.
                if (detailDataVO != null && detailDataVO.packageYn.equalsIgnoreCase("Y") && isPackageItemEachDownload || isCurrentDetailSeriesItem && isSeriesTabSelected) {
                    downloadUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBuyButtonsAndProgress(true);
                            setProgressPercentPackage();
                        }
                    });
                }
                return;

            }
        }


        Log.e("rhtrace", "onFinishDownload - 5");


        final int receivedByte = data.receivedByte;
        final int totalSize = data.totalSize;
        final int productType = data.productType;
        final String filePackageName = data.productId;
        downloadUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable runs later, so detailDataVO is checked again at that point.
                if (detailDataVO != null) {

                    if (productType == 1) {
                        setBuyButtonsAndProgress(true);
                        setProgressPercent(receivedByte, totalSize);


                    } else if (productType == 2) {
                        setBuyButtonsAndProgress(true);//구매 및 진행 상태
                        setProgressPercentPackage();
                    } else {
                        // After a preview finishes, an owned book gets its download button back
                        // and an unowned one gets its buy button back. purchaseList must be
                        // non-null here.
                        if (detailDataVO.purchaseList.size() > 0)
                            downloadBtnEnable(true);
                        else
                            setBuyButtonDisable(false);

                        //프리뷰 다운로드 완료 UI 처리
                        if (mPreviewIcon != null) {
                            mPreviewIcon.setVisibility(View.GONE);
                            mPreviewViewIcon.setVisibility(View.VISIBLE);
                            mPreviewLoading.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

	/**
	 * Handles a finished install. The series list and the package get code 14 on success and 15 on
	 * failure. Product type 1 is a single book, 2 is a package, and any other type is handled as a
	 * preview.
	 */
	@Override
	public void onInstallFinish(final boolean isSuccess, final DownloadDataInfo data) {
		if(!isAdobeContents(data.fileName)){
			// Read once and kept final so the posted Runnables use the value from when the event
			// arrived.
			final boolean isCurrentBookSeriesItem = isSeriesItemDownloading(data);
			Log.e("jwh", "onInstallFinish - 1");
			printDownloadLog("onInstallFinish " + isSuccess, data);
			if (Log.V_ENABLED)     
				Log.v("DownloadManager", "receive INSTALL_FINISH pid: " + data.productId);
			else
    			Log.v("DownloadManager", "receive INSTALL_FINISH");
    			
			isPressedDownloadButton = false;
			if(detailDataVO != null){
				if(isSuccess ){
					if(tabSeriesList != null)
						tabSeriesList.onDownloadProduct(14, data);
					if(detailDataVO.packageYn.equals("Y"))
						sendDownloadStateToPackage(14, data);
				}else{
					if(tabSeriesList != null)
						tabSeriesList.onDownloadProduct(15, data);
					if(detailDataVO.packageYn.equals("Y"))
						sendDownloadStateToPackage(15, data);
				}

				// Restores the buttons when a cancelled package or series download ends, but does
				// not return. The product-id checks below still run.
				if((detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress) || (isSeriesTabSelected && isPackageDownCancelPress)){
					downloadUIHandler.post(new Runnable() {
						public void run() {
							setBuyButtonsAndProgress(false);
							setDownloadButtons();
							setPreviewDownFinishAfter(checkDownloadedPreview());				
						}
					});
				}
				if(detailDataVO != null ){
					// For content type "04", results for any product other than mLatelyProductId
					// are dropped. A null or empty mLatelyProductId lets every result through.
					if ( detailDataVO.contentType.equals("04") &&
							mLatelyProductId != null &&
							!mLatelyProductId.equals("") &&
							!mLatelyProductId.equals(data.productId)
							) {
						Log.e("jwh", "onInstallFinish - 2");
						return;
					}
					else	
						if((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04"))
								|| (!detailDataVO.productId.equals(data.productId) && isCurrentBookSeriesItem)
								){

							Log.e("jwh", "onInstallFinish - 4");

							// Only per-item package downloads and series items move the batch
							// count. Any other product that reaches this point is dropped by the
							// return below.
							if((detailDataVO.packageYn.equalsIgnoreCase("Y") && isPackageItemEachDownload)
									|| isCurrentBookSeriesItem ){
								downloadUIHandler.post(new Runnable() {
									public void run() {
										if(!isSuccess)
											isPackageDownAllSuccess = false;

										// The failed item leaves the list before the count goes
										// up, so the completion test below compares against the
										// shortened list.
										if(!isSuccess)
											removeSereisFromlList(data.productId);

										mDownloadedPackageFiles ++;
										setGoneDownloadButtons();
										setBuyButtonsAndProgress(true);
										setProgressPercentPackage();

										if(mDownloadedPackageFiles ==  mPackageDownloadIdList.size()){
											if(isPackageDownAllSuccess){
												// The list is cleared only when the whole batch
												// succeeded.
												mPackageDownloadIdList.clear();
												mDownLoadLayout.setVisibility(View.GONE);
												mShadowDownProgressLayout.setVisibility(View.GONE);
												btnMainView.setVisibility(View.VISIBLE);
												mShadowButtonMainView.setVisibility(View.VISIBLE);
												setSerieseDownloadButtons();
											}else{
												if(isSeriesTabSelected)
													setSerieseDownloadButtons();
												else
													setDownloadButtons();

											}
											// Resets the batch state, so the next batch counts
											// from 0 and starts out assuming success.
											isPackageItemEachDownload = false;
											isPackageDownAllSuccess = true;
											mDownloadedPackageFiles = 0;
										}

										else if(isPackageDownCancelPress){
											setBuyButtonsAndProgress(false);

											if(isSeriesTabSelected)
												setSerieseDownloadButtons();
											else
												setDownloadButtons();
											mPackageDownloadIdList.clear();

										}

										setPreviewDownFinishAfter(checkDownloadedPreview());				

									}
								});
							}
							return;
						}

				}
			}


			Log.e("jwh", "onInstallFinish - 5");
			if(data.productType == 1){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setGoneDownloadButtons();

						if(isSuccess){
							// A preview that was started from the product path opens the book and
							// returns before the buy buttons are restored.
							if(isPreviewDownload){
								isPreviewDownload = false;
								openPreviewBook();
								setPreviewDownFinishAfter(checkDownloadedPreview());
								return;
							}

							if(isCurrentBookSeriesItem){
								mDownloadedPackageFiles ++;
							}
							setBuyButtonsAndProgress(false);
						}
						else{
							isPreviewDownload =false;
							setBuyButtonsAndProgress(false);
						}

						if(isCurrentBookSeriesItem&& isSeriesTabSelected){
							setSerieseDownloadButtons();
						}
						else
							setDownloadButtons();

						setPreviewDownFinishAfter(checkDownloadedPreview());				
					}
				});
			}else if(data.productType == 2){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_PACKAGE_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  

						if(!isSuccess)
							isPackageDownAllSuccess = false;


						mDownloadedPackageFiles ++;
						setGoneDownloadButtons();
						setBuyButtonsAndProgress(true);
						setProgressPercentPackage();

						// Failed files are counted too, so a batch can finish with
						// isPackageDownAllSuccess false. In that case the download buttons come
						// back instead of the view button.
						if(mDownloadedPackageFiles ==  mPackageDownloadIdList.size()){
							if(isPackageDownAllSuccess){
								mDownLoadLayout.setVisibility(View.GONE);
								mShadowDownProgressLayout.setVisibility(View.GONE);
								btnMainView.setVisibility(View.VISIBLE);
								mShadowButtonMainView.setVisibility(View.VISIBLE);
							}
							else
								setDownloadButtons();

							isPackageDownAllSuccess = true;
							mDownloadedPackageFiles = 0;
						}
						else if(isPackageDownCancelPress){
							setBuyButtonsAndProgress(false);
							setDownloadButtons();
						}
						setPreviewDownFinishAfter(checkDownloadedPreview());
					}
				});
			}else{
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_PREVIEW_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setPreviewButtonAndProgress(false);
						downloadBtnEnable(true);
						if(isSuccess){
							openPreviewBook();
						}
						else{
							isPreviewDownload = false;
						}

						setPreviewDownFinishAfter(checkDownloadedPreview());				
					}
				});
			}

		}
	}
	/**
	 * The OK handler does nothing because a button press already dismisses an AlertDialog.
	 */
	private void subDownloadErrorpopup(){
		
    	new AlertDialog.Builder(context)
		.setTitle(R.string.notice)
		.setMessage(R.string.st_not_download_contents)
		.setPositiveButton(getResources().getString(R.string.btn_ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			
			}
		})
		.show();    
    	
    	
	}
	
	/**
	 * Cancels also come through here. Code 16 goes to the series list and the package for every
	 * non-Adobe result, even when detailDataVO is null.
	 */
	@Override
	public void onFailDownload(final DownloadDataInfo data) {
		if(!isAdobeContents(data.fileName)){

			final boolean isCurrentBookSerisItem = isSeriesItemDownloading(data);
			Log.e("jwh", "onFailDownload - 1");
			printDownloadLog("onFailDownload ", data);
			Log.e("RH20","onFailDownload  onFailDownload  onFailDownload  onFailDownload  onFailDownload");
			isPressedDownloadButton = false;
			if(tabSeriesList != null)
				tabSeriesList.onDownloadProduct(16, data);

			sendDownloadStateToPackage(16, data); 

			if(detailDataVO != null ){

				if ( detailDataVO.contentType.equals("04") &&
						mLatelyProductId != null &&
						!mLatelyProductId.equals("") &&
						!mLatelyProductId.equals(data.productId) ) {
					Log.e("jwh", "onFailDownload - 2");
					return;
				}
				else  

					if((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04"))
							|| (isCurrentBookSerisItem && isSeriesTabSelected)  ) {
						Log.e("jwh", "onFailDownload - 4");
						Log.e("jwh", "onFailDownload -- call");

						// Only an empty mLatelyProductId counts here, not null. The popup is
						// skipped when downloadcacel is set.
						if(isSubscribe && mLatelyProductId != null && mLatelyProductId.equals("")){
							downloadUIHandler.post(new Runnable() {
								public void run() {
									isPreviewDownload = false;
									resetToDownloadable();
									if(!downloadcacel)
									subDownloadErrorpopup();
								}
							});
						}

						// && binds tighter than ||, so this is three separate cases: a cancelled
						// package, a cancelled series tab, or any current series item.
						if((detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress )
								|| isPackageDownCancelPress && isSeriesTabSelected
								|| isCurrentBookSerisItem){
							downloadUIHandler.post(new Runnable() {
								public void run() {
									Log.e("my", "onFailDownload -- handler");
									// On cancel the whole queue is dropped. Otherwise only the
									// failed product leaves it.
									if(isPackageDownCancelPress){
										Log.e("my", "onFailDownload -- handler clear");
										mPackageDownloadIdList.clear();
									}
									else
										removeSereisFromlList(data.productId);

									if(detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress)
										setBuyButtonsAndProgress(false);
									else{
										removeSereisFromlList(data.productId);

										// An empty queue ends the progress display. Otherwise the
										// bar shows the count over what remains.
										if(mPackageDownloadIdList.size() ==  0)	
											setBuyButtonsAndProgress(false);
										else
											setProgressPercentPackage();
									}

									setDownloadButtons();
									setSerieseDownloadButtons();

									setPreviewDownFinishAfter(checkDownloadedPreview());				
								}
							});
						}


						// Returns for every product matched above, even when neither Runnable was
						// posted.
						return;

					}
			}

			Log.e("jwh", "onFailDownload - 5");

			if(data.productType == 1){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						if(isCurrentBookSerisItem && isSeriesTabSelected){
							if(isPackageDownCancelPress){
								mPackageDownloadIdList.clear();
								setBuyButtonsAndProgress(false);
								resetToDownloadable();
								setSerieseDownloadButtons();
							}
							else{
								removeSereisFromlList(data.productId);

								if(mPackageDownloadIdList.size() ==  0){	
									setBuyButtonsAndProgress(false);
									resetToDownloadable();
									setSerieseDownloadButtons();
								}	
								else
									setProgressPercentPackage();
							}
						}

						isPreviewDownload = false;	
						if(detailDataVO != null)
							resetToDownloadable();
					}
				});

			}else if(data.productType == 2){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive PACKAGE_DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						// A package failure resets the file count, so a retry counts from zero.
						mDownloadedPackageFiles = 0;
						isPreviewDownload = false;	
						
						resetToDownloadable();
					}
				});
			}else{
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive PREVIEW_DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setGoneDownloadButtons();
						downloadBtnEnable(true);
						isPreviewDownload = false;	

						mPreviewIcon.setVisibility(View.VISIBLE);
						mPreviewViewIcon.setVisibility(View.GONE);
						mPreviewLoading.setVisibility(View.GONE);
					}
				});

			}
		}
	}
	@Override
	public void onCancelDownload(DownloadDataInfo data) {
		// A cancel gets exactly the same state code and UI handling as a failure.
		onFailDownload(data);

	}


	/**
	 * Byte counts are shown in MB with two decimals. Example: rece 5242880 and total 10485760 show
	 * "5.00MB / 10.00MB" with progress 50. String.format uses the default locale, so the decimal
	 * separator can be a comma.
	 */
	private void setProgressPercent(int rece, int total){
		Log.e("my", "setProgressPercent " + rece + " " + total);
		double receD = rece;
		double totalD = total;

		receD = rece/(1024.0*1024);
		totalD = total/(1024.0*1024);

		if(mDownLoadRateText != null){	
			mDownLoadRateText.setText(String.format("%.2f",receD) + "MB" + " / " + String.format("%.2f",totalD) + "MB");
			mShadowDownLoadRateText.setText(String.format("%.2f",receD) + "MB" + " / " + String.format("%.2f",totalD) + "MB");

		}
		// When total is 0 the text is still updated, but the bar keeps its old value.
		if(total == 0){
			Log.e("my", "total down load size is zero~!!!!!!!!!!!!");
		}
		else {
			if(mDownLoadProgress != null){	
				// Float division comes first and the cast truncates. Example: 1 of 3 gives 33.
				int prog = (int)(((float) rece / total) * 100);
				mDownLoadProgress.setProgress(prog);
				mShadowDownLoadProgress.setProgress(prog);

			}
		}
	}
	private void setProgressPercentPackage(){
		int receD = mDownloadedPackageFiles;
		int totalD = downloadTotalCnt;
		Log.e("my", "setProgressPercent package " + receD + " " + totalD);
		if(mDownLoadRateText != null){	
			mDownLoadRateText.setText(receD + " / " + totalD);
			mShadowDownLoadRateText.setText(receD + " / " + totalD);
		}
		if(mDownLoadProgress != null){	
			// Example: 2 of 3 files gives 66. A downloadTotalCnt of 0 does not throw. 0/0 is NaN
			// and casts to 0, while n/0 is Infinity and casts to Integer.MAX_VALUE. ProgressBar
			// clamps that value to its max.
			int prog = (int)(((float) mDownloadedPackageFiles / totalD) * 100);
			mDownLoadProgress.setProgress(prog);
			mShadowDownLoadProgress.setProgress(prog);

		}
	}

	// true -> downloading , buttons  =  gone  ,  downloadProgress = visible
	// false ->  end of download , buttons  =  visible ,  downloadProgress = gone
	private void setBuyButtonsAndProgress(boolean isDownloading){
		Log.e("my", "setBuyButtonsAndProgress " + isDownloading );  

		// Only the showing path checks for null. The hiding path needs every layout to be bound
		// already.
		if(isDownloading){  
			if(mButtonsLayout != null){
				mButtonsLayout.setVisibility(View.GONE);
				mShadowButtonsLayout.setVisibility(View.GONE);
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);
				btnMainView.setVisibility(View.GONE);
				mShadowButtonMainView.setVisibility(View.GONE);
				mDownLoadLayout.setVisibility(View.VISIBLE);
				mShadowDownProgressLayout.setVisibility(View.VISIBLE);
			}
		} else {  
			mDownLoadLayout.setVisibility(View.GONE);
			mShadowDownProgressLayout.setVisibility(View.GONE);
			mButtonsLayout.setVisibility(View.VISIBLE);
			mShadowButtonsLayout.setVisibility(View.VISIBLE);
			// The next download starts from an empty bar and "0 / 0".
			resetProgress();
		}     
	}


	private void setBuyButtonDisable(boolean isPreviewDownloading){

		if(btnPurchase != null){
			if(isPreviewDownloading){
				btnPurchase.setEnabled(false);
				btnRental.setEnabled(false);
				mShadowButtonPurchase.setEnabled(false);
				mShadowButtonRent.setEnabled(false);
			}
			else{
				btnPurchase.setEnabled(true);
				btnRental.setEnabled(true);
				mShadowButtonPurchase.setEnabled(true);
				mShadowButtonRent.setEnabled(true);
			}
		}
	}

	private void setPreviewButtonAndProgress(boolean isDownloading){
		Log.e("my", "setPreviewButtonAndProgress " + isDownloading );  

		if(mPreviewIcon != null){
			if(isDownloading){
				mPreviewIcon.setVisibility(View.GONE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.VISIBLE);
			}
			else{
				mPreviewIcon.setVisibility(View.VISIBLE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Only the first file format is checked, and an empty format list counts as not downloaded.
	 * detailDataVO must be non-null.
	 */
	private boolean checkDownloadedPreview(){
		boolean isExist = false;
		if(detailDataVO.fileformatList.size() == 0) {
			isExist = false;
			Log.e("DetailView", "checkDownloadedPreview()");
		}else{
			isExist = DownloadUtil.isDownloadedPreViewFile(mUserEmail,
					detailDataVO.productId,
					detailDataVO.contentType,
					detailDataVO.fileformatList.get(0).formatCode
					);
		}
		return isExist;
	}
	private void setPreviewDownFinishAfter(boolean isExist){
		Log.e("my", "preview file is exist : " +  isExist);
		// The preview icons are changed only when previewYn is "Y", in any case. Otherwise they
		// are left as they are.
		if(detailDataVO.previewYn.equalsIgnoreCase("Y")){
			if(isExist){
				mPreviewIcon.setVisibility(View.GONE);
				mPreviewViewIcon.setVisibility(View.VISIBLE);
				mPreviewLoading.setVisibility(View.GONE);
			}
			else{
				mPreviewIcon.setVisibility(View.VISIBLE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.GONE);
			}
		}
	}

	private void resetProgress(){
		mDownLoadProgress.setProgress(0);
		mShadowDownLoadProgress.setProgress(0);
		mDownLoadRateText.setText("0 / 0");
		mShadowDownLoadRateText.setText("0 / 0");
	}
    
    /**
     * Both progress layouts are hidden before the buttons are rebuilt, so the button setup starts
     * with no download progress on screen.
     */
    private void resetToDownloadable(){
    	// hide download progress & download complete text
        mDownLoadLayout.setVisibility(View.GONE);
        mShadowDownProgressLayout.setVisibility(View.GONE);

        initButtons();
        setPurchaseButtons();
        setDownloadButtons();
    }
    
	/**
	 * The shadow buttons mirror the main ones, so every visibility change is applied to both sets.
	 */
	private void setVisibilityBuyAndRentButton(int visibillity) {
    	btnPurchase.setVisibility(visibillity);
		btnRental.setVisibility(visibillity);
		mShadowButtonPurchase.setVisibility(visibillity);
    	mShadowButtonRent.setVisibility(visibillity);
	}
    
	/**
	 * The saved tab position 0 goes to tab_clone, and only while a copy flag is set. Any other
	 * position goes to the main tab, and index_current_tab records it either way.
	 */
	public void setCurrentTab(){
		if (tab != null){
			int chkPos = activity.getPreferences();
			index_current_tab = chkPos;
			if (chkPos == 0){
				if (FLAG_TAB_COPY || FLAG_TAB_COPY_land){
					tab_clone.setSelectTap(chkPos);
				}
			}else{
				tab.setSelectTap(chkPos);	
			}
			
		}
	}
    
    public void setNullPurchaseEngine(){
    	purchaseEngine = null;
    }
    
    public void resetPreviewIntent() {
        if(previewIntent != null) {
            previewIntent = null;
        }
    }
    
    private void openPreviewBook() {
       if(!isIMSViewerInstalled(context)){
            PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
            iMSView.setMessage(R.string.st_store_ims_viewer_download);
            new android.app.AlertDialog.Builder(context)
            .setTitle(R.string.st_store_download_viewer)
            .setView(iMSView)
            .setPositiveButton(R.string.btn_ok, 
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Open samsung apps or google play 
                    // To open samsungapps, check whether samsung apps is installed.
                    if (!isSamsungAppsInstalled(mContext)){
                            // Used when the store app check fails. The second addFlags ORs
                            // NEW_TASK into the CLEAR_TOP already set, so the final flags are the
                            // same as setting both once.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.mstory.spsviewer"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    		context.startActivity(intent);
                    }else{
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClassName("com.sec.android.app.samsungapps","com.sec.android.app.samsungapps.Main");
                            intent.putExtra("directcall", true); 
                            intent.putExtra("GUID", "com.mstory.spsviewer");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                    }
                }
            }).setNegativeButton(R.string.cancel, 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {}
            }).show();
            return;
        }else{
        	// previewIntent works as a launch guard. While it is non-null, further calls start
        	// nothing, and resetPreviewIntent clears it so the next call launches again.
        	if(previewIntent == null){
    			previewIntent = new Intent(Intent.ACTION_MAIN);
	            previewIntent.putExtra("productId", detailDataVO.productId);
	            previewIntent.putExtra("path", DownloadUtil.DEFAULT_DOWNLOAD_PATH + DownloadUtil.convertContentList(detailDataVO.contentType)
	            		+ "/SMPREVIEW_" + mUserEmail
	            		+ "_"  + detailDataVO.productId + "." + DownloadUtil.convertFormatCode(detailDataVO.previewFormatCode));	
	            previewIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
	            previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            previewIntent.setClassName("com.sec.readershub", "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
	            context.startActivity(previewIntent);
        	}
        }
    }
    
    private void sendPackageRequest(){
    	SeriesVOEngine seriesEngine = new SeriesVOEngine(context, detailDataVO.productId, mPackageHandler);
		seriesEngine.initNetwork(1, 100);
    }
    
    private void sendDownloadStateToPackage(int type, DownloadDataInfo ddi){
    	if (mPackageListLayout != null){
    		// Every child is visited, but only PackageListItemView rows receive the state and
    		// other views are skipped. Nothing happens when the layout is null or empty.
    		if (mPackageListLayout.getChildCount() != 0){
    			int size = mPackageListLayout.getChildCount();
    			View view = null;
    			for (int i=0; i<size; i++){
    				view = mPackageListLayout.getChildAt(i);
    				if (view != null && view instanceof PackageListItemView){
    					((PackageListItemView)view).setDownloadState(type, ddi);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Adds one row per series item and does nothing when seriesDataVO or its list is null or
     * empty. Rows are appended to whatever the layout already holds.
     */
    private void addPackageViews() {
    	if (detailDataVO.seriesDataVO != null){
    		if (detailDataVO.seriesDataVO.seriesList != null){
    			if (detailDataVO.seriesDataVO.seriesList.size() != 0){
    				// check purchase available
    		    	boolean purchasePossible = false;
    		    	// Computed once and handed to every row, so all rows share the same purchase
    		    	// availability.
    		    	purchasePossible = checkPurchaseForpackage();
    		    	
    		    	// first position
    		    	String firstPosId = "";
    		    	firstPosId = detailDataVO.seriesDataVO.seriesList.get(0).productId;
    		    	// The first series item becomes the current product.
    		    	viewNowProductId = firstPosId;

                    int size = detailDataVO.seriesDataVO.seriesList.size();
                    
                    for (int i=0; i<size; i++) {
                        PackageListItemView item = new PackageListItemView(context, this, detailDataVO.seriesDataVO.seriesList.get(i), purchasePossible, i);
                        item.setOnPackageButtonClickLister(new PackageListItemView.OnPackageButtonClickLister() {

        					@Override
        					public void buttonClicked(int type, SeriesDataVO.Series item) {
        						// Type 1 means download and type 2 means cancel; any other type is
        						// ignored. A download starts only when the item has at least one
        						// purchase entry.
        						if (type == 1){
        							isPackageItemEachDownload = false;
        							// download button click at each package item
        							if (item.purchaseList != null){
        								if (item.purchaseList.size() != 0){
        									downloadProduct(item);
        								}
        							}
        						}else if (type == 2){
        							// icon cancel button clicked
        							Log.e("my", "package id : " + item.productId + "down load cancel button clicked!!!!!!");
        							try {
        								// The flag is set before stop runs, so code reading it
        								// during the stop already sees true. stop receives "all"
        								// rather than this item's id.
        								isPackageDownCancelPress = true;
        								new DownloadManager(context)
        								.setProductTitle(detailDataVO.productTitle);
        		    					DownloadManager.stop("all");
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        						}
        					}
        					
        				});
                        mPackageListLayout.addView(item);
                    }   	
                    
                    // every item purchased and downloaded: reset button view
                    if (checkPackagePurchaseAndDownloadall()){
                    	Log.e("my", "checkPackagePurchaseAndDownloadall is true");
                    	mButtonsLayout.setVisibility(View.GONE);
                    	mShadowButtonsLayout.setVisibility(View.GONE);
                    	btnMainDownload.setVisibility(View.GONE);
        				mShadowButtonMainDownload.setVisibility(View.GONE);
        				mDownLoadLayout.setVisibility(View.GONE);
        				mShadowDownProgressLayout.setVisibility(View.GONE);
                    	btnMainView.setVisibility(View.VISIBLE);
        				mShadowButtonMainView.setVisibility(View.VISIBLE);
                    }
    			}
    		}
    	}
    }
    
    /**
     * Returns true only when packageYn equals "Y" ignoring case, the package has at least one
     * purchase entry, the series list is non-empty and every item's file is downloaded. An empty
     * series list gives false. packageYn and seriesDataVO must be non-null or a
     * NullPointerException is thrown.
     */
    private boolean checkPackagePurchaseAndDownloadall(){
    	Log.e("my", "package checkPackagePurchaseAndDownloadall");
    	boolean valid = false;
    	// buy for pkg check
    	if (detailDataVO.packageYn.equalsIgnoreCase("Y")) {
    		if(detailDataVO.purchaseList != null && detailDataVO.purchaseList.size() != 0){
    			//check each pkg item 
    			if (detailDataVO.seriesDataVO.seriesList != null){
    				if (detailDataVO.seriesDataVO.seriesList.size() != 0){
    					// check item download
    					int size = detailDataVO.seriesDataVO.seriesList.size();
    					
    					for (int i=0; i<size; i++){
    						if (!DownloadUtil.isDownloadedFile(mUserEmail, detailDataVO.seriesDataVO.seriesList.get(i).productId, 
    								detailDataVO.seriesDataVO.seriesList.get(i).contentType, detailDataVO.seriesDataVO.seriesList.get(i).formatCode)){
    							return false;
    						}
    					}
    					// all down check
    					valid = true;
    				}
    			}
    		}
    	}
    	return valid;
    }
    
    /**
     * Returns true when any entry with orderType 1, 2 or 3 has downloadable == 1, and other order
     * types are ignored. The loop keeps going after a match, which leaves the result unchanged.
     */
    private boolean checkPurchaseForpackage() {
        boolean purchasePossible = false;
        if(detailDataVO != null) {
        	if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
        		for(int i=0;i<detailDataVO.purchaseList.size();i++){
        			switch(detailDataVO.purchaseList.get(i).orderType.intValue()){
        			case 1:
        			case 2:
        				if(detailDataVO.purchaseList.get(i).downloadable.intValue() == 1){
            				purchasePossible = true;
            			}
            			break;
        			
        			case 3 :
        				if(detailDataVO.purchaseList.get(i).downloadable.intValue() == 1){
            				purchasePossible = true;
            			}
            			break;
        			
        			default:
                        break;
        			}
        			
        		}
        	}
        }
        return purchasePossible;
    }
    
    /**
     * orderType 1 or 2 counts as purchased. The order-type checks are independent, so a list
     * holding types 2 and 3 makes both this and isProductRented return true.
     */
    private boolean isProductPurchased() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType.intValue()){
            			case 1:
            			case 2:
            				return true;
        			}
                }
            }
        }
        return false;
    }

    /**
     * orderType 3 counts as rented.
     */
    private boolean isProductRented() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType.intValue()){
            			case 3 :
            				return true;
        			}
                }
            }
        }
        
        return false;
    }
    
    /**
     * orderType 4 counts as subscribed.
     */
    private boolean isProductSubscribed() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType.intValue()){
	                	case 4 :
	            			return true;
    				}
                }
            }
        }
        
        return false;
    }
    
    /**
     * Only clicking is turned off. Visibility is unchanged, and the shadow buttons are not
     * touched.
     */
    public void purchaseBtnDisable(){
    	btnPurchase.setClickable(false);
        btnRental.setClickable(false);
        btnSubscribe.setClickable(false);
    }
    
    /**
     * Each dialog is nulled after dismissal, so a repeated call skips it. detailViewInit is
     * cleared only when the main progress dialog was present. An exception from one dismiss skips
     * every dialog after it.
     */
    public void dismissAllPopupsInView(){
    	try{
	    	if (progressViewMain != null){
	    		detailViewInit = false;
	    		progressViewMain.dismiss();
	    		progressViewMain = null;
	    	}
	    	if (progressViewEstimate != null){
	    		progressViewEstimate.dismiss();
	    		progressViewEstimate = null;
	    	}
	    	if (progressViewEstimateCheck != null){
	    		progressViewEstimateCheck.dismiss();
	    		progressViewEstimateCheck = null;
	    	}
	    	if (progressViewPurchaseOk != null){
	    		progressViewPurchaseOk.dismiss();
	    		progressViewPurchaseOk = null;
	    	}
	    	if (progressPurchaseView != null){
	    		progressPurchaseView.dismiss();
	    		progressPurchaseView = null;
	    	}
	    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		
    }

    /**
     * Nothing changes when btnPurchase is null. When it is non-null, mShadowButtonPurchase is used
     * without a check.
     */
    private void setPurchaseButton(boolean jellyBeanViewYN){
    	if (btnPurchase != null){
    		if (jellyBeanViewYN){
    			btnPurchase.setBackgroundResource(R.drawable.btn_02_publishing_selector);
    			btnPurchase.setTextColor(getResources().getColorStateList(R.color.btn_02_publishing_selector_textcolor));
    			
    			mShadowButtonPurchase.setBackgroundResource(R.drawable.btn_02_publishing_selector);
    			mShadowButtonPurchase.setTextColor(getResources().getColorStateList(R.color.btn_02_publishing_selector_textcolor));
    			
    		}else{
    			btnPurchase.setBackgroundResource(R.drawable.btn_buy_selector);
    			btnPurchase.setTextColor(getResources().getColorStateList(R.color.btn_publishing_selector_textcolor));
    			
    			mShadowButtonPurchase.setBackgroundResource(R.drawable.btn_buy_selector);
    			mShadowButtonPurchase.setTextColor(getResources().getColorStateList(R.color.btn_publishing_selector_textcolor));
    		}
    	}
    }
    
    // actionbar show
    private void showActionbar(){
    	
    	try {
    		((DetailActivity_v12)context).getActionBar().show();
		} catch (Exception e) {
    		e.printStackTrace();
		}
    	
	}
    
    // opens the still image screen for the thumbnail
	private void hideActionbar() {

		// Despite the method name, this starts the still-image screen for the thumbnail. Its
		// result returns to the activity under request code 546465.
		try {
			Intent stillIntent = new Intent();
    		stillIntent.setClass(context, DetailViewStillActivity.class);
    		stillIntent.putExtra("bookuri", ImageUrlConverter.ConverterUrlString(detailDataVO.thumbnailImageUrl));
    		((AbstractDetailActivity)context).startActivityForResult(stillIntent, 546465);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private String getPriceString(float price) {
        // Only an exact 0 shows the free label. Every other value, negatives included, goes
        // through the cost formatter.
        if (price == 0) {
            return getResources().getString(R.string.free);
        } else {
            return CharaterConvertEngine.getCostString(price);
        }
    }


	// series 의 하나씩 가져와서 detail 형태로 만들어 주는 곳
	private DetailDataVO convertSeriesToDetail(SeriesDataVO.Series item) {
		
		// signature, baseString and timestamp come from the current detailDataVO, not from the
		// series item. All other fields come from the item.
		DetailDataVO seriesToDetail = new DetailDataVO();

		seriesToDetail.spName = item.spName;
		seriesToDetail.contentType = item.contentType;
		seriesToDetail.productId = item.productId;
		seriesToDetail.productTitle = item.productTitle;
		seriesToDetail.thumbnailImageUrl = item.thumbnailImageUrl;
		seriesToDetail.publisher	= item.publisher;
		seriesToDetail.genre	= item.genre;
		seriesToDetail.bestRank = item.bestRank;
		seriesToDetail.releaseDate = item.releaseDate;
		seriesToDetail.packageYn = item.packageYn;
		seriesToDetail.premiumBadgeYn = item.premiumBadgeYn;
		seriesToDetail.ageLimit = item.ageLimit;
		seriesToDetail.previewYn = item.previewYn;
		seriesToDetail.signature = detailDataVO.signature;
		seriesToDetail.baseString = detailDataVO.baseString;
		// make correct format data
		seriesToDetail.writerList = makeDetailWriterList(item.writerList);

		// The item's single formatCode becomes a list of at most one entry.
		seriesToDetail.fileformatList = makeDetailFileFormatList(item.formatCode);

		seriesToDetail.pricingTypeList = makeDetailDataVOPricingTypeList(item.pricingTypeList);
		//  add purchase arr data
		seriesToDetail.purchaseList = makeDetailPurchaseList(item.purchaseList);
		seriesToDetail.timestamp = detailDataVO.timestamp;
		return seriesToDetail;
	}
	
	/*
	 *  make detail vo purchase data array
	 */
	private ArrayList<DetailDataVO.Purchase> makeDetailPurchaseList(ArrayList<SeriesDataVO.Purchase> list) {
		// A null or empty input yields an empty list, never null, so callers can iterate without a
		// check.
		ArrayList<DetailDataVO.Purchase> arr = new ArrayList<DetailDataVO.Purchase>();
		if ( list != null && list.size() != 0 ){
			int size = list.size();
			for (int i=0; i<size; i++){
				DetailDataVO.Purchase item= new DetailDataVO.Purchase();
				item.orderId = list.get(i).orderId;
				item.pricingTypeCode = list.get(i).pricingTypeCode;
				item.orderType = list.get(i).orderType;
				item.startDate = list.get(i).startDate;
				item.dueDate = list.get(i).dueDate;
				item.downloadable = list.get(i).downloadable;
				arr.add(item);
			}
		}
		
		return arr;
	}

	/*
	 *  make detail vo writer data array
	 */
	private ArrayList<DetailDataVO.Writer> makeDetailWriterList(ArrayList<Writer> list) {
		// A null or empty input yields an empty list, never null. Only writerType, title and name
		// are copied.
		ArrayList<DetailDataVO.Writer> arr = new ArrayList<DetailDataVO.Writer>();
		if ( list != null && list.size() != 0 ){
			int size = list.size();
			for (int i=0; i<size; i++){
				DetailDataVO.Writer item = new DetailDataVO.Writer();
				
				item.writerType = list.get(i).writerType;
				item.title = list.get(i).title;
				item.name = list.get(i).name;
				
				arr.add(item);
			}
		}
		
		return arr;
	}
	
	private ArrayList<DetailDataVO.Fileformat> makeDetailFileFormatList(String type) {
		ArrayList<DetailDataVO.Fileformat> arr = new ArrayList<DetailDataVO.Fileformat>();
		// A null or empty format string yields an empty list.
		if (type != null && !type.equals("")){
			DetailDataVO.Fileformat item = new DetailDataVO.Fileformat();
			item.formatCode = type;
			arr.add(item);
		}
		return arr;
	}
	
	private ArrayList<DetailDataVO.PricingType> makeDetailDataVOPricingTypeList(ArrayList<SeriesDataVO.PricingType> pArr) {
		// A null or empty input yields an empty list, never null. Each entry's fields are copied
		// one by one into a new object.
		ArrayList<DetailDataVO.PricingType> arr = new ArrayList<DetailDataVO.PricingType>();
		if ( pArr != null && pArr.size() != 0 ){
			int size = pArr.size();
			
			for (int i=0; i<size; i++){
				DetailDataVO.PricingType data = new DetailDataVO.PricingType();
				SeriesDataVO.PricingType sData = pArr.get(i);
				data.pricingTypeCode = sData.pricingTypeCode;
				data.productId = sData.productId;
				data.productTitle = sData.productTitle;
				data.orderType = sData.orderType;
				data.periodType = sData.periodType;
				data.periodValue = sData.periodValue;
				data.availCount = sData.availCount;
				data.price = sData.price;
				data.discountPrice = sData.discountPrice;
				data.mileageRate = sData.mileageRate;
				data.mileage = sData.mileage;
				
				arr.add(data);
			}
		}
		return arr;
	}

    /**
     * Starts download or purchase of one series item. Type 0 buys and type 1 rents, and free
     * status is checked for that type. For free items, purchased ones go to deviceRegister(2,
     * item, type) and the others go to deviceRegister(3, item, type) after the viewer check.
     * Non-free items always call deviceRegister(2, item, type), whatever isPurchased is.
     */
    private void seriesPurchaseProcess(final SeriesDataVO.Series item, boolean isPurchased, final int type) {
        // item must be non-null; it is dereferenced for this log line.
        Log.i("my", "seriesPurchaseProcess item : " + item.toString() +
                ", isPurchased : " + isPurchased + ", type : " + type);
        // type 0: buy, type 1: rent
        if (((type == 0) && isSeriesItemBuyFree(item))
                || ((type == 1) && isSeriesItemRentFree(item))) {
            Log.i("my", "seriesPurchaseProcess is free");
            if (purchaseEngine != null) {
                Log.e("Detailview_12", "seriesPurchaseProcess - 1");
                if (purchaseEngine.alertPurchase != null) {
                    // While the purchase alert is on screen a tap does nothing, so a second flow
                    // cannot start on top of it.
                    if (purchaseEngine.alertPurchase.isShowing()) {
                        Log.e("Detailview_12", "seriesPurchaseProcess - 2");
                        // 호출 없음
                    } else if (isPurchased) {
                        Log.e("Detailview_12", "seriesPurchaseProcess - 3");
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            deviceRegister(2, item, type);
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                        case 0:
                                            deviceRegister(2, item, type);
                                            break;
                                        default:
                                            Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Log.e("Detailview_12", "seriesPurchaseProcess - 4");
                        // The progress dialog is shown before the viewer and account checks, so it
                        // is up on every branch below, including the one that shows the viewer
                        // dialog. This method never dismisses it.
                        progressViewPurchaseOk = CustomProgressDialog.show(context, "", "", true);

                        activity.clearSearchLayout();
                        activity.hiddenKeyboard();
                        if (isIMSViewerInstalled(context)) {
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                deviceRegister(3, item, type);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                    @Override
                                    public void onDataLoaded(int nResultCode) {
                                        switch (nResultCode) {
                                            case 0:
                                                deviceRegister(3, item, type);
                                                break;
                                            default:
                                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            ShowIMSViewerDialog(true, 0);
                        }
                    }
                } else {
                    Log.e("Detailview_12", "seriesPurchaseProcess - 5");
                    if (isPurchased) { // 구매된 제품이면 다운로드 실행
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            deviceRegister(2, item, type);
                            // Unlike the other purchased branches, this one also sets the progress
                            // total from the first format's fileSize. parseInt is not caught in
                            // this method, so a non-numeric size throws to the caller.
                            if ((detailDataVO.fileformatList == null)
                                    || detailDataVO.fileformatList.size() == 0) {
                                setProgressPercent(0, 0);
                            } else {
                                setProgressPercent(0,
                                        Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                            }
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                        case 0:
                                            deviceRegister(2, item, type);
                                            if ((detailDataVO.fileformatList == null) || detailDataVO.fileformatList.size() == 0) {
                                                setProgressPercent(0, 0);
                                            } else {
                                                setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                            }
                                            break;
                                        default:
                                            // In this branch and the next, a failed sign-in
                                            // releases the download button. The other sign-in
                                            // callbacks in this method only log.
                                            isPressedDownloadButton = false;
                                            Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                            break;
                                    }
                                }
                            });
                        }
                    } else { // 구매되지 않은 제품이면 구매프로세스 실행
                        Log.e("Detailview_12", "seriesPurchaseProcess - 6");
                        activity.clearSearchLayout();
                        activity.hiddenKeyboard();
                        if (isIMSViewerInstalled(context)) {
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                deviceRegister(3, item, type);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                    @Override
                                    public void onDataLoaded(int nResultCode) {
                                        switch (nResultCode) {
                                            case 0:
                                                deviceRegister(3, item, type);
                                                break;
                                            default:
                                                isPressedDownloadButton = false;
                                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e("Detailview_12", "seriesPurchaseProcess - 7");
                            ShowIMSViewerDialog(true, 0);
                            isPressedDownloadButton = false;
                        }
                    }
                }
            } else {
                Log.e("Detailview_12", "seriesPurchaseProcess - 8");
                if (isPurchased) { // 구매된 제품이면 다운로드 실행
                    Log.e("Detailview_12", "seriesPurchaseProcess - 9");
                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                        deviceRegister(2, item, type);
                    } else {
                        rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                            @Override
                            public void onDataLoaded(int nResultCode) {
                                switch (nResultCode) {
                                    case 0:
                                        deviceRegister(2, item, type);
                                        break;
                                    default:
                                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                        break;
                                }
                            }
                        });
                    }
                } else { // 구매되지 않은 제품이면 구매프로세스 실행
                    Log.e("Detailview_12", "seriesPurchaseProcess - 10");
                    activity.clearSearchLayout();
                    activity.hiddenKeyboard();
                    if (isIMSViewerInstalled(context)) {
                        Log.e("Detailview_12", "seriesPurchaseProcess - 11");
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            deviceRegister(3, item, type);
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                        case 0:
                                            deviceRegister(3, item, type);
                                            break;
                                        default:
                                            Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Log.e("Detailview_12", "seriesPurchaseProcess - 12");
                        ShowIMSViewerDialog(true, type);
                    }
                }
            }
        } else {
            // Paid items always take the mode-2 path, with no viewer check.
            Log.i("my", "seriesPurchaseProcess is not free");
            if (rhOperationEngine.isExistSamsungAccount(context)) {
                deviceRegister(2, item, type);
            } else {
                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                    @Override
                    public void onDataLoaded(int nResultCode) {
                        switch (nResultCode) {
                            case 0:
                                deviceRegister(2, item, type);
                                break;
                            default:
                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles a tap on the main download or buy button. Bought (type 0) or subscribed (type 2)
     * items go to the download path. Everything else goes to the purchase path, which needs the
     * viewer installed and a Samsung account. Each account step asks for sign-in first and
     * continues only on result code 0.
     */
    private void getDownAndBuyFreeProduct(int type) {
        Log.e("my", "getDownAndBuyProduct method call, isPressedDownloadButton = "
                + isPressedDownloadButton);
        try {
            // Re-entry guard for the download button: while isPressedDownloadButton is true, a tap
            // only logs. It is set by the first tap. Within this method it is cleared only on
            // sign-in failure, when the viewer is missing, and in the catch blocks. Paths that
            // reach deviceRegister, and the path where the purchase alert is already showing,
            // leave it true, so later taps are ignored until something clears it.
            if (isPressedDownloadButton) {
                Log.e("Detailview_12", "getDownAndBuyFreeProduct - 1");
            } else {
                isPressedDownloadButton = true;
                if (purchaseEngine != null) {
                    Log.e("Detailview_12", "getDownAndBuyFreeProduct - 2");
                    if (purchaseEngine.alertPurchase != null) {
                        if (purchaseEngine.alertPurchase.isShowing()) {
                            Log.e("Detailview_12", "getDownAndBuyFreeProduct - 3");
                            // 호출 없음
                        } else if (((type == 0) && isAlreadyPurChased)
                                || ((type == 2) && isAlreadySubscribe)) {
                            Log.e("Detailview_12", "getDownAndBuyFreeProduct - 4");
                            // resetProgress runs before the account check, so old progress is
                            // cleared even when sign-in is needed first.
                            resetProgress();
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                setBuyButtonsAndProgress(true);
                                // The download path calls deviceRegister with mode 2 and -1 in
                                // place of a type. The purchase paths use mode 3 with the
                                // requested type.
                                deviceRegister(2, -1);
                                // Only the first format's fileSize is used as the progress total.
                                // A null or empty list gives a total of 0.
                                if ((detailDataVO.fileformatList == null)
                                        || detailDataVO.fileformatList.size() == 0) {
                                    setProgressPercent(0, 0);
                                } else {
                                    setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                }

                            } else {
                                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                    @Override
                                    public void onDataLoaded(int nResultCode) {
                                        switch (nResultCode) {
                                            case 0:
                                                setBuyButtonsAndProgress(true);
                                                deviceRegister(2, -1);
                                                if ((detailDataVO.fileformatList == null) || detailDataVO.fileformatList.size() == 0) {
                                                    setProgressPercent(0, 0);
                                                } else {
                                                    setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                                }
                                                break;
                                            default:
                                                isPressedDownloadButton = false;
                                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else { // 구매가 않되 있는 경우
                            Log.e("Detailview_12", "getDownAndBuyFreeProduct - 5");
                            activity.clearSearchLayout();
                            activity.hiddenKeyboard();
                            if (isIMSViewerInstalled(context) == true) {
                                if (rhOperationEngine.isExistSamsungAccount(context)) {
                                    progressbarShow();
                                    deviceRegister(3, type);
                                } else {
                                    rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                        @Override
                                        public void onDataLoaded(int nResultCode) {
                                            switch (nResultCode) {
                                                case 0:
                                                    progressbarShow();
                                                    deviceRegister(3, type);
                                                    break;
                                                default:
                                                    isPressedDownloadButton = false;
                                                    Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            } else {
                                Log.e("Detailview_12", "getDownAndBuyFreeProduct - 6");
                                // No registration was started, so the button is released right
                                // after the viewer dialog.
                                ShowIMSViewerDialog(true, type);
                                isPressedDownloadButton = false;
                            }
                        }
                    } else {
                        Log.e("Detailview_12", "getDownAndBuyFreeProduct - 7");
                        if (((type == 0) && isAlreadyPurChased)
                                || ((type == 2) && isAlreadySubscribe)) {
                            resetProgress();
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                setBuyButtonsAndProgress(true);
                                deviceRegister(2, -1);
                                if (detailDataVO.fileformatList == null
                                        || detailDataVO.fileformatList.size() == 0) {
                                    setProgressPercent(0, 0);
                                } else {
                                    setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                }
                            } else {
                                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                    @Override
                                    public void onDataLoaded(int nResultCode) {
                                        switch (nResultCode) {
                                            case 0:
                                                setBuyButtonsAndProgress(true);
                                                deviceRegister(2, -1);
                                                if ((detailDataVO.fileformatList == null) || detailDataVO.fileformatList.size() == 0) {
                                                    setProgressPercent(0, 0);
                                                } else {
                                                    setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                                }
                                                break;
                                            default:
                                                isPressedDownloadButton = false;
                                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e("Detailview_12", "getDownAndBuyFreeProduct - 8");
                            activity.clearSearchLayout();
                            activity.hiddenKeyboard();
                            if (isIMSViewerInstalled(context) == true) {
                                if (rhOperationEngine.isExistSamsungAccount(context)) {
                                    progressbarShow();
                                    deviceRegister(3, type);
                                } else {
                                    rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                        @Override
                                        public void onDataLoaded(int nResultCode) {
                                            switch (nResultCode) {
                                                case 0:
                                                    progressbarShow();
                                                    deviceRegister(3, type);
                                                    break;
                                                default:
                                                    isPressedDownloadButton = false;
                                                    Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            } else {
                                Log.e("Detailview_12", "getDownAndBuyFreeProduct - 9");
                                ShowIMSViewerDialog(true, type);
                                isPressedDownloadButton = false;
                            }
                        }
                    }
                } else {
                    Log.e("Detailview_12", "getDownAndBuyFreeProduct - 10");
                    // Unlike the two branches above, this test ignores type. Either flag sends any
                    // type to the download path.
                    if ((isAlreadyPurChased)
                            || (isAlreadySubscribe)) {
                        resetProgress();
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            setBuyButtonsAndProgress(true);
                            deviceRegister(2, -1);
                            if ((detailDataVO.fileformatList == null) || detailDataVO.fileformatList.size() == 0) {
                                setProgressPercent(0, 0);
                            } else {
                                setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                            }
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                        case 0:
                                            setBuyButtonsAndProgress(true);
                                            deviceRegister(2, -1);
                                            if (detailDataVO.fileformatList == null || detailDataVO.fileformatList.size() == 0) {
                                                setProgressPercent(0, 0);
                                            } else {
                                                setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                            }
                                            break;
                                        default:
                                            isPressedDownloadButton = false;
                                            Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Log.e("Detailview_12", "getDownAndBuyFreeProduct - 11");
                        activity.clearSearchLayout();
                        activity.hiddenKeyboard();

                        if (isIMSViewerInstalled(context) == true) {
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                progressbarShow();
                                deviceRegister(3, type);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                    @Override
                                    public void onDataLoaded(int nResultCode) {
                                        switch (nResultCode) {
                                            case 0:
                                                // content types "04" and "03" are not registered here
                                                if (detailDataVO.contentType.equals("04")
                                                        || detailDataVO.contentType.equals("03")) {
                                                    // Only this post-sign-in callback checks the content
                                                    // type. When an account already exists,
                                                    // deviceRegister(3, type) runs for every content
                                                    // type. Nothing is started here, so the button is
                                                    // released. contentType must be non-null at this
                                                    // point.
                                                    isPressedDownloadButton = false;
                                                } else {
                                                    progressbarShow();
                                                    deviceRegister(3, type);
                                                }
                                                break;
                                            default:
                                                isPressedDownloadButton = false;
                                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e("Detailview_12", "getDownAndBuyFreeProduct - 12");
                            ShowIMSViewerDialog(true, type);
                            isPressedDownloadButton = false;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            setProgressPercent(0, 0);
            isPressedDownloadButton = false;
        } catch (Exception e) {
            e.printStackTrace();
            isPressedDownloadButton = false;
        }
    }

    /**
     * Sets the text and the content description on all four buttons, main and rental plus their
     * shadow copies, so the visible label and the accessibility label stay the same. All four must
     * already be bound; if one is null, this throws.
     */
    public void setDownloadButtonTextToDownloadAll(boolean isPackage) {
        String downloadText;
        if (isPackage) {// Package Download All
            downloadText = getResources().getString(R.string.dw_downloadall);
        } else {
            downloadText = getResources().getString(R.string.dw_download);
        }

        btnMainDownload.setText(downloadText);
        btnRentalDownload.setText(downloadText);
        mShadowButtonRentDown.setText(downloadText);
        mShadowButtonMainDownload.setText(downloadText);

        btnMainDownload.setContentDescription(downloadText);
        btnRentalDownload.setContentDescription(downloadText);
        mShadowButtonRentDown.setContentDescription(downloadText);
        mShadowButtonMainDownload.setContentDescription(downloadText);
    }

    /**
     * Acts only on PackageListItemView children; other children are skipped. A null or empty
     * layout is a no-op. Leaving the pending state cancels "download all" and then calls
     * selectButtonsViewDown.
     */
    private void setPackageDownButtonToPending(boolean ispending) {

        if ((mPackageListLayout != null) && (mPackageListLayout.getChildCount() != 0)) {
            int size = mPackageListLayout.getChildCount();

            for (int i = 0; i < size; i++) {
                View view = mPackageListLayout.getChildAt(i);
                if (view instanceof PackageListItemView) {
                    if (ispending) {
                        ((PackageListItemView) view).setDownloadAllPending();
                    } else {
                        ((PackageListItemView) view).setDownloadAllCancel();
                        ((PackageListItemView) view).selectButtonsViewDown();
                    }
                }
            }
        }

    }

    /**
     * Returns true only when the series list is non-empty, detailDataVO.purchaseList is null or
     * empty, and at least one series entry has a non-empty purchaseList. A non-empty top-level
     * purchaseList makes it false whatever the series entries hold. detailDataVO must be non-null.
     */
    private boolean checkHasAlreadyPurchasePackageItem() {

        if ((detailDataVO.seriesDataVO != null) && (detailDataVO.seriesDataVO.seriesList != null)
                && (detailDataVO.seriesDataVO.seriesList.size() != 0)) {

            if ((detailDataVO.purchaseList == null) || (detailDataVO.purchaseList.size() == 0)) {

                int size = detailDataVO.seriesDataVO.seriesList.size();
                // Returns at the first series entry that has purchases; the rest are not checked.
                for (int i = 0; i < size; i++) {
                    if (((detailDataVO.seriesDataVO.seriesList.get(i).purchaseList != null)
                            && (detailDataVO.seriesDataVO.seriesList.get(i).purchaseList.size() != 0))) {// 패키지 아이템 시리즈 구매상품이 존재
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Confirmation popup before a package purchase. Every way out releases
     * isPressedDownloadButton: confirm after starting deviceRegister(3, purchaseType), the cancel
     * button, and a back-key or outside-touch cancel. context must be an Activity context, since
     * an AlertDialog needs a window token to show.
     */
    private void showInformationPopupPurchasePackage(final int purchaseType) {

        new AlertDialog.Builder(context)
                .setTitle(R.string.purchase)
                .setMessage(R.string.detail_package_purchase_info_text)
                .setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deviceRegister(3, purchaseType);
                        // Released right after registration starts. getDownAndBuyFreeProduct keeps
                        // the flag set on its own registration paths.
                        isPressedDownloadButton = false;

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        isPressedDownloadButton = false;
                        arg0.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling by back key or outside touch skips the negative-button
                        // handler, so the flag is cleared here as well.
                        isPressedDownloadButton = false;
                    }
                }).show();

    }

	/**
	 * purchaseType 1 and 2 are handled by two separate checks; any other value does nothing. Free
	 * items download at once; paid ones register the device after an account is present.
	 */
	private void packageDownload(int purchaseType) {
		if (purchaseType == 1 ) {

			if (isBuyFree) {

				// Returns after showing the dialog, so no download starts until the reader check
				// passes on a later press.
				if(detailDataVO.productTypeEx.equals("03") && !isExistAdobeReader()) {
					showDownloadAdobeReaderDialog();
					return  ;
				}

				// Without the viewer only the install dialog is shown and no download starts. OK
				// opens the viewer's store page, by market link or through the store app when that
				// app is found; Cancel only closes.
				if (isIMSViewerInstalled(context) == false) {
					PopupCommonMessageView view = new PopupCommonMessageView(context);
					view.setMessage(R.string.st_store_ims_viewer_download);
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(R.string.st_store_download_viewer).setView(view)
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (isSamsungAppsInstalled(mContext) == false) {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.mstory.spsviewer"));
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

										context.startActivity(intent);
									}else {
										Intent newIntent = new Intent(Intent.ACTION_MAIN);
										newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										newIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
										newIntent.putExtra("directcall", true);
										newIntent.putExtra("GUID", "com.mstory.spsviewer");
										newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(newIntent);
									}
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
					return ;
				}
				// freePackageDownload is set only after the free download request, and only for
				// package products ("Y").
				getDownAndBuyFreeProduct(0);

				if (detailDataVO.packageYn.equals("Y")) {
					freePackageDownload = true ;
				}

			}
			else {
				Log.e("my" , "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa") ;
				// A paid package needs its series list loaded; without it the method returns
				// before resetProgress and leaves the view untouched.
				if(detailDataVO.packageYn.equals("Y")){
					Log.e("my" , "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbb") ;
					if(detailDataVO.seriesDataVO == null || detailDataVO.seriesDataVO.seriesList == null){
						Log.e("my" , "cccccccccccccccccccccccccccccccccccccccc") ;
						return ;
					}
				}
				Log.e("my" , "dddddddddddddddddddddddddddddddddd") ;
				resetProgress();

				// Registration runs at once when an account exists, otherwise only after
				// requireSamsungAccount reports 0; both paths run the same three steps in the same
				// order.
				if (rhOperationEngine.isExistSamsungAccount(context)) {
					Log.e("my" , "eeeeeeeeeeeeeeeeeeeeeeeeee") ;
					setBuyButtonsAndProgress(true);

					deviceRegister(2, -1);
					setProgressPercent(0, 0);
				} else {
					Log.e("my" , "fffffffffffffffffffffffffffffffff") ;
					rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							Log.e("my" , "gggggggggggggggggggggggggg") ;
							switch (nResultCode) {
								case 0:
									Log.e("my" , "hhhhhhhhhhhhhhhhhhhhhhh") ;
									setBuyButtonsAndProgress(true);
									deviceRegister(2, -1);
									setProgressPercent(0, 0);
									break;
								default:
									Log.e("my" , "iiiiiiiiiiiiiiiiiiiiiiii") ;
									// Any other result clears isPressedDownloadButton so the press
									// is not left pending.
									isPressedDownloadButton = false;
									Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
									break;
							}
						}
					});
				}
			}

		}

		// Same flow as the paid branch above, without the reader, viewer and package series
		// checks.
		if (purchaseType == 2) {

			if (isSubsFree) {
				getDownAndBuyFreeProduct(2);
			} else {
				resetProgress();

				if (rhOperationEngine.isExistSamsungAccount(context)) {
					setBuyButtonsAndProgress(true);
					deviceRegister(2, -1);
					setProgressPercent(0, 0);
				} else {
					rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							switch (nResultCode) {
								case 0:
									setBuyButtonsAndProgress(true);
									deviceRegister(2, -1);
									setProgressPercent(0, 0);
									break;
								default:
									isPressedDownloadButton = false;
									Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
									break;
							}
						}
					});
				}
			}

		}
	}

	/**
	 * True if any buy entry (orderType 1 or 2) has price or discountPrice exactly 0.0f; price 3.0
	 * with discountPrice 0.0 counts as free. A null or empty pricing list gives false.
	 */
	private boolean isSeriesItemBuyFree(SeriesDataVO.Series item) {
		if (item == null || item.pricingTypeList == null || item.pricingTypeList.size() == 0) {
			return false;
		}
		int pricesize = item.pricingTypeList.size();

		for (int i = 0; i < pricesize; i++) {
			if (item.pricingTypeList.get(i).orderType.intValue() == 1 ||
					item.pricingTypeList.get(i).orderType.intValue() == 2) {
				if (item.pricingTypeList.get(i).discountPrice.floatValue() == 0.0f ||
						item.pricingTypeList.get(i).price.floatValue() == 0.0f) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as isSeriesItemBuyFree, for rental entries (orderType 3).
	 */
	private boolean isSeriesItemRentFree(SeriesDataVO.Series item) {
		if (item == null || item.pricingTypeList == null || item.pricingTypeList.size() == 0) {
			return false;
		}
		int pricesize = item.pricingTypeList.size();

		for (int i = 0; i < pricesize; i++) {
			if (item.pricingTypeList.get(i).orderType.intValue() == 3) {
				if (item.pricingTypeList.get(i).discountPrice.floatValue() == 0.0f ||
						item.pricingTypeList.get(i).price.floatValue() == 0.0f) {
					return true;
				}
			}
		}
		return false;
	}
	// package item download button when package item  purchased and  download
	public void checkPackageDownloadAll() {
		// The view changes run on mHandler's thread after this call returns, so mHandler must be
		// set first. Nothing changes unless the package is purchased and fully downloaded.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (checkPackagePurchaseAndDownloadall()) {
					setGoneDownloadButtons();
					setPreviewDownFinishAfter(checkDownloadedPreview());
					Log.e("my" , "checkPackageDownloadAll is true from package item");
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);
					btnMainDownload.setVisibility(View.GONE);
					mShadowButtonMainDownload.setVisibility(View.GONE);

					mDownLoadLayout.setVisibility(View.GONE);
					mShadowDownProgressLayout.setVisibility(View.GONE);

					btnMainView.setVisibility(View.VISIBLE);
					mShadowButtonMainView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void printDownloadLog(String tag, DownloadDataInfo item) {
	}

	private double getDownloadingProgress(Intent intent) {
		// Throws if the intent has no extras; a missing progress key yields 0.0.
		return intent.getExtras().getDouble("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS");
	}

	private boolean isAdobeContents(String contentType) {
		// True only when the reader is installed and contentType contains ".acsm" anywhere; a null
		// contentType gives false.
		return isExistAdobeReader() && (contentType != null) && (contentType.indexOf(".acsm") != -1);
	}

	/**
	 * Does nothing unless the series tab is selected. visible is a View visibility constant set on
	 * the button and its shadow twin; purchaseType 1 is buy, 2 is rent, other values only reset
	 * the buttons.
	 */
	public void setSeriesePurchaseButtons(int purchaseType, int visible) {
		if (isSeriesTabSelected == false) {
			return;
		}

		setGoneDownloadButtons();

		mShadowButtonMainDownload.setVisibility(View.GONE);

		// Buy buttons stay disabled while no series item is selected.
		if (tabSeriesList.getSelectedItemList().size() == 0) {
			setBuyButtonDisable(true);
		} else {
			setBuyButtonDisable(false);
		}

		switch (purchaseType) {
			case 1:
				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				btnPurchase.setVisibility(visible);
				mShadowButtonPurchase.setVisibility(visible);
				break;
			case 2:
				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				btnRental.setVisibility(visible);
				mShadowButtonRent.setVisibility(visible);
				break;
			default:
				break;
		}

	}

	/**
	 * Each button has a shadow twin and every change here is made to both so they stay in step.
	 * Without series data this falls back to setDownloadButtons.
	 */
	public void setSerieseDownloadButtons() {
		if (isSeriesTabSelected == false) {
			return;
		}

		int serieseDownSuccessNum = 0;
		int serieseBuyNum = 0;
		int serieseBuyFreeNum = 0;
		int serieseRentalNum = 0;
		boolean isRentBuy = false;

		if (tabSeriesList.getSeriesDataVO() == null) {
			Log.e("Detailview_12", "setSerieseDownloadButtons(), seriesdataVO is null");

			setDownloadButtons();
		} else {
			SeriesDataVO seriesdataVO = tabSeriesList.getSeriesDataVO();

			int size = seriesdataVO.seriesList.size();

			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series series = seriesdataVO.seriesList.get(i);

				boolean isAlreadyRent = isAllreadyRent(series);
				// 이미 렌트시 렌트 횟수가 남아 있어도 다운로드를 허용하지 않는다.
				if (DownloadUtil.isDownloadedFile(mUserEmail, series.productId, series.contentType, series.formatCode) && !isAlreadyRent)
					serieseDownSuccessNum++;

				// check if series is purchased.
				if (isSeriesPurchased(series) && isSeriesRented(series)) {
					serieseBuyNum++;
					isRentBuy = true;
				} else if (isSeriesPurchased(series)) {
					serieseBuyNum++;
				} else if (isSeriesRented(series) && isAlreadyRent) {
					serieseRentalNum++;
				}

				// Any pricing entry with orderType 3 marks the series as rentable too;
				// pricingTypeList must not be null here.
				int typeSize = series.pricingTypeList.size();
				for (int j = 0; j < typeSize; j++) {
					SeriesDataVO.PricingType pType = series.pricingTypeList.get(j);
					int typecode = pType.orderType.intValue();
					if (typecode == 3)
						isRentBuy = true;
				}

				if (isSeriesItemBuyFree(series)) {
					serieseBuyFreeNum++;
				}

				// A series still queued, where isWaitDownload with 3 is false, switches the view
				// to the progress state while counting goes on.
				if (DownloadService.isWaitDownload(series.productId) == true
						&& !DownloadService.isWaitDownload(series.productId, 3) ) {
					setBuyButtonsAndProgress(true);
				}
			}
			Log.i("myTest", "downloaded : " + serieseDownSuccessNum +
					", purchase : " + serieseBuyNum +
					", rented : " + serieseRentalNum +
					", total : " + size);

			// An empty series list makes every counter equal size 0, so all the "all" flags come
			// out true.
			boolean isAllSeriesDownloaded = (size == serieseDownSuccessNum) ? true : false;

			// These two are fields because doPurchaseSeries reads isAllSeriesFree later; they keep
			// the values from the last run of this method.
			isAllSeriesPurchased = (size == serieseBuyNum) ? true : false;
			isAllSeriesFree = (size == serieseBuyFreeNum) ? true : false;

			// With 5 items, 2 bought and 3 rented this is true; with 2 bought, 2 rented and 1
			// neither it is false. Rented must cover every item that is not purchased.
			boolean isAllSeriesRented = ((size == serieseRentalNum)
					|| (!isAllSeriesPurchased && (serieseRentalNum == (size - serieseBuyNum)))) ? true : false;

			// All download buttons are hidden first, then only the ones the counts call for are
			// shown again.
			setGoneDownloadButtons();

			// 모두 다운로드 되었을시
			if (isAllSeriesDownloaded) {
				// 패키지 버튼
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);
				btnRentalDownload.setVisibility(View.GONE);
				mShadowButtonRentDown.setVisibility(View.GONE);

				if (isAllSeriesPurchased) {
					btnRental.setVisibility(View.GONE);
					mShadowButtonRent.setVisibility(View.GONE);

					// 미리보기, 구매, 대여 버튼
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);

					// 읽기 버튼
					btnMainView.setVisibility(View.VISIBLE);
					mShadowButtonMainView.setVisibility(View.VISIBLE);
				} else if (!isAllSeriesPurchased && (size == (serieseRentalNum + serieseBuyNum))) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				} else if ((isAllSeriesPurchased == false)) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				}

				if (isAllSeriesRented) {
					btnRental.setVisibility(View.GONE);
					mShadowButtonRent.setVisibility(View.GONE);
				} else if (!isAllSeriesRented && !isAllSeriesPurchased) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				}
			} else {
				btnMainView.setVisibility(View.GONE);
				mShadowButtonMainView.setVisibility(View.GONE);
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);

				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				setDownloadButtonTextToDownloadAll(false);

				// 구매
				if (isAllSeriesPurchased || isAllSeriesFree) {
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);

					btnMainDownload.setVisibility(View.VISIBLE);
					mShadowButtonMainDownload.setVisibility(View.VISIBLE);

					setDownloadButtonTextToDownloadAll(true);
					setDownloadButtonColor(true);
				} else {
					if (isAllSeriesPurchased == false) {
						btnPurchase.setVisibility(View.VISIBLE);
						mShadowButtonPurchase.setVisibility(View.VISIBLE);

						btnRentalDownload.setVisibility(View.GONE);
						mShadowButtonRentDown.setVisibility(View.GONE);
					}

					if (!isAllSeriesRented && isRentBuy) {
						btnRental.setVisibility(View.VISIBLE);
						mShadowButtonRent.setVisibility(View.VISIBLE);
						btnRentalDownload.setVisibility(View.GONE);
						mShadowButtonRentDown.setVisibility(View.GONE);
					}

					if (isAllSeriesRented && !isAllSeriesPurchased) {
						btnRental.setVisibility(View.GONE);
						mShadowButtonRent.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * true gives the series style, false the buy style; the button and its shadow change together.
	 */
	public void setDownloadButtonColor(boolean isSeries) {
		if (isSeries) {
			btnMainDownload.setBackgroundResource(R.drawable.btn_02_publishing_selector);
			btnMainDownload.setTextColor(getResources().getColor(R.color.btn_02_publishing_selector_textcolor));
			mShadowButtonMainDownload.setBackgroundResource(R.drawable.btn_02_publishing_selector);
			mShadowButtonMainDownload.setTextColor(getResources().getColor(R.color.btn_02_publishing_selector_textcolor));
		} else {
			btnMainDownload.setBackgroundResource(R.drawable.btn_buy_selector);
			btnMainDownload.setTextColor(getResources().getColor(R.color.btn_publishing_selector_textcolor));
			mShadowButtonMainDownload.setBackgroundResource(R.drawable.btn_buy_selector);
			mShadowButtonMainDownload.setTextColor(getResources().getColor(R.color.btn_publishing_selector_textcolor));
		}
	}

	/**
	 * Only on the series tab. The buy-all text also re-enables the buttons; the selection text
	 * leaves the enabled state as it is.
	 */
	public void setSeriesItemBuyText(boolean isAllBuy) {
		if (isSeriesTabSelected == false) {
			return;
		}

		if (isAllBuy) {
			btnPurchase.setEnabled(true);
			mShadowButtonPurchase.setEnabled(true);
			btnPurchase.setText(getResources().getString(R.string.buy_all));
			mShadowButtonPurchase.setText(getResources().getString(R.string.buy_all));
		} else {
			btnPurchase.setText(getResources().getString(R.string.choice_buy));
			mShadowButtonPurchase.setText(getResources().getString(R.string.choice_buy));
		}
		btnPurchase.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_BUY);
		mShadowButtonPurchase.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_BUY);
	}

	/**
	 * Same as setSeriesItemBuyText, for the rental buttons.
	 */
	public void setSeriesItemRentalText(boolean isAllRent) {
		if (isSeriesTabSelected == false) {
			return;
		}

		if (isAllRent) {
			btnRental.setEnabled(true);
			mShadowButtonRent.setEnabled(true);
			btnRental.setText(getResources().getString(R.string.rent_all));
			mShadowButtonRent.setText(getResources().getString(R.string.rent_all));
		} else {
			btnRental.setText(getResources().getString(R.string.choice_rental));
			mShadowButtonRent.setText(getResources().getString(R.string.choice_rental));
		}
		btnRental.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_RENT);
		mShadowButtonRent.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_RENT);
	}

	/**
	 * Runs even off the series tab and resets only the labels, not tags or enabled state.
	 */
	public void restoreButtonText() {
		// Rent 버튼 복구
		btnRental.setText(getResources().getString(R.string.rental));
		mShadowButtonRent.setText(getResources().getString(R.string.rental));

		// Buy 버튼 복구
		btnPurchase.setText(getResources().getString(R.string.buy));
		mShadowButtonPurchase.setText(getResources().getString(R.string.buy));
	}

	/**
	 * An empty list while all series are free takes the whole series list.
	 */
	public void doPurchaseSeries(int type, ArrayList<SeriesDataVO.Series> list) {
		if (itemList != null && itemList.size() > 0) {
			itemList.clear();
		}

		if (list.size() == 0 && isAllSeriesFree) {
			itemList = tabSeriesList.getSeriesDataVO().seriesList;
		} else {
			itemList = list;
		}
		isPurchasePress = true;

		// type 0 and 1 are passed on as the doPurchase mode; any other type only sets itemList and
		// isPurchasePress.
		if (type == 0) {

			if (rhOperationEngine.isExistSamsungAccount(context)) {
				// One item goes to the single-item doPurchase, more go to the list form; an empty
				// list starts nothing but leaves isPurchasePress true.
				if (itemList.size() != 0) {
					if (itemList.size() == 1) {
						doPurchase(itemList.get(0), 0);
					} else {
						doPurchase(itemList, 0);
					}
				}
			} else {
				// The callback reads itemList when sign-in finishes, so a later call that replaces
				// itemList changes what gets purchased.
				rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						switch (nResultCode) {
							case 0:
								if (itemList.size() != 0) {
									if (itemList.size() == 1) {
										doPurchase(itemList.get(0), 0);
									} else {
										doPurchase(itemList, 0);
									}
								}
								break;
							default:
								Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
								// Any non-zero result clears isPurchasePress so the press is not
								// left pending.
								isPurchasePress = false;
								break;
						}
					}
				});
			}

		} else if (type == 1) {

			if (rhOperationEngine.isExistSamsungAccount(context)) {
				if (itemList.size() != 0) {
					if (itemList.size() == 1) {
						doPurchase(itemList.get(0), 1);
					} else {
						doPurchase(itemList, 1);
					}
				}
			} else {
				rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						switch (nResultCode) {
							case 0:
								if (itemList.size() != 0) {
									if (itemList.size() == 1) {
										doPurchase(itemList.get(0), 1);
									} else {
										doPurchase(itemList, 1);
									}
								}
								break;
							default:
								Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
								isPurchasePress = false;
								break;
						}
					}
				});
			}
		}
	}	
	
	private void downloadSeries() {
		setGoneDownloadButtons();
		if (mPackageDownloadIdList == null) {
			mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
		}

		if (tabSeriesList.getSeriesDataVO().seriesList != null) {
			int seriesSize;
			// The whole series is used only when everything is bought. Otherwise only the checked
			// items are used.
			if (isAllSeriesPurchased) {
			seriesSize = tabSeriesList.getSeriesDataVO().seriesList.size(); // whole series
			} else {
				seriesSize = tabSeriesList.getSelectedItemList().size(); // selected items only
			}
			
			ArrayList<SeriesDataVO.Series> downloadList;
			if (isAllSeriesPurchased) {
				downloadList = tabSeriesList.getSeriesDataVO().seriesList;
			} else {
				downloadList = tabSeriesList.getSelectedItemList();
			}
			// items not yet purchased, bought before anything is downloaded
			ArrayList<SeriesDataVO.Series> toPurchaseList = new ArrayList<SeriesDataVO.Series>();
			
			for (int i = 0; i < seriesSize; i++) {
				SeriesDataVO.Series item = downloadList.get(i);
				// Files already on the device are skipped for both download and purchase.
				if (!DownloadUtil.isDownloadedFile(mUserEmail,item.productId, item.contentType, item.formatCode)) {

					if (isSeriesItemBuyFree(item) || isSeriesPurchased(item) || isSeriesRented(item)) {
						mPackageDownloadIdList.add(item);
					}
					// Add to purchase list or not
					if(!isSeriesPurchased(item)){
						toPurchaseList.add(item);
					}
					
				}
			}
			// If any item still needs buying, purchase starts first and nothing is downloaded
			// here. The list is replaced by the items to buy, so already purchased items collected
			// above are dropped from it.
			if(toPurchaseList.size()>0){
				doPurchaseSeries(0, toPurchaseList);
				mPackageDownloadIdList.clear();
				mPackageDownloadIdList.addAll(toPurchaseList);
			}else{
			tabSeriesList.setItemsDownButtonToPending();
			if (mDownLoadRateText != null) {
				// Shows downloaded count over queued count, for example "0 / 3".
				mDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
				mShadowDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
			}

			int downListSize = mPackageDownloadIdList.size();
			// With nothing to download, the buy buttons and progress are restored instead.
			if (downListSize == 0){
				setBuyButtonsAndProgress(false);
			}
			else {
				
				isPackageItemEachDownload = true;
				Log.v("my", "package item each down load, count : " + mPackageDownloadIdList.size());
				for (int j = 0; j < downListSize; j++){
					SeriesDataVO.Series item = mPackageDownloadIdList.get(j);
					Log.v("my", "package item each down load, product id : " + item.productId);
					// Uses the first purchase entry's orderId, so every queued item must have at
					// least one purchase entry.
					new DownloadManager(context).setProductTitle(item.productTitle)
											.startProductDownload(item.productId, item.purchaseList.get(0).orderId,item.thumbnailImageUrl);
				}
			}
			}
		}
	}
	
	private boolean isSeriesItemDownloading(DownloadDataInfo data) {
		boolean isDownloading = false;
		if (tabSeriesList == null || tabSeriesList.getSeriesDataVO() == null) {
			return isDownloading;
		}
		
		// Product type 3 never counts as a series item.
		if(data.productType == 3) {
			return isDownloading;
		}
		
		int size;
		ArrayList<SeriesDataVO.Series> mdownloadlistData;

		mdownloadlistData = tabSeriesList.getSeriesDataVO().seriesList;
		size = mdownloadlistData.size();
		
			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series item = mdownloadlistData.get(i);
				// Matches any item in the series list by productId, whether or not it is queued.
				if (data.productId.equals(item.productId)) {
					isDownloading = true;
					return isDownloading;
				}
			}
		
		return isDownloading;
	}

	/*
	 * Removes a finished or canceled series item from the package download list.
	 */
	private synchronized void removeSereisFromlList(String productId) {
		int Listsize;
		Listsize = mPackageDownloadIdList.size();

		if (Listsize == 0) {
			return;
		}

		ArrayList<SeriesDataVO.Series> mdownloadlistData;
		if (tabSeriesList == null || tabSeriesList.getSeriesDataVO() == null) {
			return;
		}
		if (tabSeriesList != null) {
			mdownloadlistData = tabSeriesList.getSeriesDataVO().seriesList;
			int size = mdownloadlistData.size();

			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series item = mdownloadlistData.get(i);
				if (productId.equals(item.productId)) {
					for (int j = 0; j < mPackageDownloadIdList.size(); j++) {
						if (productId.equals(mPackageDownloadIdList.get(j).productId)) {
							mPackageDownloadIdList.remove(j);
							break;
						}
					}
				}
			}
		}
	}

	private boolean isSeriesPurchased(SeriesDataVO.Series item) {
		if (item != null && item.purchaseList != null && item.purchaseList.size() > 0) {
			for (int j = 0; j < item.purchaseList.size(); j++) {
				// Order types 1 and 2 both count as purchased.
				switch (item.purchaseList.get(j).orderType.intValue()) {
				case 1:
				case 2:
					return true;

				}
			}
		}
		return false;
	}

	private boolean isSeriesRented(SeriesDataVO.Series item) {
		if (item != null && item.purchaseList != null && item.purchaseList.size() > 0) {
			for (int j = 0; j < item.purchaseList.size(); j++) {
				switch (item.purchaseList.get(j).orderType.intValue()) {
				case 3: // rent
					return true;
				}
			}
		}
		return false;
	}

	private void addDowndataToList(DownloadDataInfo data, boolean isCurrentDetailSeriesItem) {
		if (mPackageDownloadIdList == null) {
			mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
		}
		if (isCurrentDetailSeriesItem) {
			int total = tabSeriesList.getSeriesDataVO().totalCount.intValue();
			int size = mPackageDownloadIdList.size();

			// Iterates up to totalCount, so totalCount must not exceed the loaded seriesList size.
			for (int i = 0; i < total; i++) {
				SeriesDataVO.Series item = tabSeriesList.getSeriesDataVO().seriesList.get(i);
				if (data.productId.equals(item.productId)) {
					if (size == 0) {
						mPackageDownloadIdList.add(item);
						return;
					} else {
						boolean isExist = false;
						// Avoids adding the same productId twice.
						for (int k = 0; k < size; k++) {
							if (data.productId.equals(mPackageDownloadIdList.get(k).productId)) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							mPackageDownloadIdList.add(item);
						}
						return;
					}
				}
			}

		}
	}
	
	
	private boolean isAllreadyRent(SeriesDataVO.Series series){
		if (series.purchaseList != null){
			int size = series.purchaseList.size();
			for (int i = 0 ; i < size ; i++){
				// Only the first rent entry decides. Later rent entries are never checked.
				if (series.purchaseList.get(i).orderType.intValue() == 3)
					return DateRentCheck(series.purchaseList.get(i).dueDate);
			}
			
		}
		return false;
	}
	
	/**
	 * If the due date fails to parse, dueDateCal keeps the time it was created. That time is taken
	 * after the current time, so the check returns true.
	 */
	private boolean DateRentCheck(String RentdueDate){
       Date currentDate = new Date();
       Calendar currentDateCal=Calendar.getInstance();
       currentDateCal.setTime(currentDate);
       Calendar dueDateCal=Calendar.getInstance();
       String strDueDate  = RentdueDate;
       SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       Date dueDate = null;
       try {
			dueDate = format2.parse(strDueDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
       if(dueDate!=null)dueDateCal.setTime(dueDate);
       
       // The comparison is inclusive, so a rental is still valid at the exact due time.
       return currentDateCal.getTimeInMillis() <= dueDateCal.getTimeInMillis();
	}
	
	private boolean isExistAdobeReader(){
		boolean isExist = true;
		CommonViewerManager commonViewerMgr = CommonViewerManager.getInstance();
		
		isExist = commonViewerMgr.isEbookInstalled(context);
		
		return isExist;
	}
	
	
	private void showDownloadAdobeReaderDialog(){
		// The progress dialog is dismissed before the notice shows.
		progressbarDismiss();
		
		PopupCommonMessageView view = new PopupCommonMessageView(context);
		view.setMessage(R.string.st_download_additional_reader_pop_up);
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.notice)
		.setView(view)
		.setCancelable(false)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Without the store app, its market details page opens. Otherwise the store app
				// opens directly at the viewer's page.
				if(!isSamsungAppsInstalled(mContext)) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName("com.sec.android.app.samsungapps","com.sec.android.app.samsungapps.Main");
					intent.putExtra("directcall", true);
					intent.putExtra("GUID", "com.mstory.spsviewer");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent); 
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel returns the buttons to the downloadable state.
				resetToDownloadable();
			}
		}).show();
	}
	
	private void activateDeviceForAdobeViewer(final SeriesDataVO.Series item) {

		CommonViewerManager commonViewerMgr = CommonViewerManager.getInstance();

		// With no client, nothing happens and the buttons are not reset.
		if (commonViewerMgr.getElibraryClient() != null) {
			// If the service is unbound, the buy and download buttons are restored and no
			// activation is attempted.
			if (!commonViewerMgr.getElibraryClient().isBinded()) {
				Log.e("CommonViewer", "activation skipped, because elibrary service has not been binded");
				setBuyButtonsAndProgress(false);
				setDownloadButtons();
			}else{
				
				RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
				final EvergladesVO vo = dataContainer.getEvergladesVO();
			
				commonViewerMgr.isDeviceActivatedForAdobeContents(new DeviceStatusListener() {
					@Override
					public void onGetDeviceStatus(boolean isActivated) {
						
						// A null item means download everything, by series or by product depending
						// on the selected tab. Otherwise only that item is downloaded.
						if (isActivated) {
							Log.d("CommonViewer", "device is already activated");
							if (item == null) {
								if (isSeriesTabSelected) {
									downloadSeries();
								} else {
									downloadProduct();
								}
							} else {
								downloadProduct(item);
							}
						} else {
							// The item is kept before activation so it is still known after this
							// callback returns.
							seriesTemp = item;
							// An empty email or token skips activation with only a log line. The
							// buttons stay as they are.
							if (TextUtils.isEmpty("Samsung") || TextUtils.isEmpty(vo.EmailId) || TextUtils.isEmpty(vo.AccessToken)) {
								// The token is logged only as "empty" or "present".
								Log.e("CommonViewer", "Activation skipped!! Because one of activation parameter is not valid. vendor:Samsung, id:" + vo.EmailId + ", token:" + (TextUtils.isEmpty(vo.AccessToken) ? "empty" : "present"));
							} else {
								ILoginInfoBuilder loginInfoBuilder = ElibraryHelper.createLoginInfoBuilder();
								commonViewerMgr.getElibraryClient().activateDevice(loginInfoBuilder.setVendorId("Samsung").setLogin(vo.EmailId)
								.setToken(vo.AccessToken).build(), mActivationListener);
							}
						}
					}
				});

			}
		}
	}
	
	/*
	 * Requests the next lucky box product and opens its detail page.
	 */
	private void getLuckyBoxData() {
		Log.e("LUCKYBOX", "the other luckybox product data is requested");
		StoreViewEngine.LuckyBoxProductEngine LuckyBoxEngine = new StoreViewEngine.LuckyBoxProductEngine();
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one.
		LuckyBoxEngine.request(new Handler(){
			public void handleMessage(Message msg){
				if (msg.obj != null) {
					mLuckyBoxProductVO = (LuckyBoxProductVO)msg.obj;
					if(mLuckyBoxProductVO.resultCode == 0){
						// Stores the start time and id in shared static fields before the detail
						// page opens.
						CommonApplication.luckyBoxProductStartTime = mLuckyBoxProductVO.startTime;
						CommonApplication.luckyBoxProductId = mLuckyBoxProductVO.productId;
						gotoLuckyBoxProductDetail(mLuckyBoxProductVO);
					} else { //rare case
						int resultCode = mLuckyBoxProductVO.resultCode;
						Log.e("LUCKYBOX", "resultCode : " + resultCode);
						// On any failure the shared lucky box start time and id are cleared, so no
						// stale product is reused.
						mLuckyBoxProductVO = null;
						CommonApplication.luckyBoxProductStartTime = "";
						CommonApplication.luckyBoxProductId = "";
						// Code 4002 requests another product immediately, with no retry limit or
						// delay.
						if(resultCode == 4002){
							getLuckyBoxData();
						}else if (resultCode == 4006){
							Toast.makeText(context, "기간 내 럭키박스 상품이 없음", Toast.LENGTH_SHORT).show();
						}
						
					}
						
				}else {
					mLuckyBoxProductVO = null;
				}
			}
		});
	}

	private void gotoLuckyBoxProductDetail(LuckyBoxProductVO luckyBoxProductVO) {
		((Activity) context).finish();
		CommonApplication.luckyBoxProductStartTime = luckyBoxProductVO.startTime;
		Log.d("SEO", "webtrends.AppStart("+luckyBoxProductVO.productId +"), "+CommonApplication.GetEntryPointCode()+");");
		WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
		webtrends.AppStart(luckyBoxProductVO.productId, CommonApplication.GetEntryPointCode());
		// The entry point is reported first and only then reset.
		CommonApplication.setEntryPointCode("Store main"); // reset entry point code for next usage.
		DetailGateSingleTone.getInstance().gotoLuckyDetailActivity(context, luckyBoxProductVO.productId, "Y", null);
	}
	
	/*
	 * Counts down the hour after the lucky box start time.
	 */
	public void startCountDownTimer(String startTime) throws ParseException { 
		long currentTime = ConvertSystemTime.getServerTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startData = format.parse(startTime);
		Log.e("LUCKYBOX", "CommonApplicationstartTime : " + startTime + "  ,  startData : " + startData.getTime()  + "  ,  currentTime : " + currentTime);
		// Remaining time is the start time plus one hour minus server time. A start at 10:00:00
		// with server time 10:15:00 gives 3,600,000 - 900,000 = 2,700,000 ms. A start more than an
		// hour ago gives a negative value.
		long countDownTime = format.parse(startTime).getTime() + 3600000L - currentTime;
		Log.e("LUCKYBOX", "countDownTime : " + countDownTime);
		// The timer is static, so all instances share it. While one is running, a later call keeps
		// the old countdown, even for a different start time. Only killCountDownTimer clears it.
		if (timer == null) {
			Log.e("LUCKYBOX", "timer is created.");
			timer = new CountDownTimer(countDownTime, 1000) {
				@Override
				public void onTick(long countTime) {
					// Only minutes and seconds are shown, which covers a countdown of up to one
					// hour. 2,700,000 ms shows as "45:00".
					SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
					timeFormat.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));
					String sCountTime = timeFormat.format(Long.valueOf(countTime));
					mCountDownTimerText.setText(sCountTime);  
				}

				@Override
				public void onFinish() {
					// The lucky box fields are cleared as soon as the hour ends.
					CommonApplication.luckyBoxProductStartTime = "";
					CommonApplication.luckyBoxProductId = ""; 
					// Clearing the static timer lets the next startCountDownTimer create a new
					// one.
					killCountDownTimer();
					PopupCommonMessageView LuckyBoxView = new PopupCommonMessageView(context);
					String messageStr =String.format(context.getString(R.string.st_surprise_deal_timeover), detailDataVO.productTitle);
					LuckyBoxView.setMessage(messageStr);

					new AlertDialog.Builder(context).setTitle(R.string.st_surprise_deal).setView(LuckyBoxView)
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// OK checks for an account and then fetches another lucky box
									// product.
									checkSingIn();
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Cancel and back-out both open the launch page and finish
									// this screen.
									Intent intent = new Intent();
									intent.setAction("com.sec.everglades.readers.launch");
									intent.putExtra("launch_page", AES.EC(10));
									intent.putExtra("intent_result_indexer", AES.getIndexValue());
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity) context).startActivityForResult(intent, 0);
									((Activity) context).finish();

								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("com.sec.everglades.readers.launch");
									intent.putExtra("launch_page", AES.EC(10));
									intent.putExtra("intent_result_indexer", AES.getIndexValue());
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity) context).startActivityForResult(intent, 0);
									((Activity) context).finish();
								}
							}).show();
				}
			};
			timer.start(); 
		}

	}
	
	private void checkSingIn() {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		// Without an account, sign-in is required first. Result 0 continues, and any other result
		// is only logged.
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
						Log.e("DetailViewV12", "signInRHProcess failed. resultCode : " + nResultCode);
						break;
					}
				}
			});
		}
	}
	
	public void killCountDownTimer(){ 
		if (timer != null) {
			timer.cancel();
			timer = null;
			Log.e("LUCKYBOX", "timer is canceled");
		}
	}
	
	private void setWishlistEnable(boolean isEnable) {
		mCommonActionbar.setAddWishlistEnable(isEnable);
	}

	private void setWishlistVisibility(int Visibility) {
		mCommonActionbar.setAddWishlistVisible(Visibility);
	}

}
