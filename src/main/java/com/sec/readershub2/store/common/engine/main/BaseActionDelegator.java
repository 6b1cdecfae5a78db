/*
 * Runs a queue of account and device checks one after another, each reporting an int result
 * through IDataLoadedManager. The caller's listener gets the first non-zero result, or 0 when
 * every step passes. Callers clear the queue with startTransaction, queue steps with addAction,
 * then run them with commit. Each step calls back before the next one starts, so a step that opens
 * a popup pauses the chain until the user answers. A ProgressView stays up while steps run; popups
 * dismiss it, and it is dismissed again before the caller's listener hears the final result.
 */
package com.sec.readershub2.store.common.engine.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.settings.engine.SettingsDeviceEngine;
import com.sec.readershub2.store.settings.view.activity.SettingsDeviceActivity;

import java.util.ArrayList;
import java.util.Vector;

public class BaseActionDelegator implements IResultCodeManager {
    private final String LOG_TAG = "BaseAction";

    public static final int SIGN_IN = 1;
    public static final int CHK_SIGN_IN = 2;
    public static final int LOAD_DEVICE = 3;
    public static final int CHK_DEVICE = 4;

    /**
     * Used for the popups, the progress view, the account checks and starting
     * SettingsDeviceActivity.
     */
    private Context context;
    /**
     * Holds the sign-in dialog while it is shown; each button or back-key path that closes it sets
     * it back to null.
     */
    private AlertDialog mSignInPopup = null;
    /**
     * Null whenever no progress view is up; cleanUpProgressDialog resets it so showProgressDialog
     * makes a new one.
     */
    private ProgressView pv;
    private SettingsDeviceEngine deviceEngine;
    private RHOperationEngine opEngine;
    /**
     * Ordered queue of steps; commit runs it from index 0 and never empties it, so only
     * startTransaction clears it.
     */
    private Vector<ActionWorker> actionList;

    /**
     * The chain only moves on when doWork calls the given listener; 0 means go on, and any other
     * value ends the chain with that value.
     */
    interface ActionWorker {
        void doWork(IDataLoadedManager listener);
    };

    /**
     * Reports 0 when an account exists and is signed in, 1 when it exists but is signed out, and
     * 12 when isExistSamsungAccount is false; it never shows any UI.
     */
    private ActionWorker chkSigninAction = new ActionWorker() {
        @Override
        public void doWork(IDataLoadedManager l) {
            if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker chkSigninAction");

            if (opEngine.isExistSamsungAccount(context)) {
                if (opEngine.isSignIn(context)) {
                    l.onDataLoaded(0);
                } else {
                    l.onDataLoaded(1);
                }
            } else {
                l.onDataLoaded(12);
            }
        }
    };

    /**
     * Same checks as chkSigninAction, but a signed-out account opens the sign-in popup, and the
     * popup's buttons report the result later.
     */
    private ActionWorker signinAction = new ActionWorker() {
        @Override
        public void doWork(IDataLoadedManager l) {
            if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker signinAction");

            if (opEngine.isExistSamsungAccount(context)) {
                if (opEngine.isSignIn(context)) {
                    l.onDataLoaded(0);
                } else {
                    // samsungAccount exist.(Hub Login required)
                    popupSignin(l);
                }
            } else {
                //samsungAccount not exist.(Account app setting required)
                l.onDataLoaded(12);
            }
        }
    };

    /**
     * Uses the cached registered-device list in RHBaseDataContainer when it holds anything, and
     * then reports 0 without loading. The list is checked on every run, so while it stays empty
     * each run calls loadRegistDevice again and passes its result code on unchanged.
     */
    private ActionWorker loadDeviceAction = new ActionWorker() {
        @Override
        public void doWork(IDataLoadedManager l) {
            if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker loadDeviceAction");

            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            ArrayList<RegistDeviceVO> devices = instance.getRegistDevices();
            if (devices.isEmpty()) {
                deviceEngine.loadRegistDevice(new IDataLoadedManager() {
                    @Override
                    public void onDataLoaded(int nResultCode) {
                        l.onDataLoaded(nResultCode);
                    }
                });
            } else {
                l.onDataLoaded(0);
            }
        }
    };

