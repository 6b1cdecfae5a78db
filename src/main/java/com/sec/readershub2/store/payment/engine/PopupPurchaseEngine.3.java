package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.view.PopupDetailSinglePurchaseView;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import java.util.ArrayList;

/**
 * Most purchase state lives in static fields, so every instance shares it and the latest call
 * overwrites what an earlier one stored.
 */
public class PopupPurchaseEngine {
    Context context;
    public static int nChoiceIndex = 0;
    public static String thumbnailImageUrl = "";
    public static String strWriters = "";
    public static String strPackageYn = "";
    private static DetailDataVO detailDataVO = null;

    public static ArrayList<String> ProductIdList = new ArrayList<String>();
    public static Number nTotalSellingPrice = 0;
    public static CustomProgressDialog pdShowPopupSingle = null;

    public static int ORDER_TYPE_SERIES_PURCHASE = 2;
    public static PopupDetailSinglePurchaseView purchaseDetailView = null;
    private RHOperationEngine rhOperationEngine;
    public boolean bisFreePurchase;
    public AlertDialog alertPurchase;

    public int purchaseType;
    
    DialogInterface.OnClickListener singleDetailPricingTypeListener;
    public DetailActivity_v12 activity;
    private String mUserID;
    private DialogInterface.OnCancelListener mPopupCancel;

    /**
     * Caches the signed-in user id, using "" when the stored id is null or empty. The container's
     * EvergladesVO is read without a null check, so it must exist before this runs.
     */
    private void settingUserId()
    {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = instance.getEvergladesVO();
        String ever_UserId = egVO.UserId;
        if(ever_UserId != null && !ever_UserId.equals(""))
            mUserID = ever_UserId;
        else
            mUserID = "";
    }
    /**
     * pdShowPopupSingle is static, so setting it through one instance replaces the dialog seen by
     * all of them.
     */
    public void setProgressView(CustomProgressDialog progress)
    {
        this.pdShowPopupSingle = progress;
    }
    public CustomProgressDialog getProgressView()
    {
        return this.pdShowPopupSingle;
    }
    
