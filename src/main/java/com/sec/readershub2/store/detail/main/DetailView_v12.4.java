package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.common.view.imagebutton.CustomProgressButton;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.engine.NewsUpdateVOSamsungEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.widget.WebImageView.WebImageView;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/*
 * This file is an excerpt of the class DetailView_v12, showing part 4 of 16.
 * This part handles the detail screen's view setup: inflating the layout for
 * the current orientation, looking up and configuring buttons, progress bars
 * and info rows, and the show/dismiss handling of progress dialogs.
 *
 * Members from other parts used here:
 *   public void initLayout()
 *   public void initTalkback()
 *   public void initListenerForConfigChange()
 *   public void initData()
 *   private void initTabScrollView()
 *   public void startCountDownTimer(String startTime) throws ParseException
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {

	// detail info area
	private LinearLayout ll_info_area;
	private TableRow mTableRowInfoCategory;
	private TableRow mTableRowInfoAuth;
	private TableRow mTableRowInfoPublisher;
	private TableRow mTableRowInfoRating;
	private TableRow mTableRowInfoPriceBuy;
	private TableRow mTableRowInfoPriceRent;
	private TableRow mTableRowInfoPriceSubscribe;
	private TableRow mTableRowInfoEvent;

	// detail image
	private RelativeLayout rlImageSwipe;
	private WebImageView bookImage;
	private WebImageView bookImageBack;
	private WebImageView bookImageFull;
	private RelativeLayout rlImageFull;

	private LinearLayout llBookTitleShadow;
	private TextView tv_title_large_shadow;
	private TextView tv_title_small_shadow;
	private TextView tv_title_sub_shadow;

	private LinearLayout parentView;
	private LinearLayout ll_shardow;
	private LinearLayout lypreviewBg;

	private Button btnPurchase;
	private Button btnRental;
	private Button btnAddWishlist;
	private Button btnAddWishlistShadow;
	private Button btnEvent;
	private Button btnEvent_shadow;
	private Button btnSubscribe;
	private Button btnRentalDownload;
	private Button btnMainDownload;
	private Button btnMainView;

	// action bar wishList
	private ImageView actionBtnAddWishlist;
	private LinearLayout addWishlistLayout;

	// ###### shadow buttons #####
	private Button mShadowButtonPurchase;
	private Button mShadowButtonRent;
	private Button mShadowButtonRentDown;
	private Button mShadowButtonSubscribe;
	private Button mShadowButtonMainDownload;
	private Button mShadowButtonMainView;
	private Button mShadowDownLoadCancelBtn;
	private ProgressBar mShadowDownLoadProgress;
	private TextView mShadowDownLoadRateText;
	private TextView mShadowDownLoadText;
	private LinearLayout mShadowButtonProgressLayout;
	// ###### end shadow buttons ######

	private CustomProgressButton btnDownProgress;

	private CustomImageButton btnPreviewViewer;

	private CustomImageButton btnRegistring;

	private CustomImageButton btnViewCover;
	private CustomImageButton btnViewNow;
	private CustomImageButton btnDownload;

	private CommonActionBarNew mCommonActionbar;

	private CustomScrollView scrollView;

	private String mUserEmail;
	private boolean isUserID;

	private ProgressBar mDownLoadProgress;
	private RelativeLayout mDownLoadLayout;
	private TextView mDownLoadText;
	private TextView mDownLoadRateText;
	private Button mDownLoadCancelBtn;
	private LinearLayout mButtonsLayout;
	private TextView mSurpriseDiscount;
	private TextView mCountDownTimerText;
	private LinearLayout mPackageListLayout;
	private LinearLayout mMultiAuthLayout;

	// view button for rental
	private Button btnRentalView;

	private LinearLayout mShadowButtonsLayout;
	private LinearLayout mShadowDownProgressLayout;
	private LinearLayout mButtonProgressLayout;
	private Button mShadowButtonRentView;

	public boolean detailViewInit;

	private boolean isUniPurchase;

	private static boolean FLAG_TAB_COPY = true;
	private static boolean FLAG_TAB_COPY_land = false;

	private Handler mHandler;
	private Handler mSubscriptionHandler;
	private LinearLayout ll_surprise_deal;

	private String luckyBoxPrdYn;
	private Context context;
	private DetailActivity_v12 activity;
	private String mProductId;
	private String clickLog;
	private DetailDataVO detailDataVO;

	private CustomProgressDialog progressViewMain;
	private CustomProgressDialog progressPurchaseView;
	private CustomProgressDialog progressViewPurchaseOk;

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
			addWishlistLayout.setHoverPopupType(1);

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

}
