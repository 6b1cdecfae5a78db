package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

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
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.view.PopPurchaseSelectDateView;
import com.sec.readershub2.store.payment.view.PopupDetailSinglePurchaseView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PopupPurchaseEngine {

	public static int ORDER_TYPE_SINGLE_PURCHASE = 1;
	public static int ORDER_TYPE_SERIES_PURCHASE = 2;
	public static int ORDER_TYPE_SINGLE_RENT = 3;
	public static int ORDER_TYPE_SUBCRIPTION_PURCHASE = 4;
	public static int nChoiceIndex = 0;
	public static String thumbnailImageUrl = "";
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
	public static ArrayList<String> ProductIdList = new ArrayList<>();
	public static Number nTotalSellingPrice = 0;
	public static String strSubScriptionStartDate = "";
	public static String strSubScriptionEndDate = "";
	public static String strCouponCode = "";
	public static int pricingTypeCode = 0;
	public static int nOrderType = 0;
	public static CustomProgressDialog pdShowPopupSingle = null;
	private static DetailDataVO detailDataVO = null;
	public static PopupDetailSinglePurchaseView purchaseDetailView = null;
	private DialogInterface.OnCancelListener mPopupCancel;
	Context context;
	public DetailActivity_v12 activity;

	private void doPurchase() {
		String strUrl;

		final PricingTypeListVOEngine.ContentsList incomingVO = new PricingTypeListVOEngine.ContentsList();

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
																}

																if (bAleardyPurchased == true) {
																	if (pdShowPopupSingle != null) {
																		pdShowPopupSingle.dismiss();
																	}
																	pdShowPopupSingle = null;
																	Toast.makeText(context, context.getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
																} else if (pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue() == 0.0f && ProductIdList.size() > 0) {

																	strCouponCode = "";
																	strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																	RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
																} else {

																	RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
																	DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
																	AppInfo appInfo = dataContainer.getAppInfo();

																	new RHInitializeEngine(context, 10000);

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
																	Log.d("UNIPAYMENT_DATA", "ProductIdList.size() : " + ProductIdList.size() + ", getCurrencyCode : " + StoreDataContainer.getCurrencyCode()
																			+ ", getCurrencySign : " + StoreDataContainer.getCurrencySign());
																	request.productInfo.detailProductInfos = new DetailProductInfos[ProductIdList.size()];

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
																		request.productInfo.detailProductInfos[i].optional1 = strSubScriptionStartDate + "~" + strSubScriptionEndDate;
																		request.productInfo.detailProductInfos[i].optional2 = strsubscriptionTxt;
																		request.productInfo.detailProductInfos[i].taxFreeYN = "Y";
																		request.productInfo.detailProductInfos[i].thumbnailImageURL = new ThumbnailImageURL();

																		// The thumbnail goes into a slot chosen by screen density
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
																	Log.d("UNIPAYMENT_DATA", "getLanguage : " + Locale.getDefault().getLanguage() + ", getCountry : " + Locale.getDefault().getCountry());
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

																	// Date part from the chosen start date, time part from the current UTC time
																	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
																	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
																	String subscriptionStartTime = dateFormat.format(new Date());

																	Log.d("UNIPAYMENT_DATA", "timeStampSubscription : " + timeStampSubscription + "subscriptionStartTime : " + subscriptionStartTime);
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
													});
													showAlertMessage.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface arg0, int arg1) {

															activity.changePressBtnState(false);
															arg0.cancel();
														}
													});

													alertPurchase = showAlertMessage.create();
													alertPurchase.setOnCancelListener(mPopupCancel);
													alertPurchase.show();

												} else {
													Log.d("UNIPAYMENT", "In case of Magazine");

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

																strCouponCode = "";
																strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																RequestOrderFreePurchase(pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).productId, strSubScriptionStartDate, strCouponCode);
															} else {

																RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
																DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
																AppInfo appInfo = dataContainer.getAppInfo();

																new RHInitializeEngine(context, 10000);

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
												if (orderPaymentMethodVO.multiorderInfo != null) {
													Log.d("UNIPAYMENT_DATA", "multiInfo null");
													String typeCode = orderPaymentMethodVO.multiorderInfo.pricingTypeCode + "";
													int totalSellPriceKO = 0;
													float totalSellPriceEU = 0.0f;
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
	
	public AlertDialog alertPurchase;
	
	public OrderPaymentMethodVO orderPaymentMethodVO;
	
	public ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList> orderableList;
	
	private String mUserID;
	
	private boolean icsDeviceId;
	
	public OrderPaymentMethodVO uniPaymentMethodVO;
	
	public PricingTypeListVO pricingTypeListVO;
	
	public int purchaseType;

}
