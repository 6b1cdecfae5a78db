/*
 * Runs a card or phone-bill payment in a WebView against the payment gateway's mobile pages, then
 * confirms the purchase with the store server. onCreate builds a query string from the PaymentInfo
 * extra, the signed-in user and the phone's SIM state, and process() loads it. SampleWebViewClient
 * intercepts non-web URLs. A result-scheme redirect is parsed into the p_ fields, and status "00"
 * triggers RequestInicisPurchaseConfirm, which retries on a pending code while retryCount lasts.
 * An ISP-scheme link is handed to an external app, and result or cancel URIs arriving later as
 * VIEW intents are handled in onNewIntent. After confirmation, PostPurchaseEngine records the
 * purchase, popups offer download or purchase history, and FileDownloadTask fetches .apk links
 * offered by the page and opens the installer.
 */
package com.sec.readershub2.store.payment.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IPurchaseDataLoadedManager;
import com.sec.readershub2.store.common.engine.PostPurchaseEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.GetSystemProperties;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.payment.engine.InicisPurchaseConfirmVOEngine;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.payment.model.InicisPurchaseConfirmVO;
import com.sec.readershub2.store.payment.model.PaymentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one payment; the fields below are per-order state shared by page loading,
 * URL interception and the confirmation retries.
 */
public class BillingActivity extends Activity {
	private final String DBG_STR = "BillingActivity";

	/**
	 * Ids passed to showDialog and built in onCreateDialog: the page-loading spinner, the apk
	 * download progress bar, and the prompt to install the ISP app.
	 */
	private static final int DIALOG_PROGRESS_WEBVIEW = 0;
	private static final int DIALOG_PROGRESS_MESSAGE = 1;
	private static final int DIALOG_ISP = 2;

	/**
	 * Custom schemes sent to the gateway as next, cancel and return URLs in setPaymentData, and
	 * matched again in shouldOverrideUrlLoading and onNewIntent; the ISP scheme marks a hand-off
	 * to the external card app.
	 */
	private final String INICIS_RESULT_SCHEME = "readershubinicisresult://";
	private final String INICIS_CANCEL_SCHEME = "readershubiniciscancelresult://";
	private final String ISP_MOBILE_SCHEME = "ispmobile://";

	private WebView wvPaymentView;
	private Context context;

	private String url = "";
	private String orderId = "";
	private String paymentId = "";
	private ArrayList<String> ProductIdList;
	private String productTitle = "";
	private int nTotalSellingPrice = 0;
	private String thumbnailImageUrl = "";
	private String userId = "";
	private int orderProductCnt = 0;

	/**
	 * Filled positionally from the result-scheme URL; p_tid and p_req_url are later forwarded to
	 * the server as initTokenKey and completeUrl.
	 */
	private String p_status = "";
	private String p_rmesg1 = "";
	private String p_tid = "";
	private String p_req_url = "";
	private String p_noti = "";

	/**
	 * returnParam1 becomes the merchant id P_MID and returnParam2 the notification URL P_NOTI_URL.
	 */
	private String returnParam1 = "";
	private String returnParam2 = "";

	/**
	 * retryCount is how many confirmation requests may still be sent; each pending reply
	 * decrements it, and 0 means give up. nTryNum is the 1-based attempt number sent as tryNum.
	 */
	private int retryCount = 0;
	private int nTryNum = 1;
	private String intentResult = "";

	/**
	 * Set when an ispmobile URL is handed to an external app, so that onResume knows the user is
	 * coming back from it.
	 */
	private boolean bMobileISPMode = false;

	private ProgressView progressView;
	private ProgressDialog mWebProgressDialog;
	private ProgressDialog mProgressDialog;
	private FileDownloadTask downloadTask;
	private AlertDialog alertIsp;

	private String strPackageYn = "";
	private int nOrderType = 0;
	private PopupCommonMessageView commonView;

	/**
	 * Shared singleton holding the signed-in user's details and the device info.
	 */
	RHBaseDataContainer container = RHBaseDataContainer.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set a platform-private window flag before the window is created
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		setTheme(R.style.BillingCustomTheme);

		context = this;

