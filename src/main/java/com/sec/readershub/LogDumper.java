/*
 * Handles uncaught exceptions. On the first crash only, it shows a toast on a helper thread, logs
 * the failure with the app version and newest activity, and dumps memory for OutOfMemoryError. It
 * then waits up to two seconds and ends the process with status 1.
 */
package com.sec.readershub;

import android.os.Looper;
import android.widget.Toast;

import com.samsung.common.debug.Log;

public class LogDumper implements java.lang.Thread.UncaughtExceptionHandler {

    private int mInstance = 0;
    private String mAppVersion = null;

    LogDumper(String appVersion) {
        mAppVersion = appVersion;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // Guard so that an exception thrown while this handler runs does not start the sequence
        // again.
        if (mInstance <= 0) {
            mInstance = 1;

            Thread t = new Thread() {
                public void run() {
                    if (CommonApplication.getActiveActivity(0) != null) {
                        try {
                            // A non-main thread needs its own Looper to show a Toast; Looper.loop
                            // keeps the thread alive so the toast can be shown.
                            Looper.prepare();
                            Toast.makeText(CommonApplication.getActiveActivity(0), R.string.st_exception_fatal_unexpected, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                        catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            String logString = new StringBuilder()
                    .append("FATAL Exception : version = ").append(mAppVersion)
                    .append(", thread = ").append(thread)
                    .append(", activity = ").append(CommonApplication.getActiveActivity(0) == null ? "null" : CommonApplication.getActiveActivity(0))
                    .toString();

            t.start();
            Log.wtf("AndroidRuntime", logString, ex);

            if (ex instanceof OutOfMemoryError) {
                Log.createMemoryDump();
            }

            try {
                // Since loop does not return, the join normally waits the full 2000 ms when a
                // toast is shown and returns at once when no activity is registered.
                t.join(2000);
            } catch (InterruptedException e) {
            }

            Log.wtf("AndroidRuntime", "System.exit(1);");

            System.exit(1);
        }
    }
}
