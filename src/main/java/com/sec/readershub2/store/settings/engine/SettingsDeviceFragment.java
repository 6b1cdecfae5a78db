/*
 * Shows the user's registered devices and lets the user register this device or release a
 * registered one. onCreate builds the view and starts loading the shared registered-device list
 * through SettingsDeviceEngine. Each load, registration or removal ends by rebuilding the list
 * adapter from that same list object, which the engine fills in place. Row buttons reach
 * onRegistDevice or onUnregistDevice through ctrlClickListener. Releasing takes three steps: a
 * confirmation popup, an external activity started for result with code 20002, then
 * doUnregistDevice from onActivityResult, with removeTargetVO carrying the chosen row across them.
 */
package com.sec.readershub2.store.settings.engine;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.IRHOperationManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.settings.view.SettingsDeviceItemView;
import com.sec.readershub2.store.settings.view.SettingsDeviceView;

import java.util.ArrayList;

public class SettingsDeviceFragment extends Fragment implements ISettingsConstantsManager, IRHOperationManager {

	/** 필수 변수 */
	private boolean                   bInProcessing;
	/**
	 * Same list object as the container's registDevices, which the engine clears and refills, so
	 * refresh shows whatever the last load left there.
	 */
	private ArrayList<RegistDeviceVO> arDeviceItems;
	private SettingsDeviceView        view;
	public Button btnHelp;
	private View footerView;

	/**
	 * Row picked in the release popup, kept until the release activity returns; cleared at the
	 * start of each onUnregistDevice call.
	 */
	private RegistDeviceVO removeTargetVO;

	private MenuItem loginItem;
	private MenuItem registItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new SettingsDeviceView(getActivity());
		// The view must exist before loading starts, because the load callback's refresh sets the
		// adapter on its list.
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;

		// With no container nothing is returned, so the fragment shows no view.
		if (container == null) {
			Log.d(LOG_TAG, "SettingsDeviceFragment container is null");
		} else
			contentView = view;

		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Matches the request code used when starting the release activity; any result other
			// than RESULT_CANCELED, e.g. RESULT_OK, goes on to release removeTargetVO.
			case 20002 :
				if (resultCode == Activity.RESULT_CANCELED) {
					Log.d(LOG_TAG, "release device canceled");
				} else if (removeTargetVO != null) doUnregistDevice(removeTargetVO);
				else {
					Log.d(LOG_TAG, "removeTargetVO is null");
				}

