package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.TabSeriesListItemView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {
	private DetailDataVO detailDataVO;
	private String mUserEmail;

	private Context context;

	public final static RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
	public boolean isPressedDownloadButton ;
	private boolean freePackageDownload;

	/**
	 * purchaseType 1 and 2 are handled by two separate checks; any other value does nothing. Free
	 * items download at once; paid ones register the device after an account is present.
	 */
	private void packageDownload(int purchaseType) {
		if (purchaseType == 1 ) {

			if (isBuyFree) {

				// Returns after showing the dialog, so no download starts until the reader check
				// passes on a later press.
				if(detailDataVO.productTypeEx.equals("03") && !isExistAdobeReader()) {
					showDownloadAdobeReaderDialog();
					return  ;
				}

				// Without the viewer only the install dialog is shown and no download starts. OK
				// opens the viewer's store page, by market link or through the store app when that
				// app is found; Cancel only closes.
				if (isIMSViewerInstalled(context) == false) {
					PopupCommonMessageView view = new PopupCommonMessageView(context);
					view.setMessage(R.string.st_store_ims_viewer_download);
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(R.string.st_store_download_viewer).setView(view)
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (isSamsungAppsInstalled(mContext) == false) {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.mstory.spsviewer"));
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

										context.startActivity(intent);
									}else {
										Intent newIntent = new Intent(Intent.ACTION_MAIN);
										newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										newIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
										newIntent.putExtra("directcall", true);
										newIntent.putExtra("GUID", "com.mstory.spsviewer");
										newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(newIntent);
									}
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
					return ;
				}
				// freePackageDownload is set only after the free download request, and only for
				// package products ("Y").
				getDownAndBuyFreeProduct(0);

				if (detailDataVO.packageYn.equals("Y")) {
					freePackageDownload = true ;
				}

			}
			else {
				Log.e("my" , "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa") ;
				// A paid package needs its series list loaded; without it the method returns
				// before resetProgress and leaves the view untouched.
				if(detailDataVO.packageYn.equals("Y")){
					Log.e("my" , "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbb") ;
					if(detailDataVO.seriesDataVO == null || detailDataVO.seriesDataVO.seriesList == null){
						Log.e("my" , "cccccccccccccccccccccccccccccccccccccccc") ;
						return ;
					}
				}
				Log.e("my" , "dddddddddddddddddddddddddddddddddd") ;
				resetProgress();

				// Registration runs at once when an account exists, otherwise only after
				// requireSamsungAccount reports 0; both paths run the same three steps in the same
				// order.
				if (rhOperationEngine.isExistSamsungAccount(context)) {
					Log.e("my" , "eeeeeeeeeeeeeeeeeeeeeeeeee") ;
					setBuyButtonsAndProgress(true);

					deviceRegister(2, -1);
					setProgressPercent(0, 0);
				} else {
					Log.e("my" , "fffffffffffffffffffffffffffffffff") ;
					rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							Log.e("my" , "gggggggggggggggggggggggggg") ;
							switch (nResultCode) {
								case 0:
									Log.e("my" , "hhhhhhhhhhhhhhhhhhhhhhh") ;
									setBuyButtonsAndProgress(true);
									deviceRegister(2, -1);
									setProgressPercent(0, 0);
									break;
								default:
									Log.e("my" , "iiiiiiiiiiiiiiiiiiiiiiii") ;
									// Any other result clears isPressedDownloadButton so the press
									// is not left pending.
									isPressedDownloadButton = false;
									Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
									break;
							}
						}
					});
				}
			}

		}

		// Same flow as the paid branch above, without the reader, viewer and package series
		// checks.
		if (purchaseType == 2) {

			if (isSubsFree) {
				getDownAndBuyFreeProduct(2);
			} else {
				resetProgress();

				if (rhOperationEngine.isExistSamsungAccount(context)) {
					setBuyButtonsAndProgress(true);
					deviceRegister(2, -1);
					setProgressPercent(0, 0);
				} else {
					rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							switch (nResultCode) {
								case 0:
									setBuyButtonsAndProgress(true);
									deviceRegister(2, -1);
									setProgressPercent(0, 0);
									break;
								default:
									isPressedDownloadButton = false;
									Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
									break;
							}
						}
					});
				}
			}

		}
	}

	/**
	 * True if any buy entry (orderType 1 or 2) has price or discountPrice exactly 0.0f; price 3.0
	 * with discountPrice 0.0 counts as free. A null or empty pricing list gives false.
	 */
	private boolean isSeriesItemBuyFree(SeriesDataVO.Series item) {
		if (item == null || item.pricingTypeList == null || item.pricingTypeList.size() == 0) {
			return false;
		}
		int pricesize = item.pricingTypeList.size();

		for (int i = 0; i < pricesize; i++) {
			if (item.pricingTypeList.get(i).orderType == 1 ||
					item.pricingTypeList.get(i).orderType == 2) {
				if (item.pricingTypeList.get(i).discountPrice == 0.0f ||
						item.pricingTypeList.get(i).price == 0.0f) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as isSeriesItemBuyFree, for rental entries (orderType 3).
	 */
	private boolean isSeriesItemRentFree(SeriesDataVO.Series item) {
		if (item == null || item.pricingTypeList == null || item.pricingTypeList.size() == 0) {
			return false;
		}
		int pricesize = item.pricingTypeList.size();

		for (int i = 0; i < pricesize; i++) {
			if (item.pricingTypeList.get(i).orderType == 3) {
				if (item.pricingTypeList.get(i).discountPrice == 0.0f ||
						item.pricingTypeList.get(i).price == 0.0f) {
					return true;
				}
			}
		}
		return false;
	}


	public boolean isPurchasePress; // 구매 버튼
	private boolean isBuyFree, isSubsFree; // 시리즈 무료구매, 렌탈 여부

	private Handler mHandler;
	// package item download button when package item  purchased and  download
	public void checkPackageDownloadAll() {
		// The view changes run on mHandler's thread after this call returns, so mHandler must be
		// set first. Nothing changes unless the package is purchased and fully downloaded.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (checkPackagePurchaseAndDownloadall()) {
					setGoneDownloadButtons();
					setPreviewDownFinishAfter(checkDownloadedPreview());
					Log.e("my" , "checkPackageDownloadAll is true from package item");
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);
					btnMainDownload.setVisibility(View.GONE);
					mShadowButtonMainDownload.setVisibility(View.GONE);

					mDownLoadLayout.setVisibility(View.GONE);
					mShadowDownProgressLayout.setVisibility(View.GONE);

					btnMainView.setVisibility(View.VISIBLE);
					mShadowButtonMainView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private LinearLayout mButtonsLayout;
	private LinearLayout mShadowButtonsLayout;
	private RelativeLayout mDownLoadLayout;
	private LinearLayout mShadowDownProgressLayout;
	private Button btnMainView;
	private Button btnMainDownload;
	private Button btnPurchase, btnRental, btnRentalDownload;

	private TabSeriesListView tabSeriesList;

	private void printDownloadLog(String tag, DownloadDataInfo item) {
	}

	private Button mShadowButtonMainDownload;
	private Button mShadowButtonMainView;
	private Button mShadowButtonPurchase;
	private Button mShadowButtonRent;
	private Button mShadowButtonRentDown;

	private double getDownloadingProgress(Intent intent) {
		// Throws if the intent has no extras; a missing progress key yields 0.0.
		Double progress = intent.getExtras().getDouble("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS");
		return progress;
	}

	private boolean isAdobeContents(String contentType) {
		// True only when the reader is installed and contentType contains ".acsm" anywhere; a null
		// contentType gives false.
		return isExistAdobeReader() && (contentType != null) && (contentType.indexOf(".acsm") != -1);
	}

	private boolean isSeriesTabSelected;

	/**
	 * Does nothing unless the series tab is selected. visible is a View visibility constant set on
	 * the button and its shadow twin; purchaseType 1 is buy, 2 is rent, other values only reset
	 * the buttons.
	 */
	public void setSeriesePurchaseButtons(int purchaseType, int visible) {
		if (isSeriesTabSelected == false) {
			return;
		}

		setGoneDownloadButtons();

		mShadowButtonMainDownload.setVisibility(View.GONE);

		// Buy buttons stay disabled while no series item is selected.
		if (tabSeriesList.getSelectedItemList().size() == 0) {
			setBuyButtonDisable(true);
		} else {
			setBuyButtonDisable(false);
		}

		switch (purchaseType) {
			case 1:
				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				btnPurchase.setVisibility(visible);
				mShadowButtonPurchase.setVisibility(visible);
				break;
			case 2:
				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				btnRental.setVisibility(visible);
				mShadowButtonRent.setVisibility(visible);
				break;
			default:
				break;
		}

	}

	private boolean isAllSeriesPurchased;
	private boolean isAllSeriesFree;

	/**
	 * Each button has a shadow twin and every change here is made to both so they stay in step.
	 * Without series data this falls back to setDownloadButtons.
	 */
	public void setSerieseDownloadButtons() {
		if (isSeriesTabSelected == false) {
			return;
		}

		int serieseDownSuccessNum = 0;
		int serieseBuyNum = 0;
		int serieseBuyFreeNum = 0;
		int serieseRentalNum = 0;
		boolean isRentBuy = false;

		if (tabSeriesList.getSeriesDataVO() == null) {
			Log.e("Detailview_12", "setSerieseDownloadButtons(), seriesdataVO is null");

			setDownloadButtons();
		} else {
			SeriesDataVO seriesdataVO = tabSeriesList.getSeriesDataVO();

			int size = seriesdataVO.seriesList.size();

			for (int i = 0; i < size; i++) {
				SeriesDataVO.Series series = seriesdataVO.seriesList.get(i);

				boolean isAlreadyRent = isAllreadyRent(series);
				// 이미 렌트시 렌트 횟수가 남아 있어도 다운로드를 허용하지 않는다.
				if (DownloadUtil.isDownloadedFile(mUserEmail, series.productId, series.contentType, series.formatCode) && !isAlreadyRent)
					serieseDownSuccessNum++;

				// check if series is purchased.
				if (isSeriesPurchased(series) && isSeriesRented(series)) {
					serieseBuyNum++;
					isRentBuy = true;
				} else if (isSeriesPurchased(series)) {
					serieseBuyNum++;
				} else if (isSeriesRented(series) && isAlreadyRent) {
					serieseRentalNum++;
				}

				// Any pricing entry with orderType 3 marks the series as rentable too;
				// pricingTypeList must not be null here.
				int typeSize = series.pricingTypeList.size();
				for (int j = 0; j < typeSize; j++) {
					SeriesDataVO.PricingType pType = series.pricingTypeList.get(j);
					int typecode = pType.orderType;
					if (typecode == 3)
						isRentBuy = true;
				}

				if (isSeriesItemBuyFree(series)) {
					serieseBuyFreeNum++;
				}

				// A series still queued, where isWaitDownload with 3 is false, switches the view
				// to the progress state while counting goes on.
				if (DownloadService.isWaitDownload(series.productId) == true
						&& !DownloadService.isWaitDownload(series.productId, 3) ) {
					setBuyButtonsAndProgress(true);
				}
			}
			Log.i("myTest", "downloaded : " + serieseDownSuccessNum +
					", purchase : " + serieseBuyNum +
					", rented : " + serieseRentalNum +
					", total : " + size);

			// An empty series list makes every counter equal size 0, so all the "all" flags come
			// out true.
			boolean isAllSeriesDownloaded = (size == serieseDownSuccessNum) ? true : false;

			// These two are fields because doPurchaseSeries reads isAllSeriesFree later; they keep
			// the values from the last run of this method.
			isAllSeriesPurchased = (size == serieseBuyNum) ? true : false;
			isAllSeriesFree = (size == serieseBuyFreeNum) ? true : false;

			// With 5 items, 2 bought and 3 rented this is true; with 2 bought, 2 rented and 1
			// neither it is false. Rented must cover every item that is not purchased.
			boolean isAllSeriesRented = ((size == serieseRentalNum)
					|| (!isAllSeriesPurchased && (serieseRentalNum == (size - serieseBuyNum)))) ? true : false;

			// All download buttons are hidden first, then only the ones the counts call for are
			// shown again.
			setGoneDownloadButtons();

			// 모두 다운로드 되었을시
			if (isAllSeriesDownloaded) {
				// 패키지 버튼
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);
				btnRentalDownload.setVisibility(View.GONE);
				mShadowButtonRentDown.setVisibility(View.GONE);

				if (isAllSeriesPurchased) {
					btnRental.setVisibility(View.GONE);
					mShadowButtonRent.setVisibility(View.GONE);

					// 미리보기, 구매, 대여 버튼
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);

					// 읽기 버튼
					btnMainView.setVisibility(View.VISIBLE);
					mShadowButtonMainView.setVisibility(View.VISIBLE);
				} else if (!isAllSeriesPurchased && (size == (serieseRentalNum + serieseBuyNum))) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				} else if ((isAllSeriesPurchased == false)) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				}

				if (isAllSeriesRented) {
					btnRental.setVisibility(View.GONE);
					mShadowButtonRent.setVisibility(View.GONE);
				} else if (!isAllSeriesRented && !isAllSeriesPurchased) {
					btnMainView.setVisibility(View.GONE); //렌탈일 경우
					mShadowButtonMainView.setVisibility(View.GONE); //렌탈일 경우
				}
			} else {
				btnMainView.setVisibility(View.GONE);
				mShadowButtonMainView.setVisibility(View.GONE);
				btnMainDownload.setVisibility(View.GONE);
				mShadowButtonMainDownload.setVisibility(View.GONE);

				mButtonsLayout.setVisibility(View.VISIBLE);
				mShadowButtonsLayout.setVisibility(View.VISIBLE);
				setDownloadButtonTextToDownloadAll(false);

				// 구매
				if (isAllSeriesPurchased || isAllSeriesFree) {
					mButtonsLayout.setVisibility(View.GONE);
					mShadowButtonsLayout.setVisibility(View.GONE);

					btnMainDownload.setVisibility(View.VISIBLE);
					mShadowButtonMainDownload.setVisibility(View.VISIBLE);

					setDownloadButtonTextToDownloadAll(true);
					setDownloadButtonColor(true);
				} else {
					if (isAllSeriesPurchased == false) {
						btnPurchase.setVisibility(View.VISIBLE);
						mShadowButtonPurchase.setVisibility(View.VISIBLE);

						btnRentalDownload.setVisibility(View.GONE);
						mShadowButtonRentDown.setVisibility(View.GONE);
					}

					if (!isAllSeriesRented && isRentBuy) {
						btnRental.setVisibility(View.VISIBLE);
						mShadowButtonRent.setVisibility(View.VISIBLE);
						btnRentalDownload.setVisibility(View.GONE);
						mShadowButtonRentDown.setVisibility(View.GONE);
					}

					if (isAllSeriesRented && !isAllSeriesPurchased) {
						btnRental.setVisibility(View.GONE);
						mShadowButtonRent.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * true gives the series style, false the buy style; the button and its shadow change together.
	 */
	public void setDownloadButtonColor(boolean isSeries) {
		if (isSeries) {
			btnMainDownload.setBackgroundResource(R.drawable.btn_02_publishing_selector);
			btnMainDownload.setTextColor(getResources().getColor(R.color.btn_02_publishing_selector_textcolor));
			mShadowButtonMainDownload.setBackgroundResource(R.drawable.btn_02_publishing_selector);
			mShadowButtonMainDownload.setTextColor(getResources().getColor(R.color.btn_02_publishing_selector_textcolor));
		} else {
			btnMainDownload.setBackgroundResource(R.drawable.btn_buy_selector);
			btnMainDownload.setTextColor(getResources().getColor(R.color.btn_publishing_selector_textcolor));
			mShadowButtonMainDownload.setBackgroundResource(R.drawable.btn_buy_selector);
			mShadowButtonMainDownload.setTextColor(getResources().getColor(R.color.btn_publishing_selector_textcolor));
		}
	}

	private ArrayList<SeriesDataVO.Series> itemList;

	/**
	 * Only on the series tab. The buy-all text also re-enables the buttons; the selection text
	 * leaves the enabled state as it is.
	 */
	public void setSeriesItemBuyText(boolean isAllBuy) {
		if (isSeriesTabSelected == false) {
			return;
		}

		if (isAllBuy) {
			btnPurchase.setEnabled(true);
			mShadowButtonPurchase.setEnabled(true);
			btnPurchase.setText(getResources().getString(R.string.buy_all));
			mShadowButtonPurchase.setText(getResources().getString(R.string.buy_all));
		} else {
			btnPurchase.setText(getResources().getString(R.string.choice_buy));
			mShadowButtonPurchase.setText(getResources().getString(R.string.choice_buy));
		}
		btnPurchase.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_BUY);
		mShadowButtonPurchase.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_BUY);
	}

	/**
	 * Same as setSeriesItemBuyText, for the rental buttons.
	 */
	public void setSeriesItemRentalText(boolean isAllRent) {
		if (isSeriesTabSelected == false) {
			return;
		}

		if (isAllRent) {
			btnRental.setEnabled(true);
			mShadowButtonRent.setEnabled(true);
			btnRental.setText(getResources().getString(R.string.rent_all));
			mShadowButtonRent.setText(getResources().getString(R.string.rent_all));
		} else {
			btnRental.setText(getResources().getString(R.string.choice_rental));
			mShadowButtonRent.setText(getResources().getString(R.string.choice_rental));
		}
		btnRental.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_RENT);
		mShadowButtonRent.setTag(TabSeriesListItemView_v12.BUTTON_TYPE_RENT);
	}

	/**
	 * Runs even off the series tab and resets only the labels, not tags or enabled state.
	 */
	public void restoreButtonText() {
		// Rent 버튼 복구
		btnRental.setText(getResources().getString(R.string.rental));
		mShadowButtonRent.setText(getResources().getString(R.string.rental));

		// Buy 버튼 복구
		btnPurchase.setText(getResources().getString(R.string.buy));
		mShadowButtonPurchase.setText(getResources().getString(R.string.buy));
	}

	/**
	 * An empty list while all series are free takes the whole series list.
	 */
	public void doPurchaseSeries(int type, ArrayList<SeriesDataVO.Series> list) {
		if (itemList != null && itemList.size() > 0) {
			itemList.clear();
		}

		if (list.size() == 0 && isAllSeriesFree) {
			itemList = tabSeriesList.getSeriesDataVO().seriesList;
		} else {
			itemList = list;
		}
		isPurchasePress = true;

		// type 0 and 1 are passed on as the doPurchase mode; any other type only sets itemList and
		// isPurchasePress.
		if (type == 0) {

			if (rhOperationEngine.isExistSamsungAccount(context)) {
				// One item goes to the single-item doPurchase, more go to the list form; an empty
				// list starts nothing but leaves isPurchasePress true.
				if (itemList.size() != 0) {
					if (itemList.size() == 1) {
						doPurchase(itemList.get(0), 0);
					} else {
						doPurchase(itemList, 0);
					}
				}
			} else {
				// The callback reads itemList when sign-in finishes, so a later call that replaces
				// itemList changes what gets purchased.
				rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						switch (nResultCode) {
							case 0:
								if (itemList.size() != 0) {
									if (itemList.size() == 1) {
										doPurchase(itemList.get(0), 0);
									} else {
										doPurchase(itemList, 0);
									}
								}
								break;
							default:
								Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
								// Any non-zero result clears isPurchasePress so the press is not
								// left pending.
								isPurchasePress = false;
								break;
						}
					}
				});
			}

		} else if (type == 1) {

			if (rhOperationEngine.isExistSamsungAccount(context)) {
				if (itemList.size() != 0) {
					if (itemList.size() == 1) {
						doPurchase(itemList.get(0), 1);
					} else {
						doPurchase(itemList, 1);
					}
				}
			} else {
				rhOperationEngine.requireSamsungAccount(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						switch (nResultCode) {
							case 0:
								if (itemList.size() != 0) {
									if (itemList.size() == 1) {
										doPurchase(itemList.get(0), 1);
									} else {
										doPurchase(itemList, 1);
									}
								}
								break;
							default:
								Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode);
								isPurchasePress = false;
								break;
						}
					}
				});
			}
		}
	}

	private boolean isAlreadyRent;

}