    /**
     * Reports 0 at once when isRegistDevice is true; otherwise it tries to register the device and
     * reports the mapped outcome. CHK_DEVICE queues loadDeviceAction ahead of this step.
     */
    private ActionWorker chkDeviceAction = new ActionWorker() {
        @Override
        public void doWork(IDataLoadedManager l) {
            if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker chkDeviceAction");

            if (deviceEngine.isRegistDevice(context)) {
                l.onDataLoaded(0);
            } else {
                registDevice(l);
            }
        }

        // Maps registration results: 0 and 3021 both continue the chain as 0, while 3018 and 3019
        // first show a popup that later reports the same code. Any other code is passed on as it
        // is.
        private void registDevice(final IDataLoadedManager l) {
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            UserInfo userInfo = instance.getUserInfo();
            if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker registDevice : " + userInfo.deviceRegist);

            deviceEngine.registDevice(context, new IDataLoadedManager() {
                @Override
                public void onDataLoaded(int nResultCode) {
                    switch(nResultCode) {
                        case 0:
                            l.onDataLoaded(nResultCode);
                            break;
                        case 3018:
                            // registration refused: offer device management
                            popupDeviceManagement(l);
                            break;
                        case 3019:
                            // registration refused: show device limit notice
                            popupDeviceLimit(l);
                            break;
                        case 3021:
                            // treated as success
                            l.onDataLoaded(0);
                            break;
                        default:
                            l.onDataLoaded(nResultCode);
                            break;
                    }
                }
            }, true);
        }

    };

    /**
     * Fetches the shared device and operation engines once; the queue starts empty.
     */
    public BaseActionDelegator(Context context) {
        this.context = context;
        deviceEngine = SettingsDeviceEngine.getInstance();
        opEngine = RHOperationEngine.getInstance();
        actionList = new Vector<ActionWorker>();
    }

    /**
     * Returns null when no progress view is showing, which includes the time after each run has
     * ended.
     */
    public ProgressView getProgressView() {
        return pv;
    }

    /**
     * Returns false and queues nothing for an unknown type. The same worker objects are reused, so
     * adding a type twice runs its step twice. CHK_DEVICE queues two steps, loading the device
     * list before checking registration.
     */
    public boolean addAction(int type) {
        boolean rtn = true;

        switch(type) {
            case SIGN_IN:
                actionList.add(signinAction);
                break;
            case CHK_SIGN_IN:
                actionList.add(chkSigninAction);
                break;
            case LOAD_DEVICE:
                actionList.add(loadDeviceAction);
                break;
            case CHK_DEVICE:
                actionList.add(loadDeviceAction);
                actionList.add(chkDeviceAction);
                break;
            default:
                rtn = false;
                break;
        }

        return rtn;
    }

    /**
     * Call this before queuing a new set of steps, because commit leaves the queue as it was; a
     * second commit without it reruns the same steps.
     */
    public void startTransaction() {
        actionList.clear();
    }

    /**
     * With an empty queue the listener gets 0 at once and no progress view is shown.
     */
    public void commit(IDataLoadedManager listener) {
        if (!actionList.isEmpty()) {
            showProgressDialog();
            doWork(0, listener);
        } else {
            listener.onDataLoaded(0);
        }
    }

    /**
     * Walks the queue by recursion through callbacks: each step's listener calls doWork with the
     * next index on 0, or ends the run on any other code. Example with [loadDeviceAction,
     * chkDeviceAction]: index 0 loads the list and reports 0, then index 1 hits 3019 and the
     * caller gets 3019. Had index 1 reported 0, index 2 would equal the size and the caller would
     * get 0. The size is read at each step, so changing the queue during a run changes which steps
     * run.
     */
    private void doWork(final int workerIndex, final IDataLoadedManager listener) {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "doWork : " + actionList.size());

