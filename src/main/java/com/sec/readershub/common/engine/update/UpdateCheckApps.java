/*
 * Checks a remote service for app updates on a background thread and reports the outcome through
 * Android handlers. run() builds a query URL from several values: this package's version, the
 * versions of two partner packages in one mode and region, the device model, the mobile country
 * and network codes, the sales code, the SDK level and a test-marker flag. It then reads the
 * response on a one-thread executor with a timeout. The response text lands in the shared buffer
 * field, a SAX handler parses it, and the parsed result code decides which message goes to
 * defaultSettingHandler or which activity starts. mMode, set in the constructor to SETTING or
 * SPLASH, steers nearly every branch, and closeDialog dismisses the optional progress dialog at
 * most once.
 */
package com.sec.readershub.common.engine.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.defaultsettings.AppsUpdateSaxHandler;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * defaultSettingHandler is created during construction, so its messages run on the Looper of the
 * constructing thread, while the network and parsing work in run() happens on this thread.
 */
public class UpdateCheckApps extends Thread {
    private final static String TAG = "UpdateCheckApps";

    private static final String APP_CHECK_URL = "http://hub.samsungapps.com/product/appCheck.as";

    /**
     * getPD reports "1" for the pd query parameter when a file exists at this path.
     */
    private final static String PD_TEST_PATH = "/sdcard/go_to_andromeda.test";
    /**
     * Value getPD returns when the marker file is absent or cannot be checked.
     */
    private final static String NULL_STRING = "0";
    public static final String PACKAGE_NAME_MAGAZINES = "com.zinio.samsung.android";
    public static final String PACKAGE_NAME_NEWS = "com.newspaperdirect.pressreader.android.samsung";

    
    private ProgressDialog mProgressDialog = null;
    Context mApplicationContext;
    Handler mHandler;
    Handler mSplashHandler; 
    int mMode;
    
    /**
     * msg and data are shared between run() and defaultSettingHandler for building EXCEPTION
     * messages that carry an "error_msg" string.
     */
    Message msg = null;
    Bundle data = null;
    /**
     * NetWorkThread fills this on the executor thread, and run() reads it only after future.get
     * returns without an exception.
     */
    StringBuffer buffer = null;
    /**
     * The builder and dialog are kept across messages, so a repeated popup reuses the builder
     * instead of creating a new one.
     */
    AlertDialog checkEndDialog = null;
    AlertDialog.Builder checkEndBuilder = null;
    
    // time of the last update check
    static public final String READERSHUB_PREFERENCE = "readinghub_preference";
    /**
     * Key under which run() stores System.currentTimeMillis() when a SETTING-mode check runs on a
     * European-region device.
     */
    static public final String PREF_UPDATE_CHECK_TIME = "update_check_time";
    
    /**
     * Only the application context is kept, so no Activity is retained by the thread; mode must be
     * SETTING or SPLASH for the branches in run() to act.
     */
    public UpdateCheckApps(Context c, Handler h, int mode) {
        mApplicationContext = c.getApplicationContext();
        mHandler = h;
        mMode = mode;
    }

    /**
     * Same as the other constructor, but the given progress dialog is dismissed by closeDialog
     * when the check ends or fails.
     */
    public UpdateCheckApps(Context c, Handler h, int mode,
            ProgressDialog _checkApps) {
        mApplicationContext = c.getApplicationContext();
        mHandler = h;
        mMode = mode;
        mProgressDialog = _checkApps;
    }
    
    public void setHandlerFromSplash(Handler splashHandler) {
        mSplashHandler = splashHandler; 
    }

