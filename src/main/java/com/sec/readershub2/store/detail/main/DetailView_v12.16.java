package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.DeviceStatusListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.ILoginInfoBuilder;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {
	
	private Context context;
	private CommonActionBarNew mCommonActionbar;
	private ActivationListener mActivationListener;
	private DetailDataVO detailDataVO;
	private TabSeriesListView tabSeriesList;
	/**
	 * Chooses series download over single product download once the device is activated.
	 */
	private boolean isSeriesTabSelected = false;
	private boolean isPackageItemEachDownload;
	private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;
	private boolean isAllSeriesPurchased = false;
	
	private SeriesDataVO.Series seriesTemp = null;
	private String mUserEmail; 
	/**
	 * Static, so one countdown is shared by every detail view.
	 */
	public static CountDownTimer timer = null;
	private TextView mDownLoadRateText, mShadowDownLoadRateText;
	/**
	 * Number of package files finished, shown against the queued total.
	 */
	private int mDownloadedPackageFiles = 0;
	private TextView mCountDownTimerText;
	private LuckyBoxProductVO mLuckyBoxProductVO;	
	
	private void downloadSeries() {
		setGoneDownloadButtons();
		if (mPackageDownloadIdList == null) {
			mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
		}

		if (tabSeriesList.getSeriesDataVO().seriesList != null) {
			int seriesSize;
			// The whole series is used only when everything is bought. Otherwise only the checked
			// items are used.
			if (isAllSeriesPurchased) {
			seriesSize = tabSeriesList.getSeriesDataVO().seriesList.size(); // whole series
			} else {
				seriesSize = tabSeriesList.getSelectedItemList().size(); // selected items only
			}
			
			ArrayList<SeriesDataVO.Series> downloadList;
			if (isAllSeriesPurchased) {
				downloadList = tabSeriesList.getSeriesDataVO().seriesList;
			} else {
				downloadList = tabSeriesList.getSelectedItemList();
			}
			// items not yet purchased, bought before anything is downloaded
			ArrayList<SeriesDataVO.Series> toPurchaseList = new ArrayList<SeriesDataVO.Series>();
			
			for (int i = 0; i < seriesSize; i++) {
				SeriesDataVO.Series item = downloadList.get(i);
				// Files already on the device are skipped for both download and purchase.
				if (!DownloadUtil.isDownloadedFile(mUserEmail,item.productId, item.contentType, item.formatCode)) {

					if (isSeriesItemBuyFree(item) || isSeriesPurchased(item) || isSeriesRented(item)) {
						mPackageDownloadIdList.add(item);
					}
					// Add to purchase list or not
					if(!isSeriesPurchased(item)){
						toPurchaseList.add(item);
					}
					
				}
			}
			// If any item still needs buying, purchase starts first and nothing is downloaded
			// here. The list is replaced by the items to buy, so already purchased items collected
			// above are dropped from it.
			if(toPurchaseList.size()>0){
				doPurchaseSeries(0, toPurchaseList);
				mPackageDownloadIdList.clear();
				mPackageDownloadIdList.addAll(toPurchaseList);
			}else{
			tabSeriesList.setItemsDownButtonToPending();
			if (mDownLoadRateText != null) {
				// Shows downloaded count over queued count, for example "0 / 3".
				mDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
				mShadowDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
			}

			int downListSize = mPackageDownloadIdList.size();
			// With nothing to download, the buy buttons and progress are restored instead.
			if (downListSize == 0){
				setBuyButtonsAndProgress(false);
			}
			else {
				
				isPackageItemEachDownload = true;
				Log.v("my", "package item each down load, count : " + mPackageDownloadIdList.size());
				for (int j = 0; j < downListSize; j++){
					SeriesDataVO.Series item = mPackageDownloadIdList.get(j);
					Log.v("my", "package item each down load, product id : " + item.productId);
					// Uses the first purchase entry's orderId, so every queued item must have at
					// least one purchase entry.
					new DownloadManager(context).setProductTitle(item.productTitle)
											.startProductDownload(item.productId, item.purchaseList.get(0).orderId,item.thumbnailImageUrl);
				}
			}
			}
		}
	}
	
	private boolean isSeriesItemDownloading(DownloadDataInfo data) {
		boolean isDownloading = false;
		if (tabSeriesList == null || tabSeriesList.getSeriesDataVO() == null) {
			return isDownloading;
		}
		
		// Product type 3 never counts as a series item.
		if(data.productType == 3) {
			return isDownloading;
		}
		
		int size;
		ArrayList<SeriesDataVO.Series> mdownloadlistData;

		mdownloadlistData = tabSeriesList.getSeriesDataVO().seriesList;
		size = mdownloadlistData.size();
		
			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series item = mdownloadlistData.get(i);
				// Matches any item in the series list by productId, whether or not it is queued.
				if (data.productId.equals(item.productId)) {
					isDownloading = true;
					return isDownloading;
				}
			}
		
		return isDownloading;
	}

	/*
	 * Removes a finished or canceled series item from the package download list.
	 */
	private synchronized void removeSereisFromlList(String productId) {
		int Listsize;
		Listsize = mPackageDownloadIdList.size();

		if (Listsize == 0) {
			return;
		}

		ArrayList<SeriesDataVO.Series> mdownloadlistData;
		if (tabSeriesList == null || tabSeriesList.getSeriesDataVO() == null) {
			return;
		}
		if (tabSeriesList != null) {
			mdownloadlistData = tabSeriesList.getSeriesDataVO().seriesList;
			int size = mdownloadlistData.size();

			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series item = mdownloadlistData.get(i);
				if (productId.equals(item.productId)) {
					for (int j = 0; j < mPackageDownloadIdList.size(); j++) {
						if (productId.equals(mPackageDownloadIdList.get(j).productId)) {
							mPackageDownloadIdList.remove(j);
							break;
						}
					}
				}
			}
		}
	}

	private boolean isSeriesPurchased(SeriesDataVO.Series item) {
		if (item != null && item.purchaseList != null && item.purchaseList.size() > 0) {
			for (int j = 0; j < item.purchaseList.size(); j++) {
				// Order types 1 and 2 both count as purchased.
				switch (item.purchaseList.get(j).orderType.intValue()) {
				case 1:
				case 2:
					return true;

				}
			}
		}
		return false;
	}

	private boolean isSeriesRented(SeriesDataVO.Series item) {
		if (item != null && item.purchaseList != null && item.purchaseList.size() > 0) {
			for (int j = 0; j < item.purchaseList.size(); j++) {
				switch (item.purchaseList.get(j).orderType.intValue()) {
				case 3: // rent
					return true;
				}
			}
		}
		return false;
	}

	private void addDowndataToList(DownloadDataInfo data, boolean isCurrentDetailSeriesItem) {
		if (mPackageDownloadIdList == null) {
			mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
		}
		if (isCurrentDetailSeriesItem) {
			int total = tabSeriesList.getSeriesDataVO().totalCount.intValue();
			int size = mPackageDownloadIdList.size();

			// Iterates up to totalCount, so totalCount must not exceed the loaded seriesList size.
			for (int i = 0; i < total; i++) {
				SeriesDataVO.Series item = tabSeriesList.getSeriesDataVO().seriesList.get(i);
				if (data.productId.equals(item.productId)) {
					if (size == 0) {
						mPackageDownloadIdList.add(item);
						return;
					} else {
						boolean isExist = false;
						// Avoids adding the same productId twice.
						for (int k = 0; k < size; k++) {
							if (data.productId.equals(mPackageDownloadIdList.get(k).productId)) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							mPackageDownloadIdList.add(item);
						}
						return;
					}
				}
			}

		}
	}
	
	
	private boolean isAllreadyRent(SeriesDataVO.Series series){
		if (series.purchaseList != null){
			int size = series.purchaseList.size();
			for (int i = 0 ; i < size ; i++){
				// Only the first rent entry decides. Later rent entries are never checked.
				if (series.purchaseList.get(i).orderType.intValue() == 3)
					return DateRentCheck(series.purchaseList.get(i).dueDate);
			}
			
		}
		return false;
	}
	
	/**
	 * If the due date fails to parse, dueDateCal keeps the time it was created. That time is taken
	 * after the current time, so the check returns true.
	 */
	private boolean DateRentCheck(String RentdueDate){
       Date currentDate = new Date();
       Calendar currentDateCal=Calendar.getInstance();
       currentDateCal.setTime(currentDate);
       Calendar dueDateCal=Calendar.getInstance();
       String strDueDate  = RentdueDate;
       SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       Date dueDate = null;
       try {
			dueDate = format2.parse(strDueDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
       if(dueDate!=null)dueDateCal.setTime(dueDate);
       
       // The comparison is inclusive, so a rental is still valid at the exact due time.
       return currentDateCal.getTimeInMillis() <= dueDateCal.getTimeInMillis();
	}
	
	private boolean isExistAdobeReader(){
		boolean isExist = true;
		CommonViewerManager commonViewerMgr = CommonViewerManager.getInstance();
		
		isExist = commonViewerMgr.isEbookInstalled(context);
		
		return isExist;
	}
	
	
	private void showDownloadAdobeReaderDialog(){
		// The progress dialog is dismissed before the notice shows.
		progressbarDismiss();
		
		PopupCommonMessageView view = new PopupCommonMessageView(context);
		view.setMessage(R.string.st_download_additional_reader_pop_up);
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.notice)
		.setView(view)
		.setCancelable(false)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Without the store app, its market details page opens. Otherwise the store app
				// opens directly at the viewer's page.
				if(!isSamsungAppsInstalled(mContext)) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mstory.spsviewer"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName("com.sec.android.app.samsungapps","com.sec.android.app.samsungapps.Main");
					intent.putExtra("directcall", true);
					intent.putExtra("GUID", "com.mstory.spsviewer");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent); 
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel returns the buttons to the downloadable state.
				resetToDownloadable();
			}
		}).show();
	}
	
	private void activateDeviceForAdobeViewer(final SeriesDataVO.Series item) {

		CommonViewerManager commonViewerMgr = CommonViewerManager.getInstance();

		// With no client, nothing happens and the buttons are not reset.
		if (commonViewerMgr.getElibraryClient() != null) {
			// If the service is unbound, the buy and download buttons are restored and no
			// activation is attempted.
			if (!commonViewerMgr.getElibraryClient().isBinded()) {
				Log.e("CommonViewer", "activation skipped, because elibrary service has not been binded");
				setBuyButtonsAndProgress(false);
				setDownloadButtons();
			}else{
				
				RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
				final EvergladesVO vo = dataContainer.getEvergladesVO();
			
				commonViewerMgr.isDeviceActivatedForAdobeContents(new DeviceStatusListener() {
					@Override
					public void onGetDeviceStatus(boolean isActivated) {
						
						// A null item means download everything, by series or by product depending
						// on the selected tab. Otherwise only that item is downloaded.
						if (isActivated) {
							Log.d("CommonViewer", "device is already activated");
							if (item == null) {
								if (isSeriesTabSelected) {
									downloadSeries();
								} else {
									downloadProduct();
								}
							} else {
								downloadProduct(item);
							}
						} else {
							// The item is kept before activation so it is still known after this
							// callback returns.
							seriesTemp = item;
							// An empty email or token skips activation with only a log line. The
							// buttons stay as they are.
							if (TextUtils.isEmpty("Samsung") || TextUtils.isEmpty(vo.EmailId) || TextUtils.isEmpty(vo.AccessToken)) {
								// The token is logged only as "empty" or "present".
								Log.e("CommonViewer", "Activation skipped!! Because one of activation parameter is not valid. vendor:Samsung, id:" + vo.EmailId + ", token:" + (TextUtils.isEmpty(vo.AccessToken) ? "empty" : "present"));
							} else {
								ILoginInfoBuilder loginInfoBuilder = ElibraryHelper.createLoginInfoBuilder();
								commonViewerMgr.getElibraryClient().activateDevice(loginInfoBuilder.setVendorId("Samsung").setLogin(vo.EmailId)
								.setToken(vo.AccessToken).build(), mActivationListener);
							}
						}
					}
				});

			}
		}
	}
	
	/*
	 * Requests the next lucky box product and opens its detail page.
	 */
	private void getLuckyBoxData() {
		Log.e("LUCKYBOX", "the other luckybox product data is requested");
		StoreViewEngine.LuckyBoxProductEngine LuckyBoxEngine = new StoreViewEngine.LuckyBoxProductEngine();
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one.
		LuckyBoxEngine.request(new Handler(){
			public void handleMessage(Message msg){
				if (msg.obj != null) {
					mLuckyBoxProductVO = (LuckyBoxProductVO)msg.obj;
					if(mLuckyBoxProductVO.resultCode == 0){
						// Stores the start time and id in shared static fields before the detail
						// page opens.
						CommonApplication.luckyBoxProductStartTime = mLuckyBoxProductVO.startTime;
						CommonApplication.luckyBoxProductId = mLuckyBoxProductVO.productId;
						gotoLuckyBoxProductDetail(mLuckyBoxProductVO);
					} else { //rare case
						int resultCode = mLuckyBoxProductVO.resultCode;
						Log.e("LUCKYBOX", "resultCode : " + resultCode);
						// On any failure the shared lucky box start time and id are cleared, so no
						// stale product is reused.
						mLuckyBoxProductVO = null;
						CommonApplication.luckyBoxProductStartTime = "";
						CommonApplication.luckyBoxProductId = "";
						// Code 4002 requests another product immediately, with no retry limit or
						// delay.
						if(resultCode == 4002){
							getLuckyBoxData();
						}else if (resultCode == 4006){
							Toast.makeText(context, "\u00ea\u00b8\u00b0\u00ea\u00b0\u201e \u00eb\u201a\u00b4 \u00eb\u0178\u00ad\u00ed\u201a\u00a4\u00eb\u00b0\u2022\u00ec\u0160\u00a4 \u00ec\u0192\ufffd\u00ed\u2019\u02c6\u00ec\ufffd\u00b4 \u00ec\u2014\u2020\u00ec\ufffd\u0152", Toast.LENGTH_SHORT).show();
						}
						
					}
						
				}else {
					mLuckyBoxProductVO = null;
				}
			}
		});
	}

	private void gotoLuckyBoxProductDetail(LuckyBoxProductVO luckyBoxProductVO) {
		((Activity) context).finish();
		CommonApplication.luckyBoxProductStartTime = luckyBoxProductVO.startTime;
		Log.d("SEO", "webtrends.AppStart("+luckyBoxProductVO.productId +"), "+CommonApplication.GetEntryPointCode()+");");
		WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
		webtrends.AppStart(luckyBoxProductVO.productId, CommonApplication.GetEntryPointCode());
		// The entry point is reported first and only then reset.
		CommonApplication.setEntryPointCode("Store main"); // reset entry point code for next usage.
		DetailGateSingleTone.getInstance().gotoLuckyDetailActivity(context, luckyBoxProductVO.productId, "Y", null);
	}
	
	/*
	 * Counts down the hour after the lucky box start time.
	 */
	public void startCountDownTimer(String startTime) throws ParseException { 
		long currentTime = ConvertSystemTime.getServerTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startData = format.parse(startTime);
		Log.e("LUCKYBOX", "CommonApplicationstartTime : " + startTime + "  ,  startData : " + startData.getTime()  + "  ,  currentTime : " + currentTime);
		// Remaining time is the start time plus one hour minus server time. A start at 10:00:00
		// with server time 10:15:00 gives 3,600,000 - 900,000 = 2,700,000 ms. A start more than an
		// hour ago gives a negative value.
		long countDownTime = format.parse(startTime).getTime() + 3600000L - currentTime;
		Log.e("LUCKYBOX", "countDownTime : " + countDownTime);
		// The timer is static, so all instances share it. While one is running, a later call keeps
		// the old countdown, even for a different start time. Only killCountDownTimer clears it.
		if (timer == null) {
			Log.e("LUCKYBOX", "timer is created.");
			timer = new CountDownTimer(countDownTime, 1000) {
				@Override
				public void onTick(long countTime) {
					// Only minutes and seconds are shown, which covers a countdown of up to one
					// hour. 2,700,000 ms shows as "45:00".
					SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
					timeFormat.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().getCountry().toString()));
					String sCountTime = timeFormat.format(Long.valueOf(countTime));
					mCountDownTimerText.setText(sCountTime);  
				}

				@Override
				public void onFinish() {
					// The lucky box fields are cleared as soon as the hour ends.
					CommonApplication.luckyBoxProductStartTime = "";
					CommonApplication.luckyBoxProductId = ""; 
					// Clearing the static timer lets the next startCountDownTimer create a new
					// one.
					killCountDownTimer();
					PopupCommonMessageView LuckyBoxView = new PopupCommonMessageView(context);
					String messageStr =String.format(context.getString(R.string.st_surprise_deal_timeover), detailDataVO.productTitle);
					LuckyBoxView.setMessage(messageStr);

					new AlertDialog.Builder(context).setTitle(R.string.st_surprise_deal).setView(LuckyBoxView)
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// OK checks for an account and then fetches another lucky box
									// product.
									checkSingIn();
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Cancel and back-out both open the launch page and finish
									// this screen.
									Intent intent = new Intent();
									intent.setAction("com.sec.everglades.readers.launch");
									intent.putExtra("launch_page", AES.EC(10));
									intent.putExtra("intent_result_indexer", AES.getIndexValue());
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity) context).startActivityForResult(intent, 0);
									((Activity) context).finish();

								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("com.sec.everglades.readers.launch");
									intent.putExtra("launch_page", AES.EC(10));
									intent.putExtra("intent_result_indexer", AES.getIndexValue());
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity) context).startActivityForResult(intent, 0);
									((Activity) context).finish();
								}
							}).show();
				}
			};
			timer.start(); 
		}

	}
	
	private void checkSingIn() {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		// Without an account, sign-in is required first. Result 0 continues, and any other result
		// is only logged.
		if (engine.isExistSamsungAccount(context)) {
			getLuckyBoxData();
		} else {
			engine.requireSamsungAccount(context, new IDataLoadedManager() {
				@Override
				public void onDataLoaded(int nResultCode) {
					switch (nResultCode) {
					case 0:
						getLuckyBoxData();
						break;

					default:
						Log.e("DetailViewV12", "signInRHProcess failed. resultCode : " + nResultCode);
						break;
					}
				}
			});
		}
	}
	
	public void killCountDownTimer(){ 
		if (timer != null) {
			timer.cancel();
			timer = null;
			Log.e("LUCKYBOX", "timer is canceled");
		}
	}
	
	private void setWishlistEnable(boolean isEnable) {
		mCommonActionbar.setAddWishlistEnable(isEnable);
	}

	private void setWishlistVisibility(int Visibility) {
		mCommonActionbar.setAddWishlistVisible(Visibility);
	}

}