        if (workerIndex == actionList.size()) {
            invokeDataLoaded(listener, 0);
        } else {
            final int nextWorkerIndex = workerIndex + 1;
            ActionWorker worker = actionList.get(workerIndex);
            if (Log.V_ENABLED) Log.v(LOG_TAG, "do Action : " + workerIndex);

            worker.doWork(new IDataLoadedManager() {
                @Override
                public void onDataLoaded(int nResultCode) {
                    if (Log.V_ENABLED) Log.v(LOG_TAG, "onDataLoaded : " + nResultCode);
                    if (nResultCode == 0) {
                        doWork(nextWorkerIndex, listener);
                    } else {
                        invokeDataLoaded(listener, nResultCode);
                    }
                }
            });
        }
    }

    /**
     * Sets pv to null even when the view was not shown, so the next showProgressDialog always
     * creates a fresh one.
     */
    private void cleanUpProgressDialog() {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "cleanUpProgressDialog");

        if (null != pv && pv.isShown()) {
            pv.dismiss();
            if (Log.V_ENABLED) Log.v(LOG_TAG, "cleanUpProgressDialog dismiss");
        }
        pv = null;
    }

    /**
     * Does nothing when pv is already set, so repeated calls never stack views.
     */
    private void showProgressDialog() {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "showProgressDialog");

        if (pv == null) {
            pv = ProgressView.show(context);
        } else {
            if (Log.V_ENABLED) Log.v(LOG_TAG, "already exist progressDialog");
        }
    }

    /**
     * Dismisses the progress view first, so the caller's listener runs with no progress view up.
     */
    private void invokeDataLoaded(IDataLoadedManager listener, int nResultCode) {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "invokeDataLoaded : " + nResultCode);
        cleanUpProgressDialog();
        listener.onDataLoaded(nResultCode);
    }

    /**
     * Dismisses the progress view before showing the dialog. Sign In calls requireSamsungAccount
     * and passes its result to the chain, showing the progress view again on 0 because the chain
     * goes on. Cancel and the back key report 1, which ends the chain.
     */
    private void popupSignin(final IDataLoadedManager l) {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker popupSignin");

        cleanUpProgressDialog();

        Resources resource = context.getResources();
        PopupCommonMessageView view = new PopupCommonMessageView(context);
        view.setMessage(R.string.require_samsung_account_signin);

        mSignInPopup = new RHAlertBuilder(context)
                .setTitle(R.string.st_name_main_signin)
                .setView(view)
                .setPositiveButton(R.string.st_name_main_signin, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mSignInPopup = null;
                        RHOperationEngine.getInstance().requireSamsungAccount(context, new IDataLoadedManager() {
                            @Override
                            public void onDataLoaded(int nResultCode) {
                                if (nResultCode == 0) {
                                    showProgressDialog();
                                }
                                l.onDataLoaded(nResultCode);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mSignInPopup = null;
                        l.onDataLoaded(1);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            mSignInPopup = null;
                            l.onDataLoaded(1);
                        }
                        // Returns true for every key, so keys other than back are consumed without
                        // closing the dialog.
                        return true;
                    }
                })
                .show();
    }

    /**
     * The message is popup_regist_device filled with getMaxDeviceSize. Either button reports 3018
     * and so ends the chain. Only position 1, the device settings button, also opens
     * SettingsDeviceActivity, and that happens after the listener has run.
     */
    private void popupDeviceManagement(final IDataLoadedManager l) {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker popupDeviceManagement");

        cleanUpProgressDialog();

        Resources resource = context.getResources();
        PopupCommonMessageView view = new PopupCommonMessageView(context);

        String format = (String) context.getText(R.string.popup_regist_device);
        String msg = String.format(format.toString(), SettingsDeviceEngine.getInstance().getMaxDeviceSize());
        view.setMessage(msg);

        CustomPopupWinset.showAlertMessage(context,
                2,
                resource.getString(R.string.regist_device), view,
                new String[] {
                        resource.getString(R.string.cancel),
                        resource.getString(R.string.st_name_main_Device_settings)
                },
                new OnPopupClickListenerWinset() {
                    @Override
                    public void onClick(CustomPopupWinset popup, int mPos) {
                        if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker popupDeviceManagement mPos : " + mPos);

                        l.onDataLoaded(3018);

                        if (mPos == 1) {
                            Intent intent = new Intent(context, SettingsDeviceActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * The message is regist_device_limit filled with the fixed value 5; the single button reports
     * 3019, which ends the chain.
     */
    private void popupDeviceLimit(final IDataLoadedManager l) {
        if (Log.V_ENABLED) Log.v(LOG_TAG, "ActionWorker popupDeviceLimit");

        cleanUpProgressDialog();

        Resources resource = context.getResources();
        PopupCommonMessageView view = new PopupCommonMessageView(context);

        String format = (String) context.getText(R.string.regist_device_limit);
        String msg = String.format(format.toString(), 5);
        view.setMessage(msg);

        CustomPopupWinset.showAlertMessage(context,
                2,
                resource.getString(R.string.notice), view,
                new String[] {
                        resource.getString(R.string.btn_ok)
                },
                new OnPopupClickListenerWinset() {
                    @Override
                    public void onClick(CustomPopupWinset popup, int mPos) {
                        l.onDataLoaded(3019);
                    }
                });
    }
}
