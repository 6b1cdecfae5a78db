/*
 * Keeps one static offset between the device clock and a server clock so server time can be
 * estimated later. setServerTime parses a GMT "yyyy-MM-dd HH:mm:ss" string and stores device time
 * minus server time. getServerTime subtracts that offset from the current device time. setTimeGap
 * and getTimeGap let the offset be saved and restored directly.
 */
package com.sec.readershub2.store.common.engine.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConvertSystemTime 
{
    private static long timeGap = 0;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ServerTime(convert from String type) <-> desired System Time
    public static void setServerTime(String strTime) 
    {
        // A null string leaves the stored gap unchanged.
        if (strTime != null) 
        {
            // Set before every parse so the string is read as GMT whatever the device zone is.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            long serverTime;
            try 
            {
                Date receivedDate = dateFormat.parse(strTime); 
                
                if (receivedDate != null) 
                {
                    serverTime = receivedDate.getTime();
                } 
                else 
                {
                    serverTime = System.currentTimeMillis();
                }
            } 
            catch (ParseException e) 
            {
                // A bad string falls back to device time, which makes the gap about zero.
                serverTime = System.currentTimeMillis();
            }

            // Example: a device clock 5 s ahead gives a gap of 5,000, which getServerTime
            // subtracts back.
            timeGap = System.currentTimeMillis() - serverTime;
        }
    }
    
    // get desired system time     
    public static long getServerTime() 
    {
        return System.currentTimeMillis() - timeGap;        
    }
    
    public static void setTimeGap(long timegap)
    {
        timeGap = timegap;
    }
    
    public static long getTimeGap()
    {
        return timeGap;
    }
}
