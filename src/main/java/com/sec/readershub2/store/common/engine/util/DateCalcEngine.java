/*
 * Time arithmetic built on ConvertSystemTime's server clock: millisecond unit constants, the
 * milliseconds left until an end date, and a label for a period given as a one-letter unit plus a
 * count.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;

import com.sec.readershub2.store.R;

import java.util.Date;

public class DateCalcEngine {
    
	public static long SECOND_IN_MILLIS = 1 * 1000;
	public static long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
	public static long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
	public static long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;
	public static long YEAR_IN_MILLIS = DAY_IN_MILLIS * 365;

    public static long getRemainTimeFromCurrentTime(Date endTime) {
    	return getRemainTimeFromCurrentTime(endTime, false);
    }
    
    public static long getRemainTimeFromCurrentTime(Date endTime, boolean remainTodayWhole) {
        // A null date gives 0, and a past date gives a negative value.
        if (endTime == null) {
            return 0;
        }
        
        Date currentTime;
        
        if (remainTodayWhole) {
            // remainTodayWhole pushes the end one full day later.
            currentTime = new Date(endTime.getTime() + DAY_IN_MILLIS);
		} else {
			currentTime = new Date(endTime.getTime());
		}
        
        // getTimezoneOffset returns minutes, positive west of UTC. In a UTC+9 zone it is -540, so
        // 32,400,000 ms are added before the server's current time is subtracted.
        long gapTime = currentTime.getTime() 
                - endTime.getTimezoneOffset()*1000*60 // EndTime -> UTC Time
                - ConvertSystemTime.getServerTime();
        
        return gapTime;
    }
    
    public static String getRemainTimeString(Context context, String periodType, int periodValue) {
        String rtn = "";
        // Unit letters match case-insensitively, an unknown letter gives an empty string, and a
        // null type throws. Example: "d" with 3 gives "3" followed by the day string.
        if (periodType.equalsIgnoreCase("H")) {
            rtn = String.format("%d%s", periodValue, context.getString(R.string.hour));
        } else if (periodType.equalsIgnoreCase("D")) {
            rtn = String.format("%d%s", periodValue, context.getString(R.string.day));
        } else if (periodType.equalsIgnoreCase("W")) {
            rtn = String.format("%d%s", periodValue, context.getString(R.string.weeks));
        } else if (periodType.equalsIgnoreCase("M")) {
            rtn = String.format("%d%s", periodValue, context.getString(R.string.months));
        } else if (periodType.equalsIgnoreCase("Y")) {
            rtn = String.format("%d%s", periodValue, context.getString(R.string.year));
        }
        
        return rtn;
    }
}
