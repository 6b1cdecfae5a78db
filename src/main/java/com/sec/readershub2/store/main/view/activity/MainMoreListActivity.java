/*
 * Activity that shows a MainMoreListView for the list type and category passed in the launching
 * Intent, under a custom action bar whose title is one of four store strings picked by that type.
 * onCreate resolves the shop language code, either from StoreDataContainer's store data or from
 * its cached data, and only then builds the view and the action bar. setCustomActionBar switches
 * the resources to that language just long enough to read the title strings, then restores the
 * default locale. The options menu is rebuilt each time it is prepared, with items that depend on
 * sign-in and on debug mode. A long press of the menu key opens SearchPhoneSamsungActivity unless
 * the package in PKG_SAMSUNGSFINDER is installed.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.component.actionbar.CommonSearch;
import com.sec.readershub2.store.detail.view.MainMoreListView;
import com.sec.readershub2.store.main.engine.IStoreManager;
import com.sec.readershub2.store.search.model.ILibraryActionBar;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainMoreListActivity extends Activity implements
        IStoreManager,ILibraryActionBar {

    private ActionBar actionBar;
    private MenuItem signMenu;
    private MenuItem paymentMethodItem;
    private MenuItem puchasedItem;
    private MenuItem wishlistItem;
    private MenuItem eventMenu;
    private MenuItem gotoDetailMenu;
    private String TAG = "MainMoreListActivity";



    private MainMoreListView moreList;
    public boolean isInitActivityDone = true;
	private CustomProgressDialog mProgressView;
	public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
	/**
	 * Expected as "lang" or "lang_COUNTRY"; when it stays empty the four title strings below are
	 * never loaded, so the title is set to "".
	 */
	private String shopLangCode = "";
	private String bestStr = "";
	private String newtStr = "";
	private String featuredStr = "";
	private String freeStr = "";
	/**
	 * List type from the "more_list_type" extra: 0, 1, 2 and 3 pick the best-seller, new,
	 * recommend and free titles; any other value leaves the title unset.
	 */
	private int cate_type ;
	private String mContentType;
	

    /**
     * The null check keeps repeated calls from stacking dialogs; dismissProgress resets the field
     * so the next call builds a fresh one.
     */
    public void showProgress() {
        if (mProgressView == null) {
            // Uses the context field, so this must run after onCreate has assigned it.
            mProgressView = CustomProgressDialog.show(context, "", "", true);
            mProgressView.setCanceledOnTouchOutside(false);
            mProgressView.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        Log.e("my", "back key pressed & progress bar showing");
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void dismissProgress() {
        if (mProgressView != null) {
            mProgressView.dismiss();
            mProgressView = null;
        }
    }

    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flag is applied before super.onCreate so it is in place when the window is
        // first set up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        // Assigned before showProgress and initActionBar, both of which read this field.
        context = this;
        showProgress();
        StoreDataVO vo = StoreDataContainer.getStoreData();
        // With no store data in memory, the cached data is loaded first so getShopLangCode has
        // something to return.
        if (vo != null) {
        	shopLangCode = vo.shopLangCode;
        } else {
        	StoreDataContainer.loadCurrencyCacheData(context);
        	shopLangCode = StoreDataContainer.getShopLangCode();
        }
		Intent intent = getIntent();
		// A missing extra defaults to 0, the best-seller title.
		int type = intent.getIntExtra("more_list_type", 0);
		mContentType = intent.getStringExtra("more_list_category");
		this.cate_type = type;
		ArrayList<String> cates = (ArrayList<String>) getIntent().getSerializableExtra("/categories");
		// The view must exist before initActionBar, which adds cs into it.
		moreList = new MainMoreListView(this,cate_type,mContentType);
		setContentView(moreList);
		initActionBar();

    }

    @Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private CommonSearch cs;
    private void initActionBar() {
        cs = new CommonSearch(context);
        moreList.addView(cs);
        actionBar = this.getActionBar();
        // Replaces all display options with home-as-up alone; custom view display is then switched
        // on separately.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        actionBar.setBackgroundDrawable(cd);
        // Passing null makes setCustomActionBar build the default CommonActionBarNew and set its
        // title.
        setCustomActionBar(null);
    }

    private CommonActionBarNew commonActionBar;
    @SuppressWarnings("deprecation")
	public void setCustomActionBar(View view) {
        if (view == null) {
            commonActionBar = new CommonActionBarNew(this);
            actionBar.setCustomView(commonActionBar);
            //set panel title string
            
	        Resources res;
	    	try {
	    		if (context.getResources() == null) return;
		    	res = context.getResources();
	    	} catch (Exception e) {
		    	Log.e("initPanelFilter", "Exception....");
		    	return;
		    }
	
		    final DisplayMetrics dm = res.getDisplayMetrics();
		    final Configuration conf = res.getConfiguration();
		    Locale locale = null;
		    if (this.shopLangCode != null && !this.shopLangCode.isEmpty()) {
		    	// Example: "en_US" splits into two parts and gives new Locale("en", "US"), while
		    	// "ko" gives new Locale("ko"); a code with three or more parts leaves locale null.
		    	String[] localCode = this.shopLangCode.split("_");
		    	if (localCode.length == 1) {
		    		locale = new Locale(localCode[0]);
		    	} else if (localCode.length == 2) {
		    		locale = new Locale(localCode[0], localCode[1]);
		    	}
		        conf.locale = locale;
		        // The configuration must be updated before the getString calls so they return the
		        // shop-language text.
		        res.updateConfiguration(conf, dm);
		        
		        this.bestStr = context.getResources().getString(R.string.store_Bestsellers);
		        this.newtStr = context.getResources().getString(R.string.store_newbook);
		        this.featuredStr = context.getResources().getString(R.string.store_recommend);
		        this.freeStr = context.getResources().getString(R.string.store_free);
		    }
		    // Runs on both branches and puts the resources back on the device default locale, so
		    // later lookups elsewhere are not left in the shop language.
		    conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);

        	if(cate_type == 0){
				commonActionBar.actionBarTitle.setText(this.bestStr);
			}else if(cate_type == 1){
				commonActionBar.actionBarTitle.setText(this.newtStr);
			}else if(cate_type == 2){
				commonActionBar.actionBarTitle.setText(this.featuredStr);
			}else if(cate_type == 3){
				commonActionBar.actionBarTitle.setText(this.freeStr);
			}
        } else {
            actionBar.setCustomView(view);
        }

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu);
        signMenu = menu.findItem(R.id.eg_cover_menu_sign);
        gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
        eventMenu = menu.findItem(R.id.eg_cover_menu_event);
        wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);
        if (CommonOptionItemMenuEngine.checkSingIn(context)) {
	    	signMenu.setVisible(false);
	    	wishlistItem.setVisible(true);
	    	puchasedItem.setVisible(true);
	    	paymentMethodItem.setVisible(true);
        } else {
        	signMenu.setVisible(true);
        	wishlistItem.setVisible(false);
        	puchasedItem.setVisible(false);
        	paymentMethodItem.setVisible(false);
        }
        // The detail and event items appear only when DebugUtil.isDebugEnable is set.
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
        eventMenu.setVisible(DebugUtil.isDebugEnable);
        return super.onCreateOptionsMenu(menu);
    }
    @SuppressWarnings("static-access")
	@Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
    	// The menu is cleared and inflated again on every prepare, so the item fields always point
    	// at the live items and visibility follows the current sign-in state.
    	menu.clear();
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.eg_cover_menu_store, menu);
         signMenu = menu.findItem(R.id.eg_cover_menu_sign);
         gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
         eventMenu = menu.findItem(R.id.eg_cover_menu_event);
         wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
         puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
         paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);
         // Swaps every listed item to its alternate icon set when the application reports white
         // icons.
         if (CommonApplication.isWhiteIcons()) {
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
         if (CommonOptionItemMenuEngine.checkSingIn(context)) {
    	   	signMenu.setVisible(false);
    	   	wishlistItem.setVisible(true);
    	   	puchasedItem.setVisible(true);
    	   	paymentMethodItem.setVisible(true);
         } else {
           	signMenu.setVisible(true);
           	wishlistItem.setVisible(false);
           	puchasedItem.setVisible(false);
           	paymentMethodItem.setVisible(false);
         }
         gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
         eventMenu.setVisible(DebugUtil.isDebugEnable);
         return super.onPrepareOptionsMenu(menu);
    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // All item handling is delegated to CommonOptionItemMenuEngine by id; this activity adds
        // no cases of its own.
        CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void OnOpenSearchView() {
		
	}

	@Override
	public void OnCloseSearchView(boolean isAll) {
		// Hides cs.mSearchFrame only when that frame exists.
		if (cs.mSearchFrame != null)
			cs.mSearchFrame.setVisibility(View.GONE);
	}
	
	@Override
	public void onHomeClicked() {
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a long press of the menu key opens the search activity; the event still goes on to
		// super either way.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.isLongPress() && !isSamsungSFinder()) {
				Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Scans every installed package for PKG_SAMSUNGSFINDER; any exception is logged and treated as
	 * not installed.
	 */
	private boolean isSamsungSFinder() {
		boolean bRet = false;
		try {
			if (getApplicationContext() != null) {
				List<PackageInfo> packageList = getApplicationContext().getPackageManager().getInstalledPackages(0);
				for (PackageInfo pi : packageList) {
					if (pi.packageName.equals(PKG_SAMSUNGSFINDER)) {
						bRet = true;
					break;
					}
				}
			}
		} catch (NullPointerException ex) {
			Log.e(TAG, "isSamsungSFinder Method is null");
		} catch (Exception e) {
			Log.e(TAG, "isSamsungSFinder Method is Exception");
		}
		return bRet;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Re-attaches the same moreList instance instead of building a new one, so the list is not
	    // recreated on rotation or other configuration changes.
	    this.setContentView(moreList);
	}
}
