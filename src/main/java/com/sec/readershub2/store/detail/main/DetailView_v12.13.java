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
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ImageUrlConverter;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.engine.SeriesVOEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.PackageListItemView;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener{

    // only flag for Header Tap Clone -> header on list title
	private static boolean FLAG_TAB_COPY_land = false;
	private static boolean FLAG_TAB_COPY = true;

	private DetailTabView tab;
	private DetailTabView tab_clone;

	private  Handler mPackageHandler;
	private int index_current_tab;
    private String mUserEmail;
	
	private DetailActivity_v12 activity;
	
    private LinearLayout mPackageListLayout;
    
    private LinearLayout mButtonsLayout;
    
    private LinearLayout mShadowButtonsLayout;
    private Button mShadowButtonPurchase;
    private Button mShadowButtonRent;
    private Button mShadowButtonMainView;
    private Button mShadowButtonMainDownload;
    
    private LinearLayout mShadowDownProgressLayout;
    
    private RelativeLayout mDownLoadLayout;
    public boolean detailViewInit;
    private String viewNowProductId;

    private CustomProgressDialog progressPurchaseView;
    
    private DetailDataVO detailDataVO;
    
    private CustomProgressDialog progressViewMain;
    private CustomProgressDialog progressViewEstimate;
    private CustomProgressDialog progressViewEstimateCheck;
    private CustomProgressDialog progressViewPurchaseOk;
    public boolean isPackageDownCancelPress;

    private boolean isPackageItemEachDownload;
    
    private Button btnPurchase;
    private Button btnRental;
    private Button btnSubscribe;
    
    private Button btnMainView;
    private Button btnMainDownload;
    
    private PopupPurchaseEngine purchaseEngine;
    
    private Context context;
    
    private Intent previewIntent;
    
    /**
     * Both progress layouts are hidden before the buttons are rebuilt, so the button setup starts
     * with no download progress on screen.
     */
    private void resetToDownloadable(){
    	// hide download progress & download complete text
        mDownLoadLayout.setVisibility(View.GONE);
        mShadowDownProgressLayout.setVisibility(View.GONE);

        initButtons();
        setPurchaseButtons();
        setDownloadButtons();
    }
    
	/**
	 * The shadow buttons mirror the main ones, so every visibility change is applied to both sets.
	 */
	private void setVisibilityBuyAndRentButton(int visibillity) {
    	btnPurchase.setVisibility(visibillity);
		btnRental.setVisibility(visibillity);
		mShadowButtonPurchase.setVisibility(visibillity);
    	mShadowButtonRent.setVisibility(visibillity);
	}
    
	/**
	 * The saved tab position 0 goes to tab_clone, and only while a copy flag is set. Any other
	 * position goes to the main tab, and index_current_tab records it either way.
	 */
	public void setCurrentTab(){
		if (tab != null){
			int chkPos = activity.getPreferences();
			index_current_tab = chkPos;
			if (chkPos == 0){
				if (FLAG_TAB_COPY || FLAG_TAB_COPY_land){
					tab_clone.setSelectTap(chkPos);
				}
			}else{
				tab.setSelectTap(chkPos);	
			}
			
		}
	}
    
    public void setNullPurchaseEngine(){
    	purchaseEngine = null;
    }
    
    public void resetPreviewIntent() {
        if(previewIntent != null) {
            previewIntent = null;
        }
    }
    
    private void openPreviewBook() {
       if(!isIMSViewerInstalled(context)){
            PopupCommonMessageView iMSView = new PopupCommonMessageView(context);
            iMSView.setMessage(R.string.st_store_ims_viewer_download);
            new android.app.AlertDialog.Builder(context)
            .setTitle(R.string.st_store_download_viewer)
            .setView(iMSView)
            .setPositiveButton(R.string.btn_ok, 
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Open samsung apps or google play 
                    // To open samsungapps, check whether samsung apps is installed.
                    if (!isSamsungAppsInstalled(mContext)){
                            // Used when the store app check fails. The second addFlags ORs
                            // NEW_TASK into the CLEAR_TOP already set, so the final flags are the
                            // same as setting both once.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.mstory.spsviewer"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    		context.startActivity(intent);
                    }else{
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClassName("com.sec.android.app.samsungapps","com.sec.android.app.samsungapps.Main");
                            intent.putExtra("directcall", true); 
                            intent.putExtra("GUID", "com.mstory.spsviewer");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                    }
                }
            }).setNegativeButton(R.string.cancel, 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {}
            }).show();
            return;
        }else{
        	// previewIntent works as a launch guard. While it is non-null, further calls start
        	// nothing, and resetPreviewIntent clears it so the next call launches again.
        	if(previewIntent == null){
    			previewIntent = new Intent(Intent.ACTION_MAIN);
	            previewIntent.putExtra("productId", detailDataVO.productId);
	            previewIntent.putExtra("path", DownloadUtil.DEFAULT_DOWNLOAD_PATH + DownloadUtil.convertContentList(detailDataVO.contentType)
	            		+ "/SMPREVIEW_" + mUserEmail
	            		+ "_"  + detailDataVO.productId + "." + DownloadUtil.convertFormatCode(detailDataVO.previewFormatCode));	
	            previewIntent.putExtra("contentType", DownloadUtil.convertContentList(detailDataVO.contentType));
	            previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            previewIntent.setClassName("com.sec.readershub", "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
	            context.startActivity(previewIntent);
        	}
        }
    }
    
    private void sendPackageRequest(){
    	SeriesVOEngine seriesEngine = new SeriesVOEngine(context, detailDataVO.productId, mPackageHandler);
		seriesEngine.initNetwork(1, 100);
    }
    
    private void sendDownloadStateToPackage(int type, DownloadDataInfo ddi){
    	if (mPackageListLayout != null){
    		// Every child is visited, but only PackageListItemView rows receive the state and
    		// other views are skipped. Nothing happens when the layout is null or empty.
    		if (mPackageListLayout.getChildCount() != 0){
    			int size = mPackageListLayout.getChildCount();
    			View view = null;
    			for (int i=0; i<size; i++){
    				view = mPackageListLayout.getChildAt(i);
    				if (view != null && view instanceof PackageListItemView){
    					((PackageListItemView)view).setDownloadState(type, ddi);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Adds one row per series item and does nothing when seriesDataVO or its list is null or
     * empty. Rows are appended to whatever the layout already holds.
     */
    private void addPackageViews() {
    	if (detailDataVO.seriesDataVO != null){
    		if (detailDataVO.seriesDataVO.seriesList != null){
    			if (detailDataVO.seriesDataVO.seriesList.size() != 0){
    				// check purchase available
    		    	boolean purchasePossible = false;
    		    	// Computed once and handed to every row, so all rows share the same purchase
    		    	// availability.
    		    	purchasePossible = checkPurchaseForpackage();
    		    	
    		    	// first position
    		    	String firstPosId = "";
    		    	firstPosId = detailDataVO.seriesDataVO.seriesList.get(0).productId;
    		    	// The first series item becomes the current product.
    		    	viewNowProductId = firstPosId;

                    int size = detailDataVO.seriesDataVO.seriesList.size();
                    
                    for (int i=0; i<size; i++) {
                        PackageListItemView item = new PackageListItemView(context, this, detailDataVO.seriesDataVO.seriesList.get(i), purchasePossible, i);
                        item.setOnPackageButtonClickLister(new PackageListItemView.OnPackageButtonClickLister() {

        					@Override
        					public void buttonClicked(int type, SeriesDataVO.Series item) {
        						// Type 1 means download and type 2 means cancel; any other type is
        						// ignored. A download starts only when the item has at least one
        						// purchase entry.
        						if (type == 1){
        							isPackageItemEachDownload = false;
        							// download button click at each package item
        							if (item.purchaseList != null){
        								if (item.purchaseList.size() != 0){
        									downloadProduct(item);
        								}
        							}
        						}else if (type == 2){
        							// icon cancel button clicked
        							Log.e("my", "package id : " + item.productId + "down load cancel button clicked!!!!!!");
        							try {
        								// The flag is set before stop runs, so code reading it
        								// during the stop already sees true. stop receives "all"
        								// rather than this item's id.
        								isPackageDownCancelPress = true;
        								new DownloadManager(context)
        								.setProductTitle(detailDataVO.productTitle);
        		    					DownloadManager.stop("all");
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        						}
        					}
        					
        				});
                        mPackageListLayout.addView(item);
                    }   	
                    
                    // every item purchased and downloaded: reset button view
                    if (checkPackagePurchaseAndDownloadall()){
                    	Log.e("my", "checkPackagePurchaseAndDownloadall is true");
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
    		}
    	}
    }
    
    /**
     * Returns true only when packageYn equals "Y" ignoring case, the package has at least one
     * purchase entry, the series list is non-empty and every item's file is downloaded. An empty
     * series list gives false. packageYn and seriesDataVO must be non-null or a
     * NullPointerException is thrown.
     */
    private boolean checkPackagePurchaseAndDownloadall(){
    	Log.e("my", "package checkPackagePurchaseAndDownloadall");
    	boolean valid = false;
    	// buy for pkg check
    	if (detailDataVO.packageYn.equalsIgnoreCase("Y")) {
    		if(detailDataVO.purchaseList != null && detailDataVO.purchaseList.size() != 0){
    			//check each pkg item 
    			if (detailDataVO.seriesDataVO.seriesList != null){
    				if (detailDataVO.seriesDataVO.seriesList.size() != 0){
    					// check item download
    					int size = detailDataVO.seriesDataVO.seriesList.size();
    					
    					for (int i=0; i<size; i++){
    						if (!DownloadUtil.isDownloadedFile(mUserEmail, detailDataVO.seriesDataVO.seriesList.get(i).productId, 
    								detailDataVO.seriesDataVO.seriesList.get(i).contentType, detailDataVO.seriesDataVO.seriesList.get(i).formatCode)){
    							return false;
    						}
    					}
    					// all down check
    					valid = true;
    				}
    			}
    		}
    	}
    	return valid;
    }
    
    /**
     * Returns true when any entry with orderType 1, 2 or 3 has downloadable == 1, and other order
     * types are ignored. The loop keeps going after a match, which leaves the result unchanged.
     */
    private boolean checkPurchaseForpackage() {
        boolean purchasePossible = false;
        if(detailDataVO != null) {
        	if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
        		for(int i=0;i<detailDataVO.purchaseList.size();i++){
        			switch(detailDataVO.purchaseList.get(i).orderType){
        			case 1:
        			case 2:
        				if(detailDataVO.purchaseList.get(i).downloadable == 1){
            				purchasePossible = true;
            			}
            			break;
        			
        			case 3 :
        				if(detailDataVO.purchaseList.get(i).downloadable == 1){
            				purchasePossible = true;
            			}
            			break;
        			
        			default:
                        break;
        			}
        			
        		}
        	}
        }
        return purchasePossible;
    }
    
    /**
     * orderType 1 or 2 counts as purchased. The order-type checks are independent, so a list
     * holding types 2 and 3 makes both this and isProductRented return true.
     */
    private boolean isProductPurchased() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType){
            			case 1:
            			case 2:
            				return true;
        			}
                }
            }
        }
        return false;
    }

    /**
     * orderType 3 counts as rented.
     */
    private boolean isProductRented() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType){
            			case 3 :
            				return true;
        			}
                }
            }
        }
        
        return false;
    }
    
    /**
     * orderType 4 counts as subscribed.
     */
    private boolean isProductSubscribed() {
        if(detailDataVO != null) {
            if ((detailDataVO.purchaseList != null) && (detailDataVO.purchaseList.size() > 0)) {
                for(int i=0; i<detailDataVO.purchaseList.size(); i++) {
                	switch(detailDataVO.purchaseList.get(i).orderType){
	                	case 4 :
	            			return true;
    				}
                }
            }
        }
        
        return false;
    }
    
    /**
     * Only clicking is turned off. Visibility is unchanged, and the shadow buttons are not
     * touched.
     */
    public void purchaseBtnDisable(){
    	btnPurchase.setClickable(false);
        btnRental.setClickable(false);
        btnSubscribe.setClickable(false);
    }
    
    /**
     * Each dialog is nulled after dismissal, so a repeated call skips it. detailViewInit is
     * cleared only when the main progress dialog was present. An exception from one dismiss skips
     * every dialog after it.
     */
    public void dismissAllPopupsInView(){
    	try{
	    	if (progressViewMain != null){
	    		detailViewInit = false;
	    		progressViewMain.dismiss();
	    		progressViewMain = null;
	    	}
	    	if (progressViewEstimate != null){
	    		progressViewEstimate.dismiss();
	    		progressViewEstimate = null;
	    	}
	    	if (progressViewEstimateCheck != null){
	    		progressViewEstimateCheck.dismiss();
	    		progressViewEstimateCheck = null;
	    	}
	    	if (progressViewPurchaseOk != null){
	    		progressViewPurchaseOk.dismiss();
	    		progressViewPurchaseOk = null;
	    	}
	    	if (progressPurchaseView != null){
	    		progressPurchaseView.dismiss();
	    		progressPurchaseView = null;
	    	}
	    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		
    }

    /**
     * Nothing changes when btnPurchase is null. When it is non-null, mShadowButtonPurchase is used
     * without a check.
     */
    private void setPurchaseButton(boolean jellyBeanViewYN){
    	if (btnPurchase != null){
    		if (jellyBeanViewYN){
    			btnPurchase.setBackgroundResource(R.drawable.btn_02_publishing_selector);
    			btnPurchase.setTextColor(getResources().getColorStateList(R.color.btn_02_publishing_selector_textcolor));
    			
    			mShadowButtonPurchase.setBackgroundResource(R.drawable.btn_02_publishing_selector);
    			mShadowButtonPurchase.setTextColor(getResources().getColorStateList(R.color.btn_02_publishing_selector_textcolor));
    			
    		}else{
    			btnPurchase.setBackgroundResource(R.drawable.btn_buy_selector);
    			btnPurchase.setTextColor(getResources().getColorStateList(R.color.btn_publishing_selector_textcolor));
    			
    			mShadowButtonPurchase.setBackgroundResource(R.drawable.btn_buy_selector);
    			mShadowButtonPurchase.setTextColor(getResources().getColorStateList(R.color.btn_publishing_selector_textcolor));
    		}
    	}
    }
    
    // actionbar show
    private void showActionbar(){
    	
    	try {
    		((DetailActivity_v12)context).getActionBar().show();
		} catch (Exception e) {
    		e.printStackTrace();
		}
    	
	}
    
    // opens the still image screen for the thumbnail
	private void hideActionbar() {

		// Despite the method name, this starts the still-image screen for the thumbnail. Its
		// result returns to the activity under request code 546465.
		try {
			Intent stillIntent = new Intent();
    		stillIntent.setClass(context, DetailViewStillActivity.class);
    		stillIntent.putExtra("bookuri", ImageUrlConverter.ConverterUrlString(detailDataVO.thumbnailImageUrl));
    		((AbstractDetailActivity)context).startActivityForResult(stillIntent, 546465);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private String getPriceString(float price) {
        // Only an exact 0 shows the free label. Every other value, negatives included, goes
        // through the cost formatter.
        if (price == 0) {
            return getResources().getString(R.string.free);
        } else {
            return CharaterConvertEngine.getCostString(price);
        }
    }


	// series 의 하나씩 가져와서 detail 형태로 만들어 주는 곳
	private DetailDataVO convertSeriesToDetail(SeriesDataVO.Series item) {
		
		// signature, baseString and timestamp come from the current detailDataVO, not from the
		// series item. All other fields come from the item.
		DetailDataVO seriesToDetail = new DetailDataVO();

		seriesToDetail.spName = item.spName;
		seriesToDetail.contentType = item.contentType;
		seriesToDetail.productId = item.productId;
		seriesToDetail.productTitle = item.productTitle;
		seriesToDetail.thumbnailImageUrl = item.thumbnailImageUrl;
		seriesToDetail.publisher	= item.publisher;
		seriesToDetail.genre	= item.genre;
		seriesToDetail.bestRank = item.bestRank;
		seriesToDetail.releaseDate = item.releaseDate;
		seriesToDetail.packageYn = item.packageYn;
		seriesToDetail.premiumBadgeYn = item.premiumBadgeYn;
		seriesToDetail.ageLimit = item.ageLimit;
		seriesToDetail.previewYn = item.previewYn;
		seriesToDetail.signature = detailDataVO.signature;
		seriesToDetail.baseString = detailDataVO.baseString;
		// make correct format data
		seriesToDetail.writerList = makeDetailWriterList(item.writerList);

		// The item's single formatCode becomes a list of at most one entry.
		seriesToDetail.fileformatList = makeDetailFileFormatList(item.formatCode);

		seriesToDetail.pricingTypeList = makeDetailDataVOPricingTypeList(item.pricingTypeList);
		//  add purchase arr data
		seriesToDetail.purchaseList = makeDetailPurchaseList(item.purchaseList);
		seriesToDetail.timestamp = detailDataVO.timestamp;
		return seriesToDetail;
	}
	
	/*
	 *  make detail vo purchase data array
	 */
	private ArrayList<DetailDataVO.Purchase> makeDetailPurchaseList(ArrayList<SeriesDataVO.Purchase> list) {
		// A null or empty input yields an empty list, never null, so callers can iterate without a
		// check.
		ArrayList<DetailDataVO.Purchase> arr = new ArrayList<DetailDataVO.Purchase>();
		if ( list != null && list.size() != 0 ){
			int size = list.size();
			for (int i=0; i<size; i++){
				DetailDataVO.Purchase item= new DetailDataVO.Purchase();
				item.orderId = list.get(i).orderId;
				item.pricingTypeCode = list.get(i).pricingTypeCode;
				item.orderType = list.get(i).orderType;
				item.startDate = list.get(i).startDate;
				item.dueDate = list.get(i).dueDate;
				item.downloadable = list.get(i).downloadable;
				arr.add(item);
			}
		}
		
		return arr;
	}

	/*
	 *  make detail vo writer data array
	 */
	private ArrayList<DetailDataVO.Writer> makeDetailWriterList(ArrayList<Writer> list) {
		// A null or empty input yields an empty list, never null. Only writerType, title and name
		// are copied.
		ArrayList<DetailDataVO.Writer> arr = new ArrayList<DetailDataVO.Writer>();
		if ( list != null && list.size() != 0 ){
			int size = list.size();
			for (int i=0; i<size; i++){
				DetailDataVO.Writer item = new DetailDataVO.Writer();
				
				item.writerType = list.get(i).writerType;
				item.title = list.get(i).title;
				item.name = list.get(i).name;
				
				arr.add(item);
			}
		}
		
		return arr;
	}
	
	private ArrayList<DetailDataVO.Fileformat> makeDetailFileFormatList(String type) {
		ArrayList<DetailDataVO.Fileformat> arr = new ArrayList<DetailDataVO.Fileformat>();
		// A null or empty format string yields an empty list.
		if (type != null && !type.equals("")){
			DetailDataVO.Fileformat item = new DetailDataVO.Fileformat();
			item.formatCode = type;
			arr.add(item);
		}
		return arr;
	}
	
	private ArrayList<DetailDataVO.PricingType> makeDetailDataVOPricingTypeList(ArrayList<SeriesDataVO.PricingType> pArr) {
		// A null or empty input yields an empty list, never null. Each entry's fields are copied
		// one by one into a new object.
		ArrayList<DetailDataVO.PricingType> arr = new ArrayList<DetailDataVO.PricingType>();
		if ( pArr != null && pArr.size() != 0 ){
			int size = pArr.size();
			
			for (int i=0; i<size; i++){
				DetailDataVO.PricingType data = new DetailDataVO.PricingType();
				SeriesDataVO.PricingType sData = pArr.get(i);
				data.pricingTypeCode = sData.pricingTypeCode;
				data.productId = sData.productId;
				data.productTitle = sData.productTitle;
				data.orderType = sData.orderType;
				data.periodType = sData.periodType;
				data.periodValue = sData.periodValue;
				data.availCount = sData.availCount;
				data.price = sData.price;
				data.discountPrice = sData.discountPrice;
				data.mileageRate = sData.mileageRate;
				data.mileage = sData.mileage;
				
				arr.add(data);
			}
		}
		return arr;
	}
	
	
}
