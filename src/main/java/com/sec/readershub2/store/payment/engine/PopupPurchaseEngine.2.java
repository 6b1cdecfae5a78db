package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IPurchaseDataLoadedManager;
import com.sec.readershub2.store.common.engine.PostPurchaseEngine;
import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListener;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.EasyBuyPurchaseVO;
import com.sec.readershub2.store.payment.model.InicisPurchaseRequestVO;
import com.sec.readershub2.store.payment.model.OrderFreePurchaseVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PaymentInfo;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.model.PurchaseProductInfo;
import com.sec.readershub2.store.payment.view.BillingActivity;
import com.sec.readershub2.store.payment.view.PopPhonePaymentChoiceView;
import com.sec.readershub2.store.payment.view.PopPurchaseSelectDateView;
import com.sec.readershub2.store.payment.view.PopupSinglePurchaseView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * Drives the purchase popups of the detail screen: the pricing type choice,
 * the payment method choice and the handling of the order results.
 */
public class PopupPurchaseEngine {
    private final String DBG_STR = "PopupPurchaseEngine";
    /**
     * This is the upper bound for orders in the Korean SIM region, and a total must be strictly
     * below it. It is public and not final, so it can be changed at runtime.
     */
    public static int RESTRICT_PRICE = 300000;
    
    // minimum card price taken from the store data
    private float minCardPrice = 0f;

    public static int ORDER_TYPE_SINGLE_PURCHASE = 1; // 단행본 구매
    public static int ORDER_TYPE_SERIES_PURCHASE = 2; // 단행본 연재물 구매
    public static int ORDER_TYPE_SINGLE_RENT = 3; // 단행본 대여
    public static int ORDER_TYPE_SUBCRIPTION_PURCHASE = 4; // 구독

    /**
     * The static fields below are shared by every engine instance. The listeners and handlers read
     * them when responses arrive, so they hold whatever the latest flow wrote.
     */
    public static int nChoiceIndex = 0;
    public static String thumbnailImageUrl = "";
    public static String strWriters = "";
    public static String strPackageYn = "";

    public static String deviceId = "";
    public static String userId = "";
    public static String uniqueId = "";

    /**
     * Product ids of the current order. Free single orders use only its first entry, and multi
     * free orders join all entries with "@".
     */
    public static ArrayList<String> ProductIdList = new ArrayList();
    /**
     * The total is kept as a Number. Korean SIM region checks read its intValue, and other regions
     * read its floatValue.
     */
    public static Number nTotalSellingPrice = 0;
    public static int nTotalSellingCount = 0;
    public static int nTotalOrderFailCount = 0;
    public static String strPaymentType = "";
    public static String strSubScriptionStartDate = "";
    public static String strCouponCode = "";

    public static String strProductTitle = "";

    public static int pricingTypeCode = 0;
    public static int nOrderType = 0;
    public static String orderId = "";
    public static String paymentId = "";

    /**
     * Arguments of the free order, kept for the single retry after device re-registration on
     * result code 4102.
     */
    public static String OrderFreeProductId = "";
    public static String OrderFreeSubScriptionStartDate = "";
    public static String OrderFreeCouponCode = "";

    public PricingTypeListVO pricingTypeListVO = new PricingTypeListVO();

    public OrderPaymentMethodVO orderPaymentMethodVO = new OrderPaymentMethodVO();
    public OrderPaymentMethodVO uniPaymentMethodVO = new OrderPaymentMethodVO();

    public static PopupSinglePurchaseView purchaseView = null;
    public static PopPhonePaymentChoiceView paymentChoiceView = null;
    private PopupCommonMessageView commonView;
    public ArrayList<PurchaseProductInfo> ExceptProductIdList = new ArrayList<PurchaseProductInfo>();
    public ArrayList<PurchaseProductInfo> alreadyPurchaseProductList = new ArrayList<PurchaseProductInfo>();
    public ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList> orderableList = new ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList>();
    public ArrayList<PurchaseProductInfo> oderafailProductList = new ArrayList<PurchaseProductInfo>();
    private boolean icsDeviceId = true;
    public static CustomProgressDialog pdShowPopupSingle = null;
    private RHOperationEngine rhOperationEngine;
    public AlertDialog rhAlertBulder = null;
    public boolean bisFreePurchase = false;
    public AlertDialog alertPurchase = null;
    public int purchaseType = 0;
    private String mUserID = "";
    Context context;
    public DetailActivity_v12 activity;
    private NumberFormat numberFormat;
    /**
     * The context must be a DetailActivity_v12, or the cast throws. nChoiceIndex, bisFreePurchase
     * and alertPurchase are reset here. All other static purchase state keeps the values left by
     * earlier engines.
     */
    public PopupPurchaseEngine(Context context) {
        this.context = context;
        activity = (DetailActivity_v12) context;
        rhOperationEngine = RHOperationEngine.getInstance();
        bisFreePurchase = false;
        nChoiceIndex = 0;
        alertPurchase = null;

        numberFormat = NumberFormat.getInstance();
        // Two fraction digits are always shown. For example, 1500 formats as "1,500.00" in an
        // English locale.
        numberFormat.setMinimumFractionDigits(2);
        settingUserId();
        
        // Without store data, minCardPrice stays 0. Outside the Korean SIM region every
        // non-negative total then passes the card price check.
        if(StoreDataContainer.getStoreData() != null){
        	minCardPrice = StoreDataContainer.getStoreData().minCardPrice.floatValue();
            if (Log.V_ENABLED) Log.e(DBG_STR, Print.i() + "minCardPrice = " + minCardPrice);
        }

    }

    private static DetailDataVO detailDataVO = null;

