/*
 * Listens for one subscription-request action and turns its extras into a PurchaseVO. It then
 * hands that PurchaseVO to BroadcastSubcriptionEngine, which makes the broadcast. Any other action
 * is ignored.
 */
package com.sec.readershub2.store.common.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.readershub2.store.common.model.PurchaseVO;

public class StoreReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.sec.readershub.ACTION.GET_SUBSCRIPTION")) {
			// Only the fields read from these extras are set. The rest keep PurchaseVO defaults,
			// and newspaperCode is taken from the PUBLISHER_CODE extra.
			PurchaseVO purchaseVo = new PurchaseVO();
			purchaseVo.productId = intent
					.getStringExtra("PRODUCT_ID");
			purchaseVo.contentType = intent
					.getStringExtra("CONTENT_TYPE");
			purchaseVo.newspaperCode = intent
					.getStringExtra("PUBLISHER_CODE");
			purchaseVo.productTitle = intent
					.getStringExtra("PRODUCT_TITLE");
			purchaseVo.thumbnailImageUrl = intent
					.getStringExtra("COVER_IMG");
			// -1 marks a missing AVAIL_COUNT extra.
			purchaseVo.availCount = intent.getIntExtra(
					"AVAIL_COUNT", -1);

			BroadcastSubcriptionEngine subcriptionEngine = new BroadcastSubcriptionEngine();
			subcriptionEngine.broadcastSubscription(context, purchaseVo);
		}
	}

}
