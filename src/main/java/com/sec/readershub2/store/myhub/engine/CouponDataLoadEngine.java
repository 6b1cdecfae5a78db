/*
 * Loads the user's coupons page by page into a VOContainer owned by the caller. loadData builds
 * request params from the signed-in userId and the container's endNum, then sends them through
 * MyHubCouponVOEngine.ContentsList with a LoadHandler. The handler merges the parsed page into
 * that same container and then reports the result code to the listener, but only while the context
 * is still active.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.RHActivityUtil;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.INetworkParams;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.myhub.model.CouponVO;

import java.util.HashMap;
import java.util.Map;

public class CouponDataLoadEngine implements INetworkParams, IMyHubConstantsManager
{
	private Context context;
	
	public CouponDataLoadEngine(Context context)
	{
		this.context = context;
	}
	
	public void loadData(VOContainer<CouponVO> container, IDataLoadedManager l)
	{
		// A null container is reported as -1 at once and no request is sent.
		if(container == null)
		{
			if(Log.V_ENABLED)
				Log.v(LOG_TAG, "loadData container is null");
			
			l.onDataLoaded(-1);
		}
		else
		{
			RHBaseDataContainer instance = RHBaseDataContainer.getInstance();

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", instance.getUserInfo().userId);
			params.put("sort", "registdate");
			// Pages hold 24 items. An empty container asks for 1–24, otherwise the request
			// continues after endNum, for example endNum 24 asks for 25–48.
			if(container.objs.isEmpty())
			{
				params.put("startNum", "1");
				params.put("endNum", String.valueOf(24));
			}
			else
			{
				params.put("startNum", String.valueOf(container.endNum + 1));
				params.put("endNum", String.valueOf(container.endNum + 24));
			}
			MyHubCouponVOEngine.ContentsList engine = new MyHubCouponVOEngine.ContentsList();
			engine.request(params, new LoadHandler(container, l));
		}
	}
	
	/**
	 * Carries one request's target container and listener until the reply arrives.
	 */
	protected class LoadHandler extends Handler
	{
		protected VOContainer<CouponVO> container;
		protected IDataLoadedManager listener;
		
		public LoadHandler(VOContainer<CouponVO> container, IDataLoadedManager l)
		{
			this.container = container;
			this.listener = l;
		}
		
		public void handleMessage(Message msg)
		{
			int resultCode = msg.arg1;
			if(resultCode == 0)
			{
				if(msg.obj != null)
				{
					@SuppressWarnings("unchecked")
					VOContainer<CouponVO> result = (VOContainer<CouponVO>) msg.obj;
					if(container != null)
					{
						// A page is merged only when its endNum is past the container's. A
						// repeated reply with the same or a lower endNum therefore adds no
						// duplicates.
						if(result.endNum > container.endNum)
						{
							container.totalCount = result.totalCount;
							container.endNum = result.endNum;
							container.objs.addAll(result.objs);
						}
					}
					else
					{
						Log.d(LOG_TAG, "container is null");
					}
				}
				else
				{
					Log.d(LOG_TAG, "JSON result is null");
				}
			}
			else
			{
				if(Log.V_ENABLED)
					Log.v(LOG_TAG, "result code : " + resultCode);
			}
			
			// The listener also gets failure codes and null-result cases, but gets nothing if the
			// context is no longer active.
			if(RHActivityUtil.isActiveContext(context))
			{
				listener.onDataLoaded(resultCode);
			}
		}
	};
}
