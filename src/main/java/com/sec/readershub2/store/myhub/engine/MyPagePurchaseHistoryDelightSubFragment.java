/*
 * Shows the purchases that belong to one parent PurchaseVO, passed in through the constructor. The
 * activity title is the parent's product title with the container's total count. When the parent
 * is a package, the parent itself is placed at the top of the list, and a
 * PurchaseShopDelightSubEngine fills the rows.
 */
package com.sec.readershub2.store.myhub.engine;

import android.os.Bundle;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.PurchaseVO;

public class MyPagePurchaseHistoryDelightSubFragment extends MyPagePurchaseHistoryShopFragment
{
	private PurchaseVO									rootVO;
	
	public MyPagePurchaseHistoryDelightSubFragment(PurchaseVO parentVO)
	{
		super();
		
		this.rootVO = parentVO;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(Log.V_ENABLED){
			Log.v("Myhub", "MyPagePurchaseHistoryDelightSubFragment onCreate");
		}
	}
	
	@Override
	public void setInformationText()
	{
		
	}
	
	@Override
	public void refreshActionbarMenu()
	{
		int count = 0;
		if(container != null){
			count = container.totalCount;
		}

		// With no parent item, the title is left unchanged.
		if(rootVO != null)
		{
			String title = rootVO.productTitle;
			if(title == null){
				// A null product title falls back to the unknown-title string, so the title still
				// shows the count.
				title = getActivity().getString(R.string.unknown);
			}
			
			getActivity().setTitle(String.format("%s (%d)", title, count));
		}
	}
	
	@Override
	public void presetInitializeData()
	{
		// rootVO is dereferenced here without a check, so this fragment requires a non-null
		// parent.
		if(rootVO.isPackage)
		{
			// After the parent is inserted at index 0, the loaded size counts it. For example,
			// totalCount 3 with 3 objects means everything is present, so the loading footer is
			// removed and no more items are requested.
			container.objs.add(0, rootVO);
			if(container.totalCount == container.objs.size())
			{
				mainView.contentHolder.lvContent.removeFooterView(LoadingView);
			}			
		}
	}
	
	@Override
	public PurchaseShopBaseEngine getShopEngine() 
	{
		// Gives the engine the parent item as well as the container, so rows can be filled
		// relative to the parent.
		return new PurchaseShopDelightSubEngine(getActivity(), rootVO, container);
	}
}
