/*
 * Ties content protection to the activity lifecycle: the secure window flag and MessageBus
 * attachment are set in onCreate, reading mode goes on in onStart and off in onStop, and each
 * onResume registers the USB and eject receiver as the model allows and checks the blacklist.
 * Every trigger ends in finish after a toast naming the reason; finishByResult also stops TTS and
 * raises finishByCaptureBlocker. Subclasses supply onPhoneCall and can set the pass flags, which
 * the lifecycle resets.
 */
package com.sec.readershub.common.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.ReadingModeUtil;
import com.sec.readershub.common.engine.captureblocker.CaptureBlockerEngine;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Base activity that blocks screen capture and finishes on USB connection,
 *        storage eject or a running black list application.
 */

public abstract class CaptureBlockerActivity extends AbstractCommonActivity implements ReadersHubMessages {

    private static final String MY_PACKAGE_NAME = "com.sec.readershub";
    /**
     * Read once per instance from ModelUtil; they decide which receivers onResume registers and
     * whether onPause must unregister.
     */
    private final boolean isOnUsbnSensor = ModelUtil.isUSBCheck();
    private final boolean isOnMicroSd = ModelUtil.isMicroSDCheck();
    private Context mContext;
    private ArrayList<String> mBlacklist = null;
    private boolean mPassUnblockCapture = false;
    private boolean mPassDisconnectMB = false;
    /**
     * Set only by finishByResult, so subclasses can tell a USB or storage finish from other ones,
     * including the blacklist finish.
     */
    protected boolean finishByCaptureBlocker = false; 
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate()");

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it is set
        // only when the model does not allow capture.
        if (!ModelUtil.isEnableCapture()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        mContext = this;
        MessageBus.attach(this); 
    }

    @Override
    protected void onStart() {
        super.onStart();

       ImageView dummyView = new ImageView(this);
       dummyView.setBackgroundColor(Color.TRANSPARENT);
       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
       this.addContentView(dummyView, params);
       dummyView.setVisibility(View.GONE);
       
        Log.i(TAG, "onStart()");
        ReadingModeUtil.enableReadingMode(mContext, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "onResume()");

        if (isOnUsbnSensor) {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current plug state at
            // once, and an activity resumed while on USB finishes straight away.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            this.registerReceiver(mBrRec, intentFilter);
        }

        if (isOnMicroSd) {
            IntentFilter sdFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
            // Media intents carry a file URI as data, and a filter without a matching scheme would
            // not receive them.
            sdFilter.addDataScheme("file");
            this.registerReceiver(mBrRec, sdFilter);
        }

        // Runs on every resume, so an app started while this one was in the background is caught
        // on return.
        runObserverForBlackListApp();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.i(TAG, "onPause()");

        if (isOnUsbnSensor || isOnMicroSd) {
            // One unregister removes the receiver from both filters, since both registered the
            // same object.
            this.unregisterReceiver(mBrRec);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");

        super.onStop();
        
        if(mPassUnblockCapture) {
            mPassUnblockCapture = false;
        }
        
        ReadingModeUtil.enableReadingMode(mContext, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy()");

        if (mBlacklist != null) {
            mBlacklist = null;
        }

        if (isOnUsbnSensor || isOnMicroSd) {
            if (mBrRec != null) {
                mBrRec = null;
            }
        }

        if(mPassDisconnectMB) {
          mPassDisconnectMB = false;
        }
        
        MessageBus.detach(this);
    }

    public abstract void onPhoneCall();

    private void killMyProcess() {

        ActivityManager rkActivity1 = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        rkActivity1.killBackgroundProcesses(MY_PACKAGE_NAME);
        android.os.Process.killProcess(android.os.Process.myPid());

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
    }

    /**
     * Returns the names of running processes, or an empty list when ActivityManager returns null.
     */
    private ArrayList<String> getRunProcessList() {
        ArrayList<String> runprocesslist = new ArrayList<String>();

        ActivityManager rkActivity = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appList = rkActivity.getRunningAppProcesses();

        RunningAppProcessInfo rapi = null;

        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                rapi = appList.get(i);

                if(Log.V_ENABLED){
                Log.v(TAG, "Package Name : " + rapi.processName);

                }
                runprocesslist.add(rapi.processName);
            }
        }

        return runprocesslist;
    }

    private void runObserverForBlackListApp() {
        // Make Black List related with CaptureBlocker.
        CaptureBlockerEngine cbEngine = new CaptureBlockerEngine();

        // The blacklist is built once per activity and reused on later resumes; onDestroy drops
        // it.
        if (mBlacklist == null) {

            mBlacklist = cbEngine.makeBlackList(this);
        }

        // Check whether run black list application
        if (true == cbEngine.isRunBlackList(mBlacklist, getRunProcessList())) {
            Toast.makeText(getBaseContext(),
                    getString(R.string.st_name_capture_blocker_blacklist) + "\n" + getString(R.string.st_name_capture_blocker_message),
                    Toast.LENGTH_LONG).show();
            // Unlike finishByResult, this path neither stops TTS nor sets finishByCaptureBlocker.
            finish();
        }
    }

    private void finishByResult(int stringID) {
      
        // TTS is stopped only when this activity implements ITtsSettingView and toolbarLayout
        // exists and reports TTS active.
        if(mContext !=null && mContext instanceof ITtsSettingView && toolbarLayout!=null){
        if(toolbarLayout.isTts()) ((ITtsSettingView)mContext).stopTts();
        }
        
        Toast.makeText(getBaseContext(),
                getString(stringID) + "\n" + getString(R.string.st_name_capture_blocker_message),
                Toast.LENGTH_LONG).show();
        finishByCaptureBlocker = true;
        finish();
    }

    @MessageBusCallback("ReadersHubMessages.FINISH_CAUSE_MICROSD_EJECT_EVENT")
    public void onMicroSdUnmounted() {
        Handler handler = new Handler();       

        // Waits 1000 ms on a Handler of the calling thread's looper before finishing with the
        // storage message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishByResult(R.string.st_name_msg_access_to_storage);
            }
        }, 1000);
    }

    BroadcastReceiver mBrRec = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastReceiver mBrRec()");

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing plug extra reads as 0 and matches no case; AC and wireless power are
                // ignored, and only a USB connection finishes the activity.
                switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        finishByResult(R.string.st_name_capture_blocker_usb);

                        break;
                }
            } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                finishByResult(R.string.st_name_msg_access_to_storage);
            }
            
          
        }

    };

    /**
     * Returns true when any black entry also appears in mProcess, by comparing sizes before and
     * after removeAll, which changes mBlack in place. For black [a, b] and processes [b, c], the
     * size goes from 2 to 1, so the result is true.
     */
    public boolean isRunkBlackList(ArrayList<String> mProcess, ArrayList<String> mBlack) {
        int mCount = mBlack.size();
        mBlack.removeAll(mProcess);
        int sBlack = mBlack.size();

        if (mCount != sBlack) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cleared in onStop; mPassDisconnectMB below is cleared in onDestroy.
     */
    public void setPassUnblockCapture(boolean setting){
        mPassUnblockCapture = setting;
    }

    public void setPassDisconnectMB(boolean setting){
        mPassDisconnectMB = setting;
    }
    StatusBarManager mStatusBar;

    private final String TAG = "CaptureBlockerActivity";

}
