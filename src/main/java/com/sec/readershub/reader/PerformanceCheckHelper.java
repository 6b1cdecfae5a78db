/*
 * Provides two stopwatch slots based on uptime milliseconds. reset marks a start time and
 * getTiming formats the elapsed seconds, using slot 0 by default.
 */
package com.sec.readershub.reader;

import android.os.SystemClock;

public class PerformanceCheckHelper {
	private static long[]baseTime = new long[]{0, 0};

	public static void reset(int timerNumber){
		baseTime[timerNumber] = SystemClock.uptimeMillis();
	}

	public static void reset(){
       reset(0);
	}

    public static String getTiming(int timerNumber){
		// For example, 1500 ms after reset this gives "PerformanceCheck, Uptime - 1.5 s, ". Timer
		// numbers other than 0 or 1 throw an index exception.
		return "PerformanceCheck, Uptime - " + (SystemClock.uptimeMillis() - baseTime[timerNumber]) / 1000.0 + " s, ";
	}

    public static String getTiming(){
        return getTiming(0);
    }
}
