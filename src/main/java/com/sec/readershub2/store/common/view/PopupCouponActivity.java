/*
 * Shows a coupon entry popup with four input blocks of four characters each, plus cancel and done
 * buttons, and registers the entered code with the server. Typing moves focus forward and turns
 * the done button on or off. Done joins the blocks into one code and sends it with the user id
 * through a registration engine. The reply handler either shows a success toast and closes, or
 * opens an error dialog whose OK button clears the fields. The static sCurrent lets a reply that
 * started before a rotation reach the recreated popup, and closing reports success or cancel
 * through PopupHandlerDelegator.
 */
package com.sec.readershub2.store.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.PopupHandlerDelegator;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.myhub.engine.MyHubCouponVOEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PopupCouponActivity extends StatusSupportActivity {
	/**
	 * Keys for saving the four block texts across recreation; SAVED_KEY holds a nested bundle with
	 * the four entries.
	 */
	private static String SAVED_KEY = "COUPON_NUMBER";
	private static String NUMBER_1 = "COUPON_1";
	private static String NUMBER_2 = "COUPON_2";
	private static String NUMBER_3 = "COUPON_3";
	private static String NUMBER_4 = "COUPON_4";

	private Context context;
	private InputCouponView mainView;
	/**
	 * Maximum length of each block, used both by the input filter and by the exact-length check in
	 * getCouponNumber.
	 */
	private final int COUPON_NUMBER_BLOCK_COUNT = 4;
	/**
	 * Used to join the blocks and then stripped out again, so the code sent to the server has no
	 * separators.
	 */
	private final String COUPON_NUMBER_BLOCK_TOKEN = "-";
	private AlertDialog mErrorDialog = null;
	/** The popup on screen. A rotation replaces it while a registration is pending. */
	private static PopupCouponActivity sCurrent = null;

	private View btnConfirm;
	private View btnCancel;

	/**
	 * Aliases for the four entries of vecCouponBlock, set by the InputCouponView constructor; they
	 * stay null until mainView is built in onCreate.
	 */
	public EditText etCouponNumber01 = null;
	public EditText etCouponNumber02 = null;
	public EditText etCouponNumber03 = null;
	public EditText etCouponNumber04 = null;

	/**
	 * The blocks in screen order; position i matches the index given to that block's
	 * CouponTextWatcher.
	 */
	public Vector<EditText> vecCouponBlock = null;

	/**
	 * Opens the popup as a new activity; the caller learns the outcome only through the
	 * PopupHandlerDelegator message sent by finishwork.
	 */
	public static void showPopup(Context context) {
		Intent intent = new Intent(context, PopupCouponActivity.class);
		context.startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// hidden private window flag
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		// Set right after super, so any registration reply that arrives from now on goes to this
		// instance and not to one destroyed by a rotation.
		sCurrent = this;
		Log.d("onCreate", "1111111111");
		getIntent().getExtras();
		mainView = new InputCouponView(this);
		setContentView(mainView);
		// Turns off the base class debug toast for server result codes, because this popup shows
		// its own messages.
		this.enableNetworkResultToast = false;
		// Order matters: mainView must exist before initActionBar adds the buttons to it, and
		// btnConfirm must exist before setButtonState uses it. With empty fields, the done button
		// starts disabled.
		initActionBar();
		setButtonState();

		// Restoring the text fires each block's watcher, which runs setButtonState again, so a
		// fully restored code turns the done button back on.
		if (savedInstanceState != null) {

			Bundle bundleTmp = savedInstanceState.getBundle(SAVED_KEY);
			if (bundleTmp != null) {
				etCouponNumber01.setText(bundleTmp.getString(NUMBER_1));
				etCouponNumber02.setText(bundleTmp.getString(NUMBER_2));
				etCouponNumber03.setText(bundleTmp.getString(NUMBER_3));
				etCouponNumber04.setText(bundleTmp.getString(NUMBER_4));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Bundle bundle = new Bundle();
		bundle.putString(NUMBER_1, etCouponNumber01.getText().toString());
		bundle.putString(NUMBER_2, etCouponNumber02.getText().toString());
		bundle.putString(NUMBER_3, etCouponNumber03.getText().toString());
		bundle.putString(NUMBER_4, etCouponNumber04.getText().toString());

		outState.putBundle(SAVED_KEY, bundle);
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points at this instance; if a newer popup has
		// taken over, that popup keeps receiving replies.
		if (sCurrent == this) {
			sCurrent = null;
		}
		// Dismissing the dialog here keeps its window from staying attached after the activity is
		// gone.
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		mErrorDialog = null;
		super.onDestroy();
	}

	/**
	 * Builds the cancel and done buttons in code and appends them after the four blocks in the
	 * same horizontal layout. Cancel reports failure and closes; done starts the registration.
	 */
	private void initActionBar() {
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishwork(false);
			}
		});
		Button confirm = new Button(this);
		confirm.setText(R.string.btn_done);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCoupon();
			}
		});
		btnCancel = cancel;
		btnConfirm = confirm;
		mainView.addView(btnCancel);
		mainView.addView(btnConfirm);
	}

	/**
	 * Enables done only when every block has at least one character.
	 */
	private void setButtonState() {
		boolean bEnable = mainView.isVaild();

		ViewControlUtil.setViewEnalbe(btnConfirm, bEnable, 0.5F);
	}

	/**
	 * Horizontal layout that holds the four blocks; they are added in its constructor, so they
	 * come before the buttons.
	 */
	private class InputCouponView extends LinearLayout
	{
		private int deviceWidth;
		private int deviceHeight;
		private int mEditHeigth;
		private int mEditWidth;
		private ResolutionUtil mResUtil;

		public InputCouponView(Context context) {
			super(context);
			vecCouponBlock = new Vector<EditText>();
			// Each block is capped at four characters by the LengthFilter and watched with its
			// position; width 0 with weight 1 splits the row evenly.
			for (int i = 0; i < 4; i++) {
				EditText block = new EditText(context);
				block.setFilters(new InputFilter[] { new InputFilter.LengthFilter(COUPON_NUMBER_BLOCK_COUNT) });
				block.addTextChangedListener(new CouponTextWatcher(i));
				vecCouponBlock.add(block);
				addView(block, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			etCouponNumber01 = vecCouponBlock.get(0);
			etCouponNumber02 = vecCouponBlock.get(1);
			etCouponNumber03 = vecCouponBlock.get(2);
			etCouponNumber04 = vecCouponBlock.get(3);
		}

		private class CouponTextWatcher implements TextWatcher
		{
			private int index;

			public CouponTextWatcher(int index)
			{
				this.index = index;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * When any block except the last reaches four characters, focus jumps to the next
			 * block; the last block never moves focus. Every change, including clearing, checks
			 * the done button again.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int size = vecCouponBlock.size();
				if (index >= 0 && index < size) {
					//마지막 블럭이 아니면..
					if (index < size - 1) {
						EditText etCurrent = vecCouponBlock.get(index);
						EditText etNext = vecCouponBlock.get(index + 1);

						if (etCurrent.getText().length() >= 4) {
							Log.d("addTextChangedListener", etCurrent.getText().length() + "222222222222222");
							etNext.requestFocus();
						}

					}
					setButtonState();
				}
			}
		}

		/**
		 * True only when all four blocks are non-empty. Lengths are not checked here, so a
		 * two-character block still enables done, and getCouponNumber then rejects that code.
		 */
		public boolean isVaild() {
			boolean result = false;

			if (!etCouponNumber01.getText().toString().isEmpty()
					&& !etCouponNumber02.getText().toString().isEmpty()
					&& !etCouponNumber03.getText().toString().isEmpty())
			{
				String num4 = etCouponNumber04.getText().toString();
				if (!num4.isEmpty())
				{
					Log.d("addTextChangedListener", num4 + "222222222222222");
					result = true;
				}
			}
			return result;
		}

		/**
		 * Returns null unless every block has exactly four characters. Otherwise the blocks are
		 * joined with '-' and the dashes are removed: 'ABCD','EFGH','IJKL','MNOP' gives
		 * 'ABCDEFGHIJKLMNOP'. The replace also removes any '-' typed inside a block.
		 */
		private String getCouponNumber() {
			StringBuffer sb = new StringBuffer("");
			for (EditText block : vecCouponBlock) {
				if (sb != null && sb.length() > 0) {
					sb.append(COUPON_NUMBER_BLOCK_TOKEN);
				}
				String temp = block.getText().toString();
				if (Log.V_ENABLED) {
					Log.v("test", "getCouponNumber length : " + block.getText().length());
				}
				if (temp.length() != COUPON_NUMBER_BLOCK_COUNT) {
					return null;
				} else {
					sb.append(temp);
				}
			}
			return sb.toString().replace(COUPON_NUMBER_BLOCK_TOKEN, "");
		}
	}

	/**
	 * A non-zero network status sends the request, but if getCouponNumber rejects the code,
	 * nothing is sent and no message appears. With status 0, the message for code -1
	 * (service_error_msg) is shown instead.
	 */
	private void addCoupon() {
		final int networkStatus = SystemStatusChecker.checkNetworkStatus();
		if (networkStatus != 0) {
			String strCouponNumber = this.mainView.getCouponNumber();
			if (strCouponNumber != null) {
				RHBaseDataContainer base = RHBaseDataContainer.getInstance();
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("userId", base.getUserInfo().userId);
				paramsMap.put("couponCode", strCouponNumber);
				// The progress view belongs to this instance, so only this instance dismisses it.
				final ProgressView pv = ProgressView.show(this);
				MyHubCouponVOEngine.CouponRegist engine = new MyHubCouponVOEngine.CouponRegist();
				engine.request(paramsMap, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The popup on screen takes the reply, also after a rotation replaced
						// this one, whose window and progress dialog are gone.
						final PopupCouponActivity target = sCurrent;
						// The reply is dropped when no popup is on screen, because sCurrent is
						// cleared when the last popup is destroyed.
						if (target == null) {
							return;
						}
						if (target == PopupCouponActivity.this) {
							pv.dismiss();
						}
						final int resultCode = msg.arg1;
						if (Log.V_ENABLED) {
							Log.v("ReadersHubStore", "addCoupon. resultCode : " + resultCode);
						}
						// The result code comes in arg1. A code of 0 shows a success toast and
						// closes with success. Any other code opens the error dialog on the
						// current popup, which stays open.
						int resId = getMessageResId(resultCode);
						if (resId != 0) {
							if (resultCode == 0) {
								Toast.makeText(target, resId, Toast.LENGTH_SHORT).show();
							} else {
								target.popupInvalidVoucherData(resultCode);
							}
						}
						if (resultCode == 0) {
							target.finishwork(true);
						}

					}

				});

			}

		} else {
			int resId = getMessageResId(-1);
			if (resId != 0) {
				Toast.makeText(PopupCouponActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps a result code to a message: 0 is success, 7002 is expired, 7004 and 7006 are already
	 * registered, any other non-negative code is a wrong coupon, and any negative code is a
	 * service error. For example, -1 from addCoupon gives service_error_msg.
	 */
	private int getMessageResId(int resultCode) {
		if (Log.V_ENABLED) {
			Log.v("test", "resultCode : " + resultCode);
		}
		int resId = 0;
		if (resultCode >= 0) {
			switch (resultCode) {
			case 0:
				resId = R.string.complete_regist_coupon;
				break;
			case 7002: // voucher expired.
				resId = R.string.voucher_expired;
				break;
			case 7004: // already registered voucher.
				resId = R.string.already_registered_coupon;
				break;
			case 7006:
				resId = R.string.already_registered_coupon;
				break;
			default:
				resId = R.string.wrong_coupon;
				break;
			}
		} else {
			resId = R.string.service_error_msg;
		}
		return resId;
	}

	/**
	 * Sends what = 0 for success or -1 for cancel, but only when the delegator has a handler, and
	 * then closes the popup in either case.
	 */
	private void finishwork(boolean bSuccess) {
		PopupHandlerDelegator delevator = PopupHandlerDelegator.getInstance();
		if (delevator.getHandler() != null) {
			Message msg = new Message();
			msg.what = bSuccess ? 0 : -1;
			delevator.sendMessage(msg);
		}
		finish();
	}

	/**
	 * Focuses the first block and empties all four; each clear fires that block's watcher, which
	 * leaves done disabled.
	 */
	private void initCouponTextData() {
		int index = 0;
		for (EditText et : vecCouponBlock) {
			if (index == 0)
				et.requestFocus();
			et.setText("");
			index++;
		}
	}

	/**
	 * Uses the same code-to-message mapping as getMessageResId for positive codes, and zero or
	 * negative codes show the service error. The dialog is kept in mErrorDialog so onDestroy can
	 * dismiss it; OK clears the input for another try.
	 */
	private void popupInvalidVoucherData(int resultCode) {
		PopupCommonMessageView popView = new PopupCommonMessageView(this);
		if (Log.V_ENABLED) {
			Log.v("ReadersHubStore", "popupInvalidVoucherData result code : " + resultCode);
		}
		if (resultCode > 0) {
			switch (resultCode) {
			case 7002: // voucher expired.
				popView.setMessage(R.string.voucher_expired);
				break;
			case 7004: // already registered voucher.
				popView.setMessage(R.string.already_registered_coupon);
				break;
			case 7006:
				popView.setMessage(R.string.already_registered_coupon);
				break;
			default:
				popView.setMessage(R.string.wrong_coupon);
				break;
			}
		} else {
			popView.setMessage(R.string.service_error_msg);
		}

		mErrorDialog = new AlertDialog.Builder(this).setTitle(R.string.error).setView(popView)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						initCouponTextData();
					}
				}).show();

	}
}
