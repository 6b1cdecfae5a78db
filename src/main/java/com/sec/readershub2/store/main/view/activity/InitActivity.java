/*
 * Start-up screen that shows a progress view, clears cached server, account and sync data when the
 * installed version name differs from the one saved in a private file, and then starts an
 * RHInitializeEngine. The engine reports back through responseHandler, using the message's what
 * field as a result code. Sign-in failures show a dialog whose button kills the process through
 * suicideStore; load failures show a dialog and leave the screen open; two codes are ignored; any
 * other code is returned to the caller and the activity finishes. isFirstSignUp, set in onCreate,
 * decides whether waiting messages sent in through setMessage are shown.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CheckSignInformation;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.ExtMsgEngine;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.main.view.MainProgressView;
import com.sec.readershub2.store.signin.engine.CommonXXXEngineManager;
import com.sec.readershub2.store.update.engine.PackageUpdateEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InitActivity extends StatusSupportActivity implements IResultCodeManager, CheckSignInformation {
    /**
     * Extra key for the result Intent; inside handleMessage it is shadowed by the local
     * resultCode, so the key has to be written as InitActivity.resultCode.
     */
    public static final String resultCode = "resultCode";
    private ProgressView progressViewMain;
    private RHInitializeEngine mInitEngine;
    private PackageUpdateEngine packageUpdate = null;
    private MainProgressView mainProgressView = null;
    /**
     * True only when a Samsung account exists on the device but the app is not signed in; it gates
     * setWaitingMsg.
     */
    public boolean isFirstSignUp = false;
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = msg.what;
            Log.w("SamsungStore", "resultCode" + resultCode);
            // While the status checker reports the network as off or either timeout, the message
            // is dropped: no dialog, no result and no finish, so the progress view stays up.
            if (SystemStatusChecker.checkNetworkStatus() != SystemStatusChecker.STAT_OFF_NETWORK && SystemStatusChecker.checkNetworkStatus() != SystemStatusChecker.POP_TIMEOUT_API && SystemStatusChecker.checkNetworkStatus() != SystemStatusChecker.POP_NETWORK_TIMEOUT) {
                PopupCommonMessageView v = new PopupCommonMessageView(InitActivity.this);
                switch (resultCode) {
                    // All four sign-in failure codes share one dialog; pressing done ends the
                    // whole process instead of returning a result.
                    case RH_RESULT_NULL_AUTHCODE:
                    case RH_RESULT_NULL_ACCESSTOKEN:
                    case RH_RESULT_NULL_ACCOUNTINFO:
                    case RH_RESULT_REQUEST_AUTHCODE_TIMEOUT:
                        v.setMessage(R.string.fail_signin);
                        new RHAlertBuilder(InitActivity.this).setTitle(R.string.fail_signin).setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                InitActivity.this.suicideStore();
                            }
                        }).show();
                        return;
                    // The dialog only dismisses itself; the activity and its progress view stay,
                    // and since back is disabled the user stays on this screen.
                    case RH_RESULT_LOAD_AVAILABLE_COUNTRIES_FAIL:
                        v.setMessage(R.string.service_error_msg);
                        new RHAlertBuilder(InitActivity.this).setTitle(R.string.error).setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    case RH_RESULT_LOAD_STORE_FAIL:
                        v.setMessage(R.string.service_error_msg);
                        new RHAlertBuilder(InitActivity.this).setTitle(R.string.error).setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    // These codes end handling with no dialog and no result.
                    case RH_RESULT_SUICIDE:
                    case RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH:
                        return;
                    // Every other code counts as finished: the store visit is reported when the
                    // message engine exists, the code goes back as the resultCode extra with
                    // RESULT_OK, and the activity finishes.
                    default:
                        ExtMsgEngine extMsgEngine = ExtMsgEngine.getInstance();
                        if (extMsgEngine != null) {
                            extMsgEngine.VisitStore();
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(InitActivity.resultCode, msg.what);
                        InitActivity.this.setResult(RESULT_OK, resultIntent);
                        InitActivity.this.finish();
                        // The progress view is dismissed after finish() and the field cleared, so
                        // a second message does not dismiss it again.
                        if (InitActivity.this.progressViewMain != null) {
                            InitActivity.this.progressViewMain.dismiss();
                            InitActivity.this.progressViewMain = null;
                            return;
                        }
                        return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The bit is ORed in so private flags already on the window are kept, and the attributes
        // are written back to apply it.
        lp.privateFlags |= 2048;
        getWindow().setAttributes(lp);
        if (Log.V_ENABLED) {
            Log.v("SamsungStore", "InitActivity onCreate");
        }
        // Shown before any work starts; only the default result branch dismisses it.
        this.progressViewMain = ProgressView.show(this);
        this.isFirstSignUp = false;
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        if (opEngine.isExistSamsungAccount(this) && !opEngine.isSignIn(this)) {
            this.isFirstSignUp = true;
        }
        // Runs before the engine is created, so stale server info and access data are gone before
        // initialization reads them.
        checkStoreVersion();
        boolean checkSamsungAccount = RHOperationEngine.getInstance().isExistSamsungAccount(this);
        if (CommonApplication.isEverglades) {
            if (checkSamsungAccount) {
                this.mInitEngine = new RHInitializeEngine(this, 10001);
            } else {
                this.mInitEngine = new RHInitializeEngine(this, 10001);
            }
        } else if (checkSamsungAccount) {
            this.mInitEngine = new RHInitializeEngine(this, 10001);
            this.mInitEngine.processInitialize(this.responseHandler);
        } else {
            this.mInitEngine = new RHInitializeEngine(this, 10001);
            this.mInitEngine.processHasNotAccout(this.responseHandler);
        }
    }

    // Clears cached server and account data when the stored app version differs from the installed one.
    private void checkStoreVersion() {
        // If getFilesDir() returns null, the path stays empty, the file does not exist and the
        // version counts as changed; writing it then fails and is only logged.
        String filePath = "";
        if (getFilesDir() != null) {
            filePath = getFilesDir().getAbsolutePath() + "/.store_version";
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // Without package info there is no version to compare, so nothing is cleared or
            // written.
            return;
        }
        String currVersion = packageInfo.versionName;
        File versionFile = new File(filePath);
        // A missing file, such as on first run, counts as a change.
        boolean changedVersion = !versionFile.exists();
        if (versionFile.exists()) {
            FileInputStream inputStream = null;
            byte[] buffer = null;
            try {
                try {
                    inputStream = new FileInputStream(versionFile);
                    // The buffer is sized by available(), the remaining byte count for a local
                    // file; a 5-byte file gives a 5-byte buffer filled by the first read, and the
                    // next read returns -1 and ends the loop.
                    buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) > 0) {
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            if (Log.V_ENABLED) {
                                e3.printStackTrace();
                            }
                        }
                    }
                    if (buffer != null) {
                        // The bytes are decoded with the default charset and must equal
                        // versionName exactly; any other content means a change.
                        String cmpVersion = new String(buffer);
                        if (currVersion.equals(cmpVersion)) {
                            changedVersion = false;
                        } else {
                            changedVersion = true;
                        }
                    } else {
                        changedVersion = true;
                    }
                } catch (IOException e4) {
                    if (Log.V_ENABLED) {
                        e4.printStackTrace();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e5) {
                            if (Log.V_ENABLED) {
                                e5.printStackTrace();
                            }
                        }
                    }
                    if (buffer != null) {
                        String cmpVersion2 = new String(buffer);
                        if (currVersion.equals(cmpVersion2)) {
                            changedVersion = false;
                        } else {
                            changedVersion = true;
                        }
                    } else {
                        changedVersion = true;
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e6) {
                        if (Log.V_ENABLED) {
                            e6.printStackTrace();
                        }
                    }
                }
                if (buffer != null) {
                    String cmpVersion3 = new String(buffer);
                    if (currVersion.equals(cmpVersion3)) {
                        changedVersion = false;
                    } else {
                        changedVersion = true;
                    }
                }
                throw th;
            }
        }
        // On a change, server info, account access and the sync cache are cleared first, and then
        // the current version is saved so the next launch finds a match and clears nothing.
        if (changedVersion) {
            CommonXXXEngineManager.delServerInfo(this);
            RHAccountEngine acEngine = new RHAccountEngine();
            acEngine.deleteAccess(this);
            SyncCacheProcessor.removeCache();
            FileOutputStream outputStream = null;
            try {
                try {
                    outputStream = new FileOutputStream(versionFile);
                    // Encoded with the same default charset used when reading, so an unchanged
                    // version compares equal next time.
                    outputStream.write(currVersion.getBytes());
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e7) {
                            if (Log.V_ENABLED) {
                                e7.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e8) {
                    if (Log.V_ENABLED) {
                        e8.printStackTrace();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e9) {
                            if (Log.V_ENABLED) {
                                e9.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Throwable th2) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e10) {
                        if (Log.V_ENABLED) {
                            e10.printStackTrace();
                        }
                    }
                }
                throw th2;
            }
        }
    }

    /**
     * Moves the task to the back, asks the system to kill the package's background processes, and
     * then sends SIGNAL_KILL to its own pid, so the process ends without finish() or onDestroy.
     */
    private void suicideStore() {
        moveTaskToBack(true);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
    }

    /**
     * Left empty so the back key cannot leave the screen during initialization.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The message is dropped unless the device is in the first sign-up case and a main progress
     * view is set.
     */
    public void setWaitingMsg(String msg) {
        if (this.isFirstSignUp && this.mainProgressView != null) {
            this.mainProgressView.setWaitingMsg(msg);
        }
    }

    /**
     * Reports the flag set in onCreate from the account and sign-in checks.
     */
    @Override
    public boolean getIsFirstSignIn() {
        return this.isFirstSignUp;
    }

    /**
     * Routed through setWaitingMsg, so the same first sign-up gating applies.
     */
    @Override
    public void setMessage(String string) {
        setWaitingMsg(string);
    }
}
