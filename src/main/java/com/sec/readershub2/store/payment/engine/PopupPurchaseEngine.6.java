package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.PostPurchaseEngine;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.payment.view.PopupCouponPublicationView;
import com.sec.readershub2.store.payment.view.PopupPurchaseCompleteView;
import com.sec.readershub2.store.signin.engine.TelephonyEngine;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and sends purchase requests and shows the popups that follow them. Request fields come
 * from the public static values below, so callers set those first; they are shared by every
 * instance.
 */
public class PopupPurchaseEngine {

	public DetailActivity_v12 activity;
	private DialogInterface.OnCancelListener mPopupCancel;
	public AlertDialog alertPurchase;
	public PopupPurchaseCompleteView popupPurchaseCompleteView;
	Context context;
	public Handler mPurchaseHandler,mPurchaseInicisHandler,mOrderFreeHandler;
	public static String strPackageYn = "";
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";

	/**
	 * Sent as totalSellingPrice by the easy-buy and Inicis requests, never by the free-purchase
	 * request.
	 */
	public static Number nTotalSellingPrice = 0;
	public static String strPaymentType = "";
	public static int pricingTypeCode = 0;
	public static String OrderFreeProductId = "";
	public static String OrderFreeSubScriptionStartDate = "";
	public static String OrderFreeCouponCode = "";
	
	private boolean icsDeviceId;
	private OnLaterListener mOnLaterListener;
	private OnDownloadListener mOnDownloadListener;
	
	public interface OnLaterListener {
		void onLater();
	}

	public void setOnLaterLisner(final OnLaterListener l) {
		mOnLaterListener = l;
	}

	public interface OnDownloadListener {
		void onDownload();
	}

	public void setOnDownloadListener(final OnDownloadListener l) {
		mOnDownloadListener = l;
	}
	
	/**
	 * Easy-buy purchase. The reply is parsed into an EasyBuyPurchaseVOEngine.ContentsList and
	 * delivered to mPurchaseHandler.
	 */
	public void RequestEasyBuyPurchase(final String productIdList, final String subScriptionStartDate, final String couponCode, final int nOrderType) {
		final EasyBuyPurchaseVOEngine.ContentsList vo = new EasyBuyPurchaseVOEngine.ContentsList();
		final String address = "/order/method/easybuyPurchase";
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

		// When icsDeviceId is false, a fixed device id is sent in place of the static deviceId.
		if(icsDeviceId){
			param.put("deviceId", deviceId);
		}else{
			param.put("deviceId", "SHV-E140S");
		}

		param.put("productIdList", productIdList);
		param.put("pricingTypeCode", pricingTypeCode);
		param.put("uniqueId", uniqueId);
		param.put("userId", userId);
		param.put("totalSellingPrice", nTotalSellingPrice);
		// Only order type 4 carries subscriptionStartDate; other types omit the key entirely
		// rather than sending an empty value.
		if(nOrderType == 4){
			param.put("subscriptionStartDate", subScriptionStartDate);
		}
		param.put("couponCode", couponCode);

		// mcc, mnc and csc keys are always present. A value that StringUtil.isEnable rejects is
		// sent as an empty string.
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
		NetworkEngine.request((byte) 1, address, param, vo, mPurchaseHandler);
	}
	/**
	 * Same fields as the easy-buy request plus paymentType. The reply goes to
	 * mPurchaseInicisHandler.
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
		// Only "creditCard" (sent as "01") and "phoneBill" (sent as "02") are mapped. Any other
		// value, including the initial empty string, leaves paymentType out of the request.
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
	 * Free purchase: no price or payment type is sent, and subscriptionStartDate is sent for every
	 * order. The reply goes to mOrderFreeHandler.
	 */
	public void RequestOrderFreePurchase(final String productIdList, final String subScriptionStartDate, final String couponCode) {
		// The arguments are kept in public static fields so they remain readable after this call
		// returns.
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
		
		// alertPurchase holds whichever popup was shown last; each popup replaces the previous
		// reference.
		alertPurchase = mPopup.create();
		alertPurchase.setOnCancelListener(mPopupCancel);
		alertPurchase.show();
	}
	
	/**
	 * Purchase-complete popup. The positive button is "later" and the negative button is
	 * "download".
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
				// The listener runs before the download button is re-enabled on the activity;
				// either step is skipped when its target is null.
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
                // The download button is reset before the null check on data, so it is updated
                // even when nothing is downloaded or opened.
                if (activity != null) {
                    activity.setPossibleDownButton();
                }
				PostPurchaseEngine postDownload = new PostPurchaseEngine(context);
				if (data != null) {
					// Every purchased item starts its own auto-download before the history screen
					// opens.
					for (PurchaseVO vo : data.objs) {
						postDownload.startAutoDownload(vo);
					}

					Intent detailIntent = new Intent(context, MyPagePurchaseHistoryActivity.class);

					// Only a package ("Y") passes an item to the history screen; any other value
					// opens it with no extra.
					if (strPackageYn.equals("Y")){
						if (Log.V_ENABLED) Log.v("PopupPurchaseEngine", "GO TO MyPagePurchaseHistoryActivity : Package/Subscription");
						if (data.objs != null && !data.objs.isEmpty()) {
							try {
								// Only the first item is passed, and vDownloadView is cleared on
								// the clone before it goes into the intent. If cloning fails, the
								// screen still opens without the extra.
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
		switch (nWorkType) {
		case 3:
			doPurchase();
			break;
		case 4:
			doSeriesPurchase();
			break;
		}
	}		
	
}
