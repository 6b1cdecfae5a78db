/*
 * Runs as a single shared Handler that turns message codes into screen-timeout calls on
 * ScreenTimeoutController. The acquire and update codes save the system timeout and then apply the
 * app's timeout, while release restores the system timeout. Each handled code also drops any
 * queued release message. The Handler binds to the looper of the thread that first calls
 * getWakeLockHandler.
 */
package com.sec.readershub.common.engine.messageutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.sec.readershub.common.engine.displaytimemanager.ScreenTimeoutController;

public class WakeLockHandler extends Handler {
    private static final boolean DBG = false;
    private static final String TAG = "WakeLockHandler";
    public static final int MESSAGE_WAKELOCK_ACQUIRE = 0;
    public static final int MESSAGE_WAKELOCK_RELEASE = 1;
    public static final int MESSAGE_WAKELOCK_LOG = 2;
    public static final int MESSAGE_WAKELOCK_UPDATE = 3;
    private static final int LOG_REPEAT_TIME = 5000;

    private PowerManager.WakeLock mWakeLock;

    private Context mContext;

    private static WakeLockHandler uniqueInstance;

    private ScreenTimeoutController mScreenTimeoutController;

    /**
     * Synchronized so that only one instance is created. On later calls the context argument is
     * ignored.
     */
    public static synchronized WakeLockHandler getWakeLockHandler(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new WakeLockHandler(context);
        }
        return uniqueInstance;
    }

    private WakeLockHandler(Context context) {
        mContext = context;
        mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // Without reference counting, a single release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
        mScreenTimeoutController = ScreenTimeoutController.getScreenTimeoutController(mContext);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_WAKELOCK_ACQUIRE:
            mScreenTimeoutController.saveSystemScreenTimeout();
            mScreenTimeoutController.restoreReadersHubScreenTimeout();
            // Cancels any pending release so that a queued release cannot undo the timeout just
            // applied.
            removeMessages(MESSAGE_WAKELOCK_RELEASE);
            break;
        case MESSAGE_WAKELOCK_RELEASE:
            mScreenTimeoutController.restoreSystemScreenTimeout();
            // Drops any other queued release once the system timeout is restored.
            removeMessages(MESSAGE_WAKELOCK_RELEASE);
            break;
        case MESSAGE_WAKELOCK_UPDATE:
            // Saves the system value first, so that a later release can restore it.
            mScreenTimeoutController.saveSystemScreenTimeout();
            mScreenTimeoutController.updateScreenTimeout();
            removeMessages(MESSAGE_WAKELOCK_RELEASE);
            break;

        }
        super.handleMessage(msg);
    }
}
