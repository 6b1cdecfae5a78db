/*
 * Keeps one process-wide helper that starts a background book service, binds to it and, once
 * connected, asks it for its listening port and has it initialize SDRM with the device and user
 * ids from DrmUtil. Initialize must run first: startMediaBridge does nothing while the static
 * context is null. The binder proxy, cached port and restart flag are shared between the public
 * methods and the connection callbacks. While the restart flag is set, an unexpected disconnect
 * starts and binds the service again. stopMediaBridge and Destroy clear the flag before unbinding
 * so no restart follows.
 */
package com.sec.android.msc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.android.msc.mediabridge.IMediaBridgeCall;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;

public class MediaBridgeHelper {
    // Debug fields
    private static final String TAG = MediaBridgeHelper.class.getSimpleName();

    // Field for Media Bridge Book Service
    IMediaBridgeCall mMediaBridgeCall = null;
    /**
     * The context bindService was called on, kept so unbinding uses that same context even if
     * Initialize has since replaced mCurrentActivity; null means nothing is bound.
     */
    private Context mBoundContext = null;

    private static final int MEDIA_BRIDGE_DEFAULT_PORT_NUMBER = 9999;
    private static Context mCurrentActivity = null;
    private static MediaBridgeHelper mMBHInstance = null;
    private static boolean mShouldRestart = false;
    /**
     * -1 means the port is not yet known; getPortNumberInternal also returns -1 when it fails, so
     * a failed lookup also falls back to the default.
     */
    private static int mPortNumber = -1;

    /**
     * Initialize MediaBridge helper
     */
    public static void Initialize(Context activity) {
        // Each call replaces the context but reuses an existing instance, so the connection object
        // and bound state carry over.
        mCurrentActivity = activity;
        if (null == mMBHInstance) {
            mMBHInstance = new MediaBridgeHelper();
        }
    }

    /**
     * Clears the restart flag first so the restart check in onServiceDisconnected sees false while
     * the service is being torn down.
     */
    public static void Destroy() {
        mShouldRestart = false;
        if (null != mMBHInstance) {
            mMBHInstance.stopMediaBridge();
        }
        mMBHInstance = null;
        // A later getInstance creates a fresh helper, but startMediaBridge stays inert until
        // Initialize supplies a context again.
        mCurrentActivity = null;
    }

    /**
     * Creates the helper lazily but sets no context; without a prior Initialize, start and stop
     * are no-ops.
     */
    public static MediaBridgeHelper getInstance() {
        if (null == mMBHInstance) {
            mMBHInstance = new MediaBridgeHelper();
        }
        return mMBHInstance;
    }

    private MediaBridgeHelper() {

    }

    /**
     * Start to run MediaBridge
     */
    public void startMediaBridge() {
        if (null != mCurrentActivity) {
            mShouldRestart = true;
            // Starting the service in addition to binding keeps it running until stopService,
            // independent of the binding.
            mCurrentActivity.startService(new Intent("com.sec.android.msc.mediabridge.MediaBridgeBookService"));
            bindMBService();
        }
    }

    /**
     * Stop to run MediaBridge
     */
    public void stopMediaBridge() {
        mShouldRestart = false;
        if (null != mCurrentActivity) {
            unbindMBService();
            mCurrentActivity.stopService(new Intent("com.sec.android.msc.mediabridge.MediaBridgeBookService"));
        }
    }

    /**
     * @return the port where MediaBridge is listening
     */
    public int getPortNumber() {
        // Example: before the service connects this returns 9999; after it reports 8080 this
        // returns 8080.
        return (mPortNumber == -1) ? MEDIA_BRIDGE_DEFAULT_PORT_NUMBER : mPortNumber;
    }

    /**
     * Returns the service's port when it is positive; returns -1 when no proxy is bound or the
     * remote call fails, and logs a non-positive reply as a failed socket.
     */
    private int getPortNumberInternal() {
        int portNumber = -1;
        if (null == mMediaBridgeCall) {
            Log.e(TAG, "Can't get port, MediaBridge running?");
        } else {
            try {
                portNumber = mMediaBridgeCall.getPortNumber();
                if (portNumber > 0) {
                    return portNumber;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to get port number: " + e.getLocalizedMessage());
                if (Log.V_ENABLED)
                    e.printStackTrace();
                return -1;
            }
            Log.e(TAG, "Fatal, MediaBride failed to open a server socket!");
        }
        return portNumber;
    }

    /**
     * Requires a bound proxy and a non-null device id, otherwise it only logs; a RemoteException
     * is logged and swallowed, so callers get no failure signal.
     */
    public void initSDRM(String deviceId, String userId) {
        if (null == mMediaBridgeCall) {
            Log.e(TAG, "Can't init SDRM, MediaBridge running?");
        } else if (null == deviceId) {
            Log.e(TAG, "Can't init SDRM, deviceId is null");
        } else {
            if (null == userId) {
                Log.e(TAG, "Can't init SDRM, userId is null");
                // Substitutes a fixed literal so initialization still proceeds without a user id.
                userId = "p6tviozv5i";
            }
            try {
                mMediaBridgeCall.initializeSDRM(deviceId, userId);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to initialize SDRM: " + e.getLocalizedMessage());
                if (Log.V_ENABLED)
                    e.printStackTrace();
                return;
            }
            Log.d(TAG, "MediaBridge is initializing SDRM...");
        }
    }

    private ServiceConnection mediaBridgeBookServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The proxy must be set before the next two calls, because both return early while
            // mMediaBridgeCall is null.
            mMediaBridgeCall = IMediaBridgeCall.Stub.asInterface(service);
            mPortNumber = getPortNumberInternal();
            initSDRM(DrmUtil.getEvergladesDeviceId(), DrmUtil.getUserId());
        }

        public void onServiceDisconnected(ComponentName className) {
            mMediaBridgeCall = null;
            // A disconnect while the flag is still true means no stop was requested, so the
            // service is started and bound again.
            if (mShouldRestart) {
                startMediaBridge();
            }
        }
    };

    private void bindMBService() {
        Intent i = new Intent();
        i.setClassName("com.sec.readershub", "com.sec.android.msc.mediabridge.MediaBridgeBookService");
        mCurrentActivity.bindService(i, mediaBridgeBookServiceConnection, Context.BIND_AUTO_CREATE);
        // Recorded only after bindService has been called, which is what later lets
        // unbindMBService act.
        mBoundContext = mCurrentActivity;
    }

    private void unbindMBService() {
        // Skipped when bindMBService has not bound; the context that bound is the one that
        // unbinds.
        if (null != mBoundContext) {
            try {
                // Android throws IllegalArgumentException when the connection is not registered
                // with this context; the error is logged and the state below is cleared anyway.
                mBoundContext.unbindService(mediaBridgeBookServiceConnection);
            } catch (IllegalArgumentException e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
                Log.e(TAG, "Failed to unbind from MediaBridge: " + e.getLocalizedMessage());
            }
            // Clearing these makes a second unbind a no-op and drops the stale proxy.
            mBoundContext = null;
            mMediaBridgeCall = null;
        }
    }
}