    /**
     * Single purchase from the pricing type popup. It checks earlier purchases against the chosen
     * pricing type, asks the server for payment methods, and then opens the date picker, the free
     * order or the payment method popup.
     */
    OnPopupClickListenerWinset singlePricingTypeListener = new OnPopupClickListenerWinset() {
        @Override
        public void onClick(CustomPopupWinset popup, int mPos) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            // Where the purchase view popup is opened, the button array is {cancel, buy}, so
            // position 1 is buy. Any other position only re-enables the download button.
            if (mPos == 1) {
                if (pricingTypeListVO.product.pricingTypeList != null) {
                    if (pricingTypeListVO.product.pricingTypeList.size() > 0) {
                        // The choice is read from the static purchaseView, so that view must exist
                        // before this listener fires. nChoiceIndex is static and is read again by
                        // the response handler below when the payment methods arrive.
                        nChoiceIndex = purchaseView.nChoiceIndex;

                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nChoiceIndex =" + nChoiceIndex);
                        final Resources resource = context.getResources();
                        boolean alreadyBuy = false;
                        pricingTypeCode = pricingTypeListVO.product.pricingTypeList
                                .get(nChoiceIndex).pricingTypeCode.intValue();
                        nOrderType = pricingTypeListVO.product.pricingTypeList
                                .get(nChoiceIndex).orderType.intValue();
                        if (pricingTypeListVO.product.purchaseList != null) {
                            for (int index = 0; index < pricingTypeListVO.product.purchaseList.size(); index++) {

                                // A single purchase is blocked by any earlier single, series or
                                // subscription purchase. A rental follows the same rule, and an
                                // earlier rental alone never blocks either one. Purchase rows with
                                // a null orderType are skipped.
                                if (nOrderType == ORDER_TYPE_SINGLE_PURCHASE) {
                                    if (pricingTypeListVO.product.purchaseList.get(index).orderType != null) {
                                        int purchasedOrderType = pricingTypeListVO.product.purchaseList.get(index).orderType.intValue();
                                        if (purchasedOrderType == ORDER_TYPE_SINGLE_PURCHASE
                                                || purchasedOrderType == ORDER_TYPE_SERIES_PURCHASE
                                                || purchasedOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                            alreadyBuy = true;
                                        }
                                    }
                                    if (alreadyBuy == true) {
                                        Log.e(DBG_STR, Print.i() + "Aleardy purchased");
                                        break;
                                    }
                                } else if (nOrderType == ORDER_TYPE_SINGLE_RENT) {
                                    if (pricingTypeListVO.product.purchaseList.get(index).orderType != null) {
                                        int purchasedOrderType = pricingTypeListVO.product.purchaseList.get(index).orderType.intValue();
                                        if (purchasedOrderType == ORDER_TYPE_SINGLE_PURCHASE
                                                || purchasedOrderType == ORDER_TYPE_SERIES_PURCHASE
                                                || purchasedOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                            alreadyBuy = true;
                                        }
                                    }
                                    if (alreadyBuy == true) {
                                        Log.e(DBG_STR, Print.i() + "Aleardy purchased");
                                        break;
                                    }
                                } else if (nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                    if (pricingTypeListVO.product.purchaseList.get(index).orderType != null) {
                                        if (pricingTypeListVO.product.purchaseList.get(index).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE) {
                                            alreadyBuy = true;
                                            Log.e(DBG_STR, Print.i() + "Aleardy purchased");
                                            break;
                                        } else if (pricingTypeListVO.product.purchaseList.get(index).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                            // For content type "04", an existing subscription does
                                            // not block at this point. The start date picked later
                                            // is checked against each existing subscription in the
                                            // date picker's OK handler. Other content types check
                                            // today's date against every past subscription period
                                            // with checkSubscribePossible.
                                            if (!pricingTypeListVO.product.contentType.equals("04")) {

                                                Date pastSubStartDate = pricingTypeListVO.product.purchaseList.get(index).startDate;
                                                Date pastSubEndDate = pricingTypeListVO.product.purchaseList.get(index).dueDate;
                                                Date subStartDate = DateFormatEngine.getInstance().getCurDate();

                                                if (!DateFormatEngine.getInstance().checkSubscribePossible(pastSubStartDate, pastSubEndDate, subStartDate)) {
                                                    alreadyBuy = true;
                                                    Log.e(DBG_STR, Print.i() + "Aleardy purchased");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The progress dialog is closed here because the purchase stops at the
                        // toast and no response handler will close it.
                        if (alreadyBuy) {
                            if (pdShowPopupSingle != null) {
                                pdShowPopupSingle.dismiss();
                            }
                            pdShowPopupSingle = null;
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            if (pdShowPopupSingle == null) {
                            }
                            OrderPaymentMethodVOEngine.ContentsList contentsList = new OrderPaymentMethodVOEngine.ContentsList();
                            final String address = "/order/paymentMethod";

                            Map<String, Object> param = new HashMap<String, Object>();
                            RHBaseDataContainer rhBasdataContainer = RHBaseDataContainer.getInstance();
                            DeviceInfo deviceInfo = rhBasdataContainer.getDeviceInfo();

                            // This is a single product request. productIdList holds the one
                            // product id, productIdCount is "1" and orderType comes from the
                            // chosen pricing type.
                            param.put("deviceId", deviceInfo.deviceId);
                            param.put("userId", mUserID);
                            param.put("productIdList", pricingTypeListVO.product.productId);
                            param.put("productIdCount", "1");
                            param.put("orderType", nOrderType);
                            NetworkEngine.request(
                                    (byte) 1, address, param, contentsList,
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            // A null body means the payment method request gave no
                                            // result. Only the progress dialog is closed and no
                                            // popup is shown.
                                            if (msg.obj == null) {
                                                Log.e(DBG_STR, "JSON result is null");
                                                if (pdShowPopupSingle != null) {
                                                    pdShowPopupSingle.dismiss();
                                                }
                                                pdShowPopupSingle = null;
                                                return;
                                            }
                                            orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;

                                            if (pricingTypeListVO.product.pricingTypeList != null) {
                                                if (pricingTypeListVO.product.pricingTypeList.size() > 0) {
                                                    if (Log.V_ENABLED)
                                                        Log.v(DBG_STR, "contentType = " + pricingTypeListVO.product.contentType);
                                                    if (Log.V_ENABLED)
                                                        Log.v(DBG_STR, "orderType = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue());
                                                    if (Log.V_ENABLED)
                                                        Log.v(DBG_STR, "discountPrice = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue());
                                                    if (Log.V_ENABLED)
                                                        Log.v(DBG_STR, "ProductIdList.size() = " + ProductIdList.size());
                                                    // A subscription to content type "04" asks for a
                                                    // start date first. The order continues only from
                                                    // the OK button and only when the picked date is not
                                                    // empty. Cancel leaves the order where it is.
                                                    if (pricingTypeListVO.product.contentType
                                                            .equals("04")
                                                            && nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                                        final PopPurchaseSelectDateView popSelectDateView = new PopPurchaseSelectDateView(context);

                                                        rhAlertBulder = new RHAlertBuilder(context)
                                                                .setTitle(R.string.purchase_news_subscribe_setup)
                                                                .setView(popSelectDateView)
                                                                .setPositiveButton(R.string.btn_ok,
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                strSubScriptionStartDate = popSelectDateView.getSelectedDate();

                                                                                if (Log.V_ENABLED) Log.v(DBG_STR, "strSubScriptionStartDatee = " + strSubScriptionStartDate);

                                                                                boolean overlapSub = false;
                                                                                if (!strSubScriptionStartDate.isEmpty()) {
                                                                                    if (pricingTypeListVO.product.purchaseList != null) {
                                                                                        for (int index = 0; index < pricingTypeListVO.product.purchaseList.size(); index++) {
                                                                                            if (nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                                                                                if (pricingTypeListVO.product.purchaseList.get(index).orderType != null) {
                                                                                                    if (pricingTypeListVO.product.purchaseList.get(index).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                                                                                        Date pastSubStartDate = pricingTypeListVO.product.purchaseList.get(index).startDate;
                                                                                                        Date pastSubEndDate = pricingTypeListVO.product.purchaseList.get(index).dueDate;
                                                                                                        Date subStartDate = DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);

                                                                                                        if (!DateFormatEngine.getInstance().checkSubscribePossible(pastSubStartDate, pastSubEndDate, subStartDate)) {
                                                                                                            overlapSub = true;
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                    if (overlapSub == true) {
                                                                                        if (pdShowPopupSingle != null) {
                                                                                            pdShowPopupSingle.dismiss();
                                                                                        }
                                                                                        pdShowPopupSingle = null;
                                                                                        Toast.makeText(context,
                                                                                                context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT)
                                                                                                .show();

                                                                                    } else {
                                                                                        // A zero discount price with at least one entry in
                                                                                        // ProductIdList goes to the free order. The picked
                                                                                        // start date is replaced by today's date here. The
                                                                                        // product id comes from the chosen pricing type, not
                                                                                        // from ProductIdList.
                                                                                        if (pricingTypeListVO.product.pricingTypeList
                                                                                                .get(nChoiceIndex).discountPrice.floatValue() == 0.0F && ProductIdList.size() > 0) {

                                                                                            strCouponCode = "";
                                                                                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                                                                            RequestOrderFreePurchase(
                                                                                                    pricingTypeListVO.product.pricingTypeList
                                                                                                            .get(nChoiceIndex).productId,
                                                                                                    strSubScriptionStartDate, strCouponCode);
                                                                                        } else {
                                                                                            paymentChoiceView = new PopPhonePaymentChoiceView(
                                                                                                    context, pricingTypeListVO,
                                                                                                    orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);

                                                                                            CustomPopup popView = CustomPopup
                                                                                                    .showAlertMessage(
                                                                                                            context,
                                                                                                            3,
                                                                                                            resource.getString(R.string.pop_pay_method),
                                                                                                            paymentChoiceView, null,
                                                                                                            null, purchaseListener);

                                                                                            paymentChoiceView.setCustomPopupInfo(popView,
                                                                                                    purchaseListener);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        })
                                                                .setNegativeButton(R.string.cancel,
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                Log.e(DBG_STR, "setNegativeButton");
                                                                            }
                                                                        }).show();

                                                    }
                                                    else if (pricingTypeListVO.product.pricingTypeList
                                                            .get(nChoiceIndex).discountPrice.floatValue() == 0.0F && ProductIdList.size() > 0) {

                                                        strCouponCode = "";

                                                        // Content types "03" and "04" send today's date as
                                                        // the start date; every other type sends an empty
                                                        // string.
                                                        if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04")) {
                                                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                                        } else {
                                                            strSubScriptionStartDate = "";
                                                        }

                                                        Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);

                                                        RequestOrderFreePurchase(
                                                                ProductIdList.get(0),
                                                                strSubScriptionStartDate, strCouponCode);
                                                    }
                                                    else {
                                                        strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);

                                                        paymentChoiceView = new PopPhonePaymentChoiceView(
                                                                context, pricingTypeListVO,
                                                                orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);

                                                        CustomPopup popView = CustomPopup
                                                                .showAlertMessage(
                                                                        context,
                                                                        3,
                                                                        resource.getString(R.string.select_payment_method),
                                                                        paymentChoiceView, null,
                                                                        null, purchaseListener);

                                                        paymentChoiceView.setCustomPopupInfo(popView,
                                                                purchaseListener);
                                                    }
                                                }
                                            }
                                            // The progress dialog is closed once the payment
                                            // method response has been handled, whichever popup
                                            // was opened or none.
                                            if (pdShowPopupSingle != null) {
                                                pdShowPopupSingle.dismiss();
                                            }
                                            pdShowPopupSingle = null;
                                        }
                                    });
                        }
                    }
                }
            }
        }
    };

    DialogInterface.OnClickListener singleDetailPricingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            // If a Samsung account already exists, deviceRegister is called right away. Otherwise
            // it is called only after the account request reports result 0. Any other result
            // re-enables the download button and stops.
            if (rhOperationEngine.isExistSamsungAccount(context)) {
                deviceRegister(3);
            } else {
                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                    @Override
                    public void onDataLoaded(int nResultCode) {
                        switch (nResultCode) {
                            case 0:
                                deviceRegister(3);
                                break;
                            default:
                                if (activity != null) {
                                    activity.setPossibleDownButton();
                                }

                                Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
                                break;
                        }
                    }
                });
            }

        }

    };

    DialogInterface.OnClickListener seriesDetailPricingTypeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // The same account rule as the single detail listener applies, with deviceRegister
            // called with 4.
            if (rhOperationEngine.isExistSamsungAccount(context)) {
                deviceRegister(4);
            } else {
                rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
                    @Override
                    public void onDataLoaded(int nResultCode) {
                        switch (nResultCode) {
                            case 0:
                                deviceRegister(4);
                                break;
                            default:
                                if (activity != null) {
                                    activity.setPossibleDownButton();
                                }

                                Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
                                break;
                        }
                    }
                });
            }

        }
    };

