/*
 * Store tab view hosted by MainActivity; every constructor casts its context to that class.
 * Construction inflates the store layout and then calls initData. initData sets the tab index on
 * the activity's data engine, registers a brand-shop banner callback and requests the tab's
 * product list. The Handler reply for the current tab updates the footer and empty-state views and
 * may preload thumbnails. Through setCateBook it also starts the next tab's load, so one
 * constructor call walks several tabs in turn. Brand-shop names gathered from the banner feed a
 * selection dialog that opens CategoryActivity.
 */
package com.sec.readershub2.store.main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.engine.cache.BitmapFileCacheProcessor;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.view.PopupCommonView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.main.engine.BrandShopEngine;
import com.sec.readershub2.store.main.engine.IBrandShopBannerManager;
import com.sec.readershub2.store.main.engine.IStoreManager;
import com.sec.readershub2.store.main.engine.ITabAttachListener;
import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;
import com.sec.readershub2.store.main.model.SMSsProductVO;
import com.sec.readershub2.store.main.view.activity.MainActivity;
import com.sec.readershub2.store.main.view.activity.MainMoreListActivity;
import com.sec.widget.WebImageView.WebImageView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreView extends RelativeLayout implements ITabAttachListener, IStoreManager {

	
	private Context context;

	private Dialog dlg;

	/**
	 * This default is always overwritten, because every constructor calls initData.
	 */
	public int mTabIndex = 3;
	public int mPreTabIndex;
	private int mStartImageIndex = 0;

	private View mHeaderPanelView;

	public ArrayList<ImageView> arDotButton;
	private int mDotPosition = 0;

	private int totalDotCount = 0;
	private int categoryCount = 0;

	private View mNoItemTextView;
	private View mNoItemImageView;

	private MainActivity activity;
	
	private SMSsBrandBannerVO mBrandBanner;
	
	private ArrayList<CharSequence> brandShopName;

	public StoreView(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException for any context that is not a MainActivity.
		this.activity = (MainActivity) context;
		initLayout();
		// Starting at tab 2 means setCateBook chains nothing further. The other constructors start
		// at 0 and walk 0, 1, 2.
		this.initData(2);

	}

	public StoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (MainActivity) context;
		initLayout();
		this.initData(0);
	}

	public StoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.activity = (MainActivity) context;
		initLayout();
		this.initData(0);
	}

	@Override
	public void attachView() {

	}

	@Override
	public void detachView() {

	}

	public void initLayout() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.store, this, true);

		mNoItemTextView = (View) findViewById(R.id.tv_store_nodata_text);
		mNoItemImageView = (View) findViewById(R.id.tv_store_nodata_image);

		LinearLayout bookGroup = (LinearLayout) findViewById(R.id.book_group);
		// Inflated with a null parent, so the item's root layout params are dropped and bookGroup
		// applies its defaults when adding it.
		LinearLayout mBookView = (LinearLayout) inflater.inflate(R.layout.store_book_item, null);
		bookGroup.addView(mBookView);

		setCateTitle();
		setMore();

	}

	public void initData(int tabIndex) {
		mTabIndex = tabIndex;
        mPreTabIndex = mTabIndex; 

		// The engine is told the tab before any request, so the request below runs against the
		// same index.
		activity.mStoreViewDataEngine.setStoreTabIndex(mTabIndex);

		getEventData();
		getCategoryData();
		getBrandShopData();
		// true means a load that shows the more-loading state instead of hiding the footer.
		refreshListData(true);
	}


	public void setCateTitle() {


	}

	public void setMore() {


	}

	public void refreshLayout() {
		if (StoreDataContainer.getStoreData() != null) {
			@SuppressWarnings("unused")
			String freeShopYn = StoreDataContainer.getStoreData().freeShopYn;
		}

	}

	public int getStoreTabIndex() {
		return mTabIndex;
	}

	private void getCategoryData() {


	}

	private void getEventData() {


	}

	private void getBrandShopData() {
		// The callback only stores the banner. Names are built from it just below, so a banner
		// that arrives after this method returns is turned into names only the next time
		// getBrandShopData runs, which each chained initData call does.
		BrandShopEngine.getInstance(context).setBrandShopBannerManager(new IBrandShopBannerManager() {
			
			@Override
			public void brandShopBannerLoaded(SMSsBrandBannerVO result) {
				
				mBrandBanner = result;
				
			}
		});
		
		
		if(mBrandBanner != null){
			brandShopName = new ArrayList<CharSequence>();
			// Names keep list order, so a dialog index in brandShopName matches the same index in
			// mBrandBanner.list, which the click handler relies on.
			for (SMSsBrandBannerVO.BrandBannerList item : mBrandBanner.list) {
				brandShopName.add(item.brandshopName);
				
				if (Log.V_ENABLED)Log.v("SamsungStore", "item.brandshopName:" + item.brandshopName + "item.sellerId" + item.sellerId +"item.partnerCode" + item.partnerCode);

			}
			
		}

	}
	
	private void makeDialogForBrandShop() {

        PopupCommonView view = new PopupCommonView(context);
        view.setItemList(brandShopName);
        
        view.setItemClickListener(new PopupCommonView.IItemClickListener() {
            
            @Override
            public void onItemClick(int which) {
                
                int position = which;
                
                String brandshopName = "";
                String sellerId = "";
                String partnerCode = "";

                // Any failure, such as an index out of range, leaves the empty strings, and the
                // intent is still sent with them.
                try {
                    brandshopName = mBrandBanner.list.get(position).brandshopName;
                    sellerId = mBrandBanner.list.get(position).sellerId;
                    partnerCode = mBrandBanner.list.get(position).partnerCode;
                   
                    
                } catch(Exception e) {}
                
                if(Log.V_ENABLED)Log.v("SamsungStore", Print.i()+ "BRANDSHOP");
                
                CustomPopupWinset.removeCustomPopupNoFadeOut(context);

                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
                intent.putExtra("brandshopName",brandshopName );
                intent.putExtra("sellerId",sellerId );
                intent.putExtra("partnerCode",partnerCode );
                intent.putExtra("selectDate", "");
                intent.putExtra("categoryId", "00");
                intent.putExtra("categoryTitle", context.getResources().getString(R.string.all));
                intent.putExtra("categorySubTitle", "");
                intent.putExtra("sortType", "bestselling");

                // CLEAR_TOP reuses an existing CategoryActivity in the task and finishes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);
                
                
                // dlg is assigned only after this listener is created, but a click can only come
                // after show(), by which time the field is set.
                dlg.dismiss();
                   
                
            }
        });

        dlg = new RHAlertBuilder(context).setTitle(R.string.st_brandshop)
                .setView(view)                
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

	public void gotoDetail(Map<String, Object> map) {
		String contentType = (String) map.get("contentType");
		String productId = (String) map.get("productId");
		// The map must hold productId as a String, or the cast above throws.
		DetailGateSingleTone.getInstance().gotoDetailActivity(context, productId, null);

	}

	@SuppressWarnings("unused")
	private void hasFooterView(boolean has) {
		showMoreLoading(false);

	}
	@SuppressWarnings("unused")
	private void showMoreLoading(boolean show) {

	}

	private void showNoItemTextView(boolean show) {

		if (show) {
			mNoItemTextView.setVisibility(View.VISIBLE);

			// The image appears only in portrait; landscape shows the text alone.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mNoItemImageView.setVisibility(View.VISIBLE);
			} else {
				mNoItemImageView.setVisibility(View.GONE);
			}

		} else {
			mNoItemTextView.setVisibility(View.GONE);
			mNoItemImageView.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unused")
	private void refreshTabView() {


	}

	private void refreshListData(boolean isAdd) {
		// A fresh load hides the footer, while an appending load shows the more-loading state.
		if (!isAdd) {
			hasFooterView(false);
		} else {
			showMoreLoading(true);
		}
		
		
		
		// Captured so that a null reply is acted on only if the tab has not changed since the
		// request. Non-null replies instead compare msg.what with the current field.
		final int requestedTabIndex = mTabIndex;
		activity.mStoreViewDataEngine.getStoreListData(mTabIndex, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					// msg.what carries the tab the data belongs to, and replies for any other tab
					// are ignored.
					if (msg.what == mTabIndex) {
						SMSsProductVO data = (SMSsProductVO) msg.obj;
						// setCateBook may call initData, which moves mTabIndex to the next tab
						// before the lines below run. For example, a tab-0 reply then checks
						// isAvailableDataLoad(1) and sets mPreTabIndex to 1.
						setCateBook(data, mTabIndex);

						// Thumbnail preloading is skipped when arg1 is 1.
						if (msg.arg1 != 1) {
							if (data.list.size() > 0) {
								ImproveImageLoadingLogic(data);
							}
						}

						if (mPreTabIndex != mTabIndex) {
						}
						

						if (activity.mStoreViewDataEngine.isAvailableDataLoad(mTabIndex))
							hasFooterView(true);
						else
							hasFooterView(false);

						// totalCount of zero selects the empty-state views.
						if (data == null || data.totalCount == 0)
							showNoItemTextView(true);
						else
							showNoItemTextView(false);

						mPreTabIndex = mTabIndex;
					}
				} else if (requestedTabIndex == mTabIndex) {
					SMSsProductVO data = new SMSsProductVO();
					data.list = new ArrayList<SMSsProductVO.Lists>();

					// A null reply for the still-current tab is shown as an empty list with no
					// footer.
					hasFooterView(false);
					showNoItemTextView(true);
				}
			}

		}, isAdd);

	}
	/**
	 * The parameter shadows the field, and the chaining below tests the value passed in.
	 */
	private void setCateBook(SMSsProductVO data, int mTabIndex) {
		
		Log.v("testing","mTabIndex : " + mTabIndex);
		ArrayList<SMSsProductVO.Lists> lists = data.list;
		if ( mTabIndex == 0 && lists != null && lists.size() >= 3 && lists.get(0) != null ) {
			SMSsProductVO.Lists lists1 = lists.get(0);
			SMSsProductVO.Lists lists2 = lists.get(1);
			SMSsProductVO.Lists lists3 = lists.get(2);
		}
		
		// Chains the loading of the next tab: 3 -> 0 -> 1 -> 2
		if ( mTabIndex == 3 ) {
			initData(0);
		}
		else if ( mTabIndex == 0 ) {
			initData(1);
		}
		else if ( mTabIndex == 1 ) {
			// Tab 2 has no successor, so the chain stops there.
			initData(2);
		}

	}

	@SuppressWarnings("unused")
	private void refreshDotButton(int position) {


	}

	@SuppressWarnings("unused")
	private void goEvent() {


	}

	private void goBrandShop() {
		// Opens the dialog only after banner names have been collected, and only when no custom
		// popup is already visible.
		if(brandShopName != null && brandShopName.size() > 0){
			
			if (!CustomPopupWinset.isVisibileCustomPopup(context)) {
	            makeDialogForBrandShop();
	        }
		}
		

	}

	@SuppressWarnings("unused")
	private void goCategory() {


	}

	@SuppressWarnings("unused")
	private void goMore(int listType) {
		Intent intent = new Intent(activity, MainMoreListActivity.class);
		intent.putExtra("more_list_type", listType);
		context.startActivity(intent);

	}


	@SuppressWarnings("unused")
	private void loadCachCategory() {
		if(Log.V_ENABLED) Log.v("FileCache","loadFromSdcard start");

		if(context == null) {
			if(Log.V_ENABLED) Log.v("FileCache", "context is null stop cache load");
			return;
		}

		FileInputStream fileIn = null;
		ObjectInputStream objIn = null;
		try {
			// Reads a serialized KeyAndFiles from the app's private file; its data is JSON whose
			// "list" array length becomes categoryCount. For example, {"list":[a,b,c]} gives 3.
			fileIn = context.openFileInput(".categories");
			String str = null;
			Log.v("FileCache", "mContext :"+context);
			objIn = new ObjectInputStream(fileIn);
			KeyAndFiles item = (KeyAndFiles) objIn.readObject();
			JSONObject jsonObj = new JSONObject(item.data);
			str = jsonObj.getString("list");
			JSONArray ja = new JSONArray(str);
			categoryCount = ja.length();
			Log.v("FileCache", "loadFromSdcard OK:CACHE_CATEGORY_LIST");
		}catch (Exception e) {
			if(Log.V_ENABLED) e.printStackTrace();
			if(Log.V_ENABLED) Log.v("FileCache", "loadFromSdcard ERR:CACHE_CATEGORY_LIST");
		}finally {
			try {
				// Closing the object stream also closes the file stream under it, and the second
				// close of a FileInputStream has no further effect.
				if (objIn != null)
					objIn.close();
				if (fileIn != null)
					fileIn.close();
			} catch (Exception e) {
				if(Log.V_ENABLED) e.printStackTrace();
			}
		}
		if(Log.V_ENABLED)Log.v("FileCache", "loadFromSdcard done!");
	}


	public void setSelectionListPosition(int position) {

	}

	public void setPanelDotLayout(int bannerCount) {

	}

	public void setLayoutByOrientationState() {

	}

	private void ImproveImageLoadingLogic(SMSsProductVO data) {

		// Only the last 24 items are preloaded. For example, 30 items start at index 6 and cover 6
		// to 29, while 10 items start at 0.
		final int dataSize = data.list.size();

		// Only preload the thumbnails of the last 24 items
		if (dataSize < 24) {
			mStartImageIndex = 0;
		} else {
			mStartImageIndex = dataSize - 24;
		}

		Log.v("SamsungStore", " **** start Image Loading....");

		// A one-element array lets the anonymous listener increment the counter. Cache hits and
		// asynchronous load callbacks both advance this shared count.
		final int[] loaded = { mStartImageIndex };

		for (int i = mStartImageIndex; i < dataSize; i++) {

			if (BitmapFileCacheProcessor.getInstance().getBitmap(data.list.get(i).thumbnailImageUrl) != null) {
				// The field mirrors the counter. With 30 items it starts at 6, and after 24
				// completions it reaches 30, which equals dataSize and triggers the refresh log.
				mStartImageIndex = ++loaded[0];
				Log.v("SamsungStore", "skip! already existed Image" + i);
				notifyAdapterToRefresh(dataSize);

			} else {

				Log.v("SamsungStore", "start Image loading : " + i);

				// A new WebImageView per uncached thumbnail is used only to fetch the image. The
				// result code is ignored, so failed loads advance the counter too.
				WebImageView wImageVIew = new WebImageView(activity);
				wImageVIew.setWebImageListner(new WebImageView.IWebImageListener() {

					@Override
					public void onWebImageLoaded(View view, int nResultCode) {
						mStartImageIndex = ++loaded[0];
						Log.v("SamsungStore", "Image load finished " + mStartImageIndex);
						notifyAdapterToRefresh(dataSize);

					}
				});
				wImageVIew.setWebImage(data.list.get(i).thumbnailImageUrl);

			}

		}
	}

	private void notifyAdapterToRefresh(int dataSize) {
		// Only logs once every preloaded thumbnail is accounted for; nothing else is refreshed.
		if (mStartImageIndex == dataSize) {
			Log.v("SamsungStore", " **** refresh time ! ****");
		}

	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
			// Re-sends the current tab to the engine and reloads with isAdd false, which hides the
			// footer instead of showing more-loading.
			activity.mStoreViewDataEngine.setStoreTabIndex(mTabIndex);
			refreshTabView();
			refreshListData(false);
		}
	};

	

	
}