    /**
     * Starts a single-item purchase: records display data, prices the item, then routes to sign-in
     * and deviceRegister(3) or to the pricing choice dialog. purchaseType 1 picks the second
     * pricing entry's price when one exists. If pricingTypeList is null or empty, the method
     * returns after recording display data, with no dialog and no registration.
     */
    public void showPopupSinglePurchaseDetail(final DetailDataVO detailDataVO, boolean bCheckSubsubscriptions, int purchaseType) {
    	// Any progress dialog left from an earlier call is closed and dropped before a new flow
    	// starts.
    	if( pdShowPopupSingle != null )
    	{
    		pdShowPopupSingle.dismiss();
    	}
    	pdShowPopupSingle = null;
        String strWriter = "";
        int nWriterCnt = 0;
        this.purchaseType = purchaseType;
        if(purchaseType == 1)
            nChoiceIndex = 1;
        // With no writers the publisher is shown instead. Otherwise non-empty names are joined
        // with "/", e.g. ["A", "", "B"] gives "A/B". If every name is empty, the result stays ""
        // and the publisher is not used.
        if (detailDataVO.writerList.isEmpty()) {
            strWriter = detailDataVO.publisher;
        } else {
            
            for (int i = 0; i < detailDataVO.writerList.size(); i++) {
                // isEmpty is called on each name, so no name may be null.
                if(!detailDataVO.writerList.get(i).name.isEmpty()){
                    StringBuffer sb = new StringBuffer();
                    sb.append(strWriter);
                    if(nWriterCnt == 0){
                        sb.append(detailDataVO.writerList.get(i).name);
                        strWriter = sb.toString();
                    }else{
                        sb.append("/"+detailDataVO.writerList.get(i).name);
                        strWriter = sb.toString();
                    }
                    nWriterCnt++;
                }
            }
        }
        thumbnailImageUrl = detailDataVO.thumbnailImageUrl;
        strWriters = strWriter;
        strPackageYn = detailDataVO.packageYn;
        // detailDataVO is static, so this stores it for all instances.
        this.detailDataVO = detailDataVO;
        context.getResources();

        if (detailDataVO.pricingTypeList != null) {
            if (detailDataVO.pricingTypeList.size() > 0) {

                // Only the first pricing entry's orderType decides whether this is a series
                // purchase.
                if (detailDataVO.pricingTypeList.get(0).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE) {
                    // The product list is reset so that it holds only this product.
                    ProductIdList.clear();
                    ProductIdList.add(detailDataVO.productId);

                    if (detailDataVO.pricingTypeList.size() > 0) {
                        // Prices are kept as whole numbers. With entries priced 1000 and 800 and
                        // purchaseType 1, the total is 800; with any other type it is 1000.
                        nTotalSellingPrice = detailDataVO.pricingTypeList.get(0).discountPrice.intValue();
                        if (detailDataVO.pricingTypeList.size() > 1 && purchaseType == 1)
                            nTotalSellingPrice = detailDataVO.pricingTypeList.get(1).discountPrice.intValue();
                    } else {
                        nTotalSellingPrice = 0;
                    }

                    // The item is treated as free only when the price is 0, isFreeContentType(0)
                    // holds and subscriptions are not being checked. Free and paid series
                    // purchases take the same route; bisFreePurchase is the only thing that
                    // differs.
                    if (nTotalSellingPrice.floatValue() == 0 && isFreeContentType(0) && !bCheckSubsubscriptions) {
                        bisFreePurchase = true;
                        // A device with a Samsung account registers at once; otherwise sign-in is
                        // requested first and registration waits for its callback.
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            deviceRegister(3);
                        } else {
                            rhOperationEngine.requireSamsungAccount(context,
                                    new IDataLoadedManager() {

                                        @Override
                                        public void onDataLoaded(int nResultCode) {
                                            // Result 0 means sign-in succeeded. Any other code
                                            // re-enables the download button, if an activity is
                                            // attached, and logs the code.
                                            switch (nResultCode) {
                                                case 0:
                                                    deviceRegister(3);
                                                    break;
                                                default:
                                                    if (null != activity)
                                                        activity.setPossibleDownButton();
                                                    Log.e("Wishlist",
                                                            "signInRHProcess failed. resultCode : "
                                                                    + nResultCode);
                                                    break;
                                            }
                                        }
                                    });

                        }
                        return;
                    } else {
                        bisFreePurchase = false;
                        if (rhOperationEngine.isExistSamsungAccount(context)) {
                            deviceRegister(3);
                        } else {
                            rhOperationEngine.requireSamsungAccount(context,
                                    new IDataLoadedManager() {

                                        @Override
                                        public void onDataLoaded(int nResultCode) {
                                            switch (nResultCode) {
                                                case 0:
                                                    deviceRegister(3);
                                                    break;
                                                default:
                                                    if (null != activity)
                                                        activity.setPossibleDownButton();
                                                    Log.e("Wishlist",
                                                            "signInRHProcess failed. resultCode : "
                                                                    + nResultCode);
                                                    break;
                                            }
                                        }
                                    });

                        }
                        return;
                    }

                } else {

                    ProductIdList.clear();
                    ProductIdList.add(detailDataVO.productId);

                    // On Korean SIM devices a paid non-series item opens a pricing choice dialog
                    // instead of going straight to registration.
                    if (CommonApplication.isDeviceRegionSimKor) {

                        if (detailDataVO.pricingTypeList.size() > 0) {
                            nTotalSellingPrice = detailDataVO.pricingTypeList.get(0).discountPrice.intValue();
                            if (detailDataVO.pricingTypeList.size() > 1 && purchaseType == 1)
                                nTotalSellingPrice = detailDataVO.pricingTypeList.get(1).discountPrice.intValue();
                        } else {
                            nTotalSellingPrice = 0;
                        }

                        if (nTotalSellingPrice.intValue() == 0 && isFreeContentType(0) && !bCheckSubsubscriptions) {
                            bisFreePurchase = true;
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                deviceRegister(3);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context,
                                        new IDataLoadedManager() {

                                            @Override
                                            public void onDataLoaded(int nResultCode) {
                                                switch (nResultCode) {
                                                    case 0:
                                                        deviceRegister(3);
                                                        break;
                                                    default:
                                                        if (null != activity)
                                                            activity.setPossibleDownButton();
                                                        Log.e("Wishlist",
                                                                "signInRHProcess failed. resultCode : "
                                                                        + nResultCode);
                                                        break;
                                                }
                                            }
                                        });

                            }
                            return;
                        } else {

                            bisFreePurchase = false;
                            // The view gets the whole pricing list, so every option can be
                            // offered.
                            purchaseDetailView = new PopupDetailSinglePurchaseView(context,
                                    detailDataVO.pricingTypeList);

                            AlertDialog.Builder showAlertMessage = new AlertDialog.Builder(context);
                            showAlertMessage.setTitle(R.string.st_subcription_popup);
                            showAlertMessage.setView(purchaseDetailView);
                            // The OK button hands the choice to singleDetailPricingTypeListener.
                            // Nothing here reads the choice.
                            showAlertMessage.setPositiveButton(R.string.btn_ok, singleDetailPricingTypeListener);
                            showAlertMessage.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // cancel() also fires the cancel listener set below, so
                                    // mPopupCancel runs here as well as on a back-press or outside
                                    // touch.
                                    arg0.cancel();
                                    activity.changePressBtnState(false);

                                }
                            });

