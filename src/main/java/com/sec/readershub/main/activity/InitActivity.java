/*
 * Startup screen that prepares the store before the reader library is loaded. onCreate reads
 * sign-in data from the launching intent. It clears server info, access data and cache when the
 * installed version differs from the one saved in a file, then starts an initialize engine. Both
 * the initialize and the splash engines are given responseHandler. The message code that arrives
 * there decides whether to show an error, start the splash load once, or finish with RESULT_OK.
 * Back presses end the whole process.
 */
package com.sec.readershub.main.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.main.library.engine.SplashEngine;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub2.store.common.engine.CheckSignInformation;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.main.view.MainProgressView;
import com.sec.readershub2.store.signin.engine.CommonXXXEngineManager;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InitActivity extends StatusSupportActivity implements IResultCodeManager, CheckSignInformation {

    /**
     * Log tag for the timing marks taken with PerformanceCheckHelper during startup.
     */
    public static final String PF_TAG = "LoadingPerformance";

    public static final String resultCode = "resultCode";

    private RHInitializeEngine mInitEngine;

    private SplashEngine mSplashEngine;

    private MainProgressView mainProgressView = null;

    /**
     * True only when a Samsung account exists on the device but is not signed in; decided in
     * onCreate and read through getIsFirstSignIn and setWaitingMsg.
     */
    public boolean isFirstSignUp = false;

    /**
     * Guards startSplash so the splash engine is created at most once; after it is set, a message
     * on the skipping network-status path finishes the activity instead.
     */
    public boolean isSplashStarted = false;

    /**
     * Non-null only from progressbarShow until its first dismissal; nulling it after dismiss keeps
     * the handler and finish from dismissing it twice.
     */
    private ProgressDialog progressViewMain;

    private EvergladesVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress dialog exists only when no store data is held yet. The result-code
        // branch of responseHandler and finish() dismiss it.
        StoreDataVO storeObj = StoreDataContainer.getStoreData();
        if (storeObj == null) {
            progressbarShow();
        }

        Intent intent = getIntent();
        // Absent string extras come back null and absent boolean extras false; these values are
        // passed on only in the Everglades login below.
        vo = new EvergladesVO();
        vo.AccessToken = intent.getStringExtra("AccessToken");
        vo.UserId = intent.getStringExtra("UserId");
        vo.Country = intent.getStringExtra("Country");
        vo.UniqueId = intent.getStringExtra("UniqueId");
        vo.Url = intent.getStringExtra("Url");
        vo.EG_Url = intent.getStringExtra("EG_Url");
        vo.ShopId = intent.getStringExtra("ShopId");
        vo.AppId = intent.getStringExtra("AppId");
        vo.RegisteredDevice = intent.getBooleanExtra("RegisteredDevice", false);
        vo.CachedDevice = intent.getBooleanExtra("CachedDevice", false);
        vo.EmailId = intent.getStringExtra("EmailId");

        PerformanceCheckHelper.reset();
        Log.v(PF_TAG, "InitActivit onCreate :" + PerformanceCheckHelper.getTiming());

        this.isFirstSignUp = false;

        // Decided before any engine is created with this activity, so getIsFirstSignIn already has
        // its answer.
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        if (opEngine.isExistSamsungAccount(this)) {

            if (!opEngine.isSignIn(this)) {
                this.isFirstSignUp = true;
            }
        }
        // Runs before initialization, so a version change clears server info, access data and
        // cache before any engine is started.
        checkStoreVersion();
        // Paired with the detach in finish.
        MessageBus.attach(this);

        // Everglades builds log in with the intent's credentials. Other builds use
        // processInitialize when a Samsung account exists and processHasNotAccout otherwise. Every
        // branch builds the engine with 10001, the same value the handler finishes on, and passes
        // responseHandler.
        if (CommonApplication.isEverglades) {
            this.mInitEngine = new RHInitializeEngine(this, 10001);
            this.mInitEngine.evergladesLogin(responseHandler, vo.AccessToken, vo.UserId, vo.Country, vo.UniqueId,
                    vo.Url, vo.EG_Url, vo.ShopId, vo.AppId, vo.RegisteredDevice, vo.CachedDevice, vo.EmailId);
        }
        else {
            boolean checkSamsungAccount = RHOperationEngine.getInstance().isExistSamsungAccount(this);

            if (checkSamsungAccount) {
                this.mInitEngine = new RHInitializeEngine(this, 10001);
                this.mInitEngine.processInitialize(responseHandler);
            }
            else {
                this.mInitEngine = new RHInitializeEngine(this, 10001);
                this.mInitEngine.processHasNotAccout(responseHandler);
            }
        }
    }

    private void progressbarShow() {
        // Themed through ContextThemeWrapper with the current dialog theme; outside touches do not
        // close it, leaving that to responseHandler or finish.
        progressViewMain = new ProgressDialog(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));

        progressViewMain.setCanceledOnTouchOutside(false);
        progressViewMain.setMessage(getResources().getString(R.string.contents_loading));
        progressViewMain.show();
    }

    /**
     * Keeps the installed versionName in .store_version under the app's files dir. A missing file,
     * a null buffer or a different stored text counts as a change. Then server info, access data
     * and cache are deleted and the current version is written. Example: the file holds 1.0 and
     * versionName is 1.1; the strings differ, so caches are cleared and the file is rewritten with
     * 1.1. If the package lookup fails, nothing is cleared or written.
     */
    private void checkStoreVersion() {
        boolean doUpdateCache = true;
        String path = getFilesDir().getAbsolutePath() + "/.store_version";
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String version = info.versionName;
        File file = new File(path);
        FileInputStream fis = null;
        if (file.exists()) {
            byte[] byteBuf = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized from available(), taken as the file's length, so one read is
                // meant to hold the whole stored version.
                int size = fis.available();
                byteBuf = new byte[size];
                // an empty buffer would make read() return 0 forever
                while (byteBuf.length > 0 && fis.read(byteBuf) != -1)
                    ;
            }
            catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e) {
                        if (Log.V_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (byteBuf != null) {
                // Decoded with the default charset, the same one version.getBytes() uses when the
                // file is written, so an unchanged version compares equal.
                String cmpVersion = new String(byteBuf);
                if (version.equals(cmpVersion)) {
                    doUpdateCache = false;
                }
                else {
                    doUpdateCache = true;
                }
            }
            else {
                doUpdateCache = true;
            }
        }
        else {
            doUpdateCache = true;
        }
        if (doUpdateCache) {
            CommonXXXEngineManager.delServerInfo(this);
            RHAccountEngine acEngine = new RHAccountEngine();
            acEngine.deleteAccess(this);
            SyncCacheProcessor.removeCache();

            FileOutputStream fos = null;
            try {
                // Opening without append truncates the file, so it holds only the current version.
                fos = new FileOutputStream(file);
                fos.write(version.getBytes());
            }
            catch (Exception e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                        if (Log.V_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Creates the splash engine at most once; it reports through the same responseHandler, so its
     * results come back into handleMessage.
     */
    private void startSplash() {
        Log.v(PF_TAG, "InitActivit startSplash() :" + PerformanceCheckHelper.getTiming());

        if (!isSplashStarted) {
            isSplashStarted = true;
            mSplashEngine = new SplashEngine(this, responseHandler);
            mSplashEngine.startInitLibrary();
        }
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so handleMessage can show dialogs and finish the activity.
     */
    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the result code; this local shadows the string constant field of
            // the same name.
            int resultCode = msg.what;
            Log.w("SamsungStore", "resultCode" + resultCode);
            // network statuses 0, 1002 and 100 skip the result code handling
            if (SystemStatusChecker.checkNetworkStatus() != 0
                    && SystemStatusChecker.checkNetworkStatus() != 1002
                    && SystemStatusChecker.checkNetworkStatus() != 100) {
                PopupCommonMessageView errorMsg = new PopupCommonMessageView(InitActivity.this);
                switch (resultCode) {
                // Codes 31 and 32 show an error dialog whose button only closes it, then reach
                // startSplash below; 36 only logs and also reaches startSplash.
                case 31:
                    Log.v(PF_TAG, "InitActivit RH_RESULT_LOAD_AVAILABLE_COUNTRIES_FAIL :"
                            + PerformanceCheckHelper.getTiming() + " RetCode :" + resultCode);
                    errorMsg.setMessage(R.string.service_error_msg);
                    new RHAlertBuilder(InitActivity.this).setTitle(R.string.error).setView(errorMsg)
                            .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case 32:
                    Log.v(PF_TAG, "InitActivit RH_RESULT_LOAD_STORE_FAIL :" + PerformanceCheckHelper.getTiming());
                    errorMsg.setMessage(R.string.service_error_msg);
                    new RHAlertBuilder(InitActivity.this).setTitle(R.string.error).setView(errorMsg)
                            .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case 36:
                    Log.v(PF_TAG, "InitActivit RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH :"
                            + PerformanceCheckHelper.getTiming() + " RetCode :" + resultCode);
                    break;
                // Returns early, skipping startSplash; finish() dismisses the progress.
                case 10001:
                    Log.v(PF_TAG, "InitActivit END_INIT :" + PerformanceCheckHelper.getTiming() + " RetCode :" + resultCode);
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    break;
                }
                // Reached for every code except 10001; the progress dialog closes once splash
                // loading has been asked to start.
                startSplash();
                if (progressViewMain != null) {
                    progressViewMain.dismiss();
                    progressViewMain = null;
                }
            }
            else if (!isSplashStarted) {
                startSplash();
            }
            else {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Each call to finish detaches from MessageBus and closes the progress dialog, so the dialog
     * does not outlive the activity window.
     */
    @Override
    public void finish() {
        MessageBus.detach(this);
        if (progressViewMain != null) {
            progressViewMain.dismiss();
            progressViewMain = null;
        }
        super.finish();
    }

    /**
     * Moves the task back, kills the package's background processes, then sends SIGKILL to this
     * process, so finish is never called on this path.
     */
    private void suicideApplication() {
        moveTaskToBack(true);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        am.killBackgroundProcesses(getPackageName());

        final int myPid = android.os.Process.myPid();
        android.os.Process.sendSignal(myPid, android.os.Process.SIGNAL_KILL);
    }

    /**
     * Back ends the whole process instead of returning to an earlier screen, even while
     * initialization is running.
     */
    @Override
    public void onBackPressed() {

        suicideApplication();
    }

    /**
     * Forwards only during a first sign-up and when mainProgressView is set; otherwise the text is
     * dropped.
     */
    public void setWaitingMsg(String msg) {
        if (isFirstSignUp && mainProgressView != null) {
            mainProgressView.setWaitingMsg(msg);
        }
    }

    @Override
    public boolean getIsFirstSignIn() {
        return this.isFirstSignUp;
    }

    /**
     * Delegates to setWaitingMsg, so the same first sign-up and view checks apply.
     */
    @Override
    public void setMessage(String string) {
        setWaitingMsg(string);
    }
}
