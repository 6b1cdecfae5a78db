/*
 * Provides toast helpers and timing log helpers. The timing helpers do nothing unless
 * mPerformanceLogON is true, and nothing here sets it. startTimeCheck and endTimeCheck pair up
 * through a tag; a start raises a shared nesting depth that the matching end lowers, so nested
 * timings are logged with tab indentation.
 */
package com.sec.readershub.common.engine.messageutil;

import android.content.Context;
import android.widget.Toast;

import com.samsung.common.debug.Log;

import java.util.HashMap;

public class MessageUtils {

    public static final int AUTO_ROTATION_OFF = 0;
    public static final int AUTO_ROTATION_ON = 1;

    /**
     * Holds a System.nanoTime value despite its name; -1 marks that no baseline exists yet.
     */
    private static long mLastTimeMillis = -1;

    /**
     * Start times keyed by tag. Starting the same tag twice overwrites the earlier entry.
     */
    private static HashMap<String, TimeHolder> mTimeMap = new HashMap<String, TimeHolder>();
    /**
     * Current nesting depth; each start increments it and each matched end decrements it.
     */
    private static int mIndent = 0;

    private static boolean mPerformanceLogON = false;

    private static class TimeHolder {
        long mTime;
        int mIndent;

        public TimeHolder(long time, int indent) {
            mTime = time;
            mIndent = indent;
        }
    }
    
    public static void clearToast(){
    }

    public static Toast getToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void toast(Context context, int resId, int duration) {
        toast(context, context.getResources().getText(resId), duration);
    }

    public static void toast(Context context, CharSequence text, int duration) {
        Toast mCurrentDefaultToast = Toast.makeText(context, text, duration);
        mCurrentDefaultToast.show();
    }

    public static void toast(Context context, int resId, int duration, int gravity) {
        toast(context, context.getResources().getText(resId), duration, gravity);
    }

    /**
     * Places the toast by gravity with zero x and y offsets.
     */
    public static void toast(Context context, CharSequence text, int duration, int gravity) {
        Toast mCurrentDefaultToast = Toast.makeText(context, text, duration);
        mCurrentDefaultToast.setGravity(gravity, 0, 0);
        mCurrentDefaultToast.show();
    }

    /**
     * The first call logs a base time, and each later call logs the gap since the previous call.
     * Integer division truncates, so a gap of 2,500,000 ns is logged as 2ms.
     */
    public static void printTimeGap(String msg) {
        if (mPerformanceLogON) {
            if (-1 == mLastTimeMillis) {
                mLastTimeMillis = System.nanoTime();
                Log.i("TIME", msg + " [ base : " + mLastTimeMillis / 1000000 + "ms" + " ]");
            } else {
                long preTimeMillis = mLastTimeMillis;
                mLastTimeMillis = System.nanoTime();
                Log.i(
                        "TIME",
                        msg + " [ diff : " + (mLastTimeMillis - preTimeMillis) / 1000000 + "ms" + " ]");
            }
        }
    }

    public static void clearTimeCheck() {
        mTimeMap = new HashMap<String, TimeHolder>();
        mIndent = 0;
    }

    public static void startTimeCheck(String time_tag) {
        startTimeCheck("TIME", time_tag);
    }

    public static void startTimeCheck(String tag, String time_tag) {

        if (mPerformanceLogON) {
            int level = mIndent;
            mTimeMap.put(time_tag, new TimeHolder(System.nanoTime(), level));
            Log.d(tag, getIndent(level) + "[" + level + "] " + time_tag + " start");
            mIndent++;
        }

    }

    public static void endTimeCheck(String time_tag) {
        endTimeCheck("TIME", time_tag);
    }

    public static void endTimeCheck(String tag, String time_tag) {
        if (mPerformanceLogON) {
            TimeHolder tHolder = mTimeMap.get(time_tag);
            // An end without a matching start logs the current time and leaves the nesting depth
            // unchanged.
            if (tHolder == null) {
                Log.i(tag, time_tag + " [ base : " + System.nanoTime() / 1000000 + "ms" + " ]");
            } else {
                long time_gap = (System.nanoTime() - tHolder.mTime) / 1000000;
                Log.d(tag, getIndent(tHolder.mIndent) + "[" + tHolder.mIndent + "] " + time_tag
                        + " end "
                        + "(" + time_gap + "ms)");
                mIndent--;
            }
        }
    }

    /**
     * Returns one tab per level; for example, level 2 gives two tabs.
     */
    private static String getIndent(int level) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < level; i++) {
            sb.append("\t");
        }
        return sb.toString();
    }

}
