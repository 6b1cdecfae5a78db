/*
 * Requests wish list pages of 24 items and appends each page to a container the caller owns.
 * loadData builds the query from the device and user held by RHBaseDataContainer, then starts the
 * network request with a LoadHandler. On result code 0 the handler gives every new item a fresh
 * CheckBox wired to the constructor's listener, then merges the page into the container. The
 * caller's IDataLoadedManager gets the result code once per request, whether or not data was
 * merged, or gets -1 at once if the container is null.
 */
package com.sec.readershub2.store.wishlist.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.INetworkParams;

import java.util.HashMap;
import java.util.Map;

public class WishListDataLoadEngine implements IWishListConstantsManager, INetworkParams {

	private Context context;
	private CompoundButton.OnCheckedChangeListener listener;
	
	public WishListDataLoadEngine(Context _context, CompoundButton.OnCheckedChangeListener _listener) {
		this.context = _context;
		this.listener = _listener;
	}
	public void loadData(CommonDataListVO container, IDataLoadedManager dataLoadedManager, boolean isInit) {
		if(container == null) {
			Log.e(LOG_TAG, "loadData container is null");
			dataLoadedManager.onDataLoaded(-1);
			return;
		}
		
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("deviceId", baseData.getDeviceInfo().deviceId);
		query.put("userId", baseData.getUserInfo().userId);
		query.put("sort", "date");
		// The first load asks for items 1 to 24; a later load continues after the container's
		// endNum, so endNum 24 gives 25 to 48. Both numbers are sent as strings.
		if(isInit) {
			query.put("startNum", "1");
			query.put("endNum", String.valueOf(24));
		} else {
			query.put("startNum", String.valueOf(container.endNum.intValue() + 1));
			query.put("endNum", String.valueOf(container.endNum.intValue() + 24));
		}
		
		WishListVOEngine.ContentsList engine = new WishListVOEngine.ContentsList();
		engine.request(query, new LoadHandler(container, dataLoadedManager));
	}
	
	/**
	 * Gives each parsed item its own unattached CheckBox to hold its selection state, and the
	 * shared listener hears every change; the adapter reads and toggles these boxes.
	 */
	private CommonDataListVO presetContainData(CommonDataListVO container) {
		for(CommonDataListVO.CommonData vo : container.commonDataList) {
			vo.chkSelect = new CheckBox(context);
			vo.chkSelect.setOnCheckedChangeListener(listener);
		}
		return container;
	}
	
	/**
	 * Built with the default Handler constructor, so handleMessage runs on the Looper of the
	 * thread that called loadData.
	 */
	private class LoadHandler extends Handler {
		protected CommonDataListVO commonDataListVO;
		protected IDataLoadedManager listener;
		
		public LoadHandler(CommonDataListVO dataListVO, IDataLoadedManager dataLoadedManager) {
			this.commonDataListVO = dataListVO;
			this.listener = dataLoadedManager;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Only result 0 leads to reading msg.obj; any other code is just logged.
			int resultCode = msg.arg1;
			
			if(resultCode == 0) {
				if(msg.obj == null) {
					Log.e(LOG_TAG, "JSON result is null");
				} else {
					CommonDataListVO data = (CommonDataListVO) msg.obj;
					CommonDataListVO result = presetContainData(data);
					if(result == null) {
						Log.e(LOG_TAG, "return data is null");
					} else {
						if(commonDataListVO != null) {
							// Merges a page only if it reaches past what the container holds,
							// counting a missing endNum as 0. For example, a late reply ending at
							// 24 after the container reached 48 is dropped, so no rows are
							// repeated.
							int newEndNum = data.endNum == null ? 0 : data.endNum.intValue();
							int oldEndNum = commonDataListVO.endNum == null ? 0 : commonDataListVO.endNum.intValue();
							if(newEndNum > oldEndNum) {
								commonDataListVO.totalCount = result.totalCount;
								commonDataListVO.endNum = result.endNum;
								commonDataListVO.commonDataList.addAll(result.commonDataList);
							}
						} else {
							Log.e(LOG_TAG, "container is null");
						}
					}
				}
			} else {
				if(Log.V_ENABLED)
					Log.v(LOG_TAG, "result code : " + resultCode);
			}
			
			// Reached on every path through handleMessage, even when nothing was merged.
			listener.onDataLoaded(resultCode);
		}
	}
}
