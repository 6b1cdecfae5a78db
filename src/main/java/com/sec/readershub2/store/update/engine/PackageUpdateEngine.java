/*
 * Checks in the background whether a newer build of the client package exists, and offers the
 * matching dialog. start stores the context and handler and launches an UpdateCheckApps thread.
 * That thread builds a query from the installed version, model name, SDK level and telephony
 * codes, reads the XML reply, parses it to a result code, and signals the handler with message
 * 1111 or 1112. updatePopup and latestPopup post the update or up-to-date dialog on that same
 * handler and clear their flags when it closes, so start must have run before either is called.
 */
package com.sec.readershub2.store.update.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ExternalActivityControlUtil;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.signin.engine.TelephonyEngine;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PackageUpdateEngine {

    /**
     * Set only by start. Both runnables and their listeners read these fields, so posting a popup
     * before start throws NullPointerException.
     */
    private Context mContext;
    private Handler mHandler;

    /**
     * Each popup flag is raised when its popup is posted and cleared when the user closes it. The
     * code here only ever clears mCheckUpdate.
     */
    public boolean mIsUpdatePopup = false;
    public boolean mIsLatestPopup = false;
    public boolean mCheckUpdate = false;

    /**
     * Resets the three flags, which their initializers already set to false. The context and
     * handler stay null until start.
     */
    public PackageUpdateEngine() {
        mIsUpdatePopup = false;
        mIsLatestPopup = false;
        mCheckUpdate = false;
    }

    /**
     * Package whose installed version is reported as appInfo and whose id is passed as GUID to the
     * store app on update.
     */
    public static final String RH_CLIENT_PACKAGE = "com.sec.readershub";
    public static final String DBG_TAG = "PackageUpdate";
    public static final String APP_CHECK_URL = "http://hub.samsungapps.com/product/appCheck.as";

    // test pd setting
    public static final String PD_TEST_PATH = "/sdcard/";
    /**
     * When a file with this name exists under PD_TEST_PATH, the check sends pd=1.
     */
    public static final String PD_TEST_FILE_NAME = "go_to_andromeda.test";

    /**
     * Returns at once. The network check runs on a new UpdateCheckApps thread that receives only
     * the context and handler, not this engine, so it cannot change the popup flags.
     */
    public void start(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        // The cast requires the application object to be a CommonApplication, otherwise it throws
        // ClassCastException. Here it is only used to log isUpdated.
        CommonApplication app = (CommonApplication) context.getApplicationContext();

        if (Log.V_ENABLED)
            Log.v("RH20", "app.isUpdated:" + app.isUpdated);
        UpdateCheckApps appsCheck = new UpdateCheckApps(context, handler);
        appsCheck.start();
    }

    /**
     * Posts the updatePopup field, not this method, so the dialog is built and shown on the
     * handler's looper thread.
     */
    public void updatePopup() {
        mIsUpdatePopup = true;
        mHandler.post(updatePopup);
    }

    /**
     * Same pattern as updatePopup, for the dialog saying the installed version is current.
     */
    public void latestPopup() {
        mIsLatestPopup = true;
        mHandler.post(latestPopup);
    }



    /**
     * Builds the update dialog. Back and Cancel both decline the update and return to the
     * bookshelf, while OK opens the store app and then also goes to the bookshelf.
     */
    Runnable updatePopup = new Runnable() {

        @Override
        public void run() {
            Dialog alertDlg = new RHAlertBuilder(mContext).setTitle(mContext.getString(R.string.notice)).setMessage(mContext.getString(R.string.new_version_install)).setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back acts like Cancel: it clears the pending flags, also resets
                    // app.isUpdated, and opens the bookshelf with the extra STORE=1. Returning
                    // false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        CommonApplication app = (CommonApplication) mContext.getApplicationContext();
                        mIsUpdatePopup = false;
                        app.isUpdated = false;
                        mCheckUpdate = false;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.putExtra("STORE", 1);
                        ExternalActivityControlUtil.gotoActivity("com.sec.readershub.bookshelf.view.main.activity.BookShelfActivity", i, mContext);
                    }
                    return false;
                }
            }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Unlike Back and Cancel, OK leaves app.isUpdated unchanged.
                    mIsUpdatePopup = false;
                    mCheckUpdate = false;

                    Intent intent = new Intent();
                    // Targets the store app by explicit class name and passes directcall=true plus
                    // the client package as GUID.
                    intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                    intent.putExtra("directcall", true);

                    intent.putExtra("GUID", "com.sec.readershub");
                    // NEW_TASK is required because mContext is a plain Context that may not be an
                    // Activity. CLEAR_TOP clears activities above an existing instance of the
                    // target.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // The bookshelf is opened right after the store app is launched, with the same
                    // STORE=1 extra used on the other paths.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.putExtra("STORE", 1);
                    ExternalActivityControlUtil.gotoActivity("com.sec.readershub.bookshelf.view.main.activity.BookShelfActivity", i, mContext);

                }

            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    CommonApplication app = (CommonApplication) mContext.getApplicationContext();
                    mIsUpdatePopup = false;
                    app.isUpdated = false;
                    mCheckUpdate = false;
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.putExtra("STORE", 1);
                    ExternalActivityControlUtil.gotoActivity("com.sec.readershub.bookshelf.view.main.activity.BookShelfActivity", i, mContext);
                    dialog.dismiss();
                }
            }).create();

            alertDlg.show();
        }

    };

    /**
     * Informational dialog for the case where no update is needed. Back or OK only dismiss it and
     * clear mIsLatestPopup, with no navigation.
     */
    Runnable latestPopup = new Runnable() {

        @Override
        public void run() {
            Dialog alertDlg = new RHAlertBuilder(mContext).setTitle(mContext.getString(R.string.notice)).setMessage(mContext.getString(R.string.st_lastest_ver_msg)).setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        mIsLatestPopup = false;
                    }
                    return false;
                }
            }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    mIsLatestPopup = false;
                }

            }).create();

            alertDlg.show();
        }

    };

    /**
     * Static nested thread, so it keeps its own context and handler references and none of the
     * engine's state. Its only output is a what-code sent to the handler.
     */
    private static class UpdateCheckApps extends Thread {

        Context mContext;
        Handler mHandler;

        public UpdateCheckApps(Context context, Handler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        public void run() {
            try {
                String appinfo = RH_CLIENT_PACKAGE + "@" + mContext.getPackageManager().getPackageInfo(RH_CLIENT_PACKAGE, 0).versionName;
                String deviceid = ModelUtil.getModelName();
                // The SDK level is sent as text, for example 19 becomes "19".
                String openapi = Integer.toString(Build.VERSION.SDK_INT); // android os version

                TelephonyEngine telephonyEngine = new TelephonyEngine();
                TelephonyDataVO telephoneData = telephonyEngine.getTelephonyData(mContext);
                if (Log.V_ENABLED)
                    Log.v(DBG_TAG, "Telephony Info status:" + telephoneData.operatorStatus + "/" + telephoneData.cscStatus);
                if (Log.V_ENABLED)
                    Log.v(DBG_TAG, "mcc/mnc/csc:" + telephoneData.mcc + "/" + telephoneData.mnc + "/" + telephoneData.csc);
                String mcc = telephoneData.mcc;
                String mnc = telephoneData.mnc;
                String csc = telephoneData.csc;

                // 테스트용 pd설정
                File testPdFile = new File(PD_TEST_PATH, PD_TEST_FILE_NAME);
                // pd stays empty unless the test file exists or DebugUtil.isUpdateEnable is set.
                // Either case gives "1", and the two branches differ only in their log message.
                String pd = "";
                if (testPdFile.exists()) {
                    if (Log.V_ENABLED)
                        Log.v(DBG_TAG, "pd test file or directory exist:" + testPdFile.getAbsolutePath());
                    pd = "1";
                } else if (DebugUtil.isUpdateEnable) {
                    if (Log.V_ENABLED)
                        Log.v(DBG_TAG, "pd debug.jason exist:" + testPdFile.getAbsolutePath());
                    pd = "1";
                }

                if (StringUtil.isEnable(DebugUtil.testDeviceName)) {
                    if (Log.V_ENABLED)
                        Log.v(DBG_TAG, "use device name in debug script old/new:" + deviceid + "/" + DebugUtil.testDeviceName);
                    deviceid = DebugUtil.testDeviceName;
                }

                if (StringUtil.isEnable(DebugUtil.testHttpHeaderClientVer)) {
                    if (Log.V_ENABLED)
                        Log.v(DBG_TAG, "use app ver in debug script old/new:" + appinfo + "/" + DebugUtil.testHttpHeaderClientVer);
                    appinfo = RH_CLIENT_PACKAGE + "@" + DebugUtil.testHttpHeaderClientVer;
                }

                // Values are appended exactly as they are. Example: SDK 19 with no pd override
                // ends the query with &openApi=19&pd=.
                String url = APP_CHECK_URL + "?appInfo=" + appinfo + "&deviceId=" + deviceid + "&mcc=" + mcc + "&mnc=" + mnc + "&csc=" + csc + "&openApi=" + openapi + "&pd=" + pd;

                if (Log.V_ENABLED)
                    Log.v(DBG_TAG, url);

                URL urlobj = new URL(url);
                // openConnection does not connect yet. getInputStream below performs the request
                // and throws IOException on failure, which the outermost handler catches.
                HttpURLConnection huc = (HttpURLConnection) urlobj.openConnection();
                if (huc != null) {
                    BufferedReader in = null;
                    try {
                    // read data
                    in = new BufferedReader(new InputStreamReader(huc.getInputStream()));
                    StringBuffer sb = new StringBuffer();
                    // Reads one char at a time until -1, decoding with the platform default
                    // charset, so the whole reply is held in memory before parsing.
                    while (true) {
                        int ch = in.read();
                        if (ch == -1)
                            break;
                        sb.append((char) ch);
                    }

                    if (Log.V_ENABLED)
                        Log.v(DBG_TAG, sb.toString());

                    // xml parsing
                    AppsUpdateSaxHandler saxhandler = new AppsUpdateSaxHandler();

                    try {
                        // Parsing from the buffered String lets the raw reply be logged first. Any
                        // exception from parsing or the checks below ends in 1112, whatever
                        // isReadersHubStart holds.
                        InputSource iss = new InputSource(new StringReader(sb.toString()));
                        saxhandler.parse(iss);

                        // test for update disable and enable
                        // 업데이트 무시 (테스트용 저장된 파일로 비교)
                        File fil2 = new File(DownloadUtil.DEFAULT_SDCARD + "/readershub_update_enable");
                        // The local override files are checked after parsing, so they replace the
                        // server's code. The enable file forces 2 and takes precedence; the
                        // disable file forces 1 only when the enable file is absent.
                        if (fil2.exists() == true) {
                            saxhandler.resultCode = 2;// MODULE_VERSION_UPDATE 2
                                                      // 강제업데이트
                                                      // 부분
                        } else {
                            File fil3 = new File(DownloadUtil.DEFAULT_SDCARD + "/readershub_update_disable");
                            if (fil3.exists() == true) {
                                saxhandler.resultCode = 1;
                                if (Log.V_ENABLED)
                                    Log.v(DBG_TAG, "update disable");
                            }
                        }

                        if (Log.V_ENABLED)
                            Log.v(DBG_TAG, "resultCode: " + saxhandler.resultCode);
                        // Only code 2 sends 1111. Code 1 and any other code send 1112 only while
                        // isReadersHubStart is true, so a check with no news stays silent
                        // otherwise.
                        if (saxhandler.resultCode == 2) {// MODULE_VERSION_UPDATE
                                                         // 2 강제업데이트
                            mHandler.sendEmptyMessage(1111); // update notice
                        } else if (saxhandler.resultCode == 1) { // SAME_VERSION

                            if (((CommonApplication) mContext.getApplicationContext()).isReadersHubStart) {
                                mHandler.sendEmptyMessage(1112); // latest version notice
                            }
                        } else {

                            if (Log.V_ENABLED)
                                Log.v("NFL", "mStartresultMsg = " + saxhandler.resultMsg);
                            if (((CommonApplication) mContext.getApplicationContext()).isReadersHubStart) {
                                mHandler.sendEmptyMessage(1112);
                            }
                        }
                    } catch (SAXException e) {
                        if (Log.V_ENABLED)
                            e.printStackTrace();
                        mHandler.sendEmptyMessage(1112);
                    } catch (ParserConfigurationException e) {
                        if (Log.V_ENABLED)
                            e.printStackTrace();
                        mHandler.sendEmptyMessage(1112);
                    } catch (Exception e) {
                        if (Log.V_ENABLED)
                            e.printStackTrace();
                        mHandler.sendEmptyMessage(1112);
                    }

                    } finally {
                        // The nested finally disconnects even when close throws. An IOException
                        // from close still reaches the outer catch and sends 1112.
                        try {
                            if (in != null)
                                in.close();
                        } finally {
                            huc.disconnect();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing client package, a malformed URL and connection or read failures all
                // send 1112 regardless of isReadersHubStart. Runtime exceptions outside the
                // parsing block are not caught and end the thread without any message.
                if (Log.V_ENABLED)
                    e.printStackTrace();
                mHandler.sendEmptyMessage(1112);
            } catch (MalformedURLException e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
                mHandler.sendEmptyMessage(1112);
            } catch (IOException e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
                mHandler.sendEmptyMessage(1112);
            }
        }
    }

}
