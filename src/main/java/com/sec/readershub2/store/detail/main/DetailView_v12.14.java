package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.PackageListItemView;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;

/**
 * Turns off lint's ResourceAsColor check for this whole class.
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {

    /**
     * @Fields activity : 공통 detail 액티비티
     */
    private DetailActivity_v12 activity;

    /**
     * @Fields context : 공통 context
     */
    private Context context;

    /**
     * @Fields detailDataVO : 공통 detail VO
     */
    private DetailDataVO detailDataVO;

    /**
     * @Fields rhOperationEngine : 공통 엔진
     */
    public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();

    /**
     * @Fields mPackageListLayout : 공통 패키지 레이아웃
     */
    private LinearLayout mPackageListLayout;

    private PopupPurchaseEngine purchaseEngine;

    private Button mShadowButtonRentDown;

    private Button mShadowButtonMainDownload;

    private CustomProgressDialog progressViewPurchaseOk;

    /**
     * Read together with type 0 to choose between the download path and the purchase path.
     */
    private boolean isAlreadyPurChased;

    /**
     * Read together with type 2 to choose between the download path and the purchase path.
     */
    private boolean isAlreadySubscribe;

    /**
     * Public re-entry guard for the download and purchase flows. While it is true,
     * getDownAndBuyFreeProduct ignores taps.
     */
    public boolean isPressedDownloadButton = false;

    private Button btnMainDownload, btnRentalDownload;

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

}
