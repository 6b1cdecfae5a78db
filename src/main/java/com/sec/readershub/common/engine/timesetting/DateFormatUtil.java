/*
 * Formats dates using one date pattern held in a static field, which is filled from the system
 * date-format setting. init reads Settings.System.DATE_FORMAT and falls back to "yyyy-MM-dd" when
 * it is unset. Each changeCurrentDateFormat overload builds a new SimpleDateFormat from the stored
 * pattern, so init or setCurrentDateFormat must run before any of them.
 */
package com.sec.readershub.common.engine.timesetting;

import android.content.Context;
import android.provider.Settings;

import com.samsung.common.debug.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    private static String DEBUG_TAG = DateFormatUtil.class.getSimpleName();

    /**
     * Shared by all callers and starts as null until init or setCurrentDateFormat assigns it.
     */
    private static String mCurrentDateFormat = null;

    static public void init(Context mContext) {
        String date = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);

        if (date == null) {
            date = "yyyy-MM-dd";
        }

        setCurrentDateFormat(date);
    }

    static public void setCurrentDateFormat(String mCurrentDateFormat) {
        DateFormatUtil.mCurrentDateFormat = mCurrentDateFormat;
        if (Log.V_ENABLED)
            Log.v(DEBUG_TAG, "mCurrentDateFormat = " + mCurrentDateFormat);
    }

    static public String getCurrentDateFormat() {
        return mCurrentDateFormat;
    }

    /**
     * Parses data with the given pattern, then reformats it with the stored one. For example,
     * "2014-03-05" with "yyyy-MM-dd" and a stored "dd/MM/yyyy" gives "05/03/2014". On a parse
     * failure the message is logged and null is returned.
     */
    static public String changeCurrentDateFormat(String data, String DateFormat) {
        SimpleDateFormat mBeforeDateFormat = new SimpleDateFormat(DateFormat);
        SimpleDateFormat mAfterDateFormat = new SimpleDateFormat(mCurrentDateFormat);
        String changeData = null;
        try {
            Date date = mBeforeDateFormat.parse(data);
            changeData = mAfterDateFormat.format(date);
        } catch (ParseException e) {
            Log.e(DEBUG_TAG, "Date Format Pasing Error!!!!  message : " + e.getMessage());
        }

        return changeData;
    }

    static public String changeCurrentDateFormat(Date date) {
        SimpleDateFormat mAfterDateFormat = new SimpleDateFormat(mCurrentDateFormat);
        return mAfterDateFormat.format(date);
    }

    /**
     * Same as the Date overload, applied to the current time.
     */
    static public String changeCurrentDateFormat() {
        SimpleDateFormat mAfterDateFormat = new SimpleDateFormat(mCurrentDateFormat);
        return mAfterDateFormat.format(new Date());
    }
}
