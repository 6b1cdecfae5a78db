/*
 * Runs the purchase dialogs of the detail screen, from looking up a product's prices to placing
 * the order. A typical path fetches /product/{id}/pricingTypes into pricingTypeListVO, checks the
 * returned purchase history against the chosen order type, and asks /order/paymentMethod for
 * payable items and a server signature. It then sends a free order, opens a payment popup whose OK
 * sends the easy-buy or initiate-purchase request, or fills a UnifiedPaymentData for
 * DetailActivity_v12.purchaseWeb. Steps hand values on through public static fields such as
 * ProductIdList, nOrderType, pricingTypeCode and the identity strings, which later requests read.
 */
package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;
import com.belvolio.billingup.client.requestparam.BillingInterfaceURL;
import com.belvolio.billingup.client.requestparam.BillingServerInfo;
import com.belvolio.billingup.client.requestparam.DetailProductInfos;
import com.belvolio.billingup.client.requestparam.ProductInfo;
import com.belvolio.billingup.client.requestparam.ServiceStoreInfo;
import com.belvolio.billingup.client.requestparam.SignatureInfo;
import com.belvolio.billingup.client.requestparam.ThumbnailImageURL;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.requestparam.UserInfo;
import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IPurchaseDataLoadedManager;
import com.sec.readershub2.store.common.engine.PostPurchaseEngine;
import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.common.model.AppInfo;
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
import com.sec.readershub2.store.detail.main.DetailView_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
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
import com.sec.readershub2.store.payment.view.PopupCouponPublicationView;
import com.sec.readershub2.store.payment.view.PopupDetailSinglePurchaseView;
import com.sec.readershub2.store.payment.view.PopupPurchaseCompleteView;
import com.sec.readershub2.store.payment.view.PopupSelectPurchaseView;
import com.sec.readershub2.store.payment.view.PopupSeriesPurchaseView;
import com.sec.readershub2.store.payment.view.PopupSinglePurchaseView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.readershub2.store.signin.engine.TelephonyEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Most working state is static, so every PopupPurchaseEngine instance shares it. A second engine,
 * or a second purchase started before the first one finishes, overwrites ProductIdList,
 * nOrderType, pricingTypeCode and the other shared values that the first flow's pending callbacks
 * still read. The instance fields pricingTypeListVO and orderPaymentMethodVO are replaced by each
 * response this instance receives.
 */
public class PopupPurchaseEngine {
	
	public static final int ENTER_TYPE_DETAIL = 0;
	public static final int ENTER_TYPE_MYPAGE = 1;
    private final String DBG_STR = "PopupPurchaseEngine";
	
	private PopupCommonMessageView commonView;
    /**
     * Set to true by showPopupSinglePurchaseDetail when the chosen price is zero, the content type
     * passes isFreeContentType(0) and no subscription check was requested. The paid branches and
     * the constructor set it back to false, and callers read it through isFreePurchase().
     */
    public boolean bisFreePurchase = false;
	
	private RHOperationEngine rhOperationEngine;
    /**
     * Filled once by settingUserId in the constructor, from the account value object's UserId, or
     * "" when that is null or empty. The /order/paymentMethod requests send this field directly,
     * while the order requests send the static userId, which is copied from this field before they
     * run.
     */
    private String mUserID = "";
	
	/**
	 * Values for the iPurchaseType argument of showPopupMutilPurchase. SELECT_PURCHASE_TYPE turns
	 * nOrderType into 1 and SELECT_RENTAL_TYPE into 3, and the two also pick the error text when
	 * nothing can be ordered. SERIES_PURCHASE_TYPE matches neither test, so it leaves nOrderType
	 * at whatever an earlier flow stored.
	 */
	public static int SELECT_PURCHASE_TYPE = 0;
	public static int SELECT_RENTAL_TYPE = 1;
	public static int SERIES_PURCHASE_TYPE = 2;
	/**
	 * Order type codes as they arrive in the orderType fields of the server's pricingTypeList and
	 * purchaseList entries; the already-purchased checks compare history entries with these. The
	 * easy-buy and initiate requests include subscriptionStartDate only when the order type equals
	 * 4, the value of ORDER_TYPE_SUBCRIPTION_PURCHASE.
	 */
	public static int ORDER_TYPE_SINGLE_PURCHASE = 1;
	public static int ORDER_TYPE_SERIES_PURCHASE = 2;
	public static int ORDER_TYPE_SINGLE_RENT = 3;
	public static int ORDER_TYPE_SUBCRIPTION_PURCHASE = 4;
	
	/**
	 * Upper bound on a total when isDeviceRegionSimKor is set, compared with intValue(): a total
	 * of 299999 goes on to the order, while 300000 or more only shows the temp_purchase_msg_2
	 * toast. Regions without that flag check minCardPrice instead.
	 */
	public static int RESTRICT_PRICE = 300000;
	
	/**
	 * Index into pricingTypeList of the price the user picked. It is copied from purchaseView or
	 * PopupDetailSinglePurchaseView, forced to 0 in the series flows and when only one price
	 * exists, and forced to 1 when purchaseType is 1. Every later get(nChoiceIndex) in any engine
	 * reads this one shared value.
	 */
	public static int nChoiceIndex = 0;
	
	/**
	 * Display data for the payment popups. showPopupSinglePurchase and
	 * showPopupSinglePurchaseDetail store the product's thumbnail, writer text and package flag
	 * here, PopPhonePaymentChoiceView receives the first two, and a strPackageYn of "Y" makes the
	 * download popup pass a purchase record to the history screen.
	 */
	public static String thumbnailImageUrl = "";
	public static String strWriters = "";
	public static String strPackageYn = "";
	
	/**
	 * Identity values the three order request methods send. showPopupSinglePurchase, doPurchase,
	 * doSeriesPurchase, the second request of showPopupMutilPurchase and the free branch of the
	 * list form of detailUniPurchase copy them from RHBaseDataContainer's DeviceInfo and mUserID.
	 * An order sent before any of these ran carries the empty initial strings. mOrderFreeHandler
	 * reuses them to register the device again.
	 */
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
	
	/**
	 * Product ids of the current order. The single flows clear it and add one id, and
	 * showPopupMutilPurchase makes it refer to the caller's list and then refills it from the
	 * server's orderable list. Its size drives the free-order tests (size() > 0), orderProductCnt
	 * after a successful purchase, and the number of DetailProductInfos built for unified payment.
	 */
	public static ArrayList<String> ProductIdList = new ArrayList<String>();
	public static ArrayList<String> PurchasethumbnailImageUrlList = new ArrayList<String>();
	public static ArrayList<String> PurchasestrWriterList = new ArrayList<String>();
	/**
	 * Total price of the current order as a Number. Paths taken with isDeviceRegionSimKor mostly
	 * store an Integer and compare with intValue(), the others store a Float and compare with
	 * floatValue(). The object itself goes into the easy-buy and initiate request maps as
	 * totalSellingPrice.
	 */
	public static Number nTotalSellingPrice = 0;
	
	/**
	 * Counts from the last multi-order reply of /order/paymentMethod: nTotalSellingCount is
	 * orderableListCount and nTotalOrderFailCount is orderfailListCount. multiPricingTypeListener
	 * uses them to choose between a single-purchase popup (one orderable product with failures)
	 * and the payment popup (more than one).
	 */
	public static int nTotalSellingCount = 0;
	public static int nTotalOrderFailCount = 0;
	
	/**
	 * Per-reply tallies of the failure codes in orderfailList, set back to zero before each count
	 * in showPopupMutilPurchase. Type 1 counts codes 5401 to 5404, type 2 counts 5421, type 3
	 * counts 5431 and type 4 counts 5400. All four go to PopupSelectPurchaseView.setPopupData.
	 */
	public static int nPurchaseErrorType1 = 0;
	public static int nPurchaseErrorType2 = 0;
	public static int nPurchaseErrorType3 = 0;
	public static int nPurchaseErrorType4 = 0;
    private boolean icsDeviceId = true;
	
	/**
	 * Payment type chosen in PopPhonePaymentChoiceView, copied on OK by purchaseListener. The
	 * initiate request maps "creditCard" to paymentType "01" and "phoneBill" to "02" and sends no
	 * paymentType for anything else; the PaymentInfo given to BillingActivity carries the raw
	 * string.
	 */
	public static String strPaymentType = "";
	
	/**
	 * Subscription start date as a string. It is set to today through getCurSting(false), to the
	 * date from PopPurchaseSelectDateView, or to "", and the unified-payment paths reformat it
	 * into the local date format. purchaseListener clears it for every order type other than 4
	 * before the order is placed.
	 */
	public static String strSubScriptionStartDate = "";
	public static String strSubScriptionEndDate = "";
	/**
	 * Coupon code from the payment popup; the free paths reset it to "". mPurchaseHandler uses it
	 * to choose between the plain failure text and the failure-with-voucher text.
	 */
	public static String strCouponCode = "";
	
	public static String strProductTitle = "";
	
	public static int pricingTypeCode = 0;
	
	public static int nOrderType = 0;  // 1:구매 2:시리즈일괄구매 3:대여 4:구독권
	/**
	 * orderId and paymentId are set from non-null values of an initiate reply and passed to
	 * BillingActivity; mPurchaseHandler and mOrderFreeHandler also store the orderId of their
	 * results here.
	 */
	public static String orderId = "";
	public static String paymentId = "";
	
	/**
	 * Copy of the arguments of the last RequestOrderFreePurchase call. When a free order fails
	 * with code 4102 and the device registers again, mOrderFreeHandler repeats the order with
	 * these three values.
	 */
	public static String OrderFreeProductId = "";
	public static String OrderFreeSubScriptionStartDate = "";
	public static String OrderFreeCouponCode = "";
	
	/**
	 * Single-purchase pricing popup. singlePricingTypeListener and the free branches of
	 * showPopupSinglePurchase read its nChoiceIndex to learn which price is chosen.
	 */
	public static PopupSinglePurchaseView purchaseView = null;
	
	/**
	 * Payment-method popup of the current flow. purchaseListener reads the total, payment type, id
	 * string and coupon from it on OK, the initiate handler reads strProductTitle from it, and
	 * paymentRemovePopup() closes it after a successful purchase.
	 */
	public static PopPhonePaymentChoiceView paymentChoiceView = null;
	/**
	 * Number of products the last multi-order reply rejected, copied from orderfailListCount.
	 */
	public static int nExceptProductIdCnt = 0;
	/**
	 * Progress dialog installed through setProgressView. Most network callbacks dismiss it and set
	 * it to null on failure and after handling their result, so it disappears once the first step
	 * of a flow completes. Being static, one dialog is shared by all engines.
	 */
	public static CustomProgressDialog pdShowPopupSingle = null;
	
	/**
	 * Detail data given to showPopupSinglePurchaseDetail. doPurchase, doSeriesPurchase,
	 * isFreeContentType(0) and the "03"/"04" content type tests of the free-order branches read
	 * it, so those paths rely on showPopupSinglePurchaseDetail having run first.
	 */
	private static DetailDataVO detailDataVO = null;

    /**
     * Latest /product/{id}/pricingTypes reply. Each lookup replaces it, and the listeners of
     * popups that are still open read the replacement, not the reply that built their popup.
     */
    public PricingTypeListVO pricingTypeListVO = new PricingTypeListVO();

    /**
     * Latest /order/paymentMethod reply. Its timeStamp, signature and baseString fill
     * SignatureInfo, and its multiorderInfo drives the multi-order flow and one branch of
     * doPurchase.
     */
    public OrderPaymentMethodVO orderPaymentMethodVO = new OrderPaymentMethodVO();
    /**
     * Receives the paymentMethod reply of the paid branch of doPurchase taken without
     * isDeviceRegionSimKor; that branch copies its signature fields into the web payment request.
     */
    public OrderPaymentMethodVO uniPaymentMethodVO = new OrderPaymentMethodVO();
    /**
     * Failed products of the multi-order reply as PurchaseProductInfo entries. After each reply it
     * refers to the same list object as oderafailProductList and is passed to
     * PopupSelectPurchaseView.
     */
    public ArrayList<PurchaseProductInfo> ExceptProductIdList = new ArrayList<PurchaseProductInfo>();
    public ArrayList<PurchaseProductInfo> alreadyPurchaseProductList = new ArrayList<PurchaseProductInfo>();
	
	/**
	 * The detail screen, cast from the constructor's context. Callbacks use it to re-enable the
	 * download button (setPossibleDownButton), restart or clear the detail screen, and open the
	 * web payment through purchaseWeb.
	 */
	public DetailActivity_v12 activity;
	
	public static PopupDetailSinglePurchaseView purchaseDetailView = null;
    /**
     * Most recently created AlertDialog. Each new dialog replaces the reference, and most get
     * mPopupCancel so that cancelling closes every popup of the detail screen.
     */
    public AlertDialog alertPurchase = null;

