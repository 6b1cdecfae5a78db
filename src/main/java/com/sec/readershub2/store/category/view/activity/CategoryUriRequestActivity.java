/*
 * Turns a category link into the matching category screen. Creation shows a CategoryUriView, reads
 * the path of the intent's data URI, and requests the /categories list through NetworkEngine with
 * mHandler as the callback. When the list arrives, calculateCategory matches the path's single
 * segment first against top-level ids, then against sub category ids. A match starts
 * CategorySubTitleActivity or CategoryActivity, and this activity then finishes. A null list shows
 * the network-state text; an unmatched or multi-segment path shows the result text.
 */
package com.sec.readershub2.store.category.view.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategoryMenuListVOEngine;
import com.sec.readershub2.store.category.engine.ICategoryManager;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.CategoryUriView;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryUriRequestActivity extends StatusSupportActivity implements ICategoryManager {
	
    
    /** Constants */
	private final int CATEGORY_PATH          = 0x0001;
	/**
	 * Id and title of the matched entry, set by calculateCategory and sent as extras by both
	 * launch methods.
	 */
	private String categoryId;
	private String categoryTitle;
	
	// Action bar
	private ActionBar actionBar;
	private CommonActionBarNew commonActionBar;
	
	// Layout
	private CategoryUriView view;
	
	/**
	 * Replaced by the /categories result in mHandler before calculateCategory reads its
	 * categoryList.
	 */
	private CategoryMenuListVO mCategoryMenuListVO;
	/**
	 * Path of the intent's data URI, for example "/05"; it stays null when the activity starts
	 * without data.
	 */
	private String categoryIdForURI;
	private String[] categoryPaths;
	private ArrayList<CategoryMenuListVO.SubCategoryList> subCategoryList;

	/* Category call back  Handler */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress area is hidden in both branches. A null result shows the network-state
			// text; otherwise the result must be a CategoryMenuListVO, and it is matched against
			// categoryIdForURI.
			if( msg.obj == null ){
				if(Log.V_ENABLED) Log.v("Category", "JSON result is null");
				view.llCategoryProgress.setVisibility(View.GONE);
				view.tvCategoryNetworkState.setVisibility(View.VISIBLE);
			}else{
		    	mCategoryMenuListVO = (CategoryMenuListVO)msg.obj;
				if(Log.V_ENABLED) Log.v("Category", "JSON result is not null");
				
			    view.llCategoryProgress.setVisibility(View.GONE);
			    
			    calculateCategory(categoryIdForURI);
			    
			}
		}
	};
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the same private window flag bit as the sub-screen activity, before super.onCreate.
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        
        // initLayout has to come first, because the request started by initDataLoading shows
        // view.llCategoryProgress, and view is null until initLayout sets it.
        initLayout();  // Layout Initialize
        initDataLoading();
        initActionBar();
		
		RHOperationEngine rhOpMan = RHOperationEngine.getInstance();
		if(rhOpMan.isExistSamsungAccount(getBaseContext())){
			CommonOptionItemMenuEngine.setSignInApp(getBaseContext());
		}
	}
    
	private void initLayout() {
		view = new CategoryUriView(this);
		setContentView(view);
	}


	private void initDataLoading() {
		Uri uri = getIntent().getData();
		
		// With no data URI, no request is sent and no matching ever runs.
		if(uri != null){
			categoryPaths= null;
			mCategoryMenuListVO = new CategoryMenuListVO();
			categoryIdForURI = getIntent().getData().getPath();
			getMainCategoryTitleData();
		}
		
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		ColorDrawable cd = new ColorDrawable();
		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);
		
		setCustomActionBar(null);
	}
	
	public void setCustomActionBar(View customView) {
		
		if( customView == null ) { // the case of common background action bar
			commonActionBar = new CommonActionBarNew(this);
			actionBar.setCustomView(commonActionBar);
			commonActionBar.actionBarTitle.setText(getResources().getString(R.string.categories));
        } else {
            actionBar.setCustomView(customView);
        }
    }
	
	/**
	 * @description  : Category List 처리.
	 */
	public void getMainCategoryTitleData() {

		if(Log.V_ENABLED) Log.v("Category", Print.i()+"initNetwork");
		
		RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
		
		// Shown here and hidden again in mHandler, whatever the result.
		view.llCategoryProgress.setVisibility(View.VISIBLE);
	        CategoryMenuListVOEngine.ContentsList engine = new CategoryMenuListVOEngine.ContentsList();
	        String api = "/categories";
	        
			Map<String, Object> parms = new HashMap<String, Object>();
			// deviceId comes from RHBaseDataContainer's device info; the seller and partner codes
			// are sent as empty strings.
			parms.put("deviceId",dataContainer.getDeviceInfo().deviceId);
			parms.put("sellerId", ""); // ecomm_seller_id
			parms.put("partnerCode", ""); // ecomm_partner_code

			// mHandler then receives the category list as msg.obj.
			NetworkEngine.request((byte) 0, api, parms, engine, mHandler);
	}
	
	private void calculateCategory(String categoryIdForURI){
		// "/05" splits into ["", "05"], which has length 2, so "05" is matched. "/05/2" has length
		// 3 and only shows the result text. A top-level id wins over a sub category with the same
		// id.
		categoryPaths = categoryIdForURI.split("/");
        
    	if(categoryPaths.length==2){

    		if(Log.V_ENABLED) Log.v("Category", "single argument called");
    		    		
        	for(int i =0;i<mCategoryMenuListVO.categoryList.size(); i++){
        		if(mCategoryMenuListVO.categoryList.get(i).categoryId.equals(categoryPaths[1])){
        			
        			categoryId = new String(mCategoryMenuListVO.categoryList.get(i).categoryId);
        			if(Log.V_ENABLED) Log.v("Category", "categoryId : "+categoryId);
        			categoryTitle =new String(mCategoryMenuListVO.categoryList.get(i).categoryName);
        			if(Log.V_ENABLED) Log.v("Category", "categoryTitle : "+categoryTitle);
        			subCategoryList = mCategoryMenuListVO.categoryList.get(i).subCategoryList;
        			// A top-level entry with no sub categories opens its list directly; otherwise
        			// the sub category screen opens for index i.
        			if(subCategoryList.size()<=0){
        				goCategoryActivity();
        			}else{
        				getCategorySubTitleActivity(i);
        			}
        			return;
        		}
            }
    		// The second pass walks the sub category lists of every top-level entry whose own id
    		// differs; the first sub category with the id opens CategoryActivity.
    		for(int i =0;i<mCategoryMenuListVO.categoryList.size(); i++){
    			if(mCategoryMenuListVO.categoryList.get(i).categoryId.equals(categoryPaths[1])){

    			}else{
        			for(int j =0; j<mCategoryMenuListVO.categoryList.get(i).subCategoryList.size();j++){
        				if(mCategoryMenuListVO.categoryList.get(i).subCategoryList.get(j).categoryId.equals(categoryPaths[1])){
        					categoryId = new String(mCategoryMenuListVO.categoryList.get(i).subCategoryList.get(j).categoryId);
        					if(Log.V_ENABLED) Log.v("Category", "categoryId : "+categoryId);
        					categoryTitle =new String(mCategoryMenuListVO.categoryList.get(i).subCategoryList.get(j).categoryName);
        					if(Log.V_ENABLED) Log.v("Category", "categoryTitle : "+categoryTitle);
        					goCategoryActivity();
        					return;
        				}
        			}
    			}
    		}
    		// Reached only when neither pass found the id.
    		view.tvCategoryResult.setVisibility(View.VISIBLE);
    	}else{
    		if(Log.V_ENABLED) Log.v("Category", "multi argument called");
    		view.tvCategoryResult.setVisibility(View.VISIBLE);
    	}
	}
	
	/**
	 * Opens the sub category screen for top-level entry i; CategorySubTitleActivity's onCreate
	 * reads sortType, sellerId and partnerCode from these extras.
	 */
	private void getCategorySubTitleActivity(int i){
		Intent intent = new Intent(this, CategorySubTitleActivity.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryTitle", categoryTitle);
		intent.putExtra("sellerId", "");
		intent.putExtra("partnerCode", "");
		// The sub screen hands this on to the chosen sub category: "03" and "04" by date, others
		// by bestselling, as goCategoryActivity sorts them.
		intent.putExtra("sortType", (categoryId.equals("03") || categoryId.equals("04")) ? "date" : "bestselling");
		intent.putExtra("subCategoryTitleList", mCategoryMenuListVO.categoryList.get(i).subCategoryList);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing after the launch removes this screen from the back stack, so Back does not
		// land on it.
		finish();
	}
	
	
	/**
	 * Opens the category list for categoryId with the "all" subtitle and with empty seller,
	 * partner, brand shop and date extras.
	 */
	private void goCategoryActivity(){
			Intent intent = new Intent(this, CategoryActivity.class);
			
			intent.putExtra("serverAddress",INetworkManager.SAMSUNG_SERVER_ADDRESS );
			intent.putExtra("brandshopName",  "");
			
			intent.putExtra("sellerId", "");
			intent.putExtra("partnerCode", "");
			intent.putExtra("selectDate", "");
			
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("categoryTitle", categoryTitle);
			intent.putExtra("categorySubTitle", getResources().getString(R.string.all));
			// For example, categoryId "04" sorts by date, while "01", "02" and any other id,
			// including a sub category id, sort by bestselling.
			String sortType;
			if(categoryId.equals("01")){
				sortType = "bestselling";
			}else if(categoryId.equals("02")){
				sortType = "bestselling";
			}else if(categoryId.equals("03")){
				sortType = "date";
			}else if(categoryId.equals("04")){
				sortType = "date";
			}else{
				sortType = "bestselling";
			}
    		intent.putExtra("sortType",sortType);
    		

    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
    		finish();
	}
	
}