    /**
     * Multi-product purchase. The total, the number left for sale and the failed count come from
     * the static nTotalSellingPrice, nTotalSellingCount and nTotalOrderFailCount.
     */
    DialogInterface.OnClickListener multiPricingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            final Resources resource = context.getResources();
            // In the Korean SIM region, the total must be strictly below RESTRICT_PRICE. For
            // example, 299999 goes on, while 300000 only shows the limit toast. Other regions
            // instead need a total of zero or at least minCardPrice.
            if (CommonApplication.isDeviceRegionSimKor) {
                if (nTotalSellingPrice.intValue() < RESTRICT_PRICE) {
                    // A zero total orders every entry of ProductIdList at once as one free order.
                    // This branch compares intValue, so a total of 0.5 counts as free here. The
                    // other region branch compares floatValue and does not treat 0.5 as free.
                    if (nTotalSellingPrice.intValue() == 0) {
                        // product ids joined with "@"
                        String strProductIdList = "";
                        // Ids are joined with "@" and no trailing separator. For example, ["A",
                        // "B", "C"] gives "A@B@C", and an empty list gives "".
                        for (int index = 0; index < ProductIdList.size(); index++) {
                            StringBuffer tempStr = new StringBuffer();
                            if (index == 0) {
                                tempStr.append(ProductIdList.get(index));
                            } else {
                                tempStr.append(strProductIdList + "@" + ProductIdList.get(index));
                            }
                            strProductIdList = tempStr.toString();
                        }
                        if (Log.V_ENABLED) Log.e(DBG_STR, Print.i() + "strProductIdList = " + strProductIdList);

                        strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                        RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);
                    } else {
                        // When only one item is left for sale and some orders failed,
                        // ProductIdList is reset to this product alone. The single purchase popup
                        // is then shown instead of the multi payment popup. A count of 0 with a
                        // non-zero total opens neither popup.
                        if (nTotalSellingCount == 1 && nTotalOrderFailCount > 0) {
                            ProductIdList.clear();
                            ProductIdList.add(pricingTypeListVO.product.productId);

                            purchaseView = new PopupSinglePurchaseView(context,
                                    pricingTypeListVO);
                            CustomPopupWinset.showAlertMessage(
                                    context,
                                    2,
                                    resource.getString(R.string.purchase), purchaseView,
                                    new String[]{resource.getString(R.string.cancel),
                                            resource.getString(R.string.buy)},
                                    singlePricingTypeListener);
                        }

                        // The multi payment view gets the whole ProductIdList and the total. The
                        // start date is today's date for every multi order.
                        if (nTotalSellingCount > 1) {
                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                            paymentChoiceView = new PopPhonePaymentChoiceView(
                                    context, pricingTypeListVO,
                                    orderPaymentMethodVO, ProductIdList,
                                    nTotalSellingPrice, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);

                            CustomPopup popView = CustomPopup
                                    .showAlertMessage(
                                            context,
                                            3,
                                            resource.getString(R.string.select_payment_method),
                                            paymentChoiceView, null,
                                            null, purchaseListener);

                            paymentChoiceView.setCustomPopupInfo(popView,
                                    purchaseListener);
                        }
                    }

                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.temp_purchase_msg_2),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-zero total below minCardPrice matches neither case and ends here with no
                // popup and no message. While minCardPrice is still 0, every non-negative total
                // passes.
                if (nTotalSellingPrice.floatValue() == 0 || nTotalSellingPrice.floatValue() >= minCardPrice) {
                    if (nTotalSellingPrice.floatValue() == 0) {
                        String strProductIdList = "";
                        for (int index = 0; index < ProductIdList.size(); index++) {
                            StringBuffer tempStr = new StringBuffer();
                            if (index == 0) {
                                tempStr.append(ProductIdList.get(index));
                            } else {
                                tempStr.append(strProductIdList + "@" + ProductIdList.get(index));
                            }
                            strProductIdList = tempStr.toString();
                        }
                        if (Log.V_ENABLED) Log.e(DBG_STR, Print.i() + "strProductIdList = " + strProductIdList);

                        strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                        RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);

                    } else {
                        if (nTotalSellingCount == 1 && nTotalOrderFailCount > 0) {
                            ProductIdList.clear();
                            ProductIdList.add(pricingTypeListVO.product.productId);

                            purchaseView = new PopupSinglePurchaseView(context,
                                    pricingTypeListVO);
                            CustomPopupWinset.showAlertMessage(
                                    context,
                                    2,
                                    resource.getString(R.string.purchase), purchaseView,
                                    new String[]{resource.getString(R.string.cancel),
                                            resource.getString(R.string.buy)},
                                    singlePricingTypeListener);
                        }

                        if (nTotalSellingCount > 1) {
                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                            paymentChoiceView = new PopPhonePaymentChoiceView(
                                    context, pricingTypeListVO,
                                    orderPaymentMethodVO, ProductIdList,
                                    nTotalSellingPrice, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);
                            CustomPopup popView = CustomPopup
                                    .showAlertMessage(
                                            context,
                                            3,
                                            resource.getString(R.string.select_payment_method),
                                            paymentChoiceView, null,
                                            null, purchaseListener);

                            paymentChoiceView.setCustomPopupInfo(popView,
                                    purchaseListener);
                        }
                    }
                }
            }
        }

    };

    /**
     * Series purchase. It checks earlier series purchases, asks the server for payment methods,
     * and then opens the date picker, the free order or the payment method popup.
     */
    DialogInterface.OnClickListener seriesPricingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }
            final Resources resource = context.getResources();
            if (pricingTypeListVO.product.pricingTypeList != null) {
                if (pricingTypeListVO.product.pricingTypeList.size() > 0) {
                    // A series purchase always uses the first pricing type, whatever was selected
                    // before.
                    nChoiceIndex = 0;
                    boolean alreadyBuy = false;
                    pricingTypeCode = pricingTypeListVO.product.pricingTypeList
                            .get(nChoiceIndex).pricingTypeCode.intValue();
                    nOrderType = pricingTypeListVO.product.pricingTypeList
                            .get(nChoiceIndex).orderType.intValue();
                    if (Log.V_ENABLED) Log.v(DBG_STR, "pricingTypeCode = " + pricingTypeCode);
                    if (pricingTypeListVO.product.purchaseList != null) {
                        for (int index = 0; index < pricingTypeListVO.product.purchaseList.size(); index++) {

                            // Only an earlier series purchase blocks a series order. Single
                            // purchases, rentals and subscriptions recorded for the product do not
                            // block it.
                            if (nOrderType == ORDER_TYPE_SERIES_PURCHASE) {
                                if (pricingTypeListVO.product.purchaseList.get(index).orderType != null) {
                                    if (pricingTypeListVO.product.purchaseList.get(index).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE) {
                                        alreadyBuy = true;
                                        Log.e(DBG_STR, Print.i() + "Aleardy purchased");
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (alreadyBuy) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, "Aleardy purchased");
                        if (pdShowPopupSingle != null) {
                            pdShowPopupSingle.dismiss();
                        }
                        pdShowPopupSingle = null;
                        Toast.makeText(context,
                                context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        if (Log.V_ENABLED) Log.v(DBG_STR, "purchasable");
                        if (pdShowPopupSingle == null) {
                        }
                        OrderPaymentMethodVOEngine.ContentsList contentsList = new OrderPaymentMethodVOEngine.ContentsList();
                        final String address = "/order/paymentMethod";

                        Map<String, Object> param = new HashMap<String, Object>();
                        RHBaseDataContainer rhBasdataContainer = RHBaseDataContainer.getInstance();
                        DeviceInfo deviceInfo = rhBasdataContainer.getDeviceInfo();
                        if (Log.V_ENABLED) Log.v(DBG_STR, "orderType = " + nOrderType);
                        param.put("deviceId", deviceInfo.deviceId);
                        param.put("userId", mUserID);
                        param.put("productIdList", pricingTypeListVO.product.productId);
                        param.put("productIdCount", "1");
                        param.put("orderType", nOrderType);
                        NetworkEngine.request(
                                (byte) 1, address, param, contentsList,
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.obj == null) {
                                            Log.e(DBG_STR, "JSON result is null");
                                            if (pdShowPopupSingle != null) {
                                                pdShowPopupSingle.dismiss();
                                            }
                                            pdShowPopupSingle = null;
                                            return;
                                        }
                                        orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;
                                        if (Log.V_ENABLED)
                                            Log.v(DBG_STR, "contentType = " + pricingTypeListVO.product.contentType);
                                        if (Log.V_ENABLED)
                                            Log.v(DBG_STR, "orderType = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue());
                                        if (Log.V_ENABLED) Log.v(DBG_STR, "pricingTypeCode = " + pricingTypeCode);
                                        if (Log.V_ENABLED)
                                            Log.v(DBG_STR, "discountPrice = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue());
                                        if (Log.V_ENABLED)
                                            Log.v(DBG_STR, "ProductIdList.size() = " + ProductIdList.size());
                                        // Unlike the single flow, the picked date is not checked
                                        // against existing subscriptions here. An empty date
                                        // closes the picker without continuing.
                                        if (pricingTypeListVO.product.contentType
                                                .equals("04")
                                                && pricingTypeListVO.product.pricingTypeList.get(
                                                nChoiceIndex).orderType.intValue() == 4) {
                                            final PopPurchaseSelectDateView popSelectDateView = new PopPurchaseSelectDateView(context);

                                            rhAlertBulder = new RHAlertBuilder(context)
                                                    .setTitle(R.string.purchase_news_subscribe_setup)
                                                    .setView(popSelectDateView)
                                                    .setPositiveButton(R.string.btn_ok,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    strSubScriptionStartDate = popSelectDateView.getSelectedDate();
                                                                    if (!strSubScriptionStartDate.isEmpty()) {
                                                                        if (Log.V_ENABLED)
                                                                            Log.v(DBG_STR, "strSubScriptionStartDate = " + popSelectDateView.getSelectedDate());

                                                                        paymentChoiceView = new PopPhonePaymentChoiceView(
                                                                                context, pricingTypeListVO,
                                                                                orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);
                                                                        CustomPopup popView = CustomPopup
                                                                                .showAlertMessage(
                                                                                        context,
                                                                                        3,
                                                                                        resource.getString(R.string.select_payment_method),
                                                                                        paymentChoiceView, null,
                                                                                        null, purchaseListener);

                                                                        paymentChoiceView.setCustomPopupInfo(popView,
                                                                                purchaseListener);
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(R.string.cancel,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            }).show();
                                        } else if (pricingTypeListVO.product.pricingTypeList
                                                .get(nChoiceIndex).discountPrice.floatValue() == 0.0F && ProductIdList.size() > 0) {
                                            strCouponCode = "";

                                            if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04")) {
                                                strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                            } else {
                                                strSubScriptionStartDate = "";
                                            }

                                            Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);

                                            RequestOrderFreePurchase(
                                                    ProductIdList.get(0),
                                                    strSubScriptionStartDate, strCouponCode);
                                        } else {
                                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                            paymentChoiceView = new PopPhonePaymentChoiceView(
                                                    context, pricingTypeListVO,
                                                    orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl, strWriters, nOrderType, strSubScriptionStartDate);
                                            CustomPopup popView = CustomPopup
                                                    .showAlertMessage(
                                                            context,
                                                            3,
                                                            resource.getString(R.string.select_payment_method),
                                                            paymentChoiceView, null,
                                                            null, purchaseListener);

                                            paymentChoiceView.setCustomPopupInfo(popView,
                                                    purchaseListener);
                                        }

                                        if (pdShowPopupSingle != null) {
                                            pdShowPopupSingle.dismiss();
                                        }
                                        pdShowPopupSingle = null;
                                    }
                                });
                    }

                }
            }
        }
    };

    /**
     * Buttons of the payment method popup. The final total, payment type, product ids and coupon
     * code are taken from paymentChoiceView.
     */
    OnPopupClickListener purchaseListener = new OnPopupClickListener() {

        @Override
        public void onClick(CustomPopup popup, int mPos) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }
            switch (mPos) {
                // Position 0 closes without ordering; only position 1 places an order.
                case 0: {
                    if (Log.V_ENABLED) Log.v("BBB", Print.i() + "case 0");
                    break;
                }
                case 1: {
                    if (Log.V_ENABLED) Log.v("BBB", Print.i() + "case 1");
                    // The total is re-read from the payment choice view before the region checks,
                    // and it replaces the static total used by the billing screen.
                    nTotalSellingPrice = paymentChoiceView.nTotalSellingPrice;

                    if (CommonApplication.isDeviceRegionSimKor) {
                        if (nTotalSellingPrice.intValue() < RESTRICT_PRICE) {
                            strPaymentType = paymentChoiceView.strPaymentType;
                            String productId = paymentChoiceView.strProductIdList;
                            strCouponCode = paymentChoiceView.strCouponCode;

                            // A start date is sent only for subscription orders; every other order
                            // type clears it.
                            if (nOrderType != ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                strSubScriptionStartDate = "";
                            }
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nOrderType =" + nOrderType);
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "productId =" + productId);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "strPaymentType =" + strPaymentType);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "nTotalSellingPrice =" + nTotalSellingPrice);
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strCouponCode =" + strCouponCode);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "strSubScriptionStartDate =" + strSubScriptionStartDate);
                            // The Korean SIM region pays through RequestInicisPurchase and other
                            // regions through RequestEasyBuyPurchase. A zero total goes to the
                            // free order in both.
                            if (nTotalSellingPrice.intValue() == 0) {
                                RequestOrderFreePurchase(productId, strSubScriptionStartDate,
                                        strCouponCode);
                            } else {
                                RequestInicisPurchase(productId, strSubScriptionStartDate,
                                        strCouponCode, nOrderType);
                            }
                        } else {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.temp_purchase_msg_2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-zero total below minCardPrice places no order and shows no
                        // message.
                        if (nTotalSellingPrice.floatValue() == 0 || nTotalSellingPrice.floatValue() >= minCardPrice) {
                            strPaymentType = paymentChoiceView.strPaymentType;
                            String productId = paymentChoiceView.strProductIdList;
                            strCouponCode = paymentChoiceView.strCouponCode;

                            if (nOrderType != ORDER_TYPE_SUBCRIPTION_PURCHASE) {
                                strSubScriptionStartDate = "";
                            }
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nOrderType =" + nOrderType);
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "productId =" + productId);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "strPaymentType =" + strPaymentType);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "nTotalSellingPrice =" + nTotalSellingPrice);
                            if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strCouponCode =" + strCouponCode);
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, Print.i() + "strSubScriptionStartDate =" + strSubScriptionStartDate);
                            if (nTotalSellingPrice.floatValue() == 0) {
                                RequestOrderFreePurchase(productId, strSubScriptionStartDate,
                                        strCouponCode);
                            } else {
                                RequestEasyBuyPurchase(productId, strSubScriptionStartDate,
                                        strCouponCode, nOrderType);
                            }
                        }
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Result of the Inicis order. arg1 carries the result code and obj the parsed body. A body
     * opens BillingActivity with the order data.
     */
    public Handler mPurchaseInicisHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            switch (msg.arg1) {
                case 6003: {
                    Log.e(DBG_STR, "#resultCode = 6003");
                    Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                default: {
                    DebugUtil.showDebugToast(context, "resultCode : " + String.valueOf(msg.arg1),
                            Toast.LENGTH_SHORT);
                    break;
                }
            }

            // This check runs after the switch whatever the result code was. With 6003 and a
            // non-null body, the already-purchased toast is shown and the billing screen is still
            // opened.
            if (msg.obj == null) {
                Log.e(DBG_STR, "JSON result is null");
            } else {
                InicisPurchaseRequestVO resultData = (InicisPurchaseRequestVO) msg.obj;
                // orderId and paymentId are static and are only overwritten when the response
                // carries them. A missing value in the body keeps the one left by the previous
                // order.
                if (resultData.orderId != null) {
                    orderId = resultData.orderId;
                }
                if (resultData.paymentId != null) {
                    paymentId = resultData.paymentId;
                }
                String returnParam1 = resultData.returnParam1;
                String returnParam2 = resultData.returnParam2;
                int retryCount = resultData.retryCount.intValue();
                String productIdList = pricingTypeListVO.product.productId;

                strProductTitle = paymentChoiceView.strProductTitle;

                // The total is truncated to an int for the billing screen, so 1500.75 is sent as
                // 1500. The whole static ProductIdList is passed, not the single product id read
                // above.
                PaymentInfo paymentInfo = new PaymentInfo(ProductIdList, strProductTitle,
                        nTotalSellingPrice.intValue(), thumbnailImageUrl, strPaymentType, orderId,
                        paymentId, strPackageYn, nOrderType, returnParam1, returnParam2, retryCount);
                Intent intent = new Intent(context, BillingActivity.class);
                intent.putExtra("paymentInfo", paymentInfo);

                context.startActivity(intent);
            }
        }
    };

    /**
     * Result of the paid order. arg1 carries the result code and obj the EasyBuyPurchaseVO body. A
     * null body shows the failure dialog.
     */
    public Handler mPurchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            switch (msg.arg1) {
                // 5203 is the only result code that returns here. It shows the invalid country
                // code dialog, so msg.obj is never inspected and neither the failure dialog nor
                // the success handling runs.
                case 5203: {
                    commonView = new PopupCommonMessageView(context);
                    commonView.setMessage(R.string.credit_card_error_invalid_country_code);
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(R.string.error);
                    alert.setView(commonView);
                    alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // cancel() is used rather than dismiss() so that mPopupCancel runs.
                            // That listener closes the remaining detail popups and re-enables the
                            // download button.
                            arg0.cancel();
                        }
                    });
                    alertPurchase = alert.create();
                    alertPurchase.setOnCancelListener(mPopupCancel);
                    alertPurchase.show();
                    return;
                }
                case 6003: {
                    Log.e(DBG_STR, "#resultCode = 6003");
                    Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                default: {
                    DebugUtil.showDebugToast(context, "resultCode : " + String.valueOf(msg.arg1),
                            Toast.LENGTH_SHORT);
                    break;
                }
            }

            if (msg.obj == null) {
                Log.e(DBG_STR, "JSON result is null");
                if (Log.V_ENABLED) Log.e(DBG_STR, "Easy Purchase : FAIL");
                commonView = new PopupCommonMessageView(context);
                // The failure text mentions the voucher whenever a coupon code was sent with the
                // order.
                if (strCouponCode.equals("")) {
                    commonView.setMessage(R.string.billing_fail_ment);
                } else {
                    commonView.setMessage(R.string.billing_fail_with_voucher);
                }

                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle(R.string.error);
                alert.setView(commonView);
                alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });
                alertPurchase = alert.create();
                alertPurchase.setOnCancelListener(mPopupCancel);
                alertPurchase.show();
            } else {
                EasyBuyPurchaseVO resultData = (EasyBuyPurchaseVO) msg.obj;
                orderId = resultData.orderId;
                if (Log.V_ENABLED) Log.v(DBG_STR, "resultCode = " + resultData.resultCode);
                if (Log.V_ENABLED) Log.v(DBG_STR, "orderId = " + resultData.orderId);

                // Only result code 0 in the body continues. Any other code ends here without a
                // message.
                if (resultData.resultCode.intValue() == 0) {
                    if (Log.V_ENABLED) Log.v(DBG_STR, "Free Purchase : SUCCESS");
                    Toast.makeText(context, context.getResources().getString(R.string.billing_success_msg),
                            Toast.LENGTH_SHORT).show();

                    PostPurchaseEngine engine = new PostPurchaseEngine(context);
                    int orderProductCnt = ProductIdList.size();
                    final String strEventCouponYn = resultData.eventCouponYn;

                    // Purchased ids are reported first, and then the purchase list is requested
                    // for ProductIdList.size() products. The coupon popup replaces the completion
                    // popup when eventCouponYn is "Y".
                    engine.notifyPurchasedPid(ProductIdList);
                    engine.request(orderProductCnt, new IPurchaseDataLoadedManager() {
                        @Override
                        public void onDataLoaded(int nResultCode, VOContainer<PurchaseVO> data) {
                            Log.e(DBG_STR, "nResultCode = " + nResultCode);
                            switch (nResultCode) {
                                case 0:
                                    Log.e(DBG_STR, "RESULT_OK");
                                    if (paymentChoiceView != null) {
                                        paymentChoiceView.paymentRemovePopup();
                                    }
                                    if(strEventCouponYn.equals("Y")) {
                                        callPopupCouponPublication(data);
                                    }else{
                                    	callPopupFreePurchaseComplete(data);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Records whether the retry after re-registration has already been made; nothing here resets
     * it.
     */
    boolean isChecked = false;
    /**
     * Result of the free order. arg1 carries the result code and obj the OrderFreePurchaseVO body.
     * A null body is handled by result code, and a body by its own resultCode.
     */
    public Handler mOrderFreeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            // An RHInitializeEngine is created for every free order result, before the result code
            // is examined.
            new RHInitializeEngine(context, 10000);

            Log.e(DBG_STR, "resultCode = " + msg.arg1);
            if (msg.obj == null) {
                int resultCode = msg.arg1;
                // When result code 4102 comes with no body, the device is registered again. The
                // registration uses the static deviceId, userId and uniqueId and the current
                // ever_EG_Url. Afterwards the free order is repeated with the stored OrderFree*
                // values.
                if (resultCode == 4102) {
                    // register the device again, then retry the free order once
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("deviceId", deviceId);
                    param.put("userId", userId);
                    param.put("uniqueId", uniqueId);
                    if (Log.V_ENABLED)
                        Log.e(DBG_STR, " mOrderFreeHandler engineegUrl.ever_EG_Url" + RHInitializeEngine.ever_EG_Url);
                    param.put("egUrl", RHInitializeEngine.ever_EG_Url);

                    RegistDeviceVOEngine.RegistDevice engine = new RegistDeviceVOEngine.RegistDevice();

                    engine.request(param, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            int messageFilter = msg.arg1;
                            if (messageFilter == 0) {
                                if (Log.V_ENABLED) Log.e(DBG_STR, "registDevice process done");
                                // A retry happens at most once per engine. The first successful
                                // re-registration repeats the stored free order and then sets
                                // isChecked. Nothing here clears it again, so any later successful
                                // re-registration restarts the detail screen instead of retrying.
                                if (!PopupPurchaseEngine.this.isChecked) {
                                    RequestOrderFreePurchase(OrderFreeProductId,
                                            OrderFreeSubScriptionStartDate, OrderFreeCouponCode);
                                } else {
                                    activity.detailRestart(false);
                                }

                                PopupPurchaseEngine.this.isChecked = true;

                            } else if (messageFilter == 3018) {
                                if (Log.V_ENABLED)
                                    Log.e(DBG_STR, "registDevice resultCode : " + messageFilter);
                                activity.detailRestart(false);
                            } else if (messageFilter == 3019) {
                                if (Log.V_ENABLED)
                                    Log.e(DBG_STR, "registDevice resultCode : " + messageFilter);
                                activity.detailRestart(false);
                            } else if (messageFilter == 3021) {
                                if (Log.V_ENABLED)
                                    Log.e(DBG_STR, "registDevice resultCode : " + messageFilter);
                                activity.detailRestart(false);
                            } else if (messageFilter == 3024) {
                                if (Log.V_ENABLED)
                                    Log.e(DBG_STR, "registDevice resultCode : " + messageFilter);
                                Toast.makeText(context,
                                        "There is no information on the server EG",
                                        Toast.LENGTH_SHORT).show();
                                activity.detailRestart(false);
                            } else {
                                Log.e(DBG_STR, "registDevice resultCode : " + messageFilter);
                                activity.detailRestart(false);
                            }
                        }
                    });
                } else if (resultCode == 6003) {

                    activity.detailRestart();
                } else {
                    commonView = new PopupCommonMessageView(context);
                    commonView.setMessage(R.string.billing_fail_ment);

                    final AlertDialog.Builder alert = new AlertDialog.Builder(
                            context);
                    alert.setTitle(R.string.error);
                    alert.setView(commonView);
                    alert.setPositiveButton(R.string.btn_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // OK restarts the detail screen. Cancelling the dialog instead
                                    // runs mPopupCancel, which closes the popups without a
                                    // restart.
                                    activity.detailRestart(false);
                                }
                            });
                    // AlertDialog.show() throws when the activity window is no longer valid. The
                    // catch logs that case instead of letting the handler crash.
                    try {
                        alertPurchase = alert.create();
                        alertPurchase.setOnCancelListener(mPopupCancel);
                        alertPurchase.show();
                    } catch (Exception e) {
                        Log.e("PopupPurchaseEngine", "alertPurchase error.");
                    }

                }

            } else {
                OrderFreePurchaseVO resultData = (OrderFreePurchaseVO) msg.obj;
                orderId = resultData.orderId;
                if (Log.V_ENABLED) Log.v(DBG_STR, "resultCode = " + resultData.resultCode);
                if (Log.V_ENABLED) Log.v(DBG_STR, "orderId = " + resultData.orderId);

                // A free order shows no success toast. Success ends in the coupon popup or a
                // detail restart. A failure of the purchase list request closes all popups.
                if (resultData.resultCode.intValue() == 0) {
                    if (Log.V_ENABLED) Log.v(DBG_STR, "Free Purchase : SUCCESS");
                    PostPurchaseEngine engine = new PostPurchaseEngine(context);
                    int orderProductCnt = ProductIdList.size();
                    final String strEventCouponYn = resultData.eventCouponYn;

                    engine.notifyPurchasedPid(ProductIdList);
                    engine.request(orderProductCnt, new IPurchaseDataLoadedManager() {
                        @Override
                        public void onDataLoaded(int nResultCode, VOContainer<PurchaseVO> data) {
                            Log.e(DBG_STR, "nResultCode = " + nResultCode);
                            switch (nResultCode) {
                                case 0:
                                    Log.e(DBG_STR, "RESULT_OK");
                                    if (paymentChoiceView != null) {
                                        paymentChoiceView.paymentRemovePopup();
                                    }

                                    if(strEventCouponYn.equals("Y")) {
                                        callPopupCouponPublication(data);
                                    }else{
                                        activity.detailRestart();
                                    }

                                    break;

                                default:
                                    Log.e(DBG_STR, "purchase error resultCode : " + nResultCode);
                                    activity.dismissAllPopups();
                                    break;
                            }
                        }
                    });
                } else {
                    // A non-zero result code in the body closes all popups without an error
                    // message.
                    if (Log.V_ENABLED) Log.e(DBG_STR, "Free Purchase : Fail");

                    if (activity != null) {
                        activity.dismissAllPopups();
                    }
                }
            }
        }
    };

    /**
     * Closes all detail popups and re-enables the download button whenever a purchase error dialog
     * is cancelled.
     */
    private DialogInterface.OnCancelListener mPopupCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            if (context != null) {
                // Only a DetailActivity_v12 context is handled; for any other context, cancelling
                // does nothing.
                if (context instanceof DetailActivity_v12) {
                    Log.e("my", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    ((DetailActivity_v12) context).dismissAllPopups();

                    if (activity != null) {
                        activity.setPossibleDownButton();
                    }
                }
            }
        }
    };
}
