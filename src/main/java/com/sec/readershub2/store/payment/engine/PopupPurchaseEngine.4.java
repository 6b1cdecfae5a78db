package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.view.PopupSeriesPurchaseView;
import com.sec.readershub2.store.payment.view.PopupSinglePurchaseView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Purchase state lives in static fields shared by every instance, so each call overwrites the
 * values left by the one before and later readers see only the latest call.
 */
public class PopupPurchaseEngine {
	/**
	 * Order type codes compared against the server's orderType values: 1 single, 2 series, 4
	 * subscription.
	 */
	public static int ORDER_TYPE_SINGLE_PURCHASE = 1;					/* 구매 */
	public static int ORDER_TYPE_SERIES_PURCHASE = 2;					/* 시리즈 구매 */
	public static int ORDER_TYPE_SUBCRIPTION_PURCHASE = 4;				/* 구독 */
	static public int	nChoiceIndex = 0;
	static public String		thumbnailImageUrl = "";
	static public String		strWriters = "";
	static public String		strPackageYn = "";
	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
		
	//시리즈 
	public static ArrayList<String> ProductIdList = new ArrayList<String>();
	public static Number nTotalSellingPrice = 0;					//가격  
	
	
	public static String strSubScriptionStartDate = "";
	public static String strCouponCode = "";
	public static int pricingTypeCode = 0;
	public static int nOrderType = 0;
	
	public PricingTypeListVO pricingTypeListVO;
	public OrderPaymentMethodVO orderPaymentMethodVO;
	public AlertDialog alertPurchase;
	
	public static PopupSinglePurchaseView purchaseView = null;
	public DetailActivity_v12 activity;
	private static DetailDataVO detailDataVO = null;
	public static CustomProgressDialog pdShowPopupSingle = null;
	Context context;
	private String mUserID;
	
	private boolean icsDeviceId;

	/**
	 * 단권 구매 
	 */
	OnPopupClickListenerWinset singlePricingTypeListener;
		
	/**
	 * 시리즈 구매 
	 */
	DialogInterface.OnClickListener seriesPricingTypeListener;
	private DialogInterface.OnCancelListener mPopupCancel;
	
	/**
	 * 상품의 가격 유형을 조회하여 구매 팝업을 띄운다.
	 * @param productID
	 */
	
