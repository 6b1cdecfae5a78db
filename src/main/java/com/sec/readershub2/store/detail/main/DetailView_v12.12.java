package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import java.util.ArrayList;

/**
 * Detail screen for one store item. Each button and progress view has a shadow twin that is always
 * changed together with it. Download callbacks make their view changes through downloadUIHandler.
 */
@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements
        GestureOverlayView.OnGesturingListener  {

	private LinearLayout mButtonsLayout;
	private Button btnPurchase;
	private Button btnRental;
	private Button btnMainView;
	private Button btnMainDownload;
	private Button mShadowButtonPurchase;
	private Button mShadowButtonRent;
	private Button mShadowButtonMainView;
	private Button mShadowButtonMainDownload;
	private LinearLayout mShadowButtonsLayout;

	private RelativeLayout mDownLoadLayout;
	private TextView mDownLoadRateText;
	private ProgressBar mDownLoadProgress;
	
	private LinearLayout mShadowDownProgressLayout;
	private TextView mShadowDownLoadRateText;
	private ProgressBar mShadowDownLoadProgress;

	private ImageView mPreviewIcon;
	private ImageView mPreviewViewIcon;
	private ProgressBar mPreviewLoading;

	private boolean isPackageItemEachDownload;
	private boolean isSeriesTabSelected;
	private boolean isSubscribe;
	
	private String mUserEmail ;
	private String mLatelyProductId;
	private DetailDataVO detailDataVO; 
	private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;

	private boolean isPreviewDownload;
	private boolean isPackageDownAllSuccess;
	private int mDownloadedPackageFiles;
	private int downloadTotalCnt;
	public boolean isPressedDownloadButton;
	public boolean isPackageDownCancelPress;
	private boolean downloadcacel = false;
	Handler downloadUIHandler;
	private Context context;
	private TabSeriesListView tabSeriesList;

	/**
	 * Handles a finished install. The series list and the package get code 14 on success and 15 on
	 * failure. Product type 1 is a single book, 2 is a package, and any other type is handled as a
	 * preview.
	 */
	@Override
	public void onInstallFinish(final boolean isSuccess, final DownloadDataInfo data) {
		if(!isAdobeContents(data.fileName)){
			// Read once and kept final so the posted Runnables use the value from when the event
			// arrived.
			final boolean isCurrentBookSeriesItem = isSeriesItemDownloading(data);
			Log.e("jwh", "onInstallFinish - 1");
			printDownloadLog("onInstallFinish " + isSuccess, data);
			if (Log.V_ENABLED)     
				Log.v("DownloadManager", "receive INSTALL_FINISH pid: " + data.productId);
			else
    			Log.v("DownloadManager", "receive INSTALL_FINISH");
    			
			isPressedDownloadButton = false;
			if(detailDataVO != null){
				if(isSuccess ){
					if(tabSeriesList != null)
						tabSeriesList.onDownloadProduct(14, data);
					if(detailDataVO.packageYn.equals("Y"))
						sendDownloadStateToPackage(14, data);
				}else{
					if(tabSeriesList != null)
						tabSeriesList.onDownloadProduct(15, data);
					if(detailDataVO.packageYn.equals("Y"))
						sendDownloadStateToPackage(15, data);
				}

				// Restores the buttons when a cancelled package or series download ends, but does
				// not return. The product-id checks below still run.
				if((detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress) || (isSeriesTabSelected && isPackageDownCancelPress)){
					downloadUIHandler.post(new Runnable() {
						public void run() {
							setBuyButtonsAndProgress(false);
							setDownloadButtons();
							setPreviewDownFinishAfter(checkDownloadedPreview());				
						}
					});
				}
				if(detailDataVO != null ){
					// For content type "04", results for any product other than mLatelyProductId
					// are dropped. A null or empty mLatelyProductId lets every result through.
					if ( detailDataVO.contentType.equals("04") &&
							mLatelyProductId != null &&
							!mLatelyProductId.equals("") &&
							!mLatelyProductId.equals(data.productId)
							) {
						Log.e("jwh", "onInstallFinish - 2");
						return;
					}
					else	
						if((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04"))
								|| (!detailDataVO.productId.equals(data.productId) && isCurrentBookSeriesItem)
								){

							Log.e("jwh", "onInstallFinish - 4");

							// Only per-item package downloads and series items move the batch
							// count. Any other product that reaches this point is dropped by the
							// return below.
							if((detailDataVO.packageYn.equalsIgnoreCase("Y") && isPackageItemEachDownload)
									|| isCurrentBookSeriesItem ){
								downloadUIHandler.post(new Runnable() {
									public void run() {
										if(!isSuccess)
											isPackageDownAllSuccess = false;

										// The failed item leaves the list before the count goes
										// up, so the completion test below compares against the
										// shortened list.
										if(!isSuccess)
											removeSereisFromlList(data.productId);

										mDownloadedPackageFiles ++;
										setGoneDownloadButtons();
										setBuyButtonsAndProgress(true);
										setProgressPercentPackage();

										if(mDownloadedPackageFiles ==  mPackageDownloadIdList.size()){
											if(isPackageDownAllSuccess){
												// The list is cleared only when the whole batch
												// succeeded.
												mPackageDownloadIdList.clear();
												mDownLoadLayout.setVisibility(View.GONE);
												mShadowDownProgressLayout.setVisibility(View.GONE);
												btnMainView.setVisibility(View.VISIBLE);
												mShadowButtonMainView.setVisibility(View.VISIBLE);
												setSerieseDownloadButtons();
											}else{
												if(isSeriesTabSelected)
													setSerieseDownloadButtons();
												else
													setDownloadButtons();

											}
											// Resets the batch state, so the next batch counts
											// from 0 and starts out assuming success.
											isPackageItemEachDownload = false;
											isPackageDownAllSuccess = true;
											mDownloadedPackageFiles = 0;
										}

										else if(isPackageDownCancelPress){
											setBuyButtonsAndProgress(false);

											if(isSeriesTabSelected)
												setSerieseDownloadButtons();
											else
												setDownloadButtons();
											mPackageDownloadIdList.clear();

										}

										setPreviewDownFinishAfter(checkDownloadedPreview());				

									}
								});
							}
							return;
						}

				}
			}


			Log.e("jwh", "onInstallFinish - 5");
			if(data.productType == 1){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setGoneDownloadButtons();

						if(isSuccess){
							// A preview that was started from the product path opens the book and
							// returns before the buy buttons are restored.
							if(isPreviewDownload){
								isPreviewDownload = false;
								openPreviewBook();
								setPreviewDownFinishAfter(checkDownloadedPreview());
								return;
							}

							if(isCurrentBookSeriesItem){
								mDownloadedPackageFiles ++;
							}
							setBuyButtonsAndProgress(false);
						}
						else{
							isPreviewDownload =false;
							setBuyButtonsAndProgress(false);
						}

						if(isCurrentBookSeriesItem&& isSeriesTabSelected){
							setSerieseDownloadButtons();
						}
						else
							setDownloadButtons();

						setPreviewDownFinishAfter(checkDownloadedPreview());				
					}
				});
			}else if(data.productType == 2){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_PACKAGE_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  

						if(!isSuccess)
							isPackageDownAllSuccess = false;


						mDownloadedPackageFiles ++;
						setGoneDownloadButtons();
						setBuyButtonsAndProgress(true);
						setProgressPercentPackage();

						// Failed files are counted too, so a batch can finish with
						// isPackageDownAllSuccess false. In that case the download buttons come
						// back instead of the view button.
						if(mDownloadedPackageFiles ==  mPackageDownloadIdList.size()){
							if(isPackageDownAllSuccess){
								mDownLoadLayout.setVisibility(View.GONE);
								mShadowDownProgressLayout.setVisibility(View.GONE);
								btnMainView.setVisibility(View.VISIBLE);
								mShadowButtonMainView.setVisibility(View.VISIBLE);
							}
							else
								setDownloadButtons();

							isPackageDownAllSuccess = true;
							mDownloadedPackageFiles = 0;
						}
						else if(isPackageDownCancelPress){
							setBuyButtonsAndProgress(false);
							setDownloadButtons();
						}
						setPreviewDownFinishAfter(checkDownloadedPreview());
					}
				});
			}else{
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive FINISH_PREVIEW_DOWNLOAD pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setPreviewButtonAndProgress(false);
						downloadBtnEnable(true);
						if(isSuccess){
							openPreviewBook();
						}
						else{
							isPreviewDownload = false;
						}

						setPreviewDownFinishAfter(checkDownloadedPreview());				
					}
				});
			}

		}
	}
	/**
	 * The OK handler does nothing because a button press already dismisses an AlertDialog.
	 */
	private void subDownloadErrorpopup(){
		
    	new AlertDialog.Builder(context)
		.setTitle(R.string.notice)
		.setMessage(R.string.st_not_download_contents)
		.setPositiveButton(getResources().getString(R.string.btn_ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			
			}
		})
		.show();    
    	
    	
	}
	
	/**
	 * Cancels also come through here. Code 16 goes to the series list and the package for every
	 * non-Adobe result, even when detailDataVO is null.
	 */
	@Override
	public void onFailDownload(final DownloadDataInfo data) {
		if(!isAdobeContents(data.fileName)){

			final boolean isCurrentBookSerisItem = isSeriesItemDownloading(data);
			Log.e("jwh", "onFailDownload - 1");
			printDownloadLog("onFailDownload ", data);
			Log.e("RH20","onFailDownload  onFailDownload  onFailDownload  onFailDownload  onFailDownload");
			isPressedDownloadButton = false;
			if(tabSeriesList != null)
				tabSeriesList.onDownloadProduct(16, data);

			sendDownloadStateToPackage(16, data); 

			if(detailDataVO != null ){

				if ( detailDataVO.contentType.equals("04") &&
						mLatelyProductId != null &&
						!mLatelyProductId.equals("") &&
						!mLatelyProductId.equals(data.productId) ) {
					Log.e("jwh", "onFailDownload - 2");
					return;
				}
				else  

					if((!detailDataVO.productId.equals(data.productId) && !detailDataVO.contentType.equals("04"))
							|| (isCurrentBookSerisItem && isSeriesTabSelected)  ) {
						Log.e("jwh", "onFailDownload - 4");
						Log.e("jwh", "onFailDownload -- call");

						// Only an empty mLatelyProductId counts here, not null. The popup is
						// skipped when downloadcacel is set.
						if(isSubscribe && mLatelyProductId != null && mLatelyProductId.equals("")){
							downloadUIHandler.post(new Runnable() {
								public void run() {
									isPreviewDownload = false;
									resetToDownloadable();
									if(!downloadcacel)
									subDownloadErrorpopup();
								}
							});
						}

						// && binds tighter than ||, so this is three separate cases: a cancelled
						// package, a cancelled series tab, or any current series item.
						if((detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress )
								|| isPackageDownCancelPress && isSeriesTabSelected
								|| isCurrentBookSerisItem){
							downloadUIHandler.post(new Runnable() {
								public void run() {
									Log.e("my", "onFailDownload -- handler");
									// On cancel the whole queue is dropped. Otherwise only the
									// failed product leaves it.
									if(isPackageDownCancelPress){
										Log.e("my", "onFailDownload -- handler clear");
										mPackageDownloadIdList.clear();
									}
									else
										removeSereisFromlList(data.productId);

									if(detailDataVO.packageYn.equals("Y") && isPackageDownCancelPress)
										setBuyButtonsAndProgress(false);
									else{
										removeSereisFromlList(data.productId);

										// An empty queue ends the progress display. Otherwise the
										// bar shows the count over what remains.
										if(mPackageDownloadIdList.size() ==  0)	
											setBuyButtonsAndProgress(false);
										else
											setProgressPercentPackage();
									}

									setDownloadButtons();
									setSerieseDownloadButtons();

									setPreviewDownFinishAfter(checkDownloadedPreview());				
								}
							});
						}


						// Returns for every product matched above, even when neither Runnable was
						// posted.
						return;

					}
			}

			Log.e("jwh", "onFailDownload - 5");

			if(data.productType == 1){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						if(isCurrentBookSerisItem && isSeriesTabSelected){
							if(isPackageDownCancelPress){
								mPackageDownloadIdList.clear();
								setBuyButtonsAndProgress(false);
								resetToDownloadable();
								setSerieseDownloadButtons();
							}
							else{
								removeSereisFromlList(data.productId);

								if(mPackageDownloadIdList.size() ==  0){	
									setBuyButtonsAndProgress(false);
									resetToDownloadable();
									setSerieseDownloadButtons();
								}	
								else
									setProgressPercentPackage();
							}
						}

						isPreviewDownload = false;	
						if(detailDataVO != null)
							resetToDownloadable();
					}
				});

			}else if(data.productType == 2){
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive PACKAGE_DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						// A package failure resets the file count, so a retry counts from zero.
						mDownloadedPackageFiles = 0;
						isPreviewDownload = false;	
						
						resetToDownloadable();
					}
				});
			}else{
				if (Log.V_ENABLED)     
					Log.v("DownloadManager", "receive PREVIEW_DOWNLOAD_FAIL pid: " + data.productId);
				downloadUIHandler.post(new Runnable() {
					public void run() {  
						setGoneDownloadButtons();
						downloadBtnEnable(true);
						isPreviewDownload = false;	

						mPreviewIcon.setVisibility(View.VISIBLE);
						mPreviewViewIcon.setVisibility(View.GONE);
						mPreviewLoading.setVisibility(View.GONE);
					}
				});

			}
		}
	}
	@Override
	public void onCancelDownload(DownloadDataInfo data) {
		// A cancel gets exactly the same state code and UI handling as a failure.
		onFailDownload(data);

	}


	/**
	 * Byte counts are shown in MB with two decimals. Example: rece 5242880 and total 10485760 show
	 * "5.00MB / 10.00MB" with progress 50. String.format uses the default locale, so the decimal
	 * separator can be a comma.
	 */
	private void setProgressPercent(int rece, int total){
		Log.e("my", "setProgressPercent " + rece + " " + total);
		double receD = rece;
		double totalD = total;

		receD = rece/(1024.0*1024);
		totalD = total/(1024.0*1024);

		if(mDownLoadRateText != null){	
			mDownLoadRateText.setText(String.format("%.2f",receD) + "MB" + " / " + String.format("%.2f",totalD) + "MB");
			mShadowDownLoadRateText.setText(String.format("%.2f",receD) + "MB" + " / " + String.format("%.2f",totalD) + "MB");

		}
		// When total is 0 the text is still updated, but the bar keeps its old value.
		if(total == 0){
			Log.e("my", "total down load size is zero~!!!!!!!!!!!!");
		}
		else {
			if(mDownLoadProgress != null){	
				// Float division comes first and the cast truncates. Example: 1 of 3 gives 33.
				int prog = (int)(((float) rece / total) * 100);
				mDownLoadProgress.setProgress(prog);
				mShadowDownLoadProgress.setProgress(prog);

			}
		}
	}
	private void setProgressPercentPackage(){
		int receD = mDownloadedPackageFiles;
		int totalD = downloadTotalCnt;
		Log.e("my", "setProgressPercent package " + receD + " " + totalD);
		if(mDownLoadRateText != null){	
			mDownLoadRateText.setText(receD + " / " + totalD);
			mShadowDownLoadRateText.setText(receD + " / " + totalD);
		}
		if(mDownLoadProgress != null){	
			// Example: 2 of 3 files gives 66. A downloadTotalCnt of 0 does not throw. 0/0 is NaN
			// and casts to 0, while n/0 is Infinity and casts to Integer.MAX_VALUE. ProgressBar
			// clamps that value to its max.
			int prog = (int)(((float) mDownloadedPackageFiles / totalD) * 100);
			mDownLoadProgress.setProgress(prog);
			mShadowDownLoadProgress.setProgress(prog);

		}
	}

	// true -> downloading , buttons  =  gone  ,  downloadProgress = visible
	// false ->  end of download , buttons  =  visible ,  downloadProgress = gone
	private void setBuyButtonsAndProgress(boolean isDownloading){
		Log.e("my", "setBuyButtonsAndProgress " + isDownloading );  

		// Only the showing path checks for null. The hiding path needs every layout to be bound
		// already.
		if(isDownloading){  
			if(mButtonsLayout != null){
				mButtonsLayout.setVisibility(View.GONE);
				mShadowButtonsLayout.setVisibility(View.GONE);
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);
				btnMainView.setVisibility(View.GONE);
				mShadowButtonMainView.setVisibility(View.GONE);
				mDownLoadLayout.setVisibility(View.VISIBLE);
				mShadowDownProgressLayout.setVisibility(View.VISIBLE);
			}
		} else {  
			mDownLoadLayout.setVisibility(View.GONE);
			mShadowDownProgressLayout.setVisibility(View.GONE);
			mButtonsLayout.setVisibility(View.VISIBLE);
			mShadowButtonsLayout.setVisibility(View.VISIBLE);
			// The next download starts from an empty bar and "0 / 0".
			resetProgress();
		}     
	}


	private void setBuyButtonDisable(boolean isPreviewDownloading){

		if(btnPurchase != null){
			if(isPreviewDownloading){
				btnPurchase.setEnabled(false);
				btnRental.setEnabled(false);
				mShadowButtonPurchase.setEnabled(false);
				mShadowButtonRent.setEnabled(false);
			}
			else{
				btnPurchase.setEnabled(true);
				btnRental.setEnabled(true);
				mShadowButtonPurchase.setEnabled(true);
				mShadowButtonRent.setEnabled(true);
			}
		}
	}

	private void setPreviewButtonAndProgress(boolean isDownloading){
		Log.e("my", "setPreviewButtonAndProgress " + isDownloading );  

		if(mPreviewIcon != null){
			if(isDownloading){
				mPreviewIcon.setVisibility(View.GONE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.VISIBLE);
			}
			else{
				mPreviewIcon.setVisibility(View.VISIBLE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Only the first file format is checked, and an empty format list counts as not downloaded.
	 * detailDataVO must be non-null.
	 */
	private boolean checkDownloadedPreview(){
		boolean isExist = false;
		if(detailDataVO.fileformatList.size() == 0) {
			isExist = false;
			Log.e("DetailView", "checkDownloadedPreview()");
		}else{
			isExist = DownloadUtil.isDownloadedPreViewFile(mUserEmail,
					detailDataVO.productId,
					detailDataVO.contentType,
					detailDataVO.fileformatList.get(0).formatCode
					);
		}
		return isExist;
	}
	private void setPreviewDownFinishAfter(boolean isExist){
		Log.e("my", "preview file is exist : " +  isExist);
		// The preview icons are changed only when previewYn is "Y", in any case. Otherwise they
		// are left as they are.
		if(detailDataVO.previewYn.equalsIgnoreCase("Y")){
			if(isExist){
				mPreviewIcon.setVisibility(View.GONE);
				mPreviewViewIcon.setVisibility(View.VISIBLE);
				mPreviewLoading.setVisibility(View.GONE);
			}
			else{
				mPreviewIcon.setVisibility(View.VISIBLE);
				mPreviewViewIcon.setVisibility(View.GONE);
				mPreviewLoading.setVisibility(View.GONE);
			}
		}
	}

	private void resetProgress(){
		mDownLoadProgress.setProgress(0);
		mShadowDownLoadProgress.setProgress(0);
		mDownLoadRateText.setText("0 / 0");
		mShadowDownLoadRateText.setText("0 / 0");
	}
}
