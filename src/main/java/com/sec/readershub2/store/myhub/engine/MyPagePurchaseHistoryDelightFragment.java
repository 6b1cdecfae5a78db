/*
 * Shows the main purchase-history list, titles the activity with the container's total count, and
 * fills rows with a PurchaseShopDelightMainEngine.
 */
package com.sec.readershub2.store.myhub.engine;

import android.os.Bundle;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

public class MyPagePurchaseHistoryDelightFragment extends MyPagePurchaseHistoryShopFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(Log.V_ENABLED){
			Log.v("Myhub", "MyPagePurchaseHistoryDelightFragment onCreate");
		}
	}
	
	@Override
	public void refreshActionbarMenu()
	{
		int count = 0;
		if(container != null)
		{
			// Uses the server-side total rather than the loaded size. For example, totalCount 12
			// gives a title ending in " (12)", and a null container gives " (0)".
			count = container.totalCount;
		}
		getActivity().setTitle(String.format("%s (%d)", getString(R.string.purchase_history), count));
	}
	
	@Override
	public PurchaseShopBaseEngine getShopEngine() {
		// Creates a new engine bound to the current container on every call.
		return new PurchaseShopDelightMainEngine(getActivity(), container);
	}
}
