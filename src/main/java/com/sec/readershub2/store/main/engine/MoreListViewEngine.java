/*
 * Loads paged product lists for the "more" list screen and accumulates the pages in mSMsProductVO.
 * getStoreList asks the server for the next ADD_ITEMS_SIZE items after the current end index.
 * StoreHandler records the end and total counts from each reply, merges the page through
 * getCurrentData and forwards the accumulated list to the caller's handler, with what set to the
 * list type. getStoreListData replays the accumulated list without a network call when
 * isAvailableDataLoad says nothing more can be loaded. refreshData drops the accumulation so
 * loading starts over.
 */
package com.sec.readershub2.store.main.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonViewDataEngine;
import com.sec.readershub2.store.main.view.activity.MainMoreListActivity;

import java.util.HashMap;
import java.util.Map;

public class MoreListViewEngine extends CommonViewDataEngine implements IStoreManager {

	@SuppressWarnings("unused")
	private Context context;
	private MainMoreListActivity activity;
	/**
	 * Running list of every page merged so far; null until the first page with a non-null item
	 * list arrives.
	 */
	private CommonDataListVO mSMsProductVO = null;
	private int mStoreTabIndex = 0;
	private String mContentType;
	/**
	 * The context must be a MainMoreListActivity, otherwise the cast throws ClassCastException.
	 */
	public MoreListViewEngine(Context context) {
		activity = (MainMoreListActivity) context;
		this.context = context;
		setStoreTabIndex(BEST);
	}

	public MoreListViewEngine(Context context, String contentType) {
		this.activity = (MainMoreListActivity) context;
		this.context = context;
		this.mContentType = contentType;
		setStoreTabIndex(BEST);
	}

	/**
	 * Wraps the caller's handler so each network reply is merged before being passed on, tagged
	 * with the list type it was requested for.
	 */
	class StoreHandler extends Handler {
		private Handler handler;
		private int type;

