package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.TabBookView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.detail.view.activity.CommentListActivity;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This is the detail screen body. It receives download callbacks through BroadcastReceiveManager
 * while attached to a window.
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {
    private RatingBar ratingBar;
    private LinearLayout parentView;
    private CustomFontTextView mCommentText;

    private Button btnMainDownload;
    private Button mShadowButtonMainDownload;
    private ImageView mPreviewIcon;
    private ImageView mPreviewViewIcon;
    private ProgressBar mPreviewLoading;
    private boolean isPackageItemEachDownload;

    private DetailActivity_v12 activity;

    private TabBookView_v12 tabBook;
    private TabSeriesListView tabSeriesList;

    private boolean m_bHandlerResult;

    private Context context;

    private String mProductId;

    private String clickLog;

    private CustomProgressDialog progressViewMain;

    private boolean isDownload;

    private boolean isProgressView;
    private boolean isUniPurchase;
    public boolean isPurchasePress;
    private CustomProgressDialog progressViewPurchaseOk;

    private DetailDataVO detailDataVO;
    private String luckyBoxPrdYn;

    private boolean isSeriesTabSelected;

    private Handler mHandler;

    private int orderIndex;

    public boolean isPressedDownloadButton;

    /**
     * These are the values stored in subscriptionCheck.
     */
    public static int SUBSCRIPTION_TYPE_DOWNLOAD = 0;
    public static int SUBSCRIPTION_TYPE_NOT_SUBSCRIPT = 1;
    public static int SUBSCRIPTION_TYPE_READY_PRODUCT = 2;
    private int subscriptionCheck;

    private String mLatelyProductId;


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

    private boolean bHasDownloadAction;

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

    private BroadcastReceiver acsmDownloadReceiver;

    @Override
    protected void onAttachedToWindow() {
        BroadcastReceiveManager.registerBRCallback(this);
        // The download-progress receiver is registered only after a handler result has arrived and
        // a receiver exists.
        if (m_bHandlerResult && context != null && acsmDownloadReceiver != null) {
            context.registerReceiver(acsmDownloadReceiver,
                    new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"));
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

    Handler downloadUIHandler;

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

}
