package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListener;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.view.PopPhonePaymentChoiceView;
import com.sec.readershub2.store.payment.view.PopPurchaseSelectDateView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Purchase state lives in static fields that all instances share. The response objects
 * pricingTypeListVO and orderPaymentMethodVO are kept per instance.
 */
public class PopupPurchaseEngine
{

    /**
     * This one value is compared against both the chosen order type and the order type of each
     * past purchase entry.
     */
    public static int ORDER_TYPE_SERIES_PURCHASE = 2;

    public static int nChoiceIndex = 0;
    public static String thumbnailImageUrl = "";
    public static String strWriters = "";
    public static String strPackageYn = "";
    public static String deviceId = "";
    public static String userId = "";
    public static String uniqueId = "";
    public static ArrayList<String> ProductIdList = new ArrayList<String>();
    public static String strSubScriptionStartDate = "";
    public static String strCouponCode = "";

    public static int pricingTypeCode = 0;
    public static int nOrderType = 0;


    public static PopPhonePaymentChoiceView paymentChoiceView = null;
    public static CustomProgressDialog pdShowPopupSingle = null;


    private static DetailDataVO detailDataVO = null;


    // member
    public PricingTypeListVO pricingTypeListVO;
    public OrderPaymentMethodVO orderPaymentMethodVO;

    private boolean icsDeviceId;
    private String mUserID;
    public AlertDialog rhAlertBulder;

    Context context;
    OnPopupClickListener purchaseListener;
    public DetailActivity_v12 activity;




