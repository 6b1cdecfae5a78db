/*
 * Requests one page of a category's products from the server and keeps every page received in one
 * growing list. setCategoryVO must be called before getCategoryDataListFirst, which builds the
 * query from that object and the stored end index. It then sets the loading flag and hands the
 * reply to CategoryHandler. The handler updates the paging counts kept by the parent engine,
 * resets or extends the list, and forwards it to the caller's handler.
 */
package com.sec.readershub2.store.category.engine;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.category.model.CategoryVO;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonViewDataEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 카테고리 UI를 지원하는 엔진
 * 
 */
public class CategoryViewDataEngine extends CommonViewDataEngine
{
	private boolean bBrandShop;

	/**
	 * Shared across pages; the same instance goes out in every success message, so receivers see
	 * later additions to it.
	 */
	private ArrayList<CommonDataListVO.CommonData> arrCategoryItem = new ArrayList<CommonDataListVO.CommonData>();

	private CategoryVO categoryVO;

	public void getCategoryDataListFirst(Handler handler)
	{
		getCategoryDataListFirst(handler, false);
	}

	public void getCategoryDataListFirst(Handler handler, boolean isAdd)
	{
		CategoryProductListVOEngine.ContentsList contentsList = new CategoryProductListVOEngine.ContentsList();
		String address;

		address = "/eg/category/" + categoryVO.nCategoryId + "/products";

		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceId", instance.getDeviceInfo().deviceId);
		param.put("sort", categoryVO.strSortType);
		param.put("langCode", categoryVO.strLangCode);
		param.put("sellerId", categoryVO.strSellerId);
		param.put("partnerCode", categoryVO.strPartnerCode);
		param.put("selectDate", categoryVO.strSelectDate);

		// The first load asks for startNum 0 to endNum 24. A later load continues after the stored
		// end: a stored end of 24 requests 25 to 48.
		if (isAdd == false)
		{
			param.put("startNum", 0);
			param.put("endNum", 24);
		}
		else
		{
			param.put("startNum", getDataEndNum() + 1);
			param.put("endNum", getDataEndNum() + 24);

		}

		// The loading flag stays set until a response arrives in CategoryHandler.
		setDataIsLoading(true);

		NetworkEngine.request((byte) 0, address, param, contentsList, new CategoryHandler(handler));
	}

	class CategoryHandler extends Handler
	{
		private Handler handler;

		public CategoryHandler(Handler handler)
		{
			this.handler = handler;

		}

		@Override
		public void handleMessage(Message msg)
		{
			// A null payload ends loading, and the caller gets a message with only arg1 copied and
			// no obj.
			if (msg.obj == null)
			{
				setDataIsLoading(false);
				Message message = new Message();
				message.arg1 = msg.arg1;
				handler.sendMessage(message);
			}
			else
			{
				CommonDataListVO categoryProductListVO = (CommonDataListVO) msg.obj;

				setDataTotalCount(categoryProductListVO.totalCount.intValue());

				Log.e("------------------", "totalcount : " + getDataTotalCount());

				setDataEndNum(categoryProductListVO.endNum.intValue());
				setDataIsLoading(false);

				// Copied into the request object, so whoever holds that CategoryVO sees the latest
				// count.
				categoryVO.localContentCnt = categoryProductListVO.localContentCnt.intValue();

				// Only a response starting at 1 resets the list, so follow-up pages append to what
				// was already delivered.
				if (categoryProductListVO.startNum.intValue() == 1)
					arrCategoryItem.clear();

				arrCategoryItem.addAll(categoryProductListVO.commonDataList);

				Message message = new Message();
				message.obj = arrCategoryItem;
				message.arg1 = msg.arg1;

				handler.sendMessage(message);
			}
		}
	}

	public void setCategoryVO(CategoryVO vo)
	{
		categoryVO = vo;
	}

	public CategoryVO getCategoryVO()
	{
		return categoryVO;
	}
}
