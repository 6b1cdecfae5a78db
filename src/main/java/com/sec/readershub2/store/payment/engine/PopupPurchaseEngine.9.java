package com.sec.readershub2.store.payment.engine;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.samsung.common.debug.Log;
import com.belvolio.billingup.client.requestparam.BillingInterfaceURL;
import com.belvolio.billingup.client.requestparam.BillingServerInfo;
import com.belvolio.billingup.client.requestparam.DetailProductInfos;
import com.belvolio.billingup.client.requestparam.ProductInfo;
import com.belvolio.billingup.client.requestparam.ServiceStoreInfo;
import com.belvolio.billingup.client.requestparam.SignatureInfo;
import com.belvolio.billingup.client.requestparam.ThumbnailImageURL;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.requestparam.UserInfo;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.model.AppInfo;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.main.DetailView_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.PaymentInfo;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.view.PopPhonePaymentChoiceView;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PopupPurchaseEngine {

	public static PopPhonePaymentChoiceView paymentChoiceView = null;
	private static DetailDataVO detailDataVO = null;
	public PricingTypeListVO pricingTypeListVO;
	public boolean bisFreePurchase;
	private String mUserID;
	private NumberFormat numberFormat;

	

	   public boolean isFreePurchase() {
	      return bisFreePurchase;
	   }
	   
	   public void isFreePurchaseConfirm() {
	      doPurchase();
	   }
	   
	   public static void isRemovePopup() {
	      if (paymentChoiceView != null) {
	         paymentChoiceView.paymentRemovePopup();
	      }
	   }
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

	
		public void detailUniPurchase(DetailDataVO dataVo,DetailView_v12 detailView,Context con,int selectType) {
			
			Log.d("UNIPAYMENT", " In case of single-purchase");
			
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

				
				final String subscriptionTxt = (String) con.getText(R.string.rental) + "("
						+ rentalPeriodText + ")";
				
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
			
			detailView.isPurchasePress = true;
			
		}
		
}
