/*
 * Section child adapter over the CouponVO list in a caller-owned VOContainer, read live from
 * container.objs. Each row is a MyPageCouponItemView filled with the coupon at that position.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.component.section.SectionChildAdapter;
import com.sec.readershub2.store.myhub.model.CouponVO;
import com.sec.readershub2.store.myhub.view.MyPageCouponItemView;

public class MyPageCouponAdapter extends SectionChildAdapter implements IMyHubConstantsManager
{
	private Context context;
	private VOContainer<CouponVO> container;

	public MyPageCouponAdapter(Context context, VOContainer<CouponVO> container)
	{
		this.context = context;
		this.container = container;
	}

	@Override
	public int getCount()
	{
		return container.objs.size();
	}

	@Override
	public CouponVO getItem(int position)
	{
		return container.objs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = new MyPageCouponItemView(context);
		}

                // When isDeviceRegionSimKor is true, convertView is cast with no type check.
                // Otherwise the instanceof guard returns a foreign view unbound. Both branches
                // bind the same data.
                if(CommonApplication.isDeviceRegionSimKor)
                {
                    MyPageCouponItemView view = (MyPageCouponItemView) convertView;
                    view.setData(getItem(position));
                }
                else if(convertView instanceof MyPageCouponItemView)
		{
			MyPageCouponItemView view = (MyPageCouponItemView) convertView;
			view.setData(getItem(position));
		}

		return convertView;
	}
}