    /**
     * Runs two chained requests, the pricing types and then the payment methods, and opens one of
     * three flows: subscription date picker, free order, or payment method choice. If the detail
     * data has no pricing types, nothing is requested.
     */
    private void doSeriesPurchase() {

        if (pdShowPopupSingle == null) {
        }

        Resources resource = context.getResources();


        if (detailDataVO.pricingTypeList != null && detailDataVO.pricingTypeList.size() > 0) {

            // Always the first pricing type. nChoiceIndex, pricingTypeCode and nOrderType are
            // static, and both callbacks read them later, so any change to them before the
            // responses arrive changes what the callbacks use.
            nChoiceIndex = 0;

            pricingTypeCode = detailDataVO.pricingTypeList.get(nChoiceIndex).pricingTypeCode;
            nOrderType = detailDataVO.pricingTypeList.get(nChoiceIndex).orderType;

            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "pricingTypeCode = " + pricingTypeCode);

            // GetPricingTypeList
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            DeviceInfo deviceInfo = instance.getDeviceInfo();

            PricingTypeListVOEngine.ContentsList object = new PricingTypeListVOEngine.ContentsList();
            String ip = "/product/%s/pricingTypes";
            // For example, productId "123" gives "/product/123/pricingTypes".
            String IP = String.format(ip, detailDataVO.productId);

            Map<String, Object> param = new HashMap<String, Object>();

            deviceId = deviceInfo.deviceId;
            userId = mUserID;
            uniqueId = deviceInfo.uniqueId;


            // When icsDeviceId is false, a fixed device string is sent instead of the real id. The
            // deviceId field still holds the real id, and that is what gets logged.
            if (icsDeviceId) {
                param.put("deviceId", deviceId);

            } else {
                param.put("deviceId", "SHV-E140S");

            }



            param.put("userId", userId);

            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "deviceId =" + deviceId);
            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "userId =" + userId);
            Log.e("PopupPurchaseEngine", Print.i() + "strPackageYn =" + strPackageYn);
            Log.e("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);

            // Handler() with no argument binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread. Both nested handlers then run
            // on that same thread.
            NetworkEngine.request((byte) 0, IP, param, object, new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    // Runs for every response, including a null one, before any result check.
                    if (activity != null) {
                        activity.setPossibleDownButton();
                    }

                    // A null result ends the flow here: the progress dialog is closed and the user
                    // gets no message.
                    if (msg.obj == null) {
                        Log.e("PopupPurchaseEngine", "JSON result is null");

                        if (pdShowPopupSingle != null) pdShowPopupSingle.dismiss();
                        pdShowPopupSingle = null;

                    } else {

                        // member
                        pricingTypeListVO = (PricingTypeListVO) msg.obj;

                        // check Already Purchase
                        boolean bAlreadyPurchase = false;

                        // Counts as already bought only when the chosen order type is a series
                        // purchase and some earlier purchase entry also has that order type. For
                        // any other order type the flag stays false and the payment method request
                        // always follows.
                        if (pricingTypeListVO.product.purchaseList != null) {

                            for (int ij = 0; ij < pricingTypeListVO.product.purchaseList.size(); ij++) {

                                if (nOrderType == ORDER_TYPE_SERIES_PURCHASE) {

                                    // orderType is boxed. Comparing it with an int unboxes it, so
                                    // a null entry would throw without this check.
                                    if (pricingTypeListVO.product.purchaseList.get(ij).orderType != null) {
                                        if ((pricingTypeListVO.product.purchaseList.get(ij).orderType == ORDER_TYPE_SERIES_PURCHASE)) {
                                            Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");

                                            bAlreadyPurchase = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }


                        if (bAlreadyPurchase) {

                            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "Aleardy purchased");

                            // When already purchased, the progress dialog is closed before the
                            // toast, and no payment request is made.
                            if (pdShowPopupSingle != null) pdShowPopupSingle.dismiss();
                            pdShowPopupSingle = null;
                            // Already purchase
                            Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();

                        } else {

                            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "purchasable");

                            if (pdShowPopupSingle == null) {
                            }

                            // Order Payment Method
                            OrderPaymentMethodVOEngine.ContentsList object = new OrderPaymentMethodVOEngine.ContentsList();
                            String IP = "/order/paymentMethod";

                            Map<String, Object> param = new HashMap<String, Object>();
                            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                            DeviceInfo deviceInfo = instance.getDeviceInfo();

                            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "orderType = " + nOrderType);

                            param.put("deviceId", deviceInfo.deviceId);
                            param.put("userId", mUserID);

                            // The product id comes from the pricing response, not from the detail
                            // data, and the count is always "1".
                            param.put("productIdList",  pricingTypeListVO.product.productId);
                            param.put("productIdCount", "1");

                            // buy Type
                            param.put("orderType", nOrderType);

                            NetworkEngine.request((byte) 1, IP, param, object, new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.obj == null) {
                                        Log.e("PopupPurchaseEngine", "JSON result is null");

                                        if (pdShowPopupSingle != null) pdShowPopupSingle.dismiss();
                                        pdShowPopupSingle = null;

                                    } else {

                                        // member
                                        orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;

                                        if (Log.V_ENABLED)
                                            Log.v("PopupPurchaseEngine", "contentType = " + pricingTypeListVO.product.contentType);
                                        if (Log.V_ENABLED)
                                            Log.v("PopupPurchaseEngine", "orderType = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue());
                                        if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "pricingTypeCode = " + pricingTypeCode);
                                        if (Log.V_ENABLED)
                                            Log.v("PopupPurchaseEngine", "discountPrice = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue());
                                        if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "ProductIdList.size() = " + ProductIdList.size());

                                        // Subscription type
                                        if (pricingTypeListVO.product.contentType.equals("04")
                                                && pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType == 4) {

                                            // let the user pick the subscription start date first

                                            final PopPurchaseSelectDateView popSelectDateView = new PopPurchaseSelectDateView(context);

                                            rhAlertBulder = new RHAlertBuilder(context)
                                                    .setTitle(R.string.purchase_news_subscribe_setup).setView(popSelectDateView)
                                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            strSubScriptionStartDate = popSelectDateView.getSelectedDate();

                                                            // With an empty date the dialog just closes, and no
                                                            // payment popup follows.
                                                            if (strSubScriptionStartDate.isEmpty() == false) {

                                                                if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "strSubScriptionStartDate = " + popSelectDateView.getSelectedDate());

                                                                paymentChoiceView =
                                                                        new PopPhonePaymentChoiceView(context, pricingTypeListVO, orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl,
                                                                                strWriters, nOrderType, strSubScriptionStartDate);
                                                                // The popup is shown first and then handed back to
                                                                // the view, so the view can reach the popup that
                                                                // contains it.
                                                                CustomPopup popView =
                                                                        CustomPopup.showAlertMessage(context, 3, resource.getString(R.string.select_payment_method), paymentChoiceView, null, null,
                                                                                purchaseListener);
                                                                paymentChoiceView.setCustomPopupInfo(popView, purchaseListener);
                                                            }

                                                        }
                                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // User cancelled the dialog, do nothing;
                                                        }
                                                    }).show();

                                        }

                                        // is free purchase
                                        else if ((pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice == 0) && (ProductIdList.size() > 0)) {

                                            // just request OrderPurchase
                                            strCouponCode = "";
                                            // Content types "03" and "04" get today's date as the
                                            // start date. Every other type sends an empty start
                                            // date.
                                            if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04"))
                                                strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                            else
                                                strSubScriptionStartDate = "";

                                            // UNI PAYMENT
                                            Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);

                                            RequestOrderFreePurchase(ProductIdList.get(0), strSubScriptionStartDate, strCouponCode);

                                        } else {

                                            // Subscription SetDate
                                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);

                                            // payment type show
                                            paymentChoiceView =
                                                    new PopPhonePaymentChoiceView(context, pricingTypeListVO, orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl, strWriters,
                                                            nOrderType, strSubScriptionStartDate);
                                            CustomPopup popView =
                                                    CustomPopup.showAlertMessage(context, 3,
                                                            resource.getString(R.string.select_payment_method), paymentChoiceView, null, null, purchaseListener);
                                            paymentChoiceView.setCustomPopupInfo(popView, purchaseListener);
                                        }


                                        // This also runs in the subscription branch right after
                                        // show() returns, so the progress dialog closes while the
                                        // date picker is still waiting for the user.
                                        if (pdShowPopupSingle != null) pdShowPopupSingle.dismiss();
                                        pdShowPopupSingle = null;
                                    }

                                }
                            });


                        }
                    }

                }

            });


        }

    }




}
