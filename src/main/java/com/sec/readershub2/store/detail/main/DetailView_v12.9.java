package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.OrientationManager;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements
		GestureOverlayView.OnGesturingListener {
	public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
	
	private static boolean FLAG_TAB_COPY = true;
	private static boolean FLAG_TAB_COPY_land = false;
	
	private ImageView mPreviewIcon;
	private ImageView mPreviewViewIcon;
	private ProgressBar mPreviewLoading;
	private LinearLayout llPriceLayout;
	private Button btnRental;
	private Button btnPurchase;
	private boolean isPreviewDownload;

	
	private DetailTabView tab;
	private RelativeLayout mTableLayout;
	private TabSeriesListView tabSeriesList;
	
	private CustomScrollView scrollView;
	
	public boolean detailViewInit;
	
	private LinearLayout llBookTitleShadow;

	// SRS
	private boolean isHasSeries;
	
	private boolean isSeriesTabSelected;

	private LinearLayout mShadowButtonProgressLayout;
	private Button mShadowButtonPurchase;
	private Button mShadowButtonRent;
	
	private LinearLayout ll_shardow;
	private DetailTabView tab_clone;
	private DisplayMetrics shadow_dm;
	private float shadow_actionbar_h;
	private Handler mScrollHandeler;

	private LinearLayout mShadowDownProgressLayout;
	
	private Context context;
	private DetailActivity_v12 activity;
	private LinearLayout ll_series_event;
	private RelativeLayout mThumbnailLayout;
	private DetailDataVO detailDataVO;

	private int mShadowTopMargin;
	private TextView tvBookTitle_large;
	private TextView tvBookTitle_small;
	private TextView tvBookTitle_sub;

	private LinearLayout ll_title_area;

	private OnDetailTabClickListener mTapClickListener;

	private LinearLayout mButtonProgressLayout;

	private TextView tv_title_large_shadow;

	private TextView tv_title_small_shadow;

	private TextView tv_title_sub_shadow;
	
	private String mMainTitle;
	private ResolutionUtil mResUtil;

	private void fillAuthorView(LinearLayout ll_Author, String author, boolean isBookType) {
		// An author string that is only the separator has no names, so the first child keeps
		// whatever text it already had.
		if(author.length()==1 && author.equals(";")) {
			return;
		}

		// Names are separated by ';'. The first fills the existing first child and each further
		// name gets its own added row. For example, "A;B;C" shows "A" in the child and adds rows
		// for "B" and "C". String.split drops trailing empty parts, so "A;" adds no empty row.
		String[] publishers = author.split(";");
		TextView rootTextView =(TextView) ll_Author.getChildAt(0);		
		if (isBookType) {
			// Only book-type names are underlined. Both kinds are made clickable in
			// applyBookAuthorViewFeature.
			SpannableString writer = new SpannableString(publishers[0]);
			writer.setSpan(new UnderlineSpan(), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			rootTextView.setText(writer);
		}
		else{
			rootTextView.setText(publishers[0]);			
		}
		if( CommonApplication.isHoverPopupWindowClass) {
			rootTextView.setHoverPopupType(2);
		}
		applyBookAuthorViewFeature(rootTextView);
		for (int i = 1; i < publishers.length; i++) {
			final TextView authorItem = new TextView(context);
			authorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			authorItem.setPadding(15, 0, 0, 0);

			if (isBookType) {
			
				SpannableString writer = new SpannableString(publishers[i]);
				writer.setSpan(new UnderlineSpan(), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				authorItem.setText(writer);
			}
			else{
				authorItem.setText(publishers[i]);				
			}
			authorItem.setTextColor(Color.parseColor("#FF4A4A4A"));
			authorItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			
			authorItem.setSingleLine();
			authorItem.setEllipsize(TextUtils.TruncateAt.END);			

			// if -W hover-popup is available..
			if (CommonApplication.isHoverPopupWindowClass ) {
				authorItem.setHoverPopupType(2);
			}
			applyBookAuthorViewFeature(authorItem);

			ViewTreeObserver viewTree = authorItem.getViewTreeObserver();
			// This listener runs once, because it removes itself on the first layout pass. If only
			// part of the row is on screen, the row is narrowed to the visible width so the end
			// ellipsis stays visible.
			viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists only from API 16, so older releases use
					// the deprecated name.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						authorItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						authorItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					Rect rect = new Rect();
					authorItem.getGlobalVisibleRect(rect);
					if (rect.width() < authorItem.getWidth()) {
						authorItem.setWidth(rect.width());
					}
				}
			});
			
			Typeface face = FontUtil.getFont("Roboto-Regular.ttf");
			authorItem.setTypeface(face);

			ll_Author.addView(authorItem);
		}
	}

	private void applyBookAuthorViewFeature(final TextView rootTextView) {
		// "-" stands for no name, so the view gets no click, search or accessibility setup.
		// Setting it to its own String value drops any UnderlineSpan, so the dash is shown as
		// plain text.
		if( String.valueOf(rootTextView.getText()).equals("-")) {
			rootTextView.setText(String.valueOf(rootTextView.getText()));
			return;
		}
		
		rootTextView.setClickable(true);
		rootTextView.setFocusable(true);
		rootTextView.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);
		rootTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
				// Each name searches for its own displayed text, not for the whole author string.
				intent.putExtra("searchKeyword",rootTextView.getText().toString());
				context.startActivity(intent);
			}
		});
		
		AccessibilityUtil.set(rootTextView, false, rootTextView.getText().toString(), 2); 
	}
	
	/**
	 * After the first layout, the view is widened by 2 dp over its measured width and its text is
	 * centred. The listener removes itself, so this happens once per call.
	 */
	private void adjustViewWidthForFocus(final TextView pTextView_category) {
		ViewTreeObserver viewTr = pTextView_category.getViewTreeObserver();
		viewTr.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					pTextView_category.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					pTextView_category.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				
				int fTextWidth = pTextView_category.getMeasuredWidth();
				int padd_textWidth = ResolutionSettingUtil.DpToPixel(2);
				pTextView_category.setWidth(fTextWidth+padd_textWidth);
				pTextView_category.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		});
	}


	/**
	 * Returns true unless the first file format code is 12 and the package named below is not
	 * installed. Any other product gets true without a package check.
	 */
	public boolean isSamsungAppsInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        boolean enabled = true;
        
	      // Only the first file format entry is checked. A non-empty code that is not a number
	      // makes Integer.valueOf throw NumberFormatException.
	      if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0 && !detailDataVO.fileformatList.get(0).formatCode.equals("") && Integer.valueOf(detailDataVO.fileformatList.get(0).formatCode) == 12 ){	
	        enabled=false;
	        for( PackageInfo pi : packageList )
	        	{
	            if(pi.packageName.equals("com.sec.android.app.samsungapps"))
					enabled = true;
			    }
	        }
	      return enabled;
	    }

    /**
     * Same rule as isSamsungAppsInstalled, but it looks for the viewer package named below.
     */
    public boolean isIMSViewerInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        boolean enabled = true;
        
	      if(detailDataVO.fileformatList != null && detailDataVO.fileformatList.size() != 0 && !detailDataVO.fileformatList.get(0).formatCode.equals("") && Integer.valueOf(detailDataVO.fileformatList.get(0).formatCode) == 12 ){	
	        enabled=false;
	        for( PackageInfo pi : packageList ) 
	        	{
	            if(pi.packageName.equals("com.mstory.spsviewer"))
					enabled = true;
			    }
	      }
	    return enabled;
	    }

    /**
     * Clears detailViewInit and dismisses the progress bar before asking. OK either purchases or
     * adds to the wish list, and Cancel does nothing.
     */
    private void ShowIMSViewerDialog(final boolean bPurchase, final int purchaseType) {
    	detailViewInit = false;
		progressbarDismiss();

		PopupCommonMessageView customView = new PopupCommonMessageView(context);
		customView.setMessage(R.string.st_you_need_to_download_another_viewer);
		
		new AlertDialog.Builder(context).setTitle(R.string.notice).setView(customView)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					if (bPurchase) {
						// Without an account, sign-in is required first and the purchase continues
						// only on result 0.
						if(!rhOperationEngine.isExistSamsungAccount(DetailView_v12.this.context)){
							rhOperationEngine.requireSamsungAccount(DetailView_v12.this.context, new IDataLoadedManager() {
								
								@Override
								public void onDataLoaded(int nResultCode) {
									switch(nResultCode) {
									// default sits before case 0, but switch order does not
									// matter. Any non-zero result is only logged and nothing is
									// bought.
									default: Log.e("Detailview_12", "signInRHProcess failed. resultCode : " + nResultCode); break;
									case 0: 
										deviceRegister(3, purchaseType);	                		
									break;
									}
								}
							});
						}else{
							deviceRegister(3, purchaseType);
						}
					} else {
						addWishList();
					}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				})
				.show();
	}
	
	
	private void setBookImgReflection() {
	}

	private void onSeriesTabSelected(int index) {
		boolean isSRSMode = false;
		// SRS products with a series are always in series mode, whatever the index. Otherwise the
		// mode depends on whether the tab label matches the series string.
		if( ((DetailActivity_v12) context).isSrsProduct && isHasSeries) {
			isSRSMode = true;
		}
		else {
			TextView text = tab.getTabBtnAt(index).getTextView();
			String temp= text.getText().toString();
			if( temp.equals(getResources().getString(R.string.series))) {
				isSRSMode = true;
			}
		}
		if(isSRSMode) {
			isSeriesTabSelected = true;
			setHideView(true);
			setBuyButtonDisable(true);
			tabSeriesList.onTabClicked(true);
			setSerieseDownloadButtons();
			setSrsTitle();
			progressbarDismiss();
		}
		else {
			if( tabSeriesList != null) {
				tabSeriesList.onTabClicked(false);
			}
				
			setHideView(false);
			isSeriesTabSelected = false;
			initButtons();
			setPurchaseButtons();
			setDownloadButtons();

			restoreButtonText();
			setDownloadButtonTextToDownloadAll(false);
			setDownloadButtonColor(false);

			setBuyButtonDisable(false);
			// After leaving the series tab, all four buy buttons carry the main product id again.
			btnPurchase.setTag(detailDataVO.productId);
			btnRental.setTag(detailDataVO.productId);
			mShadowButtonPurchase.setTag(detailDataVO.productId);
			mShadowButtonRent.setTag(detailDataVO.productId);
			
			setSrsTitle();
		}
			
	}
	public void setSrsTitle() {
		String sub_title="";
		String pref_title =activity.getSrsTitlePreferences();

		// On the series tab with no series data, an SRS product gets an empty title and any other
		// product gets the main title. A stored series title is used unless it is "empty".
		if (isSeriesTabSelected && tabSeriesList.getSeriesDataVO() == null) {
			if( !((DetailActivity_v12) context).isSrsProduct) {
				sub_title = mMainTitle;
			}
		}
		else if (isSeriesTabSelected && !pref_title.equals("empty")) {
			sub_title = pref_title;
		}
		else {
			sub_title = mMainTitle;
		}
		
		// The title goes to whichever size is showing, and to its shadow copy.
		if( tvBookTitle_large.getVisibility() == View.VISIBLE) {
			tvBookTitle_large.setText(sub_title);
			tv_title_large_shadow.setText(sub_title);
		}else {
			tvBookTitle_small.setText(sub_title);
			tv_title_small_shadow.setText(sub_title);
		}
	}

	

	

	private void setHideView(boolean visibility) {
		if(visibility) {
			// Hiding only happens when the orientation is portrait or landscape. With any other
			// orientation value nothing changes.
			if(OrientationManager.isPortrait(mContext) ||OrientationManager.isLandscape(mContext) ){
				ll_title_area.setVisibility(View.GONE);
				mThumbnailLayout.setVisibility(View.GONE);
				ll_series_event.setVisibility(View.GONE);
				mTableLayout.setVisibility(View.GONE);
				llPriceLayout.setVisibility(View.GONE);
				mButtonProgressLayout.setVisibility(View.GONE);
				tvBookTitle_sub.setVisibility(View.GONE);
				tv_title_sub_shadow.setVisibility(View.GONE);
				tab.setTabsAlignment(3);

				ll_shardow.setVisibility(View.VISIBLE);
				mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
				
				int tempHeight = ll_shardow.getHeight()+mShadowButtonProgressLayout.getHeight();
				Log.d("SEO", "tempHeight = " + tempHeight);
				
				int tempHeight1;
				// The scroll view starts below the shadow header: 118 dp down for SRS products and
				// 166 dp otherwise.
				if( ((DetailActivity_v12) context).isSrsProduct) {
					tempHeight1 = mResUtil.DpToPixel(118);	
				}
				else {
					tempHeight1 = mResUtil.DpToPixel(166);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			             ViewGroup.LayoutParams.MATCH_PARENT,
			             ViewGroup.LayoutParams.MATCH_PARENT);
			         lp.setMargins(0, tempHeight1, 0, 0);
			     scrollView.setLayoutParams(lp);	
	
			}
			
		}
		else {
			ll_title_area.setVisibility(View.VISIBLE);
			mThumbnailLayout.setVisibility(View.VISIBLE);
			ll_series_event.setVisibility(View.VISIBLE);		
			
			mTableLayout.setVisibility(View.VISIBLE);
			llPriceLayout.setVisibility(View.VISIBLE);
			mButtonProgressLayout.setVisibility(View.VISIBLE);
			tvBookTitle_sub.setVisibility(View.VISIBLE);
			tv_title_sub_shadow.setVisibility(View.VISIBLE);
			tab.setTabsAlignment(6);
			ll_shardow.setVisibility(View.GONE);
			mShadowButtonProgressLayout.setVisibility(View.GONE);
			
			
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		             ViewGroup.LayoutParams.MATCH_PARENT,
		             ViewGroup.LayoutParams.MATCH_PARENT);
		         // With the full layout shown again, the scroll view has no top offset. Coming
		         // back from the series tab it also scrolls to the top.
		         lp.setMargins(0, 0, 0, 0);
		     scrollView.setLayoutParams(lp);	
			 if( isSeriesTabSelected) {
				 scrollView.fullScroll(View.FOCUS_UP);
			 }
		}
	}

	private void initDisplayMetrix() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		shadow_dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(shadow_dm);
		shadow_actionbar_h = ((Activity) context).getActionBar().getHeight();
	}

	// Returns true when the action bar, the tab and the shadow header together are taller than the screen.
	private boolean  bNeedShadowScroll() {
		// Besides returning false, this sends message 1 to the scroll handler when the header fits
		// and the shadow is showing.
		if( shadow_dm.heightPixels <shadow_actionbar_h + tab.getHeight() + ll_shardow.getHeight())  {
			return true;
		}
		else if(ll_shardow.getVisibility() == View.VISIBLE){
			mScrollHandeler.sendEmptyMessage(1);
			return false;
		}
		return false;
	}
	
	private void initTabScrollView() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		float density  = outMetrics.densityDpi/160f;
		
		mShadowTopMargin =  0 ;
		// The clone shares the original's tab array and count. It rebuilds its header and mirrors
		// the current selection, so both show the same tabs.
		tab_clone = new DetailTabView(context);
		
		tab_clone.setBackgroundColor(R.color.COLOR_common_background);
		tab_clone.setOnTabClickListener(mTapClickListener);
		
		// The original is tagged 0 and the clone 1, so the two can be told apart.
		tab.setTag(0);
		tab_clone.setTag(1);
		tab_clone.array_tab = tab.array_tab;
			tab_clone.totalTabIndex = tab.totalTabIndex;
		tab_clone.setArrangeTabHeader();
		
		tab_clone.setSelectTap( tab.getCurrentSelectedIndex());
		mShadowDownProgressLayout.setVisibility(View.GONE);
		mShadowButtonProgressLayout.setVisibility(View.GONE);
		// In portrait the clone goes into the shadow button area with the shadow title shown. In
		// landscape it goes into ll_shardow with that title hidden.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			llBookTitleShadow.setVisibility(View.VISIBLE);
			mShadowButtonProgressLayout.addView(tab_clone);
		}
		else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			llBookTitleShadow.setVisibility(View.GONE);
			ll_shardow.addView(tab_clone);
		}
		
		// Each branch adds the same number of views to both lists. With neither orientation, both
		// lists stay empty.
		ArrayList<View> hideViews = new ArrayList<View>();
		ArrayList<View> replaceViews = new ArrayList<View>();
		
		if( detailDataVO.packageYn.equalsIgnoreCase("Y")) {
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				hideViews.add(ll_title_area);
				hideViews.add(mButtonProgressLayout);
				replaceViews.add(ll_shardow);
				replaceViews.add(mShadowButtonProgressLayout);
				// Package SRS products in portrait keep the real tab and get no clone swap.
				if( !((DetailActivity_v12) context).isSrsProduct) {
					Log.e("myTest", "add clone................");
					hideViews.add(tab);
					replaceViews.add(tab_clone);
				}	
			}
			else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
			}
		}else {
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				hideViews.add(ll_title_area);
				hideViews.add(mButtonProgressLayout);
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
				replaceViews.add(mShadowButtonProgressLayout);
				replaceViews.add(tab_clone);
			
			}
			else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideViews.add(tab);
				replaceViews.add(ll_shardow);
			}
		}
		// SRS products hide the first tab in the original and, because FLAG_TAB_COPY is true, in
		// the clone too.
		if( ((DetailActivity_v12) context).isSrsProduct) {
			Log.v("myTest", "detail initTabScrollView()");
			if( tab.getTabBtnAt(0) != null) {
				tab.getTabBtnAt(0).setVisibility(View.GONE);
				if( (FLAG_TAB_COPY || FLAG_TAB_COPY_land) && tab_clone != null && tab_clone.getTabBtnAt(0) != null)
					{
					tab_clone.getTabBtnAt(0).setVisibility(View.GONE);
					}
			}
		}
		scrollView.setAddViews(hideViews, replaceViews);
		
		// The series tab keeps the shadow header visible even after it was hidden above.
		if(isSeriesTabSelected) {
			ll_shardow.setVisibility(View.VISIBLE);
			mShadowButtonProgressLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onGesturingStarted(GestureOverlayView overlay) {

	}

	@Override
	public void onGesturingEnded(GestureOverlayView overlay) {

	}


	private void subscriptionErrorPopup(int textId) {
		new AlertDialog.Builder(context).setTitle(R.string.notice).setMessage(textId)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).show();
		
	}





	private void deviceRegister(int workingType, int purchaseType) {
		if (workingType == 2) {
			// Type "03" products need the reader app. Without it the user is only prompted, and
			// nothing is downloaded.
			if (detailDataVO.productTypeEx.equals("03")) 
            {
            	if (isExistAdobeReader() == false)
            	{
            		showDownloadAdobeReaderDialog();
            	}
            	else
            	{
            		//don't use "item" for single product
            		activateDeviceForAdobeViewer(null);
            	}
            }	
			else if (isSeriesTabSelected) {
				downloadSeries();
			}
			else {
				downloadProduct();
			}
		}
		else if (workingType == 3) {
			if( isSeriesTabSelected) {
				doPurchaseSeries(purchaseType,tabSeriesList.getSelectedItemList());
			}
			else {
				doPurchase(purchaseType);
			}
		}
	}

	/**
	 * This overload acts on one series item. The purchase branch ignores whether the series tab is
	 * selected.
	 */
	private void deviceRegister(int workingType, SeriesDataVO.Series item, int purchaseType) {
		if (workingType == 2) {
			if (detailDataVO.productTypeEx.equals("03")) 
            {
            	if (isExistAdobeReader() == false)
            	{
            		showDownloadAdobeReaderDialog();
            	}
            	else
            	{
            		activateDeviceForAdobeViewer(item);
            	}
            }
			else {
				downloadProduct(item);
			}
		}
		else if (workingType == 3) {
			doPurchase(item, purchaseType);
		}
	}

	private void downloadPreview() {
		Toast.makeText(context, getResources().getString(R.string.dw_start), Toast.LENGTH_SHORT).show();


		// The flag is set and the download buttons are hidden before the download starts. The
		// spinner takes the place of both preview icons.
		isPreviewDownload = true;
		setGoneDownloadButtons();
		downloadBtnEnable(false);
		mPreviewIcon.setVisibility(View.GONE);
		mPreviewViewIcon.setVisibility(View.GONE);
		mPreviewLoading.setVisibility(View.VISIBLE);

		new DownloadManager(context).setProductTitle(detailDataVO.productTitle)
				.startPreviewDownload(detailDataVO.productId, detailDataVO.thumbnailImageUrl);	
	}

	
}