		// setPaymentData must run first, because it fills url and the order fields that process()
		// loads and that the confirmation request later sends.
		setPaymentData();
		process();
	}

	@Override
	protected void onResume() {
		// After the external ISP app has been launched, coming back to this activity while
		// intentResult is still empty closes the payment screen.
		if (bMobileISPMode) {
			if (Log.V_ENABLED)
				Log.v(DBG_STR, "bMobileISPMode is true");

			if (intentResult != null && intentResult.isEmpty()) {
				if (Log.V_ENABLED)
					Log.v(DBG_STR, "Mobile ISP App close");

				if ((BillingActivity) context != null) {
					((BillingActivity) context).finish();
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Intent in = intent;
		// Only VIEW intents with a data URI are examined. A cancel-scheme URI closes the screen
		// with a cancel toast, and a result-scheme URI starts server confirmation.
		if (Intent.ACTION_VIEW.equals(in.getAction())) {
			String url = in.getDataString();

			if (Log.V_ENABLED)
				Log.v(DBG_STR, "url : " + url);

			if (url != null) {
				if (url.startsWith(INICIS_CANCEL_SCHEME)) {
					if (Log.V_ENABLED)
						Log.v(DBG_STR, "ISP : INICIS_CANCEL_SCHEME");

					if ((BillingActivity) context != null) {
						((BillingActivity) context).finish();
						Toast.makeText(context, context.getResources().getString(R.string.billing_purchase_cancel_msg), Toast.LENGTH_SHORT).show();
					}
				}
				if (url.startsWith(INICIS_RESULT_SCHEME)) {
					if (Log.V_ENABLED)
						Log.v(DBG_STR, "ISP : INICIS_RESULT_SCHEME");
					// In ISP mode retryCount was set to 25, so up to 25 confirmation requests can
					// go out before the failure popup.
					RequestInicisPurchaseConfirm();
				}
			}
		}
	}

	/**
	 * Reads the PaymentInfo extra and builds the gateway URL in url; with no bundle or no extra,
	 * url stays empty. Phone payment uses hppMethod "4", with the carrier in P_RESERVED, when a
	 * ready SIM reports a number and a recognised operator. Otherwise it uses hppMethod "1" with
	 * the device serial number and a plain nexturl=get reservation.
	 */
	private void setPaymentData() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			PaymentInfo paymentInfo = bundle.getParcelable("paymentInfo");

			if (paymentInfo != null) {
				for (int i = 0; i < paymentInfo.productIdList.size(); i++) {
					if(Log.V_ENABLED)
						Log.v(DBG_STR, "productId(" + i + ") = " + paymentInfo.productIdList.get(i));
				}
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "productTitle = " + paymentInfo.productTitle);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "nTotalSellingPrice = " + paymentInfo.price);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "thumbnailImageUrl = " + paymentInfo.thumbnailImageUrl);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "paymentMethod = " + paymentInfo.paymentMethod);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "orderId = " + paymentInfo.orderId);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "paymentId = " + paymentInfo.paymentId);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "paymentId = " + paymentInfo.packageYn);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "paymentId = " + paymentInfo.orderType);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "returnParam1 = " + paymentInfo.returnParam1);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "returnParam2 = " + paymentInfo.returnParam2);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "retryCount = " + paymentInfo.retryCount);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "lastname = " + container.getUserInfo().lastname);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "firstname = " + container.getUserInfo().firstname);
				if(Log.V_ENABLED)
					Log.v(DBG_STR, "emailId = " + container.getUserInfo().emailId);


				// Kept in fields because the confirmation request and the purchase-complete popups
				// read them after this method returns.
				orderId = paymentInfo.orderId;
				paymentId = paymentInfo.paymentId;
				ProductIdList = paymentInfo.productIdList;
				productTitle = paymentInfo.productTitle;
				nTotalSellingPrice = paymentInfo.price;
				thumbnailImageUrl = paymentInfo.thumbnailImageUrl;
                userId = container.getUserInfo().userId;
				strPackageYn = paymentInfo.packageYn;
				nOrderType = paymentInfo.orderType;
				returnParam1 = paymentInfo.returnParam1;
				returnParam2 = paymentInfo.returnParam2;
				retryCount = paymentInfo.retryCount;

				String mobileNum = "";
				String mobileName = "";
				String simOperation = "";
				String simOperationName = "";

                String hppMethod = "";
                String reserved = "";

				// 1. 연결상태를 확인한다.
				int type = -1;
				// The network type is only logged; it does not change the URL built below.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();

				if (ni != null) {
					type = ni.getType();

					switch (type) {
					case ConnectivityManager.TYPE_MOBILE:
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "TYPE_MOBILE");
						break;
					case ConnectivityManager.TYPE_WIFI:
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "TYPE_WIFI");
						break;
					}
				}

				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				String deviceID = "";
				String imsi = "";

                deviceID = tm.getDeviceId(); // 전화 기능이 없는 모델은 null
                // A device with no telephony id falls back to the serial number and method 1.
                if(deviceID == null){
                    if (Log.V_ENABLED)
                        Log.v(DBG_STR, "MID model");

                    deviceID = GetSystemProperties.getSerialNumber();
                    hppMethod = "1";
                    reserved = "nexturl=get";
                }else{
                    if (Log.V_ENABLED)
                        Log.v(DBG_STR, "3G model");

                    int simState = tm.getSimState(); // 0 : unknown, 1 : absent, 2 : pin required, 3 : puk required, 4 : network locked, 5 : ready

                    // Any SIM state other than ready is treated like a device without telephony.
                    if(simState != TelephonyManager.SIM_STATE_READY){
                        if (Log.V_ENABLED)
                            Log.v(DBG_STR, "USIM is not exist");

                        deviceID = GetSystemProperties.getSerialNumber();
                        hppMethod = "1";
                        reserved = "nexturl=get";
                    }else{
                        if (Log.V_ENABLED)
                            Log.v(DBG_STR, "USIM is exist");

                        mobileNum = getPhoneNumber(); // 사용자 폰번호

                        imsi = tm.getSubscriberId(); // IMSI
                        simOperation = getSimOperator(); // ex> 45005(SKT), 45006(LGT), 45008(KT), 45002(SKT)
                        simOperationName = getSimOperatorName(); // 이동통신사 정보(영문약자)

                        // A blank line number also takes the method-1 fallback in the else branch
                        // below.
                        if (mobileNum != null && !mobileNum.isEmpty()) {

                            try {
                                // Converts the international form to the domestic one:
                                // "+821012345678" becomes "01012345678". A number shorter than
                                // three characters makes substring throw, and the empty catch
                                // leaves it unchanged.
                                if(mobileNum.substring(0, 3).equals("+82")){
                                    mobileNum = "0" + mobileNum.substring(3, mobileNum.length());
                                }
                            } catch (Exception e) {
                            }

                            // Either the operator name or the numeric operator code selects the
                            // carrier. Each recognised carrier gets method 4, its short name in
                            // hpp_corp and hpp_noauth=Y.
                            if (simOperationName.equals("KTF") || simOperation.equals("45008")) {
                                hppMethod = "4";
                                mobileName= "KTF";
                                reserved = "nexturl=get&hpp_corp=" + mobileName + "&hpp_noauth=Y";

                                if (Log.V_ENABLED)
                                    Log.v(DBG_STR, "KTF : mobileNum : " + mobileNum);

                            } else if (simOperationName.equals("SKTelecom") || simOperation.equals("45005") || simOperation.equals("45002")) {
                                hppMethod = "4";
                                mobileName = "SKT";
                                reserved = "nexturl=get&hpp_corp=" + mobileName + "&hpp_noauth=Y";

                                if (Log.V_ENABLED)
                                    Log.v(DBG_STR, "SKTelecom : mobileNum : " + mobileNum);

                            } else if (simOperationName.equals("LGT") || simOperation.equals("45006")) {
                                hppMethod = "4";
                                mobileName = "LGT";
                                reserved = "nexturl=get&hpp_corp=" + mobileName + "&hpp_noauth=Y";
                                if (Log.V_ENABLED)
                                    Log.v(DBG_STR, "LGT : mobileNum : " + mobileNum);

                            } else {
                                // An unrecognised operator is treated as a non-domestic SIM: the
                                // number is cleared, the serial number is used and the method is
                                // 1.
                                if (Log.V_ENABLED)
                                    Log.v(DBG_STR, "abroad service : mobileNum : " + mobileNum);

                                deviceID = GetSystemProperties.getSerialNumber();
                                mobileNum = "";
                                hppMethod = "1";
                                reserved = "nexturl=get";
                            }
                        }else{
                            if (Log.V_ENABLED) {
                                Log.v(DBG_STR, "usim info is not correct");
                            }
                            deviceID = GetSystemProperties.getSerialNumber();
                            mobileNum = "";
                            hppMethod = "1";
                            reserved = "nexturl=get";
                        }
                    }
                }
				if (Log.V_ENABLED)
					Log.v(DBG_STR, "mobileNum : " + mobileNum);
				if (Log.V_ENABLED)
					Log.v(DBG_STR, "simOperation : " + simOperation);
				if (Log.V_ENABLED)
					Log.v(DBG_STR, "simOperationName : " + simOperationName);
				if (Log.V_ENABLED)
					Log.v(DBG_STR, "imsi : " + imsi);

				String mid = returnParam1; // 가맹점 아이디
				String oid = paymentId; // 상품 주문번호
				String price = String.valueOf(nTotalSellingPrice); // 구매 금액
				// Last name then first name, joined with no separator.
				String uname = container.getUserInfo().lastname
						+ container.getUserInfo().firstname; // 사용자명
				// The empty values below go through makeParam, which drops empty values, so their
				// keys never reach the query string.
				String noti = "";
				String nexturl = INICIS_RESULT_SCHEME;
				String cancelurl = INICIS_CANCEL_SCHEME;
				String notiurl = returnParam2;
				String returl = INICIS_RESULT_SCHEME;
				String goods = productTitle; // 상품명
				String email = container.getUserInfo().emailId; // 사용자 이메일
				String vbankDt = "";
				String cardOption = "";
				String appBase = "";
				String thumbnailImageUrl = this.thumbnailImageUrl;// 상품 이미지
																	// url
				String tax = "";
				String taxfree = "";
				StringBuffer postData = new StringBuffer();
				// The empty catch means an encoding failure leaves postData holding only the pairs
				// appended before it.
				try {
                	// P_MID is appended raw, with no encoding and no leading '&', so it must stay
                	// first; each later pair brings its own '&' from makeParam.
                	postData.append("P_MID=" + mid); // 가맹점 아이디
                	postData.append(makeParam("P_OID", oid, false)); // 상점 주문번호
                	postData.append(makeParam("P_AMT", price, false)); // 금액
                	postData.append(makeParam("P_UNAME", uname, false)); // 구매자 성명
                	postData.append(makeParam("P_NOTI", noti, false)); // 결제부가정보
                	postData.append(makeParam("P_NEXT_URL", nexturl, false)); // 인증 완료 후 이동할 URL
                	postData.append(makeParam("P_CANCEL_URL", cancelurl, false)); // 인증 취소 시 이동할 URL
                	postData.append(makeParam("P_NOTI_URL", notiurl, false)); // 결과 수신 URL
                	postData.append(makeParam("P_RETURN_URL", returl, false)); // 결과 반환 URL
                	postData.append(makeParam("P_GOODS", goods, false)); // 상품명
                	postData.append(makeParam("P_MOBILE", mobileNum, false)); // 휴대전화 번호
                	postData.append(makeParam("P_EMAIL", email, false)); // 이메일
                	postData.append(makeParam("P_HPP_METHOD", hppMethod, false)); // 휴대폰 결제 방식 (1 또는 4)
                	postData.append(makeParam("P_VBANK_DT", vbankDt, false)); // 가상계좌 결제 마감 일자
                	postData.append(makeParam("P_CARD_OPTION", cardOption, false)); // 카드 옵션
                    postData.append(makeParam("P_APP_BASE", appBase, false)); // 앱 결제 방식
                	postData.append(makeParam("P_RESERVED", reserved, false)); // 추가 옵션
                	postData.append(makeParam("P_TAX", tax, false)); // 과세 금액
                	postData.append(makeParam("P_TAXFREE", taxfree, false)); // 면세 금액

                	if(Log.V_ENABLED)
                		Log.v(DBG_STR, " postData = " + postData);
				} catch (Exception e) {
				}

				// Card and phone-bill payments use different gateway pages with the same query;
				// any other paymentMethod leaves url empty.
				if(paymentInfo.paymentMethod.equals("creditCard")) {
					url = "https://mobile.inicis.com/smart/wcard/?" + postData.toString();
				} else if(paymentInfo.paymentMethod.equals("phoneBill")) {
					url = "https://mobile.inicis.com/smart/mobile/?" + postData.toString();
				}

				if(Log.V_ENABLED)
					Log.v(DBG_STR, " url = " + url);
			}
		}
	}

	/**
	 * Returns "&k=encodedValue", or "" when v is null or empty, so blank parameters disappear;
	 * e.g. ("P_AMT", "1000", false) gives "&P_AMT=1000". Values are percent-encoded in the ms949
	 * charset. isMandatory matters only for blank values, which then throw
	 * IllegalArgumentException.
	 */
	private String makeParam(String k, String v, boolean isMandatory)
			throws IllegalArgumentException, UnsupportedEncodingException,
			URISyntaxException {
		String s = "";
		if (v != null && v.length() > 0) {
			String ev = URLEncoder.encode(v, "ms949");
			s = "&" + k + "=" + ev;

		} else {
			if ((v == null || v.length() == 0) && isMandatory) {
				throw new IllegalArgumentException(k
						+ " is null,and "
						+ k
						+ " is mandatory,Please fill with value of " + k);
			}
		}
		return s;
	}

	/**
	 * Inflates the layout, wires the WebView clients and loads url, so it must run after
	 * setPaymentData.
	 */
	private void process() {
		setContentView(R.layout.payment_main);

		wvPaymentView = (WebView) findViewById(R.id.wv_payment_view);
		wvPaymentView.setWebChromeClient(new ChromeClient());
		wvPaymentView.setWebViewClient(new SampleWebViewClient());
		// Turned on here and switched off again in onBackPressed just before finishing.
		wvPaymentView.getSettings().setJavaScriptEnabled(true);
		wvPaymentView.getSettings().setSavePassword(false);
		// Only links ending in .apk are downloaded. A running task is cancelled with interrupt and
		// replaced, so downloadTask always refers to the newest download.
		wvPaymentView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimeType,
					long contentLength) {
				if (url.endsWith(".apk")) {
					if (downloadTask == null) {
						Log.e(DBG_STR, "downloadTask is null");
						downloadTask = new FileDownloadTask(url, contentLength);
					} else {
						Log.e(DBG_STR, "downloadTask is not null");
						Log.e(DBG_STR, "downloadTask.cancel");
						downloadTask.cancel(true);
						downloadTask = null;
						downloadTask = new FileDownloadTask(url, contentLength);
					}
					downloadTask.execute();
				}
			}
		});

		// 결제창 호출
		wvPaymentView.loadUrl(url);
	}

	/**
	 * Builds each dialog the first time its id is shown; the activity caches it after that. The
	 * local variable shadows the field of the same name, so only the web-view case writes the
	 * field that onPageFinished checks.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog mWebProgressDialog;

		switch (id) {

		case DIALOG_PROGRESS_WEBVIEW:
			this.mWebProgressDialog = new ProgressDialog(this);
			this.mWebProgressDialog.setMessage(context.getResources().getString(R.string.buiiling_waiting_msg));
			this.mWebProgressDialog.setIndeterminate(true);
			this.mWebProgressDialog.setCancelable(true);
			mWebProgressDialog = this.mWebProgressDialog;
			break;

		case DIALOG_PROGRESS_MESSAGE:
			// Stored in mProgressDialog because FileDownloadTask resets and increments it; the bar
			// runs from 0 to 100, one step per 1% downloaded.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIcon(0);
			mProgressDialog.setTitle(context.getResources().getString(R.string.dw_download));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(100);
			// The Cancel button interrupts the running task, and any dismissal of the dialog calls
			// cancel without interrupting.
			mProgressDialog.setButton(context.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							downloadTask.cancel(true);
						}
					});

			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					downloadTask.cancel(false);
				}
			});

			mWebProgressDialog = mProgressDialog;
			break;
		case DIALOG_ISP:
			// Shown when no app handles the ispmobile URL. Install loads the ISP app's download
			// page in the WebView and finishes; Cancel shows a toast and finishes.
			alertIsp = new RHAlertBuilder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(context.getResources().getString(R.string.notice))
					.setMessage(context.getResources().getString(R.string.billing_mobil_isp_install_msg))
					// 인스톨 버튼 셋팅
					.setPositiveButton(context.getResources().getString(R.string.install),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String ispUrl = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
									wvPaymentView.loadUrl(ispUrl);
									finish();
								}
							})
					// 취소 버튼 셋팅
					.setNegativeButton(context.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(BillingActivity.this,
											context.getResources().getString(R.string.billing_cancel_msg),
											Toast.LENGTH_SHORT).show();
									BillingActivity.this.finish();
								}
							}).create();
			mWebProgressDialog = alertIsp;
			break;
		default:
			// Unknown ids fall back to the platform default.
			mWebProgressDialog = super.onCreateDialog(id);
			break;
		}

		return mWebProgressDialog;
	}

	/**
	 * Hides the payment page, shows one shared ProgressView and asks the store server to confirm
	 * the gateway transaction. Trace with retryCount 3: requests go out with tryNum 1, 2 and 3. If
	 * every reply is pending, retryCount reaches 0, and the next call shows the failure popup
	 * instead of sending a fourth request.
	 */
	public void RequestInicisPurchaseConfirm() {
		if (Log.V_ENABLED)
			Log.v(DBG_STR, "retryCount = " + retryCount);

		wvPaymentView.setVisibility(View.GONE);

		// Created once and reused across retries, so repeated calls do not stack spinners.
		if (progressView == null) {
			progressView = ProgressView.show(context);
		}

		// retryCount reaches 0 after pending replies, or it arrived as 0 in PaymentInfo, in which
		// case no request is ever sent.
		if (retryCount == 0) {
			// 재시도 횟수를 모두 소진하면 결제 실패 안내 후 종료
			if (progressView != null && progressView.isShown()) {
				progressView.dismiss();
			}

			if((BillingActivity)context != null){
				commonView = new PopupCommonMessageView(context);
				commonView.setMessage(R.string.billing_fail_ment);
				CustomPopupWinset.showAlertMessage(this, 2, context.getResources().getString(R.string.error),
						commonView, new String[] { context.getResources().getString(R.string.btn_ok) },
						new OnPopupClickListenerWinset() {
					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						switch (mPos) {
						case 0:
							((BillingActivity)context).finish();
							break;
						}
					}
				});
			}
		} else {
			InicisPurchaseConfirmVOEngine.ContentsList contentsList = new InicisPurchaseConfirmVOEngine.ContentsList();
			// Endpoint path passed to NetworkEngine with the map below; the handler expects an
			// InicisPurchaseConfirmVO in msg.obj.
			String address = "/order/method/confirmInicisPurchase";
			Map<String, Object> param = new HashMap<String, Object>();

			DeviceInfo deviceInfo = RHBaseDataContainer.getInstance().getDeviceInfo();
			param.put("deviceId", deviceInfo.deviceId);
			param.put("userId", userId);
			param.put("paymentId", paymentId);
			param.put("orderId", orderId);
			// The transaction id and completion URL come from the parsed result-scheme redirect.
			param.put("initTokenKey", p_tid);
			param.put("completeUrl", p_req_url);
			param.put("tryNum", String.valueOf(nTryNum));

            if(Log.V_ENABLED){
                Log.v(DBG_STR, "deviceId = " + deviceInfo.deviceId);
                Log.v(DBG_STR, "userId = " + userId);
                Log.v(DBG_STR, "paymentId = " + paymentId);
                Log.v(DBG_STR, "orderId = " + orderId);
                Log.v(DBG_STR, "initTokenKey = " + p_tid);
                Log.v(DBG_STR, "completeUrl = " + p_req_url);
                Log.v(DBG_STR, "tryNum = " + nTryNum);
            }

			// The reply arrives on this handler: arg1 carries the result code, and obj carries the
			// parsed object, or null when none was produced.
			NetworkEngine.request((byte) 1, address, param, contentsList, new Handler() {
				public void handleMessage(Message msg) {
					Log.e(DBG_STR, "resultCode = " + msg.arg1);
					if (msg.obj == null) {
						Log.e(DBG_STR, "JSON result is null");
						// 9002 is handled as pending. The handler's thread is blocked for 5
						// seconds, one retry is spent, tryNum is bumped, and the method calls
						// itself again, where retryCount is checked first.
						if (msg.arg1 == 9002) {
                            if (Log.V_ENABLED)
							    Log.v(DBG_STR, "InicisPurchaseConfirm : Pending");
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
                                if (Log.V_ENABLED)
							        e.printStackTrace();
							}
							retryCount--;
							nTryNum++;
							RequestInicisPurchaseConfirm();
						} else {
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, "InicisPurchaseConfirm : FAIL");

                            // -1 closes the screen with no popup; any other code shows the failure
                            // popup, whose OK button finishes.
                            if(msg.arg1 == -1) {
                                ((BillingActivity) context).finish();
                            } else {
                                if (progressView != null && progressView.isShown()) {
                                    progressView.dismiss();
                                }

                                commonView = new PopupCommonMessageView(context);
                                commonView.setMessage(R.string.billing_fail_ment);
                                CustomPopupWinset.showAlertMessage(context, 2, context.getResources().getString(R.string.error),
                                        commonView, new String[]{context.getResources().getString(R.string.btn_ok)},
                                        new OnPopupClickListenerWinset() {
                                            @Override
                                            public void onClick(CustomPopupWinset popup, int mPos) {
                                                switch (mPos) {
                                                    case 0:
                                                        ((BillingActivity) context).finish();
                                                        break;
                                                }
                                            }
                                        });
                            }
						}
					} else {
						// An object with resultCode 0 is success: show a toast, hide the progress
						// view, then record the purchase through PostPurchaseEngine.
						InicisPurchaseConfirmVO resultData = (InicisPurchaseConfirmVO) msg.obj;
						if(resultData.resultCode.intValue() == 0){
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, "InicisPurchaseConfirm : SUCCESS");
							Toast.makeText(context, context.getResources().getString(R.string.billing_success_msg), Toast.LENGTH_SHORT).show();
							if (progressView != null && progressView.isShown()) {
								progressView.dismiss();
							}

							// 결제 인증 완료 상태
							wvPaymentView.setVisibility(View.GONE);
							// 구매 완료 후 구매 내역 처리
							PostPurchaseEngine engine = new PostPurchaseEngine(context);
							// The number of product ids in this order, passed to engine.request.
							orderProductCnt = ProductIdList.size();
							// Captured as final so the callback below can choose between the
							// coupon popup and the completion popup.
							final String strEventCouponYn = resultData.eventCouponYn;

							engine.notifyPurchasedPid(ProductIdList);
							engine.request(orderProductCnt, new IPurchaseDataLoadedManager() {
								@Override
								public void onDataLoaded(int nResultCode, VOContainer<PurchaseVO> data) {
									Log.e(DBG_STR, "nResultCode = " + nResultCode);
									// Only result 0 goes on to popups, and the coupon popup leads
									// to the completion popup on OK; any other code closes the
									// screen.
									switch (nResultCode) {
										case 0: {
											Log.e(DBG_STR, "RESULT_OK");
											PopupPurchaseEngine.isRemovePopup();

											if(strEventCouponYn.equals("Y")){
												callPopupCouponPublication(data);
											}else{
												callPopupPurchaseComplete(data);
											}
										}
										break;

										default: {
											((BillingActivity) context).finish();
										}
										break;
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
	 * Returns the line-1 number, or "" when the platform reports null or only whitespace; a
	 * non-blank number is returned untrimmed.
	 */
	public String getPhoneNumber() {
		String phoneNum = "";

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (Log.V_ENABLED)
			Log.v(DBG_STR, Print.i() + "phoneNum = " + mTelephonyMgr.getLine1Number());

		if(mTelephonyMgr.getLine1Number() != null && !mTelephonyMgr.getLine1Number().trim().equals("")) {
			phoneNum = mTelephonyMgr.getLine1Number();
		}

		return phoneNum;
	}

	/**
	 * Returns the SIM operator name, or "" instead of null, so setPaymentData can call equals on
	 * it safely.
	 */
	public String getSimOperatorName() {
		String simOperatorName = "";

    	TelephonyManager telephonyMgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		if (Log.V_ENABLED)
			Log.v(DBG_STR, Print.i() + "simOperatorName = " + telephonyMgr.getSimOperatorName());

		if(telephonyMgr.getSimOperatorName() != null && !telephonyMgr.getSimOperatorName().equals("")) {
			simOperatorName = telephonyMgr.getSimOperatorName();
		}
		return simOperatorName;
	}

	/**
	 * Returns the numeric SIM operator code, country digits followed by network digits, or ""
	 * instead of null.
	 */
	public String getSimOperator() {
		String simOperator = "";

    	TelephonyManager telephonyMgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		if (Log.V_ENABLED)
			Log.v(DBG_STR, Print.i() + "simOperator = " + telephonyMgr.getSimOperator());

		if(telephonyMgr.getSimOperator() != null && !telephonyMgr.getSimOperator().equals("")) {
			simOperator = telephonyMgr.getSimOperator();
		}

		return simOperator;
	}

	/**
	 * Shows the coupon notice; OK continues to the purchase-complete popup with the same data.
	 */
	public void callPopupCouponPublication(final VOContainer<PurchaseVO> data) {
		Resources resource = context.getResources();
		PopupCouponPublicationView view = new PopupCouponPublicationView(context);

		CustomPopupWinset.showAlertMessage(context, 2,
				resource.getString(R.string.coupon_publication), view,
				new String[] { resource.getString(R.string.btn_ok) }, new OnPopupClickListenerWinset() {

					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						switch (mPos) {

							case 0:
								callPopupPurchaseComplete(data);
								break;
						}
					}
				});
	}

	/**
	 * Button 0 (later) only finishes. Button 1 finishes, starts an automatic download for every
	 * purchased item and opens the purchase history. For a package order or a subscription order,
	 * the first purchase is passed along as purchaseData. With null data, nothing is downloaded or
	 * opened.
	 */
	public void callPopupPurchaseComplete(final VOContainer<PurchaseVO> data) {
		Resources resource = context.getResources();
		PopupPurchaseCompleteView view = new PopupPurchaseCompleteView(context);

		CustomPopupWinset.showAlertMessage(context, 2,
				resource.getString(R.string.billing_success_msg), view,
				new String[] { resource.getString(R.string.later), resource.getString(R.string.dw_download) },
				new OnPopupClickListenerWinset() {
					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						switch (mPos) {
							case 0:
								((BillingActivity) context).finish();
								Log.e(DBG_STR, "Later");
								break;

							case 1:
								((BillingActivity) context).finish();
								Intent intent = new Intent(context, MyPagePurchaseHistoryActivity.class);
								PostPurchaseEngine engine = new PostPurchaseEngine(context);
								if (data != null) {
									for (PurchaseVO vo : data.objs) {
										engine.startAutoDownload(vo);
									}

									if (strPackageYn.equals("Y") || nOrderType == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE) {
										if (Log.V_ENABLED)
											Log.v(DBG_STR, "GO TO MyPagePurchaseHistoryActivity : Package/Subscription");
										if (data.objs != null && data.objs.size() > 0) {
											PurchaseVO purchaseData = new PurchaseVO();
											purchaseData.vDownloadView = null;
											purchaseData = data.objs.get(0);
											intent.putExtra("purchaseData", purchaseData);
										}
									} else {
										if (Log.V_ENABLED)
											Log.v(DBG_STR, "GO TO MyPagePurchaseHistoryActivity : All");
									}

									// The screen is already finishing, and the history screen is
									// still started from its context.
									context.startActivity(intent);
								}
								break;
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		if (Log.V_ENABLED)
			Log.v(DBG_STR, "onBackPressed");

		// Back first closes the first popup or ProgressView found among the decor view's children.
		// Only when none is present does it turn JavaScript off and close the payment screen.
		ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
		for (int i = 0; i < parentView.getChildCount(); i++) {
			if (parentView.getChildAt(i) instanceof CustomPopup) {

				((CustomPopup) parentView.getChildAt(i)).removeThisPopup();
				return;

			} else if (parentView.getChildAt(i) instanceof CustomPopupWinset) {

				((CustomPopupWinset) parentView.getChildAt(i)).removeThisPopup();
				return;

			} else if (parentView.getChildAt(i) instanceof ProgressView) {

				((ProgressView) parentView.getChildAt(i)).onBackPressed();
				return;
			}
		}

		wvPaymentView.getSettings().setJavaScriptEnabled(false);
		finish();
	}

	/**
	 * Downloads an .apk offered by the payment page into the external download folder one byte at
	 * a time, showing a 0–100 progress dialog, then opens the package installer for the file.
	 */
	private class FileDownloadTask extends AsyncTask<Object, Integer, Long> {
		private String fileUrl = null;
		private long contentLength = 0;
		private long downloadBytes = 0;
		private String fileName = "";

		/**
		 * The file name is the URL text after the last '/'; e.g. ".../files/app.apk" gives
		 * "app.apk".
		 */
		private FileDownloadTask(String fileUrl, long contentLength) {
			this.fileUrl = fileUrl;
			this.contentLength = contentLength;
			this.fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);		
		}

		/**
		 * The same path is used by onPreExecute, the download loop and the installer intent.
		 */
		private File getApkFile() {
			String mPath = Environment.getExternalStorageDirectory()
					+ "/download/" + fileName;
			return new File(mPath);
		}

		@Override
		protected void onPreExecute() {
			File f = getApkFile();
			// A partial file shorter than the expected length is deleted; a file whose length
			// already equals contentLength counts as downloaded, and no dialog is shown.
			if (f.exists() && f.length() < contentLength) {
				f.delete();
			}

			if (f.length() == contentLength) {
				downloadBytes = contentLength;
			} else {
				downloadBytes = 0;
				try {
					showDialog(DIALOG_PROGRESS_MESSAGE);
				} catch (Exception e) {}
				// Resets the bar because the cached dialog keeps its last progress between
				// downloads.
				mProgressDialog.setProgress(0);
			}
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Object... params) {
			URL myFileUrl = null;

			try {
				myFileUrl = new URL(fileUrl);
			} catch (MalformedURLException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				return (long) 0;
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				int read;

				File f = getApkFile();
				// Bytes are written only when nothing has been counted yet and the file could be
				// freshly created. Otherwise an existing file is taken as complete, and
				// downloadBytes jumps to contentLength.
				if ((downloadBytes == 0) && f.createNewFile()) {
					try {
						fos = new FileOutputStream(f);
						// Stops at end of stream or once the task is cancelled from the dialog.
						while (!isCancelled()) {
							read = is.read();
							if (read == -1) {
								break;
							}
							fos.write(read);
							++downloadBytes;

							// report progress every 1% of the file
							if ((downloadBytes > 0)
									&& ((downloadBytes % (contentLength / 100)) == 0 || downloadBytes == contentLength)) {
								publishProgress(0);
							}
						}

						fos.close();
						if (f.exists()) {
							f.delete();
						}
					} catch (Exception e) {
						if (fos != null) {
							fos.close();
						}
					}
				} else {
					downloadBytes = contentLength;
				}
			} catch (IOException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
			}

			// The installer is started whenever the count has reached the expected length,
			// including the case where the file was already present.
			if (downloadBytes >= contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(getApkFile()),
						"application/vnd.android.package-archive");
				BillingActivity.this.startActivity(intent);
			}
			return downloadBytes;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mProgressDialog != null) {
				if (downloadBytes >= contentLength) {
					mProgressDialog.dismiss();
				} else {
					mProgressDialog.incrementProgressBy(1);
				}
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// Shows the toast only when the returned byte count equals the expected length
			// exactly.
			if (contentLength == result) {
				Toast.makeText(context, context.getResources().getString(R.string.billing_download_msg), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Routes page navigation. Web and javascript URLs stay in the WebView, the result scheme is
	 * parsed and acted on, the ISP scheme launches the external app, and any other scheme goes to
	 * whatever app handles it.
	 */
	private class SampleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bRetValue = false;

			if (Log.V_ENABLED)
				Log.v(DBG_STR, "####URL:" + url);

			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
				view.loadUrl(url);
				bRetValue = false;
			}

			else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try {
					if (url.startsWith(INICIS_RESULT_SCHEME)) {
						String result = url.substring(INICIS_RESULT_SCHEME
								.length() + 1);

						String delimiter = "&";
						final String[] matchData = { "P_STATUS", "P_RMESG1", "P_TID", "P_REQ_URL", "P_NOTI"};

						String[] temp = result.split(delimiter);

						for (int i = 0; i < temp.length; ++i) {
							String tempStr = temp[i].substring(
									matchData[i].length() + 1);

							if (matchData[i].equals("P_STATUS")) {
								p_status = tempStr;
							}
							if (matchData[i].equals("P_RMESG1")) {
								p_rmesg1 = tempStr;
							}
							if (matchData[i].equals("P_TID")) {
								p_tid = tempStr;
							}
							if (matchData[i].equals("P_REQ_URL")) {
								p_req_url = tempStr;
							}
							if (matchData[i].equals("P_NOTI")) {
								p_noti = tempStr;
							}
						}

						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_STATUS = " + p_status);
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_RMESG1 = " + p_rmesg1);
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_TID = " + p_tid);
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_REQ_URL = " + p_req_url);
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_NOTI = " + p_noti);

						// An empty status counts as a cancel.
						if (p_status.isEmpty() || p_status.length() == 0) {
							Toast.makeText(BillingActivity.this, context.getResources().getString(R.string.billing_purchase_cancel_msg), Toast.LENGTH_SHORT).show();
							((BillingActivity) context).finish();
							bRetValue = true;
						} else {
							// Status "00" starts server confirmation; "01" and every other status
							// close the screen with the cancel toast.
							if (p_status.equals("00")) {

								RequestInicisPurchaseConfirm();

								bRetValue = true;
							} else if (p_status.equals("01")) {
								if((BillingActivity)context != null){
									((BillingActivity)context).finish();
								}
								Toast.makeText(BillingActivity.this, context.getResources().getString(R.string.billing_purchase_cancel_msg), Toast.LENGTH_SHORT).show();

								bRetValue = true;
							} else {

								((BillingActivity) context).finish();
								Toast.makeText(BillingActivity.this, context.getResources().getString(R.string.billing_purchase_cancel_msg), Toast.LENGTH_SHORT).show();

								bRetValue = true;
							}
						}
					} else if (url.startsWith(ISP_MOBILE_SCHEME)) {

						p_tid = url.substring(ISP_MOBILE_SCHEME.length() + 4);
						if (Log.V_ENABLED)
							Log.v(DBG_STR, "P_TID = " + p_tid);

						p_tid = "";

						// Switches to ISP mode with 25 confirmation attempts; onResume closes the
						// screen if the user returns while intentResult is still empty.
						retryCount = 25;
						bMobileISPMode = true;
						startActivity(intent);
						bRetValue = true;
					} else {
						// Other schemes go to whatever app handles them, and returning true keeps
						// the WebView from loading them.
						startActivity(intent);
						bRetValue = true;
					}
				} catch (ActivityNotFoundException e) {
					// When no app handles the ISP link, the page is blanked and the install prompt
					// is shown; other unhandled schemes are dropped without notice.
					if (url.startsWith(ISP_MOBILE_SCHEME)) {

						view.loadData("<html><body></body></html>",
								"text/html", "euc-kr");
						try {
							showDialog(DIALOG_ISP);
						} catch (Exception e1) {}

						bRetValue = false;
					} else {
						bRetValue = true;
					}
				}
			}

			return bRetValue;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// Each page start shows the loading dialog; a repeated showDialog for the same id
				// reuses the cached dialog.
				showDialog(DIALOG_PROGRESS_WEBVIEW);
			} catch (Exception e) {}
		}

		public void onPageFinished(WebView view, String url) {
			try {
				// Dismisses only when the web-progress field exists and is showing, and ignores
				// any exception from dismissDialog.
				if (mWebProgressDialog != null && mWebProgressDialog.isShowing()) {
					dismissDialog(DIALOG_PROGRESS_WEBVIEW);
				}
			} catch (Exception e) {}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Replaces the failed page with a short error page showing the error code and
			// description.
			view.loadData(
					"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>"
							+ context.getResources().getString(R.string.error)
							+ " : (" + errorCode + ")" + description
							+ "</body></html>", "text/html", "utf-8");
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			if (Log.V_ENABLED)
				Log.v(DBG_STR, "shouldInterceptRequest : " + url);

			// Only logs each request; returning null lets the WebView load it normally.
			return null;
		}
	}

	private class ChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// Multiplies the WebView's 0–100 progress by 1000 before handing it to the activity's
			// window progress.
			setProgress(newProgress * 1000);
		}
	}
}
