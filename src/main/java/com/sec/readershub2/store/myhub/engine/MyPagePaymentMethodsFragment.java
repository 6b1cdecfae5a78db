/*
 * Shows the payment-methods page as a list that has a coupon section followed by a blank section,
 * and loads coupons into a shared container as soon as the fragment is created. A
 * reference-counted progress dialog stays up while loads and card removal are running. Adding a
 * coupon opens a popup and registers a handler with PopupHandlerDelegator that reloads coupons
 * when it gets a message whose what is 0. Card actions first show a popup, then ask for password
 * confirmation through startActivityForResult. The result comes back in onActivityResult and is
 * passed to the one callback held in confirmHandler.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CardVOEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.PopupHandlerDelegator;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.CardVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.view.PopupCardActivity;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.PopupCouponActivity;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.component.section.SectionAdapter;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.myhub.model.CouponVO;
import com.sec.readershub2.store.myhub.view.MyPagePaymentMethodsView;
import com.sec.readershub2.store.myhub.view.SectionHeaderView;
import com.sec.readershub2.store.payment.view.PopupDisclaimerView;

public class MyPagePaymentMethodsFragment extends Fragment implements IMyHubConstantsManager
{
	private MyPagePaymentMethodsView 	view;

	/**
	 * Created lazily by showProgress and dismissed only when progressCount drops to zero, so
	 * overlapping operations share one dialog.
	 */
	private ProgressView 				pv = null;
	private int 						progressCount = 0;
	
	private SectionAdapter 				sectionAdapter;
	
	private CouponDataLoadEngine		couponDataLoadEngine;
	private MyPageCardAdapter			cardAdapter;
	private VOContainer<CardVO>			cardDataContainer;
	
	private SectionHeaderView			vCardSectionHeader;
	private SectionHeaderView			vCouponSectionHeader;
	private MyPageCouponAdapter			couponAdapter;
	private VOContainer<CouponVO> 		couponDataContainer;
	/**
	 * Holds the callback for the single pending password confirmation, from confirmPassword until
	 * onActivityResult delivers the result and clears it.
	 */
	private Handler						confirmHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initActionBar();
		
		// The view must exist before initialize, because initialize attaches the section adapter
		// to view.lvList.
		view = new MyPagePaymentMethodsView(getActivity());

		// initialize creates the container and load engine that loadCouponData uses, so it must
		// run first.
		initialize();
		loadCouponData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Returns the view built in onCreate only when there is a parent container; with a null
        // container the fragment shows no UI.
        return container == null ? null : view;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Releases one progress count; the dialog closes only if that brings the count to zero or
		// below.
		dismissProgress();
	}
	
	private void showProgress()
	{
		// The count goes up even when the dialog already exists. For example, two overlapping
		// loads raise it to 2, so the first completion leaves the dialog showing and the second
		// closes it.
		progressCount++;
		
		if (pv == null)
		{
			try
			{
				pv = ProgressView.show(getActivity());
			}
			catch(Exception e)
			{
				if(Log.V_ENABLED){
					e.printStackTrace(); 
				}
			}
		}
	}
	
	private void dismissProgress()
	{
		if (pv != null)
		{
			try
			{
				// The count is decremented only while a dialog exists, so calls made after it has
				// been dismissed do not lower the count.
				progressCount--;
				if(progressCount<=0){
					pv.dismiss();
					pv = null;
				}
			}
			catch(Exception e)
			{
				if(Log.V_ENABLED){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initialize()
	{
		Context context = getActivity();
		
		// No password confirmation is pending at start.
		confirmHandler = null;
		
		sectionAdapter = new SectionAdapter(context);
		couponDataContainer = new VOContainer<CouponVO>();
		couponAdapter = new MyPageCouponAdapter(context, couponDataContainer);
		vCouponSectionHeader = new SectionHeaderView(context);
		vCouponSectionHeader.tvTitle.setText(getText(R.string.payment_coupon));
		vCouponSectionHeader.tvInfo.setText(getText(R.string.add_coupon));
		vCouponSectionHeader.vActionBtn.setContentDescription(getText(R.string.add_coupon));
		vCouponSectionHeader.vActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCoupon();
			}				
		});
		
		couponAdapter.setSectionHeaderView(vCouponSectionHeader);
		couponDataLoadEngine = new CouponDataLoadEngine(context);
		// Sections appear in the order they are added: coupons first, then the blank filler
		// section.
		sectionAdapter.addSection(couponAdapter);
		sectionAdapter.addSection(new SectionBlankAdapter(context));
		view.lvList.setAdapter(sectionAdapter);
	}
	
	private void initActionBar()
	{
		
	}
		
	private void loadCouponData()
	{
		if(Log.V_ENABLED){
			Log.v("Myhub", "loadCouponData");
		}
		
		showProgress();
		
		// ready for loading data.
		couponDataContainer.init();
		// The callback ignores nResultCode. It always releases the progress count and refreshes
		// the list, whether the load succeeded or failed.
		couponDataLoadEngine.loadData(couponDataContainer, new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int nResultCode) {
				dismissProgress();
				sectionAdapter.notifyDataSetChanged();
			}	
		});
	}
	
	private void loadCardData()
	{
	}

	private void addCoupon()
	{
		// Registers this handler with the shared delegator before opening the coupon popup. Only
		// what 0 triggers a coupon reload; any other value is ignored.
		PopupHandlerDelegator.getInstance().setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg != null){
					switch(msg.what)
					{
					case 0:
						loadCouponData();
						break;
					}
				}
			}});
		PopupCouponActivity.showPopup(getActivity());
	}
	
	
	private void addCard()
	{
		PopupHandlerDelegator.getInstance().setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg != null){
					switch(msg.what)
					{
					case 0:
						loadCardData();
						break;
					}
				}
			}});
		
		Context context = getActivity();
		
		PopupDisclaimerView popupView = new PopupDisclaimerView(context);
		// The disclaimer popup has a single OK button at position 0. Pressing it starts password
		// confirmation, and only a RESULT_OK outcome opens the card popup with true.
		CustomPopupWinset.showAlertMessage(context,  2, 
				getString(R.string.disclaimer), 
				popupView, 
				new String[] { getString(R.string.btn_ok) }, 
				new OnPopupClickListenerWinset() {
					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						switch(mPos) 
						{
						case 0:
							confirmPassword(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if(msg.what == Activity.RESULT_OK) {
										PopupCardActivity.showPopup(getActivity(), true);
									}								
								}
							});
							break;
						}
					}
				});   
	}
		
	private void changeCreditCard()
	{
		PopupHandlerDelegator.getInstance().setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg != null){
					switch(msg.what)
					{
					case 0:
						loadCardData();
						break;
					}
				}
			}});
		
		Context context = getActivity();
		
		PopupCommonMessageView popupView = new PopupCommonMessageView(context);
		popupView.setMessage(R.string.change_credit_card_message);
		
		// The buttons are Cancel at position 0 and Change at position 1. Only Change goes on to
		// password confirmation, after which the card popup opens with false.
		CustomPopupWinset.showAlertMessage(context,  2, 
				getString(R.string.change), 
				popupView, 
				new String[] { getString(R.string.cancel), getString(R.string.change) }, 
				new OnPopupClickListenerWinset() {
					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						if(mPos == 1) {
							confirmPassword(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if(msg.what == Activity.RESULT_OK) {
										PopupCardActivity.showPopup(getActivity(), false);
									}								
								}
							});
						}
					}
		});						
	}
	
	private View.OnClickListener cardCtrlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.vMyPageCardCtrlChange:
				
				break;
				
			case R.id.vMyPageCardCtrlRemove:
				
				break;
			}
		}
	};
	
	private void removeCreditCard()
	{
		Context context = getActivity();
		PopupCommonMessageView popupView = new PopupCommonMessageView(context);
		popupView.setMessage(R.string.remove_credit_card_message);
		
		CustomPopupWinset.showAlertMessage(context,  2, 
				getString(R.string.remove), 
				popupView, 
				new String[] { getString(R.string.cancel), getString(R.string.remove) }, 
				new OnPopupClickListenerWinset() {
					@Override
					public void onClick(CustomPopupWinset popup, int mPos) {
						// Only the Remove button at position 1 proceeds. The card is removed only
						// after the password is confirmed with RESULT_OK.
						if(mPos == 1) {
							confirmPassword(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if(msg.what == Activity.RESULT_OK)
									{										
										doRemoveCreditCard();
									}								
								}
							});
						}
					}
		});		
	}
	
	private void doRemoveCreditCard()
	{
		// The progress shown here is released in the callback whatever result comes back.
		showProgress();
		CardVOEngine.RemoveCard engine = new CardVOEngine.RemoveCard();
		engine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgress();
				
				// The result code arrives in msg.arg1. Codes other than 0 and 5201 end silently,
				// with no reload and no toast.
				int resultCode = msg.arg1;
				
				// 5201: no card registered, treated as already removed
				if (resultCode == 0
						|| resultCode == 5201) {
					loadCardData();
					Toast.makeText(getActivity(), R.string.credit_card_remove, Toast.LENGTH_SHORT).show();
				}
			}
		});	
	}
	
	/**
	 * Query Samsung Account if exist , and show "Confirm password Activity" to user.
	 * @param hanlder
	 */
	private void confirmPassword(Handler hanlder)
	{
		Context context = getActivity();
		
		RHOperationEngine OpEngine = RHOperationEngine.getInstance();
		// With an account present, the handler is stored and answered later from onActivityResult.
		// Without one, it is called at once.
		if(OpEngine.isExistSamsungAccount(context)){
			confirmHandler = hanlder;
			Intent i = OpEngine.getConfrimSamsungAccountPasswordIntent();
			// The request code 10004 must match the case in onActivityResult, or the stored
			// handler is never called.
			startActivityForResult(i, 10004);
		}else{
			Log.d("Myhub", "Account is not exist");
			Message msg = new Message();
			// This what value is not Activity.RESULT_OK, so every caller's RESULT_OK check skips
			// the follow-up action.
			msg.what = 8;
			hanlder.handleMessage(msg);	
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Log.V_ENABLED){
			Log.v("Myhub", "onActivityResult");
		}
		switch(requestCode) 
		{
			case 10004:
				if(Log.V_ENABLED){
					Log.v("Myhub", "CONFIRMPW_CARD : " + resultCode);
				}
				switch(resultCode) {
					case Activity.RESULT_OK:
						if(Log.V_ENABLED){
							Log.v("Myhub", "Confirm password success");
						}
						break;
					default:
						Log.d("Myhub", "Confirm password fail");
						break;			
				}
				
				if(confirmHandler != null){
					Message msg = new Message();
					// The activity result code is passed on as msg.what, which is why callers
					// compare it with Activity.RESULT_OK.
					msg.what = resultCode;
					confirmHandler.handleMessage(msg);
					// Clearing the handler stops a later result from reaching a callback that has
					// already been answered.
					confirmHandler = null;
				}
				break;			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
}