	public void showPopupSinglePurchase ( String productID, String thumnailUrl, String writers, String packageYn ) {
		if ( pdShowPopupSingle == null ) {
		}
		
		// These are stored before the request is sent so that listeners and popups opened later
		// read this call's values.
		thumbnailImageUrl = thumnailUrl;
		strWriters = writers;
		strPackageYn = packageYn;
		
		RHBaseDataContainer container = RHBaseDataContainer.getInstance();

		DeviceInfo deviceInfo = container.getDeviceInfo();
		
		PricingTypeListVOEngine.ContentsList mEngine = new PricingTypeListVOEngine.ContentsList();		
		// Worked example: productID "P1" gives "/product/P1/pricingTypes".
		String address = "/product/%s/pricingTypes";
		address = String.format(address, productID);
	
		Map<String, Object> param = new HashMap<String, Object>();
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


		// new Handler() binds to the calling thread's Looper, so this method must be called on a
		// thread that has one, such as the main thread, or construction throws.
		NetworkEngine.request((byte) 0, address, param, mEngine,new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// A null result means the request failed. The progress dialog is dismissed and
				// cleared, and only result code 4002 shows an error dialog; other codes close
				// silently.
				if(msg.obj == null){
					Log.e("PopupPurchaseEngine", "JSON result is null");
					if ( pdShowPopupSingle != null) {
						pdShowPopupSingle.dismiss();
					}
					pdShowPopupSingle = null;
					
					int resultCode = msg.arg1;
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
						// The OK button calls cancel(), so both OK and back run mPopupCancel.
						alertPurchase.setOnCancelListener(mPopupCancel);
						alertPurchase.show();
					}
					
				}else{
					
					PricingTypeListVO resultData = (PricingTypeListVO) msg.obj;
					pricingTypeListVO = resultData;
					
					final Resources resource;
					resource = context.getResources();
					
					// pricingTypeListVO obtained
					if ( pricingTypeListVO.product.pricingTypeList != null && pricingTypeListVO.product.pricingTypeList.size()>0) {
						// Only the first pricing type decides between the series flow and the
						// single flow.
						if ( pricingTypeListVO.product.pricingTypeList.get(0).orderType.intValue() == ORDER_TYPE_SERIES_PURCHASE ) {
							ProductIdList.clear();
							ProductIdList.add(productID);
							// The series price is kept as a Float. The Korean-SIM single branch
							// stores intValue() instead, so 1500.7 becomes 1500 and 0.5 becomes 0,
							// which counts as free there.
							nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.floatValue();
							
							int packageCount = pricingTypeListVO.product.packageCnt.intValue();
						
							PopupSeriesPurchaseView purchaseView = new PopupSeriesPurchaseView(context, ProductIdList);
							purchaseView.setPopupData(nTotalSellingPrice, packageCount);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.purchase);
							builder.setView(purchaseView);
							
							// Buy is handled by seriesPricingTypeListener. Cancel goes through
							// mPopupCancel like every other dismissal.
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
								// After this, ProductIdList holds exactly one id, the requested
								// product.
								ProductIdList.clear();
								ProductIdList.add(productID);	//단권구매 시 자신의 ProductID추가
								
								if (CommonApplication.isDeviceRegionSimKor) {
									nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.intValue();
									// The free path needs a zero price and isFreeContentType(1).
									// It skips the selection popup and orders directly.
									if(nTotalSellingPrice.intValue() == 0 && isFreeContentType(1)/*1 free purchase*/){
										if ( pricingTypeListVO.product.pricingTypeList.size()>0) {
											// The index comes from the static purchaseView left by
											// an earlier popup, not from this response. It must be
											// a valid index into this pricingTypeList.
											nChoiceIndex = purchaseView.nChoiceIndex;
											if ( Log.V_ENABLED) {
												Log.v("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);
											}
											
											boolean bPurchase = false;
											pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
											nOrderType = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue();
											if ( pricingTypeListVO.product.purchaseList != null ) {
												// The ownership check runs only when the chosen type
												// is a single purchase. Any earlier purchase of type
												// 1, 2 or 4 counts as owned, and entries with a null
												// orderType are ignored.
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
											
											// Returning skips the dismissal at the end of the
											// outer handler, so the progress dialog is closed
											// here.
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
											// One product id is sent, so productIdCount is "1" to
											// match.
											param.put("productIdList", pricingTypeListVO.product.productId);
											param.put("productIdCount", "1");
											param.put("orderType", nOrderType);

								
											// This request only queues work. The outer handler
											// keeps going and reaches its final dismissal before
											// this callback can run.
											NetworkEngine.request((byte) 1, address, param, mEngine,new Handler() {
												@Override
												public void handleMessage(Message msg) {
													// The download button is re-enabled on every
													// response, success or failure.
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
															// The price is checked again at nChoiceIndex rather
															// than index 0. If that pricing type is not free,
															// nothing is ordered and the dialog is only
															// dismissed.
															float fDiscoutPrice = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).discountPrice.floatValue();
															if ( fDiscoutPrice == 0.0 ) {
																if ( ProductIdList.size() > 0 ) {
																	strCouponCode = "";
																	// Only content types "03" and "04" get a
																	// subscription start date of the current time; all
																	// others send an empty string.
																	if ( detailDataVO.contentType.equals("03") ||
																			detailDataVO.contentType.equals("04") ) {
																		strSubScriptionStartDate = DateFormatEngine.getInstance().getCurSting(false);
																	} else {
																		strSubScriptionStartDate = "";
																	}
																	Log.d("UNIPAYMENT", "strSubScriptionStartDate : " + strSubScriptionStartDate);
																	
																	// The free order always goes out with an empty
																	// coupon code and the single id in ProductIdList.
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
									
										// When the item is not free, the user picks a pricing type
										// in the popup, and singlePricingTypeListener handles the
										// cancel and buy buttons.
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
									// Outside the Korean-SIM branch the price stays a Float and
									// must be exactly 0.0F to count as free.
									nTotalSellingPrice = pricingTypeListVO.product.pricingTypeList.get(0).discountPrice.floatValue();
									if((nTotalSellingPrice.floatValue() == 0.0F) && isFreeContentType(1)/*1 free purchase*/){
										if ( pricingTypeListVO.product.pricingTypeList.size()>0) {
											// Same precondition as the Korean-SIM branch: the
											// index from the earlier popup must fit this list.
											nChoiceIndex = purchaseView.nChoiceIndex;
											if ( Log.V_ENABLED ) {
												Log.v("PopupPurchaseEngine", Print.i() + "nChoiceIndex =" + nChoiceIndex);
											}
											
											boolean bPurchase = false;
											pricingTypeCode = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).pricingTypeCode.intValue();
											nOrderType = pricingTypeListVO.product.pricingTypeList.get(nChoiceIndex).orderType.intValue();
											if ( pricingTypeListVO.product.purchaseList != null ) {
												// The ownership rule is the same as above: only
												// single-purchase selections are checked against
												// earlier purchases of type 1, 2 or 4.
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
											
											// This branch also clears the static reference before
											// returning, because the end-of-handler cleanup is
											// skipped.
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

								
											// The callback runs after the outer handler has
											// already dismissed and cleared pdShowPopupSingle.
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
					
					// This runs for every non-null pricing response, including after a popup is
					// shown or a payment-method request is queued.
					if ( pdShowPopupSingle != null) {
						pdShowPopupSingle.dismiss();
					}
					pdShowPopupSingle = null;
					
				}
			}
		});
	
		
	}

}
