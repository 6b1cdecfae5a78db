/*
 * Shows the confirmation body of a multi-select purchase or rental popup. It lists how many of the
 * chosen products can be bought, their total price, and a button that opens the list of products
 * that cannot be bought. The constructor keeps the selected product IDs and inflates the layout.
 * setPopupData must then be called: it stores the excluded products and the purchase type, which
 * the button's click listener reads later to build the secondary popup. Text and price formatting
 * depend on the purchase type and on whether the device is in the Korean region.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ContextUtil;
import com.sec.readershub2.store.common.model.RHConfig;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.payment.model.PurchaseProductInfo;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PopupSelectPurchaseView extends LinearLayout{
	private final String DBG_STR  = "PopupSelectPurchaseView";
	/**
	 * Products that cannot be bought or rented; setPopupData replaces it, and the click listener
	 * turns it into the list of titles.
	 */
	public ArrayList<PurchaseProductInfo> ExceptProductIdList;	
	TextView tvPurchaseInfo, tvPurchaseSubInfo ,tvTotalCnt, tvTotalPrice;
	Button btnExceptProduct;
	private Context context;
	/**
	 * Context used only for the adapter of the excluded-product list, so the list rows follow the
	 * black theme when it is on.
	 */
	private Context baseThemeContext = null;
	/**
	 * Selected product IDs passed to the constructor; setPopupData uses its size for the message,
	 * the count and the free/zero price choice, so it must not be null.
	 */
	private ArrayList<String> ProductIdList;
	int count = 0 ;
	int purchaseType = 0;
	NumberFormat numberFormat = NumberFormat.getInstance();
	
	PopupPurchaseEngine engine = null;
	
	public PopupSelectPurchaseView(Context context, ArrayList<String> ProductIdList) {
		super(context);
		this.context = context;		
		this.ProductIdList = ProductIdList;
		engine = new PopupPurchaseEngine(context);
		
		// Picks the theme context once, at construction, so later changes to the theme flag do not
		// reach this view.
		if(RHConfig.black_theme)
		{
			baseThemeContext = ContextUtil.getWrappingContextForBlackTheme(context);
		}
		else
		{
			baseThemeContext = context;
		}

		// Starts as an empty list so a button tap before setPopupData shows an empty popup instead
		// of failing on null.
		ExceptProductIdList = new ArrayList<PurchaseProductInfo>();		
		
		initLayout();
				
	}
	
	private void initLayout()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		inflater.inflate(R.layout.popup_select_purchase_view, this, true);	
		
		tvPurchaseInfo = (TextView)findViewById(R.id.tv_popup_select_purchase_info);
		tvPurchaseSubInfo = (TextView)findViewById(R.id.tv_popup_select_purchase_sub_info);
		tvTotalCnt = (TextView)findViewById(R.id.tv_popup_select_purchase_count);
		tvTotalPrice = (TextView)findViewById(R.id.tv_popup_select_purchase_price);
		btnExceptProduct = (Button)findViewById(R.id.btn_exception_product_view);
		btnExceptProduct.setOnClickListener(mClickListener);
	}
	
	
	
	/**
	 * Builds the texts in three steps: the info message, the visibility of the sub-info line and
	 * the button, and the count and price line; the four error-type values are only logged.
	 */
	public void setPopupData(Number totalPrice, ArrayList<PurchaseProductInfo> ExceptProductIdList, int purchaseType, int nPurchaseErrorType1, int nPurchaseErrorType2, int nPurchaseErrorType3 , int nPurchaseErrorType4 )
	{		
		this.ExceptProductIdList = ExceptProductIdList;
		this.purchaseType = purchaseType;
		if(Log.V_ENABLED) Log.v(DBG_STR, "nPurchaseErrorType1 = " + nPurchaseErrorType1);
		if(Log.V_ENABLED) Log.v(DBG_STR, "nPurchaseErrorType2 = " + nPurchaseErrorType2);
		if(Log.V_ENABLED) Log.v(DBG_STR, "nPurchaseErrorType3 = " + nPurchaseErrorType3);
		if(Log.V_ENABLED) Log.v(DBG_STR, "nPurchaseErrorType4 = " + nPurchaseErrorType4);


		String strPurchaseInfo = "";

		// For a purchase with 5 selected and 2 excluded, the message is the ment1 format filled
		// with (2, 5); with none excluded it is ment6; with nothing selected it is ment5. Any
		// other type leaves the message empty.
		if(purchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE)
		{

			if(ProductIdList.size() > 0){

			// The size checks are exclusive, so exactly one of the two messages is used for a
			// non-empty selection.
			if(ExceptProductIdList.size() >0)
			{
				String strTmp = (String)context.getText(R.string.purchase_select_popup_buy_new_ment1);
				strPurchaseInfo =  String.format(strTmp.toString(), ExceptProductIdList.size(), ProductIdList.size());
			}

			if(ExceptProductIdList.size() == 0)
			{
				strPurchaseInfo += context.getResources().getString(R.string.purchase_select_popup_buy_new_ment6);

			}

			}

			if(ProductIdList.size() == 0)
			{
				strPurchaseInfo += context.getResources().getString(R.string.purchase_select_popup_buy_new_ment5);
			}

		}
		else if (purchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE)
		{

			// Same three-way choice as the purchase branch, using the rental strings.
			if(ProductIdList.size() > 0)
			{

			if(ExceptProductIdList.size() >0){
				String strTmp = (String)context.getText(R.string.purchase_select_popup_rent_new_ment1);
				strPurchaseInfo =  String.format(strTmp.toString(), ExceptProductIdList.size(), ProductIdList.size());
			}


			if(ExceptProductIdList.size() == 0)
			{
				strPurchaseInfo += context.getResources().getString(R.string.purchase_select_popup_rent_new_ment6);
			}

			}


			if(ProductIdList.size() == 0)
			{
				strPurchaseInfo += context.getResources().getString(R.string.purchase_select_popup_rent_new_ment5);
			}

		}
		
		tvPurchaseInfo.setText(strPurchaseInfo);

		// The button appears whenever some products are excluded, even when nothing is selected;
		// in that case its label is not set here.
		if(ExceptProductIdList.size() > 0)	
		{
			if(ProductIdList.size() == 0){
				tvPurchaseSubInfo.setVisibility(View.GONE);
			}
			else
			if(purchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE)
			{				
				tvPurchaseSubInfo.setVisibility(View.GONE);
				btnExceptProduct.setText(context.getResources().getString(R.string.btn_buy_impossible_product_view));
			}
			else if(purchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE)	
			{
				tvPurchaseSubInfo.setVisibility(View.GONE);
				btnExceptProduct.setText(context.getResources().getString(R.string.btn_rent_impossible_product_view));					
			}			
			btnExceptProduct.setVisibility(View.VISIBLE);					
		}
		else
		{
			tvPurchaseSubInfo.setVisibility(View.GONE);
			btnExceptProduct.setVisibility(View.GONE);	
		}
		
		// In the Korean region the price is read as an int, so a fractional total such as 0.5
		// becomes 0 and is shown as free; other regions use the float value.
		if(CommonApplication.isDeviceRegionSimKor)
		{
			String strTmp = (String)context.getText(R.string.total_gwon);	
			String strTotalcnt = String.format(strTmp.toString(), ProductIdList.size());			
			tvTotalCnt.setText(strTotalcnt);	
			// A total of 0 or below sets nothing here, and the two checks below cover only a total
			// of exactly 0.
			if(totalPrice.intValue() > 0)
			{
				tvTotalPrice.setText(" " + CharaterConvertEngine.getCostString(totalPrice.intValue()));
			}
			// A zero total shows "free" when products are selected, and a zero amount with the
			// currency word when the selection is empty.
			if(totalPrice.intValue() == 0 && ProductIdList.size() >0)
			{
				tvTotalPrice.setText(" " + context.getResources().getString(R.string.free));	
			}
			else if(totalPrice.intValue() == 0 && ProductIdList.size() == 0)
			{
				tvTotalPrice.setText("0" + context.getResources().getString(R.string.won));
			}
		}
		else
		{
			String strTmp = (String)context.getText(R.string.total_gwon);	
			String strTotalcnt = String.format(strTmp.toString(), ProductIdList.size());			
			tvTotalCnt.setText(strTotalcnt);	
			// Same rules as the Korean branch, but the float value keeps cents, so 0.99 counts as
			// a cost and not as free.
			if(totalPrice.floatValue() > 0)
			{
				tvTotalPrice.setText(" " + CharaterConvertEngine.getCostString(totalPrice.floatValue()));
			}
			if(totalPrice.floatValue() == 0 && ProductIdList.size() >0)
			{
				tvTotalPrice.setText(" " + context.getResources().getString(R.string.free));
			}
			else if(totalPrice.floatValue() == 0 && ProductIdList.size() == 0)
			{
				// An empty selection shows a zero cost from the same formatter used for non-zero
				// prices, not the word "free".
				tvTotalPrice.setText(CharaterConvertEngine.getCostString(0));
			}
		}
	}
	
	private OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {		
			
			// Collects only the titles of the excluded products, in list order, as the rows of the
			// popup list.
			ArrayList<String> arrGeneral = new ArrayList<String>(); 
			String popTitle = "";
			for(int i =0; i < ExceptProductIdList.size(); i++){				
				arrGeneral.add(ExceptProductIdList.get(i).productTitle);
			}		
			
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
			// Inflated with no parent because the view is handed to the alert popup as its
			// content.
			ViewGroup mainView = (ViewGroup)inflater.inflate(R.layout.pop_puchase_except_list_view, null);
			
			ListView exceptProductView = (ListView)mainView.findViewById(R.id.lv_except_product_list);	
				
			// Built with the theme context so the row layout takes the black theme when it is on.
			ArrayAdapter<String> Adapter = new ArrayAdapter<String>(baseThemeContext, R.layout.pop_puchase_except_list_item, arrGeneral);
			exceptProductView.setAdapter(Adapter);

			// The title matches the button label set in setPopupData; for any other purchase type
			// it stays empty.
			if(purchaseType == PopupPurchaseEngine.SELECT_PURCHASE_TYPE)
			{
				popTitle = context.getResources().getString(R.string.btn_buy_impossible_product_view);				
			}
			else if (purchaseType == PopupPurchaseEngine.SELECT_RENTAL_TYPE)
			{
				popTitle = context.getResources().getString(R.string.btn_rent_impossible_product_view);				
			}
			
	    	// The single OK button's handler does nothing itself, so the popup only shows the
	    	// list.
	    	CustomPopupWinset.showAlertMessage(context, 2, popTitle, mainView, 
	    			new String[] { context.getResources().getString(R.string.btn_ok) }, 
	    			new OnPopupClickListenerWinset() {
						
						@Override
						public void onClick(CustomPopupWinset popup, int mPos) {
							switch (mPos) {
							case 0:								
															
								break;
							default:
								break;
							}
						}
					});
		}
	};
}
