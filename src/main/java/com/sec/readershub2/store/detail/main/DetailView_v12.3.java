/*
 * Builds and runs the product detail screen of the store. It loads a product's detail record over
 * the network, or redraws a record it was handed, then lays out the page, its tabs and the
 * purchase, rental, download, view and wishlist buttons. Network results come back as Messages to
 * several Handlers, which chain further requests (comments, smart choice, newspaper updates)
 * before initLayout, initData and initListener run. One large click listener sends each button
 * through an account check and then deviceRegister, a download or a viewer launch, and several
 * branches use press flags so a repeated tap is ignored. A broadcast receiver and an activation
 * listener feed download progress and completion back into the buttons, and horizontal flings step
 * through the product id list and reload the page through onRestart.
 */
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
 * Detail page view that the constructor ties to a DetailActivity_v12: the context is cast to that
 * activity, so building it from any other context throws a ClassCastException. It also declares
 * GestureOverlayView.OnGesturingListener and registers itself with BroadcastReceiveManager once a
 * record has been drawn.
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {

    /**
     * Static, so one value is shared by every instance in the process. While either flag is true,
     * the tab listener keeps the original tab bar and its clone in step and the load handlers call
     * initTabScrollView. With both false, a tab tap only records the position.
     */
    private static boolean FLAG_TAB_COPY = true;
    private static boolean FLAG_TAB_COPY_land = false;

    /**
     * Single shared engine. The click listener and mHandler use it for every account check,
     * through isExistSamsungAccount and requireSamsungAccount.
     */
    public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
    /**
     * Values compared with subscriptionCheck by the main download button. Only
     * SUBSCRIPTION_TYPE_READY_PRODUCT blocks packageDownload and shows the st_ready_product popup
     * instead. They are public and not final, so any code can reassign them.
     */
    public static int SUBSCRIPTION_TYPE_NOT_SUBSCRIPT = 1;
    public static int SUBSCRIPTION_TYPE_READY_PRODUCT = 2;

    private Button btnMainDownload;
    private Button btnMainView;
    private boolean isRentFree;

    /**
     * Toggled by mScrollHandeler: any message to it shows the info area and hides the shadow copy
     * of the button bar.
     */
    private LinearLayout ll_info_area;
    private LinearLayout ll_shardow;

    private CustomFontTextView mCommentText;
    /**
     * Series items read by the download-cancel listener while the series tab is selected. Each
     * entry's productId is passed to DownloadManager.stop.
     */
    private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;

    /**
     * Shadow copies of the main buttons. The click listener gives each shadow button the same
     * branch as its main counterpart, and mScrollListener shows the shadow progress layout while
     * the series tab is selected.
     */
    private Button mShadowButtonMainDownload;
    private Button mShadowButtonMainView;
    private LinearLayout mShadowButtonProgressLayout;

    private CustomProgressDialog progressPurchaseView;
    private CustomProgressDialog progressViewPurchaseOk;
    private TextView promotionTitle;
    private PopupPurchaseEngine purchaseEngine;
    private CustomScrollView scrollView;
    private DetailTabView tab;
    private TabCommentListView_v12 tabCommentList;
    private TabSeriesListView tabSeriesList;
    private DetailTabView tab_clone;

    private final int mButtonTag_Buy = 1;
    private final int mButtonTag_Sub = 2;
    /**
     * File-name prefix in each view-now path built by the click listener, joined to the product id
     * by an underscore.
     */
    private String mUserEmail = "";
    private boolean m_bHandlerResult = false;
    /**
     * Product id used for the view-now launch and its path when the record is a package (packageYn
     * "Y"), in place of detailDataVO.productId.
     */
    private String viewNowProductId = "";
    /**
     * String resources looked up by position. Positions 0 to 4 and 12 hold strings and positions 5
     * through 11 hold 0. Position 12 repeats format_type_04.
     */
    private final int[] formatType = new int[]{R.string.unknown, R.string.format_type_01, R.string.format_type_02,
            R.string.format_type_03, R.string.format_type_04, 0, 0, 0, 0, 0, 0, 0, R.string.format_type_04};
    private boolean isHasPreview = false;
    private boolean isAlreadyPurChased = false;
    private boolean isAlreadySubscribe = false;
    private boolean isAlreadyRent = false;
    private boolean isClickedFreeRent = false;
    private boolean isPress = false;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private int tabBookChildCount = 0;
    private boolean isButtonClickable = true;
    private int tabIndexForCommnet = -1;
    /**
     * Last tab position chosen through mTapClickListener. It is written together with
     * detailDataVO.CURRENT_TAB_POS, so both always hold the same value after a tap.
     */
    private int index_current_tab = 0;
    private boolean isDownload = false;
    private boolean isProgressView = false;
    private float shadow_actionbar_h = -1.0F;
    private boolean bHasDownloadAction = false;
    private boolean isUniPurchase = false;
    private boolean isSubscribe = false;
    /**
     * Public tap guards. isPurchasePress stops the subscription-text branch and the
     * purchase/rental branch while it is true. isPressedDownloadButton stops the free-download and
     * rental-download branches, and the click listener clears it again on sign-in failure, a
     * missing viewer or an exception. isPackageDownCancelPress is set by the cancel listener for
     * package and series cancels and cleared when the click listener starts a new download.
     */
    public boolean isPurchasePress = false;
    public boolean isPressedDownloadButton = false;
    public boolean isPackageDownCancelPress = false;
    /**
     * One LayoutParams object that mChangeParamHandler reuses for ll_shardow: full width and
     * wrapped height. Each scroll message rewrites only its topMargin.
     */
    private RelativeLayout.LayoutParams mWrapContentParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    private boolean needSeriesAutoDownload = false;
    public boolean detailViewInit = false;
    private boolean detailEngineInit = false;
    /**
     * Product id of the newest newspaper update, taken from the first entry that
     * mSubscriptionHandler receives. While isSubscribe is true and this id is non-empty, the main
     * view button opens this issue and the cancel listener stops its download.
     */
    private String mLatelyProductId = null;
    private boolean downloadcacel = false;
    public ArrayList<String> DOWNLOADINGQUEUE = new ArrayList<String>();
    /**
     * Four default background drawables. The constructor stores a random index from 0 to 3 in
     * ranNum to pick one.
     */
    private final int[] detailDefaultBg = new int[]{R.drawable.detail_default_bg_05, R.drawable.detail_default_bg_06,
            R.drawable.detail_default_bg_07, R.drawable.detail_default_bg_08};
    /**
     * Compared with the SUBSCRIPTION_TYPE constants by the main download button. Its starting
     * value 0 matches neither constant, so packageDownload is allowed to run.
     */
    private int subscriptionCheck = 0;
    int ranNum = 0;
    /**
     * "Y" or "N" value passed to DetailVOEngine. When a load fails with 4002 while it is "Y", the
     * application-wide lucky box start time and id are cleared.
     */
    private String luckyBoxPrdYn = "N";
    private boolean isAutoDownloading = false;
    private boolean noBuyNespaper = false;
    private boolean isUserID = false;
    /**
     * Selects the series path in several places: the shadow bar on scroll, over-scroll forwarding
     * to the series list, package progress on a rental download, per-item cancel, and
     * downloadSeries after device activation.
     */
    private boolean isSeriesTabSelected = false;
    private String mMainTitle = "";
    private boolean isAllSeriesPurchased = false;
    private boolean isAllSeriesFree = false;
    private boolean isFirstLoading = true;
    /**
     * Cached launch intent for the reader. Each view branch builds and starts it only while this
     * field is null.
     */
    Intent viewNowIntent = null;
    private int downloadTotalCnt = 0;
    private int orderIndex = 0;

    /**
     * Receives taps from both the tab bar and its clone, so every tab view it serves must carry an
     * Integer tag, which is unboxed below. Without either copy flag, only the position fields are
     * updated.
     */
    private OnDetailTabClickListener mTapClickListener = new OnDetailTabClickListener() {
        @Override
        public void onClick(DetailTabView tabView, int mPos) {
            detailDataVO.CURRENT_TAB_POS = mPos;
            index_current_tab = mPos;
            if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
                // tag 0 marks the original tab, so the clone follows it and vice versa
                int pos = (Integer) tabView.getTag();
                if (pos == 0) {
                    tab_clone.setSelectTap(mPos);
                } else {
                    tab.setSelectTap(mPos);
                }
                // After the other tab bar is synced, onSeriesTabSelected reacts to the new
                // position and the activity stores it with savePreferences.
                onSeriesTabSelected(mPos);
                activity.savePreferences(mPos);
            }
        }
    };

    /**
     * Only a clamped over-scroll, where the scroll view has hit an edge, is forwarded. The comment
     * list receives it whenever it exists; the series list receives it only while the series tab
     * is selected.
     */
    private CustomScrollView.OnOverScrolledListener mOverScrolledListener = new CustomScrollView.OnOverScrolledListener() {

        @Override
        public void onOverScrolled(int scrollY, boolean clampedY) {
            if (clampedY) {
                if (tabCommentList != null) {
                    tabCommentList.onScrollClamped();
                }
                if (tabSeriesList != null && isSeriesTabSelected) {
                    tabSeriesList.onScrollClamped();
                }
            }
        }
    };

    /**
     * Any message restores the normal layout. The message content is never read.
     */
    private Handler mScrollHandeler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            ll_info_area.setVisibility(View.VISIBLE);
            ll_shardow.setVisibility(View.GONE);

            super.handleMessage(msg);

        }
    };

    /**
     * Runs on every scroll change. The shadow bar is shown only for the series tab, but the margin
     * update is posted in every case, so ll_shardow keeps following mShadowTopMargin.
     */
    private CustomScrollView.OnScrollListenerForShadow mScrollListener = new CustomScrollView.OnScrollListenerForShadow() {

        @Override
        public void onScrollChange(int scrollX, int scrollY) {
            if (isSeriesTabSelected) {
                ll_shardow.setVisibility(View.VISIBLE);
                mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
            }
            // The handler ignores the what value 1. Posting defers the layout change until the
            // current scroll callback has returned.
            mChangeParamHandler.sendMessage(Message.obtain(mChangeParamHandler, 1));
        }

    };

    /**
     * Top margin that mChangeParamHandler applies to ll_shardow. It stays 0 until something
     * assigns it.
     */
    private int mShadowTopMargin = 0;

    /**
     * Copies mShadowTopMargin into the shared mWrapContentParams and sets them on ll_shardow
     * again, so the new margin takes effect in the next layout pass.
     */
    private Handler mChangeParamHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            mWrapContentParams.topMargin = mShadowTopMargin;
            ll_shardow.setLayoutParams(mWrapContentParams);

            super.handleMessage(message);

        }

    };

    /**
     * Only onFling acts; the other callbacks do nothing or return false. mSwipeTouchListener feeds
     * this detector.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                        float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {

            // A fling counts only when the horizontal travel exceeds 120 px and the horizontal
            // speed exceeds 100 px per second. Vertical movement is not checked.
            int ABS_SWIPE_DISTANCE_THRESHOLD = 120;
            int ABS_SWIPE_VELOCITY_THRESHOLD = 100;

            // swipe left shows the next product, swipe right the previous one, wrapping around
            if ((e1.getX() - e2.getX()) > ABS_SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > ABS_SWIPE_VELOCITY_THRESHOLD) {
                // Example with 5 ids: a leftward fling from x=400 to x=250 travels 150, which is
                // more than 120. Index 2 then becomes 3, and index 4 wraps to 0. A rightward fling
                // of the same size wraps index 0 to 4.
                if (mProductIndex == mProductIdList.size() - 1) {
                    mProductIndex = 0;
                } else {
                    mProductIndex++;
                }
                mProductId = mProductIdList.get(mProductIndex);
                // Reloads the page for the new mProductId. The id list itself is never changed.
                onRestart();
            } else if ((e2.getX() - e1.getX()) > ABS_SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > ABS_SWIPE_VELOCITY_THRESHOLD) {
                if (mProductIndex == 0) {
                    mProductIndex = mProductIdList.size() - 1;
                } else {
                    mProductIndex--;
                }
                mProductId = mProductIdList.get(mProductIndex);
                onRestart();
            }
            return false;
        }

        // Returning false here does not end the gesture, because onTouch returns true and keeps
        // delivering the following events to the detector.
        @Override
        public boolean onDown(MotionEvent e) {

            float X = e.getX();
            float Y = e.getY();

            return false;

        }

    };

    private float LastX = 0;
    private float LastY = 0;

    /**
     * Passes each touch on the attached view to the gesture detector, but only when the
     * constructor received a product id list.
     */
    private View.OnTouchListener mSwipeTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float X = event.getX();
            float Y = event.getY();
            if (mProductIdList != null) {
                gd.onTouchEvent(event);
            }
            // Returning true claims the whole touch sequence, so the detector also gets the move
            // and up events it needs to recognise a fling. It also means the attached view's own
            // touch handling never runs.
            return true;
        }
    };

    /**
     * Routes taps by view id, by view identity or by the button's current text, and the tests run
     * in order. A purchase button labelled dw_download whose first price or discount price is 0
     * takes the free-download branch before the general purchase branch, and any other button
     * labelled dw_download falls to the plain download branch. When isExistSamsungAccount is
     * false, requireSamsungAccount is called instead, and its callback repeats the same steps only
     * on result 0.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedId = v.getId();
            // The cover image hides the action bar; the full-size image or its container shows it
            // again.
            if (clickedId == R.id.wiv_book_image) {
                hideActionbar();
            } else if (clickedId == R.id.wiv_book_image_full
                    || clickedId == R.id.rl_image_full) {
                showActionbar();
            } else if (clickedId == R.id.detail_main_preview_img) {
                downloadPreview();
            } else if (clickedId == R.id.detail_main_preview_complete_img) {
                openPreviewBook();

            } else if (clickedId == R.id.btn_view_cover) {
                // The gallery receives the screenshot count and URLs from the record and opens at
                // index 0.
                Intent viewCoverIntent = new Intent(context, ImageGalleryActivity.class);
                viewCoverIntent.putExtra("screenShotImgCnt", detailDataVO.screenShotImgCnt);
                viewCoverIntent.putExtra("screenShotImgUrl", detailDataVO.screenShotImgUrl);
                viewCoverIntent.putExtra("index", 0);
                context.startActivity(viewCoverIntent);
            } else if (clickedId == R.id.btn_download) {

                // Download of content the user already owns. Download paths in this listener use
                // deviceRegister(2, -1), and progress starts at 0 of the first file format's size,
                // or at 0 of 0 when no format is listed.
                try {
                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                        deviceRegister(2, -1);
                        setBuyButtonsAndProgress(true);
                        if (detailDataVO.fileformatList == null || detailDataVO.fileformatList.size() == 0) {
                            setProgressPercent(0, 0);
                        } else {
                            // fileSize is a decimal string. If it does not parse, the exception is
                            // caught below and the progress is reset to 0 of 0.
                            setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                        }
                    } else {
                        // The callback repeats the signed-in steps only when sign-in reports 0.
                        // Any other code is logged and the buttons stay as they were.
                        rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                            @Override
                            public void onDataLoaded(int nResultCode) {
                                switch (nResultCode) {
                                case 0:
                                    deviceRegister(2, -1);
                                    setBuyButtonsAndProgress(true);
                                    if (detailDataVO.fileformatList == null || detailDataVO.fileformatList.size() == 0) {
                                        setProgressPercent(0, 0);
                                    } else {
                                        setProgressPercent(0, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                                    }
                                    break;
                                default:
                                    Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                    break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setProgressPercent(0, 0);
                }
            } else if (clickedId == R.id.btn_view_now) {

                // If the viewer is not installed, a dialog offers to get it and the method returns
                // without launching the reader.
                if (!isIMSViewerInstalled(context)) {
                    PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
                    iMSView.setMessage(R.string.st_store_ims_viewer_download);
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.st_store_download_viewer)
                    .setView(iMSView)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK opens the viewer's market listing when the store app is absent.
                            // Otherwise it starts the store app's main activity with the
                            // directcall and GUID extras naming the viewer package. Cancel only
                            // closes the dialog.
                            if (!isSamsungAppsInstalled(mContext)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.mstory.spsviewer");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();

                    return;

                }
                // The intent is built and started only while viewNowIntent is null. Once it has
                // been launched, the cached intent stops any later launch until the field is set
                // back to null.
                if (viewNowIntent == null) {
                    viewNowIntent = new Intent(Intent.ACTION_MAIN);
                    String downloadPath;

                    // Path shape: DEFAULT_DOWNLOAD_PATH, then the content folder, "/", mUserEmail,
                    // "_", the id, "." and the extension of the first file format. For packages
                    // the id is viewNowProductId; otherwise it is the record's product id.
                    if (detailDataVO.packageYn.equals("Y")) {
                        viewNowIntent.putExtra("productId", viewNowProductId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                        + "/" + mUserEmail + "_"
                        + viewNowProductId
                        + "." + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    } else {
                        viewNowIntent.putExtra("productId", detailDataVO.productId);
                        downloadPath =
                                DownloadUtil.DEFAULT_DOWNLOAD_PATH
                                + DownloadUtil.convertContentList(detailDataVO.contentType)
                                + "/" + mUserEmail + "_"
                                + detailDataVO.productId
                                + "." + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    }

                    // The reader's launcher activity is addressed by explicit class name and
                    // receives productId, path and the converted content type.
                    viewNowIntent.putExtra("path", downloadPath);
                    viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
                    viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    viewNowIntent.setClassName("com.sec.readershub",
                                               "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
                    context.startActivity(viewNowIntent);
                }
            } else if ((clickedId == R.id.btn_purchase || clickedId == R.id.btn_purchase_shadow)
                    && detailDataVO.pricingTypeList.size() > 0
                    && (detailDataVO.pricingTypeList.get(0).price.floatValue() == 0f
                            || detailDataVO.pricingTypeList.get(0).discountPrice.floatValue() == 0f)
                    && (v instanceof Button)
                    && ((Button) v).getText().toString().equals(getResources().getString(R.string.dw_download))) {
                // Free content shown with a download label on the purchase button
                try {
                    // Set before any other work, so a second tap is ignored until a failure path
                    // clears the flag: sign-in failure, missing viewer or an exception.
                    if (!isPressedDownloadButton) {
                        isPressedDownloadButton = true;
                        isPackageDownCancelPress = false;
                        if (purchaseEngine != null) {
                            Log.e("Detailview_12", "mClickListener - 1");
                            // The three nested cases differ only in whether purchaseEngine and its
                            // alert exist. Each one makes the same choice between downloading
                            // owned content and starting a purchase. If the purchase alert is
                            // already on screen, the tap only logs.
                            if (purchaseEngine.alertPurchase != null) {
                                if (purchaseEngine.alertPurchase.isShowing()) {
                                    Log.e("Detailview_12", "mClickListener - 2");
                                } else if (isAlreadyPurChased) {
                                    Log.e("Detailview_12", "mClickListener - 3");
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
                                    // Not purchased yet: the search layout and keyboard are
                                    // cleared. progressbarShow and deviceRegister(3,
                                    // PURCHASE_TYPE_BUY) then start the purchase, or the viewer
                                    // dialog appears if the viewer is missing.
                                    Log.e("Detailview_12", "mClickListener - 4");
                                    activity.clearSearchLayout();
                                    activity.hiddenKeyboard();
                                    if (isIMSViewerInstalled(context)) {
                                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                                            progressbarShow();
                                            deviceRegister(3, PURCHASE_TYPE_BUY);
                                        } else {
                                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                                @Override
                                                public void onDataLoaded(int nResultCode) {
                                                    switch (nResultCode) {
                                                    case 0:
                                                        progressbarShow();
                                                        deviceRegister(3, PURCHASE_TYPE_BUY);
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
                                        ShowIMSViewerDialog(true, PURCHASE_TYPE_BUY);
                                        isPressedDownloadButton = false;
                                    }
                                }
                            } else {
                                // No purchase alert exists yet, so the purchase state alone
                                // decides between downloading and buying.
                                Log.e("Detailview_12", "mClickListener - 5");
                                if (isAlreadyPurChased) {
                                    resetProgress();
                                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                                        setBuyButtonsAndProgress(true);
                                        deviceRegister(2, -1);
                                        if (detailDataVO.fileformatList == null || detailDataVO.fileformatList.size() == 0) {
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
                                                    if (detailDataVO.fileformatList == null
                                                                    || detailDataVO.fileformatList.size() == 0) {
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
                                    Log.e("Detailview_12", "mClickListener - 6");
                                    activity.clearSearchLayout();
                                    activity.hiddenKeyboard();
                                    if (isIMSViewerInstalled(context)) {
                                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                                            progressbarShow();
                                            deviceRegister(3, PURCHASE_TYPE_BUY);
                                        } else {
                                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                                @Override
                                                public void onDataLoaded(int nResultCode) {
                                                    switch (nResultCode) {
                                                    case 0:
                                                        progressbarShow();
                                                        deviceRegister(3, PURCHASE_TYPE_BUY);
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
                                        ShowIMSViewerDialog(true, PURCHASE_TYPE_BUY);
                                        isPressedDownloadButton = false;
                                    }
                                }
                            }
                        } else {
                            // No purchase engine exists; the same download-or-buy decision
                            // applies.
                            Log.e("Detailview_12", "mClickListener - 7");
                            if (isAlreadyPurChased) {
                                Log.e("Detailview_12", "mClickListener - 8");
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
                                Log.e("Detailview_12", "mClickListener - 9");
                                activity.clearSearchLayout();
                                activity.hiddenKeyboard();
                                if (isIMSViewerInstalled(context)) {
                                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                                        progressbarShow();
                                        deviceRegister(3, PURCHASE_TYPE_BUY);
                                    } else {
                                        rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                            @Override
                                            public void onDataLoaded(int nResultCode) {
                                                switch (nResultCode) {
                                                case 0:
                                                    progressbarShow();
                                                    deviceRegister(3, PURCHASE_TYPE_BUY);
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
                                    Log.e("Detailview_12", "mClickListener - 10");
                                    ShowIMSViewerDialog(true, PURCHASE_TYPE_BUY);
                                    isPressedDownloadButton = false;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A file size that fails to parse resets the progress to 0 of 0. Both catches
                    // clear isPressedDownloadButton so the button can be tapped again.
                    e.printStackTrace();
                    setProgressPercent(0, 0);
                    isPressedDownloadButton = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isPressedDownloadButton = false;
                }
            } else if (v instanceof Button && ((Button) v).getText().toString().equals(getResources().getString(R.string.subscription))) {
                // Reached by a button labelled with the subscription string. isPurchasePress is
                // set here to block repeat taps, and doPurchaseSubscribe runs once an account is
                // present.
                Log.e("Detailview_12", "button clicked, name is subscribe");
                if (!isPurchasePress) {
                    isPurchasePress = true;
                    resetProgress();
                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                        doPurchaseSubscribe();
                    } else {
                        rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                            @Override
                            public void onDataLoaded(int nResultCode) {
                                switch (nResultCode) {
                                case 0:
                                    doPurchaseSubscribe();
                                    break;
                                default:
                                    Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                    break;
                                }
                            }
                        });
                    }
                }
            } else if (clickedId == R.id.btn_rental_down || clickedId == R.id.btn_rental_down_shadow) {
                // Rental download checks three cases in order. On the series tab it downloads the
                // package with package progress. With an existing rental it downloads with
                // progress 0 of 0. With a free rental it starts a rent purchase through
                // deviceRegister(3, PURCHASE_TYPE_RENT).
                Log.e("Detailview_12", "mClickListener rent down");

                if (!isPressedDownloadButton) {
                    isPressedDownloadButton = true;
                    isPackageDownCancelPress = false;
                    if (isSeriesTabSelected) {
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            setBuyButtonsAndProgress(true);
                            deviceRegister(2, -1);
                            setProgressPercentPackage();
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                    case 0:
                                        setBuyButtonsAndProgress(true);
                                        deviceRegister(2, -1);
                                        setProgressPercentPackage();
                                        break;
                                    default:
                                        isPressedDownloadButton = false;
                                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                        break;
                                    }
                                }
                            });
                        }
                    } else if (isAlreadyRent) {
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
                    } else if (isRentFree) {
                        activity.clearSearchLayout();
                        activity.hiddenKeyboard();
                        if (isIMSViewerInstalled(context)) {
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                progressbarShow();
                                deviceRegister(3, PURCHASE_TYPE_RENT);
                            } else {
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
                                            Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                            break;
                                        }
                                    }
                                });
                            }
                        } else {
                            ShowIMSViewerDialog(true, PURCHASE_TYPE_RENT);
                            isPressedDownloadButton = false;
                        }
                    }
                }

            } else if (v == btnMainDownload || v == mShadowButtonMainDownload) {
                // The main download button and its shadow need a network connection; without one,
                // only a toast is shown.
                if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                    Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
                } else {

                    Log.e("Detailview_12", "btn download or btn download shadow click ~!!!!!!!!!");
                    isPackageDownCancelPress = false;
                    // For a package with items already bought, an information popup is shown
                    // instead, typed by the button's Integer tag.
                    if (detailDataVO.packageYn.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
                        showInformationPopupPurchasePackage((Integer) v.getTag());
                    } else {
                        // The two tests together reduce to subscriptionCheck !=
                        // SUBSCRIPTION_TYPE_READY_PRODUCT. With the constants at 1 and 2, a check
                        // of 0 or 1 downloads and only 2 shows the ready-product popup.
                        if (subscriptionCheck == SUBSCRIPTION_TYPE_NOT_SUBSCRIPT
                                                || subscriptionCheck != SUBSCRIPTION_TYPE_READY_PRODUCT) {
                            packageDownload((Integer) v.getTag());
                        } else {
                            subscriptionErrorPopup(R.string.st_ready_product);
                        }
                    }
                }
            } else if (v == btnMainView || v == mShadowButtonMainView) {
                // Main view button or its shadow. It uses the same viewer check and cached-intent
                // rule as btn_view_now, plus one extra path for subscriptions.
                Log.e("Detailview_12", "btn view or btn view shadow click ~!!!!!!!!!");

                if (!isIMSViewerInstalled(context)) {
                    PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
                    iMSView.setMessage(R.string.st_store_ims_viewer_download);
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.st_store_download_viewer)
                    .setView(iMSView)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isSamsungAppsInstalled(mContext)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.mstory.spsviewer");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();

                    return;

                }

                if (viewNowIntent == null) {
                    viewNowIntent = new Intent(Intent.ACTION_MAIN);
                    String downloadPath;
                    if (detailDataVO.packageYn.equals("Y")) {
                        viewNowIntent.putExtra("productId", viewNowProductId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                        + "/" + mUserEmail + "_"
                        + viewNowProductId
                        + "." + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    } else if (isSubscribe && (mLatelyProductId != null) && !mLatelyProductId.equals("")) {
                        // Subscription path: opens the newest newspaper issue with the fixed
                        // format code "04" instead of the record's first file format.
                        viewNowIntent.putExtra("productId", mLatelyProductId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                            + DownloadUtil.convertContentList(detailDataVO.contentType)
                            + "/" + mUserEmail + "_"
                            + mLatelyProductId + "."
                            + DownloadUtil.convertFormatCode("04");
                    } else {
                        viewNowIntent.putExtra("productId", detailDataVO.productId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                                        + "/" + mUserEmail + "_"
                                        + detailDataVO.productId + "."
                                        + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    }
                    viewNowIntent.putExtra("path", downloadPath);
                    viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
                    viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    viewNowIntent.setClassName("com.sec.readershub",
                                               "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
                    context.startActivity(viewNowIntent);
                }
            } else if ((v instanceof Button) && (((Button) v).getText().toString().equals(getResources().getString(R.string.dw_download)))) {
                // Any other button labelled dw_download starts a download without setting progress
                // numbers, and no press guard applies.
                Log.e("Detailview_12", "mClickListener R.id.dw_download");
                isPackageDownCancelPress = false;
                resetProgress();
                if (rhOperationEngine.isExistSamsungAccount(context)) {
                    setBuyButtonsAndProgress(true);
                    deviceRegister(2, -1);
                } else {
                    rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                        @Override
                        public void onDataLoaded(int nResultCode) {
                            switch (nResultCode) {
                            case 0:
                                setBuyButtonsAndProgress(true);
                                deviceRegister(2, -1);
                                break;
                            default:
                                Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                break;
                            }
                        }
                    });
                }

            } else if (clickedId == R.id.btn_rental_view || clickedId == R.id.btn_rental_view_shadow) {
                // Rental view repeats the btn_view_now flow: the viewer check, then the cached
                // intent built from viewNowProductId for packages or from the product id
                // otherwise.
                if (!isIMSViewerInstalled(context)) {
                    PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
                    iMSView.setMessage(R.string.st_store_ims_viewer_download);
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.st_store_download_viewer)
                    .setView(iMSView)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isSamsungAppsInstalled(mContext)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.mstory.spsviewer");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();

                    return;

                }

                if (viewNowIntent == null) {
                    viewNowIntent = new Intent(Intent.ACTION_MAIN);
                    String downloadPath;
                    if (detailDataVO.packageYn.equals("Y")) {
                        viewNowIntent.putExtra("productId", viewNowProductId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                        + "/" + mUserEmail + "_"
                        + viewNowProductId
                        + "." + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    } else {
                        viewNowIntent.putExtra("productId", detailDataVO.productId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                                        + "/" + mUserEmail + "_"
                                        + detailDataVO.productId + "."
                                        + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    }
                    viewNowIntent.putExtra("path", downloadPath);
                    viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
                    viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    viewNowIntent.setClassName("com.sec.readershub",
                                               "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
                    context.startActivity(viewNowIntent);
                }
            } else if ((v instanceof Button) && (((Button) v).getText().toString().equals(getResources().getString(R.string.detail_read_now_btn_text)))) {
                // A button labelled with the read-now text uses the same viewer check and launch
                // as the rental view branch.
                if (!isIMSViewerInstalled(context)) {
                    PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
                    iMSView.setMessage(R.string.st_store_ims_viewer_download);
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.st_store_download_viewer)
                    .setView(iMSView)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isSamsungAppsInstalled(mContext)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.mstory.spsviewer");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();

                    return;

                }

                if (viewNowIntent == null) {
                    viewNowIntent = new Intent(Intent.ACTION_MAIN);
                    String downloadPath;
                    if (detailDataVO.packageYn.equals("Y")) {
                        viewNowIntent.putExtra("productId", viewNowProductId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                        + "/" + mUserEmail + "_"
                        + viewNowProductId
                        + "." + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    } else {
                        viewNowIntent.putExtra("productId", detailDataVO.productId);
                        downloadPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                                        + DownloadUtil.convertContentList(detailDataVO.contentType)
                                        + "/" + mUserEmail + "_"
                                        + detailDataVO.productId + "."
                                        + DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
                    }
                    viewNowIntent.putExtra("path", downloadPath);
                    viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
                    viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    viewNowIntent.setClassName("com.sec.readershub",
                                               "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
                    context.startActivity(viewNowIntent);
                }
            } else if (clickedId == R.id.btn_purchase || clickedId == R.id.btn_purchase_shadow
                    || clickedId == R.id.btn_rental || clickedId == R.id.btn_rental_shadow) {
                // Main and shadow buttons share this branch. The rental ids map to
                // PURCHASE_TYPE_RENT and the purchase ids to PURCHASE_TYPE_BUY. A zero-price
                // purchase button labelled dw_download never reaches this branch, because the
                // free-download branch is tested first.
                int purchaseType = (clickedId == R.id.btn_rental || clickedId == R.id.btn_rental_shadow)
                        ? PURCHASE_TYPE_RENT : PURCHASE_TYPE_BUY;

                Log.e("Detailview_12", "mClickListener R.id.btn_purchase");
                // The branch is skipped while isPurchasePress is true. A missing viewer leads to
                // the viewer dialog for this purchase type instead.
                if (!isPurchasePress) {
                    activity.clearSearchLayout();
                    activity.hiddenKeyboard();
                    if (isIMSViewerInstalled(context)) {
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            // For a package with items already bought, the information popup is
                            // shown for this purchase type. Otherwise deviceRegister(3,
                            // purchaseType) starts the purchase.
                            if (detailDataVO.packageYn.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
                                showInformationPopupPurchasePackage(purchaseType);
                            } else {
                                deviceRegister(3, purchaseType);
                            }
                        } else {
                            rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                                @Override
                                public void onDataLoaded(int nResultCode) {
                                    switch (nResultCode) {
                                    case 0:
                                        if (detailDataVO.packageYn.equalsIgnoreCase("Y") && checkHasAlreadyPurchasePackageItem()) {
                                            showInformationPopupPurchasePackage(purchaseType);
                                        } else {
                                            deviceRegister(3, purchaseType);
                                        }
                                        break;
                                    default:
                                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                        break;
                                    }
                                }
                            });
                        }
                    } else {
                        ShowIMSViewerDialog(true, purchaseType);
                    }
                }
            } else if (clickedId == R.id.btn_event || clickedId == R.id.btn_event_shadow) {

                // The event screen receives the promotion id as an int and the promotion title.
                // Calling intValue requires promotionId to be set on the record.
                Intent eventIntent = new Intent(context, EventActivity.class);
                eventIntent.putExtra("promotionId", detailDataVO.promotionId.intValue());
                eventIntent.putExtra("promotionTitle", detailDataVO.promotionTitle.toString());
                context.startActivity(eventIntent);
            } else if (clickedId == R.id.btn_main_wishList) {
                if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                    Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // A null or blank regWishlistId means the product is not on the wishlist, so
                    // the tap adds it; otherwise the tap removes it. The button state changes
                    // before the request is sent, and mRemoveWishRequestHandler sets it back on
                    // its failure codes.
                    if (detailDataVO.regWishlistId == null || detailDataVO.regWishlistId.trim().equals("")) {
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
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
                                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
                                        break;
                                    }
                                }
                            });
                        }
                    } else {
                        setWishlistEnable(false);
                        removeWishList();
                    }
                }
            } else if (clickedId == R.id.btn_subscribe || clickedId == R.id.btn_subscribe_shadow) {

                // Subscribe buttons reset the progress and then start the subscription purchase
                // with deviceRegister(3, PURCHASE_TYPE_SUBSCRIBE). No press guard applies.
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

    /**
     * Purchase types passed to deviceRegister and the popup helpers. They are constant finals, so
     * their values are inlined and the click listener declared above them already sees 0, 1 and 2.
     */
    private final int PURCHASE_TYPE_BUY = 0;
    private final int PURCHASE_TYPE_RENT = 1;
    private final int PURCHASE_TYPE_SUBSCRIBE = 2;

    /**
     * Receives the DetailVOEngine result: arg1 is the result code and obj the DetailDataVO. On 0
     * it registers the progress receiver and stores the record. It then builds the page at once
     * for series products, or first requests comment and smart-choice data, whose handler builds
     * the page. Any other code unlocks orientation, closes the progress dialogs and handles 4002,
     * 1102 and 4007.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
            if (resultCode == 0) {
                m_bHandlerResult = true;
                // The receiver is registered before detailDataVO is replaced, but both steps run
                // on the main thread in this call. A broadcast to the receiver is therefore
                // handled only after the new record is stored.
                context.registerReceiver(acsmDownloadReceiver,
                        new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"));
                detailDataVO = (DetailDataVO) msg.obj;
                // An ageLimit of "19" marks the activity for the adult check. adultCheck runs at
                // once when an account exists; the sign-in callback only logs its result.
                if (detailDataVO.ageLimit.equals("19")) {
                    ((DetailActivity_v12) context).isAdultCheck = true;
                    if (rhOperationEngine.isExistSamsungAccount(context)) {
                        Log.e("detailview", "adultCheck");
                        adultCheck();
                    } else {
                        rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                            @Override
                            public void onDataLoaded(int nResultCode) {
                                switch (nResultCode) {
                                case 0:
                                    Log.e("detailview", "adultCheck - 1");
                                    break;
                                default:
                                    Log.e("detailview", "adultCheck - 2");
                                    break;
                                }
                            }
                        });
                    }
                }
                // Series products skip the comment and smart-choice requests and build the page
                // directly, with detailViewInit cleared first.
                if (((DetailActivity_v12) context).isSrsProduct) {
                    detailViewInit = false;
                    initLayout();
                    initData();
                    initTalkback();

                    // Registration with BroadcastReceiveManager is skipped when the activity is
                    // already finishing.
                    if (!((Activity) context).isFinishing()) {
                        BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
                    }
                    activity.setBackgroundLayout(false);

                    // Content type "04" gets no initListener call or tab scroll setup on this
                    // path.
                    if (!detailDataVO.contentType.equals("04")) {
                        initListener();
                        if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
                            initTabScrollView();
                        }
                    }
                } else {
                    // Comments sorted by "date", requested with the arguments 1 and 24, go to
                    // mReviewHandler. The smart-choice data goes to mSmartChoiceHandler, which
                    // builds the page.
                    new CommentExVOEngine(context, detailDataVO.productId, "date", mReviewHandler).initNetwork(1, 24);
                    new SmartChoiceVOEngine(context, detailDataVO.productId, mSmartChoiceHandler).initNetwork();
                }

                // A browse event is reported for each successful load, including series products,
                // with the genre, id, title, entry point code and wishlist id.
                WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
                webtrends.BookBrowse(detailDataVO.genre, detailDataVO.productId, detailDataVO.productTitle, CommonApplication.GetEntryPointCode(), detailDataVO.regWishlistId);

            } else {
                // Failure path: orientation is unlocked, and each progress dialog that exists is
                // dismissed and set to null.
                unlockOrientation();

                if (progressViewMain != null) {
                    detailViewInit = false;

                    progressViewMain.dismiss();
                    progressViewMain = null;
                }

                if (progressViewPurchaseOk != null) {
                    progressViewPurchaseOk.dismiss();
                    progressViewPurchaseOk = null;
                }

                LayoutInflater mInflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Log.e("EG-Detail", "resultCode : " + resultCode);
                // 4002 shows its message and finishes the activity. For a lucky box product, the
                // application's lucky box start time and id are cleared first.
                if (resultCode == 4002) {
                    if (luckyBoxPrdYn.equals("Y")) {
                        Log.e("LUCKYBOX", "invalid luckybox product");
                        CommonApplication.luckyBoxProductStartTime = "";
                        CommonApplication.luckyBoxProductId = "";
                    }
                    Toast.makeText(context, R.string.result_code_4002, Toast.LENGTH_SHORT).show();
                    ((AbstractDetailActivity) context).finish();
                } else if (resultCode == 1102) {
                    // 1102 shows a notice whose OK finishes the activity. If showing the dialog
                    // throws, the error is only printed and the activity stays open.
                    try {
                        new AlertDialog.Builder(context)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.result_code_1102)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AbstractDetailActivity) context).finish();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 4007) {
                    // 4007 clears the lucky box fields whatever luckyBoxPrdYn holds, then shows a
                    // notice that finishes the activity on OK. Codes other than these three leave
                    // the screen as it is.
                    CommonApplication.luckyBoxProductStartTime = "";
                    CommonApplication.luckyBoxProductId = "";

                    try {
                        new AlertDialog.Builder(context)
                        .setTitle(R.string.notice)
                        .setMessage("This product is not LuckyBox Product")
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
     * Receives the smart-choice result. It closes the purchase dialogs and stores the data on the
     * record. For content type "04" it requests newspaper updates, whose handler builds the page;
     * for other types it builds the page here and adds the listeners and tab scrolling.
     */
    private Handler mSmartChoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(context, "smart choice resultCode : " + resultCode, Toast.LENGTH_SHORT);
            // detailViewInit is cleared while the main progress dialog exists, but that dialog is
            // left open here.
            if (progressViewMain != null) {
                detailViewInit = false;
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
            detailDataVO.smartChoiceDataVO = (SmartChoiceDataVO) msg.obj;

            // The request sends the device model name and the record's newspaper code list.
            // mSubscriptionHandler receives the update list.
            if (detailDataVO.contentType.equals("04")) {
                NewsUpdateVOSamsungEngine engine = new NewsUpdateVOSamsungEngine();
                Map<String, Object> params = new HashMap<String, Object>();

                params.put("deviceId", ModelUtil.getModelName());
                params.put("newspaperCodeList", detailDataVO.newspaperCode);
                engine.request(params, mSubscriptionHandler);
            } else {
                initLayout();
                initData();
                initTalkback();
            }

            // This registration and setBackgroundLayout run for every content type, including
            // "04", whose page is not built yet at this point.
            if (!((Activity) context).isFinishing()) {
                BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
            }
            activity.setBackgroundLayout(false);

            if (!detailDataVO.contentType.equals("04")) {
                initListener();
                if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
                    initTabScrollView();
                }
            }
        }
    };

    /**
     * Handles a reload of the same page: only the button rows are refreshed from the new record.
     * If the code is not 0 or obj is null, nothing changes and the progress bar keeps showing.
     */
    private Handler mRestartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
            if ((resultCode == 0) && (msg.obj != null)) {
                detailDataVO = (DetailDataVO) msg.obj;

                initButtons();
                setPurchaseButtons();
                setDownloadButtons();

                detailViewInit = false;
                progressbarDismiss();

                Log.e("RH20", "BroadcastReceiveManager.registerBRCallback(DetailView.this);");
                BroadcastReceiveManager.registerBRCallback(DetailView_v12.this);
            }
        }
    };

    /**
     * Handles the add-to-wishlist response. Progress and orientation are released first, whatever
     * the outcome.
     */
    private Handler mAddWishRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            detailViewInit = false;
            unlockOrientation();
            progressbarDismiss();

            if (msg.obj == null) {
                Log.e("detailview_v12", "JSON result is null");
            } else if (msg.arg1 == 0) {

                AddWishListResponseVO result = (AddWishListResponseVO) msg.obj;
                DebugUtil.showDebugToast(context, "resultCode : " + result.resultCode, Toast.LENGTH_SHORT);
                Log.e("my", "result : " + result.toString() + ", result.resultCode : " + result.resultCode + ", result.wishlistid : " + result.wishListId);
                if (result.resultCode == 0) {
                    setWishlistEnable(true);
                    Toast.makeText(context, getResources().getString(R.string.toast_added_wish), Toast.LENGTH_SHORT).show();

                    // A wishListId of -1 gives no id to store, so the page reloads through
                    // onRestart. Otherwise the id is kept, which makes the next wishlist tap take
                    // the remove path.
                    if (result.wishListId == -1) {
                        onRestart();
                    } else {
                        detailDataVO.regWishlistId = result.getWishListId();
                    }
                } else if (result.resultCode == 4202) {
                    // 4202 shows the billing_already_purchase_msg toast. 4201 shows its own
                    // message and reloads. Neither changes the wishlist button, which the click
                    // listener has already set to enabled.
                    Toast.makeText(context, getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
                } else if (result.resultCode == 4201) {
                    Toast.makeText(context, getResources().getString(R.string.result_code_4201), Toast.LENGTH_SHORT).show();
                    onRestart();
                }
            }

        }
    };

    /**
     * Result codes checked by mRemoveWishRequestHandler. 1102 is the same value mHandler handles
     * after a failed load.
     */
    public final int RH_RESULT_PARAMETER_ERROR = 1102;
    public final int RH_RESULT_WRONG_USERID = 5000;

    /**
     * Handles the remove-from-wishlist response. On success, regWishlistId is blanked so the next
     * tap adds the product again. Other codes besides the two below change nothing.
     */
    private Handler mRemoveWishRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            detailViewInit = false;
            progressbarDismiss();
            unlockOrientation();
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(context, "remove wishlist resultCode : " + resultCode, Toast.LENGTH_SHORT);
            if (resultCode == 0) {
                setWishlistEnable(false);
                detailDataVO.regWishlistId = "";
                Toast.makeText(context, getResources().getString(R.string.toast_remove_wish), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RH_RESULT_PARAMETER_ERROR) {
                // On 1102 and 5000 the item stays on the wishlist, so the button is set back to
                // enabled.
                setWishlistEnable(true);
                Log.e("RH_EG_DETAILVIEW", "remove wish list fail, parameter error");
            } else if (resultCode == RH_RESULT_WRONG_USERID) {
                setWishlistEnable(true);
                Log.e("RH_EG_DETAILVIEW", "remove wish list fail, wrong userid");
            }
        }
    };

    /**
     * Receives the series list for a package. The record's seriesDataVO is replaced and the
     * package views are added before a pending free package download starts. The pending flag is
     * cleared after downloadProduct returns.
     */
    private Handler mPackageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            unlockOrientation();
            int resultCode = Integer.valueOf(msg.arg1);
            Log.e("my", "detailview package handler called result code : " + resultCode);
            if (msg.obj != null) {
                detailDataVO.seriesDataVO = (SeriesDataVO) msg.obj;
                addPackageViews();
                if (freePackageDownload) {
                    downloadProduct();
                    freePackageDownload = false;
                }
            }
        }
    };

    /**
     * Receives the newspaper update list for content type "04". The first entry supplies
     * mLatelyProductId and the date passed to checkDateNespaper. The page is built even when the
     * list is empty, but not when obj is null.
     */
    private Handler mSubscriptionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                ArrayList<NewsUpdateVO> serverupdateList = (ArrayList<NewsUpdateVO>) msg.obj;
                if (serverupdateList.size() > 0) {
                    mLatelyProductId = serverupdateList.get(0).getNewsProductId();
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
                if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
                    initTabScrollView();
                }
            }
        }
    };

    /**
     * Handler on the main thread; the progress receiver posts its button updates through it.
     */
    Handler downloadUIHandler = new Handler();

    private boolean isPackageDownAllSuccess = true;

    /**
     * Byte conversion factors of 1,048,576 and 1,073,741,824. The larger one is still below
     * Integer.MAX_VALUE, 2,147,483,647.
     */
    private final int CONVERT_TO_MB = 1024 * 1024;
    private final int CONVERT_TO_GB = 1024 * 1024 * 1024;

    private int mDownloadedPackageFiles = 0;

    /**
     * Cancel button. Publications with productTypeEx "03" cancel through CommonViewerManager.
     * Single products stop by their id, or by the newest newspaper id when subscribed. Packages
     * set isPackageDownCancelPress and then stop each listed series item, or all downloads when
     * the series tab is not selected. An exception is printed and ends the cancel.
     */
    private View.OnClickListener mDownLoadCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("my", "down load cancel button clicked!!!!!!");
            try {
                if (detailDataVO.productTypeEx.equals("03")) {
                    CommonViewerManager.getInstance().cancelDownloadPublication();
                } else if (!detailDataVO.packageYn.equalsIgnoreCase("Y") && !isSeriesTabSelected) {
                    if (isSubscribe && mLatelyProductId != null && !mLatelyProductId.equals("")) {
                        // downloadcacel records that a subscription download was stopped.
                        downloadcacel = true;
                        new DownloadManager(context).setProductTitle(detailDataVO.productTitle);
                        DownloadManager.stop(mLatelyProductId);
                    } else {
                        new DownloadManager(context).setProductTitle(detailDataVO.productTitle);
                        DownloadManager.stop(detailDataVO.productId);
                    }
                } else {
                    isPackageDownCancelPress = true;
                    if (isSeriesTabSelected) {
                        // The size is read once. Each item's title is set on a fresh
                        // DownloadManager before the static stop call for its id.
                        int size = mPackageDownloadIdList.size();
                        for (int i = 0; i < size; i++) {
                            SeriesDataVO.Series series = mPackageDownloadIdList.get(i);
                            new DownloadManager(context).setProductTitle(series.productTitle);
                            DownloadManager.stop(series.productId);
                        }
                    } else {
                        new DownloadManager(context).setProductTitle(detailDataVO.productTitle);
                        DownloadManager.stop("all");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Scrolls the page back to its top-left corner.
     */
    private View.OnClickListener mScrollTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scrollView.scrollTo(0, 0);
        }
    };

    private Intent previewIntent = null;
    /**
     * Set when a free package should download as soon as its series list arrives; mPackageHandler
     * uses it and then clears it.
     */
    private boolean freePackageDownload = false;

    /**
     * Receives the comment list. A null obj is only logged. Otherwise the record keeps the list
     * and, once the label exists, the label shows the total in parentheses: a total of 12 becomes
     * "(12)".
     */
    private Handler mReviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int resultCode = Integer.valueOf(msg.arg1);

            if (msg.obj == null) {
                android.util.Log.e("my", "review message null");
            } else {
                DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
                detailDataVO.commentDataVO = (CommentDataVO) msg.obj;
                if (mCommentText != null) {
                    int commentCount = detailDataVO.commentDataVO.totalCount.intValue();
                    mCommentText.setText("(" + commentCount + ")");
                    mCommentText.refreshDrawableState();
                }
            }
        }
    };

    /**
     * Registered by mHandler after a successful load. Broadcasts are matched to this page by the
     * product id in the content-info bundle, so a broadcast without that bundle, or for another
     * product, is ignored.
     */
    private BroadcastReceiver acsmDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH");
            String status = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.STATUS");
            Bundle contentInfo = intent.getExtras()
                    .getBundle("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO");
            // A broadcast without a download path is rejected by throwing.
            if (path == null) {
                throw new IllegalArgumentException("acsm path can`t be null");
            }
            String productId = null;
            if (contentInfo != null) {
                contentInfo.getString("acsm_path");
                productId = contentInfo.getString("acsm_product_id");
            }
            // Calling equals on the page's own id keeps a null productId from matching.
            if (detailDataVO.productId.equals(productId)) {
                if (status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING")) {
                    Log.v("ACSM_RCV_DETAIL", "acsm downloading....");
                    downloadUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The progress value is treated as a fraction of the first file
                            // format's size. For a size of "2000000" and a progress of 0.25,
                            // receiveSize is 500000 and setProgressPercent(500000, 2000000) is
                            // called.
                            double receivePer = getDownloadingProgress(intent);
                            double receiveSize = Double.parseDouble(detailDataVO.fileformatList.get(0).fileSize)
                                    * receivePer;
                            setProgressPercent((int) receiveSize,
                                    Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize));
                            setBuyButtonsAndProgress(true);
                        }
                    });
                } else if (status.equals("com.samsung.elibrary.service.contract.STATUS.FINISH_DOWNLOAD")) {
                    // The download has finished but the import has not, so the buttons keep
                    // showing progress until IMPORTING_COMPLETE arrives.
                    Log.v("detailview", "acsm finish download....importing start.");
                } else if (status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR")
                        || status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_CANCEL")) {
                    Log.i("ACSM_RCV_DETAIL", "receiver: Downloading error has occurred or User canceled.");
                    // An error or a cancel removes the product from the viewer's download list and
                    // puts back the normal buttons.
                    CommonViewerManager.getInstance().removeDownloadList(productId);
                    downloadUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBuyButtonsAndProgress(false);
                            setDownloadButtons();
                        }
                    });
                } else if (status.equals("com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE")) {
                    // When the import is complete, the buttons are rebuilt from the current record
                    // through setDownloadButtons.
                    Log.v("ACSM_RCV_DETAIL", "acsm downloaded file importing completed.");
                    if (contentInfo != null) {
                        Log.i("ACSM_RCV_DETAIL", "acsm file path : " + contentInfo.getString("acsm_path"));
                        Log.i("ACSM_RCV_DETAIL", "acsm file id : " + contentInfo.getString("acsm_product_id"));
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
     * Single series item waiting for device activation; mActivationListener downloads it and then
     * clears this field.
     */
    private SeriesDataVO.Series seriesTemp = null;

    /**
     * Continues a download after device activation. A pending seriesTemp item is handled first.
     * Without one, the whole series downloads when the series tab is selected, otherwise the
     * product itself. A failure logs the error code and puts the buttons back.
     */
    private ActivationListener mActivationListener = new ActivationListener() {
        @Override
        public void onSuccess() {
            Log.d("CommonViewer", "Activation Succeeded!");
            if (seriesTemp == null) {
                if (isSeriesTabSelected) {
                    downloadSeries();
                } else {
                    downloadProduct();
                }
            } else {
                downloadProduct(seriesTemp);
                seriesTemp = null;
            }
        }

        @Override
        public void onFail(DeviceActivationErrorCode errorCode) {
            Log.e("CommonViewer", "Activation Error Code : " + errorCode.name());
            setBuyButtonsAndProgress(false);
            setDownloadButtons();
        }
    };

    /**
     * Set once by the constructor. context and activity refer to the same DetailActivity_v12.
     */
    private Context context;
    private DetailActivity_v12 activity;
    private ResolutionUtil mResUtil;
    private String mProductId;
    private CustomProgressDialog progressViewMain;
    private DetailDataVO detailDataVO;
    private GestureDetector gd;
    private String clickLog;
    /**
     * Ids that the fling gestures cycle through. mProductIndex is the position of mProductId in
     * this list, or -1 when no list was given.
     */
    private ArrayList<String> mProductIdList;
    private int mProductIndex;

    /**
     * Stores the product id, the optional id list, the progress dialog and any saved record. It
     * then requests the common store data, redraws from the saved record, or starts a network
     * load. The activity's intent must carry extras, because getExtras() is used without a null
     * check.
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

        Bundle extras = activity.getIntent().getExtras();
        clickLog = extras.getString("clickLog");
        this.luckyBoxPrdYn = luckyBoxPrdYn;

        // If several ids match ignoring case, the last match wins. If none match, mProductIndex
        // keeps its default of 0.
        if (productIdList == null) {
            mProductIndex = -1;
        } else {
            for (int i = 0; i < productIdList.size(); i++) {
                if (mProductId.equalsIgnoreCase(productIdList.get(i))) {
                    mProductIndex = i;
                }
            }
        }

        // The detector is created even without a list; the touch listener checks for the list
        // before feeding events to it.
        gd = new GestureDetector(context, mGestureListener);

        if (StoreDataContainer.getCurrencySign().equals("")) {
            // if detail is created before home created in kill+restart state,
            // common info(currencysign, usereserial) will be missed only first time.
            requestCommonStoreData();

        } else {
            // With store data present, any search frame reference still held by the activity is
            // dropped before drawing.
            if (activity.mSearchFrame != null) {
                activity.mSearchFrame = null;
            }

            if (detailDataVO == null) {
                DebugUtil.showDebugToast(context, "product ID = " + mProductId, Toast.LENGTH_SHORT);
                // A load after a configuration change leaves detailViewInit false. A fresh load
                // sets it to true while the progress dialog shows.
                if (((DetailActivity_v12) context).getIsFromConfigChange()) {
                    detailViewInit = false;
                } else {
                    detailViewInit = true;
                }
                progressbarShow();
                // mHandler receives this result and continues the page build.
                new DetailVOEngine(context, mProductId, clickLog, luckyBoxPrdYn, mHandler).initNetwork();
            } else {
                // A record passed in is drawn directly, with no network request.
                detailViewInit = true;
                drawDetailViewFromSavedData();
            }
        }
        // Runs on every path, including the one that only requests common store data.
        settingUserId();

        Random rand = new Random();
        // Index from 0 to 3 into detailDefaultBg.
        ranNum = rand.nextInt(detailDefaultBg.length);
    }
}
