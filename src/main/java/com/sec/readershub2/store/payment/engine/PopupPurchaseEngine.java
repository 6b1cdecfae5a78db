package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListener;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.model.PurchaseProductInfo;
import com.sec.readershub2.store.payment.view.PopPhonePaymentChoiceView;
import com.sec.readershub2.store.payment.view.PopupDetailSinglePurchaseView;
import com.sec.readershub2.store.payment.view.PopupPurchaseCompleteView;
import com.sec.readershub2.store.payment.view.PopupSinglePurchaseView;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Nearly all purchase state is static, so every instance shares it and values from an earlier
 * purchase stay until they are reassigned.
 */
public class PopupPurchaseEngine {
	
	/**
	 * Codes for where the purchase popup was opened from.
	 */
	public static final int ENTER_TYPE_DETAIL = 0;
	public static final int ENTER_TYPE_MYPAGE = 1;
	
	private final String DBG_STR;
	
	private PopupCommonMessageView commonView;
	
	public boolean bisFreePurchase;
	
	private RHOperationEngine rhOperationEngine;
	
	private String mUserID;
	
	/**
	 * Selection codes. They overlap the ORDER_TYPE values numerically, so the two sets must not be
	 * mixed.
	 */
	public static int SELECT_PURCHASE_TYPE = 0;
	public static int SELECT_RENTAL_TYPE = 1;
	public static int SERIES_PURCHASE_TYPE = 2;
	/**
	 * These four codes are the values nOrderType takes, as listed beside that field. None are
	 * final, so any class can change them.
	 */
	public static int ORDER_TYPE_SINGLE_PURCHASE = 1;
	public static int ORDER_TYPE_SERIES_PURCHASE = 2;
	public static int ORDER_TYPE_SINGLE_RENT = 3;
	public static int ORDER_TYPE_SUBCRIPTION_PURCHASE = 4;
	
	public static int RESTRICT_PRICE = 300000;
	
	public static int nChoiceIndex = 0;
	
	public static String thumbnailImageUrl = "";
	public static String strWriters = "";
	public static String strPackageYn = "";
	
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
	
	/**
	 * These lists are created once per class load and shared, so entries build up across purchases
	 * unless they are cleared.
	 */
	public static ArrayList<String> ProductIdList = new ArrayList<String>();
	public static ArrayList<String> PurchasethumbnailImageUrlList = new ArrayList<String>();
	public static ArrayList<String> PurchasestrWriterList = new ArrayList<String>();
	/**
	 * Starts as a boxed Integer zero. Read it through intValue() or doubleValue() rather than
	 * casting to a particular subtype.
	 */
	public static Number nTotalSellingPrice = 0;
	
	public static int nTotalSellingCount = 0;
	public static int nTotalOrderFailCount = 0;
	
	public static int nPurchaseErrorType1 = 0;
	public static int nPurchaseErrorType2 = 0;
	public static int nPurchaseErrorType3 = 0;
	public static int nPurchaseErrorType4 = 0;
	
	private boolean icsDeviceId;
	
	public static String strPaymentType = "";
	
	public static String strSubScriptionStartDate = "";
	public static String strSubScriptionEndDate = "";
	public static String strCouponCode = "";
	
	public static String strProductTitle = "";
	
	public static int pricingTypeCode = 0;
	
	public static int nOrderType = 0;  // 1:구매 2:시리즈일괄구매 3:대여 4:구독권
	public static String orderId = "";
	public static String paymentId = "";
	
	public static String OrderFreeProductId = "";
	public static String OrderFreeSubScriptionStartDate = "";
	public static String OrderFreeCouponCode = "";
	
	/**
	 * Static view references start null and keep the last view assigned, even after its popup
	 * closes. Check for null before use.
	 */
	public static PopupSinglePurchaseView purchaseView = null;
	
	public static PopPhonePaymentChoiceView paymentChoiceView = null;
	public static int nExceptProductIdCnt = 0;
	public static CustomProgressDialog pdShowPopupSingle = null;
	
	/**
	 * Shared by all instances and null until assigned.
	 */
	private static DetailDataVO detailDataVO = null;

	public PricingTypeListVO pricingTypeListVO;
	public OrderPaymentMethodVO orderPaymentMethodVO;
	public OrderPaymentMethodVO uniPaymentMethodVO;
	
	public ArrayList<PurchaseProductInfo> ExceptProductIdList;
	public ArrayList<PurchaseProductInfo> alreadyPurchaseProductList;
	
	public DetailActivity_v12 activity;
	
	public static PopupDetailSinglePurchaseView purchaseDetailView = null;
	
	public AlertDialog alertPurchase;

	OnPopupClickListenerWinset singlePricingTypeListener;
	
	DialogInterface.OnClickListener singleDetailPricingTypeListener;
	
	DialogInterface.OnClickListener seriesDetailPricingTypeListener;
	
	DialogInterface.OnClickListener multiPricingTypeListener;
	
	DialogInterface.OnClickListener seriesPricingTypeListener;

	OnPopupClickListener purchaseListener;

	public Handler mPurchaseInicisHandler;
	
	public Handler mPurchaseHandler;
	
	boolean isChecked;
	
	public Handler mOrderFreeHandler;
	
	public interface OnDownloadListener {
		public void onDownload();
	}
	
	public interface OnLaterListener {
		public void onLater();
	}
	
	private OnDownloadListener 	 mOnDownloadListener;
	
	private OnLaterListener mOnLaterListener;
	
	Context context;
	private NumberFormat numberFormat;
	
	private float minCardPrice;
	
	public AlertDialog rhAlertBulder;
	
	private DialogInterface.OnCancelListener mPopupCancel;

	public int purchaseType;
	
	public ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList> orderableList;
	
	public ArrayList<PurchaseProductInfo> oderafailProductList;
	
	public PopupPurchaseCompleteView popupPurchaseCompleteView;
}
