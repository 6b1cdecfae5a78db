package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ImageUrlConverter;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.TabBookView_v12;
import com.sec.readershub2.store.detail.view.TabCommentListView_v12;
import com.sec.readershub2.store.detail.view.TabRelatedListView;
import com.sec.readershub2.store.detail.view.TabSeriesListItemView_v12;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.widget.WebImageView.WebImageView;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener{

	/**
	 * {@link RHOperationEngine} 제품 정보 가져오기 위한 데이터 제공하는 엔진
	 */
	public final static RHOperationEngine rhOperationEngine = RHOperationEngine
			.getInstance();

	/*
	 * 생성된 제품에 대한 복사본
	 */
	private DetailDataVO detailDataVO;

	private Context context;

	private DetailActivity_v12 activity;

	/* 제목 관련 TextView */
	private TextView promotionTitle;

	/*타이틀에 그림자배경 설정*/
	private TextView tv_title_small_shadow;
	private TextView tv_title_sub_shadow;
	private TextView tv_title_large_shadow;

	/* 정보 관련 TextView */
	private TextView tvBookTitle_large;
	private TextView tvBookTitle_small;
	private TextView tvBookTitle_sub;

	/** 본문 평점 */
	private CustomFontTextView mCommentText;
	private TableRow mTableRowInfoRating;

	private RatingBar ratingBar;
	private LinearLayout ll_series_event;

	/**세로모드 작품상세 이미지 표시*/
	private WebImageView bookImage;
	/**샹세배경 블러*/
	private WebImageView bookImageBack;

	/**
	 * 시리즈 작품 여부, true : 현재 작품이 시리즈 작품
	 */
	private boolean isHasSeries;
	private int mType;

	private boolean isSeriesTabSelected;

	private CustomFontTextView iv_series_has;

	private ImageView iv_adult_has;

	private CustomFontTextView iv_bundle_has;

	private CustomFontTextView iv_event_has;

	private DetailTabView tab;
	private DetailTabView tab_clone;
	private static boolean  FLAG_TAB_COPY = true;
	private static boolean FLAG_TAB_COPY_land = false;

	// content type 별 tab
	private TabBookView_v12 tabBook;
	private TabSeriesListView tabSeriesList;
	private TabCommentListView_v12 tabCommentList;

	private Button btnPurchase;
	private Button mShadowButtonPurchase;

	private Button btnRental;
	private Button mShadowButtonRent;
	private ImageView actionBtnAddWishlist;

	public boolean isPurchasePress = false;

	private CustomScrollView scrollView;

	private ImageView tabViewMargin;
	
	// 임시 값
	private boolean isOnlyRegularProduct;

	private int tabIndexForCommnet;

	private boolean isSubscribe;

	/**Landscap 모드 상세화면 이미지 뒤에 나오는 랜덤 이미지*/
	private final int[] detailDefaultBg;

	int ranNum;

	private String luckyBoxPrdYn;

	private String mMainTitle;

	private boolean isFirstLoading;

	Intent viewNowIntent;

	public void initData() {
		// Cleared first so values from a previously shown product do not carry over.
		isHasSeries = false;
		isSubscribe = false;
		viewNowIntent = null;
		setVisibility(View.VISIBLE);

		// set actionBar title
		if (DebugUtil.isDebugEnable) {
			((DetailActivity_v12) context).setActionBarText(getResources()
					.getString(R.string.description_book)
					+ "(" + detailDataVO.productId + ")");
		} else {
			((DetailActivity_v12) context)
					.setActionBarText(R.string.description_book);
		}
		//tap wishlist visible
		setWishlistVisibility(View.VISIBLE);

		/*
		 * 제목 표시
		 */
		if (checkTitleLineNum() > 2) {
			tvBookTitle_small.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tvBookTitle_sub.setText(Html.fromHtml(detailDataVO.subTitle));

			tvBookTitle_large.setVisibility(View.GONE);

			tv_title_small_shadow.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tv_title_sub_shadow.setText(Html.fromHtml(detailDataVO.subTitle));

			tv_title_large_shadow.setVisibility(View.GONE);

		} else {
			tvBookTitle_large.setText(Html
					.fromHtml(detailDataVO.productTitle));/*标题*/
			tvBookTitle_sub.setText(Html.fromHtml(detailDataVO.subTitle));/*副标题*/
			tvBookTitle_small.setVisibility(View.GONE);

			tv_title_large_shadow.setText(Html
					.fromHtml(detailDataVO.productTitle));
			tv_title_sub_shadow.setText(Html.fromHtml(detailDataVO.subTitle));

			tv_title_small_shadow.setVisibility(View.GONE);
		}
		// Plain text with HTML markup removed.
		mMainTitle = Html.fromHtml(detailDataVO.productTitle).toString();

		// Line count is only known after layout, so it is read in a posted runnable; reading it
		// here directly would give 0.
		tvBookTitle_large.post(new Runnable() {

			@Override
			public void run() {
				int textlineCount = tvBookTitle_large.getLineCount();

				scrollView.settextLineNum(textlineCount);
				Log.e("LINE_NUMBERS", textlineCount + "");
			}
		});

		// contentType must be a decimal string, or parseInt throws and the screen is never filled.
		mType = Integer.parseInt(detailDataVO.contentType);

		// Types 1 and 2 label the badge as series, 3 and 4 as issues; other types keep the layout
		// text.
		switch (mType) {
		case 1:
		case 2:
			iv_series_has.setText(R.string.series_upper);
			break;
		case 3:
		case 4:
			iv_series_has.setText(R.string.issues_upper);
			break;

		default:
			break;
		}
		Log.e("my", "detailDataVO.contentType : " + detailDataVO.contentType);
		Log.e("my", "detailDataVO.packageYn : " + detailDataVO.packageYn);
		Log.e("my", "detailDataVO.upLevelProductId : "
				+ detailDataVO.upLevelProductId);
		// Needs a non-null packageYn; surrounding spaces and case are ignored.
		if (detailDataVO.packageYn.trim().equalsIgnoreCase("Y")) {
			sendPackageRequest();
			setDownloadButtonTextToDownloadAll(true);
			ll_series_event.setVisibility(View.VISIBLE);
			iv_bundle_has.setVisibility(View.VISIBLE);
		} else {
			setDownloadButtonTextToDownloadAll(false);
			if (!detailDataVO.upLevelProductId.isEmpty()
					&& !detailDataVO.upLevelProductId.equals("-999999")) {
				ll_series_event.setVisibility(View.VISIBLE);
				iv_series_has.setVisibility(View.VISIBLE);
			}

			Log.d("DetailView_v12", "detailDataVO.upLevelProductId.isEmpty():"
					+ detailDataVO.upLevelProductId.isEmpty()
					+ ",detailDataVO.upLevelProductId:"
					+ detailDataVO.upLevelProductId + ", mType:" + mType);
			// "-999999" is handled the same as an empty parent ID. Type 4 never counts as a
			// series, even with a parent.
			if (!detailDataVO.upLevelProductId.isEmpty()
					&& !detailDataVO.upLevelProductId.equals("-999999")
					&& mType != 4) {
				isHasSeries = true;
			}
			Log.d("DetailView_v12", "isHasSeries: " + isHasSeries);
		}
		// 프로모션 배지
		if (detailDataVO.promotionTitle != null && detailDataVO.promotionTitle.length() > 0) {
			ll_series_event.setVisibility(View.GONE);
			iv_event_has.setVisibility(View.GONE);
		}

		// 19금 배지
		if (detailDataVO.ageLimit.equals("19")) {
			// Runs after the promotion check, so an adult product shows the badge row again even
			// when a promotion hid it.
			ll_series_event.setVisibility(View.VISIBLE);
			iv_adult_has.setVisibility(View.VISIBLE);
		} else {
			iv_adult_has.setVisibility(View.GONE);
		}

		/*
		 * 버튼 제목 영역 ID 표시
		 */

		btnPurchase.setTag(this.detailDataVO.productId);
		btnRental.setTag(this.detailDataVO.productId);
		mShadowButtonPurchase.setTag(this.detailDataVO.productId);
		mShadowButtonRent.setTag(this.detailDataVO.productId);
		setInfoAreaText(mType);

		isOnlyRegularProduct = true;

		initButtons(); // 저작물 버튼 초기화

		/*
		 * 설명 평점 표시
		 */
		ratingBar.setNumStars(5);
		// The rating arrives on a scale twice the star count, so it is halved onto five stars; an
		// average of 7 shows 3.5 stars.
		ratingBar.setRating(detailDataVO.avgRating.floatValue() / 2);
		Log.e("my", "detailDataVO.avgRating : "
				+ detailDataVO.avgRating.floatValue() + "set : "
				+ detailDataVO.avgRating.floatValue() / 2);

		if (mType != 4) {
			int commentCount = 0;
			// A missing comment block counts as zero comments.
			if (null != detailDataVO.commentDataVO
					&& detailDataVO.commentDataVO.totalCount.intValue() != 0)
				commentCount = detailDataVO.commentDataVO.totalCount.intValue();
			mCommentText.setText("(" + commentCount + ")");

		}

		// Adult covers load only for a signed-in user aged 19 or over. Everyone else gets the
		// placeholder and no URL.
		if (detailDataVO.ageLimit.equals("19")) {
			if (getUserId()) {
				RHBaseDataContainer baseDataContainer = RHBaseDataContainer
						.getInstance();
				if (baseDataContainer.getUserInfo().userAge >= 19) {
					bookImage.setWebImage(ImageUrlConverter
							.ConverterUrlString(detailDataVO.thumbnailImageUrl),
							R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
				} else {
					bookImage.setWebImage(null,
							R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
				}

			} else {
				bookImage.setWebImage(null, R.drawable.list_default_adultbooks_03, R.drawable.list_default_adultbooks_03, 1);
			}

		} else {
			bookImage.setWebImage(
					ImageUrlConverter
							.ConverterUrlString(detailDataVO.thumbnailImageUrl),
					R.drawable.list_default_books_03, R.drawable.list_default_books_03, 1);
		}
		// A failed load leaves no drawable, so the placeholder stays.
		bookImage.setWebImageListner(new WebImageView.IWebImageListener() {

			@Override
			public void onWebImageLoaded(View view, int nResultCode) {
				if (view != null && view instanceof WebImageView) {
					WebImageView webImageView = (WebImageView) view;
					if (webImageView.getDrawable() != null) {
						bookImage.setImageDrawable(((WebImageView) view).getDrawable());
					}
				}
			}
		});
		// ranNum must be a valid index into detailDefaultBg.
		bookImageBack.setImageResource(detailDefaultBg[ranNum]);

		/*
		 * 목록 관련 처리
		 */

		int tabIndex = 0;
		// A series representative product gets only the series tab.
		if (((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "this  is sereis and representive product");
			tabSeriesList = new TabSeriesListView(context, null, detailDataVO, this);
			tab.addTab(getResources().getString(R.string.series), tabSeriesList, tabIndex++);

		} else {
			switch (mType) {
			case 1:
				
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false);
				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);
				
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);
				// Lucky box products never get a series tab, even when isHasSeries is true;
				// luckyBoxPrdYn must not be null here.
				if (this.isHasSeries && !luckyBoxPrdYn.equals("Y")) {
					tabSeriesList = new TabSeriesListView(context, null, detailDataVO, this);
					tab.addTab(getResources().getString(R.string.series), tabSeriesList, tabIndex++);
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					// Comment tab index: 2 when a series tab sits before it, else 1.
					tabIndexForCommnet = tabIndex - 1;
				} else {
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				}

				break;

			case 2:
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false, new WebImageView.IWebImageListener() {

							@Override
							public void onWebImageLoaded(View view,
									int resultCode) {
								// Result code 0 means the image loaded; any other code falls back
								// to the default cover. The progress bar is dismissed once, on the
								// first callback only.
								if (resultCode == 0) {
									((WebImageView) view)
											.setScaleType(ImageView.ScaleType.FIT_XY);
								} else {
									((WebImageView) view).setImageResource(R.drawable.detail_default_books);
								}
								if (isFirstLoading) {
									progressbarDismiss();
									isFirstLoading = false;
								}

							}
						});

				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);

				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);

				if (this.isHasSeries && !luckyBoxPrdYn.equals("Y")) {
					tabSeriesList = new TabSeriesListView(context, null,
							detailDataVO, this);
					tab.addTab(getResources().getString(R.string.series),
							tabSeriesList, tabIndex++);
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				} else {
					tab.addTab(getResources().getString(R.string.comment),
							tabCommentList, tabIndex++);
					tabIndexForCommnet = tabIndex - 1;
				}

				break;
			case 3:
			// Types 3 and 6 label the series tab as issues and skip the lucky box check.
			case 6:
				tabBook = new TabBookView_v12(context, null, mType, this,
						detailDataVO, false);
				tabCommentList = new TabCommentListView_v12(context, null, detailDataVO, this);
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);

				if (this.isHasSeries) {
					tabSeriesList = new TabSeriesListView(context, null,
							detailDataVO, this, true);
					tab.addTab(getResources().getString(R.string.issues),
							tabSeriesList, tabIndex++);
				}
				tab.addTab(getResources().getString(R.string.comment),
						tabCommentList, tabIndex++);
				tabIndexForCommnet = tabIndex - 1;

				break;
			case 4:
				// Type 4 has no rating row and no comment tab, and tabIndexForCommnet keeps its
				// old value.
				mTableRowInfoRating.setVisibility(View.GONE);
				tabViewMargin.setVisibility(View.GONE);
				tabBook = new TabBookView_v12(context, null, mType, this, detailDataVO, false);
				tab.addTab(getResources().getString(R.string.st_overview), tabBook, tabIndex++);
				progressbarDismiss();
				break;

			default:
				break;
			}
 		}

		// 스크린샷이 없거나 첫 로딩이 끝난 경우 바로 dismiss한다
		if (detailDataVO.screenShotImgCnt < 1 || !isFirstLoading) {
			progressbarDismiss();
		}

		if (this.tabSeriesList != null) {
			this.tabSeriesList
					.setOnTabSeriesButtonClickListener(new TabSeriesListView.onTabSeriesButtonClickListener() {

						@Override
						public void onButtonClick(int buttonType, ArrayList<SeriesDataVO.Series> seriesSelectedItems) {
							// Buy button state tracks the selection only while the series tab is
							// selected. A null or empty selection disables it.
							if (isSeriesTabSelected) {
								if (null == seriesSelectedItems || seriesSelectedItems.size() == 0) {
									setBuyButtonDisable(true);
								} else {
									setBuyButtonDisable(false);
								}
							}
						}
					});

			this.tabSeriesList.setOnViewButtonClickListener(new TabSeriesListView.onViewButtonClickListener() {

				@Override
				public void onButtonClick(int type, final SeriesDataVO.Series sItem) {
					Log.e("my", "button click in series tab type : " + type + ", id : " + sItem.productId);

					if (type == TabSeriesListItemView_v12.BUTTON_TYPE_BUY
							|| type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT) {
						// 0 means buy, 1 means rent.
						int temptype = 0;
						if (type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT) {
							temptype = 1;
						}

						final int finalType = temptype;

						Log.e("mClickListener", "R.id.btn_purchase");
						// Ignored while a purchase is already in progress.
						if (!isPurchasePress) {
							activity.clearSearchLayout();
							activity.hiddenKeyboard();
							// The viewer must be installed and a Samsung account present before
							// device registration. A failed sign-in only logs.
							if (isIMSViewerInstalled(context)) {
								if (rhOperationEngine
										.isExistSamsungAccount(context)) {
									deviceRegister(3, sItem, finalType);
								} else {
									rhOperationEngine
											.requireSamsungAccount(
													context,
													new IDataLoadedManager() {

														@Override
														public void onDataLoaded(
																int resultCode) {
															switch (resultCode) {
															case 0:
																deviceRegister(
																		3, sItem, finalType);
																break;
															default:
																Log.e("Detailview_12",
																		"signInRHProcess failed. resultCode : "
																				+ resultCode);
																break;
															}
														}
													});
								}
							} else {
								ShowIMSViewerDialog(true, finalType);
							}
						}

					} else if (type == TabSeriesListItemView_v12.BUTTON_TYPE_BUY_DOWN) {
						// Any earlier order of type 1 marks the item as already bought; the loop
						// stops at the first match.
						boolean isDrmAlreadyPurchase = false;

						if (null != sItem.purchaseList) {
							int length = sItem.purchaseList.size();
							for (int i = 0; i < length; i++) {
								if (sItem.purchaseList
										.get(i).orderType.intValue() == 1) {
									isDrmAlreadyPurchase = true;
									break;
								}
							}
						}

						seriesPurchaseProcess(sItem, isDrmAlreadyPurchase, 0);

					} else if (type == TabSeriesListItemView_v12.BUTTON_TYPE_RENT_DOWN) {
						// Same check for rentals, using order type 3.
						boolean isDrmAlreadyPurchase = false;

						if (null != sItem.purchaseList) {
							int length = sItem.purchaseList.size();
							for (int i = 0; i < length; i++) {
								if (sItem.purchaseList
										.get(i).orderType.intValue() == 3) {
									isDrmAlreadyPurchase = true;
									break;
								}
							}
						}

						seriesPurchaseProcess(sItem, isDrmAlreadyPurchase, 1);

					} else if (type == TabSeriesListItemView_v12.BUTTON_DOWN_CANCEL) {

						// Stops the download by product ID; any exception is only printed.
						try {
							DownloadManager downloadManager = new DownloadManager(
									context);
							downloadManager
									.setProductTitle(sItem.productTitle);
							DownloadManager.stop(sItem.productId);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			});

		}
		// The related tab is added last. It is left out for type 4, for series representatives and
		// when there is no smart choice data.
		if (mType != 4 && ((DetailActivity_v12) context).isSrsProduct != true
			&& !(detailDataVO.smartChoiceDataVO == null || detailDataVO.smartChoiceDataVO.smartChoiceList.size() == 0)) {
			TabRelatedListView relatedListView = new TabRelatedListView(context, null, detailDataVO, this);
			tab.addTab(getResources().getString(R.string.related_product_view), relatedListView, tabIndex++);
		}

		// Must run after every addTab call so the header covers all tabs.
		tab.setArrangeTabHeader();
		
		setBookImgReflection();
		setPurchaseButtons();
		setDownloadButtons();

		// Restores the saved tab. If it is not the first one, the overview's image wait no longer
		// matters, so the progress bar closes.
		tab.setSelectTap(activity.getPreferences());

		if (tab.getCurrentSelectedIndex() != 0) {
			progressbarDismiss();
		}

		onSeriesTabSelected(activity.getPreferences());

		// Only a default case, so this always runs.
		switch (detailDataVO.SERIES_WHAT_MODE) {
		default:
			Log.e("my", "regWishlist ID : " + detailDataVO.regWishlistId);
			// Wishlist state is set only while the button is visible. A null or blank
			// regWishlistId counts as not registered.
			if (actionBtnAddWishlist.getVisibility() == View.VISIBLE) {
				if (null != detailDataVO.regWishlistId
						&& !detailDataVO.regWishlistId.trim().equals("")) {
					setWishlistEnable(true);
				} else {
					setWishlistEnable(false);
				}
			}
			break;
		}

		// 시리즈 대표 작품인 경우 첫 번째 tab 버튼을 숨긴다
		if (((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "this  is sereis and representive product gone tab btn");
			// For a series representative, index 0 is its only tab, so its header button is
			// hidden. The clone's button is hidden too when either copy flag is set.
			if(tab.getTabBtnAt(0) != null){
				tab.getTabBtnAt(0).setVisibility(View.GONE);
				if((FLAG_TAB_COPY||FLAG_TAB_COPY_land) && tab_clone != null && tab_clone.getTabBtnAt(0) != null){
					tab_clone.getTabBtnAt(0).setVisibility(View.GONE);
				}
			}
		}

	}


}
