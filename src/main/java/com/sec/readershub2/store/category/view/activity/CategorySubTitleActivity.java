/*
 * Hosts the category sub-screen: it reads a sort type, seller id and partner code from the
 * launching intent and passes them to a CategorySubTitleFragment that it adds on first creation.
 * During creation it also requests common store data, writes the response into StoreDataContainer,
 * and sets up an action bar with a shared custom title view. The options menu is built from one
 * resource, and the sign-in check decides whether the sign-in item or the wishlist, purchase and
 * payment items are shown. Debug-only items follow DebugUtil, and item clicks go to
 * CommonOptionItemMenuEngine. A long press on the menu key opens search unless the
 * PKG_SAMSUNGSFINDER package is installed.
 */
package com.sec.readershub2.store.category.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategorySubTitleFragment;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;

import java.util.List;

public class CategorySubTitleActivity extends Activity {
	
	private static final String TAG = CategorySubTitleActivity.class.getSimpleName();
    /**
     * Matched by exact string comparison against every installed package name in isSamsungSFinder.
     */
    public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
	/**
	 * Taken from the sortType extra and passed unchanged to the fragment; it is null when the
	 * caller left the extra out.
	 */
	public String categorySortType;

	private ActionBar actionBar;
	private CommonActionBarNew commonActionBar;
	
	/**
	 * The first six of these references are reassigned each time the menu is inflated, so they
	 * point at the items of the menu most recently built.
	 */
	private MenuItem signMenu;	// sign in
	private MenuItem eventMenu;	 // event
	private MenuItem gotoDetailMenu; // go document detail
	private MenuItem wishlistItem;	 // wishlist
	private MenuItem puchasedItem;	  // purchased
	private MenuItem paymentMethodItem;	// payment method
	private MenuItem myPageItem;	// mypage 
	
	private String sellerId;
	private String partnerCode;

	/**
	 * Set to this activity in onCreate; the store data handler and both menu callbacks use it.
	 */
	Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ORs a bit into the window's private flags and writes the attributes back before
        // super.onCreate and setContentView run.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        
		requestCommonStoreData();

        setContentView(R.layout.common_fragment_view);
		
		// The extras are read from a copy of the launching intent; any extra the caller did not
		// send comes back as null and reaches the fragment as null.
		Intent intent = new Intent(getIntent());
		categorySortType = intent.getStringExtra("sortType");
    	sellerId = intent.getStringExtra("sellerId");
		partnerCode = intent.getStringExtra("partnerCode");
		context = this;

		initActionBar();

        // On recreation the framework restores the fragment from saved state, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
			