    /**
     * Handles the buttons of the single-purchase pricing popup. It reads the chosen price from
     * purchaseView, checks the purchase history for that order type, asks /order/paymentMethod for
     * the product and then asks for a start date ("04" subscription), places a free order
     * (discount 0) or opens the payment popup handled by purchaseListener.
     */
    OnPopupClickListenerWinset singlePricingTypeListener = new OnPopupClickListenerWinset() {
        @Override
        public void onClick(CustomPopupWinset popup, int mPos) {

            // Re-enables the download button first, whichever button was pressed.
            if (activity != null) {
                activity.setPossibleDownButton();
            }

            // Every button array built for this popup lists cancel first and buy second, so only
            // index 1 continues.
            if (mPos == 1) {
                if (pricingTypeListVO.product.pricingTypeList != null) {
                    if (pricingTypeListVO.product.pricingTypeList.size() > 0) {
                        // pricingTypeCode and nOrderType of the picked entry become the shared
                        // values that the order requests send later.
                        nChoiceIndex = purchaseView.nChoiceIndex;

                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nChoiceIndex =" + nChoiceIndex);
                        final Resources resource = context.getResources();
                        boolean alreadyBuy = false;
                        pricingTypeCode = pricingTypeListVO.product.pricingTypeList
                                .get(nChoiceIndex).pricingTypeCode.intValue();
                        nOrderType = pricingTypeListVO.product.pricingTypeList
                                .get(nChoiceIndex).orderType.intValue();
                        // Already-purchased rule by chosen type: for a single purchase (1) or a
                        // rent (3), any history entry of type 1, 2 or 4 blocks, while rentals in
                        // the history never block. For a subscription (4), a type 1 entry blocks,
                        // and a type 4 entry blocks only when contentType is not "04" and
                        // checkSubscribePossible rejects today against that entry's start and due
                        // dates. For "04" the overlap check waits for a picked date.
                        if (pricingTypeListVO.product.purchaseList != null) {
                            for (int index = 0; index < pricingTypeListVO.product.purchaseList.size(); index++) {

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

                        // A blocked purchase ends here with the toast; no network request is made.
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
                            // Asks for payment methods for this one product. productIdCount is the
                            // string "1", and the first argument of NetworkEngine.request is 1
                            // here as in every paymentMethod and order call, while the
                            // pricingTypes lookups pass 0.
                            OrderPaymentMethodVOEngine.ContentsList contentsList = new OrderPaymentMethodVOEngine.ContentsList();
                            final String address = "/order/paymentMethod";

                            Map<String, Object> param = new HashMap<String, Object>();
                            RHBaseDataContainer rhBasdataContainer = RHBaseDataContainer.getInstance();
                            DeviceInfo deviceInfo = rhBasdataContainer.getDeviceInfo();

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
                                            // A null result ends the flow after closing the
                                            // progress dialog; no message is shown.
                                            if (msg.obj == null) {
                                                Log.e(DBG_STR, "JSON result is null");
                                                if (pdShowPopupSingle != null) {
                                                    pdShowPopupSingle.dismiss();
                                                }
                                                pdShowPopupSingle = null;
                                                return;
                                            }
                                            // Kept in the field so purchaseListener and the
                                            // payment popup can use this reply after the handler
                                            // returns.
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
                                                    // Three outcomes: a "04" subscription first asks for
                                                    // a start date, a zero discount with at least one id
                                                    // in ProductIdList places a free order for
                                                    // ProductIdList.get(0), and anything else opens the
                                                    // payment popup.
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
                                                                                // An empty selection skips everything below, so OK
                                                                                // without a date just closes the dialog.
                                                                                strSubScriptionStartDate = popSelectDateView.getSelectedDate();

                                                                                if (Log.V_ENABLED) Log.v(DBG_STR, "strSubScriptionStartDatee = " + strSubScriptionStartDate);

                                                                                boolean overlapSub = false;
                                                                                if (!strSubScriptionStartDate.isEmpty()) {
                                                                                    if (pricingTypeListVO.product.purchaseList != null) {
                                                                                        // Checks the picked start date against each earlier
                                                                                        // subscription in the history; the first one
                                                                                        // checkSubscribePossible rejects stops the loop and
                                                                                        // shows the already-purchased toast.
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
                                                                                        // This free order sends today's date from
                                                                                        // getCurSting(false) instead of the picked one, and
                                                                                        // the product id of the chosen pricing entry.
                                                                                        if (pricingTypeListVO.product.pricingTypeList
                                                                                                .get(nChoiceIndex).discountPrice.floatValue() == 0.0F && ProductIdList.size() > 0) {

                                                                                            strCouponCode = "";
                                                                                            strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                                                                            RequestOrderFreePurchase(
                                                                                                    pricingTypeListVO.product.pricingTypeList
                                                                                                            .get(nChoiceIndex).productId,
                                                                                                    strSubScriptionStartDate, strCouponCode);
                                                                                        } else {
                                                                                            // The popup gets the pricing data, the paymentMethod
                                                                                            // reply and the picked date; setCustomPopupInfo then
                                                                                            // hands the view its own popup and purchaseListener
                                                                                            // so it can close itself and report OK.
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

                                                        // Only content types "03" and "04" of detailDataVO
                                                        // give a free order today's date as start date;
                                                        // every other type sends "".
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
                                                        // The paid path stores today's date even for orders
                                                        // that are not subscriptions; purchaseListener
                                                        // clears it again before ordering when nOrderType is
                                                        // not 4.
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
                                            // Runs after every branch, even while the date dialog
                                            // is still open, so the progress dialog closes as soon
                                            // as the paymentMethod reply arrives.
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

    /**
     * OK button of the subscription popup built in showPopupSinglePurchaseDetail. When
     * rhOperationEngine reports an existing account for the context it goes straight to
     * deviceRegister(3), that is doPurchase. Otherwise it asks rhOperationEngine to obtain an
     * account and continues only on result code 0; any other code re-enables the download button
     * and is logged.
     */
    DialogInterface.OnClickListener singleDetailPricingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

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

    /**
     * Same account gate as singleDetailPricingTypeListener, but success continues with
     * deviceRegister(4), which runs doSeriesPurchase.
     */
    DialogInterface.OnClickListener seriesDetailPricingTypeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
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
     * OK button of the notice popup (PopupSelectPurchaseView) from showPopupMutilPurchase. It
     * reuses the totals and counts showPopupMutilPurchase stored: a zero total places one free
     * order for all ids joined with "@", one orderable product with failures reopens the
     * single-purchase popup, and several orderable products open the payment popup for the whole
     * list.
     */
    DialogInterface.OnClickListener multiPricingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            final Resources resource = context.getResources();
            // With isDeviceRegionSimKor the total must stay below RESTRICT_PRICE. Otherwise it
            // must be zero or at least minCardPrice; a total between the two, for example 0.50
            // against a minimum of 0.99, leaves the button without effect.
            if (CommonApplication.isDeviceRegionSimKor) {
                if (nTotalSellingPrice.intValue() < RESTRICT_PRICE) {
                    if (nTotalSellingPrice.intValue() == 0) {
                        // product ids joined with "@"
                        String strProductIdList = "";
                        // Joins ids with "@": ["P1", "P2", "P3"] gives "P1@P2@P3", one id gives
                        // "P1" and an empty list gives "".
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
                        // One orderable product with failures falls back to the single-purchase
                        // popup for pricingTypeListVO's product. ProductIdList is reset to that id
                        // first because the free branch and the order requests read it.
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

                        // Several orderable products go to the payment popup in its list form,
                        // which takes ProductIdList and the total instead of a pricing index. A
                        // count of one without failures matches neither branch.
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
                // Same choice as above for regions without isDeviceRegionSimKor, comparing the
                // total as a float.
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
     * Buy button of the series popup from showPopupSinglePurchase. It always uses the first
     * pricing entry and blocks only when that entry is a series purchase (2) and the history
     * already holds one. It then asks /order/paymentMethod and goes on like
     * singlePricingTypeListener, except that a "04" subscription goes from the date dialog
     * straight to the payment popup without an overlap check.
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
                    // Series pricing always reads the first entry; the shared index is reset so
                    // that later readers of nChoiceIndex agree.
                    nChoiceIndex = 0;
                    boolean alreadyBuy = false;
                    pricingTypeCode = pricingTypeListVO.product.pricingTypeList
                            .get(nChoiceIndex).pricingTypeCode.intValue();
                    nOrderType = pricingTypeListVO.product.pricingTypeList
                            .get(nChoiceIndex).orderType.intValue();
                    if (Log.V_ENABLED) Log.v(DBG_STR, "pricingTypeCode = " + pricingTypeCode);
                    if (pricingTypeListVO.product.purchaseList != null) {
                        for (int index = 0; index < pricingTypeListVO.product.purchaseList.size(); index++) {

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
                        // Same paymentMethod request as the single flow, for the series product
                        // id.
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
                                        // The 4 here is the value of
                                        // ORDER_TYPE_SUBCRIPTION_PURCHASE, read from the first
                                        // pricing entry rather than from nOrderType.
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
                                                                    // A non-empty date opens the payment popup with that
                                                                    // date; an empty one closes the dialog without an
                                                                    // order.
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
                                            // Same free-order rule as the single flow:
                                            // ProductIdList.get(0), with today's date only for
                                            // content types "03" and "04".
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

                                        // Closes the progress dialog after whichever branch ran,
                                        // including while the date dialog is open.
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
     * Handles the payment popup; only mPos 1 acts. It copies the total, payment type, id string
     * and coupon from paymentChoiceView into the shared fields and places the order: a zero total
     * goes to the free order, the isDeviceRegionSimKor path otherwise sends the initiate-purchase
     * request (refusing totals from RESTRICT_PRICE up), and other regions send the easy-buy
     * request once the total reaches minCardPrice.
     */
    OnPopupClickListener purchaseListener = new OnPopupClickListener() {

        @Override
        public void onClick(CustomPopup popup, int mPos) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }
            switch (mPos) {
                case 0: {
                    if (Log.V_ENABLED) Log.v("BBB", Print.i() + "case 0");
                    break;
                }
                case 1: {
                    if (Log.V_ENABLED) Log.v("BBB", Print.i() + "case 1");
                    // The popup's own total replaces the shared one before the limits are checked
                    // and before the request methods read it.
                    nTotalSellingPrice = paymentChoiceView.nTotalSellingPrice;

                    if (CommonApplication.isDeviceRegionSimKor) {
                        if (nTotalSellingPrice.intValue() < RESTRICT_PRICE) {
                            strPaymentType = paymentChoiceView.strPaymentType;
                            String productId = paymentChoiceView.strProductIdList;
                            strCouponCode = paymentChoiceView.strCouponCode;

                            // Keeps a date stored earlier in the flow out of orders that are not
                            // subscriptions; the free order would otherwise send it, since it
                            // includes the date for every order type.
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
                        // A total between zero and minCardPrice does nothing here.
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
     * Result of the initiate-purchase request. arg1 is the server's result code: 6003 shows the
     * already-purchased toast and other codes appear only as a debug toast. Whatever the code, a
     * non-null msg.obj leads to BillingActivity with a PaymentInfo built from the reply and the
     * shared order state.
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

            if (msg.obj == null) {
                Log.e(DBG_STR, "JSON result is null");
            } else {
                InicisPurchaseRequestVO resultData = (InicisPurchaseRequestVO) msg.obj;
                // A null orderId or paymentId in the reply leaves the value of an earlier order in
                // place.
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

                // The title comes from the payment popup that placed this order.
                strProductTitle = paymentChoiceView.strProductTitle;

                // The total goes in as intValue(), matching the Integer stored on the
                // isDeviceRegionSimKor path; the list passed is the shared ProductIdList, not the
                // id string sent in the request.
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
     * Result of the easy-buy request. Code 5203 shows an invalid-country dialog and ends the
     * handling; 6003 shows the already-purchased toast and still goes on to msg.obj. A null
     * msg.obj shows a failure dialog, and resultCode 0 shows a success toast, reports the ids to
     * PostPurchaseEngine and, once that succeeds, shows the coupon popup or the download popup.
     */
    public Handler mPurchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            switch (msg.arg1) {
                case 5203: {
                    commonView = new PopupCommonMessageView(context);
                    commonView.setMessage(R.string.credit_card_error_invalid_country_code);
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
                // Picks the failure text by whether a coupon code was used for the order.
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

                if (resultData.resultCode.intValue() == 0) {
                    if (Log.V_ENABLED) Log.v(DBG_STR, "Free Purchase : SUCCESS");
                    Toast.makeText(context, context.getResources().getString(R.string.billing_success_msg),
                            Toast.LENGTH_SHORT).show();

                    PostPurchaseEngine engine = new PostPurchaseEngine(context);
                    // orderProductCnt is the size of the shared list at the moment the result
                    // arrives, not when the order was sent.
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
                                    // The payment popup is closed only after PostPurchaseEngine
                                    // reports 0; on any other code it stays open.
                                    if (paymentChoiceView != null) {
                                        paymentChoiceView.paymentRemovePopup();
                                    }
                                    // An eventCouponYn of "Y" shows the coupon popup, whose OK
                                    // restarts the detail screen; anything else shows the
                                    // later/download choice of callPopupFreePurchaseComplete.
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
     * Limits the repeat after re-registration to one: the first successful registration repeats
     * the free order and sets this flag, and every later one restarts the detail screen instead.
     * Nothing in this class sets it back to false, so the limit holds for the life of the engine.
     */
    boolean isChecked = false;
    /**
     * Result of RequestOrderFreePurchase. Without a result object, code 4102 registers the device
     * again and repeats the order once, 6003 restarts the detail screen, and other codes show an
     * error dialog whose OK restarts it. With a result object, resultCode 0 reports the ids to
     * PostPurchaseEngine and then shows the coupon popup or restarts the detail screen; any other
     * code dismisses all popups.
     */
    public Handler mOrderFreeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity != null) {
                activity.setPossibleDownButton();
            }

            new RHInitializeEngine(context, 10000);

            Log.e(DBG_STR, "resultCode = " + msg.arg1);
            if (msg.obj == null) {
                int resultCode = msg.arg1;
                if (resultCode == 4102) {
                    // register the device again, then retry the free order once
                    Map<String, Object> param = new HashMap<String, Object>();
                    // Registration sends the identity statics of the failed order together with
                    // the egUrl held by RHInitializeEngine.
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
                            // 0 is a successful registration. Codes 3018, 3019, 3021, 3024 and any
                            // other code restart the detail screen with false; 3024 shows a toast
                            // first.
                            if (messageFilter == 0) {
                                if (Log.V_ENABLED) Log.e(DBG_STR, "registDevice process done");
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

                    // Unlike the other branches this calls the no-argument detailRestart().
                    activity.detailRestart();
                } else {
                    // Any other failure code gets an error dialog; OK restarts the detail screen
                    // and a cancel runs mPopupCancel.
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
                                    activity.detailRestart(false);
                                }
                            });
                    // Creating and showing the dialog is wrapped so that an exception from either
                    // call is only logged.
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

                // Success runs the same PostPurchaseEngine steps as mPurchaseHandler but without a
                // toast; a non-coupon result restarts the detail screen instead of offering the
                // download popup, and a PostPurchaseEngine failure dismisses all popups.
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
                    if (Log.V_ENABLED) Log.e(DBG_STR, "Free Purchase : Fail");

                    // A non-zero resultCode in the reply closes every popup of the detail screen
                    // without a message.
                    if (activity != null) {
                        activity.dismissAllPopups();
                    }
                }
            }
        }
    };
	
	/**
	 * Callbacks for the download popup: the OnLaterListener stored by setOnLaterLisner runs when
	 * its "later" button is pressed.
	 */
	public interface OnDownloadListener {
		public void onDownload();
	}
	
	public interface OnLaterListener {
		public void onLater();
	}
	
	private OnDownloadListener 	 mOnDownloadListener;
	
	private OnLaterListener mOnLaterListener;
	
	Context context;
	/**
	 * Formatter with at least two fraction digits; the single form of detailUniPurchase uses it
	 * only to log a price, e.g. 1.5 logs as 1.50 where the locale uses a decimal point.
	 */
	private NumberFormat numberFormat;
    
    // minimum card price taken from the store data
    private float minCardPrice = 0f;
    /**
     * Date-picker dialog shown for "04" subscriptions by the listener flows and doSeriesPurchase.
     */
    public AlertDialog rhAlertBulder = null;

    /**
     * Cancel handler given to most AlertDialogs. When the context is the detail activity it closes
     * all of that activity's popups and re-enables the download button; with any other context a
     * cancel does nothing here.
     */
    private DialogInterface.OnCancelListener mPopupCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            if (context != null) {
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
    /**
     * Set by showPopupSinglePurchaseDetail. A value of 1 selects the second pricing entry, and in
     * doPurchase it sends a free order with that entry's pricingTypeCode whatever the entry's
     * price.
     */
    public int purchaseType = 0;
    public ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList> orderableList = new ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList>();
    /**
     * Failed products collected from multi-order replies; ExceptProductIdList refers to this list
     * after a reply is processed.
     */
    public ArrayList<PurchaseProductInfo> oderafailProductList = new ArrayList<PurchaseProductInfo>();
	
	/**
	 * Download popup view last shown by callPopupFreePurchaseComplete.
	 */
	public PopupPurchaseCompleteView popupPurchaseCompleteView;
    /**
     * Binds the engine to a detail screen: the context is cast to DetailActivity_v12, so any other
     * context throws ClassCastException here. It resets the shared nChoiceIndex to 0, reads the
     * user id, and takes minCardPrice from the store data when that exists; with no store data
     * minCardPrice stays 0, so any non-zero total passes the card minimum.
     */
    public PopupPurchaseEngine(Context context) {
        this.context = context;
        activity = (DetailActivity_v12) context;
        rhOperationEngine = RHOperationEngine.getInstance();
        bisFreePurchase = false;
        nChoiceIndex = 0;
        alertPurchase = null;

        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        // Fills mUserID before any request can be built.
        settingUserId();
        
        if(StoreDataContainer.getStoreData() != null){
        	minCardPrice = StoreDataContainer.getStoreData().minCardPrice.floatValue();
            if (Log.V_ENABLED) Log.e(DBG_STR, Print.i() + "minCardPrice = " + minCardPrice);
        }

    }

    /**
     * Copies the account's UserId into mUserID, turning null or "" into "".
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
     * Installs the progress dialog the next network callbacks will close; the field is static, so
     * this replaces the dialog for every engine.
     */
    public void setProgressView(CustomProgressDialog progress)
    {
        this.pdShowPopupSingle = progress;
    }
    /**
     * Returns the shared progress dialog, or null once a callback has closed it.
     */
    public CustomProgressDialog getProgressView()
    {
        return this.pdShowPopupSingle;
    }
    
    /**
     * Entry from the detail screen for one product. It builds the writer text, stores display data
     * and detailDataVO in shared fields, and takes the price from the first pricing entry, or the
     * second when purchaseType is 1 and two exist. A zero price of a free content type sets
     * bisFreePurchase unless bCheckSubsubscriptions is set; the purchase continues through the
     * account gate into doPurchase, except that a paid non-series product with
     * isDeviceRegionSimKor first shows the subscription popup.
     */
    public void showPopupSinglePurchaseDetail(final DetailDataVO detailDataVO, boolean bCheckSubsubscriptions, int purchaseType) {
    	// A progress dialog left from an earlier step is closed on entry.
    	if( pdShowPopupSingle != null )
    	{
    		pdShowPopupSingle.dismiss();
    	}
    	pdShowPopupSingle = null;
        String strWriter = "";
        int nWriterCnt = 0;
        this.purchaseType = purchaseType;
        // purchaseType 1 moves the shared index to the second pricing entry.
        if(purchaseType == 1)
            nChoiceIndex = 1;
        // Writer text: with no writers the publisher is used; otherwise non-empty names are joined
        // with "/", so names "A", "", "B" give "A/B". nWriterCnt counts only appended names, which
        // keeps a leading empty name from producing a leading "/".
        if (detailDataVO.writerList.isEmpty()) {
            strWriter = detailDataVO.publisher;
        } else {
            
            for (int i = 0; i < detailDataVO.writerList.size(); i++) {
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
        // A static assignment through this, so every engine sees the latest detail data.
        this.detailDataVO = detailDataVO;
        context.getResources();

        if (detailDataVO.pricingTypeList != null) {
            if (detailDataVO.pricingTypeList.size() > 0) {

                // A series purchase as first pricing entry puts only this product id in
                // ProductIdList and goes through the account gate into doPurchase whether or not
                // the price is zero; the two branches differ only in bisFreePurchase.
                if (detailDataVO.pricingTypeList.get(0).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE) {
                    ProductIdList.clear();
                    ProductIdList.add(detailDataVO.productId);

                    if (detailDataVO.pricingTypeList.size() > 0) {
                        // The price is truncated with intValue() here even without
                        // isDeviceRegionSimKor; entries [1000, 500] with purchaseType 1 give 500.
                        nTotalSellingPrice = detailDataVO.pricingTypeList.get(0).discountPrice.intValue();
                        if (detailDataVO.pricingTypeList.size() > 1 && purchaseType == 1)
                            nTotalSellingPrice = detailDataVO.pricingTypeList.get(1).discountPrice.intValue();
                    } else {
                        nTotalSellingPrice = 0;
                    }

                    // isFreeContentType(0) accepts content types "01", "02" and "03" of
                    // detailDataVO.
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

                    // With isDeviceRegionSimKor a paid product opens the subscription popup first;
                    // its OK runs singleDetailPricingTypeListener, which ends in doPurchase.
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
                            // The popup gets the detail's pricing list; doPurchase later reads the
                            // static nChoiceIndex of PopupDetailSinglePurchaseView.
                            purchaseDetailView = new PopupDetailSinglePurchaseView(context,
                                    detailDataVO.pricingTypeList);

                            AlertDialog.Builder showAlertMessage = new AlertDialog.Builder(context);
                            showAlertMessage.setTitle(R.string.st_subcription_popup);
                            showAlertMessage.setView(purchaseDetailView);
                            showAlertMessage.setPositiveButton(R.string.btn_ok, singleDetailPricingTypeListener);
                            // Cancel also clears the pressed state of the detail's buy button.
                            showAlertMessage.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                    activity.changePressBtnState(false);

                                }
                            });

                            alertPurchase = showAlertMessage.create();
                            alertPurchase.setOnCancelListener(mPopupCancel);

                            alertPurchase.show();
                            return;
                        }
                    } else {
                    	// Without isDeviceRegionSimKor both the free and the paid case go straight
                    	// through the account gate to doPurchase.
                    	if ( detailDataVO.pricingTypeList.size() > 0 )
                    	{
                    		nTotalSellingPrice = detailDataVO.pricingTypeList.get(0).discountPrice.intValue();
                    		if ( detailDataVO.pricingTypeList.size() > 1 )
                    			if ( purchaseType == 1 )
                    				nTotalSellingPrice = detailDataVO.pricingTypeList.get(1).discountPrice.intValue();
                    	} else {
                    		nTotalSellingPrice = 0;
                    	}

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
	
	/**
	 * 상품의 가격 유형을 조회하여 구매 팝업을 띄운다.
	 * @param productID
	 */
	
	public void showPopupSinglePurchase ( String productID, String thumnailUrl, String writers, String packageYn ) {
		if ( pdShowPopupSingle == null ) {
		}
		
		// Stores the display data for the popups, then looks up the product's pricing types. The
		// reply chooses between the series popup, the single-purchase popup and, for a zero price
		// of a free content type, a direct paymentMethod request that ends in a free order.
		thumbnailImageUrl = thumnailUrl;
		strWriters = writers;
		strPackageYn = packageYn;
		
		RHBaseDataContainer container = RHBaseDataContainer.getInstance();

		DeviceInfo deviceInfo = container.getDeviceInfo();
		
		PricingTypeListVOEngine.ContentsList mEngine = new PricingTypeListVOEngine.ContentsList();		
		String address = "/product/%s/pricingTypes";
		address = String.format(address, productID);
	
		Map<String, Object> param = new HashMap<String, Object>();
		// The identity statics are refreshed here so the order requests of this flow send this
		// device and user.
		deviceId = deviceInfo.deviceId;
		userId = mUserID;
		uniqueId = deviceInfo.uniqueId;

		// without icsDeviceId a fixed device model is sent as the device id
		if(icsDeviceId){
			param.put("deviceId", deviceId);
		}else{
			param.put("deviceId", "SHV-E140S");
		}
		param.put("userId", userId);
		if(Log.V_ENABLED){
			Log.v("PopupPurchaseEngine", Print.i() + "deviceId =" + deviceId);
		}
		if(Log.V_ENABLED){
			Log.v("PopupPurchaseEngine", Print.i() + "userId =" + userId);
		}

		Log.e("PopupPurchaseEngine", Print.i() + "strPackageYn =" + strPackageYn);
		Log.e("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);


		// Pricing lookups pass 0 as the first argument of NetworkEngine.request.
		NetworkEngine.request((byte) 0, address, param, mEngine,new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				if(msg.obj == null){
					Log.e("PopupPurchaseEngine", "JSON result is null");
					if ( pdShowPopupSingle != null) {
						pdShowPopupSingle.dismiss();
					}
					pdShowPopupSingle = null;
					
					int resultCode = msg.arg1;
					// Result code 4002 shows an error dialog with
					// purchase_select_popup_buy_new_ment5; other failures close the progress
					// dialog without a message.
					if(resultCode == 4002){
						
						final Resources resource;
						resource = context.getResources();
						
						final PopupCommonMessageView view = new PopupCommonMessageView(context);
					
						String strPopupTitle = resource.getString(R.string.error);
						String strPopupMessage = resource.getString(R.string.purchase_select_popup_buy_new_ment5);
						view.setMessage(strPopupMessage);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.error);
						builder.setView(view);
						
						builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						alertPurchase = builder.create();
						alertPurchase.setOnCancelListener(mPopupCancel);
						alertPurchase.show();
					}
					
				}else{
					
					// Stored in the field because the popup listeners read pricingTypeListVO when
					// their buttons are pressed.
					PricingTypeListVO resultData = (PricingTypeListVO) msg.obj;
					pricingTypeListVO = resultData;
					
					final Resources resource;
					resource = context.getResources();
					
					// pricingTypeListVO obtained
					if ( pricingTypeListVO.product.pricingTypeList != null && pricingTypeListVO.product.pricingTypeList.size()>0) {
						// A series product as the first entry opens PopupSeriesPurchaseView with
						// that price and the product's packageCnt; Buy runs
						// seriesPricingTypeListener.
						if ( pricingTypeListVO.product.pricingTypeList.get(0).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE ) {
							ProductIdList.clear();
							ProductIdList.add(productID);
							nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.floatValue();
							
							int packageCount = pricingTypeListVO.product.packageCnt.intValue();
						
							PopupSeriesPurchaseView purchaseView = new PopupSeriesPurchaseView(context, ProductIdList);
							purchaseView.setPopupData(nTotalSellingPrice, packageCount);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.purchase);
							builder.setView(purchaseView);
							
							builder.setPositiveButton(R.string.buy, seriesPricingTypeListener);
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {         
									arg0.cancel();
								}
							});
							alertPurchase = builder.create();
							alertPurchase.setOnCancelListener(mPopupCancel);
							alertPurchase.show();
						}else{
								// Any other first entry is handled as a single-volume purchase of
								// productID.
								ProductIdList.clear();
								ProductIdList.add(productID);	//단권구매 시 자신의 ProductID추가
								
								if (CommonApplication.isDeviceRegionSimKor) {
									nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.intValue();
									// With isDeviceRegionSimKor the first price is compared as an
									// int. A zero price with content type "01", "02" or "03" in
									// the reply skips the pricing popup: it checks the history,
									// asks /order/paymentMethod and, if the chosen entry is still
									// free, places the free order. Every other case shows
									// PopupSinglePurchaseView with cancel and buy.
									if(nTotalSellingPrice.intValue() == 0 && isFreeContentType(1)/*1 free purchase*/){
										if ( pricingTypeListVO.product.pricingTypeList.size()>0) {
											nChoiceIndex = purchaseView.nChoiceIndex;
											if ( Log.V_ENABLED) {
												Log.v("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);
											}
											
											boolean bPurchase = false;
											pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
											nOrderType = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue();
											// Only a single purchase (order type 1) is checked
											// here; a history entry of type 1, 2 or 4 blocks it.
											if ( pricingTypeListVO.product.purchaseList != null ) {
												for ( int i=0; i<pricingTypeListVO.product.purchaseList.size(); i++ ) {
													if (nOrderType == ORDER_TYPE_SINGLE_PURCHASE ) {
														//1=단권 구매 2=시리즈 구매 4=구독
														if ( pricingTypeListVO.product.purchaseList.get(i).orderType != null ) {
															if ( (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE) ||
																 (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE) ||
																 (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE)  ) {
																Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
																bPurchase = true;
																break;
															}
														}
													}
												}
											}
											
											if ( bPurchase ) {
												if ( pdShowPopupSingle != null ) {
													pdShowPopupSingle.dismiss();
												}
												Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
												return;
											}
											
											if ( pdShowPopupSingle == null ) {
											}
											
											OrderPaymentMethodVOEngine.ContentsList mEngine = new OrderPaymentMethodVOEngine.ContentsList();	
											final String address = "/order/paymentMethod"; 
											Map<String, Object> param = new HashMap<String, Object>();
											param.put("deviceId", RHBaseDataContainer.getInstance().getDeviceInfo().deviceId);
											param.put("userId", mUserID);
											param.put("productIdList", pricingTypeListVO.product.productId);
											param.put("productIdCount", "1");
											param.put("orderType", nOrderType);

								
											NetworkEngine.request((byte) 1, address, param, mEngine,new Handler() {
												@Override
												public void handleMessage(Message msg) {
													if ( activity != null) {
														activity.setPossibleDownButton();
													}
													
													if(msg.obj == null){
														Log.e("PopupPurchaseEngine", "JSON result is null");
														if ( pdShowPopupSingle != null) {
															pdShowPopupSingle.dismiss();
														}
														pdShowPopupSingle = null;
													}else{
														
														orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;
														
														if ( pricingTypeListVO.product.pricingTypeList != null && pricingTypeListVO.product.pricingTypeList.size()>0) {
															// The free order is placed only when the chosen
															// entry's discount is 0; otherwise this reply only
															// closes the progress dialog.
															float fDiscoutPrice = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue();
															if ( fDiscoutPrice == 0.0 ) {
																if ( ProductIdList.size() > 0 ) {
																	strCouponCode = "";
																	if ( detailDataVO.contentType.equals("03") ||
																			detailDataVO.contentType.equals("04") ) {
																		strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																	} else {
																		strSubScriptionStartDate = "";
																	}
																	Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
																	
																	RequestOrderFreePurchase(ProductIdList.get(0), strSubScriptionStartDate, strCouponCode);
																}
															}
														}

														if ( pdShowPopupSingle != null ) {
															pdShowPopupSingle.dismiss();
														}
														pdShowPopupSingle = null;
														
													}
												}
												
											});
										}
									} else {
										//pricingTypedialog 를 띄워준다.
										purchaseView = new PopupSinglePurchaseView(context, resultData);
									
										CustomPopupWinset.showAlertMessage(
												context, 
												2,
												resource.getString(R.string.purchase),
												purchaseView,
												new String[] {resource.getString(R.string.cancel), resource.getString(R.string.buy)},
												singlePricingTypeListener
												);
										
									}
			
								}else{
									// Without isDeviceRegionSimKor the price is kept as a float;
									// the branches below mirror the int path.
									nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.floatValue();
									if((nTotalSellingPrice.floatValue() == 0.0F) && isFreeContentType(1)/*1 free purchase*/){
										if ( pricingTypeListVO.product.pricingTypeList.size()>0) {
											nChoiceIndex = purchaseView.nChoiceIndex;
											if ( Log.V_ENABLED ) {
												Log.v("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);
											}
											
											boolean bPurchase = false;
											pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
											nOrderType = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue();
											if ( pricingTypeListVO.product.purchaseList != null ) {
												for ( int i=0; i<pricingTypeListVO.product.purchaseList.size(); i++ ) {
													if (nOrderType == ORDER_TYPE_SINGLE_PURCHASE ) {
														//1=단권 구매 2=시리즈 구매 4=구독
														if ( pricingTypeListVO.product.purchaseList.get(i).orderType != null ) {
															if ( (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE) ||
																 (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE) ||
																 (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE)  ) {
																Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
																bPurchase = true;
																break;
															}
														}
													}
												}
											}
											
											if ( bPurchase ) {
												if ( pdShowPopupSingle != null ) {
													pdShowPopupSingle.dismiss();
												}
												pdShowPopupSingle = null;
												Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
												return;
											}
											
											if ( pdShowPopupSingle == null ) {
											}
											
											OrderPaymentMethodVOEngine.ContentsList mEngine = new OrderPaymentMethodVOEngine.ContentsList();	
											final String address = "/order/paymentMethod"; 
											Map<String, Object> param = new HashMap<String, Object>();
											param.put("deviceId", RHBaseDataContainer.getInstance().getDeviceInfo().deviceId);
											param.put("userId", mUserID);
											param.put("productIdList", pricingTypeListVO.product.productId);
											param.put("productIdCount", "1");
											param.put("orderType", nOrderType);

								
											NetworkEngine.request((byte) 1, address, param, mEngine,new Handler() {
												@Override
												public void handleMessage(Message msg) {
													if ( activity != null) {
														activity.setPossibleDownButton();
													}
													
													if(msg.obj == null){
														Log.e("PopupPurchaseEngine", "JSON result is null");
														if ( pdShowPopupSingle != null) {
															pdShowPopupSingle.dismiss();
														}
														pdShowPopupSingle = null;
													}else{
														
														orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;
														
														if ( pricingTypeListVO.product.pricingTypeList != null && pricingTypeListVO.product.pricingTypeList.size()>0) {
															float fDiscoutPrice = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue();
															if ( fDiscoutPrice == 0.0 ) {
																if ( ProductIdList.size() > 0 ) {
																	strCouponCode = "";
																	if ( detailDataVO.contentType.equals("03") ||
																			detailDataVO.contentType.equals("04") ) {
																		strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																	} else {
																		strSubScriptionStartDate = "";
																	}
																	Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
																	
																	RequestOrderFreePurchase(ProductIdList.get(0), strSubScriptionStartDate, strCouponCode);
																}
															}
														}

														if ( pdShowPopupSingle != null ) {
															pdShowPopupSingle.dismiss();
														}
														pdShowPopupSingle = null;
														
													}
												}
												
											});
										}
									}else{
										//pricingTypedialog 를 띄워준다.
										purchaseView = new PopupSinglePurchaseView(context, resultData);
									
										CustomPopupWinset.showAlertMessage(
												context, 
												2,
												resource.getString(R.string.purchase),
												purchaseView,
												new String[] {resource.getString(R.string.cancel), resource.getString(R.string.buy)},
												singlePricingTypeListener
												);
									}
									
								}
								
							}
							
						}
					
					// Closes the progress dialog after the first reply; the direct free path
					// closes it again in its own reply.
					if ( pdShowPopupSingle != null) {
						pdShowPopupSingle.dismiss();
					}
					pdShowPopupSingle = null;
					
				}
			}
		});
	
		
	}

	/**
	 * Entry for several products at once. It adopts the caller's lists, sets total and order type,
	 * and asks /order/paymentMethod with all ids joined by "@". From the reply it counts failures,
	 * rebuilds ProductIdList from the orderable products and stores the server's total, then looks
	 * up the first orderable product's prices to place a free order, open the single-purchase
	 * popup or open the notice popup; with nothing orderable it shows an error popup.
	 */
	public void showPopupMutilPurchase(ArrayList<String> ProductIdList,
			ArrayList<String> thumbnailImageUrlList,
			ArrayList<String> strWriterList, Number totalPrice, int iPurchaseType) {
		
		if (pdShowPopupSingle == null) {
		}

		// 시작하기 전에꺼 클리어 한다.
		PurchasethumbnailImageUrlList.clear();
		PurchasestrWriterList.clear();

		// Takes the caller's list objects, not copies, so later changes to the static lists change
		// the caller's lists too.
		PurchasethumbnailImageUrlList = thumbnailImageUrlList;
		PurchasestrWriterList = strWriterList;
		// After this assignment the static field and the parameter are the same list, so the
		// clear() and add() calls in the reply handlers below also change the caller's list.
		PopupPurchaseEngine.ProductIdList = ProductIdList;

		for (int i = 0; i < PurchasethumbnailImageUrlList.size(); i++) {
			if (Log.V_ENABLED)
				Log.e("DBG_STR", "PurchasethumbnailImageUrlList.size() = "+PurchasethumbnailImageUrlList.size());
			if (Log.V_ENABLED)
				Log.e("DBG_STR", "PurchasethumbnailImageUrlList = "+PurchasethumbnailImageUrlList.get(i));			
		}
		
		for (int i = 0; i < PurchasestrWriterList.size(); i++) {
			if (Log.V_ENABLED)
				Log.e("DBG_STR", "PurchasestrWriterList.size() = "+PurchasestrWriterList.size());
			if (Log.V_ENABLED)
				Log.e("DBG_STR", "PurchasestrWriterList = "+PurchasestrWriterList.get(i));			
		}

		// 한국만 totalPrice를 int형으로 받음.
		if (CommonApplication.isDeviceRegionSimKor)
			nTotalSellingPrice = totalPrice.intValue();
		else 
			nTotalSellingPrice = totalPrice.floatValue();

		if (Log.V_ENABLED)
			Log.v("PopupPurchaseEngine",
					Print.i() + "nTotalSellingPrice = " + nTotalSellingPrice);
		if (Log.V_ENABLED)
			Log.v("PopupPurchaseEngine", Print.i() + "totalPrice = "
					+ totalPrice);

		// SELECT_PURCHASE_TYPE becomes order type 1 and SELECT_RENTAL_TYPE order type 3; any other
		// value keeps nOrderType from an earlier flow.
		if (iPurchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE) {
			nOrderType = PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE;
		} else if (iPurchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE) {
			nOrderType = PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT;
		}

		// 요기서 보낼 id값만 모아서 전송을 한다.
		String strProductIdList = "";
		for (int i = 0; i < ProductIdList.size(); i++) {
			StringBuffer buff = new StringBuffer();
			if (i == 0)
				buff.append(ProductIdList.get(i));
			else
				buff.append(strProductIdList + "@" + ProductIdList.get(i));

			strProductIdList = buff.toString();

		}
		if (Log.V_ENABLED)
			Log.e("PopupPurchaseEngine", Print.i() + "strProductIdList = "
					+ strProductIdList);

		OrderPaymentMethodVOEngine.ContentsList data = new OrderPaymentMethodVOEngine.ContentsList();
		String address = "/order/paymentMethod";

		// deviceId, userId. orderType
		Map<String, Object> ins = new HashMap<String, Object>();
		RHBaseDataContainer container = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = container.getDeviceInfo();
		ins.put("deviceId", deviceInfo.deviceId);
		ins.put("userId", mUserID);
		ins.put("productIdList", strProductIdList);
		// productIdCount is the list size as an int here, while the single-product requests send
		// the string "1".
		ins.put("productIdCount", ProductIdList.size());
		ins.put("orderType", nOrderType);

		NetworkEngine.request((byte) 1, address, ins, data,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 버튼원래대로 만들고...
						if (activity != null)
							activity.setPossibleDownButton();
						Resources resource = context.getResources();
						if (msg.obj == null) {
							Log.e("PopupPurchaseEngine", "JSON result is null");

							if (pdShowPopupSingle != null) {
								pdShowPopupSingle.dismiss();
							}
							pdShowPopupSingle = null;
						} else {
							orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;
							// The order requests that follow send this pricingTypeCode from the
							// multi-order reply.
							pricingTypeCode = orderPaymentMethodVO.multiorderInfo.pricingTypeCode;
							
							if (Log.V_ENABLED)
								Log.v("PopupPurchaseEngine",
										"totalSellingPrice ="
												+ orderPaymentMethodVO.multiorderInfo.totalSellingPrice);
							if (Log.V_ENABLED)
								Log.v("PopupPurchaseEngine",
										"orderableListCount ="
												+ orderPaymentMethodVO.multiorderInfo.orderableListCount);
							if (Log.V_ENABLED)
								Log.v("PopupPurchaseEngine",
										"orderfailListCount ="
												+ orderPaymentMethodVO.multiorderInfo.orderfailListCount);

							// 호출초기화
							nPurchaseErrorType1 = 0;
							nPurchaseErrorType2 = 0;
							nPurchaseErrorType3 = 0;
							nPurchaseErrorType4 = 0;
							for (int i = 0; i < orderPaymentMethodVO.multiorderInfo.orderfailList.size(); i++) {
								PurchaseProductInfo productInfo = new PurchaseProductInfo(
										orderPaymentMethodVO.multiorderInfo.orderfailList
												.get(i).productId,
										orderPaymentMethodVO.multiorderInfo.orderfailList
												.get(i).productTitle,
										orderPaymentMethodVO.multiorderInfo.orderfailList
												.get(i).orderCheckCode,
										orderPaymentMethodVO.multiorderInfo.orderfailList
												.get(i).orderDate);
								int nErrorType = orderPaymentMethodVO.multiorderInfo.orderfailList
										.get(i).orderCheckCode.intValue();
								// Tally example: codes [5402, 5421, 5402, 5499] give type 1 = 2,
								// type 2 = 1 and types 3 and 4 = 0; 5499 falls in no group but is
								// still added to the failed list.
								if (nErrorType >= 5401 && nErrorType <= 5404) {
									nPurchaseErrorType1++;
								}
								if (nErrorType == 5421) {
									nPurchaseErrorType2++;
								}
								if (nErrorType == 5431) {
									nPurchaseErrorType3++;
								}
								if (nErrorType == 5400) {
									nPurchaseErrorType4++;
								}
								oderafailProductList.add(productInfo);
							}
							// ProductIdList becomes the orderable products, taken from the first
							// orderableListCount entries of orderableList.
							ProductIdList.clear();
							for (int i = 0; i < orderPaymentMethodVO.multiorderInfo.orderableListCount; i++) {
								ProductIdList.add(orderPaymentMethodVO.multiorderInfo.orderableList
										.get(i).productId);
							}

							ExceptProductIdList.clear();
							ExceptProductIdList = oderafailProductList;

							// The server's total replaces the caller's and is stored as a Float
							// even with isDeviceRegionSimKor; the tests below use intValue() on
							// that path.
							nTotalSellingPrice = orderPaymentMethodVO.multiorderInfo.totalSellingPrice
									.floatValue();
							nTotalSellingCount = orderPaymentMethodVO.multiorderInfo.orderableListCount;
							nTotalOrderFailCount = orderPaymentMethodVO.multiorderInfo.orderfailListCount;
							
							nExceptProductIdCnt = orderPaymentMethodVO.multiorderInfo.orderfailListCount;

							// This joined string is only logged; the branches below join again
							// after they change ProductIdList.
							String strProductIdList = "";

							for (int i = 0; i < ProductIdList.size(); i++) {
								StringBuffer buff = new StringBuffer();
								if (i == 0)
									buff.append(ProductIdList.get(i));
								else
									buff.append(strProductIdList + "@"
											+ ProductIdList.get(i));

								strProductIdList = buff.toString();

							}
							if (Log.V_ENABLED)
								Log.v("PopupPurchaseEngine", Print.i()
										+ "strProductIdList = "
										+ strProductIdList);
							// The decision needs pricingTypeListVO of the first orderable product,
							// so it waits for a second request.
							if (ProductIdList.size() > 0) {
								String address = "/product/%s/pricingTypes";
								String f = "";
								// An empty first id produces the path "/product//pricingTypes".
								if (!ProductIdList.get(0).isEmpty()) {
									f = ProductIdList.get(0);
								}

								address = String.format(address, f);
								PricingTypeListVOEngine.ContentsList data = new PricingTypeListVOEngine.ContentsList();

								Map<String, Object> ins = new HashMap<String, Object>();
								RHBaseDataContainer container = RHBaseDataContainer
										.getInstance();
								DeviceInfo deviceInfo = container
										.getDeviceInfo();
								deviceId = deviceInfo.deviceId;
								userId = mUserID;
								uniqueId = deviceInfo.uniqueId;

								if(icsDeviceId){
									ins.put("deviceId", deviceId);
								}
								else{
									ins.put("deviceId", "SHV-E140S");
								}
								ins.put("userId", userId);

								if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "deviceId =" + deviceId);
								if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "userId =" + userId);

								NetworkEngine.request(
								(byte) 0,
										address,ins,data,new Handler() {
									@Override
									  public void handleMessage(Message msg) {
										if(msg.obj == null) {
											Log.e("PopupPurchaseEngine",
											"JSON result is null");
											if (pdShowPopupSingle != null) {
												  pdShowPopupSingle.dismiss();
												 }
												 pdShowPopupSingle =null;
										} else {
											PricingTypeListVO data = (PricingTypeListVO)msg.obj;
											pricingTypeListVO = data;
											
											
											if(iPurchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE){
												 }else if(iPurchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE){
												 }
											if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "nTotalSellingCount =" + nTotalSellingCount);
											if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", Print.i() + "nTotalSellingPrice =" + nTotalSellingPrice);
											// Decision with isDeviceRegionSimKor: one orderable
											// product without failures places a free order for it
											// at price 0 or opens PopupSinglePurchaseView; one
											// product with failures opens the notice popup;
											// several products place one free order for all at
											// price 0 or open the notice popup. The ">= 0" tests
											// exclude only negative totals.
											if (CommonApplication.isDeviceRegionSimKor){
												if(nTotalSellingCount==1 && nTotalSellingPrice.intValue()>=0){
													if(nTotalOrderFailCount==0){
														ProductIdList.clear();
														ProductIdList.add(pricingTypeListVO.product.productId);
														if(nTotalSellingPrice.intValue() == 0){
															String strProductIdList = "";
															for(int i=0; i < ProductIdList.size(); i++){
																StringBuffer buff = new StringBuffer();
																if(i==0) buff.append(ProductIdList.get(i));
																else buff.append(strProductIdList+"@"+ProductIdList.get(i));

																strProductIdList = buff.toString();

															}
															if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", Print.i() +"strProductIdList = "+strProductIdList);
															// For one free product the start date depends on
															// detailDataVO's content type ("03"/"04" get today);
															// the multi-product free order below always sends
															// today.
															if (!detailDataVO.contentType.equals("03") && !detailDataVO.contentType.equals("04"))
																strSubScriptionStartDate = "";
															else
																strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);

															Log.d("UNIPAYMENT", "strSubScriptionStartDate : "+strSubScriptionStartDate);
															RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);
															}
														else{
															purchaseView = new PopupSinglePurchaseView(context,
																	pricingTypeListVO);

															CustomPopupWinset.showAlertMessage(context, 2,
																	resource.getString(R.string.purchase),
																	purchaseView, new String[] {
																			resource.getString(R.string.cancel),
																			resource.getString(R.string.buy) }, singlePricingTypeListener);
														}
													}else{
														PopupSelectPurchaseView popupview = new PopupSelectPurchaseView(context, ProductIdList);
														popupview.setPopupData(nTotalSellingPrice, ExceptProductIdList, iPurchaseType,
															nPurchaseErrorType1,nPurchaseErrorType2,nPurchaseErrorType3,nPurchaseErrorType4);
														AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
														alertDialogBuilder.setTitle(R.string.notice);

														alertDialogBuilder.setView(popupview);

														// OK continues in multiPricingTypeListener; cancel()
														// fires mPopupCancel.
														alertDialogBuilder.setPositiveButton(R.string.btn_ok, multiPricingTypeListener);
														
														alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
															@Override
															public void onClick(DialogInterface arg0, int arg1) {
																arg0.cancel();
															}
														});

														alertPurchase = alertDialogBuilder.create();
														
														alertPurchase.setOnCancelListener(mPopupCancel);
														alertPurchase.show();
													}
												}
												if(nTotalSellingCount > 1 && nTotalSellingPrice.intValue()>=0){
													if(nTotalSellingPrice.intValue() == 0){
														String strProductIdList = "";
														for(int i=0; i < ProductIdList.size(); i++){
															StringBuffer buff = new StringBuffer();
															if(i==0) buff.append(ProductIdList.get(i));
															else buff.append(strProductIdList+"@"+ProductIdList.get(i));

															strProductIdList = buff.toString();

														}
														if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", Print.i() +"strProductIdList = "+strProductIdList);
														strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
														RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);
													}else{
														PopupSelectPurchaseView popupview = new PopupSelectPurchaseView(context, ProductIdList);
														popupview.setPopupData(nTotalSellingPrice,ExceptProductIdList, iPurchaseType,
																nPurchaseErrorType1,nPurchaseErrorType2,nPurchaseErrorType3,nPurchaseErrorType4);
														AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

														alertDialogBuilder.setTitle(R.string.notice);

														alertDialogBuilder.setView(popupview);
														
														alertDialogBuilder.setPositiveButton(R.string.btn_ok, multiPricingTypeListener);

														alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
															@Override
															public void onClick(DialogInterface arg0, int arg1) {
																arg0.cancel();
															}
														});

														alertPurchase = alertDialogBuilder.create();

														alertPurchase.setOnCancelListener(mPopupCancel);
														alertPurchase.show();
													}
												}
											} else {
												// Same decision without isDeviceRegionSimKor,
												// comparing floats; here the single free product
												// also gets today's date.
												if(nTotalSellingCount==1 && nTotalSellingPrice.floatValue()>=0.0f){
													if(nTotalOrderFailCount==0){
														ProductIdList.clear();
														ProductIdList.add(pricingTypeListVO.product.productId);
														if(nTotalSellingPrice.floatValue() == 0.0f){
															String strProductIdList = "";
															for(int i=0;i<ProductIdList.size();i++){
																StringBuffer buff = new StringBuffer();
																if(i==0) buff.append(ProductIdList.get(i));
																else buff.append(strProductIdList+"@"+ProductIdList.get(i));

																strProductIdList = buff.toString();

															}
															if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", Print.i() +"strProductIdList = "+strProductIdList);
															strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
															RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);
														}else{
															purchaseView = new PopupSinglePurchaseView(context,pricingTypeListVO);

															CustomPopupWinset.showAlertMessage(context, 2,
																	resource.getString(R.string.purchase),
																	purchaseView, new String[] {
																			resource.getString(R.string.cancel),
																			resource.getString(R.string.buy) }, singlePricingTypeListener);
														}
													}else{
														PopupSelectPurchaseView popupview = new PopupSelectPurchaseView(context, ProductIdList);
														popupview.setPopupData(nTotalSellingPrice, ExceptProductIdList, iPurchaseType,
															nPurchaseErrorType1,nPurchaseErrorType2,nPurchaseErrorType3,nPurchaseErrorType4);
														AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
														alertDialogBuilder.setTitle(R.string.notice);

														alertDialogBuilder.setView(popupview);

														alertDialogBuilder.setPositiveButton(R.string.btn_ok, multiPricingTypeListener);

														alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
															@Override
															public void onClick(DialogInterface arg0, int arg1) {
																arg0.cancel();
															}});

														alertPurchase = alertDialogBuilder.create();
														alertPurchase.setOnCancelListener(mPopupCancel);
														alertPurchase.show();
													}
												}
												if(nTotalSellingCount > 1 && nTotalSellingPrice.floatValue()>=0.0f){
													if(nTotalSellingPrice.floatValue() == 0.0f){
														String strProductIdList = "";
														for(int i=0; i < ProductIdList.size(); i++){
															StringBuffer buff = new StringBuffer();
															if(i==0) buff.append(ProductIdList.get(i));
															else buff.append(strProductIdList+"@"+ProductIdList.get(i));

															strProductIdList = buff.toString();

														}
														if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", Print.i() +"strProductIdList = "+strProductIdList);
														strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
														RequestOrderFreePurchase(strProductIdList, strSubScriptionStartDate, strCouponCode);
													}else{
														PopupSelectPurchaseView popupview = new PopupSelectPurchaseView(context, ProductIdList);
														popupview.setPopupData(nTotalSellingPrice,ExceptProductIdList, iPurchaseType,
															nPurchaseErrorType1,nPurchaseErrorType2,nPurchaseErrorType3,nPurchaseErrorType4);
														AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

														alertDialogBuilder.setTitle(R.string.notice);

														alertDialogBuilder.setView(popupview);

														alertDialogBuilder.setPositiveButton(R.string.btn_ok, multiPricingTypeListener);

														alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
															@Override
															public void onClick(DialogInterface arg0, int arg1) {
																arg0.cancel();
															}});

														alertPurchase = alertDialogBuilder.create();

														alertPurchase.setOnCancelListener(mPopupCancel);
														alertPurchase.show();
													}
												}
											}
										}
									}
								});
							} else {
								// Nothing orderable: the text follows iPurchaseType (buy or rent
								// wording), and the popup appears when nTotalSellingCount is 0;
								// its OK does nothing more.
								String strPopupMessage = "";
								String strPopupTitle = "";
								if(iPurchaseType == SELECT_PURCHASE_TYPE){
									strPopupTitle = resource.getString(R.string.error);
									strPopupMessage = resource.getString(R.string.purchase_select_popup_buy_new_ment5);
								}else if(iPurchaseType == SELECT_RENTAL_TYPE){
									strPopupTitle = resource.getString(R.string.error);
									strPopupMessage = resource.getString(R.string.purchase_select_popup_rent_new_ment5);
								}
								if(nTotalSellingCount == 0){
									PopupCommonMessageView view = new PopupCommonMessageView(context);
									view.setMessage(strPopupMessage);
									CustomPopupWinset.showAlertMessage(
											context,
											2,
											strPopupTitle,
											view,
											new String[] { resource.getString(R.string.btn_ok) },
											new OnPopupClickListenerWinset() {
												@Override  
												public void onClick(CustomPopupWinset popup, int mPos) {}});
								}
							}
							// Closes the progress dialog after the first reply whichever branch
							// ran.
							if (pdShowPopupSingle != null){
								pdShowPopupSingle.dismiss();
							}
							pdShowPopupSingle =null;
						}
					}
				});
	}

	/**
	 * Stores the listener the "later" button of the download popup calls.
	 */
	public void setOnLaterLisner(final OnLaterListener l) {
		mOnLaterListener = l;
	}

	public void setOnDownloadListener(final OnDownloadListener l) {
		mOnDownloadListener = l;
	}
	
	/**
	 * Sends the easy-buy order to /order/method/easybuyPurchase and reports to mPurchaseHandler.
	 * The id string and coupon come from the arguments, but device, user, pricingTypeCode and
	 * total come from the shared statics, so those must hold this order's values.
	 * subscriptionStartDate is sent only for order type 4.
	 */
	public void RequestEasyBuyPurchase(final String productIdList, final String subScriptionStartDate, final String couponCode, final int nOrderType) {
		final EasyBuyPurchaseVOEngine.ContentsList vo = new EasyBuyPurchaseVOEngine.ContentsList();
		final String address = "/order/method/easybuyPurchase";
		final Map<String, Object> param = new HashMap<String, Object>();

		// Network codes mcc, mnc and csc come from TelephonyEngine for the current context.
		TelephonyEngine telephonyEngine = new TelephonyEngine();
		TelephonyDataVO telephonyDataVO = telephonyEngine.getTelephonyData(context);

		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "Telephony Info status:" + telephonyDataVO.operatorStatus + "/"
				+ telephonyDataVO.cscStatus);
		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "mcc/mnc/csc:" + telephonyDataVO.mcc + "/" + telephonyDataVO.mnc + "/"
				+ telephonyDataVO.csc);

