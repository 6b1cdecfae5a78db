package com.sec.readershub2.store.payment.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.AppInfo;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.main.DetailView_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PopupPurchaseEngine{
	public static String thumbnailImageUrl = "";
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
	public static String strSubScriptionStartDate = "";
	public static String strCouponCode = "";
	public static int pricingTypeCode = 0;  
	public static CustomProgressDialog pdShowPopupSingle = null;
	public OrderPaymentMethodVO orderPaymentMethodVO;
	private String mUserID;
	
	/**
	 * Multi-product purchase: builds the unified payment request for a paid total,
	 * or falls back to a free purchase request when the total is zero.
	 */
	public void detailUniPurchase(final ArrayList<SeriesDataVO.Series>  list, DetailDataVO detailDataVO, final int position, final DetailView_v12 detailView, final Context context) {
    	
        Log.d("UNIPAYMENT", " In case of multi-purchase");

        OrderPaymentMethodVOEngine.ContentsList contentsList = new OrderPaymentMethodVOEngine.ContentsList();
        String address = "/order/paymentMethod";
        Map<String,Object> param = new HashMap<String, Object>();

		String productIdlist = "";
		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
		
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


                        pricingTypeCode = list.get(list.size()-1).pricingTypeList.get(list.get(list.size()-1).pricingTypeList.size() -1).pricingTypeCode.intValue();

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
}
