/*
 * Manages the signed-in user's device registrations with the server and keeps the shared
 * registered-device list that the settings screen displays. loadRegistDevice fills the container's
 * registDevices list in place and pads it with unregistered placeholder slots up to the size of
 * defaultDeviceImageRes. Registration and removal requests update and persist the user's
 * deviceRegist state, then call loadRegistDevice again so the list matches the server before the
 * caller's listener receives a result. Each request answers through a Handler made with the
 * default constructor, so replies arrive on the calling thread's Looper. Listeners receive 0 for
 * success, or a server or local code otherwise.
 */
package com.sec.readershub2.store.settings.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.ICommonConstantsManager;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsDeviceEngine implements IResultCodeManager, ICommonConstantsManager {

	/**
	 * Created lazily by getInstance; the private constructor leaves that method as the only way to
	 * get the engine.
	 */
	private static SettingsDeviceEngine instance = null;

	/**
	 * Image resource ids for device slots; its size is the slot limit used by getMaxDeviceSize,
	 * getDummyDevicesList and the padding in loadRegistDevice, and slot i uses entry i.
	 */
	private ArrayList<Integer> defaultDeviceImageRes = new ArrayList<Integer>();

	public static final SettingsDeviceEngine getInstance() {
		if (instance == null) instance = new SettingsDeviceEngine();
		return instance;
	}

	private SettingsDeviceEngine() {
	}

	public int getMaxDeviceSize() {
		return defaultDeviceImageRes.size();
	}

	/**
	 * Builds one unregistered, not-mine placeholder per slot image, and gives an empty list when
	 * there are no slot images.
	 */
	public ArrayList<RegistDeviceVO> getDummyDevicesList() {
		ArrayList<RegistDeviceVO> vos = new ArrayList<RegistDeviceVO>();

		for (int i = 0, size = defaultDeviceImageRes.size(); i < size; i++) {
			RegistDeviceVO vo = new RegistDeviceVO();
			vo.imageResourceID = defaultDeviceImageRes.get(i);
			vo.bRegist = false;
			vo.isMyDevice = false;
			vos.add(vo);
		}

		return vos;
	}

	/**
	 * User and device info are read from the shared container, so both must be set before this is
	 * called; the result goes into the container's list, not back to the caller.
	 */
	public void loadRegistDevice(final IDataLoadedManager listener) {
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "loadRegistDevice  process start");

		RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
		final UserInfo userInfo = dataInstance.getUserInfo();
		final DeviceInfo deviceInfo = dataInstance.getDeviceInfo();
		final ArrayList<RegistDeviceVO> registDevices = dataInstance.getRegistDevices();

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userInfo.userId);
		param.put("uniqueId", deviceInfo.uniqueId);

		RegistDeviceVOEngine.ContentsList engine = new RegistDeviceVOEngine.ContentsList();
		engine.request(param, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The shared list is emptied on every reply, so after a failure it stays empty and
				// any screen showing it sees no devices.
				registDevices.clear();

				int resultCode = msg.arg1;
				if (resultCode == 0) {
					// A success code with no payload is reported as 22 instead of 0.
					if (msg.obj == null) {
						Log.e("ReadersHubStore", "loadRegistDevice process failed");
						responseDataLoaded(listener, 22);
					} else {
						@SuppressWarnings("unchecked")
						ArrayList<RegistDeviceVO> temp = (ArrayList<RegistDeviceVO>) msg.obj;
						registDevices.addAll(temp);

						int size = registDevices.size();
						int limit = defaultDeviceImageRes.size();
						// Padding happens only when the server returned fewer devices than slots;
						// e.g. with 3 slots and one returned device that is not this one, a
						// placeholder for this device is inserted at index 0 with image 0, size
						// becomes 2, and the loop adds one empty slot with image 2, giving 3
						// entries.
						if (size < limit) {
							boolean bUnregist = true;
							for (RegistDeviceVO vo : registDevices) {
								if (vo.isMyDevice) {
									bUnregist = false;
									break;
								}
							}

							// Inserted only when no returned entry is flagged as this device, so
							// with a free slot the unregistered current device is listed first,
							// named by its deviceId.
							if (bUnregist) {
								RegistDeviceVO vo = new RegistDeviceVO();
								vo.imageResourceID = defaultDeviceImageRes.get(0);
								vo.bRegist = false;
								vo.isMyDevice = true;
								vo.deviceName = RHBaseDataContainer.getInstance().getDeviceInfo().deviceId;
								registDevices.add(0, vo);

								size += 1;
							}

							// Starts at the possibly bumped size, so each placeholder gets the
							// image that matches its position.
							for (int i = size; i < limit; i++) {
								RegistDeviceVO vo = new RegistDeviceVO();
								vo.imageResourceID = defaultDeviceImageRes.get(i);
								vo.bRegist = false;
								vo.isMyDevice = false;
								registDevices.add(vo);
							}
						}

						if (Log.V_ENABLED) Log.v("ReadersHubStore", "loadRegistDevice process done");
						responseDataLoaded(listener, 0);
					}
				} else {
					Log.e("ReadersHubStore", "loadRegistDevice resultCode : " + resultCode);
					responseDataLoaded(listener, resultCode);
				}
			}
		});
	}

	public void registDevice(final Context context, final IDataLoadedManager listener) {
		registDevice(context, listener, false);
	}

	// bForce : 기기등록 유무 상태값 상관없이 강제로 등록
	public void registDevice(final Context context, final IDataLoadedManager listener, boolean bForce) {
		// Returns 0 at once when already signed in and registered; these immediate replies call
		// the listener directly, so it must be non-null on these paths. bForce skips the cached
		// deviceRegist check and always sends the request.
		if (isRegistDevice(context)) {
			listener.onDataLoaded(0);
		} else {
			if (bForce) {
				this._registDevice(context, listener);
			} else {
				RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
				final UserInfo userInfo = dataInstance.getUserInfo();

				// deviceRegist holds the outcome of an earlier request: 0 sends a new request, 1
				// counts as registered, 2 and 3 replay the 3018 and 3019 results stored by
				// _registDevice, and any other value reports 1.
				switch (userInfo.deviceRegist) {
				case 0:
					this._registDevice(context, listener);
					break;
				case 1:
					listener.onDataLoaded(0);
					break;
				case 2:
					listener.onDataLoaded(3018);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "EableRegistDevice failed : registDevice cnt is full");
					break;
				case 3:
					listener.onDataLoaded(3019);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "EableRegistDevice failed : registed device limit is 5");
					break;
				default:
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "EableRegistDevice failed : deviceRegist is " + userInfo.deviceRegist);
					listener.onDataLoaded(1);
					break;
				}
			}
		}
	}

	/**
	 * Sends the registration request and maps its result onto deviceRegist, persisting it through
	 * RHAccountEngine so that later non-forced registDevice calls can answer from that stored
	 * state.
	 */
	private void _registDevice(final Context context, final IDataLoadedManager listener) {
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice  process start");

		RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
		final UserInfo userInfo = dataInstance.getUserInfo();
		final DeviceInfo deviceInfo = dataInstance.getDeviceInfo();

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceId", deviceInfo.deviceId);
		param.put("userId", userInfo.userId);
		param.put("uniqueId", deviceInfo.uniqueId);

		RegistDeviceVOEngine.RegistDevice engine = new RegistDeviceVOEngine.RegistDevice();
		engine.request(param, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int resultCode = msg.arg1;
				if (resultCode == 0) {
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice process done");

					userInfo.deviceRegist = 1;
					RHAccountEngine accEngine = new RHAccountEngine();
					accEngine.writeUserInfoWithoutSavedTime(context, userInfo);

					// After success the list is reloaded, and the reload's own code is what the
					// caller receives, so a failed reload reports failure even though registration
					// succeeded.
					loadRegistDevice(new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice resultCode : " + nResultCode);
							responseDataLoaded(listener, nResultCode);
						}
					});
				} else if (resultCode == 3018) {
					// Storing 2 or 3 makes later non-forced registDevice calls return the same
					// code without contacting the server.
					userInfo.deviceRegist = 2;
					RHAccountEngine accEngine = new RHAccountEngine();
					accEngine.writeUserInfoWithoutSavedTime(context, userInfo);

					if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice resultCode : " + resultCode);
					responseDataLoaded(listener, resultCode);
				} else if (resultCode == 3019) {
					userInfo.deviceRegist = 3;
					RHAccountEngine accEngine = new RHAccountEngine();
					accEngine.writeUserInfoWithoutSavedTime(context, userInfo);

					if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice resultCode : " + resultCode);
					responseDataLoaded(listener, resultCode);
				} else if (resultCode == 3021) {
					// For 3021 the list is still refreshed, but the caller receives 3021 whatever
					// the reload returns.
					loadRegistDevice(new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							if (Log.V_ENABLED) Log.v("ReadersHubStore", "loadRegistDevice resultCode : " + nResultCode);
							responseDataLoaded(listener, 3021);
						}
					});
				} else {
					// Any other code leaves deviceRegist unchanged.
					Log.e("ReadersHubStore", "registDevice resultCode : " + resultCode);
					responseDataLoaded(listener, resultCode);
				}
			}
		});
	}

	/**
	 * Removes the device identified by deviceSeq, sent as a string; uniqueId comes from the
	 * container's EvergladesVO, not from DeviceInfo as in the other requests.
	 */
	public void unregistDevice(final Context context, final long deviceSeq, final IDataLoadedManager listener) {
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "removeDevice  process start");

		RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
		final UserInfo userInfo = dataInstance.getUserInfo();
		final DeviceInfo deviceInfo = dataInstance.getDeviceInfo();
		final EvergladesVO egVO = dataInstance.getEvergladesVO();
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("deviceSeq", String.valueOf(deviceSeq));
		param.put("userId", userInfo.userId);
		param.put("deviceId", deviceInfo.deviceId);
		param.put("uniqueId", egVO.UniqueId);

		RegistDeviceVOEngine.RemoveDevice engine = new RegistDeviceVOEngine.RemoveDevice();
		engine.request(param, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int resultCode = msg.arg1;
				if (resultCode == 0) {
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "removeDevice process done");

					// Resetting to 0 lets the next registDevice call send a new request; the
					// caller then receives the reload's result.
					userInfo.deviceRegist = 0;
					RHAccountEngine accEngine = new RHAccountEngine();
					accEngine.writeUserInfoWithoutSavedTime(context, userInfo);

					loadRegistDevice(new IDataLoadedManager() {
						@Override
						public void onDataLoaded(int nResultCode) {
							if (Log.V_ENABLED) Log.v("ReadersHubStore", "registDevice resultCode : " + nResultCode);
							responseDataLoaded(listener, nResultCode);
						}
					});
				} else {
					Log.e("ReadersHubStore", "removeDevice resultCode : " + resultCode);
					responseDataLoaded(listener, resultCode);
				}
			}
		});
	}

	public boolean isRegistDevice(Context context) {
		// The initial value is overwritten on every path: the result is true only when signed in
		// and deviceRegist equals 1.
		boolean result = true;

		RHOperationEngine opEngine = RHOperationEngine.getInstance();
		RHBaseDataContainer dataInstance = RHBaseDataContainer.getInstance();
		final UserInfo userInfo = dataInstance.getUserInfo();

		if (opEngine.isSignIn(context)) {
			if (userInfo.deviceRegist == 1) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 기본 method
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	private void responseDataLoaded(IDataLoadedManager listener, int nResultCode) {
		// Lets the asynchronous paths accept a null listener and drop the result.
		if (listener != null) {
			listener.onDataLoaded(nResultCode);
		}
	}
}