		String mcc = telephonyDataVO.mcc;
		String mnc = telephonyDataVO.mnc;
		String csc = telephonyDataVO.csc;
		if (DebugUtil.isDebugEnable) DebugUtil.showDebugToast(context, "mcc : " + mcc + " mnc : " + mnc + " csc : " + csc, 0);

		if(icsDeviceId){
			param.put("deviceId", deviceId);
		}else{
			param.put("deviceId", "SHV-E140S");
		}

		param.put("productIdList", productIdList);
		param.put("pricingTypeCode", pricingTypeCode);
		param.put("uniqueId", uniqueId);
		param.put("userId", userId);
		// The Number object goes into the map as is, an Integer or a Float depending on which path
		// stored it.
		param.put("totalSellingPrice", nTotalSellingPrice);
		if(nOrderType == 4){
			param.put("subscriptionStartDate", subScriptionStartDate);
		}
		param.put("couponCode", couponCode);

		// Each of mcc, mnc and csc is sent as "" when StringUtil.isEnable rejects it, so the three
		// keys are always present.
		if (StringUtil.isEnable(mcc)) {
			param.put("mcc", mcc);
		} else {
			param.put("mcc", "");
		}

		if (StringUtil.isEnable(mnc)) {
			param.put("mnc", mnc);
		} else {
			param.put("mnc", "");
		}

