/*
 * Android service that owns one MediaBridge, exposes its port and DRM setup through a bound
 * IMediaBridgeCall interface, and shows toasts for the bridge. onStartCommand refreshes the debug
 * flag, arranges screen-capture blocking, creates the bridge on the first free port from 9999 to
 * 10020, and starts it if it is not running; onDestroy closes it. DRM state (work path, user and
 * device ids, initialized flag) lives in static fields that initializeSdrmModule fills on a
 * background thread started through the binder. The static Context used by toasts and DRM setup is
 * set in onCreate, so those paths depend on onCreate having run.
 */
package com.sec.android.msc.mediabridge;

import android.app.ActivityManager;
import android.app.Service;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import code.samsung.drm.SDRMUtil;

import com.samsung.common.debug.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaBridgeBookService extends Service {
    private static final String TAG = MediaBridgeBookService.class.getSimpleName();
    /**
     * Inclusive range that createMediaBridge scans; the first port that can be bound is used.
     */
    private static final int MIN_PORT_NUM = 9999;
    private static final int MAX_PORT_NUM = 10020;
    private static final boolean USE_SCREEN_CAPTURE_BLOCK = false;

    /**
     * Milliseconds between checks in readershubIsTopActivityRunnable.
     */
    private static final int READERSHUB_IS_TOP_ACTIVITY_INTERVAL = 3000;

    /**
     * If a file exists at this path, checkLoggingEnabled turns Constants.debug on.
     */
    private static final String DEBUG_ACTIVATION_FILE_PATH = "/sdcard/5VffOrTx5PwSUdgQ6iXL";

    /**
     * Application context set in onCreate; it is static so the static NotifyUser and DRM helpers
     * can reach it.
     */
    private static Context context = null;
    private static String sdrmWorkPath = null;
    private static String sdrmUserId = null;
    private static String sdrmDeviceId = null;
    /**
     * Set at the end of initializeSdrmModule even when its steps failed. onDestroy clears it only
     * when it closes a running bridge.
     */
    private static boolean sdrmInitialized = false;

    private StatusBarManager mStatusBar;

    private MediaBridge mediaBridge = null;
    /**
     * Stays -1 until createMediaBridge succeeds; getPortNumber reports it to bound clients.
     */
    private int portNumber = -1;

    /**
     * Non-null from the start of an initialization thread until that thread clears it as its last
     * step.
     */
    private static Thread initSdrmThread = null;

    @Override
    public void onCreate() {
        if (Constants.debug)
            Log.w(TAG, "onCreate() 2 - It's samsungbooks' version");

        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs on every start whose intent is not a redelivery.
        if ((flags & START_FLAG_REDELIVERY) == 0) {
            Log.w(TAG, "restart command");
        }

        // Re-read on every start, so creating or deleting the debug file takes effect without
        // reinstalling.
        checkLoggingEnabled();

        if (readershubIsTopActivity()) {
            // in case RH is top activity 
            //   - block capture
            blockScreenCapture();
        } else {
            // in case RH is not top activity 
            //   - retry blocking for a few seconds
            mHandler.removeCallbacks(blockScreenCaptureRunnable);
            // Removing pending callbacks and resetting the counter keeps only one retry chain
            // alive, with a full set of retries.
            blockScreenCaptureRunnable.reset();
            mHandler.post(blockScreenCaptureRunnable);
        }

        if (mediaBridge == null) {
            if (Constants.debug)
                Log.d(TAG, "MediaBridge is null! Attempt to create it");
            createMediaBridge();
            if (mediaBridge == null) {
                Log.e(TAG, "Failed to start MediaBridge");
                // START_STICKY is returned even on failure, so a later start command tries
                // creation again.
                return Service.START_STICKY;
            }
        }

        try {
            // Starting only when not running avoids a second accept thread on the same port.
            if (!mediaBridge.isRunning()) {
                mediaBridge.start();
                Log.d(TAG, "Successfully started MediaBridge");
            } else {
                Log.d(TAG, "MediaBridge already running, start not needed");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to start MediaBridge: " + e.getLocalizedMessage());
        }

        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mediaBridgeBookServiceStub;
    }

    @Override
    public void onDestroy() {

        unblockScreenCapture();

        if (mediaBridge != null && mediaBridge.isRunning()) {
            try {
                mediaBridge.close();
                Log.d(TAG, "onDestroy: media bridge closed!");
            } catch (Exception e) {
                Log.d(TAG, "onDestroy: failed to close media bridge: " + e.getLocalizedMessage());
            }
            // The flag is cleared here so DRM setup is redone after the service is recreated.
            sdrmInitialized = false;
        } else {
            Log.d(TAG, "onDestroy: media bridge not running.");
        }
    }

    public static Context GetContext() {
        return context;
    }

    public static String getSdrmUserId() {
        return sdrmUserId;
    }

    public static String getSdrmDeviceId() {
        return sdrmDeviceId;
    }

    public static String getSdrmWorkPath() {
        return sdrmWorkPath;
    }

    public static boolean sdrmIsInitialized() {
        return sdrmInitialized;
    }

    public static boolean sdrmIsInitializing() {
        // True only while the thread exists, is alive and the flag is not yet set; in the short
        // gap after the flag is set it is already false.
        return (initSdrmThread != null && initSdrmThread.isAlive() && !sdrmIsInitialized());
    }

    /**
     * Shows toasts through a Handler, so NotifyUser can be called from any thread, such as the
     * bridge's accept loop. Null bundles and empty messages are dropped.
     */
    private static Handler NotifyUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (context == null) {
                Log.e(TAG, "Failed to notify user, context is null");
                return;
            }
            if (msg != null) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String userMessage = bundle.getString("userMessage");
                    if (userMessage != null && userMessage.length() != 0)
                        Toast.makeText(context, userMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Needs the context set in onCreate to resolve the string resource.
     */
    public static void NotifyUser(int resId) {
        NotifyUser(context.getString(resId));
    }

    /**
     * A null message sends nothing.
     */
    public static void NotifyUser(String message) {
        Message m = Message.obtain();
        Bundle bundle = new Bundle();

        if (message != null) {
            bundle.putString("userMessage", message);
            m.setData(bundle);
            NotifyUserHandler.sendMessage(m);
        }
    }

    /**
     * Tries ports in ascending order; an IOException from the MediaBridge constructor means the
     * port could not be bound, so the next is tried. If all 22 fail, mediaBridge stays null and
     * portNumber keeps its previous value.
     */
    private void createMediaBridge() {
        for (int portNumberCounter = MIN_PORT_NUM; portNumberCounter <= MAX_PORT_NUM; ++portNumberCounter) {
            if (Constants.debug)
                Log.d(TAG, "Attempting to create MediaBridge on port " + portNumberCounter);
            try {
                mediaBridge = new MediaBridge(getApplicationContext(), portNumberCounter);
                portNumber = portNumberCounter;
                if (Constants.debug)
                    Log.d(TAG, "   Successfully created MediaBridge on port " + portNumber);
                break;
            } catch (IOException e) {
                if (Constants.debug)
                    Log.w(TAG, "   Failed to create MediaBridge on port " + portNumberCounter + ": " + e.getLocalizedMessage());
                continue;
            }
        }
    }

    /**
     * Records the ids and a work path under the app's files directory, then installs the app info
     * and, when CheckVersion returns false, the VSC and certificate. Each step's exceptions are
     * logged and never stop the flag being set.
     */
    private static void initializeSdrmModule(String deviceId, String userId) {
        if (Constants.debug)
            Log.d(TAG, "Initializing SDRM UserID:" + userId + ", DeviceID:" + deviceId);

        sdrmWorkPath = context.getFilesDir().getAbsolutePath() + "/mediabridge";
        sdrmUserId = userId;
        sdrmDeviceId = deviceId;

        try {
            SDRMUtil.InstallAppInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Initializing AppInfo IOException");
        }
        try {
            if (!SDRMUtil.CheckVersion(context)) {
                SDRMUtil.InstallVSC(context);
                SDRMUtil.InstallCert(context);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Initializing IOException");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Initializing Exception");
        }

        sdrmInitialized = true;
    }

    /**
     * Binder entry points; each call reads the service's current fields at the time it arrives.
     */
    IBinder mediaBridgeBookServiceStub = new IMediaBridgeCall.Stub() {
        public int getPortNumber() {
            return portNumber;
        }

        public boolean addScreenCaptureBlock() {
            return blockScreenCapture();
        }

        public boolean removeScreenCaptureBlock() {
            return unblockScreenCapture();
        }

        // Starts setup on a new thread unless one is still running; a call after setup has
        // finished repeats it with the new ids.
        public void initializeSDRM(final String deviceId, final String userId) {
            Runnable initRunnable = new Runnable() {
                public void run() {
                    MediaBridgeBookService.initializeSdrmModule(deviceId, userId);
                    initSdrmThread = null;
                }
            };

            if (sdrmIsInitializing()) {
                Log.e(TAG, "Failed to initialize SDRM module! Initialization thread is already running!");

            } else {
                if (sdrmIsInitialized())
                    Log.w(TAG, "SDRM is already initialized... will be reinitialized!");

                initSdrmThread = new Thread(initRunnable);
                initSdrmThread.start();
            }
        }

        // Stops active streams but keeps the listener accepting new connections.
        public void stopStreamer() {
            if (mediaBridge != null && mediaBridge.isRunning())
                mediaBridge.interruptRunningStreamers();
        }
    };

    /**
     * Created with the service, so its callbacks run on the thread that created the service; used
     * for capture-block retries and top-activity polling.
     */
    private Handler mHandler = new Handler();

    /**
     * Re-posts itself every 3000 ms while the fixed package is on top, and calls
     * unblockScreenCapture once it is not.
     */
    private Runnable readershubIsTopActivityRunnable = new Runnable() {
        public void run() {
            if (readershubIsTopActivity()) {
                // in case RH is top activity 
                //   - do nothing, just reset timer
                mHandler.postDelayed(readershubIsTopActivityRunnable, READERSHUB_IS_TOP_ACTIVITY_INTERVAL);
            } else {
                // in case RH is no longer top activity 
                //   - remove screen block
                Log.e(TAG, "RH no longer top activity, remove screen block");
                unblockScreenCapture();
            }
        }
    };

    /**
     * Each run blocks capture if the fixed package is on top; otherwise it re-posts itself one
     * second later while counter is below NUM_LOOPS. After reset, runs with counter 0 to 4
     * re-post, and the run with counter 5, about five seconds in, stops the chain.
     */
    private class BlockScreenCaptureRunnable implements Runnable {
        private int counter = 0;
        private final int NUM_LOOPS = 5;
        private final int DELAY = 1000;

        public void reset() {
            counter = 0;
        }

        public void run() {
            if (readershubIsTopActivity()) {
                // in case RH is top activity 
                //   - block capture
                blockScreenCapture();
            } else if (counter < NUM_LOOPS) {
                mHandler.postDelayed(blockScreenCaptureRunnable, DELAY);
            }
            counter++;
        }
    };

    private BlockScreenCaptureRunnable blockScreenCaptureRunnable = new BlockScreenCaptureRunnable();

    public void checkLoggingEnabled() {
        File debugActivationFile = new File(DEBUG_ACTIVATION_FILE_PATH);
        if (debugActivationFile.exists())
            Constants.debug = true;
        else
            Constants.debug = false;
    }

    /**
     * Both block and unblock only log and return false, so the binder methods always report false.
     */
    private boolean blockScreenCapture() {
        Log.d(TAG, "Skip block screen capture, function disabled");
        return false;
    }

    private boolean unblockScreenCapture() {
        Log.d(TAG, "Skip unblock screen capture, function disabled");
        return false;
    }

    /**
     * Asks for up to 10 running tasks but checks only the first, the most recent, and compares its
     * top activity's package with the fixed name; a null or empty list gives false.
     */
    private boolean readershubIsTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(10);
        String pkgName = null;
        // if null (not empty) then there's definitely no RH activity 
        if (info != null && !info.isEmpty()) {
            ActivityManager.RunningTaskInfo rti = info.get(0);
            if (rti.topActivity != null)
                pkgName = rti.topActivity.getPackageName();
        }
        return ("com.sec.readershub".equals(pkgName));
    }
}