                            alertPurchase = showAlertMessage.create();
                            // The dialog is kept in alertPurchase so that other code can reach it
                            // after show() returns.
                            alertPurchase.setOnCancelListener(mPopupCancel);

                            alertPurchase.show();
                            return;
                        }
                    } else {
                    	// Outside Korean SIM regions, non-series items are priced the same way as
                    	// series items and follow the same free or paid route.
                    	if ( detailDataVO.pricingTypeList.size() > 0 )
                    	{
                    		nTotalSellingPrice = detailDataVO.pricingTypeList.get(0).discountPrice.intValue();
                    		if ( detailDataVO.pricingTypeList.size() > 1 )
                    			if ( purchaseType == 1 )
                    				nTotalSellingPrice = detailDataVO.pricingTypeList.get(1).discountPrice.intValue();
                    	} else {
                    		nTotalSellingPrice = 0;
                    	}

                        // The same free test as in the series case: the price is 0,
                        // isFreeContentType(0) holds and subscriptions are not being checked.
                        if (nTotalSellingPrice.floatValue() == 0 && isFreeContentType(0) && !bCheckSubsubscriptions) {
                            bisFreePurchase = true;
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                deviceRegister(3);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context,
                                        new IDataLoadedManager() {

                                            @Override
                                            public void onDataLoaded(int nResultCode) {
                                                switch (nResultCode) {
                                                    case 0:
                                                        deviceRegister(3);
                                                        break;
                                                    default:
                                                        if (null != activity)
                                                            activity.setPossibleDownButton();
                                                        Log.e("Wishlist",
                                                                "signInRHProcess failed. resultCode : "
                                                                        + nResultCode);
                                                        break;
                                                }
                                            }
                                        });

                            }
                            return;
                        } else {
                            // A paid item here skips the choice dialog and goes to account check
                            // and registration, like a free one.
                            bisFreePurchase = false;
                            if (rhOperationEngine.isExistSamsungAccount(context)) {
                                deviceRegister(3);
                            } else {
                                rhOperationEngine.requireSamsungAccount(context,
                                        new IDataLoadedManager() {

                                            @Override
                                            public void onDataLoaded(int nResultCode) {
                                                switch (nResultCode) {
                                                    case 0:
                                                        deviceRegister(3);
                                                        break;
                                                    default:
                                                        if (null != activity)
                                                            activity.setPossibleDownButton();
                                                        Log.e("Wishlist",
                                                                "signInRHProcess failed. resultCode : "
                                                                        + nResultCode);
                                                        break;
                                                }
                                            }
                                        });

                            }
                            return;
                        }

                    }

                }
            }
        }

    }

}