		if (StringUtil.isEnable(csc)) {
			param.put("csc", csc);
		} else {
			param.put("csc", "");
		}
		// The application's entry point code goes with every order.
		param.put("entryPointCode", CommonApplication.GetEntryPointCode());
		if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", "ReadersHubApplication.GetEntryPointCode()" + CommonApplication.GetEntryPointCode());
		NetworkEngine.request((byte) 1, address, param, vo, mPurchaseHandler);
	}
	/**
	 * Sends the initiate-purchase order used on the isDeviceRegionSimKor path and reports to its
	 * handler, which opens BillingActivity. The parameters match RequestEasyBuyPurchase plus a
	 * paymentType derived from strPaymentType.
	 */
	public void RequestInicisPurchase(final String productIdList, final String subScriptionStartDate, final String couponCode, final int nOrderType) {
		final InicisPurchaseRequestVOEngine.ContentsList vo = new InicisPurchaseRequestVOEngine.ContentsList();
		final String address = "/order/method/initiateInicisPurchase";
		final Map<String, Object> param = new HashMap<String, Object>();

		TelephonyEngine telephonyEngine = new TelephonyEngine();
		TelephonyDataVO telephonyDataVO = telephonyEngine.getTelephonyData(context);

		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "Telephony Info status:" + telephonyDataVO.operatorStatus + "/"
				+ telephonyDataVO.cscStatus);
		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "mcc/mnc/csc:" + telephonyDataVO.mcc + "/" + telephonyDataVO.mnc + "/"
				+ telephonyDataVO.csc);

		String mcc = telephonyDataVO.mcc;
		String mnc = telephonyDataVO.mnc;
		String csc = telephonyDataVO.csc;
		if (DebugUtil.isDebugEnable) DebugUtil.showDebugToast(context, "mcc : " + mcc + " mnc : " + mnc + " csc : " + csc, 0);

		if(icsDeviceId){
			param.put("deviceId", deviceId);
		}else{
			param.put("deviceId", "SHV-E140S");
		}
		param.put("productIdList", productIdList);
		param.put("pricingTypeCode", pricingTypeCode);
		param.put("uniqueId", uniqueId);
		param.put("userId", userId);
		// "creditCard" is sent as "01" and "phoneBill" as "02"; any other payment type leaves the
		// key out.
		if(strPaymentType.equals("creditCard")){
			param.put("paymentType", "01");
		}else if(strPaymentType.equals("phoneBill")){
			param.put("paymentType", "02");
		}
		
		param.put("totalSellingPrice", nTotalSellingPrice);
		if(nOrderType == 4){
			param.put("subscriptionStartDate", subScriptionStartDate);
		}
		param.put("couponCode", couponCode);

		if (StringUtil.isEnable(mcc)) {
			param.put("mcc", mcc);
		} else {
			param.put("mcc", "");
		}

		if (StringUtil.isEnable(mnc)) {
			param.put("mnc", mnc);
		} else {
			param.put("mnc", "");
		}

		if (StringUtil.isEnable(csc)) {
			param.put("csc", csc);
		} else {
			param.put("csc", "");
		}
		param.put("entryPointCode", CommonApplication.GetEntryPointCode());
		if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", "ReadersHubApplication.GetEntryPointCode()" + CommonApplication.GetEntryPointCode());
		NetworkEngine.request((byte) 1, address, param, vo, mPurchaseInicisHandler);
	}	
	
	
	/**
	 * Sends a free order to /order/method/freePurchase and reports to mOrderFreeHandler. The
	 * arguments are saved first so that handler can repeat the order after registering the device
	 * again. Unlike the paid requests it always sends subscriptionStartDate, "" included, and
	 * sends no total.
	 */
	public void RequestOrderFreePurchase(final String productIdList, final String subScriptionStartDate, final String couponCode) {
		OrderFreeProductId = productIdList;
		OrderFreeSubScriptionStartDate = subScriptionStartDate;
		OrderFreeCouponCode = couponCode;
		final OrderFreePurchaseVOEngine.ContentsList vo = new OrderFreePurchaseVOEngine.ContentsList();
		final String address = "/order/method/freePurchase";
		final Map<String, Object> param = new HashMap<String, Object>();

		TelephonyEngine telephonyEngine = new TelephonyEngine();
		TelephonyDataVO telephonyDataVO = telephonyEngine.getTelephonyData(context);

		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "Telephony Info status:" + telephonyDataVO.operatorStatus + "/"
				+ telephonyDataVO.cscStatus);
		if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "mcc/mnc/csc:" + telephonyDataVO.mcc + "/" + telephonyDataVO.mnc + "/"
				+ telephonyDataVO.csc);

		String mcc = telephonyDataVO.mcc;
		String mnc = telephonyDataVO.mnc;
		String csc = telephonyDataVO.csc;
		if (DebugUtil.isDebugEnable) DebugUtil.showDebugToast(context, "mcc : " + mcc + " mnc : " + mnc + " csc : " + csc, 0);

		if(icsDeviceId){
			param.put("deviceId", deviceId);
		}else{
			param.put("deviceId", "SHV-E140S");
		}

		param.put("productIdList", productIdList);
		param.put("pricingTypeCode", pricingTypeCode);
		param.put("uniqueId", uniqueId);
		param.put("userId", userId);
		param.put("subscriptionStartDate", subScriptionStartDate);
		param.put("couponCode", couponCode);

		if (StringUtil.isEnable(mcc)) {
			param.put("mcc", mcc);
		} else {
			param.put("mcc", "");
		}

		if (StringUtil.isEnable(mnc)) {
			param.put("mnc", mnc);
		} else {
			param.put("mnc", "");
		}

		if (StringUtil.isEnable(csc)) {
			param.put("csc", csc);
		} else {
			param.put("csc", "");
		}
		param.put("entryPointCode", CommonApplication.GetEntryPointCode());
		if (Log.V_ENABLED) Log.e("PopupPurchaseEngine", "ReadersHubApplication.GetEntryPointCode()" + CommonApplication.GetEntryPointCode());
		NetworkEngine.request((byte) 1, address, param, vo, mOrderFreeHandler);
	}
	
	/**
	 * Coupon popup shown after a purchase whose result had eventCouponYn "Y"; OK restarts the
	 * detail screen and a cancel runs mPopupCancel.
	 */
	public void callPopupCouponPublication(final VOContainer<PurchaseVO> data) {
		context.getResources();
		PopupCouponPublicationView update = new PopupCouponPublicationView(context);

		AlertDialog.Builder mPopup = new AlertDialog.Builder(context);
		mPopup.setTitle(R.string.coupon_publication);
		mPopup.setView(update);
		mPopup.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				activity.detailRestart();
			}
		});
		
		alertPurchase = mPopup.create();
		alertPurchase.setOnCancelListener(mPopupCancel);
		alertPurchase.show();
	}
	
	/**
	 * Download popup shown after a successful easy-buy order. "Later" calls the OnLaterListener
	 * and re-enables the download button. "Download" re-enables the button and, when data is not
	 * null, starts an automatic download for each purchased item and opens the purchase history
	 * screen.
	 */
	public void callPopupFreePurchaseComplete(final VOContainer<PurchaseVO> data) {
		context.getResources();
		popupPurchaseCompleteView = new PopupPurchaseCompleteView(context);

		AlertDialog.Builder mPopup = new AlertDialog.Builder(context);
		mPopup.setTitle(R.string.billing_success_msg);
		mPopup.setView(popupPurchaseCompleteView);

		mPopup.setPositiveButton(R.string.later, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (mOnLaterListener != null) {
					mOnLaterListener.onLater();
				}
				if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "Later");
				if (activity != null) {
					activity.setPossibleDownButton();
				}
			}
		});
		mPopup.setNegativeButton(R.string.dw_download, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
                if (activity != null) {
                    activity.setPossibleDownButton();
                }
				PostPurchaseEngine postDownload = new PostPurchaseEngine(context);
				if (data != null) {
					for (PurchaseVO vo : data.objs) {
						postDownload.startAutoDownload(vo);
					}

					Intent detailIntent = new Intent(context, MyPagePurchaseHistoryActivity.class);

					// For a package ("Y") the history screen gets a clone of the first purchase
					// record; setting vDownloadView to null on the clone leaves the original's
					// field untouched. If cloning is refused, the screen opens without the record.
					if (strPackageYn.equals("Y")){
						if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "GO TO MyPagePurchaseHistoryActivity : Package/Subscription");
						if (data.objs != null && !data.objs.isEmpty()) {
							try {
								PurchaseVO vo = (PurchaseVO) data.objs.get(0).clone();
								vo.vDownloadView = null;
								detailIntent.putExtra("purchaseData", vo);
							} catch (CloneNotSupportedException e) {
								if (Log.V_ENABLED) e.printStackTrace();
							}
						}
					} else {
						if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "GO TO MyPagePurchaseHistoryActivity : All");
                    }

					context.startActivity(detailIntent);
				}
			}
		});

		alertPurchase = mPopup.create();
		alertPurchase.setOnCancelListener(mPopupCancel);
		alertPurchase.show();
	}
	
	// 3 starts a single purchase, 4 a series purchase; other work types do nothing here
	private void deviceRegister(int nWorkType){
		// Work type 3 runs doPurchase and 4 runs doSeriesPurchase; any other value does nothing.
		switch (nWorkType) {
		case 3:
			doPurchase();
			break;
		case 4:
			doSeriesPurchase();
			break;
		}
	}




    /**
     * Series purchase for detailDataVO. It takes pricingTypeCode and nOrderType from the first
     * pricing entry, looks up the pricing types to get the history, and blocks when a series
     * purchase (2) is already there. Then it asks /order/paymentMethod and shows the date dialog
     * for a "04" subscription, places a free order for a zero price, or opens the payment popup.
     */
    private void doSeriesPurchase() {

        if (pdShowPopupSingle == null) {
        }

        Resources resource = context.getResources();


        // With an empty or missing pricing list the method does nothing.
        if (detailDataVO.pricingTypeList != null && detailDataVO.pricingTypeList.size() > 0) {

            nChoiceIndex = 0;

            // Order type and pricing code come from the detail data, not from the reply fetched
            // below.
            pricingTypeCode = detailDataVO.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
            nOrderType = detailDataVO.pricingTypeList.get(nChoiceIndex).orderType.intValue();

            if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "pricingTypeCode = " + pricingTypeCode);

            // GetPricingTypeList
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            DeviceInfo deviceInfo = instance.getDeviceInfo();

            PricingTypeListVOEngine.ContentsList object = new PricingTypeListVOEngine.ContentsList();
            String ip = "/product/%s/pricingTypes";
            String IP = String.format(ip, detailDataVO.productId);

            Map<String, Object> param = new HashMap<String, Object>();

            deviceId = deviceInfo.deviceId;
            userId = mUserID;
            uniqueId = deviceInfo.uniqueId;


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

            NetworkEngine.request((byte) 0, IP, param, object, new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    if (activity != null) {
                        activity.setPossibleDownButton();
                    }

                    if (msg.obj == null) {
                        Log.e("PopupPurchaseEngine", "JSON result is null");

                        if (pdShowPopupSingle != null) pdShowPopupSingle.dismiss();
                        pdShowPopupSingle = null;

                    } else {

                        // member
                        pricingTypeListVO = (PricingTypeListVO) msg.obj;

                        // check Already Purchase
                        boolean bAlreadyPurchase = false;

                        if (pricingTypeListVO.product.purchaseList != null) {

                            for (int ij = 0; ij < pricingTypeListVO.product.purchaseList.size(); ij++) {

                                // Only a series order type is checked, and only an earlier series
                                // purchase blocks it.
                                if (nOrderType == ORDER_TYPE_SERIES_PURCHASE) {

                                    if (pricingTypeListVO.product.purchaseList.get(ij).orderType != null) {
                                        if ((pricingTypeListVO.product.purchaseList.get(ij).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE)) {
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
                                                && pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue() == 4) {

                                            // let the user pick the subscription start date first

                                            final PopPurchaseSelectDateView popSelectDateView = new PopPurchaseSelectDateView(context);

                                            // Same date dialog as seriesPricingTypeListener: a
                                            // non-empty date opens the payment popup with that
                                            // date, an empty one does nothing, and there is no
                                            // overlap check.
                                            rhAlertBulder = new RHAlertBuilder(context)
                                                    .setTitle(R.string.purchase_news_subscribe_setup).setView(popSelectDateView)
                                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            strSubScriptionStartDate = popSelectDateView.getSelectedDate();

                                                            if (strSubScriptionStartDate.isEmpty() == false) {

                                                                if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "strSubScriptionStartDate = " + popSelectDateView.getSelectedDate());

                                                                paymentChoiceView =
                                                                        new PopPhonePaymentChoiceView(context, pricingTypeListVO, orderPaymentMethodVO, nChoiceIndex, thumbnailImageUrl,
                                                                                strWriters, nOrderType, strSubScriptionStartDate);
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
                                        else if ((pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0) && (ProductIdList.size() > 0)) {

                                            // just request OrderPurchase
                                            strCouponCode = "";
                                            if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04"))
                                                strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                                            else
                                                strSubScriptionStartDate = "";

                                            // UNI PAYMENT
                                            Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);

                                            // The free order sends the first id of ProductIdList,
                                            // which showPopupSinglePurchaseDetail set to the
                                            // detail's product.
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


                                        // Closes the progress dialog once this reply has been
                                        // handled, whatever branch ran.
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

	/**
	 * Main single-purchase flow after the account gate. It looks up the prices of ProductIdList's
	 * first id, picks the entry chosen in PopupDetailSinglePurchaseView and checks the history; a
	 * blocked purchase shows a toast and restarts the detail screen. With isDeviceRegionSimKor it
	 * asks /order/paymentMethod and continues by content type; without it a free or rental choice
	 * becomes a free order at once, and a paid one asks /order/paymentMethod and then opens
	 * purchaseWeb.
	 */
	private void doPurchase() {
		String strUrl;

		final PricingTypeListVOEngine.ContentsList incomingVO = new PricingTypeListVOEngine.ContentsList();

		// The detail's own id is used only when the list reference is null; a non-null list must
		// hold at least one id.
		if (ProductIdList == null) {
			strUrl = String.format("/product/%s/pricingTypes", detailDataVO.productId);
		} else {
			strUrl = String.format("/product/%s/pricingTypes", ProductIdList.get(0).isEmpty() ? "" : ProductIdList.get(0));
		}

		final Map<String, Object> param = new HashMap<String, Object>();

		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
		deviceId = deviceInfo.deviceId;
		userId = mUserID;
		uniqueId = deviceInfo.uniqueId;

		if (icsDeviceId) {
			param.put("deviceId", deviceId);
		} else {
			param.put("deviceId", "SHV-E140S");
		}
		param.put("userId", userId);

		NetworkEngine.request((byte) 0, strUrl, param, incomingVO, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (activity != null) {
					activity.setPossibleDownButton();
				}
				if (msg.obj == null) {
					Log.e("PopupPurchaseEngine", "JSON result is null");
					if (pdShowPopupSingle != null) {
						pdShowPopupSingle.dismiss();
					}
					pdShowPopupSingle = null;
					return;

				} else {
					pricingTypeListVO = (PricingTypeListVO) msg.obj;

					if ((pricingTypeListVO.product.pricingTypeList != null) && (pricingTypeListVO.product.pricingTypeList.size() > 0)) {

						// The index comes from PopupDetailSinglePurchaseView's static field; with
						// one price it is forced to 0 so get(nChoiceIndex) stays in range.
						nChoiceIndex = PopupDetailSinglePurchaseView.nChoiceIndex;
						if (pricingTypeListVO.product.pricingTypeList.size() == 1) {
							nChoiceIndex = 0;
						}
						boolean bAleardyPurchased = false;
						pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
						nOrderType = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue();

						if (pricingTypeListVO.product.purchaseList != null) {
							for (int i = 0; i < pricingTypeListVO.product.purchaseList.size(); i++) {
								if (nOrderType == ORDER_TYPE_SINGLE_PURCHASE) {
									if (pricingTypeListVO.product.purchaseList.get(i).orderType != null
											&& (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE
													|| pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE || pricingTypeListVO.product.purchaseList
													.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE)) {
										Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
										bAleardyPurchased = true;
										break;
									}
								} else if (nOrderType == ORDER_TYPE_SINGLE_RENT) {
									if (pricingTypeListVO.product.purchaseList.get(i).orderType != null
											&& (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE
													|| pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE || pricingTypeListVO.product.purchaseList
													.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE)) {
										Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
										bAleardyPurchased = true;
										break;
									}
								} else if (nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
									// Subscription rule: an earlier single purchase (1) blocks it,
									// and an earlier subscription (4) blocks it only when
									// checkSubscribePossible rejects today against that
									// subscription's start and due dates. Rentals and series
									// purchases in the history do not block.
									if (pricingTypeListVO.product.purchaseList.get(i).orderType != null) {
										if (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SINGLE_PURCHASE) {
											Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
											bAleardyPurchased = true;
											break;
										} else if (pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
											// Newspapers ("04") skip the overlap check here
											if (!pricingTypeListVO.product.contentType.equals("04")) {
												Date pastSubStartDate = pricingTypeListVO.product.purchaseList.get(i).startDate;
												Date pastSubEndDate = pricingTypeListVO.product.purchaseList.get(i).dueDate;

												Date subStartDate = DateFormatEngine.getInstance().getCurDate();

												boolean bSosanguManager = DateFormatEngine.getInstance().checkSubscribePossible(pastSubStartDate, pastSubEndDate, subStartDate);

												if (!bSosanguManager) {
													Log.e("PopupPurchaseEngine", Print.i() + "Aleardy purchased");
													bAleardyPurchased = true;
													break;
												}
											}

										}
									}
								}
							}
						}

						if (bAleardyPurchased == true) {
							if (pdShowPopupSingle != null) {
								pdShowPopupSingle.dismiss();
							}
							pdShowPopupSingle = null;
							Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
							activity.detailRestart(false);
						} else {

							if (CommonApplication.isDeviceRegionSimKor) {

								Log.d("UNIPAYMENT", " deviceRegion is Kor");
								if (pdShowPopupSingle == null) {

								}

								final OrderPaymentMethodVOEngine.ContentsList incomingVO = new OrderPaymentMethodVOEngine.ContentsList();

								String strUrl = "/order/paymentMethod";

								final Map<String, Object> param = new HashMap<String, Object>();

								RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
								param.put("deviceId", dataContainer.getDeviceInfo().deviceId);
								param.put("userId", mUserID);
								param.put("productIdList", pricingTypeListVO.product.productId);
								param.put("productIdCount", "1");
								param.put("orderType", nOrderType);

								NetworkEngine.request((byte) 1, strUrl, param, incomingVO, new Handler() {
									@Override
									public void handleMessage(Message msg) {

										if (msg.obj == null) {
											Log.e("PopupPurchaseEngine", "JSON result is null");
											if (pdShowPopupSingle != null) {
												pdShowPopupSingle.dismiss();
											}
											pdShowPopupSingle = null;
											return;

										} else {
											orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;

											if (pricingTypeListVO.product.pricingTypeList != null && pricingTypeListVO.product.pricingTypeList.size() > 0) {

												if (Log.V_ENABLED) {
													Log.v("PopupPurchaseEngine", "contentType = " + pricingTypeListVO.product.contentType);
												}
												if (Log.V_ENABLED) {
													Log.v("PopupPurchaseEngine", "orderType = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue());
												}
												if (Log.V_ENABLED) {
													Log.v("PopupPurchaseEngine", "discountPrice = " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue());
												}
												if (Log.V_ENABLED) {
													Log.v("PopupPurchaseEngine", "ProductIdList.size() =================== " + ProductIdList.size());
												}
												// A newspaper-type subscription ("04" with order
												// type 4) first asks for a start date; everything
												// else takes the magazine branch below.
												if (pricingTypeListVO.product.contentType.equals("04") && nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {

													Log.d("UNIPAYMENT", "In case of Newspaper");

													final PopPurchaseSelectDateView popSelectDateView = new PopPurchaseSelectDateView(context);
													AlertDialog.Builder showAlertMessage = new AlertDialog.Builder(context);
													showAlertMessage.setTitle(R.string.purchase_news_subscribe_setup);
													showAlertMessage.setView(popSelectDateView);
													showAlertMessage.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															strSubScriptionStartDate = popSelectDateView.getSelectedDate();
															// The end date follows from the picked start date
															// plus the entry's periodType and periodValue; both
															// are then parsed and formatted in the local date
															// format for the "start~end" text in optional1.
															strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
																	pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType, pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue.intValue(), false);

															Date starDate = DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
															Date endDate = DateFormatEngine.getInstance().getDate(strSubScriptionEndDate, false);

															strSubScriptionStartDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, starDate);
															strSubScriptionEndDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, endDate);

															Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
															Log.d("UNIPAYMENT", "strSubScriptionEndDate : " + strSubScriptionEndDate);
															String strsubscriptionduration = "";

															// Period text: "H", "D", "W", "M" and "Y" append the
															// hour, day, weeks, months or year string to
															// periodValue, so "M" with 3 gives "3" and the
															// months text. Any other type leaves it empty, and
															// the label becomes the subscription text followed
															// by "()".
															if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("H")) {
																strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.hour);
															} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("D")) {
																strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.day);
															} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("W")) {
																strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.weeks);
															} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("M")) {
																strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.months);
															} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("Y")) {
																strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.year);
															}

															String strsubscriptionTxt = context.getText(R.string.subscription) + "(" + strsubscriptionduration + ")";
															Log.d("UNIPAYMENT", "strsubscriptionTxt : " + strsubscriptionTxt);

															boolean bAleardyPurchased = false;

															// An empty picked date ends the handler without an
															// order.
															if (!strSubScriptionStartDate.isEmpty()) {

																if (pricingTypeListVO.product.purchaseList != null) {
																}

																if (bAleardyPurchased == true) {
																	if (pdShowPopupSingle != null) {
																		pdShowPopupSingle.dismiss();
																	}
																	pdShowPopupSingle = null;
																	Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
																} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0.0f && ProductIdList.size() > 0) {

																	// A zero price places the free order with today's
																	// date, not the picked one, and the chosen entry's
																	// product id.
																	strCouponCode = "";
																	strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																	RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
																} else {

																	RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
																	DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
																	AppInfo appInfo = dataContainer.getAppInfo();

																	new RHInitializeEngine(context, 10000);

																	// Subscription timestamp: the picked start date as
																	// yyyyMMddHHmmss in the default time zone, sent as
																	// each item's subscriptionDate.
																	DateFormat formatSubscription = new SimpleDateFormat("yyyyMMddHHmmss");

																	String timeStampSubscription = formatSubscription.format(starDate);

																	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
																	// storeRequestID is the current time as
																	// yyyyMMddHHmmss in the zone whose ID is the
																	// locale's country code; TimeZone.getTimeZone
																	// returns GMT for an ID it does not recognise.
																	format.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));

																	String timeStamp = format.format(new Date());

																	Log.d("UNIPAYMENT_DATA", "TimeStamp : " + timeStamp + ", timeStampSubscription : " + timeStampSubscription);

																	// The unified payment request handed to purchaseWeb;
																	// every sub-object is created and filled here before
																	// the call.
																	UnifiedPaymentData request = new UnifiedPaymentData();

																	request.appServiceID = appInfo.getAppId();
																	request.storeRequestID = timeStamp;

																	request.productInfo = new ProductInfo();

																	Log.d("UNIPAYMENT_DATA", "nTotalSellingPrice : " + nTotalSellingPrice);
																	request.productInfo.tax = "0";
																	// Only the "USA" store sends taxIncluded "N"; all
																	// other stores send "Y".
																	if (StoreDataContainer.getCountryCd().trim().equals("USA")) {
																		request.productInfo.taxIncluded = "N";
																	} else {
																		request.productInfo.taxIncluded = "Y";
																	}
																	Log.d("UNIPAYMENT_DATA", "taxIncluded : " + request.productInfo.taxIncluded);
																	request.productInfo.currency = StoreDataContainer.getCurrencyCode();
																	Log.d("UNIPAYMENT_DATA", "ProductIdList.size() : " + ProductIdList.size() + ", getCurrencyCode : " + StoreDataContainer.getCurrencyCode()
																			+ ", getCurrencySign : " + StoreDataContainer.getCurrencySign());
																	// One entry per id in ProductIdList, each filled
																	// from the same chosen pricing entry.
																	request.productInfo.detailProductInfos = new DetailProductInfos[ProductIdList.size()];

																	// The "KOR" store sends whole amounts through
																	// intValue(); other stores format the float with
																	// getCostStringCheckDigit.
																	if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																		request.productInfo.totalAmount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																	} else {
																		request.productInfo.totalAmount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice
																				.floatValue())
																				+ "";
																	}

																	Log.d("UNIPAYMENT_DATA", "productId : " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId + ", productTitle : "
																			+ pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productTitle);
																	for (int i = 0; i < ProductIdList.size(); i++) {

																		request.productInfo.detailProductInfos[i] = new DetailProductInfos();
																		request.productInfo.detailProductInfos[i].productID = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId;
																		// checkTitleSize cuts titles longer than 100
																		// characters.
																		request.productInfo.detailProductInfos[i].productName = checkTitleSize(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productTitle);
																		request.productInfo.detailProductInfos[i].tax = "0";
																		request.productInfo.detailProductInfos[i].subscriptionDate = timeStampSubscription;
																		request.productInfo.detailProductInfos[i].promotionYN = "N";
																		request.productInfo.detailProductInfos[i].promotionID = "N";
																		Log.d("UNIPAYMENT_DATA", "OrderType : " + nOrderType);
																		if (nOrderType == ORDER_TYPE_SINGLE_RENT || nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
																			request.productInfo.detailProductInfos[i].reRentalYN = "N";
																			if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																				request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																			} else {
																				request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList
																						.get(nChoiceIndex).discountPrice.floatValue())
																						+ "";
																			}
																			request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
																		} else {
																			request.productInfo.detailProductInfos[i].reRentalYN = "N";
																			if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																				request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																			} else {
																				request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList
																						.get(nChoiceIndex).discountPrice.floatValue())
																						+ "";
																			}
																			request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
																		}
																		// optional1 carries the localized "start~end" range
																		// and optional2 the subscription label with its
																		// period.
																		request.productInfo.detailProductInfos[i].optional1 = strSubScriptionStartDate + "~" + strSubScriptionEndDate;
																		request.productInfo.detailProductInfos[i].optional2 = strsubscriptionTxt;
																		request.productInfo.detailProductInfos[i].taxFreeYN = "Y";
																		request.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();

																		// The thumbnail goes into a slot chosen by screen density
																		switch (context.getResources().getDisplayMetrics().densityDpi) {
																		// Thumbnail slot by screen density: DENSITY_HIGH
																		// fills mdpi, DENSITY_XHIGH fills xhdpi, and every
																		// other density, lower ones included, fills xxhdpi;
																		// the other two slots stay empty.
																		case DisplayMetrics.DENSITY_HIGH:
																			request.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi = detailDataVO.thumbnailImageUrl;
																			break;
																		case DisplayMetrics.DENSITY_XHIGH:
																			request.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi = detailDataVO.thumbnailImageUrl;
																			break;
																		default:
																			request.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi = detailDataVO.thumbnailImageUrl;
																			break;
																		}

																	}

																	RHBaseDataContainer egdataContainer = RHBaseDataContainer.getInstance();
																	EvergladesVO egVO = egdataContainer.getEvergladesVO();

																	request.userInfo = new UserInfo();
																	request.userInfo.userID = mUserID;
																	// First and last name are joined without a
																	// separator.
																	request.userInfo.userName = dataContainer.getUserInfo().firstname + dataContainer.getUserInfo().lastname;
																	request.userInfo.userEmail = RHInitializeEngine.ever_EmailId;
																	request.userInfo.accessToken = egVO.AccessToken;
																	request.userInfo.authAppID = RHInitializeEngine.ever_AppId;

																	Log.d("UNIPAYMENT_DATA", "AccessToken : " + (egVO.AccessToken != null ? "<set>" : "null"));

																	request.serviceStoreInfo = new ServiceStoreInfo();
																	request.serviceStoreInfo.country = StoreDataContainer.getCountryCd();

																	request.serviceStoreInfo.telNoForCS = "1500-0000";
																	request.serviceStoreInfo.serviceURL = "http://help.store.example/";

																	request.billingServerInfo = new BillingServerInfo();

																	// upServerURL is set only for the "CHN" store or a
																	// staging build; otherwise it keeps the value
																	// BillingServerInfo starts with.
																	if (StoreDataContainer.getCountryCd().trim().equals("CHN")) {
																		request.billingServerInfo.upServerURL = "https://cn-billing.store.example";
																	} else if (CommonApplication.bStaging) {
																		request.billingServerInfo.upServerURL = "https://stg-billing.store.example";
																	}

																	request.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
																	// The five interface URLs use plain http with
																	// INetworkManager's server address and the fixed
																	// paths shown.
																	request.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context)
																			+ "/order/retrieveCouponGiftCardList";
																	request.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context)
																			+ "/order/method/addCouponGiftCardList";
																	request.serviceStoreInfo.billingInterfaceURL.requestOrderURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/requestOrder";
																	request.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = "http://" + INetworkManager.getServerAddress(context)
																			+ "/order/method/paymentResultNotification";

																	request.serviceStoreInfo.billingInterfaceURL.getTaxInfoURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveTax";

																	Log.d("UNIPAYMENT_DATA", "requestOrderURL : " + request.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
																	Log.d("UNIPAYMENT_DATA", "upServerURL : " + request.billingServerInfo.upServerURL);

																	request.deviceInfo = new com.belvolio.billingup.client.requestparam.DeviceInfo();
																	request.deviceInfo.shopID = "";
																	request.deviceInfo.channelID = "";
																	request.deviceInfo.deviceID = deviceInfo.deviceId;
																	request.deviceInfo.deviceUID = dataContainer.getDeviceInfo().uniqueId;
																	// The display type is a fixed literal, not the real
																	// screen size.
																	request.deviceInfo.displayType = "M|640|480";
																	Log.d("UNIPAYMENT_DATA", "getLanguage : " + Locale.getDefault().getLanguage() + ", getCountry : " + Locale.getDefault().getCountry());
																	request.deviceInfo.language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(); // e.g. ko_KR, en_US
																	request.deviceInfo.mnc = egVO.Mnc;
																	request.deviceInfo.mcc = egVO.Mcc;
																	request.deviceInfo.csc = egVO.Csc;

																	Log.d("UNIPAYMENT_DATA", "csc : " + request.deviceInfo.csc);
																	Log.d("UNIPAYMENT_DATA", "mnc : " + request.deviceInfo.mnc);
																	Log.d("UNIPAYMENT_DATA", "mcc : " + request.deviceInfo.mcc);

																	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

																	// usimType is "0" when no SIM is present and "1" in
																	// every other SIM state.
																	if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
																		request.deviceInfo.usimType = "0";
																	} else {
																		request.deviceInfo.usimType = "1";
																	}

																	request.deviceInfo.msisdn = "";
																	request.deviceInfo.osVersion = Build.VERSION.RELEASE;
																	String version = "";
																	// If the package is not found, appVersion stays "".
																	try {
																		PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
																		version = i.versionName;
																	} catch (PackageManager.NameNotFoundException e) {
																	}

																	request.deviceInfo.appVersion = version;
																	request.deviceInfo.userAgent = HttpClientPoolManager.getUAString();

																	Log.d("UNIPAYMENT_DATA", "version : " + version);
																	Log.d("UNIPAYMENT_DATA", "userAgent : " + HttpClientPoolManager.getUAString());

																	// Date part from the chosen start date, time part from the current UTC time
																	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
																	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
																	String subscriptionStartTime = dateFormat.format(new Date());

																	Log.d("UNIPAYMENT_DATA", "timeStampSubscription : " + timeStampSubscription + "subscriptionStartTime : " + subscriptionStartTime);
																	// Characters 0–7 (yyyyMMdd) come from the picked
																	// start and characters 8–13 (HHmmss) from the
																	// current UTC time, so a start picked as day D at
																	// any hour is sent as D at the current UTC clock
																	// time.
																	String subscriptionStartDate = timeStampSubscription.substring(0, 8) + subscriptionStartTime.substring(8, 14);

																	request.paymentInfo = new com.belvolio.billingup.client.requestparam.PaymentInfo();
																	request.paymentInfo.paymentType = "1";
																	request.paymentInfo.offerType = "";
																	request.paymentInfo.subscriptionStartDate = subscriptionStartDate;

																	request.paymentInfo.paymentMethods = new String[2];
																	request.paymentInfo.paymentMethods[0] = "";
																	request.paymentInfo.paymentMethods[1] = "";

																	Log.d("UNIPAYMENT_DATA", "subscriptionStartDate : " + request.paymentInfo.subscriptionStartDate);

																	SimpleDateFormat signFormat = new SimpleDateFormat("yyyyMMdd");
																	signFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

																	request.signatureInfo = new SignatureInfo();
																	// The signature fields come from this flow's
																	// paymentMethod reply and are passed on unchanged.
																	request.signatureInfo.timeStamp = orderPaymentMethodVO.timeStamp;
																	request.signatureInfo.signature = orderPaymentMethodVO.signature;
																	request.signatureInfo.baseString = orderPaymentMethodVO.baseString;

																	Log.d("UNIPAYMENT_DATA", "timeStamp : " + request.signatureInfo.timeStamp);
																	Log.d("UNIPAYMENT_DATA", "signature : " + request.signatureInfo.signature);
																	Log.d("UNIPAYMENT_DATA", "baseString : " + request.signatureInfo.baseString);

																	Log.d("UNIPAYMENT_DATA", INetworkManager.getServerAddress(context));
																	// timeOffset is the store's time zone value from
																	// StoreDataContainer.
																	request.timeOffset = StoreDataContainer.getTimeZone();
																	Log.d("UNIPAYMENT_DATA", "timeZone : " + request.timeOffset);
																	if (activity != null) {
																		activity.purchaseWeb(request);
																	}

																}

															}
														}
													});
													showAlertMessage.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface arg0, int arg1) {

															// Cancel clears the buy button's pressed state
															// before closing the dialog.
															activity.changePressBtnState(false);
															arg0.cancel();
														}
													});

													alertPurchase = showAlertMessage.create();
													alertPurchase.setOnCancelListener(mPopupCancel);
													alertPurchase.show();

												} else {
													Log.d("UNIPAYMENT", "In case of Magazine");

													// Magazine branch: a zero price with ids, or a
													// rental choice (purchaseType 1), becomes a free
													// order at once. For a rental the index moves to the
													// second entry and its pricingTypeCode is stored
													// before ordering ProductIdList.get(0); otherwise
													// the chosen entry's product id is ordered.
													if ((pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0.0f && ProductIdList.size() > 0) || purchaseType == 1) {
														Log.d("UNIPAYMENT", "Free Magazine");
														strCouponCode = "";

														if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04")) {
															strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);

														} else {
															strSubScriptionStartDate = "";
														}
														Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
														if (purchaseType == 1) {
															nChoiceIndex = 1;
															Log.e("pricingTypeCode", "pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode -> "
																	+ pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue());
															pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();

															RequestOrderFreePurchase(ProductIdList.get(0), strSubScriptionStartDate, strCouponCode);
														} else {
															RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
														}

													} else {
														Log.d("UNIPAYMENT", "charged Manazine");

														// Paid magazine subscription: the start is today as
														// yyyy-MM-dd, the end follows from the entry's
														// period, and both are reformatted for display as in
														// the newspaper branch.
														SimpleDateFormat subscriptionStartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
														subscriptionStartDateFormat.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));

														strSubScriptionStartDate = subscriptionStartDateFormat.format(new Date());

														strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
																pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType, pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue.intValue(), false);

														Date starDate = DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
														Date endDate = DateFormatEngine.getInstance().getDate(strSubScriptionEndDate, false);

														strSubScriptionStartDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, starDate);
														strSubScriptionEndDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, endDate);

														Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
														Log.d("UNIPAYMENT", "strSubScriptionEndDate : " + strSubScriptionEndDate);
														String strsubscriptionduration = "";

														if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("H")) {
															strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.hour);
														} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("D")) {
															strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.day);
														} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("W")) {
															strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.weeks);
														} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("M")) {
															strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.months);
														} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodType.equals("Y")) {
															strsubscriptionduration = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).periodValue + context.getResources().getString(R.string.year);
														}

														String strsubscriptionTxt = context.getText(R.string.subscription) + "(" + strsubscriptionduration + ")";
														Log.d("UNIPAYMENT", "strsubscriptionTxt : " + strsubscriptionTxt);

														boolean bAleardyPurchased = false;

														if (!strSubScriptionStartDate.isEmpty()) {

															if (pricingTypeListVO.product.purchaseList != null) {
																for (int i = 0; i < pricingTypeListVO.product.purchaseList.size(); i++) {

																	// Only subscription orders are checked: an earlier
																	// subscription that checkSubscribePossible finds in
																	// conflict with today's start shows the
																	// already-purchased toast.
																	if (nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE && pricingTypeListVO.product.purchaseList.get(i).orderType != null
																			&& pricingTypeListVO.product.purchaseList.get(i).orderType.intValue() == ORDER_TYPE_SUBCRIPTION_PURCHASE) {

																		Date pastSubStartDate = pricingTypeListVO.product.purchaseList.get(i).startDate;
																		Date pastSubEndDate = pricingTypeListVO.product.purchaseList.get(i).dueDate;
																		Date subStartDate = DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);

																		boolean bSosanguManager = DateFormatEngine.getInstance().checkSubscribePossible(pastSubStartDate, pastSubEndDate, subStartDate);

																		if (!bSosanguManager) {
																			bAleardyPurchased = true;
																			break;
																		}

																	}

																}
															}

															if (bAleardyPurchased == true) {
																if (pdShowPopupSingle != null) {
																	pdShowPopupSingle.dismiss();
																}
																pdShowPopupSingle = null;
																Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
															} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0.0f && ProductIdList.size() > 0) {

																// A zero price here places the free order with
																// today's date and the chosen entry's product id.
																strCouponCode = "";
																strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
															} else {

																RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
																DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
																AppInfo appInfo = dataContainer.getAppInfo();

																new RHInitializeEngine(context, 10000);

																// Here starDate is today, so timeStampSubscription
																// is today's date.
																DateFormat formatSubscription = new SimpleDateFormat("yyyyMMddHHmmss");

																String timeStampSubscription = formatSubscription.format(starDate);

																SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
																format.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));

																String timeStamp = format.format(new Date());

																Log.d("UNIPAYMENT_DATA", "TimeStamp : " + timeStamp + ", timeStampSubscription : " + timeStampSubscription);

																UnifiedPaymentData request = new UnifiedPaymentData();

																request.appServiceID = appInfo.getAppId();
																request.storeRequestID = timeStamp;

																request.productInfo = new ProductInfo();

																Log.d("UNIPAYMENT_DATA", "nTotalSellingPrice : " + nTotalSellingPrice);
																request.productInfo.tax = "0";
																if (StoreDataContainer.getCountryCd().trim().equals("USA")) {
																	request.productInfo.taxIncluded = "N";
																} else {
																	request.productInfo.taxIncluded = "Y";
																}
																Log.d("UNIPAYMENT_DATA", "taxIncluded : " + request.productInfo.taxIncluded);
																request.productInfo.currency = StoreDataContainer.getCurrencyCode();
																Log.d("UNIPAYMENT_DATA", "ProductIdList.size : " + ProductIdList.size() + ", getCurrencyCode : " + StoreDataContainer.getCurrencyCode()
																		+ ", getCurrencySign : " + StoreDataContainer.getCurrencySign());
																Log.d("UNIPAYMENT_DATA", "timeStampSubscription : " + timeStampSubscription);
																request.productInfo.detailProductInfos = new DetailProductInfos[ProductIdList.size()];
																if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																	request.productInfo.totalAmount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																} else {
																	request.productInfo.totalAmount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice
																			.floatValue())
																			+ "";
																}

																Log.d("UNIPAYMENT_DATA", "totalAmount : " + request.productInfo.totalAmount);
																Log.d("UNIPAYMENT_DATA", "productId : " + pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId + ", productTitle : "
																		+ pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productTitle);
																for (int i = 0; i < ProductIdList.size(); i++) {

																	request.productInfo.detailProductInfos[i] = new DetailProductInfos();
																	request.productInfo.detailProductInfos[i].productID = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId;
																	request.productInfo.detailProductInfos[i].productName = checkTitleSize(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productTitle);
																	request.productInfo.detailProductInfos[i].tax = "0";
																	request.productInfo.detailProductInfos[i].subscriptionDate = timeStampSubscription;
																	request.productInfo.detailProductInfos[i].promotionYN = "N";
																	request.productInfo.detailProductInfos[i].promotionID = "N";
																	Log.d("UNIPAYMENT_DATA", "OrderType: " + nOrderType);
																	if (nOrderType == ORDER_TYPE_SINGLE_RENT || nOrderType == ORDER_TYPE_SUBCRIPTION_PURCHASE) {
																		request.productInfo.detailProductInfos[i].reRentalYN = "N";
																		if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																			request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																		} else {
																			request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList
																					.get(nChoiceIndex).discountPrice.floatValue())
																					+ "";
																		}
																		request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
																	} else {
																		request.productInfo.detailProductInfos[i].reRentalYN = "N";
																		if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																			request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
																		} else {
																			request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList
																					.get(nChoiceIndex).discountPrice.floatValue())
																					+ "";
																		}
																		request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
																	}
																	request.productInfo.detailProductInfos[i].optional1 = strSubScriptionStartDate + "~" + strSubScriptionEndDate;
																	request.productInfo.detailProductInfos[i].optional2 = strsubscriptionTxt;
																	request.productInfo.detailProductInfos[i].taxFreeYN = "Y";
																	request.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();

																	switch (context.getResources().getDisplayMetrics().densityDpi) {
																	case DisplayMetrics.DENSITY_HIGH:
																		request.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi = detailDataVO.thumbnailImageUrl;
																		break;
																	case DisplayMetrics.DENSITY_XHIGH:
																		request.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi = detailDataVO.thumbnailImageUrl;
																		break;
																	default:
																		request.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi = detailDataVO.thumbnailImageUrl;
																		break;
																	}

																}

																RHBaseDataContainer egdataContainer = RHBaseDataContainer.getInstance();
																EvergladesVO egVO = egdataContainer.getEvergladesVO();

																request.userInfo = new UserInfo();
																request.userInfo.userID = mUserID;
																request.userInfo.userName = dataContainer.getUserInfo().firstname + dataContainer.getUserInfo().lastname;
																request.userInfo.userEmail = RHInitializeEngine.ever_EmailId;
																request.userInfo.accessToken = egVO.AccessToken;
																request.userInfo.authAppID = RHInitializeEngine.ever_AppId;

																Log.d("UNIPAYMENT_DATA", "AccessToken : " + (egVO.AccessToken != null ? "<set>" : "null"));

																request.serviceStoreInfo = new ServiceStoreInfo();
																request.serviceStoreInfo.country = StoreDataContainer.getCountryCd();

																request.serviceStoreInfo.telNoForCS = "1500-0000";
																request.serviceStoreInfo.serviceURL = "http://help.store.example/";

																request.billingServerInfo = new BillingServerInfo();

																if (StoreDataContainer.getCountryCd().trim().equals("CHN")) {
																	request.billingServerInfo.upServerURL = "https://cn-billing.store.example";
																} else if (CommonApplication.bStaging) {
																	request.billingServerInfo.upServerURL = "https://stg-billing.store.example";
																}

																request.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
																request.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context)
																		+ "/order/retrieveCouponGiftCardList";
																request.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context)
																		+ "/order/method/addCouponGiftCardList";
																request.serviceStoreInfo.billingInterfaceURL.requestOrderURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/requestOrder";
																request.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = "http://" + INetworkManager.getServerAddress(context)
																		+ "/order/method/paymentResultNotification";

																request.serviceStoreInfo.billingInterfaceURL.getTaxInfoURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveTax";

																Log.d("UNIPAYMENT_DATA", "requestOrderURL : " + request.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
																Log.d("UNIPAYMENT_DATA", "upServerURL : " + request.billingServerInfo.upServerURL);

																request.deviceInfo = new com.belvolio.billingup.client.requestparam.DeviceInfo();
																request.deviceInfo.shopID = "";
																request.deviceInfo.channelID = "";
																request.deviceInfo.deviceID = deviceInfo.deviceId;
																request.deviceInfo.deviceUID = dataContainer.getDeviceInfo().uniqueId;
																request.deviceInfo.displayType = "M|640|480";
																android.util.secutil.Log.d("UNIPAYMENT_DATA", "getLanguage : " + Locale.getDefault().getLanguage() + ", getCountry : "
																		+ Locale.getDefault().getCountry());
																request.deviceInfo.language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(); // e.g. ko_KR, en_US
																request.deviceInfo.mnc = egVO.Mnc;
																request.deviceInfo.mcc = egVO.Mcc;
																request.deviceInfo.csc = egVO.Csc;

																Log.d("UNIPAYMENT_DATA", "csc : " + request.deviceInfo.csc);
																Log.d("UNIPAYMENT_DATA", "mnc : " + request.deviceInfo.mnc);
																Log.d("UNIPAYMENT_DATA", "mcc : " + request.deviceInfo.mcc);

																TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

																if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
																	request.deviceInfo.usimType = "0";
																} else {
																	request.deviceInfo.usimType = "1";
																}

																request.deviceInfo.msisdn = "";
																request.deviceInfo.osVersion = Build.VERSION.RELEASE;
																String version = "";
																try {
																	PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
																	version = i.versionName;
																} catch (PackageManager.NameNotFoundException e) {
																}

																request.deviceInfo.appVersion = version;
																request.deviceInfo.userAgent = HttpClientPoolManager.getUAString();

																Log.d("UNIPAYMENT_DATA", "version : " + version);
																Log.d("UNIPAYMENT_DATA", "userAgent : " + HttpClientPoolManager.getUAString());

																SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
																dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
																String org = dateFormat.format(new Date());
																// substring(0, 14) keeps the whole 14-character
																// timestamp, so the payment start is the current UTC
																// time.
																String subscriptionStartDate = org.substring(0, 14);

																request.paymentInfo = new com.belvolio.billingup.client.requestparam.PaymentInfo();
																request.paymentInfo.paymentType = "1";
																request.paymentInfo.offerType = "";
																request.paymentInfo.subscriptionStartDate = subscriptionStartDate;

																request.paymentInfo.paymentMethods = new String[2];
																request.paymentInfo.paymentMethods[0] = "";
																request.paymentInfo.paymentMethods[1] = "";

																Log.d("UNIPAYMENT_DATA", "subscriptionStartDate : " + request.paymentInfo.subscriptionStartDate);

																SimpleDateFormat signFormat = new SimpleDateFormat("yyyyMMdd");
																signFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

																request.signatureInfo = new SignatureInfo();
																request.signatureInfo.timeStamp = orderPaymentMethodVO.timeStamp;
																request.signatureInfo.signature = orderPaymentMethodVO.signature;
																request.signatureInfo.baseString = orderPaymentMethodVO.baseString;

																Log.d("UNIPAYMENT_DATA", "timeStamp : " + request.signatureInfo.timeStamp);
																Log.d("UNIPAYMENT_DATA", "signature : " + request.signatureInfo.signature);
																Log.d("UNIPAYMENT_DATA", "baseString : " + request.signatureInfo.baseString);

																Log.d("UNIPAYMENT_DATA", INetworkManager.getServerAddress(context));
																request.timeOffset = StoreDataContainer.getTimeZone();
																Log.d("UNIPAYMENT_DATA", "timeZone : " + request.timeOffset);
																if (activity != null) {
																	activity.purchaseWeb(request);
																}

															}
														}

													}
												}

											}
										}
										if (pdShowPopupSingle != null) {
											pdShowPopupSingle.dismiss();
										}
										pdShowPopupSingle = null;
									}
								});
							} else {

								// Without isDeviceRegionSimKor no paymentMethod request comes
								// before the free or rental order; the paid path asks for one
								// below, with userId from getUserInfo() rather than mUserID.
								Log.d("UNIPAYMENT", " deviceRegion is not Kor");
								if ((pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0.0f && ProductIdList.size() > 0)
										|| purchaseType == 1) {

									Log.d("UNIPAYMENT", " Rent Download Free");
									strCouponCode = "";
									if (detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04")) {
										strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);

									} else {
										strSubScriptionStartDate = "";
									}
									Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
									if (purchaseType == 1) {
										nChoiceIndex = 1;
										Log.e("pricingTypeCode", "pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode -> "
												+ pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue());
										pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
										RequestOrderFreePurchase(ProductIdList.get(0), strSubScriptionStartDate, strCouponCode);
									} else
										RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
								} else {
									OrderPaymentMethodVOEngine.ContentsList incomingVOPayment = new OrderPaymentMethodVOEngine.ContentsList();

									String strUrlPayment = "/order/paymentMethod";

									final Map<String, Object> paramPayment = new HashMap<String, Object>();

									RHBaseDataContainer dataContainerPayment = RHBaseDataContainer.getInstance();
									paramPayment.put("deviceId", dataContainerPayment.getDeviceInfo().deviceId);
									paramPayment.put("userId", dataContainerPayment.getUserInfo().userId);
									paramPayment.put("productIdList", pricingTypeListVO.product.productId);
									paramPayment.put("productIdCount", "1");
									paramPayment.put("orderType", nOrderType);

									NetworkEngine.request((byte) 1, strUrlPayment, paramPayment, incomingVOPayment, new Handler() {

										@Override
										public void handleMessage(Message msg) {

											if (msg.obj == null) {
												Log.e("PopupPurchaseEngine", "JSON result is null");
												if (pdShowPopupSingle != null) {
													pdShowPopupSingle.dismiss();
												}
												pdShowPopupSingle = null;
												return;

											} else {
												// This reply goes to uniPaymentMethodVO, whose
												// signature fields are copied into SignatureInfo
												// below.
												uniPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;

												RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
												DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
												AppInfo appInfo = dataContainer.getAppInfo();

												new RHInitializeEngine(context, 10000);
												SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
												format.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));

												String timeStamp = format.format(new Date());

												Log.d("UNIPAYMENT_DATA", "TimeStamp : " + timeStamp);

												UnifiedPaymentData request = new UnifiedPaymentData();

												request.appServiceID = appInfo.getAppId();
												request.storeRequestID = timeStamp;

												request.productInfo = new ProductInfo();

												Log.d("UNIPAYMENT_DATA", "nTotalSellingPrice : " + nTotalSellingPrice);
												request.productInfo.tax = "0";
												if (StoreDataContainer.getCountryCd().trim().equals("USA")) {
													request.productInfo.taxIncluded = "N";
												} else {
													request.productInfo.taxIncluded = "Y";
												}
												Log.d("UNIPAYMENT_DATA", "taxIncluded : " + request.productInfo.taxIncluded);
												request.productInfo.currency = StoreDataContainer.getCurrencyCode();
												Log.d("UNIPAYMENT_DATA", "ProductIdList.size : " + ProductIdList.size() + ", getCurrencyCode"
														+ StoreDataContainer.getCurrencyCode() + "getCurrencySign=====" + StoreDataContainer.getCurrencySign());
												request.productInfo.detailProductInfos = new DetailProductInfos[ProductIdList.size()];
												// The multi-order branch reads orderPaymentMethodVO,
												// the reply of an earlier flow, not the one just
												// received. When it carries multiorderInfo, each
												// index below ProductIdList.size() takes the
												// matching entry of orderableList.
												if (orderPaymentMethodVO.multiorderInfo != null) {
													Log.d("UNIPAYMENT_DATA", "multiInfo null");
													String typeCode = orderPaymentMethodVO.multiorderInfo.pricingTypeCode + "";
													int totalSellPriceKO = 0;
													float totalSellPriceEU = 0.0f;
													// Amounts are summed per product: with "KOR", prices
													// 500 and 700 give totalAmount "1200"; elsewhere the
													// float sum is formatted by getCostStringCheckDigit.
													for (int i = 0; i < ProductIdList.size(); i++) {
														request.productInfo.detailProductInfos[i] = new DetailProductInfos();
														request.productInfo.detailProductInfos[i].productID = orderPaymentMethodVO.multiorderInfo.orderableList.get(i).productId;
														request.productInfo.detailProductInfos[i].productName = checkTitleSize(orderPaymentMethodVO.multiorderInfo.orderableList.get(i).productTitle);
														Log.d("UNIPAYMENT_DATA", "multiMode");
														if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
															request.productInfo.detailProductInfos[i].amount = orderPaymentMethodVO.multiorderInfo.orderableList.get(i).discountPrice.intValue() + "";
															totalSellPriceKO += orderPaymentMethodVO.multiorderInfo.orderableList.get(i).discountPrice.intValue();
														} else {
															request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(orderPaymentMethodVO.multiorderInfo.orderableList
																	.get(i).discountPrice.floatValue())
																	+ "";
															totalSellPriceEU += orderPaymentMethodVO.multiorderInfo.orderableList.get(i).discountPrice.floatValue();
														}
														request.productInfo.detailProductInfos[i].pricingTypeCode = "1";
														request.productInfo.detailProductInfos[i].tax = "0";
														request.productInfo.detailProductInfos[i].subscriptionDate = timeStamp;
														request.productInfo.detailProductInfos[i].promotionYN = "N";
														request.productInfo.detailProductInfos[i].promotionID = "N";
														// A pricing type code of "15" marks every item
														// reRentalYN "Y", any other code "N"; both send the
														// multi-order pricingTypeCode.
														if (typeCode.trim().equals("15")) {
															Log.d("UNIPAYMENT_DATA", nOrderType + "");
															request.productInfo.detailProductInfos[i].reRentalYN = "Y";
															request.productInfo.detailProductInfos[i].pricingTypeCode = orderPaymentMethodVO.multiorderInfo.pricingTypeCode + "";
														} else {
															Log.d("UNIPAYMENT_DATA", nOrderType + "=========" + orderPaymentMethodVO.multiorderInfo.pricingTypeCode);
															request.productInfo.detailProductInfos[i].reRentalYN = "N";
															request.productInfo.detailProductInfos[i].pricingTypeCode = orderPaymentMethodVO.multiorderInfo.pricingTypeCode + "";
														}
														request.productInfo.detailProductInfos[i].taxFreeYN = "Y";
														request.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();

														switch (context.getResources().getDisplayMetrics().densityDpi) {
														case DisplayMetrics.DENSITY_HIGH:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi = detailDataVO.thumbnailImageUrl;
															break;
														case DisplayMetrics.DENSITY_XHIGH:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi = detailDataVO.thumbnailImageUrl;
															break;
														default:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi = detailDataVO.thumbnailImageUrl;
															break;
														}
													}

													if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
														request.productInfo.totalAmount = totalSellPriceKO + "";
													} else {
														request.productInfo.totalAmount = CharaterConvertEngine.getCostStringCheckDigit(totalSellPriceEU) + "";
													}
												} else {

													// Without multiorderInfo each id gets an entry built
													// from detailDataVO and the chosen price; rentals
													// and subscriptions are marked reRentalYN "Y", other
													// order types "N".
													if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
														request.productInfo.totalAmount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
													} else {
														request.productInfo.totalAmount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice
																.floatValue())
																+ "";
													}
													Log.d("UNIPAYMENT_DATA", "totalAmount : " + request.productInfo.totalAmount);
													Log.d("UNIPAYMENT_DATA", "productId : " + detailDataVO.productId + ", productTitle : " + detailDataVO.productTitle);
													for (int i = 0; i < ProductIdList.size(); i++) {

														request.productInfo.detailProductInfos[i] = new DetailProductInfos();
														request.productInfo.detailProductInfos[i].productID = detailDataVO.productId;
														request.productInfo.detailProductInfos[i].productName = checkTitleSize(detailDataVO.productTitle);
														request.productInfo.detailProductInfos[i].tax = "0";
														request.productInfo.detailProductInfos[i].subscriptionDate = timeStamp;
														request.productInfo.detailProductInfos[i].promotionYN = "N";
														request.productInfo.detailProductInfos[i].promotionID = "N";
														if (nOrderType != ORDER_TYPE_SINGLE_RENT && nOrderType != ORDER_TYPE_SUBCRIPTION_PURCHASE) {
															Log.d("UNIPAYMENT_DATA", nOrderType + "=========");
															if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
															} else {
																request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice
																		.floatValue())
																		+ "";
															}
															request.productInfo.detailProductInfos[i].reRentalYN = "N";
															request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
														} else {
															Log.d("UNIPAYMENT_DATA", nOrderType + "");
															request.productInfo.detailProductInfos[i].reRentalYN = "Y";
															if (StoreDataContainer.getCountryCd().trim().equals("KOR")) {
																request.productInfo.detailProductInfos[i].amount = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.intValue() + "";
															} else {
																request.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice
																		.floatValue())
																		+ "";
															}
															request.productInfo.detailProductInfos[i].pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue() + "";
														}
														request.productInfo.detailProductInfos[i].taxFreeYN = "Y";
														request.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();

														switch (context.getResources().getDisplayMetrics().densityDpi) {
														case DisplayMetrics.DENSITY_HIGH:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi = detailDataVO.thumbnailImageUrl;
															break;
														case DisplayMetrics.DENSITY_XHIGH:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi = detailDataVO.thumbnailImageUrl;
															break;
														default:
															request.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi = detailDataVO.thumbnailImageUrl;
															break;
														}

													}
												}

												RHBaseDataContainer egdataContainer = RHBaseDataContainer.getInstance();
												EvergladesVO egVO = egdataContainer.getEvergladesVO();

												request.userInfo = new UserInfo();
												request.userInfo.userID = mUserID;
												request.userInfo.userName = dataContainer.getUserInfo().firstname + dataContainer.getUserInfo().lastname;
												request.userInfo.userEmail = RHInitializeEngine.ever_EmailId;
												request.userInfo.accessToken = egVO.AccessToken;
												request.userInfo.authAppID = RHInitializeEngine.ever_AppId;

												Log.d("UNIPAYMENT_DATA", "AccessToken : " + (egVO.AccessToken != null ? "<set>" : "null"));

												request.serviceStoreInfo = new ServiceStoreInfo();
												request.serviceStoreInfo.country = StoreDataContainer.getCountryCd();

												request.serviceStoreInfo.telNoForCS = "1500-0000";
												request.serviceStoreInfo.serviceURL = "http://help.store.example/";

												request.billingServerInfo = new BillingServerInfo();

												if (StoreDataContainer.getCountryCd().trim().equals("CHN")) {
													request.billingServerInfo.upServerURL = "https://cn-billing.store.example";
												} else if (CommonApplication.bStaging) {
													request.billingServerInfo.upServerURL = "https://stg-billing.store.example";
												}

												request.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
												request.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveCouponGiftCardList";
												request.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/addCouponGiftCardList";
												request.serviceStoreInfo.billingInterfaceURL.requestOrderURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/requestOrder";
												request.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/paymentResultNotification";

												request.serviceStoreInfo.billingInterfaceURL.getTaxInfoURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveTax";

												Log.d("UNIPAYMENT_DATA", "requestOrderURL : " + request.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
												Log.d("UNIPAYMENT_DATA", "upServerURL : " + request.billingServerInfo.upServerURL);

												request.deviceInfo = new com.belvolio.billingup.client.requestparam.DeviceInfo();
												request.deviceInfo.shopID = "";
												request.deviceInfo.channelID = "";
												request.deviceInfo.deviceID = deviceInfo.deviceId;
												request.deviceInfo.deviceUID = dataContainer.getDeviceInfo().uniqueId;
												request.deviceInfo.displayType = "M|640|480";
												android.util.secutil.Log.d("UNIPAYMENT_DATA", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
												request.deviceInfo.language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(); // e.g. ko_KR, en_US
												request.deviceInfo.mnc = egVO.Mnc;
												request.deviceInfo.mcc = egVO.Mcc;
												request.deviceInfo.csc = egVO.Csc;

												Log.d("UNIPAYMENT_DATA", "csc : " + request.deviceInfo.csc);
												Log.d("UNIPAYMENT_DATA", "mnc : " + request.deviceInfo.mnc);
												Log.d("UNIPAYMENT_DATA", "mcc : " + request.deviceInfo.mcc);

												TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

												if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
													request.deviceInfo.usimType = "0";
												} else {
													request.deviceInfo.usimType = "1";
												}

												request.deviceInfo.msisdn = "";
												request.deviceInfo.osVersion = Build.VERSION.RELEASE;
												String version = "";
												try {
													PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
													version = i.versionName;
												} catch (PackageManager.NameNotFoundException e) {
												}

												request.deviceInfo.appVersion = version;
												request.deviceInfo.userAgent = HttpClientPoolManager.getUAString();

												Log.d("UNIPAYMENT_DATA", "version : " + version);
												Log.d("UNIPAYMENT_DATA", "userAgent : " + HttpClientPoolManager.getUAString());

												SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
												dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
												String org = dateFormat.format(new Date());
												String subscriptionStartDate = org.substring(0, 14);

												request.paymentInfo = new com.belvolio.billingup.client.requestparam.PaymentInfo();
												request.paymentInfo.paymentType = "1";
												request.paymentInfo.offerType = "";
												request.paymentInfo.subscriptionStartDate = subscriptionStartDate;

												request.paymentInfo.paymentMethods = new String[2];
												request.paymentInfo.paymentMethods[0] = "";
												request.paymentInfo.paymentMethods[1] = "";

												Log.d("UNIPAYMENT_DATA", "subscriptionStartDate : " + request.paymentInfo.subscriptionStartDate);

												SimpleDateFormat signFormat = new SimpleDateFormat("yyyyMMdd");
												signFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

												request.signatureInfo = new SignatureInfo();
												request.signatureInfo.timeStamp = uniPaymentMethodVO.timeStamp;
												request.signatureInfo.signature = uniPaymentMethodVO.signature;
												request.signatureInfo.baseString = uniPaymentMethodVO.baseString;

												Log.d("UNIPAYMENT_DATA", "timeStamp : " + uniPaymentMethodVO.timeStamp);
												Log.d("UNIPAYMENT_DATA", "baseString : " + uniPaymentMethodVO.baseString);
												Log.d("UNIPAYMENT_DATA", "signature : " + uniPaymentMethodVO.signature);

												Log.d("UNIPAYMENT_DATA", INetworkManager.getServerAddress(context));
												request.timeOffset = StoreDataContainer.getTimeZone();
												Log.d("UNIPAYMENT_DATA", "timeZone : " + request.timeOffset);
												if (activity != null) {
													activity.purchaseWeb(request);
												}
											}
										}
									});
								}
							}
						}
					}
				}
			}
		});

	}

	

	   /**
	    * Reports the flag set by showPopupSinglePurchaseDetail.
	    */
	   public boolean isFreePurchase() {
	      return bisFreePurchase;
	   }
	   
	   /**
	    * Runs doPurchase directly, without the account gate the other entry points use.
	    */
	   public void isFreePurchaseConfirm() {
	      doPurchase();
	   }
	   
	   /**
	    * Closes the current payment popup when one exists; static, so no engine instance is
	    * needed.
	    */
	   public static void isRemovePopup() {
	      if (paymentChoiceView != null) {
	         paymentChoiceView.paymentRemovePopup();
	      }
	   }
	/**
	 * Tells whether a content type is eligible for the free shortcut: "01", "02" and "03" are,
	 * "04" and anything else are not. dialogType 0 reads detailDataVO, 1 reads pricingTypeListVO's
	 * product, and any other dialogType returns false.
	 */
	public boolean isFreeContentType(int dialogType) {
		String productType = "00";
		boolean Chk_Result = false;

		switch (dialogType) {

		case 0:
			productType = detailDataVO.contentType;

			if (productType.equals("01") || productType.equals("02")
					|| productType.equals("03")) {
				Chk_Result = true;
			} else {
				Chk_Result = false;
			}
			break;
		case 1:
			productType = pricingTypeListVO.product.contentType;

			if (productType.equals("01") || productType.equals("02")
					|| productType.equals("03")) {
				Chk_Result = true;
			} else {
				Chk_Result = false;
			}

			break;
		}
		return Chk_Result;
	}

	
		/**
		 * Builds a unified payment request for one product straight from dataVo, without a network
		 * call, and opens it with purchaseWeb. selectType 1 buys the rental price of the second
		 * pricing entry, any other value the first entry. The signature comes from dataVo, and
		 * detailView is marked as pressed afterwards.
		 */
		public void detailUniPurchase(DetailDataVO dataVo,DetailView_v12 detailView,Context con,int selectType) {
			
			Log.d("UNIPAYMENT", " In case of single-purchase");
			
			// con must be the detail activity; any other context throws ClassCastException.
			DetailActivity_v12 activityEG = (DetailActivity_v12) con;
			
			RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();

			DeviceInfo devInfo = dataContainer.getDeviceInfo();
			AppInfo appInfo = dataContainer.getAppInfo();
			new RHInitializeEngine(con, 10000);

			final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			timeStampFormat.setTimeZone(TimeZone.getTimeZone(Locale.getDefault()
					.getCountry().toString()));
			final String timeStamp = timeStampFormat.format(new Date());
			Log.d("UNIPAYMENT_DATA", "TimeStamp : " + timeStamp);

			final UnifiedPaymentData request = new UnifiedPaymentData();
			request.appServiceID = appInfo.getAppId();
			request.storeRequestID = timeStamp;
			
			request.productInfo=new ProductInfo();
									
			request.productInfo.tax = "0";
			
			if(StoreDataContainer.getCountryCd().trim().equals("USA")){
				request.productInfo.taxIncluded = "N";
			}else{
				request.productInfo.taxIncluded = "Y";
			}
			Log.d("UNIPAYMENT_DATA", "taxIncluded : " + request.productInfo.taxIncluded);
			request.productInfo.currency = StoreDataContainer.getCurrencyCode();
			
			// Exactly one item, so totalAmount equals that item's amount.
			request.productInfo.detailProductInfos = new DetailProductInfos[1];
			
			Log.d("UNIPAYMENT_DATA",  		"productId : " + dataVo.productId + ", productTitle : "
									+ dataVo.productTitle);		
			
			request.productInfo.detailProductInfos[0] = new DetailProductInfos();
			request.productInfo.detailProductInfos[0].productID = dataVo.productId;
			request.productInfo.detailProductInfos[0].productName = checkTitleSize(dataVo.productTitle);
			request.productInfo.detailProductInfos[0].tax = "0";
			request.productInfo.detailProductInfos[0].subscriptionDate = timeStamp;
			request.productInfo.detailProductInfos[0].promotionYN = "N";
			request.productInfo.detailProductInfos[0].promotionID = "N";	
			
			if (selectType == 1) {
				Log.d("UNIPAYMENT", " In case of Rent");
				String rentalPeriodText = "";
				
				// The rental price is the second pricing entry
				if (dataVo.pricingTypeList.get(1).periodType.equals("H")) {

					rentalPeriodText = dataVo.pricingTypeList.get(1).periodValue + con.getResources().getString(R.string.hour);
				} else if (dataVo.pricingTypeList.get(1).periodType.equals("D")) {
	
					rentalPeriodText = dataVo.pricingTypeList.get(1).periodValue + con.getResources().getString(R.string.day);
	
				} else if (dataVo.pricingTypeList.get(1).periodType.equals("W")) {
	
					rentalPeriodText = dataVo.pricingTypeList.get(1).periodValue + con.getResources().getString(R.string.weeks);
	
				} else if (dataVo.pricingTypeList.get(1).periodType.equals("M")) {
	
					rentalPeriodText = dataVo.pricingTypeList.get(1).periodValue + con.getResources().getString(R.string.months);
	
				} else if (dataVo.pricingTypeList.get(1).periodType.equals("Y")) {
	
					rentalPeriodText = dataVo.pricingTypeList.get(1).periodValue + con.getResources().getString(R.string.year);
				}

				
				// Rental label: the rental text with the period in parentheses, e.g. periodValue 3
				// with type "D" gives the rental text, "(3", the day text and ")".
				final String subscriptionTxt = (String) con.getText(R.string.rental) + "("
						+ rentalPeriodText + ")";
				
				// Rentals are sent with reRentalYN "Y" and the second entry's pricingTypeCode.
				request.productInfo.detailProductInfos[0].reRentalYN = "Y";

				if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
					request.productInfo.detailProductInfos[0].amount = dataVo.pricingTypeList.get(1).discountPrice.intValue() + "";
				} else {
					request.productInfo.detailProductInfos[0].amount = CharaterConvertEngine.getCostStringCheckDigit(dataVo.pricingTypeList
							.get(1).discountPrice.floatValue()) + "";
				}
				

				request.productInfo.detailProductInfos[0].pricingTypeCode = dataVo.pricingTypeList
						.get(1).pricingTypeCode.intValue()
						+ "";
				
				if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
					request.productInfo.totalAmount  = dataVo.pricingTypeList.get(1).discountPrice.intValue() + "";
				} else {
					request.productInfo.totalAmount  = CharaterConvertEngine.getCostStringCheckDigit(dataVo.pricingTypeList
							.get(1).discountPrice.floatValue()) + "";
				}
			
				Log.d("UNIPAYMENT_DATA", "totalAmount : "
								+ request.productInfo.totalAmount);
				request.productInfo.detailProductInfos[0].optional1 = subscriptionTxt;

				Log.d("UNIPAYMENT_DATA", "strsubscriptionTxt : " + subscriptionTxt);

			} else {
				Log.d("UNIPAYMENT", " In case of Buy");
				
				Log.d("UNIPAYMENT_DATA", "orderType : "
								+ dataVo.pricingTypeList.get(0).orderType);
				
				if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
					request.productInfo.detailProductInfos[0].amount = dataVo.pricingTypeList
						.get(0).discountPrice.intValue() + "";
				} else {
					Log.d("UNIPAYMENT_DATA", "detailDataVO.pricingTypeList.get(0).discountPrice.floatValue() = "+dataVo.pricingTypeList
						.get(0).discountPrice);
					request.productInfo.detailProductInfos[0].amount = CharaterConvertEngine.getCostStringCheckDigit(dataVo.pricingTypeList
					.get(0).discountPrice.floatValue()) + "";
				}
				
				// Purchases are sent with reRentalYN "N" and the first entry's code.
				request.productInfo.detailProductInfos[0].reRentalYN = "N";

				request.productInfo.detailProductInfos[0].pricingTypeCode = dataVo.pricingTypeList
						.get(0).pricingTypeCode.intValue()
						+ "";

				if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
					request.productInfo.totalAmount  = dataVo.pricingTypeList.get(0).discountPrice.intValue() + "";
				} else {
					Log.d("UNIPAYMENT_DATA", "1111111111 detailDataVO.pricingTypeList.get(0).discountPrice.floatValue() ="+numberFormat.format(dataVo.pricingTypeList
							.get(0).discountPrice.floatValue()));
					request.productInfo.totalAmount  = CharaterConvertEngine.getCostStringCheckDigit(dataVo.pricingTypeList
							.get(0).discountPrice.floatValue()) + "";
				}
	
				Log.d("UNIPAYMENT_DATA", "totalAmount : " + request.productInfo.totalAmount);

			}
			
			request.productInfo.detailProductInfos[0].taxFreeYN = "Y";
			request.productInfo.detailProductInfos[0].thumbnailImageURL = new ThumbnailImageURL();
			
			
			// 240 and 320 are the values of DisplayMetrics.DENSITY_HIGH and DENSITY_XHIGH, so this
			// switch fills the same slots as the other flows.
			final int mdpi = 240;
			final int xhigh = 320;
			final Resources res = con.getResources();
			final DisplayMetrics metrics = res.getDisplayMetrics();
			final int densityDpi = metrics.densityDpi;
			
			switch(densityDpi)
			{
				case mdpi :
					request.productInfo.detailProductInfos[0].thumbnailImageURL.mdpi = dataVo.thumbnailImageUrl;
					break;
				case xhigh :
					Log.d("UNIPAYMENT_DATA","thumbnailImageUrl(xhigh) : "+ dataVo.thumbnailImageUrl);
					request.productInfo.detailProductInfos[0].thumbnailImageURL.xhdpi = dataVo.thumbnailImageUrl;
					break;
				default :
					request.productInfo.detailProductInfos[0].thumbnailImageURL.xxhdpi = dataVo.thumbnailImageUrl;
					break;
			}
			RHBaseDataContainer dataContainer1 = RHBaseDataContainer.getInstance();
			final EvergladesVO egVO = dataContainer1.getEvergladesVO();
			request.userInfo = new UserInfo();
			request.userInfo.userID = mUserID;
			
			request.userInfo.userName = dataContainer.getUserInfo().firstname +  dataContainer.getUserInfo().lastname;
			request.userInfo.userEmail = RHInitializeEngine.ever_EmailId;
			request.userInfo.accessToken = egVO.AccessToken;
			request.userInfo.authAppID = RHInitializeEngine.ever_AppId;
			Log.d("UNIPAYMENT_DATA", "AccessToken : " + (egVO.AccessToken != null ? "***" : "null"));
			
			request.serviceStoreInfo = new ServiceStoreInfo();
			request.serviceStoreInfo.country = StoreDataContainer.getCountryCd();
			request.serviceStoreInfo.telNoForCS = "0000-0000";
			request.serviceStoreInfo.serviceURL = "http://help.content.example/";
			
			
			request.billingServerInfo = new BillingServerInfo();
			if(StoreDataContainer.getCountryCd().trim().equals("CHN"))
			{
				request.billingServerInfo.upServerURL = "https://cn-billing.example";
			}else if(CommonApplication.bStaging==true)
			{
				request.billingServerInfo.upServerURL = "https://stg-billing.example";
			}
			
			request.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
			request.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(con) + "/order/retrieveCouponGiftCardList";
			request.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(con) + "/order/method/addCouponGiftCardList";
			request.serviceStoreInfo.billingInterfaceURL.requestOrderURL = "http://" + INetworkManager.getServerAddress(con) + "/order/method/requestOrder";
			request.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = "http://" + INetworkManager.getServerAddress(con) + "/order/method/paymentResultNotification";
			request.serviceStoreInfo.billingInterfaceURL.getTaxInfoURL = "http://" + INetworkManager.getServerAddress(con) + "/order/retrieveTax";
			
			Log.d("UNIPAYMENT_DATA", "requestOrderURL : " + request.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
			Log.d("UNIPAYMENT_DATA", "upServerURL : " + request.billingServerInfo.upServerURL);
			
			request.deviceInfo = new com.belvolio.billingup.client.requestparam.DeviceInfo();
			request.deviceInfo.shopID = "";
			request.deviceInfo.channelID = "";
			request.deviceInfo.deviceID = devInfo.deviceId;
			request.deviceInfo.deviceUID = dataContainer.getDeviceInfo().uniqueId;
			request.deviceInfo.displayType = "M|640|480";
			
			android.util.secutil.Log.d("UNIPAYMENT_DATA", "getLanguage : " + java.util.Locale.getDefault().getLanguage() + ", getCountry : " + java.util.Locale.getDefault().getCountry());       
			
			request.deviceInfo.language = java.util.Locale.getDefault().getLanguage() + "_"+ java.util.Locale.getDefault().getCountry();
					
			request.deviceInfo.mnc = egVO.Mnc;
			request.deviceInfo.mcc = egVO.Mcc;
			request.deviceInfo.csc = egVO.Csc;
			Log.d("UNIPAYMENT_DATA", "csc : " + request.deviceInfo.csc);
			Log.d("UNIPAYMENT_DATA", "mnc : " + request.deviceInfo.mnc);
			Log.d("UNIPAYMENT_DATA", "mcc : " + request.deviceInfo.mcc);

			TelephonyManager mTelephonyMgr = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// 1 is SIM_STATE_ABSENT
			final int simState = mTelephonyMgr.getSimState();
			if (simState == 1) {
				request.deviceInfo.usimType = "0";
			} else {
				request.deviceInfo.usimType = "1";

			}
			
			request.deviceInfo.msisdn = "";
			
			request.deviceInfo.osVersion = Build.VERSION.RELEASE;
	
			PackageInfo info;
			String version = "";
			try {
				info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			request.deviceInfo.appVersion = version;
			request.deviceInfo.userAgent = HttpClientPoolManager.getUAString();
			Log.d("UNIPAYMENT_DATA", "version : " + version);
			Log.d("UNIPAYMENT_DATA", "userAgent : " + HttpClientPoolManager.getUAString());
			

			SimpleDateFormat mReportDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			mReportDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			String report_date = mReportDateFormat.format(new Date());
			// Keeps all 14 characters, so the payment start date is the current UTC time.
			report_date = report_date.substring(0, 14);
			request.paymentInfo = new com.belvolio.billingup.client.requestparam.PaymentInfo();
			request.paymentInfo.paymentType = "1";
			request.paymentInfo.offerType = "";
			request.paymentInfo.subscriptionStartDate = report_date;
			request.paymentInfo.paymentMethods = new String[2];
			request.paymentInfo.paymentMethods[0] = "";
			request.paymentInfo.paymentMethods[1] = "";
			Log.d("UNIPAYMENT_DATA", "subscriptionStartDate : " + request.paymentInfo.subscriptionStartDate);

			SimpleDateFormat mSignatureTimeFormat = new SimpleDateFormat(
					"yyyyMMdd");
			mSignatureTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			mSignatureTimeFormat.format(new Date());

			request.signatureInfo = new SignatureInfo();
			// The signature values come with the detail data; this path makes no paymentMethod
			// request.
			request.signatureInfo.timeStamp = dataVo.timestamp;
			request.signatureInfo.signature = dataVo.signature;
			request.signatureInfo.baseString = dataVo.baseString;
			Log.d("UNIPAYMENT_DATA", "timeStamp : "	+ request.signatureInfo.timeStamp);
			Log.d("UNIPAYMENT_DATA", "signature : "	+ request.signatureInfo.signature);
			Log.d("UNIPAYMENT_DATA", "baseString : " + request.signatureInfo.baseString);

			Log.d("UNIPAYMENT_DATA",INetworkManager.getServerAddress(con));
			request.timeOffset = StoreDataContainer.getTimeZone();
			Log.d("UNIPAYMENT_DATA", "timeZone : "+request.timeOffset);	
			
			activityEG.purchaseWeb(request);
			
			// Marks the detail view's purchase as pressed once the web payment has been opened.
			detailView.isPurchasePress = true;
			
		}
	
	/**
	 * Multi-product purchase: builds the unified payment request for a paid total,
	 * or falls back to a free purchase request when the total is zero.
	 */
	public void detailUniPurchase(final ArrayList<SeriesDataVO.Series>  list, DetailDataVO detailDataVO, final int position, final DetailView_v12 detailView, final Context context) {
    	
        // The paymentMethod request here supplies only the server signature; the total is summed
        // locally from each series item's own pricing entry.
        Log.d("UNIPAYMENT", " In case of multi-purchase");

        OrderPaymentMethodVOEngine.ContentsList contentsList = new OrderPaymentMethodVOEngine.ContentsList();
        String address = "/order/paymentMethod";
        Map<String,Object> param = new HashMap<String, Object>();

		String productIdlist = "";
		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
		
		// Joins ids with "@": items P1, P2 give "P1@P2".
		for (int i = 0; i < list.size(); i++) {
			StringBuffer buffer = new StringBuffer();
			if (i == 0) {
				buffer.append(list.get(i).productId);
			} else {
				buffer.append(productIdlist + "@" + list.get(i).productId);
			}
			productIdlist = buffer.toString();
		}
		        
        param.put("deviceId", deviceInfo.deviceId);
        param.put("userId", mUserID);
		param.put("productIdList", productIdlist);
		param.put("productIdCount", list.size());
        // The order type of the entry at position in the detail data is sent as its Number object.
        param.put("orderType", detailDataVO.pricingTypeList.get(position).orderType);

        NetworkEngine.request((byte) 1, address, param, contentsList, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    Log.e("PopupPurchaseEngine", "JSON result is null");
                    if(pdShowPopupSingle != null)
                        pdShowPopupSingle.dismiss();
                    pdShowPopupSingle = null;
                } else {
                	
                    orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj ;
                    if(orderPaymentMethodVO == null)
                    {
                        return;
                    }

                    float totalCountEU = 0;
                    int totalCountKO = 0;
                    // position 0 sums each item's first pricing entry and any other position its
                    // second. With isDeviceRegionSimKor the int sum is used, otherwise the float
                    // sum, so one of the two stays 0; int prices 500 and 0 give 500, a paid order.
                    if(position == 0){
                    	for (int a = 0; a < list.size(); a++){
                    		if(CommonApplication.isDeviceRegionSimKor){
                    			totalCountKO += list.get(a).pricingTypeList.get(0).discountPrice.intValue();
                    		}else{
                    			totalCountEU += list.get(a).pricingTypeList.get(0).discountPrice.floatValue();
                    		}
                    	}
                    }else{
                    	 for (int a = 0; a < list.size(); a++){
                    		 if(CommonApplication.isDeviceRegionSimKor){
                    			 totalCountKO += list.get(a).pricingTypeList.get(1).discountPrice.intValue();
                    		 }else{
                    			 totalCountEU += list.get(a).pricingTypeList.get(1).discountPrice.floatValue();
                    		 }
                    	 }
                    }

                    Log.d("UNIPAYMENT_DATA", "totalCountKO : " + totalCountKO + ", totalCountEU : " + totalCountEU);

                    // A positive sum builds the web payment for all items; a zero sum places one
                    // free order for all ids.
                    if(totalCountKO + totalCountEU > 0){
                        final DetailActivity_v12 activityEG = (DetailActivity_v12) context;
                        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
                        final DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
                        new RHInitializeEngine(context, 10000);
                        AppInfo appInfo = dataContainer.getAppInfo();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        sdf.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));
                        final String timeStamp = sdf.format(new Date());
                        Log.d("UNIPAYMENT_DATA", "TimeStamp : " + timeStamp);

                        UnifiedPaymentData data = new UnifiedPaymentData();

                        data.appServiceID = appInfo.getAppId();
                        data.storeRequestID = timeStamp;
                        data.productInfo = new ProductInfo();
                        data.productInfo.tax = "0";
                        if(StoreDataContainer.getCountryCd().trim().equals("USA")){
                            data.productInfo.taxIncluded = "N";
                        }else{
                            data.productInfo.taxIncluded = "Y";
                        }
                        Log.d("UNIPAYMENT_DATA", "taxIncluded : " + data.productInfo.taxIncluded);
                        data.productInfo.currency = StoreDataContainer.getCurrencyCode();
                        
                        int totalSellPriceKO = 0;
                        float totalSellPriceEU = 0;
                        Log.d("UNIPAYMENT_DATA", "productId : " + detailDataVO.productId + ", productTitle : " + detailDataVO.productTitle );

                        data.productInfo.detailProductInfos = new DetailProductInfos[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            data.productInfo.detailProductInfos[i] = new DetailProductInfos();
                            data.productInfo.detailProductInfos[i].productID = list.get(i).productId;
                            data.productInfo.detailProductInfos[i].productName = checkTitleSize(list.get(i).productTitle);
                            data.productInfo.detailProductInfos[i].tax = "0";
                            data.productInfo.detailProductInfos[i].subscriptionDate = timeStamp;
                            data.productInfo.detailProductInfos[i].promotionYN = "N";
                            data.productInfo.detailProductInfos[i].promotionID = "N";
                            data.productInfo.detailProductInfos[i].taxFreeYN = "Y";

                            // Rental & re-Rental
                            if(position == 1){
                                // Per-item rental label, built as in the single form and stored in
                                // optional1 only for rentals.
                                String strsubscriptionduration = "";

                                if(list.get(i).pricingTypeList.get(1).periodType.equals("H")){
                                    strsubscriptionduration = list.get(i).pricingTypeList.get(1).periodValue + context.getResources().getString(R.string.hour);
                                }else if(list.get(i).pricingTypeList.get(1).periodType.equals("D")){
                                    strsubscriptionduration = list.get(i).pricingTypeList.get(1).periodValue+ context.getResources().getString(R.string.day);
                                }else if(list.get(i).pricingTypeList.get(1).periodType.equals("W")){
                                    strsubscriptionduration = list.get(i).pricingTypeList.get(1).periodValue + context.getResources().getString(R.string.weeks);
                                }else if(list.get(i).pricingTypeList.get(1).periodType.equals("M")){
                                    strsubscriptionduration = list.get(i).pricingTypeList.get(1).periodValue + context.getResources().getString(R.string.months);
                                }else if(list.get(i).pricingTypeList.get(1).periodType.equals("Y")){
                                    strsubscriptionduration = list.get(i).pricingTypeList.get(1).periodValue + context.getResources().getString(R.string.year);
                                }
                                String strsubscriptionTxt = (String)context.getText(R.string.rental) + "(" + strsubscriptionduration + ")";
                                data.productInfo.detailProductInfos[i].optional1 = strsubscriptionTxt;
                                Log.d("UNIPAYMENT_DATA", "strsubscriptionTxt : " + strsubscriptionTxt);
                                data.productInfo.detailProductInfos[i].reRentalYN = "Y";
                            }else{
                                data.productInfo.detailProductInfos[i].reRentalYN = "N";
                            }
                            // Rental & re-Rental
                            if(position == 1){
                            	
                            	// Each item's amount and the running total use the same entry as
                            	// the sum above: the second for position 1, the first otherwise.
                            	if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
									data.productInfo.detailProductInfos[i].amount = list.get(i).pricingTypeList.get(1).discountPrice.intValue()+"";
									totalSellPriceKO += list.get(i).pricingTypeList.get(1).discountPrice.intValue();
								}else{
									data.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit(list.get(i).pricingTypeList.get(1).discountPrice.floatValue())+"";
									totalSellPriceEU += list.get(i).pricingTypeList.get(1).discountPrice.floatValue();
								}
                            	data.productInfo.detailProductInfos[i].pricingTypeCode = list.get(i).pricingTypeList.get(1).pricingTypeCode.intValue()+"";
                            }else{
                            	
                            	if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
									data.productInfo.detailProductInfos[i].amount =  list.get(i).pricingTypeList.get(0).discountPrice.intValue()+"";
									totalSellPriceKO += list.get(i).pricingTypeList.get(0).discountPrice.intValue();
								}else{
									data.productInfo.detailProductInfos[i].amount = CharaterConvertEngine.getCostStringCheckDigit( list.get(i).pricingTypeList.get(0).discountPrice.floatValue())+"";
									totalSellPriceEU += list.get(i).pricingTypeList.get(0).discountPrice.floatValue();
								}
                            	data.productInfo.detailProductInfos[i].pricingTypeCode = list.get(i).pricingTypeList.get(0).pricingTypeCode.intValue()+"";
                            }

                            data.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();
                            switch(context.getResources().getDisplayMetrics().densityDpi){
                                case DisplayMetrics.DENSITY_HIGH :
                                    data.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi = list.get(i).thumbnailImageUrl;
                                    break;
                                case DisplayMetrics.DENSITY_XHIGH :
                                    data.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi = list.get(i).thumbnailImageUrl;
                                    break;
                                default :
                                    data.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi = list.get(i).thumbnailImageUrl;
                                    break;
                            }
                        }
                        if(StoreDataContainer.getCountryCd().trim().equals("KOR")){
                            data.productInfo.totalAmount = totalSellPriceKO+"";
                        }else{
                            // Rounds the float total to two decimals before formatting: 4.756
                            // becomes 475.6 + 0.5 = 476.1, truncated to 476, divided by 100 gives
                            // 4.76.
                            data.productInfo.totalAmount = CharaterConvertEngine.getCostStringCheckDigit((int) ((totalSellPriceEU * 100) + 0.5F)/(float)100) + "";
                        }

                        RHBaseDataContainer dataCon = RHBaseDataContainer.getInstance();
                        EvergladesVO egVO = dataCon.getEvergladesVO();

                        data.userInfo = new UserInfo();
                        data.userInfo.userID = mUserID;
                        data.userInfo.userName = dataContainer.getUserInfo().firstname + dataContainer.getUserInfo().lastname;
                        data.userInfo.userEmail = RHInitializeEngine.ever_EmailId;
                        data.userInfo.accessToken = egVO.AccessToken;
                        data.userInfo.authAppID = RHInitializeEngine.ever_AppId;
                        Log.d("UNIPAYMENT_DATA ACCESS TOKEN", "AccessToken set : " + (egVO.AccessToken != null));

                        data.serviceStoreInfo = new ServiceStoreInfo();
                        data.serviceStoreInfo.country = StoreDataContainer.getCountryCd();
                        data.serviceStoreInfo.telNoForCS = "555-0100";
                        data.serviceStoreInfo.serviceURL = "http://help.store.example/";

                        data.billingServerInfo = new BillingServerInfo();

                        if(StoreDataContainer.getCountryCd().trim().equals("CHN")){
                            data.billingServerInfo.upServerURL = "https://cn-billing.example";
                        }else if(CommonApplication.bStaging){
                            data.billingServerInfo.upServerURL = "https://stg-billing.example";
                        }

                        data.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
                        data.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveCouponGiftCardList";
                        data.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/addCouponGiftCardList";
                        data.serviceStoreInfo.billingInterfaceURL.requestOrderURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/requestOrder";
                        data.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = "http://" + INetworkManager.getServerAddress(context) + "/order/method/paymentResultNotification";
                        data.serviceStoreInfo.billingInterfaceURL.getTaxInfoURL = "http://" + INetworkManager.getServerAddress(context) + "/order/retrieveTax";
                        Log.d("UNIPAYMENT_DATA", "requestOrderURL : " + data.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
                        Log.d("UNIPAYMENT_DATA", "upServerURL : " +  data.billingServerInfo.upServerURL);
                        data.deviceInfo = new com.belvolio.billingup.client.requestparam.DeviceInfo();
                        data.deviceInfo.shopID = "";
                        data.deviceInfo.channelID = "";

                        data.deviceInfo.deviceID = deviceInfo.deviceId;
                        data.deviceInfo.deviceUID = dataContainer.getDeviceInfo().uniqueId;
                        data.deviceInfo.displayType = "M|640|480";
                        android.util.secutil.Log.d("UNIPAYMENT_DATA", "getLanguage : " + Locale.getDefault().getLanguage() + ", getCountry : " + Locale.getDefault().getCountry() );
                        data.deviceInfo.language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                        data.deviceInfo.mnc = egVO.Mnc;
                        data.deviceInfo.mcc = egVO.Mcc;
                        data.deviceInfo.csc = egVO.Csc;
                        Log.d("UNIPAYMENT_DATA", "csc : " + data.deviceInfo.csc);
                        Log.d("UNIPAYMENT_DATA", "mnc : " + data.deviceInfo.mnc);
                        Log.d("UNIPAYMENT_DATA", "mcc : " + data.deviceInfo.mcc);
                        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if(telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
                        {
                            data.deviceInfo.usimType = "0";
                        }
                        else
                        {
                            data.deviceInfo.usimType = "1";
                        }
                        data.deviceInfo.msisdn = "";

                        data.deviceInfo.osVersion = Build.VERSION.RELEASE;

                        String version = "";
                        try {
                            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            version = pi.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        data.deviceInfo.appVersion = version;
                        data.deviceInfo.userAgent = HttpClientPoolManager.getUAString();
                        Log.d("UNIPAYMENT_DATA", " version : " + version);
                        Log.d("UNIPAYMENT_DATA", " userAgent : " + HttpClientPoolManager.getUAString());

                        SimpleDateFormat sdfCurrent = new SimpleDateFormat("yyyyMMddHHmmss");
                        sdfCurrent.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        String subScriptionStartDate = sdfCurrent.format(new Date());
                        subScriptionStartDate = subScriptionStartDate.substring(0,14);

                        data.paymentInfo = new com.belvolio.billingup.client.requestparam.PaymentInfo();
                        data.paymentInfo.paymentType = "1";
                        data.paymentInfo.offerType = "";
                        data.paymentInfo.subscriptionStartDate = subScriptionStartDate;
                        data.paymentInfo.paymentMethods = new String[2];
                        data.paymentInfo.paymentMethods[0] =  "";
                        data.paymentInfo.paymentMethods[1] =  "";

                        Log.d("UNIPAYMENT_DATA", "subscriptionStartDate : " + data.paymentInfo.subscriptionStartDate);

                        //signatureInfo 서버 사인값 추가
                        data.signatureInfo = new SignatureInfo();
                        data.signatureInfo.timeStamp =  orderPaymentMethodVO.timeStamp;
                        data.signatureInfo.signature =  orderPaymentMethodVO.signature;
                        data.signatureInfo.baseString =  orderPaymentMethodVO.baseString;
                        Log.d("UNIPAYMENT_DATA", INetworkManager.getServerAddress(context));
                        Log.d("UNIPAYMENT", "timeStamp : " + orderPaymentMethodVO.timeStamp);
                        Log.d("UNIPAYMENT", "baseString : " + orderPaymentMethodVO.baseString);
                        Log.d("UNIPAYMENT", "signature : " + orderPaymentMethodVO.signature);

                        data.timeOffset = StoreDataContainer.getTimeZone();
                        Log.d("UNIPAYMENT_DATA", "timeZone : " + data.timeOffset);

                        activityEG.purchaseWeb(data);
                        detailView.isPurchasePress = true;
                    } else {
                        // The ids are joined again here because the outer string is reassigned in
                        // its loop and so cannot be captured by this handler.
                        String productIdlist = "";
						for (int i = 0; i < list.size(); i++) {
							StringBuffer buffer = new StringBuffer();
							if (i == 0) {
								buffer.append(list.get(i).productId);
							} else {
								buffer.append(productIdlist + "@" + list.get(i).productId);
							}
							productIdlist = buffer.toString();
						}
						if (Log.V_ENABLED)
							Log.e("PopupPurchaseEngine", Print.i() + "strProductIdList = " + productIdlist);

                        if(detailDataVO.contentType.equals("03") || detailDataVO.contentType.equals("04")){
                        	strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
                        }else{
                        	strSubScriptionStartDate = "";
                        }
                        Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);


                        // pricingTypeCode comes from the last pricing entry of the last item; with
                        // entries [buy, rent] that is the rent entry's code.
                        pricingTypeCode = list.get(list.size()-1).pricingTypeList.get(list.get(list.size()-1).pricingTypeList.size() -1).pricingTypeCode.intValue();

                        // The identity statics are refreshed because RequestOrderFreePurchase
                        // sends them instead of reading DeviceInfo itself.
                        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
                        DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
                        deviceId = deviceInfo.deviceId;
                        userId = mUserID;
                        uniqueId = deviceInfo.uniqueId;

                        RequestOrderFreePurchase(productIdlist, strSubScriptionStartDate, strCouponCode);
                    }
                }
            }
        });
    }
    // Cuts the product title down to its first 100 characters.
    private String checkTitleSize(String productTitle) {
        // Titles over 100 characters are cut to their first 100, so a 130-character title keeps
        // characters 0 to 99; shorter titles are returned unchanged.
        if (productTitle.length() > 100) {
            Log.d("UNIPAYMENT", "ProductTitle length : " + productTitle.length() + "  ProductTitle : " + productTitle.substring(0, 100));
            productTitle = productTitle.substring(0, 100);
        }

        return productTitle;
    }
}
