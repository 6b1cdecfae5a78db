/*
 * Registers a coupon code behind a progress dialog and returns the outcome to the caller. When no
 * currency sign is cached, it signs in first, then loads store data, then registers; otherwise it
 * registers right away. Every path ends in couponRegist, which turns the numeric result into a
 * named message, sends it back with setResult and finishes the activity.
 */
package com.sec.readershub2.store.payment.engine;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;

public class CouponRegistrationActivity extends StatusSupportActivity {

	/**
	 * Holds the activity itself so the anonymous handlers and listeners can reach it.
	 */
	private Context mContext;
	public Intent intent;

	private CommonActionBarNew commonActionBar;
	private ActionBar actionBar;
	private View LogoBtn;

	private ProgressDialog progressView;
	/**
	 * Filled in initNetwork from the "intent_result_coupon_number" extra after it passes through
	 * AES.DC.
	 */
	public String couponNumber;
	/**
	 * Index from the "intent_result_indexer" extra, 0 when absent, handed to AES.getKey.
	 */
	public int AESKeyIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before any view is inflated so the custom action bar style applies.
		setTheme(R.style.Theme_ActionBarCustomTheme);

		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.privateFlags |= 0x800;
		getWindow().setAttributes(attributes);

		mContext = this;

		setContentView(R.layout.payment_coupon_main_view);
		// Runs after setContentView so the action bar belongs to the window that is now set up.
		initActionBar();

		// The dialog stays up until couponRegist dismisses it, once a registration result arrives or
		// sign-in or store data loading fails.
		progressbarShow();

		// Without store data the user must sign in first
		if (StoreDataContainer.getCurrencySign().equals("")) {
			couponSignIn();
		} else {
			initNetwork();
		}

		super.onCreate(savedInstanceState);
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		ColorDrawable cd = new ColorDrawable();
		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);

		setCustomActionBar(null);// Basic ActionBar
	}

	/**
	 * With null it builds a CommonActionBarNew, hides its search button and sets the coupons
	 * title; with a view it installs that view instead. In both cases the logo button on
	 * commonActionBar is wired to back navigation.
	 */
	public void setCustomActionBar(View view) {
		
		if (view == null) {
			commonActionBar = new CommonActionBarNew(this);
			commonActionBar.btnMainSearch.setVisibility(View.GONE);
			actionBar.setCustomView(commonActionBar);
			commonActionBar.actionBarTitle.setText(mContext.getString(R.string.books_coupons));
		} else {
			actionBar.setCustomView(view);
		}

		LogoBtn = commonActionBar.findViewById(R.id.btn_logo);
		LogoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the logo acts like the back key.
				onBackPressed();
			}
		});
	}

	/**
	 * Fetches store data after sign-in; on success it saves the data, loads the currency cache and
	 * starts registration, so the next check of the currency sign finds it set.
	 */
	private void requestCommonStoreData() {
		CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
		engine.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null result saves nothing and starts no registration; it is returned as a network
				// failure, -1, as NetworkEngine reports one.
				if (msg.obj != null) {
					StoreDataContainer.setStoreData(mContext, (StoreDataVO) msg.obj);
					StoreDataContainer.loadCurrencyCacheData(mContext);
					initNetwork(); // network
				} else {
					couponRegist(-1);
				}
			}
		});

	}

	/*************************************** Network *******************************************************/

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The registration result code arrives in arg1; for example, 7002 becomes the
			// expired-voucher message in couponRegist.
			int resultCode = Integer.valueOf(msg.arg1);
			couponRegist(resultCode);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The key index must be passed to AES.getKey before the coupon extra is run through AES.DC.
	 * The engine then posts its result to mHandler, which leads to couponRegist.
	 */
	public void initNetwork() {
		if (getIntent() != null) {
			AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
			AES.getKey(mContext, AESKeyIndex);
			couponNumber = AES.DC(getIntent().getExtras().getString(
					"intent_result_coupon_number"));
			CouponRegistrationEngine engine = new CouponRegistrationEngine(
					mContext, mHandler);
			engine.initnetwork(couponNumber);
		}
	}

	/**********************************************************************/
	private void progressbarShow() {
		progressView = new ProgressDialog(this);
		// Touches outside the dialog do not dismiss it, so the screen stays blocked until a result
		// arrives.
		progressView.setCanceledOnTouchOutside(false);
		progressView.setMessage(getResources().getString(
				R.string.contents_loading));
		progressView.show();
	}

	/**
	 * Maps the result code to a fixed name by exact match. For example, 0 gives the success name,
	 * 7004 gives the already-registered name, and 7005 or the -1 store-data failure both give the
	 * unknown-error name. The raw code becomes the activity result code, and the name goes into an
	 * extra after AES.EC.
	 */
	public void couponRegist(int resultCode) {
		// AES.setIndexValue runs before AES.EC, and the index from getIndexValue goes out with the
		// message under the same "intent_result_indexer" key that was read on input.
		AES.setIndexValue();
		Intent intent = new Intent();

		String errorMessage;

		if (resultCode == 0) {
			errorMessage = "EVERGLADES_RESULT_SUCCESS";
		} else if (resultCode == 5000) {
			errorMessage = "EVERGLADES_RESULT_USER_INFORMATION_NOT_FOUND";
		} else if (resultCode == 7001) {
			errorMessage = "EVERGLADES_RESULT_NOT_EXIST_VOUCHER_INFORMATION";
		} else if (resultCode == 7002) {
			errorMessage = "EVERGLADES_RESULT_EXPIRED_VOUCHER_DATE";
		} else if (resultCode == 7003) {
			errorMessage = "EVERGLADES_RESULT_INVALID_VOUCHER_CODE";
		} else if (resultCode == 7004) {
			errorMessage = "EVERGLADES_RESULT_ALREADY_REGISTERED_VOUCHER_CODE";
		} else if (resultCode == 7006) {
			errorMessage = "EVERGLADES_RESULT_ALREADY_USING_VOUCHER_CODE";
		} else if (resultCode == 7007) {
			errorMessage = "EVERGLADES_RESULT_COUNTRY_NOT_MATCHED";
		} else if (resultCode == 1301257) {
			errorMessage = "EVERGLADES_RESULT_UNAVAILABLE_IN_YOUR_COUNTRY";
		} else {
			errorMessage = "EVERGLADES_RESULT_UNKNOWN_ERROR";
		}

		if (errorMessage != null) {
			intent.putExtra("intent_result_errormessage",
					AES.EC(errorMessage));
			intent.putExtra("intent_result_indexer", AES.getIndexValue());
			setResult(resultCode, intent);
		}

		// The dialog is dismissed before finish so its window is not left attached to a finishing
		// activity.
		progressView.dismiss();
		finish();
	}

	/**
	 * Asks RHOperationEngine for account sign-in, with no registration popup, before any store
	 * data request.
	 */
	private void couponSignIn() {
		RHOperationEngine engine = RHOperationEngine.getInstance();
		engine.requireSamsungAccountNoRegistPopup(mContext, new IDataLoadedManager() {
			@Override
			public void onDataLoaded(int nResultCode) {
				// Only a zero sign-in result goes on to load store data; any other result makes no
				// request and returns that result.
				if (nResultCode == 0) {
					requestCommonStoreData();
				} else {
					couponRegist(nResultCode);
				}
			}
		});
	}

}