    public void run() {
        HttpURLConnection conn = null;
        
        String urlString = null;
        String appinfo = null;
        PackageInfo magazineData;
        PackageInfo newsData;
        
        try {
            // appinfo starts as "package@versionName"; if this package cannot be found, the outer
            // NameNotFoundException catch handles it.
            appinfo = mApplicationContext.getPackageName() + "@"
                    + mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), 0).versionName;
            
            
            // mMode 0 is SETTING. Each partner package adds one more appInfo pair, and a package
            // that is not installed is sent as version "0.1" so the server still receives an entry
            // for it.
            if (mMode == 0 && CommonApplication.isDeviceRegionEurNPD) {
                /*==============================================================
                                 News app version
                ==============================================================*/
                
                try {
                    newsData = mApplicationContext.getPackageManager().getPackageInfo("com.newspaperdirect.pressreader.android.samsung", 0); 
                    appinfo += "&appInfo=com.newspaperdirect.pressreader.android.samsung@" + newsData.versionName;
                } catch(PackageManager.NameNotFoundException e) {
                    appinfo += "&appInfo=com.newspaperdirect.pressreader.android.samsung@0.1";
                }
                
                /*==============================================================
                         Magazine app version
                 ==============================================================*/
                try {
                    magazineData = mApplicationContext.getPackageManager().getPackageInfo("com.zinio.samsung.android", 0); 
                    appinfo += "&appInfo=com.zinio.samsung.android@" + magazineData.versionName; 
                } catch(PackageManager.NameNotFoundException e) {
                    appinfo += "&appInfo=com.zinio.samsung.android@0.1"; 
                }
                
            }
            
            String deviceid = ModelUtil.getModelName();
            
            if(Log.V_ENABLED) {
                Log.v(TAG, "MODEL : " + deviceid);
            }
            
            
            /*============================================================================ 
                                        MCC , MNC INFORMATION
              ===========================================================================*/
            String mcc = null;
            String mnc = null;
            
            TelephonyManager tel = (TelephonyManager) mApplicationContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            String operator = null;
            