		public StoreHandler(int type, Handler handler) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {

			// A null result is only logged; the caller's handler receives nothing for this
			// request.
			if (msg.obj == null) {
				if (Log.V_ENABLED) Log.v(LOG_STORE, Print.i() + "JSON result is null");
			} else {

				if (msg.obj instanceof CommonDataListVO) {
					CommonDataListVO result = (CommonDataListVO) msg.obj;
					// End and total are recorded before merging, so the next isAvailableDataLoad
					// check reflects this page.
					setDataEndNum(result.endNum.intValue());
					setDataTotalCount(result.totalCount.intValue());
					Message message = new Message();
					message.what = type;
					message.obj = getCurrentData(result, type);
					handler.sendMessage(message);
					if (Log.V_ENABLED) Log.v(LOG_STORE, "type:" + type + " result.totalCount:" + result.totalCount + " result.startNum :" + result.startNum + " result.endNum :" + result.endNum);
				} else {
					// An unexpected object type still answers the caller, with the current
					// accumulated list (possibly null).
					if (Log.V_ENABLED) Log.e(LOG_STORE, Print.i() + msg.obj.getClass().getSimpleName());
					Message message = new Message();
					message.what = type;
					message.obj = mSMsProductVO;
					handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Merges one page into the accumulated list and returns the accumulation. The first page is
	 * adopted as the accumulator itself. A page with the same endNum is treated as already merged
	 * and ignored. For example, accumulated endNum 24 plus a page ending at 48 appends its 24
	 * items and sets endNum to 48. A page whose item list is null returns null and leaves the
	 * accumulation untouched.
	 */
	private CommonDataListVO getCurrentData( CommonDataListVO resultData, int type ) {

		if (resultData.commonDataList == null) {
			return null;
		}

		CommonDataListVO result = null;

		if (mSMsProductVO == null) {
			mSMsProductVO = resultData;
		} else {

			if (mSMsProductVO.endNum.intValue() == resultData.endNum.intValue()) {
				if (Log.V_ENABLED) Log.v(LOG_STORE, "catch already existed data :" + type);
				return mSMsProductVO;
			}

			mSMsProductVO.commonDataList.addAll(resultData.commonDataList);
			mSMsProductVO.endNum = resultData.endNum;
			// The server's latest totalCount replaces the stored one when they differ.
			if (mSMsProductVO.totalCount.intValue() != resultData.totalCount.intValue()) {
				mSMsProductVO.totalCount = resultData.totalCount;
			}

		}

		result = mSMsProductVO;
		return result;
	}

	/**
	 * With nothing accumulated a request is always made; with data present and no more to load,
	 * the cached list is sent back at once.
	 */
	public void getStoreListData(int type, Handler handler, boolean isRefresh) {
		if (mSMsProductVO != null && !isAvailableDataLoad(type)) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = mSMsProductVO;
			handler.sendMessage(msg);
		} else {
			if (Log.V_ENABLED) Log.v(LOG_CACHE, "request more data :" + type);
			getStoreList(type, handler, isRefresh);
		}
	}

	/**
	 * Same as the overload above, but first sets the content type used by this and every later
	 * request.
	 */
	public void getStoreListData(int type, Handler handler, boolean isRefresh, String contentType) {

		mContentType = contentType;
		if (mSMsProductVO != null && !isAvailableDataLoad(type)) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = mSMsProductVO;
			handler.sendMessage(msg);
		} else {
			if (Log.V_ENABLED) Log.v(LOG_CACHE, "request more data :" + type);
			getStoreList(type, handler, isRefresh);
		}
	}

	/**
	 * True only when more items exist and at least one full page has been loaded. For example, end
	 * 24 and total 100 gives true; end 100 and total 100 gives false; end 12 and total 50 gives
	 * false. The type argument is not used.
	 */
	public boolean isAvailableDataLoad( int type ) {
		return getDataEndNum() < getDataTotalCount() && getDataEndNum() >= ADD_ITEMS_SIZE;
	}



	/**
	 * Serves a list from the file cache by type key. With isRefresh, cached data whose store info
	 * still matches is parsed, merged and sent; otherwise a network request is made instead.
	 * Without isRefresh, the cached page is parsed and sent unmerged, or null when it is absent or
	 * unparsable.
	 */
	private void getStoreListCache(final int type, final Handler handler, final boolean isRefresh) {
		String key = "";
		switch (type) {
			case BEST :
				key = ".store_bestsellers";
				break;
			case NEW :
				key = ".store_newreleases";
				break;
			case FEATURED :
				key = ".store_featured";
				break;
			case FREE :
				key = ".store_frees";
				break;
		}

		KeyAndFiles filedata = SyncCacheProcessor.mMapData.get(key);

		if (isRefresh) {
			if (filedata != null && StoreDataContainer.isSameStoreInfoByKey(key)) {
				if (Log.V_ENABLED) Log.v(LOG_CACHE, "get cache data :" + key);
				Message msg = new Message();
				msg.what = type;
				SMSsProductVOEngine.ContentsList smsContentList = new SMSsProductVOEngine.ContentsList();
				// Cached JSON goes through the same parser as network replies.
				CommonDataListVO cacheResultDataList  = (CommonDataListVO) smsContentList.parseData(filedata.data);
				if(cacheResultDataList != null) {
					msg.obj = cacheResultDataList;
					CommonDataListVO result = (CommonDataListVO) msg.obj;
					setDataEndNum(result.endNum.intValue());
					setDataTotalCount(result.totalCount.intValue());
					// The cached page is merged into the accumulation, but the message carries
					// only the cached page itself.
					getCurrentData(result, type);
					if (Log.V_ENABLED) Log.v(LOG_CACHE, "cache data size :" + result.totalCount);
				} else
					msg.obj = null;
				
				handler.sendMessage(msg);
			} else {
				if (Log.V_ENABLED) Log.v(LOG_CACHE, "request data :" + key);
				getStoreList(type, handler, false);
			}
		} else {
			// These messages leave what at its default of 0 regardless of type, and update no
			// counts.
			if (filedata != null) {
				SMSsProductVOEngine.ContentsList smsContentList = new SMSsProductVOEngine.ContentsList();
				
				CommonDataListVO cacheResultDataList  = (CommonDataListVO) smsContentList.parseData(filedata.data);
				if(cacheResultDataList != null) {
					Message msg = new Message();
					msg.obj = cacheResultDataList;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = null;
					handler.sendMessage(msg);
				}
			} else {
				if (Log.V_ENABLED) Log.v(LOG_CACHE, Print.i() + "CACHE is null: [ " + type + " ]");
				Message msg = new Message();
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Builds the next page request. startNum is the previous endNum plus 1, written back into the
	 * load-check object; endNum is the previous endNum plus ADD_ITEMS_SIZE. For example, previous
	 * end 0 requests 1 to 24. isRefresh is only logged here.
	 */
	private void getStoreList(int type, Handler handler, boolean isRefresh) {
		RHBaseDataContainer baseDataContainer = RHBaseDataContainer.getInstance();
		Map<String, Object> inputData = new HashMap<String, Object>();
		String address = "";

		inputData.put("deviceId", baseDataContainer.getDeviceInfo().deviceId);
		DataLoadCheck dataLoadCheck = getDataLoadCheck();
		// The assignment both stores the new startNum and supplies it as the request value.
		inputData.put("startNum", (dataLoadCheck.startNum = getDataLoadCheck().endNum + 1));
		inputData.put("endNum", getDataLoadCheck().endNum + ADD_ITEMS_SIZE);
		inputData.put("contentType", this.mContentType);
		switch (type) {
			case BEST :
				address = "/main/store/bestsellers";
				break;
			case NEW :
				address = "/main/store/newreleases";
				break;
			case FEATURED :
				address = "/main/store/featured";
				break;
			case FREE :
				address = "/main/store/frees";
				break;
		}

		if (Log.V_ENABLED) Log.v(LOG_STORE, "address : " + address + ", startNum : " + inputData.get("startNum") + ", endNum : " + inputData.get("endNum") + ", isAdd : " + isRefresh);
		// A fresh parser and a StoreHandler bound to this type are created per request, so
		// overlapping requests for different types stay tagged correctly.
		NetworkEngine.request((byte) 0, address, inputData, new SMSsProductVOEngine.ContentsList(), new StoreHandler(type, handler));
	}
	
	public int getStoreTabIndex() {
		return mStoreTabIndex;
	}

	public void setStoreTabIndex(int mStoreTabIndex) {
		this.mStoreTabIndex = mStoreTabIndex;
	}

	/**
	 * Clearing the accumulation makes the next getStoreListData call fetch, and the next page that
	 * arrives starts a new list.
	 */
	public void refreshData() {
		if (mSMsProductVO != null)
			mSMsProductVO = null;
	}
}