				break;
			default :
				break;
		}
	}

	private void loadData() {
		if (Log.V_ENABLED) Log.v(LOG_TAG, "loadData");

		RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
		arDeviceItems = dataInstance.getRegistDevices();
		// Emptied before the request so stale entries are not shown; when the user is not signed
		// in it stays empty and refresh is not called.
		arDeviceItems.clear();

		final Context context = getActivity();
		final SettingsDeviceEngine deviceEngine = SettingsDeviceEngine.getInstance();
		RHOperationEngine opEngine = RHOperationEngine.getInstance();

		if (opEngine.isExistSamsungAccount(context) && opEngine.isSignIn(context)) {
			final ProgressView pv = ProgressView.show(context);

			deviceEngine.loadRegistDevice(new IDataLoadedManager() {
				@Override
				public void onDataLoaded(int nResultCode) {
					pv.dismiss();

					if (Log.V_ENABLED) Log.v(LOG_TAG, "loadData result code : " + nResultCode);

					// refresh runs for every result code, so a failure shows the list as the
					// engine left it, which is empty after a server error.
					refresh();
				}
			});
		} else {
			Log.d(LOG_TAG, "loadData need signin");
		}
	}

	private void refresh() {
		// A new adapter is built on each call rather than updating the old one.
		SettingsDeviceAdapter adapter = new SettingsDeviceAdapter(getActivity(), arDeviceItems);
		adapter.setCtrlClickListener(ctrlClickListener);
		view.lvContent.setAdapter(adapter);
	}

	private void onRegistDevice(final RegistDeviceVO vo) {
		if (Log.V_ENABLED) Log.v(LOG_TAG, "onRegistDevice");

		/** 초기화 체크 */
		if (bInProcessing) {
			// bInProcessing is true only while a registration request is outstanding, so a second
			// tap during it is ignored.
			if (Log.V_ENABLED) Log.v(LOG_TAG, "In processing regist device");

			return;
		}

		if (vo.bRegist) {
			Log.d(LOG_TAG, "already regist device");

			return;
		}
		// 등록일때
		// 기기개수가 5개 이상이면 기기등록 시 토스트를 띄운다.
		final Context context = getActivity();
		RHOperationEngine engine = RHOperationEngine.getInstance();
		final SettingsDeviceEngine deviceEngine = SettingsDeviceEngine.getInstance();

		if (engine.isSignIn(context)) {
			// Registration goes ahead only for a signed-in user whose device is not yet
			// registered. The request is forced, so a stored deviceRegist state such as a previous
			// limit result does not block a retry.
			if (deviceEngine.isRegistDevice(context)) {
				Toast.makeText(context, getResources().getString(R.string.already_regist_device), Toast.LENGTH_SHORT).show();
			} else {
				bInProcessing = true;

				final ProgressDialog pd = ProgressDialog.show(context, "", getResources().getString(R.string.now_regist_device));

				deviceEngine.registDevice(context, new IDataLoadedManager() {
					@Override
					public void onDataLoaded(int nResultCode) {
						pd.dismiss();
						switch (nResultCode) {
							case 0 :
								Toast.makeText(context, getString(R.string.success_regist_device), Toast.LENGTH_SHORT).show();
								break;
							// The limit message is formatted with a fixed count of 5.
							case 3019 :
								String format = (String) context.getText(R.string.regist_device_limit);
								int limit = 5;
								String msg = String.format(format.toString(), limit);
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

								Log.d(LOG_TAG, "onRegistDevice regist_device_limit");
								break;
							default :
								Log.d(LOG_TAG, "registDevie failed. resultCode : " + nResultCode);
								break;
						}

						// Cleared for every result code before refreshing, so a failed request
						// does not block later attempts.
						bInProcessing = false;
						refresh();
					}
				}, true);
			}
		} else {
			/** 비 로그인일때 */
			Log.d(LOG_TAG, "registDevie need signin readershub server");

			return;
		}
	}

	private void onUnregistDevice(final RegistDeviceVO vo) {
		if (Log.V_ENABLED) Log.v(LOG_TAG, "onUnregistDevice");

		/** 초기화 체크 */
		removeTargetVO = null;
		// Returns while a registration is running, after removeTargetVO has already been cleared.
		if (bInProcessing) return;

		// 등록됨
		if (vo.bRegist) {
			final Context context = getActivity();
			Resources resource = context.getResources();
			String msg = String.format(resource.getString(R.string.want_to_unregist_device), vo.deviceName);

			PopupCommonMessageView view = new PopupCommonMessageView(context);
			view.setMessage(msg);

			String title = resource.getString(R.string.unregist_device);
			// The two buttons map to popup positions 0 (cancel) and 1 (release).
			CustomPopupWinset.showAlertMessage(context, 2, title, view,
					new String[] { resource.getString(R.string.cancel), resource.getString(R.string.unregist_device) },
					new OnPopupClickListenerWinset() {
						@Override
						public void onClick(CustomPopupWinset popup, int mPos) {
							switch (mPos) {
								case 0 :
									// button cancel
									break;
								// Position 1 stores the row in removeTargetVO before launching the
								// release activity, because that activity's result arrives later
								// in onActivityResult.
								case 1 :
									// button unregist
									removeTargetVO = vo;
									RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
									UserInfo userinfo = dataInstance.getUserInfo();
									DeviceInfo deviceinfo = dataInstance.getDeviceInfo();
									// Explicit intent to an activity in another app package, given
									// the current user and device ids; its result comes back with
									// request code 20002.
									Intent i = new Intent();
									i.setClassName("com.sec.readershub",
											"com.sec.readershub.bookshelf.view.main.activity.ReleaseDeviceRegistrationActivity");
									i.putExtra("userId", userinfo.userId);
									i.putExtra("deviceId", deviceinfo.deviceId);
									startActivityForResult(i, 20002);
									break;
							}
						}
					});
		} else {
			Log.d(LOG_TAG, "not regist device");

			return;
		}

	}

	private void doUnregistDevice(final RegistDeviceVO vo) {
		if (vo == null) {
			Log.d(LOG_TAG, "removeTargetVO is null");
			return;
		}

		final Context context = getActivity();
		RHOperationEngine engine = RHOperationEngine.getInstance();
		final SettingsDeviceEngine deviceEngine = SettingsDeviceEngine.getInstance();

		// Proceeds only when the account-existence check passes; sign-in is not checked here, and
		// bInProcessing is neither tested nor set.
		if (engine.isExistSamsungAccount(context)) {
			if (Log.V_ENABLED) Log.v(LOG_TAG, "doUnregistDevice seq : " + vo.deviceSeq);

			final ProgressDialog pd = ProgressDialog.show(context, "", getResources().getString(R.string.now_unregist_device));
			deviceEngine.unregistDevice(context, vo.deviceSeq, new IDataLoadedManager() {
				@Override
				public void onDataLoaded(int nResultCode) {
					pd.dismiss();
					switch (nResultCode) {
						case 0 :
							Toast.makeText(context, getResources().getString(R.string.success_unregist_device),
									Toast.LENGTH_SHORT).show();
							break;
						default :
							Log.d(LOG_TAG, "doUnregistDevice failed. resultCode : " + nResultCode);
							break;
					}

					// Refreshes after any result; on success the engine has already reloaded the
					// shared list.
					refresh();
				}
			});
		} else {
			/** 삼성계정이 존재하지 않을때 */
			Log.d(LOG_TAG, "doUnregistDevice need signin readershub server");

			return;
		}
	}

	/** 컨트롤 클릭 리스너 */
	private View.OnClickListener ctrlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only clicks whose view tag is a SettingsDeviceItemView are handled; its vo gives the
			// row's device, and the clicked view's id picks register or release.
			Object obj = v.getTag();
			if (obj instanceof SettingsDeviceItemView) {
				SettingsDeviceItemView view = (SettingsDeviceItemView) obj;
				RegistDeviceVO vo = view.vo;

				int clickedId = v.getId();

				if (clickedId == R.id.btn_settings_device_item_regist) {
					/** 등록 */
					onRegistDevice(vo);
				} else if (clickedId == R.id.btn_settings_device_item_unregist) {
					/** 등록해제 */
					onUnregistDevice(vo);
				}
			}
		}
	};

}
