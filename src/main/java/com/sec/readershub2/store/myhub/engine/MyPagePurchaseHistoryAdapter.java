/*
 * Adapts a VOContainer of PurchaseVO entries to a more-items list. Rows are
 * MyPagePurchaseHistoryItemView instances, reused when possible, and the supplied shop engine
 * fills each row. When the base adapter asks for more items, the request goes to the registered
 * INextItemsListener.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.component.moreitemlist.MoreItemListAdapter;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryItemView;

public class MyPagePurchaseHistoryAdapter extends MoreItemListAdapter implements IMyHubConstantsManager
{
	private Context								context;
	
	private PurchaseShopBaseEngine				shopEngine;
	
	private VOContainer<PurchaseVO>				container;
	private INextItemsListener					nextItemsListener;

	public MyPagePurchaseHistoryAdapter(Context context, VOContainer<PurchaseVO> container, PurchaseShopBaseEngine shopEngine)
	{
		this.context = context;
		this.container = container;
		this.shopEngine = shopEngine;
	}
	
	public void setNextItemsListener(INextItemsListener nextItemsListener)
	{
		this.nextItemsListener = nextItemsListener;
	}
	
	@Override
	public int getCount() 
	{
		// Reads the container live, so items added to container.objs show up after the list is
		// notified of the change.
		return container.objs.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return container.objs.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position itself serves as the id, so ids are not stable when items are inserted at
		// the front.
		return position;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null){
			convertView = new MyPagePurchaseHistoryItemView(this.context);
		}
		
		// The cast depends on every recycled view having been created by this adapter as a
		// MyPagePurchaseHistoryItemView.
		MyPagePurchaseHistoryItemView view = (MyPagePurchaseHistoryItemView)convertView;
		PurchaseVO vo = (PurchaseVO)this.getItem(position);
		shopEngine.setData(view, position, vo);
		
		return convertView;
	}
	
	@Override
	protected void onNextItemsRequested() 
	{
		if(Log.V_ENABLED){
			Log.v("Myhub", "onNextItemsRequested");
		}
		
		// With no listener registered, the request for more items is dropped.
		if(nextItemsListener != null){
			nextItemsListener.onNextItemsRequested();
		}		
	}
}
