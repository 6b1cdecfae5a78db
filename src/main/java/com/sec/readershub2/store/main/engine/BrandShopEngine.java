/*
 * Fetches the store's brand banners once, keeps the parsed result in a static field and hands it
 * to whichever IBrandShopBannerManager is registered. setBrandShopBannerManager starts the flow.
 * If a result is already cached it delivers it at once. Otherwise it sends a network request whose
 * reply comes back through mHandlerBanner, which stores the banner object and forwards it to the
 * listener. refreshBannerData clears the cache, so the next registration requests the data again.
 */
package com.sec.readershub2.store.main.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;

import java.util.HashMap;
import java.util.Map;

public class BrandShopEngine {

	/**
	 * Single shared engine; the context given on the first getInstance call is the one kept, and
	 * contexts passed later are ignored.
	 */
	private static BrandShopEngine sInstance = null;
	private Context sContext;
	private IBrandShopBannerManager mBrandShopBannerManager = null;
	/**
	 * Static, so the cached banners are shared by every use of the class; null means nothing
	 * loaded yet or cleared by refreshBannerData.
	 */
	private static SMSsBrandBannerVO resultDataBanner = null;
	private boolean isLocalresultDataBanner = false;
	private BrandShopEngine(Context context) {
		sContext = context;
	}

	public static BrandShopEngine getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BrandShopEngine(context);
		}
		return sInstance;
	}

	public static void refreshBannerData() {
		resultDataBanner = null;
	}

	/**
	 * The request carries only the device id; a new parser is built per request, and its result is
	 * delivered to mHandlerBanner.
	 */
	private void getBrandBanners() {
		SMSsBrandBannerVOEngine.ContentsList smsBannerList = new SMSsBrandBannerVOEngine.ContentsList();
		String address = "/main/store/brandBanners";
		RHBaseDataContainer baseDataContainer = RHBaseDataContainer.getInstance();
		Map<String, Object> inputData = new HashMap<String, Object>();

		inputData.put("deviceId", baseDataContainer.getDeviceInfo().deviceId);
		NetworkEngine.request((byte) 0, address, inputData, smsBannerList, mHandlerBanner);

	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that constructs the engine, and replies run there.
	 */
	private Handler mHandlerBanner = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No parsed object: the listener is still told, with null, so it can stop waiting.
			if (msg.obj == null) {
				DebugUtil.showDebugToast(sContext, "Network result [" + msg.arg1 + "]", Toast.LENGTH_SHORT);

				Log.e(IStoreManager.LOG_STORE, "Network result [" + msg.arg1 + "]");
				Log.e(IStoreManager.LOG_STORE, Print.i() + "JSON result is null");
				if(mBrandShopBannerManager != null)		mBrandShopBannerManager.brandShopBannerLoaded(null);
			} else {
				// result served from the local cache
				if (msg.what == 15885588) {
					Log.e(IStoreManager.LOG_STORE, Print.i() + "SyncCacheProcessor.IN_LOCAL_DATA");
					isLocalresultDataBanner = true;
				}

				// Only a banner object is cached and forwarded; any other object is logged and the
				// listener is not called.
				if (msg.obj instanceof SMSsBrandBannerVO) {

					resultDataBanner = (SMSsBrandBannerVO) msg.obj;
					if(mBrandShopBannerManager != null)		mBrandShopBannerManager.brandShopBannerLoaded(resultDataBanner);
				} else {
					Log.e(IStoreManager.LOG_STORE, Print.i() + " msg.obj:" + msg.obj.toString());
				}
			}
		}
	};


	public void setBrandShopBannerManager(IBrandShopBannerManager brandShopBannerManager) {
		this.mBrandShopBannerManager = brandShopBannerManager;

		// A cached result is delivered immediately with no network call, and the local-data flag
		// is cleared once it has been handed over.
		if (resultDataBanner != null) {

			mBrandShopBannerManager.brandShopBannerLoaded(resultDataBanner);
			if (isLocalresultDataBanner)
				isLocalresultDataBanner = false;
		} else {


			 getBrandBanners();

		}
	}

}
