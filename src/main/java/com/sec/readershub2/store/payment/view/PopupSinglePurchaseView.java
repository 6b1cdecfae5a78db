/*
 * Shows a single product's pricing options as a radio list and records which one is chosen.
 * initLayout adds one PurchaseItemType1 row per pricing type and selects the first. A shared click
 * listener uses each view's tag to check exactly one radio button. The choice is stored in the
 * static nChoiceIndex for use outside this view.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.payment.model.PurchaseItemType1;

import java.util.ArrayList;

public class PopupSinglePurchaseView extends LinearLayout{
	
	private final String DBG_STR  = "PopupPurchaseView";
	private PricingTypeListVO pricingTypeListVO = new PricingTypeListVO();
	public ArrayList<PurchaseItemType1> purchaseItemType1Array = new ArrayList<PurchaseItemType1>();
	
	private LinearLayout llPurchaseLayout;

	/**
	 * Static, so it holds the choice of the most recently built or tapped view; each new view with
	 * at least one option resets it to 0.
	 */
	public static int nChoiceIndex = 0;
	private Context context;
	
	public PopupSinglePurchaseView(Context context, PricingTypeListVO pricingTypeListVO) {
		super(context);
		this.context = context;
		this.pricingTypeListVO = pricingTypeListVO ;

		initLayout();
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		inflater.inflate(R.layout.pop_purchase_view_type2, this, true);	
		llPurchaseLayout = (LinearLayout)findViewById(R.id.ll_purchase_layout);
		
		// Requires pricingTypeListVO and its product and pricing list to be non-null; an empty
		// list adds no rows and leaves nChoiceIndex as it was.
		for(int i = 0; i < pricingTypeListVO.product.pricingTypeList.size(); i++)
		{
			PricingTypeListVO.Product.PricingTypeList pricingTypeTmp = new PricingTypeListVO.Product.PricingTypeList();
			pricingTypeTmp = pricingTypeListVO.product.pricingTypeList.get(i);
			PurchaseItemType1 purchaseItem = new PurchaseItemType1(context,pricingTypeTmp);
			
			// Hides the divider under the last row only, so rows are separated but nothing trails
			// the list.
			if (i == pricingTypeListVO.product.pricingTypeList.size()- 1){
				purchaseItem.ivDivideLine.setVisibility(View.GONE);
			}
			purchaseItemType1Array.add(purchaseItem);			
			purchaseItem.llPurchaseLayout.setOnClickListener(mClickListener);
			purchaseItem.rbItem.setOnClickListener(mClickListener);
			
			// The first option is preselected, so a choice exists even if the user never taps.
			if (i == 0){
				purchaseItem.rbItem.setChecked(true);
				nChoiceIndex  = 0;
			}
			// With only one option there is nothing to choose, so its radio button is hidden while
			// the row stays clickable.
			if(pricingTypeListVO.product.pricingTypeList.size() == 1)
			{
				purchaseItem.rbItem.setVisibility(View.GONE);
			}
			
			// The row and its radio button both carry the option's index, so tapping either one
			// selects the same option.
			purchaseItem.llPurchaseLayout.setTag(i);
			purchaseItem.rbItem.setTag(i);
			
			llPurchaseLayout.addView(purchaseItem);
		}	
	}
	
	private OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The tag is the index into purchaseItemType1Array; for example, tapping the second of
			// three rows gives 1.
			int tag = (Integer) v.getTag(); 	
			
			if(Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "tag = "+ tag);	
		
			for(int i = 0; i < purchaseItemType1Array.size(); i++)
			{
				purchaseItemType1Array.get(i).rbItem.setChecked(false);
				purchaseItemType1Array.get(i).rbItem.setChecked(false);
			}				
			// Clears every radio button first and then checks the tapped one, so exactly one stays
			// checked.
			purchaseItemType1Array.get(tag).rbItem.setChecked(true);
			nChoiceIndex = tag;
		}
	};
}
