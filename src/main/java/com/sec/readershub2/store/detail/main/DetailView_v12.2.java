package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.model.AddWishListResponseVO;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.engine.CommentExVOEngine;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.engine.NewsUpdateVOSamsungEngine;
import com.sec.readershub2.store.detail.engine.SmartChoiceVOEngine;
import com.sec.readershub2.store.detail.model.CommentDataVO;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.NewsUpdateVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.TabCommentListView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.detail.view.activity.ImageGalleryActivity;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Detail screen for one store product. It draws the product, routes the purchase, rent, subscribe,
 * download and view buttons, tracks download progress, and lets a horizontal swipe switch to the
 * next or previous product.
 */
@SuppressLint("ResourceAsColor") 
public class DetailView_v12 extends AbstractDetailview implements
GestureOverlayView.OnGesturingListener {
	
    // default backgrounds, one of them is picked at random
    private final int[] detailDefaultBg = new int[]{
    		R.drawable.detail_default_bg_05,
    		R.drawable.detail_default_bg_06,
    		R.drawable.detail_default_bg_07,
    		R.drawable.detail_default_bg_08
    };
    
    /**
     * Both flags gate the copied tab bar: tab clicks are synced, and initTabScrollView runs, only
     * when one of them is true.
     */
    private static boolean FLAG_TAB_COPY_land = false;
    private static boolean FLAG_TAB_COPY = true;

	/**
	 * Starts at 0, which matches neither subscription constant, so the download button treats it
	 * like "not subscribed".
	 */
	private int subscriptionCheck = 0;
	public static int SUBSCRIPTION_TYPE_NOT_SUBSCRIPT = 1;
	public static int SUBSCRIPTION_TYPE_READY_PRODUCT = 2;

	public static final RHOperationEngine rhOperationEngine = RHOperationEngine
			.getInstance();
	
	/**
	 * Index into detailDefaultBg, set once in the constructor to a value in 0..length-1.
	 */
	int ranNum = 0; 	
	/**
	 * Compared against "Y". When the load fails with 4002 or 4007, the global lucky-box product id
	 * and start time are cleared.
	 */
	private String luckyBoxPrdYn = "N" ;
	
	private boolean isAutoDownloading = false;

	private boolean noBuyNespaper = false;
	private boolean isUserID = false;
	private boolean isSeriesTabSelected = false;
	private String mMainTitle = "";
	private boolean isAllSeriesPurchased = false;
	private boolean isAllSeriesFree = false;
	private boolean isFirstLoading = true;
	Intent viewNowIntent = null;
	private int downloadTotalCnt = 0;
	private int orderIndex = 0;

	private String mUserEmail = "";
	private LinearLayout ll_info_area;
	private LinearLayout ll_shardow;
	private boolean m_bHandlerResult = false;

	private Button btnMainDownload;
	private Button btnMainView;
	private Button mShadowButtonMainDownload;
	private Button mShadowButtonMainView;
	private LinearLayout mShadowButtonProgressLayout;
	private boolean isRentFree;
	private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;

	private String viewNowProductId = "";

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

	private boolean isHasPreview = false;
	private boolean isAlreadyPurChased = false;
	private boolean isAlreadySubscribe = false;
	private boolean isAlreadyRent = false;
	private boolean isClickedFreeRent = false;
	private boolean isPress = false;

	private CustomFontTextView mCommentText;
	private int tabBookChildCount = 0;
	private boolean isButtonClickable = true;
	
	private int tabIndexForCommnet = -1;
	private int index_current_tab = 0;
	
	private boolean isDownload = false;
	
	private boolean isProgressView = false;
	private TextView promotionTitle;
	private TabCommentListView_v12 tabCommentList;
	private DetailTabView tab,tab_clone;
	private CustomScrollView scrollView;
	private TabSeriesListView tabSeriesList;
	private CustomProgressDialog progressPurchaseView;
	private CustomProgressDialog progressViewMain;
	private CustomProgressDialog progressViewPurchaseOk;
    private final int mButtonTag_Buy = 1;
    private final int mButtonTag_Sub = 2;
    public boolean isPressedDownloadButton = false;
    public boolean isPackageDownCancelPress = false;
    private float shadow_actionbar_h = -1;
	/**
	 * One shared params object. mChangeParamHandler rewrites its topMargin and re-applies it to
	 * the shadow bar on every scroll.
	 */
	private RelativeLayout.LayoutParams mWrapContentParams = 
			new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT
	);
	
	private boolean needSeriesAutoDownload = false;
	public boolean detailViewInit = false;
	private boolean detailEngineInit = false;
    private String mLatelyProductId = null;
	public boolean isPurchasePress = false;
	private boolean isUniPurchase = false;
	private boolean isSubscribe = false;
    
	private boolean downloadcacel = false;
	private boolean bHasDownloadAction = false;
	
    public ArrayList<String> DOWNLOADINGQUEUE = new ArrayList<String>();
	
	private Context context;
	private String mProductId;
	private GestureDetector gd;
	private String clickLog;
	private DetailDataVO detailDataVO;
	/**
	 * These values are passed both to deviceRegister and to ShowIMSViewerDialog as the purchase
	 * kind.
	 */
	private final int PURCHASE_TYPE_BUY = 0;
	private final int PURCHASE_TYPE_RENT = 1;
	private final int PURCHASE_TYPE_SUBSCRIBE = 2;
	private PopupPurchaseEngine purchaseEngine;
	
	private NumberFormat numberFormat = NumberFormat.getInstance();
	private DetailActivity_v12 activity;
	private ResolutionUtil mResUtil;
	 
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
    private int mShadowTopMargin = 0;
    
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
	private float LastX = 0;
	private float LastY = 0;
	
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
															"android.intent.action.MAIN");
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
															"android.intent.action.MAIN");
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
															"android.intent.action.MAIN");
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
															"android.intent.action.MAIN");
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

	private int mProductIndex;
	private ArrayList<String> mProductIdList; 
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
				context.registerReceiver(acsmDownloadReceiver, new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"));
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
	public final int RH_RESULT_PARAMETER_ERROR = 1102;
	public final int RH_RESULT_WRONG_USERID = 5000;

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
	
	Handler downloadUIHandler = new Handler();
	
	private boolean isPackageDownAllSuccess = true;
	
	/**
	 * 1024^3 = 1073741824, which still fits in an int.
	 */
	private final int CONVERT_TO_MB = 1024 * 1024;
	private final int CONVERT_TO_GB = 1024 * 1024 * 1024;
	private int mDownloadedPackageFiles = 0;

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
	private boolean freePackageDownload = false;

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
    
    private SeriesDataVO.Series seriesTemp = null;
}
