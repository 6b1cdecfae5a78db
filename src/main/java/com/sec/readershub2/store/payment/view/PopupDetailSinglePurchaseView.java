/*
 * Builds a single-purchase choice list from pricing types, with one PurchaseDetailItemType1 row
 * per listed entry and one radio button selected at a time. The chosen entry's index in the
 * pricing list is kept in the static nChoiceIndex, which the constructor resets.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.payment.model.PurchaseDetailItemType1;

import java.util.ArrayList;

public class PopupDetailSinglePurchaseView extends LinearLayout {

	private Context context;
	
	private LinearLayout llPurchaseLayout;
	
	private ArrayList<DetailDataVO.PricingType> pricingTypeList = new ArrayList<DetailDataVO.PricingType>();
	
	public ArrayList<PurchaseDetailItemType1> purchaseItemType1Array = new ArrayList<PurchaseDetailItemType1>();
	
	/**
	 * Because this field is static, it is shared by every instance, and the last click or
	 * constructor sets it.
	 */
	public static int nChoiceIndex = 0;
	public int purchaseCount = 0;
	
	public PopupDetailSinglePurchaseView(Context context, ArrayList<DetailDataVO.PricingType> pricingTypeList) {
		super(context);
		this.context = context;
		this.pricingTypeList = pricingTypeList;
		nChoiceIndex = 0;
		initLayout();
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		inflater.inflate(R.layout.pop_purchase_view_type2, this, true);
		
		purchaseCount = 0;
		
		llPurchaseLayout = (LinearLayout)findViewById(R.id.ll_purchase_layout);
		
		// leading entries of order type "1" with a positive discount price are not listed
		for (int i=0; i<pricingTypeList.size(); i++) {
			// For example, with four entries where the first two match, purchaseCount is 2 and
			// rows are built for indices 2 and 3.
			if (pricingTypeList.get(i).orderType.toString().equals("1") && pricingTypeList.get(i).discountPrice.floatValue() > 0.0F)
				purchaseCount++;
		}
		
		for (int i=purchaseCount; i<pricingTypeList.size(); i++) {
			DetailDataVO.PricingType pricingTypeTmp = new DetailDataVO.PricingType();
			pricingTypeTmp = pricingTypeList.get(i);

			PurchaseDetailItemType1 purchaseItem = new PurchaseDetailItemType1(context, pricingTypeTmp);

			// The last row hides its divider line.
			if (i == (pricingTypeList.size() - 1))
				purchaseItem.ivDivideLine.setVisibility(View.GONE);

			purchaseItemType1Array.add(purchaseItem);

			purchaseItem.llPurchaseLayout.setOnClickListener(mClickListener);
			purchaseItem.rbItem.setOnClickListener(mClickListener);

			// selected detail item mark
			if(i == purchaseCount){
				purchaseItem.rbItem.setChecked(true);
				nChoiceIndex = purchaseCount;
			}

			// With a single entry the radio button is hidden and the choice is fixed at index 0.
			if(pricingTypeList.size() == 1){
				purchaseItem.rbItem.setVisibility(View.GONE);
				nChoiceIndex = 0;
			}
			
			// The tags hold the pricing-list index, and onClick subtracts purchaseCount from it to
			// find the row.
			purchaseItem.llPurchaseLayout.setTag(i);
			purchaseItem.rbItem.setTag(i);
			
			//ll_purchase_layout
			this.llPurchaseLayout.addView(purchaseItem);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With purchaseCount 2, a tag of 3 unchecks every row, checks row 1 and sets
			// nChoiceIndex to 3.
			int tag = (Integer) view.getTag();

			for (int i = 0; i < purchaseItemType1Array.size(); i++) {
				purchaseItemType1Array.get(i).rbItem.setChecked(false);
				purchaseItemType1Array.get(i).rbItem.setChecked(false);
			}

			purchaseItemType1Array.get(tag-purchaseCount).rbItem.setChecked(true);
			nChoiceIndex = tag;
        }
    };
}
