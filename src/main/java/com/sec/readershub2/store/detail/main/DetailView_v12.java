package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.common.view.imagebutton.CustomProgressButton;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.TabBookView_v12;
import com.sec.readershub2.store.detail.view.TabCommentListView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.widget.WebImageView.WebImageView;

import java.text.NumberFormat;
import java.util.ArrayList;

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
    private TextView tvSubscribePrice;
    private TextView tvSubscribePeriod;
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
    private String mLatelyProductId;
    private int subscriptionCheck;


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

    private NumberFormat numberFormat;

    private LuckyBoxProductVO mLuckyBoxProductVO;
    private LinearLayout llBookTitle;
    private LinearLayout llBookTitleShadow;
    private LinearLayout ll_shardow;
    private float shadow_actionbar_h;
    private boolean isUserID;
    public boolean isPressedDownloadButton;

    private boolean isAlreadyRent;
    private boolean isBuyFree;
    private boolean isRentFree;
    private boolean isSubsFree;

    private TextView tvOrderTypeRent;
    private TextView tvOrderTypeSubscribe;
    private CustomFontTextView mCommentText;
    private boolean isPackageItemEachDownload;
    private boolean isOnlyRegularProduct;
    private boolean isPreviewDownload;

    private boolean isAllSeriesFree;
    private boolean isAllSeriesPurchased;
    private String mUserEmail;
    Intent viewNowIntent;

    private Handler mSmartChoiceHandler;

    private boolean isDownload;
    private Handler mReviewHandler;

    private RelativeLayout mDownLoadLayout;

    private TextView mDownLoadText;
    private Button mDownLoadCancelBtn;
    private TextView mDownLoadRateText;
    private ProgressBar mDownLoadProgress;
    private LinearLayout mButtonProgressLayout;
    private LinearLayout mButtonsLayout;

    private boolean isButtonClickable;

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
    private boolean bHasDownloadAction;

    private boolean isUniPurchase;
    private String viewNowProductId;

    private boolean isSubscribe;

    private boolean isHasSeries;
    private ArrayList<SeriesDataVO.Series> itemList;
    public boolean isPurchasePress;
    private boolean needSeriesAutoDownload;
    public boolean detailViewInit;
    private boolean detailEngineInit;
    private boolean downloadcacel;

    private String luckyBoxPrdYn;

    private boolean isAutoDownloading;

    private boolean isPossibleSubs;
    private boolean isPossibleBuy;
    private boolean isPossibleRent;
    private boolean isAlreadyPurChased;
    private boolean isAlreadySubscribe;
    public boolean isPackageDownCancelPress;
    private boolean noBuyNespaper;
    private boolean isClickedFreeRent;

    private boolean isSeriesTabSelected;
    private int downloadTotalCnt;
    private ArrayList<String> needSeriesAutoDownloadProductId;
    int ranNum;

    /**
     * ArrayList is unsynchronized and this field is public. All reads and writes must happen on
     * one thread or under one shared lock.
     */
    public ArrayList<String> DOWNLOADINGQUEUE;

    private String mMainTitle;
    private Handler mRestartHandler;
    /**
     * These blank final fields have no initializer here, so the language requires every
     * constructor to assign each of them exactly once before it completes. Adding a constructor
     * that skips any of them fails to compile.
     */
    public final int RH_RESULT_PARAMETER_ERROR;
    public final int RH_RESULT_WRONG_USERID;
    private final int PURCHASE_TYPE_BUY;
    private final int PURCHASE_TYPE_RENT;
    private final int PURCHASE_TYPE_SUBSCRIBE;

    private Handler mHandler;
    private final int[] detailDefaultBg;
    private Handler mAddWishRequestHandler;
    private Handler mRemoveWishRequestHandler;

    private Handler mSubscriptionHandler;
    private Handler mPackageHandler;

    private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;
    private int mDownloadedPackageFiles;

    /**
     * The conversion divisors are blank finals, fixed per instance by the constructor rather than
     * shared as static constants.
     */
    private final int CONVERT_TO_MB;
    private final int CONVERT_TO_GB;
    private boolean isPackageDownAllSuccess;
    private boolean freePackageDownload;

    Handler downloadUIHandler;

    private boolean isHasPreview;

    private boolean m_bHandlerResult;



    private boolean isPress;
    private DetailTabView tab;
    private TabSeriesListView tabSeriesList;
    private TabBookView_v12 tabBook;
    private TabCommentListView_v12 tabCommentList;
    private int tabIndexForCommnet;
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

    private RelativeLayout.LayoutParams mWrapContentParams;

    private CustomProgressDialog progressViewMain;
    private CustomProgressDialog progressViewEstimate;
    private CustomProgressDialog progressViewEstimateCheck;
    private CustomProgressDialog progressViewPurchaseOk;
    private CustomProgressDialog progressPurchaseView;

    private float totalAmount;

    private PopupPurchaseEngine purchaseEngine;

    private int index_current_tab;

    private boolean isFirstLoading;

    private int mType;

    private DisplayMetrics shadow_dm;
    private int mShadowTopMargin;

    private String clickLog;

    private TextView mCountDownTimerText;
    /**
     * A single static timer slot is shared by the whole class. Assigning a timer from any instance
     * replaces the one reference held for all instances.
     */
    public static CountDownTimer timer;



    private String mProductId;

    private DetailDataVO detailDataVO;

    /**
     * formatType and detailDefaultBg are blank finals too. Only the array reference is fixed after
     * construction; the elements stay writable.
     */
    private final int[] formatType;

    /**
     * Button tags are blank finals, so their values are set once at construction and cannot change
     * afterwards.
     */
    private final int mButtonTag_Buy;
    private final int mButtonTag_Sub;

    private int orderIndex;

    private ArrayList<String> mProductIdList;
    private int mProductIndex;

    private GestureDetector gd;


    private LinearLayout parentView;
    private OnDetailTabClickListener mTapClickListener;
    private CustomScrollView.OnOverScrolledListener mOverScrolledListener;
    private CustomScrollView.OnScrollListenerForShadow mScrollListener;

    private ResolutionUtil mResUtil;
    private int tabBookChildCount;

    private boolean isProgressView;
    private Handler mChangeParamHandler;
    private Button btnMainDownload;

    private Button btnMainView;
    private CustomImageButton btnRegistring;
    private CustomPopupWinset customPopup;

    private Handler mScrollHandeler;
    private View.OnClickListener mClickListener;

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

    private float LastX;
    private float LastY;
    private GestureDetector.OnGestureListener mGestureListener;
    private View.OnTouchListener mSwipeTouchListener;

    private View.OnClickListener mDownLoadCancelListener;
    private View.OnClickListener mScrollTopListener;
    private Intent previewIntent;

    private BroadcastReceiver acsmDownloadReceiver;
    private SeriesDataVO.Series seriesTemp;
    private ActivationListener mActivationListener;
    private Context context;
    private DetailActivity_v12 activity;

}