            // With no SIM, the registered network's operator code is used; otherwise the SIM's
            // operator code is used.
            if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                operator = tel.getNetworkOperator();
            } else {
                operator = tel.getSimOperator();
            }
            
            // An empty operator string triggers one more query using the same rule.
            if (operator.length() == 0) {
                if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    operator = tel.getNetworkOperator();
                } else {
                    operator = tel.getSimOperator();
                }
            }


            // The first three characters are the country code and the rest the network code: for
            // "45005" the country code is "450" and the network code is "05". The check is skipped
            // while the SIM state is unknown.
            if (operator != null && operator.length() != 0
                    && tel.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
                
                try {
                    mcc = operator.substring(0, 3);
                    mnc = operator.substring(3);
                } catch (StringIndexOutOfBoundsException exception) {
                    mcc = mnc = null;
                    
                    if(Log.V_ENABLED) {
                        Log.v(TAG, "[WARNING!!!!] operator = " + operator); 
                    }
                    
                    msg = new Message();
                    data = new Bundle();
                    data.putString("error_msg", exception.getMessage());
                    msg.what = EXCEPTION;
                    msg.setData(data);

                    defaultSettingHandler.sendMessage(msg);
                }
            }
            
            
            String csc = CommonApplication.deviceSalesCode;
            String openapi = Integer.toString(Build.VERSION.SDK_INT);
            // getPD returns "1" when the marker file exists and "0" otherwise.
            String pd = getPD();
            
            // The result has the form
            // appCheck.as?appInfo=pkg@ver[&appInfo=...]&deviceId=...&mcc=...&mnc=...&csc=...&openApi=...&pd=...;
            // a null country or network code becomes an empty value.
            urlString = APP_CHECK_URL.concat("?appInfo=") + appinfo +
                    "&deviceId=" + deviceid + 
                    "&mcc=" + (mcc == null ? "" : mcc) +
                    "&mnc=" + (mnc == null ? "" : mnc) + 
                    "&csc=" + csc + 
                    "&openApi=" + openapi + 
                    "&pd=" + pd;
            
            if(Log.V_ENABLED) {
                Log.v(TAG, "urlString = " + urlString); 
            }
            
            
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            
            // In SETTING mode a missing connection is reported as SETTING_EXCEPTION; in SPLASH
            // mode nothing is reported.
            if (conn == null) {
                if(mMode == SETTING) {
                    defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                    closeDialog();
                }
            } else {
                
                /**
                 * 1. make message for handle in handler
                 * 2. set parameter (appinfo, deviceid ... )
                 * 3. open connection
                 * 4. get result message from server
                 * 5. parse results with SAX-parser (AppsUpdateSaxHandler class)
                 * 6. if resultCode == OK -> execute samsung apps(Update)
                 */

                conn.setConnectTimeout(30000);
                // Both socket timeouts are 30000 ms, the same budget future.get uses below.
                conn.setReadTimeout(30000);
                
                boolean isSetting = false;
                
                // isSetting is true only in SETTING mode on a European-region device; it is passed
                // to the SAX handler, and the check time is committed before any network read.
                if(mMode == SETTING && CommonApplication.isDeviceRegionEur) {
                    // check time update
                    long time = System.currentTimeMillis();
                    SharedPreferences sp = mApplicationContext.getSharedPreferences(READERSHUB_PREFERENCE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putLong(PREF_UPDATE_CHECK_TIME, time);
                    edit.commit();
                    isSetting = true;
                }
                
                // input to string
                NetWorkThread network = new NetWorkThread(conn);
                
                // block another thread
                LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(1);
                // One core thread and a task queue of capacity one. shutdown() right after submit
                // lets the submitted read finish but refuses new tasks, so the pool thread ends
                // once the read completes.
                ExecutorService threadExecutor =
                        new ThreadPoolExecutor(1,1,500,TimeUnit.MILLISECONDS,taskQueue);
                Future<?> future = threadExecutor.submit(network);
                threadExecutor.shutdown();
                
                // TimeOut blocking for long time call
                try {
                    // 10 * 3000 = 30000 ms. Each catch returns early, so the buffer is never
                    // parsed after a failed or interrupted read; the outer finally still closes
                    // the dialog.
                    future.get(10 * 3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "InterruptedException in checkUpdateApps()" + e);
                    
                    // SPLASH mode gives up silently; any other mode shows the network-error popup
                    // through SETTING_EXCEPTION.
                    if(mMode == SPLASH) {
                       
                        return;
                    }
                    else {
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                        return;
                    }
                    
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Log.e(TAG, "ExecutionException in checkUpdateApps()" + e);
                    
                    if(mMode == SPLASH) {
                        return;
                    }
                    else {
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                        return;
                    }
                    
                } catch (TimeoutException e) {
                    Log.e(TAG, "TimeoutException in checkUpdateApps()" + e);
                    // cancel(true) interrupts the pool thread, and disconnect closes the
                    // connection that the read may still be blocked on.
                    future.cancel(true);
                    conn.disconnect();
                    
                    if(mMode == SPLASH) {
                       
                        return;
                    }
                    else {
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                        return;
                    }
                }
                
                Log.e(TAG, "Success netWorking ");
                
                // isSetting tells the SAX handler whether this is the timestamped SETTING check.
                AppsUpdateSaxHandler handler = new AppsUpdateSaxHandler(mApplicationContext, isSetting);
                try {                   
                    // The text read by NetWorkThread is parsed from memory. Its resultCode and
                    // resultMsg are read once parse returns.
                    handler.parse(new InputSource(new StringReader(buffer.toString())));
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "result Code == " + handler.resultCode);        
                    }
                                        
                    // Result code 2: in SETTING mode the dialog closes and an activity starts; in
                    // SPLASH mode a SPLASH message may be sent.
                    if (handler.resultCode == 2) {
                        if (mMode == SETTING) {
                            closeDialog();

                            // The Runnable runs on the handler's thread. It clears the
                            // app-update-check setting before launching. FLAG_ACTIVITY_NEW_TASK is
                            // needed because startActivity is called on the application context
                            // rather than an Activity.
                            defaultSettingHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    SettingsManager.init(mApplicationContext.getApplicationContext())
                                            .setAppUpdateCheck(false);

                                    Intent intent = new Intent();
                                    intent.setClassName("com.sec.android.app.samsungapps",
                                            "com.sec.android.app.samsungapps.Main");

                                    // The extras tell the target activity it is a direct call and
                                    // identify this package through GUID.
                                    intent.putExtra("directcall", true);
                                    
                                    intent.putExtra("GUID",
                                          mApplicationContext.getApplicationContext().getPackageName());                                    
                                    
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mApplicationContext.startActivity(intent);

                                }
                            });

                            
                        } else if (mMode == SPLASH) {
                            // A SPLASH message is sent only while the app-update-check setting is
                            // false. The handler turns it into MSG_SKIPPED_SPLASHDIALOG for
                            // CommonApplication.
                            if ((!SettingsManager.init(mApplicationContext.getApplicationContext())
                                    .getAppUpdateCheck())) {
                                defaultSettingHandler.sendEmptyMessage(SPLASH);
                            }
                        }
                    }
                    else if (handler.resultCode == 1) {
                        // Result code 1 shows the SETTING popup in every mode except SPLASH.
                        if (mMode != SPLASH) {
                            defaultSettingHandler.sendEmptyMessage(SETTING);
                            closeDialog();
                        }
                    } else {
                        // Any other code shows the SETTING popup only in SETTING mode; the
                        // server's message is only logged.
                        if (mMode == SETTING) {
                            defaultSettingHandler.sendEmptyMessage(SETTING);
                            closeDialog();
                        }
                        
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "mStartresultMsg = " + handler.resultMsg);
                        }
                    }
                } catch (SAXException e) {
                    Log.e(TAG, "SAXException" + e);
                    if (mMode == SETTING)
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                } catch (ParserConfigurationException e) {
                    if (mMode == SETTING)
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);

                    Log.e(TAG, "ParserConfigurationException " + e.getMessage());
                } catch (WindowManager.BadTokenException e) {
                    if (mMode == SETTING)
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);

                    Log.e(TAG, "BadTokenException " + e.getMessage());
                } catch (SocketTimeoutException e) {
                    if (mMode == SETTING) {
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
                        closeDialog();
                    }
                    if(Log.V_ENABLED) {
                        Log.v(TAG, "SocketTimeoutException: 315");
                    }
                } catch (Exception e) {
                    if (mMode == SETTING)
                        defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);

                    Log.e(TAG, "Exception 318" + e.getMessage());
                } finally {
                    // This runs after a successful parse or a caught failure. It records the last
                    // update date as "v" followed by today's date in yyyy-MM-dd form.
                    closeDialog();
                    
                    String today = StringUtil.toFormatedDate(new Date(),
                            "yyyy-MM-dd");
                    
                    SettingsManager mSettingsManager = SettingsManager.init(mApplicationContext.getApplicationContext());
                    mSettingsManager.setLastUpdateDate("v" + today);
                }
                
                // The connection is released only on this path. An IOException from getInputStream
                // here falls to the outer IOException catch.
                conn.getInputStream().close();
                conn.disconnect();

                Log.e(TAG, "conn.disconnect();");

            }
        } catch (PackageManager.NameNotFoundException e) {
            // Each outer catch reports SETTING_EXCEPTION in SETTING mode only; SPLASH-mode
            // failures are just logged.
            if(mMode == SETTING)
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            Log.e(TAG, "NameNotFoundException " + e.getMessage());
        } catch (MalformedURLException e) {
            if(mMode == SETTING) 
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            Log.e(TAG, "MalformedURLException " + e.getMessage());
        } catch (WindowManager.BadTokenException e) {
            if(mMode == SETTING) 
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            Log.e(TAG, "BadTokenException " + e.getMessage());
        } catch (SocketTimeoutException e) {
            if(mMode == SETTING)
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            if(Log.V_ENABLED) {
                Log.v(TAG, "SocketTimeoutException: 349" + e.getMessage());
            }
        } catch(IOException e) {
            if(mMode == SETTING) 
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            Log.e(TAG, "IOException " + e.getMessage());
        } catch (Exception e) {
            if(mMode == SETTING) 
                defaultSettingHandler.sendEmptyMessage(SETTING_EXCEPTION);
            
            Log.e(TAG, "Exception 355" + e.getMessage());
        } finally {
            // closeDialog clears mProgressDialog after dismissing it, so calling it again here
            // after an inner call does nothing.
            closeDialog();
        }

    }
    
    /**
     * Dismisses the progress dialog once and drops the reference; with no dialog passed in, it
     * does nothing.
     */
    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * SETTING and SPLASH serve both as mMode values and as message codes. EXCEPTION and
     * SETTING_EXCEPTION are message codes only.
     */
    public final static int SETTING = 0;
    public final static int SPLASH = 1;
    public final static int EXCEPTION = 2;
    public final static int SETTING_EXCEPTION = 3;
    /**
     * These codes go to CommonApplication.sendEmptyMessage, not to defaultSettingHandler.
     */
    public final static int MSG_CLOSED_UPDATECHECK = 1000;
    public final static int MSG_STARTED_UPDATECHECK = 1001;
    public final static int MSG_SKIPPED_SPLASHDIALOG = 1002;
    
    /**
     * Receives the outcome messages from run() and the Runnable posted for result code 2. SETTING
     * codes show a popup, SPLASH codes notify CommonApplication, and EXCEPTION is rerouted
     * depending on mMode.
     */
    public Handler defaultSettingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SETTING:
            case SETTING_EXCEPTION: { 
                // With no default-setting Activity registered, nothing is shown.
                Activity act = CommonApplication.getPhoneDefaultSettingActivity();
                if (act == null) {
                    break;
                }

                String popMsg = act.getString(R.string.st_name_default_setting_new_version);   
                // SETTING uses the new-version text and SETTING_EXCEPTION uses the network-error
                // text, both under the update title.
                if (msg.what == SETTING_EXCEPTION) {
                    popMsg = act.getString(R.string.st_name_version_check_network_err);
                }
        
                try {
                    // The builder is created once per instance with the dialog theme; later
                    // messages only reset its title, message and OK button.
                    if (checkEndBuilder == null) {
                        checkEndBuilder = new AlertDialog.Builder(
                                new ContextThemeWrapper(act, ThemeSettingUtil.getDialogTheme()));
                    }
                    
                    checkEndBuilder
                       .setTitle(act.getString(R.string.st_name_update))
                       .setMessage(popMsg)
                       .setPositiveButton(act.getString(R.string.st_name_ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                           }
                        });
                        
                    
                    // The first popup is shown directly. If one is still showing, it is dismissed
                    // and a fresh one shown with the new text; if an earlier popup was closed,
                    // nothing new is shown.
                    if (checkEndDialog == null) {
                        checkEndDialog = checkEndBuilder.show();
    
                    } else if (checkEndDialog.isShowing()) {
                        checkEndDialog.dismiss();
                        checkEndDialog = checkEndBuilder.show();
                    }
                } catch (Exception e) {
                    msg = new Message();
                    data = new Bundle();
                    data.putString("error_msg", e.getMessage());
                    msg.what = EXCEPTION;
                    msg.setData(data);
                    
                    Log.e(TAG, e.getMessage());
                }
            } 
                break;
            // SPLASH arrives only from a result code 2 check while the app-update-check setting is
            // false.
            case SPLASH:
            	
            	CommonApplication.sendEmptyMessage(MSG_SKIPPED_SPLASHDIALOG);
            	
                break;

            case EXCEPTION:
                // A SPLASH-mode failure tells CommonApplication the check is closed; in other
                // modes the failure becomes the SETTING popup by re-sending SETTING to this
                // handler.
                if(mMode == SPLASH) {
                	CommonApplication.sendEmptyMessage(MSG_CLOSED_UPDATECHECK);
                } else {
                    defaultSettingHandler.sendEmptyMessage(SETTING);
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Returns "1" if the test marker file exists, otherwise "0".
     */
    private String getPD() {
        // Defaults to "0", so the result is "1" only when the marker file exists.
        String rtn_str = NULL_STRING;
        
        File file = new File(PD_TEST_PATH);
        
        try {
            if (file.exists()) {
                rtn_str = "1";
            }
        } catch (Exception e) {
            // Any exception from the existence check also yields "0".
            rtn_str = NULL_STRING;
        }

        return rtn_str;
    }
    
    /**
     * Runs inside the executor as a Runnable and writes into the outer instance's buffer field,
     * which run() reads after future.get.
     */
    class NetWorkThread extends Thread {
        HttpURLConnection con = null;
        BufferedReader in = null;
        
        public NetWorkThread() {; }
        
        public NetWorkThread(HttpURLConnection _con) {
            con = _con;
        }
        
        public void run() {
            try {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // A new StringBuffer is made for each read, so nothing from an earlier call
                // carries over.
                buffer = new StringBuffer();
                
                while (true) {
                    // The stream is read one character at a time until read returns -1 at end of
                    // stream.
                    int ch = in.read();
                    if (ch == -1)
                        break;
                    buffer.append((char) ch);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                
                // Wrapping the failure makes future.get throw ExecutionException, which run()
                // handles by returning early.
                throw new RuntimeException(e);
            } finally {
                try {
                    // The reader is closed whether the read succeeds or fails; a failure on close
                    // is only printed.
                    if(in != null)
                        in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
}
