package com.sec.readershub2.store.payment.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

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
import com.sec.readershub2.store.payment.model.PurchaseProductInfo;
import com.sec.readershub2.store.payment.view.PopupSelectPurchaseView;
import com.sec.readershub2.store.payment.view.PopupSinglePurchaseView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopupPurchaseEngine {
	Context context;
	public DetailActivity_v12 activity;
	public AlertDialog alertPurchase;

	public PricingTypeListVO pricingTypeListVO;
	public OrderPaymentMethodVO orderPaymentMethodVO;
	public ArrayList<PurchaseProductInfo> ExceptProductIdList;
	public ArrayList<PurchaseProductInfo> oderafailProductList;
	public ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList> orderableList;

	OnPopupClickListenerWinset singlePricingTypeListener;
	DialogInterface.OnClickListener multiPricingTypeListener;
	private DialogInterface.OnCancelListener mPopupCancel;

	public static int SELECT_PURCHASE_TYPE = 0; 
	public static int SELECT_RENTAL_TYPE = 1; 
	
	public static int ORDER_TYPE_SINGLE_PURCHASE = 1;
	public static int ORDER_TYPE_SINGLE_RENT = 3;

	public static String deviceId = "";
	public static String userId = "";
	public static String uniqueId = "";
	
	private boolean icsDeviceId;
	private String mUserID;
	
	public static ArrayList<String> ProductIdList = new ArrayList<String>();
	public static ArrayList<String> PurchasethumbnailImageUrlList = new ArrayList<String>();
	public static ArrayList<String> PurchasestrWriterList = new ArrayList<String>();

	public static Number nTotalSellingPrice = 0;
	public static int nTotalSellingCount = 0;
	public static int nTotalOrderFailCount = 0;

	public static int nPurchaseErrorType1 = 0;
	public static int nPurchaseErrorType2 = 0;
	public static int nPurchaseErrorType3 = 0;
	public static int nPurchaseErrorType4 = 0;

	public static String strSubScriptionStartDate = "";
	public static String strCouponCode = "";

	public static int pricingTypeCode = 0;
	public static int nOrderType = 0;

	public static PopupSinglePurchaseView purchaseView = null;

	public static int nExceptProductIdCnt = 0;

	public static CustomProgressDialog pdShowPopupSingle = null;
	private static DetailDataVO detailDataVO = null;

	/**
	 * Runs two chained requests. It first posts the products to "/order/paymentMethod", then asks
	 * "/product/<first orderable id>/pricingTypes". From the second reply it places a free order
	 * at once, shows the single-purchase popup, or shows the select popup listing excluded
	 * products. Both replies are handled on the calling thread's Looper, so call this from a
	 * thread that has one, such as the main thread.
	 */
	public void showPopupMutilPurchase(ArrayList<String> ProductIdList,
			ArrayList<String> thumbnailImageUrlList,
			ArrayList<String> strWriterList, Number totalPrice, int iPurchaseType) {
		
		if (pdShowPopupSingle == null) {
		}

		// 시작하기 전에꺼 클리어 한다.
		PurchasethumbnailImageUrlList.clear();
		PurchasestrWriterList.clear();

		// These statics now hold the caller's lists, not copies. The clear() calls above empty the
		// lists kept from the previous call.
		PurchasethumbnailImageUrlList = thumbnailImageUrlList;
		PurchasestrWriterList = strWriterList;
		// The parameter shadows this static field, so after this line both names point to the
		// caller's list. The response handler clears and refills that same object, so the caller
		// sees the orderable ids afterwards.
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

		// Any other iPurchaseType leaves nOrderType as the previous call set it.
		if (iPurchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE) {
			nOrderType = PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE;
		} else if (iPurchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE) {
			nOrderType = PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT;
		}

		// 요기서 보낼 id값만 모아서 전송을 한다.
		String strProductIdList = "";
		// Joins the ids with "@" and no trailing separator: ["A","B","C"] gives "A@B@C", and an
		// empty list gives "".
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
		// The count is sent next to the joined string, so both must come from the same list.
		ins.put("productIdCount", ProductIdList.size());
		ins.put("orderType", nOrderType);

		NetworkEngine.request((byte) 1, address, ins, data,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 버튼원래대로 만들고...
						if (activity != null)
							activity.setPossibleDownButton();
						// context must be set before the reply arrives, because the handler uses
						// it on every path.
						Resources resource = context.getResources();
						// With no parsed result, only the progress dialog is closed and no popup
						// is shown.
						if (msg.obj == null) {
							Log.e("PopupPurchaseEngine", "JSON result is null");

							if (pdShowPopupSingle != null) {
								pdShowPopupSingle.dismiss();
							}
							pdShowPopupSingle = null;
						} else {
							orderPaymentMethodVO = (OrderPaymentMethodVO) msg.obj;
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
								// Codes 5401 to 5404 share one counter. 5421, 5431 and 5400 each
								// have their own. Any other code is counted in none of them, but
								// the product is still added to the failed list.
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
							ProductIdList.clear();
							// Trusts orderableListCount to be no larger than orderableList. A
							// larger count would read past the end.
							for (int i = 0; i < orderPaymentMethodVO.multiorderInfo.orderableListCount; i++) {
								ProductIdList.add(orderPaymentMethodVO.multiorderInfo.orderableList
										.get(i).productId);
							}

							ExceptProductIdList.clear();
							// From here both fields refer to the same list object.
							ExceptProductIdList = oderafailProductList;

							// The server total replaces the caller's total and is always taken as
							// a float, even for Korea. The Korean branch later compares it with
							// intValue(), which truncates, so 0.9 counts as 0 there.
							nTotalSellingPrice = orderPaymentMethodVO.multiorderInfo.totalSellingPrice
									.floatValue();
							nTotalSellingCount = orderPaymentMethodVO.multiorderInfo.orderableListCount;
							nTotalOrderFailCount = orderPaymentMethodVO.multiorderInfo.orderfailListCount;
							
							// Same value as nTotalOrderFailCount, kept in a separate static for
							// other readers.
							nExceptProductIdCnt = orderPaymentMethodVO.multiorderInfo.orderfailListCount;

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
							// Pricing types are only asked for the first orderable product. With
							// none orderable, the error popup below is shown.
							if (ProductIdList.size() > 0) {
								String address = "/product/%s/pricingTypes";
								String f = "";
								// An empty first id leaves f as "", which makes the path
								// "/product//pricingTypes".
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
								// These statics are overwritten on every call that reaches here
								// and are shared with other readers of this class.
								deviceId = deviceInfo.deviceId;
								userId = mUserID;
								uniqueId = deviceInfo.uniqueId;

								// When icsDeviceId is false, the fixed value below is sent instead
								// of the real device id. userId is sent either way.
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
											// The region picks int or float comparison. In both, a
											// negative total matches no branch, so no popup or
											// order follows.
											if (CommonApplication.isDeviceRegionSimKor){
												// A single orderable product with no failures
												// replaces the id list with the id from the pricing
												// reply. A zero price then orders for free with no
												// popup, and any other price opens the
												// single-purchase popup.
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
															// Only this Korean single-free path can send an
															// empty start date, and only when contentType is
															// neither "03" nor "04". Every other free path sends
															// the current date.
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

															// singlePricingTypeListener takes over from here;
															// this method does not wait for the choice.
															CustomPopupWinset.showAlertMessage(context, 2,
																	resource.getString(R.string.purchase),
																	purchaseView, new String[] {
																			resource.getString(R.string.cancel),
																			resource.getString(R.string.buy) }, singlePricingTypeListener);
														}
													}else{
														// Reached when some products failed. The popup is
														// given the error counters so it can explain why
														// products were excluded.
														PopupSelectPurchaseView popupview = new PopupSelectPurchaseView(context, ProductIdList);
														popupview.setPopupData(nTotalSellingPrice, ExceptProductIdList, iPurchaseType,
															nPurchaseErrorType1,nPurchaseErrorType2,nPurchaseErrorType3,nPurchaseErrorType4);
														AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
														alertDialogBuilder.setTitle(R.string.notice);

														alertDialogBuilder.setView(popupview);

														alertDialogBuilder.setPositiveButton(R.string.btn_ok, multiPricingTypeListener);
														
														// cancel(), unlike dismiss(), fires the
														// OnCancelListener. So pressing the cancel button
														// runs mPopupCancel, just like the back key.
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
												// A count above 1 cannot overlap the single-product
												// branch above, so at most one of the two runs. Here
												// the ids are not replaced, and a zero total orders
												// every orderable product for free.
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
												// Same flow as the Korean branch, but the price is
												// compared as a float. 0.5 therefore counts as paid
												// here.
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
								String strPopupMessage = "";
								String strPopupTitle = "";
								if(iPurchaseType == SELECT_PURCHASE_TYPE){
									strPopupTitle = resource.getString(R.string.error);
									strPopupMessage = resource.getString(R.string.purchase_select_popup_buy_new_ment5);
								}else if(iPurchaseType == SELECT_RENTAL_TYPE){
									strPopupTitle = resource.getString(R.string.error);
									strPopupMessage = resource.getString(R.string.purchase_select_popup_rent_new_ment5);
								}
								// The error popup only appears when the count is zero. If
								// iPurchaseType is neither type, title and message stay "".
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
							// The progress dialog is closed once the first reply is handled, so it
							// is already gone while the pricing request is still pending.
							if (pdShowPopupSingle != null){
								pdShowPopupSingle.dismiss();
							}
							pdShowPopupSingle =null;
						}
					}
				});
	}
}