            CategorySubTitleFragment fragment = new CategorySubTitleFragment(categorySortType,sellerId,partnerCode);
            CommonFragmentUtil.add(this, fragment);
        }
        // Resets the application-wide bCategorySel flag on every creation, including recreation.
        CommonApplication.bCategorySel = false;
    }
	
    /**
     * Sends a CommonStoreDataEngine request. A non-null reply is stored as StoreDataVO before the
     * currency cache data is loaded; a null reply is ignored without logging.
     */
    private void requestCommonStoreData() {
    	if( Log.V_ENABLED ) {
    		Log.e("RHS_LOGIN", "[requestCommonStoreData] request /common/storeData");
    	}
    	CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
    	
    	// Built without a looper argument, the Handler binds to the thread running onCreate, which
    	// is the main thread, so handleMessage runs there.
    	Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			if( msg.obj != null ) {
    				if( Log.V_ENABLED ) {
    					Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
    				}
    				
    				// msg.obj is cast without a type check, so anything the engine posts other
    				// than a StoreDataVO would throw ClassCastException here.
    				StoreDataContainer.setStoreData(context, (StoreDataVO)msg.obj);
    				StoreDataContainer.loadCurrencyCacheData(context);
    			}
    		}
    	};
    	engine.request(handler);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.eg_cover_menu_store, menu);
    	
    	signMenu=menu.findItem(R.id.eg_cover_menu_sign);	// sign in
    	eventMenu=menu.findItem(R.id.eg_cover_menu_event);	 // event
    	gotoDetailMenu=menu.findItem(R.id.eg_cover_menu_goto_detail); // go document detail
    	wishlistItem=menu.findItem(R.id.eg_cover_menu_wishlist);	 // wishlist
    	puchasedItem=menu.findItem(R.id.eg_cover_menu_purchasehistory);	  // purchased
    	paymentMethodItem=menu.findItem(R.id.eg_cover_menu_paymentmethods);	// payment method
    	
    	// The event and document detail items are shown only when DebugUtil.isDebugEnable is true.
    	eventMenu.setVisible(DebugUtil.isDebugEnable);
    	gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
    	
		// When signed in, the sign-in item is hidden and the wishlist, purchase history and
		// payment methods items are shown; when signed out, the reverse applies.
		if(CommonOptionItemMenuEngine.checkSingIn(context) ) {
			signMenu.setVisible(false);
			wishlistItem.setVisible(true);
			puchasedItem.setVisible(true);	  // purchased
			paymentMethodItem.setVisible(true);	// payment method
		
		} else {						// not login state
			signMenu.setVisible(true);
			wishlistItem.setVisible(false);
			puchasedItem.setVisible(false);	  // purchased
			paymentMethodItem.setVisible(false);	// payment method
		}
		
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	// The menu is cleared and re-inflated each time it is about to show, so the icons and
    	// visibility re-read the sign-in state and reflect a sign-in made on another screen.
    	menu.clear();
    	
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.eg_cover_menu_store, menu);
		
    	signMenu=menu.findItem(R.id.eg_cover_menu_sign);	// sign in
    	eventMenu=menu.findItem(R.id.eg_cover_menu_event);	 // event
    	gotoDetailMenu=menu.findItem(R.id.eg_cover_menu_goto_detail); // go document detail
    	wishlistItem=menu.findItem(R.id.eg_cover_menu_wishlist);	 // wishlist
    	puchasedItem=menu.findItem(R.id.eg_cover_menu_purchasehistory);	  // purchased
    	paymentMethodItem=menu.findItem(R.id.eg_cover_menu_paymentmethods);	// payment method

        // With white icons, each item gets its normal_jb drawable, and the document detail item
        // reuses the settings icon.
        if(CommonApplication.isWhiteIcons()){
                menu.findItem(R.id.eg_cover_menu_event).setIcon(R.drawable.icon_favorite_normal_jb);
                menu.findItem(R.id.eg_cover_menu_sign).setIcon(R.drawable.icon_sign_in_normal_jb);
                menu.findItem(R.id.eg_cover_menu_wishlist).setIcon(R.drawable.icon_wish_list_normal_jb);
                menu.findItem(R.id.eg_cover_menu_purchasehistory).setIcon(R.drawable.icon_purcahsed_normal_jb);
                menu.findItem(R.id.eg_cover_menu_paymentmethods).setIcon(R.drawable.icon_payment_methods_normal_jb);
                menu.findItem(R.id.eg_cover_menu_notice).setIcon(R.drawable.icon_notifications_normal_jb);
                menu.findItem(R.id.eg_cover_menu_information).setIcon(R.drawable.icon_information_normal_jb);
                menu.findItem(R.id.eg_cover_menu_settings).setIcon(R.drawable.icon_settings_normal_jb);
                menu.findItem(R.id.eg_cover_menu_support).setIcon(R.drawable.icon_help_normal_jb);
                menu.findItem(R.id.eg_cover_menu_goto_detail).setIcon(R.drawable.icon_settings_normal_jb);

            }
    	
    	eventMenu.setVisible(DebugUtil.isDebugEnable);
    	gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
    	
		if(CommonOptionItemMenuEngine.checkSingIn(context) ) {
			signMenu.setVisible(false);
			wishlistItem.setVisible(true);
			puchasedItem.setVisible(true);	  // purchased
			paymentMethodItem.setVisible(true);	// payment method
		} else {						// not login state
			signMenu.setVisible(true);
			wishlistItem.setVisible(false);
			puchasedItem.setVisible(false);	  // purchased
			paymentMethodItem.setVisible(false);	// payment method
		}
		
        return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Every item id, including the home id, goes to CommonOptionItemMenuEngine before the default
	 * handling; the return value comes only from super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		CommonOptionItemMenuEngine.onOptionsItemSelected(this, id);
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * setDisplayOptions replaces all display flags with DISPLAY_HOME_AS_UP alone, so the next two
	 * calls turn the custom view back on and keep the title off.
	 */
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

	/**
	 * With null, a new CommonActionBarNew titled select_category_upper is kept in commonActionBar.
	 * Any other view replaces the custom view and leaves commonActionBar pointing at the earlier
	 * one.
	 */
	public void setCustomActionBar(View customView) {
		
		if( customView == null ) { // the case of common background action bar
			commonActionBar = new CommonActionBarNew(this);
			actionBar.setCustomView(commonActionBar);
			commonActionBar.actionBarTitle.setText(getResources().getString(R.string.select_category_upper));
		} else {
			actionBar.setCustomView(customView);
		}
	}
	
	/**
	 * Shows myPageItem only when RHOperationEngine reports an account on the device, and does
	 * nothing while myPageItem is null.
	 */
	private void setMenuState() {
		if( myPageItem != null ) {
			RHOperationEngine rhLoginMan = RHOperationEngine.getInstance();
			boolean bExistSamsungAccount = rhLoginMan.isExistSamsungAccount(this);

			if( bExistSamsungAccount == true ) {
				myPageItem.setVisible(true);
			} else {
				myPageItem.setVisible(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		// Long press on the menu key opens search unless the Samsung finder app is installed
		if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()){
			if ( !isSamsungSFinder() ) {
				Intent intent = new Intent(this, SearchPhoneSamsungActivity.class);
				startActivity(intent);
			}
		}

		// super.onKeyDown runs for every key, so default handling still follows the search launch.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans the installed package list for PKG_SAMSUNGSFINDER. A null application context, or any
	 * exception during the lookup, returns false.
	 */
	private boolean isSamsungSFinder() {
        boolean find = false;

        try{
        	if(getApplicationContext() != null){
        		// Flags 0 requests only basic package info, which is enough to read packageName.
        		List<PackageInfo> appList = getApplicationContext().getPackageManager().getInstalledPackages(0);
        		for (PackageInfo appInfo : appList) {
        			if (appInfo.packageName.equals(PKG_SAMSUNGSFINDER)) {
        				find = true;
        				break;
        			}
        		}
        	}else{
        		find = false;
        	}
        }catch(NullPointerException e){
        	Log.e(TAG, "isSamsungSFinder Method is null");
        	find = false;
        }catch(Exception e){
        	Log.e(TAG, "isSamsungSFinder Method is Exception");
        	find = false;
        }
        
        return find;
	}
}
